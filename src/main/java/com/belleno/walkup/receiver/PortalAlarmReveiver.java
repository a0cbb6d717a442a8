/*
 * When its broadcast arrives and ForegroundChecker reports the app is not in front, posts a
 * notification with a custom sound. Tapping it opens the splash screen the way the launcher would.
 * The receiving context is kept in a field so that showPortalNotification can build the
 * notification.
 */
package com.belleno.walkup.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belleno.walkup.R;
import com.belleno.walkup.base.ForegroundChecker;

import java.util.List;

public class PortalAlarmReveiver extends BroadcastReceiver {
    private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;
        String cityName = (String) intent.getExtras().get("cityname");
        if (!ForegroundChecker.isForeground()) {
            showPortalNotification(cityName);
        }
    }

    private void showPortalNotification(String cityname) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // MAIN plus LAUNCHER with RESET_TASK_IF_NEEDED copies a launcher tap, so an existing app
        // task is brought to the front.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is named by a string, so renaming SplashActivity means updating this
        // literal.
        ComponentName cn=new ComponentName(appContext.getPackageName(),"com.belleno.walkup.activities.SplashActivity");
        i.setComponent(cn);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
        // request.
        PendingIntent pi = PendingIntent.getActivity(appContext, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pi);
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setColor(appContext.getResources().getColor(R.color.notification_smallicon_bg));
        builder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher));
        builder.setTicker("WALKUP");
        builder.setContentTitle("WALKUP");
        builder.setOngoing(false);
        builder.setContentText(appContext.getString(R.string.portal_receive));

        Notification notification = builder.build();
        // The sound is a URI to the raw resource portal_receive in this package, set on the built
        // notification.
        notification.sound = Uri.parse("android.resource://" + appContext.getPackageName() + "/" + R.raw.portal_receive);

        NotificationManager notificationManager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0, so a new notification replaces the previous one instead of stacking.
        notificationManager.notify(0, notification);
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
