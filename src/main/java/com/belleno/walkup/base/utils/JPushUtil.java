/*
 * A blank-string check that treats null, empty and whitespace-only text alike.
 */
package com.belleno.walkup.base.utils;

/**
 * 推送辅助
 */
public class JPushUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
