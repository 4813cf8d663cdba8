/*
 * Builds the trading account screen: a list whose three header views show the selected broker, its
 * fund figures and a holdings title with a button grid, followed by holding rows from an adapter.
 * On creation and on refresh it asks the presenter for the broker list. The presenter callback
 * picks the current broker, reports it as default when one is found, and passes it to
 * updateAccountView. That method sets the status texts and the canTradeBroker flag and, for a
 * bound broker, requests a login check or fund and position data. hasPriorityAccessAccountInfo,
 * computed from canTradeBroker, currentSelectData and the login user's flag, decides whether the
 * fund panel and holdings or a login placeholder are shown, and broadcasts, an RxBus event and the
 * account dialog all re-enter this request path.
 */
package com.quanorio.stock.trade.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.myviews.PinnedSectionListView;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.adapter.AccountHoldAdapter;
import com.quanorio.stock.trade.adapter.BaseButtonGridAdapter;
import com.quanorio.stock.trade.adapter.ButtonClickListenerWrraper;
import com.quanorio.stock.trade.adapter.ButtonGridAdapter;
import com.quanorio.stock.trade.commen.CheckLoginControl;
import com.quanorio.stock.trade.dialogs.AccountSelectedDialog;
import com.quanorio.stock.trade.model.SectionHoldItem;
import com.quanorio.stock.trade.module.bindAccount.BindAccountManager;
import com.quanorio.stock.trade.module.openAccount.OpenAccountManager;
import com.quanorio.stock.trade.module.openAccount.OpenAccountStatus;
import com.quanorio.stock.trade.module.openAccount.activity.OpenAccountHomeActivity;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.account.response.AccountAnalysisTipResponse;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.stock.trade.service.stock.response.HoldListResponse;
import com.quanorio.stock.trade.service.trade.response.AccountFundAndPositionResponse;
import com.quanorio.stock.trade.service.trade.response.AccountFundResponse;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.tradeInterface.AccountCheckLogin;
import com.quanorio.stock.trade.tradeInterface.ITGTradeInterface;
import com.quanorio.stock.trade.utils.ImageDownloader;
import com.quanorio.stock.trade.utils.SpanableUtil;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.NoScrollGridView;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeSharedPreferManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import unnamed.R;
import unnamed.RxBus;
import unnamed.ValueBox;

/**
 * 账户中心
 */

public class AccountFragment extends BaseFragment implements View.OnClickListener, AccountSelectedDialog.AccountSelectedItemClick, AccountCheckLogin {
    private static final String TAG = "AccountFragment";
    //未登录资金部分不显示时的底部提示
    private String bottomEmptyTipContent = "";
    /**
     * Holding rows handed to the adapter when it is built; every rebuild clears and refills this
     * list and then calls notifyDataSetChanged. View types used here are 0 for the single
     * placeholder row, 1 and 3 for section headers, and 2 and 4 for stock and reverse-repo rows.
     */
    private List<SectionHoldItem> mSectionHoldList = new ArrayList<>();//持仓
    protected View empty;
    protected ImageView emptyIv;
    protected TextView emptyTv;
    private TextView curPositionNum;

    /**
     * Root of the asset header; requestLayout is called on it after the logged-in and logged-out
     * panels swap visibility.
     */
    private View assert_content;

    private View assert_content_nologin;
    private TextView assert_content_nologin_tv;
    private TextView assert_content_nologin_right_bottom;
    private View assert_content_login;

    private TextView tvTotalYK;//浮动盈亏
    private TextView tvAsset;//总资产
    private TextView tvValue;//持仓市值
    private TextView tvUsable;//可用资金
    AccountSelectedDialog accountSelectedDialog;
    BaseButtonGridAdapter.ButtonClickListener buttonClickListenerWrapper;
    BaseButtonGridAdapter buttonGridAdapter;

    private View trade_account_tips;
    private View changeAccount;
    private AccountHoldAdapter accountHoldAdapter;
    private ImageView mIvIcon;//券商图标
    private TextView mTvName;//券商名称
    private TextView mTvLable;//资金账号
    private GridView gridView;
    private View layoutAsset;
    private PinnedSectionListView listView;
    private View clearPeriodTipPanel;
    private TextView clearPeriodTipTv;

    ITGTradeInterface iTGTradeInterface;
    /**
     * Broker currently shown, set from the broker-list callback or the account dialog and read by
     * the status, login and request methods; most of them skip work when it is null, but
     * requestHoldData reads it without a check.
     */
    private BrokerBasicData currentSelectData;
    /**
     * Replaced only by a non-empty broker list; the dialog shows it and onAccountSet rewrites the
     * default flags of its entries.
     */
    private List<BindOrTradeData.BrokerData> mBrokderAccountList;//绑定和可已开户券商列表

    /**
     * Set at the end of onActivityCreated so onHiddenChanged does not refresh before the views and
     * presenter exist.
     */
    boolean isInitView = false;//视图是否已初始化
    /**
     * Set only by updateAccountView: true for a bound broker, false for every other listed status
     * and for null data; hasPriorityAccessAccountInfo returns false whenever it is false.
     */
    private boolean canTradeBroker = false;//当前已选择券商是否可以交易。

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver spans the whole fragment
        // lifetime.
        registerReceiver();
        addPoint("path_jy_cc_in");
        // Subscribes to RxBus now; an event with code 5 later calls refresh.
        initSubscribtion();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 隐藏头部标题栏
        hideTitle();
        // 加载布局
        setContent(R.layout.trade_account_fragment);
        View v = getView();
        // The adapter's own no-permission click is extended so it also runs this fragment's
        // status-based open, bind or login flow.
        accountHoldAdapter = new AccountHoldAdapter(getContext(), mSectionHoldList) {
            // 当不开户的时候，跳转绑定或者登录界面
            @Override
            public void handleNoPriorityClick() {
                super.handleNoPriorityClick();
                AccountFragment.this.handleNoPriorityClick();
            }
        };
        listView = v.findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        // 添加券商选择的heaerView
        View head_borker = LayoutInflater.from(getContext()).inflate(R.layout.trade_item_acount, null);
        mIvIcon = head_borker.findViewById(R.id.broker_icon);
        mTvName = head_borker.findViewById(R.id.borker_name);
        mTvLable = head_borker.findViewById(R.id.borker_lable);
        ImageView img_right = head_borker.findViewById(R.id.img_right);
        // The right-hand image gets its own drawable and no right padding; the row containing it
        // opens the account dialog through onClick.
        img_right.setImageResource(R.drawable.account_jiantou_down);
        img_right.setPadding(img_right.getPaddingLeft(), img_right.getPaddingTop(), 0, img_right.getPaddingBottom());
        changeAccount = head_borker.findViewById(R.id.trade_item_ly_account);
        changeAccount.setOnClickListener(this);

        listView.addHeaderView(head_borker);
        // 加载资产相关headerView
        View aver_hesder = LayoutInflater.from(getContext()).inflate(R.layout.trade_account_head_asset, null);
        assert_content = aver_hesder;
        assert_content_nologin = aver_hesder.findViewById(R.id.assert_content_nologin);
        assert_content_nologin_tv = aver_hesder.findViewById(R.id.assert_content_nologin_tv);
        assert_content_nologin_tv.setOnClickListener(this);
        assert_content_nologin_right_bottom = aver_hesder.findViewById(R.id.assert_content_nologin_right_bottom);
        // Underlined bind link; whether it is visible is decided in updateViewOnLoginChange.
        assert_content_nologin_right_bottom.setText(SpanableUtil.getUnderLineSpanStr("已有账号?去绑定"));
        assert_content_nologin_right_bottom.setOnClickListener(this);
        assert_content_login = aver_hesder.findViewById(R.id.assert_content_login);

        tvTotalYK = aver_hesder.findViewById(R.id.tv_totalYk);
        tvAsset = aver_hesder.findViewById(R.id.tv_totalasset);
        tvValue = aver_hesder.findViewById(R.id.tv_totlavalue);
        tvUsable = aver_hesder.findViewById(R.id.tv_usable);

        trade_account_tips = aver_hesder.findViewById(R.id.trade_account_tips);

        clearPeriodTipPanel = aver_hesder.findViewById(R.id.clear_period_tip_panel);

        clearPeriodTipTv = aver_hesder.findViewById(R.id.clear_period_tip_tv);

        listView.addHeaderView(aver_hesder);
        // 加载持仓相关headerView
        View head_positon = LayoutInflater.from(getContext()).inflate(R.layout.trade_account_head, null);
        curPositionNum = head_positon.findViewById(R.id.cur_position_num);
        listView.addHeaderView(head_positon);
        // 加载adapter
        listView.setAdapter(accountHoldAdapter);
        listView.setShadowVisible(false);
        listView.setOnItemClickListener(accountHoldAdapter);
        layoutAsset = v.findViewById(R.id.layout_asset);
        layoutAsset.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The button grid lives inside the holdings header; clicks pass through
        // ButtonClickListenerWrraper, which is given this fragment, and updateAccountView calls
        // buttonGridAdapter.update after each broker change.
        gridView = (NoScrollGridView) head_positon.findViewById(R.id.gridView);
        buttonGridAdapter = new ButtonGridAdapter(getContext());
        buttonClickListenerWrapper = new ButtonClickListenerWrraper(getContext(), this);
        gridView.setAdapter(buttonGridAdapter);
        buttonGridAdapter.setButtonClickListener(buttonClickListenerWrapper);

        // Must be assigned before any broker data arrives, because fillBaseInfoData downloads the
        // broker logo through it; the default broker drawable is passed in.
        mImageDownloader = new ImageDownloader(getActivity(),
                getResources().getDrawable(R.drawable.icon_broker_default));
        // The presenter has to be built before requestCanOpenBindOrTrade below, which calls it
        // without a null check.
        initPresenter();

        // 更新登录界面
        updateViewOnLoginChange(true);

        requestCanOpenBindOrTrade(true);
        isInitView = true;
    }


    private void updateCurrentHoldNumView(String str) {
        curPositionNum.setText(str);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        if (R.id.trade_item_ly_account == v.getId()) {
            // 弹出券商账户选择框
            showAccountListDialog(mBrokderAccountList);
        } else if (R.id.assert_content_nologin_right_bottom == v.getId()) {
            // 有选中的券商时进行绑定流程
            if (null != currentSelectData) {
                // Only the broker id is copied into the request object handed to the bind flow.
                BrokerlistResponse.Broker broker = new BrokerlistResponse.Broker();
                broker.setBrokerId(currentSelectData.getBrokerId());
                BindAccountManager.getInstance(getContext());
                BindAccountManager.actionBindAccount(broker);
            }
        } else if (R.id.assert_content_nologin_tv == v.getId()) {
            handleNoPriorityClick();
        } else if (R.id.layout_asset == v.getId()) {
        }
    }

    // 无权限查看账户信息时走登录或绑定流程，返回true表示已处理
    @Override
    public boolean doCheckAccountLogin() {
        // Returns true when the login or bind flow was started, false when account data may
        // already be shown.
        if (!hasPriorityAccessAccountInfo()) {
            loginAccountOrBindAccount();
            return true;
        } else {
            return false;
        }
    }

    // 根据开户状态跳转开户、绑定或登录
    private void handleNoPriorityClick() {
        // Nothing happens without a selected broker. The status text is mapped to an
        // OpenAccountStatus: not opened or opening goes to account opening, opened or needing a
        // bind goes to binding, bound goes to the broker login entry, and any other status leaves
        // the switch with no action.
        if (null != currentSelectData) {
            OpenAccountStatus openAccountStatus = OpenAccountStatus.getOpenAccountStatus(currentSelectData.getStatusDisplay());
            BrokerlistResponse.Broker broker = new BrokerlistResponse.Broker();
            broker.setBrokerId(currentSelectData.getBrokerId());
            switch (openAccountStatus) {
                case NoOpen:
                case Opening:
                    // 跳转到开户
                    OpenAccountManager.getInstance(getContext()).OpenAccountFuncHandle(getContext(), broker);
                    break;
                case HasOpen:
                case NeedBind:
                    // 跳转到绑定
                    BindAccountManager.getInstance(getContext());
                    BindAccountManager.actionBindAccount(broker);
                    break;
                case HasBind:
                    // 跳转到登录
                    if (null != currentSelectData) {
                        TradeEnterActivity.gotoCurrentBrokerAccount(getContext(), currentSelectData);
                    }
                    break;
            }
        }
    }

    /**
     * 登录或者绑定账户流程，按当前选中券商的开户状态处理
     */
    private void loginAccountOrBindAccount() {
        handleNoPriorityClick();
    }

    // fragment  显隐判断
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible after its views exist and account data
        // may be shown; the user visible hint then mirrors the hidden flag.
        if (isInitView && !hidden) {
            if (hasPriorityAccessAccountInfo()) {
                onRefresh();
            }
        }
        if (hidden) {
            this.setUserVisibleHint(false);
        } else {
            this.setUserVisibleHint(true);
        }
    }


    // 更新登录界面资金部分显示
    private void updateViewOnLoginChange(boolean isResetData) {
        // With access the logged-in fund panel replaces the placeholder; isResetData true also
        // blanks the header and figures through resetData, leaving an empty holdings list until
        // new data arrives.
        if (hasPriorityAccessAccountInfo()) {
            assert_content_nologin.setVisibility(View.GONE);
            assert_content_login.setVisibility(View.VISIBLE);
            assert_content.requestLayout();

            if (isResetData) {
                resetData();
            }
        } else {
            // Without access the holdings title loses its count.
            updateCurrentHoldNumView("当前持仓");
            assert_content_nologin.setVisibility(View.VISIBLE);
            assert_content_login.setVisibility(View.GONE);
            assert_content.requestLayout();

            // The bind link is made visible only for a "PAZQ" broker whose status maps to Opening;
            // a null selection leaves its visibility as it was.
            if (null != currentSelectData) {
                if ("PAZQ".equals(currentSelectData.getBrokerId())) {
                    if (OpenAccountStatus.Opening.equals(OpenAccountStatus.getOpenAccountStatus(currentSelectData.getStatusDisplay()))) {
                        assert_content_nologin_right_bottom.setVisibility(View.VISIBLE);
                    } else {
                        assert_content_nologin_right_bottom.setVisibility(View.GONE);
                    }
                } else {
                    assert_content_nologin_right_bottom.setVisibility(View.GONE);
                }
            }
            // In this branch the holdings list is always replaced with the placeholder row.
            showNeedLoginView();
        }
    }

    // 展示登录界面
    private void showNeedLoginView() {
        // Holdings collapse to one type-0 row whose HoldItem has showNeedLoginView set, and the
        // adapter gets the current bottom tip text.
        mSectionHoldList.clear();
        SectionHoldItem item = new SectionHoldItem();
        HoldListResponse.HoldItem holdItem = new HoldListResponse.HoldItem();
        holdItem.setShowNeedLoginView(true);
        item.setHoldItem(holdItem);
        item.setViewType(0);
        mSectionHoldList.add(item);
        accountHoldAdapter.setBottomEmptyTipContent(bottomEmptyTipContent);
        accountHoldAdapter.notifyDataSetChanged();
    }

    private TradePresenter mTradePresenter;

    private void initPresenter() {
        // Presenter callbacks that push server results into this fragment's views and state.
        mTradePresenter = new TradePresenter(this) {
            @Override
            public void onReceiveCurHoldingFundAndPosition(AccountFundAndPositionResponse response) {
                super.onReceiveCurHoldingFundAndPosition(response);
                // The combined response is split into a fund response and a hold list response so
                // fillAccount and fillHoldList can be reused; a null response or null data leaves
                // the screen unchanged.
                if ((null != response && null != response.getData())) {
                    AccountFundResponse data = new AccountFundResponse();
                    data.setData(response.getData().getFund());
                    fillAccount(data);
                    HoldListResponse holdData = new HoldListResponse();
                    HoldListResponse.Data listData = new HoldListResponse.Data();
                    listData.setStockInfoList(response.getData().getStockInfoList());
                    listData.setPositionReverseRepoList(response.getData().getPositionReverseRepoList());
                    holdData.setData(listData);
                    fillHoldList(holdData);
                }

            }

            @Override
            public void onShowTradePushInfo(String info) {
                super.onShowTradePushInfo(info);
                showTipDialog(info);
            }


            @Override
            public void onRequestFailure() {
                super.onRequestFailure();
                // Stops the pull refresh on failure; onEnd below also stops it after each request.
                swipeRefreshLayout.stopRefresh();
            }

            @Override
            public void onRequestAccountAnalizeTip(AccountAnalysisTipResponse response) {
                super.onRequestAccountAnalizeTip(response);
                if (null != response && null != response.getData()) {
                    AccountAnalysisTipResponse.AccountAnalysisTipData data = response.getData();
                    if (data != null) {
                        // A reminder is posted on RxBus as a ValueBox with code 3 only when the
                        // remind flag is "1", the end time is non-zero, and either no tip is
                        // stored under the preference key or the stored end time differs. Example:
                        // stored end time 100 and new end time 200 give a post, while equal values
                        // post nothing.
                        if ("1".equals(data.getIsRemind())) {
                            if (data.getRemindEndTime()==0) {
                                return;
                            }
                            AccountAnalysisTipResponse.AccountAnalysisTipData tmp = TradeSharedPreferManager.getValue("PREFERENCE_KEY_ACCOUNT_ANALIZE_NEW_TIP_1", AccountAnalysisTipResponse.AccountAnalysisTipData.class);
                            if (tmp != null) {
                                if (tmp.getRemindEndTime() != data.getRemindEndTime()) {
                                    RxBus.getInstance().post(new ValueBox(3, data));
                                }
                            } else {
                                RxBus.getInstance().post(new ValueBox(3, data));
                            }
                        }
                    }
                }

            }

            @Override
            public void onAccountSet() {
                super.onAccountSet();
                // Every cached entry loses its default flag and entries whose broker id equals the
                // selected one get it back; matching is by broker id only, so two accounts at that
                // broker would both be flagged.
                if (mBrokderAccountList != null) {
                    for (BindOrTradeData.BrokerData data : mBrokderAccountList) {
                        data.setDef(false);
                        if (null != currentSelectData && currentSelectData.getBrokerId().equals(data.getBrokerId())) {
                            data.setDef(true);
                            currentSelectData.setDef(true);
                        }
                    }
                }
            }

            @Override
            public void onRequestOpenBindOrTradeBean(List<BindOrTradeData.BrokerData> listData, int code) {
                super.onRequestOpenBindOrTradeBean(listData, code);
                if (null != listData && listData.size() > 0) {
                    mBrokderAccountList = listData;
                    // The chosen entry, when there is one, is always sent back as the default, even
                    // when getCurrentBrokerData already sent it. An empty list leaves the current
                    // selection unchanged.
                    currentSelectData = getCurrentBrokerData(listData);
                    if (null != currentSelectData) {
                        requestSetDefault(currentSelectData.getAccountId(), currentSelectData.getBrokerId());
                    }
                    updateAccountView(currentSelectData);
                }

            }

            @Override
            public void onRequestCheckLoginResult(boolean isCache, boolean checkLogin) {
                super.onRequestCheckLoginResult(isCache, checkLogin);
                // isCache true marks the login user as allowed to see account data and loads
                // holdings, while false clears that flag; the panel is then redrawn without
                // resetting the figures.
                if (isCache) {
                    JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(true);
                    requestHoldData();
                } else {
                    JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(false);
                }
                updateViewOnLoginChange(false);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                stopRefresh();
            }
        };
    }

    // 填充持仓列表
    private void fillHoldList(HoldListResponse holdListResponse) {
        // Without access the placeholder row replaces everything, whatever the response holds.
        if (!hasPriorityAccessAccountInfo()) {
            showNeedLoginView();
        } else {
            mSectionHoldList.clear();
            // Data counts as present when either the stock list or the reverse-repo list is
            // non-null and non-empty.
            if (holdListResponse != null && holdListResponse.getData() != null
                    &&
                    (
                            (holdListResponse.getData().getPositionReverseRepoList() != null && holdListResponse.getData().getPositionReverseRepoList().size() != 0)
                                    || (holdListResponse.getData().getStockInfoList() != null && holdListResponse.getData().getStockInfoList().size() != 0)
                    )

            ) {
                //构造 section list data
                mSectionHoldList.addAll(buildSections(holdListResponse.getData()));
                // The title counts both lists without their headers: 3 stocks and 2 repo positions
                // give "当前持仓(5)", while buildSections adds 7 rows including the two headers.
                int num = (holdListResponse.getData().getStockInfoList() != null ? holdListResponse.getData().getStockInfoList().size() : 0)
                        + (holdListResponse.getData().getPositionReverseRepoList() != null ? holdListResponse.getData().getPositionReverseRepoList().size() : 0);
                updateCurrentHoldNumView("当前持仓(" + num + ")");
            } else {
                // No positions shows a zero count and one type-0 row flagged showEmpty.
                updateCurrentHoldNumView("当前持仓(0)");
                HoldListResponse.HoldItem emptyItem = new HoldListResponse.HoldItem();
                emptyItem.setShowEmpty(true);
                SectionHoldItem empty = new SectionHoldItem();
                empty.setViewType(0);
                empty.setHoldItem(emptyItem);
                mSectionHoldList.add(empty);
            }
            accountHoldAdapter.setBottomEmptyTipContent(bottomEmptyTipContent);
            accountHoldAdapter.notifyDataSetChanged();
        }
    }

    private void setAccountConfig(BrokerBasicData data) {
        // Even a null selection is stored as the login user's account config.
        JRJAppApplication.getInstance().getLoginUser().setLoginedUserAccountConfig(data);
    }

    // 根据获取的接口中选中的券商id，获取account配置中持仓的券商id,判断是否一致，不一致则切换
    private BrokerBasicData getCurrentBrokerData(List<BindOrTradeData.BrokerData> listData) {
        // ld becomes the entry matching the login user's broker id and account id, ld2 the entry
        // flagged default; with several matches the last one wins for each.
        BindOrTradeData.BrokerData ld = null;
        BindOrTradeData.BrokerData ld2 = null;
        if (null != listData && listData.size() > 0) {
            for (BindOrTradeData.BrokerData d : listData) {
                // Null account ids become "0" on the list entries themselves, so the equals calls
                // below do not throw on them.
                if (d.getAccountId() == null) {
                    d.setAccountId("0");
                }
                if (app.getLoginUser().getBroker() != null &&
                        app.getLoginUser().getBroker().equals(d.getBrokerId()) &&
                        d.getAccountId().equals(app.getLoginUser().getAccountId())) {
                    ld = d;
                }

                if (d.isDef()) {
                    ld2 = d;
                }
            }

            if (ld != null) {
                // The user's own account is preferred over the server default. If the default is a
                // different broker but has the user's account id, the user's entry is reported as
                // default first. Example: user broker A, account "7"; entries (A, "7", not
                // default) and (B, "7", default) give ld = A and ld2 = B, so
                // requestSetDefault("7", "A") runs and A is returned.
                if (ld2 != null && !ld.getBrokerId().equals(ld2.getBrokerId())) {
                    if (ld2.getAccountId().equals(app.getLoginUser().getAccountId())) {
                        requestSetDefault(ld.getAccountId(), ld.getBrokerId());//上报
                    }
                }
                return ld;
            }
            // Without a match the default entry is returned, which is null when no entry is
            // flagged.
            return ld2;
        }
        // A null or empty list gives a blank BrokerBasicData rather than null.
        return new BrokerBasicData();
    }


    /**
     * Public entry used by the receiver and the RxBus event; it passes showLoding true to the
     * broker-list request, while onRefresh passes false.
     */
    public void refresh() {
        requestCanOpenBindOrTrade(true);
    }

    // 清空券商信息和资金数据
    private void resetData() {
        // Broker header and fund figures go back to placeholders, and the holdings list is emptied
        // without adding a placeholder row.
        mIvIcon.setImageResource(R.drawable.icon_broker_default);
        mTvName.setText("");
        mTvLable.setText("");
        tvTotalYK.setText("--");
        tvAsset.setText("--");
        tvValue.setText("--");
        tvUsable.setText("--");
        updateCurrentHoldNumView("当前持仓(0)");
        mSectionHoldList.clear();
        accountHoldAdapter.setBottomEmptyTipContent(bottomEmptyTipContent);
        accountHoldAdapter.notifyDataSetChanged();
    }

    // 填充选中券商信息
    private void fillBaseInfoData(BrokerBasicData data) {
        if (data != null) {
            // The logo is downloaded only for a non-empty URL, so an empty one keeps the current
            // icon; a null selection leaves icon and name unchanged and shows "资金账号:--".
            if (!StringUtils.isEmpty(data.getBrokerLogo()))
                mImageDownloader.download(data.getBrokerLogo(), mIvIcon);
            mTvName.setText(data.getBrokerName());

        }
        if (data != null && !StringUtils.isEmpty(data.getFundId())) {
            mTvLable.setText("资金账号:" + hideFundId(data.getFundId()));
        } else {
            mTvLable.setText("资金账号:--");
        }
    }

    // 资金账号脱敏处理
    private String hideFundId(String fundId) {
        // Ids longer than 7 characters keep their first 3 and last 4 characters and mask each
        // character in between with one asterisk: "1234567890" becomes "123***7890" and "12345678"
        // becomes "123*5678". Ids of 7 or fewer characters come back unchanged, and empty ones
        // come back as "".
        if (StringUtils.isEmpty(fundId)) {
            return "";
        } else if (fundId.length() > 7) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < fundId.length(); i++) {
                if (i < 3 || i >= fundId.length() - 4) {
                    char c = fundId.charAt(i);
                    sb.append(c);
                } else {
                    sb.append("*");
                }
            }
            return sb.toString();
        }
        return fundId;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        requestCanOpenBindOrTrade(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getAccountAnalizeRedPoint() {
        // Requests the analysis tip only when both the login user's broker and the selected broker
        // are "PAZQ" and the presenter exists.
        if (null != JRJAppApplication.getInstance().getLoginUser() && "PAZQ".equals(JRJAppApplication.getInstance().getLoginUser().getBroker())) {
            if (mTradePresenter != null && null != currentSelectData && "PAZQ".equals(currentSelectData.getBrokerId())) {
                mTradePresenter.requestAccountAnalizeTip(false);
            }
        }
    }

    private void requestCanOpenBindOrTrade(boolean showLoding) {
        mTradePresenter.requestCanOpenBindOrTrade(showLoding, 0);
    }

    public boolean isCanTradeBroker() {
        return canTradeBroker;
    }

    public void setCanTradeBroker(boolean canTradeBroker) {
        this.canTradeBroker = canTradeBroker;
    }

    // 是否优先获取接口   true：获取
    //                 false:不获取
    public boolean hasPriorityAccessAccountInfo() {
        // Returns false unless the selected broker can trade. For a "PAZQ" selection the login
        // user's flag, set by the login check, decides, and any other tradable broker is always
        // allowed.
        if (isCanTradeBroker()) {
            if (null != currentSelectData && "PAZQ".equals(currentSelectData.getBrokerId())) {
                return JRJAppApplication.getInstance().getLoginUser().isPriorityAccessAccount();
            } else {
                return true;
            }
        }
        return false;
    }

    // 跟新券商信息，资金，持仓
    private void updateAccountView(BrokerBasicData data) {
        // Config and header are updated before the status switch so every branch works with the
        // new broker.
        setAccountConfig(data);
        fillBaseInfoData(data);
        if (null != data) {
            OpenAccountStatus openAccountStatus = OpenAccountStatus.getOpenAccountStatus(data.getStatusDisplay());
            switch (openAccountStatus) {
                case NoOpen:
                    showNeedLoginView();
                    setCanTradeBroker(false);
                    assert_content_nologin_tv.setText(OpenAccountStatus.NoOpen.getContent());
                    updateViewOnLoginChange(false);
                case Opening:
                    setCanTradeBroker(false);
                    assert_content_nologin_tv.setText(OpenAccountStatus.Opening.getContent());
                    bottomEmptyTipContent = "开户成功并登录后才可以查看持仓哦～";
                    updateViewOnLoginChange(false);
                    break;
                case HasOpen:
                    setCanTradeBroker(false);
                    bottomEmptyTipContent = "绑定后才可以查看持仓哦～";
                    assert_content_nologin_tv.setText(OpenAccountStatus.HasOpen.getContent());
                    updateViewOnLoginChange(false);
                case NeedBind:
                    setCanTradeBroker(false);
                    bottomEmptyTipContent = "绑定后才可以查看持仓哦～";
                    assert_content_nologin_tv.setText(OpenAccountStatus.NeedBind.getContent());
                    updateViewOnLoginChange(false);
                    break;
                // For a bound broker trading is allowed. If the broker needs a login check, its
                // result arrives in onRequestCheckLoginResult, which sets the access flag, loads
                // holdings and redraws; otherwise the panel is redrawn and holdings and the
                // analysis tip are requested at once.
                case HasBind:
                    setCanTradeBroker(true);
                    assert_content_nologin_tv.setText("点击登录,查看持仓盈亏");
                    bottomEmptyTipContent = "登录后才可以查看当前持仓哦~";
                    if (null != currentSelectData && CheckLoginControl.needCheckLogin(currentSelectData.getBrokerId())) {
                        mTradePresenter.requestCheckLoginAccount(false, CheckLoginControl.getCheckLoginUrl(currentSelectData.getBrokerId()), false);
                    } else {
                        updateViewOnLoginChange(false);
                        requestHoldData();
                        getAccountAnalizeRedPoint();
                    }
                    break;
            }
        } else {
            // A null selection disables trading and sets the placeholder text to continue account
            // opening.
            setCanTradeBroker(false);
            assert_content_nologin_tv.setText("继续开户");
            updateViewOnLoginChange(false);
        }
        // The button grid is refreshed after every selection change.
        if (null != buttonGridAdapter) {
            buttonGridAdapter.update();
        }

    }

    private void requestHoldData() {
        // Requires currentSelectData to be non-null; both callers reach it only after a bound
        // broker was selected.
        mTradePresenter.requestCurHoldingFundAndPosition(currentSelectData.getAccountId(), false);
    }

    // 填充资金数据
    private void fillAccount(AccountFundResponse accounts) {
        // A null response or null data keeps the previous figures. Each amount is formatted by
        // AppInfo with precision 2, and only the floating profit gets a sign-dependent color.
        if (accounts != null && accounts.getData() != null) {
            tvTotalYK.setText(AppInfo.doubleToStringAmo_Ex(accounts.getData().getIncomeBalance(), 2));
            setTextColor(tvTotalYK, accounts.getData().getIncomeBalance());
            tvAsset.setText(AppInfo.doubleToStringAmo_Ex(accounts.getData().getFundBalance(), 2));
            tvValue.setText(AppInfo.doubleToStringAmo_Ex(accounts.getData().getAssetPrice(), 2));
            tvUsable.setText(AppInfo.doubleToStringAmo_Ex(accounts.getData().getEnableBalance(), 2));

            // The clearing-period tip panel is shown only when the tip text is non-empty,
            // otherwise hidden.
            if (!TextUtils.isEmpty(accounts.getData().getClearPeriodTip())) {
                clearPeriodTipPanel.setVisibility(View.VISIBLE);
                clearPeriodTipTv.setText(accounts.getData().getClearPeriodTip());
            } else {
                clearPeriodTipPanel.setVisibility(View.GONE);
            }
        }
    }

    // 字体色彩显示
    private void setTextColor(TextView view, double d) {
        // Negative, positive and zero values each get their own fixed color.
        if (d < 0) {
            view.setTextColor(Color.parseColor("#2DC678"));
        } else if (d > 0) {
            view.setTextColor(Color.parseColor("#f24439"));
        } else {
            view.setTextColor(Color.parseColor("#333333"));
        }
    }

    private List<SectionHoldItem> buildSections(HoldListResponse.Data data) {
        // Builds the sectioned rows: a type-1 header followed by type-2 stock rows, then a type-3
        // header followed by type-4 reverse-repo rows; a section with a null or empty list adds
        // nothing.
        List<SectionHoldItem> list = new ArrayList<>();
        if (data != null) {
            List<HoldListResponse.HoldItem> stockInfoList = data.getStockInfoList();
            if (stockInfoList != null && stockInfoList.size() > 0) {
                SectionHoldItem zqce = new SectionHoldItem();
                zqce.setViewType(1);
                list.add(zqce);
                // Only the first stock with a non-blank bsType gets the indicator, and every other
                // one is explicitly cleared; these flags are written onto the response's HoldItem
                // objects.
                boolean isHasBS = false;//只在第一个有买卖类型的持仓上显示标记
                for (int i = 0; i < stockInfoList.size(); i++) {
                    SectionHoldItem item = new SectionHoldItem();
                    if (!StringUtils.isBlank(stockInfoList.get(i).getBsType()) && !isHasBS) {
                        stockInfoList.get(i).setShowBsIndicator(true);
                        isHasBS = true;
                    } else {
                        stockInfoList.get(i).setShowBsIndicator(false);
                    }
                    item.setHoldItem(stockInfoList.get(i));
                    item.setViewType(2);
                    list.add(item);
                }
            }

            List<HoldListResponse.HoldItem> positionReverseRepoList = data.getPositionReverseRepoList();
            if (positionReverseRepoList != null && positionReverseRepoList.size() > 0) {
                SectionHoldItem rzrq = new SectionHoldItem();
                rzrq.setViewType(3);
                list.add(rzrq);
                for (int i = 0; i < positionReverseRepoList.size(); i++) {
                    SectionHoldItem item = new SectionHoldItem();
                    item.setHoldItem(positionReverseRepoList.get(i));
                    item.setViewType(4);
                    list.add(item);
                }
            }
        }

        return list;
    }


    private void showAccountListDialog(List<BindOrTradeData.BrokerData> accountDataList) {
        // The dialog is created once and reused; later calls only replace its data.
        if (null == accountSelectedDialog) {
            accountSelectedDialog = new AccountSelectedDialog(getContext());
            accountSelectedDialog.setAccountSelectedItemClick(this);
            accountSelectedDialog.showExitButton(true);
        }
        if (null != accountDataList) {
            List<BrokerBasicData> data = new ArrayList<BrokerBasicData>();
            // Entries are copied into a list of the BrokerBasicData supertype that the dialog
            // accepts.
            for (BindOrTradeData.BrokerData d : accountDataList) {
                data.add(d);
            }
            accountSelectedDialog.setAccountDataList(data);
        }
        accountSelectedDialog.show();
    }

    public ITGTradeInterface getiTGTradeInterface() {
        return iTGTradeInterface;
    }

    public void setiTGTradeInterface(ITGTradeInterface iTGTradeInterface) {
        this.iTGTradeInterface = iTGTradeInterface;
    }


    // 点击切换券商账户
    @Override
    public void onItemClick(BrokerBasicData data) {
        // The new selection is blanked first so stale figures do not show, then reported as
        // default and rendered.
        currentSelectData = data;
        resetData();
        requestSetDefault(currentSelectData.getAccountId(), currentSelectData.getBrokerId());
        updateAccountView(currentSelectData);
    }

    // 请求设置为默认账户
    private void requestSetDefault(String accountId, String brokerId) {
        mTradePresenter.requestAccountSetDefault(accountId, brokerId);
    }

    // 设置默认后回调
    @Override
    public void onSetDefaultAccount(BrokerBasicData data) {

    }

    // 退出当前券商
    @Override
    public void onExitCurrentBroker(BrokerBasicData data) {
        if (null != data) {
            // Sends the logout request for the given account, clears the access flag and redraws
            // with a reset, which for a "PAZQ" selection leaves the placeholder; the host
            // interface, when set, is then told about the exit.
            mTradePresenter.requestPingAnLogout(false, data.getAccountId());
            JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(false);
            fillBaseInfoData(data);
            updateViewOnLoginChange(true);
            if (getiTGTradeInterface() != null) {
                getiTGTradeInterface().onTradeExit();
            }
        }
    }

    // 跳转开户
    @Override
    public void onGoToOpenAccount() {
        OpenAccountHomeActivity.gotoOpenAccountHomeActivity(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and both adapters are released; unRegisterReceiver does nothing unless
        // registration succeeded.
        unRegisterReceiver();
        if (null != accountHoldAdapter) {
            accountHoldAdapter.onDestroy();
        }
        if (null != buttonGridAdapter) {
            buttonGridAdapter.onDestroy();
        }
    }


    private BroadcastReceiver myRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Account changes, password confirmation and delegate success all lead to the same
            // refresh; these action strings must match those added to the filter below.
            if ("JRJ_account_change_action".equals(intent.getAction())) {
                intent.getStringExtra("accountId");
                refresh();
            } else if ("JRJ_ACTION_PASSWORD_CONFIRM_SUCCESS".equals(intent.getAction()) ||
                    "JRJ_ACTION_TRADE_DELEGATE_SUCCESS".equals(intent.getAction())) {
                refresh();
            }
        }
    };
    private boolean mIsRefreshRegist = false;

    private void registerReceiver() {
        // Registration is skipped without an activity; mIsRefreshRegist records success so
        // unRegisterReceiver never unregisters a receiver that was not registered, which Android
        // rejects with an exception.
        if (null != myRefreshReceiver && null != getActivity()) {
            IntentFilter intentFilter = new IntentFilter("JRJ_action_hengtai_token_timeout");
            intentFilter.addAction("JRJ_ACTION_TRADE_DELEGATE_SUCCESS");
            intentFilter.addAction("JRJ_account_change_action");
            intentFilter.addAction("JRJ_ACTION_PASSWORD_CONFIRM_SUCCESS");
            getActivity().registerReceiver(myRefreshReceiver, intentFilter);
            mIsRefreshRegist = true;
        }
    }

    private void unRegisterReceiver() {
        if (mIsRefreshRegist && null != myRefreshReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(myRefreshReceiver);
            mIsRefreshRegist = false;
        }
    }

    private void updateAccountAnalizeGuide() {
        if (null == currentSelectData || !"PAZQ".equals(currentSelectData.getBrokerId())) {
            return;
        }
        if (OpenAccountStatus.HasOpen.equals(OpenAccountStatus.getOpenAccountStatus(currentSelectData.getStatusDisplay()))) {
            return;
        }
        if (OpenAccountStatus.NeedBind.equals(OpenAccountStatus.getOpenAccountStatus(currentSelectData.getStatusDisplay()))) {
            return;
        }

        if (OpenAccountStatus.HasBind.equals(OpenAccountStatus.getOpenAccountStatus(currentSelectData.getStatusDisplay()))) {
            return;
        }
    }

    private void initSubscribtion() {
        addSubscription(RxBus.getInstance().observe(ValueBox.class).subscribe(new Action1<ValueBox>() {
            @Override
            public void call(ValueBox valueBox) {
                // Null events are ignored; code 5 reloads the broker list.
                if (valueBox == null) return;
                if (5 == valueBox.getCode()) {
                    refresh();
                }
            }
        }));
    }
}
