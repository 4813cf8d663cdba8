/*
 * Shows a portfolio's cancellable orders and lets the user cancel them one at a time. The
 * portfolio id comes in through the "portfolio_id" extra. onLoad asks the presenter for the list,
 * and the presenter's callback feeds fillData, which fills dataList, the list shared with the
 * adapter. Each row's cancel button opens a confirmation dialog that sends the cancel request.
 * When the presenter reports the cancelled commission id, handleCancelOrder drops that row. If the
 * extra is missing, initViews stops early and the list, adapter and dataList are never created.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.result.portfolio.PortfolioOrderListResult;
import com.quanorio.tougu.presenter.IPortfolioPresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.Logger2;

/**
 * Description 撤单
 * <p/>
 */
public class PortfolioCancelOrderActivity extends BaseActivity {

    private View empty;
    private ImageView emptyIv;
    private TextView emptyTv;
    private int pageIndex;
    private long pid;
    private List<PortfolioOrderListResult.PortfolioOrder> dataList;
    private CancelOrderAdaptar mCancelOrderAdaptar;
    private XListView mList;

    /**
     * An anonymous presenter subclass whose overridden callbacks route list results, cancel
     * confirmations and end-of-list signals back into this activity.
     */
    IPortfolioPresenter mIPortfolioPresenter = new IPortfolioPresenter(PortfolioCancelOrderActivity.this) {
        @Override
        public void onPortfolioCancelOrderList(List<PortfolioOrderListResult.PortfolioOrder> portfolioOrders) {
            fillData(portfolioOrders);
        }

        @Override
        public void onPortfolioCancelOrder(long commissionId) {
            handleCancelOrder(commissionId);
        }

        @Override
        public void onPortfolioCancelOrderListEnd() {
            // Ends the list footer's loading state once the presenter reports no more pages.
            mList.stopLoadMore();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_cancel_order);

        initViews();
    }

    private void initViews() {
        setTitle("撤单");

        // A missing extra gives -1, and any negative id stops setup before the list views exist.
        pid = getIntent().getLongExtra("portfolio_id", -1);
        if (pid < 0) {
            Logger2.error("PortfolioCancelOrderActivity", "pid is null");
            return;
        }

        initEmpty();
        mList = (XListView) findViewById(R.id.list);
        // The listener callbacks do nothing; pull-to-refresh and load-more are also switched off
        // below.
        mList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });

        dataList = new ArrayList<PortfolioOrderListResult.PortfolioOrder>();
        mCancelOrderAdaptar = new CancelOrderAdaptar();
        mList.setAdapter(mCancelOrderAdaptar);
        mList.setPullRefreshEnable(false);
        mList.setPullLoadEnable(false);
        // With pageIndex at 0, requestData asks for page 1 (pageIndex + 1), and fillData replaces
        // the list rather than appending to it.
        pageIndex = 0;
    }

    private void initEmpty() {
        empty = findViewById(R.id.empty);
        emptyIv = (ImageView) findViewById(R.id.empty_img);
        emptyTv = (TextView) findViewById(R.id.empty_txt);

        emptyTv.setText("暂无撤单信息");
    }


    @Override
    protected void onLoad() {
        super.onLoad();

        requestData(true);
    }


    /**
     * Passes the first-load flag through to the presenter along with the portfolio id and the
     * 1-based page number.
     */
    private void requestData(boolean first) {
        mIPortfolioPresenter.requestPortfolioCancelOrderList(pid, pageIndex + 1, first);
    }

    private void handleCancelOrder(long commissionId) {
        // Does a linear search by commission id and removes only the first match. An unknown id
        // leaves the list unchanged, but the adapter is still notified.
        for (PortfolioOrderListResult.PortfolioOrder po : dataList) {
            if (po.getCommissionId() == commissionId) {
                dataList.remove(po);
                // Leaving the for-each right after remove is required, because the next iteration
                // would throw ConcurrentModificationException.
                break;
            }
        }

        mCancelOrderAdaptar.notifyDataSetChanged();
    }

    private void fillData(List<PortfolioOrderListResult.PortfolioOrder> portfolioOrders) {
        // While pageIndex is 0, each response replaces the rows; otherwise the new rows are
        // appended.
        if (pageIndex == 0)
            dataList.clear();

        dataList.addAll(portfolioOrders);

        // The empty view is attached only once the first response has arrived, so the placeholder
        // stays hidden until then. The null check makes sure it is set just once.
        if (mList.getEmptyView() == null)
            mList.setEmptyView(empty);
        mCancelOrderAdaptar.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * The positive button dismisses the dialog and then sends the cancel request. The row is
     * removed only later, when onPortfolioCancelOrder calls back, not here.
     */
    private void actionCancelOrder(final long commissionId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认撤单？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        mIPortfolioPresenter.requestPortfolioCancelOrder(pid, commissionId);
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Wraps the code in " (" and ")" and colours just the code. For "600000" the text is "
     * (600000)", and the span from 2 to 8 covers the six digits but not the space or parentheses.
     * An empty code is returned uncoloured.
     */
    private SpannableString getRetailPriceStr(String data) {
        String str = " (" + data + ")";
        SpannableString spannableString = new SpannableString(str);

        if (StringUtils.isEmpty(data))
            return spannableString;

        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(0xFF4C86C6);
        spannableString.setSpan(grayColorSpan, 2, data.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Starts the activity with the id under the "portfolio_id" key that initViews reads.
     */
    public static void goToPortfolioCancelOrderActivity(Context context, long pid) {
        Intent intent = new Intent(context, PortfolioCancelOrderActivity.class);
        intent.putExtra("portfolio_id", pid);
        context.startActivity(intent);
    }

    /**
     * Reads dataList directly, so any change to that list must be followed by
     * notifyDataSetChanged; the item id is simply the row position.
     */
    public class CancelOrderAdaptar extends BaseAdapter {

        private Context context;

        public CancelOrderAdaptar() {
            this.context = PortfolioCancelOrderActivity.this;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.item_portfolio_trade_cancel);
            // A freshly inflated row takes the holder's view and stores the holder as its tag.
            if (convertView == null) {
                convertView = holder.getView();

                convertView.setTag(holder);
            }
            final PortfolioOrderListResult.PortfolioOrder item = dataList.get(position);
            TextView tradeInOut = (TextView) holder.getView(R.id.item_portfolio_cancel_tradetype);
            TextView stockName = (TextView) holder.getView(R.id.item_portfolio_cancel_stockname);
            TextView stockCode = (TextView) holder.getView(R.id.item_portfolio_cancel_stockcode);
            TextView target1 = (TextView) holder.getView(R.id.item_portfolio_target1_v);
            TextView target2 = (TextView) holder.getView(R.id.item_portfolio_target2_v);
            TextView target3 = (TextView) holder.getView(R.id.item_portfolio_target3_v);
            TextView target4 = (TextView) holder.getView(R.id.item_portfolio_target4_v);
            TextView cancel = (TextView) holder.getView(com.torvora.app.sjkh.R.id.cancel);
            View layout = holder.getView(R.id.item_portfolio_cancel_layout);

            tradeInOut.setText(IPortfolioPresenter.getTradeInOutStr(item.getCommissionType()));
            tradeInOut.setTextColor(IPortfolioPresenter.getTradeInOutColor(item.getCommissionType()));
            stockName.setText(item.getStockName());
            stockCode.setText(getRetailPriceStr(item.getStockCode()));
            target1.setText("" + item.getCommissionAmount());
            // Shows "--" when the presenter has no label for the status. Status 8 shows the
            // presenter's label, and any other labelled status shows "已报".
            if (StringUtils.isEmpty(IPortfolioPresenter.getOrderStatusStr(item.getCommissionStatus())))
                target2.setText("--");
            else {
                int commissionStatus = item.getCommissionStatus();
                if (commissionStatus != 8)
                    target2.setText("已报");
                else
                    target2.setText(IPortfolioPresenter.getOrderStatusStr(item.getCommissionStatus()));
            }
            target3.setText("--");
            // Formats the commission time as hours and minutes only.
            target4.setText(TimeUtil.formatTimeStr(item.getCommissionTime(), "HH:mm"));

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the quote screen only when both stock code and market are non-empty.
                    if (StringUtils.isEmpty(item.getStockCode())
                            || StringUtils.isEmpty(item.getMarket()))
                        return;
                    QuotationActivity.launch(getContext(), item.getStockName(), item.getStockCode(), item.getMarket(), item.getStockType());
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's item is captured as final, so each cancel button confirms and
                    // cancels its own commission id.
                    actionCancelOrder(item.getCommissionId());
                }
            });

            return convertView;
        }
    }
}
