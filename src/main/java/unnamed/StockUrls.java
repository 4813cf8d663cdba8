/*
 * Holds stock URL strings, most built from the Host field inherited from HostAddress; MASTER_TRADE
 * uses an ApiEndpoints base instead, so it does not follow Host.
 */
package unnamed;

/**
 * 股票相关接口地址
 */
public class StockUrls extends HostAddress {
    public static final String TODAY_MESSAGE = Host + "/wireless/xstock/getDailyMessage";

    public static final String TRADE_SIGNAL = Host + "/wireless/xstock/getTradeSign";

    public static final String RECOMMEND_STOCK_INFO = Host + "/wireless/rstock/mystock";

    public static final String STOCK_ANSWER = Host + "/wireless/ques/v2_myStockAnswers";

    public static final String MASTER_TRADE = ApiEndpoints.WIN_JRJ_COM_CN + "/match/v7/getAceTradeList.jspa";
}
