/*
 * Holds one friend request, stored by FriendsRequestInfoDao with friendsId as the table's primary
 * key.
 */
package com.belleno.walkup.dao;

import java.io.Serializable;

/**
 * A friend request, keyed by friendsId (sent back to accept it). isAccept is 0 while pending;
 * createTimeStamp in milliseconds.
 */
public class FriendsRequestInfo implements Serializable {

    /**
     * Primitive long, so it is never null and defaults to 0; the DAO always binds it, so the key
     * comes from this object and not from SQLite.
     */
    private long friendsId;
    private String applicantUserid;
    private String myselfUserid;
    private String nickName;
    private String headImgUrl;
    /**
     * Stored in a NOT NULL integer column; an unset value is saved as 0.
     */
    private long createTimeStamp;
    /**
     * Kept as an int and written to IS_ACCEPT unchanged, so any value, not just 0 or 1,
     * round-trips as it is.
     */
    private int isAccept;

    public FriendsRequestInfo() {
    }

    /**
     * Argument order matches the column order in which FriendsRequestInfoDao.readEntity reads.
     */
    public FriendsRequestInfo(long friendsId, String applicantUserid, String myselfUserid, String nickName, String headImgUrl, long createTimeStamp, int isAccept) {
        this.friendsId = friendsId;
        this.applicantUserid = applicantUserid;
        this.myselfUserid = myselfUserid;
        this.nickName = nickName;
        this.headImgUrl = headImgUrl;
        this.createTimeStamp = createTimeStamp;
        this.isAccept = isAccept;
    }

    public long getFriendsId() {
        return friendsId;
    }

    public void setFriendsId(long friendsId) {
        this.friendsId = friendsId;
    }

    public String getApplicantUserid() {
        return applicantUserid;
    }

    public void setApplicantUserid(String applicantUserid) {
        this.applicantUserid = applicantUserid;
    }

    public String getMyselfUserid() {
        return myselfUserid;
    }

    public void setMyselfUserid(String myselfUserid) {
        this.myselfUserid = myselfUserid;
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

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public int getIsAccept() {
        return isAccept;
    }

    public void setIsAccept(int isAccept) {
        this.isAccept = isAccept;
    }
}
