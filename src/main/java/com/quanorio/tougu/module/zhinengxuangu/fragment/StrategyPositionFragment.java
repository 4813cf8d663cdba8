/*
 * Lists the current holdings of one strategy in a paged list with a fixed header row. getRequest
 * builds each page request from the strategy id and the nextStart cursor. onReceive appends the
 * returned page, stores the next cursor and keeps load-more enabled until the server returns -1.
 * onRefreshPrepear resets the cursor to 0 so the next request starts from the first page.
 * InnerAdapter renders each holding with its prices, position share and a profit ratio computed
 * from current and cost price, and tapping a row opens its quote page.
 */
package com.quanorio.tougu.module.zhinengxuangu.fragment;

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
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyPositionItem;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyPositionResult;
import com.quanorio.tougu.net.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;

public class StrategyPositionFragment extends XListFragment {

    /**
     * Taken from the arguments in onCreateView; it stays 0 when no arguments are given.
     */
    private int strategyId;
    /**
     * Paging cursor sent with each request; a value of -1 from the server means there is no
     * further page.
     */
    private int nextStart = 0;

    private List<StrategyPositionItem> items;
    private InnerAdapter adapter;
    /**
     * Formats prices and percentages with exactly two decimals.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            strategyId = getArguments().getInt("strategyId", 0);
        }
        items = new ArrayList<>();
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        // Load-more stays off until a response reports a further page.
        mList.setPullLoadEnable(false);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_positon_list, null);
        // Added before setAdapter; with a header present the list wraps the adapter, which shifts
        // row positions by one.
        mList.addHeaderView(headerView);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id is used rather than the position: getItemId returns the data index, and
                // header rows report a negative id and are skipped, so the header offset does not
                // matter.
                if (l >= 0) {
                    StrategyPositionItem item = items.get((int) l);
                    QuotationActivity.launch(getContext(), item.getStkname(), item.getStkcode(), item.getMarket(), item.getStktype());
                }

            }
        });
        setEmptyView();

        return view;
    }

    private void setEmptyView() {

        // The list shows this view whenever the adapter has no items.
        emptyTv.setText(getString(R.string.txt_no_data));
        mList.setEmptyView(empty);
    }

    @Override
    protected <T> Request<T> getRequest() {
        Map<String, String> po = new HashMap<>();
        po.put("strategyId", strategyId + "");
        po.put("nextStart", nextStart + "");
        // Each request asks for a fixed page of 20 rows.
        po.put("pageSize", "20");
        return new JsonRequest<>(0, "http://api.example/wireless/smartStock/quantizationStrategy/positionList", po, null, StrategyPositionResult.class);
    }

    @Override
    protected void onReceive(boolean isSuccess, String msg, Object obj) {
        super.onReceive(isSuccess, msg, obj);
        // On failure the list is emptied and both the refresh and load-more indicators are
        // stopped; on success only load-more is stopped.
        if (!isSuccess) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
            mList.stopLoadMore();
        } else {
            mList.stopLoadMore();
        }
        // A result object is applied even when the success flag is false, and its rows are
        // appended after the current ones rather than replacing them.
        if (obj != null) {
            items.addAll(((StrategyPositionResult) obj).getData().getPositionList());
            nextStart = ((StrategyPositionResult) obj).getData().getNextStart();
            // A cursor of -1 disables load-more; any other value keeps it on for the next page.
            mList.setPullLoadEnable(nextStart != -1);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Nothing to prepare here, since the cursor stored in onReceive already points at the next
     * page.
     */
    @Override
    protected void onLoadMorePrepear() {

    }

    @Override
    protected void onRefreshPrepear() {
        nextStart = 0;
    }


    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public StrategyPositionItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the data index so the click handler can look the item up from the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its text views cached in a holder only
            // when no convertView is supplied.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_postion, null);
                holder = new ViewHolder();
                holder.tv_position = (TextView) view.findViewById(R.id.tv_p_positon);
                holder.tv_stockname = (TextView) view.findViewById(R.id.tv_p_stockname);
                holder.tv_stockcode = (TextView) view.findViewById(R.id.tv_p_stockcode);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_p_price);
                holder.tv_cbj = (TextView) view.findViewById(R.id.tv_p_cbj);
                holder.tv_yk = (TextView) view.findViewById(R.id.tv_p_yk);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            StrategyPositionItem item = getItem(i);
            holder.tv_stockname.setText(item.getStkname());
            holder.tv_stockcode.setText(item.getStkcode());
            holder.tv_price.setText(df.format(item.getCurrPrice()));
            holder.tv_cbj.setText(df.format(item.getCostPrice()));
            // The position is a fraction shown as a percent, for example 0.125 gives "12.50%".
            holder.tv_position.setText(df.format(item.getPosition() * 100.0f) + "%");
            // Profit ratio relative to cost: current price 11 and cost 10 give 0.1, shown as
            // "10.00%" in the up color, while zero or a loss uses the down color. A cost of 0 does
            // not throw here, because float division yields infinity or NaN.
            float yk = (item.getCurrPrice() - item.getCostPrice()) / item.getCostPrice();
            holder.tv_yk.setText(df.format(yk * 100.0f) + "%");
            if (yk > 0) {
                holder.tv_yk.setTextColor(getResources().getColor(R.color.group_profit_up));
            } else {
                holder.tv_yk.setTextColor(getResources().getColor(R.color.group_profit_down));
            }
            // A negative cost price overrides the ratio and color set above with placeholder text
            // in a neutral color.
            if (item.getCostPrice()<0.0f){
                holder.tv_yk.setTextColor(getResources().getColor(R.color.font_333333));
                holder.tv_yk.setText(getString(R.string.txt_null_num));
            }
            return view;
        }

        class ViewHolder {
            TextView tv_stockname;//股票名称
            TextView tv_stockcode;//股票代码
            TextView tv_price;//股票现价
            TextView tv_position;//仓位
            TextView tv_cbj;//成本价
            TextView tv_yk;//盈亏
        }
    }

}
