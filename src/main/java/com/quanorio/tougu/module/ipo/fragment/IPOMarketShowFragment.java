/*
 * Shows a paged list of newly listed stocks and how each has traded since listing. Each page
 * request sends pageSize and pagenum as query parameters. The refresh hook resets pagenum and the
 * load-more hook advances it. onReceive appends the returned rows to items, which InnerAdapter
 * draws and the click handler reads by index. Tapping a row opens the quotation screen for that
 * stock.
 */
package com.quanorio.tougu.module.ipo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.ipo.Urls;
import com.quanorio.tougu.module.ipo.jsonbean.IPOMarketShowResult;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.PointLogManager;

/**
 * 新股市场表现
 */
public class IPOMarketShowFragment extends XListFragment {
    /**
     * One-based page number sent as "pn"; it is reset to 1 on refresh and increased by one for
     * each load-more.
     */
    private int pagenum = 1;
    /**
     * Rows shared by the adapter and the click listener; a row's adapter position is also its
     * index here.
     */
    private List<IPOMarketShowResult.MarketShowItem> items;
    private InnerAdapter adapter;
    /**
     * Formats every price and percentage to two decimals, e.g. 3.14159 becomes "3.14" and 5
     * becomes "5.00".
     */
    private DecimalFormat df2 = new DecimalFormat("0.00");
    /**
     * Rows asked for per page, also used in onReceive to decide whether another page may exist.
     */
    private int pageSize = 50;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
        items = new ArrayList<>();
        adapter = new InnerAdapter();
        this.mList.setDividerHeight(0);
        // The header is inflated with no parent and added before setAdapter, so it scrolls with
        // the rows.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_newstock_marketshow, null);
        mList.addHeaderView(headerView);
        this.mList.setAdapter(adapter);
        this.mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointLogManager.getInstance().addPointLog("click_ssbx_gp");
                // With a header attached, the ListView wraps the adapter, and the header row
                // reports id -1; data rows report their own position from getItemId, so id can
                // index items directly.
                if (id >= 0) {
                    IPOMarketShowResult.MarketShowItem item = items.get((int) id);
                    QuotationActivity.launch(getContext(), item.getStockName(), item.getStockCode(),
                            item.getMarketType(), item.getStockType());
                }
            }
        });
        // Shows the no-data text whenever the adapter has no rows.
        setEmptyView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page-view point on every resume, not just on first creation.
        PointLogManager.getInstance().addPointLog("path_ssbx");
    }

    private void setEmptyView() {
        this.emptyTv.setText(getString(R.string.txt_no_data));
        this.mList.setEmptyView(empty);
    }

    @Override
    protected <T> Request<T> getRequest() {
        // Query parameters are sent as strings, e.g. ps="50" and pn="2" for the second page.
        Map<String, String> request = new HashMap<String, String>();
        request.put("ps", pageSize + "");
        request.put("pn", pagenum + "");
        // method 0 is a GET request
        Request result = new JsonRequest<Object>(0, Urls.MARKETSHOW, request, null,
                IPOMarketShowResult.class);
        return result;
    }

    @Override
    protected void onReceive(boolean result, String message, Object data) {
        super.onReceive(result, message, data);
        // A failed response clears the loaded rows and stops both the refresh and load-more
        // indicators; a success only stops load-more here.
        if (!result) {
            items.clear();
            this.mList.stopRefresh();
            this.mList.stopLoadMore();
        } else this.mList.stopLoadMore();
        if (data != null) {
            IPOMarketShowResult result1 = (IPOMarketShowResult) data;
            List<IPOMarketShowResult.MarketShowItem> list = result1.getData();
            // New rows are appended after the rows already loaded.
            items.addAll(list);
            // A short page means the end was reached: 37 rows disables load-more, while exactly 50
            // keeps it on until a later page comes back short.
            if (list.size() < pageSize) {
                this.mList.setPullLoadEnable(false);
            } else this.mList.setPullLoadEnable(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRefreshPrepear() {
        pagenum = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        pagenum++;
    }

    class InnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IPOMarketShowResult.MarketShowItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, which the click listener uses as the index into items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as a tag, so the views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_newstock_marketshow, null);
                holder.tvStockName = (TextView) convertView.findViewById(R.id.tv_sotckname);
                holder.tvStockCode = (TextView) convertView.findViewById(R.id.tv_stockcode);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tvPubPrice = (TextView) convertView.findViewById(R.id.tv_pubprice);
                holder.tvTodayDiff = (TextView) convertView.findViewById(R.id.tv_todaydiff);
                holder.tvTotalDiff = (TextView) convertView.findViewById(R.id.tv_totaldiff);
                holder.tvUpLimitDays = (TextView) convertView.findViewById(R.id.tv_uplimitdays);
                holder.tvPubDate = (TextView) convertView.findViewById(R.id.tv_pubdate);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            IPOMarketShowResult.MarketShowItem item = getItem(position);
            holder.tvStockName.setText(item.getStockName());
            holder.tvStockCode.setText(item.getStockCode());
            holder.tvPrice.setText(df2.format(item.getPrice()));
            // The colour follows price minus previous close, e.g. 12.30 - 12.00 = 0.30 gives the
            // up colour.
            holder.tvPrice.setTextColor(getColor(item.getPrice() - item.getPreClosePrice()));
            holder.tvPubPrice.setText(df2.format(item.getIssPrice()));
            holder.tvTodayDiff.setText(df2.format(item.getTodayChg()) + "%");
            holder.tvTodayDiff.setTextColor(getColor(item.getTodayChg()));
            holder.tvTotalDiff.setText(df2.format(item.getTotalChg()) + "%");
            holder.tvTotalDiff.setTextColor(getColor(item.getTotalChg()));
            // A count of 0 shows the placeholder string instead of "0天".
            if (item.getUpDates() == 0) {
                holder.tvUpLimitDays.setText(getString(R.string.txt_null_num));
            } else {
                holder.tvUpLimitDays.setText(item.getUpDates() + "天");
            }
            holder.tvPubDate.setText(item.getListDate());
            return convertView;
        }

        /**
         * Only values above zero get the up colour; zero and negatives both get the down colour.
         */
        private int getColor(float value) {
            return value > 0 ? getResources().getColor(R.color.up) : getResources().getColor(R.color.down);
        }

        class ViewHolder {
            TextView tvStockName;
            TextView tvStockCode;
            TextView tvPrice;
            TextView tvPubPrice;
            TextView tvTodayDiff;
            TextView tvTotalDiff;
            TextView tvUpLimitDays;
            TextView tvPubDate;
        }
    }
}
