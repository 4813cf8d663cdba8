/*
 * Shows which broker account is bound to the logged-in user and offers a safe-exit action.
 * onActivityCreated wires the navigation bar and exit button and fills in the user's mobile
 * number, then init sends a GET for the bound-broker list, signed with the user id and session id.
 * The response handler shows a progress dialog from onStart to onFinish. On a zero retcode it
 * writes the matching broker's short name into fundAccount; on any other retcode it shows the
 * server message. Safe exit asks for confirmation, then clears the stored user info and goes back.
 */
package com.quanorio.stock.trade.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.trade.dialogs.ExitConfirmDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.account.response.MyBrokerResponse;
import com.quanorio.stock.trade.utils.JSONUtils;

import unnamed.Resources2;

public class BindedbrokerFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = BindedbrokerFragment.class.getName();

    private TextView navTitle, navLeft, navRight;
    private TextView ylbAccount, fundAccount,safeExit;
    /**
     * Kept as a field so the handler's onStart can pass the same request to getProcessingView.
     */
    private HttpGet myBrokerHttpGet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Resources2.LayoutRes.trade_fragment_binded_broker, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();

        navTitle = (TextView) root.findViewById(Resources2.IdRes.nav_title);
        navTitle.setText(app.getString(Resources2.StringRes.nav_title_mybroker));
        navLeft = (TextView) root.findViewById(Resources2.IdRes.nav_left);
        navLeft.setText(null);
        navRight = (TextView) root.findViewById(Resources2.IdRes.nav_right);
        navRight.setVisibility(View.GONE);
        // 设置监听器
        navLeft.setOnClickListener(this);


        ylbAccount = (TextView) root.findViewById(Resources2.IdRes.ylb_account);
        ylbAccount.setText(app.getLoginUser().getMobileno());

        fundAccount = (TextView) root.findViewById(Resources2.IdRes.fund_account);

        safeExit = (TextView) root.findViewById(Resources2.IdRes.safe_exit);
        safeExit.setOnClickListener(this);

        // Runs only after every view is found, because the response handler writes into
        // fundAccount.
        init();

    }

    private void init() {

        // Dereferences getLoginUser(), so a logged-in user must be present before this fragment's
        // activity is created.
        myBrokerHttpGet = new HttpGet(HttpConfig.getFormatGetUrl("/sapi/v2/account/brokerlist/binded", app.getLoginUser().getUserId(), app.getLoginUser().getSessionId()));
        myBrokerHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

            private ProgressDialog tradingDialog;

            @Override
            public void onStart() {
                // getProcessingView may return null, so both show and dismiss check for it.
                tradingDialog = getProcessingView(myBrokerHttpGet);
                if (null != tradingDialog) {
                    tradingDialog.show();
                }
            }

            @Override
            public void onSuccess(String content) {

                MyBrokerResponse responseEntity = JSONUtils.parseObject(content, MyBrokerResponse.class);
                // Only retcode 0 is treated as success; positive and negative codes both just show
                // the server's message.
                if (responseEntity.getRetcode() == 0) {
                    for (MyBrokerResponse.MyBroker o : responseEntity.getData().getBindedList()
                            ) {
                        // Compares each bound broker's id with the user's broker. If none match,
                        // fundAccount keeps its layout text; if several match, the last one wins.
                        if (o.getBrokerId().equals(app.getLoginUser().getBroker())) {
                            fundAccount.setText("已绑定" + o.getSname());
                        }
                    }


                } else if (responseEntity.getRetcode() > 0) {
                    makeToast(responseEntity.getMsg());
                } else if (responseEntity.getRetcode() < 0) {
                    makeToast(responseEntity.getMsg());
                }

            }

            @Override
            public void onFailure(int failCode, String content) {
                if (failCode == 408) {// 表示网络请求超时
                    makeToast(content);
                } else {
                    makeToast(content);
                }
            }

            @Override
            public void onFinish() {
                // onFinish closes the dialog that onStart opened.
                if (null != tradingDialog) {
                    tradingDialog.dismiss();
                }
                Logger.debug(TAG, "请求结束！");
            }

        };

        myBrokerHttpGet.setHttpResponseListener(httpResponseHandler);
        submitHttpRequest(myBrokerHttpGet);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == Resources2.IdRes.nav_left) {
            back();

        } else if (i == Resources2.IdRes.safe_exit) {
            exit();

        }
    }

    private void exit() {

        ExitConfirmDialog exitDialog = new ExitConfirmDialog(getActivity());

        exitDialog.setExitConfirmListener(new ExitConfirmDialog.ExitConfirmListener() {
            @Override
            public void onConfirm() {
                // User info is cleared before back(), so the screen left behind no longer holds
                // the session.
                app.clearUserInfo();
                back();

            }
        });
        exitDialog.show();
    }
}
