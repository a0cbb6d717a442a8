/*
 * Records whether a friend was liked and when; no field carries @Id.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;

/**
 * 好友点赞表
 */
public class LikedFriendsTable {
    @Column(column = "id") //好友id
    public String id;
    @Column(column = "isLiked") //是否点过赞
    public boolean isLiked;
    @Column(column = "f_time") //点赞时间
    public String f_time;
}
