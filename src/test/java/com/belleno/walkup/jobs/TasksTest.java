/*
 * Drives the task screens through the app's UI under Robolectric. taskScreen launches the app once
 * per test, keeps the home activity and opens the task screen from its task icon, waiting for the
 * check-in request and the first list rows. Tests seed today's steps in the database and in
 * encrypted preferences, act through clicks and broadcasts, then check row texts, toasts, opened
 * web pages, the server's account state and request counts, and objects cached through LocalStore.
 * The detail test starts TaskDetailActivity for a result and hands that result back by hand.
 */
package com.belleno.walkup.jobs;

import static com.belleno.walkup.Host.click;
import static com.belleno.walkup.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.TaskActivity;
import com.belleno.walkup.activities.TaskDetailActivity;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.beans.RespTaskBannerResult;
import com.belleno.walkup.dao.StepNumInfo;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.DesCipher;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The task screen (banners, daily and limited-time tasks), the task detail. */
public class TasksTest extends AppTest {

	/** The program's start for a logged-in user who has seen the guide: the home map, then its task icon. */
	private Activity home;

	/**
	 * The launch happens only on the first call; later calls reuse home, so a test can finish the
	 * task screen and open it again. The check-in count is taken before the click, so the wait
	 * needs a new request rather than one from an earlier opening, plus at least one list row.
	 */
	private Activity taskScreen() throws Exception {
		if (home == null) {
			// Set before the launch so start-up reads it.
			PreferenceStore.getInstance().putBoolean("is_version_for200", true);
			Host.launch();
			// Two seconds pass on the test scheduler before Host.next takes the activity the
			// launch led to.
			Host.pass(2000);
			home = Host.next();
		}
		int before = server.count("passport/getPassportCheckInInfo");
		home.findViewById(R.id.iv_homepage_task).performClick();
		Activity tasks = Host.next();
		assertTrue(tasks instanceof TaskActivity);
		Host.waitFor(() -> server.count("passport/getPassportCheckInInfo") > before
				&& ((RecyclerView) tasks.findViewById(R.id.lv)).getChildCount() > 0);
		return tasks;
	}

	/** Today's steps, as the step service stores them. */
	private static void walked(int steps) {
		// Steps, today's date string and creation time, the fields the step service saves.
		DbManager.getInstance(Host.app()).saveStepNum(new StepNumInfo(steps, DateUtils.getCurrentDate(), System.currentTimeMillis()));
	}

	/** The daily list's city step task row, or null. */
	private static View cityRow(Activity tasks) {
		RecyclerView list = (RecyclerView) tasks.findViewById(R.id.lv);
		// A row counts as the city task when it has a progress text and a hidden day-unit view; a
		// missing list or no match gives null, which the claim test uses to show the task is gone.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.tv_contrast_value) != null && row.findViewById(R.id.tv_day_unit) != null
					&& row.findViewById(R.id.tv_day_unit).getVisibility() == View.GONE) {
				return row;
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void taskScreenShowsBannersAndDailyTasks() throws Exception {
		SignIn.user(server, "ann@walk.example", "Ann");
		Activity tasks = taskScreen();
		// Prints the view tree for diagnosis; nothing is asserted on it.
		System.out.println(Host.describe(tasks));
		ViewPager banner = (ViewPager) tasks.findViewById(R.id.vp_banner);
		assertEquals(2, banner.getAdapter().getCount());
		// The banner result was cached under this key when the screen loaded.
		assertNotNull(LocalStore.loadObject(tasks, RespTaskBannerResult.class, "banner.mBannerResult"));
		// The second banner opens walking.html in a web page whose title bar hides its third
		// child.
		banner.getChildAt(1).performClick();
		Activity page = Host.next();
		assertEquals(server.url("/app/page/walking.html"), shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
		assertEquals(View.GONE, ((ViewGroup) page.findViewById(R.id.tb_web_title)).getChildAt(2).getVisibility());
		View city = cityRow(tasks);
		assertEquals("Walk 3000", text(city, R.id.tv_title));
		// 0/3000 because no steps were saved for today.
		assertEquals("0/3000", text(city, R.id.tv_contrast_value));

		((ViewGroup) tasks.findViewById(R.id.tab)).getChildAt(0).performClick();
		assertEquals(tasks.getString(R.string.task_unsupport), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cityStepTaskCountsTodaysStepsSinceTheLastClaim() throws Exception {
		SignIn.user(server, "ann@walk.example", "Ann");
		walked(3500);
		// Both values are DES-encrypted: today's date marks the stored cumulative count as
		// current, and 1000 steps count as claimed before.
		PreferenceStore.getInstance().putString("dailytask_nowdate", DesCipher.encrypt(DateUtils.getCurrentDate()));
		PreferenceStore.getInstance().putString("cumulative_step", DesCipher.encrypt("1000"));
		Activity tasks = taskScreen();
		// 3500 walked - 1000 claimed = 2500 of the 3000 goal, so the row is still in progress.
		assertEquals("2500/3000", text(cityRow(tasks), R.id.tv_contrast_value));
		assertEquals(tasks.getString(R.string.task_detail_btn_doing_text), text(cityRow(tasks), R.id.tv_status));

		// A step update of 4000 gives 4000 - 1000 = 3000, the goal, and the button turns to the
		// get text.
		Host.app().sendBroadcast(new Intent("ACTION_UPDATE_STEP").putExtra("step", 4000));
		Host.pass(100);
		assertEquals("3000/3000", text(cityRow(tasks), R.id.tv_contrast_value));
		assertEquals(tasks.getString(R.string.get), text(cityRow(tasks), R.id.tv_status));
	}

	@Test
	public void cityStepTaskIsClaimedOnce() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		// 3200 with nothing claimed is past the 3000 goal, so the row can be claimed at once.
		walked(3200);
		Activity tasks = taskScreen();
		cityRow(tasks).findViewById(R.id.tv_status).performClick();
		Host.waitFor(() -> PreferenceStore.getInstance().getUserInfo().getMoney() == 520);
		// The money reaches the stored user first; the extra pass lets the toast appear.
		Host.pass(100);
		assertEquals("You got 20 coins", ShadowToast.getTextOfLatestToast());
		assertEquals(520, me.money);
		// The 20-coin reward gives 520 both locally and on the server, and the saved claimed total
		// is the goal 3000, not the 3200 walked.
		assertEquals("3000", DesCipher.decrypt(PreferenceStore.getInstance().getString("cumulative_step", null)));
		assertEquals(null, cityRow(tasks));

		tasks.finish();
		// Reopening reuses home and reloads the list; the task stays gone and the server saw a
		// single claim.
		Activity again = taskScreen();
		assertEquals(null, cityRow(again));
		assertEquals(1, server.count("task/finishCityTask"));
	}

	/** The operation button of the detail's current sub-task page. */
	private static TextView subTaskButton(Activity detail) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_task_detail);
		// Null until the pager has a page, so waits can poll it; the pager's first child is taken
		// as the current page.
		return pager.getChildCount() == 0 ? null : (TextView) pager.getChildAt(0).findViewById(R.id.btn_operation);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void limitedTimeEventIsJoinedAndItsSubTaskClaimed() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		walked(5200);
		Activity tasks = taskScreen();
		// The limited-time list loads after the screen, so the test waits for the event's title.
		Host.waitFor(() -> find(tasks.getWindow().getDecorView(), "Spring walk") != null);
		click(tasks, "Spring walk");
		// Peeked before the detail is taken, and kept to deliver the detail's result at the end.
		ShadowActivity.IntentForResult request = shadowOf(tasks).peekNextStartedActivityForResult();
		Activity detail = Host.next();
		assertTrue(detail instanceof TaskDetailActivity);
		Host.waitFor(() -> subTaskButton(detail) != null);
		assertEquals(detail.getString(R.string.btn_status_goto_text), subTaskButton(detail).getText().toString());
		detail.findViewById(R.id.tv_task_detail_more).performClick();
		Activity more = Host.next();
		// More opens active1.html, and here the title bar's third child is shown, unlike on the
		// banner page.
		assertEquals(server.url("/app/page/active1.html"), shadowOf((WebView) more.findViewById(R.id.wv_web)).getLastLoadedUrl());
		assertTrue(((ViewGroup) more.findViewById(R.id.tb_web_title)).getChildAt(2).isShown());

		subTaskButton(detail).performClick();
		// Joining triggers a second activeTaskList request, and the button turns to take; the
		// server then lists active 1 for the user.
		Host.waitFor(() -> server.count("active/activeTaskList") == 2 && subTaskButton(detail) != null
				&& detail.getString(R.string.task_detail_btn_take).equals(subTaskButton(detail).getText().toString()));
		assertTrue(me.actives.contains(1));
		subTaskButton(detail).performClick();
		// Taking the sub-task sets the money to 550 in the stored user and on the server, and the
		// button shows finished.
		Host.waitFor(() -> PreferenceStore.getInstance().getUserInfo().getMoney() == 550);
		assertEquals(550, me.money);
		assertEquals(detail.getString(R.string.btn_status_finished), subTaskButton(detail).getText().toString());

		detail.onBackPressed();
		// Robolectric does not deliver the detail's RESULT_OK to the task screen by itself, so the
		// test passes it with receiveResult.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(tasks).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		RespTaskLimitedListResult saved = LocalStore.loadObject(tasks, RespTaskLimitedListResult.class, "task_limited.mData");
		// The cached limited list now marks the first event with partFlag 1.
		assertEquals(1, saved.getActiveList().get(0).partFlag);
	}
}
