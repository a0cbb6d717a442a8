/*
 * Pairs one FAQ question with its answer; there are no setters, so both values are read-only here.
 */
package com.belleno.walkup.beans;

/**
 * One question with its answer.
 */
public class FaqInfo {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
