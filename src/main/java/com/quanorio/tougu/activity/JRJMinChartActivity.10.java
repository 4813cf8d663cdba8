package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanorio.android.library.rquotes.tools.views.CapitalFlowsPieView;
import com.quanorio.android.library.rquotes.tools.views.CapitalGameCylinderView;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.StockView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import unnamed.DataListener;
import unnamed.Analytics;
import unnamed.UserManager;
import unnamed.OnActionListener;

/** 分时线 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class JRJMinChartActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DataListener, OnActionListener {

	private LinearLayout bottomLayout;
	PopupWindow popupWindow;
	SimpleDateFormat fullDateFormat;
	SimpleDateFormat compactDateFormat;
	SimpleDateFormat shortDateFormat;
	int selectedTab;

	class MinChartAdapter extends BaseAdapter {

		private HqInterface.FundNetValueList fundNetList;
		/**
		 * Read once when the adapter is built, not on every bind.
		 */
		private int grayTextColor = getResources().getColor(
				R.color.app_lable_text_color);

		/**
		 * Caches every child view of a row so binding avoids repeated lookups; tabLabels and
		 * valueLabels are arrays over label views kept alongside the single fields.
		 */
		public final class ViewHolder {
			public StockPriceView priceView;
			public TgMinChart minChartView;
			public ImageView iconImage;
			public View divider;
			public View separator;
			public TextView titleView;
			public TextView codeView;
			public TextView lastPriceView;
			TextView openLabel;
			TextView highLabel;
			TextView lowLabel;
			TextView volumeLabel;
			ScrollView fivePanel;
			ListView tradeList;
			ScrollView moneyPanel;
			View tabDivider;
			TextView fiveHeader;
			TextView tradeHeader;
			TextView moneyHeader;
			GridView fiveGrid;
			TextView ratioLabel;
			TextView changeLabel;
			TextView buyLabel;
			GridView flowGrid;
			CapitalFlowsPieView flowPie;
			CapitalGameCylinderView gameCylinder;
			public RelativeLayout rootLayout;
			CapitalGameCylinderView secondCylinder;
			TextView sellLabel;
			TextView netLabel;
			TextView valueTotalLabel;
			TextView totalLabel;
			TextView extraLabel;
			public TextView changeView;
			public TextView prevCloseView;
			public TextView openView;
			public TextView highView;
			public TextView lowView;
			public TextView volumeView;
			public TextView amountView;
			public TextView bidView;
			public TextView askView;
			public TextView rangeView;
			public TextView ratioView;
			public TextView turnoverView;
			public TextView amplitudeView;
			public TextView marketValueView;
			public TextView peRatioView;
			public TextView fiveTabView;
			public TextView tradeTabView;
			public TextView moneyTabView;
			public LinearLayout leftPanel;
			public LinearLayout rightPanel;
			public TgKLine klineView;
			public StockView stockView;
			public FundNetValueView fundNetView;
			public TextView[] tabLabels;
			public TextView[] valueLabels;
		}

		/**
		 * Bound to one row's holder, so switching tabs affects only the panels of that row.
		 */
		class TabClickListener implements View.OnClickListener {

			private ViewHolder holder;

			public TabClickListener(ViewHolder holder) {
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				// Each branch shows exactly one of the three panels and gives its tab the selected
				// drawable and blue text while resetting the other two to gray, so the three
				// branches must stay in step when a tab is added or restyled.
				if (v.getId() == R.id.VStocksFiveTv) {
					holder.fivePanel.setVisibility(View.VISIBLE);
					holder.tradeList.setVisibility(View.GONE);
					holder.moneyPanel.setVisibility(View.GONE);
					holder.fiveTabView
							.setBackgroundResource(R.drawable.stock_chart_lable_f);
					holder.fiveTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_bluefont_color));
					holder.tradeTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.tradeTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					holder.moneyTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.moneyTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					// The extra label is shown only on the five-level tab and only for quote level
					// 2; the other two tabs always hide it. The null check covers layouts that
					// have no such label.
					if (holder.extraLabel != null
							&& UserManager.getInstance().getQuoteLevel() == 2)
						holder.extraLabel.setVisibility(View.VISIBLE);
					// Only the five-level and money tabs send an analytics event; the trade-detail
					// tab sends none.
					Analytics.getInstance().onEvent("click_gegu_sd");
				} else if (v.getId() == R.id.VStocksTradeMxTv) {
					holder.fivePanel.setVisibility(View.GONE);
					holder.tradeList.setVisibility(View.VISIBLE);
					holder.moneyPanel.setVisibility(View.GONE);
					holder.fiveTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.fiveTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					holder.tradeTabView
							.setBackgroundResource(R.drawable.stock_chart_lable_f);
					holder.tradeTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_bluefont_color));
					holder.moneyTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.moneyTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					if (holder.extraLabel != null)
						holder.extraLabel.setVisibility(View.GONE);
				} else if (v.getId() == R.id.VStocksMoneyTv) {
					holder.fivePanel.setVisibility(View.GONE);
					holder.tradeList.setVisibility(View.GONE);
					holder.moneyPanel.setVisibility(View.VISIBLE);
					holder.fiveTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.fiveTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					holder.tradeTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.tradeTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					holder.moneyTabView
							.setBackgroundResource(R.drawable.stock_chart_lable_f);
					holder.moneyTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_bluefont_color));
					if (holder.extraLabel != null)
						holder.extraLabel.setVisibility(View.GONE);
					Analytics.getInstance().onEvent("click_gegu_zj");
				}
			}
		}

		/**
		 * Fills the name, code, last price and change cells of one row from a summary; infoType
		 * picks whether the change cell shows the price change or the turnover ratio.
		 */
		private void bindSummary(HqInterface.InduSecuritySummary induSummary,
				TextView titleView, TextView codeView, TextView lastPriceView,
				TextView changeView, String infoType) {
			// A null summary leaves all four views as they were, keeping whatever an earlier
			// binding wrote into a recycled row.
			if (induSummary != null) {
				// Two fixed decimals, so 1.5 formats as "1.50" and -0.126 as "-0.13".
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				titleView.setText(induSummary.getSecurityName());
				codeView.setText(induSummary.getSecurityCode() + "");
				lastPriceView.setText(induSummary.getLastPx() + "");
				// Both halt statuses share one gray label, and their change ratio is not shown.
				if (induSummary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT
						|| induSummary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
					changeView.setText("停牌");
					changeView.setTextColor(0xff999999);
				} else if (induSummary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {
					changeView.setText("未上市");
					changeView.setTextColor(0xff999999);
				} else {
					// Only a negative ratio is shown green without a sign; zero and positive
					// ratios get a leading "+" and red, so 0 shows as "+0.00%".
					if (induSummary.getPxIncRadio() < 0) {
						changeView
								.setText(decimalFormat.format(induSummary
										.getPxIncRadio()) + "%");
						changeView.setTextColor(0xff20bf68);
					} else {
						changeView
								.setText("+"
										+ decimalFormat.format(induSummary
												.getPxIncRadio()) + "%");
						changeView.setTextColor(0xfff24638);
					}
				}
				// Runs after the status branches, so for "turnover" it overwrites both the text
				// and the colour set above, including the halt and not-listed labels, with the
				// turnover ratio in neutral gray.
				if (infoType.equals("turnover")) {
					changeView.setTextColor(0xff595959);
					// If formatting the turnover ratio throws, the raw value is shown with the
					// percent sign so the cell is never left holding the change text.
					try {
						changeView.setText(decimalFormat
								.format(induSummary.getPxTurnoverRadio()) + "%");
					} catch (Exception e) {
						changeView.setText(induSummary.getPxTurnoverRadio()
								+ "%");
					}
				}
			}
		}

		class InfoSimpleHolder {
			TextView title;
			TextView dateView;
			View divider;
		}

		class DetailRowHolder {
			TextView nameView;
			TextView codeView;
			TextView changeView;
			TextView changeView2;
			View clickView;
		}

	}

	enum InfoTab {
		NEWS, NOTICE, F10
	}

}
