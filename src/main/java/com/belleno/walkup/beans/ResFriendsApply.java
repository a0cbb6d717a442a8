/*
 * Carries a list of FriendsRequestInfo records from the dao package, exposed through a getter and
 * setter and echoed in toString; the list is null until setList runs.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.dao.FriendsRequestInfo;

import java.util.List;

public class ResFriendsApply {

    private List<FriendsRequestInfo> list;

    public List<FriendsRequestInfo> getList() {
        return list;
    }

    public void setList(List<FriendsRequestInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ResFriendsApply{" +
                "list=" + list +
                '}';
    }
}
