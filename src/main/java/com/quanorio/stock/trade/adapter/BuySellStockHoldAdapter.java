/*
 * Shows a list of holdings as rows with name, market value, amounts, cost, last price and profit,
 * plus a buy or sell marker on rows whose item has a bs type. getView reuses row views through
 * ViewHolder and shows the profit pair chosen by the base class's current sort type, while
 * showBuySellPoint decides whether a marker is drawn. One FadeGuideView is created lazily for the
 * first row that asks for the indicator, and it is kept so callers can reach it.
 */
package com.quanorio.stock.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.jrjcommonlib.widgets.userguide.IndicatorView;
import com.quanorio.stock.trade.service.stock.response.HoldListResponse;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import java.util.List;

import unnamed.FadeGuideView;
import unnamed.Resources2;
import unnamed.ViewHolder;

public class BuySellStockHoldAdapter extends BaseHoldAdapter {
    private LayoutInflater mInflater;
	/**
	 * The caller's list is stored directly rather than copied, so later changes to it appear once
	 * the adapter is notified.
	 */
	private List<HoldListResponse.HoldItem> holdList;
    private FadeGuideView functionIndicatorView;

	public BuySellStockHoldAdapter(Context context,List<HoldListResponse.HoldItem> holdList)
    {
        super(context);
      mInflater = LayoutInflater.from(context);
        this.holdList=holdList;
    }
	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return holdList==null?0:holdList.size();
	} 

	@Override
	public Object getItem(int index) {
		return holdList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // The holder supplies the row view and its child lookups; because rows are reused, each
        // field must be set on every call or a recycled row keeps old values.
        ViewHolder.Holder holder = ViewHolder.Holder
                .get(mContext, contentView, parent, Resources2.LayoutRes.trade_stock_hold_simple_item);

        if (contentView == null) {
            contentView = holder.getItemView();
        }

        TextView stockName = (TextView) holder.findView(Resources2.IdRes.stock_name);
        TextView marketValue = (TextView) holder.findView(Resources2.IdRes.market_value);
        TextView profit = (TextView) holder.findView(Resources2.IdRes.profit);
        TextView profitPersent = (TextView) holder.findView(Resources2.IdRes.profit_rate);
        TextView currentHold = (TextView) holder.findView(Resources2.IdRes.hold_count);
        TextView availableHold = (TextView) holder.findView(Resources2.IdRes.avaliable_count);
        TextView cost = (TextView) holder.findView(Resources2.IdRes.base_price);
        TextView currentPrice = (TextView) holder.findView(Resources2.IdRes.current_price);
        IndicatorView buySellIndicator = (IndicatorView) holder.findView(Resources2.IdRes.trade_buy_sell_indicator);
        // Hidden on every bind; only the guide refresh below acts on it afterwards.
        buySellIndicator.setVisibility(View.GONE);
        HoldListResponse.HoldItem item = holdList.get(position);

        stockName.setText(item.getStockName());
        // A "B" type puts the buy marker right of the name and "S" the sell marker; rows without a
        // type have the markers cleared so a recycled row does not keep one.
        if (showBuySellPoint(position)) {
            if ("B".equals(item.getBsType())) {
                stockName.setCompoundDrawablesWithIntrinsicBounds(null, null, buyPointDrawable, null);
            } else if ("S".equals(item.getBsType())) {
                stockName.setCompoundDrawablesWithIntrinsicBounds(null, null, sellPointDrawable, null);
            }
            if (item.isShowBsIndicator()) {
                // Only one guide is ever created, bound to the indicator of the first row that
                // needs it; later rows just refresh that same guide.
                if (functionIndicatorView == null) {
                    functionIndicatorView = new FadeGuideView(mContext, buySellIndicator, "JRJ_GUIDE_2");
                }
                functionIndicatorView.refresh();
            }
        } else {
            stockName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        marketValue.setText(AppInfo.doubleToStringVol(item.getMarketValue()));
        currentHold.setText(item.getCurrentAmount()+"");
        availableHold.setText(item.getEnableAmount()+"");
        cost.setText(NumberUtils.formatD3U3(Double.valueOf(item.getCostPrice())));
        currentPrice.setText(NumberUtils.formatD3U3(Double.valueOf(item.getLastPrice())));

        // Sort type 1 shows total income and its percent, type 2 today's income and percent; any
        // other value leaves both profit fields untouched.
        if (1 == getCurrentSortType()) {
            setProfitAndPercent(mContext, profit, profitPersent, item.getIncomeBalance(), item.getPercent());
        } else if (2 == getCurrentSortType()) {
            setProfitAndPercent(mContext, profit, profitPersent, item.getTodayIncomeBalance(), item.getTodayIncomePercent());
        }
        //成本价为0
        if(item.getCostPrice()==0)
        {
            // With a zero cost the percent is greyed and set to the total percent, even when sort
            // type 2 had chosen today's figures.
            profitPersent.setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
            profitPersent.setText(item.getPercent());
        }
        return contentView;
    }
    public FadeGuideView getFunctionIndicatorView() {
        return functionIndicatorView;
    }

    public void setFunctionIndicatorView(FadeGuideView functionIndicatorView) {
        this.functionIndicatorView = functionIndicatorView;
    }

    @Override
    public boolean showBuySellPoint(int position) {
        HoldListResponse.HoldItem holdItem = (HoldListResponse.HoldItem) getItem(position);
        return (holdItem != null && !StringUtils.isBlank(holdItem.getBsType()));
    }

}
