/*
 * Paged comment list with getters only; any field missing from the response stays at its default,
 * 0 or null.
 */
package com.quanorio.tougu.module.comment.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * A page of the comments of an item: data holds the page number, page count, total and the
 * comments of the page.
 */
public class CommentResult extends TouguBaseResult {

    private CommentData data;

    public CommentData getData() {
        return data;
    }

    public static class CommentData {
        private int currentPage;
        private int totalPage;
        private int totalCount;
        /**
         * The comments of the page; null when the response carries none.
         */
        private List<CommentItem> data;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<CommentItem> getData() {
            return data;
        }
    }
}
