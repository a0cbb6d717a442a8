/*
 * Data holder for one continent's name and its list of countries. Each VisaCountry holds an id, a
 * name, an image URL and a timestamp. It has plain accessors, and toString includes the list,
 * which in turn prints each country's own toString.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class VisaContinentCountryInfo {

    //大洲名称
    private String continentName;

    //国家列表
    private List<VisaCountry> list;

    public String getContinentName() {
        return continentName;
    }

    public void setContinentName(String continentName) {
        this.continentName = continentName;
    }

    public List<VisaCountry> getList() {
        return list;
    }

    public void setList(List<VisaCountry> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "VisaContinentCountryInfo{" +
                "continentName='" + continentName + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing VisaContinentCountryInfo
     * and must be created as outer.new VisaCountry().
     */
    public class VisaCountry {
        //国家id
        private int id;

        //国家名称
        private String countryName;

        //国家图片地址
        private String countryImgUrl;

        //时间戳
        private long timstamp;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getCountryImgUrl() {
            return countryImgUrl;
        }

        public void setCountryImgUrl(String countryImgUrl) {
            this.countryImgUrl = countryImgUrl;
        }

        public long getTimstamp() {
            return timstamp;
        }

        public void setTimstamp(long timstamp) {
            this.timstamp = timstamp;
        }

        @Override
        public String toString() {
            return "VisaCountry{" +
                    "id=" + id +
                    ", countryName='" + countryName + '\'' +
                    ", countryImgUrl='" + countryImgUrl + '\'' +
                    ", timstamp=" + timstamp +
                    '}';
        }
    }
}
