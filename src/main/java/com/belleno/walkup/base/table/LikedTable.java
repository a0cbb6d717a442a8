/*
 * A like record holding an id, a selected flag and a time, without @Id.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;

public class LikedTable {
    @Column(column = "id")
    public String id;
    @Column(column = "isSelect") //是否点过赞
    public boolean isSelect;

    @Column(column = "f_time") //点赞时间
    public String f_time;
}
