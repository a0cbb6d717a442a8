package com.belleno.walkup.base.bean;

public class BuyProp {

    public String status;//"status": "success",
    /*失败时返回信息说明
    no_user 找不到用户
    info_not_complete 用户信息不完整或出错
    propid_error propid不存在
    energy_not_enough 用户步能量不足
    money_not_enough 用户步金币不足*/
    public String errorcode;
    public int propmoney;//购买的道具剩余步能量或金币
    /**
     * For example, "aaaaa:1|ccccc:2" splits on | into two entries, then on : into id and count.
     */
    public String functionnum;//符合规则道具ID和购买数量,“:”隔开数量，“|”隔开道具,
    //"function": "aaaaa:1|ccccc:2",
    //此处商店中的道具足够时返回功能道具的名称和数量。
    //自动消耗功能时：未含食物消耗,返回功能名和消耗数量
    //自动消耗者食物不足，返回种类名和不足数量
    public String errmsg;//failure 相关提示信息：
    //此处商店中的道具不足时返回各类功能道具未购买数量
    //自动消耗时返回自动消耗数量
    public String f_store;
}
