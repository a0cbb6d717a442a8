package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class MarkerInfoTable {
    //坐标
    @b(a = "left")
    @e(a = "_id") //坐标左边
    public String left;

    /**
     * left is a String but top is an int, so left needs parsing before use as a coordinate.
     */
    @b(a = "top")
    public int top; //坐标上边

    @b(a = "city")
    public String city; //城市

    @b(a = "id")
    public String id;  //ID

    @b(a = "thePointLevel")
    public boolean thePointLevel; //是否解锁成就、任务
}
