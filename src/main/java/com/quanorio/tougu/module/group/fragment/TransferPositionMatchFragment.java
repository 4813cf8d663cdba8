/*
 * Shows one group's trade records as a paged pull-to-refresh list, and opens a stock's quotation
 * screen when a row that allows it is tapped. onCreateView reads the group id from the arguments
 * and sets up the list, its adapter and the empty view. getRequest builds each page request from
 * curPage, which onRefreshPrepear resets to 1 and onLoadMorePrepear advances. onReceive either
 * replaces or extends the shared items list, then turns pull-to-load-more on or off from the page
 * counters in the reply. InnerAdapter draws items, marking each row as buy or sell by its
 * commission type.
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
import com.quanorio.tougu.module.group.jsonbean.TransferPositionItem;
import com.quanorio.tougu.module.group.jsonbean.TransferPositionResult;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;

/**
 * The fields mList, content, emptyTv and empty used here come from XListFragment; this class
 * supplies only the request, the reply handling and the row layout.
 */
public class TransferPositionMatchFragment extends XListFragment {
    private int groupId;
    private InnerAdapter adapter;
    /**
     * Created anew in each onCreateView and changed only by onReceive, this list backs both
     * InnerAdapter and the click handler, so adapter index i is index i here.
     */
    private List<TransferPositionItem> items;
    /**
     * 1-based page number that getRequest sends as currentPageNo.
     */
    private int curPage = 1;
    private DecimalFormat df = new DecimalFormat("0.00");
    private DecimalFormat df0 = new DecimalFormat("0");
    public static final String SHOW_USER = "SHOW_USER";
    private boolean showUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave groupId at 0 and showUser false, and the URL is then built
            // with group id 0.
            groupId = getArguments().getInt("groupid", 0);
            showUser = getArguments().getBoolean(SHOW_USER);
        }
        items = new ArrayList<TransferPositionItem>();
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        mList.getHeaderView().setTextColor(Color.WHITE);
        mList.getHeaderView().setArrowRes(R.drawable.xlistview_arrow_1);
        mList.setBackgroundColor(Color.TRANSPARENT);
        // A zero cache color hint goes with the transparent background, so scrolling does not
        // paint the rows over a solid color.
        mList.setCacheColorHint(0);
        // Load-more stays off until onReceive sees a reply whose page number is below its page
        // count.
        mList.setPullLoadEnable(false);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // l comes from getItemId, which returns the adapter index, so it indexes items
                // directly even if the list counts a header row in its positions; rows whose
                // isCanShow is false ignore the tap.
                TransferPositionItem item = items.get((int) l);
                if (item.isCanShow()){
                    QuotationActivity.launch(getContext(), item.getStockName(), item.getStockCode(), item.getMarketType(), item.getStockType());
                }
            }
        });
        content.setBackgroundResource(R.drawable.group_detail_master_gradient_bg);
        setEmptyView();
        return view;
    }

    private void setEmptyView() {
        emptyTv.setText(getString(R.string.txt_no_data));
        // The empty view shows whenever the adapter's count is 0, including right after a refresh
        // clears items.
        mList.setEmptyView(empty);
    }

    @Override
    protected <T> Request<T> getRequest() {
        // groupId is put into the URL pattern, so only the page number travels as a parameter.
        String url = String.format(Urls.TRANSFORM_POSITION_390, groupId);
        Map<String, String> params = new HashMap<String, String>();
        // Sends the page set by the last prepare call, e.g. "1" after a refresh and "2" after the
        // first load-more.
        params.put("currentPageNo", curPage + "");
        // The reply is parsed as TransferPositionResult, the type onReceive casts obj to.
        return new JsonRequest<T>(0, url, params, null, TransferPositionResult.class);
    }

    @Override
    protected void onReceive(boolean isCache, String msg, Object obj) {
        super.onReceive(isCache, msg, obj);

        // XListFragment passes whether this is a load-more: a refresh clears items before
        // appending, and tells the adapter at once, since its answer may bring no rows; a
        // load-more appends and ends the load-more.
        if (!isCache) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
        } else {
            mList.stopLoadMore();
        }
        // A null body or missing data adds nothing, after the refresh indicator has already been
        // stopped.
        if (null == obj || ((TransferPositionResult) obj).getData() == null) {
            return;
        }
        // Load-more is turned off on the last page: currentPageNo 3 with pages 3 turns it off, 2
        // with pages 5 turns it on, and a reply with pages 0 also turns it off.
        if (((TransferPositionResult)obj).getData().getCurrentPageNo() >= ((TransferPositionResult) obj).getData().getPages()) {
            mList.setPullLoadEnable(false);
        } else {
            mList.setPullLoadEnable(true);
        }
        // Rows are appended in reply order after any rows kept from earlier pages.
        items.addAll(((TransferPositionResult) obj).getData().getTlist());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefreshPrepear() {
        // getRequest reads curPage when it builds the request, so this reset has to come before
        // that request for page 1 to be asked for.
        curPage = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        // Advances one page per load-more, e.g. from 1 to 2 after the first page has been shown.
        curPage += 1;
    }

    /**
     * Reads the fragment's items list directly, so changes to that list reach the screen only
     * after notifyDataSetChanged.
     */
    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public TransferPositionItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, which the click handler uses to index items.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row view is inflated only when no recycled view is given; its TextViews are looked
            // up once and kept in a ViewHolder set as the view's tag, so recycled rows skip
            // findViewById.
            if (null == convertView) {
                holder = new ViewHolder();
                // Inflated with no parent, so layout params on the row's root in the XML are not
                // applied.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_transferposition390, null);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tvStock = (TextView) convertView.findViewById(R.id.tv_stock);
                holder.tvWtjg = (TextView) convertView.findViewById(R.id.tv_wtjg);
                holder.tvWtsl = (TextView) convertView.findViewById(R.id.tv_wtsl);
                holder.tvWtsj = (TextView) convertView.findViewById(R.id.tv_wtsj);
                holder.tvCjje = (TextView) convertView.findViewById(R.id.tv_cjje);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches below set the text and the background, because a recycled row may
            // still show the other type.
            TransferPositionItem item = getItem(i);
            // 委托类型 0 和 40 显示为买入，其余显示为卖出
            if (item.getCommissionType() == 0 || item.getCommissionType() == 40) {
                holder.tvType.setText(getString(R.string.txt_buy));
                holder.tvType.setBackgroundResource(R.drawable.shape_round_corner_f24439);
            } else {
                holder.tvType.setText(getString(R.string.txt_sell));
                holder.tvType.setBackgroundResource(R.drawable.shape_round_corner_2dc578);
            }
            // A name A with code 000001 shows as "A (000001)".
            holder.tvStock.setText(String.format("%s (%s)", item.getStockName(), item.getStockCode()));
            holder.tvWtjg.setText(item.getConcludePrice());
            holder.tvWtsl.setText(item.getCommissionAmount());
            // Shows month, day and time, with no year.
            holder.tvWtsj.setText(DateUtils.format(item.getConcludeTime(), "MM-dd HH:mm:ss"));
            holder.tvCjje.setText(item.getTotalMoney());
            return convertView;
        }

        /**
         * Holds one row's TextViews, found once when its view is inflated.
         */
        class ViewHolder {
            TextView tvType;
            TextView tvStock;
            TextView tvWtjg;
            TextView tvWtsl;
            TextView tvWtsj;
            TextView tvCjje;
        }
    }
}
