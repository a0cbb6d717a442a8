/*
 * Personal system message shaped like Notices, but with f_status as a String and an int id.
 */
package com.belleno.walkup.base.bean;

public class PersonalSysMsg extends BaseResult{

    public String f_title;
    public String f_desc;
    public String f_type;
    public String f_status;
    public String f_start_time;
    public String f_end_time;
    public String f_url;
    public String f_userid;
    public int id;
    public String f_imgurl;
    public int f_reward_money;
    public int f_reward_energy;

    /**
     * isClickable starts as false and serial_num starts at 0.
     */
    public boolean isClickable;
    public int serial_num;

}
