/*
 * An id and a time string with a liked flag, which starts as false.
 */
package com.belleno.walkup.base.bean;

public class LikedFriends{
    public String id;
    public String f_time;
    public boolean isLiked;
}
