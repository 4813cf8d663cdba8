/*
 * Requests data for the group home page from three endpoints: the original home data, the newer
 * GROUP_HOME_383 data and the subscription dynamics list. Unlike the dialog-based presenters, it
 * uses showLoading and hideLoading keyed by the request. Each failure toasts the error message.
 * Results leave through overridable empty hooks: onGetData for getData2 and onGetSubDynamicData
 * for the subscription list. onGetDataEnd is called at the end of the two home-data requests.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.GroupHomeResult;
import com.quanorio.tougu.module.group.jsonbean.GroupHomeResult2;
import com.quanorio.tougu.module.group.jsonbean.GroupSubDynamicResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.List;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 首页面
 */
public class GroupHomePresenter extends RequestPresenter {

    public GroupHomePresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * 请求首页数据
     *
     * @param isShowLoading 是否显示loading
     */
    public void getData(final boolean isShowLoading) {
        // The URL is used as is, with no formatting, because this request takes no id.
        JsonRequest<GroupHomeResult> request = new JsonRequest<>(0, Urls.GROUP_HOME, new RequestHandlerListener<GroupHomeResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupHomeResult result) {

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    // This uses showLoading rather than showDialog, and onEnd pairs it with
                    // hideLoading for the same request.
                    GroupHomePresenter.this.showLoading(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupHomePresenter.this.showToast(errMsg);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupHomePresenter.this.hideLoading(request);
                }
                // Called after hideLoading, so an override sees the indicator removed.
                GroupHomePresenter.this.onGetDataEnd();
            }

        }, GroupHomeResult.class);
        send(request);
    }

    /**
     * Shared end hook for getData and getData2; getSubDynamicData does not call it.
     */
    public void onGetDataEnd() {
    }

    /**
     * 请求首页数据 - 使用3.83接口
     *
     * @param isShowLoading 是否显示loading
     */
    public void getData2(final boolean isShowLoading) {
        // Same listener shape as getData, but the response is parsed as GroupHomeResult2 and its
        // data is forwarded.
        JsonRequest<GroupHomeResult2> request = new JsonRequest<>(0, Urls.GROUP_HOME_383, new RequestHandlerListener<GroupHomeResult2>(getContext()) {
            @Override
            public void onSuccess(String url, GroupHomeResult2 result) {
                // Passes only the inner GroupHomeData taken from result.getData().
                GroupHomePresenter.this.onGetData(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupHomePresenter.this.showLoading(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupHomePresenter.this.showToast(errMsg);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupHomePresenter.this.hideLoading(request);
                }
                GroupHomePresenter.this.onGetDataEnd();
            }

        }, GroupHomeResult2.class);

        send(request);
    }

    /**
     * Empty hook that receives the data parsed by getData2.
     */
    public void onGetData(GroupHomeResult2.GroupHomeData data) {
    }

    /**
     * 请求订阅动态信息
     *
     * @param isShowLoading 是否显示调用方的加载框
     */
    public void getSubDynamicData(final boolean isShowLoading) {
        // Subscription dynamics come back as a list, which is unwrapped and passed to
        // onGetSubDynamicData.
        JsonRequest<GroupSubDynamicResult> request = new JsonRequest<>(0, Urls.GROUP_SUB_DYNAMIC, new RequestHandlerListener<GroupSubDynamicResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupSubDynamicResult result) {
                GroupHomePresenter.this.onGetSubDynamicData(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupHomePresenter.this.showLoading(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
                GroupHomePresenter.this.showToast(errMsg);
            }

            @Override
            public void onEnd(Request request) {
                // This onEnd only hides the loading indicator; nothing signals its end to callers
                // apart from the success hook or the toast.
                super.onEnd(request);
                if (isShowLoading) {
                    GroupHomePresenter.this.hideLoading(request);
                }
            }

        }, GroupSubDynamicResult.class);
        send(request);

    }

    /**
     * Receives the list from result.getData(), with elements of type GroupSubDynamicData.
     */
    public void onGetSubDynamicData(List<GroupSubDynamicResult.GroupSubDynamicData> result) {
    }
}
