/*
 * Declares its own error and status strings instead of extending BaseResult, plus a list of
 * WeekStepNum.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

/**
 ** WeekStepNumResult
 */
public class WeekStepNumResult {
public String errmsg;
    public String errorcode;
    public String status;

   public List<WeekStepNum> weeksetpnumlist;

}
