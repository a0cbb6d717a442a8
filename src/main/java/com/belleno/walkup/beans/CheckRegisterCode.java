package com.belleno.walkup.beans;

/**
 * Provisional credentials returned once a register or reset code is verified.
 */
public class CheckRegisterCode {

    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
