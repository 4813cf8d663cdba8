/*
 * Asks for a stock's trading limits and places simulated orders, passing results to empty
 * overridable hooks. getTradeLimit builds a query of price, code, direction and exchange and sends
 * it to ApiUrls.GET_TRADE_LIMIT. trade sends the full order to ApiUrls.TRADE with the same leading
 * 1 and trailing true as the cancel request. Both listeners show a dialog when asked and call
 * onGetDataEnd from onEnd.
 */
package com.quanorio.tougu.module.simulatetrade.presenter;

import android.text.TextUtils;

import com.quanorio.tougu.module.simulatetrade.jsonbean.TradeLimitResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.TradeResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 交易
 *
 */
public class PersonalTradePresenter extends RequestPresenter {

    public PersonalTradePresenter(RequestSender requestSender) {
        super(requestSender);
    }

    public void getTradeLimit(float entrustPrice, String stockCode, String exchangeType, int entrustBs, boolean
            isShowLoading) {
        // TextUtils.isEmpty is true for null or "", and then nothing is sent and no hook runs, not
        // even onGetDataEnd.
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        Map<String, String> parmas = new HashMap<>();
        // A price of zero or less is left out of the request; for example, entrustPrice 0 sends
        // only stockCode, entrustBs and exchangeType.
        if (entrustPrice > 0) {
            // String concatenation prints floats with a decimal point, so 10f becomes "10.0" and
            // 9.85f becomes "9.85".
            parmas.put("entrustPrice", "" + entrustPrice);
        }
        parmas.put("stockCode", stockCode);
        parmas.put("entrustBs", "" + entrustBs);
        parmas.put("exchangeType", exchangeType);
        send(new JsonRequest<TradeLimitResult>(0, ApiUrls.GET_TRADE_LIMIT, parmas, new
                RequestHandlerListener<TradeLimitResult>(getContext()) {

                    @Override
                    public void onSuccess(String url, TradeLimitResult t) {
                        PersonalTradePresenter.this.onGetTradeLimit(t.getData());
                    }

                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        if (isShowLoading) {
                            PersonalTradePresenter.this.showDialog(req);
                        }
                    }

                    @Override
                    public void onFailure(String url, int error, String msg, Object extra) {
                        super.onFailure(url, error, msg, extra);
                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        if (isShowLoading) {
                            PersonalTradePresenter.this.hideDialog(req);
                        }
                        PersonalTradePresenter.this.onGetDataEnd();
                    }
                }, TradeLimitResult.class));
    }

    /**
     * Empty hook for the limit data returned on success.
     */
    public void onGetTradeLimit(TradeLimitResult.TradeLimitData tradeLimitData) {
    }

    /**
     * @param entrustType   委托类型
     * @param entrustPrice  委托价格
     * @param entrustAmount 委托数量
     * @param exchangeType  交易所
     * @param entrustBs     买卖方向
     * @param stockCode     股票代码
     */
    public void trade(int entrustType, float entrustPrice, float entrustAmount, String exchangeType, int entrustBs,
                      String stockCode, boolean isShowLoading) {
        // Unlike getTradeLimit, every value is sent unconditionally, so a zero price goes out as
        // "0.0" and an amount of 100 as "100.0".
        Map<String, String> params = new HashMap<String, String>();
        params.put("entrustType", entrustType + "");
        params.put("entrustPrice", entrustPrice + "");
        params.put("entrustAmount", entrustAmount + "");
        // stockCode is not checked here; a null code or exchange type is stored as a null map
        // value, and what the request makes of it depends on JsonRequest.
        params.put("stockCode", stockCode);
        params.put("entrustBs", entrustBs + "");
        params.put("exchangeType", exchangeType);

        send(new JsonRequest<TradeResult>(1, ApiUrls.TRADE, params, new RequestHandlerListener<TradeResult>(getContext
                ()) {

            @Override
            public void onSuccess(String url, TradeResult t) {
                PersonalTradePresenter.this.onTraded(t.getData());
            }

            @Override
            public void onStart(Request req) {
                super.onStart(req);
                if (isShowLoading) {
                    PersonalTradePresenter.this.showDialog(req);
                }
            }

            @Override
            public void onFailure(String url, int error, String msg, Object extra) {
                super.onFailure(url, error, msg, extra);
            }

            @Override
            public void onEnd(Request req) {
                super.onEnd(req);
                if (isShowLoading) {
                    PersonalTradePresenter.this.hideDialog(req);
                }
                PersonalTradePresenter.this.onGetDataEnd();
            }
        }, TradeResult.class, true));
    }

    /**
     * Empty hook receiving the order result on success.
     */
    public void onTraded(TradeResult.TradeData tradeData) {
    }

    /**
     * Declared apart from PersonalTradeAccountPresenter's hook of the same name; each presenter
     * calls its own from every onEnd.
     */
    public void onGetDataEnd() {
    }
}
