/*
 * Lists trades in one stock, each shown with the trader's name and avatar. The stock code, market
 * and type arrive as arguments, and getRequest formats them into the dynamic-income URL. onReceive
 * loads the DynamicProfitResult rows into items, and InnerAdapter draws one trade per row. Tapping
 * a row opens the detail page of the group identified by that row's pid. Load-more is switched
 * off.
 */
package com.quanorio.tougu.module.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.activity.GroupDetailBaseActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.stock.DynamicProfitResult;
import com.quanorio.tougu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonRequest;

public class StockDealersFragment extends XListFragment {

    private String stockCode;
    private String marketType;
    private String stockType;
    private InnerAdapter adapter;
    private List<DynamicProfitResult.DynamicProfitData> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        items = new ArrayList<DynamicProfitResult.DynamicProfitData>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument keys differ from the field names: the market comes from "stockMarket".
            // All three stay null when there are no arguments, and String.format then writes
            // "null" into the URL.
            stockCode = bundle.getString("stockCode");
            marketType = bundle.getString("stockMarket");
            stockType = bundle.getString("stockType");
        }
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        mList.setAdapter(adapter);
        mList.setPullLoadEnable(false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The id is the row's index in items, because getItemId returns the position.
                DynamicProfitResult.DynamicProfitData item = items.get((int) id);
                GroupDetailBaseActivity.gotoGroupDetailActivity(getContext(),
                        item.getPid());
            }

        });
        hideTitle();
        return view;
    }

    @Override
    protected void onReceive(boolean isSuccess, String tips, Object result) {
        super.onReceive(isSuccess, tips, result);
        DynamicProfitResult dpr = (DynamicProfitResult) result;
        // XListFragment passes whether this is a load-more: a refresh clears the rows, and they are
        // refilled only when the result carries data.
        if (!isSuccess) {
            items.clear();
        }
        // A null result, or one without data, leaves items unchanged, but the adapter is still
        // notified so that a clear made above is shown.
        if (dpr != null && dpr.getData() != null) {
            items.addAll(dpr.getData());
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onRefreshPrepear() {
    }

    @Override
    protected void onLoadMorePrepear() {
    }

    @Override
    protected <T> Request<T> getRequest() {
        // The four values fill Urls.GROUP_STOCK_DYNAMICINCOME in this order: code, type, market,
        // then the literal "false".
        String url = String
                .format(Urls.GROUP_STOCK_DYNAMICINCOME, stockCode, stockType,
                        marketType, "false");
        JsonRequest<DynamicProfitResult> request = new JsonRequest<DynamicProfitResult>(
                0, url, null, DynamicProfitResult.class);
        return (Request<T>) request;
    }

    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DynamicProfitResult.DynamicProfitData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_stockdealer, null);
                holder.tv_type = (TextView) view
                        .findViewById(R.id.tv_trade_type);
                holder.tv_stockname = (TextView) view
                        .findViewById(R.id.tv_stockname);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.tv_profit = (TextView) view.findViewById(R.id.tv_profit);
                holder.imgHead = (ImageView) view.findViewById(R.id.img_head);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) view
                        .findViewById(R.id.tv_stock_code);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DynamicProfitResult.DynamicProfitData item = getItem(position);
            // Commission types 1 and 40 are shown as buys; every other type, including unknown
            // ones, is shown as a sell.
            if (item.getCommissionType() == 1
                    || item.getCommissionType() == 40) {
                holder.tv_type.setText(getString(R.string.txt_buy));
                holder.tv_type
                        .setBackgroundResource(R.drawable.shape_round_corner_f24439);
            } else {
                holder.tv_type.setText(getString(R.string.txt_sell));
                holder.tv_type
                        .setBackgroundResource(R.drawable.shape_round_corner_2dc578);
            }

            holder.tv_stockname.setText(item.getStockName());
            // A price of 12.3 shows as "12.30"; String.format uses the default locale for the
            // decimal sign.
            holder.tv_price.setText(String.format("%.2f",
                    item.getConcludePrice()));
            // Only a positive profit gets the up colour; zero and losses get the down colour. The
            // colour is set on every bind because the row may be recycled.
            if (item.getCurProfit() > 0) {
                holder.tv_profit.setTextColor(getResources()
                        .getColor(R.color.up));
            } else {
                holder.tv_profit.setTextColor(getResources().getColor(
                        R.color.down));
            }
            // The value is already a percentage: 3.5 shows as "3.50%".
            holder.tv_profit
                    .setText(String.format("%.2f%%", item.getCurProfit()));
            // imageLoader comes from the parent fragment and loads the avatar into the row's image
            // view, which may be recycled.
            imageLoader.downLoadImage(item.getHeadImage(), holder.imgHead);
            holder.tv_name.setText(item.getUsername());
            // The holder's tv_time is bound to the view with id tv_stock_code. It shows the
            // time-ago text that DateUtils builds from the conclude time using the "yyyy-MM-dd"
            // pattern.
            holder.tv_time.setText(DateUtils.getTimeAgoString(
                    item.getConcludeTime(), "yyyy-MM-dd"));
            return view;
        }

        /**
         * Stores the seven row views that are looked up once when the row is inflated.
         */
        class ViewHolder {
            TextView tv_type;
            ImageView imgHead;
            TextView tv_name;
            TextView tv_stockname;
            TextView tv_profit;
            TextView tv_price;
            TextView tv_time;
        }

    }

}
