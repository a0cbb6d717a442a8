/*
 * BaseResult subclass whose only added field is a list of UserRewardInfo items, null until
 * assigned.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

/**
 ** 奖励物品列表
 */
public class UserRewardResult extends BaseResult {
    public List<UserRewardInfo> userRewardInfo;
}
