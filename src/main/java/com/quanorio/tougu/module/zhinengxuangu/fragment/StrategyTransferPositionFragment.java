/*
 * Lists the trade records of one strategy, filtered by a trade type, in a paged list. onLoad reads
 * the strategy id and trade type from the arguments before the base class starts loading, so
 * getRequest sends the current values along with the nextStart cursor. onReceive appends each
 * page, stores the next cursor and keeps load-more enabled until the server returns -1;
 * onRefreshPrepear resets the cursor to 0. InnerAdapter shows each trade's status, colored by
 * status and trade type, along with its price, time and position change, and tapping a row opens
 * the stock's quote page.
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
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyTransferItem;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyTransferResult;
import com.quanorio.tougu.net.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;

public class StrategyTransferPositionFragment extends XListFragment {

    /**
     * Read from the arguments on each onLoad; it stays 0 when there are none.
     */
    private int strategyId;
    private int nextStart = 0;

    private List<StrategyTransferItem> items;
    private InnerAdapter adapter;
    /**
     * Read from the arguments under TRADE_TYPE with a default of -1, and sent unchanged as a
     * request parameter.
     */
    private int tradeType;

    /**
     * Argument key that callers use to pass the trade type.
     */
    public static final String TRADE_TYPE = "tradeType";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        items = new ArrayList<>();
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        // Load-more stays off until a response reports a further page.
        mList.setPullLoadEnable(false);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows that hold no data, such as headers or footers the list adds, report a
                // negative id and are skipped; for any other row the id is the data index from
                // getItemId.
                if (l >= 0) {
                    StrategyTransferItem item = items.get((int) l);
                    QuotationActivity.launch(getContext(), item.getStkname(), item.getStkcode(), item.getMarket(), item.getStktype());
                }

            }
        });
        setEmptyView();
        return view;
    }

    @Override
    protected void onLoad() {
        // The arguments are read here rather than in onCreateView, and before super.onLoad, so the
        // request built by the base class already carries them.
        if (getArguments() != null) {
            strategyId = getArguments().getInt("strategyId", 0);
            tradeType=getArguments().getInt(TRADE_TYPE,-1);
        }
        super.onLoad();
    }

    private void setEmptyView() {
        emptyTv.setText(getString(R.string.txt_no_data));
        // Tapping the empty view runs the load again.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoad();
            }
        });
        mList.setEmptyView(empty);
    }

    @Override
    protected <T> Request<T> getRequest() {
        Map<String, String> po = new HashMap<>();
        po.put("strategyId", strategyId + "");
        po.put("tradeType", tradeType + "");
        po.put("nextStart", nextStart + "");
        // Each request asks for a fixed page of 20 rows.
        po.put("pageSize", "20");
        return new JsonRequest<>(0, "http://api.example/wireless/smartStock/quantizationStrategy/tradeList", po, null, StrategyTransferResult.class);
    }

    @Override
    protected void onReceive(boolean isSuccess, String msg, Object obj) {
        super.onReceive(isSuccess, msg, obj);
        // On failure the list is emptied and the refresh indicator is stopped; on success only
        // load-more is stopped.
        if (!isSuccess) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
        } else {
            mList.stopLoadMore();
        }
        if (obj != null) {
            StrategyTransferResult.StrategyTransferData data = ((StrategyTransferResult) obj).getData();
            // A response without a data block leaves the rows and the cursor unchanged.
            if (data != null) {
                nextStart = data.getNextStart();
                // A cursor of -1 disables load-more; the fetched trades are then appended after
                // the existing rows.
                mList.setPullLoadEnable(nextStart != -1);
                items.addAll(data.getTradeList());
                adapter.notifyDataSetChanged();
            }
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
        public StrategyTransferItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_strategy_detail_order, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) view.findViewById(R.id.tv_state);
                holder.tv_stockname = (TextView) view.findViewById(R.id.tv_stock_name);
                holder.tv_stockcode = (TextView) view.findViewById(R.id.tv_stock_code);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_transfer = (TextView) view.findViewById(R.id.tv_transfer_position);
                holder.tv_suggest = (TextView) view.findViewById(R.id.tv_suggest);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            StrategyTransferItem item = getItem(i);
            holder.tv_type.setText(item.getStatusDisp());
            // Status 0, status 1 and every other status each get their own color; for status 1 the
            // color also depends on whether the trade type is 1.
            if (item.getStatus() == 0) {
                holder.tv_type.setTextColor(0xffffa400);
            } else if (item.getStatus() == 1) {
                if (item.getTradeType() == 1) {
                    holder.tv_type.setTextColor(0xffff4040);
                }else{
                    holder.tv_type.setTextColor(0xff26be6a);
                }
            } else {
                holder.tv_type.setTextColor(0xff888888);
            }
            holder.tv_time.setText(item.getTradeTimeDisp());
            holder.tv_stockname.setText(item.getStkname());
            holder.tv_stockcode.setText(item.getStkcode());
            holder.tv_price.setText("价格：" + item.getPriceDisp());
            // Position fractions are shown as whole percents, for example a move from 0.2 to 0.5
            // gives "20%→50%".
            holder.tv_transfer.setText(String.format("%.0f%%→%.0f%%", item.getPositionFrom() * 100, item.getPositionTo() * 100));
            holder.tv_suggest.setText(item.getTradeSuggestion());
            return view;
        }

        class ViewHolder {
            TextView tv_type, tv_stockname, tv_stockcode, tv_price, tv_time, tv_transfer, tv_suggest;
        }
    }

}
