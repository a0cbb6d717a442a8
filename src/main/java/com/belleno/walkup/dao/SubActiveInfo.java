/*
 * Serializable entity for one SUB_ACTIVE_INFO row, written and read column by column by
 * SubActiveInfoDao. It has only the all-fields constructor, so every instance, including those
 * built from a cursor, gets all eight values at once. The setters then change single fields.
 */
package com.belleno.walkup.dao;

import java.io.Serializable;

/**
 * A sub-task of a limited-time activity (the stored form of RespActiveSubListResult.SubInfo):
 * claimNum steps between startTime and endTime (yyyy-MM-dd HH:mm:ss).
 */
public class SubActiveInfo implements Serializable {

    /**
     * Nullable key stored in _id; it is null before the row is inserted.
     */
    private Long id;
    private long activeId;
    private String claim;
    private int claimNum;
    /**
     * The time fields are kept as plain strings, so nothing here checks their format or their
     * order.
     */
    private String startTime;
    private String endTime;
    private String rewardEndTime;
    /**
     * Primitive like activeId and claimNum, matching the NOT NULL columns; a value that was never
     * set is 0.
     */
    private int finishFlag;

    /**
     * Arguments follow the table's column order, which is the order readEntity passes them in.
     */
    public SubActiveInfo(Long id, long activeId, String claim, int claimNum, String startTime, String endTime, String rewardEndTime, int finishFlag) {
        this.id = id;
        this.activeId = activeId;
        this.claim = claim;
        this.claimNum = claimNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.rewardEndTime = rewardEndTime;
        this.finishFlag = finishFlag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getActiveId() {
        return activeId;
    }

    public void setActiveId(long activeId) {
        this.activeId = activeId;
    }

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public int getClaimNum() {
        return claimNum;
    }

    public void setClaimNum(int claimNum) {
        this.claimNum = claimNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRewardEndTime() {
        return rewardEndTime;
    }

    public void setRewardEndTime(String rewardEndTime) {
        this.rewardEndTime = rewardEndTime;
    }

    public int getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(int finishFlag) {
        this.finishFlag = finishFlag;
    }
}
