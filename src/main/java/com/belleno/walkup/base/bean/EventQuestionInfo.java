/*
 * Main event record, mostly strings (ids, city, name, f_need_km, description), with f_eventid as
 * the only int.
 */
package com.belleno.walkup.base.bean;

public class EventQuestionInfo {
    public String id;
    public int f_eventid;
    public String f_cityid;
    public String f_cityname;
    public String f_name;
    public String f_need_km;
    public String f_istrue;//在随机事件中表示起始状态，0：此旅途中第一次触发， 1：第二次及后续触发
    public String f_desc;

}
