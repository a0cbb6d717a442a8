/*
 * Validates usernames, passwords, phone numbers and emails with whole-string regular expressions.
 * The password and nickname helpers read an EditText, show a toast naming the first rule broken
 * and return false. Length is checked before content, so a wrong-length entry always gets the
 * length message.
 */
package com.belleno.walkup.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.belleno.walkup.R;

import java.util.regex.PatternSyntaxException;

public class InputValidator {
	// 检测用户名，字母数字汉字下划线,字母、数字或者汉字开头
	public static boolean isValidUsername(String str)
			throws PatternSyntaxException {
		// One leading CJK ideograph, letter or digit, then 1–19 of those or underscores: 2–20
		// characters in all.
		String regex = "^[\\u4E00-\\u9FA5A-Za-z0-9][\\u4E00-\\u9FA5A-Za-z0-9_]{1,19}$";
		if (str.matches(regex)) {
			return true;
		}
		return false;
	}

	// 验证密码
	public static boolean isValidPassword(String str) {
		// 6–16 letters, digits or underscores; "abc_123" passes and "abc-123" fails.
		String regex = "^[_a-zA-Z0-9]{6,16}+$";
		if (str.matches(regex)) {
			return true;
		}
		return false;
	}

	/**
	 * 检测密码长度6-16
	 * 
	 * 检测密码只含字母、数字和下划线
	 * 
	 * @param etPassword
	 * @return
	 */
	public static boolean checkPasswordInput(EditText etPassword,
			Activity activity) {
		// Length counts the raw text but the character check trims first, so " abcdef" (length 7)
		// passes as "abcdef".
		if (etPassword.getText().length() < 6
				|| etPassword.getText().length() > 16) {
			Toast.makeText(activity,
					activity.getString(R.string.password_length),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (!isValidPassword(etPassword.getText().toString().trim())) {
				Toast.makeText(activity,
						activity.getString(R.string.illegal_character),
						Toast.LENGTH_SHORT).show();
				// On bad characters the field is cleared; a length failure leaves the text as
				// typed.
				etPassword.setText("");
				return false;
			}

		}
		return true;
	}

	public static boolean checkNicknameInput(EditText nickname, Context context) {
		if (nickname.getText().length() < 2
				|| nickname.getText().length() > 20) {
			ToastUtils.showToast(context, context.getString(R.string.nickname_length));
			return false;
		} else {
			// Checked apart from the regex so a leading underscore gets its own message.
			if (nickname.getText().toString().startsWith("_")) {
				ToastUtils.showToast(context, context.getString(R.string.nickname_not_start_with));
				return false;
			} else if (!isValidUsername(nickname.getText().toString())) {
				ToastUtils.showToast(context, context.getString(R.string.nickname_char_forbid));
				return false;
			}
			return true;
		}
	}

	// 手机号
	public static boolean isValidPhone(String str) {
		// Exactly 11 digits, the first being 1.
		String regex = "[1]\\d{10}";
		if (str.matches(regex)) {
			return true;
		}
		return false;
	}

	// 邮箱
	public static boolean isValidEmail(String str) {
		String regex = "\\w+(\\.\\w+)*@\\w+(\\.\\w+){1,3}";
		if (str.matches(regex)) {
			return true;
		}
		return false;
	}

}
