/*
 * Shows a paged feed of position-change trades. pageNum sets the page in the URL that getRequest
 * builds, onRefreshPrepear and onLoadMorePrepear reset or advance it, and onReceive adds each
 * page's rows to items, which InnerAdapter renders. Each row's user area, stock area and add
 * button carry their row index as a tag and send clicks to this fragment's onClick, which looks
 * the trade up in items and opens its web page, opens the quote screen, or adds the stock to the
 * watch list. A successful add sends a broadcast and rebinds the rows, so the button shows the
 * added state.
 */
package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.SimulateTradeWebViewActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.jsonbean.TransferPositionItem;
import com.quanorio.tougu.module.group.jsonbean.TransferPositionResult;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.presenter.IAddStockPresenter;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StockUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.ApiUrls4;
import unnamed.JsonRequest;
import unnamed.UserManager;

/**
 * 调仓动态页面
 */
public class TradeDynamicFragment extends XListFragment {
    private InnerAdapter adapter;
    /**
     * Page index formatted into the request URL; it starts at 1 and goes back to 1 on refresh.
     */
    private int pageNum = 1;
    /**
     * Backs the adapter, and the click tags are positions in this list, so onClick resolves taps
     * through it.
     */
    private List<TransferPositionItem> items;
    private ImageDownloader2 imageLoader;

    /* 操作自选股 */
    private IAddStockPresenter mStockPresent = new IAddStockPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        imageLoader = new ImageDownloader2(getContext());
        hideTitle();
        items = new ArrayList<TransferPositionItem>();
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        // Pull-load starts disabled; onReceive turns it on only when the server reports more
        // pages.
        mList.setPullLoadEnable(false);
        mList.setAdapter(adapter);
        return parentView;
    }

    @Override
    protected <T> Request<T> getRequest() {
        // The format string takes pageNum, so the value set by the prepare hooks decides which
        // page is fetched.
        String url = String.format(ApiUrls4.NEWFIRST_PAGE_TRADE_DYNAMIC, pageNum);
        // The response is parsed into TransferPositionResult, the type onReceive casts obj to.
        return new JsonRequest<T>(0, url, null, TransferPositionResult.class);
    }

    private void setEmptyView() {
        emptyTv.setText(getString(R.string.txt_no_data));
        mList.setEmptyView(empty);
    }

    @Override
    protected void onReceive(boolean succeed, String errMsg, Object obj) {
        super.onReceive(succeed, errMsg, obj);
        // The flag is the base's "load-more": on a refresh the loaded rows are dropped.
        if (!succeed) {
            items.clear();
            adapter.notifyDataSetChanged();
            mList.stopRefresh();
        } else {
            mList.stopLoadMore();
        }

        // Both the result and its data are null-checked first; when either is null, the list keeps
        // whatever rows it holds.
        if (obj != null && ((TransferPositionResult) obj).getData() != null) {
            // Pull-load stays on only while the current page is below the page count: page 2 of 5
            // enables it, page 5 of 5 disables it.
            if (((TransferPositionResult) obj).getData().getCurrentPageNo() >=
                    ((TransferPositionResult) obj).getData().getPages()) {
                mList.setPullLoadEnable(false);
            } else {
                mList.setPullLoadEnable(true);
            }
            // Rows are appended, so after several load-mores the list holds every page fetched so
            // far.
            items.addAll(((TransferPositionResult) obj).getData().getTlist());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int position = 0;
        switch (v.getId()) {
            case R.id.layout_user:
                if (v.getTag() != null) {
                    // The tag is the row position set in getView; it is parsed back into an index
                    // into items.
                    position = Integer.parseInt(v.getTag().toString());
                    TransferPositionItem item = items.get(position);
                    // Opens the trade's link page with an empty title.
                    SimulateTradeWebViewActivity.gotoWebViewActivity(getContext(), "", item.getLinkUrl());
                }
                break;
            case R.id.layout_stock_item:
                if (v.getTag() != null) {
                    position = Integer.parseInt(v.getTag().toString());
                    TransferPositionItem item = items.get(position);
                    // Opens the quote screen for the traded stock, using its market and stock
                    // type.
                    QuotationActivity.launch(getContext(), item.getStockName(), item.getStockCode(),
                            item.getMarketType(), item.getStockType());
                }
                break;
            case R.id.tv_addStock:
                if (v.getTag() != null) {
                    position = Integer.parseInt(v.getTag().toString());
                    TransferPositionItem item = items.get(position);
                    addToMyStock(v, item.getStockName(), item.getStockCode(),
                            item.getMarketType(), item.getStockType());
                }
                break;
        }
    }

    private void addToMyStock(View v, String stockName, String stockCode, String marketType, String stockType) {
        // The presenter gets the tapped view first, so the callbacks below receive it back.
        mStockPresent.setView(v);
        mStockPresent.requestAddStock(mActivity, stockName, stockCode, marketType, stockType, new IAddStockPresenter.AddStockListener() {
            @Override
            public void onAddStartRequest(Request request, View view) {
                //请求开始
            }

            @Override
            public void onStockFull(View view) {
                showToast(R.string.self_stock_full);
            }

            @Override
            public void onStockExist(View view) {
                showToast("自选股已存在");
            }

            @Override
            public void onAddSuccess(View view) {
                // Tells other screens that the watch list changed, then rebinds the rows so the
                // local check in getView switches this stock's button to the added state.
                getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAddFailure(int errorCode, String errorMeg, View view) {
                showToast("自选股添加失败");
            }

            @Override
            public void onAddEndRequest(Request request, View view) {
                //请求结束
            }
        })
        ;
    }

    @Override
    protected void onRefreshPrepear() {
        // A refresh starts again from the first page.
        pageNum = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        // Advances to the next page, so a request built after this asks for the following page.
        pageNum++;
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
            // Rows are reused. The holder caches the child views, and click listeners are attached
            // once at inflation, while tags and text are set again on every bind.
            ViewHolder holde;
            if (convertView == null) {
                holde = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tradedynamic, null);
                holde.img_Head = (ImageView) convertView.findViewById(R.id.img_head);
                holde.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holde.tv_time = (TextView) convertView.findViewById(R.id.tv_stock_code);
                holde.tv_profit = (TextView) convertView.findViewById(R.id.tv_profit);
                holde.tv_stockname = (TextView) convertView.findViewById(R.id.tv_stockname);
                holde.tv_stockcode = (TextView) convertView.findViewById(R.id.tv_stockcode);
                holde.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holde.tv_transfer = (TextView) convertView.findViewById(R.id.tv_transfer);
                holde.tv_addStock = (TextView) convertView.findViewById(R.id.tv_addStock);
                // Clicks go to the fragment's onClick, which tells rows apart by the position tags
                // set below.
                holde.tv_addStock.setOnClickListener(TradeDynamicFragment.this);
                holde.layout_user = convertView.findViewById(R.id.layout_user);
                holde.layout_user.setOnClickListener(TradeDynamicFragment.this);
                holde.layout_stock = convertView.findViewById(R.id.layout_stock_item);
                holde.layout_stock.setOnClickListener(TradeDynamicFragment.this);
                holde.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holde);
            } else {
                holde = (ViewHolder) convertView.getTag();
            }
            TransferPositionItem item = getItem(position);
            // Tags are set again on each bind, because a reused row may still carry an earlier
            // position.
            holde.layout_user.setTag(position);
            holde.layout_stock.setTag(position);
            holde.tv_addStock.setTag(position);

            imageLoader.downLoadImage(item.getHeadPic(), holde.img_Head);
            holde.tv_name.setText(item.getUserName());
            holde.tv_time.setText(DateUtils.getTimeAgoString(item.getConcludeTime(), "yyyy-MM-dd HH:mm"));
            // Profit percentage to two decimals; for example, 5.1 gives "5.10%".
            holde.tv_profit.setText(String.format("%.2f%%", item.getCurProfit()));
            // Positive profit gets the up colour and negative profit the down colour; zero sets no
            // colour.
            if (item.getCurProfit() > 0) {
                holde.tv_profit.setTextColor(getResources().getColor(R.color.group_profit_up));
            } else if (item.getCurProfit() < 0) {
                holde.tv_profit.setTextColor(getResources().getColor(R.color.group_profit_down));
            }
            // Commission types 0 and 40 are shown as buys with the up styling; every other type is
            // shown as a sell.
            if (item.getCommissionType() == 0 || item.getCommissionType() == 40) {
                holde.tv_state.setText(getString(R.string.txt_buy));
                holde.tv_state.setBackgroundResource(R.drawable.stroke_round_corner_f24439_r30);
                holde.tv_state.setTextColor(getResources().getColor(R.color.group_profit_up));
            } else {
                holde.tv_state.setText(getString(R.string.txt_sell));
                holde.tv_state.setBackgroundResource(R.drawable.stroke_round_corner_1aae52_r30);
                holde.tv_state.setTextColor(getResources().getColor(R.color.group_profit_down));
            }

            holde.tv_stockname.setText(item.getStockName());
            holde.tv_stockcode.setText("(" + item.getStockCode() + ")");
            holde.tv_price.setText(String.format("%.2f成交", item.getCommissionPrice()));
            // From and to position percentages; for example, 10 and 25.5 give "10.00%→25.50%".
            holde.tv_transfer.setText(String.format("%.2f%%→%.2f%%", item.getFromPosition(), item.getToPosition()));

            // The button is first reset to its clickable add state, because a reused row may still
            // show the added state of another stock.
            holde.tv_addStock.setBackgroundResource(R.drawable.shape_round_corner_f24439);
            holde.tv_addStock.setText("+自选");
            holde.tv_addStock.setClickable(true);

            // The lookup key joins the market type and stock code and is checked for the current
            // user; a match greys out the button and makes it unclickable.
            if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(),
                    StockUtil.combineMarketyTypeAndStockCodeWithoutCN(item.getMarketType(), item.getStockCode()), true)) {
                holde.tv_addStock.setBackgroundResource(R.drawable.shape_round_corner_b3b3b3);
                holde.tv_addStock.setText("已添加");
                holde.tv_addStock.setClickable(false);
            }
            holde.tv_addStock.setTag(position);

            return convertView;
        }

        /**
         * Child views of one row, stored as the row's tag so findViewById runs only when a row is
         * inflated.
         */
        class ViewHolder {
            ImageView img_Head;
            TextView tv_name;
            TextView tv_stockname;
            TextView tv_stockcode;
            TextView tv_price;
            TextView tv_time;
            TextView tv_profit;
            TextView tv_transfer;
            TextView tv_addStock;
            View layout_user;
            View layout_stock;
            TextView tv_state;
        }
    }

}
