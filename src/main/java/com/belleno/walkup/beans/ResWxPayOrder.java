package com.belleno.walkup.beans;

/**
 * What a paid WeChat order added: addType ("money" or "diamond") and addNum.
 */
public class ResWxPayOrder {

    private String addType;
    private int addNum;

    public String getAddType() {
        return addType;
    }

    public int getAddNum() {
        return addNum;
    }
}
