/*
 * Requests the tag rows for one stock code with request method 1 and delivers the parsed
 * StockTagResult to onGetTag, which is empty here and meant to be overridden. When the caller asks
 * for it, a loading dialog is shown on start and hidden on end. Unlike GuidePresenter, a failure
 * also shows a toast with the error message.
 */
package com.quanorio.tougu.module.quotation.presenter;

import com.quanorio.tougu.module.quotation.jsonbean.StockTagResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class StockTagPresenter  extends RequestPresenter {

    public StockTagPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * Runs only from onSuccess, so failures never reach it.
     */
    public void onGetTag(StockTagResult data) {
    }

    /**
     * code is placed, unescaped, as the value of the STOCKCODE filter; "123" makes the URL end in
     * filter-STOCKCODE-str=123.
     */
    public void getData(String code,final boolean isShowLoading) {
        // method 1: POST
        JsonRequest<StockTagResult> request = new JsonRequest<>(
                1,
                String.format("http://glink.stockdata.example/base/ITG_STK_TAG/full=2&filter-STOCKCODE-str=%s", code),
                new RequestHandlerListener<StockTagResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, StockTagResult result) {
                        StockTagPresenter.this.onGetTag(result);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            StockTagPresenter.this.showDialog(request);
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, String msg, Object extra) {
                        super.onFailure(url, code, msg, extra);
                        // Runs after the base failure handling and shows the msg given to this
                        // callback to the user.
                        StockTagPresenter.this.showToast(msg);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            StockTagPresenter.this.hideDialog(request);
                        }
                    }
                }
                , StockTagResult.class);
        send(request);
    }
}
