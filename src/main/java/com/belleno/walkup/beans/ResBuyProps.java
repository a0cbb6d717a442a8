/*
 * Outcome of buying a prop: what was added (type, count and id), what was taken away (type and
 * count), and a currency figure; toString lists all six.
 */
package com.belleno.walkup.beans;

public class ResBuyProps {
    /**
     * Types are Strings, while counts and ids are ints.
     */
    private String addType;
    private int addNum;
    private String lessType;
    private int lessNum;
    private int addId;
    /**
     * A plain int currency figure returned with the purchase; this class does not say whether it
     * is a balance or a change.
     */
    private int currencyNum;

    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public int getAddNum() {
        return addNum;
    }

    public void setAddNum(int addNum) {
        this.addNum = addNum;
    }

    public String getLessType() {
        return lessType;
    }

    public void setLessType(String lessType) {
        this.lessType = lessType;
    }

    public int getLessNum() {
        return lessNum;
    }

    public void setLessNum(int lessNum) {
        this.lessNum = lessNum;
    }

    public int getAddId() {
        return addId;
    }

    public void setAddId(int addId) {
        this.addId = addId;
    }

    public int getCurrencyNum() {
        return currencyNum;
    }

    public void setCurrencyNum(int currencyNum) {
        this.currencyNum = currencyNum;
    }

    @Override
    public String toString() {
        return "ResBuyProps{" +
                "addType='" + addType + '\'' +
                ", addNum=" + addNum +
                ", lessType='" + lessType + '\'' +
                ", lessNum=" + lessNum +
                ", addId=" + addId +
                ", currencyNum=" + currencyNum +
                '}';
    }
}
