/*
 * Fetches brief information for one group by groupId and passes the whole parsed
 * GroupSimpleInfoResult to onData. A dialog may be shown for the request's duration, failures are
 * toasted, and onGetDataEnd follows the dialog's dismissal.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.GroupSimpleInfoResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 群组简要信息
 */
public class GroupSimplePresenter extends RequestPresenter {

    public GroupSimplePresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * 获得群组简要信息
     */
    public void getInfo(final boolean isShowLoading, int groupId) {
        // groupId is substituted into Urls.GROUP_SIMPLE_INFO, and isShowLoading must be final
        // because the listener reads it later.
        JsonRequest<GroupSimpleInfoResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_SIMPLE_INFO, groupId), new RequestHandlerListener<GroupSimpleInfoResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupSimpleInfoResult result) {
                // Unlike most presenters here, the result is not unwrapped with getData(); the
                // hook receives the full object.
                GroupSimplePresenter.this.onData(result);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupSimplePresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupSimplePresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupSimplePresenter.this.hideDialog(request);
                }
                // The end hook runs after the dialog is hidden.
                GroupSimplePresenter.this.onGetDataEnd();
            }

        }, GroupSimpleInfoResult.class);
        send(request);


    }

    /**
     * Empty hook receiving the whole parsed result on success.
     */
    public void onData(GroupSimpleInfoResult result) {

    }

    /**
     * Empty hook called from onEnd when the request finishes.
     */
    public void onGetDataEnd() {
    }
}
