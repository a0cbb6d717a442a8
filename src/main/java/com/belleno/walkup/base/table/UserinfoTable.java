/*
 * Maps one row of a local user table through xUtils annotations: each public field is stored under
 * the column named in its @Column, and the class holds only data, with no logic of its own.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class UserinfoTable {
	@Id(column = "_id")@Column(column="f_container") public int f_container;
	@Column(column="id") public int id;//id
	@Column(column="f_toke") public String f_toke;//token
	@Column(column="f_userid") public String f_userid;//用户ID
	@Column(column="f_nickname") public String f_nickname;//用户昵称
	@Column(column="orderId") public String orderId;//订单Id
	@Column(column="f_login_time") public String f_login_time;//最后的登录时间
	@Column(column="f_setpnum_sum") public int f_setpnum_sum;//收取步数总数
	@Column(column="f_maxsetp") public int f_maxsetp;//封顶步数
	@Column(column="f_headimgurl") public String f_headimgurl;//用户头像
	@Column(column="f_register_time") public String f_register_time;//注册日期
	@Column(column="f_now_km") public int f_now_km;//现在的公里数
	@Column(column="f_now_city") public String f_now_city;//现在的位置
	@Column(column="f_now_exp") public int f_now_exp;//现在的经验
	@Column(column="f_next_exp") public int f_next_exp;//下一级经验
	@Column(column="f_money") public int f_money;//金币数
	@Column(column="f_next_ckm") public int f_next_ckm;
	@Column(column="f_visa_status") public String f_visa_status;//体验卡激活状态 y 激活 n 未激活
	/**
	 * Sex is kept as a string code, the same "1" or "2" form that Auth.updateUserInfo derives from
	 * the QQ gender.
	 */
	@Column(column="f_sex") public String f_sex;//性别 1 男 2 女
	@Column(column="f_continents") public String f_continents;//所在洲
	@Column(column="f_arrive_city") public String f_arrive_city;//可到达城市
	@Column(column="f_rank") public int f_rank;// 我的排名
	@Column(column="f_power_num") public int f_power_num;
}
