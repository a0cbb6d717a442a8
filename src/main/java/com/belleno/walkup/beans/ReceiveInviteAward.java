/*
 * Pairs a reward type with its amount; there are no setters, so the values are read-only here.
 */
package com.belleno.walkup.beans;

/**
 * Reward for an invited friend.
 */
public class ReceiveInviteAward {

    private String rewardType;
    private int rewardNum;

    public String getRewardType() {
        return rewardType;
    }

    public int getRewardNum() {
        return rewardNum;
    }
}
