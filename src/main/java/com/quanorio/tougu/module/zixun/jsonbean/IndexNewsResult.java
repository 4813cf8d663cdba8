/*
 * Has no base result class, so the only content is the data list. Each NewsItem holds the text,
 * dates and counts of one item plus infostocks, the stocks it mentions. NewsStock has setters as
 * well, so stock entries can also be built in code.
 */
package com.quanorio.tougu.module.zixun.jsonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of news items of a channel (getColumnNews, getSsgsNews, the index news list), parsed with
 * Gson: {"data":[{"iiid":..,"title":..,"infourl":..,"makedate":..,"infostocks":[..]}, ..]}.
 */
public class IndexNewsResult {

    /**
     * Starts empty, so a page without items gives an empty list unless a null is set.
     */
    private List<NewsItem> data = new ArrayList<NewsItem>();

    public List<NewsItem> getData() {
        return data;
    }

    public static class NewsItem {
        /**
         * A long ID, 0 when absent.
         */
        private long iiid;
        private String title;
        private String detail;
        private String infourl;
        /**
         * makedate and listdate stay text as sent; timestamp is a separate number.
         */
        private String makedate;
        private String listdate;
        private long timestamp;
        /**
         * An int flag rather than a boolean.
         */
        private int apptop;
        private String channum;
        private int newstype;
        /**
         * click and comment are counts, 0 when absent.
         */
        private int click;
        private int comment;
        private List<NewsStock> infostocks = new ArrayList<NewsStock>();

        public long getIiid() {
            return iiid;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getInfourl() {
            return infourl;
        }

        public String getMakedate() {
            return makedate;
        }

        public String getListdate() {
            return listdate;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getApptop() {
            return apptop;
        }

        public String getChannum() {
            return channum;
        }

        public int getNewstype() {
            return newstype;
        }

        public int getClick() {
            return click;
        }

        public int getComment() {
            return comment;
        }

        public List<NewsStock> getInfostocks() {
            // Unlike data, this getter replaces a null list, such as one Gson sets from an
            // explicit null, with a new empty list and keeps it, so callers can loop without a
            // check.
            if (infostocks == null) {
                infostocks = new ArrayList<NewsStock>();
            }
            return infostocks;
        }
    }

    public static class NewsStock {
        private String stockid;
        private String stockcode;
        private String stockname;

        public void setStockid(String stockid) {
            this.stockid = stockid;
        }

        public String getStockcode() {
            return stockcode;
        }

        public void setStockcode(String stockcode) {
            this.stockcode = stockcode;
        }

        public String getStockname() {
            return stockname;
        }

        public void setStockname(String stockname) {
            this.stockname = stockname;
        }
    }
}
