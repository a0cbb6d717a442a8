/*
 * Checks the message center, chat and the two kinds of rewarded messages against the test server
 * and the local database. messageCenter launches the app as a signed-in user, waits for home to
 * fetch its message counts and finish its requests, then opens the center; claimFirst presses the
 * claim button of a list's first row. The tests check that fetched messages are stored unread,
 * that opening a list marks them read on the server and locally, that claims add coins or supplies
 * to both the server account and the stored user, and that a repeated or refused claim adds
 * nothing.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.JourneyRaidoActivity;
import com.belleno.walkup.activities.SystemMsgActivity;
import com.belleno.walkup.dao.MessageInfo;
import com.belleno.walkup.dao.SystemMsgInfo;
import com.belleno.walkup.rongyun.ConversationActivity;
import com.belleno.walkup.rongyun.ConversationListActivity;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The message center and chat, system messages, the journey radio. */
public class MessagesTest extends AppTest {

	/** The program's start for a logged-in user who has seen the guide: the home map, then its message icon. */
	private Activity messageCenter() throws Exception {
		// Marks the guide as seen before launch.
		PreferenceStore.getInstance().putBoolean("is_version_for200", true);
		Host.launch();
		Host.pass(2000);
		Activity home = Host.next();
		// Waits for home's first count request, then lets every pending call finish so the center
		// opens on fetched data.
		Host.waitFor(() -> server.count("sysmsg/systemMessageNum") > 0);
		Host.awaitCalls();
		Host.idle();
		home.findViewById(R.id.iv_homepage_message).performClick();
		Activity center = Host.next();
		assertTrue(center instanceof ConversationListActivity);
		return center;
	}

	private static DbManager db() {
		return DbManager.getInstance(Host.app());
	}

	/** Taps the "get" button of the list's first row. */
	private static void claimFirst(Activity screen, int list) {
		ListView listView = (ListView) screen.findViewById(list);
		// getChildAt(0) is the first row on screen, so the list must already be laid out and
		// non-empty.
		View row = listView.getChildAt(0);
		View get = row.findViewById(R.id.tv_type_get);
		get.performClick();
	}

	@Test
	public void messageCenterFetchesCountsAndStoresNewMessages() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity center = messageCenter();
		// The center stores one system message and one journey notice.
		Host.waitFor(() -> db().getAllSystemMsgs().size() == 1 && db().getAllMessages().size() == 1);
		assertEquals(me.userId, db().getAllMessages().get(0).getUserId());
		// Stored system messages start unread (0).
		assertEquals(0, db().getAllSystemMsgs().get(0).getIsRead());
		assertEquals("Radio", ((TextView) center.findViewById(R.id.tv_tour_desc)).getText().toString());
		// The notice badge and the system header count both show the one new message.
		assertEquals("1", ((TextView) center.findViewById(R.id.tv_msg_noticeNum)).getText().toString());
		assertEquals("1", ((TextView) center.findViewById(R.id.tv_header_sysnum)).getText().toString());
	}

	@Test
	public void chatOpensFromAFriendsProfile() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		// The friendship is set on both accounts before the center loads.
		me.friends.add(bob.userId);
		bob.friends.add(me.userId);
		Activity center = messageCenter();
		// Opens the friend's profile straight from the center screen.
		com.belleno.walkup.utils.ActivityNavigator.openFriendDetail(center, bob.userId);
		Activity profile = Host.next();
		Host.waitFor(() -> Host.describe(profile).contains("Bob"));
		profile.findViewById(R.id.tv_detail_state).performClick();
		Activity chat = Host.next();
		assertTrue(chat instanceof ConversationActivity);
		// The screen's description serves as the failure message.
		assertTrue(Host.describe(chat), Host.describe(chat).contains("Bob"));
	}

	@Test
	public void systemMessageIsMarkedReadAndItsRewardClaimed() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity center = messageCenter();
		Host.waitFor(() -> db().getAllSystemMsgs().size() == 1);
		center.findViewById(R.id.rl_msg_system).performClick();
		Activity messages = Host.next();
		assertTrue(messages instanceof SystemMsgActivity);
		// Opening the list sets the stored message to read (1).
		Host.waitFor(() -> db().getAllSystemMsgs().get(0).getIsRead() == 1);
		// Ids are sent as a comma-ended list, so a single message 12 gives "12,".
		assertEquals("12,", server.last("sysmsg/markSystemMessage").params.get("idGroup"));
		assertTrue(Host.describe(messages).contains("Gift"));

		claimFirst(messages, R.id.lv_sysmsg);
		// The reward raises the stored money to 550, and the server account must match.
		Host.waitFor(() -> PreferenceStore.getInstance().getUserInfo().getMoney() == 550);
		assertEquals("You got 50 coins", ShadowToast.getTextOfLatestToast());
		assertEquals(550, me.money);
	}

	@Test
	public void systemRewardClaimedTwiceIsRefusedTheSecondTime() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity center = messageCenter();
		Host.waitFor(() -> db().getAllSystemMsgs().size() == 1);
		center.findViewById(R.id.rl_msg_system).performClick();
		claimFirst(Host.next(), R.id.lv_sysmsg);
		Host.waitFor(() -> PreferenceStore.getInstance().getUserInfo().getMoney() == 550);

		center.findViewById(R.id.rl_msg_system).performClick();
		Activity again = Host.next();
		// Counting toasts first lets the wait below demand a new one, not the toast from the first
		// claim.
		int toasts = ShadowToast.shownToastCount();
		claimFirst(again, R.id.lv_sysmsg);
		// The second claim still reaches the server, and the server refuses it.
		Host.waitFor(() -> server.count("sysmsg/getSystemMessageAward") == 2 && ShadowToast.shownToastCount() > toasts);
		// State 2 marks the message as claimed.
		assertEquals(2, db().getAllSystemMsgs().get(0).getState());
		assertEquals("Already claimed", ShadowToast.getTextOfLatestToast());
		assertEquals(550, PreferenceStore.getInstance().getUserInfo().getMoney());
		assertEquals(550, me.money);
		assertEquals(2, server.count("sysmsg/getSystemMessageAward"));
	}

	@Test
	public void journeyRadioNoticeIsMarkedReadAndItsSupplyClaimed() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity center = messageCenter();
		Host.waitFor(() -> db().getAllMessages().size() == 1);
		center.findViewById(R.id.relative_tour_msg).performClick();
		Activity radio = Host.next();
		assertTrue(radio instanceof JourneyRaidoActivity);
		Host.waitFor(() -> db().getAllMessages().get(0).getIsRead() == 1);
		// Notice ids use the same comma-ended form, so notice 30 gives "30,".
		assertEquals("30,", server.last("sysmsg/markNoticeMessage").params.get("idGroup"));

		claimFirst(radio, R.id.lv_journey);
		// Supplies start at 5 (see the failed claim below), and the 2 supplies received make 7.
		Host.waitFor(() -> PreferenceStore.getInstance().getUserInfo().getSupply() == 7);
		assertEquals(2, db().getAllMessages().get(0).getState());
		assertEquals("You got 2 supplies", ShadowToast.getTextOfLatestToast());
		assertEquals(7, PreferenceStore.getInstance().getUserInfo().getSupply());
		assertEquals(7, me.supply);
	}

	@Test
	public void failedNoticeClaimAddsNothing() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		Activity center = messageCenter();
		Host.waitFor(() -> db().getAllMessages().size() == 1);
		center.findViewById(R.id.relative_tour_msg).performClick();
		Activity radio = Host.next();
		// Removing the token makes the server refuse the claim.
		server.clearToken(me.userId);
		int toasts = ShadowToast.shownToastCount();
		claimFirst(radio, R.id.lv_journey);
		Host.waitFor(() -> server.count("sysmsg/getNoticeAward") == 1 && ShadowToast.shownToastCount() > toasts);
		// The notice is still marked state 2 after the refused claim, while supplies stay at 5 on
		// both sides.
		assertEquals(2, db().getAllMessages().get(0).getState());
		assertEquals(5, PreferenceStore.getInstance().getUserInfo().getSupply());
		assertEquals(5, me.supply);
	}
}
