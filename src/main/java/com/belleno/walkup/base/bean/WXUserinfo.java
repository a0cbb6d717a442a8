/*
 * User profile fields in which sex is the only int and every other field is a String.
 */
package com.belleno.walkup.base.bean;

/**
 ** WXUserinfo
 */
public class WXUserinfo{

    public String country;
    public String headimgurl;
    public String city;
    public String province;
    public String openid;
    public int sex;
    public String nickname;
    public String unionid;

}
