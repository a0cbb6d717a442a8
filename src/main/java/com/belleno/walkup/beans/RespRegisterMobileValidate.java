/*
 * Extends BaseResponseEntity with two String values, userId and toke, set through setters declared
 * before the fields and read through getters; no toString is defined.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.base.BaseResponseEntity;

public class RespRegisterMobileValidate extends BaseResponseEntity {

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToke(String toke) {
        this.toke = toke;
    }

    /**
     * Spelled userId here, while RespCheckRegisterCode uses userid.
     */
    private String userId;

    private String toke;

    public String getUserId() {
        return userId;
    }

    public String getToke() {
        return toke;
    }
}
