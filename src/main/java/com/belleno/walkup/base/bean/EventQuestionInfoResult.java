/*
 * Like EventInfoResult, except that zi_event here is a list of child entries.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class EventQuestionInfoResult extends BaseResult {

    public EventQuestionInfo zhu_event;
    public List<EventQuestionChildInfo> zi_event;
}
