/*
 * Loads and lists the supplementary pledge history of one contract. The contract comes as a
 * PledgeStock Intent extra, and its contract number is the only request parameter. The first load
 * runs from onCreate with a progress indicator, and each pull-to-refresh reloads without one. The
 * presenter callback copies a non-empty result into the shared backing list, and the adapter
 * renders one row per record beneath a fixed header view. Missing or empty results hand the
 * ListView an empty view.
 */
package com.quanorio.stock.trade.module.quanerong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.response.PledgeHistoryResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse;
import com.quanorio.stock.trade.widgets.SwipeRefreshLayout;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.Resources2;

/**
 * 泉E融 补充质押 历史列表
 */
public class QuaneRongSupplyPledgeHistoryActivity extends BaseActivity implements View.OnClickListener {

    private static int TYPE_ITEM_TITLE = 0;
    private static int TYPE_ITEM_STOCK = 1;

    private TextView titleTv;

    protected FrameLayout container;

    QuanERongPresent mQuanERongPresent;

    //合约信息
    private PledgeStockListResponse.PledgeStock mPledgeStock;

    private View supplyConfirmButton;

    //质押证券列表
    private List<PledgeHistoryResponse.PledgeHistoryStock> mSupplyPledgeStockList = new ArrayList<PledgeHistoryResponse.PledgeHistoryStock>();
    private ListView suppplyHistList;

    private RepurchasePledgeStockListAdapter<PledgeHistoryResponse.PledgeHistoryStock> mRepurchasePledgeStockListAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyview;
    private TextView emptyViewButton;

    private TextView rePurchaseTitleTv;
    private TextView rePurchaseCashTv;
    private TextView rePurchaseRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.LayoutRes.trade_activity_main);
        container = (FrameLayout) findViewById(Resources2.IdRes.container);

        initTitle();

        // The contract is read before the request at the end of onCreate, which needs its contract
        // number.
        Intent intent = getIntent();

        if (intent != null) {
            mPledgeStock = (PledgeStockListResponse.PledgeStock) intent.getSerializableExtra(QuaneRongSupplyPledgeActivity.BUNDLE_SUPPLE_STOCK);
        }
        LayoutInflater.from(this).inflate(Resources2.LayoutRes.trade_quanerong_supply_pledge_history_activity, container, true);

        initView();
        initPresent();

        // Runs after initPresent because getPledgeHistoryList calls the presenter without a null
        // check.
        getPledgeHistoryList(true);

    }

    private void initTitle() {
        titleTv = (TextView) findViewById(Resources2.IdRes.nav_title);
        titleTv.setText("补充历史");
        findViewById(Resources2.IdRes.left_panel).setOnClickListener(this);
    }

    private void initView() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(Resources2.IdRes.refresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refreshes pass false, so the pull-to-refresh spinner is the only progress shown.
                getPledgeHistoryList(false);
            }
        });

        suppplyHistList = (ListView) findViewById(Resources2.IdRes.list_view);
        View headerView = LayoutInflater.from(this).inflate(Resources2.LayoutRes.trade_quanerong_pledgehistory_item_header, null, false);
        // The header is added before setAdapter, which older ListView versions require. It is a
        // list header, so it scrolls with the rows.
        suppplyHistList.addHeaderView(headerView);
        suppplyHistList.setVisibility(View.VISIBLE);

        emptyview = findViewById(Resources2.IdRes.emptyview);
        emptyViewButton = (TextView) emptyview.findViewById(Resources2.IdRes.lable1);

        ImageView icon = (ImageView) emptyview.findViewById(Resources2.IdRes.icon);

        icon.setImageDrawable(getResources().getDrawable(Resources2.DrawableRes.tip_trade_hold_empty));
        emptyViewButton.setText("暂无补充历史");
        // The empty view's first label is reused as a tappable text; onClick sends a tap on it to
        // the portfolio screen.
        emptyViewButton.setTextColor(Color.parseColor("#888888"));
        emptyview.findViewById(Resources2.IdRes.lable2).setVisibility(View.GONE);
        emptyViewButton.setOnClickListener(this);
        // The adapter holds the same list object that formatList clears and refills, so
        // notifyDataSetChanged is enough to redraw it.
        mRepurchasePledgeStockListAdapter = new RepurchasePledgeStockListAdapter(this, mSupplyPledgeStockList);
        suppplyHistList.setAdapter(mRepurchasePledgeStockListAdapter);

    }


    /**
     * When no contract was passed, no request is made.
     */
    private void getPledgeHistoryList(boolean showProgress) {
        if (mPledgeStock != null) {
            mQuanERongPresent.getQuanERongPledgeHistoryList(showProgress, mPledgeStock.getContractNo());
        }
    }


    private void initPresent() {
        mQuanERongPresent = new QuanERongPresent(this) {

            @Override
            public void onGetQuanERongPledgeHistoryList(PledgeHistoryResponse response) {
                super.onGetQuanERongPledgeHistoryList(response);
                // An empty or missing list sets the empty view and leaves the rows already shown
                // in place.
                if (response != null && response.getData() != null && response.getData().getList() != null) {
                    // The spinner is stopped here as well as in the end callback, so a successful
                    // result clears it even if the end callback comes later.
                    swipeRefreshLayout.stopRefresh();
                    if (response.getData().getList().size() > 0) {
                        formatList(response.getData().getList());
                    } else {
                        suppplyHistList.setEmptyView(emptyview);
                    }
                } else {
                    suppplyHistList.setEmptyView(emptyview);
                }
            }

            @Override
            public void onGetQuanERongPledgeHistoryListEnd() {
                super.onGetQuanERongPledgeHistoryListEnd();
                // Stops the refresh spinner once the request ends, whether it succeeded or failed.
                swipeRefreshLayout.stopRefresh();
            }
        };
    }

    /**
     * Replaces the whole list rather than appending, so a refresh never duplicates rows. An empty
     * or null list leaves the current contents untouched.
     */
    private void formatList(List<PledgeHistoryResponse.PledgeHistoryStock> list) {
        if (list != null && list.size() > 0) {
            mSupplyPledgeStockList.clear();
            mSupplyPledgeStockList.addAll(list);

            mRepurchasePledgeStockListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == Resources2.IdRes.left_panel) {
            onBackPressed();
        } else if (v.getId() == Resources2.IdRes.lable1) {
            // Reached only through the empty view's label, whose id is lable1.
            JRJAppApplication.getInstance().getTGFunctionBridge().gotoPortfolio(getContext());
        }
    }

    /**
     * Does nothing when ctx is null. The contract is passed under the same key that the confirm
     * screen uses.
     */
    public static void gotoQuaneRongSupplyPledgeHistoryActivity(Context ctx, PledgeStockListResponse.PledgeStock mPledgeStock) {
        if (ctx != null) {
            Intent intent = new Intent();
            intent.setClass(ctx, QuaneRongSupplyPledgeHistoryActivity.class);
            intent.putExtra(QuaneRongSupplyPledgeActivity.BUNDLE_SUPPLE_STOCK, mPledgeStock);
            ctx.startActivity(intent);
        }

    }

    class RepurchasePledgeStockListAdapter<T> extends BaseListAdapter {


        public RepurchasePledgeStockListAdapter(Context ctx, List<T> dataList) {
            super(ctx, dataList);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable ids, so the row index is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Position indexes the backing list directly; the ListView's header wrapper has
            // already adjusted it for the header row.
            PledgeHistoryResponse.PledgeHistoryStock pledgeHistoryStock = (PledgeHistoryResponse.PledgeHistoryStock) getItem(position);


            Holder vh = Holder.get(QuaneRongSupplyPledgeHistoryActivity.this.getContext(), convertView, parent, Resources2.LayoutRes.trade_item_quanerong_pledge_history);
            if (convertView == null) {
                convertView = vh.getRootView();
            }

            TextView stockname = (TextView) vh.findView(Resources2.IdRes.stockname);
            TextView stockcode = (TextView) vh.findView(Resources2.IdRes.stockcode);

            TextView stockPledgeAmount = (TextView) vh.findView(Resources2.IdRes.stockPledgeAmount);

            TextView stockPledgeCash = (TextView) vh.findView(Resources2.IdRes.stockPledgeCash);

            TextView stockPledgedate = (TextView) vh.findView(Resources2.IdRes.stockPledgedate);

            if (pledgeHistoryStock != null) {
                stockname.setText(pledgeHistoryStock.getStockName());
                stockcode.setText(pledgeHistoryStock.getStockCode());
                // The balance is formatted to 2 decimals, and the amount to 0 decimals with "股"
                // appended. The date is shown exactly as the server sends it.
                stockPledgeCash.setText(AppInfo.doubleToStringAmo_Ex(pledgeHistoryStock.getSupplyBalance(), 2));
                stockPledgeAmount.setText(AppInfo.doubleToStringAmo_Ex(pledgeHistoryStock.getSupplyAmount(), 0) + "股");
                stockPledgedate.setText(pledgeHistoryStock.getSupplyDate());
            }

            return convertView;
        }

    }

}
