/*
 * Status, a string id and an int timestamp (AchieveInfo uses a long) for one finished achievement.
 */
package com.belleno.walkup.base.bean;

public class FinishAchievementInfo {
    public String status;
    public String id;
    public int timestamp;
}
