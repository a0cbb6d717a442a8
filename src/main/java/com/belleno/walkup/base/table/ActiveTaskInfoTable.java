package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class ActiveTaskInfoTable {
    /**
     * The claim count and continued count are ints; times, types and status flags are Strings.
     */
    @b(a = "id")
    public int id;

    //u_id == activityID
    @b(a = "f_activeid")
    @e(a = "u_id")
    public String f_activeid;
    //活动任务id
    @b(a = "taskInfoid")
    public String taskInfoid;
    //活动任务名称
    @b(a = "f_name")
    public String f_name;
    //活动任务描述
    @b(a = "f_desc")
    public String f_desc;
    //活动任务类型
    @b(a = "f_type")
    public String f_type;
    //活动任务图片地址
    @b(a = "f_imgurl")
    public String f_imgurl;


    //任务开始时间
    @b(a = "f_start_time")
    public String f_start_time;
    //任务结束时间
    @b(a = "f_end_time")
    public String f_end_time;
    //任务领取时间
    @b(a = "f_claim")
    public String f_claim;

    //任务领取次数
    @b(a = "f_claim_num")
    public int f_claim_num;
    //任务持续时间
    @b(a = "f_continued_num")
    public int f_continued_num;

    //任务奖励id
    @b(a = "f_reward_id")
    public String f_reward_id;
    //任务奖励类型
    @b(a = "f_reward_type")
    public String f_reward_type;
    //任务奖励结束时间
    @b(a = "f_reward_end_time")
    public String f_reward_end_time;


    //任务状态
    @b(a = "f_status")
    public String f_status;
    //任务完成情况
    @b(a = "f_isfinish")
    public String f_isfinish;

    //任务是否完成
    @b(a = "alreayFinish")
    public String alreayFinish;
}
