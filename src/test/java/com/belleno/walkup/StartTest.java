package com.belleno.walkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;

import com.belleno.walkup.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: the manifest's launcher routes after 2 s by what is stored, with the version check's result. */
public class StartTest extends AppTest {
	private SharedPreferences prefs() {
		return Host.app().getSharedPreferences("step_info", Context.MODE_PRIVATE);
	}

	/** Launches the app, lets the version check answer and the 2 s pass; returns where the launcher went. */
	private Intent route() throws Exception {
		Activity splash = Host.launch();
		// The broadcast is awaited before time passes, so the version check has answered and its
		// result can ride along in the routed intent.
		Host.waitFor(() -> {
			for (Intent sent : shadowOf(Host.app()).getBroadcastIntents()) {
				if ("com.belleno.walkup.APP_UPGRADE".equals(sent.getAction())) {
					return true;
				}
			}
			return false;
		});
		Host.pass(2000);
		assertTrue(splash.isFinishing());
		// Only the intent is returned; the target is not started, so none of its own code runs in
		// these tests.
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheGuideAndUpgradesTheDatabaseOnce() throws Exception {
		assertEquals("com.belleno.walkup.activities.NewGuideActivity", route().getComponent().getClassName());
		assertTrue(prefs().getBoolean("is_version_for203", false));
	}

	@Test
	public void notLoggedInOpensTheWelcomeScreenWithTheVersionResult() throws Exception {
		prefs().edit().putBoolean("is_version_for200", true).commit();
		Intent next = route();
		assertEquals("com.belleno.walkup.activities.IndexActivity", next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("checkVersionState", 0));
		assertNotNull(next.getParcelableExtra("versionInfo"));
	}

	@Test
	public void leavingDuringTheWaitOpensNothing() throws Exception {
		prefs().edit().putBoolean("is_version_for200", true).commit();
		// Built directly rather than through route(), so back and destroy come before the 2 s
		// delay has run; the delayed route must then start nothing.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		Host.pass(2000);
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	/** A user the stand-in knows, stored as a log-in stores it. */
	private SharedPreferences.Editor loggedIn(int continent) {
		com.belleno.walkup.standin.World.Account account = server.addAccount("13800000000", "x", "Walker");
		account.nowContinents = continent;
		// Returned uncommitted so a test can add more values, such as the local nowContinents,
		// before the commit.
		return prefs().edit().putBoolean("is_version_for200", true).putString("userId", account.userId)
				.putString("token", account.token);
	}

	@Test
	public void loggedInOpensTheReadyScreenUntilAContinentIsChosen() throws Exception {
		loggedIn(0).commit();
		assertEquals("com.belleno.walkup.activities.ReadyToGoActivity", route().getComponent().getClassName());
	}

	@Test
	public void loggedInWithAContinentOpensTheHomepage() throws Exception {
		loggedIn(1).putInt("nowContinents", 1).commit();
		assertEquals("com.belleno.walkup.activities.HomepageActivity", route().getComponent().getClassName());
	}

	@Test
	public void aRefusedTokenLogsTheUserOutToTheWelcomeScreen() throws Exception {
		prefs().edit().putBoolean("is_version_for200", true).putString("userId", "1").putString("token", "stale").commit();
		assertEquals("com.belleno.walkup.activities.IndexActivity", route().getComponent().getClassName());
		// The refused token is cleared from storage, and only the one welcome screen is started.
		assertEquals(null, prefs().getString("token", null));
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}
}
