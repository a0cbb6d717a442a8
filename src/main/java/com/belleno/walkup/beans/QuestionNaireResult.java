package com.belleno.walkup.beans;

/**
 * Wraps the questionnaire of a spot.
 */
public class QuestionNaireResult {

    private QuestionNaire questionnaire;

    public QuestionNaire getQuestionnaire() {
        return questionnaire;
    }

    /**
     * A spot questionnaire: consumeNum is its supply cost; adStatus "1" shows a link
     * to adUrl.
     */
    public static class QuestionNaire {

        private String adStatus;
        private String adUrl;
        private int consumeNum;

        public String getAdStatus() {
            return adStatus;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public int getConsumeNum() {
            return consumeNum;
        }
    }
}
