/*
 * Serializable entity for one row of STEP_NUM_INFO, mapped column by column by StepNumInfoDao. The
 * three-value constructor is for new rows, and the four-value one is for rows read back with their
 * key.
 */
package com.belleno.walkup.dao;

import java.io.Serializable;

/**
 * Steps counted since the previous record: createDate is the day (yyyy-MM-dd), createMillis the
 * moment it was written.
 */
public class StepNumInfo implements Serializable {

    private Long id;
    private int stepNum;
    private String createDate;
    /**
     * Primitive, so a value that was never set is written as 0.
     */
    private long createMillis;

    public StepNumInfo() {
    }

    /**
     * Leaves id null, so StepNumInfoDao skips binding _id and SQLite picks the row id;
     * updateKeyAfterInsert then writes that id back here.
     */
    public StepNumInfo(int stepNum, String createDate, long createMillis) {
        this.stepNum = stepNum;
        this.createDate = createDate;
        this.createMillis = createMillis;
    }

    public StepNumInfo(Long id, int stepNum, String createDate, long createMillis) {
        this.id = id;
        this.stepNum = stepNum;
        this.createDate = createDate;
        this.createMillis = createMillis;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getCreateMillis() {
        return createMillis;
    }

    public void setCreateMillis(long createMillis) {
        this.createMillis = createMillis;
    }
}
