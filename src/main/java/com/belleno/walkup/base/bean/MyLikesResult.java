/*
 * One page of MyLikesUserInfo entries, with current and total page numbers.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class MyLikesResult extends BaseResult {
    public List<MyLikesUserInfo> userlist;
    public int sumpage;
    public int nowpage;
}
