/*
 * Null-tolerant string checks: isEmpty treats null and "" alike, and isEqual returns false
 * whenever either argument is null, even when both are.
 */
package com.belleno.walkup.base.utils;

public class StringUtils {

	public static void debug(String msg) {
		LogUtils.d(msg);
	}

	public static boolean isNotEmtity(String value) {
		return !isEmpty(value);
	}
	
	public static boolean isEmpty(String value) {
		return value == null || value.equals("");
	}

	public static boolean isEqual(String s1, String s2) {
		boolean isBoolean = false;
		if(s1!=null&&s2!=null){
		if(s1.equals(s2)||s1==s2){
			
			isBoolean = true;
		}
		}
		return isBoolean;
	}

}
