/*
 * Sends subscribe and unsubscribe requests for per-stock push data over the shared
 * JrjSocketPushEasyNet singleton. Each stock is keyed by ByteUtils.getIntegerStockMarket(type)
 * followed by the code. The 10010 requests carry a body such as key=+100,+110 to subscribe or
 * key=-100,-110 to unsubscribe. Subscribing methods give the socket a MsgDispatcher whose
 * onReceiveData routes each pushed object by its runtime type to the matching filter. The close
 * methods send ConnectRequests with no dispatcher and then cancel the callbacks registered under
 * the key. Codes 000001, 399001 and 399006 get a 10010/170 request where other codes get a
 * 10020/66 request whose body is just the key.
 */
package unnamed;

import android.util.Log;

import com.quanorio.tougu.net.socket.JrjSocketPushEasyNet;
import com.quanorio.tougu.utils.StringUtils;

/**
 * Socket推送控制工具
 */
public class PushMessageControl {

    public final String TAG = "PushMessageControl";
    private static volatile PushMessageControl instance = null;

    private PushMessageControl() {
    }

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static PushMessageControl getIns() {
        if (instance == null) {
            synchronized (PushMessageControl.class) {
                instance = new PushMessageControl();
            }
        }
        return instance;
    }

    /*-------------------------------------------------------------详情个股分时图请求操作start---------------------------------------------------------*/

    /**
     * 订阅个股资金流向等推送
     */
    public void getStockFundLandData(final String type, final String code, final OrderBookFilter tradeRecordCallback) {
        // This dispatcher ignores connection events and forwards only TradeRecordQuote pushes to
        // the filter. Any other type that arrives on these subscriptions is dropped.
        MsgDispatcher msgDispatcher = new MsgDispatcher() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onConnectError() {
            }

            @Override
            public void onReceiveData(Object result) {
                if (result != null) {
                    if (result instanceof TradeRecordQuote) {
                        Log.e(TAG, "+++++++++push" + "  TradeRecordMessage  +++++++");
                        if (tradeRecordCallback != null) {
                            tradeRecordCallback.call((TradeRecordQuote) result);
                        }
                    }
                }
            }
        };
        // Subscribes codes 100, 110, 130 and 600. For a key K the body is K=+100,+110,+130,+600.
        // The second request below reuses the same dispatcher, so both feed one filter.
        MsgRequest msgRequest = new MsgRequest(10010, 100, ByteUtils.getIntegerStockMarket(type) + code,
                ByteUtils.getIntegerStockMarket(type) + code + "=+100,+110,+130,+600",
                msgDispatcher);
        JrjSocketPushEasyNet.getIns().send(msgRequest);

        // For example, code 600000 takes the else branch and gets the 10020/66 request, while
        // 399006 gets the 10010/170 request.
        if ("000001".equals(code) || "399001".equals(code) || "399006".equals(code)) {
            MsgRequest msgRequest2 = new MsgRequest(10010, 170, ByteUtils.getIntegerStockMarket(type) + code,
                    ByteUtils.getIntegerStockMarket(type) + code + "=+170",
                    msgDispatcher);
            JrjSocketPushEasyNet.getIns().send(msgRequest2);
        } else {
            MsgRequest msgRequest2 = new MsgRequest(10020, 66, ByteUtils.getIntegerStockMarket(type) + code,
                    ByteUtils.getIntegerStockMarket(type) + code,
                    msgDispatcher);
            JrjSocketPushEasyNet.getIns().send(msgRequest2);
        }
    }

    /**
     * 重连
     */
    public void reconnect() {
        // Sends the fixed request from firstConnect before asking the socket to reconnect.
        getIns().firstConnect();
        JrjSocketPushEasyNet.getIns().reConnect();
    }

    /**
     * 第一次Socket连接
     */
    public void firstConnect() {
        // Sends a 10020/66 request for the fixed stock 600036 on market cn.sh, keyed as ByteUtils
        // maps cn.sh. It passes a null dispatcher, so nothing in this class handles a reply.
        MsgRequest msgRequest2 = new MsgRequest(10020, 66, ByteUtils.getIntegerStockMarket("cn.sh") + "600036",
                ByteUtils.getIntegerStockMarket("cn.sh") + "600036",
                null);
        JrjSocketPushEasyNet.getIns().send(msgRequest2);
    }

    /**
     * 停止资金流向相关的推送
     */
    public void closeStockFundLandDataPush(String type, String code) {
        // Unsubscribes the same four codes that getStockFundLandData subscribes, written with
        // minus signs.
        ConnectRequest quoteConnectRequest1 = new ConnectRequest(10010, 100, ByteUtils.getIntegerStockMarket(type) + code,
                ByteUtils.getIntegerStockMarket(type) + code + "=-100,-110,-130,-600",
                null);
        JrjSocketPushEasyNet.getIns().send(quoteConnectRequest1);
        // Only the three listed codes get the 170 unsubscribe. For other codes nothing more is
        // sent before the callback cancel below.
        if ("000001".equals(code) || "399001".equals(code) || "399006".equals(code)) {
            ConnectRequest quoteConnectRequest2 = new ConnectRequest(10010, 170, ByteUtils.getIntegerStockMarket(type) + code,
                    ByteUtils.getIntegerStockMarket(type) + code + "=-170",
                    null);
            JrjSocketPushEasyNet.getIns().send(quoteConnectRequest2);
        }
        //整合关闭下
        JrjSocketPushEasyNet.getIns().cancelRequestCallback(ByteUtils.getIntegerStockMarket(type) + code);
    }

    /*-------------------------------------------------------------详情分钟K线图请求操作start---------------------------------------------------------*/

    /**
     * 请求完整的个股推送数据
     */
    public void getFullStockData(String type, String code,  int threadKey , int threadIndex, MsgDispatcher msgDispatcher) {
        // Does nothing when StringUtils.isEmpty reports the code empty or when no dispatcher is
        // given.
        if (StringUtils.isEmpty(code) || msgDispatcher == null) return;
        // This MsgRequest form also takes threadKey*1000+threadIndex. With threadKey 3 and
        // threadIndex 7 that is 3007 and the body is key=3-7. Distinct pairs give distinct numbers
        // only while threadIndex stays within 0 to 999.
        MsgRequest msgRequest = new MsgRequest(10020, 65, threadKey*1000+threadIndex, ByteUtils.getIntegerStockMarket(type) + code,
                ByteUtils.getIntegerStockMarket(type) +code+ "="+threadKey+"-"+threadIndex,
                msgDispatcher);
        JrjSocketPushEasyNet.getIns().send(msgRequest);
    }

    public void closeFullStockData() {
    }
    /*-------------------------------------------------------------详情分钟K线图请求操作end---------------------------------------------------------*/

    /*-------------------------------------------------------------详情个股请求操作start---------------------------------------------------------*/

    /**
     * 添加新的推送
     * 一次性7个推送
     */
    public void getStockQuickData(String type, String sub, String code, MsgDispatcher msgDispatcher) {
        // Unlike the filter-based overload, this one uses the caller's dispatcher and returns
        // early on an empty code or a null dispatcher.
        if (StringUtils.isEmpty(code) || msgDispatcher == null) return;
        // Subscribes seven codes: 100, 110, 102, 165, 130, 407 and 600.
        MsgRequest msgRequest2 = new MsgRequest(10010, 100, ByteUtils.getIntegerStockMarket(type) + code,
                ByteUtils.getIntegerStockMarket(type) + code + "=+100,+110,+102,+165,+130,+407,+600",
                msgDispatcher);
        // clearMQueue is called on the socket just before this subscription is sent. The other
        // overload does not call it.
        JrjSocketPushEasyNet.getIns().clearMQueue();
        JrjSocketPushEasyNet.getIns().send(msgRequest2);
        // Code 000001 gets the 170 request only when sub is not "s". With sub "s" it falls through
        // to the 10020/66 request like an ordinary stock. Codes 399001 and 399006 get 170 whatever
        // sub is.
        if (("000001".equals(code) && !"s".equals(sub)) || "399001".equals(code) || "399006".equals(code)) {
            MsgRequest msgRequest3 = new MsgRequest(10010, 170, ByteUtils.getIntegerStockMarket(type) + code,
                    ByteUtils.getIntegerStockMarket(type) + code + "=+170",
                    msgDispatcher);
            JrjSocketPushEasyNet.getIns().send(msgRequest3);
        } else {
            //走另一边推送
            MsgRequest msgRequest4 = new MsgRequest(10020, 66, ByteUtils.getIntegerStockMarket(type) + code,
                    ByteUtils.getIntegerStockMarket(type) + code,
                    msgDispatcher);
            JrjSocketPushEasyNet.getIns().send(msgRequest4);
        }
    }

    /**
     * Builds its own dispatcher from seven typed filters and sends the same seven-code
     * subscription as the other overload. It has no empty-code check and makes no clearMQueue
     * call.
     */
    public void getStockQuickData(String type, String code,
                                  QuoteInfoFilter quoteInfoCallback,
                                  KlineFilter snapshotCalcCallback,
                                  MinuteFilter snapshotCallback,
                                  TradeFilter specialKlineMinCallback,
                                  OrderBookFilter tradeRecordCallback,
                                  IndexFilter udaInfoCallback,
                                  StockInfoFilter tradeScaleStatCallback) {
        MsgDispatcher msgDispatcher = new MsgDispatcher() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onConnectError() {
            }

            @Override
            public void onReceiveData(Object result) {
                // Dispatch goes by runtime type in a fixed else-if order, so a push matching an
                // earlier instanceof never reaches a later branch. A null filter makes that type
                // be skipped silently.
                if (result != null) {
                    if (result instanceof QuoteInfoBean) {
                        Log.e(TAG, "+++++++++push" + "  QuoteInfoMessage  +++++++");
                        if (quoteInfoCallback != null) {
                            quoteInfoCallback.call((QuoteInfoBean) result);
                        }
                    } else if (result instanceof QuoteSnapshotCalc) {
                        Log.e(TAG, "+++++++++push" + "  SnapshotCalcMessage  +++++++");
                        if (snapshotCalcCallback != null) {
                            snapshotCalcCallback.call((QuoteSnapshotCalc) result);
                        }
                    } else if (result instanceof KlineMinQuote) {
                        Log.e(TAG, "+++++++++push" + "  SpecialKlineMinMessage  +++++++");
                        if (specialKlineMinCallback != null) {
                            specialKlineMinCallback.call((KlineMinQuote) result);
                        }
                    } else if (result instanceof QuoteSnapshot) {
                        Log.e(TAG, "+++++++++push" + "  SnapshotMessage  +++++++");
                        if (snapshotCallback != null) {
                            snapshotCallback.call((QuoteSnapshot) result);
                        }
                    } else if (result instanceof TradeRecordQuote) {
                        Log.e(TAG, "+++++++++push" + "  TradeRecordMessage  +++++++");
                        if (tradeRecordCallback != null) {
                            tradeRecordCallback.call((TradeRecordQuote) result);
                        }
                    } else if (result instanceof QuoteUdaInfo) {
                        Log.e(TAG, "+++++++++push" + "  UdaInfoMessage  +++++++");
                        if (udaInfoCallback != null) {
                            udaInfoCallback.call((QuoteUdaInfo) result);
                        }
                    } else if (result instanceof TradeScaleStat) {
                        Log.e(TAG, "+++++++++push" + "  tradeScaleStatCallback  +++++++");
                        if (tradeScaleStatCallback != null) {
                            tradeScaleStatCallback.call((TradeScaleStat) result);
                        }
                    }
                }
            }
        };
        MsgRequest msgRequest2 = new MsgRequest(10010, 100, ByteUtils.getIntegerStockMarket(type) + code,
                ByteUtils.getIntegerStockMarket(type) + code + "=+100,+110,+102,+165,+130,+407,+600",
                msgDispatcher);
        JrjSocketPushEasyNet.getIns().send(msgRequest2);
        // With no sub argument, 000001 always gets the 170 request here.
        if ("000001".equals(code) || "399001".equals(code) || "399006".equals(code)) {
            MsgRequest msgRequest3 = new MsgRequest(10010, 170, ByteUtils.getIntegerStockMarket(type) + code,
                    ByteUtils.getIntegerStockMarket(type) + code + "=+170",
                    msgDispatcher);
            JrjSocketPushEasyNet.getIns().send(msgRequest3);
        } else {
            //走另一边推送
            MsgRequest msgRequest4 = new MsgRequest(10020, 66, ByteUtils.getIntegerStockMarket(type) + code,
                    ByteUtils.getIntegerStockMarket(type) + code,
                    msgDispatcher);
            JrjSocketPushEasyNet.getIns().send(msgRequest4);
        }
    }

    /**
     * 停止不必要的Socket推送
     */
    public void closeSocketPush(String type, String code) {
        // Unsubscribes the seven codes that the getStockQuickData overloads subscribe, plus 170
        // for the three listed codes, then drops the callbacks registered under the key.
        ConnectRequest quoteConnectRequest1 = new ConnectRequest(10010, 100, ByteUtils.getIntegerStockMarket(type) + code,
                ByteUtils.getIntegerStockMarket(type) + code + "=-100,-110,-102,-165,-130,-407,-600",
                null);
        JrjSocketPushEasyNet.getIns().send(quoteConnectRequest1);
        if ("000001".equals(code) || "399001".equals(code) || "399006".equals(code)) {
            ConnectRequest quoteConnectRequest2 = new ConnectRequest(10010, 170, ByteUtils.getIntegerStockMarket(type) + code,
                    ByteUtils.getIntegerStockMarket(type) + code + "=-170",
                    null);
            JrjSocketPushEasyNet.getIns().send(quoteConnectRequest2);
        }
        //整合关闭下
        JrjSocketPushEasyNet.getIns().cancelRequestCallback(ByteUtils.getIntegerStockMarket(type) + code);
    }

    /*-------------------------------------------------------------详情个股请求操作end---------------------------------------------------------*/

}
