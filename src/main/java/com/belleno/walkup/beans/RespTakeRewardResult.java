/*
 * Wraps a list of RewardInfo entries, each describing one reward by type, type id, amount, name
 * and description, and prints the list in toString.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;
import java.util.List;

public class RespTakeRewardResult  {

    private List<RewardInfo> userPrizeInfoList;

    public List<RewardInfo> getUserPrizeInfoList() {
        return userPrizeInfoList;
    }

    public void setUserPrizeInfoList(List<RewardInfo> userPrizeInfoList) {
        this.userPrizeInfoList = userPrizeInfoList;
    }

    @Override
    public String toString() {
        return "RespTakeRewardResult{" +
                "userPrizeInfoList=" + userPrizeInfoList +
                '}';
    }

    /**
     * Non-static inner class; rewardTypeId is a String, unlike the int rewardNum, so ids are kept
     * and compared as text.
     */
    public class RewardInfo implements Serializable {
        public String rewardType;
        public String rewardTypeId;
        /**
         * An int, 0 when unset.
         */
        public int rewardNum;
        public String rewardName;
        public String rewardDescription;

        @Override
        public String toString() {
            return "RewardInfo{" +
                    "rewardType='" + rewardType + '\'' +
                    ", rewardTypeId='" + rewardTypeId + '\'' +
                    ", rewardNum=" + rewardNum +
                    ", rewardName='" + rewardName + '\'' +
                    ", rewardDescription='" + rewardDescription + '\'' +
                    '}';
        }
    }

}
