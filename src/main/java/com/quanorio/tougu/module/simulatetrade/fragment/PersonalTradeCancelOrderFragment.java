/*
 * Lists the simulated account's open orders that can still be cancelled, in the pull-to-refresh
 * list provided by XListFragment. getRequest fetches the whole list with no paging parameters.
 * onReceive replaces the items, and InnerAdapter renders them. Each row's cancel button carries
 * its row index as a tag, and onClick confirms in a dialog before handing the entrust number to
 * the presenter. The overridden onCancel removes the matching order locally. A receiver registered
 * in onAttach reloads the list whenever the delegate-success action is broadcast, and items,
 * adapter and presenter only exist after onCreateView has run.
 */
package com.quanorio.tougu.module.simulatetrade.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.simulatetrade.jsonbean.CancelOrderListResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.CancelOrderResult;
import com.quanorio.tougu.module.simulatetrade.presenter.CancelOrderPresenter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.DialogHelper;
import unnamed.JsonRequest;

/**
 * 模拟撤单
 */
public class PersonalTradeCancelOrderFragment extends XListFragment {

    /**
     * Renders straight from items, so every change to items must be followed by
     * notifyDataSetChanged.
     */
    private InnerAdapter adapter;
    /**
     * Shared by the adapter, both click handlers, indexOf and onReceive; it is created in
     * onCreateView, so it must exist before any response or cancel callback arrives.
     */
    private List<CancelOrderListResult.CancelOrderItem> items;
    /**
     * Kept so that onDetach unregisters the same instance that onAttach registered.
     */
    private InnerReceiver innerReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base view creates mList and the empty-state views used below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        items = new ArrayList<>();
        adapter = new InnerAdapter();
        mList.setAdapter(adapter);
        mList.setDividerHeight(0);
        // With load-more off, only full refreshes happen, so onReceive always clears items before
        // adding the new page.
        mList.setPullLoadEnable(false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id equals the row's index in items, because InnerAdapter.getItemId returns the
                // position.
                CancelOrderListResult.CancelOrderItem item = items.get((int)id);
                QuotationActivity.launch(getContext(), item.getStockName(), item.getStockCode(), item.getExchangeType(), item.getStockType());
            }
        });
        hideTitle();
        setEmptyView();
        // Must run before any cancel click, since onClick calls cancelOrderPresenter.
        initPresenter();
        return view;
    }

    private void setEmptyView() {
        emptyIv.setImageDrawable(getResources().getDrawable(R.drawable.m_trade_empty));
        emptyTv.setText("没什么能撤的...");
        // Shown by the list only while the adapter reports zero rows.
        mList.setEmptyView(empty);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        innerReceiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_TRADE_DELEGATE_SUCCESS");
        // Registered on the activity, which is the same object onDetach unregisters from.
        activity.registerReceiver(innerReceiver, intentFilter);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        if (innerReceiver != null) {
            // Unregisters on the activity that registered it in onAttach, keeping the pair
            // balanced.
            getActivity().unregisterReceiver(innerReceiver);
        }
    }

    /**
     * Null until initPresenter runs from onCreateView.
     */
    private CancelOrderPresenter cancelOrderPresenter;

    private void initPresenter() {
        // Hooks onCancel so a successful cancel updates the list in place instead of reloading it
        // from the server.
        cancelOrderPresenter = new CancelOrderPresenter(this) {
            @Override
            public void onCancel(CancelOrderResult.CancelOrderData data) {
                super.onCancel(data);
                if (data != null) {
                    // Matches by entrust number rather than by the position captured at click
                    // time, because a broadcast-triggered refresh may have reordered items
                    // meanwhile. A -1 result leaves the list unchanged and shows no toast.
                    int index = indexOf(data.getEntrustNo());
                    if (index != -1) {
                        items.remove(index);
                        adapter.notifyDataSetChanged();
                        showToast("\u64a4\u5355\u5df2\u6210\u529f");
                    }
                }
            }
        };
    }

    /**
     * Linear scan that returns the first match, or -1 for no match or an empty list; for entrust
     * numbers A, B, C, looking up "B" gives 1.
     */
    private int indexOf(String entrustNo) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getEntrustNo().equals(entrustNo)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only row cancel buttons reach this branch, since getView wires each of them to this
        // fragment.
        if (v.getId() == R.id.tv_cancel) {
            // The tag is the Integer position set in getView, so it is converted through toString
            // and then parsed back.
            int position = Integer.parseInt(v.getTag().toString());
            // Final so the dialog listener can capture it; the dialog then shows this order's data
            // even if the list changes before confirmation.
            final CancelOrderListResult.CancelOrderItem item = items.get(position);
            String title = getTradeTitle(item.getEntrustBs());
            // The price gets two decimals, and the amount gets none with rounding, so 1500.6 shows
            // as 1501.
            String msg = String.format("\u8d26\u6237\u7c7b\u578b\uff1a\u6a21\u62df\u8d26\u6237\n\u8bc1\u5238\u4ee3\u7801\uff1a%s\n\u8bc1\u5238\u540d\u79f0\uff1a%s\n\u59d4\u6258\u4ef7\u683c\uff1a%.02f\n\u59d4\u6258\u6570\u91cf\uff1a%.00f",
                    item.getStockCode(), item.getStockName(), item.getEntrusPrice(), item.getEntrusAmount());
            // Only the confirm listener is supplied here.
            DialogHelper.showTwoButtonDialog(getContext(), title, msg, "取消", "确认撤单",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 确认撤单
                            cancelOrderPresenter.cancel(item.getEntrustNo(), true);
                            // Dismissed after the request is issued; the list changes only later,
                            // in onCancel.
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 1 selects the buy title, and any other value, including 0 or 2, selects the sell title.
     */
    private String getTradeTitle(int style) {
        return style == 1 ? "\u4e70\u5165\u64a4\u5355" : "\u5356\u51fa\u64a4\u5355";
    }

    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CancelOrderListResult.CancelOrderItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item clicks rely on this identity to index items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_cancel_order, null);
                viewHolder.tvType = (TextView)view.findViewById(R.id.tv_type);
                viewHolder.tvStock = (TextView)view.findViewById(R.id.tv_stock);
                viewHolder.tvWtjg = (TextView)view.findViewById(R.id.tv_wtjg);
                viewHolder.tvWtsl = (TextView)view.findViewById(R.id.tv_wtsl);
                viewHolder.tvWtsj = (TextView)view.findViewById(R.id.tv_wtsj);
                viewHolder.tvDjsl = (TextView)view.findViewById(R.id.tv_djsl);
                viewHolder.tvDjLb = (TextView)view.findViewById(R.id.tv_djsl_lb);

                viewHolder.tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
                // Every row's cancel button sends its click to the fragment's onClick, which tells
                // rows apart by the tag.
                viewHolder.tvCancel.setOnClickListener(PersonalTradeCancelOrderFragment.this);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }

            CancelOrderListResult.CancelOrderItem item = getItem(position);

            // Buy rows show the frozen balance to two decimals, and all other rows show the frozen
            // amount. The int cast truncates, so 300.9 shows as 300.
            if (item.getEntrustBs() == 1) {
                viewHolder.tvType.setText(getString(R.string.txt_buy));
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_round_corner_f24439);
                // 委托总金额
                viewHolder.tvDjsl.setText(CommonUtils.FormatFloat((float)item.getFrozenBalance(), 2));
                viewHolder.tvDjLb.setText("冻结资金");
            } else {
                viewHolder.tvType.setText(getString(R.string.txt_sell));
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_round_corner_2dc578);
                // 委托总量,只要整数
                int value = (int)item.getFrozenAmount();
                viewHolder.tvDjsl.setText(value + "");
                viewHolder.tvDjLb.setText("冻结数量");
            }
            viewHolder.tvStock.setText(String.format("%s (%s\uff09", item.getStockName(),
                    item.getStockCode()));
            viewHolder.tvWtjg.setText(CommonUtils.FormatFloat(item.getEntrusPrice(), 2));
            // 委托数量,只要整数
            int wtsl = (int)item.getEntrusAmount();
            viewHolder.tvWtsl.setText(wtsl + "");

            viewHolder.tvWtsj.setText(item.getEntrusTimeStr());

            // Re-tagged on every bind because recycled views would otherwise carry the position of
            // the row they showed before.
            viewHolder.tvCancel.setTag(position);
            return view;
        }

        class ViewHolder {
            TextView tvType;
            TextView tvStock;
            TextView tvWtjg;
            TextView tvWtsl;
            TextView tvWtsj;
            TextView tvDjsl;
            TextView tvDjLb;
            TextView tvCancel;
        }
    }

    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action string again, although the filter already limits deliveries to
            // this action.
            if (intent.getAction().equals("JRJ_ACTION_TRADE_DELEGATE_SUCCESS")) {
                // Reloads the whole list through the base class, so a newly placed order appears
                // without a manual pull.
                onLoad();
            }
        }
    }

    @Override
    protected <T> Request<T> getRequest() {
        // No parameters are sent, so every request returns the full cancellable list.
        String url = ApiUrls.GET_CANCEL_ORDERS;
        JsonRequest<CancelOrderListResult> request = new JsonRequest<>(0, url,
                null, CancelOrderListResult.class);
        return (Request<T>)request;
    }

    /**
     * There is no paging cursor to reset before a refresh.
     */
    @Override
    protected void onRefreshPrepear() {
    }

    /**
     * Load-more is disabled in onCreateView, so nothing needs preparing.
     */
    @Override
    protected void onLoadMorePrepear() {
    }

    @Override
    protected void onReceive(boolean loadMore, String actionFlag, Object response) {
        super.onReceive(loadMore, actionFlag, response);
        CancelOrderListResult result = (CancelOrderListResult)response;
        if (!loadMore) {
            // A refresh replaces the list rather than appending to it.
            items.clear();
        }
        items.addAll(result.getData().getItems());
        // Must follow the addAll so the list redraws with the new rows.
        adapter.notifyDataSetChanged();
    }
}
