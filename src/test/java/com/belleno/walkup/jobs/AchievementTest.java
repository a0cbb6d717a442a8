package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.AchievementDetailActivity;
import com.belleno.walkup.activities.PassportActivity;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** An achievement's detail, opened from the passport's achievement grid. */
public class AchievementTest extends AppTest {
	private World.Account me;
	private PreferenceStore prefs;
	private DbManager db;

	@Before
	public void logIn() {
		me = PassportTest.logIn(server, "walker13@mail.example");
		prefs = PreferenceStore.getInstance();
		db = DbManager.getInstance(Host.app());
		long reached = System.currentTimeMillis();
		// 9 is reached and not claimed (flag 0), 8 reached and claimed (flag 1); the claim test
		// ties 9 to "5000 steps a day".
		me.achievements.put(9, new long[]{0, reached});
		me.achievements.put(8, new long[]{1, reached});
		db.saveAchievement(new AchievementInfo(9L, 0, reached, 0));
		db.saveAchievement(new AchievementInfo(8L, 1, reached, 0));
	}

	/** The passport's achievement tab, then a tap on the named achievement's icon. */
	private AchievementDetailActivity open(String name) throws Exception {
		PassportActivity passport = Host.start(new Intent(Host.app(), PassportActivity.class));
		passport.findViewById(R.id.rb_achievement).performClick();
		// Lets the tab switch and the grid's layout run; only rows already laid out are searched.
		Host.pass(500);
		RecyclerView grid = (RecyclerView) passport.findViewById(R.id.rcv_achievement);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			TextView label = (TextView) row.findViewById(R.id.tv_achievement_name);
			if (label != null && name.equals(label.getText().toString())) {
				row.findViewById(R.id.iv_achievement_icon).performClick();
				return (AchievementDetailActivity) Host.next();
			}
		}
		// No matching row: the failure message shows what the passport displays.
		throw new AssertionError(Host.describe(passport));
	}

	private static String ok(Activity detail) {
		View ok = detail.findViewById(R.id.tv_achieve_ok);
		// null means the status label is hidden, as it is for a claimable achievement.
		return ok.getVisibility() == View.VISIBLE ? ((TextView) ok).getText().toString() : null;
	}

	@Test
	public void claimAchievementOnce() throws Exception {
		prefs.putInt("money", 100);
		AchievementDetailActivity detail = open("5000 steps a day");
		View reward = detail.findViewById(R.id.ll_achievement_reward);
		assertEquals("+10 coins", ((TextView) detail.findViewById(R.id.tv_reward_num)).getText().toString());
		reward.performClick();
		Host.waitFor(detail::isFinishing);
		assertEquals("Reward received", ShadowToast.getTextOfLatestToast());
		assertEquals(130, prefs.getInt("money", 0));
		assertEquals(1, me.achievements.get(9)[0]);
		assertEquals("Received", ok(open("5000 steps a day")));
	}

	@Test
	public void achievementStates() throws Exception {
		AchievementDetailActivity notReached = open("10000 steps a day");
		assertEquals("Not achieved yet", ok(notReached));
		assertEquals(View.GONE, notReached.findViewById(R.id.ll_achievement_reward).getVisibility());
		assertEquals(View.GONE, notReached.findViewById(R.id.iv_share_achievement).getVisibility());
		AchievementDetailActivity claimed = open("Take a break");
		assertEquals("Received", ok(claimed));
		assertEquals(View.GONE, claimed.findViewById(R.id.ll_achievement_reward).getVisibility());
		AchievementDetailActivity unclaimed = open("5000 steps a day");
		assertEquals(null, ok(unclaimed));
		assertEquals(View.VISIBLE, unclaimed.findViewById(R.id.ll_achievement_reward).getVisibility());
	}

	@Test
	public void shareAchievement() throws Exception {
		AchievementDetailActivity detail = open("5000 steps a day");
		detail.findViewById(R.id.iv_share_achievement).performClick();
		// Sharing renders the achievement to a PNG named by its id in the external cache and shows
		// a popup, while the detail stays open.
		assertTrue(new File(detail.getExternalCacheDir(), "achievement/9.png").length() > 0);
		assertTrue(shadowOf(Host.app()).getLatestPopupWindow().isShowing());
		assertFalse(detail.isFinishing());
	}
}
