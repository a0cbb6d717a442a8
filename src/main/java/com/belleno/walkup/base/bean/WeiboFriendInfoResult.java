/*
 * Serializable page of WeiboFriendInfo users, with a total count and int next and previous
 * cursors.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 ** WeiboFriendInfoResult
 */
public class WeiboFriendInfoResult implements Serializable {

    public List<WeiboFriendInfo> users;
    public int total_number;
    public int next_cursor;
    public int previous_cursor;

}
