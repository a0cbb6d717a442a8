/*
 * Stores one energy value per user, keyed by user id in the _id column.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class EnergyTable {
    @Column(column ="f_userid")
    @Id(column ="_id")
    public  String f_userid;//用户id

    @Column(column ="f_energy")
    public  int f_energy;  //体力值

}
