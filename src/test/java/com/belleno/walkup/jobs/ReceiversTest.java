/*
 * Delivers broadcasts the way the system would and checks the notification posted or the activity
 * started in response. The broadcasts are a boot broadcast, the push library's notification-opened
 * broadcast, and an alarm aimed at PortalAlarmReveiver. appInFront() launches the app and then
 * clears its recorded starts, so a later check sees only what a receiver starts. Having the app in
 * front changes the outcome for an unknown push key and silences the portal arrival notice.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.SplashActivity;
import com.belleno.walkup.activities.TaskActivity;
import com.belleno.walkup.receiver.PortalAlarmReveiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;


import cn.jpush.android.api.JPushInterface;

/** The boot, push and portal-arrival receivers, reached as the phone reaches them. */
public class ReceiversTest extends AppTest {

	private static NotificationManager notifications() {
		return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The user opens the app: its launcher screen is in front. */
	private static void appInFront() throws Exception {
		Host.launch();
		shadowOf(Host.app()).clearNextStartedActivities();
	}

	@Test
	public void bootStartsStepCounting() throws Exception {
		// Both step sensors are added before the boot broadcast so the boot path finds them. The
		// test then waits for the notification posted under id app_name and expects it to show
		// zero steps.
		SensorManager sm = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.waitFor(() -> shadowOf(notifications()).getNotification(R.string.app_name) != null);
		Notification n = shadowOf(notifications()).getNotification(R.string.app_name);
		assertEquals("Today steps:0", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	/** The push SDK's broadcast for a tapped notification whose extras hold the key. */
	private static Intent tapPush(String key) {
		// Builds the opened-notification broadcast with the app package as its category and a
		// one-key JSON extra, then delivers it and idles the looper. It returns the activity
		// started as a result, or null when none was started.
		Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		tap.addCategory(Host.app().getPackageName());
		tap.putExtra(JPushInterface.EXTRA_EXTRA, "{\"" + key + "\":\"1\"}");
		Host.app().sendBroadcast(tap);
		Host.idle();
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	@Test
	public void pushTapOpensTheNamedScreen() throws Exception {
		assertEquals(TaskActivity.class.getName(), tapPush("activemsg").getComponent().getClassName());
	}

	@Test
	public void pushKeysChooseTheScreen() throws Exception {
		// While the app is away, sysmsg, friendapply and an unknown key all open the splash
		// screen. Once the app is in front, an unknown key starts nothing.
		assertEquals(SplashActivity.class.getName(), tapPush("sysmsg").getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), tapPush("friendapply").getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), tapPush("other").getComponent().getClassName());
		appInFront();
		assertNull(tapPush("other"));
	}

	/** The arrival alarm as PortalMapActivity.scheduleAlarm sets it, 60 s ahead; the phone fires it on time. */
	private static void portalAlarm() {
		AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(Host.app(), PortalAlarmReveiver.class);
		intent.putExtra("cityname", "Kyoto");
		// Request code 0 and flags 0 are used for the pending broadcast that carries the city
		// extra.
		alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 60 * 1000, PendingIntent.getBroadcast(Host.app(), 0, intent, 0));
		// The scheduled alarm is fired at once instead of waiting the 60 s.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		Host.idle();
	}

	@Test
	public void portalArrivalNotifiesWhenAppIsAway() throws Exception {
		portalAlarm();
		Notification n = shadowOf(notifications()).getNotification(0);
		// With no screen in front, notification id 0 carries the portal_receive text, and tapping
		// it opens the splash screen.
		assertEquals(Host.app().getString(R.string.portal_receive), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void portalArrivalIsSilentWhileAppIsInFront() throws Exception {
		appInFront();
		portalAlarm();
		// With the app in front, no notification of any id is posted.
		assertEquals(0, shadowOf(notifications()).size());
	}
}
