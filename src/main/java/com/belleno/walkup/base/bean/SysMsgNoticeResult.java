/*
 * Adds the Notices entries in noticelist to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

/**
 * 系统消息
 * 公告用这个类
 */
public class SysMsgNoticeResult extends BaseResult {

    public List<Notices> noticelist;
}
