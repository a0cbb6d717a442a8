/*
 * Serializable entity for one SYSTEM_MSG_INFO row, mapped by SystemMsgInfoDao. msgId serves as
 * both its table key and its identity in Java collections. Nine fields are nullable strings, while
 * state and isRead are ints and so are 0 when never set.
 */
package com.belleno.walkup.dao;

import java.io.Serializable;

/**
 * A system message, keyed by msgId. createTime is yyyy-MM-dd HH:mm:ss; state 2 is claimed, 3
 * expired; userId and isRead are set locally.
 */
public class SystemMsgInfo implements Serializable {

    /**
     * Used as the table's _id, so a message stored with a given msgId keeps that value as its row
     * key.
     */
    private Long msgId;
    private String userId;
    private String type;
    private String title;
    private String description;
    private String imgUrl;
    private String url;
    private String createTime;
    private String rewardType;
    /**
     * Kept as text, not a number, so callers must parse it before doing arithmetic.
     */
    private String rewardNum;
    private int state;
    private int isRead;

    public SystemMsgInfo() {
    }

    /**
     * Argument order is the column order that SystemMsgInfoDao.readEntity follows.
     */
    public SystemMsgInfo(Long msgId, String userId, String type, String title, String description, String imgUrl, String url, String createTime, String rewardType, String rewardNum, int state, int isRead) {
        this.msgId = msgId;
        this.userId = userId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.imgUrl = imgUrl;
        this.url = url;
        this.createTime = createTime;
        this.rewardType = rewardType;
        this.rewardNum = rewardNum;
        this.state = state;
        this.isRead = isRead;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(String rewardNum) {
        this.rewardNum = rewardNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Two messages are equal when they have the same msgId, so a list from the server can be
     * compared with the stored rows.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof SystemMsgInfo)) {
            return false;
        }
        SystemMsgInfo other = (SystemMsgInfo) o;
        // Only msgId is compared, so a stored copy with a different state or isRead still equals
        // the server's copy. Two distinct objects with a null msgId are never equal.
        return msgId != null && msgId.equals(other.msgId);
    }

    @Override
    public int hashCode() {
        // A null msgId hashes to 0; otherwise the hash follows msgId, so equal messages get equal
        // hash codes as equals requires.
        return msgId == null ? 0 : msgId.hashCode();
    }
}
