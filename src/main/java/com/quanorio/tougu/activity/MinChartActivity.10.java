package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import unnamed.UserManager;
import unnamed.OnActionListener;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener{
	SimpleDateFormat  timeFormat2,dateFormat2;

	String indicatorName;
	@SuppressLint("HandlerLeak")
	Handler mainHandler;
	
	private LinearLayout bottomPanel;
	
	
class MinChartAdapter extends BaseAdapter{

		private HqInterface.FundNetValueList fundNetValues;
		/**
		 * Resolved once per adapter instance through the enclosing activity's resources.
		 */
		private int textBlackColor = getResources().getColor(
				R.color.app_text_black_color);

	private void setSecurityInfo(HqInterface.InduSecuritySummary securityInfo,
			TextView stockName, TextView stockCode, TextView newestPrice,
			TextView priceChangeRatio, String type) {
		// A null summary leaves all four text views untouched, so they keep whatever a recycled
		// row showed before.
		if (securityInfo != null) {
			// Two fixed decimals, e.g. 1.5 becomes "1.50" and -0.125 becomes "-0.12" or "-0.13"
			// depending on the format's rounding mode.
			DecimalFormat format = new DecimalFormat("0.00");
			stockName.setText(securityInfo.getSecurityName());
			stockCode.setText(securityInfo.getSecurityCode() + "");
			newestPrice.setText(securityInfo.getLastPx() + "");
			// Both short and long halts show the same label in gray and skip the change ratio.
			if (securityInfo.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT
					|| securityInfo.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
				priceChangeRatio.setText("停牌");
				priceChangeRatio.setTextColor(0xff999999);
			} else if (securityInfo.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {
				priceChangeRatio.setText("未上市");
				priceChangeRatio.setTextColor(0xff999999);
			} else {
				// Any non-negative ratio, including exactly zero, is shown with a leading "+" and
				// the rising color; only values below zero get the falling color and no sign.
				if (securityInfo.getPxIncRadio() < 0) {
					priceChangeRatio.setText(format.format(securityInfo
							.getPxIncRadio()) + "%");
					priceChangeRatio.setTextColor(0xff20bf68);
				} else {
					priceChangeRatio.setText("+"
							+ format.format(securityInfo.getPxIncRadio()) + "%");
					priceChangeRatio.setTextColor(0xfff24638);
				}
			}
			// Runs after the status branches on purpose: for a turnover row the turnover ratio
			// overwrites whatever status text or change ratio was set above, even for halted or
			// unlisted securities. A null type throws here.
			if (type.equals("turnover")) {
				priceChangeRatio.setTextColor(0xff595959);
				// If formatting the turnover ratio fails, the raw value is shown with a "%" suffix
				// rather than leaving the previous text in place.
				try {
					priceChangeRatio.setText(format.format(securityInfo
							.getPxTurnoverRadio()) + "%");
				} catch (Exception e) {
					priceChangeRatio.setText(securityInfo.getPxTurnoverRadio()
							+ "%");
				}
			}
		}
	}
	
	/**
	 * Switches one row between its three panels: the chart, the trade list and the money panel.
	 * Each branch sets all three panels and all three tab styles so exactly one tab is highlighted
	 * whatever the previous state was.
	 */
	class TabClickListener implements View.OnClickListener{
		private ViewHolder holder;
		
		public TabClickListener(ViewHolder holder) {
			super();
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.VStocksFiveTv)	{
				holder.chartScroll.setVisibility(View.VISIBLE);
				holder.tradeListView.setVisibility(View.GONE);
				holder.moneyScroll.setVisibility(View.GONE);
				holder.chartTabText.setBackgroundResource(R.drawable.stock_chart_lable_f);
				holder.chartTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_bluefont_color));
				holder.tradeTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.tradeTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				holder.moneyTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.moneyTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				// The trade tag only reappears on the chart tab, and only for user type 2; the
				// other tabs always hide it.
				if(holder.tradeTagText!=null && UserManager.getInstance().getUserType() == 2)
					holder.tradeTagText.setVisibility(View.VISIBLE);
			}
			else if(v.getId() == R.id.VStocksTradeMxTv){
				holder.chartScroll.setVisibility(View.GONE);
				holder.tradeListView.setVisibility(View.VISIBLE);
				holder.moneyScroll.setVisibility(View.GONE);
				holder.chartTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.chartTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				holder.tradeTabText.setBackgroundResource(R.drawable.stock_chart_lable_f);
				holder.tradeTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_bluefont_color));
				holder.moneyTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.moneyTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				// tradeTagText may be absent from a row's layout, so it is null-checked before
				// use, unlike the other holder views.
				if(holder.tradeTagText!=null )
					holder.tradeTagText.setVisibility(View.GONE);
			}
			else if(v.getId() == R.id.VStocksMoneyTv){
				holder.chartScroll.setVisibility(View.GONE);
				holder.tradeListView.setVisibility(View.GONE);
				holder.moneyScroll.setVisibility(View.VISIBLE);
				holder.chartTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.chartTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				holder.tradeTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.tradeTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				holder.moneyTabText.setBackgroundResource(R.drawable.stock_chart_lable_f);
				holder.moneyTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_bluefont_color));
				if(holder.tradeTagText!=null )
					holder.tradeTagText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Caches one row's child views so getView can rebind without looking them up again; fields
	 * used by TabClickListener must be filled before a listener is attached.
	 */
	public final class ViewHolder{
		public RelativeLayout headerLayout;
		public TextView levelTexts[],detailTexts[];
		TextView tradeTimeText,tradeVolumeText,tradeAmountText,
		tradeFlagText,tradeTagText;
		public TextView chartTabText,tradeTabText,moneyTabText;
		ScrollView chartScroll,moneyScroll;
		public LinearLayout leftColumnLayout,rightColumnLayout;
		public TextView changeText,turnoverText,amountText,ratioText,afterHoursText,
		limitUpText,limitDownText,amplitudeText,peText,pbText,marketCapText,floatCapText,epsText,navText,bidPriceText;
		public TextView nameText,codeText,lastPriceText;
		TextView openText,highText,lowText,volumeText;
		public StockPriceView priceView;
		public TgMinChart  minChartView;
		public TgKLine klineView;
		public StockView stockView;
		ListView tradeListView;
		GridView tradeGrid,moneyGrid;
		public ImageView imageView;
		public View topDivider,bottomDivider;
		TextView sellText,buyText,netText;
		TextView flowInText,flowOutText,flowNetText;
		public FundNetValueView  fundNetView;
		CapitalFlowsPieView flowPieView;
		View moneyDivider;
		CapitalGameCylinderView gameCylinderView,sideCylinderView;
	}
	
	class SummaryHolder{
		TextView nameText,valueText;
		View divider;
	}
	
	class FiveColumnHolder{
		TextView nameView,subtitleText,changeView,changeText;
		View divider;
	}
	
}
}
