/*
 * Row class for a user task with its energy cost, money reward, type code and progress text. The
 * key is f_userid under _id, while id and taskid are plain columns, so two tasks of one user
 * cannot both be stored.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class TaskTable {
    @Column(column = "id")
    public int id;

    @Column(column = "f_userid")
    @Id(column = "_id")
    public String  f_userid;

    @Column(column = "f_power_num") //消耗的体力值
    public int f_power_num;

    @Column(column = "f_task_money") //获取的金钱数
    public int f_task_money;

    @Column(column = "taskid")
    public String taskid;

    @Column(column = "f_user_rank")
    public int f_user_rank;

    @Column(column = "f_task_name")
    public String f_task_name;  //任务名称

    @Column(column = "f_task_desc")
    public String f_task_desc; //任务描述

    /**
     * Type codes are two-digit strings, so compare them as text: "01" does not equal "1".
     */
    @Column(column = "f_task_type")
    public String f_task_type; //任务类型         本日：01    每周：02     地点：03      季节：04   徽章：05  幸运：08

    @Column(column = "f_task_claim")
    public String f_task_claim;     //任务有效时间

    @Column(column = "f_task_claim_num")
    public String f_task_claim_num; //任务完成进度

    @Column(column = "f_task_subdesc")
    public String f_task_subdesc; //任务活动描述

    @Column(column = "f_note1")
    public String f_note1;

    @Column(column = "f_note2")
    public String f_note2;

    @Column(column = "status")
    public String status; //列表任务属性  已完成的除外

    @Column(column = "nowTime")
    public String  nowTime;
}
