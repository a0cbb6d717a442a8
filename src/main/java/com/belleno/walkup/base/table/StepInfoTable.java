package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class StepInfoTable {

    @b(a = "step")    //Long ID
    @e(a = "_id")
    public long step;

    @b(a = "f_userid")   //个人Id
    public String f_userid;

    @b(a = "commitTime")   //上次提交时间
    public long commitTime;
}
