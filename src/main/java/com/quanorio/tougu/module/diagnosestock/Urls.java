/*
 * Holds the endpoint templates for the stock diagnosis screens as constants, built from three base
 * addresses when the class loads. Each template carries one %s placeholder that callers fill, for
 * example with String.format, before requesting the address.
 */
package com.quanorio.tougu.module.diagnosestock;

public class Urls {
    /**
     * Base for the templates on the market-data host; templates are concatenated onto it, so
     * changing it moves every template built from it.
     */
    public static final String HQDATA_JRJ_COM_CN = "https://market-data.example";
    public static final String STOCK_JRJ_COM_CN = "https://secure-api.example/stock";

    //筹码
    public static final String HQDATA_ZHENGU_DEVIATION = HQDATA_JRJ_COM_CN + "/app/%s/zhengu/deviation.js";

    //换手率
    public static final String HQDATA_ZHENGU_TURNOVER = HQDATA_JRJ_COM_CN + "/app/%s/zhengu/turnover.js";

    //波动率
    public static final String HQDATA_ZHENGU_FLUCTUATION = HQDATA_JRJ_COM_CN + "/app/%s/zhengu/fluctuation.js";

    //预测收益
    public static final String HQDATA_ZHENGU_CALCULATEPL = HQDATA_JRJ_COM_CN + "/app/%s/zhengu/calculatePl.js";

    //股票得分
    public static final String HQDATA_ZHENGU_GAINS = HQDATA_JRJ_COM_CN + "/app/%s/zhengu/gains.js";

    //当前价格
    public static final String HQDATA_ZHENGU_SHARE_K_P = HQDATA_JRJ_COM_CN + "/ranking/share/%s_k_p.js";
    //涨跌
    public static final String HQDATA_ZHENGU_SHARE_K_C = HQDATA_JRJ_COM_CN + "/ranking/share/%s_k_c.js";

    //评级，getRatingAll.jspa是全部
    public static final String HQDATA_ZHENGU_GETRATING = STOCK_JRJ_COM_CN + "/action/rating/getRating.jspa?code=%s&isJson=1";
    /**
     * Same query shape as the single rating template: only the action path differs, and isJson=1
     * is kept on both.
     */
    public static final String HQDATA_ZHENGU_GETRATINGALL = STOCK_JRJ_COM_CN + "/action/rating/getRatingAll.jspa?code=%s&isJson=1";

    //股东
    public static final String STOCK_GETHOLDER = STOCK_JRJ_COM_CN + "/action/rating/getHolder.jspa?code=%s&isJson=1";

    //每日问题
    public static final String STOCK_STOCKDETAIL = STOCK_JRJ_COM_CN + "/action/rating/getStockDetail.jspa?code=%s&isJson=1";

    //资金流向
    public static final String ZJ_FLASHDATA2_JRJ_COM_CN = "https://secure-api.example/flashdata2/zj";
    //资金流向折线图
    public static final String ZJ_FLASHDATA2_MINS_FLOW_JS = ZJ_FLASHDATA2_JRJ_COM_CN + "/today/mins_flow_js/share/%s.js";
    //资金流向柱状图
    public static final String ZJ_FLASHDATA2_FLOWHISTORY = ZJ_FLASHDATA2_JRJ_COM_CN + "/flowhistory/share/%s.js";

    // 均线 MACD
    public static final String HQDATA_MACD_SHARE = HQDATA_JRJ_COM_CN + "/macd/share/%s.js";

}
