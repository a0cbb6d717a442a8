/*
 * Drives CityActivity under Robolectric against the recording server from AppTest. visitTokyo
 * registers an account, logs it in through LoginApi and saves the returned user info in
 * PreferenceStore before it starts the screen with a CityInfo extra, so the screen runs with a
 * stored user. It then waits until the info text is filled. Each test clicks views, reads popups
 * through the application shadow's latest popup window, and checks the parameters the server
 * recorded and the activity's result code.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.CityActivity;
import com.belleno.walkup.api.LoginApi;
import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.utils.CityHelper;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;

import org.junit.Test;

/** Visiting a city: its info from the server, the intro popup, the snapshot share, back to the map. */
public class CityTest extends AppTest {
	/** Tokyo, opened the way the map opens a city (ActivityNavigator.openCity / openCityForResult). */
	private CityActivity visitTokyo(boolean isFromNew) throws Exception {
		// The same salted hash is both registered and sent at login, so the login below matches
		// the account just added.
		String password = SignUtils.signWithSalt("walk123", 6);
		server.addAccount("13800000001", password, "Walker");
		// execute() runs the call synchronously; a failed login shows up here as a
		// NullPointerException from the body chain rather than as a later assertion.
		PreferenceStore.getInstance().saveUserInfo(ApiClient.getInstance(Host.app()).createService(LoginApi.class)
				.loginByPhone("13800000001", password, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android")
				.execute().body().getData().getUserInfo());
		// City id 1 comes from the app's own city data; the tests below expect its name to be
		// "Tokyo".
		CityInfo tokyo = new CityHelper(Host.app()).findCityById(1);
		CityActivity city = Host.start(new Intent(Host.app(), CityActivity.class).putExtra("cityInfo", tokyo)
				.putExtra("isFromNew", isFromNew));
		// A filled tv_info shows that the server's answer has been handled; without this wait the
		// rank assertions would race the request.
		Host.waitFor(() -> ((TextView) city.findViewById(R.id.tv_info)).length() > 0);
		return city;
	}

	/**
	 * Each call reads the application's latest popup, so a reference kept earlier still points at
	 * the older popup after a new one opens.
	 */
	private static PopupWindow popup() {
		return shadowOf(Host.app()).getLatestPopupWindow();
	}

	@Test
	public void visitShowsTheServersRankAndTheIntroThenBackReturnsToTheMap() throws Exception {
		CityActivity city = visitTokyo(false);
		assertEquals("Tokyo", ((TextView) city.findViewById(R.id.tv_city)).getText().toString());
		assertEquals(city.getString(R.string.arrive_city_rank, 1), ((TextView) city.findViewById(R.id.tv_info)).getText().toString());
		// The server keeps each request's parameters by path, and last() gives the most recent
		// hit, here the request for city 1.
		assertEquals("1", server.last("city/oneMyCityInfo").params.get("cityId"));

		city.findViewById(R.id.iv_city_introduce).performClick();
		PopupWindow intro = popup();
		assertTrue(intro.isShowing());
		assertEquals("Tokyo is a city in Japan.",
				((TextView) intro.getContentView().findViewById(R.id.tv_city_des)).getText().toString());
		// The first back only closes the intro popup and leaves the screen open; the second back
		// finishes it with RESULT_OK.
		city.onBackPressed();
		assertFalse(intro.isShowing());
		assertFalse(city.isFinishing());
		city.onBackPressed();
		assertTrue(city.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
	}

	@Test
	public void sharedSnapshotEarnsTheSharerAchievement() throws Exception {
		CityActivity city = visitTokyo(false);
		city.findViewById(R.id.iv_city_share).performClick();
		// Lets 200 ms pass before polling; popup() is read again on each poll because the share
		// popup replaces the latest one.
		Host.pass(200);
		Host.waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("Tokyo", ((TextView) popup().getContentView().findViewById(R.id.tv_share_city)).getText().toString());

		// the share platform reports success as the app's share callbacks do
		city.sendOrderedBroadcast(new Intent("com.belleno.walkup.action.SOCIAL_SHARE"), null);
		// peek leaves the intent queued, so getNextStartedActivity on the next line takes that
		// same intent.
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		Intent detail = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(41, ((AchievementInfo) detail.getExtras().get("achievement_info")).getId().intValue());
		assertTrue(detail.getBooleanExtra("new_achievement", false));
	}

	@Test
	public void firstRunGuideShowsTheIntroThenLeadsBack() throws Exception {
		// With isFromNew set, the rl_city_new guide overlay is shown on top of the city.
		CityActivity city = visitTokyo(true);
		View guide = city.findViewById(R.id.rl_city_new);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// The first click on the guide opens the intro; closing the intro shows ll_city_back, and
		// a second click on the same guide view finishes the screen.
		guide.performClick();
		popup().getContentView().findViewById(R.id.iv_close_introduce).performClick();
		assertEquals(View.VISIBLE, city.findViewById(R.id.ll_city_back).getVisibility());
		guide.performClick();

		assertTrue(city.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
	}
}
