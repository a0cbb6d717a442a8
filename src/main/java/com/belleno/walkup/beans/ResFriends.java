/*
 * Gives read-only access to one friend list, which is null until set.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.dao.FriendInfo;
import java.util.List;

/**
 * Wraps a friend list.
 */
public class ResFriends {

    private List<FriendInfo> list;

    public List<FriendInfo> getList() {
        return list;
    }
}
