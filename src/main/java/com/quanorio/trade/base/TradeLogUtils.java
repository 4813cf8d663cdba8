package com.quanorio.trade.base;

/**
 * 统计点工具
 *
 */
public class TradeLogUtils {

    /**
     * 添加统计点
     * @param log
     */
    public static void addPoint(String log){
        // The "0" is passed as given to addLog as its second argument.
        JRJAppApplication.getInstance().getTradeLogUpdate().addLog(log,"0");
    }
    /**
     * 添加统计点，带参数
     * @param log
     * @param stcode 代码
     * @param stmarket 市场
     * @param stname 名称
     */
    public static void addPoint(String log, String stcode, int stmarket, String stname){
        JRJAppApplication.getInstance().getTradeLogUpdate().addLog(log,stcode, stmarket, stname);
    }
}
