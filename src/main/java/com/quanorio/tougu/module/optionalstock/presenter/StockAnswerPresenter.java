/*
 * Fetches stock answers for the signed-in user and returns the full StockAnswerResult through
 * onGetData. getData sets requesting, builds the ps, pn and user id parameters, and sends a
 * JsonRequest to StockUrls.STOCK_ANSWER. The listener toggles the loading indicator when requested
 * and toasts errors. In onEnd it clears requesting before calling onGetDataEnd.
 */
package com.quanorio.tougu.module.optionalstock.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.stock.StockAnswerResult;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.StockUrls;
import unnamed.UserManager;

public class StockAnswerPresenter extends RequestPresenter {

    public StockAnswerPresenter(RequestSender sender) {
        super(sender);
    }

    public void getData(final boolean isShowLoading, int ps, int pn) {
        requesting = true;

        Map<String, String> params = new HashMap<>();
        params.put("ps", ps + "");
        params.put("pn", pn + "");
        // The user id is read from UserManager when getData runs, not passed in, so each request
        // carries whoever is current at that moment.
        params.put("userid", UserManager.getInstance().getUserId());

        JsonRequest<StockAnswerResult> result = new JsonRequest<>(0, StockUrls.STOCK_ANSWER, params, new RequestHandlerListener<StockAnswerResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showLoading(request);
                }
            }

            @Override
            public void onSuccess(String url, StockAnswerResult result) {
                StockAnswerPresenter.this.onGetData(result);
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object rawData) {
                super.onFailure(url, errorNo, strMsg, rawData);
                // The server message is shown as a toast after the base listener's own failure
                // handling.
                showToast(strMsg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    hideLoading(request);
                }
                requesting = false;
                onGetDataEnd();
            }
        }, StockAnswerResult.class);

        send(result);
    }

    public void onGetData(StockAnswerResult mData) {

    }

    public void onGetDataEnd() {

    }
}
