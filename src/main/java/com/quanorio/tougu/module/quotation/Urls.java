/*
 * Format strings for quotation requests, filled in with String.format. STOCK_TAG takes one %s, the
 * stock code filter; the two GUIDE URLs each take two %s arguments.
 */
package com.quanorio.tougu.module.quotation;

/**
 * 行情相关的接口
 */
public class Urls {
    public static final String STOCK_TAG = "http://tags.marketdata.example/base/ITG_STK_TAG/full=2&filter-STOCKCODE-str=%s";

    public static final String GUIDE_JYCZ = "http://mapi.stockapp.example/wireless/smartStock/singleStock/leanOperation/%s/%s";

    public static final String GUIDE_QSYP = "http://mapi.stockapp.example/wireless/smartStock/singleStock/trendAnalysis/%s/%s";

}
