package com.belleno.walkup.base.bean;

/**
 * ret and is_lost are ints, but vip and is_yellow_year_vip are strings, so compare them as text.
 */
public class QQUserInfo {

    public int ret;//表示返回是否请求成功
    public String msg;//错误显示信息
    public int is_lost;//0: 账户未过期 1: 账户已经过期（有且仅当ret=0的时候才会返回该字段）
    public String nickname;//昵称
    public String gender;//性别
    public String province;//省份
    public String city;//城市
    public String figureurl;//头像图片地址(30*30像素)
    public String figureurl_1;//头像图片地址(50*50像素)
    public String figureurl_2;//头像图片地址(100*100像素)
    public String figureurl_qq_1;//头像图片地址(40*40像素)如果是黄钻用户会返回更清晰的50*50像素图片
    public String figureurl_qq_2;//头像图片地址(100*100像素)如果是黄钻用户会返回640*640像素图片
    public String vip;//0:不是会员 1:会员
    public String is_yellow_year_vip;//0:不是黄钻用户 1:是黄钻用户
    public String yellow_vip_level;//黄钻等级
}
