/*
 * Row class for an activity, mapped to columns with xUtils annotations; in each case the column
 * name equals the field name. The primary key is f_alert, which @Id stores in the u_id column.
 * Time values are kept as strings, and only the part and read counts are ints.
 */
package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

/**
 * 活动信息表
 */
public class ActiveInfoTable {

    /**
     * An ordinary column, not the key; lookups by key go through f_alert.
     */
    @Column(column = "id")
    public int id;

    @Column(column = "activeID")
    public String activeID; //活动ID

    @Column(column = "f_status")
    public String f_status; //是否完成

    @Column(column = "isEnd")
    public String isEnd; //是否结束


    @Column(column = "f_alert")
    @Id(column = "u_id")
    public String f_alert;
    @Column(column = "f_alert_imgurl")
    public String f_alert_imgurl;
    @Column(column = "f_banner_imgurl")
    public String f_banner_imgurl;
    @Column(column = "f_button_context")
    public String f_button_context;
    @Column(column = "f_carousel_imgurl")
    public String f_carousel_imgurl;
    @Column(column = "f_context_imgurl")
    public String f_context_imgurl;
    @Column(column = "f_desc")
    public String f_desc;
    @Column(column = "f_end_time")
    public String f_end_time; //活动结束时间
    @Column(column = "f_icon_imgurl")
    public String f_icon_imgurl;
    @Column(column = "f_iscarousel")
    public String f_iscarousel;
    @Column(column = "f_ispart")
    public String f_ispart;
    @Column(column = "f_label_imgurl")
    public String f_label_imgurl;


    @Column(column = "f_more_url")
    public String f_more_url;
    @Column(column = "f_name")
    public String f_name;
    /**
     * Participant and read counts are ints, while the f_is* values and all times are strings.
     */
    @Column(column = "f_part_num")
    public int f_part_num;
    @Column(column = "f_read_num")
    public int f_read_num;


    @Column(column = "f_reward_desc")
    public String f_reward_desc;
    @Column(column = "f_reward_end_time")
    public String f_reward_end_time;
    @Column(column = "f_reward_type")
    public String f_reward_type;
    @Column(column = "f_rules")
    public String f_rules;


    @Column(column = "f_share_context")
    public String f_share_context;
    @Column(column = "f_share_imgurl")
    public String f_share_imgurl;
    @Column(column = "f_share_title")
    public String f_share_title;
    @Column(column = "f_share_url")
    public String f_share_url;

    @Column(column = "f_show_end_time")
    public String f_show_end_time;
    @Column(column = "f_show_start_time")
    public String f_show_start_time;
    @Column(column = "f_start_time")
    public String f_start_time;
    @Column(column = "f_title")
    public String f_title;
    @Column(column = "f_type")
    public String f_type;
}
