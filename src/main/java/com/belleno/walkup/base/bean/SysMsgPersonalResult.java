/*
 * Adds the PersonalSysMsg entries in sysmgslist to the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

/**
 * 系统消息
 */
public class SysMsgPersonalResult extends BaseResult {

    public List<PersonalSysMsg> sysmgslist;
}
