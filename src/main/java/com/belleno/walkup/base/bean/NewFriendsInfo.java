/*
 * Wraps a FriendsInfo with a step-count string and a liked flag.
 */
package com.belleno.walkup.base.bean;

public class NewFriendsInfo {
    public FriendsInfo friendsInfo;
    public String nowStepNum;
    public boolean isLiked;
}
