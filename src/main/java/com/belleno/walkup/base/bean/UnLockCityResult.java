/*
 * Result holder extending BaseResult: destination city id and name, two kilometre counts, reward
 * experience and money, plus a nested UpgradeInfo.
 */
package com.belleno.walkup.base.bean;

/**
 ** 发现-解锁并进入城市
 */
public class UnLockCityResult extends BaseResult {
	public String f_cityid;//前往的城市id
	public String f_arrive_city;//前往的城市
	public int f_next_ckm;//剩余公里
	public int f_now_km;//当前城市已走公里
	public int f_reward_exp;
	public int f_reward_money;
	public UpgradeInfo upgrade;
}
