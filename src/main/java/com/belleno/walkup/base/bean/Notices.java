/*
 * One notice with title, description, type, an int status, a time range, URL, image, and money and
 * energy reward amounts.
 */
package com.belleno.walkup.base.bean;

public class Notices extends BaseResult {

    public String f_title;
    public String f_desc;
    public String f_type;
    public int f_status;
    public String f_start_time;
    public String f_end_time;
    public String id;
    public String f_url;
    public int f_reward_money;
    public int f_reward_energy;
    public String f_imgurl;
}
