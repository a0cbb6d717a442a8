/*
 * Minimal user entry of avatar URL, nickname, sex and user id, all strings.
 */
package com.belleno.walkup.base.bean;

public class ApartActiveUserInfo {
    public String f_headimgurl;
    public String f_nickname;
    public String f_sex;
    public String f_userid;
}
