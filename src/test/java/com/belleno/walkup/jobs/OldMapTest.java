/*
 * Tests the older StepMapActivity and WorldMapSelectActivity. Energy is seeded in preferences
 * under energy_step before the map starts, and tapping gf_walk spends it in whole kilometres of 50
 * energy through the commEnergy request. The leftover energy and the new km are then read back
 * from preferences. The picker is started either from the map's request-for-result intent or
 * directly with current_land, and the tests check the returned viewType and the pager position.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.StepMapActivity;
import com.belleno.walkup.base.activity.WorldMapSelectActivity;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.standin.World;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The older world map spends the energy tank; the continent picker. */
public class OldMapTest extends AppTest {

	@Test
	public void energySpentMovesTheUser() throws Exception {
		World.Account a = OldUser.user(server, "13800000002", "Mapper");
		SPUtil.getInstance().putInt("energy_step", 520);
		StepMapActivity map = Host.start(StepMapActivity.class);
		OldUser.tap(map.findViewById(R.id.gf_walk));
		// The poll waits for both the request and the lowered balance before checking either.
		Host.waitFor(() -> server.count("commEnergy") == 1 && SPUtil.getInstance().getInt("energy_step", 0) < 520);
		assertEquals("10", server.last("commEnergy").params.get("km"));
		// 520 energy buys 10 km at 50 each, which spends 500 and leaves 20.
		assertEquals(20, SPUtil.getInstance().getInt("energy_step", 0));
		// The local f_now_km must match the distance the server account now records.
		assertEquals(a.nowKm, SPUtil.getInstance().getInt("f_now_km", -1));
	}

	/** Under 50 energy (one km) nothing is sent. */
	@Test
	public void energyUnderOneKmIsRefused() throws Exception {
		OldUser.user(server, "13800000002", "Mapper");
		// 49 is one short of the 50 that one km costs.
		SPUtil.getInstance().putInt("energy_step", 49);
		StepMapActivity map = Host.start(StepMapActivity.class);
		OldUser.tap(map.findViewById(R.id.gf_walk));
		Host.idle();
		assertEquals("能量多点再提交吧", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.count("commEnergy"));
	}

	@Test
	public void continentPickerReturnsTheChosenMap() throws Exception {
		OldUser.user(server, "13800000002", "Mapper");
		StepMapActivity map = Host.start(StepMapActivity.class);
		OldUser.tap(map.findViewById(R.id.tv_select_other_map));
		Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(WorldMapSelectActivity.class.getName(), request.getComponent().getClassName());
		WorldMapSelectActivity picker = Host.start(request);
		assertTrue(Host.describe(picker).contains("已抵达城市"));
		android.view.ViewGroup pager = picker.findViewById(R.id.vp_select_map);
		// Tapping the first page must finish the picker with RESULT_OK and return viewType
		// map_card_aisa.
		OldUser.tap(pager.getChildAt(0));
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("map_card_aisa", shadowOf(picker).getResultIntent().getStringExtra("viewType"));
	}

	/** Swiping to the last continent and back shows the first one again. */
	@Test
	public void continentPickerSwipesBackToTheFirstMap() throws Exception {
		OldUser.user(server, "13800000002", "Mapper");
		WorldMapSelectActivity picker = Host.start(new Intent(Host.app(), WorldMapSelectActivity.class).putExtra("current_land", "map_card_aisa"));
		android.support.v4.view.ViewPager pager = picker.findViewById(R.id.vp_select_map);
		// Each jump is made without animation and followed by an idle, so the pager settles before
		// the next move.
		pager.setCurrentItem(2, false);
		Host.idle();
		pager.setCurrentItem(0, false);
		Host.idle();
		assertEquals(0, pager.getCurrentItem());
	}
}
