package com.belleno.walkup.beans;

import java.util.List;

/**
 * Visa page data: city and country counts, visited cities per continent and the
 * visas grouped by continent.
 */
public class PassportVisaInfo {

    private int cityNum;
    private int countryNum;
    private List<VisaContinentCountryInfo> list;
    private VisaContinentInfo myContinentsCityNum;

    public int getCityNum() {
        return cityNum;
    }

    public int getCountryNum() {
        return countryNum;
    }

    public List<VisaContinentCountryInfo> getList() {
        return list;
    }

    public VisaContinentInfo getMyContinentsCityNum() {
        return myContinentsCityNum;
    }
}
