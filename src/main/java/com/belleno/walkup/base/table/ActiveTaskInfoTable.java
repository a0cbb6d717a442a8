/*
 * Row class for an activity task, mapped through xUtils column annotations. f_activeid is the
 * primary key, stored under u_id, so two task rows cannot share one activity id. Times and claim
 * values are strings, while the claim count and continued count are ints.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class ActiveTaskInfoTable {
    /**
     * An ordinary column, not the key; the key is f_activeid.
     */
    @Column(column = "id")
    public int id;

    //u_id == activityID
    @Column(column = "f_activeid")
    @Id(column = "u_id")
    public String f_activeid;
    //活动任务id
    @Column(column = "taskInfoid")
    public String taskInfoid;
    //活动任务名称
    @Column(column = "f_name")
    public String f_name;
    //活动任务描述
    @Column(column = "f_desc")
    public String f_desc;
    //活动任务类型
    @Column(column = "f_type")
    public String f_type;
    //活动任务图片地址
    @Column(column = "f_imgurl")
    public String f_imgurl;


    //任务开始时间
    @Column(column = "f_start_time")
    public String f_start_time;
    //任务结束时间
    @Column(column = "f_end_time")
    public String f_end_time;
    //任务领取时间
    @Column(column = "f_claim")
    public String f_claim;

    //任务领取次数
    @Column(column = "f_claim_num")
    public int f_claim_num;
    //任务持续时间
    @Column(column = "f_continued_num")
    public int f_continued_num;

    //任务奖励id
    @Column(column = "f_reward_id")
    public String f_reward_id;
    //任务奖励类型
    @Column(column = "f_reward_type")
    public String f_reward_type;
    //任务奖励结束时间
    @Column(column = "f_reward_end_time")
    public String f_reward_end_time;


    //任务状态
    @Column(column = "f_status")
    public String f_status;
    //任务完成情况
    @Column(column = "f_isfinish")
    public String f_isfinish;

    //任务是否完成
    @Column(column = "alreayFinish")
    public String alreayFinish;
}
