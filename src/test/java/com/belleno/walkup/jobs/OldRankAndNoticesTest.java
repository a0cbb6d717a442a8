/*
 * Runs the older ranking, notice and achievement screens on an 800dp-high screen so that the lists
 * lay out enough rows. The ranking tests give RankingActivity the stored user info and a step
 * string, then wait for the friendslist and paihang replies to fill both lists. They also check
 * that a like on one's own row is saved in the local LikedFriends table. The notice test builds
 * TourMsgActivity's input from a direct sysMsgNotice request and claims it, and the achievement
 * test finds the visible grid with find() and opens a detail.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.AchieveActivity;
import com.belleno.walkup.base.activity.AchieveDetailActivity;
import com.belleno.walkup.base.activity.RankingActivity;
import com.belleno.walkup.base.activity.TourMsgActivity;
import com.belleno.walkup.base.bean.LikedFriends;
import com.belleno.walkup.base.bean.SysMsgNoticeResult;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.standin.World;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/** The older friend and world rankings, journey notices and achievement wall. */
public class OldRankAndNoticesTest extends AppTest {

	@Test
	@Config(qualifiers = "h800dp")
	public void rankingsListFriendsAndWalkers() throws Exception {
		World.Account a = OldUser.user(server, "13800000012", "Ranker");
		World.Account b = server.addAccount("13800000013", "walk1234", "Buddy");
		// Friendship is set on both accounts, so each side's friend list holds the other.
		a.friends.add(b.userId);
		b.friends.add(a.userId);
		// Only Buddy has steps today, so 7777 must appear once the world board is shown.
		b.steps.put(LocalDate.now().toString(), 7777);
		// The local database is created before the screen starts, since the like test later reads
		// the LikedFriends table from it.
		DbHelper.createDb(Host.app(), null);
		Intent intent = new Intent(Host.app(), RankingActivity.class)
				.putExtra("userinfo", SPUtil.getInstance().getUserInfo()).putExtra("step", "1234");
		Activity rank = Host.start(intent);
		View friends = rank.findViewById(R.id.lv_frag_fri), world = rank.findViewById(R.id.listview_rankworld);
		Host.waitFor(() -> Host.find(friends, "Buddy") != null && Host.find(friends, "Ranker") != null);
		assertEquals(a.userId, server.last("friendslist").params.get("userid"));
		OldUser.tap(rank.findViewById(R.id.btn_rank_world));
		Host.waitFor(() -> Host.find(world, "Buddy") != null && Host.describe(rank).contains("7777"));
		assertEquals(a.userId, server.last("paihang").params.get("userid"));
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void likeWithoutFriendsIsKept() throws Exception {
		World.Account a = OldUser.user(server, "13800000015", "Loner");
		DbHelper.createDb(Host.app(), null);
		Intent intent = new Intent(Host.app(), RankingActivity.class)
				.putExtra("userinfo", SPUtil.getInstance().getUserInfo()).putExtra("step", "1234");
		Activity rank = Host.start(intent);
		android.widget.ListView friends = rank.findViewById(R.id.lv_frag_fri);
		Host.waitFor(() -> Host.find(friends, "Loner") != null);
		// The like control is clicked directly on the first row, which is the user's own row when
		// there are no friends.
		friends.getChildAt(0).findViewById(R.id.linear_itemworld_zan1).performClick();
		Host.waitFor(() -> server.count("liked") > 0);
		java.util.List<LikedFriends> liked = DbHelper.selectAllList(LikedFriends.class);
		// selectAllList can return null here, so the check guards against it before streaming the
		// list.
		assertTrue(liked != null && liked.stream().anyMatch(f -> a.userId.equals(f.id) && f.isLiked));
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void journeyNoticeIsClaimed() throws Exception {
		World.Account a = OldUser.user(server, "13800000014", "Tourist");
		// The notices are fetched over HTTP and parsed with ParseJson into the SysMsgNoticeResult
		// bean that the screen receives as an extra.
		String body = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
				.url(Api.commonUrl + Api.sysMsgNotice).build()).execute().body().string();
		Intent intent = new Intent(Host.app(), TourMsgActivity.class)
				.putExtra("sysMsgNoticeResult", ParseJson.getBean(body, SysMsgNoticeResult.class));
		Activity tour = Host.start(intent);
		Host.waitFor(() -> Host.describe(tour).contains("Supplies for travellers"));
		OldUser.tap(tour.findViewById(R.id.btn_type1_get));
		Host.waitFor(() -> server.count("receiveNoticeAward") > 0);
		// The claim must send notice id 30 together with the user's id.
		assertEquals("30", server.last("receiveNoticeAward").params.get("id"));
		assertEquals(a.userId, server.last("receiveNoticeAward").params.get("userid"));
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void achievementWallOpensADetail() throws Exception {
		OldUser.user(server, "13800000008", "Achiever");
		DbHelper.createDb(Host.app(), null);
		Activity wall = Host.start(AchieveActivity.class);
		assertTrue(Host.describe(wall).contains("走出第一步"));
		// The wall's grid is found by walking the view tree and taking the first GridView that is
		// shown.
		android.widget.GridView grid = (android.widget.GridView) find(wall.getWindow().getDecorView());
		// performItemClick on child 0 calls the item-click listener as a tap on the first
		// achievement would.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity detail = Host.next();
		assertEquals(AchieveDetailActivity.class, detail.getClass());
		assertTrue(Host.describe(detail).contains("走出第一步"));
	}

	private static android.view.View find(android.view.View view) {
		// The search is depth-first. It returns the first GridView for which isShown is true,
		// meaning it and all its ancestors are visible, and it returns null when there is none.
		if (view instanceof android.widget.GridView && view.isShown()) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.view.View hit = find(((android.view.ViewGroup) view).getChildAt(i));
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}
}
