/*
 * Pairs paging numbers with a two-level array: the outer level is the page's entries, the inner
 * level one reply chain each. summarySpannableString is the only field set on the device;
 * everything else comes from the answer.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.CommentBaseResult;

/**
 * A page of the comments on a portfolio. Each entry of listData is a reply chain: the comment
 * replied to first, the comment itself last; totalCount below pageSize means one page holds all.
 */
public class CommentListBean extends CommentBaseResult {

    /**
     * totalCount 8 with pageSize 20 fits one page; totalCount 45 with pageSize 20 needs three
     * pages.
     */
    private int totalCount;
    private int pageSize;
    /**
     * The outer array starts empty, so a page without listData loops zero times; an inner array
     * with no elements has no last comment, so check its length before taking chain[chain.length -
     * 1].
     */
    private CommentData[][] listData = new CommentData[0][];

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public CommentData[][] getListData() {
        return listData;
    }

    public static class CommentData {
        private String id;
        private String senderId;
        private String senderName;
        private String headPic;
        /** Milliseconds. */
        private long ctime;
        private String content;
        /** 1 and 2: an adviser. */
        private int isAdviser;
        /** 1: a verified (V) user. */
        private int signV;
        /** The content as parsed rich text, set once the page has arrived. */
        private transient CharSequence summarySpannableString;

        public String getId() {
            return id;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public long getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }

        public int getIsAdviser() {
            return isAdviser;
        }

        public int getSignV() {
            return signV;
        }

        /**
         * Null until someone sets it, so a reader that finds null has only content to show.
         */
        public CharSequence getSummarySpannableString() {
            return summarySpannableString;
        }

        /**
         * Transient, so the parse never fills it and it is set only on the device.
         */
        public void setSummarySpannableString(CharSequence summarySpannableString) {
            this.summarySpannableString = summarySpannableString;
        }
    }
}
