/*
 * Six public fields, five int and one String, with no methods; UnLockCityResult and
 * VisaSuccessInfo each embed one as upgrade.
 */
package com.belleno.walkup.base.bean;

/**
 ** UpgradeInfo
 */
public class UpgradeInfo{
	public int f_container;
	public String f_istrue;
	public int f_next_exp;
	public int f_now_exp;
	public int f_power_num;
	public int f_rank;

}
