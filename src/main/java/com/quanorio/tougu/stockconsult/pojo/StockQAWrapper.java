/*
 * Holds the result of a stock question request: the TouguBaseResult envelope plus one Data, which
 * holds the question and its list of Answer objects. The fields have getters only, so their values
 * come from whatever deserializes the response.
 */
package com.quanorio.tougu.stockconsult.pojo;

import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.found.AdviserUserData;

import java.util.List;

/**
 * The user's latest question on a stock with its answers (answerDetail/{userId}); data is null
 * when the user has asked nothing.
 */
public class StockQAWrapper extends TouguBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    /** The question: who asked, the text, when (ms), how many answered, and the answers. */
    public static class Data {
        private String ausername;
        private String content;
        private long ctime;
        private int answerTimes;
        private List<Answer> answers;

        public String getAusername() {
            return ausername;
        }

        public String getContent() {
            return content;
        }

        public long getCtime() {
            return ctime;
        }

        public int getAnswerTimes() {
            return answerTimes;
        }

        public List<Answer> getAnswers() {
            return answers;
        }
    }

    /**
     * An adviser's answer. The list also makes a stand-in with isRealData false for a question no
     * one has answered yet; nameTip is the "答：n" label the list gives each answer.
     */
    public static class Answer {
        private String content;
        private long ctime;
        private AdviserUserData adviserUser;
        /**
         * Marked transient, so serialization skips them; they carry list display state only and
         * never come from the response.
         */
        public transient boolean isRealData;
        public transient String nameTip;

        /** An answer as the server sends it. */
        private Answer() {
            // Any parser that goes through this constructor marks every answer read from the
            // response as real.
            isRealData = true;
        }

        /**
         * Built by the app with content only: ctime stays 0 and adviserUser stays null, so readers
         * check isRealData before using them.
         */
        public Answer(String content, boolean isRealData) {
            this.content = content;
            this.isRealData = isRealData;
        }

        public String getContent() {
            return content;
        }

        public long getCtime() {
            return ctime;
        }

        public AdviserUserData getAdviserUser() {
            return adviserUser;
        }
    }
}
