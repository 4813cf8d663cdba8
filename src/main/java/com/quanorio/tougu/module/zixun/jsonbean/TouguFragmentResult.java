/*
 * Result body of the advisers' corner. data is a list of DataBean, and each DataBean pairs a list
 * of TouguListItem advisers with a list of RecommendListItem opinions. The answer head comes from
 * TouguBaseResult. Every bean is read through getters only; none has setters.
 */
package com.quanorio.tougu.module.zixun.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The advisers' corner of the news page: the advisers to show (bigShotList) and their recommended
 * opinions (bigShotViewList), in the first entry of data.
 */
public class TouguFragmentResult extends TouguBaseResult {

    /**
     * Starts empty; check its size before reading index 0.
     */
    private List<DataBean> data = new ArrayList<DataBean>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both lists start empty, so an entry that lacks one of them yields an empty list, not
         * null.
         */
        private List<TouguListItem> bigShotList = new ArrayList<TouguListItem>();
        private List<RecommendListItem> bigShotViewList = new ArrayList<RecommendListItem>();

        public List<TouguListItem> getBigShotList() {
            return bigShotList;
        }

        public List<RecommendListItem> getBigShotViewList() {
            return bigShotViewList;
        }
    }

    /** An adviser: id, name and head image. */
    public static class TouguListItem {
        /**
         * A String id, while RecommendListItem.id is an int; the two kinds of id are not
         * interchangeable.
         */
        private String id;
        private String userName;
        private String headImg;

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImg() {
            return headImg;
        }
    }

    /** An opinion of an adviser: its id, title, summary, time and reads, with its author. */
    public static class RecommendListItem {
        private int id;
        private String title;
        private String summary;
        private String ctime;
        /**
         * Reads 0 when the opinion carried no count.
         */
        private int readNum;
        /**
         * The author's fields are copied into each opinion, so an opinion row can be drawn without
         * looking up bigShotList.
         */
        private String userId;
        private String userName;
        private String headImg;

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

        public int getReadNum() {
            return readNum;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
