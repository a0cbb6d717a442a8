/*
 * BaseResult subclass carrying a list of VisaQuestionInfo entries in questionlist.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

/**
 ** VisaQuestionInfoResult
 */
public class VisaQuestionInfoResult extends BaseResult {
    public List<VisaQuestionInfo> questionlist;
}
