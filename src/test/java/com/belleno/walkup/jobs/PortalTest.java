package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.AchievementDetailActivity;
import com.belleno.walkup.activities.PortalCollectionActivity;
import com.belleno.walkup.activities.PortalDetailActivity;
import com.belleno.walkup.activities.PortalFriendSupplyActivity;
import com.belleno.walkup.activities.PortalMainActivity;
import com.belleno.walkup.activities.PortalMapActivity;
import com.belleno.walkup.activities.PortalRewardActivity;
import com.belleno.walkup.adapter.PortalAcceptSupplyAdapter;
import com.belleno.walkup.adapter.PortalSendSupplyAdapter;
import com.belleno.walkup.api.JourneyApi;
import com.belleno.walkup.beans.JourneyResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.receiver.PortalAlarmReveiver;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SignUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J34: the door journeys (CN locale, where the homepage shows the door icon). */
@Config(qualifiers = "zh-rCN")
public class PortalTest extends AppTest {
	private World.Account me;

	@Before
	public void logIn() {
		me = server.addAccount("13800000017", SignUtils.signWithSalt("walk17", 6), "Walker");
		me.token = "tok17";
		me.passportRank = 5;
		store(me);
		// music off (the settings switch): Robolectric's looping player never lets the looper idle
		PreferenceStore.getInstance().putBoolean("isPlaying", false);
	}

	/** The user as LoginActivity stores it. */
	private static void store(World.Account a) {
		UserInfo user = new UserInfo();
		user.setUserId(a.userId);
		user.setToken(a.token);
		user.setNickName(a.nickName);
		user.setMoney(a.money);
		user.setDiamond(a.diamond);
		user.setSupply(a.supply);
		user.setPassportRank(a.passportRank);
		user.setContainer(a.container);
		PreferenceStore.getInstance().saveUserInfo(user);
	}

	private JourneyApi api() {
		return ApiClient.getInstance(Host.app()).createService(JourneyApi.class);
	}

	/** Opens the journeys as the homepage's door does: the list from the server, then the screen. */
	private PortalMainActivity openPortalMain() throws Exception {
		JourneyResult list = api().getJourneyList(me.userId, me.token, "cn", "zh", "android").execute().body().getData();
		Intent intent = new Intent(Host.app(), PortalMainActivity.class);
		intent.putExtra("journeyResult", list);
		intent.putExtra("isFromHome", true);
		return Host.start(intent);
	}

	/** Waits for the screen the app asks the host to start next, and starts it. */
	private static Activity next() throws Exception {
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		return Host.next();
	}

	/** The journeys screen, then the first book (journey 3, joined): its chapters. */
	private PortalDetailActivity openDetail() throws Exception {
		me.journeys.add(3);
		PortalMainActivity main = openPortalMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_portal);
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_portal_go).performClick();
		PortalDetailActivity detail = (PortalDetailActivity) next();
		Host.waitFor(() -> chapters(detail).getExpandableListAdapter().getGroupCount() == 3);
		Host.pass(100);
		return detail;
	}

	private static ExpandableListView chapters(Activity detail) {
		return (ExpandableListView) detail.findViewById(R.id.elv_portal_detail);
	}

	/** The chapters, then chapter 1's "enter": its map, loaded. */
	private PortalMapActivity openMap() throws Exception {
		PortalDetailActivity detail = openDetail();
		chapters(detail).findViewById(R.id.tv_detail_child_enter).performClick();
		PortalMapActivity map = (PortalMapActivity) next();
		Host.waitFor(() -> server.count("journey/chapterSpotSchedule") > 0);
		Host.pass(500);
		return map;
	}

	/** Travels the stand-in account from city 1 to the given city of chapter 1, as the map would. */
	private void travelTo(int last) throws Exception {
		JourneyApi api = api();
		api.arriveSpot(me.userId, me.token, "1", "cn", "zh", "android").execute();
		for (int city = 2; city <= last; city++) {
			api.startSpot(me.userId, me.token, city, 1, "cn", "zh", "android").execute();
			api.quickenSpot(me.userId, me.token, city, 0, "cn", "zh", "android").execute();
			api.arriveSpot(me.userId, me.token, city + "", "cn", "zh", "android").execute();
		}
	}

	/** Taps a chapter's title row; true when it opened or closed (not locked). */
	private static boolean tapChapter(ExpandableListView list, int group) {
		boolean open = list.isGroupExpanded(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
		return list.isGroupExpanded(group) != open;
	}

	private static View popup(int id) {
		PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : null;
	}

	private static View dialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	// ---- J34a ----

	@Test
	public void browseAndJoinJourney() throws Exception {
		PortalMainActivity main = openPortalMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_portal);
		assertEquals(4, pager.getAdapter().getCount());
		String shown = Host.describe(main);
		assertTrue(shown, shown.contains("NEW") && shown.contains("丝绸之路·朝圣"));
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_portal_go).performClick();
		Activity detail = next();
		assertTrue(detail instanceof PortalDetailActivity);
		assertTrue(me.journeys.contains(3));
	}

	// ---- J34b ----

	@Test
	public void chapterProgressAndEnterMap() throws Exception {
		PortalDetailActivity detail = openDetail();
		String shown = Host.describe(detail);
		assertTrue(shown, shown.contains("第一章:长安出发") && shown.contains("0%"));
		assertEquals("5", text(detail, R.id.tv_portal_detail_supply));
		chapters(detail).findViewById(R.id.tv_detail_child_enter).performClick();
		Activity map = next();
		assertTrue(map instanceof PortalMapActivity);
		assertEquals("1", server.last("journey/arriveSpot").params.get("spotId"));
	}

	@Test
	public void chapterLockedUntilPreviousComplete() throws Exception {
		PortalDetailActivity detail = openDetail();
		assertFalse(tapChapter(chapters(detail), 1));
		detail.finish();
		travelTo(16);
		detail = openDetail();
		assertTrue(tapChapter(chapters(detail), 1));
		assertFalse(tapChapter(chapters(detail), 2));
	}

	// ---- J34c ----

	@Test
	public void travelChapterMap() throws Exception {
		PortalMapActivity map = openMap();
		popup(R.id.iv_portal_yinzi_go).performClick();
		Host.pass(500);
		dialog(R.id.iv_npc_next).performClick();
		Host.pass(500);
		dialog(R.id.iv_npc_next).performClick();
		dialog(R.id.tv_quick).performClick();
		Host.waitFor(() -> "8".equals(text(map, R.id.tv_portal_map_supply)));
		assertEquals(8, me.supply);
		Host.pass(500);
		popup(R.id.tv_portal_guide_start).performClick();
		popup(R.id.rl_trans_alpha).performClick();
		Host.waitFor(() -> popup(R.id.tv_quicker_quick) != null);
		assertEquals("2", server.last("journey/startSpot").params.get("spotId"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		Intent arrival = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PortalAlarmReveiver.class.getName(), arrival.getComponent().getClassName());
		assertEquals("咸阳", arrival.getStringExtra("cityname"));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 800 * 1000L);
		popup(R.id.tv_quicker_quick).performClick();
		dialog(R.id.tv_quick).performClick();
		Host.waitFor(() -> server.count("journey/quickenedSpot") == 1);
		Host.pass(2500);
		Host.waitFor(() -> popup(R.id.tv_arrived_confirm) != null);
		assertEquals("咸阳", text(popup(R.id.tv_arrive_name)));
		assertEquals("1", PreferenceStore.getInstance().getString(PreferenceStore.F_is_arrive, null));
	}

	@Test
	public void transportNeedsEnergy() throws Exception {
		travelTo(2);
		PortalMapActivity map = openMap();
		int started = server.count("journey/startSpot");
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		ViewGroup rows = (ViewGroup) popup(R.id.ll_trans_view);
		rows.getChildAt(1).findViewById(R.id.rl_trans_alpha).performClick();
		Host.pass(500);
		assertEquals(started, server.count("journey/startSpot"));
		new LocalStore(map).incrementCounter(500, 5000);
		rows.getChildAt(1).findViewById(R.id.rl_trans_alpha).performClick();
		Host.waitFor(() -> server.count("journey/startSpot") == started + 1);
		assertEquals("3", server.last("journey/startSpot").params.get("spotId"));
		assertEquals("2", server.last("journey/startSpot").params.get("type"));
		Host.waitFor(() -> new LocalStore(map).readCounter() == 300);
	}

	@Test
	public void buySupplies() throws Exception {
		PortalMapActivity map = openMap();
		map.findViewById(R.id.tv_portal_map_supply).performClick();
		Host.waitFor(() -> ((ViewGroup) popup(R.id.ll_portal_buy)).getChildCount() > 0);
		((ViewGroup) popup(R.id.ll_portal_buy)).getChildAt(0).findViewById(R.id.rl_shop_goods).performClick();
		Host.waitFor(() -> server.count("store/buyAppGameProps") == 1);
		Host.waitFor(() -> "10".equals(text(map, R.id.tv_portal_map_supply)));
		assertEquals("300", text(map, R.id.tv_portal_map_gold));
		assertEquals(map.getString(R.string.buysuccess_supply, 5), ShadowToast.getTextOfLatestToast());
	}

	// ---- J34d ----

	@Test
	public void seeCollectedItems() throws Exception {
		PortalMainActivity main = openPortalMain();
		main.findViewById(R.id.tv_portal_collect).performClick();
		Activity collection = next();
		assertTrue(collection instanceof PortalCollectionActivity);
		Host.pass(100);
		String shown = Host.describe(collection);
		assertTrue(shown, shown.contains("第一章:长安出发") && shown.contains("0/6"));
	}

	// ---- J34e ----

	@Test
	public void claimFinishReward() throws Exception {
		travelTo(16);
		me.journeys.add(3);
		PortalMainActivity main = openPortalMain();
		main.findViewById(R.id.tv_portal_reward).performClick();
		PortalRewardActivity reward = (PortalRewardActivity) next();
		Host.waitFor(() -> server.count("journey/journeyList") == 2);
		Host.pass(100);
		ListView list = (ListView) reward.findViewById(R.id.lv_portal_reward);
		View claim = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View state = list.getChildAt(i).findViewById(R.id.tv_portal_reward_state);
			if (state != null && reward.getString(R.string.portal_get).equals(text(state))) {
				claim = state;
			}
		}
		assertNotNull(Host.describe(reward), claim);
		claim.performClick();
		Activity achievement = next();
		assertTrue(achievement instanceof AchievementDetailActivity);
		assertEquals(600, me.money);
	}

	// ---- J34f ----

	private World.Account friend() {
		World.Account b = server.addAccount("13800000018", SignUtils.signWithSalt("walk18", 6), "Buddy");
		b.token = "tok18";
		me.friends.add(b.userId);
		b.friends.add(me.userId);
		return b;
	}

	private PortalFriendSupplyActivity openSupplies() throws Exception {
		PortalDetailActivity detail = openDetail();
		chapters(detail).findViewById(R.id.tv_detail_child_supply).performClick();
		PortalFriendSupplyActivity supplies = (PortalFriendSupplyActivity) next();
		Host.pass(100);
		return supplies;
	}

	/** The first row of the tab's friend list (the tab's adapter class names it). */
	private static View firstRow(Activity screen, Class<?> adapter) {
		ListView list = list(screen.getWindow().getDecorView(), adapter);
		return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
	}

	private static ListView list(View view, Class<?> adapter) {
		if (view instanceof ListView && adapter.isInstance(((ListView) view).getAdapter())) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i), adapter);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void sendAndReceiveSupplies() throws Exception {
		World.Account b = friend();
		api().giveSupply(b.userId, b.token, me.userId, DateUtils.getCurrentDate(), "cn", "zh", "android").execute();
		PortalFriendSupplyActivity supplies = openSupplies();
		Host.waitFor(() -> firstRow(supplies, PortalSendSupplyAdapter.class) != null);
		firstRow(supplies, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).performClick();
		Host.waitFor(() -> server.count("journey/giveSupply") == 2);
		assertEquals(b.userId, server.last("journey/giveSupply").params.get("targetUserId"));
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		Host.waitFor(() -> firstRow(supplies, PortalAcceptSupplyAdapter.class) != null);
		((ViewPager) supplies.findViewById(R.id.vp_portal_friend)).setCurrentItem(1);
		Host.pass(100);
		firstRow(supplies, PortalAcceptSupplyAdapter.class).findViewById(R.id.iv_portal_btn).performClick();
		Host.waitFor(() -> server.count("journey/acceptSupply") == 1);
		assertEquals(7, me.supply);
	}

	@Test
	public void supplyOncePerDayPerFriend() throws Exception {
		World.Account b = friend();
		DbManager db = DbManager.getInstance(Host.app());
		PortalFriendSupplyActivity supplies = openSupplies();
		Host.waitFor(() -> firstRow(supplies, PortalSendSupplyAdapter.class) != null);
		assertEquals(1f, firstRow(supplies, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).getAlpha(), 0);
		firstRow(supplies, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).performClick();
		Host.waitFor(() -> db.getAllRequestSupplies().size() == 1);
		supplies.finish();
		PortalFriendSupplyActivity again = openSupplies();
		Host.waitFor(() -> firstRow(again, PortalSendSupplyAdapter.class) != null);
		assertEquals(0.5f, firstRow(again, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).getAlpha(), 0);
		firstRow(again, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).performClick();
		Host.waitFor(() -> server.count("journey/giveSupply") == 2);
		assertEquals(6, me.supply);
	}
}
