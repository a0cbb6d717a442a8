/*
 * Drives the rank screen end to end against the in-process game server set up by AppTest. Each
 * test signs a user in, seeds accounts with today's steps, opens the rank activity through
 * ActivityNavigator, and reads the friend and world fragments' views. friend() links two accounts
 * both ways, and view() finds a view inside a fragment of the given class. Host.waitFor and
 * Host.pass let asynchronous loads land before anything is asserted. The offline test needs its
 * online opening to run first, so that the downloaded ranks are already stored when the network
 * goes away.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.AddFriendsActivity;
import com.belleno.walkup.beans.RankInfo;
import com.belleno.walkup.fragment.RankFriendFragment;
import com.belleno.walkup.fragment.RankWorldFragment;
import com.belleno.walkup.standin.GameServer;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.SignUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Friend and world ranks. */
public class RankTest extends AppTest {
	/**
	 * The current date as yyyy-MM-dd, used as the key for each account's seeded steps.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * The signed-in account; it must be set before friend() is called, because friend() adds to
	 * its friend list.
	 */
	private World.Account me;

	/** A friend of mine on the stand-in who walked steps today. */
	private World.Account friend(String nick, int steps) {
		World.Account f = server.addAccount(nick + "@walk.example", "x", nick);
		f.steps.put(TODAY, steps);
		// Friendship is recorded on both accounts, so each side's friend query sees the other.
		me.friends.add(f.userId);
		f.friends.add(me.userId);
		return f;
	}

	/**
	 * Opens the rank screen from a bare host activity and returns what Host.next() hands back for
	 * the started screen.
	 */
	private static Activity openRank() throws Exception {
		ActivityNavigator.openRank(Robolectric.setupActivity(Activity.class));
		return Host.next();
	}

	/**
	 * Scans the support fragment manager for a fragment of the given class and looks the id up in
	 * its view. When no such fragment is attached it throws an AssertionError naming the class,
	 * instead of returning null.
	 */
	private static View view(Activity rank, Class<? extends Fragment> cls, int id) {
		for (Fragment f : ((FragmentActivity) rank).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView().findViewById(id);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void friendRankListsFriendsByTodaysStepsAndALikeIsStored() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		World.Account bob = friend("Bob", 5000);
		Activity rank = openRank();
		ListView list = (ListView) view(rank, RankFriendFragment.class, R.id.lv);
		// Waits until the adapter holds two rows (the friend and the user), then lets 100 ms pass
		// so the rows are laid out before getChildAt reads them.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		Host.pass(100);
		// Bob, with 5000 steps, sits above Ann, who has none today.
		assertEquals("Bob", text(list.getChildAt(0), R.id.tv_nickname));
		assertEquals("Ann", text(list.getChildAt(1), R.id.tv_nickname));
		assertEquals(View.GONE, view(rank, RankFriendFragment.class, R.id.ll_panel).getVisibility());
		// Both rows are also saved under rank_friend.data, which lets the offline test show them
		// without the server.
		assertEquals(2, LocalStore.loadObject(Host.app(), RankInfo.class, "rank_friend.data").getList().size());

		// One like must raise the row's count to 1, raise Bob's count on the server, and be the
		// latest like in the local database.
		list.getChildAt(0).findViewById(R.id.ll_zan).performClick();
		Host.waitFor(() -> "1".equals(text(list.getChildAt(0), R.id.tv_zan_num)));
		assertEquals(1, bob.admireNum);
		assertEquals(bob.userId, DbManager.getInstance(Host.app()).getRecentRankLikes().get(0).getUserId());

		View add = Host.find(rank.findViewById(R.id.tb_title), rank.getString(R.string.lb_add));
		assertTrue(add.isShown());
		add.performClick();
		assertEquals(AddFriendsActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
	}

	@Test
	public void worldRankRequestIsSignedAndTheStepLabelFollowsTheStepCounter() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		server.addAccount("bob@walk.example", "x", "Bob").steps.put(TODAY, 9000);
		Activity rank = openRank();
		TextView myRank = (TextView) view(rank, RankWorldFragment.class, R.id.tv_rank_num);
		Host.waitFor(() -> "2".equals(myRank.getText().toString()));
		Map<String, String> sent = server.last("step/worldStepNumRank").params;
		// The sign is rebuilt from the user id, timestamp, step count and param the app sent, in
		// that order, with 4 as the second argument. Changing the field order breaks the match.
		assertEquals(SignUtils.signWithSalt(me.userId + sent.get("userTimestamp") + sent.get("stepNum") + sent.get("param"), 4), sent.get("sign"));
		assertEquals("Bob", text(((ListView) view(rank, RankWorldFragment.class, R.id.lv)).getChildAt(0), R.id.tv_nickname));

		// A step broadcast with step=1234 must reach the world fragment's step label once the
		// looper is idle.
		Host.app().sendBroadcast(new Intent("ACTION_UPDATE_STEP").putExtra("step", 1234));
		Host.idle();
		assertEquals("1234", ((TextView) view(rank, RankWorldFragment.class, R.id.tv_step_num)).getText().toString());
	}

	@Test
	public void offlineTheRanksComeFromTheLastDownload() throws Exception {
		me = SignIn.user(server, "ann@walk.example", "Ann");
		friend("Bob", 5000);
		Activity online = openRank();
		// Waits until each rank endpoint has been hit once, so both lists are downloaded and
		// stored.
		Host.waitFor(() -> server.count("friend/friendsListAndStepNum") == 1 && server.count("step/worldStepNumRank") == 1);
		Host.pass(100);
		online.finish();

		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity offline = openRank();
		ListView list = (ListView) view(offline, RankFriendFragment.class, R.id.lv);
		Host.pass(100);
		assertEquals("Bob", text(list.getChildAt(0), R.id.tv_nickname));
		assertEquals("2", ((TextView) view(offline, RankWorldFragment.class, R.id.tv_rank_num)).getText().toString());
		// Both counts still at 1 show the offline opening sent nothing and filled both lists from
		// storage.
		assertEquals(1, server.count("friend/friendsListAndStepNum"));
		assertEquals(1, server.count("step/worldStepNumRank"));
	}
}
