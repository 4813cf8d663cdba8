/*
 * Models the answer page with the answer and its adviser as nested objects, and the asker and
 * viewer state as flat ints on the result. Only the adoption and rating fields have setters:
 * askIsAdopt and isEvaluat on the result, and isAdopt, evaluateUp and evaluateDown on
 * AnswerEntity. A holder can therefore change that state on its copy, while every other value
 * stays as parsed.
 */
package com.quanorio.tougu.net.result.ask;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * One adviser's answer to a question (ApiUrls3.ADVISER_ANSWER_DETAIL): the answer (view riseDrop 1
 * rise, -1 drop; isAdopt 1 when the asker adopted it; helpful and unhelpful counts), the adviser,
 * who asked, whether the asker adopted an answer, this user's rating (isEvaluat 1 helpful, -1 not,
 * 0 none) and this user's relation to the adviser (relationCode).
 */
public class AskAnswerDetailResult extends TouguBaseResult {

    /**
     * Null when the response has no answer object, so getAnswer returns null.
     */
    private AnswerEntity answer;
    private AdviserInfoEntity adviserInfo;
    private String askUid;
    /**
     * Reads 0 when absent.
     */
    private int askIsAdopt;
    /**
     * Reads 0 when absent, which is the no-rating state.
     */
    private int isEvaluat;
    /**
     * Has no setter, so it changes only when the page is parsed again.
     */
    private int relationCode;

    public AnswerEntity getAnswer() {
        return answer;
    }

    public AdviserInfoEntity getAdviserInfo() {
        return adviserInfo;
    }

    public String getAskUid() {
        return askUid;
    }

    public int getAskIsAdopt() {
        return askIsAdopt;
    }

    /**
     * Changes only this flag; answer.isAdopt is a separate field and is not touched here, so
     * keeping the two in step needs both setters.
     */
    public void setAskIsAdopt(int askIsAdopt) {
        this.askIsAdopt = askIsAdopt;
    }

    public int getIsEvaluat() {
        return isEvaluat;
    }

    /**
     * Does not change the answer's evaluateUp or evaluateDown counts; moving from 0 to 1 leaves
     * evaluateUp at, say, 5 until setEvaluateUp(6) is also called.
     */
    public void setIsEvaluat(int isEvaluat) {
        this.isEvaluat = isEvaluat;
    }

    public int getRelationCode() {
        return relationCode;
    }

    public static class AnswerEntity {
        private String id;
        private String askId;
        private String content;
        private long ctime;
        private int riseDrop;
        private int isAdopt;
        /**
         * Plain int counts, so an absent count reads 0, unlike the nullable Integer counts in
         * AskDetailResult.
         */
        private int evaluateUp;
        private int evaluateDown;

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

        public int getRiseDrop() {
            return riseDrop;
        }

        public int getIsAdopt() {
            return isAdopt;
        }

        public void setIsAdopt(int isAdopt) {
            this.isAdopt = isAdopt;
        }

        public int getEvaluateUp() {
            return evaluateUp;
        }

        public void setEvaluateUp(int evaluateUp) {
            this.evaluateUp = evaluateUp;
        }

        public int getEvaluateDown() {
            return evaluateDown;
        }

        public void setEvaluateDown(int evaluateDown) {
            this.evaluateDown = evaluateDown;
        }
    }

    /**
     * Read-only, with no setters, unlike AnswerEntity.
     */
    public static class AdviserInfoEntity {
        private String userId;
        private String userName;
        private String headImage;
        private String company;
        private String typeDesc;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getCompany() {
            return company;
        }

        public String getTypeDesc() {
            return typeDesc;
        }
    }
}
