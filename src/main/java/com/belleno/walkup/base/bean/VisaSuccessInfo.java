/*
 * BaseResult subclass adding a reward-experience count and the same UpgradeInfo type that
 * UnLockCityResult uses.
 */
package com.belleno.walkup.base.bean;

/**
 ** VisaSuccessInfo
 */
public class VisaSuccessInfo extends BaseResult{
	public int f_reward_exp;
	public UpgradeInfo upgrade ;

}
