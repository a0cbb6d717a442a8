/*
 * Row class for a user's travel location result: distances, reached and unlocked cities, visa
 * country, and status and error fields. It is keyed by f_next_ckm under _id.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class UserLocationInfoTable {

    /**
     * An ordinary column; the key is f_next_ckm.
     */
    @Column(column = "id")
    public String id;	//个人Id

    @Column(column = "f_next_ckm")
    @Id(column = "_id")
    public int f_next_ckm; // 下一级所需里程


    @Column(column = "unlockcity")
    public String unlockcity; //到达城市

    @Column(column = "unlockevent")
    public int unlockevent; //解锁事件

    @Column(column = "need_visa")
    public String need_visa;  //需要签证国家

    @Column(column = "status")
    public String status;

    @Column(column = "errorcode")
    public String errorcode;

    @Column(column = "errmsg")
    public String errmsg;

    @Column(column = "f_arrive_city")
    public String f_arrive_city; //上次到达城市

    @Column(column = "f_now_city")
    public String f_now_city; //现到达城市

    @Column(column = "f_now_km")
    public int f_now_km;

    @Column(column = "consumekm")
    public int consumekm; //消耗里程
}
