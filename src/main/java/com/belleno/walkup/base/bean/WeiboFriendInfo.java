/*
 * Serializable profile of one user in a friend listing, with most counts as int and flags as
 * boolean. A nested UserStatus holds one status item. Both classes have public fields and no
 * methods.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;

/**
 ** WeiboFriendInfo
 */
public class WeiboFriendInfo implements Serializable {
    public String created_at;
    /**
     * Declared long here, while the nested UserStatus.id is an int.
     */
    public long id;
    public String screen_name;
    public String name;
    public String province;
    public String city;
    public String location;
    public String description;
    public String url;
    public String profile_image_url;
    public String domain;
    public String gender;
    public String verified_reason;
    public int followers_count;
    public int friends_count;
    public int statuses_count;
    public int favourites_count;
    public boolean following;
    public boolean allow_all_act_msg;
    public boolean geo_enabled;
    public boolean verified;
    public String remark;
    public String avatar_large;
    public boolean allow_all_comment;
    public boolean follow_me;
    public int online_status;
    /**
     * Null unless assigned; its type is the inner class declared below.
     */
    public UserStatus status;
    public int bi_followers_count;


    /**
     * Non-static inner class, so each instance needs an enclosing WeiboFriendInfo to be created.
     */
    public class UserStatus {
        public String created_at;
        public int id;
        public String mid;
        public String text;
        public boolean truncated;
        /**
         * Declared as Object, so any reader must cast the value it holds.
         */
        public Object geo;
        public String[] annotations;
        public int reposts_count;


        public String in_reply_to_status_id;
        public String in_reply_to_user_id;
        public String in_reply_to_screen_name;
        public boolean favorited;
        public String source;
    }
}
