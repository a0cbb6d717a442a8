/*
 * Bean for an exploration result. It holds what was consumed and how much, a draw flag and time,
 * collection and perfect states, the prizes given, and a draw configuration. Getters and setters
 * only store and return fields, and no value is checked or derived.
 */
package com.belleno.walkup.beans;

import java.util.List;

/**
 * 封装探索结果
 */
public class ExplorRewardResult {

    private String consumeType;
    private int consumeNum;
    private int drawFlag;
    private int drawTime;
    private int collectionState;
    private int perfectState;
    /**
     * Reuses the reward type nested in RespTakeRewardResult rather than a type of its own.
     */
    private List<RespTakeRewardResult.RewardInfo> userPrizeInfoList;
    private DrawConfiguer drawConfiguer;

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public void setConsumeNum(int consumeNum) {
        this.consumeNum = consumeNum;
    }

    public int getDrawFlag() {
        return drawFlag;
    }

    public void setDrawFlag(int drawFlag) {
        this.drawFlag = drawFlag;
    }

    public int getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(int drawTime) {
        this.drawTime = drawTime;
    }

    public int getCollectionState() {
        return collectionState;
    }

    public void setCollectionState(int collectionState) {
        this.collectionState = collectionState;
    }

    public int getPerfectState() {
        return perfectState;
    }

    public void setPerfectState(int perfectState) {
        this.perfectState = perfectState;
    }

    public List<RespTakeRewardResult.RewardInfo> getUserPrizeInfoList() {
        return userPrizeInfoList;
    }

    public void setUserPrizeInfoList(List<RespTakeRewardResult.RewardInfo> userPrizeInfoList) {
        this.userPrizeInfoList = userPrizeInfoList;
    }

    public DrawConfiguer getDrawConfiguer() {
        return drawConfiguer;
    }

    public void setDrawConfiguer(DrawConfiguer drawConfiguer) {
        this.drawConfiguer = drawConfiguer;
    }

    /**
     * Shows every field. The prize list and draw configuration appear through their own toString,
     * and only consumeType is quoted, so "coin" prints as consumeType='coin' and a null prints as
     * consumeType='null'.
     */
    @Override
    public String toString() {
        return "ExplorRewardResult{" +
                "consumeType='" + consumeType + '\'' +
                ", consumeNum=" + consumeNum +
                ", drawFlag=" + drawFlag +
                ", drawTime=" + drawTime +
                ", collectionState=" + collectionState +
                ", perfectState=" + perfectState +
                ", userPrizeInfoList=" + userPrizeInfoList +
                ", drawConfiguer=" + drawConfiguer +
                '}';
    }
}
