/*
 * Records the state of one city: its id, time values, walk type, four String flags and the
 * remaining time. Everything is private behind getters and setters, and no setter checks or
 * derives anything. Related values such as needTime and surplusTime are therefore only consistent
 * if the caller sets them together.
 */
package com.belleno.walkup.beans;

public class SpotCityInfo {
    private int cityId;
    /**
     * 所需时间
     */
    private int needTime;
    /**
     * 行走方式 1km 2milli
     */
    private int walkType;
    /**
     * 到达时间
     */
    private int arriveTime;
    /**
     * 到达标志位 0未到达 1已到达
     */
    private String arriveFlag;
    /**
     * 收集标志位 0无时代物品 1有时代物品
     */
    private String collectionFlag;
    /**
     * answerFlag and taskFlag, like arriveFlag and collectionFlag, are Strings rather than ints,
     * so code testing them must compare text, e.g. "1".equals(getArriveFlag()), because == on
     * strings compares references.
     */
    private String answerFlag;
    private String taskFlag;
    /**
     * 剩余时间
     */
    private int surplusTime;

    @Override
    public String toString() {
        // Prints all nine fields; the four flags appear in single quotes because they are strings,
        // while the ints print bare.
        return "SpotCityInfo{" +
                "cityId=" + cityId +
                ", needTime=" + needTime +
                ", walkType=" + walkType +
                ", arriveTime=" + arriveTime +
                ", arriveFlag='" + arriveFlag + '\'' +
                ", collectionFlag='" + collectionFlag + '\'' +
                ", answerFlag='" + answerFlag + '\'' +
                ", taskFlag='" + taskFlag + '\'' +
                ", surplusTime=" + surplusTime +
                '}';
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getNeedTime() {
        return needTime;
    }

    public void setNeedTime(int needTime) {
        this.needTime = needTime;
    }

    public int getWalkType() {
        return walkType;
    }

    public void setWalkType(int walkType) {
        this.walkType = walkType;
    }

    public int getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(int arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getArriveFlag() {
        return arriveFlag;
    }

    public void setArriveFlag(String arriveFlag) {
        this.arriveFlag = arriveFlag;
    }

    public String getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(String collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public String getAnswerFlag() {
        return answerFlag;
    }

    public void setAnswerFlag(String answerFlag) {
        this.answerFlag = answerFlag;
    }

    public String getTaskFlag() {
        return taskFlag;
    }

    public void setTaskFlag(String taskFlag) {
        this.taskFlag = taskFlag;
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(int surplusTime) {
        this.surplusTime = surplusTime;
    }
}
