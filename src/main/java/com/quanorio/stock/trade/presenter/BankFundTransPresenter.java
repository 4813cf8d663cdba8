/*
 * Runs the server calls behind the bank–broker transfer screens: querying available funds,
 * fetching the transfer password configuration, querying the bank balance with or without
 * passwords, and listing the bound bank accounts. Each request is built from the logged-in user's
 * ids, sent as JSON and handed to submitHttpRequest. Its handler shows the shared progress dialog
 * on start, parses the body and branches on retcode: 0 calls an empty hook method, and any other
 * value shows the server message as a toast. Subclasses override those hooks (requestFundSuccess,
 * requestPwdConfigSuccess and the rest) to receive results, so nothing here touches the UI beyond
 * dialogs and toasts.
 */
package com.quanorio.stock.trade.presenter;

import android.app.Activity;

import com.quanorio.stock.trade.commen.MoneyType;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.deposit.request.BankAmountRequest;
import com.quanorio.stock.trade.service.deposit.request.TransPwdConfigRequest;
import com.quanorio.stock.trade.service.deposit.response.BankAccountResponse;
import com.quanorio.stock.trade.service.deposit.response.BankAmountResponse;
import com.quanorio.stock.trade.service.deposit.response.FundResponse;
import com.quanorio.stock.trade.service.deposit.response.TransPwdConfigResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankFundTransPresenter extends BasePresenter {

    private static final String TAG = "BankFundTransPresenter";
    public static final String NO_BIND_BANK = "没有托管银行!";
    public static final String PASSWORD_CONFIG_ERROR = "密码配置返回异常";

    public BankFundTransPresenter(Activity activity) {
        super(activity);
    }

    public BankFundTransPresenter(BaseFragment fragment){
        super(fragment);
    }


    /**
     * 查询可用资金
     */
    public void requestFund() {
        // The URL builder takes userId, sessionId and accountId in this order; accountId is joined
        // with "" to turn it into a String.
        final HttpGet fundHttpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/deposit/client/fund", app.getLoginUser()
                .getUserId(), app.getLoginUser().getSessionId(), app.getLoginUser().getAccountId() + ""));
        fundHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        fundHttpGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(fundHttpGet);
            }

            @Override
            public void onSuccess(String response) {
                // An empty body is only logged: neither the success hook nor a toast fires, so the
                // screen gets no result for that request.
                if (StringUtils.isEmpty(response)) {
                    Logger.error(TAG, "http 结果解析错误！");
                } else {
                    FundResponse fundResponse = JSONUtils.parseObject(response, FundResponse.class);
                    // Positive and negative retcodes are handled identically (toast of msg); only
                    // 0 reaches the hook, which receives the fetchable balance from the response
                    // data.
                    if (fundResponse.getRetcode() == 0) {
                        requestFundSuccess(fundResponse.getData().getFetchBalance());
                    } else if (fundResponse.getRetcode() > 0) {
                        showToast(fundResponse.getMsg());
                    } else if (fundResponse.getRetcode() < 0) {
                        showToast(fundResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // A 408 timeout and every other failure status both just toast the handler's
                // message.
                if (statusCode == 408) {
                    showToast(message);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                // requestFundEnd runs after the dialog is hidden, giving subclasses a completion
                // point whether the call succeeded, failed or returned an empty body.
                requestFundEnd();
            }
        });
        submitHttpRequest(fundHttpGet);
    }




    /**
     * Empty hook; a subclass overrides it to receive the fetchable balance when retcode is 0.
     */
    public void requestFundSuccess(BigDecimal fundBalance) {
    }

    public void requestFundEnd() {
    }


    /** 查询密码配置信息 返回实体类 */
    public void requestPwdConfig(final BankAccountResponse.BankAccount bankAccount, final int nextActionType) {
        // Posts the user, passport, account and bank code so the server can return the password
        // configuration for transfers with that bank.
        final HttpPost pwdConfigHttpPost = new HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/banktrans/pwdconfig"));
        pwdConfigHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type","application/json"));
        TransPwdConfigRequest transPwdConfigRequest = new TransPwdConfigRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
        transPwdConfigRequest.setPassportId(AppInfo.jrjUserSSoid);
        transPwdConfigRequest.setAccountId(app.getLoginUser().getAccountId()+"");
        transPwdConfigRequest.setBankNo(bankAccount.getBankNo());//银行编码
        // All three type flags are sent as 1.
        transPwdConfigRequest.setTypeamount(1);
        transPwdConfigRequest.setTypebanktobroker(1);
        transPwdConfigRequest.setTypebrokertobank(1);
        pwdConfigHttpPost.setPostData(JSONUtils.toJsonString(transPwdConfigRequest));
        pwdConfigHttpPost.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(pwdConfigHttpPost);
            }

            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)) {
                    Logger.error(TAG, "http 结果解析错误！");
                } else {
                    TransPwdConfigResponse transPwdConfigResponse = JSONUtils.parseObject(response,
                            TransPwdConfigResponse.class);
                    if (transPwdConfigResponse.getRetcode() == 0) {
                        // nextActionType is passed through untouched so the overriding hook knows
                        // which action to continue once the configuration list arrives.
                        requestPwdConfigSuccess(transPwdConfigResponse.getData().getList(), nextActionType);
                    } else if (transPwdConfigResponse.getRetcode() > 0) {
                        showToast(transPwdConfigResponse.getMsg());
                    } else if (transPwdConfigResponse.getRetcode() < 0) {
                        showToast(transPwdConfigResponse.getMsg());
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
                hideProgressDialog();
            }
        });
        submitHttpRequest(pwdConfigHttpPost);
    }


    /**
     * Empty hook receiving the configuration list and the action type given to requestPwdConfig.
     */
    public void requestPwdConfigSuccess(List<TransPwdConfigResponse.PwdConfig> pwdConfigs, int nextActionType) {
    }

    /** 银证请求，查询银行余额 */
    public void requestBankAmount(final BankAccountResponse.BankAccount bankAccount,  final String fundPwd, final String bankPwd,String password) {
        // Bank balance query that carries the fund password, the bank password and a third
        // password, each set as passed.
        final HttpPost bankAmountHttpPost = new HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/deposit/bank/amount"));
        bankAmountHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type","application/json"));
        final BankAmountRequest bankAmountRequest = new BankAmountRequest(app.getLoginUser().getUserId(),app.getLoginUser().getSessionId());
        bankAmountRequest.setPassportId(AppInfo.jrjUserSSoid);
        bankAmountRequest.setAccountId(app.getLoginUser().getAccountId()+"");
        bankAmountRequest.setBankNo(bankAccount.getBankNo());
        bankAmountRequest.setBankPassword(bankPwd);
        bankAmountRequest.setPassword(password);
        // The account's money type is run through MoneyType and sent as the constant's name.
        bankAmountRequest.setMoneyType(MoneyType.valueOf(bankAccount.getMoneyType()).name());
        bankAmountRequest.setFundPassword(fundPwd);

        bankAmountHttpPost.setPostData(JSONUtils.toJsonString(bankAmountRequest));
        bankAmountHttpPost.setHttpResponseListener(new HttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(bankAmountHttpPost);
            }

            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)){
                    Logger.error(TAG,"http 结果解析错误！");
                }else {
                    BankAmountResponse bankAmountResponse = JSONUtils.parseObject(response,BankAmountResponse.class);
                    if (bankAmountResponse.getRetcode() == 0){
                        // The value handed to requestBankAmountSuccess is the response's serialNo.
                        requestBankAmountSuccess(bankAmountResponse.getData().getSerialNo());
                    }else if (bankAmountResponse.getRetcode() > 0 ){
                        // Retcode 1000006 is singled out: its message goes to
                        // requestBankAmountStep1 instead of a toast, so a subclass can drive a
                        // further step; other positive codes are toasted.
                        if(bankAmountResponse.getRetcode() == 1000006){
                            requestBankAmountStep1(bankAmountResponse.getMsg());
                        }else{
                            showToast(bankAmountResponse.getMsg());
                        }
                    }else if (bankAmountResponse.getRetcode() < 0){
                        showToast(bankAmountResponse.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (statusCode == 408){
                 showToast(message);
                } else{
                    showToast(message);
                }
            }

            @Override
            public void onFinish() {
                // Only hides the dialog; unlike requestFund there is no end hook here.
                hideProgressDialog();

            }
        });
        submitHttpRequest(bankAmountHttpPost);

    }

    /** 不带密码查询银行余额 */
    public void checkBalanceNoPassword(final BankAccountResponse.BankAccount bankAccount) {
        // Same endpoint as requestBankAmount but with no password fields set.
        final HttpPost post = new HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/deposit/bank/amount"));
        post.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        final BankAmountRequest bankAmountRequest = new BankAmountRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
        bankAmountRequest.setPassportId(AppInfo.jrjUserSSoid);
        bankAmountRequest.setAccountId(app.getLoginUser().getAccountId()+"");
        bankAmountRequest.setBankNo(bankAccount.getBankNo());
        bankAmountRequest.setMoneyType(MoneyType.valueOf(bankAccount.getMoneyType()).name());
        post.setPostData(JSONUtils.toJsonString(bankAmountRequest));

        // No onStart override, so this query shows no progress dialog, and onFinish is empty.
        post.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)) {
                    Logger.error(TAG, "http 结果解析错误！");
                } else {
                    BankAmountResponse bankAmountResponse = JSONUtils.parseObject(response,
                            BankAmountResponse.class);
                    if (bankAmountResponse.getRetcode() == 0) {
                        // The success hook takes no data; it only signals that the server answered
                        // with retcode 0.
                        checkBalanceNoPasswordSuccess();
                    } else if (bankAmountResponse.getRetcode() > 0) {
                        showToast(bankAmountResponse.getMsg());
                    } else if (bankAmountResponse.getRetcode() < 0) {
                        showToast(bankAmountResponse.getMsg());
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

            }
        });
        submitHttpRequest(post);
    }


    /**
     * Empty hooks for subclasses: the serial-number result, the retcode 1000006 message, and the
     * password-free query's success.
     */
    public void requestBankAmountSuccess(long bankAmount) {
    }
    public void requestBankAmountStep1(String msg) {
    }
    public void checkBalanceNoPasswordSuccess() {
    }

    /**
     * 查询银行帐户信息
     */
    public void requestBankAccount() {
        // Unlike requestFund, the query string is built from a named parameter map, which also
        // carries the passport id.
        Map<String, String> params = new HashMap<>();
        params.put("userId", app.getLoginUser().getUserId());
        params.put("sessionId", app.getLoginUser().getSessionId());
        params.put("passportId", AppInfo.jrjUserSSoid);
        params.put("accountId",app.getLoginUser().getAccountId()+"");
        Logger.info("requestBankAccount", app.getLoginUser().getAccountId()+"");
        final HttpGet bankAccountHttpGet = new HttpGet(
                HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/banktrans/account", params));
        bankAccountHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        bankAccountHttpGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(bankAccountHttpGet);
            }

            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)) {
                    Logger.error(TAG, "http 结果解析错误！");
                } else {
                    BankAccountResponse bankAccountResponse = JSONUtils.parseObject(response,
                            BankAccountResponse.class);
                    if (bankAccountResponse.getRetcode() == 0) {

                        // The bank account list from the response data is handed to
                        // requestBankAccountSuccess.
                        requestBankAccountSuccess(bankAccountResponse.getData().getBankAccountInfoList());
                    } else if (bankAccountResponse.getRetcode() > 0) {
                        showToast(bankAccountResponse.getMsg());
                    } else if (bankAccountResponse.getRetcode() < 0) {
                        showToast(bankAccountResponse.getMsg());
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
                hideProgressDialog();
            }
        });
        submitHttpRequest(bankAccountHttpGet);
    }

    /**
     * Empty hook receiving the bound bank accounts.
     */
    public void requestBankAccountSuccess(List<BankAccountResponse.BankAccount> bankAccounts) {

    }

}
