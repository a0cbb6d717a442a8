package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class PersonalSysMsgTable {
    @b(a = "id")
    public int id;

    @b(a = "f_userid")
    @e(a = "_id")
    public String  f_userid; //用户ID

    @b(a = "f_title")
    public String f_title; //标题

    @b(a = "f_desc")
    public String f_desc; //描述

    @b(a = "f_imgurl")
    public String f_imgurl; //图片地址

    @b(a = "f_url")
    public String f_url; //超链接地址

    @b(a = "f_type")
    public String f_type; //超链接类型

    @b(a = "f_reward_energy")
    public int f_reward_energy; //奖励体力

    @b(a = "f_reward_money")
    public int f_reward_money; //奖励金额

    /**
     * An int here, unlike the String f_status in other tables; its codes are not defined in this
     * class.
     */
    @b(a = "f_status")
    public int f_status;

    @b(a = "f_end_time")
    public String f_end_time; //结束时间

    @b(a = "f_start_time")
    public String f_start_time; //开始时间

    /**
     * false on a new row object until set.
     */
    @b(a = "isClickable")
    public boolean isClickable;
}
