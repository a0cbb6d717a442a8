/*
 * Builds Intents that open the app's screens, putting each argument in an extra whose key matches
 * the parameter name.
 */
package com.belleno.walkup.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.base.activity.PlayMediaActivity;
import com.belleno.walkup.base.activity.StepMapActivity;
import com.belleno.walkup.base.activity.WorldMapSelectActivity;
import com.belleno.walkup.base.bean.UserInfo;

public class PageCtrl {

    public static void startIndexActivity(Context context) {
        // The given Context is used as is, with no extra Intent flags.
        Intent intent = new Intent(context, IndexActivity.class);
        context.startActivity(intent);
    }

    public static void startOtherMapForResult(Activity activity, String current_land, UserInfo userinfo) {
        Intent i = new Intent(activity, WorldMapSelectActivity.class);
        i.putExtra("current_land", current_land);
        i.putExtra("userinfo", userinfo);
        // The caller's onActivityResult receives requestCode 101 for this screen's result;
        // userinfo fits putExtra only because UserInfo is Serializable or Parcelable.
        activity.startActivityForResult(i, 101);
    }

    public static void startCityMediaActivity(Context context, String city_id) {
        Intent intent = new Intent(context, PlayMediaActivity.class);
        intent.putExtra("city_id", city_id);
        context.startActivity(intent);
    }

    public static void startStepMapActivity(Activity activity, boolean isFromNewStudent) {
        Intent i = new Intent(activity, StepMapActivity.class);
        i.putExtra("isFromNewStudent", isFromNewStudent);
        activity.startActivity(i);
    }

}
