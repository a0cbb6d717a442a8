/*
 * Serializable achievement record with public fields and no methods;
 * UserInfo.finishachievementlist holds a list of these.
 */
package com.belleno.walkup.base.bean;

/**
 ** UserAchieveInfo
 */
public class UserAchieveInfo implements java.io.Serializable {
    public int achievementStatus;
	public String f_userid;
	public String id;
	public String status;
	public long timestamp;
}
