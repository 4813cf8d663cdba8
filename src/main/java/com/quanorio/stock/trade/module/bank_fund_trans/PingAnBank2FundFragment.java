/*
 * Lets the user move money between a bank account and the fund account. It loads the user's bank
 * accounts through a presenter, shows the selected one with a masked number and a styled notice,
 * and shows only the password fields that the account's config asks for. The first account is
 * selected after each load, and the user can pick another. On submit, the form is checked and a
 * transfer request with RSA-encrypted passwords is built and sent. A finished transfer triggers
 * onRefresh, which clears the inputs and reloads the accounts.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.trade.commen.MoneyType;
import com.quanorio.stock.trade.dialogs.BankListSelectDialog;
import com.quanorio.stock.trade.dialogs.SimpleListDialog;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.presenter.PingAnBankFundTransPresenter;
import com.quanorio.stock.trade.service.deposit.request.BankBrokerTransRequest;
import com.quanorio.stock.trade.service.trade.response.BankAccountDetailResponse;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.utils.RSAEncodeUtil;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.R;

/**
 * Subclasses can override getBizType, doSubmit, checkAmountAndPwd and updateView. The value from
 * getBizType is sent as the transfer direction and also selects which password config applies.
 */
public class PingAnBank2FundFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "PingAnBank2FundFragment";

    protected Context mContext;
    /**
     * Set from getBizType in onActivityCreated. It is used both in the account query and when
     * matching BankPwdCfg entries.
     */
    protected int bizType = 1;

    private ImageView bankIcon;
    protected TextView bankName;
    private ImageView bankItemMore;
    protected TextView noticeTv;
    protected EditText amountEt;

    private View bankPasswdPanel;
    protected EditText bankPasswdEt;
    private View fundPasswdPanel;
    protected EditText fundPasswdEt;
    private View tradePasswdPanel;
    protected EditText tradePasswdEt;

    protected TextView tradeSubmit;

    private View divider0;
    private View divider1;
    private View divider2;


    private PingAnBankFundTransPresenter bankFundTransPresenter;
    protected BankAccountDetailResponse.Data.BankAccountDetail bankAccountDetail;
    /**
     * Filled only by the presenter callback. The picker's row positions index straight into this
     * list.
     */
    protected List<BankAccountDetailResponse.Data.BankAccountDetail> bankAccountList = new ArrayList<>();
    private SimpleListDialog simpleListDialog;

    /**
     * Read from the "flag" fragment argument and passed through to every account query. It
     * defaults to 0 when there are no arguments.
     */
    private int fromXjbFlag = 0;
    /**
     * An empty value means the first account in the list is the one shown. Otherwise it holds the
     * bank account number picked in the dialog.
     */
    private String selectAccountId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;
        // Cached here because updateView and the notice span need a Context after the view exists.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_pingan_bank2fund, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Must be read before getData below, which sends it with the first account query.
            fromXjbFlag = bundle.getInt("flag", 0);
        }
        bizType = getBizType();
        // The order matters. The views must exist before the presenter callback calls updateView,
        // and the presenter must exist before getData uses it.
        initView(rootView);//初始化view
        initPresenter();
        getData();
    }

    /**
     * 获取业务类型
     */
    protected int getBizType() {
        return 1;
    }

    protected void initView(View rView) {
        bankIcon = rView.findViewById(R.id.bank_icon);
        bankItemMore = rView.findViewById(R.id.bank_item_more);
        bankName = rView.findViewById(R.id.bank_name);
        noticeTv = rView.findViewById(R.id.notice_tv);
        tradeSubmit = rView.findViewById(R.id.trade_submit);

        amountEt = rView.findViewById(R.id.amount_et);
        bankPasswdEt = rView.findViewById(R.id.bank_passwd_et);
        fundPasswdEt = rView.findViewById(R.id.fund_passwd_et);
        tradePasswdEt = rView.findViewById(R.id.trade_passwd_et);
        divider0 = rView.findViewById(R.id.divider0);
        bankPasswdPanel = rView.findViewById(R.id.bank_passwd_panel);
        divider1 = rView.findViewById(R.id.divider1);
        fundPasswdPanel = rView.findViewById(R.id.fund_passwd_panel);
        divider2 = rView.findViewById(R.id.divider2);
        tradePasswdPanel = rView.findViewById(R.id.trade_passwd_panel);

        bankIcon.setImageResource(R.drawable.icon_broker_default);

        tradeSubmit.setOnClickListener(this);
    }

    private void initPresenter() {
        bankFundTransPresenter = new PingAnBankFundTransPresenter(this) {
            @Override
            public void onBankAccountDetailComplete(BankAccountDetailResponse accountdetail) {
                super.onBankAccountDetailComplete(accountdetail);
                bankAccountList.clear();
                // An empty or missing item list leaves the previous selection and views as they
                // were, even though the list was just cleared.
                if (accountdetail != null && accountdetail.getData() != null && accountdetail.getData().getItems() != null && accountdetail.getData().getItems().size() > 0) {
                    bankAccountList.addAll(accountdetail.getData().getItems());
                    // A refresh always reselects the first account and clears selectAccountId, so
                    // the picker marks the row that is shown.
                    bankAccountDetail = bankAccountList.get(0);
                    selectAccountId = "";
                    PingAnBank2FundFragment.this.updateView();
                }
            }

            @Override
            public void onBankFundTransComplete() {
                super.onBankFundTransComplete();
                // After a transfer, the inputs are wiped and the accounts are fetched again, so
                // balances and notices can change.
                PingAnBank2FundFragment.this.onRefresh();
            }
        };
    }

    protected void getData() {
        bankFundTransPresenter.getBankAccountDetail(true, bizType, fromXjbFlag);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Skipped while the fragment is not visible to the user, so hidden tabs neither clear
        // their inputs nor query again.
        if (getUserVisibleHint()) {
            reset();
            getData();
        }
    }

    /**
     * 重置
     */
    protected void reset() {
        amountEt.setText("");
        bankPasswdEt.setText("");
        fundPasswdEt.setText("");
        tradePasswdEt.setText("");
    }

    protected void updateView() {
        // The default broker icon set in initView stays when the account has no logo URL.
        if (!TextUtils.isEmpty(bankAccountDetail.getBankLogo())) {
            mImageDownloader.download(bankAccountDetail.getBankLogo(), bankIcon);
        }
        // Shows the masked account number followed by the bank name, for example "123*5678
        // SomeBank".
        bankName.setText(hideNo(bankAccountDetail.getBankAccount()) + " " + bankAccountDetail.getBankName());
        String tagName = bankAccountDetail.getTransNoticeWithUrl();
        if (!TextUtils.isEmpty(bankAccountDetail.getTransNotice())) {
            // The link text is kept only if it is non-empty and does not already contain the
            // marker; then it gets the marker prefix. Otherwise it is dropped, so only the plain
            // notice is shown.
            if (!TextUtils.isEmpty(tagName) && !tagName.contains("详情见")) {
                tagName = "详情见" + tagName;
            } else {
                tagName = "";
            }
            SpannableStringBuilder noticeStyle = new SpannableStringBuilder(bankAccountDetail.getTransNotice() + tagName);
            // A fullwidth star marks where the red highlight ends. Everything from index 0 through
            // the star is coloured, so "AB＊C" highlights "AB＊".
            int tagStarIndex = noticeStyle.toString().indexOf("＊");
            int tagXqIndex = noticeStyle.toString().indexOf("详情见");
            if (tagStarIndex != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_F24637));
                noticeStyle.setSpan(span, 0, tagStarIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (tagXqIndex != -1) {
                // Only the text after "详情见" becomes clickable. For example, in "Note详情见terms" only
                // "terms" opens the notice URL.
                noticeStyle.setSpan(new URLClickableSpan(mContext, bankAccountDetail.getTransNoticeUrl()), tagXqIndex + "详情见".length(), noticeStyle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            noticeTv.setText(noticeStyle);
            // Without this movement method, the ClickableSpan would draw but never receive taps.
            noticeTv.setMovementMethod(LinkMovementMethod.getInstance());
            noticeTv.setVisibility(View.VISIBLE);
        } else {
            noticeTv.setVisibility(View.GONE);
        }
        List<BankAccountDetailResponse.Data.BankAccountDetail.BankPwdCfg> list = bankAccountDetail.getBankPwdCfgList();
        // Only the first config whose bizType matches is applied. If none matches, the panels keep
        // whatever visibility they had before.
        for (int i = 0; i < list.size(); i++) {
            if (bizType == list.get(i).getBizType()) {
                // Each password panel is shown or hidden together with the divider above it. A
                // flag value of 1 means the field is shown, and any other value hides it.
                if (list.get(i).getNeedBankPwd() == 1) {
                    divider0.setVisibility(View.VISIBLE);
                    bankPasswdPanel.setVisibility(View.VISIBLE);
                } else {
                    divider0.setVisibility(View.GONE);
                    bankPasswdPanel.setVisibility(View.GONE);
                }
                if (list.get(i).getNeedFundPwd() == 1) {
                    divider1.setVisibility(View.VISIBLE);
                    fundPasswdPanel.setVisibility(View.VISIBLE);
                } else {
                    divider1.setVisibility(View.GONE);
                    fundPasswdPanel.setVisibility(View.GONE);
                }
                if (list.get(i).getNeedTradePwd() == 1) {
                    divider2.setVisibility(View.VISIBLE);
                    tradePasswdPanel.setVisibility(View.VISIBLE);
                } else {
                    divider2.setVisibility(View.GONE);
                    tradePasswdPanel.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * A span that styles its text as a link and opens the given URL in the app's web view when
     * tapped.
     */
    class URLClickableSpan extends ClickableSpan {

        private Context mContext;
        private String url;

        /**
         * The default link colour and underline apply when the two-argument constructor is used,
         * as it is in updateView.
         */
        private int textColor = 0xFF3996F2;
        private boolean hasUnderLine = true;

        public URLClickableSpan(Context mContext, String url) {
            this.mContext = mContext;
            this.url = url;
        }

        public URLClickableSpan(Context mContext, String url, int textColor) {
            this(mContext, url);
            this.textColor = textColor;
        }

        public URLClickableSpan(Context mContext, String url, boolean hasUnderLine) {
            this(mContext, url);
            this.hasUnderLine = hasUnderLine;
        }

        public URLClickableSpan(Context mContext, String url, int textColor, boolean hasUnderLine) {
            this(mContext, url);
            this.textColor = textColor;
            this.hasUnderLine = hasUnderLine;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The transparent background overrides the highlight that a pressed ClickableSpan
            // would otherwise show.
            ds.bgColor = Color.TRANSPARENT;
            ds.setColor(textColor);
            ds.setUnderlineText(hasUnderLine);
        }

        @Override
        public void onClick(View widget) {
            // Does nothing when the notice has no URL, so a link span built from an empty URL is
            // inert.
            if (mContext != null && !TextUtils.isEmpty(url)) {
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(mContext, "", url);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Any of the three bank-row views opens the account picker. The submit button runs
        // validation and then the transfer.
        if (R.id.bank_icon == viewId || R.id.bank_name == viewId || R.id.bank_item_more == viewId) {
            changeBank();
            addPoint("click_yzzz_xzyh");
        }
        //提交
        else if (R.id.trade_submit == viewId) {
            addPoint("click_yzzz_tj");
            doTrans();
        }
    }

    private void changeBank() {
        // The dialog is created once and reused. Its listener and data list are replaced on every
        // open, so they reflect the current bankAccountList.
        if (simpleListDialog == null) {
            simpleListDialog = new BankListSelectDialog<>(getContext());
        }

        if (bankAccountList != null) {
            List<BrokerBasicData> brokerBasicData = new ArrayList<>();
            for (int i = 0; i < bankAccountList.size(); i++) {
                BankAccountDetailResponse.Data.BankAccountDetail detail = bankAccountList.get(i);
                BrokerBasicData data = new BrokerBasicData();
                // The row shown as selected matches the account on screen. That is row 0 after a
                // load, when the id is empty, or else the row whose account number equals
                // selectAccountId.
                if (i == 0 && TextUtils.isEmpty(selectAccountId)) {
                    data.setSelected(true);
                } else if (selectAccountId.equals(detail.getBankAccount())) {
                    data.setSelected(true);
                } else {
                    data.setSelected(false);
                }
                data.setBrokerName(detail.getBankName());
                data.setBrokerId(detail.getBankAccount());
                data.setBrokerLogo(detail.getBankLogo());
                brokerBasicData.add(data);
            }
            simpleListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (bankAccountList.get(position) != null) {
                        // Picking the account that is already selected only closes the dialog.
                        // Picking a different one clears all typed inputs, so passwords never
                        // carry over to another bank.
                        if (!selectAccountId.equals(bankAccountList.get(position).getBankAccount())) {//选择了不同的账号
                            bankAccountDetail = bankAccountList.get(position);
                            selectAccountId = bankAccountDetail.getBankAccount();
                            reset();
                            updateView();
                        }
                    }
                    simpleListDialog.dismiss();
                }
            });
            simpleListDialog.setDataList(brokerBasicData);
        }

        simpleListDialog.show();
    }

    /**
     * 提交交易
     */
    protected void doTrans() {
        if (checkAmountAndPwd()) {
            doSubmit(bizType);
        }
    }

    /**
     * 校验金额和密码
     */
    protected boolean checkAmountAndPwd() {
        boolean checkResult = false;
        // Checks run in a fixed order: amount, bank password, fund password, trade password. Only
        // the first failure is toasted. Fields whose panel is hidden are never required, and
        // whitespace-only input counts as empty.
        if (!TextUtils.isEmpty(amountEt.getText()) && !TextUtils.isEmpty(amountEt.getText().toString().trim())) {
            if (bankPasswdPanel.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(bankPasswdEt.getText()) || TextUtils.isEmpty(bankPasswdEt.getText().toString().trim()))) {
                makeToast("请输入银行密码");
            } else if (fundPasswdPanel.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(fundPasswdEt.getText()) || TextUtils.isEmpty(fundPasswdEt.getText().toString().trim()))) {
                makeToast("请输入资金密码");
            } else if (tradePasswdPanel.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(tradePasswdEt.getText()) || TextUtils.isEmpty(tradePasswdEt.getText().toString().trim()))) {
                makeToast("请输入交易密码");
            } else {
                checkResult = true;
            }
        } else {
            makeToast("请输入转账金额");
        }
        return checkResult;
    }

    /**
     * 获取用户输入的金额和各种密码并提交转账
     */
    protected void doSubmit(int direct) {
        // Hidden password fields still yield strings, usually empty, and these are encrypted and
        // sent along with the others.
        String amount = amountEt.getText().toString().trim();
        String fundPwd = fundPasswdEt.getText().toString().trim();
        String bankPwd = bankPasswdEt.getText().toString().trim();
        String tradePwd = tradePasswdEt.getText().toString().trim();
        // With no account selected, the submit does nothing and shows no message.
        if (bankAccountDetail != null) {
            BigDecimal amountBd;
            try {
                // Validation only checked that the amount is non-blank. Here "12.50" parses, while
                // "12,5" or "abc" throws, shows the toast and sends nothing.
                amountBd = new BigDecimal(amount);
            } catch (Exception e) {
                Log.e(TAG, "e->" + e.getMessage());
                makeToast("请输入合法的转账金额");
                return;
            }
            BankBrokerTransRequest req = new BankBrokerTransRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
            // The account's money type string is turned into the MoneyType constant of that exact
            // name, and that name is sent.
            req.setMoneyType(MoneyType.valueOf(bankAccountDetail.getMoneyType()).name());
            req.setPassportId(AppInfo.jrjUserSSoid);
            req.setAccountId(app.getLoginUser().getAccountId() + "");
            req.setBankNo(bankAccountDetail.getBankNo());
            req.setOccurBalance(amountBd);
            req.setDirect(direct);
            // Each password is RSA-encrypted before it is placed in the request. The rsaFlag of 1
            // is sent along with these encrypted values.
            req.setPassword(RSAEncodeUtil.encrypt(tradePwd));
            req.setBankPassword(RSAEncodeUtil.encrypt(bankPwd));
            req.setFundPassword(RSAEncodeUtil.encrypt(fundPwd));
            req.setRsaFlag(1);
            bankFundTransPresenter.doBankFundTrans(true, req);
        }
    }

    /**
     * Values of seven characters or fewer are returned unchanged, and null or empty becomes "".
     * Longer values keep the first three and last four characters and mask the rest, so "12345678"
     * becomes "123*5678".
     */
    private String hideNo(String accountNo) { // 账号脱敏
        if (StringUtils.isEmpty(accountNo)) {
            accountNo = "";
        } else if (accountNo.length() > 7) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < accountNo.length(); i++) {
                if (i >= 3 && i < accountNo.length() - 4) {
                    sb.append("*");
                } else {
                    sb.append(accountNo.charAt(i));
                }
            }
            accountNo = sb.toString();
        }
        return accountNo;
    }
}
