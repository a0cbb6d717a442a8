/*
 * Groups WalkLogs entries under one date string.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class GroupInfo {
    public String date;
    public List<WalkLogs> childInfoList;
}
