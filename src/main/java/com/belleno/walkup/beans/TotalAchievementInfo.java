/*
 * Holds achievements as a list of CategoryAchievement groups typed with LocalAchievementInfo,
 * exposed through one getter and setter.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class TotalAchievementInfo {

    private List<CategoryAchievement<LocalAchievementInfo>> achievements;

    public List<CategoryAchievement<LocalAchievementInfo>> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<CategoryAchievement<LocalAchievementInfo>> achievements) {
        this.achievements = achievements;
    }
}
