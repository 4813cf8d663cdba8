/*
 * Holds the two bean types that the collected-news answer is read into. MyCollectionData carries
 * the answer head from BaseResultWeb plus the list of MyCollectionBean entries, while the outer
 * class has no fields and only groups them. The beans have getters and no setters.
 */
package com.quanorio.tougu.module.zixun.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collected news (favorites/list): a page of collections, each with the article's
 * title, summary, link, listing date and the time it was collected (the paging cursor).
 */
public class NewsCollectResult {

    public static class MyCollectionData extends BaseResultWeb {
        /**
         * Starts empty, so a result whose data was never filled gives an empty list rather than
         * null.
         */
        private List<MyCollectionBean> data = new ArrayList<MyCollectionBean>();

        public List<MyCollectionBean> getData() {
            return data;
        }
    }

    public static class MyCollectionBean {
        private String userid;
        /** The collected article's id, by which it is deleted. */
        private String fid;
        private int type;
        private String title;
        private String detail;
        private String url;
        private String listdate;
        /**
         * A long that reads 0 when the entry came without a timestamp.
         */
        private long timestamp;

        public String getUserid() {
            return userid;
        }

        public String getFid() {
            return fid;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getUrl() {
            return url;
        }

        public String getListdate() {
            return listdate;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
