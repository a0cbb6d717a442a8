/*
 * Holds a reward type, a reward count and a remaining give count from a portal supply result, plus
 * a toString that lists them.
 */
package com.belleno.walkup.beans;

public class PortalSupplyResult {
    private String rewardType;         //奖励类型，现在返回0，表示行囊
    private int rewardNum;            //奖励数量，现在返回1，表示一个
    private int surplusGiveNum;       //上限减一的数量


    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public int getSurplusGiveNum() {
        return surplusGiveNum;
    }

    public void setSurplusGiveNum(int surplusGiveNum) {
        this.surplusGiveNum = surplusGiveNum;
    }

    @Override
    public String toString() {
        // rewardType is quoted in the output because it is a String, while the two int fields are
        // printed bare.
        return "PortalSupplyResult{" +
                "rewardType='" + rewardType + '\'' +
                ", rewardNum=" + rewardNum +
                ", surplusGiveNum=" + surplusGiveNum +
                '}';
    }
}
