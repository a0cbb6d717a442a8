/*
 * Check-in result for the passport: whether a reward can be claimed, the next rank as a nested
 * PassportRankInfo, the current container count, the reward type and amount, and the time left to
 * claim it.
 */
package com.belleno.walkup.beans;

public class PassportCheckinInfo {
    private int checkInFlag;              //是否可以领取奖励。0：不可领取，1：可以领取
    /**
     * Null until set; the getter returns the stored reference itself, so changes made through it
     * affect this object.
     */
    private PassportRankInfo nextPassportRank;   //下等级结构
    private int nowContainerNum;         //当前拥有的容器数量
    private String rewardType;           //激励类型。行囊，金币，体力，徽章
    private int rewardNum;               //激励数量。若为徽章表示显示徽章图片
    /**
     * Remaining time as an int; the unit is not fixed by this class.
     */
    private int surplusTime;               //剩余领取时间

    public int getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(int surplusTime) {
        this.surplusTime = surplusTime;
    }

    public int getCheckInFlag() {
        return checkInFlag;
    }

    public void setCheckInFlag(int checkInFlag) {
        this.checkInFlag = checkInFlag;
    }

    public PassportRankInfo getNextPassportRank() {
        return nextPassportRank;
    }

    public void setNextPassportRank(PassportRankInfo nextPassportRank) {
        this.nextPassportRank = nextPassportRank;
    }

    public int getNowContainerNum() {
        return nowContainerNum;
    }

    public void setNowContainerNum(int nowContainerNum) {
        this.nowContainerNum = nowContainerNum;
    }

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
}
