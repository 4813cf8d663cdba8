/*
 * Shows the brokers available to the logged-in user: the first broker fills a header card and the
 * rest fill a ListView below it. getBrokerList sends an HTTP GET. On success it passes the parsed
 * broker list to handler, which builds the header from a clone of the first broker, removes that
 * broker, filters the remainder by type and refills the adapter's list. Taps on the header and on
 * row labels branch on OpenAccountStatus to open, bind, unbind or trade. tradePresenter's
 * callbacks refresh the list after an unbind, or route a can-bind-or-trade answer. The
 * isGetBrokerList flag allows only one request in flight at a time.
 */
package com.quanorio.stock.trade.module.openAccount.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.dialogs.BrokerUnBindConfirmDialog;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.module.bindAccount.BindAccountManager;
import com.quanorio.stock.trade.module.openAccount.OpenAccountManager;
import com.quanorio.stock.trade.module.openAccount.OpenAccountStatus;
import com.quanorio.stock.trade.module.openAccount.activity.OpenAccountWebActivity;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse.Broker;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData.BrokerData;
import com.quanorio.stock.trade.tradeInterface.ITGTradeInterface;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.SpanableUtil;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.SwipeRefreshLayout;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonAdapter;
import unnamed.Resources2;
import unnamed.RxBus;
import unnamed.ValueBox;

/**
 * Implements View.OnClickListener for the three header views that initView registers: the action
 * button, the header body and the bind/unbind link.
 */
public class OpenAccountFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "OpenAccountFragment";

    public static final String BUNDLE_TYPE = "bundle_type";

    /**
     * These values select the filter in chooseAvilibleBroker. TYPE_OPEN and TYPE_TRANS apply the
     * same rule and keep brokers whose open flag is "1".
     */
    public static final int TYPE_OPEN = 1;//可开户的券商
    public static final int TYPE_TRANS = 2;
    public static final int TYPE_BIND = 3;//绑定列表
    public static final int TYPE_BIND_SELF = 4;//自己绑定某一券商
    public static final int TYPE_BIND_FRIEND = 5;//帮他人绑定某一券商

    private static final int HEIGHT_HEADER = 210;
    /**
     * Subtracted from the screen height h in initView to size both the header and its background
     * image. For example, h = 800 gives 600 before the value is passed to AppInfo.dip2px.
     */
    private static final int HEIGHT_BOTTOM_MARGIN = 200;
    private static final int HEIGHT_FOLD = 150;

    /**
     * updateBindButton shows these two texts. UNBIND is first wrapped by
     * SpanableUtil.getUnderLineSpanStr so that it is underlined.
     */
    private static String HAS_ACCOUNT_BIND = "已有账号?去绑定";
    private static String UNBIND = "解除绑定";

    ListView open_account_listview;

    ImageView openaccount_head_background;
    private LayoutInflater layoutInflater;
    private View open_account_head;
    private View listHeadView;

    /**
     * The same list object is passed to mBrokerAdapter's constructor. handler clears and refills
     * this list in place and then calls notifyDataSetChanged on that adapter.
     */
    private List<BrokerlistResponse.Broker> myBrokerList = new ArrayList<>();
    ImageView trader_broker_logo;
    TextView trade_broker_desc;
    View trade_broker_button_ly;
    View open_account_head_ly;
    TextView trade_broker_button_name;
    TextView trade_broker_title;
    View trade_broker_title_ly;
    ImageView img_open_account_head_background;
    private View trade_broker_bind;
    private TextView trade_broker_bind_tv1;
    private TextView trade_broker_unbind_tv1;

    /**
     * A clone of the first broker in the most recent non-empty response. It drives the header
     * text, images and every header click. It stays null until that first load, and the click
     * handlers check it for null.
     */
    private BrokerlistResponse.Broker topBroker;

    /**
     * Set to true just before a request is built and reset in onFinish. While it is true,
     * getBrokerList returns at once, so a pull-to-refresh, onLoad and onHiddenChanged cannot start
     * a second request at the same time.
     */
    private boolean isGetBrokerList = false;

    private HttpGet myBrokerHttpGet;

    BrokerListAdapter mBrokerAdapter;

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates the fragment. onSuccess posts the parsed list here, and the header and adapter are
     * updated on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            List<BrokerlistResponse.Broker> brokerList = (List<BrokerlistResponse.Broker>) msg.obj;
            // An empty list changes nothing, so the header and the rows keep whatever the previous
            // load showed.
            if (brokerList.size() > 0) {
                try {
                    // The header holds its own copy before the original is removed at 134. If
                    // clone throws, the catch also skips the removal, so the first broker stays in
                    // the list and goes through the type filter too.
                    topBroker = brokerList.get(0).clone();
                    if (topBroker != null) {
                        if (!StringUtils.isEmpty(topBroker.getBackgroundsLogo()))
                            mImageDownloader.download(topBroker.getBackgroundsLogo(), trader_broker_logo);
                        trade_broker_desc.setText(topBroker.getTip());
                        trade_broker_title.setText(topBroker.getExt2());
                        if (!StringUtils.isEmpty(topBroker.getBackgroundsPic()))
                            mImageDownloader.download(topBroker.getBackgroundsPic(), img_open_account_head_background);

                        // The link is made visible first. updateBrokerBindText then chooses
                        // between the bind and unbind texts, and the NeedBind/HasOpen case below
                        // hides the link again.
                        trade_broker_bind.setVisibility(View.VISIBLE);
                        updateBrokerBindText(topBroker);

                        // HasBind and Opening show their own status text. NeedBind and HasOpen
                        // both show the NeedBind text. NoOpen shows the server-supplied getExt3
                        // text. Any other status leaves the button label as it was.
                        OpenAccountStatus status = OpenAccountStatus.getOpenAccountStatus(topBroker);
                        switch (status) {
                            case HasBind:
                                trade_broker_button_name.setText(OpenAccountStatus.HasBind.getContent());
                                break;
                            case NeedBind:
                            case HasOpen:
                                trade_broker_button_name.setText(OpenAccountStatus.NeedBind.getContent());
                                trade_broker_bind.setVisibility(View.GONE);
                                break;
                            case NoOpen:
                                trade_broker_button_name.setText(topBroker.getExt3());
                                break;
                            case Opening:
                                trade_broker_button_name.setText(OpenAccountStatus.Opening.getContent());
                                break;
                        }
                    }
                    // Dropping the header broker keeps it from appearing a second time as the
                    // first row.
                    brokerList.remove(0);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                // The list is refilled from the filtered copy. The element removed at 134 has
                // already left brokerList, which is the same object stored in message.obj.
                myBrokerList.clear();
                myBrokerList.addAll(chooseAvilibleBroker(brokerList));
                mBrokerAdapter.notifyDataSetChanged();
            }
        }
    };

    SwipeRefreshLayout swipeRefreshLayout;
    int type = TYPE_OPEN;
    ITGTradeInterface iTGTradeInterface;
    BrokerUnBindConfirmDialog brokerUnBindConfirmDialog;
    /**
     * Subclasses the presenter to react to its results. A successful unbind triggers
     * backgroudRefresh, and a can-bind-or-trade answer is routed in onRequestBindOrTradeBean.
     */
    TradePresenter tradePresenter = new TradePresenter(this) {
        @Override
        public void onUnBindSuccess() {
            super.onUnBindSuccess();
            backgroudRefresh();
        }

        @Override
        public void onRequestBindOrTradeBean(List<BindOrTradeData.BrokerData> brokerDatas, String type) {
            super.onRequestBindOrTradeBean(brokerDatas, type);
            // The answer is acted on only when type is non-empty and exactly one broker entry
            // comes back; otherwise nothing happens. An isbind of 1 opens that account's trading
            // screen. Any other value starts binding with a Broker that carries only the trade way
            // and broker id.
            if (!StringUtils.isEmpty(type) && 1 == brokerDatas.size()) {
                BrokerData data = brokerDatas.get(0);
                if (null != data) {
                    Broker broker = new Broker();
                    broker.setTradeWay(data.getTradeWay());
                    broker.setBrokerId(data.getBrokerId());

                    if (1 == data.getIsbind()) {
                        TradeEnterActivity.gotoCurrentBrokerAccount(OpenAccountFragment.this.getContext(), data);
                    } else {
                        BindAccountManager.getInstance(OpenAccountFragment.this.getContext()).actionBindAccount(broker);
                    }
                }
            }
        }
    };

    private BroadcastReceiver BindAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("JRJ_account_change_action".equals(intent.getAction())
                    && !StringUtils.isEmpty(intent.getStringExtra("accountId"))) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that initView can inflate the list header with it.
        layoutInflater = inflater;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
        setContent(Resources2.LayoutRes.fragment_openaccount);

        // initView runs after setContent and looks up the refresh layout and the ListView in the
        // returned view. getBrokerList then starts the first load, which returns early if no user
        // is logged in.
        initView(view);
        getBrokerList();

        return view;
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(Resources2.IdRes.refresh);
        // A pull-to-refresh reuses getBrokerList. The spinner is stopped in that request's
        // onFinish, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getBrokerList();
            }
        });

        DisplayMetrics metric = getResources().getDisplayMetrics();
        // h is the screen height in pixels converted by AppInfo.px2dip. It is used as the base for
        // the header height below.
        int h = AppInfo.px2dip(getContext(), metric.heightPixels);

        // Inflated without a parent and attached with addHeaderView, so the header occupies
        // ListView position 0 ahead of every broker row.
        listHeadView = layoutInflater.inflate(Resources2.LayoutRes.layout_openaccount_head, null);
        open_account_head = listHeadView.findViewById(Resources2.IdRes.open_account_head);
        ViewGroup.LayoutParams layoutParams = open_account_head.getLayoutParams();
        layoutParams.height = AppInfo.dip2px(getContext(), h - HEIGHT_BOTTOM_MARGIN);
        open_account_head.setLayoutParams(layoutParams);

        trader_broker_logo = (ImageView) listHeadView.findViewById(Resources2.IdRes.trader_broker_logo);
        trade_broker_desc = (TextView) listHeadView.findViewById(Resources2.IdRes.trade_broker_desc);
        trade_broker_button_ly = listHeadView.findViewById(Resources2.IdRes.trade_broker_button_ly);
        trade_broker_button_ly.setOnClickListener(this);
        open_account_head_ly = listHeadView.findViewById(Resources2.IdRes.open_account_head_ly);
        open_account_head_ly.setOnClickListener(this);

        img_open_account_head_background = (ImageView) listHeadView.findViewById(Resources2.IdRes.img_open_account_head_background);

        trade_broker_button_name = (TextView) listHeadView.findViewById(Resources2.IdRes.trade_broker_button_name);
        trade_broker_title = (TextView) listHeadView.findViewById(Resources2.IdRes.trade_broker_title);
        trade_broker_title_ly = listHeadView.findViewById(Resources2.IdRes.trade_broker_title_ly);
        img_open_account_head_background = (ImageView) listHeadView.findViewById(Resources2.IdRes.img_open_account_head_background);
        // The background image gets the same computed height as the header container, so it fills
        // the header area.
        ViewGroup.LayoutParams layoutParams_image = img_open_account_head_background.getLayoutParams();
        layoutParams_image.height = AppInfo.dip2px(getContext(), h - HEIGHT_BOTTOM_MARGIN);
        img_open_account_head_background.setLayoutParams(layoutParams_image);

        trade_broker_button_name = (TextView) listHeadView.findViewById(Resources2.IdRes.trade_broker_button_name);
        trade_broker_title = (TextView) listHeadView.findViewById(Resources2.IdRes.trade_broker_title);
        trade_broker_title_ly = listHeadView.findViewById(Resources2.IdRes.trade_broker_title_ly);

        trade_broker_bind = listHeadView.findViewById(Resources2.IdRes.trade_broker_bind);
        trade_broker_bind.setOnClickListener(this);

        trade_broker_bind_tv1 = (TextView) listHeadView.findViewById(Resources2.IdRes.trade_broker_bind_tv1);
        trade_broker_unbind_tv1 = (TextView) listHeadView.findViewById(Resources2.IdRes.trade_broker_unbind_tv1);

        // With no broker loaded yet, the null argument makes the bind text visible and hides the
        // unbind text.
        updateBrokerBindText(null);

        open_account_listview = (ListView) view.findViewById(Resources2.IdRes.open_account_listview);
        open_account_listview.addHeaderView(listHeadView);
        open_account_listview.setDividerHeight(0);
        mBrokerAdapter = new BrokerListAdapter(getContext(), myBrokerList);
        open_account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrokerlistResponse.Broker broker = (BrokerlistResponse.Broker) (parent.getAdapter().getItem(position));
                if (broker != null)
                    OpenAccountWebActivity.gotoOpenAccountWebActivity(getContext(), broker);
            }
        });
        open_account_listview.setAdapter(mBrokerAdapter);
    }

    /**
     * 已绑定的按钮的显示逻辑
     *
     * @param isBind 是否绑定
     */
    private void updateBindButton(boolean isBind) {
        // Both texts are reset on every call, and exactly one of the two views ends up visible.
        if (isBind) {
            trade_broker_unbind_tv1.setText(SpanableUtil.getUnderLineSpanStr(UNBIND));
            trade_broker_unbind_tv1.setVisibility(View.VISIBLE);

            trade_broker_bind_tv1.setText(HAS_ACCOUNT_BIND);
            trade_broker_bind_tv1.setVisibility(View.GONE);
        } else {
            trade_broker_unbind_tv1.setText(SpanableUtil.getUnderLineSpanStr(UNBIND));
            trade_broker_unbind_tv1.setVisibility(View.GONE);

            trade_broker_bind_tv1.setText(HAS_ACCOUNT_BIND);
            trade_broker_bind_tv1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据选择的最新券商账号绑定状态，更改解绑和绑定的按钮的显示状态
     * topBroker非空，方能更改券商的状态
     */
    private void updateBrokerBindText(Broker borker) {
        // The parameter is tested only for null, and the checks then read topBroker. A logged-out
        // user, or broker id "PAZQ" with a self-bind flag other than "7", gets the bind text.
        // "PAZQ" with flag "7" while logged in gets the unbind text. Any other broker id while
        // logged in leaves the texts as they were.
        if (borker != null) {
            if (("PAZQ".equals(topBroker.getBrokerId())
                    && !"7".equals(topBroker.getSelfBindFlag()))
                    || !JRJAppApplication.getInstance().getTGFunctionBridge().appCheckLogin()) {
                updateBindButton(false);
            } else if (("PAZQ".equals(topBroker.getBrokerId())
                    && "7".equals(topBroker.getSelfBindFlag()))) {
                updateBindButton(true);
            }
        } else {
            updateBindButton(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible again, the broker list is reloaded, subject to
        // the same in-flight guard.
        if (!hidden) {
            setUserVisibleHint(true);
            getBrokerList();
        } else {
            setUserVisibleHint(false);
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        getBrokerList();
    }

    public void backgroudRefresh() {
        // After reloading, a ValueBox carrying 5 is posted on RxBus for whatever subscribers
        // listen for it.
        getBrokerList();
        RxBus.getInstance().post(new ValueBox(5));
    }

    private void getBrokerList() {
        // No request is made without a logged-in user or while one is already running. A null user
        // id or session id is sent as an empty string.
        if (app == null || app.getLoginUser() == null) return;
        if (isGetBrokerList == true) return;
        String url = HttpConfig.getFormatGetUrl("/sapi/v3/account/brokerlist/available",
                app.getLoginUser().getUserId() == null ? "" : app.getLoginUser().getUserId(),
                app.getLoginUser().getSessionId() == null ? "" : app.getLoginUser().getSessionId());
        // The flag is set before submission, and only onFinish clears it. Until that callback
        // runs, every later getBrokerList call is dropped.
        isGetBrokerList = true;
        myBrokerHttpGet = new HttpGet(url);
        myBrokerHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        myBrokerHttpGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                showLoading(null);
            }

            @Override
            public void onSuccess(String success) {
                // A retcode of 0 passes the list to handler, where all view work happens. A
                // nonzero retcode shows the server's message as a toast. The resulting flag tells
                // hideLoading whether the load succeeded.
                BrokerlistResponse brokerlistResponse = JSONUtils.parseObject(success, BrokerlistResponse.class);
                boolean flag;
                if (brokerlistResponse.getRetcode() == 0) {
                    //获取列表数据
                    Message message = handler.obtainMessage();
                    // The list is passed by reference, not copied, and handler later removes its
                    // first element.
                    message.obj = brokerlistResponse.getData().getBrokerList();
                    handler.sendMessage(message);
                    flag = true;

                } else if (brokerlistResponse.getRetcode() > 0) {
                    makeToast(brokerlistResponse.getMsg());
                    flag = false;
                } else if (brokerlistResponse.getRetcode() < 0) {
                    makeToast(brokerlistResponse.getMsg());
                    flag = false;
                } else {
                    flag = false;
                }

                hideLoading(null, flag);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (errorNo == 408) {
                    makeToast(strMsg);
                } else {
                    makeToast(strMsg);
                }

                // A transport failure always ends the loading state as unsuccessful, after the
                // error text is shown as a toast.
                hideLoading(null, false);
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                // Runs after success or failure. It stops the pull-to-refresh spinner and clears
                // the guard so the next getBrokerList can proceed.
                swipeRefreshLayout.stopRefresh();
                // 停止刷新
                isGetBrokerList = false;
            }
        });
        submitHttpRequest(myBrokerHttpGet);
    }

    /**
     * Binds one broker row: logo, name, tip and a status label. The label's text, colors and click
     * action depend on OpenAccountStatus and the login state.
     */
    class BrokerListAdapter<T> extends CommonAdapter<T> {

        public BrokerListAdapter(Context context, List<T> mData) {
            super(context, mData);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // ViewHolder.get is given convertView. When convertView is null, the holder's newly
            // inflated view is returned instead.
            final ViewHolder holder = ViewHolder.get(context,
                    convertView, parent, Resources2.LayoutRes.trade_item_broker);
            if (convertView == null)
                convertView = holder.getConvertView();
            ImageView broker_icon = (ImageView) holder.findViewById(Resources2.IdRes.broker_icon);
            TextView borker_name = (TextView) holder.findViewById(Resources2.IdRes.borker_name);
            TextView broker_desc = (TextView) holder.findViewById(Resources2.IdRes.broker_desc);
            View img_more = holder.findViewById(Resources2.IdRes.img_more);
            TextView trade_item_borker_text = (TextView) holder.findViewById(Resources2.IdRes.trade_item_borker_text);
            // Rows come from the adapter's own list, so position here is zero-based without the
            // header offset.
            final Broker broker = (Broker) getItem(position);

            if (!StringUtils.isEmpty(broker.getBrokerLogo()))
                mImageDownloader.download(broker.getBrokerLogo(), broker_icon);
            borker_name.setText(broker.getBrokerName());
            broker_desc.setText(broker.getTip());
            final OpenAccountStatus status;

            // The login state sets the default: logged out shows the arrow and hides the status
            // label. The switch below never makes the label visible again, so a logged-out user
            // sees only arrows for every status.
            if (!JRJAppApplication.getInstance().getTGFunctionBridge().appCheckLogin()) {
                img_more.setVisibility(View.VISIBLE);
                trade_item_borker_text.setVisibility(View.GONE);
            } else {
                img_more.setVisibility(View.GONE);
                trade_item_borker_text.setVisibility(View.VISIBLE);
            }

            // HasOpen and NeedBind show a blue "bind" label when the broker's bindSelf is "1", and
            // a grey "already opened" label otherwise. HasBind and Opening show their own colored
            // labels. NoOpen and any other status show only the arrow.
            status = OpenAccountStatus.getOpenAccountStatus(broker);
            switch (status) {
                case HasOpen:
                case NeedBind:
                    if ("1".equals(broker.getBindSelf())) {
                        trade_item_borker_text.setText(OpenAccountStatus.NeedBind.getContent());
                        trade_item_borker_text.setTextColor(getResources().getColor(Resources2.ColorRes.color_3996f2));
                        trade_item_borker_text.setBackgroundDrawable(getResources().getDrawable(Resources2.DrawableRes.broker_status_tradable));
                    } else {
                        trade_item_borker_text.setText("已开户");
                        trade_item_borker_text.setTextColor(getResources().getColor(Resources2.ColorRes.color_878c92));
                        trade_item_borker_text.setBackgroundDrawable(getResources().getDrawable(Resources2.DrawableRes.broker_status_hasopen));
                    }

                    break;
                case HasBind:
                    trade_item_borker_text.setText(OpenAccountStatus.HasBind.getContent());
                    trade_item_borker_text.setTextColor(getResources().getColor(Resources2.ColorRes.color_3996f2));
                    trade_item_borker_text.setBackgroundDrawable(getResources().getDrawable(Resources2.DrawableRes.broker_status_tradable));
                    break;
                case NoOpen:
                    img_more.setVisibility(View.VISIBLE);
                    trade_item_borker_text.setVisibility(View.GONE);
                    break;
                case Opening:
                    trade_item_borker_text.setText(OpenAccountStatus.Opening.getContent());
                    trade_item_borker_text.setTextColor(getResources().getColor(Resources2.ColorRes.color_f24439));
                    trade_item_borker_text.setBackgroundDrawable(getResources().getDrawable(Resources2.DrawableRes.broker_status_opening));
                    break;
                default:
                    img_more.setVisibility(View.VISIBLE);
                    trade_item_borker_text.setVisibility(View.GONE);
                    break;
            }
            // A new listener is attached on every getView call, so a recycled row always acts on
            // its current broker and status. HasBind asks whether trading is allowed,
            // HasOpen/NeedBind binds only when bindSelf is "1", and NoOpen/Opening hand the broker
            // to OpenAccountManager.
            trade_item_borker_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (status) {
                        case HasBind:
                            if (broker != null)
                                requestRightNowTradeInfo(broker.getBrokerId());
                            break;
                        case HasOpen:
                        case NeedBind:
                            if ("1".equals(broker.getBindSelf()))
                                BindAccountManager.getInstance(OpenAccountFragment.this.getContext()).actionBindAccount(broker);
                            break;
                        case NoOpen:
                        case Opening:
                            OpenAccountManager.getInstance(OpenAccountFragment.this.getContext())
                                    .OpenAccountFuncHandle(OpenAccountFragment.this.getContext(), broker);
                            break;
                    }
                }
            });
            // The holder is stored on the row view as its tag.
            convertView.setTag(holder);
            return convertView;
        }

    }

    /**
     * Builds a new list and leaves the input unchanged. Flags are compared with the string "1", so
     * null or other values exclude a broker. A type with no matching case yields an empty list.
     * For example, with TYPE_BIND_FRIEND, a broker whose bind is "1" and bindOther is "0" is
     * dropped.
     */
    private List<Broker> chooseAvilibleBroker(List<BrokerlistResponse.Broker> brokerList) {
        List<BrokerlistResponse.Broker> validOpenBrokers = new ArrayList<>();
        for (BrokerlistResponse.Broker broker : brokerList) {
            switch (type) {
                case TYPE_BIND:
                    if ("1".equals(broker.getBind()))
                        validOpenBrokers.add(broker);
                    break;
                case TYPE_BIND_FRIEND:
                    if ("1".equals(broker.getBind()) && "1".equals(broker.getBindOther()))
                        validOpenBrokers.add(broker);
                    break;
                case TYPE_BIND_SELF:
                    if ("1".equals(broker.getBind()) && broker.isCanBindSelf())
                        validOpenBrokers.add(broker);
                    break;
                case TYPE_OPEN:
                    if ("1".equals(broker.getOpen()))
                        validOpenBrokers.add(broker);
                    break;
                case TYPE_TRANS:
                    if ("1".equals(broker.getOpen()))
                        validOpenBrokers.add(broker);
                    break;
            }
        }
        return validOpenBrokers;

    }

    @Override
    public void onClick(View v) {
        // The action button does nothing until topBroker is loaded. A logged-out user is sent to
        // the app login instead. Otherwise the current status of topBroker decides whether to open
        // an account, bind (only when bindSelf is "1") or request trade access.
        if (v.getId() == Resources2.IdRes.trade_broker_button_ly) {
            if (topBroker != null) {
                if (JRJAppApplication.getInstance().getTGFunctionBridge().appCheckLogin()) {
                    switch (OpenAccountStatus.getOpenAccountStatus(topBroker)) {
                        case NoOpen:
                        case Opening:
                            // The two tracking points are recorded before and after the
                            // open-account handler runs.
                            addPoint("click_kh_pakh");
                            OpenAccountManager.getInstance(getContext()).OpenAccountFuncHandle(getContext(), topBroker);
                            addPoint("click_jykhy_qkh");
                            break;
                        case NeedBind:
                        case HasOpen:
                            addPoint("click_jykhy_qbd");
                            if ("1".equals(topBroker.getBindSelf()))
                                BindAccountManager.getInstance(getContext()).actionBindAccount(topBroker);
                            break;
                        case HasBind:
                            addPoint("click_jykhy_qjy");
                            if (topBroker != null)
                                requestRightNowTradeInfo(topBroker.getBrokerId());
                            break;
                    }
                } else
                    JRJAppApplication.getInstance().getTGFunctionBridge().loginApp();

            }
        } else if (v.getId() == Resources2.IdRes.open_account_head_ly) {
            // Tapping the header body opens the web page for the header broker, regardless of
            // login state.
            if (topBroker != null) {
                OpenAccountWebActivity.gotoOpenAccountWebActivity(getContext(), topBroker);
            }
        } else if (v.getId() == Resources2.IdRes.trade_broker_bind) {
            if (JRJAppApplication.getInstance().getTGFunctionBridge().appCheckLogin()) {
                if (topBroker != null) {
                    if ("7".equals(topBroker.getSelfBindFlag())) {
                        showBrokerUnBindDialog();
                        addPoint("click_jykhy_jcbd");
                    } else {
                        BindAccountManager.getInstance(getContext())
                                .actionBindAccount(topBroker);
                        addPoint("click_jykhy_yyzhqbd");
                    }
                }
            } else
                JRJAppApplication.getInstance().getTGFunctionBridge().loginApp();
        }
    }

    /**
     * The dialog and its listener are created once and reused. onConfirm reads topBroker when it
     * runs, so it unbinds the broker shown in the header at that moment, even after later
     * refreshes. A successful unbind comes back through onUnBindSuccess, which reloads the list.
     */
    private void showBrokerUnBindDialog() {
        if (brokerUnBindConfirmDialog == null) {
            brokerUnBindConfirmDialog = new BrokerUnBindConfirmDialog(getContext());
            brokerUnBindConfirmDialog.setBrokerUnBindConfirmDialogListener(
                    new BrokerUnBindConfirmDialog.BrokerUnBindConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            if (topBroker != null)
                                tradePresenter.requestUnBind(true, topBroker);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
        // The isShowing check keeps repeated taps from calling show again while the dialog is
        // already open.
        if (!brokerUnBindConfirmDialog.isShowing())
            brokerUnBindConfirmDialog.show();
    }


    public ITGTradeInterface getiTGTradeInterface() {
        return iTGTradeInterface;
    }

    public void setiTGTradeInterface(ITGTradeInterface iTGTradeInterface) {
        this.iTGTradeInterface = iTGTradeInterface;
    }


    /**
     * The presenter's answer arrives in onRequestBindOrTradeBean above, which either opens the
     * bound account or starts binding.
     */
    private void requestRightNowTradeInfo(String brokerId) {
        tradePresenter.requestCanBindOrTrade(true, brokerId);
    }
}
