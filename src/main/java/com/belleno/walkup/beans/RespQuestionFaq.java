/*
 * Wraps one list of FaqInfo entries with a getter and setter and no toString.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class RespQuestionFaq {

    private List<FaqInfo> list;

    public List<FaqInfo> getList() {
        return list;
    }

    public void setList(List<FaqInfo> list) {
        this.list = list;
    }
}
