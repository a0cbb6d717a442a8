/*
 * Adds the FriendsInfo entries in friendslist to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class FriendsListResult extends BaseResult{

   public List<FriendsInfo> friendslist;
}
