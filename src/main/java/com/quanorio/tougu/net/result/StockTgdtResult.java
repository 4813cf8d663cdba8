/*
 * Holds a page of stock activity as a tree: the result wraps TgdtData, TgdtData wraps a list of
 * ListItem entries, and each entry carries its own nested author object. No class here has
 * setters, so every value is written by field reflection when the response is parsed and is only
 * read afterwards.
 */
package com.quanorio.tougu.net.result;

import com.quanorio.tougu.net.result.tougu.GZOpinionListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the advisers' activity about one stock (concerns/stockList): points of view
 * (contentType viewPoint, with riseDrop 1 rise / -1 drop), answers (answer: subId is the
 * question) and live posts (liveview: subId is the room), each with its author and time (ms).
 */
public class StockTgdtResult extends TouguBaseResult {

    /**
     * Null until parsed, so getData returns null when the response has no data object; check it
     * before calling getList.
     */
    private TgdtData data;

    public TgdtData getData() {
        return data;
    }

    public static class TgdtData {
        /**
         * Starts as an empty list, so if nothing assigns the field, getList returns an empty list
         * rather than null.
         */
        private List<ListItem> list = new ArrayList<ListItem>();

        public List<ListItem> getList() {
            return list;
        }
    }

    public static class ListItem {
        private String id;
        private String subId;
        private String contentType;
        /**
         * An int, so an absent value reads 0, which is neither the rise value 1 nor the drop value
         * -1.
         */
        private int riseDrop;
        private String mainContent;
        private String subContent;
        private String userId;
        private String userName;
        /**
         * Reads 0 when absent, which as a millisecond time is the epoch rather than a real post
         * time.
         */
        private long ctime;
        /**
         * May be null when the entry has no nested user, even when userId and userName are filled.
         */
        private GZOpinionListBean.User user;

        public String getId() {
            return id;
        }

        public String getSubId() {
            return subId;
        }

        public String getContentType() {
            return contentType;
        }

        public int getRiseDrop() {
            return riseDrop;
        }

        public String getMainContent() {
            return mainContent;
        }

        public String getSubContent() {
            return subContent;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public long getCtime() {
            return ctime;
        }

        public GZOpinionListBean.User getUser() {
            return user;
        }
    }
}
