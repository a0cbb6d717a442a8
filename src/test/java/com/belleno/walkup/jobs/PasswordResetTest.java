/*
 * Covers the newer forgot-password flow. LoginActivity starts ForgetPwdActivity with request code
 * 7, and that screen asks for an email code. Once the server accepts the code, it starts
 * ResetPasswordActivity with request code 8. That screen sends the new password, and its result,
 * handed back by hand with receiveResult, finishes the forgot screen. The check tests walk each
 * validation branch, reading the message from a toast or from tvHintMsg in the latest dialog. They
 * end with a request count to show that nothing was sent.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.ForgetPwdActivity;
import com.belleno.walkup.activities.LoginActivity;
import com.belleno.walkup.activities.ResetPasswordActivity;
import com.belleno.walkup.standin.GameServer;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.SignUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password. */
public class PasswordResetTest extends AppTest {

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Reads the message of the most recent dialog; it throws if no dialog has shown or that dialog
	 * has no tvHintMsg view.
	 */
	private static String hint() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvHintMsg)).getText().toString();
	}

	/** Log in → forgot: a signed code request, the code checked, the new password signed, back at log-in. */
	@Test
	public void resetByEmailCodeThenBackAtLogIn() throws Exception {
		// The password is stored in the salted form, round 6, that the final comparison expects
		// after the reset.
		World.Account amy = server.addAccount("amy@walk.com", SignUtils.signWithSalt("walk1234", 6), "Amy");
		LoginActivity login = Host.start(LoginActivity.class);
		login.findViewById(R.id.tv_login_forget).performClick();
		ShadowActivity.IntentForResult forgot = shadowOf(login).getNextStartedActivityForResult();
		// The forgot screen is started for a result, and that result later finishes it.
		assertEquals(7, forgot.requestCode);
		ForgetPwdActivity forget = Host.start(forgot.intent);

		type(forget, R.id.et_forgetpwd_phone, "amy@walk.com");
		Button getCode = (Button) forget.findViewById(R.id.tb_getcode);
		getCode.performClick();
		Host.waitFor(() -> forget.getString(R.string.already_send).equals(ShadowToast.getTextOfLatestToast()));
		// The get-code button stays disabled after a send.
		assertFalse(getCode.isEnabled());
		GameServer.Hit sent = server.last("user/sendForgetCodeByEmail");
		// The code request carries a param and a sign. The sign must equal the round-3 salted sign
		// of the email followed by that param, so changing the order of the two or the salt round
		// breaks it.
		assertEquals(SignUtils.signWithSalt("amy@walk.com" + sent.params.get("param"), 3), sent.params.get("sign"));

		type(forget, R.id.et_forgetpwd_code, server.lastCode("amy@walk.com"));
		forget.findViewById(R.id.tv_forget_next).performClick();
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		// Polls until the forgot screen, having had the code accepted, asks for the reset screen
		// with request code 8.
		Host.waitFor(() -> (asked[0] = shadowOf(forget).getNextStartedActivityForResult()) != null);
		assertEquals(8, asked[0].requestCode);
		ResetPasswordActivity reset = Host.start(asked[0].intent);
		type(reset, R.id.et_reset_password, "walk5678");
		type(reset, R.id.et_reset_surepwd, "walk5678");
		reset.findViewById(R.id.tv_reset_finish).performClick();
		Host.waitFor(reset::isFinishing);

		assertEquals(reset.getString(R.string.chang_success), ShadowToast.getTextOfLatestToast());
		// The server keeps the new password in the round-6 salted form.
		assertEquals(SignUtils.signWithSalt("walk5678", 6), amy.password);
		// Passing the reset screen's own result code back makes the forgot screen finish, which
		// returns the user to log-in.
		shadowOf(forget).receiveResult(asked[0].intent, shadowOf(reset).getResultCode(), null);
		assertTrue(forget.isFinishing());
	}

	/** Code request: an empty field is told, a malformed one sends nothing; next: empty, no code, malformed, each with its message. */
	@Test
	public void forgotChecks() throws Exception {
		ForgetPwdActivity forget = Host.start(ForgetPwdActivity.class);
		assertEquals(forget.getString(R.string.reset_code), ((EditText) forget.findViewById(R.id.et_forgetpwd_code)).getHint().toString());
		forget.findViewById(R.id.tb_getcode).performClick();
		// An empty field on get-code gives email_error, not the email_not_null message that next
		// gives.
		assertEquals(forget.getString(R.string.email_error), hint());
		// A malformed address on get-code is not checked for a message here; only the final
		// request count covers it.
		type(forget, R.id.et_forgetpwd_phone, "amy@walk");
		forget.findViewById(R.id.tb_getcode).performClick();
		type(forget, R.id.et_forgetpwd_phone, "");
		forget.findViewById(R.id.tv_forget_next).performClick();
		assertEquals(forget.getString(R.string.email_not_null), hint());
		type(forget, R.id.et_forgetpwd_phone, "amy@walk");
		forget.findViewById(R.id.tv_forget_next).performClick();
		// The address is malformed and the code empty, yet the code hint shows, so next checks the
		// code before the address format.
		assertEquals(forget.getString(R.string.reset_code), hint());
		type(forget, R.id.et_forgetpwd_code, "123456");
		forget.findViewById(R.id.tv_forget_next).performClick();
		assertEquals(forget.getString(R.string.email_error), hint());
		Host.idle();
		assertEquals(0, server.requests().size());
	}

	/** New password: an empty field, a short one, two that differ; nothing is sent. */
	@Test
	public void newPasswordChecks() throws Exception {
		ResetPasswordActivity reset = Host.start(ResetPasswordActivity.class);
		type(reset, R.id.et_reset_password, "walk5678");
		reset.findViewById(R.id.tv_reset_finish).performClick();
		// The confirm field is still empty, which gives the not-null toast.
		assertEquals(reset.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_reset_password, "walk");
		type(reset, R.id.et_reset_surepwd, "walk");
		reset.findViewById(R.id.tv_reset_finish).performClick();
		// Four characters fail the length rule even though both fields match.
		assertEquals(reset.getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_reset_password, "walk5678");
		type(reset, R.id.et_reset_surepwd, "walk5679");
		reset.findViewById(R.id.tv_reset_finish).performClick();
		// A mismatch is reported in a dialog, unlike the two toasts above.
		assertEquals(reset.getString(R.string.pwd_not_same), hint());
		Host.idle();
		assertEquals(0, server.count("user/changeForgetPassword"));
	}
}
