/*
 * Carries the result of one unlock as four values: a reward count and type, a distance gained and
 * a resource amount consumed. Each value has its own getter and setter, and nothing here validates
 * the values or links them to one another. toString prints all four.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;

public class RespUnlockEventResult implements Serializable {
    /**
     * 资源数量
     */
    private int rewardNum;
    /**
     * 资源类型
     */
    private String rewardType;
    /**
     * 本次当地解锁方式为km解锁所获距离
     */
    private int rewardKm;
    /**
     * 本次城市快速增长所需资源数量
     */
    private int consumeEnergyNum;

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * An int, so any distance is held in whole units with no fraction.
     */
    public int getRewardKm() {
        return rewardKm;
    }

    public void setRewardKm(int rewardKm) {
        this.rewardKm = rewardKm;
    }

    public int getConsumeEnergyNum() {
        return consumeEnergyNum;
    }

    public void setConsumeEnergyNum(int consumeEnergyNum) {
        this.consumeEnergyNum = consumeEnergyNum;
    }

    @Override
    public String toString() {
        return "RespUnlockEventResult{" +
                "rewardNum=" + rewardNum +
                ", rewardType='" + rewardType + '\'' +
                ", rewardKm=" + rewardKm +
                ", consumeEnergyNum=" + consumeEnergyNum +
                '}';
    }
}
