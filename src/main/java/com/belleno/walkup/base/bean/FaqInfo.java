/*
 * One FAQ item: question text, answer text and an int id.
 */
package com.belleno.walkup.base.bean;

public class FaqInfo {
    public String f_question;
    public String f_answer;
    public int id;
}
