/*
 * Row class for a personal system message, holding link, reward amounts, validity times and a
 * clickable flag. The user id is the primary key under _id, so only one message row per user id
 * can be stored.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class PersonalSysMsgTable {
    /**
     * An ordinary column, not the key.
     */
    @Column(column = "id")
    public int id;

    @Column(column = "f_userid")
    @Id(column = "_id")
    public String  f_userid; //用户ID

    @Column(column = "f_title")
    public String f_title; //标题

    @Column(column = "f_desc")
    public String f_desc; //描述

    @Column(column = "f_imgurl")
    public String f_imgurl; //图片地址

    @Column(column = "f_url")
    public String f_url; //超链接地址

    @Column(column = "f_type")
    public String f_type; //超链接类型

    @Column(column = "f_reward_energy")
    public int f_reward_energy; //奖励体力

    @Column(column = "f_reward_money")
    public int f_reward_money; //奖励金额

    /**
     * Status is an int here, and both reward amounts are ints too.
     */
    @Column(column = "f_status")
    public int f_status;

    @Column(column = "f_end_time")
    public String f_end_time; //结束时间

    @Column(column = "f_start_time")
    public String f_start_time; //开始时间

    @Column(column = "isClickable")
    public boolean isClickable;
}
