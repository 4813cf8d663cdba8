/*
 * Shows a group's position changes as a paged pull-to-refresh list. The prepare hooks reset or
 * advance curPage, getRequest sends it along with the group id, and onReceive appends the
 * TransferPositionResult rows and turns load-more on or off from the page counts. InnerAdapter
 * draws each change as a from/to percentage, with a colour and arrow showing the direction. Rows
 * the answer marks as not showable hide their price and code and ignore taps. The SHOW_USER
 * argument decides whether every row shows its user area.
 */
package com.quanorio.tougu.module.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.TransferPositionItem;
import com.quanorio.tougu.module.group.jsonbean.TransferPositionResult;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;

public class TransferPositionFragment extends XListFragment {
    private int groupId;
    private List<TransferPositionItem> items;
    private InnerAdapter adapter;
    /**
     * Page to fetch next. It starts at 1, is set back to 1 on refresh and is raised by one before
     * each load-more; getRequest reads it.
     */
    private int curPage = 1;
    /**
     * Argument key for a boolean; when it is missing, getBoolean returns false and the user areas
     * stay hidden.
     */
    public static final String SHOW_USER = "SHOW_USER";
    private DecimalFormat df = new DecimalFormat("0.00");
    private DecimalFormat df0 = new DecimalFormat("0");
    private boolean showUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            groupId = getArguments().getInt("groupid", 0);
            showUser = getArguments().getBoolean(SHOW_USER);
        }
        items = new ArrayList<TransferPositionItem>();
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        // Load-more starts off, and onReceive enables it only after an answer shows there are more
        // pages.
        mList.setPullLoadEnable(false);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item id is the index in items; tapping a row not marked showable does
                // nothing.
                TransferPositionItem item = items.get((int) id);
                if (item.isCanShow()) {
                    QuotationActivity.launch(getContext(),
                            item.getStockName(), item.getStockCode(),
                            item.getMarketType(), item.getStockType());
                }
            }
        });
        setEmptyView();
        return view;
    }

    private void setEmptyView() {
        emptyTv.setText(this.getString(R.string.txt_no_data));
        this.mList.setEmptyView(empty);
    }

    @Override
    protected void onRefreshPrepear() {
        curPage = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        // Raised before the request is built, so page 1 followed by one load-more asks for page 2.
        curPage++;
    }

    @Override
    protected void onReceive(boolean isSuccess, String tips, Object result) {
        super.onReceive(isSuccess, tips, result);
        // XListFragment passes whether this is a load-more: a refresh clears the rows, and tells
        // the adapter at once, since its answer may bring no rows, and the refresh header stops;
        // a load-more stops only the load-more footer here.
        if (!isSuccess) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
        } else {
            mList.stopLoadMore();
        }
        if (result != null) {
            // An answer without data returns early: load-more keeps its current state and nothing
            // is appended.
            if (((TransferPositionResult) result).getData() == null) {
                return;
            }
            // Load-more stays on only while the current page is below the total. Page 2 of 3
            // enables it; page 3 of 3, or a current page past the total, turns it off.
            if (((TransferPositionResult) result).getData()
                    .getCurrentPageNo() >= ((TransferPositionResult) result)
                    .getData().getPages()) {
                mList.setPullLoadEnable(false);
            } else {
                mList.setPullLoadEnable(true);
            }
            // Rows are appended to the list; a refresh cleared it above.
            items.addAll(((TransferPositionResult) result).getData()
                    .getTlist());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected <T> Request<T> getRequest() {
        // The group id is 0 when no argument was given.
        String url = String.format(Urls.TRANSFORM_POSITION, groupId);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("currentPageNo", curPage + "");
        JsonRequest<TransferPositionResult> request = new JsonRequest<TransferPositionResult>(
                0, url, paramMap, null, TransferPositionResult.class);
        return (Request<T>) request;
    }

    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public TransferPositionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_transferposition, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) view
                        .findViewById(R.id.tv_trade_type);
                holder.tv_stockname = (TextView) view
                        .findViewById(R.id.tv_tc_stock_name);
                holder.tv_stockcode = (TextView) view
                        .findViewById(R.id.tv_tc_stock_code);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_tc_price);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_tc_time);
                holder.tv_from = (TextView) view
                        .findViewById(R.id.tv_tc_position_from);
                holder.tv_to = (TextView) view
                        .findViewById(R.id.tv_tc_position_to);
                holder.tv_arrow = (TextView) view.findViewById(R.id.tv_tc_arrow);
                holder.layout_user = (LinearLayout) view.findViewById(R.id.layout_user);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TransferPositionItem item = getItem(position);
            // The label is the trade type name from CommonUtils.getTradeType followed by a
            // full-width colon.
            holder.tv_type.setText(CommonUtils.getTradeType(item
                    .getCommissionType()) + "：");
            // A rise in position gets the up colour and the jiantou_hong arrow; an equal or lower
            // position gets the down colour and jiantou_lv. Both branches set the colour and the
            // arrow because rows are recycled.
            if (item.getFromPosition() < item.getToPosition()) {
                holder.tv_type.setTextColor(getResources().getColor(
                        R.color.group_profit_up));
                holder.tv_arrow.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.jiantou_hong),
                        null, null, null);
            } else {
                holder.tv_type.setTextColor(getResources().getColor(
                        R.color.group_profit_down));
                holder.tv_arrow.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.jiantou_lv),
                        null, null, null);
            }
            holder.tv_stockname.setText(item.getStockName());
            holder.tv_time.setText(DateUtils.format(item.getConcludeTime(),
                    "MM-dd HH:mm:ss"));
            // For hidden rows the price becomes "***" and the code is cleared, so a recycled row
            // never keeps the previous stock's values.
            if (!item.isCanShow()) {
                holder.tv_price.setText("***");
                holder.tv_stockcode.setText("");
            } else {
                // df uses the "0.00" pattern: 12.5 shows as "12.50", rounded HALF_EVEN as
                // DecimalFormat does by default.
                holder.tv_price.setText(df.format(item.getCommissionPrice()));
                holder.tv_stockcode.setText("("+item.getStockCode()+")");
            }
            // Positions are shown as percentages: a change from 10 to 25.5 shows "10.00%" and
            // "25.50%".
            holder.tv_from.setText(df.format(item.getFromPosition()) + "%");
            holder.tv_to.setText(df.format(item.getToPosition()) + "%");

            // Visibility is set on every bind because a recycled row keeps its last state.
            if (showUser) {
                holder.layout_user.setVisibility(View.VISIBLE);
            } else {
                holder.layout_user.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Stores the nine row views that are found when the row is inflated.
         */
        class ViewHolder {
            TextView tv_type;
            TextView tv_stockname;
            TextView tv_stockcode;
            TextView tv_price;
            TextView tv_time;
            TextView tv_from;
            TextView tv_to;
            TextView tv_arrow;
            LinearLayout layout_user;
        }

    }

}
