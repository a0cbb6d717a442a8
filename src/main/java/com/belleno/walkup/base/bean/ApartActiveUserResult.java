/*
 * Adds one ApartActiveUserInfo per listed user, in userlist, to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

/**
 * 瓜分活动参加的人数的实体类
 */
public class ApartActiveUserResult extends BaseResult {
   public List<ApartActiveUserInfo> userlist;
}
