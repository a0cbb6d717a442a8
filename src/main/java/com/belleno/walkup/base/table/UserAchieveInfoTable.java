/*
 * Ties a user and an achievement status string to a timestamp, which is the primary key under
 * u_id.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class UserAchieveInfoTable {
    @Column(column = "id")
    public String id;
    //时间戳
    @Column(column =  "timestamp")
    @Id(column =  "u_id")
    public  long timestamp;

    //用户ID
    @Column(column = "f_userid")
    public String f_userid;  //用户Id

    //成就状态：0（未获得） 1（下一个）2（已获得）
    @Column(column = "status")
    public String status;

}
