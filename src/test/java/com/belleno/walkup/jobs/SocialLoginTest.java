/*
 * Tests social log-in from IndexActivity, with the test signing a user into ShareSDK's Facebook
 * platform before tapping the icon. The server's loginByOauth reply decides the branch. An unknown
 * user goes to RegisterInfoActivity to complete the profile and then to ReadyToGoActivity. A known
 * user is stored in the step_info preferences and sent to HomepageActivity. The @After step resets
 * the platform, so one test's signed-in user never carries into the next.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.activities.RegisterInfoActivity;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.SignUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Social log-in from the welcome screen, and its new-user branch of completing the profile. */
public class SocialLoginTest extends AppTest {

	@After
	public void signOut() {
		// The null check covers a run where the platform lookup returns nothing; passing nulls to
		// signIn resets its user.
		if (ShareSDK.getPlatform(Facebook.NAME) != null) {
			ShareSDK.getPlatform(Facebook.NAME).signIn(null, null, null);
		}
	}

	/** The Chinese locale shows its own social icons; without the platform's app nobody is signed in: the screen says so and asks the server nothing. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void withoutTheClientAppSignInFails() throws Exception {
		IndexActivity index = Host.start(IndexActivity.class);
		assertEquals(View.VISIBLE, index.findViewById(R.id.ll_index_cn).getVisibility());
		assertEquals(View.GONE, index.findViewById(R.id.ll_index_en).getVisibility());
		index.findViewById(R.id.ivWechat).performClick();
		Host.waitFor(() -> index.getString(R.string.auth_error).equals(ShadowToast.getTextOfLatestToast()));
		// Without the platform's app, no oauth request reaches the server.
		assertEquals(0, server.count("user/loginByOauth"));
	}

	/** A new social user completes the profile with the platform's name and picture, then gets ready to go. */
	@Test
	public void newUserCompletesTheProfileWithThePlatformsNameAndPicture() throws Exception {
		IndexActivity index = Host.start(IndexActivity.class);
		// The user is signed in to the platform before the tap, so the app receives this id, name
		// and picture.
		ShareSDK.getPlatform(Facebook.NAME).signIn("fb-42", "Fay", server.url("/app/img/default.png"));
		index.findViewById(R.id.iv_facebook).performClick();
		Intent[] asked = new Intent[1];
		// nextIntent stays null until the server replies; the one-slot array lets the lambda keep
		// the intent it found.
		Host.waitFor(() -> (asked[0] = Host.nextIntent()) != null);
		assertEquals("fb-42", server.last("user/loginByOauth").params.get("oauthId"));
		assertEquals("facebook", server.last("user/loginByOauth").params.get("type"));
		Intent next = asked[0];
		assertEquals(RegisterInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromOauth", false));

		RegisterInfoActivity info = Host.start(next);
		// Profiles from social log-in ask for no password.
		assertEquals(View.GONE, info.findViewById(R.id.etRegInfoPwd).getVisibility());
		assertEquals("Fay", ((EditText) info.findViewById(R.id.etRegInfoName)).getText().toString());
		// The platform picture is uploaded on its own; the upload toast is awaited before
		// finishing so the profile carries it.
		Host.waitFor(() -> "Uploaded".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.tv_reginfo_finish).performClick();
		Host.waitFor(info::isFinishing);

		// The userId extra names the new server account.
		World.Account fay = server.account(next.getStringExtra("userId"));
		assertTrue(fay.registered);
		assertEquals("Fay", fay.nickName);
		assertEquals(fay.userId, Host.app().getSharedPreferences("step_info", Context.MODE_PRIVATE).getString("userId", null));
		assertEquals("com.belleno.walkup.activities.ReadyToGoActivity", Host.nextIntent().getComponent().getClassName());
	}

	/** A known social user is stored and goes home. */
	@Test
	public void knownUserGoesHome() throws Exception {
		World.Account amy = server.addAccount("amy@walk.com", SignUtils.signWithSalt("walk1234", 6), "Amy");
		// Links the account to the platform id in the form type:id; the type matches the
		// "facebook" value the app sends.
		amy.oauth = "facebook:fb-7";
		IndexActivity index = Host.start(IndexActivity.class);
		ShareSDK.getPlatform(Facebook.NAME).signIn("fb-7", "Amy", null);
		index.findViewById(R.id.iv_facebook).performClick();
		Host.waitFor(index::isFinishing);
		// The token handed out by the server must be what the app keeps in step_info.
		assertEquals(amy.token, Host.app().getSharedPreferences("step_info", Context.MODE_PRIVATE).getString("token", null));
		assertEquals("com.belleno.walkup.activities.HomepageActivity", Host.nextIntent().getComponent().getClassName());
	}
}
