/*
 * Loads the rank home page data from the fixed Urls.RANK_HOME address, with no parameters, and
 * passes the whole parsed RankHomeResult to onGetData. The listener shows and hides the loading
 * dialog in onStart and onEnd only when isShowLoading is true. It toasts the server message on
 * failure and always calls onGetDataEnd from onEnd. Subclasses override the two empty hooks to
 * receive the data and to learn that the request has finished, whether it succeeded or failed.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.RankHomeResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class RankHomePresenter extends RequestPresenter {

    public RankHomePresenter(RequestSender r) {
        super(r);
    }

    public void getData(final boolean isShowLoading) {
        JsonRequest<RankHomeResult> request = new JsonRequest<>(0, Urls.RANK_HOME, new RequestHandlerListener<RankHomeResult>(getContext()) {

            @Override
            public void onSuccess(String url, RankHomeResult data) {
                onGetData(data);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object data) {
                super.onFailure(url, errorNo, strMsg, data);
                showToast(strMsg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);

                if (isShowLoading) {
                    hideDialog(request);
                }

                onGetDataEnd();
            }
        }, RankHomeResult.class);

        send(request);
    }

    /**
     * Receives the wrapper object itself, unlike ProfitTrendPresenter and SetEvaluationPresenter,
     * which pass the result of getData().
     */
    public void onGetData(RankHomeResult data) {

    }

    public void onGetDataEnd() {

    }
}
