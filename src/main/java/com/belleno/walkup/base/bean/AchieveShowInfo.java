/*
 * Holds three separate AchieveInfo lists, named with the suffixes a, b and c.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class AchieveShowInfo {
    public List<AchieveInfo> achieveInfoLista;
    public List<AchieveInfo> achieveInfoListb;
    public List<AchieveInfo> achieveInfoListc;
}
