/*
 * Walks the sign-up flow through its screens: the welcome screen's register link, the code request
 * and code check, the profile form, and picture cropping. Each next screen is started from the
 * intent the previous one emitted, and results such as the gallery pick and the crop are fed back
 * with receiveResult. Server state shows what was sent and stored. Checks that must block a
 * request are proven by counting server hits afterwards. picked() writes a real PNG file so the
 * returned Uri points at decodable data.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.activities.RegisterActivity;
import com.belleno.walkup.activities.RegisterInfoActivity;
import com.belleno.walkup.standin.GameServer;
import com.belleno.walkup.standin.World;
import com.belleno.walkup.utils.SignUtils;
import com.belleno.walkup.utils.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with a code, complete the profile (password branch), crop a picture. */
public class RegisterTest extends AppTest {

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Reads the message of the most recent dialog; the register screen's checks report there,
	 * while the profile checks use toasts.
	 */
	private static String hint() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvHintMsg)).getText().toString();
	}

	/** A picture in the gallery, as the picker hands it back. */
	private static Intent picked() throws Exception {
		File file = new File(Host.app().getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 400x300 bitmap is compressed to PNG at quality 100 and returned as a file Uri in
			// the result data, as a gallery picker would return it.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.fromFile(file));
	}

	/** Welcome → register: the signed code request, the 60 s countdown, the code check, the profile with a cropped gallery picture, then ready to go. */
	@Test
	public void registerByEmailCompleteTheProfileAndGetReady() throws Exception {
		IndexActivity index = Host.start(IndexActivity.class);
		index.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = Host.start(Host.nextIntent());
		type(register, R.id.et_register_phone_num, "bo@walk.com");
		Button getCode = (Button) register.findViewById(R.id.btn_get_code);
		getCode.performClick();
		// The button disabling marks the start of the countdown. The request's sign must equal
		// signWithSalt of the email plus param, with 3 as the second argument.
		Host.waitFor(() -> !getCode.isEnabled());
		GameServer.Hit sent = server.last("user/sendRegisterCodeByEmail");
		assertEquals(SignUtils.signWithSalt("bo@walk.com" + sent.params.get("param"), 3), sent.params.get("sign"));

		// Typing the last code the server issued for this address lets the check pass.
		type(register, R.id.et_register_code, server.lastCode("bo@walk.com"));
		register.findViewById(R.id.tv_register).performClick();
		Host.waitFor(register::isFinishing);
		Intent next = Host.nextIntent();
		// With true as the default, this fails unless the register screen explicitly sent
		// isFromOauth=false, which selects the password branch of the profile form.
		assertFalse(next.getBooleanExtra("isFromOauth", true));

		RegisterInfoActivity info = Host.start(next);
		info.findViewById(R.id.ivRegInfoHeader).performClick();
		// Tapping the avatar opens a popup; its picture button must start an ACTION_PICK for a
		// result.
		PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnPicture).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, picked());
		// The picked file goes on to the crop screen with request code 2. Saving there returns a
		// result to the profile screen, which uploads the picture and toasts Uploaded.
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		CropImageActivity cropper = Host.start(crop.intent);
		cropper.findViewById(R.id.btn_crop_save).performClick();
		shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Host.waitFor(() -> "Uploaded".equals(ShadowToast.getTextOfLatestToast()));

		type(info, R.id.etRegInfoName, "Bo_2");
		type(info, R.id.etRegInfoPwd, "walk_1234");
		info.findViewById(R.id.tv_reginfo_finish).performClick();
		Host.waitFor(info::isFinishing);
		World.Account bo = server.account("bo@walk.com");
		assertTrue(bo.registered);
		assertEquals("Bo_2", bo.nickName);
		// The server stores the password as signWithSalt of the plain text with 6, the same form
		// profileChecks seeds.
		assertEquals(SignUtils.signWithSalt("walk_1234", 6), bo.password);
		// The avatar upload carried the new account's id, so it was tied to this registration.
		assertEquals(server.last("file/uploadHeadImg").params.get("userId"), bo.userId);
		assertEquals("com.belleno.walkup.activities.ReadyToGoActivity", Host.nextIntent().getComponent().getClassName());

		// Once 60000 ms pass, the countdown started by the code request re-enables the button and
		// restores its label.
		Host.pass(60000);
		assertTrue(getCode.isEnabled());
		assertEquals(register.getString(R.string.get_verification_code), getCode.getText().toString());
	}

	/** Code request and register checks with their messages; nothing is sent until they pass; a wrong code is refused by the server. */
	@Test
	public void registerChecksAndWrongCode() throws Exception {
		RegisterActivity register = Host.start(RegisterActivity.class);
		// Before any click, the code field shows the reset_code hint and the button shows the
		// lb_getcode label.
		assertEquals(register.getString(R.string.reset_code), ((EditText) register.findViewById(R.id.et_register_code)).getHint().toString());
		assertEquals(register.getString(R.string.lb_getcode), ((TextView) register.findViewById(R.id.btn_get_code)).getText().toString());
		// Each click stops at its first failing check. Get-code with an empty address gives
		// email_error, and register with an empty address gives email_not_null. An address with no
		// code gives reset_code, and the malformed address with a code gives email_error.
		register.findViewById(R.id.btn_get_code).performClick();
		assertEquals(register.getString(R.string.email_error), hint());
		register.findViewById(R.id.tv_register).performClick();
		assertEquals(register.getString(R.string.email_not_null), hint());
		type(register, R.id.et_register_phone_num, "bo@walk");
		register.findViewById(R.id.tv_register).performClick();
		assertEquals(register.getString(R.string.reset_code), hint());
		type(register, R.id.et_register_code, "123456");
		register.findViewById(R.id.tv_register).performClick();
		assertEquals(register.getString(R.string.email_error), hint());
		// No request at all reaches the server while these checks fail.
		assertEquals(0, server.requests().size());

		// With a valid address, the made-up code goes to the server, which refuses it, and the
		// screen stays open.
		type(register, R.id.et_register_phone_num, "bo@walk.com");
		register.findViewById(R.id.tv_register).performClick();
		Host.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	/** Chinese locale: the code goes by SMS for a valid phone number only. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void registerByPhoneSendsAnSms() throws Exception {
		RegisterActivity register = Host.start(RegisterActivity.class);
		// Ten digits fail the phone check; eleven digits send one SMS code request with type
		// regis.
		type(register, R.id.et_register_phone_num, "1380013800");
		register.findViewById(R.id.btn_get_code).performClick();
		assertEquals(register.getString(R.string.phone_error), hint());
		type(register, R.id.et_register_phone_num, "13800138000");
		register.findViewById(R.id.btn_get_code).performClick();
		Host.waitFor(() -> server.count("user/sendRegisterCode") == 1);
		assertEquals("regis", server.last("user/sendRegisterCode").params.get("type"));
	}

	/** Nickname and password rules with their messages, then the missing avatar; nothing is submitted. */
	@Test
	public void profileChecks() throws Exception {
		World.Account bo = server.addAccount("bo@walk.com", SignUtils.signWithSalt("walk1234", 6), "Bo");
		Intent intent = new Intent(Host.app(), RegisterInfoActivity.class)
				.putExtra("isFromOauth", false).putExtra("userId", bo.userId).putExtra("token", bo.token);
		RegisterInfoActivity info = Host.start(intent);
		type(info, R.id.etRegInfoPwd, "walk1234");
		// Each pair is a nickname and the name of the string resource its toast must show. The
		// name doubles as the assertion message: one letter is too short, a leading underscore is
		// refused, and a space is forbidden.
		String[][] names = {{"B", "nickname_length"}, {"_Bob", "nickname_not_start_with"}, {"Bo b", "nickname_char_forbid"}};
		for (String[] name : names) {
			type(info, R.id.etRegInfoName, name[0]);
			info.findViewById(R.id.tv_reginfo_finish).performClick();
			assertEquals(name[1], info.getString(info.getResources().getIdentifier(name[1], "string", info.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		type(info, R.id.etRegInfoName, "Bob");
		// walk is too short; walk-1234 has a refused hyphen and also clears the password field.
		type(info, R.id.etRegInfoPwd, "walk");
		info.findViewById(R.id.tv_reginfo_finish).performClick();
		assertEquals(info.getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
		type(info, R.id.etRegInfoPwd, "walk-1234");
		info.findViewById(R.id.tv_reginfo_finish).performClick();
		assertEquals(info.getString(R.string.illegal_character), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) info.findViewById(R.id.etRegInfoPwd)).getText().toString());
		type(info, R.id.etRegInfoPwd, "walk1234");
		info.findViewById(R.id.tv_reginfo_finish).performClick();
		// A valid name and password now fail only on the missing avatar. Idling first makes sure a
		// profile request would have been counted if one had been sent.
		assertEquals(info.getString(R.string.modifier_head), ShadowToast.getTextOfLatestToast());
		Host.idle();
		assertEquals(0, server.count("user/addRegisterUserInfo"));
	}

	/** The camera, once its permission is granted, starts once and its picture goes to the crop screen. */
	@Test
	public void profileAvatarFromTheCamera() throws Exception {
		RegisterInfoActivity info = Host.start(RegisterInfoActivity.class);
		info.findViewById(R.id.ivRegInfoHeader).performClick();
		shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCamera).performClick();
		assertEquals(1, Host.grantCameraAndShoot(info));
		CropImageActivity cropper = Host.start(shadowOf(info).getNextStartedActivityForResult().intent);
		// The crop screen staying open shows it accepted the camera picture, unlike the
		// missing-file case.
		assertFalse(cropper.isFinishing());
	}

	/** A missing picture is reported and the crop screen closes without a result. */
	@Test
	public void cropOfAMissingPictureSaysSo() throws Exception {
		// Turns off Robolectric's acceptance of invalid image data, so decoding the nonexistent
		// path yields no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		CropImageActivity cropper = Host.start(new Intent(Host.app(), CropImageActivity.class).putExtra("path", "/nowhere/none.png"));
		assertEquals(cropper.getString(R.string.photo_not_found), ShadowToast.getTextOfLatestToast());
		assertTrue(cropper.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
	}
}
