/*
 * Submits a rating for a group by formatting groupId and rateId, in that order, into
 * Urls.SET_EVALUATE, and reports the outcome through three overridable hooks. On success it
 * unwraps SetEvaluationResult with getData() and passes the inner object to onGetData. On failure
 * it passes the same rateId back to onGetDataFailure, so the caller can tell which rating did not
 * go through. onEnd hides the dialog when isShowLoading is true and always calls onGetDataEnd.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.SetEvaluationResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class SetEvaluationPresenter extends RequestPresenter {
    public SetEvaluationPresenter(RequestSender r) {
        super(r);
    }

    /**
     * rateId and isShowLoading are final because the anonymous listener captures them; groupId is
     * used only to build the URL.
     */
    public void getData(final boolean isShowLoading, int groupId, final int rateId) {
        JsonRequest<SetEvaluationResult> request = new JsonRequest<>(0, String.format(Urls.SET_EVALUATE, groupId, rateId),
                new RequestHandlerListener<SetEvaluationResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, SetEvaluationResult data) {
                        onGetData(data.getData());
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
                        onGetDataFailure(rateId);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideDialog(request);
                        }
                        onGetDataEnd();
                    }
                }, SetEvaluationResult.class);

        send(request);
    }

    public void onGetData(SetEvaluationResult.SetEvaluationData data) {

    }

    /**
     * Empty by default; it gets only the rateId of the failed request and none of the server's
     * error code or message.
     */
    public void onGetDataFailure(int rateId){

    }

    public void onGetDataEnd() {

    }
}
