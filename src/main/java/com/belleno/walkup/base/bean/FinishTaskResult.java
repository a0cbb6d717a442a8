/*
 * Status and error fields for a task call, declared directly rather than inherited from
 * BaseResult.
 */
package com.belleno.walkup.base.bean;

public class FinishTaskResult {

    public String status;
    public String errorcode;
    public String errmsg;
    public int f_reward_money;//完成或领取任务获得的金额

}
