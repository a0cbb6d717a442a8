/*
 * Wraps one list of AchieveInfo entries under the field achievements.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class AchieveAllDetailInfo {
    public List<AchieveInfo> achievements;
}
