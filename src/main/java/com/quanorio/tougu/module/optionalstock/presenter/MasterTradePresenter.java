/*
 * Fetches master trade data for a given user and delivers the parsed MasterTradeResult through
 * overridable hooks. getData marks the presenter as requesting, builds the query map, wraps it in
 * a JsonRequest whose listener drives the loading indicator, error toast and callbacks, then sends
 * it. onGetData receives the whole result on success, and onGetDataEnd runs from onEnd.
 */
package com.quanorio.tougu.module.optionalstock.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.stock.MasterTradeResult;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.StockUrls;

public class MasterTradePresenter extends RequestPresenter {

    public MasterTradePresenter(RequestSender sender) {
        super(sender);
    }

    public void getData(final boolean isShowLoading, String userId, int ps, int pn) {
        // Set before the request is built, so the flag is already true while the request is
        // outstanding; onEnd clears it.
        requesting = true;

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // ps and pn are sent as decimal strings, e.g. ps 20 becomes "20".
        params.put("ps", ps + "");
        params.put("pn", pn + "");

        JsonRequest<MasterTradeResult> result = new JsonRequest<>(0, StockUrls.MASTER_TRADE, params, new RequestHandlerListener<MasterTradeResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showLoading(request);
                }
            }

            @Override
            public void onSuccess(String url, MasterTradeResult result) {
                MasterTradePresenter.this.onGetData(result);
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object rawData) {
                super.onFailure(url, errorNo, strMsg, rawData);
                showToast(strMsg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    hideLoading(request);
                }
                // Cleared before onGetDataEnd so an override of that hook sees the presenter as
                // idle.
                requesting = false;
                onGetDataEnd();
            }
        }, MasterTradeResult.class);

        send(result);
    }

    public void onGetData(MasterTradeResult mData) {

    }

    public void onGetDataEnd() {

    }
}
