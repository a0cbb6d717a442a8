/*
 * Pairs a message reward's type with its amount; both are read-only, with no setters.
 */
package com.belleno.walkup.beans;

/**
 * Reward attached to a message.
 */
public class ResMessageReward {

    private String rewardType;
    private int rewardNum;

    public String getRewardType() {
        return rewardType;
    }

    public int getRewardNum() {
        return rewardNum;
    }
}
