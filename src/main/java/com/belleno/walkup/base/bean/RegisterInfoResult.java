/*
 * Register reply with status, errors, toke, userid and a UserInfo, without BaseResult.
 */
package com.belleno.walkup.base.bean;

public class RegisterInfoResult {

    public String status;
    public String errorcode;
    public String toke;
    public String errmsg;
    public UserInfo userinfo;
    public String userid;
}
