/*
 * Checks the log-in screen end to end against the test server. type fills the account and password
 * fields and presses log in; hint reads the message of the latest dialog, which is where each
 * refusal appears. The tests cover a full e-mail login that returns to the welcome screen, the
 * sign-up shortcut, the local checks for e-mail and for phone numbers under the Chinese locale,
 * the server's wrong-password reply and a banned account's unlock time.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.activities.LoginActivity;
import com.belleno.walkup.activities.RegisterActivity;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.SignUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Log in by e-mail (other locales) or phone (Chinese locale) with a password. */
public class LoginTest extends AppTest {

	static String hint() {
		// Reads the newest dialog, so it must be called after the dialog for the current attempt
		// has been shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvHintMsg)).getText().toString();
	}

	private static void type(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.et_login_phone_num)).setText(account);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		// One press per call; each test's later assertions read what this press produced.
		login.findViewById(R.id.tv_login).performClick();
	}

	/** Welcome → log in: the signed password reaches the server, the user is stored, the welcome screen goes home. */
	@Test
	public void logInByEmailStoresTheUserAndGoesHome() throws Exception {
		World.Account amy = server.addAccount("amy@walk.com", SignUtils.signWithSalt("walk1234", 6), "Amy");
		IndexActivity index = Host.start(IndexActivity.class);
		index.findViewById(R.id.tv_login).performClick();
		// The welcome screen opens login for a result. The request is kept so its intent can start
		// the login screen and later receive the result.
		ShadowActivity.IntentForResult asked = shadowOf(index).getNextStartedActivityForResult();
		LoginActivity login = Host.start(asked.intent);

		type(login, "amy@walk.com", "walk1234");
		// Login finishes itself only after the server answers, so the test waits.
		Host.waitFor(login::isFinishing);

		// The server must get the salted signature rather than the typed text.
		assertEquals(SignUtils.signWithSalt("walk1234", 6), server.last("user/loginByEmail").params.get("password"));
		// Both the id and the token land in the "step_info" preferences.
		assertEquals(amy.userId, Host.app().getSharedPreferences("step_info", Context.MODE_PRIVATE).getString("userId", null));
		assertEquals(amy.token, Host.app().getSharedPreferences("step_info", Context.MODE_PRIVATE).getString("token", null));
		ShadowActivity shadowLogin = shadowOf(login);
		// Login returns result code 2 on success, and the welcome screen then acts on it.
		assertEquals(2, shadowLogin.getResultCode());
		// Feeds login's result back into the welcome screen by hand, as the system would.
		shadowOf(index).receiveResult(asked.intent, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
		assertEquals("com.belleno.walkup.activities.HomepageActivity", shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(index.isFinishing());
	}

	/** The title bar's "Sign up" replaces the log-in screen with registration. */
	@Test
	public void signUpAtTheTopOpensRegistration() throws Exception {
		LoginActivity login = Host.start(LoginActivity.class);
		// Finds the view with the sign-up label inside the title bar.
		View signUp = Host.find(login.findViewById(R.id.tb_login), login.getString(R.string.lb_register));
		assertTrue(signUp.isShown());
		signUp.performClick();
		// Registration replaces login: it is started and login finishes.
		assertEquals(RegisterActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	/** Empty account, empty password, bad e-mail: each refused with its message, nothing sent; a wrong password shows the server's message. */
	@Test
	public void emailChecksAndWrongPassword() throws Exception {
		server.addAccount("amy@walk.com", SignUtils.signWithSalt("walk1234", 6), "Amy");
		LoginActivity login = Host.start(LoginActivity.class);
		type(login, "", "walk1234");
		assertEquals(login.getString(R.string.email_not_null), hint());
		type(login, "amy@walk.com", "");
		assertEquals(login.getString(R.string.password_not_null), hint());
		type(login, "amy@walk", "walk1234");
		assertEquals(login.getString(R.string.email_error), hint());
		// None of the three refused attempts reached the server.
		assertEquals(0, server.count("user/loginByEmail"));

		// This dialog is kept from the last refusal. The wait below reads this same dialog, so the
		// server's message must be shown in it.
		Dialog hint = ShadowDialog.getLatestDialog();
		type(login, "amy@walk.com", "walk4321");
		// The expected text comes from the server's reply, not from app resources.
		Host.waitFor(() -> server.count("user/loginByEmail") == 1
				&& "Wrong account or password".equals(((TextView) hint.findViewById(R.id.tvHintMsg)).getText().toString()));
		assertTrue(!login.isFinishing());
	}

	/** Chinese locale: the field takes a phone number, checked by its own rule and messages. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void phoneChecksAndLogInByPhone() throws Exception {
		server.addAccount("13800138000", SignUtils.signWithSalt("walk1234", 6), "Li");
		LoginActivity login = Host.start(LoginActivity.class);
		type(login, "", "walk1234");
		assertEquals(login.getString(R.string.phone_not_null), hint());
		// This number differs from the accepted one only in its first digit, so the phone rule
		// rejects a number starting with 2.
		type(login, "23800138000", "walk1234");
		assertEquals(login.getString(R.string.phone_error), hint());
		type(login, "13800138000", "walk1234");
		Host.waitFor(login::isFinishing);
		assertEquals("13800138000", server.last("user/loginByPhone").params.get("phone"));
		// Under this locale, login goes only by phone.
		assertEquals(0, server.count("user/loginByEmail"));
	}

	/** 4110: a locked account is told when it unlocks. */
	@Test
	public void lockedAccountIsToldWhenItUnlocks() throws Exception {
		World.Account amy = server.addAccount("amy@walk.com", SignUtils.signWithSalt("walk1234", 6), "Amy");
		// The account is banned for one more hour.
		amy.bannedUntil = System.currentTimeMillis() + 3600000;
		LoginActivity login = Host.start(LoginActivity.class);
		type(login, "amy@walk.com", "walk1234");
		// The expected unlock time is cut to whole seconds; for example, 12345 ms becomes 12000
		// ms.
		long unlocks = amy.bannedUntil / 1000 * 1000;
		// Waits for the request and for a shown dialog that already has its message view.
		Host.waitFor(() -> server.count("user/loginByEmail") == 1 && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tvHintMsg) != null);
		assertEquals("This account is banned," + login.getString(R.string.deblocking, unlocks), hint());
		assertTrue(!login.isFinishing());
	}
}
