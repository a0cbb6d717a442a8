/*
 * Bundles a surplusTime string, a UserInfo object and an AchievementInfo list, each behind a
 * getter and setter; no toString is defined.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.dao.AchievementInfo;

import java.util.List;

public class RespLoginInfo {


    /**
     * A String here, while RespPassportGetResult keeps its surplusTime as an int.
     */
    private String surplusTime;   //剩余通行证时间
    private UserInfo userInfo;  //用户数据信息
    /**
     * Null until setFinishAchievementList runs.
     */
    private List<AchievementInfo> finishAchievementList;   //返回的已完成成就多个

    public String getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(String surplusTime) {
        this.surplusTime = surplusTime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<AchievementInfo> getFinishAchievementList() {
        return finishAchievementList;
    }

    public void setFinishAchievementList(List<AchievementInfo> finishAchievementList) {
        this.finishAchievementList = finishAchievementList;
    }
}
