/*
 * Describes one shop item: its names in two languages, its image, what the buyer receives and what
 * it costs. Only id is read-only; every other field has a setter.
 */
package com.belleno.walkup.beans;

/**
 * A shop item: propNum of propType, priced currencyNum of currencyType.
 */
public class StoreProp {

    private int id;
    private String name;
    private String nameEn;
    private String imgurl;
    private String propType;
    /**
     * This is the amount of propType the buyer receives for one purchase.
     */
    private int propNum;
    private String currencyType;
    /**
     * Price counted in units of currencyType. With propNum 5 and currencyNum 100, one purchase
     * costs 100 of currencyType and grants 5 of propType.
     */
    private int currencyNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPropType() {
        return propType;
    }

    public void setPropType(String propType) {
        this.propType = propType;
    }

    public int getPropNum() {
        return propNum;
    }

    public void setPropNum(int propNum) {
        this.propNum = propNum;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public int getCurrencyNum() {
        return currencyNum;
    }

    public void setCurrencyNum(int currencyNum) {
        this.currencyNum = currencyNum;
    }
}
