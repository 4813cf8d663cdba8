package com.quanorio.tougu.net.result.zixun;

import com.quanorio.tougu.module.zixun.jsonbean.IndexNewsResult;

import java.util.List;

/**
 * The limit-up / limit-down news list: news items that name their stocks only by code, as one
 * comma-separated string, so that the stocks are looked up locally and put into infostocks.
 */
public class ZhangDieTingResult {

    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem extends IndexNewsResult.NewsItem {
        private String stockcode;

        public String getStockcode() {
            return stockcode;
        }
    }
}
