/*
 * Same fields as ReceivePersonalAward: int money and energy amounts on BaseResult.
 */
package com.belleno.walkup.base.bean;

public class ReceiveSysAward extends BaseResult {

    public int f_reward_money;//": 1000 金币
    public int f_reward_energy;//": 100 能量
}
