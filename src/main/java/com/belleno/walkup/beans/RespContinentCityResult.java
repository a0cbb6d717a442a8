/*
 * Extends RespTaskRewardResult with public int and String fields describing a position across
 * cities and continents.
 */
package com.belleno.walkup.beans;

public class RespContinentCityResult extends RespTaskRewardResult {
    /**
     * All numeric fields are ints, so the values named with Km hold whole numbers only.
     */
    public int nowKm;
    public int nowContinents;
    public int nowCityId;
    public int arriveCityId;
    public int nextCityKm;
    public String cityName;
    public String countryName;

    /**
     * Prints only the fields declared here, since it does not call super.toString.
     */
    @Override
    public String toString() {
        return "RespContinentCityResult{" +
                "nowKm=" + nowKm +
                ", nowContinents=" + nowContinents +
                ", nowCityId=" + nowCityId +
                ", arriveCityId=" + arriveCityId +
                ", nextCityKm=" + nextCityKm +
                ", cityName='" + cityName + '\'' +
                ", countryName='" + countryName + '\'' +
                '}';
    }
}
