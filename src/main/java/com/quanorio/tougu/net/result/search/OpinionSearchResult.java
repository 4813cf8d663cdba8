/*
 * Pairs the common result fields with one page of matching opinions and the total hit count; each
 * hit names its author twice, through the flat userId and userName and through a nested
 * UserInfoResult.
 */
package com.quanorio.tougu.net.result.search;

import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.common.UserInfoResult;

import java.util.ArrayList;
import java.util.List;

/** Opinions (articles of advisers) found for a keyword: one page and the count in all. */
public class OpinionSearchResult extends TouguBaseResult {

    private int total;
    /**
     * Starts empty, so an answer without data reads as a page with no hits.
     */
    private List<OpinionSearchItem> data = new ArrayList<OpinionSearchItem>();

    public int getTotal() {
        return total;
    }

    public List<OpinionSearchItem> getData() {
        return data;
    }

    public static class OpinionSearchItem {
        /**
         * An int, while the author's userId beside it is a String.
         */
        private int id;
        private String title;
        private String summary;
        private String ctime;
        private int praise;
        private int limits;
        private String userId;
        private String userName;
        /**
         * No default: null whenever the hit has no user object, so check it before reading the
         * nested profile; the flat userId and userName are filled independently of it.
         */
        private UserInfoResult user;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getCtime() {
            return ctime;
        }

        public int getPraise() {
            return praise;
        }

        public int getLimits() {
            return limits;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public UserInfoResult getUser() {
            return user;
        }
    }
}
