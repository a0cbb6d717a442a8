/*
 * Per-user energy row; DbHelper.addEnergy caps f_energy at f_container times 50, and
 * subtractEnergy lowers it.
 */
package com.belleno.walkup.base.bean;

/**
 ** 用户行走经历值
 */
public class UserEnergy{
	public int id;

	public String f_userid;

	public int f_energy;

}
