/*
 * Pairs a user id with that user's current step count.
 */
package com.belleno.walkup.base.bean;

public class FriendStepNum {
    public String f_userid;
    public int f_nowsetpnum;
}
