/*
 * Adds the int money and energy amounts of one reward to BaseResult.
 */
package com.belleno.walkup.base.bean;

public class ReceivePersonalAward extends BaseResult{

    public int f_reward_money;//": 1000
    public int f_reward_energy;//": 100,
}
