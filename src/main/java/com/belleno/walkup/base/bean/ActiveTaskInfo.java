/*
 * Record of one task within an activity, with claim counts, a time range, reward fields and two
 * boolean flags.
 */
package com.belleno.walkup.base.bean;

public class ActiveTaskInfo {
    public int id;
    public String f_activeid;
    public String f_type;
    public String f_name;
    public String f_desc;
    public String f_imgurl;
    public int f_claim_num;
    public int f_continued_num;
    public String f_status;
    public String f_isfinish;
    public String f_claim;
    public String f_start_time;
    public String f_end_time;
    public String f_reward_type;
    public String f_reward_id;
    public String f_reward_end_time;
    public String taskInfoid;
    public boolean isget;//是否领取了

    /**
     * Separate from the String f_isfinish; this class does not keep the two in step.
     */
    public boolean alreayFinish;
}
