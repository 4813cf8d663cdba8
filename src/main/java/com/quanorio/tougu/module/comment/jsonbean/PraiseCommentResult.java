/*
 * Holds the response to a praise (like) request. The result wraps a PraiseCommentData that carries
 * the target id, the support count, a hit flag, the reply root id and a success flag, each filled
 * only through its setter. The class itself computes nothing; callers read the values through the
 * getters.
 */
package com.quanorio.tougu.module.comment.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.io.Serializable;

/**
 * 赞
 */
public class PraiseCommentResult extends TouguBaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setData is called, so callers that read the nested fields directly must
     * handle a missing payload.
     */
    private PraiseCommentData data;

    public PraiseCommentData getData() {
        return this.data;
    }

    public void setData(PraiseCommentData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PraiseCommentResult{" +
                "data=" + data +
                '}';
    }

    /**
     * 赞结果
     */
    public static class PraiseCommentData implements Serializable {

        private static final long serialVersionUID = 1L;
        private String id;
        /**
         * Holds the count as delivered; nothing here recomputes it from hit.
         */
        private int supportNum;
        private boolean hit;
        /**
         * Carried back with the result, so a caller can tell which comment thread the praise
         * belongs to.
         */
        private String replyRootId;
        /**
         * A separate flag inside the payload; it is read and written only through isSuccess and
         * setSuccess.
         */
        private boolean success;

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSupportNum() {
            return this.supportNum;
        }

        public void setSupportNum(int supportNum) {
            this.supportNum = supportNum;
        }

        public boolean isHit() {
            return this.hit;
        }

        public void setHit(boolean hit) {
            this.hit = hit;
        }

        public String getReplyRootId() {
            return this.replyRootId;
        }

        public void setReplyRootId(String replyRootId) {
            this.replyRootId = replyRootId;
        }

        public boolean isSuccess() {
            return this.success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        @Override
        public String toString() {
            // Quotes only the two string fields; the numbers and booleans print bare.
            return "PraiseCommentData{" +
                    "id='" + id + '\'' +
                    ", supportNum=" + supportNum +
                    ", hit=" + hit +
                    ", replyRootId='" + replyRootId + '\'' +
                    ", success=" + success +
                    '}';
        }
    }
}
