/*
 * Loads recommended stock information and hands the inner data object to onGetData. getData sets
 * requesting and sends ps and pn as strings to StockUrls.RECOMMEND_STOCK_INFO. When isShowLoading
 * is set, the listener shows or hides the loading indicator. It also toasts failure messages, then
 * clears requesting and calls onGetDataEnd.
 */
package com.quanorio.tougu.module.optionalstock.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.stock.RecommendInfoResult;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.StockUrls;

public class RecommendInfoPresenter extends RequestPresenter {

    public RecommendInfoPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * isShowLoading is final so the anonymous listener can read it when the request starts and
     * ends.
     */
    public void getData(final boolean isShowLoading, int ps, int pn) {
        requesting = true;

        Map<String, String> params = new HashMap<>();
        params.put("ps", ps + "");
        params.put("pn", pn + "");

        JsonRequest<RecommendInfoResult> result = new JsonRequest<>(0, StockUrls.RECOMMEND_STOCK_INFO, params, new RequestHandlerListener<RecommendInfoResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showLoading(request);
                }
            }

            @Override
            public void onSuccess(String url, RecommendInfoResult result) {
                // Only the nested RecommenInfoData is passed on, not the wrapper result.
                RecommendInfoPresenter.this.onGetData(result.getData());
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
                // Cleared before onGetDataEnd so the hook runs with the presenter idle.
                requesting = false;
                onGetDataEnd();
            }
        }, RecommendInfoResult.class);

        send(result);
    }

    public void onGetData(RecommendInfoResult.RecommenInfoData mData) {

    }

    public void onGetDataEnd() {

    }
}
