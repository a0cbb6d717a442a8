/*
 * Row class for a user profile: contact and login details, rank, money, distances, steps, medals
 * and cities, keyed by f_userid under _id. Progress counts are ints, but f_admire_num and the
 * medal fields are strings. adroidvip starts as "1" on every new instance, so a row saved without
 * setting it stores "1".
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

public class FriendsInfoTable {

    /**
     * An ordinary column; key lookups use f_userid.
     */
    @Column(column = "id")
    public int id;

    //个人Id
    @Column(column = "f_userid")
    @Id(column = "_id")
    public String f_userid;

    //头像
    @Column(column = "f_headimgurl")
    public String f_headimgurl;


    //昵称
    @Column(column = "f_nickname")
    public String f_nickname;


    //性别
    @Column(column = "f_sex")
    public String f_sex;

    //电话
    @Column(column = "f_phone")
    public String f_phone;

    //注册时间
    @Column(column = "f_register_time")
    public String f_register_time;


    //等级
    @Column(column = "f_rank")
    public int f_rank;
    //经验
    @Column(column = "f_next_exp")
    public int f_next_exp;

    //金额
    @Column(column = "f_money")
    public int f_money;

    //下一等级所需里程数
    @Column(column = "f_next_ckm")
    public int f_next_ckm;


    //微信
    @Column(column = "f_oauth_wx")
    public String f_oauth_wx;


    //QQ
    @Column(column = "f_oauth_qq")
    public String f_oauth_qq;


    //微博
    @Column(column = "f_oauth_sina")
    public String f_oauth_sina;

    //最大步数
    @Column(column = "f_maxsetp")
    public int f_maxsetp;


    //现在已行走公里数
    @Column(column = "f_now_km")
    public int f_now_km;

    //点赞数
    @Column(column = "f_admire_num")
    public String f_admire_num;

    //连城数
    @Column(column = "f_citynum")
    public int f_citynum;

    //个人九点徽章
    @Column(column = "f_medal")
    public String f_medal;

    //当前徽章数
    @Column(column = "f_medalnum")
    public int f_medalnum;

    //当前所在城市
    @Column(column = "f_now_city")
    public String f_now_city;

    //将到达的城市
    @Column(column = "f_arrive_city")
    public String f_arrive_city;

    //上次登录时间
    @Column(column = "f_login_time")
    public String f_login_time;

    //步数总和
    @Column(column = "f_setpnum_sum")
    public int f_setpnum_sum;

    //现步数总和
    @Column(column = "f_nowsetpnum")
    public int f_nowsetpnum;

    //大洲徽章
    @Column(column = "f_continents")
    public String f_continents;

    //是否已添加为好友
    @Column(column = "isfriend")
    public String isfriend;

    //Token
    @Column(column = "f_rongyun_token")
    public String f_rongyun_token;

    //是否adroidvip
    @Column(column = "adroidvip")
    public String adroidvip = "1";

}
