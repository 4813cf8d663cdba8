/*
 * data is a list of DataBean blocks, empty rather than null until set. A DataBean is one flat
 * record shared by every kind: which fields are filled depends on type, so most are null or 0 for
 * any given block. newStockList serves the new-stock kind and starts empty. bigShotList serves the
 * adviser strip, has no default and is null when absent. The two nested classes are read-only
 * beans with getters only.
 */
package com.quanorio.tougu.module.zixun.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks put into the news page: each entry has a type (up to 6: a row inserted at its
 * 1-based position, 2 being new stocks; 7: advisers for the header strip) and the fields of its
 * kind.
 */
public class IndexFragmentResult extends TouguBaseResult {

    private List<DataBean> data = new ArrayList<DataBean>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int type;
        /**
         * 1-based: a block with position 3 becomes the third row.
         */
        private int position;
        private String title;
        private String summary;
        private String img;
        private String label;
        private String url;
        /**
         * A long, 0 when absent.
         */
        private long ctime;
        /**
         * A count, 0 when absent.
         */
        private int readNum;
        private String userId;
        private String userName;
        private String headImg;
        /**
         * Starts empty, so blocks of other kinds return an empty list unless a null is set.
         */
        private List<NewStockListBean> newStockList = new ArrayList<NewStockListBean>();
        /**
         * No default, unlike newStockList, so check for null before looping.
         */
        private List<BigShotBean> bigShotList;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getImg() {
            return img;
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }

        public long getCtime() {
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

        public List<NewStockListBean> getNewStockList() {
            return newStockList;
        }

        public List<BigShotBean> getBigShotList() {
            return bigShotList;
        }

        /** A new stock: name, code and the market it is applied for in (stockType). */
        public static class NewStockListBean {
            private String stockName;
            private String stockCode;
            /**
             * Kept as text, not a number.
             */
            private String stockType;

            public String getStockName() {
                return stockName;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getStockType() {
                return stockType;
            }
        }

        /** An adviser of the header strip, with the opinion a tap opens. */
        public static class BigShotBean {
            private int id;
            private String title;
            private String img;
            private String userId;
            private String userName;
            private String headImg;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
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
}
