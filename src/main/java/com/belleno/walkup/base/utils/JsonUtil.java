/*
 * Turns a json reply into a WeiboUserInfo by passing it to ParseJson.getBean.
 */
package com.belleno.walkup.base.utils;

import com.belleno.walkup.base.bean.WeiboUserInfo;

/**
 * 第三方账号返回的 json 解析
 */
public class JsonUtil {

	public static WeiboUserInfo getUserInfo(String json) {
		return ParseJson.getBean(json, WeiboUserInfo.class);
	}
}
