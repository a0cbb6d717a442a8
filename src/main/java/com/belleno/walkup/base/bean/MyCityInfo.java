/*
 * Per-city record for a user; every field, including times and counts, is a String.
 */
package com.belleno.walkup.base.bean;

public class MyCityInfo {

    public String id;
    public String f_useid;
    public String f_cityid;
    public String f_cityname;
    public String f_city_status;// 已经到达：1 ， 未到达：0，
    public String  f_arrival_time;// 已经到达时间戳
    public String f_visa_time;//签证有效期
    public String f_arrival_num;// 到达次数
}
