/*
 * Handles broadcasts from the JPush push library. Registration and custom-message broadcasts get
 * no handling. For an opened notification, the extras are parsed as JSON to decide which screen to
 * open. Each recognised key starts an activity, and any other key starts the splash screen only
 * when ForegroundChecker reports the app is not in front. The NotificationManager is fetched
 * lazily, once per receiver instance.
 */
package com.belleno.walkup.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.belleno.walkup.activities.SplashActivity;
import com.belleno.walkup.activities.TaskActivity;
import com.belleno.walkup.base.ForegroundChecker;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // The action is compared with the library's constants; an unmatched action does nothing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            //注册成功，不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //自定义消息，不做处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            handleNotificationReceived(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //打开了通知
            handleNotificationOpened(context, bundle);
        }
    }

    //接收到通知
    private void handleNotificationReceived(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);


    }

    //通知被用户点击
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            // A malformed extras string ends in the catch below, which only prints the stack
            // trace.
            JSONObject json = new JSONObject(extras);
            // Every key is visited, so extras with several matching keys start several activities.
            // Example: with both sysmsg and activemsg present, the splash screen opens and then
            // TaskActivity.
            Iterator it = json.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                if (TextUtils.equals(key, "sysmsg") || TextUtils.equals(key, "friendapply")) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    // The whole push bundle is forwarded so the started activity can read the push
                    // fields.
                    intent.putExtras(bundle);
                    // NEW_TASK is required to start an activity from a receiver's context;
                    // CLEAR_TOP removes activities above an existing instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if (key.equals("activemsg")) {
                    Intent intent = new Intent(context, TaskActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if (!ForegroundChecker.isForeground()) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the top activity of the most recent task belongs to this package; an empty
     * task list gives false.
     */
    protected static boolean isAppInForeground(Context context) {
        String pkgName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0) {
            System.out.println("---------------包名-----------"+tasks.get(0).topActivity.getPackageName());
            if (TextUtils.equals(pkgName, tasks.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
