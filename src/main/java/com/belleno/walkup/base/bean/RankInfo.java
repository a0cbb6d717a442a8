/*
 * Serializable ranking row with city, position, nickname, avatar, user id, like count, sex, self
 * flag, step count and rank.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;

public class RankInfo implements Serializable{

    public String f_now_city;
    public String paiming;
    public String f_nickname;
    public String f_headimgurl;
    public String f_userid;
    public int f_admire_num;//"0"
    public String f_sex;
    public String myself;// "0",      =0不是本人； =1是本人
    public String f_nowsetpnum;//"3716"
    public String f_rank;// "f_rank": "1",
    public String id;
    /**
     * Client-side flag that starts as false.
     */
    public boolean isSelect;
}
