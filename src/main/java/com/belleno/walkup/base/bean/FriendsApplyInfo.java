/*
 * Serializable record of one friend request: the requester's profile fields, the f_added and
 * f_status state strings, timestamps and a message.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;

public class FriendsApplyInfo implements Serializable{
    public int id;
    public String f_added;//0    未操作；1    同意  ；2    拒绝
    public String f_create_time;
    public String f_update_time;
    public String f_arrive_city;
    public String f_nickname;//"申请人昵称",
    public String f_sex;//"M",
    public String f_status;//是否添加walkup好友，0或null，该用户未添加walkup1，已添加walkup,  (若该用户已是你的step walkup好友，则显示已添加walkup， 只做显示，不发送网络请求；若处于待通过状态，则不请求服务器相应接口，让按钮失效不可点击）
    public String f_headimgurl;
    public String f_isadded;//"0",
    public String f_message;

    /**
     * Client-side flag that this class does not tie to f_added; it is false for a new instance.
     */
    public boolean areadyAccept;

}
