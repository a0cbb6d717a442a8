package com.belleno.walkup.beans;

/**
 * An invited user; status 0 means the invite reward can still be claimed.
 */
public class InviteUser {

    private String newUserId;
    private int status;

    public String getNewUserId() {
        return newUserId;
    }

    public int getStatus() {
        return status;
    }
}
