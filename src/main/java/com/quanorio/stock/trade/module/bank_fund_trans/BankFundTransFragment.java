/*
 * Shows a bank-to-securities transfer screen and loads three pieces of data through the presenter:
 * the securities fund, the bound bank accounts and the password config of the selected account.
 * Presenter callbacks post messages to the handler, which updates the views and the isInit flags.
 * The transfer, balance and bank-select controls are enabled only once the fund, bank and config
 * flags are all set. Each of the three actions first fetches the password config if it is missing;
 * the handler then replays the action named in arg1. Depending on getTradeModel, an action goes to
 * doPreTrans, to HengtaiWebActivity (its results return through onActivityResult), to the
 * presenter, or to a child fragment.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.HengtaiWebActivity;
import com.quanorio.stock.trade.dialogs.PasswordDialog;
import com.quanorio.stock.trade.dialogs.ProgressDialog;
import com.quanorio.stock.trade.dialogs.TransCancelConfirmDialog;
import com.quanorio.stock.trade.fragments.SimpleWebTradeFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.presenter.BankFundTransPresenter;
import com.quanorio.stock.trade.service.deposit.response.BankAccountResponse.BankAccount;
import com.quanorio.stock.trade.service.deposit.response.BankAmount2Response.BankAmount2;
import com.quanorio.stock.trade.service.deposit.response.TransPwdConfigResponse.PwdConfig;
import com.quanorio.stock.trade.utils.JSONUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import unnamed.R;

/**
 * 银证转账
 */
public class BankFundTransFragment extends SimpleWebTradeFragment implements View.OnClickListener {
    private static final String TAG = BankFundTransFragment.class.getName();

    /**
     * Values for msg.what in the handler below; each presenter callback posts exactly one of
     * these.
     */
    private static final int UPDATE_MSG_RECEIVE_OK = 0;// 获取证券资金成功
    private static final int UPDATE_MSG_RECEIVE_OK_BANKACCOUNT = 1;// 获取银行卡列表成功
    /**
     * For this code, arg1 picks the branch: 0 shows obj as the bank balance, 2 shows the
     * bank_amount_tip dialog, and any other value toasts obj as a String.
     */
    private static final int UPDATE_MSG_RECEIVE_OK_BANKAMOUNT_STEP1 = 2;// 获取银行余额成功1
    private static final int UPDATE_MSG_RECEIVE_OK_BANKAMOUNT_STEP2 = 3;// 获取银行余额成功2
    private static final int UPDATE_MSG_RECEIVE_ERROR_BANKAMOUNT = 4;// 获取银行余额失败
    private static final int UPDATE_MSG_RECEIVE_OK_PWD_CONFIG = 5;// 获取密码配置成功
    private static final int UPDATE_MSG_RECEIVE_ERROR = 6;// 获取失败

    public static final String PASSWORD_CONFIG_ERROR = "密码配置返回异常";// 密码配置返回异常
    public static final String NO_BIND_BANK = "没有托管银行!";
    /**
     * These type codes are matched against PwdConfig.getType(), passed as the request type to
     * requestPwdConfig, and returned in arg1 of the config message so the pending action can run
     * again.
     */
    public static final int PWD_CONFIG_BANK2FUND = 1;// 银行转证券
    public static final int PWD_CONFIG_FUND2BANK = 2;// 证券转银行
    public static final int PWD_CONFIG_CHECK_BALANCE = 3;// 查询余额
    public static final String PING_AN_ZHENG_QUAN = "PAZQ";

    // 标题
    private TextView navTitle;
    // 左上角按钮
    private TextView navLeft;
    // 右上角按钮
    private TextView navRight;

    // 证券可用资金
    private TextView fundAsset;
    // 银行可用余额
    private TextView bankAsset;
    // 选择银行
    private TextView bankInfo;

    private LinearLayout loBankSelect;
    // 银行转证券
    private TextView bank2Fund;
    // 证券转银行
    private TextView fund2Bank;
    // 查询余额
    private TextView checkBalance;
    // 交易查询
    private TextView transQuery;
    private View guideView;

    // 当前交易密码
    private String pwdTrade;

    /**
     * A value of -1 means the fund was never fetched. checkInitData tests for it with equals(new
     * BigDecimal(-1)), and BigDecimal.equals also compares scale, so a -1.0 would not match.
     */
    private BigDecimal fetchFund = new BigDecimal(-1);
    private String bankAmount;

    /**
     * Index into bankAccountList, read from the "trans_bank_select" preference. When it falls
     * outside the list, the handler and checkInitData reset it to 0.
     */
    private int indexBank = 0;

    // 进来后，初始化锁
    private boolean isInitFund = false;// 是否初始化资金成功
    /**
     * Only isInitBank, isInitFund and isInitPwdConfig control whether the action controls are
     * enabled; isInitBankAmount only decides whether bankAmount or "--" is shown.
     */
    private boolean isInitBank = false;// 是否初始化银行成功
    private boolean isInitBankAmount = false;// 是否初始化银行余额
    private boolean isInitPwdConfig = false;// 是否初始化密码配置，如果银行变了，现在只有重新查询？

    private BankFundTransPresenter bankFundTransPresenter;
    private ProgressDialog progressDialog;

    /**
     * Filled by the handler from the bank account callback; every action reads the entry at
     * indexBank.
     */
    private List<BankAccount> bankAccountList;
    /**
     * A null value means no config is loaded for the current bank, and bank2Fund, fund2Bank and
     * checkBalance all fetch it before doing anything else.
     */
    private List<PwdConfig> pwdConfigList;

    /**
     * A Handler built with no looper is bound to the looper of the thread that creates the
     * fragment, so presenter results posted here update the views on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_MSG_RECEIVE_OK:// 证券资金
                    if (msg.obj != null) {
                        fetchFund = (BigDecimal) msg.obj;
                        isInitFund = true;
                        fundAsset.setText(String.valueOf(fetchFund));
                    }
                    // The enable check appears in every success branch because the three results
                    // can arrive in any order, and whichever arrives last turns the controls on.
                    if (isInitBank && isInitFund && isInitPwdConfig) {// 初始化成功
                        bank2Fund.setEnabled(true);
                        fund2Bank.setEnabled(true);
                        loBankSelect.setEnabled(true);
                        checkBalance.setEnabled(true);
                    }
                    break;
                case UPDATE_MSG_RECEIVE_OK_BANKACCOUNT:
                    // 缺个失败
                    if (msg.obj != null) {
                        bankAccountList = (List<BankAccount>) msg.obj;
                        if (bankAccountList.size() > 0) {
                            isInitBank = true;
                            // The stored selection can point past a shorter list after a reload;
                            // for example, index 2 with one account falls back to 0.
                            if (indexBank < 0 || indexBank >= bankAccountList.size()) {
                                indexBank = 0;
                            }
                            bankInfo.setText(bankAccountList.get(indexBank).getBankName() + " "
                                    + getMoneyStrByType(bankAccountList.get(indexBank).getMoneyType()));

                            if (isInitBank && isInitFund && isInitPwdConfig) {
                                bank2Fund.setEnabled(true);
                                fund2Bank.setEnabled(true);
                                loBankSelect.setEnabled(true);
                                checkBalance.setEnabled(true);
                            }
                            // Uses type 0 so no action is replayed when the config arrives; this
                            // is what chains bank loading into config loading on first entry.
                            if (!isInitPwdConfig) {
                                requestPwdConfig(0);
                            }
                        }
                    }
                    break;
                case UPDATE_MSG_RECEIVE_OK_BANKAMOUNT_STEP1:
                    if (msg.arg1 == 0) {// 不需要验证密码
                        String amount = (String) msg.obj;
                        bankAmount = amount;
                        bankAsset.setText("" + amount);
                        isInitBankAmount = true;
                    } else if (msg.arg1 == 2) {
                        showErrorDialog(getString(R.string.bank_amount_tip));
                    } else {// 需要验证密码才能查询余额
                        makeToast((String) msg.obj);
                    }
                    break;
                case UPDATE_MSG_RECEIVE_OK_BANKAMOUNT_STEP2:// 通过密码配置查询余额
                    if (msg.obj != null) {
                        BankAmount2 amount = (BankAmount2) msg.obj;
                        // Shows the bankAmount cached by an earlier step-1 result, and does
                        // nothing if there is none yet.
                        if (bankAmount != null) {
                            bankAsset.setText("" + bankAmount);
                            isInitBankAmount = true;
                        }
                    }
                    break;
                case UPDATE_MSG_RECEIVE_OK_PWD_CONFIG:// 密码配置
                    if (msg.obj != null) {
                        // arg1 holds the type given to requestPwdConfig. Because pwdConfigList is
                        // now non-null, calling the action again goes past its config check
                        // instead of looping.
                        pwdConfigList = (List<PwdConfig>) msg.obj;
                        isInitPwdConfig = true;
                        if (msg.arg1 == 1) {// 银行转证券
                            bank2Fund();
                        } else if (msg.arg1 == 2) {// 证券转银行
                            fund2Bank();
                        } else if (msg.arg1 == 3) {// 查询余额
                            checkBalance();
                        }
                        if (isInitBank && isInitFund && isInitPwdConfig) {
                            bank2Fund.setEnabled(true);
                            fund2Bank.setEnabled(true);
                            loBankSelect.setEnabled(true);
                            checkBalance.setEnabled(true);
                        }
                    }
                    break;
                case UPDATE_MSG_RECEIVE_ERROR:// 这没有错了，处理成获取不到就行
                    if (msg.obj != null) {
                        makeToast((String) msg.obj);
                    }
                    break;
                case UPDATE_MSG_RECEIVE_ERROR_BANKAMOUNT:
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        // Puts the transfer layout into the base fragment's view, and the later findViewById calls
        // search the view returned by super.
        setContent(R.layout.trade_fragment_bankfund_trans);

        navTitle = (TextView) view.findViewById(R.id.nav_title);
        navTitle.setText(app.getString(R.string.nav_title_bankfund_trans));

        navLeft = (TextView) view.findViewById(R.id.nav_left);
        navLeft.setText(null);

        navRight = (TextView) view.findViewById(R.id.nav_right);
        navRight.setVisibility(View.GONE);

        navLeft.setOnClickListener(this);
        fundAsset = (TextView) view.findViewById(R.id.fund_asset);
        bankAsset = (TextView) view.findViewById(R.id.bank_asset);
        bankInfo = (TextView) view.findViewById(R.id.bank_info);

        guideView = view.findViewById(R.id.guide_view);
        guideView.setOnClickListener(this);
        loBankSelect = (LinearLayout) view.findViewById(R.id.lo_bank_select);
        loBankSelect.setOnClickListener(this);

        checkBalance = (TextView) view.findViewById(R.id.check_balance);
        checkBalance.setOnClickListener(this);
        transQuery = (TextView) view.findViewById(R.id.trans_query);
        transQuery.setOnClickListener(this);
        bank2Fund = (TextView) view.findViewById(R.id.bank2fund);
        bank2Fund.setOnClickListener(this);
        fund2Bank = (TextView) view.findViewById(R.id.fund2bank);
        fund2Bank.setOnClickListener(this);

        // Must come before checkInitData, which calls bankFundTransPresenter right away.
        initPresenter();

        checkInitData();

        return view;
    }

    private void initPresenter() {
        // Each override calls super first and then posts a message, so all view changes happen on
        // the handler's thread instead of the thread that runs the callback.
        bankFundTransPresenter = new BankFundTransPresenter(this) {
            @Override
            public void requestFundSuccess(BigDecimal fund) {
                super.requestFundSuccess(fund);
                handler.obtainMessage(UPDATE_MSG_RECEIVE_OK, fund).sendToTarget();
            }

            @Override
            public void requestFundEnd() {
                super.requestFundEnd();
                // Ends the pull-to-refresh started by onRefresh, whether or not the fund request
                // succeeded.
                stopRefresh();
            }

            @Override
            public void requestPwdConfigSuccess(List<PwdConfig> pwdConfigList, int type) {
                super.requestPwdConfigSuccess(pwdConfigList, type);
                handler.obtainMessage(UPDATE_MSG_RECEIVE_OK_PWD_CONFIG, type, 0, pwdConfigList).sendToTarget();
            }

            @Override
            public void requestBankAmountSuccess(long amount) {
                super.requestBankAmountSuccess(amount);
                // arg1 2 sends this result to the tip dialog branch; the long amount is passed as
                // obj but that branch does not read it.
                handler.obtainMessage(UPDATE_MSG_RECEIVE_OK_BANKAMOUNT_STEP1, 2, -1, amount).sendToTarget();
            }

            @Override
            public void requestBankAmountStep1(String amount) {
                super.requestBankAmountStep1(amount);
                // arg1 1 falls through to the toast branch, so the string is shown as a message
                // and not as the balance.
                handler.obtainMessage(UPDATE_MSG_RECEIVE_OK_BANKAMOUNT_STEP1, 1, -1, amount).sendToTarget();
            }

            @Override
            public void checkBalanceNoPasswordSuccess() {
                super.checkBalanceNoPasswordSuccess();
                handler.obtainMessage(UPDATE_MSG_RECEIVE_OK_BANKAMOUNT_STEP1, 2, -1).sendToTarget();
            }

            @Override
            public void requestBankAccountSuccess(List<BankAccount> bankAccounts) {
                super.requestBankAccountSuccess(bankAccounts);
                handler.obtainMessage(UPDATE_MSG_RECEIVE_OK_BANKACCOUNT, bankAccounts).sendToTarget();
            }
        };
    }

    /**
     * Shows cached values or starts requests for the fund, the bank list and, when needed, the
     * password config, then enables or disables the actions. It runs on view creation and from
     * resetInit.
     */
    private void checkInitData() {
        int bankSelectIndex = getBankSelectIndex();
        // The password config belongs to one bank account. For example, with indexBank 0 and a
        // stored selection of 1, the config is cleared and fetched again later with type 0.
        if (indexBank != bankSelectIndex) {
            isInitPwdConfig = false;// 重新选择银行需要查密码配置
            pwdConfigList = null;
        }
        indexBank = bankSelectIndex;

        // 查询资金
        if (isInitFund) {
            fundAsset.setText(String.valueOf(fetchFund));
        } else {
            // A fund that was fetched before but marked stale by resetInit keeps its old value on
            // screen and is fetched again after 500 ms through the handler.
            if (fetchFund.equals(new BigDecimal(-1))) {
                fundAsset.setText("--");
                bankFundTransPresenter.requestFund();
            } else {
                fundAsset.setText(String.valueOf(fetchFund));
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        bankFundTransPresenter.requestFund();
                    }
                }, 500);
            }
        }

        // 查询银行
        if (isInitBank) {
            // Clamps indexBank against the cached list before it is used, in the same way the
            // handler does for a fresh list.
            if (indexBank < 0 || bankAccountList == null || indexBank >= bankAccountList.size()) {
                indexBank = 0;
            }
            if (bankAccountList != null && bankAccountList.size() > 0) {
                bankInfo.setText(bankAccountList.get(indexBank).getBankName() + " "
                        + getMoneyStrByType(bankAccountList.get(indexBank).getMoneyType()));
            } else {
                bankInfo.setText("");
            }
            // When the bank list is cached but the selection changed, the new account's config is
            // requested at this point instead of through the handler.
            if (!isInitPwdConfig) {
                requestPwdConfig(0);
            }

        } else {
            bankInfo.setText("");
            // The handler receives the list and then requests the config, so the bank and config
            // loads always run in that order.
            bankFundTransPresenter.requestBankAccount();
        }

        // 查银行余额
        if (isInitBankAmount) {
            bankAsset.setText("" + bankAmount);
        } else {
            bankAsset.setText("--");
        }

        if (isInitBank && isInitFund && isInitPwdConfig) {// 初始化成功
            bank2Fund.setEnabled(true);
            fund2Bank.setEnabled(true);
            loBankSelect.setEnabled(true);
            checkBalance.setEnabled(true);
        } else {
            bank2Fund.setEnabled(false);
            fund2Bank.setEnabled(false);
            loBankSelect.setEnabled(false);
            checkBalance.setEnabled(false);
        }
        // From this point, later calls of checkInitData take the cached branches for the bank and
        // password config only once their data is present.
        isInitBank = bankAccountList != null && bankAccountList.size() > 0;
        isInitPwdConfig = pwdConfigList != null;
        // The guide overlay is hidden on every pass, whatever the saved guide preference says.
        guideView.setVisibility(View.GONE);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Refresh fetches only the securities fund again; the bank data and config stay as they
        // are.
        bankFundTransPresenter.requestFund();

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.nav_left) {
            back();
        } else if (id == R.id.lo_bank_select) {
            loBankSelect();
        } else if (id == R.id.check_balance) {// 查询余额
            checkBalance();
        } else if (id == R.id.trans_query) {// 查询流水
            transQuery();
        } else if (id == R.id.bank2fund) {
            bank2Fund();
        } else if (id == R.id.fund2bank) {
            fund2Bank();
        } else if (id == R.id.guide_view) {
            // Hides the overlay and saves the "bank_fund_trans_guide" flag.
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
                saveGuideData();
            }
        }
    }

    /**
     * 选择银行
     */
    private void loBankSelect() {
        Logger.debug(TAG, "选择银行");
        BankSelectFragment bankSelectFragment = new BankSelectFragment();
        // Hands over the current account list; checkInitData later reads the selection back from
        // the "trans_bank_select" preference.
        bankSelectFragment.setData(bankAccountList);
        replaceFragment(R.id.container, bankSelectFragment, "bankSelectFragment", true);
    }

    /**
     * 查询银行余额
     */
    private void checkBalance() {
        Logger.debug(TAG, "查询余额");
        // Requests the config with type 3, and the handler's arg1 == 3 branch calls this method
        // again once the config arrives.
        if (pwdConfigList == null) {
            requestPwdConfig(PWD_CONFIG_CHECK_BALANCE);// 查询余额密码配置，返回后会跳转查询余额
        } else {
            // requestPwdConfig only sends a request when the bank list is non-empty, so the list
            // is expected to be present once pwdConfigList is set; an out-of-range index does
            // nothing.
            if (indexBank < bankAccountList.size()) {
                final BankAccount bankAccount = bankAccountList.get(indexBank);
                // Mode 3 goes either to the web page or to the password-free presenter call; every
                // other mode collects passwords in a local dialog.
                if (getTradeModel(PWD_CONFIG_CHECK_BALANCE) == 3) {
                    int flag = -1;
                    boolean isNeedPwd = false;
                    if (pwdConfigList != null) {
                        // Takes the first entry whose type matches. A null entry stops the method
                        // with a toast, and if no entry matches, flag stays -1 and no password is
                        // needed.
                        for (PwdConfig config : pwdConfigList) {
                            if (config == null) {
                                makeToast(PASSWORD_CONFIG_ERROR);
                                return;
                            } else if (PWD_CONFIG_CHECK_BALANCE == config.getType()) {// 查询余额配置
                                flag = config.getFlag();
                                // Any one of the bank, fund or trade password requirements sends
                                // the query to the web page.
                                isNeedPwd = config.isBankPasswordRequired() || config.isFundPasswordRequired() || config.isPasswordRequired();
                                break;
                            }
                        }
                    }
                    Map<String, String> params = getHengTaiWebParamBase();
                    params.put("demand", "BALANCE");
                    // "flag" is left out of the web parameters when no matching config entry was
                    // found.
                    if (flag != -1) {
                        params.put("flag", String.valueOf(flag));
                    }
                    String paramJson = JSONUtils.toJsonString(params);

                    if (isNeedPwd) {
                        // The web page's result comes back through onActivityResult with
                        // REQUEST_CODE_BALANCE.
                        HengtaiWebActivity.gotoHengtaiWebBALANCE(this, getHengtaiWebUrl(), paramJson, bankAccount);
                    } else {
                        // On success the presenter posts STEP1 with arg1 2, which leads to the tip
                        // dialog.
                        bankFundTransPresenter.checkBalanceNoPassword(bankAccount);
                    }
                } else {
                    final PasswordDialog dialog = new PasswordDialog(getActivity());
                    dialog.setOnConfirmListener(new PasswordDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm(String fundPwd, String bankPwd, String trPwd) {
                            // The dialog stays open until each required field is non-empty, and
                            // the first missing one is reported.
                            if (isNeedBankPwd(PWD_CONFIG_CHECK_BALANCE) && bankPwd.length() <= 0) {
                                makeToast("银行密码不能为空");
                            } else if (isNeedFundPwd(PWD_CONFIG_CHECK_BALANCE) && fundPwd.length() <= 0) {
                                makeToast("资金密码不能为空");
                            } else if (isNeedTradePwd(PWD_CONFIG_CHECK_BALANCE) && trPwd.length() <= 0) {
                                makeToast("交易密码不能为空");
                            } else {
                                dialog.dismiss();
                                requestBankAmount(fundPwd, bankPwd, trPwd);
                            }
                        }
                    });
                    // 1 银行密码，0 资金密码，2 交易密码
                    if (!isNeedBankPwd(PWD_CONFIG_CHECK_BALANCE)) {
                        dialog.hidePwd(1);
                    }
                    if (!isNeedFundPwd(PWD_CONFIG_CHECK_BALANCE)) {
                        dialog.hidePwd(0);
                    }
                    if (!isNeedTradePwd(PWD_CONFIG_CHECK_BALANCE)) {
                        dialog.hidePwd(2);
                    }
                    // The isNeed checks go through getPwdConfig, which needs exactly three
                    // entries; with any other count all three are false and the balance is queried
                    // at once with empty passwords.
                    if (isNeedTradePwd(PWD_CONFIG_CHECK_BALANCE) || isNeedFundPwd(PWD_CONFIG_CHECK_BALANCE)
                            || isNeedBankPwd(PWD_CONFIG_CHECK_BALANCE)) {
                        dialog.show();
                    } else {// 不需要任何密码，直接查询
                        requestBankAmount("", "", "");
                    }
                }

            }
        }
    }

    /**
     * 查询交易流水
     */
    private void transQuery() {
        Logger.debug(TAG, "转账记录");
        // Mode 2 for the bank-to-securities type sends the record query through doPreQuery with
        // "EXCHANGE"; any other mode opens the local history fragment.
        if (getTradeModel(PWD_CONFIG_BANK2FUND) == 2) {
            doPreQuery("EXCHANGE");
        } else {
            BankFundTransHistoryFragment bankFundTransHistoryFragment = new BankFundTransHistoryFragment();
            replaceFragment(R.id.container, bankFundTransHistoryFragment, "bankFundTransHistoryFragment", true);
        }
    }

    /**
     * 银行转证券，要查密码配置，需要交易密码等
     */
    private void bank2Fund() {
        Logger.debug(TAG, "银行转证券");
        if (pwdConfigList == null) {
            // The handler's arg1 == 1 branch calls this method again once the config arrives.
            requestPwdConfig(PWD_CONFIG_BANK2FUND);// 银行转证券密码配置，返回后会跳转银证转账
        } else {
            if (getTradeModel(PWD_CONFIG_BANK2FUND) == 2) {
                // Mode 2 passes the transfer direction to doPreTrans from the base fragment.
                doPreTrans(PWD_CONFIG_BANK2FUND);
            } else if (getTradeModel(PWD_CONFIG_BANK2FUND) == 3 || getTradeModel(PWD_CONFIG_BANK2FUND) == 4) {

                if (indexBank < bankAccountList.size()) {
                    int flag = -1;
                    if (pwdConfigList != null) {
                        for (PwdConfig config : pwdConfigList) {
                            if (config == null) {
                                makeToast(PASSWORD_CONFIG_ERROR);
                                return;
                            } else if (PWD_CONFIG_BANK2FUND == config.getType()) {// 银行转证券配置
                                flag = config.getFlag();
                                break;
                            }
                        }
                    }

                    final BankAccount bankAccount = bankAccountList.get(indexBank);
                    Map<String, String> params = getHengTaiWebParamBase();
                    params.put("demand", "BANKTRANSIN");
                    if (flag != -1) {
                        params.put("flag", String.valueOf(flag));
                    }
                    params.put("bankName", bankAccount.getBankName());
                    String paramJson = JSONUtils.toJsonString(params);
                    // Sends the BANKTRANSIN demand with the bank name; the result returns through
                    // onActivityResult with REQUEST_CODE_BANK2FUND.
                    HengtaiWebActivity.gotoHengtaiWebBANK2FUND(this, getHengtaiWebUrl(), paramJson, bankAccount);
                }
            } else {// 是自己做
                Bank2FundFragment bank2FundFragment = new Bank2FundFragment();
                // Any other mode opens the local form, which receives the list, the selected index
                // and this fragment.
                bank2FundFragment.setInitData(bankAccountList, indexBank, this);
                replaceFragment(R.id.container, bank2FundFragment, "bank2FundFragment", true);
            }
        }
    }

    /**
     * 证券转银行，要查密码配置，查询可取金额，需要交易密码等
     */
    private void fund2Bank() {
        Logger.debug(TAG, "证券转银行");
        if (pwdConfigList == null) {
            requestPwdConfig(PWD_CONFIG_FUND2BANK);// 证券转银行密码配置，返回后会跳转证券转银行
        } else {
            // The mode is read for PWD_CONFIG_BANK2FUND here as well, so both transfer directions
            // follow the same mode.
            if (getTradeModel(PWD_CONFIG_BANK2FUND) == 2) {
                doPreTrans(PWD_CONFIG_FUND2BANK);
            } else if (getTradeModel(PWD_CONFIG_BANK2FUND) == 3 || getTradeModel(PWD_CONFIG_BANK2FUND) == 4) {

                if (indexBank < bankAccountList.size()) {
                    int flag = -1;
                    if (pwdConfigList != null) {
                        for (PwdConfig config : pwdConfigList) {
                            if (config == null) {
                                makeToast(PASSWORD_CONFIG_ERROR);
                                return;
                            } else if (PWD_CONFIG_FUND2BANK == config.getType()) {// 证券转银行配置
                                flag = config.getFlag();
                                break;
                            }
                        }
                    }
                    final BankAccount bankAccount = bankAccountList.get(indexBank);

                    Map<String, String> params = getHengTaiWebParamBase();
                    // Same as bank2Fund but with the BANKTRANSOUT demand and
                    // REQUEST_CODE_FUND2BANK as the return code.
                    params.put("demand", "BANKTRANSOUT");
                    if (flag != -1) {
                        params.put("flag", String.valueOf(flag));
                    }
                    params.put("bankName", bankAccount.getBankName());
                    String paramJson = JSONUtils.toJsonString(params);
                    HengtaiWebActivity.gotoHengtaiWebFUND2BANK(this, getHengtaiWebUrl(), paramJson, bankAccount);
                }
            } else {// 是自己做
                Fund2BankFragment fund2BankFragment = new Fund2BankFragment();
                // Also passes fetchFund, the last securities fund that was fetched.
                fund2BankFragment.setInitData(bankAccountList, indexBank, fetchFund, this);
                replaceFragment(R.id.container, fund2BankFragment, "fund2BankFragment", true);
            }
        }
    }

    private void showErrorDialog(String message) {
        final TransCancelConfirmDialog dialog = new TransCancelConfirmDialog(getActivity(), 0);
        dialog.setTitle("提示");
        // A null message falls back to the bank_amount_tip string; the positive button closes the
        // dialog and runs transQuery.
        if (message == null) {
            dialog.setContent(R.string.bank_amount_tip);
        } else {
            dialog.setContent(message);
        }
        dialog.setPositiveText("转账查询");
        dialog.setOnConfirmListener(new TransCancelConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                transQuery();
            }

        });
        dialog.show();
    }

    // 通过密码配置，查询银行余额
    private void requestBankAmount(String fundPwd, String bankPwd, String tradePwd) {
        // Keeps the trade password in pwdTrade before starting the request.
        this.pwdTrade = tradePwd;
        // Expects indexBank to be valid for the list; its only caller, checkBalance, has already
        // checked it.
        final BankAccount ba = bankAccountList.get(indexBank);
        bankFundTransPresenter.requestBankAmount(ba, fundPwd, bankPwd, tradePwd);
    }

    /**
     * t is returned in the config message's arg1 to replay an action, and 0 means no action. A
     * null or empty list shows NO_BIND_BANK, and an out-of-range index sends nothing.
     */
    private void requestPwdConfig(int t) {// t 0 主动查询 加载用户信息
        if (bankAccountList != null && bankAccountList.size() != 0) {
            if (indexBank < bankAccountList.size()) {
                final BankAccount ba = bankAccountList.get(indexBank);
                bankFundTransPresenter.requestPwdConfig(ba, t);
            }
        } else {
            makeToast(NO_BIND_BANK);
        }

    }

    /**
     * Codes "0", "1" and "2" map to 人民币, 港元 and 美元, and any other code falls back to 人民币.
     * moneyType must be non-null because equals is called on it.
     */
    private String getMoneyStrByType(String moneyType) {
        String moneyName = "人民币";
        if (moneyType.equals("0")) {
            moneyName = "人民币";
        } else if (moneyType.equals("1")) {
            moneyName = "港元";
        } else if (moneyType.equals("2")) {
            moneyName = "美元";
        }
        return moneyName;
    }

    // 读取持久化的银行选择信息
    private int getBankSelectIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
        // Defaults to 0, the first account, when nothing has been saved.
        return pref.getInt("trans_bank_select", 0);
    }

    /**
     * 重新获取数据，在第三方认证等会用到
     */
    public void resetInit() {
        // Leaves isInitPwdConfig and the lists unchanged, so checkInitData keeps the config unless
        // the stored bank selection has changed.
        isInitFund = false;// 是否初始化资金成功
        isInitBank = false;// 是否初始化银行成功
        isInitBankAmount = false;// 是否初始化银行余额
        checkInitData();
    }

    // 银行转证券、证券转银行、查询余额是否需要交易密码
    public boolean isNeedTradePwd(int type) {
        boolean isNeedTradePwd = false;
        PwdConfig pwdConfig = getPwdConfig(type);
        if (pwdConfig != null) {
            isNeedTradePwd = pwdConfig.isPasswordRequired();
        }
        return isNeedTradePwd;
    }

    // 银行转证券、证券转银行、查询余额是否需要银行密码
    public boolean isNeedBankPwd(int type) {
        boolean isNeedBankPwd = false;
        PwdConfig pwdConfig = getPwdConfig(type);
        if (pwdConfig != null) {
            isNeedBankPwd = pwdConfig.isBankPasswordRequired();
        }
        return isNeedBankPwd;
    }

    // 银行转证券、证券转银行、查询余额是否需要资金密码
    public boolean isNeedFundPwd(int type) {
        boolean isNeedFundPwd = false;
        PwdConfig pwdConfig = getPwdConfig(type);
        if (pwdConfig != null) {
            isNeedFundPwd = pwdConfig.isFundPasswordRequired();
        }
        return isNeedFundPwd;
    }

    // 获取银行转证券、证券转银行、查询余额 pwdConfig
    public PwdConfig getPwdConfig(int type) {
        // Returns an entry only when the list has exactly three entries. For example, with two
        // entries every type returns null and all isNeed checks return false.
        if (pwdConfigList != null && pwdConfigList.size() == 3) {
            for (PwdConfig pwdConfig : pwdConfigList) {
                if (pwdConfig != null && pwdConfig.getType() == type) {
                    return pwdConfig;
                }
            }
        }
        return null;
    }

    public void setPwdConfigFromTrans(List<PwdConfig> pc) {
        // Changes the existing list in place, so pwdConfigList must already be non-null.
        pwdConfigList.clear();
        pwdConfigList.addAll(pc);
        // Syncing indexBank with the preference means the next checkInitData sees no change of
        // selection and keeps this config.
        indexBank = getBankSelectIndex();
    }

    private void saveGuideData() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean("bank_fund_trans_guide", true);
        // commit writes the preference synchronously on the calling thread.
        editor.commit();
    }

    private boolean checkGuidedata() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reads the same key that saveGuideData writes and defaults to false.
        return pref.getBoolean("bank_fund_trans_guide", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HengtaiWebActivity.REQUEST_CODE_BALANCE) {// 查询余额
            if (resultCode == Activity.RESULT_OK) {
                // arg1 2 leads to the bank_amount_tip dialog, and the returned string is not
                // displayed.
                handler.obtainMessage(UPDATE_MSG_RECEIVE_OK_BANKAMOUNT_STEP1, 2, -1,
                        data.getStringExtra("bundle_params_balance")).sendToTarget();
            }
        } else if (requestCode == HengtaiWebActivity.REQUEST_CODE_BANK2FUND) {// 银行转证券
            // After a transfer page returns, with any result code, the fund, bank list and balance
            // are marked stale and loaded again.
            resetInit();
        } else if (requestCode == HengtaiWebActivity.REQUEST_CODE_FUND2BANK) {// 证券转银行
            resetInit();
        }
    }
}
