/*
 * Holds one city's prize, arrival and display state as plain fields with getters and setters, and
 * contains no logic of its own.
 */
package com.belleno.walkup.beans;

public class OneMyCityInfo {

    private int cityId;
    private int prizeFlag;   // 是否领取奖励。0表示没领取，1表示以领取。（需要itemId为2表示不可拿取）
    private int arriveTop;    //剩余可达到的次数
    private int showTypeId;  //显示类型。0：未达成，1：已达成，2：不可拿取
    private int prizeId;  //奖励领取方式。0：行囊或者行囊碎片，1：金币
    private String countryImgUrl;
    /**
     * Stored as a long, so it can hold epoch-style values beyond int range; this class does not
     * fix the unit.
     */
    private long arriveTimestamp;       //达成时间

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getPrizeFlag() {
        return prizeFlag;
    }

    /**
     * Accepts any int; the 0/1 codes given in the field comment are not checked here.
     */
    public void setPrizeFlag(int prizeFlag) {
        this.prizeFlag = prizeFlag;
    }

    public int getArriveTop() {
        return arriveTop;
    }

    public void setArriveTop(int arriveTop) {
        this.arriveTop = arriveTop;
    }

    public int getShowTypeId() {
        return showTypeId;
    }

    /**
     * Accepts any int; values outside the 0–2 codes in the field comment are stored unchanged.
     */
    public void setShowTypeId(int showTypeId) {
        this.showTypeId = showTypeId;
    }

    public int getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    public String getCountryImgUrl() {
        return countryImgUrl;
    }

    /**
     * The URL is stored as given; no format or null check is made.
     */
    public void setCountryImgUrl(String countryImgUrl) {
        this.countryImgUrl = countryImgUrl;
    }

    public long getArriveTimestamp() {
        return arriveTimestamp;
    }

    public void setArriveTimestamp(long arriveTimestamp) {
        this.arriveTimestamp = arriveTimestamp;
    }
}
