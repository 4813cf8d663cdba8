/*
 * Fetches the adviser VIP list from Urls.GROUP_LIST. The response is parsed as
 * NewInvesterVipResult and its data is handed to onGetData. A dialog may be shown from onStart to
 * onEnd, failures are toasted, and onGetDataEnd marks the end after the dialog is hidden.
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
 * 投资顾问VIP列表
 */
public class GroupListPresenter extends RequestPresenter {

    public GroupListPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * 请求列表数据
     */
    public void getData(final boolean isShowLoading) {
        // The parse class is NewInvesterVipResult, not GroupListResult, even though the URL is
        // GROUP_LIST.
        JsonRequest<NewInvesterVipResult> request = new JsonRequest<>(0, Urls.GROUP_LIST, new RequestHandlerListener<NewInvesterVipResult>(getContext()) {
            @Override
            public void onSuccess(String url, NewInvesterVipResult result) {
                // This compiles only because NewInvesterVipResult.getData() returns a value
                // assignable to GroupListResult.GroupListData, the hook's parameter type.
                GroupListPresenter.this.onGetData(result.getData());

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupListPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupListPresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupListPresenter.this.hideDialog(request);
                }
                GroupListPresenter.this.onGetDataEnd();
            }

        }, NewInvesterVipResult.class);
        send(request);


    }

    /**
     * Empty success hook that a subclass overrides to receive the list data.
     */
    public void onGetData(GroupListResult.GroupListData result) {

    }

    /**
     * Called from onEnd after the dialog is hidden.
     */
    public void onGetDataEnd() {
    }
}
