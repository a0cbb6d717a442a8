/*
 * Wraps a list of TravelLogInfo entries behind one getter and setter.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class TravelLogListInfo {

    private List<TravelLogInfo> list;

    public List<TravelLogInfo> getList() {
        return list;
    }

    public void setList(List<TravelLogInfo> list) {
        this.list = list;
    }
}
