/*
 * Row class for a friend request. The applicant id f_added is the primary key under _id, so each
 * applicant keeps one stored request. f_status is a string, so its states compare as text, such as
 * "-1".
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

/**
 * id is an ordinary column, not the key.
 */
public class FriendApplyTable {
    //申请记录id
    @Column(column = "id")
    public int id;
    //申请人id
    @Column(column = "f_added")
    @Id(column = "_id")
    public String f_added;
    //申请时间
    @Column(column = "f_update_time")
    public String f_update_time;
    //申请留言
    @Column(column = "f_message")
    public String f_message;
    //头像
    @Column(column = "f_headimgurl")
    public String f_headimgurl;
    //昵称
    @Column(column = "f_nickname")
    public String f_nickname;
    //性别
    @Column(column = "f_sex")
    public String f_sex;

    @Column(column = "f_create_time")
    public String f_create_time;

    @Column(column = "f_isadded")
    public String f_isadded;


    //	– 0 未处理申请
//    – 1 已同意
//    – -1 已拒绝

    @Column(column = "f_status")
    public String f_status;

    //是否同意过好友
    @Column(column = "areadyAccept")
    public boolean areadyAccept;
}
