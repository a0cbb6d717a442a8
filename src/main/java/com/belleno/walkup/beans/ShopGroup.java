/*
 * Groups shop items under one store type and description, with setters so the section list can be
 * assembled on the device.
 */
package com.belleno.walkup.beans;

import java.util.List;

/**
 * One section of the shop list, built locally.
 */
public class ShopGroup {

    private String storeType;
    private String storeDesc;
    /**
     * The list is stored by reference, so later changes to the caller's list show up in the group.
     */
    private List<StoreProp> propList;

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getStoreDesc() {
        return storeDesc;
    }

    public void setStoreDesc(String storeDesc) {
        this.storeDesc = storeDesc;
    }

    public List<StoreProp> getPropList() {
        return propList;
    }

    public void setPropList(List<StoreProp> propList) {
        this.propList = propList;
    }
}
