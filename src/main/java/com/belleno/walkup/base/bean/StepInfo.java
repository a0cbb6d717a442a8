/*
 * One user's step count with its commit time, both stored as longs.
 */
package com.belleno.walkup.base.bean;

public class StepInfo {
    public int id;
    public String f_userid;
    public long step;
    public long commitTime;
}
