package com.quanorio.tougu.net.result.zixun;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a news message column (one JSON file per day): its items under "newsinfo".
 */
public class ZiXunMessageResult {

    private List<ZiXunMessage> newsinfo;

    public List<ZiXunMessage> getNewsinfo() {
        return newsinfo;
    }

    public static class ZiXunMessage {
        private String iiid;
        private String title;
        private String infourl;
        private String makedate;
        /** Comma-separated codes and names of the stocks the item names, paired by position. */
        private String stockcode;
        private String stockname;
        /**
         * Filled on the device from stockcode and stockname; not part of the answer, and not
         * written to the cache, so a cached item is filled afresh when read back.
         */
        private transient List<StockBean> stockBeans = new ArrayList<>();

        public String getIiid() {
            return iiid;
        }

        public String getTitle() {
            return title;
        }

        public String getInfourl() {
            return infourl;
        }

        public String getMakedate() {
            return makedate;
        }

        public String getStockcode() {
            return stockcode;
        }

        public String getStockname() {
            return stockname;
        }

        public List<StockBean> getStockBeans() {
            if (stockBeans == null) {
                stockBeans = new ArrayList<>();
            }
            return stockBeans;
        }
    }

    public static class StockBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
