/*
 * Serializable profile of another user: ids, nickname, avatar, sex, login and city fields, step,
 * distance and experience counters, money and rank.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;

/**
 * Every field is a primitive or String, which must stay true for any new field, or serialization
 * fails.
 */
public class OuserInfo implements Serializable{

    public int id;
    public String f_userid;
    public String f_now_city;//"日照"当前所在城市
    public String f_register_time;//        //注册时间戳
    public int f_rank;//        积步等级中的排名
    public String f_oauth_wx;//        微信用户id
    public String f_oauth_qq;//        qq用户id
    public String f_oauth_sina;//        微博用户id
    public String f_sex;//        用@"M"代表男
    public String f_nickname;//        昵称
    public String f_arrive_city;
    public int f_citynum;
    public int f_nowsetpnum;//        当前步数
    public int f_setpnum_sum;//        总步数
    public int f_medalnum;//        勋章个数
    public String f_headimgurl;//        头像网页
    /**
     * Held as a String here, but as an int in RankInfo.
     */
    public String f_admire_num;//        点赞次数

    public String isfriend;//        用户是否添加自己  是1，否：0
    public int f_next_exp;//        距离下次提示等级的积步目标值

    public String f_medal;
    public String f_phone;
    public int f_maxsetp;
    public int f_now_exp;
    public int f_now_km;
    public int f_money;
    public String f_login_time;


}
