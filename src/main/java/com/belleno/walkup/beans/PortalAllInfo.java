/*
 * Wraps a list of PortalInfo entries; the getter returns the stored list itself.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class PortalAllInfo {
    private List<PortalInfo> portalList;

    public List<PortalInfo> getPortalList() {
        return portalList;
    }

    public void setPortalList(List<PortalInfo> portalList) {
        this.portalList = portalList;
    }
}
