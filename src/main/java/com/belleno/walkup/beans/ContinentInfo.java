/*
 * Bean for one continent: a code, two city counts and its list of CityInfo objects, with plain
 * getters and setters.
 */
package com.belleno.walkup.beans;

import java.util.List;

/**
 * class for storing continent info.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ContinentInfo {

    private String code;
    // cityNum and developCityNum are stored on their own and not derived from cityInfoList, so
    // they can differ from its size.
    private int cityNum;
    private int developCityNum;
    private List<CityInfo> cityInfoList;

    public List<CityInfo> getCityInfoList() {
        return cityInfoList;
    }

    public void setCityInfoList(List<CityInfo> cityInfoList) {
        this.cityInfoList = cityInfoList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDevelopCityNum() {
        return developCityNum;
    }

    public void setDevelopCityNum(int developCityNum) {
        this.developCityNum = developCityNum;
    }

    public int getCityNum() {
        return cityNum;
    }

    public void setCityNum(int cityNum) {
        this.cityNum = cityNum;
    }
}
