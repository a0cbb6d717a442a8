package com.belleno.walkup.base.bean;

import java.util.List;

/**
 * Uses the same list type and field name as FriendsRequestResult.
 */
public class FriendApplyResult extends BaseResult {

    public List<FriendsApplyInfo> friendsApplyList;//"f_added": 对方是否同意添加双方好友
    // 未操作：0；同意：1 ；拒绝：2，

}
