/*
 * Read-only result type: every field has only a getter, so fields are set by whatever deserialises
 * the response. A response without data leaves getData() null.
 */
package com.quanorio.tougu.module.comment.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * One comment with a page of its replies: data is the comment itself (shown as the head of the
 * detail screen) with the page number, page count, total and the replies of the page.
 */
public class CommentReplyResult extends TouguBaseResult {

    private CommentReplyData data;

    public CommentReplyData getData() {
        return data;
    }

    /**
     * Extends CommentItem, so the comment's own fields sit in the same object as the paging
     * fields.
     */
    public static class CommentReplyData extends CommentItem {
        private int currentPage;
        private int totalPage;
        private int totalCount;
        private String imageUrl;
        /**
         * This inner data holds the replies of the page. It is a different field from the outer
         * data, which holds this whole object.
         */
        private List<CommentReplyItem> data;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public List<CommentReplyItem> getData() {
            return data;
        }
    }
}
