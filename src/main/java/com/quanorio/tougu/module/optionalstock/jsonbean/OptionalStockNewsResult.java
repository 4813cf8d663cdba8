/*
 * Wraps a flat list of news items with no paging fields and no empty fallback, so data may be
 * null. Every item field is a string, contentdate included, so callers format or compare it as
 * text.
 */
package com.quanorio.tougu.module.optionalstock.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * News of the stocks on a watch list (getNewsByUserid / getNewsByStockid): a page of items, each
 * naming its stock by market-prefixed code ("sh600000") and its kind (newstype "i": an index).
 */
public class OptionalStockNewsResult extends TouguBaseResult {

    private List<OptionalStockNewsItem> data;

    public List<OptionalStockNewsItem> getData() {
        return data;
    }

    public static class OptionalStockNewsItem {
        private String title;
        private String url;
        /**
         * code keeps its market prefix, so a caller that needs the bare number or the market
         * splits it itself.
         */
        private String code;
        private String name;
        private String newstype;
        private String contentdate;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getNewstype() {
            return newstype;
        }

        public String getContentdate() {
            return contentdate;
        }
    }
}
