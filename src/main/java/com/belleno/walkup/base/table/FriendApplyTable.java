package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class FriendApplyTable {
    //申请记录id
    @b(a = "id")
    public int id;
    //申请人id
    @b(a = "f_added")
    @e(a = "_id")
    public String f_added;
    //申请时间
    @b(a = "f_update_time")
    public String f_update_time;
    //申请留言
    @b(a = "f_message")
    public String f_message;
    //头像
    @b(a = "f_headimgurl")
    public String f_headimgurl;
    //昵称
    @b(a = "f_nickname")
    public String f_nickname;
    //性别
    @b(a = "f_sex")
    public String f_sex;

    /**
     * Stored as a String like f_update_time, so parse it before comparing dates.
     */
    @b(a = "f_create_time")
    public String f_create_time;

    /**
     * This text flag is separate from the boolean areadyAccept and from the f_status codes 0, 1
     * and -1 below.
     */
    @b(a = "f_isadded")
    public String f_isadded;


    //	– 0 未处理申请
//    – 1 已同意
//    – -1 已拒绝

    @b(a = "f_status")
    public String f_status;

    //是否同意过好友
    @b(a = "areadyAccept")
    public boolean areadyAccept;
}
