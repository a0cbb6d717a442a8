/*
 * Store item declared apart from Store_propEnergy but with the same fields; f_money and id are its
 * only ints.
 */
package com.belleno.walkup.base.bean;

public class Store_propMoney {
    public String f_propname;//道具名称
    public String f_type;//道具类型:
    public String f_desc;//道具描述
    public String f_store;
    public String f_usetime;//道具: 永久-1；单次-0，大于0天数，持续时间的负值
    public String f_function;//道具编号，用","隔开
    public String f_propid;
    public int f_money;//道具价格
    public String f_imgurl;
    public int id;
    public String f_note;
    public String f_note1;
    public String f_note2;
}
