/*
 * Wraps one list of SystemMsgInfo records from the dao package, with a getter, a setter and a
 * toString that prints the list, which is null until set.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.dao.SystemMsgInfo;

import java.util.List;

public class ResSysPersonal {

    private List<SystemMsgInfo> list;

    public List<SystemMsgInfo> getList() {
        return list;
    }

    public void setList(List<SystemMsgInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ResSysPersonal{" +
                "list=" + list +
                '}';
    }
}
