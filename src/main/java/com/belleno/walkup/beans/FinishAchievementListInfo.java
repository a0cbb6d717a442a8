/*
 * Wraps the list of newly finished achievements as AchievementInfo objects; the getter returns the
 * stored list itself.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.dao.AchievementInfo;

import java.util.List;

/**
 * 封装新得的成就
 */
public class FinishAchievementListInfo {
    private List<AchievementInfo> finishAchievementList;

    public List<AchievementInfo> getFinishAchievementList() {
        return finishAchievementList;
    }

    public void setFinishAchievementList(List<AchievementInfo> finishAchievementList) {
        this.finishAchievementList = finishAchievementList;
    }
}
