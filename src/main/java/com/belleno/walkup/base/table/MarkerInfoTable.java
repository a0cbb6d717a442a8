/*
 * Map marker row keyed by the left coordinate, stored as a string under _id, while top is an int.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class MarkerInfoTable {
    //坐标
    @Column(column = "left")
    @Id(column = "_id") //坐标左边
    public String left;

    @Column(column = "top")
    public int top; //坐标上边

    @Column(column = "city")
    public String city; //城市

    @Column(column = "id")
    public String id;  //ID

    @Column(column = "thePointLevel")
    public boolean thePointLevel; //是否解锁成就、任务
}
