/*
 * Holds surplusTime and checkInFlag as public ints plus the next PassportInfo rank, printed
 * together by toString; both the outer and inner classes implement Serializable.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;

public class RespPassportGetResult implements Serializable {

    public int surplusTime;
    public int checkInFlag;
    /**
     * Null unless assigned, and toString then prints null.
     */
    public PassportInfo nextPassportRank;

    @Override
    public String toString() {
        return "RespPassportGetResult{" +
                "surplusTime=" + surplusTime +
                ", checkInFlag=" + checkInFlag +
                ", nextPassportRank=" + nextPassportRank +
                '}';
    }


    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing
     * RespPassportGetResult; its fields pair int amounts with String types for check-in and
     * reward.
     */
    public class PassportInfo implements Serializable {
        public int rank;
        public int checkInRewardNum;
        public String checkInRewardType;
        public int needWalkDay;
        public int needWalkNum;
        public int containerNum;
        public int rewardNum;
        public String rewardType;

        @Override
        public String toString() {
            return "PassportInfo{" +
                    "rank=" + rank +
                    ", checkInRewardNum=" + checkInRewardNum +
                    ", checkInRewardType='" + checkInRewardType + '\'' +
                    ", needWalkDay=" + needWalkDay +
                    ", needWalkNum=" + needWalkNum +
                    ", containerNum=" + containerNum +
                    ", rewardNum=" + rewardNum +
                    ", rewardType='" + rewardType + '\'' +
                    '}';
        }
    }
}
