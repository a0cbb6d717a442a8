/*
 * Holds one reward as a count and a type string, with getters, setters and a toString for logging.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;

public class RespTaskRewardResult implements Serializable{
    /**
     * Protected, so subclasses and classes in this package can reach both fields without the
     * accessors.
     */
    protected int rewardNum;
    protected String rewardType;

    public int getRewardNum() {
        return rewardNum;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    @Override
    public String toString() {
        return "RespTaskRewardResult{" +
                "rewardNum=" + rewardNum +
                ", rewardType='" + rewardType + '\'' +
                '}';
    }
}
