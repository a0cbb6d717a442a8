/*
 * One user entry with a friend flag, avatar URL, sex, id, nickname and an extra param string.
 */
package com.belleno.walkup.base.bean;

public class CheckTrueUserInfo {
    public String isfriend;//  ":   "0",
    public String f_headimgurl;
    public String param;
    public String f_sex;//       ":       "M",
    public String f_userid;
    public String f_nickname;
}
