/*
 * Writes messages to the Android log under the tag "msg" with a level prefix, and only while the
 * Api.isLog flag is true.
 */
package com.belleno.walkup.base.utils;

import android.util.Log;

/**
 * 
 * 自定义打印log
 *
 */
public class LogUtils {

	public static void i(Object msg) {
		if (Api.isLog) {
			Log.i("msg", "LogUtils.i = " + msg);
		}
	}

	public static void d(Object msg) {
		if (Api.isLog) {
			Log.d("msg", "LogUtils.d = " + msg);
		}
	}

	public static void e(Object msg) {
		if (Api.isLog) {
			Log.e("msg", "LogUtils.e = " + msg);
		}
	}
}
