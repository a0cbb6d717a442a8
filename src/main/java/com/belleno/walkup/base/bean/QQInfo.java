/*
 * Token, openid, cost and return-code fields of one login result; only gender is exposed through a
 * getter.
 */
package com.belleno.walkup.base.bean;

public class QQInfo {

    //access_token to token
    public String access_token;

    public int authority_cost;//authority_cost,
    public String expires_in;
    public int login_cost;//login_cost
    public String msg;
    public String openid;
    public String pay_token;
    public String pf;
    public String pfkey;
    /**
     * Package-private, unlike the public fields around it.
     */
    String query_authority_cost;
    public int ret;//表示返回是否请求成功
    public String gender;

    public String getGender() {
        return gender;
    }
}
