package com.belleno.walkup.beans;

/**
 * Price of one more draw from a chest: consumeType ("money" or "diamond") and
 * consumeNum.
 */
public class DrawConfiguer {

    private String consumeType;
    private int consumeNum;

    public String getConsumeType() {
        return consumeType;
    }

    public int getConsumeNum() {
        return consumeNum;
    }
}
