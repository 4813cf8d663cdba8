/*
 * Presenter that requests the detail of one new stock, identified by stock code, stock type and
 * market type, and hands the parsed IPODetailResult to the onGetData hook. A failure only shows a
 * toast with the error message; unlike the calendar presenter, it calls no failure hook. A loading
 * indicator is shown and hidden when isShowLoading is set, and onGetDataEnd is called from onEnd.
 */
package com.quanorio.tougu.module.ipo.presenter;

import com.quanorio.tougu.module.ipo.Urls;
import com.quanorio.tougu.module.ipo.jsonbean.IPODetailResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class IPODetailPresenter extends RequestPresenter {

    public IPODetailPresenter(RequestSender sender) {
        super(sender);
    }


    /**
     * All three values go into the parameter map under their own names. HashMap accepts null
     * values, so a null argument is passed on unchanged.
     */
    public void getData(final boolean isShowLoading, String stockCode, String stockType, String marketType) {
        Map<String, String> params = new HashMap<>();
        params.put("stockCode", stockCode);
        params.put("stockType", stockType);
        params.put("marketType", marketType);

        JsonRequest<IPODetailResult> jsonRequest = new JsonRequest<IPODetailResult>(
                0,
                Urls.NEWSTOCK_DETAIL,
                params,
                new RequestHandlerListener<IPODetailResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onSuccess(String s, IPODetailResult jsonResult) {
                        onGetData(jsonResult);
                    }


                    @Override
                    public void onFailure(String url, int errorCode, String errorMsg, Object exception) {
                        // No failure hook exists here, so a caller learns of a failed request only
                        // through onGetDataEnd.
                        super.onFailure(url, errorCode, errorMsg, exception);
                        showToast(errorMsg);
                    }


                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideLoading(request);
                        }
                        onGetDataEnd();
                    }

                },
                IPODetailResult.class
        );

        send(jsonRequest);
    }


    public void onGetData(IPODetailResult jsonResult) {

    }


    public void onGetDataEnd()  {

    }
}
