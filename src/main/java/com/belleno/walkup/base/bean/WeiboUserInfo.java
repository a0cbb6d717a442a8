/*
 * Plain profile fields for one Weibo user with no methods. id and the four count fields are long,
 * and every other field is a String, created_at included. Nothing here implements Serializable,
 * unlike WeiboFriendInfo.
 */
package com.belleno.walkup.base.bean;

/**
 ** WeiboUserInfo
 */
public class WeiboUserInfo{

    public long id;
    public String idstr;
    public String screen_name;
    public String name;
    public String province;
    public String city;
    public String location;
    public String description;
    public String url;
    public String profile_image_url;
    public String profile_url;
    public String domain;
    public String weihao;
    public String gender;
    public long followers_count;
    public long friends_count;
    public long statuses_count;
    public long favourites_count;
    public String created_at;
    public String avatar_large;
    public String avatar_hd;
    public String verified_reason;

}
