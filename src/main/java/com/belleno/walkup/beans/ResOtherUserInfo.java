/*
 * Bundles another user's profile object with that user's completed achievements, each behind its
 * own getter and setter.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.dao.AchievementInfo;

import java.util.List;

public class ResOtherUserInfo {

    private OtherUserInfo userInfoOther;

    /**
     * Null until setFinishAchievementList is called.
     */
    private List<AchievementInfo> finishAchievementList;


    public OtherUserInfo getUserInfoOther() {
        return userInfoOther;
    }

    public void setUserInfoOther(OtherUserInfo userInfoOther) {
        this.userInfoOther = userInfoOther;
    }

    public List<AchievementInfo> getFinishAchievementList() {
        return finishAchievementList;
    }

    public void setFinishAchievementList(List<AchievementInfo> finishAchievementList) {
        this.finishAchievementList = finishAchievementList;
    }

    /**
     * Prints only userInfoOther; the achievement list does not appear in the output.
     */
    @Override
    public String toString() {
        return "ResOtherUserInfo{" +
                "userInfoOther=" + userInfoOther +
                '}';
    }
}
