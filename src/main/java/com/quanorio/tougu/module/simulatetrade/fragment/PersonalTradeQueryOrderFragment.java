/*
 * Pages through the simulated account's completed trades using a server-issued cursor. getRequest
 * sends positionStr and the page size. onReceive stores the cursor the server returns for the next
 * request, then replaces items on a refresh or appends them on a load-more. onRefreshPrepear
 * resets the cursor to "-1" so a refresh starts over. Load-more stays enabled only while full
 * pages come back, and InnerAdapter renders each trade's price, amount, time, balance and status.
 */
package com.quanorio.tougu.module.simulatetrade.fragment;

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
import com.quanorio.tougu.module.simulatetrade.jsonbean.QueryOrderResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.JsonRequest;
import unnamed.MyStockHolder;

/**
 * 查成交
 */
public class PersonalTradeQueryOrderFragment extends XListFragment {
    /**
     * Reads items directly, so it is notified after every change to the list.
     */
    private InnerAdapter adapter;
    /**
     * Accumulates pages in server order and is created in onCreateView, before any response can
     * arrive.
     */
    private List<QueryOrderResult.QueryOrderItem> items;
    /**
     * Paging cursor sent with each request; "-1" is sent on the first request and after every
     * refresh, and later values come from the previous response.
     */
    private String positionStr = "-1";
    /**
     * Sent as the "row" parameter and compared with each page's size to decide whether more pages
     * exist.
     */
    private int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
        items = new ArrayList<>();
        adapter = new InnerAdapter();
        mList.setAdapter(adapter);
        mList.setDividerHeight(0);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列表触发

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 如果是加载更多的条目则不做动作
                    if (id >= 0) {
                        // id equals the index in items, because getItemId returns the position.
                        QueryOrderResult.QueryOrderItem item = items.get((int)id);
                        // 跳转的K线图
                        QuotationActivity.launch(getContext(), item.getStockName(),
                                item.getStockCode(), item.getExchangeType(), item.getStockType());
                    }
                }
            });
        setEmptyView();
        return view;
    }

    @Override
    protected <T> Request<T> getRequest() {
        Map<String, String> params = new HashMap<>();
        // Read at request time, so onRefreshPrepear must reset it before the request is built.
        params.put("positionStr", positionStr);
        params.put("row", pageSize + "");
        String url = ApiUrls.GET_CONCLUDES;
        JsonRequest<QueryOrderResult> request = new JsonRequest<>(0, url, params,
                null, QueryOrderResult.class);
        return (Request<T>)request;
    }

    private void setEmptyView() {
        emptyIv.setImageDrawable(getResources().getDrawable(R.drawable.m_trade_empty));
        emptyTv.setText("什么都没查到...");
        mList.setEmptyView(empty);
    }

    @Override
    protected void onReceive(boolean loadMore, String actionFlag, Object response) {
        super.onReceive(loadMore, actionFlag, response);
        QueryOrderResult result = (QueryOrderResult)response;
        // With no data, the items, the cursor and the load-more state all stay as they were.
        if (result.getData() != null) {
            // Stored before anything else so the next load-more continues after this page.
            positionStr = result.getData().getPositionStr();
            if (!loadMore) {
                items.clear();
            }
            items.addAll(result.getData().getItems());
            // A page of 7 disables load-more and a page of 20 keeps it on. If the last page holds
            // exactly 20, one more load returns 0 items and then disables it.
            if (result.getData().getItems().size() < pageSize) {
                mList.setPullLoadEnable(false);
            } else {
                mList.setPullLoadEnable(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRefreshPrepear() {
        // Restarts paging so the refresh fetches the first page, which onReceive then uses to
        // replace items.
        positionStr = "-1";
    }

    @Override
    protected void onLoadMorePrepear() {
    }

    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public QueryOrderResult.QueryOrderItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item clicks rely on this to index items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_query_order, null);
                viewHolder.tvType = (TextView)view.findViewById(R.id.tv_type);
                viewHolder.tvStock = (TextView)view.findViewById(R.id.tv_stock);
                viewHolder.tvWtjg = (TextView)view.findViewById(R.id.tv_wtjg);
                viewHolder.tvWtsl = (TextView)view.findViewById(R.id.tv_wtsl);
                viewHolder.tvWtsj = (TextView)view.findViewById(R.id.tv_wtsj);
                viewHolder.tvCjje = (TextView)view.findViewById(R.id.tv_cjje);
                viewHolder.tvState = (TextView)view.findViewById(R.id.tv_state);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }

            QueryOrderResult.QueryOrderItem item = getItem(position);

            // 1 is styled as buy, and every other value as sell.
            if (item.getEntrustBs() == 1) {
                viewHolder.tvType.setText(getString(R.string.txt_buy));
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_round_corner_f24439);
            } else {
                viewHolder.tvType.setText(getString(R.string.txt_sell));
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_round_corner_2dc578);
            }

            viewHolder.tvStock.setText(String.format("%s \uff08%s)", item.getStockName(),
                    item.getStockCode()));
            viewHolder.tvWtjg.setText(CommonUtils.FormatFloat(item.getConcludePrice(), 2));
            // 成交量,只要整数
            int wtsl = (int)item.getConcludeAmount();
            viewHolder.tvWtsl.setText(wtsl + "");

            viewHolder.tvWtsj.setText(item.getConcludeTimeStr());

            // The concluded balance is formatted to two decimals by the shared helper.
            viewHolder.tvCjje.setText(MyStockHolder.doubleToStringAmo_Ex(
                    item.getConcludeBalance(), 2));

            // The status text comes from the server as it is, with no mapping here.
            viewHolder.tvState.setText(item.getCommissionStatusStr());
            return view;
        }

        class ViewHolder {
            TextView tvType;
            TextView tvStock;
            TextView tvWtjg;
            TextView tvWtsl;
            TextView tvWtsj;
            TextView tvCjje;
            TextView tvState;
        }
    }
}
