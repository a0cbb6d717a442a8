/*
 * One question with two answer strings, a city id, f_answer_ture and an id, all kept as Strings.
 */
package com.belleno.walkup.base.bean;

/**
 ** VisaQuestionInfo
 */
public class VisaQuestionInfo {
    public String f_answer_one;
    public String f_answer_two;
    public String f_cityid;
    public String f_question;
    public String f_answer_ture;
    public String id;
}
