/*
 * Wraps a list of VisaQuestion entries, each holding a question, two answer texts and the correct
 * answer text. Unlike several sibling beans, neither type here is Serializable.
 */
package com.belleno.walkup.beans;

import java.util.List;

public class RespVisaQuestionListResult {

    private List<VisaQuestion> list;

    public List<VisaQuestion> getList() {
        return list;
    }

    public void setList(List<VisaQuestion> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RespVisaQuestionListResult{" +
                "list=" + list +
                '}';
    }

    /**
     * A non-static inner class, so each VisaQuestion holds a reference to its enclosing result and
     * is built as outer.new VisaQuestion().
     */
    public class VisaQuestion {
        public int id;//问题id
        public int cityId;//城市id
        public String question;//问题
        public String answerOne;//答案一
        public String answerTwo;//答案二
        /**
         * Stored as text, so matching a chosen answer means comparing strings with equals.
         */
        public String answerTrue;//正确答案
        public String zone;//时区

        @Override
        public String toString() {
            return "VisaQuestion{" +
                    "id=" + id +
                    ", cityId=" + cityId +
                    ", question='" + question + '\'' +
                    ", answerOne='" + answerOne + '\'' +
                    ", answerTwo='" + answerTwo + '\'' +
                    ", answerTrue='" + answerTrue + '\'' +
                    ", zone='" + zone + '\'' +
                    '}';
        }
    }

}
