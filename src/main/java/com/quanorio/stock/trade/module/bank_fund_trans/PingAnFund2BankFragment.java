/*
 * Extends the bank-to-fund transfer screen for the reverse direction, adding a transfer-type
 * selector, two optional agreement checkboxes and a description link. updateView runs the parent
 * refresh and then updateFundExtView, which finds the entry flagged default in bankAccountDetail's
 * trans-type list, fills the hint, agreements and description from it, and stores its type code in
 * direct. Choosing another entry in the selection dialog moves the default flag to that entry in
 * the shared list, calls reset and reruns updateFundExtView. doTrans checks amount and password,
 * then requires every visible agreement to be ticked before calling doSubmit(direct).
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.trade.XjbOpenOrCloseActivity;
import com.quanorio.stock.trade.dialogs.SimpleListDialog;
import com.quanorio.stock.trade.dialogs.TransTypeSelectDialog;
import com.quanorio.stock.trade.model.ListDialogItem;
import com.quanorio.stock.trade.service.trade.response.BankAccountDetailResponse.Data.BankAccountDetail.BankTransType;
import com.quanorio.trade.base.AppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2;

/**
 * use for: 普通余额转银行
 */
public class PingAnFund2BankFragment extends PingAnBank2FundFragment {
    private TextView transTypeName;
    private ImageView transTypeItemMore;
    private View transTypePanel;
    private View divider3;


    private CheckBox fastAgreementCb;
    private CheckBox normalAgreementCb;
    private TextView fastAgreementTv;
    private TextView normalAgreementTv;
    private TextView xjbDesTv;
    private View fastAgreementPanel;
    private View normalAgreementPanel;


    /**
     * Type code of the current default entry, passed to doSubmit; it stays -1 until
     * updateFundExtView finds an entry with defaultTransFlag 1 or the dialog selects one.
     */
    private int direct = -1;

    @Override
    protected int getBizType() {
        return 2; //余额转银行
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        transTypePanel = v.findViewById(Resources2.IdRes.trans_type_panel);
        divider3 = v.findViewById(Resources2.IdRes.divider3);
        transTypeItemMore = (ImageView) v.findViewById(Resources2.IdRes.trans_type_item_more);
        transTypeName = (TextView) v.findViewById(Resources2.IdRes.trans_type_name);
        // Both the arrow and the type name open the selection dialog through onClick.
        transTypeItemMore.setOnClickListener(this);
        transTypeName.setOnClickListener(this);

        fastAgreementPanel = v.findViewById(Resources2.IdRes.fast_agreement_panel);
        fastAgreementTv = (TextView) v.findViewById(Resources2.IdRes.fast_agreement_tv);
        fastAgreementCb = (CheckBox) v.findViewById(Resources2.IdRes.fast_agreement_cb);

        normalAgreementPanel = v.findViewById(Resources2.IdRes.normal_agreement_panel);
        normalAgreementTv = (TextView) v.findViewById(Resources2.IdRes.normal_agreement_tv);
        normalAgreementCb = (CheckBox) v.findViewById(Resources2.IdRes.normal_agreement_cb);

        // xjbDesTv gets its click listener later, in updateFundExtView, and only when a
        // description is present.
        xjbDesTv = (TextView) v.findViewById(Resources2.IdRes.xjb_des_tv);
    }


    @Override
    protected void updateView() {
        // The parent refresh runs first, then the extension views are rebuilt from
        // bankAccountDetail.
        super.updateView();
        updateFundExtView();
    }

    private void updateFundExtView() {
        BankTransType defaultTransType = null;
        // Only the first non-null entry with defaultTransFlag 1 is used, since the break ends the
        // scan; if none is flagged, defaultTransType stays null and the hint, agreement panels,
        // description and direct keep their previous state.
        if (bankAccountDetail.getBankTransTypeList() != null && bankAccountDetail.getBankTransTypeList().size() > 0) {
            List<BankTransType> list = bankAccountDetail.getBankTransTypeList();
            for (int i = 0; i < list.size(); i++) {
                BankTransType bankTransType = list.get(i);
                if (bankTransType != null && 1 == bankTransType.getDefaultTransFlag()) {
                    defaultTransType = bankTransType;
                    direct = defaultTransType.getTransType();
                    String hit = "可取" + AppInfo.doubleToStringVol(defaultTransType.getMaxTransBalance().doubleValue()) + "元";
                    // Type 4 gets a 1000-yuan minimum notice prefixed to the available-amount
                    // hint.
                    if (4 == direct) {
                        hit = "1000元起提，" + hit;
                    }
                    amountEt.setHint(hit);

                    if (!TextUtils.isEmpty(defaultTransType.getFastAgreement())) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder("我已阅读并同意" + defaultTransType.getFastAgreement());
                        // The span starts after the 7-character "我已阅读并同意" prefix and runs to the
                        // end, so only the agreement name is clickable; LinkMovementMethod is
                        // needed for the span to receive taps.
                        ssb.setSpan(new URLClickableSpan(mContext, defaultTransType.getFastAgreementUrl(), false), "我已阅读并同意".length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        fastAgreementTv.setText(ssb);
                        fastAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
                        fastAgreementPanel.setVisibility(View.VISIBLE);

                        // The agreement name is kept as the checkbox tag so doTrans can name it in
                        // the toast.
                        fastAgreementCb.setTag(defaultTransType.getFastAgreement());
                    } else {
                        fastAgreementPanel.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(defaultTransType.getNormalAgreement())) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder("我已阅读并同意" + defaultTransType.getNormalAgreement());
                        ssb.setSpan(new URLClickableSpan(mContext, defaultTransType.getNormalAgreementUrl(), false), "我已阅读并同意".length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        normalAgreementTv.setText(ssb);
                        normalAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
                        normalAgreementPanel.setVisibility(View.VISIBLE);

                        normalAgreementCb.setTag(defaultTransType.getNormalAgreement());
                    } else {
                        normalAgreementPanel.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(defaultTransType.getXjbDes())) {
                        xjbDesTv.setVisibility(View.VISIBLE);
                        // Wrapping the text in <u> makes Html.fromHtml render it underlined; a tap
                        // opens XjbOpenOrCloseActivity through onClick.
                        xjbDesTv.setText(Html.fromHtml("<u>" + defaultTransType.getXjbDes() + "</u>"));
                        xjbDesTv.setOnClickListener(this);
                    } else {
                        xjbDesTv.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        // The selector panel and its divider appear only when the account's support flag is 1; the
        // name is set only if a default entry was found, otherwise the old text remains.
        if (1 == bankAccountDetail.getSupportXjbFlag()) {
            if (defaultTransType != null) {
                transTypeName.setText(defaultTransType.getTransTypeName());
            }
            transTypePanel.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
        } else {
            transTypePanel.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (Resources2.IdRes.trans_type_item_more == id || Resources2.IdRes.trans_type_name == id) {
            changeTransType();
        } else if (Resources2.IdRes.xjb_des_tv == id) {
            XjbOpenOrCloseActivity.gotoXjbOpenOrCloseActivity(getActivity());
        } else {
            // Any other id, including the parent's own controls, is handled by the parent.
            super.onClick(v);
        }
    }


    @Override
    protected void doTrans() {
        if (checkAmountAndPwd()) {
            // The normal agreement is checked before the fast one, and only visible panels are
            // enforced; e.g. with both visible and neither ticked, the toast names the normal
            // agreement.
            if (normalAgreementPanel.getVisibility() == View.VISIBLE && !normalAgreementCb.isChecked()) {
                makeToast("请先同意" + normalAgreementCb.getTag());
            } else if (fastAgreementPanel.getVisibility() == View.VISIBLE && !fastAgreementCb.isChecked()) {
                makeToast("请先同意" + fastAgreementCb.getTag());
            } else {
                doSubmit(direct);
            }
        }
    }


    /**
     * Created lazily on first open and reused; the item listener and data list are replaced on
     * each open that has a list.
     */
    SimpleListDialog transTypeSelectDialog;

    private void changeTransType() {
        if (null == transTypeSelectDialog) {
            transTypeSelectDialog = new TransTypeSelectDialog(getContext());
        }
        // Without a list the dialog is still shown, with whatever data it held from an earlier
        // open.
        if (null != bankAccountDetail && null != bankAccountDetail.getBankTransTypeList()) {
            List items = new ArrayList();
            for (int i = 0; i < bankAccountDetail.getBankTransTypeList().size(); i++) {
                BankTransType bankTransType = bankAccountDetail.getBankTransTypeList().get(i);
                ListDialogItem item = new ListDialogItem();
                // The selected mark mirrors defaultTransFlag, so the current default appears
                // chosen.
                if (bankTransType.getDefaultTransFlag() == 1) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                item.setItemContent1(bankTransType.getTransTypeName());
                // Subtitle is the available balance, plus the type description on a new line when
                // one exists.
                String subs = "可取余额" + AppInfo.doubleToStringVol(bankTransType.getMaxTransBalance().doubleValue()) + "元";
                if (!TextUtils.isEmpty(bankTransType.getTransTypeDes())) {
                    subs += ", \n" + bankTransType.getTransTypeDes();
                }
                item.setItemSubContent1(subs);

                items.add(item);
            }


            transTypeSelectDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<BankTransType> list = bankAccountDetail.getBankTransTypeList();
                    // Tapping the current default entry or a null one only dismisses; otherwise
                    // the flag moves, direct is updated, reset runs and the views are rebuilt.
                    // Positions match list indices because the items were built in list order.
                    if (null != list && list.get(position) != null && list.get(position).getDefaultTransFlag() == 0) {
                        updateDefaultTrans(position);
                        direct = list.get(position).getTransType();
                        reset();
                        updateFundExtView();
                    }
                    transTypeSelectDialog.dismiss();
                }
            });
            transTypeSelectDialog.setDataList(items);
        }
        transTypeSelectDialog.showLeftCloseBtn();
        transTypeSelectDialog.setDialogGravity(Gravity.CENTER);
        transTypeSelectDialog.show();
    }


    /**
     * Clears every flag, then sets the chosen one, so exactly one entry is default afterwards; the
     * list inside bankAccountDetail is changed in place, which is how updateFundExtView sees the
     * new choice.
     */
    private void updateDefaultTrans(int position) {
        List<BankTransType> list = bankAccountDetail.getBankTransTypeList();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setDefaultTransFlag(0);
        }
        list.get(position).setDefaultTransFlag(1);
    }


}
