/*
 * One OuserInfo plus a list of FinishAchievementInfo entries.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class OuserInfoResult extends BaseResult {

    public OuserInfo ouserinfo;
    public List<FinishAchievementInfo> finishachievementlist;

}
