/*
 * Fragment whose view is the rong_activity layout, inflated with attachToRoot false because the
 * fragment framework adds the returned view to the container.
 */
package com.belleno.walkup.base.rong.activty.test.conversationlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belleno.walkup.R;

public class ConversationListDynamicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.rong_activity,container,false);
    }
}
