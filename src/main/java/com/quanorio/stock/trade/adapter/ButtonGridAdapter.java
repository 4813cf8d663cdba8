/*
 * Builds the buttons for the trading toolbar grid and sends their clicks to the shared button
 * click listener. getButtonList supplies four fixed buttons: buy, sell, query and bank transfer.
 * When the logged-in user's broker is "PAZQ", it appends a second set whose middle entries come
 * from that broker's button configuration via addExtButtons, or from a built-in pair when there is
 * no configuration. Each configured button gets a GridDynamicButtonClickListener subclass chosen
 * by its type and function number; the base class logs the click and clears the red-dot tip before
 * the subclass dispatches. The constructor subscribes to the RxBus so that account-analysis tip
 * events mark the matching button, and onDestroy ends that subscription.
 */
package com.quanorio.stock.trade.adapter;

import android.content.Context;
import android.view.View;

import com.quanorio.stock.trade.native_h5.BaseNatevieH5Data;
import com.quanorio.stock.trade.service.account.response.AccountAnalysisTipResponse;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeLogUtils;
import com.quanorio.trade.base.TradeSharedPreferManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import unnamed.Resources2;
import unnamed.RxBus;
import unnamed.ValueBox;

public class ButtonGridAdapter extends BaseButtonGridAdapter {
    /**
     * Held so onDestroy can unsubscribe; otherwise the bus keeps delivering events to this adapter
     * after its screen is gone.
     */
    private Subscription accountAnalizeNewTip;
    /**
     * Number of fixed buttons built by getButtonList and the value getLineNumCount reports; the
     * fixed arrays there must hold at least this many entries.
     */
    private static final int LINE_NUM_COUNT = 4;
    /**
     * Preference key under which the account-analysis tip data is stored once the user taps the
     * button showing its red dot.
     */
    public static final String PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_1 = "PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_1";

    public ButtonGridAdapter(Context context) {
        super(context);
        if (accountAnalizeNewTip == null) {
            // Events arrive on the main thread because updateNewTip changes item beans and calls
            // notifyDataSetChanged, which must run on the UI thread.
            accountAnalizeNewTip = RxBus.getInstance()
                    .observe(ValueBox.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ValueBox>() {
                        @Override
                        public void call(ValueBox _valueBox) {
                            // Only ValueBox events with code 3 carry account-analysis tip data;
                            // all other events are ignored.
                            if (_valueBox != null && _valueBox.getCode() == 3) {
                                updateNewTip(_valueBox.getPayload());
                            }
                        }
                    });
        }
    }

    /**
     * Marks each button whose function number maps to accountAnalize as showing a new tip and
     * attaches the tip data. A payload of another type, or a null list, leaves the grid unchanged.
     * Only buttons built from configuration have a ButtValue, so the built-in fallback
     * account-analysis button is never marked.
     */
    public void updateNewTip(Object data) {
        if (list != null && data != null && data instanceof AccountAnalysisTipResponse.AccountAnalysisTipData) {
            AccountAnalysisTipResponse.AccountAnalysisTipData tipData = (AccountAnalysisTipResponse.AccountAnalysisTipData) data;
            for (ButtonItemBean itemBean : list) {
                if (itemBean != null && itemBean.getButtValue() != null) {
                    OrderTypeConfigResponse.ShowButtons buttons = itemBean.getButtValue();
                    // Blank function numbers are skipped before the FundType lookup.
                    if (!StringUtils.isBlank(buttons.getFuncNo())) {
                        BaseNatevieH5Data.FundType fundType = BaseNatevieH5Data.FundType.getTypeById(buttons.getFuncNo());
                        if (BaseNatevieH5Data.FundType.accountAnalize.equals(fundType)) {
                            itemBean.setShowNewTip(true);
                            itemBean.setAccountAnalysisTipData(tipData);
                            // Called once for each matching button, so the grid refreshes per
                            // match.
                            ButtonGridAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getLineNumCount() {
        return LINE_NUM_COUNT;
    }

    /**
     * Image, label and click handler are kept in three parallel arrays, so the entries at the same
     * index make up one button.
     */
    @Override
    public List<ButtonItemBean> getButtonList() {
        int drawableCode[] = new int[]{
                Resources2.DrawableRes.selector_trade_bar_actual_buy,
                Resources2.DrawableRes.selector_trade_bar_actual_sell,
                Resources2.DrawableRes.selector_trade_bar_actual_search,
                Resources2.DrawableRes.selector_trade_bar_actual_banktrans
        };
        String buttonname[] = new String[]{"买入", "卖出", "查询", "银证转账",};
        // Fixed buttons always pass true to the listener, whereas configured buttons pass their
        // own needCheck() result.
        View.OnClickListener buttonclick[] = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getButtonClickListener() != null) {
                            getButtonClickListener().onBuyClick(true);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getButtonClickListener() != null) {
                            getButtonClickListener().onSellClick(true);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getButtonClickListener() != null) {
                            getButtonClickListener().onQueryClick(true);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getButtonClickListener() != null) {
                            getButtonClickListener().onBankFundTransClick(true);
                        }
                    }
                }
        };

        List<ButtonItemBean> list = new ArrayList<ButtonItemBean>();
        for (int i = 0; i < LINE_NUM_COUNT; i++) {
            ButtonItemBean bean = new ButtonItemBean();
            bean.setButtonImg(context.getResources().getDrawable(
                    drawableCode[i]));
            bean.setButtonName(buttonname[i]);
            bean.setOnClickListener(buttonclick[i]);
            list.add(bean);
        }

        // Only the "PAZQ" broker gets the extra buttons, appended after the four fixed ones.
        if ("PAZQ".equals(JRJAppApplication.getInstance().getLoginUser().getBroker())) {
            // getPAButtonList builds a fresh list on each call, so the list added below is a
            // second build, not the one tested for null here.
            if (getPAButtonList() != null) {
                list.addAll(getPAButtonList());
            }
        }
        return list;
    }

    /**
     * Returns the broker-specific buttons: new-share subscription and "More" first, then
     * configured or fallback buttons inserted between them so "More" stays last. Without
     * configuration the result is new-share, repurchase, account analysis, More.
     */
    public List<ButtonItemBean> getPAButtonList() {
        int drawableCode[] = new int[]{
                Resources2.DrawableRes.selector_trade_bar_actual_ipo,//申购
                Resources2.DrawableRes.selector_trade_bar_actual_more,//更多
                Resources2.DrawableRes.selector_trade_bar_actual_repurchase,//回购
                Resources2.DrawableRes.selector_trade_bar_actual_account_analize,//账户分析
        };
        String buttonname[] = new String[]{"新股申购", "更多", "逆回购", "账户分析"};
        View.OnClickListener buttonclick[] = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getButtonClickListener() != null) {
                            getButtonClickListener().onIpoClick(true);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getButtonClickListener() != null) {
                            getButtonClickListener().onMoreClick(true, null);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getButtonClickListener() != null) {
                            getButtonClickListener().onHuigouClick(true);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getButtonClickListener() != null) {
                            getButtonClickListener().onAccountAnalizeClick(true);
                        }
                    }
                }
        };

        List<ButtonItemBean> list = new ArrayList<ButtonItemBean>();
        // Only the first two array entries are built here; entries 2 and 3 are used only by the
        // fallback branch below.
        for (int i = 0; i < 2; i++) {
            ButtonItemBean bean = new ButtonItemBean();
            bean.setButtonImg(context.getResources().getDrawable(drawableCode[i]));
            bean.setButtonName(buttonname[i]);
            bean.setOnClickListener(buttonclick[i]);
            list.add(bean);
        }
        // A null button list from the "PAZQ" broker configuration selects the fallback branch.
        List<OrderTypeConfigResponse.ShowButtons> buttons = OrderTypeConfig.getInstance().getBrokerOrderType("PAZQ").getShowButtons();
        if (buttons != null) {
            addExtButtons(list, buttons);
        } else {
            // Fallback buttons carry no ButtValue, so their listeners' needCheck() returns true
            // and updateNewTip never marks them.
            ButtonItemBean bean = new ButtonItemBean();
            bean.setButtonImg(context.getResources().getDrawable(drawableCode[2]));
            bean.setButtonName(buttonname[2]);
            GridDynamicButtonClickListener clickListener = new HuiGouButtonClickListener();
            clickListener.setButtonItemBean(bean);
            bean.setOnClickListener(clickListener);
            // Inserting at size()-1 places each button before "More": [new-share, More] becomes
            // [new-share, repurchase, More], and the next insert gives [new-share, repurchase,
            // account analysis, More].
            list.add(list.size() - 1, bean);

            ButtonItemBean bean1 = new ButtonItemBean();
            bean1.setButtonImg(context.getResources().getDrawable(drawableCode[3]));
            bean1.setButtonName(buttonname[3]);
            GridDynamicButtonClickListener clickListener1 = new AccountAnalizeButtonClickListener();
            clickListener1.setButtonItemBean(bean1);
            bean1.setOnClickListener(clickListener1);
            list.add(list.size() - 1, bean1);
        }
        return list;
    }


    /**
     * Turns each configured entry into a bean that keeps the entry as its ButtValue and takes its
     * image from the entry's URL, then inserts it before the current last element. The list must
     * already hold at least one element, because inserting at index size()-1 on an empty ArrayList
     * throws IndexOutOfBoundsException.
     */
    public void addExtButtons(List list, List<OrderTypeConfigResponse.ShowButtons> buttons) {
        if (buttons != null && buttons.size() > 0) {
            for (OrderTypeConfigResponse.ShowButtons item : buttons) {
                ButtonItemBean bean = new ButtonItemBean();
                bean.setButtonImgurl(item.getImgUrl());
                bean.setButtonName(item.getTitle());
                bean.setButtValue(item);
                // Type "1" opens a native function picked by funcNo; a function number that
                // matches none of the cases below leaves the bean without a click listener.
                if ("1".equals(item.getType())) {
                    // If the adapter has no button click listener at build time, no listener is
                    // attached, and the bean stays without one even if a listener is set later.
                    if (getButtonClickListener() != null && !StringUtils.isBlank(item.getFuncNo())) {
                        BaseNatevieH5Data.FundType fundType = BaseNatevieH5Data.FundType.getTypeById(item.getFuncNo());
                        switch (fundType) {
                            case reverseRepo:
                                GridDynamicButtonClickListener clickListener = new HuiGouButtonClickListener();
                                clickListener.setButtonItemBean(bean);
                                bean.setOnClickListener(clickListener);
                                break;
                            case bankFundTrans:
                                GridDynamicButtonClickListener clickListener1 = new BankFundTransButtonClickListener();
                                clickListener1.setButtonItemBean(bean);
                                bean.setOnClickListener(clickListener1);
                                break;
                            case fundComplaint:
                                GridDynamicButtonClickListener clickListener2 = new FundComplaintButtonClickListener();
                                clickListener2.setButtonItemBean(bean);
                                bean.setOnClickListener(clickListener2);
                                break;
                            case pinganXianJinBao:
                                GridDynamicButtonClickListener clickListener3 = new PinganXianJinBaoClickListener();
                                clickListener3.setButtonItemBean(bean);
                                bean.setOnClickListener(clickListener3);
                                break;
                            case pinganQuanErong:
                                GridDynamicButtonClickListener clickListener4 = new PinganQuanErongButtonClickListener();
                                clickListener4.setButtonItemBean(bean);
                                bean.setOnClickListener(clickListener4);
                                break;
                            case accountAnalize:
                                GridDynamicButtonClickListener clickListener5 = new AccountAnalizeButtonClickListener();
                                clickListener5.setButtonItemBean(bean);
                                bean.setOnClickListener(clickListener5);
                                break;
                            case tradingStamp:
                                GridDynamicButtonClickListener clickListener6 = new TradingStampButtonClickListener();
                                clickListener6.setButtonItemBean(bean);
                                bean.setOnClickListener(clickListener6);
                                break;

                        }
                    }
                } else if ("2".equals(item.getType())) {
                    if (getButtonClickListener() != null) {
                        GridDynamicButtonClickListener clickListener = new WebButtonClickListener();
                        clickListener.setButtonItemBean(bean);
                        bean.setOnClickListener(clickListener);
                    }
                }
                // insert before the last item so it stays at the end
                list.add(list.size() - 1, bean);
            }
        }
    }


    /**
     * Each subclass below first runs the base onClick for logging and tip clearing, then forwards
     * to its own listener method, passing needCheck().
     */
    class AccountAnalizeButtonClickListener extends GridDynamicButtonClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (getButtonClickListener() != null) {
                getButtonClickListener().onAccountAnalizeClick(needCheck());
            }
        }
    }

    class TradingStampButtonClickListener extends GridDynamicButtonClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (getButtonClickListener() != null) {
                getButtonClickListener().onTradingStampClick(needCheck());
            }
        }
    }

    class PinganQuanErongButtonClickListener extends GridDynamicButtonClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (getButtonClickListener() != null) {
                getButtonClickListener().onPinganQuanErong(needCheck());
            }
        }
    }

    class PinganXianJinBaoClickListener extends GridDynamicButtonClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (getButtonClickListener() != null) {
                getButtonClickListener().onPinganXianJinBao(needCheck());
            }
        }
    }

    class FundComplaintButtonClickListener extends GridDynamicButtonClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (getButtonClickListener() != null) {
                getButtonClickListener().onFundComplaint(needCheck());
            }
        }
    }

    class WebButtonClickListener extends GridDynamicButtonClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // A blank URL, including the empty string returned when the bean has no configuration,
            // means the click does nothing beyond the base handling.
            String weburl = getButtonWeburl();
            if (getButtonClickListener() != null && !StringUtils.isBlank(weburl)) {
                getButtonClickListener().onWebRequest(needCheck(), weburl);
            }
        }
    }

    class BankFundTransButtonClickListener extends GridDynamicButtonClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (getButtonClickListener() != null) {
                getButtonClickListener().onBankFundTransClick(needCheck());
            }
        }
    }

    class HuiGouButtonClickListener extends GridDynamicButtonClickListener {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (getButtonClickListener() != null) {
                getButtonClickListener().onHuigouClick(needCheck());
            }
        }
    }

    /**
     * Keeps the bean it is attached to so a click can read that bean's configuration. Every
     * creation site here sets the bean; without one, needCheck() returns true and onClick skips
     * logging and tip clearing.
     */
    public class GridDynamicButtonClickListener implements View.OnClickListener {
        BaseButtonGridAdapter.ButtonItemBean buttonItemBean;

        public BaseButtonGridAdapter.ButtonItemBean getButtonItemBean() {
            return buttonItemBean;
        }

        public void setButtonItemBean(BaseButtonGridAdapter.ButtonItemBean buttonItemBean) {
            this.buttonItemBean = buttonItemBean;
        }

        /**
         * True when there is no configuration to consult or when its checkLogin value is "1". For
         * example, checkLogin "0" gives false, while a bean without ButtValue gives true.
         */
        public boolean needCheck() {
            return buttonItemBean == null || buttonItemBean.getButtValue() == null || "1".equals(buttonItemBean.getButtValue().getCheckLogin());
        }

        public String getButtonWeburl() {
            return (buttonItemBean != null && buttonItemBean.getButtValue() != null) ? buttonItemBean.getButtValue().getUrl() : "";
        }

        @Override
        public void onClick(View v) {
            if (buttonItemBean != null) {
                // Ids 6 and 7 each log their own click point; other ids log nothing.
                if (6 == buttonItemBean.getId()) {
                    TradeLogUtils.addPoint("click_jy_6th");
                } else if (7 == buttonItemBean.getId()) {
                    TradeLogUtils.addPoint("click_jy_7th");
                }
                // The red dot is hidden and the tip data saved only when updateNewTip has marked
                // the bean and its red-dot view has been set.
                if (buttonItemBean.isShowNewTip() && buttonItemBean.getAccountAnalysisTipData() != null) {
                    if (buttonItemBean.getRedPointView() != null) {
                        buttonItemBean.getRedPointView().setVisibility(View.GONE);
                        TradeSharedPreferManager.setValue(PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_1, buttonItemBean.getAccountAnalysisTipData());
                    }
                }
            }
        }
    }

    /**
     * Ends the RxBus subscription made in the constructor; the isUnsubscribed check avoids
     * unsubscribing twice.
     */
    @Override
    public void onDestroy() {
        if (accountAnalizeNewTip != null && !accountAnalizeNewTip.isUnsubscribed()) {
            accountAnalizeNewTip.unsubscribe();
        }
    }
}
