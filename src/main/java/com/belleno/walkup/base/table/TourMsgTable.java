/*
 * Row class for a tour message. The field id is stored in column f_id, while every other field
 * matches its column name, and no field carries @Id.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;

/**
 * 旅行消息
 */
public class TourMsgTable {
    @Column(column = "f_id")
    public String id;   //消息ID

    @Column(column = "f_title")
    public String f_title; //标题

    @Column(column = "f_desc")
    public String f_desc; //描述

    @Column(column = "f_imgurl")
    public String f_imgurl;  //图片连接

    @Column(column = "f_url")
    public String f_url; //超链接地址

    @Column(column = "f_type")
    public String f_type; //超链接类型 APP内 APP外

    @Column(column = "f_reward_energy")
    public int f_reward_energy;  //奖励体力

    @Column(column = "f_reward_money")
    public int f_reward_money; //奖励金额

    /**
     * A boolean read flag, whereas the rewards are ints and the times are strings.
     */
    @Column(column = "f_status")
    public boolean f_status; //文章的状态 是否已经读过

    @Column(column = "f_end_time")
    public String f_end_time; //片段结束时间

    @Column(column = "f_start_time")
    public String f_start_time; //片段开始时间
}
