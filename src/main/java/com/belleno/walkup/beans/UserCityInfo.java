/*
 * Holds a list of CityInfo entries together with a code string and two city counts. developCityNum
 * and cityNum are set independently of the list, so nothing here keeps either equal to
 * cityInfoList.size().
 */
package com.belleno.walkup.beans;

import java.util.List;

public class UserCityInfo {

    private List<CityInfo> cityInfoList;

    private String code;
    /**
     * 可开启城市总数
     */
    private int developCityNum;

    private int cityNum;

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
