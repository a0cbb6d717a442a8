/*
 * Describes one search hit: the user's ids, nickname, avatar, current city and country, and friend
 * status, all read-only.
 */
package com.belleno.walkup.beans;

/**
 * A user found by search; isFriend 1 means already a friend.
 */
public class SearchInfo {

    private String userId;
    private int id;
    private String nickName;
    private String headImgurl;
    private String nowCityName;
    private String nowCountryName;
    /**
     * This is an int, so test it against 1 rather than treating any non-zero value as true; when
     * unset it is 0.
     */
    private int isFriend;

    public String getUserId() {
        return userId;
    }

    public int getId() {
        return id;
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

    public int getIsFriend() {
        return isFriend;
    }
}
