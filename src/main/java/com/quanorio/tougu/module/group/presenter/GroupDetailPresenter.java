/*
 * Loads the detail of a single group by id through one of two endpoints and passes the unwrapped
 * GroupDetailData to onGetData. The listeners optionally show and hide a dialog around the
 * request. They report the outcome by passing request.isSuccess() to onGetDataEnd, and onFailure
 * adds nothing beyond the base listener, so no toast is shown here.
 */
package com.quanorio.tougu.module.group.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.GroupDetailResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 顾问详情
 */
public class GroupDetailPresenter extends RequestPresenter {


    public GroupDetailPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * The third argument is the value of the isWantToUsePrivilege query parameter; the
     * two-argument overload passes true.
     */
    public void getData(final boolean isShowLoading, int id, boolean isWantToUsePrivilege) {
        // The query string is appended to the template before formatting. For example, id 12 with
        // false formats the GROUP_DETAIL template with 12 followed by
        // "?isWantToUsePrivilege=false".
        JsonRequest<GroupDetailResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_DETAIL+"?isWantToUsePrivilege="+isWantToUsePrivilege, id), new RequestHandlerListener<GroupDetailResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupDetailResult result) {

                GroupDetailPresenter.this.onGetData(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupDetailPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                // Only the base failure handling runs; callers learn of the failure through
                // onGetDataEnd(false).
                super.onFailure(url, errCode, errMsg, extra);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupDetailPresenter.this.hideDialog(request);
                }
                // request.isSuccess() is read after the dialog is hidden and lets one hook serve
                // both outcomes.
                GroupDetailPresenter.this.onGetDataEnd(request.isSuccess());
            }

        }, GroupDetailResult.class);
        send(request);
    }
    /**
     * Convenience overload that always sends isWantToUsePrivilege=true.
     */
    public void getData(final boolean isShowLoading, int id) {
        getData(isShowLoading, id, true);
    }

    public void getDataMatch390(final boolean isShowLoading, int id) {
        // Uses Urls.GROUP_MATCH_DETAIL_390 with only the id and no privilege parameter; it parses
        // the same GroupDetailResult and calls the same hooks as getData.
        JsonRequest<GroupDetailResult> request = new JsonRequest<>(0, String.format(Urls.GROUP_MATCH_DETAIL_390, id), new RequestHandlerListener<GroupDetailResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupDetailResult result) {

                GroupDetailPresenter.this.onGetData(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    GroupDetailPresenter.this.showDialog(request);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object extra) {
                super.onFailure(url, errCode, errMsg, extra);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    GroupDetailPresenter.this.hideDialog(request);
                }
                GroupDetailPresenter.this.onGetDataEnd(request.isSuccess());
            }

        }, GroupDetailResult.class);
        send(request);
    }

    /**
     * Shared success hook for both endpoints.
     */
    public void onGetData(GroupDetailResult.GroupDetailData data) {

    }

    /**
     * Receives whether the request succeeded, as reported by the request at onEnd.
     */
    public void onGetDataEnd(boolean isSuccess) {
    }

}
