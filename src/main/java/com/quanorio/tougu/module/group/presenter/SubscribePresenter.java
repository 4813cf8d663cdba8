/*
 * Subscribes to a group, or cancels a subscription, for an int id, using Urls.GROUP_SUBSCRIBE or
 * Urls.GROUP_CANCEL_SUBSCRIBE. Both methods build a JsonRequest parsed into BaseResult and handle
 * the dialog the same way: it is shown in onStart and hidden in onEnd only when isShowLoading is
 * true. Success goes to separate hooks, onSubscribe or onCancelSubscribe. Both requests call the
 * same onGetDataFailure and onGetDataEnd, so a subclass that runs both cannot tell from those two
 * hooks which request failed or ended.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResult;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class SubscribePresenter extends RequestPresenter {

    public SubscribePresenter(RequestSender r) {
        super(r);
    }

    public void subscribe(final boolean isShowLoading, int id) {
        JsonRequest<BaseResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_SUBSCRIBE, id),
                new RequestHandlerListener<BaseResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, BaseResult data) {
                        onSubscribe(data);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            showDialog(request);
                        }
                    }

                    // When subscribing fails, only the failure hook is called; no toast is shown,
                    // unlike a failed cancel.
                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object data) {
                        super.onFailure(url, errorNo, strMsg, data);
                        onGetDataFailure();
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideDialog(request);
                        }
                        onGetDataEnd();
                    }
                }, BaseResult.class);

        send(request);
    }

    /**
     * Mirrors subscribe but uses the cancel URL and reports success to onCancelSubscribe instead
     * of onSubscribe.
     */
    public void cnacelSubscribe(final boolean isShowLoading, int id) {
        JsonRequest<BaseResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_CANCEL_SUBSCRIBE, id),
                new RequestHandlerListener<BaseResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, BaseResult data) {
                        onCancelSubscribe(data);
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
                        // Runs the shared failure hook first and then toasts the server message
                        // strMsg.
                        super.onFailure(url, errorNo, strMsg, data);
                        onGetDataFailure();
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
                }, BaseResult.class);

        send(request);
    }

    public void onSubscribe(BaseResult data) {

    }

    public void onCancelSubscribe(BaseResult data) {

    }

    /**
     * Called from onEnd of both requests, after the dialog is hidden when isShowLoading is true.
     */
    public void onGetDataEnd() {

    }

    /**
     * Takes no arguments, so it carries neither the id nor the server message of the failed
     * request.
     */
    public void onGetDataFailure() {

    }
}
