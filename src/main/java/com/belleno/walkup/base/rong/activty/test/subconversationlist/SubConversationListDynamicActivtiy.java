/*
 * Activity that does nothing beyond setting the shared rong_activity layout when it is created.
 */
package com.belleno.walkup.base.rong.activty.test.subconversationlist;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belleno.walkup.R;

public class SubConversationListDynamicActivtiy extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_activity);
    }
}
