/*
 * Contact entry with name, phone, friend and avatar fields plus client-side flags.
 */
package com.belleno.walkup.base.bean;

public class ContantsInfo extends BaseResult {
    public String name;//联系人的名字
    public String phone;
    public String phoneNumber;
    public String other;
    public String id;
    public String f_userid;
    public String friend_type;
    public String f_headimgurl;
    public String walkupname;
    /**
     * Explicitly starts at 0; the two booleans below start as false by default.
     */
    public int alreadyadd = 0;
    public String isfriend;
    public boolean isAreadyAdd;
    public boolean isFromContants;

}
