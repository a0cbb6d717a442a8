/*
 * Gives read-only access to one list of notice messages, null until set.
 */
package com.belleno.walkup.beans;

import com.belleno.walkup.dao.MessageInfo;
import java.util.List;

/**
 * Wraps the notice messages.
 */
public class ResSysNotice {

    private List<MessageInfo> list;

    public List<MessageInfo> getList() {
        return list;
    }
}
