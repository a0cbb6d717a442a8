/*
 * Adds int reward and consumption amounts, smoney and an UpgradeInfo to the BaseResult status
 * fields.
 */
package com.belleno.walkup.base.bean;

public class EventCompeleteInfoResult extends BaseResult {
    public int f_reward_exp;
    public int f_reward_money;
    public int f_reward_km;
    public int f_xiaohao_km;

    public int smoney;
    public UpgradeInfo upgrade;
}
