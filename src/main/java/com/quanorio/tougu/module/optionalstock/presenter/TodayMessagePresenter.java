/*
 * Loads a page of today's messages and delivers the nested TodayMessageData to onGetData. getData
 * sets requesting and sends pageSize and pageNo to StockUrls.TODAY_MESSAGE. The listener shows and
 * hides a loading indicator when isShowLoading is true and toasts failure text. It then clears
 * requesting and calls onGetDataEnd.
 */
package com.quanorio.tougu.module.optionalstock.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.stock.TodayMessageResult;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.StockUrls;

public class TodayMessagePresenter extends RequestPresenter {

    public TodayMessagePresenter(RequestSender sender) {
        super(sender);
    }

    public void getData(final boolean isShowLoading, int pageSize, int pageNo) {
        requesting = true;

        Map<String, String> params = new HashMap<>();
        params.put("pageSize", pageSize + "");
        // The page number goes out under the key currentPage, e.g. pageNo 2 is sent as currentPage
        // "2".
        params.put("currentPage", pageNo + "");

        JsonRequest<TodayMessageResult> result = new JsonRequest<>(0, StockUrls.TODAY_MESSAGE, params, new RequestHandlerListener<TodayMessageResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showLoading(request);
                }
            }

            @Override
            public void onSuccess(String url, TodayMessageResult result) {
                // Only the inner data object is forwarded; the outer result wrapper is dropped.
                TodayMessagePresenter.this.onGetData(result.getData());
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
                // Reset before onGetDataEnd so an override sees requesting as false.
                requesting = false;
                onGetDataEnd();
            }
        }, TodayMessageResult.class);

        send(result);
    }

    public void onGetData(TodayMessageResult.TodayMessageData mData) {

    }

    public void onGetDataEnd() {

    }
}
