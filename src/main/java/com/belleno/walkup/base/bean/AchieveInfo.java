/*
 * Record of one achievement: ids, display text, reward amounts kept as strings, an int icon,
 * status and level ints, and a long timestamp.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a primitive or String; any new field must be
 * serializable too.
 */
public class AchieveInfo implements Serializable{

    public int id;
    public String f_userid;
    public String achievementId;
    public String achievementName;
    public String achievementDes;
    public String achievementRewardMoney;
    public String achievemenRewardEenergy;
    public int achievementIcon;
    public int achievementStatus;
    public long timestamp;
    public int groupLevel;
    public int sectionLevel;
    public String status;
    public String name;
    public int achieveLevel;
    public String achievementReq;

}
