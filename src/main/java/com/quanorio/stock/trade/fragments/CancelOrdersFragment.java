/*
 * Lists the user's cancellable orders with a cancel button on each row, or for trade model 2 shows
 * a web page instead of the list. Loading is lazy: loadData calls doRefresh once, only after both
 * onActivityCreated and setUserVisibleHint(true) have happened. On the list path,
 * CancelOrderPresenter is asked for the orders, and its overridden callbacks refill dataList, stop
 * the refresh indicator and drop a cancelled row. A row's cancel button branches on the trade
 * model. Model 3 starts a web activity for a result, which onActivityResult handles; other models
 * open a confirm dialog that calls the presenter's cancelOrder. A broadcast receiver, registered
 * in onAttach and removed in onDetach, triggers onRefresh when a delegate-success action arrives.
 */
package com.quanorio.stock.trade.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.HengtaiWebActivity;
import com.quanorio.stock.trade.dialogs.CancelOrderConfirmDialog;
import com.quanorio.stock.trade.dialogs.PingAnCancelOrderConfirmDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.presenter.CancelOrderPresenter;
import com.quanorio.stock.trade.service.trade.response.CCancelEntrustResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.WebViewStub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Resources2;

public class CancelOrdersFragment extends SimpleWebViewFragment implements View.OnClickListener {
    private static final String TAG = CancelOrdersFragment.class.getName();

    /**
     * The adapter reads the outer dataList directly rather than the list handed to its
     * constructor. Updates must therefore change dataList in place and then call
     * notifyDataSetChanged.
     */
    private OrderListAdapter mAdapter;
    private View content;
    private ListView orderList;

    private Context mContext;

    List<CCancelEntrustResponse.Entrust> dataList = new ArrayList<CCancelEntrustResponse.Entrust>();

    private CancelOrderPresenter cancelOrderPresenter;

    /**
     * isLoad makes the first automatic load happen at most once; later refreshes come from
     * onRefresh or the broadcast receiver.
     */
    boolean isLoad = false;
    boolean isViewCreate = false;
    boolean isVisibleToUser = false;
    private View myDataWraper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        setContent(Resources2.LayoutRes.trade_fragment_simple_listview_canelorder);
        return root;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View root = getView();

        hideTitle();

        //我的托管数据
        myDataWraper = root.findViewById(Resources2.IdRes.my_data_wraper);
        webViewStub = (WebViewStub) root.findViewById(Resources2.IdRes.webViewStub);
        // webView and webViewStub are inherited fields; the later web-mode code uses them, so they
        // must be set here.
        webView = webViewStub.getWebView();

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置WebView支持JavaScript等
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // The fragment itself, through its superclass, handles key events for the web view.
        webView.setOnKeyListener(this);


        content = root.findViewById(Resources2.IdRes.content);

        orderList = (ListView) root.findViewById(Resources2.IdRes.list_view);

        orderList.setDividerHeight(0);

        // The empty view is added to the list's own parent because setEmptyView only toggles
        // visibility and does not attach the view. It starts GONE, and the ListView shows it
        // whenever the adapter has no rows.
        ViewGroup orderListEmptyViewParent = (ViewGroup) orderList.getParent();
        View orderListEmptyView = LayoutInflater.from(getActivity()).inflate(Resources2.LayoutRes.empty_trade_view, orderListEmptyViewParent, false);
        orderListEmptyView.setVisibility(View.GONE);
        ImageView orderListEmptyimg = (ImageView) orderListEmptyView.findViewById(Resources2.IdRes.empty_img);
        orderListEmptyimg.setImageResource(Resources2.DrawableRes.tip_trade_ordercancel);
        TextView orderListEmptytxt = (TextView) orderListEmptyView.findViewById(Resources2.IdRes.empty_txt);
        orderListEmptytxt.setText("没什么能撤的...");
        orderListEmptyViewParent.addView(orderListEmptyView);
        orderList.setEmptyView(orderListEmptyView);

        mAdapter = new OrderListAdapter(getActivity(), dataList);
        orderList.setAdapter(mAdapter);

        initLoadView(root);

        // The presenter must exist before loadData, because the list branch of doRefresh calls it.
        initPresenter();

        // isViewCreate is set only after every view and the presenter are ready, so an earlier
        // setUserVisibleHint(true) cannot refresh into null views.
        this.isViewCreate = true;
        loadData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before or after onActivityCreated; whichever of the two
        // comes last starts the load.
        this.isVisibleToUser = isVisibleToUser;
        loadData();
    }

    private void loadData() {
        // Example: the hint becomes true before the views exist, so nothing happens.
        // onActivityCreated then sets isViewCreate and the load runs. Later hint changes do
        // nothing because isLoad is true.
        if (!this.isLoad && this.isVisibleToUser && this.isViewCreate) {
            this.isLoad = true;
            doRefresh(true);
        }
    }

    /**
     * Called from page JavaScript, which does not run on the UI thread, so the resize is posted to
     * the UI thread. The height is scaled by screen density; for example, 300 at density 2.0 gives
     * 600 pixels.
     */
    @JavascriptInterface
    public void resizeWebView(final float height) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {

                    webView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (height * getResources().getDisplayMetrics().density)));
                    webView.invalidate();
                }

            }
        });
    }

    /**
     * Set to 2 once the web path has been shown; onRefresh checks it before reloading the page.
     */
    private int currentTradeModel;

    /**
     * The flag is true only on the first automatic load and false from onRefresh. It is passed to
     * the presenter as its query-unread switch.
     */
    private void doRefresh(boolean isLoadUnReadNumber) {
        // Web mode runs doPreWithdraw, shows the web view, hides the list and turns pull-refresh
        // off. Every other model shows the list, queries the presenter and turns pull-refresh on.
        if (getTradeModel(2) == 2) {
            doPreWithdraw();
            webViewStub.setVisibility(View.VISIBLE);
            myDataWraper.setVisibility(View.GONE);
            refreshAvalable(false);

            currentTradeModel = 2;

        } else {
            webViewStub.setVisibility(View.GONE);
            myDataWraper.setVisibility(View.VISIBLE);
            init(isLoadUnReadNumber);
            refreshAvalable(true);
        }
    }

    @Override
    public void onRefresh() {
        doRefresh(false);
        // The page is reloaded through super.onRefresh only when the model is still 2 and the web
        // path has already been shown.
        if (getTradeModel(2) == 2 && currentTradeModel == 2) {
            super.onRefresh();
        }
    }


    private void initPresenter() {

        cancelOrderPresenter = new CancelOrderPresenter(this) {
            @Override
            public void getCCancelEntrustListSuccess(List<CCancelEntrustResponse.Entrust> data) {
                // The base presenter callbacks run first, so their own handling is kept.
                super.getCCancelEntrustListSuccess(data);

                // A null result leaves the current rows untouched. An empty list clears them, and
                // the empty view appears.
                if (null != data) {
                    dataList.clear();
                    dataList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void getCCancelEntrustListEnd() {
                super.getCCancelEntrustListEnd();
                // The refresh indicator stops when the list request ends.
                stopRefresh();
            }

            @Override
            public void cancelOrderSuccess(CCancelEntrustResponse.Entrust entrust) {
                super.cancelOrderSuccess(entrust);
                makeToast("撤单委托已提交成功！");
                // Removes the cancelled order by its entrust number, leaving the rest of the list
                // as it is.
                if (null != orderList.getAdapter()) {
                    ((OrderListAdapter) orderList.getAdapter()).removeItem(entrust);
                }

            }
        };
    }

    private void init(boolean isNeedQueryUnRead) {
        cancelOrderPresenter.getCCancelEntrustList(isNeedQueryUnRead);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == Resources2.IdRes.nav_left) {
            back();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the model 3 web cancel flow. A missing or empty entrust-number
        // extra leaves the list unchanged.
        if (requestCode == HengtaiWebActivity.REQUEST_CODE_CANCEL_ORDER && resultCode == Activity.RESULT_OK) {
            Logger.info(TAG, "onActivityResult");
            OrderListAdapter olAdapter = (OrderListAdapter) orderList.getAdapter();
            if (null != olAdapter && null != data) {
                String entrustNo = data.getStringExtra("bundle_params_cancel_order");
                if (!StringUtils.isEmpty(entrustNo)) {
                    olAdapter.removeItem(entrustNo);

                }
            }

        }
    }


    /**
     * Recycles row views through a ViewHolder kept in each row's tag.
     */
    class OrderListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context ctx;

        public OrderListAdapter(Context cxt, List<CCancelEntrustResponse.Entrust> data) {
            this.ctx = cxt;
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position stands in for the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // stored holder.
            if (convertView == null) {
                convertView = mInflater.inflate( Resources2.LayoutRes.trade_stock_cancelorder_item, null);

                holder = new ViewHolder();
                holder.orderImg = (ImageView) convertView.findViewById(Resources2.IdRes.order_img);
                holder.stockName = (TextView) convertView.findViewById( Resources2.IdRes.stock_name);
                // 代码
                holder.stockCode = (TextView) convertView.findViewById(Resources2.IdRes.stock_code);
                holder.agencyPrice = (TextView) convertView.findViewById(Resources2.IdRes.agency_price);
                holder.agencyTime = (TextView) convertView.findViewById( Resources2.IdRes.agency_time);
                holder.confirmCount = (TextView) convertView.findViewById( Resources2.IdRes.confirm_count);

                holder.agencyCount = (TextView) convertView.findViewById( Resources2.IdRes.agency_count);
                holder.confirmCount = (TextView) convertView.findViewById( Resources2.IdRes.confirm_count);
                holder.optBtn = (TextView) convertView.findViewById( Resources2.IdRes.opt_btn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CCancelEntrustResponse.Entrust entrust = dataList.get(position);
            holder.stockName.setText(entrust.getStockName());// 股票名称
            holder.stockCode.setText(entrust.getStockCode());
            // The price is formatted with formatD3U3; the time is formatted as HH:mm:ss.
            holder.agencyPrice.setText(NumberUtils.formatD3U3(Double.valueOf(entrust.getEntrustPrice())));
            holder.agencyTime.setText("" + entrust.getFormatTime("HH:mm:ss"));
            holder.agencyCount.setText(entrust.getEntrustAmount() + "");
            holder.confirmCount.setText(entrust.getBusinessAmount() + "");
            // The direction code picks the icon. Codes not listed here set no image, so a recycled
            // row keeps the image it already had.
            if ("1".equals(entrust.getEntrustBsNo()) || "3".equals(entrust.getEntrustBsNo())) {//买入
                holder.orderImg.setImageResource(Resources2.DrawableRes.order_buy_icon);
            } else if ("2".equals(entrust.getEntrustBsNo()) || "4".equals(entrust.getEntrustBsNo())) {//卖出

                holder.orderImg.setImageResource(Resources2.DrawableRes.order_sell_icon);
            } else if ("12".equals(entrust.getEntrustBsNo())) {//解押
                holder.orderImg.setImageResource(Resources2.DrawableRes.order_jie_icon);
            } else if ("13".equals(entrust.getEntrustBsNo())) {//申购
                holder.orderImg.setImageResource(Resources2.DrawableRes.order_shen_icon);
            } else if ("14".equals(entrust.getEntrustBsNo())) {//赎回
                holder.orderImg.setImageResource(Resources2.DrawableRes.order_shu_icon);
            }

            // The status name is shown by default and is replaced with the cancel label when
            // canWithdraw equals 1.
            holder.optBtn.setText(entrust.getEntrustStatusName());
            if (1 == entrust.getCanWithdraw()) {
                holder.optBtn.setText("撤单");
                holder.optBtn.setTextColor(ctx.getResources().getColor(Resources2.ColorRes.white));
                holder.optBtn.setBackgroundResource(Resources2.DrawableRes.trade_textview_selector_buy);

                holder.optBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "撤单操作");
                        addPoint("click_cd_cd");
                        // Model 3 sends the order fields as JSON to a web activity started for a
                        // result. Model 4 and every other model open a confirm dialog with their
                        // own layout.
                        int tradeModel = getTradeModel(2);
                        if (tradeModel == 3) {
                            Map params = getHengTaiWebParamBase();
                            params.put("demand", "WITHDRAW");// 类型
                            params.put("stockName", entrust.getStockName());// 股票名称
                            params.put("stockcode", entrust.getStockCode());// 股票代码
                            params.put("entrustAmount", "" + entrust.getEntrustAmount());// 交易数量
                            params.put("entrustPrice", NumberUtils.formatD3U3(Double.valueOf(entrust.getEntrustPrice())));// 交易价格
                            params.put("entrustBs", entrust.getEntrustBsNo());// 委托方式
                            params.put("stockAccount", "aaa");// 股东账户
                            HengtaiWebActivity.gotoHengtaiWebCANCELORDER(CancelOrdersFragment.this, getHengtaiWebUrl(), JSONUtils.toJsonString(params),entrust.getEntrustNo());
                        } else if (tradeModel == 4) {

                            final PingAnCancelOrderConfirmDialog cancelOrderConfirmDialog = new PingAnCancelOrderConfirmDialog(ctx, Resources2.LayoutRes.dialog_pingan_cancelorder_confirm,Resources2.StyleRes.Trade_Dialog, entrust);
                            cancelOrderConfirmDialog.setConfirmListener(new PingAnCancelOrderConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(CCancelEntrustResponse.Entrust entrust, String pwd, String validateCode) {
                                    // Passes the entrust, the password and the validation code to
                                    // the presenter; on success, cancelOrderSuccess removes the
                                    // row.
                                    cancelOrderPresenter.cancelOrder(entrust, pwd, validateCode);

                                }
                            });
                            cancelOrderConfirmDialog.show();

                        } else {

                            final CancelOrderConfirmDialog cancelOrderConfirmDialog = new CancelOrderConfirmDialog(ctx, Resources2.LayoutRes.trade_dialog_cancel_order_confirm, Resources2.StyleRes.Trade_Dialog, entrust);
                            cancelOrderConfirmDialog.setConfirmListener(new CancelOrderConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(CCancelEntrustResponse.Entrust entrust, String pwd, String validateCode) {
                                    cancelOrderPresenter.cancelOrder(entrust, pwd, validateCode);
                                }
                            });
                            cancelOrderConfirmDialog.show();

                        }

                    }

                });

            } else {
                holder.optBtn.setTextColor(ctx.getResources().getColor(Resources2.ColorRes.white));
                holder.optBtn.setBackgroundResource(Resources2.DrawableRes.bg_b2_round_solid_shape);
                // Because rows are recycled, the listener must be cleared here. Otherwise a
                // non-cancellable row would keep the previous row's cancel action.
                holder.optBtn.setOnClickListener(null);
            }

            return convertView;
        }


        public void removeItem(CCancelEntrustResponse.Entrust entrust) {

            // Breaking right after the remove stops the for-each from stepping over a changed
            // list, which would throw ConcurrentModificationException. Only the first match is
            // removed, and the list is notified even when nothing matched.
            for (CCancelEntrustResponse.Entrust entrustTmp : dataList) {
                if (entrustTmp.getEntrustNo().equals(entrust.getEntrustNo())) {
                    dataList.remove(entrustTmp);
                    break;
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Same removal by entrust number alone, used by onActivityResult, where only that number
         * comes back.
         */
        public void removeItem(String entrustNo) {

            for (CCancelEntrustResponse.Entrust entrustTmp : dataList) {
                if (entrustTmp.getEntrustNo().equals(entrustNo)) {
                    dataList.remove(entrustTmp);
                    break;
                }
            }

            notifyDataSetChanged();

        }

        class ViewHolder {
            // 图片
            ImageView orderImg;
            // 股票名称
            TextView stockName;
            // 代码
            TextView stockCode;
            TextView agencyPrice;
            TextView agencyTime;
            TextView confirmCount;

            TextView agencyCount;
            TextView optBtn;
        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers in onAttach, where getActivity is no longer null, so refresh broadcasts are
        // received for as long as the fragment is attached.
        registerReceiver();
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        unRegisterReceiver();
    }


    private BroadcastReceiver myRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored; the filter below admits only this one action.
            if ("JRJ_ACTION_TRADE_DELEGATE_SUCCESS".equals(intent.getAction())) {
                onRefresh();
            }
        }

    };
    /**
     * Records whether registration succeeded, so unregistering never touches a receiver that was
     * not registered, which would throw IllegalArgumentException.
     */
    private boolean mIsRefreshRegist = false;

    private void registerReceiver() {
        if (null != myRefreshReceiver && getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("JRJ_ACTION_TRADE_DELEGATE_SUCCESS");
            getActivity().registerReceiver(myRefreshReceiver, filter);
            mIsRefreshRegist = true;
        }
    }

    private void unRegisterReceiver() {
        if (mIsRefreshRegist && null != myRefreshReceiver && getActivity() != null) {
            getActivity().unregisterReceiver(myRefreshReceiver);
            mIsRefreshRegist = false;
        }
    }
}
