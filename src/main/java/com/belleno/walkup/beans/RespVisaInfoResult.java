/*
 * Describes what a visa needs for one place: a country image link, the country and city names, and
 * a cost given as a type string plus an int amount. Fields are private and change only through the
 * setters. The class is Serializable so it can be passed on as one object, and toString shows all
 * five values.
 */
package com.belleno.walkup.beans;

import java.io.Serializable;

public class RespVisaInfoResult implements Serializable {
    private String countryImgUrl;
    /**
     * visaConsumeType names what is spent and visaConsumeNum how much; the two are set separately,
     * so a caller must set both to describe one cost.
     */
    private String visaConsumeType;
    private int visaConsumeNum;
    private String countryName;
    private String cityName;

    public String getCountryImgUrl() {
        return countryImgUrl;
    }

    public void setCountryImgUrl(String countryImgUrl) {
        this.countryImgUrl = countryImgUrl;
    }

    public String getVisaConsumeType() {
        return visaConsumeType;
    }

    public void setVisaConsumeType(String visaConsumeType) {
        this.visaConsumeType = visaConsumeType;
    }

    public int getVisaConsumeNum() {
        return visaConsumeNum;
    }

    public void setVisaConsumeNum(int visaConsumeNum) {
        this.visaConsumeNum = visaConsumeNum;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return "RespVisaInfoResult{" +
                "countryImgUrl='" + countryImgUrl + '\'' +
                ", visaConsumeType='" + visaConsumeType + '\'' +
                ", visaConsumeNum=" + visaConsumeNum +
                ", countryName='" + countryName + '\'' +
                ", cityName='" + cityName + '\'' +
                '}';
    }
}
