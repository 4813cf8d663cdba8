/*
 * Screen that submits a transfer with direction 1 to the bankbrokerTrans endpoint, for the account
 * picked from a list that the parent BankFundTransFragment hands in through setInitData.
 * setInitData must run before the view is created, because onActivityCreated and initPwdWidget use
 * the parent and the list straight away. On view creation the stored bank choice is compared with
 * the given index; a change triggers a password-config request, whose result is saved in the
 * parent and re-applied to the password rows. Submit validates the amount and required passwords,
 * posts the request, and routes success through the Handler to reset the parent and go back.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.commen.MoneyType;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest.HttpHeader;
import com.quanorio.stock.trade.service.deposit.request.BankBrokerTransRequest;
import com.quanorio.stock.trade.service.deposit.request.TransPwdConfigRequest;
import com.quanorio.stock.trade.service.deposit.response.BankAccountResponse.BankAccount;
import com.quanorio.stock.trade.service.deposit.response.BankBrokerTransResponse;
import com.quanorio.stock.trade.service.deposit.response.TransPwdConfigResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import java.math.BigDecimal;
import java.util.List;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StringRes;

public class Bank2FundFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = Bank2FundFragment.class.getName();
    /**
     * Message codes for the Handler; the values only need to differ from each other.
     */
    private static final int UPDATE_MSG_RECEIVE_OK_PWD_CONFIG = 5;
    private static final int UPDATE_MSG_RECEIVE_OK = 0;

    private TextView navTitle;
    private TextView navLeft;
    private TextView navRight;
    private TextView bankInfo;
    private LinearLayout loBankSelect;
    private EditText transMoney;
    private EditText passFund;
    private EditText passBank;
    private EditText passTrade;
    private Button submit;
    /**
     * -1 means no bank was given; in that case onActivityCreated does not adopt the stored choice,
     * and the range check sends the screen back.
     */
    private int indexBank = -1;
    private List<BankAccount> bankAccountList;
    private BankFundTransFragment bankFundT;
    private LinearLayout pwdLyTrade;
    private LinearLayout pwdLyFund;
    private LinearLayout pwdLyBank;
    /**
     * Separate request objects so that each progress dialog is tied to its own request.
     */
    private HttpPost httpPost;
    private HttpPost pwdConfigHttpPost;


    /**
     * Successful replies post here so that the parent reset, toast and back navigation run on the
     * thread that built the fragment.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {

                case UPDATE_MSG_RECEIVE_OK:
                    if (bankFundT != null) {
                        // The null check lets a fragment that never got setInitData still toast
                        // and go back.
                        bankFundT.resetInit();
                    }
                    makeToast("转账提交成功");
                    back();
                    break;

                case UPDATE_MSG_RECEIVE_OK_PWD_CONFIG:
                    if (message.obj != null) {
                        // Stored in the parent first, because initPwdWidget reads row visibility
                        // from the parent, not from this list.
                        List configData = (List) message.obj;
                        bankFundT.setPwdConfigFromTrans(configData);
                        initPwdWidget();
                    }
                    break;
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.trade_fragment_bank2fund, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();

        // Views are looked up from getView(), which is set here because onCreateView returned the
        // inflated layout.
        navTitle = (TextView) rootView.findViewById(IdRes.nav_title);
        navTitle.setText(app.getString(StringRes.nav_title_bank2fund));

        navLeft = (TextView) rootView.findViewById(IdRes.nav_left);
        navLeft.setText(null);

        navRight = (TextView) rootView.findViewById(IdRes.nav_right);
        navRight.setVisibility(View.GONE);

        navLeft.setOnClickListener(this);
        bankInfo = (TextView) rootView.findViewById(IdRes.bank_info);
        loBankSelect = (LinearLayout) rootView.findViewById(IdRes.lo_bank_select);
        loBankSelect.setOnClickListener(this);
        transMoney = (EditText) rootView.findViewById(IdRes.trans_money);
        passFund = (EditText) rootView.findViewById(IdRes.fund_pass);
        passBank = (EditText) rootView.findViewById(IdRes.bank_pass);
        passTrade = (EditText) rootView.findViewById(IdRes.trade_pass);
        pwdLyFund = (LinearLayout) rootView.findViewById(IdRes.trade_pwd_fund);
        pwdLyTrade = (LinearLayout) rootView.findViewById(IdRes.trade_pwd_trade);
        pwdLyBank = (LinearLayout) rootView.findViewById(IdRes.trade_pwd_bank);

        // Visibility is applied before the bank check below; if the config is refetched, the
        // Handler applies it again when the reply arrives.
        initPwdWidget();
        submit = (Button) rootView.findViewById(IdRes.submit);
        submit.setOnClickListener(this);

        // The stored choice replaces indexBank only when an index was given and differs. Given 0,
        // with 2 stored and a list of three banks, indexBank becomes 2 and the config for bank 2
        // is requested; with a list of two, indexBank becomes 2 and the range check below sends
        // the screen back.
        int indexSel = this.getBankSelectIndex();
        if (indexBank >= 0 && indexBank != indexSel) {
            indexBank = indexSel;
            if (bankAccountList != null && indexBank >= 0 && indexBank < bankAccountList.size()) {
                requestPwdConfig(0);
            }
        }

        // The label is the bank name plus the currency name from MoneyType; a missing list or an
        // index out of range leaves through back().
        if (bankAccountList != null && indexBank >= 0 && indexBank < bankAccountList.size()) {
            bankInfo.setText(bankAccountList.get(indexBank).getBankName() + " " + MoneyType.valueOf(bankAccountList.get(indexBank).getMoneyType()).getName());
        } else {
            back();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; any other id is ignored.
        if (v.getId() == IdRes.nav_left) {
            back();
        } else if (v.getId() == IdRes.lo_bank_select) {
            // The keyboard is hidden before the picker replaces this fragment.
            hideSoftInput();
            loBankSelect();
        } else if (v.getId() == IdRes.submit) {
            submit();
        }
    }

    private void loBankSelect() {

        Logger.debug(TAG, "选择银行");
        // The picker gets the same list object; when this fragment's view is created again,
        // onActivityCreated reads the stored selection and may refetch the config.
        BankSelectFragment bankSelectFragment = new BankSelectFragment();
        bankSelectFragment.setData(bankAccountList);

        replaceFragment(IdRes.container, bankSelectFragment, "bankSelectFragment", true);

    }

    private void submit() {
        Logger.debug(TAG, "提交");
        this.request();
    }

    /**
     * Must be called before the view is created; the list and the parent are kept by reference.
     */
    public void setInitData(List<BankAccount> bankAccountList, int indexBank, BankFundTransFragment bankFundT) {
        this.bankFundT = bankFundT;
        this.bankAccountList = bankAccountList;
        this.indexBank = indexBank;
    }

    /**
     * 提交转账请求
     */
    private void request() {
        String strMoney = transMoney.getText().toString().trim();

        // 金额不能为空
        if (strMoney == null || strMoney.length() == 0) {
            // The message says zero, but only an empty field is refused here; text that is not a
            // number is refused where it is parsed below.
            makeToast("转账金额不能为0");
            return;
        }

        // Each password is read and later sent whether or not its row is shown; the checks below
        // require one only when the parent says it is needed for argument 1, the same test
        // initPwdWidget uses.
        String strFundPass = passFund.getText().toString().trim();

        String strBankPass = passBank.getText().toString().trim();

        String strTradePass = passTrade.getText().toString().trim();

        // 检查银行密码是否为空
        if (bankFundT.isNeedBankPwd(1) && strBankPass.length() <= 0) {
            makeToast("银行密码不能为空");
            return;
        }
        // 检查资金密码是否为空
        if (bankFundT.isNeedFundPwd(1) && strFundPass.length() <= 0) {
            makeToast("资金密码不能为空");
            return;
        }
        // 检查交易密码是否为空
        if (bankFundT.isNeedTradePwd(1) && strTradePass.length() <= 0) {
            makeToast("交易密码不能为空");
            return;
        }

        // The keyboard is hidden before the amount is parsed, so it also closes when parsing
        // fails.
        this.hideKeyboard();
        BigDecimal other;
        try {
            // Any text BigDecimal accepts passes, e.g. "100.50" becomes 100.50; text such as "12a"
            // throws and only the format toast is shown.
            other = new BigDecimal(strMoney);
        } catch (NumberFormatException e) {
            makeToast("转账金额格式不正确");
            return;
        }

        // indexBank was range-checked in onActivityCreated, which called back() otherwise.
        BankAccount ba = bankAccountList.get(indexBank);

        String url = HttpConfig.getFormatPostUrl("/sapi/v2/banktrans/bankbrokerTrans");
        httpPost = new HttpPost(url);
        httpPost.addRequestHeader(new HttpHeader("Content-Type", "application/json"));

        BankBrokerTransRequest request = new BankBrokerTransRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
        // The currency is sent as the MoneyType constant's name, and the account id as its decimal
        // string.
        request.setMoneyType(MoneyType.valueOf(ba.getMoneyType()).name());
        request.setPassportId(AppInfo.jrjUserSSoid);
        request.setAccountId(app.getLoginUser().getAccountId() + "");
        request.setBankNo(ba.getBankNo());
        request.setOccurBalance(other);
        // Direction 1 is the only direction this screen sends.
        request.setDirect(1);
        request.setPassword(strTradePass);
        request.setBankPassword(strBankPass);
        request.setFundPassword(strFundPass);

        String requestData = JSONUtils.toJsonString(request);
        httpPost.setPostData(requestData);
        httpPost.setHttpResponseListener(new HttpResponseHandler() {

            ProgressDialog tradingDialog;

            @Override
            public void onStart() {
                // The dialog is tied to this request and dismissed in onFinish.
                tradingDialog = getProcessingView(httpPost);
            }

            @Override
            public void onFinish() {
                if (tradingDialog != null) {
                    tradingDialog.dismiss();
                    tradingDialog = null;
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (statusCode == 408) {
                    makeToast(errorMsg);
                } else {
                    makeToast(errorMsg);
                }
            }

            @Override
            public void onSuccess(String data) {

                // An empty body is only logged; no toast is shown and the screen stays.
                if (StringUtils.isEmpty(data)) {
                    Logger.error(TAG, "http 结果解析错误！");
                } else {
                    BankBrokerTransResponse brokerTransRep = JSONUtils.parseObject(data, BankBrokerTransResponse.class);
                    // Retcode 0 goes through the Handler; any other value shows the server's
                    // message.
                    if (brokerTransRep.getRetcode() == 0) {
                        handler.sendEmptyMessage(UPDATE_MSG_RECEIVE_OK);
                    } else if (brokerTransRep.getRetcode() > 0) {
                        makeToast(brokerTransRep.getMsg());
                    } else if (brokerTransRep.getRetcode() < 0) {
                        makeToast(brokerTransRep.getMsg());
                    }
                }

            }
        });
        this.submitHttpRequest(httpPost);

    }


    /**
     * 切换银行的时候请求
     */
    private void requestPwdConfig(final int ationType) {

        // Uses the already updated indexBank; the caller checks that it is in range first.
        BankAccount ba = bankAccountList.get(indexBank);

        String url = HttpConfig.getFormatPostUrl("/sapi/v2/banktrans/pwdconfig");
        pwdConfigHttpPost = new HttpPost(url);
        pwdConfigHttpPost.addRequestHeader(new HttpHeader("Content-Type", "application/json"));

        TransPwdConfigRequest pwdConfigReq = new TransPwdConfigRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
        pwdConfigReq.setPassportId(AppInfo.jrjUserSSoid);
        pwdConfigReq.setAccountId(app.getLoginUser().getAccountId() + "");
        pwdConfigReq.setBankNo(ba.getBankNo());
        // All three type flags are sent as 1 on every bank switch.
        pwdConfigReq.setTypeamount(1);
        pwdConfigReq.setTypebanktobroker(1);
        pwdConfigReq.setTypebrokertobank(1);


        String requestData = JSONUtils.toJsonString(pwdConfigReq);
        pwdConfigHttpPost.setPostData(requestData);
        pwdConfigHttpPost.setHttpResponseListener(new HttpResponseHandler() {

            ProgressDialog tradingDialog;

            @Override
            public void onStart() {
                tradingDialog = getProcessingView(pwdConfigHttpPost);
            }

            @Override
            public void onSuccess(String data) {

                if (StringUtils.isEmpty(data)) {
                    Logger.error(TAG, "http 结果解析错误！");
                } else {
                    TransPwdConfigResponse pwdconfigRep = JSONUtils.parseObject(data, TransPwdConfigResponse.class);
                    if (pwdconfigRep.getRetcode() == 0) {
                        // arg1 carries ationType, and obj carries the config list from the
                        // response data.
                        handler.obtainMessage(UPDATE_MSG_RECEIVE_OK_PWD_CONFIG, ationType, 0, pwdconfigRep.getData().getList()).sendToTarget();
                    } else if (pwdconfigRep.getRetcode() > 0) {
                        makeToast(pwdconfigRep.getMsg());
                    } else if (pwdconfigRep.getRetcode() < 0) {
                        makeToast(pwdconfigRep.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (statusCode == 408) {
                    makeToast(errorMsg);
                } else {
                    makeToast(errorMsg);
                }
            }

            @Override
            public void onFinish() {
                if (tradingDialog != null) {
                    tradingDialog.dismiss();
                    tradingDialog = null;
                }
            }
        });
        this.submitHttpRequest(pwdConfigHttpPost);

    }


    private int getBankSelectIndex(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
        // Returns 0 when no choice has been stored under "trans_bank_select".
        return preferences.getInt("trans_bank_select", 0);
    }

    public void hideKeyboard() {
        // Needs the fragment to be attached, since getActivity() is used directly.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view in focus there is no keyboard to hide.
        View focus = getActivity().getCurrentFocus();
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Each row is shown exactly when the parent reports that its password is needed for argument
     * 1, matching the checks in request(), so a hidden row is never required. Runs at view
     * creation and again after new config arrives.
     */
    public void initPwdWidget() {
        if (!bankFundT.isNeedBankPwd(1)) {
            pwdLyBank.setVisibility(View.GONE);
        } else {
            pwdLyBank.setVisibility(View.VISIBLE);
        }

        if (!bankFundT.isNeedFundPwd(1)) {
            pwdLyFund.setVisibility(View.GONE);
        } else {
            pwdLyFund.setVisibility(View.VISIBLE);
        }

        if (!bankFundT.isNeedTradePwd(1)) {
            pwdLyTrade.setVisibility(View.GONE);
        } else {
            pwdLyTrade.setVisibility(View.VISIBLE);
        }

    }

}
