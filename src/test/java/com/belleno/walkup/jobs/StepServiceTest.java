/*
 * Drives the pedometer service under Robolectric. Each test logs a user in, clears the service's
 * static step base and adds shadow sensors before starting the service. It then feeds step-counter
 * readings and system broadcasts, and checks the notification text, the StepReceiver broadcast,
 * the daily steps in the database, the energy counter and the server's upload. clockAt and
 * zoneOffset move the local clock by replacing the JVM default time zone, and restoreZone puts it
 * back after every test. counterAt idles the main looper after each reading, and saves that finish
 * later are awaited with Host.waitFor.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.SplashActivity;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.StepNumInfo;
import com.belleno.walkup.pedometer.StepReceiver;
import com.belleno.walkup.pedometer.StepService;
import com.belleno.walkup.standin.GameServer;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The pedometer service (pedometer/StepService), played by Robolectric's sensor and notification managers. */
public class StepServiceTest extends AppTest {
	/**
	 * Milliseconds in an hour, as a long so sums with System.currentTimeMillis stay in long
	 * arithmetic.
	 */
	private static final long HOUR = 3600 * 1000L;
	/**
	 * The default zone captured at construction; clockAt and zoneOffset replace the default for
	 * the whole JVM, so restoreZone must put this back or later tests would run on a shifted
	 * clock.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * The account on the test server; the upload test builds the expected sign from its userId and
	 * reads its stored steps.
	 */
	private World.Account me;
	/**
	 * Set by startWithStepCounter; counterAt and the accuracy test send events for it, so that
	 * method must run first.
	 */
	private Sensor counter;
	private ServiceController<StepService> service;

	@Before
	public void logIn() throws Exception {
		// The password goes through signWithSalt(…, 6) before the server stores it; the account's
		// id, token and container then become the logged-in user in PreferenceStore.
		me = server.addAccount("walker@example.com", SignUtils.signWithSalt("walk18", 6), "Walker");
		UserInfo user = new UserInfo();
		user.setUserId(me.userId);
		user.setToken(me.token);
		user.setContainer(me.container);
		PreferenceStore.getInstance().saveUserInfo(user);
		// each test is a fresh process for the service: its saved base is unknown
		Field base = StepService.class.getDeclaredField("baseSteps");
		// setInt with a null target works because baseSteps is static, and a static value left by
		// an earlier test in the same JVM would otherwise carry into this one.
		base.setAccessible(true);
		base.setInt(null, 0);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The local clock shows the time of day now (the phone's time zone is set so); returns the zone's offset. */
	private static long clockAt(long timeOfDay) {
		// Difference between the wanted time of day and the current UTC time of day, folded into
		// [0, 24 h) by floorMod. Example: at 03:00 UTC, asking for 20:30:50 gives 17:30:50, which
		// is over 12 h, so the next line makes it -6:29:10, and 03:00 - 6:29:10 reads 20:30:50.
		long off = Math.floorMod(timeOfDay - System.currentTimeMillis(), 24 * HOUR);
		// Offsets over 12 h are taken from the other side, so the zone offset stays within (-12 h,
		// 12 h].
		return zoneOffset(off > 12 * HOUR ? off - 24 * HOUR : off);
	}

	private static long zoneOffset(long offset) {
		// The offset fits in int milliseconds since it stays within a day; SimpleTimeZone built
		// this way has no daylight saving.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Walk"));
		return offset;
	}

	/** A phone with a step counter; the service started as StepServiceHelper starts it. */
	private void startWithStepCounter() throws Exception {
		SensorManager sm = sensors();
		// A counter and a step detector are both registered; counter is kept for counterAt.
		counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		shadowOf(sm).addSensor(counter);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
		// create() then startCommand(flags 0, startId 1) runs onCreate and onStartCommand with an
		// intent naming StepService.
		service = Robolectric.buildService(StepService.class, new Intent(Host.app(), StepService.class)).create().startCommand(0, 1);
		// ready: the counter listens and the save looper runs
		Field saver = StepService.class.getDeclaredField("saveHandler");
		saver.setAccessible(true);
		// The listener and saveHandler exist only once the service has set them up, so the test
		// polls; a reading sent before a listener is registered would reach no one.
		Host.waitFor(() -> !shadowOf(sm).getListeners().isEmpty() && saver.get(service.get()) != null);
	}

	private static SensorManager sensors() {
		return (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The step counter reports its total since boot. */
	private void counterAt(float value) {
		// Hands a one-value event to every registered listener; Host.idle then runs what the
		// service posted to the main looper before the caller asserts.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {value}).build());
		Host.idle();
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's notification is looked up under the id R.string.app_name.
		return shadowOf(nm).getNotification(R.string.app_name);
	}

	private static String notificationText() {
		Notification n = notification();
		// Null when nothing was posted; otherwise the EXTRA_TEXT, such as "Today steps:250".
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static int savedSteps(String date) {
		return DbManager.getInstance(Host.app()).getDailySteps(date);
	}

	private static int energy() {
		// The counter LocalStore keeps, which these tests call energy.
		return new LocalStore(Host.app()).readCounter();
	}

	@Test
	public void stepsAreCountedShownBroadcastAndSaved() throws Exception {
		String today = DateUtils.getCurrentDate();
		// 200 steps already saved for today; the notification must start from them before any
		// reading arrives.
		StepNumInfo earlier = new StepNumInfo();
		earlier.setCreateDate(today);
		earlier.setCreateMillis(System.currentTimeMillis());
		earlier.setStepNum(200);
		DbManager.getInstance(Host.app()).saveStepNum(earlier);
		List<Integer> heard = new ArrayList<>();
		// Records every total the service broadcasts; only the last one is checked.
		new StepReceiver(heard::add).register(Host.app());

		startWithStepCounter();
		assertEquals("Today steps:200", notificationText());
		// The first reading only sets the base: 1000 adds nothing, 1050 adds 50, so 200 + 50 =
		// 250.
		counterAt(1000);
		counterAt(1050);
		assertEquals("Today steps:250", notificationText());
		assertEquals(Integer.valueOf(250), heard.get(heard.size() - 1));
		assertEquals(SplashActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		// Saving is not immediate, so the test polls; energy is 50, not 250, because only the
		// steps counted in this run go to it.
		Host.waitFor(() -> savedSteps(today) == 250 && energy() == 50);
		service.destroy();
	}

	@Test
	public void eveningUploadSendsSignedSteps() throws Exception {
		// Local time 20:30:50, in the evening when minute ticks may upload.
		clockAt(20 * HOUR + 30 * 60 * 1000 + 50 * 1000);
		startWithStepCounter();
		counterAt(1000);
		counterAt(1050);
		// each minute tick tries the upload at a random minute of the evening
		for (int i = 0; i < 3000 && server.count("step/putUserStepNum") == 0; i++) {
			Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			Host.idle();
		}
		// The request may still be in flight when the loop ends.
		Host.waitFor(() -> server.count("step/putUserStepNum") > 0);
		GameServer.Hit upload = server.last("step/putUserStepNum");
		assertEquals("50", upload.params.get("stepNum"));
		// The expected sign is userId + userTimestamp + stepNum + param through signWithSalt(…,
		// 4), built from the params actually sent; stepNum is 1050 - 1000 = 50.
		assertEquals(SignUtils.signWithSalt(me.userId + upload.params.get("userTimestamp") + "50" + upload.params.get("param"), 4),
				upload.params.get("sign"));
		assertEquals(50, me.steps(DateUtils.getCurrentDate()));
		service.destroy();
	}

	@Test
	public void midnightStartsANewDay() throws Exception {
		// noon is the offset for local 12:00; adding 12 h and 5 s below moves the local clock to
		// 00:00:05 of the next day.
		long noon = clockAt(12 * HOUR);
		String day1 = DateUtils.getCurrentDate();
		startWithStepCounter();
		counterAt(1000);
		counterAt(1050);
		Host.waitFor(() -> savedSteps(day1) == 50);

		// twelve hours later: 00:00 of the next day
		zoneOffset(noon + 12 * HOUR + 5000);
		// Read after the zone change, so it is the new date.
		String day2 = DateUtils.getCurrentDate();
		// The minute tick makes the service see the new day; after it the notification starts from
		// 0.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Host.idle();
		assertEquals("Today steps:0", notificationText());
		// The first reading after midnight becomes the new base: 1090 - 1060 = 30, so the 10 steps
		// between 1050 and 1060 go to neither day.
		counterAt(1060);
		counterAt(1090);
		assertEquals("Today steps:30", notificationText());
		// After the unlock broadcast day2's 30 is stored with no wait.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Host.idle();
		assertEquals(30, savedSteps(day2));
		assertEquals(50, savedSteps(day1));
		service.destroy();
	}

	@Test
	public void midnightKeepsTheLastStepsOfTheDay() throws Exception {
		long noon = clockAt(12 * HOUR);
		String day1 = DateUtils.getCurrentDate();
		startWithStepCounter();
		counterAt(1000);
		counterAt(1050);
		Host.waitFor(() -> savedSteps(day1) == 50);
		// walked on before the next periodic save, then the day ends
		counterAt(1080);
		zoneOffset(noon + 12 * HOUR + 5000);
		Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Host.idle();
		// The midnight tick stored day1's final 80 (1080 - 1000), not the 50 from the last save.
		assertEquals(80, savedSteps(day1));
		service.destroy();
	}

	@Test
	public void accuracyChangeKeepsTodaysCount() throws Exception {
		startWithStepCounter();
		counterAt(1000);
		counterAt(1050);
		// Every registered listener hears the change, as the sensor manager would tell them.
		for (SensorEventListener listener : shadowOf(sensors()).getListeners()) {
			listener.onAccuracyChanged(counter, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		}
		// 1060 - 1000 = 60 shows the base from the first reading survived the accuracy change.
		counterAt(1060);
		assertEquals("Today steps:60", notificationText());
		service.destroy();
	}

	@Test
	public void negativeDeltaIsNotSaved() throws Exception {
		String today = DateUtils.getCurrentDate();
		startWithStepCounter();
		counterAt(1000);
		counterAt(1050);
		Host.waitFor(() -> savedSteps(today) == 50 && energy() == 50);
		// the counter restarts from zero (the phone rebooted)
		counterAt(10);
		// The unlock broadcast prompts a save; 10 - 1000 is negative, and both stored steps and
		// energy must stay at 50.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Host.idle();
		assertEquals(50, savedSteps(today));
		assertEquals(50, energy());
		service.destroy();
	}

	@Test
	public void accelerometerCountsStepsFromWalkingMotion() throws Exception {
		SensorManager sm = sensors();
		// Only an accelerometer, with no counter or detector; the test expects steps counted from
		// motion.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		service = Robolectric.buildService(StepService.class, new Intent(Host.app(), StepService.class)).create().startCommand(0, 1);
		Host.waitFor(() -> !shadowOf(sm).getListeners().isEmpty());
		// eleven strides, 0.4 s apart: the first sets the rhythm, the next seven fill the 2.5 s
		// trial window, then every stride counts
		for (int stride = 0; stride < 11; stride++) {
			// The gap between strides passes in real time through Thread.sleep and on the test
			// scheduler through Host.pass.
			Thread.sleep(400);
			// Each stride is five z-axis readings rising from 8 to 15 and falling to 9, one peak
			// per stride.
			for (float g : new float[] {8, 10, 12, 15, 9}) {
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, g}).build());
			}
			Host.pass(400);
		}
		assertEquals("Today steps:9", notificationText());
		service.destroy();
	}

	@Test
	public void withoutAStepSensorTheServiceStops() throws Exception {
		// No sensor is added; the test passes if creating, starting and destroying the service
		// throws nothing.
		ServiceController<StepService> none = Robolectric.buildService(StepService.class, new Intent(Host.app(), StepService.class)).create().startCommand(0, 1);
		none.destroy();
	}

	@Test
	public void noStepSensorShowsNotSupported() throws Exception {
		Robolectric.buildService(StepService.class, new Intent(Host.app(), StepService.class)).create().startCommand(0, 1);
		// The no_support message appears as a toast.
		assertEquals(Host.app().getString(R.string.no_support), ShadowToast.getTextOfLatestToast());
	}
}
