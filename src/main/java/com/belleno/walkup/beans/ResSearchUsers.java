package com.belleno.walkup.beans;

import java.util.List;

/**
 * Wraps a list of users found.
 */
public class ResSearchUsers {

    private List<SearchInfo> list;

    public List<SearchInfo> getList() {
        return list;
    }
}
