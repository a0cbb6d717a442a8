/*
 * One friend's profile and progress on top of BaseResult: identity, avatar, step, distance, money,
 * rank, city and time fields.
 */
package com.belleno.walkup.base.bean;

public class FriendsInfo extends BaseResult {
    public String isfriend;//用户是否添加自己  是1，否：0。这里0就是没有添加，-1是用户不存在。
    public int id;
    public int f_nowsetpnum;
    public int f_maxsetp;
    public int f_now_km;
    public int f_next_ckm;
    public String f_userid;
    public String f_nickname;
    public String f_headimgurl;
    public String f_sex;//用@"M"代表男
    /**
     * Kept as a String, while the other counts here are ints.
     */
    public String f_admire_num;// "0",//点赞次数
    public int f_medalnum;//勋章个数
    public String f_oauth_wx;
    public String f_oauth_qq;
    public String f_oauth_sina;
    public String f_now_city;
    public String f_continents;//判断所在洲
    public int f_setpnum_sum;//总步数（不是最高步数）
    public String f_phone;
    public String f_arrive_city;
    public int f_citynum;
    public String f_register_time;
    public int f_money;
    public int f_rank;
    public String f_medal;
    public int f_next_exp;
    public String f_login_time;
    /**
     * Only adroidvip ("1") and alreadyadd (0) have initial values; every other field starts at its
     * type default.
     */
    public String adroidvip = "1";
    public String f_rongyun_token;//未注册融云：0，已注册融云：融云号（自定义随机字符/字母/数字，所有注册融云并已登录用户都返回，作为主键）
    public int alreadyadd = 0;
}
