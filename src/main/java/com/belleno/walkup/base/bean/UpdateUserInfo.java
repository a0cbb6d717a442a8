/*
 * Public fields for a status reply carrying error text, a head-image URL and a nested UserInfo.
 */
package com.belleno.walkup.base.bean;

/**
 ** 自动更新用户信息
 */
public class UpdateUserInfo {
	public String errmsg;
	public String errorcode;
	public String status;
	public String f_headimgurl;
	public UserInfo userinfo;
}
