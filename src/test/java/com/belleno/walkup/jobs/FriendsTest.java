/*
 * Tests the friend screens against accounts on the recording server (World) and against the local
 * DbManager database. The me field holds the signed-in account, and friend() links each new
 * account to it in both directions. open() starts a plain Activity as the caller, runs an
 * ActivityNavigator route from it and takes the started screen from Host.next(). Tests check list
 * adapters, stored rows, server-side friend sets, and dialog and toast texts. SignIn.user must set
 * me before friend() or requestsFrom() is called, because both dereference it.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.AddFriendsActivity;
import com.belleno.walkup.activities.FriendsDetailActivity;
import com.belleno.walkup.activities.MyThumbsUpActivity;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.api.RankApi;
import com.belleno.walkup.beans.ThumbsUpUser;
import com.belleno.walkup.dao.FriendInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.sortlistview.CharacterParser;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The friend list, friend requests, a user's profile, who admired me. */
public class FriendsTest extends AppTest {
	/**
	 * Set at the start of each test by SignIn.user; friend(), requestsFrom() and the assertions on
	 * the server-side friend set read it.
	 */
	private World.Account me;

	/** A second account on the stand-in, a friend of mine there. */
	private World.Account friend(String nick) {
		// The address is built from the nick's hashCode so each nick gets its own account; two
		// nicks with equal hash codes would produce the same address.
		World.Account f = server.addAccount(nick.hashCode() + "@walk.example", "x", nick);
		// Both sides get the link, so the friendship holds whichever account's list the server
		// reads.
		me.friends.add(f.userId);
		f.friends.add(me.userId);
		return f;
	}

	private interface Route {
		void open(Activity from);
	}

	/** Opens a screen through the program's route table, from a screen of the app's task. */
	private static Activity open(Route route) throws Exception {
		// The route gets a freshly set-up Activity as its context; Host.next() returns the screen
		// that the route started.
		route.open(Robolectric.setupActivity(Activity.class));
		return Host.next();
	}

	private static DbManager db() {
		return DbManager.getInstance(Host.app());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return Host.app().getString(id);
	}

	/** Confirms the delete dialog after checking that it asks the question. */
	private static void confirmDialog(String question) {
		// The title is checked before confirm is clicked; Host.idle() then runs the queued work
		// the confirmation causes, such as the delete call's callback.
		assertEquals(question, ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_delete_title)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		Host.idle();
	}

	private static FriendApi friendApi() {
		return ApiClient.getInstance(Host.app()).createService(FriendApi.class);
	}

	@Test
	public void friendListIsSortedByPinyinAndLongPressDeletesAFriend() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		friend("Zoe");
		World.Account li = friend("李雷");
		friend("7up");
		friend("Bob");
		Activity screen = open(from -> ActivityNavigator.openFriendList(from, 0));
		ListView list = (ListView) screen.findViewById(R.id.lv_friends);
		// Waits until both the adapter and the stored friends hold all four, because the list and
		// the database are filled separately.
		Host.waitFor(() -> list.getAdapter().getCount() == 4 && db().getAllFriends().size() == 4);
		Host.pass(100);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((FriendInfo) list.getAdapter().getItem(i)).getNickName());
		}
		// By CharacterParser's keys (Bob, ll, Zoe) the letter names sort alphabetically regardless
		// of case, and 7up, which starts with a digit, comes after them.
		assertEquals("[Bob, 李雷, Zoe, 7up]", names.toString());
		assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.tv_friend_index)).getText().toString());

		// Position 1 in the sorted list is 李雷; the clicked view is passed as null.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirmDialog("Delete this friend?");
		Host.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(string(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// The delete reached the server: my friend set there no longer holds 李雷, and the local
		// table keeps the other three.
		assertFalse(me.friends.contains(li.userId));
		assertEquals(3, db().getAllFriends().size());

		// Host.find looks up the add action inside the toolbar by its label text.
		View add = Host.find(screen.findViewById(R.id.tb_friends), string(R.string.lb_add));
		assertTrue(add.isShown());
		add.performClick();
		assertEquals(AddFriendsActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	@Test
	public void withTheServerDownTheStoredFriendsAreListedInPinyinOrder() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		// Only the user id and nick are set; these stored rows are all the list has once the
		// server is shut down.
		db().saveFriend(new FriendInfo(null, "u1", "Zoe", null, null, null, null));
		db().saveFriend(new FriendInfo(null, "u2", "Bob", null, null, null, null));
		// The server is shut down before the screen opens, so its friend request fails and the
		// list is built from the two stored rows.
		server.shutdown();
		ListView list = (ListView) open(from -> ActivityNavigator.openFriendList(from, 0)).findViewById(R.id.lv_friends);
		Host.pass(100);
		assertEquals("Bob", ((FriendInfo) list.getAdapter().getItem(0)).getNickName());
	}

	@Test
	public void pinyinInitialsOrderChineseNamesAmongLatinOnes() {
		CharacterParser parser = CharacterParser.getInstance();
		// Each Chinese character maps to its lowercase pinyin initial, so two characters give two
		// letters. Latin text comes back unchanged, and null gives an empty string.
		assertEquals("ll", parser.convert("李雷"));
		assertEquals("a", parser.convert("啊"));
		assertEquals("z", parser.convert("座"));
		assertEquals("wz", parser.convert("王子"));
		assertEquals("Bob", parser.convert("Bob"));
		assertEquals("", parser.convert(null));
	}

	/** The user's request list, opened from the friends screen once the friend's request has come. */
	private Activity requestsFrom(World.Account friend) throws Exception {
		// The friend sends the request with his own id and token, addressed to me.userId; the
		// friend list then waits until that request is stored locally.
		friendApi().friendApply(friend.userId, friend.token, me.userId, "us", "en", "android").execute();
		Activity friends = open(from -> ActivityNavigator.openFriendList(from, 1));
		Host.waitFor(() -> db().getAllFriendRequests().size() == 1);
		friends.findViewById(R.id.rl_friend).performClick();
		return Host.next();
	}

	@Test
	public void friendRequestIsAcceptedThenDeleted() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		Activity requests = requestsFrom(bob);
		ListView list = (ListView) requests.findViewById(R.id.lv_friends_request);
		// The screen's text dump is passed as the failure message, so a missing name shows what
		// the screen held.
		assertTrue(Host.describe(requests), Host.describe(requests).contains("Bob"));

		list.getChildAt(0).findViewById(R.id.tv_frirequst_accept).performClick();
		// Accepting changes two places: the server adds Bob to my friend set, and the local
		// request row gets isAccept 1.
		Host.waitFor(() -> me.friends.contains(bob.userId) && db().getAllFriendRequests().get(0).getIsAccept() == 1);
		Host.idle();
		assertTrue(Host.describe(requests).contains(string(R.string.already_deal)));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirmDialog("Delete this request?");
		assertEquals(0, db().getAllFriendRequests().size());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(string(R.string.delete_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileOfAnotherUserSendsAFriendRequestAndAdmires() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		Activity profile = open(from -> ActivityNavigator.openFriendDetail(from, bob.userId));
		Host.waitFor(() -> "Bob".equals(text(profile, R.id.tv_detail_nickname)));
		assertEquals(string(R.string.add_friend), text(profile, R.id.tv_detail_state));

		profile.findViewById(R.id.tv_detail_state).performClick();
		Host.waitFor(() -> string(R.string.already_send_invite).equals(text(profile, R.id.tv_detail_state)));
		assertEquals(string(R.string.send_invite_success), ShadowToast.getTextOfLatestToast());
		assertEquals(me.userId, server.last("friend/friendApply").params.get("userId"));
		// Sending the invitation stores a positive long in PreferenceStore under Bob's user id;
		// only its being above zero is checked.
		assertTrue(PreferenceStore.getInstance().getLong(bob.userId, 0L) > 0);

		profile.findViewById(R.id.tv_detail_admire).performClick();
		// One admire click raises the shown count to 1 and Bob's admireNum on the server, and
		// stores Bob first among the recent rank likes.
		Host.waitFor(() -> "1".equals(text(profile, R.id.tv_detail_admire)));
		assertEquals(1, bob.admireNum);
		assertEquals(bob.userId, db().getRecentRankLikes().get(0).getUserId());
	}

	@Test
	public void profileFromARequestAcceptsItThenOpensTheChat() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = server.addAccount("bob@walk.example", "x", "Bob");
		ListView list = (ListView) requestsFrom(bob).findViewById(R.id.lv_friends_request);
		// Clicking the stored request's row opens Bob's profile, where the state button offers
		// agree_and_add instead of add_friend.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity profile = Host.next();
		Host.waitFor(() -> string(R.string.agree_and_add).equals(text(profile, R.id.tv_detail_state)));

		profile.findViewById(R.id.tv_detail_state).performClick();
		Host.waitFor(() -> string(R.string.already_add).equals(text(profile, R.id.tv_detail_state)));
		assertTrue(me.friends.contains(bob.userId));

		// Once they are friends, a fresh profile shows send_message, and its click starts a chat
		// intent whose data URI carries targetId and title.
		Activity again = open(from -> ActivityNavigator.openFriendDetail(from, bob.userId));
		Host.waitFor(() -> string(R.string.send_message).equals(text(again, R.id.tv_detail_state)));
		again.findViewById(R.id.tv_detail_state).performClick();
		Intent chat = org.robolectric.Shadows.shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(bob.userId, chat.getData().getQueryParameter("targetId"));
		assertEquals("Bob", chat.getData().getQueryParameter("title"));
	}

	@Test
	public void ownProfileAdmireCountShowsWhoAdmiredMeAndPagingStopsAfterTheLastPage() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		RankApi rank = ApiClient.getInstance(Host.app()).createService(RankApi.class);
		for (String nick : new String[] {"Bob", "Cleo"}) {
			World.Account fan = server.addAccount(nick + "@walk.example", "x", nick);
			// Each fan admires me with its own token, so the server holds exactly two admirers of
			// me.
			rank.admireTargetUser(fan.userId, fan.token, me.userId, "us", "en", "android").execute();
		}
		Activity profile = open(from -> ActivityNavigator.openFriendDetail(from, me.userId));
		assertEquals("Ann", text(profile, R.id.tv_detail_nickname));
		// The own profile is filled from stored data, so the other-user info request is never
		// made.
		assertEquals(0, server.count("user/getOtherUserInfo"));

		profile.findViewById(R.id.tv_detail_admire).performClick();
		MyThumbsUpActivity thumbs = (MyThumbsUpActivity) Host.next();
		ListView list = (ListView) thumbs.findViewById(R.id.xlv_thumbs_up);
		Host.waitFor(() -> list.getAdapter().getCount() == 4);
		// the pull-down header stays folded, so the first row sits at the top
		assertTrue(list.getChildAt(1 - list.getFirstVisiblePosition()).getTop() <= list.getDividerHeight());
		assertTrue(Host.describe(thumbs).contains("Bob"));
		assertTrue(Host.describe(thumbs).contains("Cleo"));

		// onLoadMore is called directly; after 2 s the no_more_data toast and a single recorded
		// admirer request show that no second page was fetched.
		thumbs.onLoadMore();
		Host.pass(2000);
		assertEquals(string(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.count("admire/getAdmireMeUsers"));
	}
}
