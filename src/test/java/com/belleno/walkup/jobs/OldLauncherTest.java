/*
 * Checks the older SplishActivity launcher. It asks the server for the version and, with a session
 * still in date, refreshes the user and opens HomepageActivity, while a session past 14 days sends
 * it to IndexActivity with the token cleared. nextScreen() advances time in 500 ms steps until an
 * activity start appears, and daysAgo() writes f_login_time as yyyy-MM-dd.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.base.activity.SplishActivity;
import com.belleno.walkup.base.service.JPushService;
import com.belleno.walkup.base.utils.SPUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The older launcher checks the version and the session, starts step counting and the push service. */
public class OldLauncherTest extends AppTest {

	private static String daysAgo(int days) {
		// The long multiplier keeps days * 86400000 from overflowing int. The date uses the
		// default time zone, so 13 days ago still opens the homepage and 14 does not.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** The screen the launcher opens after its 3 s, once the stand-in has answered. */
	private static Intent nextScreen() throws Exception {
		Intent[] next = new Intent[1];
		Host.waitFor(() -> {
			Host.pass(500);
			// The assignment inside the condition keeps the started intent so it can be returned
			// once the loop ends.
			return (next[0] = shadowOf(Host.app()).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	@Test
	public void validSessionRefreshesUserAndOpensHomepage() throws Exception {
		OldUser.user(server, "13800000001", "Walker");
		SplishActivity splash = Host.start(SplishActivity.class);
		assertEquals(HomepageActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(1, server.count("version"));
		assertEquals(1, server.count("refreshUserinfo"));
		List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
		assertTrue(sent.stream().anyMatch(i -> "com.belleno.walkup.action.startStep".equals(i.getAction())));
		assertTrue(shadowOf(Host.app()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getIntentFilter().hasAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")));
	}

	/** The session lasts 14 days from the login day (that day counting as the first). */
	@Test
	public void sessionOlderThanFourteenDaysIsCleared() throws Exception {
		OldUser.user(server, "13800000001", "Walker");
		SPUtil.getInstance().putString("f_login_time", daysAgo(13));
		Host.start(SplishActivity.class);
		assertEquals(HomepageActivity.class.getName(), nextScreen().getComponent().getClassName());

		Host.prepare();
		SPUtil.getInstance().putString("f_login_time", daysAgo(14));
		Host.start(SplishActivity.class);
		assertEquals(IndexActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(1, server.count("refreshUserinfo"));
		// An expired session also removes the stored token under f_toke.
		assertNull(SPUtil.getInstance().getString("f_toke", null));
	}
}
