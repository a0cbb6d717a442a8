/*
 * One page of FriendsInfo users, with sumnum, the current page and the page count.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class FriendsInfoResult extends BaseResult {

    public int sumnum;
    public int nowpage; //"nowpage":1,
    public int sumpage; //"sumpage": 3,
    public List<FriendsInfo> userlist;//"isfriend": "1",(用户是否添加自己  是1，否：0)
}
