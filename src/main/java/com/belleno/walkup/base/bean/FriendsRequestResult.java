/*
 * Adds the FriendsApplyInfo entries in friendsApplyList to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class FriendsRequestResult extends BaseResult {

    public List<FriendsApplyInfo> friendsApplyList;
}
