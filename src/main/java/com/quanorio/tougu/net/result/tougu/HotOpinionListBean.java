/*
 * Keeps the page as a flat list directly under data, each opinion carrying its author as a
 * TouguUserBean; HotTopicListResult extends this class, so a field added here also appears in that
 * answer.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of opinions (hot ones, or one adviser's), as shown in the opinion lists and kept in the
 * adviser home cache.
 */
public class HotOpinionListBean extends TouguBaseResult {
    /**
     * Starts empty, so an answer that omits data reads as an empty page.
     */
    private List<OpinionItem> data = new ArrayList<OpinionItem>();

    public List<OpinionItem> getData() {
        return data;
    }

    public static class OpinionItem {
        private int id;
        private String title;
        private String summary;
        private String detailUrl;
        /** 1 free to read; otherwise the reader's access is limited */
        private int limits;
        /** "yyyy-MM-dd HH:mm:ss" */
        private String ctime;
        /** read count, as a decimal string */
        private String reads;
        /**
         * No default: null when the opinion has no user object.
         */
        private TouguUserBean user;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public int getLimits() {
            return limits;
        }

        public String getCtime() {
            return ctime;
        }

        /**
         * Returns the text as sent: Integer.parseInt("1203") gives 1203, while a null or
         * non-numeric value throws, so guard before parsing.
         */
        public String getReads() {
            return reads;
        }

        public TouguUserBean getUser() {
            return user;
        }
    }
}
