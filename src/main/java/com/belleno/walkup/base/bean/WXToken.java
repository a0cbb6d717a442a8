/*
 * Token reply fields: access and refresh tokens, openid, scope and unionid as Strings, and
 * expires_in as an int.
 */
package com.belleno.walkup.base.bean;

/**
 ** WXToken
 */
public class WXToken {

    public String access_token;
    public String openid;
    public String scope;
    public String refresh_token;
    public String unionid;
    public int expires_in;
}
