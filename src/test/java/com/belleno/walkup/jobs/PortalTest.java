/*
 * Drives the door journeys end to end in the zh-rCN configuration: the journey list, a journey's
 * chapters, a chapter's map with trips between cities, city questions and chests, the shop,
 * rewards, and supplies sent between friends. The server account me is the shared state. Tests
 * change its fields directly or through JourneyApi calls, and then call store so PreferenceStore
 * holds what log-in would save. The openers chain: openPortalMain, then openDetail, then openMap.
 * next waits for whatever screen the app asks to start.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The door journeys (CN locale, where the homepage shows the door icon). */
@Config(qualifiers = "zh-rCN")
public class PortalTest extends AppTest {
	/**
	 * Rebuilt before each test; tests add journeys and collections or change supply and money on
	 * it, and the server answers from these.
	 */
	private World.Account me;

	@Before
	public void logIn() {
		// The token and rank are set before store so that the saved user carries them.
		me = server.addAccount("13800000017", SignUtils.signWithSalt("walk17", 6), "Walker");
		me.token = "tok17";
		me.passportRank = 5;
		store(me);
		// music off (the settings switch): Robolectric's looping player never lets the looper idle
		PreferenceStore.getInstance().putBoolean("isPlaying", false);
		// animations off, as a phone's developer option: Robolectric's choreographer would play the
		// map's trip animation (as long as the trip) at once while the looper idles, moving its clock
		// and so ending the trip's countdown early
		ValueAnimator.setDurationScale(0);
	}

	/** The user as LoginActivity stores it. */
	private static void store(World.Account a) {
		// Copies the account's fields into a UserInfo saved by PreferenceStore. Later changes to
		// the account reach preferences only if this runs again, as the question and chest tests
		// do after changing supply.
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

	/**
	 * Built from the app's own ApiClient, so calls made by the tests go through the same client as
	 * the screens.
	 */
	private JourneyApi api() {
		return ApiClient.getInstance(Host.app()).createService(JourneyApi.class);
	}

	/** Opens the journeys as the homepage's door does: the list from the server, then the screen. */
	private PortalMainActivity openPortalMain() throws Exception {
		// The list is fetched synchronously with the same cn, zh and android arguments used
		// throughout, and is handed to the screen as the journeyResult extra.
		JourneyResult list = api().getJourneyList(me.userId, me.token, "cn", "zh", "android").execute().body().getData();
		Intent intent = new Intent(Host.app(), PortalMainActivity.class);
		intent.putExtra("journeyResult", list);
		intent.putExtra("isFromHome", true);
		return Host.start(intent);
	}

	/** Waits for the screen the app asks the host to start next, and starts it. */
	private static Activity next() throws Exception {
		// Waits until a start intent is queued, so Host.next is only called once there is a screen
		// to start.
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		return Host.next();
	}

	/** The journeys screen, then the first book (journey 3, joined): its chapters. */
	private PortalDetailActivity openDetail() throws Exception {
		// Joins journey 3 on the server before the list is fetched, so the list shows it as
		// joined.
		me.journeys.add(3);
		PortalMainActivity main = openPortalMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_portal);
		// Taps go on the pager's last laid-out child view.
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_portal_go).performClick();
		PortalDetailActivity detail = (PortalDetailActivity) next();
		// Waits until the adapter holds three chapters; the extra 100 ms lets the list lay them
		// out.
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
		// findViewById returns the first enter button found in the list's view tree.
		chapters(detail).findViewById(R.id.tv_detail_child_enter).performClick();
		PortalMapActivity map = (PortalMapActivity) next();
		// The map counts as loaded once it has asked for the chapter's spot schedule.
		Host.waitFor(() -> server.count("journey/chapterSpotSchedule") > 0);
		Host.pass(500);
		return map;
	}

	/** Travels the stand-in account from city 1 to the given city of chapter 1, as the map would. */
	private void travelTo(int last) throws Exception {
		JourneyApi api = api();
		// Arrives at city 1 first. Each later city is then started with type 1, sped up with 0,
		// and arrived at. travelTo(2) makes one start, one speed-up and two arrivals; travelTo(16)
		// ends chapter 1.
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
		// The flat position minus the first visible position gives the index of the row's view
		// among the list's children.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
		// A locked chapter ignores the click, so its expanded state stays the same and this
		// returns false.
		return list.isGroupExpanded(group) != open;
	}

	private static View popup(int id) {
		PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
		// Gives null when no popup shows, so callers can poll until one does.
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

	/**
	 * Taps a city of chapter 1's map where it shows (x, y in pixels of the 720 x 1600 map image),
	 * the map dragged to its bottom first.
	 */
	private static void tapCity(PortalMapActivity map, int x, int y) {
		View diagram = map.findViewById(R.id.iv_portal_map);
		// scale maps image pixels to view pixels, and top is where the image's top sits once
		// dragged to its bottom. For a 360 × 640 view, scale is 0.5 and top is 640 - 800 = -160,
		// so city 2 at (547, 1407) is touched at (273.5, 543.5).
		float scale = diagram.getWidth() / 720f, top = diagram.getHeight() - 1600 * scale;
		touch(diagram, MotionEvent.ACTION_DOWN, 10, 10);
		// The drag moves about 10000 px upward, past any scroll range, so the map ends at its
		// bottom wherever it started.
		touch(diagram, MotionEvent.ACTION_MOVE, 10, -10000);
		touch(diagram, MotionEvent.ACTION_UP, 10, -10000);
		touch(diagram, MotionEvent.ACTION_DOWN, x * scale, top + y * scale);
		touch(diagram, MotionEvent.ACTION_UP, x * scale, top + y * scale);
	}

	private static void touch(View view, int action, float x, float y) {
		// Both times are 0 and the meta state is 0; the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static View latestPopup() {
		return shadowOf(Host.app()).getLatestPopupWindow().getContentView();
	}

	/** The journeys screen's reward icon: the rewards of journey 3 (joined), refreshed from the server. */
	private PortalRewardActivity openRewards() throws Exception {
		me.journeys.add(3);
		PortalMainActivity main = openPortalMain();
		main.findViewById(R.id.tv_portal_reward).performClick();
		PortalRewardActivity reward = (PortalRewardActivity) next();
		// The reward screen fetches the list again, which makes this the second journeyList call
		// after openPortalMain's.
		Host.waitFor(() -> server.count("journey/journeyList") == 2);
		Host.awaitCalls();
		Host.pass(100);
		return reward;
	}

	/** The reward row's button that offers a claim, or null; the list scrolled row by row. */
	private static View claimable(PortalRewardActivity reward) {
		ListView list = (ListView) reward.findViewById(R.id.lv_portal_reward);
		for (int row = 0; row < list.getCount(); row++) {
			// setSelection brings the row into view so that it has a child view. Rows still not
			// laid out give null and are skipped.
			list.setSelection(row);
			Host.pass(100);
			View item = list.getChildAt(row - list.getFirstVisiblePosition());
			View state = item == null ? null : item.findViewById(R.id.tv_portal_reward_state);
			if (state != null && reward.getString(R.string.portal_get).equals(text(state))) {
				return state;
			}
		}
		return null;
	}

	// ---- Browse journeys and join one ----

	@Test
	public void browseAndJoinJourney() throws Exception {
		PortalMainActivity main = openPortalMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_portal);
		// The pager holds four journeys.
		assertEquals(4, pager.getAdapter().getCount());
		String shown = Host.describe(main);
		assertTrue(shown, shown.contains("NEW") && shown.contains("丝绸之路·朝圣"));
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_portal_go).performClick();
		Activity detail = next();
		assertTrue(detail instanceof PortalDetailActivity);
		// Tapping go on a journey not yet joined joins it on the server.
		assertTrue(me.journeys.contains(3));
	}

	// ---- Chapters and progress ----

	@Test
	public void chapterProgressAndEnterMap() throws Exception {
		PortalDetailActivity detail = openDetail();
		String shown = Host.describe(detail);
		assertTrue(shown, shown.contains("第一章:长安出发") && shown.contains("0%"));
		assertEquals("5", text(detail, R.id.tv_portal_detail_supply));
		chapters(detail).findViewById(R.id.tv_detail_child_enter).performClick();
		Activity map = next();
		assertTrue(map instanceof PortalMapActivity);
		// Entering the map makes the app arrive at spot 1.
		assertEquals("1", server.last("journey/arriveSpot").params.get("spotId"));
	}

	/** With the app's language set to English the chapters show their English names. */
	@Test
	public void chaptersInEnglish() throws Exception {
		// With the language preference set to en, the chapter names are taken in English.
		PreferenceStore.getInstance().putString("currency_language", "en");
		PortalDetailActivity detail = openDetail();
		String shown = Host.describe(detail);
		assertTrue(shown, shown.contains("Chapter 1:Leaving Chang'an"));
	}

	@Test
	public void chapterLockedUntilPreviousComplete() throws Exception {
		PortalDetailActivity detail = openDetail();
		// Group 1 is chapter 2, which is locked while chapter 1 is unfinished. After travelling to
		// city 16 it opens, but group 2 stays locked.
		assertFalse(tapChapter(chapters(detail), 1));
		// The old screen is finished before a new one is opened on the changed server state.
		detail.finish();
		travelTo(16);
		detail = openDetail();
		assertTrue(tapChapter(chapters(detail), 1));
		assertFalse(tapChapter(chapters(detail), 2));
	}

	// ---- Travel a chapter map ----

	@Test
	public void travelChapterMap() throws Exception {
		PortalMapActivity map = openMap();
		// Steps through the first-trip guide: go, two NPC pages, and the quick button, which
		// leaves 8 supplies both on screen and on the server.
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
		// The guided trip heads for spot 2.
		assertEquals("2", server.last("journey/startSpot").params.get("spotId"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		Intent arrival = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PortalAlarmReveiver.class.getName(), arrival.getComponent().getClassName());
		assertEquals("咸阳", arrival.getStringExtra("cityname"));
		// The arrival alarm is due more than 800 seconds from now, so the trip is over 13 minutes.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 800 * 1000L);
		popup(R.id.tv_quicker_quick).performClick();
		dialog(R.id.tv_quick).performClick();
		Host.waitFor(() -> server.count("journey/quickenedSpot") == 1);
		Host.awaitCalls();
		Host.pass(2500);
		Host.waitFor(() -> popup(R.id.tv_arrived_confirm) != null);
		assertEquals("咸阳", text(popup(R.id.tv_arrive_name)));
		// Arrival saves 1 under F_is_arrive.
		assertEquals("1", PreferenceStore.getInstance().getString(PreferenceStore.F_is_arrive, null));
	}

	@Test
	public void transportNeedsEnergy() throws Exception {
		travelTo(2);
		PortalMapActivity map = openMap();
		int started = server.count("journey/startSpot");
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		ViewGroup rows = (ViewGroup) popup(R.id.ll_trans_view);
		// Tapping the second transport row without enough in the local counter sends no start
		// request.
		rows.getChildAt(1).findViewById(R.id.rl_trans_alpha).performClick();
		Host.pass(500);
		assertEquals(started, server.count("journey/startSpot"));
		// Fills the local counter; the same tap then starts a type-2 trip to spot 3, and the
		// counter is expected to settle at 300.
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
		// Waits until the shop's goods have been added to the popup.
		Host.waitFor(() -> ((ViewGroup) popup(R.id.ll_portal_buy)).getChildCount() > 0);
		((ViewGroup) popup(R.id.ll_portal_buy)).getChildAt(0).findViewById(R.id.rl_shop_goods).performClick();
		Host.waitFor(() -> server.count("store/buyAppGameProps") == 1);
		// The first goods raise supply to 10 and leave 300 gold, and the toast names 5 supplies.
		Host.waitFor(() -> "10".equals(text(map, R.id.tv_portal_map_supply)));
		assertEquals("300", text(map, R.id.tv_portal_map_gold));
		assertEquals(map.getString(R.string.buysuccess_supply, 5), ShadowToast.getTextOfLatestToast());
	}

	/** Travelling: the speed-up costs a supply for every started 5 minutes left; with too few the shop hint. */
	@Test
	public void speedUpCostsSupplies() throws Exception {
		travelTo(2);
		api().startSpot(me.userId, me.token, 3, 1, "cn", "zh", "android").execute();
		me.supply = 2;
		PortalMapActivity map = openMap();
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		// The trip to city 3 has just started and is about 15 minutes long, so it has three
		// started 5-minute blocks left and costs 3 supplies, against 2 held.
		assertEquals("3", text(dialog(R.id.tv_quick_supply)));
		dialog(R.id.tv_quick).performClick();
		Host.waitFor(() -> dialog(R.id.tv_portal_hint_title) != null);
		assertEquals(map.getString(R.string.portal_supply_not_enough), text(dialog(R.id.tv_portal_hint_title)));
		// The hint appears after the speed-up request for 3 supplies has been sent.
		assertEquals("3", server.last("journey/quickenedSpot").params.get("supplyNum"));
		dialog(R.id.tv_portal_hint_cancel).performClick();
		// Supply is raised on the server only; the next speed-up leaves 5 - 3 = 2 on both sides.
		me.supply = 5;
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		dialog(R.id.tv_quick).performClick();
		Host.waitFor(() -> popup(R.id.tv_arrived_confirm) != null);
		assertEquals("天水", text(popup(R.id.tv_arrive_name)));
		assertEquals("2", text(map, R.id.tv_portal_map_supply));
		assertEquals(2, me.supply);
	}

	/** An arrived city's questions cost supplies (too few: the shop hint); five right answers earn coins. */
	@Test
	public void answerCityQuestions() throws Exception {
		travelTo(2);
		me.supply = 0;
		// Saved so that the map starts with 0 supplies.
		store(me);
		PortalMapActivity map = openMap();
		// 547 and 1407 are city 2's position in image pixels.
		tapCity(map, 547, 1407); // city 2
		popup(R.id.tv_introduc_question).performClick();
		Host.waitFor(() -> popup(R.id.tv_ques_start) != null);
		View questions = latestPopup();
		assertEquals("1", text(questions.findViewById(R.id.tv_ques_start_num)));
		questions.findViewById(R.id.tv_ques_start).performClick();
		assertEquals(map.getString(R.string.portal_supply_not_enough), text(dialog(R.id.tv_portal_hint_title)));
		dialog(R.id.tv_portal_hint_go).performClick();
		Host.waitFor(() -> ((ViewGroup) popup(R.id.ll_portal_buy)).getChildCount() > 0);
		((ViewGroup) popup(R.id.ll_portal_buy)).getChildAt(0).findViewById(R.id.rl_shop_goods).performClick();
		Host.waitFor(() -> "5".equals(text(map, R.id.tv_portal_map_supply)));
		// Going to the shop from the hint loads no questions.
		assertEquals(0, server.count("journey/getSingleQuestionList"));
		questions.findViewById(R.id.tv_ques_start).performClick();
		// Each answer is waited for, tapped, and given 600 ms before the next question.
		for (String answer : new String[]{"Seoul", "Pound", "Tokyo", "Seine", "Kimchi"}) {
			Host.waitFor(() -> Host.find(questions, answer) != null);
			Host.find(questions, answer).performClick();
			Host.pass(600);
		}
		// Five right answers bring gold to 330. Supply ends at 4 because the purchase gave 5 and
		// the questions took 1.
		Host.waitFor(() -> "330".equals(text(map, R.id.tv_portal_map_gold)));
		assertEquals("1", server.last("journey/getQuestionnaireReward").params.get("state"));
		assertEquals(330, me.money);
		assertEquals("4", text(map, R.id.tv_portal_map_supply));
	}

	/** Exploring an arrived city: the chest opens for a supply, a draw gives the chapter's next collector. */
	@Test
	public void exploreChest() throws Exception {
		travelTo(2);
		me.supply = 30;
		store(me);
		PortalMapActivity map = openMap();
		tapCity(map, 547, 1407); // city 2
		popup(R.id.tv_introduc_explor).performClick();
		Host.pass(100);
		View chest = latestPopup();
		chest.findViewById(R.id.tv_explor_start).performClick();
		// Opening the chest costs one supply, 30 → 29.
		Host.waitFor(() -> "29".equals(text(map, R.id.tv_portal_map_supply)));
		Host.pass(2000); // the result page, the boxes slid out
		chest.findViewById(R.id.iv_explor_move1).performClick();
		dialog(R.id.tv_quick).performClick();
		View prize = chest.findViewById(R.id.view_explor_reward1).findViewById(R.id.tv_explor_reward_name);
		Host.waitFor(() -> {
			Host.pass(100); // the box rolls a second after the answer
			return text(prize).length() > 0;
		});
		assertEquals("Collection 1", text(prize));
		// Drawing records collector 1 on the server, and the collection screen then counts 1 of
		// the chapter's 6.
		assertTrue(me.collections.contains("1"));
		chest.findViewById(R.id.iv_explor_close).performClick();
		map.findViewById(R.id.iv_portal_map_collect).performClick();
		Activity collection = next();
		Host.pass(100);
		String shown = Host.describe(collection);
		assertTrue(shown, shown.contains("1/6"));
	}

	/** A city answered and explored: its task gives a supply. */
	@Test
	public void claimSpotTask() throws Exception {
		travelTo(2);
		JourneyApi api = api();
		// Answering, opening and drawing for city 2 through the API complete its task before the
		// map loads.
		api.getQuestionnaireReward(me.userId, me.token, 2, 1, 100, "cn", "zh", "android").execute();
		api.openChest(me.userId, me.token, 2, "cn", "zh", "android").execute();
		api.drawChest(me.userId, me.token, 2, 1, "cn", "zh", "android").execute();
		store(me);
		PortalMapActivity map = openMap();
		map.findViewById(R.id.tv_portal_map_task).performClick();
		ListView tasks = (ListView) popup(R.id.lv_portal_task);
		Host.waitFor(() -> tasks.getChildCount() > 1);
		// The task for city 2 is the list's second row.
		View claim = tasks.getChildAt(1).findViewById(R.id.tv_portal_task_state);
		assertEquals(map.getString(R.string.portal_get), text(claim));
		claim.performClick();
		Host.waitFor(() -> server.count("journey/finishSpotTask") == 1);
		assertEquals("2", server.last("journey/finishSpotTask").params.get("spotId"));
		Host.waitFor(() -> "5".equals(text(map, R.id.tv_portal_map_supply)));
		// Claiming the task adds one supply, which leaves 5.
		assertEquals(5, me.supply);
		assertEquals(map.getString(R.string.getreward_supply, 1), ShadowToast.getTextOfLatestToast());
	}

	/** The alarm a trip's start sets (RTC), delivered while the app is in the background, posts the notification. */
	@Test
	public void arrivalNotification() throws Exception {
		travelTo(2);
		PortalMapActivity map = openMap();
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		((ViewGroup) popup(R.id.ll_trans_view)).getChildAt(0).findViewById(R.id.rl_trans_alpha).performClick();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) map.getSystemService(Context.ALARM_SERVICE));
		Host.waitFor(() -> server.count("journey/startSpot") == 2 && alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// RTC fires by wall-clock time.
		assertEquals(AlarmManager.RTC, alarm.getType());
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Pauses and stops every resumed screen, so the app is in the background when the alarm
		// fires.
		for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			host.callActivityOnPause(screen);
			host.callActivityOnStop(screen);
		}
		alarms.fireAlarm(alarm);
		Host.idle();
		// The arrival notification is posted with id 0.
		Notification note = shadowOf((NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(map.getString(R.string.portal_receive), note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** A second trip's alarm names its own city, not the first trip's. */
	@Test
	public void secondTripAlarmNamesItsCity() throws Exception {
		travelTo(2);
		me.supply = 5;
		PortalMapActivity map = openMap();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) map.getSystemService(Context.ALARM_SERVICE));
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		((ViewGroup) popup(R.id.ll_trans_view)).getChildAt(0).findViewById(R.id.rl_trans_alpha).performClick();
		Host.waitFor(() -> popup(R.id.tv_quicker_quick) != null);
		popup(R.id.tv_quicker_quick).performClick();
		dialog(R.id.tv_quick).performClick();
		Host.waitFor(() -> popup(R.id.tv_arrived_confirm) != null);
		popup(R.id.tv_arrived_confirm).performClick();
		Host.pass(500);
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		((ViewGroup) popup(R.id.ll_trans_view)).getChildAt(0).findViewById(R.id.rl_trans_alpha).performClick();
		// The third start: one from travelTo, one for city 3, and this one for city 4.
		Host.waitFor(() -> server.count("journey/startSpot") == 3);
		Host.awaitCalls();
		// The latest alarm's intent must name the second trip's city.
		Intent arrival = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("兰州", arrival.getStringExtra("cityname"));
	}

	/** The speed-up popup, closed with back, shows the next trip's own countdown when it opens again. */
	@Test
	public void nextTripCountdownAfterBack() throws Exception {
		travelTo(2);
		me.supply = 5;
		PortalMapActivity map = openMap();
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		((ViewGroup) popup(R.id.ll_trans_view)).getChildAt(0).findViewById(R.id.rl_trans_alpha).performClick();
		Host.waitFor(() -> popup(R.id.tv_quicker_quick) != null);
		map.onBackPressed();
		// With the popup closed, a minute passes, so the first trip's countdown drops by a minute.
		Host.pass(60000);
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		dialog(R.id.tv_quick).performClick();
		Host.waitFor(() -> popup(R.id.tv_arrived_confirm) != null);
		popup(R.id.tv_arrived_confirm).performClick();
		Host.pass(500);
		map.findViewById(R.id.tv_portal_map_quick).performClick();
		((ViewGroup) popup(R.id.ll_trans_view)).getChildAt(0).findViewById(R.id.rl_trans_alpha).performClick();
		Host.waitFor(() -> popup(R.id.tv_quicker_time) != null);
		String left = text(popup(R.id.tv_quicker_time));
		// The times are fixed-width and zero-padded, so comparing strings compares times; the
		// first trip would be near 00:13:5x here.
		assertTrue(left, left.compareTo("00:14:50") >= 0); // the new 15-minute trip, not the first one's minute less
	}

	// ---- Collected items ----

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

	/** Swiping from a journey with an unclaimed reward to one not joined: the reward icon turns plain. */
	@Test
	public void rewardIconFollowsThePage() throws Exception {
		me.journeys.add(3);
		// All 18 collectors are present, so journey 3 has an unclaimed collection reward.
		for (int id = 1; id <= 18; id++) {
			me.collections.add(id + "");
		}
		PortalMainActivity main = openPortalMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_portal);
		TextView icon = (TextView) main.findViewById(R.id.tv_portal_reward);
		pager.setCurrentItem(1);
		// Moving to page 1 and back fires a page change that sets the icon for page 0.
		pager.setCurrentItem(0);
		// Index 1 of the compound drawables is the top one; the resource it was created from tells
		// the red icon from the plain one.
		assertEquals(R.drawable.portal_reward_red, shadowOf(icon.getCompoundDrawables()[1]).getCreatedFromResId());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.portal_reward, shadowOf(icon.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	// ---- Journey rewards ----

	@Test
	public void claimFinishReward() throws Exception {
		travelTo(16);
		PortalRewardActivity reward = openRewards();
		View claim = claimable(reward);
		assertNotNull(Host.describe(reward), claim);
		claim.performClick();
		Activity achievement = next();
		assertTrue(achievement instanceof AchievementDetailActivity);
		// Finishing chapter 1 and claiming its reward brings money to 600.
		assertEquals(600, me.money);
	}

	/** Every collector drawn: the collection reward is claimed once, the cloth shown. */
	@Test
	public void claimCollectionReward() throws Exception {
		for (int id = 1; id <= 18; id++) {
			me.collections.add(id + "");
		}
		PortalRewardActivity reward = openRewards();
		View claim = claimable(reward);
		assertNotNull(Host.describe(reward), claim);
		claim.performClick();
		Host.waitFor(() -> server.count("journey/collectionReward") == 1);
		Host.awaitCalls();
		// The collection reward brings the diamond count to 25, and the row then reads as already
		// claimed.
		Host.waitFor(() -> me.diamond == 25);
		assertEquals(reward.getString(R.string.portal_already_get), text(claim));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- Supplies with friends ----

	private World.Account friend() {
		World.Account b = server.addAccount("13800000018", SignUtils.signWithSalt("walk18", 6), "Buddy");
		b.token = "tok18";
		// Friendship is added on both accounts so that each side lists the other.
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
		// Both tabs' lists are in the view tree, so the list is found by its adapter's class. It
		// gives null until that list has a child view.
		ListView list = list(screen.getWindow().getDecorView(), adapter);
		return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
	}

	private static ListView list(View view, Class<?> adapter) {
		if (view instanceof ListView && adapter.isInstance(((ListView) view).getAdapter())) {
			return (ListView) view;
		}
		// The instanceof test in the loop condition ends the search at once for views that are not
		// groups.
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
		// The friend sends a supply first so that the accept tab has a row; this makes the first
		// of the two giveSupply requests awaited below.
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
		Host.awaitCalls();
		// Accepting the friend's supply leaves 7.
		assertEquals(7, me.supply);
	}

	@Test
	public void supplyOncePerDayPerFriend() throws Exception {
		World.Account b = friend();
		DbManager db = DbManager.getInstance(Host.app());
		PortalFriendSupplyActivity supplies = openSupplies();
		Host.waitFor(() -> firstRow(supplies, PortalSendSupplyAdapter.class) != null);
		// An alpha of 1 means the button is offered. The send then saves one row in the local
		// database.
		assertEquals(1f, firstRow(supplies, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).getAlpha(), 0);
		firstRow(supplies, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).performClick();
		Host.waitFor(() -> db.getAllRequestSupplies().size() == 1);
		supplies.finish();
		PortalFriendSupplyActivity again = openSupplies();
		Host.waitFor(() -> firstRow(again, PortalSendSupplyAdapter.class) != null);
		// On reopening, the saved row dims the button to 0.5.
		assertEquals(0.5f, firstRow(again, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).getAlpha(), 0);
		firstRow(again, PortalSendSupplyAdapter.class).findViewById(R.id.iv_portal_btn).performClick();
		Host.waitFor(() -> server.count("journey/giveSupply") == 2);
		Host.awaitCalls();
		assertEquals(6, me.supply);
	}
}
