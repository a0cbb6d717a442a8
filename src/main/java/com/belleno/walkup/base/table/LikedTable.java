package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;

public class LikedTable {
    /**
     * This has the same shape as LikedFriendsTable, with isSelect as the liked flag.
     */
    @b(a = "id")
    public String id;
    @b(a = "isSelect") //是否点过赞
    public boolean isSelect;

    @b(a = "f_time") //点赞时间
    public String f_time;
}
