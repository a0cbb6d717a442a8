package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class UserLocationInfoTable {

    @b(a = "id")
    public String id;	//个人Id

    @b(a = "f_next_ckm")
    @e(a = "_id")
    public int f_next_ckm; // 下一级所需里程


    @b(a = "unlockcity")
    public String unlockcity; //到达城市

    @b(a = "unlockevent")
    public int unlockevent; //解锁事件

    @b(a = "need_visa")
    public String need_visa;  //需要签证国家

    @b(a = "status")
    public String status;

    /**
     * The error code and message are stored as Strings next to the location data.
     */
    @b(a = "errorcode")
    public String errorcode;

    @b(a = "errmsg")
    public String errmsg;

    @b(a = "f_arrive_city")
    public String f_arrive_city; //上次到达城市

    @b(a = "f_now_city")
    public String f_now_city; //现到达城市

    @b(a = "f_now_km")
    public int f_now_km;

    /**
     * Distances here (f_next_ckm, f_now_km, consumekm) are all ints.
     */
    @b(a = "consumekm")
    public int consumekm; //消耗里程
}
