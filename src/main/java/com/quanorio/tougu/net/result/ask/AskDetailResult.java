/*
 * Holds one question (Data) and its answers (a list of AskDetailAnswer) on top of the web result
 * base. Data and AskDetailAnswer each have a transient SpannableString slot. Display code fills
 * that slot through setContentSpanStr and reads it back, and the parsed content string stays as it
 * is. None of the parsed values has a setter.
 */
package com.quanorio.tougu.net.result.ask;

import android.text.SpannableString;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.tougu.TouguUserBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A question on a stock and its answers: who asked, what, when (ms), and each adviser's answer with its view (riseDrop 1 rise, -1 drop), whether the asker adopted it (isAdopt 1) and this user's rating of it (isEvaluat 1 good, -1 poor, 0 none).
 */
public class AskDetailResult extends BaseResultWeb {
    /**
     * Null when the response has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String askUserId;
        private String content;
        private long ctime;
        private String stockCode;
        private String stockName;
        /**
         * A question-level flag, separate from each answer's isAdopt; nothing in this class keeps
         * the two in step.
         */
        private int isadopt;
        /**
         * Starts empty, so a question with no answers gives an empty list rather than null if
         * nothing assigns the field.
         */
        private List<AskDetailAnswer> answers = new ArrayList<AskDetailAnswer>();

        public String getId() {
            return id;
        }

        public String getAskUserId() {
            return askUserId;
        }

        public String getContent() {
            return content;
        }

        public long getCtime() {
            return ctime;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public List<AskDetailAnswer> getAnswers() {
            return answers;
        }

        /** Above 0 once the asker has adopted one of the answers. */
        public int getIsadopt() {
            return isadopt;
        }

        /** The content made ready to show (see IAskListPresenter.handleAskStr); not in the answer. */
        private transient SpannableString contentSpanStr;

        /**
         * Null until setContentSpanStr has run; unlike AnswerData, nothing here builds the value
         * on demand.
         */
        public SpannableString getContentSpanStr() {
            return contentSpanStr;
        }

        /**
         * Stores the given reference; passing null makes the getter return null again.
         */
        public void setContentSpanStr(SpannableString contentSpanStr) {
            this.contentSpanStr = contentSpanStr;
        }
    }

    public static class AskDetailAnswer {
        private String id;
        private String askId;
        private String content;
        private long ctime;
        private TouguUserBean adviserUser;
        /**
         * Reads 0 when absent, which is neither 1 nor -1.
         */
        private int riseDrop;
        private int isAdopt;
        /**
         * Reads 0 when absent, which is the no-rating state.
         */
        private int isEvaluat;
        /**
         * Boxed, so a missing count stays null, and unboxing it into an int throws
         * NullPointerException; test for null first.
         */
        private Integer evaluateUp;
        private Integer evaluateDown;

        public String getId() {
            return id;
        }

        public String getAskId() {
            return askId;
        }

        public String getContent() {
            return content;
        }

        public long getCtime() {
            return ctime;
        }

        public TouguUserBean getAdviserUser() {
            return adviserUser;
        }

        public int getRiseDrop() {
            return riseDrop;
        }

        public int getIsAdopt() {
            return isAdopt;
        }

        public int getIsEvaluat() {
            return isEvaluat;
        }

        public Integer getEvaluateUp() {
            return evaluateUp;
        }

        public Integer getEvaluateDown() {
            return evaluateDown;
        }

        /** The content made ready to show (see IAskListPresenter.handleAskStr); not in the answer. */
        private transient SpannableString contentSpanStr;

        /**
         * Null until the setter below has run; the value is never derived from content here.
         */
        public SpannableString getContentSpanStr() {
            return contentSpanStr;
        }

        public void setContentSpanStr(SpannableString contentSpanStr) {
            this.contentSpanStr = contentSpanStr;
        }
    }
}
