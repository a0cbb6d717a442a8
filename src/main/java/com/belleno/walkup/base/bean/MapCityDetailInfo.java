/*
 * Descriptive text of one map city plus a nested Temperature of four season strings.
 */
package com.belleno.walkup.base.bean;

public class MapCityDetailInfo {
    public String cityId;//id
    public String name;//城市信息
    public String nameE;//英文
    public Temperature temperature;
    public String peopleNum;
    public String area;
    public String language;
    public String currency;
    public String visaCost;
    public String description;
    public String url;

    /**
     * Returns void and only fills temperature with an empty Temperature when it is null, leaving
     * an existing one untouched.
     */
    public void getTemperature() {
        if (temperature == null) {
            temperature = new Temperature();
        }
    }

    public class Temperature {
        public String winter;
        public String spring;
        public String summmer;
        public String autumn;
    }
}
