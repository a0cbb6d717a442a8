/*
 * Summary of a suggested friend: id, userId, nickname, avatar URL, current city id and name,
 * country name and admire count, each behind a getter and setter.
 */
package com.belleno.walkup.beans;

public class RecommendFriend {

    /**
     * Numeric id, separate from the String userId.
     */
    private int id;
    private String userId;
    private String nickName;
    private String headImgurl;
    /**
     * The city id is an int here, while RankInfo.RankItem keeps nowCityId as a String, so values
     * moved between the two need conversion.
     */
    private int nowCityId;
    private int admireNum;
    private String nowCityName;
    private String nowCountryName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public int getNowCityId() {
        return nowCityId;
    }

    public void setNowCityId(int nowCityId) {
        this.nowCityId = nowCityId;
    }

    public int getAdmireNum() {
        return admireNum;
    }

    public void setAdmireNum(int admireNum) {
        this.admireNum = admireNum;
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

    @Override
    public String toString() {
        // Leaves out id; null Strings print as the text null.
        return "RecommendFriend{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImgurl='" + headImgurl + '\'' +
                ", nowCityId=" + nowCityId +
                ", admireNum=" + admireNum +
                ", nowCityName='" + nowCityName + '\'' +
                ", nowCountryName='" + nowCountryName + '\'' +
                '}';
    }
}
