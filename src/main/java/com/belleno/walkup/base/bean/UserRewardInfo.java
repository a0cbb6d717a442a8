/*
 * Holds one reward item as description, code, image and type strings plus an int count;
 * UserRewardResult lists these.
 */
package com.belleno.walkup.base.bean;

/**
 ** 奖励物品
 */
public class UserRewardInfo {
    public String f_desc;
    public String f_code;
    public String f_reward_img;
    public String f_type;
    public int f_num;
}
