/*
 * Fetches profit-trend data for a numeric id formatted into Urls.PROFIT_TREND and hands the inner
 * data object to an overridable hook. getData sends a JsonRequest that is parsed into
 * ProfitTrendResult. onSuccess unwraps it with getData() before calling onGetData, so subclasses
 * see ProfitTrendData rather than the wrapper. The loading dialog is shown in onStart and hidden
 * in onEnd only when isShowLoading is true, and onEnd always calls onGetDataEnd.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.ProfitTrendResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class ProfitTrendPresenter extends RequestPresenter {

    public ProfitTrendPresenter(RequestSender r) {
        super(r);
    }

    public void getData(final boolean isShowLoading, int id) {
        JsonRequest<ProfitTrendResult> request = new JsonRequest<>(0, String.format(Urls.PROFIT_TREND, id),
                new RequestHandlerListener<ProfitTrendResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, ProfitTrendResult data) {
                        onGetData(data.getData());
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            showDialog(request);
                        }
                    }

                    // A failure only runs the inherited handling. Unlike the other presenters
                    // here, it shows no toast and has no failure hook, so a subclass learns of a
                    // failure only because onGetDataEnd is called without onGetData.
                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object data) {
                        super.onFailure(url, errorNo, strMsg, data);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideDialog(request);
                        }
                        onGetDataEnd();
                    }
                }, ProfitTrendResult.class);

        send(request);
    }

    public void onGetData(ProfitTrendResult.ProfitTrendData data) {

    }

    public void onGetDataEnd() {

    }
}
