/*
 * Stores one user's profile and game state: identity and tokens, profile text, numeric balances
 * and counters, current location and distance, and register and login times in both text and
 * numeric form. All fields are private and reached only through getter and setter pairs. None of
 * these validate or derive values, so each field holds exactly what was last set. Implementing
 * Serializable lets Java serialization write out the whole object, every field included. toString
 * prints every field for debugging.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * int id and String userId are two separate identifiers, and walkupId below is a third; none
     * of the three setters fills in the others.
     */
    private int id;
    private String userId;
    /**
     * token and rongCloudToken are distinct strings; setting one leaves the other unchanged.
     */
    private String token;
    private String nickName;
    /**
     * 0.男 1.女 2.无
     */
    private int sex;
    /**
     * Kept as a string in the form shown, not a date type, so ordering or age arithmetic needs
     * parsing first.
     */
    private String birth; //2000-01-01
    private String realCountry;
    private String startPlace;
    /**
     * headImgurl holds the image link as text, while headPendant is a separate int set on its own.
     */
    private String headImgurl;
    /**
     * 头像挂件
     */
    private int headPendant;

    /**
     * These counters are plain ints with no lower-bound check, so a setter stores a negative value
     * exactly as given.
     */
    private int money;
    private int supply;
    private int diamond;
    /**
     * maxStep and stepNumSum are independent; nothing here keeps stepNumSum at or above maxStep.
     */
    private int maxStep;
    private int stepNumSum;
    /**
     * cityNum and countryNum are counts set from outside, not computed from any list in this
     * class.
     */
    private int cityNum;
    private int countryNum;
    private int admireNum;
    /**
     * 总集章数（护照等级）
     */
    private int passportRank;
    /**
     * 合成小箱子次数
     */
    private int signNum;
    /**
     * 容器数（保卫时代勇士装备容器）
     */
    private int container;
    /**
     * 当前城市id
     */
    private int nowCityId;
    /**
     * 本次交通工具城市功能城市id
     */
    private int arriveCityId;
    /**
     * 用户在墓碑中显示的大洲名称
     */
    private String continents;
    /**
     * 当前用户所在大洲的数据
     */
    private int nowContinents;
    /**
     * 现在城市解锁km
     */
    private int nowKm;
    /**
     * 下一城市需要km
     */
    private int nextCityKm;
    /**
     * 注册时间时区时间字符串
     */
    private String registerTime;
    /**
     * 上次登录时间时区时间字符串
     */
    private String lastLoginTime;
    /**
     * 注册时间时间戳
     */
    private long registerTimestamp;
    /**
     * 上次登录时间时间戳
     */
    private long lastLoginTimestamp;
    /**
     * 0.正常 1.禁言 2.冻结 3.注销
     */
    private String userStatus;
    /**
     * 融云token
     */
    private String rongCloudToken;
    /**
     * 官方id
     */
    private String walkupId;
    /**
     * 当前城市名
     */
    private String nowCityName;
    /**
     * 当前国家名
     */
    private String nowCountryName;

    private String orderId;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getRealCountry() {
        return realCountry;
    }

    public void setRealCountry(String realCountry) {
        this.realCountry = realCountry;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public int getHeadPendant() {
        return headPendant;
    }

    public void setHeadPendant(int headPendant) {
        this.headPendant = headPendant;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getSupply() {
        return supply;
    }

    public void setSupply(int supply) {
        this.supply = supply;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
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

    public int getCountryNum() {
        return countryNum;
    }

    public void setCountryNum(int countryNum) {
        this.countryNum = countryNum;
    }

    public int getAdmireNum() {
        return admireNum;
    }

    public void setAdmireNum(int admireNum) {
        this.admireNum = admireNum;
    }

    public int getPassportRank() {
        return passportRank;
    }

    public void setPassportRank(int passportRank) {
        this.passportRank = passportRank;
    }

    public int getContainer() {
        return container;
    }

    public void setContainer(int container) {
        this.container = container;
    }

    public int getNowCityId() {
        return nowCityId;
    }

    public void setNowCityId(int nowCityId) {
        this.nowCityId = nowCityId;
    }

    public int getArriveCityId() {
        return arriveCityId;
    }

    /**
     * arriveCityId is kept apart from nowCityId and may differ from it; setting one leaves the
     * other as it was.
     */
    public void setArriveCityId(int arriveCityId) {
        this.arriveCityId = arriveCityId;
    }

    public String getContinents() {
        return continents;
    }

    public void setContinents(String continents) {
        this.continents = continents;
    }

    /**
     * Returns the int form; the String continents field is separate and is not updated when this
     * one changes.
     */
    public int getNowContinents() {
        return nowContinents;
    }

    public void setNowContinents(int nowContinents) {
        this.nowContinents = nowContinents;
    }

    public int getNowKm() {
        return nowKm;
    }

    public void setNowKm(int nowKm) {
        this.nowKm = nowKm;
    }

    /**
     * nowKm and nextCityKm are stored independently; this class computes nothing from them.
     */
    public int getNextCityKm() {
        return nextCityKm;
    }

    public void setNextCityKm(int nextCityKm) {
        this.nextCityKm = nextCityKm;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    /**
     * registerTime and registerTimestamp hold the same moment in two forms but are stored
     * separately; updating one does not touch the other, so both must be set.
     */
    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Same pairing as for registration: lastLoginTime and lastLoginTimestamp are set one by one
     * and never synced here.
     */
    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getRegisterTimestamp() {
        return registerTimestamp;
    }

    public void setRegisterTimestamp(long registerTimestamp) {
        this.registerTimestamp = registerTimestamp;
    }

    public long getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public void setLastLoginTimestamp(long lastLoginTimestamp) {
        this.lastLoginTimestamp = lastLoginTimestamp;
    }

    public String getUserStatus() {
        return userStatus;
    }

    /**
     * Status codes are held as text, so a check needs the form "1".equals(getUserStatus()) rather
     * than an int comparison; the value is null until set.
     */
    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public String getWalkupId() {
        return walkupId;
    }

    public void setWalkupId(String walkupId) {
        this.walkupId = walkupId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getNowCityName() {
        return nowCityName;
    }

    /**
     * Names are stored apart from nowCityId and are not derived from any id, so the id and both
     * names must be set together to stay consistent.
     */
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
        // Lists fields mostly in declaration order; string fields are single-quoted, and the int
        // sex is quoted too, so a value of 1 prints as sex='1'.
        return "UserInfo{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex='" + sex + '\'' +
                ", birth='" + birth + '\'' +
                ", realCountry='" + realCountry + '\'' +
                ", startPlace='" + startPlace + '\'' +
                ", headImgurl='" + headImgurl + '\'' +
                ", headPendant=" + headPendant +
                ", money=" + money +
                ", supply=" + supply +
                ", diamond=" + diamond +
                ", maxStep=" + maxStep +
                ", stepNumSum=" + stepNumSum +
                ", cityNum=" + cityNum +
                ", countryNum=" + countryNum +
                ", admireNum=" + admireNum +
                ", passportRank=" + passportRank +
                ", signNum=" + signNum +
                ", container=" + container +
                ", nowCityId=" + nowCityId +
                ", arriveCityId=" + arriveCityId +
                ", continents='" + continents + '\'' +
                ", nowContinents=" + nowContinents +
                ", nowKm=" + nowKm +
                ", nextCityKm=" + nextCityKm +
                ", registerTime='" + registerTime + '\'' +
                ", registerTimestamp=" + registerTimestamp +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", lastLoginTimestamp=" + lastLoginTimestamp +
                ", userStatus='" + userStatus + '\'' +
                ", rongCloudToken='" + rongCloudToken + '\'' +
                ", walkupId='" + walkupId + '\'' +
                ", nowCityName='" + nowCityName + '\'' +
                ", nowCountryName='" + nowCountryName + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
