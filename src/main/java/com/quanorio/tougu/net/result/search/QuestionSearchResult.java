/*
 * Carries one page of question hits plus the overall count; each hit joins the question text, its
 * answer, the time, a user profile and the stock's move since, as a signed double.
 */
package com.quanorio.tougu.net.result.search;

import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.common.UserInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions to advisers found for a keyword, with the answer and how the stock asked about has
 * moved since (riseDrop, signed).
 */
public class QuestionSearchResult extends TouguBaseResult {

    private int total;
    /**
     * Starts empty, so an answer that omits data reads as no hits.
     */
    private List<QuestionSearchItem> data = new ArrayList<QuestionSearchItem>();

    public int getTotal() {
        return total;
    }

    public List<QuestionSearchItem> getData() {
        return data;
    }

    public static class QuestionSearchItem {
        /**
         * An int here, while AskSearchResult's askId is a long, so moving an id from there to here
         * needs a range check.
         */
        private int askId;
        private String askContent;
        private String answerContent;
        private String ctime;
        /**
         * Positive is a rise and negative a drop; 0 means both unchanged and omitted, since a
         * double field defaults to 0.
         */
        private double riseDrop;
        private UserInfoResult user;

        public int getAskId() {
            return askId;
        }

        public String getAskContent() {
            return askContent;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getCtime() {
            return ctime;
        }

        public double getRiseDrop() {
            return riseDrop;
        }

        public UserInfoResult getUser() {
            return user;
        }
    }
}
