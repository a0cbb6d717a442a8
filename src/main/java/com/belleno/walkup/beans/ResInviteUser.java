/*
 * Wraps a single list of InviteUser entries; the getter returns the same reference the setter
 * stored, or null if none was set.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class ResInviteUser {

    private List<InviteUser> list;

    public List<InviteUser> getList() {
        return list;
    }

    public void setList(List<InviteUser> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ResInviteUser{" +
                "list=" + list +
                '}';
    }
}
