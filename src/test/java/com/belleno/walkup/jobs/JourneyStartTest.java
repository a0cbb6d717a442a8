/*
 * Takes a traveller from launch into the first continent and exercises the continent picker.
 * signIn creates a server account, can empty its journey state, logs in through the app's own
 * login API and stores the returned user, so each test starts signed in. tapWorld turns
 * world-image points into screen touches, using mapOf, which keeps drawing a screen until its map
 * has loaded. The first test runs the whole new-traveller path, the second checks picker modes 6
 * and 5 against locked, unlocked and undeveloped places, and the third checks the outline hit test
 * that those taps rely on.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.ChooseContinentActivity;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.api.LoginApi;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.WorldMap;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The intro video, the continent picker and its three modes, entering the first continent. */
public class JourneyStartTest extends AppTest {
	private World.Account signIn(boolean newTraveller) throws Exception {
		// The account keeps the password already signed, in the same form the login call sends.
		String password = SignUtils.signWithSalt("walk123", 6);
		World.Account a = server.addAccount("13800000001", password, "Walker");
		if (newTraveller) {
			a.cities.clear();
			a.visas.clear();
			// Clearing cities and visas and zeroing the continent, current city, arrival city and
			// next-city distance together make the account one that has never travelled.
			a.nowContinents = a.nowCityId = a.arriveCityId = a.nextCityKm = 0;
		}
		// Runs the login request synchronously with execute(), so the user info is stored before
		// any screen starts.
		PreferenceStore.getInstance().saveUserInfo(ApiClient.getInstance(Host.app()).createService(LoginApi.class)
				.loginByPhone("13800000001", password, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android")
				.execute().body().getData().getUserInfo());
		// commit() writes at once, so both flags are in place before the app launches.
		prefs().edit().putBoolean("is_version_for200", true).putBoolean("is_version_for203", true).commit();
		// the phone has an accelerometer (the first-run energy guide listens to it)
		SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return a;
	}

	private static SharedPreferences prefs() {
		return Host.app().getSharedPreferences("step_info", Context.MODE_PRIVATE);
	}

	/** Lets the phone draw the screen until its map is ready. */
	static SubsamplingScaleImageView mapOf(Activity screen) throws Exception {
		SubsamplingScaleImageView map = screen.findViewById(R.id.scale_image_view);
		View decor = screen.getWindow().getDecorView();
		Host.waitFor(() -> {
			// Each poll draws the whole window into a fresh bitmap of the window's size, giving
			// the map draw passes while the wait repeats until isReady().
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
			return map.isReady();
		});
		// Lets work posted during the last draw finish before the map is used.
		Host.idle();
		return map;
	}

	/** Taps the continent picker's map where the world image has the point (x, y). */
	private static void tapWorld(Activity picker, float x, float y) throws Exception {
		SubsamplingScaleImageView map = mapOf(picker);
		PointF center = map.getCenter();
		int width = picker.getResources().getDisplayMetrics().widthPixels;
		// scale maps 1334 image pixels onto the screen height.
		float scale = picker.getResources().getDisplayMetrics().heightPixels / 1334f;
		// This simplifies to (x - center.x) * scale + width / 2, which puts the map's centre in
		// the middle of the screen. For example, on a 480×800 screen the scale is 0.6: an x equal
		// to center.x lands at 240, and y 400 lands at 240. Because width / 2 is integer division,
		// an odd width drops half a pixel.
		float screenX = (x - center.x + (width / 2) / scale) * scale, screenY = y * scale;
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
		// A down and an up at the same point 50 ms apart make a tap, not a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, screenX, screenY, 0));
		Host.idle();
	}

	private static Activity picker(int mode) throws Exception {
		// The requestCode extra chooses the picker's mode; these tests use 5 and 6.
		return Host.start(new Intent(Host.app(), ChooseContinentActivity.class).putExtra("requestCode", mode));
	}

	@Test
	public void newTravellerWatchesTheIntroPicksAsiaAndEntersIt() throws Exception {
		signIn(true);
		Host.launch();
		Host.runStartedServices();
		// Moves time on 2000 ms before reading the next screen.
		Host.pass(2000);
		Activity ready = Host.next();
		assertEquals("ReadyToGoActivity", ready.getClass().getSimpleName());
		ready.findViewById(R.id.tv_ready_go).performClick();
		assertTrue(ready.isFinishing());
		Activity picker = Host.next();
		assertTrue(Host.describe(picker).contains(picker.getString(R.string.choose_new_continents)));
		// A new traveller's picker hides its back button, so a continent has to be chosen.
		assertEquals(View.GONE, picker.findViewById(R.id.btn_back).getVisibility());

		// (1500, 400) lies on continent 1, as the hit test below confirms.
		tapWorld(picker, 1500, 400);
		assertTrue(picker.isFinishing());
		HomepageActivity home = (HomepageActivity) Host.next();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_choose_preview_panel).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rl_map_tool_panel).getVisibility());
		// Loads the home map before goto is pressed.
		mapOf(home);
		home.findViewById(R.id.btn_goto).performClick();
		// Waits on the stored continent instead of asserting at once, since it is written after
		// the tap returns.
		Host.waitFor(() -> prefs().getInt("nowContinents", 0) == 1);

		assertEquals("1", server.last("city/chooseContinents").params.get("continentsId"));
		assertEquals(1, prefs().getInt("nowCity", 0));
		assertEquals(1000, new LocalStore(Host.app()).readCounter());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_map_tool_panel).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pickerModesAnswerUnlockedLockedAndUndevelopedContinents() throws Exception {
		signIn(false);
		Activity next = picker(6);
		// Mode 6 refuses continent 1, which this account already has, with a toast.
		tapWorld(next, 1500, 400);
		assertEquals(next.getString(R.string.continents_already_unlock), ShadowToast.getTextOfLatestToast());
		// (580, 850) is inside none of the outlines checked below, and the picker reports it as
		// undeveloped.
		tapWorld(next, 580, 850);
		assertEquals(next.getString(R.string.continents_undevelope), ShadowToast.getTextOfLatestToast());
		// Continent 2 is accepted: the picker finishes and returns its id.
		tapWorld(next, 1000, 300);
		assertTrue(next.isFinishing());
		assertEquals(2, shadowOf(next).getResultIntent().getIntExtra("CONTINENT_ID", 0));

		Activity look = picker(5);
		tapWorld(look, 1000, 300);
		// In mode 5, continent 2 is refused with the unlock message naming Asia, while continent 1
		// is returned with RESULT_OK.
		assertEquals(look.getString(R.string.unlock_continents, look.getString(R.string.choose_continent_asia)),
				ShadowToast.getTextOfLatestToast());
		tapWorld(look, 1500, 400);
		assertEquals(Activity.RESULT_OK, shadowOf(look).getResultCode());
		assertEquals(1, shadowOf(look).getResultIntent().getIntExtra("CONTINENT_ID", 0));
	}

	@Test
	public void continentOutlinesHitTest() {
		// The second argument scales the outlines. At 1.0, world points map straight to
		// continents, and 0 means no continent.
		WorldMap world = new WorldMap(Host.app(), 1.0f);
		assertEquals(1, world.getContinentAt(1500, 400));
		assertEquals(2, world.getContinentAt(1000, 300));
		assertEquals(3, world.getContinentAt(1050, 700));
		assertEquals(4, world.getContinentAt(440, 400));
		assertEquals(0, world.getContinentAt(800, 1000));
		// At scale 2.0 every outline doubles, so (1500, 400) misses and (3000, 800), twice that
		// point, hits continent 1.
		assertEquals(0, new WorldMap(Host.app(), 2.0f).getContinentAt(1500, 400));
		assertEquals(1, new WorldMap(Host.app(), 2.0f).getContinentAt(3000, 800));
	}
}
