/*
 * Plain value object for one notice row, carrying fifteen fields that MessageInfoDao writes to and
 * reads from the MESSAGE_INFO table in constructor-argument order. Identity rests on msgId alone:
 * equals and hashCode ignore every other field, so two copies with different titles or read flags
 * still match when their ids agree.
 */
package com.belleno.walkup.dao;

import java.io.Serializable;

/**
 * A journey-radio notice, keyed by msgId. startTime and endTime are yyyy-MM-dd HH:mm:ss; state 2
 * is claimed, 3 expired; userId and isRead are set locally.
 */
public class MessageInfo implements Serializable {

    /**
     * Also serves as the table's row key; it is null in a new object until it is set or until an
     * insert writes back the assigned row id.
     */
    private Long msgId;
    private String userId;
    private String type;
    private String title;
    private String titleEn;
    private String description;
    private String descriptionEn;
    private String imgUrl;
    private String linkUrl;
    private String startTime;
    private String endTime;
    private String rewardType;
    /**
     * Held as text, not a number, so any arithmetic on it needs parsing first.
     */
    private String rewardNum;
    /**
     * Primitive, so it can't be null and defaults to 0; the matching table column is NOT NULL.
     */
    private int state;
    /**
     * Stored as an int flag rather than a boolean; it is 0 when never set.
     */
    private int isRead;

    /**
     * Leaves every reference field null and state and isRead at 0.
     */
    public MessageInfo() {
    }

    /**
     * Argument order matches the table's column order, which is the order
     * MessageInfoDao.readEntity passes cursor values in; reordering parameters here would silently
     * swap same-typed fields there.
     */
    public MessageInfo(Long msgId, String userId, String type, String title, String titleEn, String description, String descriptionEn, String imgUrl, String linkUrl, String startTime, String endTime, String rewardType, String rewardNum, int state, int isRead) {
        this.msgId = msgId;
        this.userId = userId;
        this.type = type;
        this.title = title;
        this.titleEn = titleEn;
        this.description = description;
        this.descriptionEn = descriptionEn;
        this.imgUrl = imgUrl;
        this.linkUrl = linkUrl;
        this.startTime = startTime;
        this.endTime = endTime;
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

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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
        // The same-reference check comes first, so an object with a null msgId still equals
        // itself.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and it accepts subclasses.
        if (!(o instanceof MessageInfo)) {
            return false;
        }
        MessageInfo other = (MessageInfo) o;
        // A null msgId never matches another object, even one whose msgId is also null, so two
        // unsaved messages stay distinct.
        return msgId != null && msgId.equals(other.msgId);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id; equal objects always share a non-null msgId, so their hashes
        // agree.
        return msgId == null ? 0 : msgId.hashCode();
    }
}
