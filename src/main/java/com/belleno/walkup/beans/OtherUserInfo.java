/*
 * Profile snapshot of another user: numeric id and userId, avatar, nickname, step figures, current
 * city and country, friendship flag, admire count, passport rank and sign count. Each field has a
 * plain getter and setter, and toString renders most of them for logging.
 */
package com.belleno.walkup.beans;

public class OtherUserInfo {

    /**
     * Numeric id, held separately from the String userId; the two have independent accessors and
     * are never cross-checked.
     */
    private int id;
    private String userId;
    private String headImgurl;
    private String nickName;
    private int maxStep;
    private int nowCityId;
    private String nowCityName;
    private String nowCountryName;
    private int stepNumSum;
    private int cityNum;
    /**
     * Sex is kept as a String, so whatever text is set is returned unchanged.
     */
    private String sex;
    /**
     * An int flag rather than a boolean, so any value the caller sets is kept as is; there is no
     * 0/1 check.
     */
    private int isFriend;
    private int admireNum;
    private int passportRank;
    private int signNum;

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

    public int getPassportRank() {
        return passportRank;
    }

    public void setPassportRank(int passportRank) {
        this.passportRank = passportRank;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public int getNowCityId() {
        return nowCityId;
    }

    public void setNowCityId(int nowCityId) {
        this.nowCityId = nowCityId;
    }

    public int getStepNumSum() {
        return stepNumSum;
    }

    public void setStepNumSum(int stepNumSum) {
        this.stepNumSum = stepNumSum;
    }

    public int getCityNum() {
        return cityNum;
    }

    public void setCityNum(int cityNum) {
        this.cityNum = cityNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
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
        // Leaves out id and userId, so two users with the same profile values print alike; the
        // nickName field appears under the label nickname. Null Strings print as the text null
        // because string concatenation converts them.
        return "OtherUserInfo{" +
                "headImgurl='" + headImgurl + '\'' +
                ", nickname='" + nickName + '\'' +
                ", maxStep=" + maxStep +
                ", nowCityId=" + nowCityId +
                ", stepNumSum=" + stepNumSum +
                ", cityNum=" + cityNum +
                ", nowCityName='" + nowCityName + '\'' +
                ", nowCountryName='" + nowCountryName + '\'' +
                ", sex='" + sex + '\'' +
                ", isFriend=" + isFriend +
                ", admireNum=" + admireNum +
                ", passportRank=" + passportRank +
                ", signNum=" + signNum +
                '}';
    }
}
