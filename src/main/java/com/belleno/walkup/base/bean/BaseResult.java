/*
 * Status, error code, message and time strings inherited by every subclass, each of which is
 * Serializable through this class.
 */
package com.belleno.walkup.base.bean;

import java.io.Serializable;

public class BaseResult implements Serializable{

    public String status;
    public String errorcode;
    public String errmsg;
    public String time;
    public String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
