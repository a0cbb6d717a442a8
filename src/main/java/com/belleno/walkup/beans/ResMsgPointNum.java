/*
 * Holds three independent int counters with getters and setters and prints all three in toString;
 * being Serializable with only int fields, it can be written whole by Java serialization.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;

public class ResMsgPointNum  implements Serializable {

    /**
     * Each count starts at 0 and is never adjusted here; callers set totals directly, and no sum
     * across the three is kept.
     */
    private int friendApplyNum;
    private int noticeNum;
    private int systemMessageNum;

    public int getFriendApplyNum() {
        return friendApplyNum;
    }

    public void setFriendApplyNum(int friendApplyNum) {
        this.friendApplyNum = friendApplyNum;
    }

    public int getNoticeNum() {
        return noticeNum;
    }

    public void setNoticeNum(int noticeNum) {
        this.noticeNum = noticeNum;
    }

    public int getSystemMessageNum() {
        return systemMessageNum;
    }

    public void setSystemMessageNum(int systemMessageNum) {
        this.systemMessageNum = systemMessageNum;
    }

    @Override
    public String toString() {
        return "ResMsgPointNum{" +
                "friendApplyNum=" + friendApplyNum +
                ", noticeNum=" + noticeNum +
                ", systemMessageNum=" + systemMessageNum +
                '}';
    }


}
