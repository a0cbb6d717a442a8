/*
 * One entry pairing an int setpnum with a date kept as a String.
 */
package com.belleno.walkup.base.bean;

/**
 ** WeekStepNum
 */
public class WeekStepNum {
    public int setpnum;
    public String date;
}
