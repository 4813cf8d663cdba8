/*
 * Fetches a page of trade signals and passes the nested TradeSignalData to onGetData. The request
 * carries pageSize and pageNo to StockUrls.TRADE_SIGNAL. requesting is true from the start of
 * getData until onEnd. In onEnd the loading indicator is hidden if it was shown, and onGetDataEnd
 * is called last.
 */
package com.quanorio.tougu.module.optionalstock.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.stock.TradeSignalResult;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.StockUrls;

public class TradeSignalPresenter extends RequestPresenter {

    public TradeSignalPresenter(RequestSender sender) {
        super(sender);
    }

    public void getData(final boolean isShowLoading, int pageSize, int pageNo) {
        // Set before building the request, so the flag is true from the moment getData runs.
        requesting = true;

        Map<String, String> params = new HashMap<>();
        params.put("pageSize", pageSize + "");
        params.put("currentPage", pageNo + "");

        JsonRequest<TradeSignalResult> result = new JsonRequest<>(0, StockUrls.TRADE_SIGNAL, params, new RequestHandlerListener<TradeSignalResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showLoading(request);
                }
            }

            @Override
            public void onSuccess(String url, TradeSignalResult result) {
                TradeSignalPresenter.this.onGetData(result.getData());
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object rawData) {
                super.onFailure(url, errorNo, strMsg, rawData);
                // The base listener handles the failure first, then the server's message is shown
                // as a toast.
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
        }, TradeSignalResult.class);

        send(result);
    }

    /**
     * Does nothing here; overriding it is how a caller receives the parsed signal data.
     */
    public void onGetData(TradeSignalResult.TradeSignalData mData) {

    }

    public void onGetDataEnd() {

    }
}
