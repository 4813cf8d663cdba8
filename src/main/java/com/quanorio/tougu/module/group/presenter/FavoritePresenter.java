/*
 * Sends the requests that add and remove a favorite for a numeric id. Each builds a JsonRequest
 * parsed into BaseResult, with a listener bound to getContext(), and hands it to the inherited
 * send. Both listeners follow one shape: onStart may open a dialog, onFailure toasts the error
 * text, and onEnd closes that dialog and then calls onGetDataEnd. Results reach callers only
 * through the empty hooks, which a subclass overrides; onGetDataEnd is shared by both requests, so
 * an override cannot tell which one finished.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResult;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 收藏 取消收藏
 */
public class FavoritePresenter extends RequestPresenter {

    public FavoritePresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * isShowLoading is final because the anonymous listener reads it later. It gates both
     * showDialog in onStart and hideDialog in onEnd, so a dialog is only closed if it was opened.
     */
    public void addFavorite(final boolean isShowLoading, int id) {
        // id is filled into the Urls.ADD_FAVORITE template by String.format before the request
        // exists, so it needs no final modifier.
        JsonRequest<BaseResult> request = new JsonRequest<>(0, String.format(Urls.ADD_FAVORITE, id), new RequestHandlerListener<BaseResult>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResult result) {
                FavoritePresenter.this.onDataAdd(result);

            }

            @Override
            public void onStart(Request request) {
                // The base listener's start handling runs before the dialog is shown.
                super.onStart(request);
                if (isShowLoading) {
                    FavoritePresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                FavoritePresenter.this.showToast(errMsg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // The same request object passed to showDialog is passed here, pairing the hide
                // with the earlier show.
                if (isShowLoading) {
                    FavoritePresenter.this.hideDialog(request);
                }
                // Called after the dialog is hidden, so an override sees it already dismissed.
                FavoritePresenter.this.onGetDataEnd();
            }

        }, BaseResult.class);
        send(request);
    }

    /**
     * Empty success hook that receives the whole BaseResult, not an inner data object.
     */
    public void onDataAdd(BaseResult result) {

    }

    public void onGetDataEnd() {

    }

    /**
     * Mirrors addFavorite against Urls.CANCEL_FAVORITE and differs only in calling onDataCancel on
     * success.
     */
    public void cancelFavorite(final boolean isShowLoading, int id) {
        JsonRequest<BaseResult> request = new JsonRequest<>(0, String.format(Urls.CANCEL_FAVORITE, id), new RequestHandlerListener<BaseResult>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResult result) {
                FavoritePresenter.this.onDataCancel(result);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    FavoritePresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                FavoritePresenter.this.showToast(errMsg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    FavoritePresenter.this.hideDialog(request);
                }
                FavoritePresenter.this.onGetDataEnd();
            }

        }, BaseResult.class);
        send(request);
    }

    public void onDataCancel(BaseResult result) {

    }
}
