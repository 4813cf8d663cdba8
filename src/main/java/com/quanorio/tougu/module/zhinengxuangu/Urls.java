/*
 * Holds the addresses used by the smart stock-picking module as string constants. They fall into
 * two groups: web pages on one host, many of which select a page route after the '#' fragment, and
 * smartStock endpoints on an API host that serve the module's data.
 */
package com.quanorio.tougu.module.zhinengxuangu;

/**
 * STRATEGY_DETAIL is a String.format template whose %d takes an integer strategy id; id 12, for
 * example, yields a query ending in strategyId=12. None of the other constants contain a
 * placeholder.
 */
public class Urls {
    //趋势雷达
    public final static String TREND_RADAR = "http://web.example/marketing/zhuanti/common/strategy.jspa#/strategyA";
    //上升通道
    public final static String RISING_TREND = "http://web.example/marketing/zhuanti/common/strategy.jspa#/strategyA/3";
    //强势上涨
    public final static String STRONG_RISE = "http://web.example/marketing/zhuanti/common/strategy.jspa#/strategyA/2";
    //Z点选股
    public static final String Z_POINT_SELECT = "http://web.example/marketing/zhuanti/common/strategy.jspa#/strategyB/1";
    //Z点操盘
    public static final String Z_POINT_OPERATE = "http://web.example/marketing/zhuanti/common/strategy.jspa#/strategyB?productSubId=6";
    //Z点操盘详情
    public static final String Z_POINT_OPERATE_NEW = "http://web.example/activity/app/strategyIntro.jspa";
    //Z点专用跟买（去开通）
    public static final String Z_POINT_BUY = "http://web.example/activity/app/diagnosisStock.jspa#/payIntro";
    //钻石投顾智能择股
    public static final String IGENT_INVESTMENT_ADVISER = "https://portal.example/m/fintech/index.do?hideNav=true";
    //本周智能推股
    public static final String Z_PAN_HOME = "http://api.example/wireless/smartStock/choiceStock/zpointOperationList";
    /**
     * This constant shares the choiceStock path with Z_PAN_HOME but ends in zpointOperationDetail
     * instead of zpointOperationList.
     */
    public static final String Z_PAN_LIST = "http://api.example/wireless/smartStock/choiceStock/zpointOperationDetail";
    //智能择股
    public static final String SMART_CHOISE_STOCK = "http://web.example/activity/app/diagnosisStock.jspa#/zhenguIndex";
    //量化择股策略列表
    public static final String STRATEGY_LIST = "http://api.example/wireless/smartStock/quantizationStrategy/index";
    //量化择股策略详情
    public static final String STRATEGY_DETAIL = "http://api.example/wireless/smartStock/quantizationStrategy/detail?strategyId=%d";
    //量化择股当前持仓
    public static final String STRATEGY_POSITION = "http://api.example/wireless/smartStock/quantizationStrategy/positionList";
    //量化择股调仓记录
    public static final String STRATEGY_TRANSFER = "http://api.example/wireless/smartStock/quantizationStrategy/tradeList";
}
