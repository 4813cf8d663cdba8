/*
 * Binds a flat list of SectionHoldItem rows to a pinned-section list. Each row's view type picks
 * one of five layouts: a stock header, a stock holding, a HUIGOU header, a HUIGOU holding, or an
 * empty placeholder. Headers stay pinned while scrolling. Stock rows show profit figures chosen by
 * the base adapter's current sort type, and can anchor a fading guide bubble for buy/sell points.
 * Tapping a stock row broadcasts a quotation launch intent. The constructor subscribes to RxBus
 * events that hide the guide, so owners must call onDestroy to drop that subscription.
 */
package com.quanorio.stock.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.jrjcommonlib.widgets.userguide.IndicatorView;
import com.quanorio.myviews.PinnedSectionListView;
import com.quanorio.stock.trade.model.SectionHoldItem;
import com.quanorio.stock.trade.service.stock.response.HoldListResponse.HoldItem;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.TradeLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import unnamed.FadeGuideView;
import unnamed.R;
import unnamed.RxBus;
import unnamed.ValueBox;
import unnamed.ViewHolderCache.Holder;

/**
 * 持仓动态表头增加实现类
 */
public class AccountHoldAdapter extends BaseHoldAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener, PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type ids returned by SectionHoldItem.getViewType; they must stay in 0..4 because
     * getViewTypeCount reports 5 and the list view recycles views by type index.
     */
    public final static int TYPE_EMPTY = 0;

    public final static int STOCK_TYPE_HEAD = 1;

    public final static int STOCK_TYPE_ITEM = 2;

    public final static int HUIGOU_TYPE_HEAD = 3;

    public final static int HUIGOU_TYPE_ITEM = 4;

    /**
     * Backing rows, used by reference: changes to the caller's list show up after the list is
     * refreshed.
     */
    private List<SectionHoldItem> list;

    /**
     * Single guide bubble shared by all stock rows; created on the first row that needs it and
     * hidden by taps or RxBus code 2 events.
     */
    FadeGuideView functionIndicatorView;

    // 空面板底部提示文案
    private String bottomEmptyTipContent = "";

    public AccountHoldAdapter(Context context, List<SectionHoldItem> list) {
        super(context);
        this.list = list;
        initSubClearTip();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, which lets onItemClick index the list with the id it
        // receives.
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // 判断是否是stock head 类型
        return viewType == STOCK_TYPE_HEAD || viewType == HUIGOU_TYPE_HEAD;
    }

    @Override
    public int getItemViewType(int position) {
        SectionHoldItem item = list.get(position);
        return item.getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        SectionHoldItem item = list.get(position);

        if (type == STOCK_TYPE_HEAD) {
            Holder holder = Holder.obtain(mContext, convertView, parent,
                    R.layout.trade_stock_hold_list_table_header);

            if (convertView == null)
                convertView = holder.getRootView();

            TextView profitLoss = (TextView) holder.findView(R.id.profit_loss);

            profitLoss.setOnClickListener(this);

            // Sort type 1 labels the column cumulative profit and 2 today's profit; other values
            // leave whatever text the recycled header already had.
            if (1 == getCurrentSortType()) {
                profitLoss.setText("累计盈亏");
            }
            else if (2 == getCurrentSortType()) {
                profitLoss.setText("今日盈亏");
            }

        }
        else if (type == HUIGOU_TYPE_HEAD) {
            Holder holder = Holder.obtain(mContext, convertView, parent,
                    R.layout.trade_huigou_hold_list_table_header);

            if (convertView == null)
                convertView = holder.getRootView();

        }
        else if (type == STOCK_TYPE_ITEM) {
            Holder holder = Holder.obtain(mContext, convertView, parent, R.layout.trade_stock_hold_simple_item);

            if (convertView == null)
                convertView = holder.getRootView();

            IndicatorView buySellIndicator = (IndicatorView) holder.findView(R.id.trade_buy_sell_indicator);
            // The indicator is never shown itself; it only serves as the anchor view for the
            // FadeGuideView.
            buySellIndicator.setVisibility(View.GONE);
            TextView stockName = (TextView) holder.findView(R.id.stock_name);
            TextView marketValue = (TextView) holder.findView(R.id.market_value);
            TextView profit = (TextView) holder.findView(R.id.profit);
            TextView profitRate = (TextView) holder.findView(R.id.profit_rate);
            TextView holdAmount = (TextView) holder.findView(R.id.hold_count);
            TextView enableAmount = (TextView) holder.findView(R.id.avaliable_count);
            TextView costPrice = (TextView) holder.findView(R.id.base_price);
            TextView currentPrice = (TextView) holder.findView(R.id.current_price);

            if (null != item) {
                HoldItem holdItem = item.getHoldItem();

                stockName.setText(holdItem.getStockName());

                // A non-blank bsType adds a trailing "B" or "S" drawable to the stock name; rows
                // without one clear it, since recycled views may still carry an earlier drawable.
                if (showBuySellPoint(position)) {

                    if ("B".equals(holdItem.getBsType())) {
                        stockName.setCompoundDrawablesWithIntrinsicBounds(null, null, this.buyPointDrawable, null);
                    }
                    else if ("S".equals(holdItem.getBsType())) {
                        stockName.setCompoundDrawablesWithIntrinsicBounds(null, null, this.sellPointDrawable, null);
                    }

                    // 判断是否之前已经展示过，如果没有初始化并且展示
                    if (holdItem.isShowBsIndicator()) {
                        // 持仓页功能引导
                        if (functionIndicatorView == null) {
                            // Built once with the first qualifying row's indicator as anchor;
                            // later rows only call refresh on it.
                            functionIndicatorView = new FadeGuideView(mContext, buySellIndicator, "JRJ_GUIDE_2");
                            functionIndicatorView.setDismissed(false);
                        }
                        functionIndicatorView.refresh();
                    }
                }
                else {
                    stockName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                marketValue.setText(AppInfo.doubleToStringVol(holdItem.getMarketValue()));

                // 持有数量
                holdAmount.setText(holdItem.getCurrentAmount() + "");
                enableAmount.setText(holdItem.getEnableAmount() + "");
                costPrice.setText(NumberUtils.formatD3U3(holdItem.getCostPrice()));
                currentPrice.setText(NumberUtils.formatD3U3(holdItem.getLastPrice()));

                // Sort type 1 shows total income and percent, 2 shows today's; the same sort type
                // drives the header label, so header and rows stay consistent.
                if (1 == getCurrentSortType()) {
                    setProfitAndPercent(mContext, profit, profitRate, holdItem.getIncomeBalance(),
                            holdItem.getPercent());
                }
                else if (2 == getCurrentSortType()) {
                    setProfitAndPercent(mContext, profit, profitRate, holdItem.getTodayIncomeBalance(),
                            holdItem.getTodayIncomePercent());
                }

                // 成本为0 默认数据
                if (holdItem.getCostPrice() == 0) {
                    // A zero cost price overrides the profit rate set above with the raw percent
                    // text in grey, so the rate is not colored as a gain or loss.
                    profitRate.setTextColor(mContext.getResources().getColor(R.color.font_777777));
                    profitRate.setText(holdItem.getPercent());
                }
            }

        }
        else if (type == HUIGOU_TYPE_ITEM) {
            Holder holder = Holder.obtain(mContext, convertView, parent, R.layout.trade_huigou_hold_simple_item);

            if (convertView == null)
                convertView = holder.getRootView();

            TextView stockName = (TextView) holder.findView(R.id.stock_name);
            TextView marketValue = (TextView) holder.findView(R.id.market_value);
            TextView payBackDate = (TextView) holder.findView(R.id.pay_back_date);
            TextView canWithdrawDate = (TextView) holder.findView(R.id.can_withdraw_date);
            TextView costBalance = (TextView) holder.findView(R.id.cost_balance);
            TextView rate = (TextView) holder.findView(R.id.rate);
            TextView profit = (TextView) holder.findView(R.id.profit);

            if (null != item) {
                HoldItem holdItem = item.getHoldItem();
                stockName.setText(holdItem.getStockName());
                marketValue.setText(AppInfo.doubleToStringVol(holdItem.getMarketValue()));
                // The profit text is colored by its sign: positive uses color_F24637, negative
                // color_2DC678, and zero the grey font_777777.
                costBalance.setText(AppInfo.doubleToStringVol(holdItem.getCostBalance().doubleValue()));
                rate.setText(holdItem.getRate() + "%");
                // Dates come as yyyyMMdd values and are shown with dashes; an unparsable value
                // shows as an empty string.
                payBackDate.setText(getFormatDate(holdItem.getPayBackDate() + "", "yyyy-MM-dd"));
                canWithdrawDate.setText(getFormatDate(holdItem.getCanWithdrawDate() + "", "yyyy-MM-dd"));
                String profitBalance = AppInfo.doubleToStringVol(holdItem.getProfit());
                if (holdItem.getProfit() > 0) {
                    profit.setTextColor(mContext.getResources().getColor(R.color.color_F24637));
                }
                else if (holdItem.getProfit() < 0) {
                    profit.setTextColor(mContext.getResources().getColor(R.color.color_2DC678));
                }
                else {
                    profit.setTextColor(mContext.getResources().getColor(R.color.font_777777));
                }
                profit.setText(profitBalance);
            }

        }
        else if (type == TYPE_EMPTY) {
            Holder holder = Holder.obtain(mContext, convertView, parent, R.layout.empty_trade_view);
            if (convertView == null)
                convertView = holder.getRootView();

            View emptyLL = holder.findView(R.id.empty_ly);

            ImageView emptyImageView = (ImageView) holder.findView(R.id.empty_img);
            TextView emptyTextView = (TextView) holder.findView(R.id.empty_txt);

            if (null != item) {
                HoldItem holdItem = item.getHoldItem();
                /* 显示空view */
                if (holdItem.isShowEmpty()) {
                    emptyImageView.setImageResource(R.drawable.tip_trade_hold_empty);
                    emptyTextView.setText("暂无持仓");
                    emptyLL.setOnClickListener(null);
                }
                else if (holdItem.isShowNeedLoginView()) {
                    emptyImageView.setImageResource(R.drawable.tip_trade_lock);
                    emptyTextView.setText(getBottomEmptyTipContent());
                    emptyLL.setOnClickListener(this);
                }
            }
        }

        return convertView;

    }

    public FadeGuideView getFunctionIndicatorView() {
        return functionIndicatorView;
    }

    public void setFunctionIndicatorView(FadeGuideView functionIndicatorView) {
        this.functionIndicatorView = functionIndicatorView;
    }

    public String getBottomEmptyTipContent() {
        return bottomEmptyTipContent;
    }

    public void setBottomEmptyTipContent(String bottomEmptyTipContent) {
        this.bottomEmptyTipContent = bottomEmptyTipContent;
    }

    @Override
    public boolean showBuySellPoint(int position) {
        SectionHoldItem item = (SectionHoldItem) getItem(position);
        if (null != item) {
            if (!StringUtils.isBlank(item.getHoldItem().getBsType())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Negative ids are ignored; otherwise the id is used directly as the index into the list.
        if (id < 0) {
            return;
        }
        TradeLogUtils.addPoint("click_jysy_ccgp");
        SectionHoldItem sectionItem = list.get((int) id);

        if (null == sectionItem) {
            return;
        }

        if (sectionItem.getViewType() == STOCK_TYPE_ITEM) {
            /* 跳转到行情详情 */
            HoldItem item = sectionItem.getHoldItem();
            if (null == item || StringUtils.isEmpty(item.getStockCode())) {
                return;
            }

            /* 点击买卖点 走新指南 */
            if (item.isShowBsIndicator() && (functionIndicatorView != null && !functionIndicatorView.isSeen())) {
                functionIndicatorView.hide();
                return;
            }
            Intent intent = new Intent("JRJ_LAUNCH_QUOTATION");
            intent.putExtra("stockName", item.getStockName());
            intent.putExtra("stockCode", item.getStockCode());

            // The market is lowercased and given a "cn." prefix when missing, e.g. "SH" becomes
            // "cn.sh", while "cn.sz" is kept as is.
            String exchangeType = item.getExchangeType().toLowerCase();
            if (!exchangeType.startsWith("cn.")) {
                exchangeType = "cn." + exchangeType;
            }
            intent.putExtra("stockMarket", exchangeType);

            HoldItem.StockType stockType = HoldItem.StockType.getTypeCharByTypeId(item.getStockType());

            intent.putExtra("stockType", stockType.getTypeChar());

            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }

        }

    }

    private Subscription subClearSBTip;

    private void initSubClearTip() {

        if (subClearSBTip == null) {
            // The bus is observed on the io scheduler and delivered on the main thread, since
            // hiding the bubble touches views.
            subClearSBTip = RxBus.getInstance().observe(ValueBox.class).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ValueBox>() {

                        @Override
                        public void call(ValueBox valueBox) {

                            // 收到代码为2的事件时隐藏引导气泡
                            if (valueBox != null && 2 == valueBox.getCode()) {
                                if (functionIndicatorView != null) {
                                    functionIndicatorView.hide();
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Must be called by the owner when the list goes away; otherwise the RxBus subscription keeps
     * this adapter alive.
     */
    public void onDestroy() {
        if (subClearSBTip != null && !subClearSBTip.isUnsubscribed()) {
            subClearSBTip.unsubscribe();
        }
    }

    /* 点击事件响应 */
    @Override
    public void onClick(View v) {
        // Taps on the needs-login placeholder go to handleNoPriorityClick; taps on the pinned
        // header's profit label call exchangeProfitLoss from the base adapter.
        if (v.getId() == R.id.empty_ly) {
            handleNoPriorityClick();
        }
        else if (v.getId() == R.id.profit_loss) {
            exchangeProfitLoss();
        }
    }

    public void handleNoPriorityClick() {

    }

    // yyyyMMdd => format
    public static String getFormatDate(String dateStr, String format) {

        // A new formatter pair is made on every call, so callers on any thread never share a
        // SimpleDateFormat.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat result = new SimpleDateFormat(format);

        String data = "";

        try {
            // On a ParseException the stack trace is printed and the empty string is returned.
            data = result.format(sdfInput.parse(dateStr));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return data;

    }
}
