package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.e;

/**
 * Rank, exp, money, km and step totals are ints, so each tops out at 2,147,483,647; ids, phone and
 * times are Strings.
 */
public class FriendsInfoTable {

    @b(a = "id")
    public int id;

    //个人Id
    @b(a = "f_userid")
    public String f_userid;

    //头像
    @b(a = "f_headimgurl")
    public String f_headimgurl;


    //昵称
    @b(a = "f_nickname")
    public String f_nickname;


    //性别
    @b(a = "f_sex")
    public String f_sex;

    //电话
    @b(a = "f_phone")
    public String f_phone;

    //注册时间
    @b(a = "f_register_time")
    public String f_register_time;


    //等级
    @b(a = "f_rank")
    public int f_rank;
    //经验
    @b(a = "f_next_exp")
    public int f_next_exp;

    //金额
    @b(a = "f_money")
    public int f_money;

    //下一等级所需里程数
    @b(a = "f_next_ckm")
    public int f_next_ckm;


    //微信
    @b(a = "f_oauth_wx")
    public String f_oauth_wx;


    //QQ
    @b(a = "f_oauth_qq")
    public String f_oauth_qq;


    //微博
    @b(a = "f_oauth_sina")
    public String f_oauth_sina;

    //最大步数
    @b(a = "f_maxsetp")
    public int f_maxsetp;


    //现在已行走公里数
    @b(a = "f_now_km")
    public int f_now_km;

    //点赞数
    @b(a = "f_admire_num")
    @e(a = "_id")
    public String f_admire_num;

    //连城数
    @b(a = "f_citynum")
    public int f_citynum;

    //个人九点徽章
    @b(a = "f_medal")
    public String f_medal;

    //当前徽章数
    @b(a = "f_medalnum")
    public int f_medalnum;

    //当前所在城市
    @b(a = "f_now_city")
    public String f_now_city;

    //将到达的城市
    @b(a = "f_arrive_city")
    public String f_arrive_city;

    //上次登录时间
    @b(a = "f_login_time")
    public String f_login_time;

    //步数总和
    @b(a = "f_setpnum_sum")
    public int f_setpnum_sum;

    //现步数总和
    @b(a = "f_nowsetpnum")
    public int f_nowsetpnum;

    //大洲徽章
    @b(a = "f_continents")
    public String f_continents;

    //是否已添加为好友
    @b(a = "isfriend")
    public String isfriend;

    //Token
    @b(a = "f_rongyun_token")
    public String f_rongyun_token;

    //是否adroidvip
    @b(a = "adroidvip")
    public String adroidvip = "1";

}
