package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class EnergyTable {
    @b(a ="f_userid")
    @e(a ="_id")
    public  String f_userid;//用户id

    @b(a ="f_energy")
    public  int f_energy;  //体力值

}
