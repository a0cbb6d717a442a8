/*
 * Holds one friend entry, stored by FriendInfoDao in FRIEND_INFO with one column per field.
 */
package com.belleno.walkup.dao;

import java.io.Serializable;

/**
 * A friend. sortLetters (the pinyin initial of the nickname) is set locally for sorting.
 */
public class FriendInfo implements Serializable {

    /**
     * Local row key, null until the first insert; friendUserid is a separate plain text column.
     */
    private Long id;
    private String friendUserid;
    private String nickName;
    private String headImgUrl;
    private String nowCityName;
    private String nowCountryName;
    /**
     * Stored like the other fields in SORT_LETTERS, so a value set before saving comes back on the
     * next load.
     */
    private String sortLetters;

    /**
     * Empty constructor for code that fills the object through setters, such as the in-place
     * readEntity.
     */
    public FriendInfo() {
    }

    /**
     * Used by FriendInfoDao.readEntity with the columns in this same order, so a new field must be
     * added here and there together.
     */
    public FriendInfo(Long id, String friendUserid, String nickName, String headImgUrl, String nowCityName, String nowCountryName, String sortLetters) {
        this.id = id;
        this.friendUserid = friendUserid;
        this.nickName = nickName;
        this.headImgUrl = headImgUrl;
        this.nowCityName = nowCityName;
        this.nowCountryName = nowCountryName;
        this.sortLetters = sortLetters;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFriendUserid() {
        return friendUserid;
    }

    public void setFriendUserid(String friendUserid) {
        this.friendUserid = friendUserid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getNowCityName() {
        return nowCityName;
    }

    public void setNowCityName(String nowCityName) {
        this.nowCityName = nowCityName;
    }

    public String getNowCountryName() {
        return nowCountryName;
    }

    public void setNowCountryName(String nowCountryName) {
        this.nowCountryName = nowCountryName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
