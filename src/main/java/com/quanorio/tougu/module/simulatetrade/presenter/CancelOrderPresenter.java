/*
 * Sends a cancel request for one entrusted order and reports the outcome through an overridable
 * method. cancel puts the given number under "entrustNo" and sends a JsonRequest to
 * ApiUrls.CANCEL_ORDER. Its listener then steps through the request: onStart may show loading,
 * onSuccess hands result.getData() to onCancel, onFailure toasts the desc it receives, and onEnd
 * hides the loading it showed.
 */
package com.quanorio.tougu.module.simulatetrade.presenter;

import com.quanorio.tougu.module.simulatetrade.jsonbean.CancelOrderResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 撤单
 *
 */
public class CancelOrderPresenter extends RequestPresenter {

    public CancelOrderPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    public void cancel(String entrustNo, boolean isShowLoading) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("entrustNo", entrustNo);
        send(new JsonRequest<CancelOrderResult>(1, ApiUrls.CANCEL_ORDER, param, new RequestHandlerListener<CancelOrderResult>(getContext()) {

            @Override
            public void onSuccess(String url, CancelOrderResult result) {
                CancelOrderPresenter.this.onCancel(result.getData());
            }

            @Override
            public void onStart(Request req) {
                super.onStart(req);
                // isShowLoading is read inside the anonymous listener, so it must stay effectively
                // final; the same flag gates hiding in onEnd, which keeps show and hide paired.
                if (isShowLoading) {
                    CancelOrderPresenter.this.showLoading(req);
                }
            }

            @Override
            public void onFailure(String url, int code, String desc, Object extra) {
                super.onFailure(url, code, desc, extra);
                CancelOrderPresenter.this.showToast(desc);
            }

            @Override
            public void onEnd(Request req) {
                super.onEnd(req);
                if (isShowLoading) {
                    CancelOrderPresenter.this.hideLoading(req);
                }
            }
        }, CancelOrderResult.class, true));
    }

    /**
     * Empty hook; subclasses override it to react to a successful cancel.
     */
    public void onCancel( CancelOrderResult.CancelOrderData data) {
    }
}
