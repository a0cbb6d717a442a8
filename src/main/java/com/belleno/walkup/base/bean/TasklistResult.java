/*
 * Task reply with its own status fields, the TaskInfo entries and the ids of finished tasks.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class TasklistResult {
    public String status;
    public String errorcode;
    public String errmsg;
    public List<TaskInfo> tasklist;

    public List<String> finish_taskid;//已完成task的id的数据集合
}
