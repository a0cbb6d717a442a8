package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class UserAchieveInfoTable {
    /**
     * status holds the 0/1/2 codes as a String, while AchieveTable keeps them as an int.
     */
    @b(a = "id")
    public String id;
    //时间戳
    @b(a =  "timestamp")
    @e(a =  "u_id")
    public  long timestamp;

    //用户ID
    @b(a = "f_userid")
    public String f_userid;  //用户Id

    //成就状态：0（未获得） 1（下一个）2（已获得）
    @b(a = "status")
    public String status;

}
