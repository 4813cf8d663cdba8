/*
 * Sends one request that changes the push setting of a group member item, identified by groupId
 * and itemId. The parsed GroupItemPushSetupData goes to onGetData. A loading indicator may wrap
 * the request, failures are toasted, and onGetDataEnd is called from onEnd after the indicator is
 * hidden.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.GroupItemPushSetupResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 成员推送设置
 */
public class GroupPushSetupPresenter extends RequestPresenter {

    public GroupPushSetupPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * 成员推送设置
     */
    public void setReceive(final boolean isShowLoading, int groupId, int itemId) {
        // groupId and itemId are formatted into Urls.GROUP_ITEM_PUSH_SETUP in that order, and the
        // request uses method code 0 with no body map.
        JsonRequest<GroupItemPushSetupResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_ITEM_PUSH_SETUP, groupId, itemId), new RequestHandlerListener<GroupItemPushSetupResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupItemPushSetupResult result) {
                // Only the unwrapped data reaches the hook, not the full result.
                GroupPushSetupPresenter.this.onGetData(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    // This uses showLoading rather than showDialog, matched by hideLoading in
                    // onEnd under the same flag.
                    GroupPushSetupPresenter.this.showLoading(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupPushSetupPresenter.this.showToast(errMsg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupPushSetupPresenter.this.hideLoading(request);
                }
                // This runs after the indicator is hidden, so an override can refresh the UI
                // without it in the way.
                GroupPushSetupPresenter.this.onGetDataEnd();
            }

        }, GroupItemPushSetupResult.class);

        send(request);
    }

    /**
     * Empty hook that receives the server's push-setup data after a successful request.
     */
    public void onGetData(GroupItemPushSetupResult.GroupItemPushSetupData groupItemPushSetupResult) {
    }

    /**
     * Empty hook called when the request ends.
     */
    public void onGetDataEnd() {
    }
}
