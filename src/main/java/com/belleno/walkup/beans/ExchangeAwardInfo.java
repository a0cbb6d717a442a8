package com.belleno.walkup.beans;

/**
 * Reward granted for a redeem code.
 */
public class ExchangeAwardInfo {

    private String rewardType;
    private int rewardNum;

    public String getRewardType() {
        return rewardType;
    }

    public int getRewardNum() {
        return rewardNum;
    }
}
