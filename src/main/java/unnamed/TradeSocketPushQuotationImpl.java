/*
 * Turns level-two push quote messages into one shared StockPriceInfo that is handed to trade-side
 * callbacks. Each add method registers a filter on one lazily created MsgDispatcher, and every
 * filter writes into the same stockPriceInfo object, so a callback also sees fields filled by the
 * other streams. Limit prices and the snapshot are applied only once per registration, but
 * order-book levels are rewritten on every message. startSocketPushStock subscribes through that
 * same dispatcher, and closeSocketPush unsubscribes and blanks the shared object.
 */
package unnamed;

import android.util.Log;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockInfoCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockQuotaionInfoCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockSnapshortCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.TGSocketPushQuotation;
import com.quanorio.trade.base.StockPriceInfo;

public class TradeSocketPushQuotationImpl implements TGSocketPushQuotation{

    private static final String TAG = "TradeSocketPushQutionImp";

    private MsgDispatcher levelTwoMessageLisener = null;

    /**
     * The single object shared by all three filters; getSpi creates it once, and after that it is
     * only mutated or cleared, never replaced.
     */
    private volatile StockPriceInfo stockPriceInfo;

    /**
     * Set by the first snapshot after registration; it is reset only by
     * addSocketStockSnapshortCallBack, not by closeSocketPush.
     */
    private boolean hasGetSnapShot = false;//是否已经获取快照

    /**
     * Set by the first tick after registration; it is reset only by addSocketStockInfoCallBack.
     */
    private boolean hasGetHighLimitLowLimitPrice = false;//涨停跌停是否获取到

    private Object lock = new Object();

    /**
     * Raw prices are integers scaled by this factor, e.g. raw 123450 becomes 12.345.
     */
    private static final double BASE_PRICE = 10000d;

    /**
     * Raw volumes are divided by this, e.g. raw 1500 becomes 15.
     */
    private static final long BASE_VOL = 100l;


    @Override
    public void addSocketStockInfoCallBack(final ISocketStockInfoCallBack socketStockInfoCallBack) {
        // Cleared so that the newly registered filter takes the limits from the next tick.
        hasGetHighLimitLowLimitPrice = false;

        TickFilter filter = new TickFilter() {
            @Override
            public boolean call(QuoteStockInfo quoteStockInfo) {

                // Only the first tick after registration is used; later ticks leave the limit
                // prices unchanged and the callback is not called again.
                if (!hasGetHighLimitLowLimitPrice) {

                    final double nHighLimitPx = quoteStockInfo.getnHighLimitPx() / BASE_PRICE;
                    final double nLowLimitPx = quoteStockInfo.getnLowLimitPx() / BASE_PRICE;

                    stockPriceInfo = getSpi();

                    // String concatenation uses the default double text, so raw 110000 is stored
                    // as "11.0", not "11.00".
                    stockPriceInfo.m_fHighPrice = nHighLimitPx + "";
                    stockPriceInfo.m_fLowPrice = nLowLimitPx + "";

                    hasGetHighLimitLowLimitPrice = true;

                    Logger.error(TAG, "snapshotCallback->" + quoteStockInfo);

                    if (socketStockInfoCallBack != null) {
                        socketStockInfoCallBack.call(stockPriceInfo);
                        Logger.error(TAG, "socketStockInfoCallBack->" + stockPriceInfo);
                    }
                }

                return false;
            }
        };

        getLevelTwoMessageLisener().addStockInfoCallBack(filter);

        Logger.error(TAG, "<-socketStockInfoCallBack->");

    }

    @Override
    public void addSocketQutationInfoCallBack(final ISocketStockQuotaionInfoCallBack socketStockQuotaionInfoCallBack) {


        QuoteInfoFilter filter = new QuoteInfoFilter() {

            @Override
            public boolean call(QuoteInfoBean bean) {

                stockPriceInfo = getSpi();
                // Level type 2 advertises ten depth levels; anything else advertises five.
                if (UserManager.getInstance().getLevelType() == 2) {
                    stockPriceInfo.realQuotesLevel = 10;
                } else {
                    stockPriceInfo.realQuotesLevel = 5;
                }

                // All ten slots on both sides get objects before copying, so callers never read a
                // null slot here. Only the first getBuyQuotes().length levels are overwritten, up
                // to ten, and the rest keep their old values. The sell array is indexed with the
                // buy length, so it must be at least as long as the buy array.
                for (int i = 0; i < 10; i++) {
                    if (stockPriceInfo.buyQuotersInfo[i] == null) {
                        stockPriceInfo.buyQuotersInfo[i] = new StockPriceInfo.QuotersInfo();
                    }
                    if (stockPriceInfo.sellQuotersInfo[i] == null) {
                        stockPriceInfo.sellQuotersInfo[i] = new StockPriceInfo.QuotersInfo();
                    }
                    if (i < bean.getBuyQuotes().length) {
                        if (i == 0) {
                            stockPriceInfo.m_fBuyPrice1 = bean.getBuyQuotes()[i].getnPx() / BASE_PRICE;
                            stockPriceInfo.m_fSellPrice1 = bean.getSellQuotes()[i].getnPx() / BASE_PRICE;
                        }
                        // Cast before dividing keeps the fraction, e.g. raw 98760 gives 9.876.
                        stockPriceInfo.buyQuotersInfo[i].m_price = (double) bean.getBuyQuotes()[i].getnPx() / BASE_PRICE;
                        stockPriceInfo.buyQuotersInfo[i].m_vol = bean.getBuyQuotes()[i].getLlVolume() / BASE_VOL;

                        stockPriceInfo.sellQuotersInfo[i].m_price = (double) bean.getSellQuotes()[i].getnPx() / BASE_PRICE;
                        stockPriceInfo.sellQuotersInfo[i].m_vol = bean.getSellQuotes()[i].getLlVolume() / BASE_VOL;
                    }

                }
                if (socketStockQuotaionInfoCallBack != null) {
                    socketStockQuotaionInfoCallBack.call(stockPriceInfo);
                    Logger.error(TAG, "socketStockQuotaionInfoCallBack->" + stockPriceInfo);

                }
                return false;
            }
        };
        getLevelTwoMessageLisener().addQuoteInfoCallback(filter);
        Logger.error(TAG, "<-socketStockQuotaionInfoCallBack->");

    }

    @Override
    public void addSocketStockSnapshortCallBack(final ISocketStockSnapshortCallBack socketStockSnapshortCallBack) {

        // Cleared so that the newly registered filter accepts the next snapshot.
        hasGetSnapShot = false;

        MinuteFilter filter = new MinuteFilter() {

            @Override
            public boolean call(QuoteSnapshot quoteSnapshot) {
                // Only the first snapshot after registration is applied, so m_fCurPrice keeps that
                // snapshot's last price afterwards.
                if (!hasGetSnapShot) {
                    final double lastPrice = quoteSnapshot.getnLastPx() / BASE_PRICE;
                    final double preClosePrice = quoteSnapshot.getnPreClosePx() / BASE_PRICE;
                    final double openPrice = quoteSnapshot.getnOpenPx() / BASE_PRICE;

                    stockPriceInfo = getSpi();

                    stockPriceInfo.m_dPreClosePrice = preClosePrice;
                    stockPriceInfo.m_fCurPrice = lastPrice + "";
                    stockPriceInfo.m_fOpenPrice = openPrice + "";

                    hasGetSnapShot = true;

                    Logger.error(TAG, "snapshotCallback->" + quoteSnapshot);
                    if (socketStockSnapshortCallBack != null) {
                        socketStockSnapshortCallBack.call(stockPriceInfo);
                        Logger.error(TAG, "socketStockSnapshortCallBack->" + stockPriceInfo);
                    }

                }

                return false;
            }
        };
        getLevelTwoMessageLisener().addSnapshotCallback(filter);
        Logger.error(TAG, "<-addSnapshotCallback->");

    }


    @Override
    public void startSocketPushStock(String exchangeID, String stockCode, String marketID) {

        // The dispatcher expects "cn."-prefixed exchange IDs, so "SZ" becomes "cn.sz"; any other
        // value is passed through unchanged.
        if ("SZ".equals(exchangeID)) {
            exchangeID = "cn.sz";
        } else if ("SH".equals(exchangeID)) {
            exchangeID = "cn.sh";
        }

        if (getLevelTwoMessageLisener() == null) {
            Log.e("test", "getLevelTwoMessageLisener ->null");

        }
        PushMessageControl.getIns().getStockQuickData(exchangeID, stockCode, marketID, getLevelTwoMessageLisener());

    }

    /**
     * Lazily creates the shared object that every filter writes into.
     */
    private StockPriceInfo getSpi() {
        if (stockPriceInfo == null) {
            stockPriceInfo = new StockPriceInfo();
        }

        return stockPriceInfo;
    }


    @Override
    public void closeSocketPush(String exchangeID, String stockCode) {

        if ("SZ".equals(exchangeID)) {
            exchangeID = "cn.sz";
        } else if ("SH".equals(exchangeID)) {
            exchangeID = "cn.sh";
        }
        // Unsubscribes first and then blanks the shared object; the one-shot flags stay set, so
        // limits and snapshot are not taken again until the callbacks are re-registered.
        PushMessageControl.getIns().closeSocketPush(exchangeID, stockCode);
        clearStockInfo();

    }

    private void clearStockInfo() {

        initStockPriceInfo();

    }

    /**
     * Does nothing if no message has arrived yet. The depth slots are set to null, so the next
     * quote message recreates them.
     */
    private void initStockPriceInfo() {
        if (stockPriceInfo != null) {
            stockPriceInfo.m_dPreClosePrice = 0.0;
            stockPriceInfo.m_fCurPrice = "";
            stockPriceInfo.m_fOpenPrice = "";
            stockPriceInfo.m_fHighPrice = "";
            stockPriceInfo.m_fLowPrice = "";

            stockPriceInfo.realQuotesLevel = 0;

            stockPriceInfo.m_fBuyPrice1 = 0;
            stockPriceInfo.m_fSellPrice1 = 0;

            for (int i = 0; i < 10; i++) {
                if (stockPriceInfo.buyQuotersInfo[i] != null) {
                    stockPriceInfo.buyQuotersInfo[i] = null;
                }
                if (stockPriceInfo.sellQuotersInfo[i] != null) {
                    stockPriceInfo.sellQuotersInfo[i] = null;
                }
            }

        }


    }

    /**
     * Created once with empty connection hooks. The filters and the subscription in
     * startSocketPushStock all use this same instance, which is how registered filters receive
     * that subscription's messages.
     */
    private MsgDispatcher getLevelTwoMessageLisener() {
        if (levelTwoMessageLisener == null) {
            levelTwoMessageLisener = new MsgDispatcher() {
                @Override
                public void onStartConnect() {

                }

                @Override
                public void onConnectSuccess() {

                }

                @Override
                public void onConnectError() {

                }
            };
        }
        return levelTwoMessageLisener;
    }



}
