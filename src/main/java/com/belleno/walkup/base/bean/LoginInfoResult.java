/*
 * Login reply with status, errors, a long time, the newuser flag and a UserInfo.
 */
package com.belleno.walkup.base.bean;

public class LoginInfoResult {

    public String status;
    public String errorcode;
    public String errmsg;
    public long time;
    public String newuser;// "0" // 1 = new 0 = old
    public UserInfo userinfo;
}
