/*
 * Two int counts on top of the BaseResult status fields.
 */
package com.belleno.walkup.base.bean;

public class SystemMsgNum extends BaseResult {

    public int sysnum;//系统消息数量
    public int fanum;//好友申请数量
}
