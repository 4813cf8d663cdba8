/*
 * Guide page for trading: it loads the pinned broker's promotion data and offers open-account,
 * trade-now and more-brokers actions. onCreateView binds the views and asks the anonymous
 * TradePresenter for pinned broker info; its onRequestStickyBrokeInfo callback stores
 * currentBrokerInfo and fills the logo, background, texts and button labels. Trade-now sends a
 * can-bind-or-trade request for that broker, and onRequestBindOrTradeBean then either opens the
 * bound broker account or starts binding. When a trade interface has been set, every click first
 * requires the app to be logged in.
 */
package com.quanorio.stock.trade.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.module.bindAccount.BindAccountManager;
import com.quanorio.stock.trade.module.openAccount.OpenAccountManager;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData;
import com.quanorio.stock.trade.service.trade.response.StickyBrokeInfo;
import com.quanorio.stock.trade.tradeInterface.ITGTradeInterface;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.List;

import unnamed.Resources2;

/**
 * 
 * 功能:交易入口，提供开户登录功能
 * 
 */
public class TradeGuideFragment extends BaseFragment implements View.OnClickListener {


    private ImageView backgroudImg;

    private ImageView trade_enter_logo;

    private TextView trade_enter_des;

    private TextView trade_enter_title;

    private LinearLayout trade_enter_ly;

    private View openAccountButton;

    private TextView trade_enter_trade_tv;

    private TextView trade_enter_openaccount_tv;

    private View tradeButton;

    private View tradeMoreButton;

    private StickyBrokeInfo stickyBrokeInfo;

    /**
     * Set only by the sticky-broker callback; open-account and trade-now both need it to be
     * non-null before they act.
     */
    private StickyBrokeInfo.BrokerInfo currentBrokerInfo;

    private static final String Item_Kaihu_Id = "Kaihu";

    private static final String Item_Kaihu_Name = "请选择平安、长城、恒泰、中山开户交易";



    ITGTradeInterface iTGTradeInterface;

    /**
     * Set when trade-now is tapped before broker info has arrived, so the callback can continue
     * the trade once the data comes in.
     */
    private boolean requestStickAndGotoTrade = false;//置顶券商信息返回后是否立即交易

    /**
     * Anonymous presenter subclass: its overridden callbacks are where the results of the
     * sticky-broker and bind-or-trade requests reach this fragment.
     */
    TradePresenter tradePresenter = new TradePresenter(this) {

        @Override
        public void onRequestStickyBrokeInfo(StickyBrokeInfo.BrokerInfo data) {
            super.onRequestStickyBrokeInfo(data);
            currentBrokerInfo = data;
            fillStickyBrokerInfo(data);
            // The flag is cleared after use, so later refreshes of broker info only update the
            // page and do not trigger another trade.
            if (requestStickAndGotoTrade) {
                tradeRightNow();
                requestStickAndGotoTrade = false;
            }
        }

        @Override
        public void onRequestBindOrTradeBean(List<BindOrTradeData.BrokerData> bindBrokers, String bindTradeFlag) {
            super.onRequestBindOrTradeBean(bindBrokers, bindTradeFlag);
            // Acts only when the flag is non-empty and exactly one broker is returned. A null
            // list, an empty list or several brokers lead to nothing beyond the super call.
            if (!StringUtils.isEmpty(bindTradeFlag) && bindBrokers != null && bindBrokers.size() == 1) {
                BindOrTradeData.BrokerData brokerData = bindBrokers.get(0);
                if (brokerData != null) {
                    // A Broker carrying only tradeWay and brokerId is built for the bind manager,
                    // which takes this type instead of BrokerData.
                    BrokerlistResponse.Broker broker = new BrokerlistResponse.Broker();
                    broker.setTradeWay(brokerData.getTradeWay());
                    broker.setBrokerId(brokerData.getBrokerId());
                    // An isbind value of 1 goes straight to the broker's account screen; any other
                    // value starts the bind-account flow.
                    if (brokerData.getIsbind() == 1) {
                        TradeEnterActivity.gotoCurrentBrokerAccount(TradeGuideFragment.this.getContext(), brokerData);
                    } else {
                        BindAccountManager.getInstance(TradeGuideFragment.this.getContext()).actionBindAccount(broker);
                    }
                }
            }
        }
    };

    /**
     * A no-argument Handler runs handleMessage on the looper of the thread that creates the
     * fragment. A message updates the title and description only when msg.obj is set, and a
     * non-StickyBrokeInfo obj would fail the cast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null) {
                StickyBrokeInfo info = (StickyBrokeInfo) msg.obj;
                updateViewData(info);
            }
        }
    };


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                Resources2.LayoutRes.fragment_trade_enter, container,
                false);
        // Views must be bound before getData, because the presenter callback writes into them
        // through fillStickyBrokerInfo.
        initView(rootView);
        getData();
        return rootView;
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void onLoad() {
        super.onLoad();
    }

    private void initView(View view) {
        backgroudImg = (ImageView) view.findViewById(Resources2.IdRes.backgroudImg);
        trade_enter_logo = (ImageView) view.findViewById(Resources2.IdRes.trade_enter_logo);
        trade_enter_des = (TextView) view.findViewById(Resources2.IdRes.trade_enter_des);
        trade_enter_title = (TextView) view.findViewById(Resources2.IdRes.trade_enter_title);
        trade_enter_ly = (LinearLayout) view.findViewById(Resources2.IdRes.trade_enter_ly);
        openAccountButton = view.findViewById(Resources2.IdRes.trade_enter_openaccount);
        trade_enter_trade_tv = (TextView) view.findViewById(Resources2.IdRes.trade_enter_trade_tv);
        trade_enter_openaccount_tv = (TextView) view.findViewById(Resources2.IdRes.trade_enter_openaccount_tv);
        tradeButton = view.findViewById(Resources2.IdRes.trade_enter_trade);
        tradeMoreButton = view.findViewById(Resources2.IdRes.trade_enter_trade_more_select);
        openAccountButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        tradeMoreButton.setOnClickListener(this);
    }

    /**
     * Does nothing if info or its data is null, so a partial message leaves the current texts
     * unchanged.
     */
    private void updateViewData(StickyBrokeInfo info) {
        if (info != null && info.getData() != null) {
            trade_enter_des.setText(info.getData().getDetail());
            trade_enter_title.setText(info.getData().getTitle());
        }
    }


    @Override
    public void onClick(final View view) {
        // Login gate: when a trade interface is set and the app is not logged in, any click opens
        // login and stops here. With no interface set, the gate is skipped.
        if (getiTGTradeInterface() != null && !JRJAppApplication.getInstance().getTGFunctionBridge().appCheckLogin()) {
            JRJAppApplication.getInstance().getTGFunctionBridge().loginApp();
            return;
        }
        if (view.getId() == Resources2.IdRes.trade_enter_openaccount) {
            addPoint("click_khydy_jskh");
            // Without loaded broker info the tap only records the tracking point.
            if (currentBrokerInfo != null) {
                BrokerlistResponse.Broker open = new BrokerlistResponse.Broker();
                open.setBrokerId(currentBrokerInfo.getBrokerId());
                OpenAccountManager.getInstance(getContext()).OpenAccountFuncHandle(getContext(), open);
            }
        } else if (view.getId() == Resources2.IdRes.trade_enter_trade) {
            /*****
             * 导引页：【立即交易】按钮
             */
            addPoint("click_khydy_msjy");
            // Both trade branches do nothing unless a trade interface has been set.
            if (getiTGTradeInterface() != null) {
                if (currentBrokerInfo != null) {
                    tradeRightNow();
                } else {
                    // Broker info is not loaded yet, so it is requested again and the trade
                    // continues in onRequestStickyBrokeInfo.
                    requestStickAndGotoTrade = true;
                    tradePresenter.requestStickyBrokeInfo(true);
                }
            }
        } else if (view.getId() == Resources2.IdRes.trade_enter_trade_more_select) {
            addPoint("click_khydy_gdjyqs");
            //选择更多的操作
            if (getiTGTradeInterface() != null) {
                // Opens the more-brokers page only when logged in; otherwise it redirects to
                // login.
                if (JRJAppApplication.getInstance().getTGFunctionBridge().appCheckLogin()) {
                    TradeEnterActivity.gotoOpenMoreAccount();
                } else {
                    JRJAppApplication.getInstance().getTGFunctionBridge().loginApp();
                }
            }
        }
    }

    //对当前置顶券商发起交易请求
    private void tradeRightNow() {
        // Does nothing while broker info is missing; the deferred path through
        // requestStickAndGotoTrade covers that case.
        if (currentBrokerInfo != null) {
            requestRightNowTradeInfo(currentBrokerInfo.getBrokerId());
        }
    }


    private void getData() {
        tradePresenter.requestStickyBrokeInfo(true);
    }

    //填充置顶的交易券商信息
    private void fillStickyBrokerInfo(StickyBrokeInfo.BrokerInfo brokerInfo) {
        if (brokerInfo != null) {
            // The background image is downloaded only when the logo URL is non-empty; its own URL
            // is not checked separately.
            if (!StringUtils.isEmpty(brokerInfo.getBrokerLogo())) {
                mImageDownloader.download(brokerInfo.getBrokerLogo(), trade_enter_logo);
                mImageDownloader.download(brokerInfo.getBgPic(), backgroudImg);
            }
            // Texts and button labels are set whether or not the images are downloaded.
            trade_enter_des.setText(brokerInfo.getDetail());
            trade_enter_title.setText(brokerInfo.getTitle());
            trade_enter_openaccount_tv.setText(brokerInfo.getButtonUp());
            trade_enter_trade_tv.setText(brokerInfo.getButtonDown());
        }
    }

    //立即交易请求
    private void requestRightNowTradeInfo(String item) {
        // The result arrives in onRequestBindOrTradeBean, which decides between opening the
        // account and binding.
        tradePresenter.requestCanBindOrTrade(true, item);
    }


    public ITGTradeInterface getiTGTradeInterface() {
        return iTGTradeInterface;
    }

    /**
     * Set by the host. Leaving it null turns off the login gate and makes the trade and
     * more-brokers buttons do nothing.
     */
    public void setiTGTradeInterface(ITGTradeInterface iTGTradeInterface) {
        this.iTGTradeInterface = iTGTradeInterface;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Mirrors fragment visibility into the user-visible hint: hidden sets it to false, shown
        // again sets it to true.
        if (hidden) {// 不在最前端显示
            setUserVisibleHint(false);
        } else {// 重新显示到最前端中
            setUserVisibleHint(true);
        }
    }

}
