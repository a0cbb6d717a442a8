package com.belleno.walkup.beans;

/**
 * Steps walked on one day; date is yyyy-MM-dd.
 */
public class DayStepInfo {

    private int stepNum;
    private String date;

    public DayStepInfo(int stepNum, String date) {
        this.stepNum = stepNum;
        this.date = date;
    }

    public int getStepNum() {
        return stepNum;
    }

    public String getDate() {
        return date;
    }
}
