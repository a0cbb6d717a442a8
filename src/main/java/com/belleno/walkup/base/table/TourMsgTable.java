package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;

/**
 * 旅行消息
 */
public class TourMsgTable {
    /**
     * The field is named id but its annotation string is "f_id", and code may refer to either
     * name.
     */
    @b(a = "f_id")
    public String id;   //消息ID

    @b(a = "f_title")
    public String f_title; //标题

    @b(a = "f_desc")
    public String f_desc; //描述

    @b(a = "f_imgurl")
    public String f_imgurl;  //图片连接

    @b(a = "f_url")
    public String f_url; //超链接地址

    @b(a = "f_type")
    public String f_type; //超链接类型 APP内 APP外

    @b(a = "f_reward_energy")
    public int f_reward_energy;  //奖励体力

    @b(a = "f_reward_money")
    public int f_reward_money; //奖励金额

    /**
     * A boolean here, while other tables keep f_status as an int or a String.
     */
    @b(a = "f_status")
    public boolean f_status; //文章的状态 是否已经读过

    @b(a = "f_end_time")
    public String f_end_time; //片段结束时间

    @b(a = "f_start_time")
    public String f_start_time; //片段开始时间
}
