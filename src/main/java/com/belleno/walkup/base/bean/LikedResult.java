/*
 * Same shape as LikedFriends, but the flag is named isSelect.
 */
package com.belleno.walkup.base.bean;

public class LikedResult {
    public String id;
    public String f_time;
    public boolean isSelect;
}
