package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

public class UserinfoTable {
	@e(a = "_id")@b(a="f_container") public int f_container;
	@b(a="id") public int id;//id
	@b(a="f_toke") public String f_toke;//token
	@b(a="f_userid") public String f_userid;//用户ID
	@b(a="f_nickname") public String f_nickname;//用户昵称
	@b(a="orderId") public String orderId;//订单Id
	@b(a="f_login_time") public String f_login_time;//最后的登录时间
	@b(a="f_setpnum_sum") public int f_setpnum_sum;//收取步数总数
	@b(a="f_maxsetp") public int f_maxsetp;//封顶步数
	@b(a="f_headimgurl") public String f_headimgurl;//用户头像
	@b(a="f_register_time") public String f_register_time;//注册日期
	@b(a="f_now_km") public int f_now_km;//现在的公里数
	@b(a="f_now_city") public String f_now_city;//现在的位置
	@b(a="f_now_exp") public int f_now_exp;//现在的经验
	@b(a="f_next_exp") public int f_next_exp;//下一级经验
	@b(a="f_money") public int f_money;//金币数
	@b(a="f_next_ckm") public int f_next_ckm;
	@b(a="f_visa_status") public String f_visa_status;//体验卡激活状态 y 激活 n 未激活
	@b(a="f_sex") public String f_sex;//性别 1 男 2 女
	@b(a="f_continents") public String f_continents;//所在洲
	@b(a="f_arrive_city") public String f_arrive_city;//可到达城市
	@b(a="f_rank") public int f_rank;// 我的排名
	@b(a="f_power_num") public int f_power_num;
}
