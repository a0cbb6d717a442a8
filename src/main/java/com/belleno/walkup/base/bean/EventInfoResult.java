/*
 * BaseResult holding one zhu_event question and a single zi_event child.
 */
package com.belleno.walkup.base.bean;

public class EventInfoResult extends BaseResult {
  public EventQuestionInfo zhu_event;
  public EventQuestionChildInfo zi_event;
}
