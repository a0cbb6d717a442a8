/*
 * One log entry with String type, time, user id, step count and text, and int id, f_zhu_evenid and
 * f_zi_evenid.
 */
package com.belleno.walkup.base.bean;

/**
 ** WalkLogs
 */
public class WalkLogs {

    public String f_type;
    public String f_time;
    public String f_userid;
    public String f_setpnum;
    public String f_log;
    public int id;
    public int f_zhu_evenid;
    public int f_zi_evenid;

}
