/*
 * One child entry of an event, holding select, truth and result strings plus reward and cost
 * amounts; it also extends BaseResult.
 */
package com.belleno.walkup.base.bean;

public class EventQuestionChildInfo extends BaseResult {
   public String f_select;
   public int id;
   public int f_reward_km;
   public String f_reward_money;
   public int f_reward_exp;
   public int f_need_money;
   public int f_xiaohao_km;
   public String f_istrue;
   public String f_result;
}
