package com.belleno.walkup.beans;

import java.util.List;

/**
 * One page of the users who admired me, with the page count.
 */
public class ResThumbsUpUser {

    private List<ThumbsUpUser> userlist;
    private int sumPage;

    public List<ThumbsUpUser> getUserlist() {
        return userlist;
    }

    public int getSumPage() {
        return sumPage;
    }
}
