/*
 * Fetches the newer adviser VIP data from Urls.NEW_INVESTER_VIP, parsed as NewInvesterVipResult,
 * and forwards its data to onGetData. A dialog may be shown from onStart to onEnd, failures are
 * toasted, and onGetDataEnd follows the dialog's dismissal. Apart from the URL, the request and
 * hooks match GroupListPresenter.getData.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.GroupListResult;
import com.quanorio.tougu.module.group.jsonbean.NewInvesterVipResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 新版投资顾问VIP
 */
public class NewAdviserVipPresenter extends RequestPresenter {

    public NewAdviserVipPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * 请求新版VIP数据
     */
    public void getData(final boolean isShowLoading) {
        // The URL constant is used unformatted, since no id is needed.
        JsonRequest<NewInvesterVipResult> request = new JsonRequest<>(0, Urls.NEW_INVESTER_VIP, new RequestHandlerListener<NewInvesterVipResult>(getContext()) {
            @Override
            public void onSuccess(String url, NewInvesterVipResult result) {
                // getData() must yield a GroupListResult.GroupListData for this call to compile,
                // which ties this presenter's hook to the list presenter's data type.
                NewAdviserVipPresenter.this.onGetData(result.getData());

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    NewAdviserVipPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                NewAdviserVipPresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                // The base end handling runs before the dialog is hidden and the end hook is
                // called.
                super.onEnd(request);
                if (isShowLoading) {
                    NewAdviserVipPresenter.this.hideDialog(request);
                }
                NewAdviserVipPresenter.this.onGetDataEnd();
            }

        }, NewInvesterVipResult.class);
        send(request);


    }

    /**
     * Empty hook that a subclass overrides to receive the VIP data.
     */
    public void onGetData(GroupListResult.GroupListData result) {

    }

    public void onGetDataEnd() {
    }
}
