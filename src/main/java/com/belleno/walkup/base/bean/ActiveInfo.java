/*
 * Describes one activity: title and descriptions, image URLs, carousel and share settings, reward
 * and alert fields, and time ranges. Only id, f_read_num and f_part_num are ints; every other
 * field is a String.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;

/**
 * Serializable, so any field added here must be serializable, or writing an instance fails with an
 * exception.
 */
public class ActiveInfo implements Serializable{


    public String f_name;
    public String f_iscarousel;
    public String f_carousel_imgurl;
    public String f_carousel_type;//0 帖子 1 个人总排行 2 纪念品
    public String f_carousel_url;
    public int f_read_num;
    public String f_status;
    public String f_icon_imgurl;
    public String f_banner_imgurl;
    public String f_label_imgurl;
    public String f_context_imgurl;//活动详情页中的图片
    public int id;
    public String f_type;
    public String f_more_url;//立即参加的链接
    public String f_title;
    public String f_desc;
    /**
     * Four separate time strings cover the activity period and the display period; this class
     * neither parses nor compares them.
     */
    public String f_start_time;
    public String f_end_time;
    public String f_show_start_time;
    public String f_show_end_time;
    public String f_ispart;
    public int f_part_num;//参加用户个数
    public String f_rules;
    public String f_share_title;
    public String f_share_url;
    public String f_share_imgurl;
    public String f_share_context;
    public String f_button_context;
    public String f_reward_type;
    public String f_reward_desc;
    public String f_reward_end_time;
    public String f_alert;
    public String f_alert_imgurl;
    public String activeID;
    public String isEnd;//是否活动结束了的标示


}
