/*
 * Serializable record of one task: type, name, descriptions, claim text and target, step, power
 * and money ints, an image, notes and the user's rank.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;

public class TaskInfo implements Serializable {

    public String status;// 是否完成
    public int id;//表主键
    public String f_userid;
    public String taskid;
    public String f_task_type;//任务类型：1日常任务，2无限制完全任务，3终点城市任务
    public String f_task_name;
    public String f_task_desc;//任务描述
    public String f_task_subdesc;//任务最近状况
    public String f_task_claim;//领取内容
    /**
     * The target is kept as a String, while step and the reward counts are ints.
     */
    public String f_task_claim_num;//通常是行走的目标里程
    public int step;
    public int f_power_num;
    public int f_task_money;//获取金币
    public String f_task_imgurl;

    public String f_note1;
    public String f_note2;
    public String nowTime;
    public int f_user_rank;
}
