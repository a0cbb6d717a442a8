/*
 * Describes one user who admired me: their ids, nickname, avatar, current location and when it
 * happened, all read-only.
 */
package com.belleno.walkup.beans;

/**
 * A user who admired me; timestamp in milliseconds.
 */
public class ThumbsUpUser {

    private String userId;
    private String nickName;
    private String headImgurl;
    private String nowCityName;
    private String nowCountryName;
    /**
     * This is a long because millisecond times overflow an int; it can go straight into a Date
     * with no scaling.
     */
    private long timestamp;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public String getNowCityName() {
        return nowCityName;
    }

    public String getNowCountryName() {
        return nowCountryName;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
