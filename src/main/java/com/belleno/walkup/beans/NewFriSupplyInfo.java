/*
 * Pairs a FriendInfo with an integer isRequest flag, both in public fields.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.dao.FriendInfo;

public class NewFriSupplyInfo {
    public FriendInfo friendInfo;
    public int isRequest;
}
