/*
 * Groups store items into four separate StoreProp lists, one per category, and inherits further
 * state from BaseResponseEntity. Each list has its own getter and setter, and toString prints all
 * four, starting with supplyList.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.base.BaseResponseEntity;

import java.util.List;

public class ResStoreProp extends BaseResponseEntity {

    private List<StoreProp> moneyList;      //金币兑换道具
    private List<StoreProp> diamondList;  //钻石兑换道具
    private List<StoreProp> energyList;   //体力兑换道具
    /**
     * Has no category comment like the three above, and toString lists it first although it is
     * declared last.
     */
    private List<StoreProp> supplyList;

    public List<StoreProp> getMoneyList() {
        return moneyList;
    }

    public void setMoneyList(List<StoreProp> moneyList) {
        this.moneyList = moneyList;
    }

    public List<StoreProp> getDiamondList() {
        return diamondList;
    }

    public void setDiamondList(List<StoreProp> diamondList) {
        this.diamondList = diamondList;
    }

    public List<StoreProp> getEnergyList() {
        return energyList;
    }

    public void setEnergyList(List<StoreProp> energyList) {
        this.energyList = energyList;
    }

    public List<StoreProp> getSupplyList() {
        return supplyList;
    }

    public void setSupplyList(List<StoreProp> supplyList) {
        this.supplyList = supplyList;
    }

    /**
     * Does not call super.toString, so nothing from BaseResponseEntity is printed.
     */
    @Override
    public String toString() {
        return "ResStoreProp{" +
                "supplyList=" + supplyList +
                ", moneyList=" + moneyList +
                ", diamondList=" + diamondList +
                ", energyList=" + energyList +
                '}';
    }
}
