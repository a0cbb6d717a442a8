/*
 * Serializable record of one user, with public fields and no methods. DbHelper.addEnergy matches
 * its f_userid against stored UserEnergy rows and caps their energy at f_container times 50.
 * DbHelper.updateUserInfo wipes the UserInfo table before saving a new copy. Apart from
 * f_world_id, every int starts at 0 and every reference, finishachievementlist included, starts at
 * null.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 ** 用户信息
 */
public class UserInfo implements Serializable {

	public int id ;
	public int f_admire_num ;
	public String f_phone ;
	public String f_phoneid ;
	public String f_password ;
	public String f_email ;
	/**
	 * DbHelper.addEnergy compares this value with UserEnergy.f_userid using equals.
	 */
	public String f_userid ;
	public String f_devicetoken ;
	public String f_os ;
	public String f_nickname ;
	public String f_headimgurl ;
	public String f_sex ;
	public int f_maxsetp ;
	public int f_zkm ;
	public int f_citynum ;
	public String f_continents ;
	public String f_medal ;
	public int f_medalnum ;
	public int f_event_id ;
	public int f_eventnum ;
	public String f_titlename ;
	public String f_register_time ;
	public String f_visa_status ;
	public String f_arrive_city ;
	public int f_visa_km ;
	public String f_userstatus ;
	public int f_nowsetpnum ;
	public String adroidvip ;
	public int f_rank ;
	/** 所在世界地图：1 亚洲（默认），2 欧洲 */
	public int f_world_id = 1;
	public int f_power_num ;
	/**
	 * Scales the energy cap in DbHelper.addEnergy: a value of 4 allows at most 200 stored energy.
	 */
	public int f_container ;
	public int f_now_exp ;
	public int f_next_exp ;
	public String f_now_city ;
	public int f_now_km ;
	public int f_next_ckm ;
	public int f_next_skm ;
	public String f_toke ;
	public int f_tasknum ;
	public int f_setpnum_sum ;
	public String f_login_time ;

	public List<UserAchieveInfo> finishachievementlist ;


	public String f_rongyun_token ;
	public String f_oauth_sina ;
	public String f_oauth_qq ;
	public String f_oauth_wx ;
	public String f_oauth_headimgurl ;

	public String orderId ;
	public int f_money;
}
