/*
 * Stores a step count as the _id primary key, along with the user id and last commit time.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class StepInfoTable {

    @Column(column = "step")    //Long ID
    @Id(column = "_id")
    public long step;

    @Column(column = "f_userid")   //个人Id
    public String f_userid;

    @Column(column = "commitTime")   //上次提交时间
    public long commitTime;
}
