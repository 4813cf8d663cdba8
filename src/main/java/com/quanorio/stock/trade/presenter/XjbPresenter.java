/*
 * Sends the Xjb requests to the server and passes each reply to a hook that a subclass can
 * override. There are four requests: a GET for fund info, a POST that changes the join status, a
 * GET for the retained balance and a POST that changes it. Each method builds its request,
 * attaches an anonymous HttpResponseHandler and hands the request to submitHttpRequest from
 * BasePresenter. The handler's onStart and onFinish show and hide a progress dialog, and onSuccess
 * and onFailure choose between a hook and a toast. The on...Success and on...Fail hooks are empty
 * here, so a subclass or anonymous instance must override them to receive parsed data.
 */
package com.quanorio.stock.trade.presenter;

import android.app.Activity;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.trade.response.XjbFundInfoResponse;
import com.quanorio.stock.trade.service.trade.response.XjbRetainBalanceResponse;
import com.quanorio.stock.trade.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 现金宝公用presenter
 */
public class XjbPresenter extends com.quanorio.stock.trade.presenter.BasePresenter {

    private static final String TAG = "XjbPresenter";

    public XjbPresenter(BaseFragment fragment) {
        super(fragment);
    }

    public XjbPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Fetches fund info. isShowDialog only decides whether a progress dialog is shown on start and
     * hidden on finish; it does not change the request.
     */
    public void queryFundInfo(final boolean isShowDialog) {
        final HttpGet httpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/xjb/queryFundInfo",null));
        httpGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if(isShowDialog){
                    showProgressDialog(httpGet);
                }
            }

            @Override
            public void onSuccess(String JSONString) {
                Logger.info(TAG,"JSONString = ");
                XjbFundInfoResponse response = JSONUtils.parseObject(JSONString,
                        XjbFundInfoResponse.class);
                // Retcode 0 is the only success. Any other code, positive or negative, shows the
                // server's msg as a toast and skips the hook, so an override never sees a failed
                // query.
                if (response.getRetcode() == 0) {
                    onQueryFundInfoSuccess(response.getData());
                } else if (response.getRetcode() > 0) {
                    showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Transport failures show the handler's message whatever the status code,
                // including 408. No hook runs on this path, so code that waits on a hook is not
                // told about the failure.
                if (statusCode == 408) {
                    showToast(message);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFinish() {
                // Uses the same flag as onStart, so the dialog is hidden only when this request
                // showed it.
                if(isShowDialog){
                    hideProgressDialog();
                }
            }
        });
        // The listener is attached before submission, so every callback of this request reaches
        // the handler above.
        submitHttpRequest(httpGet);
    }

    /**
     * Empty hook, called only on retcode 0 with the data part of the reply; override it to use the
     * fund info.
     */
    public void onQueryFundInfoSuccess(XjbFundInfoResponse.XjbFundInfo xjbFundInfo){

    }

    // 1.开通/关闭现金宝
    public void changeJoinStatus(final boolean isShowDialog,int joinStatus) {
        // The body is a JSON object, so the Content-Type header is set to match before the data is
        // attached.
        final HttpPost httpPost = new HttpPost(
                HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/xjb/changeJoinStatus"));
        httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        Map<String, String> map = new HashMap<String, String>();
        // joinStatus is sent as a string, so 1 becomes {"joinStatus":"1"}; the server decides what
        // each value means.
        map.put("joinStatus", joinStatus +"");
        httpPost.setPostData(JSONUtils.toJsonString(map));
        httpPost.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(httpPost);
                }
            }

            @Override
            public void onSuccess(String JSONString) {
                BaseResponse responseDataBase = JSONUtils.parseObject(
                        JSONString, BaseResponse.class);
                if (responseDataBase.getRetcode() == 0) {
                    onChangeJoinStatusSuccess();
                } else {
                    // Retcode 701024 is singled out and the whole response is passed to
                    // onChangeJoinStatusFail, so a subclass can react to it. Every other non-zero
                    // code only shows a toast.
                    if(701024 == responseDataBase.getRetcode()){
                        onChangeJoinStatusFail(responseDataBase);
                    }else{
                        showToast(responseDataBase.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (statusCode == 408) {
                    showToast(message);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFinish() {
                if (isShowDialog) {
                    hideProgressDialog();
                }
            }
        });

        submitHttpRequest(httpPost);
    }

    /**
     * Gets the full BaseResponse, so an override can read its msg and retcode. It is called for no
     * code other than 701024.
     */
    public void onChangeJoinStatusFail(BaseResponse response) {

    }

    /**
     * Called with no arguments on retcode 0; the reply is not read beyond its retcode.
     */
    public void onChangeJoinStatusSuccess(){

    }

    // 2.查询最低预留余额
    public void queryRetainBalance(final boolean isShowDialog){
        // Same flow as queryFundInfo, except that the reply is parsed as XjbRetainBalanceResponse
        // and its data goes to onQueryRetainBalanceSuccess.
        final HttpGet httpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/xjb/queryRetainBalance",null));
        httpGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if(isShowDialog){
                    showProgressDialog(httpGet);
                }
            }

            @Override
            public void onSuccess(String JSONString) {
                XjbRetainBalanceResponse response = JSONUtils.parseObject(JSONString,
                        XjbRetainBalanceResponse.class);
                if (response.getRetcode() == 0) {
                    onQueryRetainBalanceSuccess(response.getData());
                } else if (response.getRetcode() > 0) {
                    showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (statusCode == 408) {
                    showToast(message);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFinish() {
                if(isShowDialog){
                    hideProgressDialog();
                }
            }
        });
        submitHttpRequest(httpGet);
    };

    /**
     * Empty hook, called only on retcode 0 with the retained balance data.
     */
    public void onQueryRetainBalanceSuccess(XjbRetainBalanceResponse.XjbRetainBalance data){

    };

    // 3.修改最低预留余额
    public void changeRetainBalance(final boolean isShowDialog,String retainBalance) {
        // The caller's retainBalance string is sent as given, with no parsing or range check, so
        // the caller must format the amount.
        final HttpPost httpPost = new HttpPost(
                HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/xjb/changeRetainBalance"));
        httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        Map<String, String> param = new HashMap<String, String>();
        param.put("retainBalance", retainBalance);
        httpPost.setPostData(JSONUtils.toJsonString(param));
        httpPost.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(httpPost);
                }
            }

            @Override
            public void onSuccess(String JSONString) {
                BaseResponse responseDataBase = JSONUtils.parseObject(
                        JSONString, BaseResponse.class);
                if (responseDataBase.getRetcode() == 0) {
                    onChangeRetainBalanceSuccess();
                } else {
                    // Same special case as changeJoinStatus: 701024 goes to
                    // onChangeRetainBalanceFail and every other non-zero code to a toast.
                    if(701024 == responseDataBase.getRetcode()){
                        onChangeRetainBalanceFail(responseDataBase);
                    }else{
                        showToast(responseDataBase.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (statusCode == 408) {
                    showToast(message);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFinish() {
                if (isShowDialog) {
                    hideProgressDialog();
                }
            }
        });

        submitHttpRequest(httpPost);
    }

    /**
     * Called only on retcode 0; no data from the reply is passed on.
     */
    public void onChangeRetainBalanceSuccess(){

    };

    /**
     * Receives the response only for retcode 701024.
     */
    public void onChangeRetainBalanceFail(BaseResponse response){

    };

}
