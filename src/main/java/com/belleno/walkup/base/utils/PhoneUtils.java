package com.belleno.walkup.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 手机/应用信息
 */
public class PhoneUtils {

	/**
	 * versionCode of the installed app; 0 when it can't be read.
	 */
	public static double getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
