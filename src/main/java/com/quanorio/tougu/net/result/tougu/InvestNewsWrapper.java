/*
 * Extends no result base, so it has no common status fields and holds only the day's sections,
 * each with its title and news list.
 */
package com.quanorio.tougu.net.result.tougu;

import java.util.ArrayList;
import java.util.List;

/**
 * The investment news of one day (getInvestNews): sections (A股盘前, A股盘中, A股盘后, 夜盘市场),
 * each a title over its news, each news a title and the address of the article.
 */
public class InvestNewsWrapper {

    /**
     * Starts empty, so a day with no sections in the answer reads as an empty list.
     */
    private List<DataItem> data = new ArrayList<DataItem>();

    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem {
        private String title;
        private List<NewsItem> list = new ArrayList<NewsItem>();

        /**
         * Lets code build a section from a title alone; its news list then starts empty and is
         * filled through getList.
         */
        public DataItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public List<NewsItem> getList() {
            return list;
        }
    }

    public static class NewsItem {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
