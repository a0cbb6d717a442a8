/*
 * Describes the next passport rank: the check-in days and step goal it needs, the reward for each
 * check-in and the reward for ranking up. All values are read-only.
 */
package com.belleno.walkup.beans;

/**
 * Requirements and rewards of the next passport rank.
 */
public class PassportRankInfo {

    private int rank;
    private int needWalkDay;    //升级需要的打卡天数
    private int needWalkNum;    //打卡需要的步数
    /**
     * This is the reward for each check-in, separate from the one-off rank-up reward in rewardNum.
     */
    private int checkInRewardNum;
    private String checkInRewardType;
    private int rewardNum;    //升级奖励
    private String rewardType;

    public int getRank() {
        return rank;
    }

    public int getNeedWalkDay() {
        return needWalkDay;
    }

    public int getNeedWalkNum() {
        return needWalkNum;
    }

    public int getCheckInRewardNum() {
        return checkInRewardNum;
    }

    public String getCheckInRewardType() {
        return checkInRewardType;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public String getRewardType() {
        return rewardType;
    }
}
