/*
 * Fixed user-facing texts for a QQ login's success, failure and cancellation.
 */
package com.belleno.walkup.base.utils;

/**
 * 提示文字
 */
public class WalkupConstant {
	public static final String QQLOGIN_SUCCESS_TOAST = "QQ登录成功";
	public static final String QQLOGIN_ERROR_TOAST = "QQ登录失败";
	public static final String QQLOGIN_CANCEL_TOAST = "QQ登录已取消";
}
