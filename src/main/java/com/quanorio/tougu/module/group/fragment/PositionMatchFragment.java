/*
 * Shows the holdings of one group as a single-page pull-to-refresh list. getRequest puts the
 * "groupid" argument into the position URL, onReceive adds the PositionResult rows to items, and
 * InnerAdapter draws one row per holding. Tapping a row opens the quote screen for that row's
 * stock. items and adapter are created in onCreateView, so onReceive and the click handler depend
 * on the view having been built first.
 */
package com.quanorio.tougu.module.group.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.PositionResult;
import com.quanorio.tougu.module.group.jsonbean.PostionItem;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonRequest;

public class PositionMatchFragment extends XListFragment {
    /**
     * Group whose holdings are fetched. It is read once, in onCreateView, and stays 0 when there
     * are no arguments or the "groupid" key is missing.
     */
    private int groupId;
    private InnerAdapter adapter;
    /**
     * Rows shared by the adapter and the click handler; a row's item id is its index in this list.
     */
    private List<PostionItem> items;
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            groupId = getArguments().getInt("groupid", 0);
        }
        items = new ArrayList<PostionItem>();
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        mList.getHeaderView().setTextColor(Color.WHITE);
        mList.getHeaderView().setArrowRes(R.drawable.xlistview_arrow_1);
        mList.setBackgroundColor(Color.TRANSPARENT);
        // A zero cache colour hint stops the list from painting an opaque colour while scrolling,
        // so the transparent list and the gradient set on content stay visible.
        mList.setCacheColorHint(0);
        // Load-more stays off because getRequest asks for no page; each answer holds the whole
        // list.
        mList.setPullLoadEnable(false);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The wrapping header adapter reports id -1 for a header row. For real rows the id
                // is getItemId, which is the index into items, so id is used rather than position,
                // since position also counts the header.
                if (id < 0) {
                    return;
                }
                PostionItem item = items.get((int) id);
                QuotationActivity.launch(getContext(), item.getStockName(),
                        item.getStockCode(), item.getMarketType(),
                        item.getStockType());
            }
        });
        content.setBackgroundResource(R.drawable.group_detail_master_gradient_bg);
        // The no-data text appears whenever items is empty, for example after a refresh that
        // brings no rows.
        setEmptyView();
        return view;
    }

    private void setEmptyView() {
        emptyTv.setText(getString(R.string.txt_no_data));
        mList.setEmptyView(empty);
    }

    /**
     * There is nothing to reset before a refresh because the request carries no page number or
     * other changing state.
     */
    @Override
    protected void onRefreshPrepear() {
    }

    @Override
    protected void onLoadMorePrepear() {
    }

    @Override
    protected void onReceive(boolean isSuccess, String tips, Object result) {
        super.onReceive(isSuccess, tips, result);
        // XListFragment passes whether this is a load-more: a refresh drops the shown rows, and
        // tells the adapter at once, since its answer may bring no rows; both header and footer
        // animations are stopped. A load-more stops only the footer here.
        if (!isSuccess) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
            mList.stopLoadMore();
        } else {
            mList.stopLoadMore();
        }
        // Rows are appended to the list the refresh cleared above.
        if (result != null) {
            // A non-null result must carry non-null data, since addAll throws on a null
            // collection.
            items.addAll(((PositionResult) result).getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected <T> Request<T> getRequest() {
        // String.format places the group id into Urls.POSITION_390; the request sends no other
        // parameters.
        String url = String.format(Urls.POSITION_390, groupId);
        JsonRequest<PositionResult> request = new JsonRequest<PositionResult>(
                0, url, null, PositionResult.class);
        // The unchecked cast lets the typed request fit the generic signature; onReceive casts the
        // result back to PositionResult.
        return (Request<T>) request;
    }

    /**
     * Reads items directly, which is why every change to items in onReceive is followed by
     * notifyDataSetChanged.
     */
    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PostionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id equals the index in items, and the click handler relies on that.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_position390, null);
                holder.tvitem = (TextView) view.findViewById(R.id.tv_stock);
                holder.tvvalue = (TextView) view
                        .findViewById(R.id.tv_stockvalue);
                holder.tvfdyk = (TextView) view.findViewById(R.id.tv_fdyk);
                holder.tvykrate = (TextView) view.findViewById(R.id.tv_ykrate);
                holder.tvpositioncount = (TextView) view
                        .findViewById(R.id.tv_positioncount);
                holder.tvcurprice = (TextView) view
                        .findViewById(R.id.tv_curprice);
                holder.tvcostprice = (TextView) view
                        .findViewById(R.id.tv_costprice);
                holder.tvusablecount = (TextView) view
                        .findViewById(R.id.tv_usablecount);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PostionItem item = getItem(position);
            holder.tvitem.setText(String.format("%s (%s)",
                    item.getStockName(), item.getStockCode()));
            holder.tvvalue.setText("市值：" + item.getMarketValue());
            holder.tvfdyk.setText(item.getFloatingProfitLoss());
            // Both the floating profit/loss and the ratio take their colour from the sign of the
            // ratio string, which must be non-null. "-2.15" gives the down colour, and "2.15" or
            // "0.00" gives the up colour. Each branch sets the colour explicitly because a
            // recycled row keeps the previous row's colour.
            if (item.getProfitLossRatio().startsWith("-")) {
                holder.tvfdyk.setTextColor(getResources().getColor(
                        R.color.group_profit_down));
            } else {
                holder.tvfdyk.setTextColor(getResources().getColor(
                        R.color.group_profit_up));
            }
            // The "%" is added here: a ratio of "-2.15" shows as "-2.15%".
            holder.tvykrate.setText(adapter.getItem(position)
                    .getProfitLossRatio() + "%");
            if (item.getProfitLossRatio().startsWith("-")) {
                holder.tvykrate.setTextColor(getResources().getColor(
                        R.color.group_profit_down));
            } else {
                holder.tvykrate.setTextColor(getResources().getColor(
                        R.color.group_profit_up));
            }
            // Joining with "" turns the value into a string, so setText shows it as text whatever
            // its numeric type.
            holder.tvpositioncount.setText(item.getCurrentAmount() + "");
            holder.tvcurprice.setText(CommonUtils.FormatFloat(
                    item.getCurrentPrice(), 2));
            holder.tvcostprice.setText(CommonUtils.FormatFloat(
                    item.getCostPrice(), 2));
            holder.tvusablecount.setText(item.getCanBuyNum() + "");
            return view;
        }

        /**
         * Holds the row's eight text views so a recycled row needs no findViewById lookups.
         */
        class ViewHolder {
            TextView tvitem;
            TextView tvvalue;
            TextView tvfdyk;
            TextView tvykrate;
            TextView tvpositioncount;
            TextView tvcurprice;
            TextView tvcostprice;
            TextView tvusablecount;
        }

    }

}
