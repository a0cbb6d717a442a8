/*
 * Exercises the newer passport: applying for one from the homepage on PassportIssueActivity, then
 * viewing PassportActivity with its health, visa and travel-log tabs. It also checks the
 * FormatUtils figures behind the health tab. logIn seeds the account on the server and saves the
 * matching UserInfo in PreferenceStore, which the screens read. Server state (me) and local
 * preferences (prefs) are separate, so tests that change one, such as openPassport, also change
 * the other. tab switches pages and waits for each page's request.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.activities.PassportActivity;
import com.belleno.walkup.activities.PassportIssueActivity;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.standin.GameServer;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.dao.StepNumInfo;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.FormatUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;
import com.bigkoo.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Apply for a passport, view it with its fragments. */
public class PassportTest extends AppTest {
	/**
	 * The account the server answers from; tests change its fields, such as passportRank and
	 * steps, directly.
	 */
	private World.Account me;
	private PreferenceStore prefs;

	/** A seeded account logged in the way LoginActivity stores it, on a continent, past the first-run guide. */
	static World.Account logIn(GameServer server, String email) {
		// The password is kept in the salted form the app produces with round 6. PasswordResetTest
		// checks that same form after a reset.
		World.Account me = server.addAccount(email, SignUtils.signWithSalt("walk11", 6), "Walker");
		me.token = "tok-" + me.userId;
		UserInfo user = new UserInfo();
		user.setUserId(me.userId);
		user.setToken(me.token);
		user.setWalkupId("wk11");
		user.setNickName(me.nickName);
		user.setMoney(me.money);
		user.setContainer(me.container);
		// Continent 1 with one city places the user on the map, and the is_finish_new_student flag
		// skips the first-run guide.
		user.setNowContinents(1);
		user.setContinents("1");
		user.setCityNum(1);
		PreferenceStore.getInstance().saveUserInfo(user);
		PreferenceStore.getInstance().putBoolean("is_finish_new_student", true);
		return me;
	}

	/**
	 * Runs before every test. It reuses the static logIn, which other test classes can also call.
	 */
	@Before
	public void logIn() {
		me = logIn(server, "walker11@mail.example");
		prefs = PreferenceStore.getInstance();
	}

	@Test
	public void applyForPassport() throws Exception {
		HomepageActivity home = Host.start(HomepageActivity.class);
		home.findViewById(R.id.iv_homepage_passport).performClick();
		// The icon starts the issue screen for a result, and Robolectric only records that. The
		// intent is taken and started by hand.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		PassportIssueActivity issue = Host.start(request);
		((RadioButton) issue.findViewById(R.id.rb_passport_male)).setChecked(true);
		((WheelView) issue.findViewById(R.id.year)).setCurrentItem(1985 - 1900);
		((WheelView) issue.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) issue.findViewById(R.id.day)).setCurrentItem(19);
		// The year wheel counts from 1900, so item 1985 - 1900 = 85 is 1985. Month index 4 and day
		// index 19 are zero-based, which gives the 1985-05-20 asserted below.
		issue.findViewById(R.id.tv_confirm_info).performClick();
		// The confirm button opens a dialog, and its OK button sends the receive request.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_pt_modify_ok).performClick();
		Host.waitFor(issue::isFinishing);
		assertEquals("1985-05-20", server.last("passport/receivePassport").params.get("birth"));
		// Receiving the passport sets rank 1 on the server. The app saves the rank, sex 1 for the
		// male button, and the container in preferences.
		assertEquals(1, me.passportRank);
		assertEquals(1, prefs.getInt("passport_rank", 0));
		assertEquals(1, prefs.getInt("sex", 0));
		assertEquals(me.container, prefs.getInt("container", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(issue).getResultCode());
		// Handing the result back makes the homepage show a popup. Continuing from it refreshes
		// the homepage, which then shows Lv.1.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
		Host.idle();
		PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_continue_journey).performClick();
		Host.idle();
		String shown = Host.describe(home);
		assertTrue(shown, shown.contains("Lv.1"));
	}

	/** Opens the passport from the homepage's passport icon (rank 1), with today's steps walked. */
	private PassportActivity openPassport(int todaySteps) throws Exception {
		// The rank is set on both sides because the server and PreferenceStore each keep their own
		// copy.
		me.passportRank = 1;
		prefs.putInt("passport_rank", 1);
		// Today's row in the local database feeds today's health figures: 2500 steps × 0.72 m give
		// the 1.8 km checked later.
		DbManager.getInstance(Host.app()).saveStepNum(new StepNumInfo(todaySteps, DateUtils.getCurrentDate(), System.currentTimeMillis()));
		HomepageActivity home = Host.start(HomepageActivity.class);
		home.findViewById(R.id.iv_homepage_passport).performClick();
		PassportActivity passport = (PassportActivity) Host.next();
		// The step-log request is awaited so that the screen has its data before the caller reads
		// it.
		Host.waitFor(() -> server.count("step/getStepNumLogs") == 1);
		Host.idle();
		return passport;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Checking the radio button switches the page. path, when not null, is the endpoint the page
	 * must call at least once. The final 500 ms lets the page lay out.
	 */
	private void tab(Activity screen, int radio, String path) throws Exception {
		((RadioButton) screen.findViewById(radio)).setChecked(true);
		Host.idle();
		if (path != null) {
			Host.waitFor(() -> server.count(path) >= 1);
		}
		Host.pass(500);
	}

	@Test
	public void viewPassport() throws Exception {
		// Yesterday's 5000 steps feed the figures after the left arrow: 5000 × 0.72 m = 3.6 km,
		// 5000 × 0.011 min = 55 min, and 5000 × 0.029 kcal = 145.
		me.steps.put(java.time.LocalDate.now().minusDays(1).toString(), 5000);
		// The day's maximum is read from the maxStep preference, not from the step rows.
		prefs.putInt("maxStep", 12000);
		PassportActivity passport = openPassport(2500);
		assertEquals("Passport Lv.1", text(passport, R.id.tv_ptuser_level));
		assertEquals("Walkup ID: wk11", text(passport, R.id.tv_ptuser_walkupId));
		passport.findViewById(R.id.iv_ptuser_question).performClick();
		assertTrue(shadowOf(Host.app()).getLatestPopupWindow().isShowing());
		passport.onBackPressed();

		tab(passport, R.id.rb_health, null);
		assertEquals("12000", text(passport, R.id.tv_day_max_step));
		// 2500 steps give 2500 × 0.011 ≈ 28 minutes and 2500 × 0.029 ≈ 72 kcal.
		assertEquals("1.8", text(passport, R.id.tv_walk_km));
		assertEquals("28m", text(passport, R.id.tv_active_time));
		assertEquals("72", text(passport, R.id.tv_calories));
		passport.findViewById(R.id.iv_left_arrow).performClick();
		Host.pass(500);
		assertEquals("3.6", text(passport, R.id.tv_walk_km));
		assertEquals("55m", text(passport, R.id.tv_active_time));
		assertEquals("145", text(passport, R.id.tv_calories));

		tab(passport, R.id.rb_visa, "city/allMyCityInfo");
		RecyclerView visas = (RecyclerView) passport.findViewById(R.id.rcv_travelog);
		// RecyclerView binds only rows that show, so this scrolls to the third row before its text
		// is looked for.
		visas.scrollToPosition(2);
		Host.pass(500);
		String shown = Host.describe(passport);
		assertTrue(shown, shown.contains("Japan"));
		// Loading the visa page saves a country count of 1 in preferences.
		assertEquals(1, prefs.getInt("countryNum", 0));

		tab(passport, R.id.rb_travelog, "step/getWalkLogs");
		shown = Host.describe(passport);
		assertTrue(shown, shown.contains("Arrived in Tokyo"));
	}

	/** The health page's figures: 0.72 m, 0.011 min and 0.029 kcal a step; the food comparison. */
	@Test
	public void healthFigures() {
		assertEquals("0", FormatUtils.formatDistance(0));
		// 1000 × 0.72 m is 720 m, shown as 0.7 km; 100000 steps make 72000 m, shown as 72.
		assertEquals("0.7", FormatUtils.formatDistance(1000));
		assertEquals("72", FormatUtils.formatDistance(100000));
		assertEquals("0m", FormatUtils.formatDuration(0));
		// 1000 × 0.011 min is 11 minutes; 5455 steps make about 60 minutes, shown as 1h with no
		// minutes; 10000 steps make 110 minutes, shown as 1h50m.
		assertEquals("11m", FormatUtils.formatDuration(1000));
		assertEquals("1h", FormatUtils.formatDuration(5455));
		assertEquals("1h50m", FormatUtils.formatDuration(10000));
		// 100 × 0.029 kcal is 2.9, shown as 3.
		assertEquals("3", FormatUtils.formatCalories(100));
		assertEquals("290", FormatUtils.formatCalories(10000));
		// formatRatio divides its two numbers: 86 / 172 = 0.5, and 3448 / 172 ≈ 20.05, shown as
		// 20.
		assertEquals("0.5", FormatUtils.formatRatio(86, 172));
		assertEquals("20", FormatUtils.formatRatio(3448, 172));
		// 1000 steps always fall in tier 0. The higher counts draw at random, so 20 rounds only
		// make a value outside the range likely to show; they do not prove there is none.
		assertEquals(0, FormatUtils.randomTier(1000));
		for (int i = 0; i < 20; i++) {
			assertTrue(FormatUtils.randomTier(4000) < 2);
			assertTrue(FormatUtils.randomTier(20000) < 5);
		}
	}
}
