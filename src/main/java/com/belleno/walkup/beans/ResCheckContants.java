/*
 * Wraps one list of CheckTrueUser entries with a getter, a setter and a toString that prints the
 * list.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class ResCheckContants {

    /**
     * Null until setList is called, and toString then prints null.
     */
    private List<CheckTrueUser> list;

    public List<CheckTrueUser> getList() {
        return list;
    }

    public void setList(List<CheckTrueUser> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ResCheckContants{" +
                "list=" + list +
                '}';
    }
}
