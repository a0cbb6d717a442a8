/*
 * Exercises HomepageActivity end to end against the recording GameServer. home() logs in the
 * account made by traveller(), writes the step_info flags and adds an accelerometer. It loads
 * energy into LocalStore, launches the app and waits for the map's own marker and the
 * achievement-log request. Tests preset fields on the World.Account before home(), so the server
 * answers with that state. They then press the energy button, dialogs and menu buttons, and check
 * recorded hits, step_info values, LocalStore counters and finished tasks, and started activities.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.api.LoginApi;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.dao.StepNumInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.standin.GameServer;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.views.MapCoverView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The home map (energy, road events, cities, visas, continents, ad, achievements, passport, steps, menu). */
public class HomepageTest extends AppTest {
	/**
	 * Set by traveller(); home() creates an account only when a test has not already preset one.
	 */
	private World.Account account;

	/** A traveller standing in Tokyo (the stand-in's start), logged in as LoginActivity stores it. */
	private World.Account traveller() {
		// The phone number and salted password must match the login call in home(), or that login
		// fails.
		account = server.addAccount("13800000001", SignUtils.signWithSalt("walk123", 6), "Walker");
		return account;
	}

	/** Logs in, puts energy in the counter, starts the app and lets the home map load. */
	private HomepageActivity home(int energy) throws Exception {
		if (account == null) {
			traveller();
		}
		PreferenceStore.getInstance().saveUserInfo(ApiClient.getInstance(Host.app()).createService(LoginApi.class)
				.loginByPhone("13800000001", SignUtils.signWithSalt("walk123", 6), LocaleUtils.getRegionCode(),
						LocaleUtils.getCurrencyLanguage(), "android").execute().body().getData().getUserInfo());
		// These flags are written before the launch; the cast at Host.next() below expects the
		// launch to reach HomepageActivity.
		prefs().edit().putBoolean("is_version_for200", true).putBoolean("is_version_for203", true)
				.putBoolean("is_old_guide", true).putBoolean("is_finish_new_student", true).commit();
		SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The second argument is the counter's cap, so home(500) starts with 500 energy.
		new LocalStore(Host.app()).incrementCounter(energy, 5000);
		Host.launch();
		// Runs the services the launch started, then lets 2 s of clock pass so the startup work
		// lands before the home screen is taken.
		Host.runStartedServices();
		Host.pass(2000);
		HomepageActivity home = (HomepageActivity) Host.next();
		JourneyStartTest.mapOf(home);
		// the traveller's own marker stands on the map once the avatar has come
		Host.waitFor(() -> cover(home.getWindow().getDecorView()).getmMyLocationMarker() != null
				&& server.count("achieve/getAchievementLogsList") > 0);
		Host.pass(500);
		return home;
	}

	private static SharedPreferences prefs() {
		return Host.app().getSharedPreferences("step_info", Context.MODE_PRIVATE);
	}

	private static int energy() {
		return new LocalStore(Host.app()).readCounter();
	}

	/**
	 * Waits for at least one hit on the path, then for the outstanding calls, then 100 ms so their
	 * callbacks run on the main thread.
	 */
	private static void waitForServer(GameServer server, String path) throws Exception {
		Host.waitFor(() -> server.count(path) > 0);
		Host.awaitCalls();
		Host.pass(100);
	}

	/** The showing dialog that holds the view. */
	private static Dialog dialogWith(int id) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog down, so a newer showing dialog with the same view wins;
		// returns null when no showing dialog holds it.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static View find(int id) {
		Dialog dialog = dialogWith(id);
		return dialog == null ? null : dialog.findViewById(id);
	}

	/**
	 * Depth-first search that returns the first MapCoverView found in the tree, or null.
	 */
	private static MapCoverView cover(View view) {
		if (view instanceof MapCoverView) {
			return (MapCoverView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			MapCoverView found = cover(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static PopupWindow popup() {
		return shadowOf(Host.app()).getLatestPopupWindow();
	}

	/** The started activity of that class, taken from the host's list; null if none. */
	private static Intent started(String name) {
		Intent next;
		// The queue is drained as it is read, so intents skipped on the way are gone for later
		// calls; the loop in the achievement test relies on this to collect every detail screen.
		while ((next = shadowOf(Host.app()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().endsWith("." + name)) {
				return next;
			}
		}
		return null;
	}

	private static String nextScreen() {
		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		// An intent without a component, such as the chat-list URI intent, is reported by its data
		// string instead of a class name.
		return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getShortClassName();
	}

	@Test
	public void a_energyMovesTheTravellerAlongTheRoad() throws Exception {
		HomepageActivity home = home(500);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		// All 500 energy is sent in one request, moving nowKm to 10 and emptying both the counter
		// and its label.
		Host.waitFor(() -> prefs().getInt("nowKm", 0) == 10);

		assertEquals("500", server.last("city/putEnergy").params.get("energyNum"));
		assertEquals(0, energy());
		assertEquals("0", ((TextView) home.findViewById(R.id.tv_homepage_currenergy)).getText().toString());
		assertTrue(new LocalStore(Host.app()).loadFinishedTasks().containsKey(1));
	}

	/** The energy tapped before the map has been drawn is sent all the same. */
	@Test
	public void a_energyTappedBeforeTheMapIsDrawnIsSent() throws Exception {
		// The screen is started directly, without the launch and the map wait, so the tap comes
		// before the map is drawn.
		PassportTest.logIn(server, "walker9@mail.example");
		new LocalStore(Host.app()).incrementCounter(500, 5000);
		HomepageActivity home = Host.start(HomepageActivity.class);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		Host.waitFor(() -> server.count("city/putEnergy") > 0);
		assertEquals("500", server.last("city/putEnergy").params.get("energyNum"));
	}

	@Test
	public void a_noEnergyAsksForMore() throws Exception {
		HomepageActivity home = home(0);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		Host.pass(500);

		assertEquals(home.getString(R.string.more_energy), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.count("city/putEnergy"));
	}

	@Test
	public void b_roadEventOptionIsAnsweredAndRewarded() throws Exception {
		HomepageActivity home = home(2000);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		waitForServer(server, "city/getEventInfo");
		Host.waitFor(() -> find(R.id.tv_event_title) != null);
		assertEquals("Storm", ((TextView) find(R.id.tv_event_title)).getText().toString());
		find(R.id.tv_event_option2).performClick();
		Host.pass(100);
		// Choosing the second option yields 21 diamonds and leaves nowKm at 25 and energy at 900
		// of the 2000 loaded.
		Host.waitFor(() -> prefs().getInt("diamond", 0) == 21);

		assertEquals("72", server.last("city/unlockEvent").params.get("selectId"));
		assertEquals(21, prefs().getInt("diamond", 0));
		assertEquals(25, prefs().getInt("nowKm", 0));
		assertEquals(900, energy());
		assertTrue(new LocalStore(Host.app()).loadFinishedTasks().containsKey(8));
	}

	@Test
	public void c_reachingOsakaRewardsAndDownloadsTheCity() throws Exception {
		// Starting at 45 km, the 500 energy carries the traveller into Osaka (city 2), and the
		// money reaches 550 with the +50 arrival reward.
		traveller().nowKm = 45;
		HomepageActivity home = home(500);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		Host.waitFor(() -> prefs().getInt("nowCity", 0) == 2);
		assertEquals(550, prefs().getInt("money", 0));
		assertEquals(2, prefs().getInt("nowCity", 0));
		assertEquals("+50", ((TextView) find(R.id.tv_arrive_reward_num)).getText().toString());
		find(R.id.tv_arrive_ok).performClick();
		Host.waitFor(() -> started("CityActivity") != null);

		assertEquals("2", server.last("city/getCityFileResourceByCityId").params.get("cityId"));
		assertEquals(1, server.count("res/city/2.zip"));
		assertTrue(new LocalStore(Host.app()).loadFinishedTasks().containsKey(9));
	}

	@Test
	public void d_visaQuizIsPaidAnsweredAndPassed() throws Exception {
		World.Account a = traveller();
		// Preset state: city 2 reached, 75 km walked of the 80 to the next city, so the next tap
		// meets the visa quiz.
		a.cities.put(2, System.currentTimeMillis());
		a.nowCityId = a.arriveCityId = 2;
		a.nextCityKm = 80;
		a.nowKm = 75;
		HomepageActivity home = home(500);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		Host.waitFor(() -> find(R.id.tv_visa_start) != null);
		find(R.id.tv_visa_start).performClick();
		// With the money at 500 (550 after the +50 reward in the Osaka test), paying for the quiz
		// leaves 400.
		assertEquals(400, prefs().getInt("money", 0));
		Dialog visa = dialogWith(R.id.tv_visa_start);
		waitForServer(server, "city/getVisaQuestion");
		// Each right answer is tapped by its text, with 600 ms between answers for the pager to
		// turn.
		for (String right : new String[]{"Seoul", "Pound", "Tokyo", "Seine", "Kimchi"}) {
			answer(visa.findViewById(R.id.vp_visa), right);
			Host.pass(600);
		}
		find(R.id.tv_visa_go).performClick();
		Host.waitFor(() -> !visa.isShowing());

		assertTrue(a.visas.containsKey("Korea"));
		assertTrue(new LocalStore(Host.app()).loadFinishedTasks().containsKey(10));
	}

	/** Taps the answer with that text on the quiz's pages. */
	private static void answer(View view, String text) {
		// contentEquals compares the text as a CharSequence; the walk clicks every matching
		// TextView in the subtree, not only the first.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				answer(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	@Test
	public void e_lastCityLeadsToPreviewAndEnterEurope() throws Exception {
		World.Account a = traveller();
		a.cities.put(2, System.currentTimeMillis());
		a.cities.put(3, System.currentTimeMillis());
		a.visas.put("Korea", System.currentTimeMillis());
		a.nowCityId = a.arriveCityId = 3;
		a.nextCityKm = 0;
		HomepageActivity home = home(500);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		// The one-element array carries the intent out of the lambda, whose captured locals must
		// be effectively final.
		Intent[] picker = new Intent[1];
		Host.waitFor(() -> (picker[0] = started("ChooseContinentActivity")) != null);
		assertEquals(6, picker[0].getIntExtra("requestCode", 0));

		// The continent picker's result is fed back directly with continent 2.
		shadowOf(home).receiveResult(picker[0], Activity.RESULT_OK, new Intent().putExtra("CONTINENT_ID", 2));
		JourneyStartTest.mapOf(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_choose_preview_panel).getVisibility());
		assertEquals("Europe", ((TextView) home.findViewById(R.id.tv_continent_name)).getText().toString());
		home.findViewById(R.id.btn_goto).performClick();
		Host.waitFor(() -> prefs().getInt("nowContinents", 0) == 2);

		// Entering the new continent moves nowCity to 4, and the energy counter reads 1500.
		assertEquals(4, prefs().getInt("nowCity", 0));
		assertEquals(1500, energy());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_map_tool_panel).getVisibility());
	}

	@Test
	public void f_homeAdOpensItsPageAndIsReported() throws Exception {
		home(0);
		assertTrue(dialogWith(R.id.iv_ad).isShowing());
		find(R.id.iv_ad).performClick();
		waitForServer(server, "ad/markAdLogs");

		assertEquals("3", server.last("ad/markAdLogs").params.get("id"));
		assertNotNull(started("ShopActivity"));
	}

	@Test
	public void g_achievementsFromTheServerAndTheLocalChecksAreShownAndClaimed() throws Exception {
		// Achievement 41 is preset on the server; the others are expected from the server and the
		// local checks against the preset admires, money and city.
		traveller().achievements.put(41, new long[]{0, System.currentTimeMillis()});
		account.admireNum = 20;
		account.money = 1000;
		account.cities.put(1, System.currentTimeMillis());
		home(0);
		// Waits for at least four finish requests; the TreeSet below sorts the ids as strings.
		Host.waitFor(() -> server.count("achieve/finishAchievement") >= 4);
		Host.pass(200);

		java.util.Set<String> finished = new java.util.TreeSet<>();
		for (GameServer.Hit hit : server.requests()) {
			if (hit.path.endsWith("achieve/finishAchievement")) {
				finished.add(hit.params.get("id"));
			}
		}
		assertEquals("[18, 27, 34, 44]", finished.toString());
		assertTrue(DbManager.getInstance(Host.app()).hasAchievement(41));
		java.util.Set<Long> shown = new java.util.TreeSet<>();
		Intent next;
		while ((next = started("AchievementDetailActivity")) != null) {
			shown.add(((AchievementInfo) next.getExtras().get("achievement_info")).getId());
		}
		assertTrue(shown.contains(41L));
	}

	@Test
	public void h_passportCheckInThenLevelUp() throws Exception {
		World.Account a = traveller();
		a.passportRank = 1;
		a.rankDays = 3;
		HomepageActivity home = home(0);
		waitForServer(server, "passport/getPassportCheckInInfo");
		// The step broadcast causes a second check-in info request, after which the check-in popup
		// is shown.
		Host.app().sendBroadcast(new Intent("ACTION_UPDATE_STEP").putExtra("step", 3200));
		Host.waitFor(() -> server.count("passport/getPassportCheckInInfo") >= 2);
		Host.pass(200);
		PopupWindow checkIn = popup();
		assertTrue(checkIn.isShowing());
		checkIn.getContentView().findViewById(R.id.btn_checkin).performClick();
		// Also waits until popup() returns a different popup, the one that follows the level-up.
		Host.waitFor(() -> prefs().getInt("container", 0) == 6000 && popup() != checkIn);

		assertEquals(1, prefs().getInt("is_today_checkin", 0));
		// The expected money is the sum 500 + 10 + 200, written as its parts.
		assertEquals(500 + 10 + 200, prefs().getInt("money", 0));
		assertEquals(6000, prefs().getInt("container", 0));
		assertEquals(2, a.passportRank);
		assertNotNull(popup());
		assertTrue(popup().isShowing());
		assertEquals(home.getString(R.string.pt_purched_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void i_todaysStepsAreUploadedSigned() throws Exception {
		traveller();
		String today = DateUtils.getCurrentDate();
		DbManager.getInstance(Host.app()).saveStepNum(new StepNumInfo(1234, today, System.currentTimeMillis()));
		home(0);

		GameServer.Hit upload = server.last("step/putUserStepNum");
		assertEquals("1234", upload.params.get("stepNum"));
		assertEquals(today, upload.params.get("userDate"));
		// The expected sign is recomputed from the recorded params: userId, timestamp, step count
		// and param concatenated, then hashed with salt 4.
		assertEquals(SignUtils.signWithSalt(account.userId + upload.params.get("userTimestamp") + "1234" + upload.params.get("param"), 4),
				upload.params.get("sign"));
		assertEquals(1234, account.steps(today));
	}

	@Test
	public void menuButtonsLeadToTheOtherScreens() throws Exception {
		HomepageActivity home = home(0);
		shadowOf(Host.app()).clearNextStartedActivities();
		home.findViewById(R.id.iv_homepage_menu).performClick();
		// Order matters: each click's started intent is taken in turn and compared with the
		// expected string position by position.
		int[] buttons = {R.id.iv_homepage_shop, R.id.iv_homepage_setting, R.id.iv_homepage_friend, R.id.iv_homepage_rank,
				R.id.iv_homepage_task, R.id.iv_homepage_passport, R.id.tv_homepage_country, R.id.iv_homepage_message};
		StringBuilder reached = new StringBuilder();
		for (int id : buttons) {
			home.findViewById(id).performClick();
			reached.append(nextScreen()).append(' ');
		}
		assertEquals(".activities.ShopActivity .activities.SettingActivity .activities.FriendsActivity .activities.RankActivity "
				+ ".activities.TaskActivity .activities.PassportIssueActivity .activities.ChooseContinentActivity "
				+ "rong://com.belleno.walkup/conversationlist ", reached.toString());
	}

	/** The head's endless bobbing stops when the map screen goes (frames follow the clock, as on a phone). */
	@Test
	public void headAnimatorStopsWithTheMap() throws Exception {
		traveller().nowKm = 45;
		HomepageActivity home = home(500);
		MapCoverView map = cover(home.getWindow().getDecorView());
		Object before = map.getmMyLocationMarker();
		// With the choreographer paused, frames run only as the clock moves, so each poll passes
		// 50 ms.
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		// reaching Osaka puts a new head on the map; frames run only as the clock moves
		Host.waitFor(() -> {
			Host.pass(50);
			return map.getmMyLocationMarker() != before;
		});
		// The marker's animator is a private field, read through reflection.
		java.lang.reflect.Field field = com.belleno.walkup.views.marker.MapFloatMarker.class.getDeclaredField("animator");
		field.setAccessible(true);
		android.animation.ValueAnimator animator = (android.animation.ValueAnimator) field.get(map.getmMyLocationMarker());
		assertTrue(animator.isRunning());
		// the host destroys the screen and takes its window away, as ActivityController.destroy() does
		home.finish();
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
		home.getWindowManager().removeViewImmediate(home.getWindow().getDecorView());
		Host.idle();
		assertFalse(animator.isRunning());
	}

	@Test
	public void invalidTokenLogsTheUserOut() throws Exception {
		HomepageActivity home = home(500);
		shadowOf(Host.app()).clearNextStartedActivities();
		// With the token cleared, the next request is rejected; the app then clears userId and the
		// energy and opens IndexActivity.
		server.clearToken(account.userId);
		home.findViewById(R.id.fl_homepage_energy).performClick();
		Host.waitFor(home::isFinishing);

		assertNull(prefs().getString("userId", null));
		assertEquals(0, energy());
		assertNotNull(started("IndexActivity"));
	}

	@Test
	public void moneyAboveTenMillionShowsItsFirstFiveDigitsInK() throws Exception {
		traveller().money = 12345678;
		HomepageActivity home = home(0);
		// 12345678 is above ten million, so only its first five digits are shown, followed by k.
		assertEquals("12345k", ((TextView) home.findViewById(R.id.tv_homepage_money)).getText().toString());
	}

	@Test
	public void energyCounterIsCappedByTheContainerAndNeverNegative() {
		LocalStore store = new LocalStore(Host.app());
		// 800 + 800 is capped at 1000; a negative increment leaves 1000 unchanged; decrementing by
		// 1500 stops at 0 rather than going negative.
		store.incrementCounter(800, 1000);
		store.incrementCounter(800, 1000);
		assertEquals(1000, store.readCounter());
		store.incrementCounter(-300, 1000);
		assertEquals(1000, store.readCounter());
		store.decrementCounter(1500);
		assertEquals(0, store.readCounter());
	}
}
