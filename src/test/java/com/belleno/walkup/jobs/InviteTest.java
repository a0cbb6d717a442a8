/*
 * Signs in a user, adds a second account invited by that user, opens the invite screen and claims
 * the first friend slot. It then checks the reward on the screen, in the test server's account, in
 * the stored user info and in the claim request.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Invite friends: the five slots, claim a reward. */
public class InviteTest extends AppTest {

	@Test
	public void anInvitedFriendsSlotIsClaimedForDiamonds() throws Exception {
		World.Account me = SignIn.user(server, "ann@walk.example", "Ann");
		server.addAccount("bob@walk.example", "x", "Bob").invitedBy = me.userId;
		ActivityNavigator.openInviteFriends(Robolectric.setupActivity(Activity.class));
		Activity screen = Host.next();
		// The shown ID is the account's numeric id plus 100000, so id 7 must read "ID：100007".
		assertEquals("ID：" + (100000 + me.id), ((TextView) screen.findViewById(R.id.tv_invite_id)).getText().toString());
		TextView slot = (TextView) screen.findViewById(R.id.iv_invite_one);
		// Waits here rather than asserting, because the slot reads "get" only once the invite data
		// has loaded.
		Host.waitFor(() -> Host.app().getString(R.string.get).equals(slot.getText().toString()));

		slot.performClick();
		// An emptied slot marks the claim as done.
		Host.waitFor(() -> slot.getText().length() == 0);
		assertEquals(Host.app().getString(R.string.getreward_diamond, 5), ShadowToast.getTextOfLatestToast());
		assertEquals(25, me.diamond);
		assertEquals(25, PreferenceStore.getInstance().getUserInfo().getDiamond());
		// The claim must name the friend by a newUserId that starts with "u".
		assertTrue(server.last("code/receiveInviteAward").params.get("newUserId").startsWith("u"));
	}
}
