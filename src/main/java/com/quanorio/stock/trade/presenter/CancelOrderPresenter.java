/*
 * Loads the orders that can still be withdrawn and sends a withdraw request for one of them.
 * getCCancelEntrustList puts the user, session, passport and account ids in a GET query and passes
 * the cancelable list from the data block to getCCancelEntrustListSuccess.
 * getCCancelEntrustListEnd is called from onFinish after the dialog step. cancelOrder posts
 * passwords, broker settings and the entrust number as JSON, and on retcode 0 passes the same
 * entrust object back to cancelOrderSuccess. A nonzero retcode or an HTTP failure shows a toast
 * instead of calling the success hook.
 */
package com.quanorio.stock.trade.presenter;

import android.app.Activity;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.trade.request.CancelEntrustRequest;
import com.quanorio.stock.trade.service.trade.response.CCancelEntrustResponse;
import com.quanorio.stock.trade.service.trade.response.CancelEntrustResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 撤单-请求当前可撤单列表
 */
public class CancelOrderPresenter extends BasePresenter {


    /**
     * 撤单
     */
    public CancelOrderPresenter(Activity activity) {
       // Lets the presenter be created from an Activity as well as from a fragment; both forms
       // hand their argument to BasePresenter.
       super(activity);
    }

    public CancelOrderPresenter(BaseFragment fragment) {
       super(fragment);
    }
    /**
     * 请求当前可撤单列表回调
     */
    public void getCCancelEntrustListSuccess(List<CCancelEntrustResponse.Entrust> list){}
    public void getCCancelEntrustListEnd(){}
    /**
     * Identity values travel as query parameters, since a GET carries no JSON body even though a
     * JSON Content-Type header is added.
     */
    public void getCCancelEntrustList(final boolean isShowLoading) {

        Map<String,String> map = new HashMap();
        map.put("userId", app.getLoginUser().getUserId());
        map.put("sessionId", app.getLoginUser().getSessionId());
        map.put("passportId", AppInfo.jrjUserSSoid);
        map.put("accountId",app.getLoginUser().getAccountId()+"");
        HttpGet entrustHttpGet = new HttpGet( "" + HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/trade/list/cancentrust", map));
        entrustHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        entrustHttpGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if(isShowLoading) {
                    showProgressDialog(entrustHttpGet);
                }
            }

            @Override
            public void onSuccess(String response) {
                CCancelEntrustResponse entrustResponse = JSONUtils.parseObject(response, CCancelEntrustResponse.class);
                if (entrustResponse.getRetcode() == 0) {
                    // Only the cancelable list from the data block reaches the hook, not the whole
                    // response.
                    getCCancelEntrustListSuccess(entrustResponse.getData().getCancelableList());

                }else if(entrustResponse.getRetcode() > 0) {
                    showToast(entrustResponse.getMsg());
                }else if(entrustResponse.getRetcode() < 0) {
                    showToast(entrustResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (statusCode == 408) {
                    showToast(errorMessage);
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish() {
                if(isShowLoading) {
                    hideProgressDialog();
                }
                // Called after the optional dialog hide on every finish, whether or not the list
                // arrived, so a subclass can end its own loading state here.
                getCCancelEntrustListEnd();
            }

        });

        submitHttpRequest(entrustHttpGet);
    }

    /**
     * 撤单成功回调
     */
    public void cancelOrderSuccess(final CCancelEntrustResponse.Entrust entrust){}
    /**
     * Withdraws one order identified by entrust.getEntrustNo(); strPassword and safePass are
     * optional and applied only when non-blank.
     */
    public void cancelOrder(final CCancelEntrustResponse.Entrust entrust, String strPassword, String safePass) {
        HttpPost entrustCancelHttpPost = new HttpPost( HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/trade/withdraw"));
        entrustCancelHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        CancelEntrustRequest cancelEntrustRequest = new CancelEntrustRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
        cancelEntrustRequest.setPassportId(AppInfo.jrjUserSSoid);
        cancelEntrustRequest.setPassword("123123");
        if(!StringUtils.isBlank(strPassword)){
            cancelEntrustRequest.setPassword(strPassword);
        }else {
            cancelEntrustRequest.setPassword("123123");
        }
        // safePass is sent as tongxunPassword only when non-blank; otherwise that field stays
        // unset.
        if (!StringUtils.isBlank(safePass)){

            cancelEntrustRequest.setTongxunPassword(safePass);
        }
        cancelEntrustRequest.setBrokerType(app.getLoginUser().getBrokerType());
        cancelEntrustRequest.setTradeWay(app.getLoginUser().getTradeWay());
        // The entrust number from the chosen list item tells the server which order to withdraw.
        cancelEntrustRequest.setEntrustNo(entrust.getEntrustNo());
        cancelEntrustRequest.setAccountId(app.getLoginUser().getAccountId()+"");
        String cancelEntrustStr = JSONUtils.toJsonString(cancelEntrustRequest);
        entrustCancelHttpPost.setPostData(cancelEntrustStr);
        entrustCancelHttpPost.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog(entrustCancelHttpPost);
            }

            @Override
            public void onSuccess(String response) {
                CancelEntrustResponse cancelEntrustResponse = JSONUtils.parseObject(response,
                        CancelEntrustResponse.class);
                if (cancelEntrustResponse.getRetcode() == 0) {
                        // Passes back the entrust the caller supplied, not data from the response,
                        // so the caller can remove that exact item.
                        cancelOrderSuccess(entrust);
                } else if (cancelEntrustResponse.getRetcode() > 0) {
                    showToast(cancelEntrustResponse.getMsg());
                } else if (cancelEntrustResponse.getRetcode() < 0) {
                    showToast(cancelEntrustResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (statusCode == 408) {
                    showToast(errorMessage);
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish() {
                // Unconditional, matching the unconditional show in onStart.
                hideProgressDialog();
            }

        });

        submitHttpRequest(entrustCancelHttpPost);
    }
}
