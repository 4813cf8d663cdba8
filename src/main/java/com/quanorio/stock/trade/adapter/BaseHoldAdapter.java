/*
 * Provides shared profit-and-loss display logic for holding lists in a trading account. Subclasses
 * inherit the colored, signed text formatting in setProfitAndPercent, buy and sell point icons
 * loaded once from the context, and a toggle between cumulative and today's profit or loss.
 * exchangeProfitLoss flips currentSortType and triggers a redraw, so subclasses read
 * getCurrentSortType while binding rows.
 */
package com.quanorio.stock.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;

import unnamed.Resources2;

/**
 * 交易账户中,持仓基本适配器
 */
public abstract class BaseHoldAdapter extends BaseAdapter {

	/**
	 * 默认---累计盈亏
	 */
	public final static int SORT_TYPE_TOTAL_PROFIT_LOSS = 1;
	public final static String SORT_TYPE_TOTAL_PROFIT_LOSS_NAME = "累计盈亏";

	/**
	 * 持仓---当天盈亏
	 */
	public final static int SORT_TYPE_TODAY_PROFIT_LOSS = 2;
	public final static String SORT_TYPE_TODAY_PROFIT_LOSS_NAME = "今日盈亏";

	/**
	 * 当前显示的盈亏金额是哪一个:累计or当天
	 */
	private int currentSortType = SORT_TYPE_TOTAL_PROFIT_LOSS;

	protected Context mContext;
	protected Drawable buyPointDrawable;
	protected Drawable sellPointDrawable;

	public void setProfitAndPercent(Context context, TextView profit, TextView percent, double value, String percentValue) {
		// Color depends only on the sign of value: red above zero, green below zero, gray at
		// exactly zero. The percent text always takes the same color as the profit text.
		if (value > 0) {
			// 盈利用红色
			profit.setTextColor(mContext.getResources().getColor(Resources2.ColorRes.color_F24637));
			percent.setTextColor(mContext.getResources().getColor(Resources2.ColorRes.color_F24637));
		} else if (value < 0) {
			// 亏损用绿色
			profit.setTextColor(mContext.getResources().getColor(Resources2.ColorRes.color_2DC678));
			percent.setTextColor(mContext.getResources().getColor(Resources2.ColorRes.color_2DC678));
		} else {
			// 平稳用灰色
			profit.setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
			percent.setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
		}

		String realProfitString = "";
		String realPercentString = "";
		// 改变数值,并设置
		if (value > 0) {
			// Only positive values get a leading plus. For example, value 12.5 with percentValue
			// "3.1%" gives "+" followed by formatD2U2(12.5), and "+3.1%". A percent already
			// starting with "-" is kept as is.
			double tmpValue = value;
			realProfitString = "+" + NumberUtils.formatD2U2(tmpValue);

			// An empty percent string yields empty percent text in either sign branch.
			if (StringUtils.isEmpty(percentValue)) {
				realPercentString = "";
			} else {
				if (percentValue.startsWith("-")) {
					// 不添加+
					realPercentString = percentValue;
				} else {
					// 添加+
					realPercentString = "+" + percentValue;
				}
			}
		} else {
			// <=0 不添加+
			double tmpValue = value;
			// Zero and negative values get no added prefix, and the percent string is used
			// unchanged in both of its branches.
			realProfitString = "" + NumberUtils.formatD2U2(tmpValue);

			if (StringUtils.isEmpty(percentValue)) {
				realPercentString = "";
			} else {
				if (percentValue.startsWith("-")) {
					// 不添加+
					realPercentString = "" + percentValue;
				} else {
					// 不添加+
					realPercentString = "" + percentValue;
				}
			}
		}

		profit.setText(realProfitString);
		percent.setText(realPercentString);

	}

	public abstract boolean showBuySellPoint(int position);

	/**
	 * Package-private, so only subclasses in this package can call it. With a null context both
	 * point drawables stay null, and subclasses must cope with missing icons.
	 */
	BaseHoldAdapter(Context context) {
		this.mContext = context;

		if (this.mContext != null) {

			buyPointDrawable = this.mContext.getResources().getDrawable(Resources2.DrawableRes.icon_buy_point);

			sellPointDrawable = this.mContext.getResources().getDrawable(Resources2.DrawableRes.icon_sell_point);

		}
	}

	public int getCurrentSortType() {
		return currentSortType;
	}

	public void setCurrentSortType(int currentSortType) {
		this.currentSortType = currentSortType;
	}

	/**
	 * Any value other than the cumulative type, including one set through setCurrentSortType,
	 * switches to cumulative. notifyDataSetChanged makes the rows rebind in the new mode.
	 */
	public void exchangeProfitLoss() {
		if (SORT_TYPE_TOTAL_PROFIT_LOSS == currentSortType) {
			currentSortType = SORT_TYPE_TODAY_PROFIT_LOSS;
		} else {
			currentSortType = SORT_TYPE_TOTAL_PROFIT_LOSS;
		}

		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// These base values describe an empty list; subclasses override them to supply rows.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
