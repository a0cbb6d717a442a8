package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.OtherDiaryActivity;
import com.belleno.walkup.base.activity.QuestionAcitvity;
import com.belleno.walkup.base.activity.SplishActivity;
import com.belleno.walkup.base.service.StepCounterService;
import com.belleno.walkup.standin.World;

import org.junit.Test;

/** Another user's diary by deep link, the FAQ, the step counter's boot receiver. */
public class OldScreensTest extends AppTest {

	private static Intent link(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("walkup://diary" + query)).setPackage(Host.app().getPackageName());
	}

	@Test
	public void deepLinkOpensAnotherUsersDiary() throws Exception {
		World.Account me = OldUser.user(server, "13800000006", "Me");
		World.Account other = server.addAccount("13800000007", "walk1234", "Other");
		Intent intent = link("?userid=" + other.userId);
		// Resolving the intent rather than naming the class exercises the manifest's intent
		// filter.
		intent.setComponent(intent.resolveActivity(Host.app().getPackageManager()));
		assertEquals(OtherDiaryActivity.class.getName(), intent.getComponent().getClassName());
		Activity diary = Host.start(intent);
		Host.waitFor(() -> Host.describe(diary).contains("Other"));
		OldUser.tap(diary.findViewById(R.id.linear_odiary_admire));
		Host.waitFor(() -> server.count("liked") == 1);
		// The like request names the diary's owner as ouserid, while the friend request carries
		// the logged-in user as added.
		assertEquals(other.userId, server.last("liked").params.get("ouserid"));
		OldUser.tap(diary.findViewById(R.id.btn_add_friend_or_send_msg));
		Host.waitFor(() -> server.count("friendapply") == 1);
		assertEquals(me.userId, server.last("friendapply").params.get("added"));
	}

	@Test
	public void deepLinkToOwnDiaryGoesToTheLauncher() throws Exception {
		World.Account me = OldUser.user(server, "13800000006", "Me");
		Intent intent = link("?userid=" + me.userId);
		intent.setComponent(intent.resolveActivity(Host.app().getPackageManager()));
		Host.start(intent);
		// A link carrying the logged-in user's own id leads to the launcher screen instead of the
		// other user's diary.
		assertEquals(SplishActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void faqListsQuestions() throws Exception {
		Activity faq = Host.start(QuestionAcitvity.class);
		// Each poll moves the clock 50 ms, so work the screen posts with a delay can run before
		// the text is checked again.
		Host.waitFor(() -> { Host.pass(50); return Host.describe(faq).contains("How do I get a visa?"); });
	}

	@Test
	public void stepBroadcastStartsTheStepCounter() throws Exception {
		// The custom action alone must start the step counter.
		Host.app().sendBroadcast(new Intent("com.belleno.walkup.action.startStep"));
		Host.idle();
		assertEquals(StepCounterService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle();
		Intent started;
		// Boot may start other services as well, so this drains the queue of started services
		// until the step counter appears. If it never appears, started ends as null and the
		// assertion throws.
		do {
			started = shadowOf(Host.app()).getNextStartedService();
		} while (started != null && !StepCounterService.class.getName().equals(started.getComponent().getClassName()));
		assertEquals(StepCounterService.class.getName(), started.getComponent().getClassName());
	}
}
