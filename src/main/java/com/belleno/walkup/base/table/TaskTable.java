package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class TaskTable {
    @b(a = "id")
    public int id;

    @b(a = "f_userid")
    @e(a = "_id")
    public String  f_userid;

    @b(a = "f_power_num") //消耗的体力值
    public int f_power_num;

    @b(a = "f_task_money") //获取的金钱数
    public int f_task_money;

    @b(a = "taskid")
    public String taskid;

    @b(a = "f_user_rank")
    public int f_user_rank;

    @b(a = "f_task_name")
    public String f_task_name;  //任务名称

    @b(a = "f_task_desc")
    public String f_task_desc; //任务描述

    @b(a = "f_task_type")
    public String f_task_type; //任务类型         本日：01    每周：02     地点：03      季节：04   徽章：05  幸运：08

    @b(a = "f_task_claim")
    public String f_task_claim;     //任务有效时间

    /**
     * Progress is kept as a String, so numeric checks need parsing first.
     */
    @b(a = "f_task_claim_num")
    public String f_task_claim_num; //任务完成进度

    @b(a = "f_task_subdesc")
    public String f_task_subdesc; //任务活动描述

    @b(a = "f_note1")
    public String f_note1;

    @b(a = "f_note2")
    public String f_note2;

    @b(a = "status")
    public String status; //列表任务属性  已完成的除外

    /**
     * A String, unlike the long timestamps kept in StepInfoTable and UserAchieveInfoTable.
     */
    @b(a = "nowTime")
    public String  nowTime;
}
