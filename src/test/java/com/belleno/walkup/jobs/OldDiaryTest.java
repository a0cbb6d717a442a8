/*
 * Drives the older diary and admirers screens against accounts on the test server. Each test logs
 * a user in through OldUser and writes steps or admirers straight into that user's World.Account
 * maps before starting the screen with Host. It then polls the rendered text until the expected
 * value appears.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.DiaryActivity;
import com.belleno.walkup.base.activity.MyLikesActivity;
import com.belleno.walkup.standin.World;

import org.junit.Test;

import java.time.LocalDate;

/** The older diary (weekly steps) and who liked me. */
public class OldDiaryTest extends AppTest {

	@Test
	public void diaryShowsTheWeeksBestDay() throws Exception {
		World.Account a = OldUser.user(server, "13800000003", "Diarist");
		// Two days ago holds 8421 steps and today holds 1200, so 8421 is the week's best day; the
		// check only looks for that number in the screen text.
		a.steps.put(LocalDate.now().minusDays(2).toString(), 8421);
		a.steps.put(LocalDate.now().toString(), 1200);
		Activity diary = Host.start(DiaryActivity.class);
		Host.waitFor(() -> Host.describe(diary).contains("8421"));
	}

	@Test
	public void whoLikedMeListsAdmirers() throws Exception {
		World.Account a = OldUser.user(server, "13800000003", "Diarist");
		World.Account fan = server.addAccount("13800000004", "walk1234", "Fan");
		// The admirer map is keyed by the fan's user id, and the value is the like time in
		// milliseconds.
		a.admirers.put(fan.userId, System.currentTimeMillis());
		Activity diary = Host.start(DiaryActivity.class);
		OldUser.tap(diary.findViewById(R.id.linear_admire));
		Activity likes = Host.next();
		assertEquals(MyLikesActivity.class, likes.getClass());
		Host.waitFor(() -> Host.describe(likes).contains("Fan"));
		// The likes screen must query myLikes with the diarist's own id, not the fan's.
		assertEquals(a.userId, server.last("myLikes").params.get("userid"));
	}
}
