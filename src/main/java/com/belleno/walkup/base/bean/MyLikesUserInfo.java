/*
 * User id, avatar URL, nickname, sex and a time string, all strings.
 */
package com.belleno.walkup.base.bean;

public class MyLikesUserInfo {

    public String f_userid;
    public String f_headimgurl;
    public String f_nickname;
    public String f_sex;
    public String time;
}
