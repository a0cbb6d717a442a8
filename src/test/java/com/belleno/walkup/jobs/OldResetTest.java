/*
 * Drives the older two-screen password reset under Robolectric against the inherited server. The
 * first screen takes a phone number and the code the server sent for it. The second takes the new
 * password twice. Taps go through OldUser.tap so the click throttle never drops one. Each test
 * then checks a toast, the latest dialog's text or the server's request log. Both check tests end
 * by idling the looper and counting requests, so any validation that failed to stop a send would
 * show up as a nonzero count.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.ResetActivity;
import com.belleno.walkup.base.activity.ResetNextActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The older password reset, phone code first, then the new password. */
public class OldResetTest extends AppTest {

	/**
	 * Sets the text directly, with no key events or input method involved; a wrong id gives a
	 * NullPointerException and a view of another type gives a ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void resetInTwoSteps() throws Exception {
		// The account must exist before the code request so that the server can issue and record a
		// code for this phone.
		server.addAccount("13800000005", "old12345", "Forgetful");
		ResetActivity reset = Host.start(ResetActivity.class);
		// The code field must show the reset-code hint from resources before anything is typed.
		assertEquals(reset.getString(R.string.reset_code), ((EditText) reset.findViewById(R.id.et_reset_code)).getHint().toString());
		type(reset, R.id.et_reset_tel, "13800000005");
		OldUser.tap(reset.findViewById(R.id.btn_reset_code));
		// The code is read only after the toast shows, because server.lastCode has nothing until
		// the send request has arrived.
		Host.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.et_reset_code, server.lastCode("13800000005"));
		OldUser.tap(reset.findViewById(R.id.btn_reset));
		// The code check must reach the server exactly once before the second screen is expected.
		Host.waitFor(() -> server.count("checkForgetCode") == 1);
		// A one-element array lets the lambda store the activity it finds, since a plain local
		// would have to be effectively final.
		Activity[] next = new Activity[1];
		// Host.next gives null until the app asks to start a screen, so this polls until the
		// second screen is started.
		Host.waitFor(() -> (next[0] = Host.next()) != null);
		assertEquals(ResetNextActivity.class, next[0].getClass());
		// The & and + are special in a query string, so the final assertion shows the password
		// reaches the server unchanged.
		type(next[0], R.id.et_resetnext_pwd, "new&12+3");
		type(next[0], R.id.et_resetnext_spwd, "new&12+3");
		OldUser.tap(next[0].findViewById(R.id.btn_resetnext));
		Host.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("new&12+3", server.account("13800000005").password);
	}

	/** The phone must be 1 and ten digits, the code not empty; nothing is sent otherwise. */
	@Test
	public void phoneAndCodeChecks() throws Exception {
		ResetActivity reset = Host.start(ResetActivity.class);
		OldUser.tap(reset.findViewById(R.id.btn_reset_code));
		// With the phone field empty, asking for a code must show the phone error.
		assertTrue(OldUser.dialogText().contains("请输入正确的手机号"));
		type(reset, R.id.et_reset_tel, "13800000005");
		OldUser.tap(reset.findViewById(R.id.btn_reset));
		assertTrue(OldUser.dialogText().contains("验证码不可为空，请重新输入"));
		// 2380000000 starts with 2 and has ten digits, so the phone check fails even though a code
		// is filled in.
		type(reset, R.id.et_reset_tel, "2380000000");
		type(reset, R.id.et_reset_code, "1234");
		OldUser.tap(reset.findViewById(R.id.btn_reset));
		assertTrue(OldUser.dialogText().contains("请输入正确的手机号"));
		// Idling lets any request a tap queued run before the count is taken.
		Host.idle();
		assertEquals(0, server.requests().size());
	}

	/** The new password: 6-16 characters, typed twice alike. */
	@Test
	public void passwordChecks() throws Exception {
		// Starts the second screen directly with its two extras set, without going through the
		// code step.
		ResetNextActivity next = Host.start(new Intent(Host.app(), ResetNextActivity.class)
				.putExtra("toke", "t").putExtra("userid", "u"));
		type(next, R.id.et_resetnext_pwd, "new12345");
		type(next, R.id.et_resetnext_spwd, "new12346");
		OldUser.tap(next.findViewById(R.id.btn_resetnext));
		assertTrue(OldUser.dialogText().contains("两次密码输入不一致"));
		// The second field still holds new12346, yet the length toast shows and not the mismatch
		// dialog, so length is checked before the two fields are compared.
		type(next, R.id.et_resetnext_pwd, "abc");
		OldUser.tap(next.findViewById(R.id.btn_resetnext));
		assertEquals("密码长度在6-16之间", ShadowToast.getTextOfLatestToast());
		Host.idle();
		assertEquals(0, server.count("forget_password"));
	}
}
