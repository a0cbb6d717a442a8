/*
 * Holds a phone-book contact or Weibo friend as assembled on the device. Every field has a setter,
 * so the object can be filled in step by step and later marked as a registered user.
 */
package com.belleno.walkup.beans;

/**
 * A phone-book contact or Weibo friend, built locally and sorted by the pinyin
 * initial in sortLetters. trueUser marks a registered user.
 */
public class ContactsInfo {

    private String contactId;
    private String name;
    private String phoneNumber;
    private String uId;    //Weibo uid
    private String sortLetters;
    /**
     * Defaults to false. userId, id, walkupName and headerUrl describe the matched account and
     * stay null until set.
     */
    private boolean trueUser;
    private String userId;
    private String id;
    private String walkupName;    //app nickname
    private String headerUrl;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The accessor names follow the field spelling uId, so callers use getuId and setuId rather
     * than getUId.
     */
    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isTrueUser() {
        return trueUser;
    }

    public void setTrueUser(boolean trueUser) {
        this.trueUser = trueUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWalkupName() {
        return walkupName;
    }

    public void setWalkupName(String walkupName) {
        this.walkupName = walkupName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
