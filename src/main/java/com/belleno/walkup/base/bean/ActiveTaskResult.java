/*
 * Adds the ActiveTaskInfo entries in activeTaskList to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class ActiveTaskResult extends BaseResult {
    public List<ActiveTaskInfo> activeTaskList;
}
