/*
 * Extends BaseResponseEntity with two String values, userid and toke, exposed through setters
 * declared first and getters after; it defines no toString.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.base.BaseResponseEntity;

public class RespCheckRegisterCode extends BaseResponseEntity {
    public void setToke(String toke) {
        this.toke = toke;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String userid;

    private String toke;

    public String getToke() {
        return toke;
    }

    public String getUserid() {
        return userid;
    }
}
