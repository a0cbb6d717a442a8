/*
 * Checks text typed into an EditText: a length out of range only shows a toast, while disallowed
 * characters are stripped from a nickname or clear the whole password field.
 */
package com.belleno.walkup.base.utils;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CheckNicknameUtils {

	public static void checkNickname(EditText currentEditText, Activity activity) {
		// The length warning does not return, so the character filter still runs and both toasts
		// can appear.
		if (currentEditText.getText().length() < 2 || currentEditText.getText().length() > 8) {
			Toast.makeText(activity, "昵称长度在2-8之间", Toast.LENGTH_SHORT).show();
		}
		String strCurrentfface = stringFilter(currentEditText.getText().toString());
		if (!strCurrentfface.equals(currentEditText.getText().toString())) {
			Toast.makeText(activity, "昵称不可使用特殊字符", Toast.LENGTH_SHORT).show();
			currentEditText.setText(strCurrentfface);
		}

	}
	public static void checkPwd(EditText edCu, Activity activity) {
		if (edCu.getText().length() < 6 || edCu.getText().length() > 16) {
			Toast.makeText(activity, "密码长度在6-16之间", Toast.LENGTH_SHORT).show();
		}
		String checkPwdFilter = checkPwdFilter(edCu.getText().toString());
		if (!checkPwdFilter.equals(edCu.getText().toString())) {
			Toast.makeText(activity, "非法字符", Toast.LENGTH_SHORT).show();
			// Unlike with nicknames, one bad password character empties the whole field instead of
			// being removed.
			edCu.setText("");
		}
	}
	/**
	 * 用来检测合法的Pwd
	 * @param src
	 * @return
	 */
	public static String checkPwdFilter(String src) {
		// Space is not in the allowed set, so "ab cd" becomes "abcd" and checkPwd clears the
		// field.
		String regEx ="[^a-zA-Z0-9!@#$%^&*.~/{}|()'\"?><,.`+\\-=_\\[\\]:;]+";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(src);
		return  matcher.replaceAll("");
	}

	/**
	 * 只保留字母、数字和汉字
	 * @param src
	 * @return
	 */
	public static String stringFilter(String src) throws PatternSyntaxException {
		// Keeps ASCII letters, digits and the common CJK ideograph range, e.g. "abc 中文!" becomes
		// "abc中文".
		String regEx = "[^a-zA-Z0-9\\u4e00-\\u9fa5]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(src);
		return matcher.replaceAll("");
	}
}
