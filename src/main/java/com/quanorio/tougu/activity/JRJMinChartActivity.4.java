package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import com.quanorio.tougu.views.xlistview.XListView;
import java.io.IOException;
import java.util.Iterator;
import unnamed.AppConstants;
import unnamed.ChartEnums;
import unnamed.ChartListeners;
import unnamed.ChartSelection;
import unnamed.CombinationDao;
import unnamed.DataListener;
import unnamed.DateUtil;
import unnamed.DensityUtils;
import unnamed.FundNetValuePoint;
import unnamed.HttpRequest2;
import unnamed.KlineHelper;
import unnamed.MinuteData;
import unnamed.OnActionListener;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.TimeUtil;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener,DataListener,OnActionListener
{		
	private String stockCode;
	public static ChartEnums.Indicator defaultVolumeMode = ChartEnums.Indicator.VOLUMN;
	private TextView h1c1View;
	private TextView h1c2View;
	private TextView h1c3View;
	private TextView amountLabel; 
	private LinearLayout chartLayout;
	private LinearLayout infoLayout;
	private LinearLayout bottomLayout1;
	private LinearLayout bottomLayout2;
	private LinearLayout bottomLayout3;
	private TextView changeLabel;
	private TextView changePctLabel;
	private TextView highLabel;
	private TextView h2c1View;
	private TextView h2c2View;
	private TextView diffView;
	private TextView openLabel;
	private LinearLayout chartContainer;
	private TextView amountText;
	private TextView bidLabel;
	private TextView askLabel;
	private TgMinChart landMinChart;
	XListView listView;
	MinChartAdapter detailAdapter;
	private TextView h1c1TitleView;
	private TextView h1c3TitleView;
	private TextView h2c1TitleView;
	private TextView indicatorLabel;
	private StockView klineView;
	private StockView portraitStockView;
	private FundNetValueView fundNetValueView;
	private FundNetValueView portraitFundView;
	private TgKLine kLineChart;
	private TgMinChart landscapeChart;
	private TextView kDateView;
	private TextView kHighView;
	private TextView kLowView;
	private TextView kOpenView;
	private TextView kCloseView;
	private TextView innerVolumeLabel;
	private TextView avgPriceLabel;
	private TextView mPriceView;
	private TextView deltaLabel;
	private TextView mVolView;
	private TextView floatValueLabel;
	private TextView noRightTab;
	private TextView backRightTab;
	private TextView preRightTab;
	TextView deleteTextView;
	PopupWindow popupWindow;
	private String marketId="cn.sh";
	private boolean isIndex = false;
	private int tabIndex = 0;
	private boolean isFund = false;
	KlineHelper quote;	
	String marketCode;
	HqInterface.Snapshot snapshot;
	private TextView[] tabViews = null;
	private TextView[] portraitTabViews = null;
	boolean isDeleting = false;
	private HqInterface.DayTimeLine.Builder dayLineBuilder = null;	
	int lastKlineIndex;
	// Holds the date cursor from the last fund page, 0 before the first page; see
	// requestFundNetValue.
	int fundIndex; //基金净值必须记住请求位置，以便在返回是加到正确位置
	int pageIndex;
	private MinuteData dayData;
	
	
	enum InfoTab
	{
		NEWS,
		NOTICE,
		F10,		
	}

	
	private void initViews()
	{
		amountLabel = (TextView)infoLayout.findViewById(R.id.stock_name);	
		
		amountText = (TextView)infoLayout.findViewById(R.id.stock_price);
		bidLabel = (TextView)infoLayout.findViewById(R.id.stock_vol);
		askLabel =(TextView)infoLayout.findViewById(R.id.stock_time);  
		changeLabel =(TextView)infoLayout.findViewById(R.id.HStockNameTv); 
		changePctLabel = (TextView)infoLayout.findViewById(R.id.HStockCodeTv);
		
		highLabel =(TextView)infoLayout.findViewById(R.id.HStocksPriceTv);
		diffView = (TextView)infoLayout.findViewById(R.id.HStocksDiffTv);
		openLabel = (TextView)infoLayout.findViewById(R.id.HStocksRangeTv);
		
		h1c1View = (TextView)infoLayout.findViewById(R.id.HStocksH1C1Tv);
		h1c2View =(TextView)infoLayout.findViewById(R.id.HStocksH1C2Tv);
		h1c3View =(TextView)infoLayout.findViewById(R.id.HStocksH1C3Tv);
		h2c1View =(TextView)infoLayout.findViewById(R.id.HStocksH2C1Tv);
		h2c2View =(TextView)infoLayout.findViewById(R.id.HStocksH2C2Tv);
		h1c1TitleView =(TextView)infoLayout.findViewById(R.id.HStocksH1C1TitleTv);
		h1c3TitleView =(TextView)infoLayout.findViewById(R.id.HStocksH1C3TitleTv);
		h2c1TitleView =(TextView)infoLayout.findViewById(R.id.HStocksH2C1TitleTv);
		
		kDateView = (TextView)bottomLayout1.findViewById(R.id.tv_k_date);
		kHighView = (TextView)bottomLayout1.findViewById(R.id.tv_k_high);
		kLowView = (TextView)bottomLayout1.findViewById(R.id.tv_k_low);
		kOpenView = (TextView)bottomLayout1.findViewById(R.id.tv_k_open);
		kCloseView = (TextView)bottomLayout1.findViewById(R.id.tv_k_close);
		innerVolumeLabel = (TextView)bottomLayout1.findViewById(R.id.tv_k_diffrate);

		avgPriceLabel = (TextView)bottomLayout2.findViewById(R.id.tv_m_date);
		mPriceView=(TextView)bottomLayout2.findViewById(R.id.tv_m_price);
		mVolView=(TextView)bottomLayout2.findViewById(R.id.tv_m_vol);
		deltaLabel  = (TextView)bottomLayout2.findViewById(R.id.tv_m_diff);
		floatValueLabel  = (TextView)bottomLayout2.findViewById(R.id.tv_m_avg);
		
		// The landscape charts are created only once, so calling initViews again keeps their data
		// and listeners.
		if(landMinChart == null)
		{
			landMinChart = new TgMinChart(this, null);
			landMinChart.setIsIndexFlag(isIndex);
			landMinChart.setViewLand(true);
			landMinChart.setListener(this);
		}
		if(kLineChart == null){
			kLineChart = new TgKLine(this, null);
			kLineChart.setListener(this);
			kLineChart.setViewLand(true);
		}
		
		noRightTab = (TextView)findViewById(R.id.tv_noright);		
		noRightTab.setOnClickListener(rightStyleClickListener);
		backRightTab = (TextView)findViewById(R.id.tv_backright);		
		backRightTab.setOnClickListener(rightStyleClickListener);
		preRightTab = (TextView)findViewById(R.id.tv_preright);
		preRightTab.setOnClickListener(rightStyleClickListener);
		
		// Six tabs: the first four bottom tabs, the five-day tab, and the fund tab at index 5.
		this.tabViews = new TextView[6];
		int ids[] = {
				R.id.HBottomTabTextView1, 
				R.id.HBottomTabTextView2, 
				R.id.HBottomTabTextView3,
				R.id.HBottomTabTextView4,
				R.id.HStocksTabTextView5,
				R.id.HStocksTabTextView9
				};
		for(int i=0; i<ids.length; i++)
		{
			this.tabViews[i] =  (TextView) this.infoLayout.findViewById(ids[i]);
			this.tabViews[i].setOnClickListener(this.tabClickListener);
		}	
		// Funds hide the five-day tab and show the fund tab in its place.
		if(this.isFund)
		{
			this.tabViews[4].setVisibility(View.GONE);
			this.tabViews[5].setVisibility(View.VISIBLE);
		}
		// indicatorLabel is the same view as the last tab, the fund tab.
		this.indicatorLabel = this.tabViews[ids.length - 1];
		
		klineView.setSelectedIndexChangedListening(new ChartListeners.OnSelectedIndexChangedListener() {
			@Override
			public void onSelectedIndexChanged(ChartSelection.Selection peried) {
				updateKLineInfo(peried.getIndex(), peried.getData());
			}

		});
		
		klineView.setEndIndexListener(new ChartListeners.OnEndIndexListener() {								
			@Override
			public void onEndIndex() {
				// Older K-line data is requested only while the view reports that not everything
				// has been loaded.
				if(!((KLineView)klineView).isAllLoaded()){ 				
					loadKline(klineView.getDiagramStyle(), false);
				}
			}
		});
		
		fundNetValueView.setSelectedIndexChangedListening(new ChartListeners.OnSelectedIndexChangedListener() {
			@Override
			public void onSelectedIndexChanged(ChartSelection.Selection peried) {
				updateKLineInfo(peried.getIndex(), peried.getData());
			}
		});		
		fundNetValueView.setEndIndexListener(new ChartListeners.OnEndIndexListener() {								
			@Override
			public void onEndIndex() {
				// Reaching the end loads the next fund page from fundIndex until the view reports
				// all data loaded.
				if(!fundNetValueView.isAllLoaded()){ 				
					requestFundNetValue();
				}
			}
		});
	}
		
	// Index -1 or null data means nothing is selected, so only the third bottom panel is shown.
	private void updateKLineInfo(int index, Object data)
	{
		if(index == -1 || data == null)
		{
			bottomLayout3.setVisibility(View.VISIBLE);
			bottomLayout1.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.GONE);
		}
		else
		{
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			bottomLayout3.setVisibility(View.GONE);
			
			// data is always cast to FundNetValuePoint, so K-line selections must supply that type
			// or the cast fails.
			FundNetValuePoint netValue = (FundNetValuePoint) data;
			kDateView.setText(DensityUtils.formatDate(netValue.getDate()));
			
			//基金走势与普通K线文案不同
			if(tabIndex == 5)
			{
				int color = AppConstants.getChangeColor(netValue.getChange());						
				TextView conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView4);
				//净值
				kHighView.setText(String.valueOf(netValue.getClose()));
				kHighView.setTextColor(color);
				kOpenView.setTextColor(color);
				kLowView.setTextColor(color);
				conIn5.setText("净值：");
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView6);
				conIn5.setText("涨跌额：");
				kOpenView.setText(DensityUtils.formatDecimal(netValue.getChange(), 4));
				//rate
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView8);
				conIn5.setText("涨跌幅：");
				kLowView.setText(DensityUtils.formatDecimal(netValue.getChangeRate(), 2) + "%");
				
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView10);		
				conIn5.setVisibility(View.INVISIBLE);
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView12);		
				conIn5.setVisibility(View.INVISIBLE);
			}
			else
			{
				TextView conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView4);
				conIn5.setText("高：");
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView6);
				conIn5.setText("开：");
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView8);
				conIn5.setText("低：");
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView10);		
				conIn5.setVisibility(View.VISIBLE);
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView12);		
				conIn5.setVisibility(View.VISIBLE);
				
				// Each field is coloured by its own difference from the previous close.
				int color = AppConstants.getChangeColor(netValue.getClose() - netValue.getPreClose());				
				kCloseView.setText(DensityUtils.formatDecimal(netValue.getClose(), 2));
				innerVolumeLabel.setText(DensityUtils.formatDecimal(netValue.getChangeRate(), 2) + "%");				
				kCloseView.setTextColor(color);
				innerVolumeLabel.setTextColor(color);
				
				kOpenView.setTextColor(AppConstants.getChangeColor(netValue.getOpen() - netValue.getPreClose()));
				kOpenView.setText(DensityUtils.formatDecimal(netValue.getOpen(), 2));
				
				kHighView.setTextColor(AppConstants.getChangeColor(netValue.getHigh() - netValue.getPreClose()));
				kHighView.setText(DensityUtils.formatDecimal(netValue.getHigh(), 2));
				
				kLowView.setTextColor(AppConstants.getChangeColor(netValue.getLow()- netValue.getPreClose()));
				kLowView.setText(DensityUtils.formatDecimal(netValue.getLow(), 2));
			}
		}
	}
	
	// Tab index per chart type: minute 0, day 1, week 2, month 3, five-day 4, fund 5.
	private void performTabClick(ChartEnums.ChartType chartType)
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(chartType == ChartEnums.ChartType.MLine)
			{
				tabViews[0].performClick();
			}
			else if(chartType == ChartEnums.ChartType.FiveMLine)
			{
				tabViews[4].performClick();
			}
			else if(chartType == ChartEnums.ChartType.KLine_Day)
			{
				tabViews[1].performClick();
			}
			else if(chartType == ChartEnums.ChartType.KLine_Week)
			{
				tabViews[2].performClick();
			}
			else if(chartType == ChartEnums.ChartType.KLine_Month)
			{
				tabViews[3].performClick();
			}
			else if(chartType == ChartEnums.ChartType.FundLine)
			{
				tabViews[5].performClick();
			}
		}
		else if(chartType == ChartEnums.ChartType.MLine)
		{
			portraitTabViews[0].performClick();
		}
		else if(chartType == ChartEnums.ChartType.FiveMLine)
		{
			portraitTabViews[4].performClick();
		}
		else if(chartType == ChartEnums.ChartType.KLine_Day)
		{
			portraitTabViews[1].performClick();
		}
		else if(chartType == ChartEnums.ChartType.KLine_Week)
		{
			portraitTabViews[2].performClick();
		}
		else if(chartType == ChartEnums.ChartType.KLine_Month)
		{
			portraitTabViews[3].performClick();
		}
		else if(chartType == ChartEnums.ChartType.FundLine)
		{
			// The fund line uses the landscape tab array in both orientations.
			tabViews[5].performClick();
		}
	}
	
	private void refreshStockView()
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			klineView.refresh();
		}
		else
		{
			portraitStockView.refresh();
		}
	}
	
	// tabViews holds six entries, so index 7 is out of range; the exception is swallowed and the
	// style is never changed.
	private void updateVolumeTabStyle()
	{
		try
		{
			if(tabIndex == 0)
			{
				tabViews[7].setTextColor(-5320979);
				tabViews[7].setBackgroundResource(R.drawable.stock_hbottom_vol_btnbg_d);
			}
			else
			{
				tabViews[7].setTextColor(-13203754);
				tabViews[7].setBackgroundResource(R.drawable.stock_hbottom_vol_btnbg_e);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	private void showChartLayout()
	{
		updateFavoriteState();
		chartLayout.setVisibility(View.VISIBLE);
		infoLayout.setVisibility(View.INVISIBLE);
	}
	
	private void updateFavoriteState()
	{
		// The favourite key drops the "cn." prefix: market "cn.sh" with code 600000 becomes
		// "sh600000".
		String code = marketId.replace("cn.", "") + stockCode;
		// isDeleting is true when the stock is already saved, and the delete action is shown only
		// in that case.
		isDeleting = CombinationDao.getInstance().contains(code);
		if(isDeleting)
		{
			deleteTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			deleteTextView.setVisibility(View.GONE);
		}
	}
	
	private void refreshChartLayout()
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setupLandscape();
			// Tabs 0 and 4 show the minute chart, tab 5 the fund net-value chart, and any other
			// tab the K-line chart.
			if(tabIndex != 0 && tabIndex != 4)
			{
				if(tabIndex == 5)
				{
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
					findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
					if(fundNetValueView != null)
					{
						chartContainer.removeAllViews();
						chartContainer.addView(fundNetValueView);
					}
				}
				else
				{
					chartContainer.removeAllViews();
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
					findViewById(R.id.VStockGuideLayout).setVisibility(View.VISIBLE);
					if(klineView != null)
					{
						chartContainer.addView(klineView);
					}
				}
			}
			else
			{
				chartContainer.removeAllViews();
				if(shouldShowFivePrice())
				{
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
				}
				findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
				if(landMinChart != null)
				{
					chartContainer.addView(landMinChart);
				}
				// Message 1 is sent only when the minute chart is shown.
				messageHandler.sendEmptyMessage(1);
			}
		}
		else
		{
			setupPortrait();
		}
		// Funds never show the guide layout, whichever branch ran above.
		if(isFund)
		{
			findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
		}
	}
	
	private void resetQuoteLabels()
	{
		// Tab 0 (minute chart) shows the average price in the third column and hides the first
		// column and the second-row first cell; other tabs show the open price and restore those
		// cells.
		if(tabIndex == 0)
		{
			h1c3TitleView.setText("均:");
			h1c3View.setText("-");
			h1c3View.setTextColor(-16777216);
			h1c2View.setText("-");
			h2c2View.setText("时:-");
			h1c1TitleView.setVisibility(View.GONE);
			h1c1View.setVisibility(View.GONE);
			h2c1View.setVisibility(View.GONE);
			h2c1TitleView.setVisibility(View.GONE);
		}
		else
		{
			h1c3View.setText("-");
			h1c3View.setTextColor(-16777216);
			h1c2View.setText("-");
			h2c2View.setText("时:-");
			h1c3TitleView.setText("开:");
			h1c1TitleView.setVisibility(View.VISIBLE);
			h1c1View.setVisibility(View.VISIBLE);
			h2c1View.setVisibility(View.VISIBLE);
			h2c1View.setText("-");
			h1c3View.setText("-");
			h2c1TitleView.setVisibility(View.VISIBLE);
		}
	}
	
	// Any market other than cn.sh or cn.sz yields an empty code, which leaves an empty path
	// segment in request URLs.
	private String getMarketCode()
	{
		String code = "";
		if(marketId.equals("cn.sh"))
		{
			code = "sh";
		}
		else if(marketId.equals("cn.sz"))
		{
			code = "sz";
		}
		return code;
	}
	
	private String getStockType()
	{
		return isIndex ? "index" : isFund ? "fund" : "stock";
	}
	
	// An empty string is returned for any right style other than back or prior.
	private String getRightStyleParam()
	{
		String style = "";
		if(klineView.getRightStyle() == ChartEnums.RightStyle.rsBack)
		{
			style = "backward";
		}
		else if(klineView.getRightStyle() == ChartEnums.RightStyle.rsPrior)
		{
			style = "forward";
		}
		return style;
	}
	
	private void postTimeLines(final boolean nextKBar, final MinuteData minuteData)
	{
		// The work is posted to messageHandler so that builder updates and chart repaints run on
		// the handler's thread in posting order.
		messageHandler.post(new Runnable(){

			@Override
			public void run() {
				// The builder is created once and accumulates points across calls, so the
				// full-redraw branch always includes every point seen so far, not just this batch.
				if(dayLineBuilder == null)
				{
					dayLineBuilder = HqInterface.DayTimeLine.newBuilder();
					dayLineBuilder.setDate(DateUtil.getToday());
				}
				if(quote != null)
				{
					// The previous close is refreshed on every post because quote may arrive after
					// the first batch.
					dayLineBuilder.setPreClosePx((float) quote.m_dPreClosePrice);
				}
				

				if(minuteData != null){
					Iterator<MinuteData.TimeLinePoint> iterator = minuteData.iterator();
					while (iterator.hasNext()) {
						MinuteData.TimeLinePoint pt = iterator.next();
						HqInterface.TimeLine.Builder tlb = HqInterface.TimeLine.newBuilder();
						// Prices arrive scaled by 10000, so 123400 becomes 12.34; trade value is
						// also divided by 10000 and volume by 100, so 2500 becomes 25.0.
						tlb.setAvgPx(pt.getAvgPrice() / 10000.0f);
						tlb.setId(pt.getMinute());
						tlb.setLastPx(pt.getLastPrice() / 10000.0f);
						tlb.setTime(TimeUtil.minuteToTime(pt.getMinute()));
						tlb.setTradeValue(pt.getTradeValue() / 10000.0d);
						tlb.setTradeVolume(pt.getVolume() / 100.0d);
						dayLineBuilder.addTimeLine(tlb);
					}
				}
								
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{	
					// Incremental append only happens after at least one point has been counted
					// and new data has arrived; otherwise the chart is cleared and redrawn from
					// the whole accumulated dayLineBuilder.
					if(lastKlineIndex > 0 && minuteData != null)
					{
						landMinChart.addTimeLines_Inc(buildDayTimeLine(minuteData));
						landMinChart.repaint();
					}
					else
					{
						landMinChart.clearData();
						landMinChart.addTimeLines(dayLineBuilder.build());
						landMinChart.repaint();
					}
				}
				else
				{
					if(lastKlineIndex > 0&& minuteData != null)
					{
						landscapeChart.addTimeLines_Inc(buildDayTimeLine(minuteData));
						landscapeChart.repaint();
					}
					else
					{
						HqInterface.DayTimeLine dayLine = dayLineBuilder.build();
						landscapeChart.clearData();
						landscapeChart.addTimeLines(dayLine);
						landscapeChart.repaint();
					}
				}
				
				//已加载的分时点数取自保存的分时数据
				if(dayData != null)
				{
					// lastKlineIndex comes from the stored dayData, not from the minuteData just
					// drawn, so it stays 0 while dayData is null and every later call takes the
					// full-redraw path.
					lastKlineIndex = dayData.points.size();
				}
				else
				{
					lastKlineIndex = 0;
				}
				listView.stopRefresh();								
			}
			
		});
	}
	
	private HqInterface.DayTimeLine buildDayTimeLine(final MinuteData dayData)
	{
		// Builds a separate day line from one batch only, for incremental appends; unlike
		// postTimeLines it does not touch the shared dayLineBuilder.
		HqInterface.DayTimeLine.Builder builder = HqInterface.DayTimeLine.newBuilder();
		builder.setDate(DateUtil.getToday());
		Iterator<MinuteData.TimeLinePoint> iterator = dayData.iterator();
		while (iterator.hasNext()) {
			MinuteData.TimeLinePoint pt = iterator.next();
			HqInterface.TimeLine.Builder tlb = HqInterface.TimeLine.newBuilder();
			tlb.setAvgPx(pt.getAvgPrice() / 10000.0f);
			tlb.setId(pt.getMinute());
			tlb.setLastPx(pt.getLastPrice() / 10000.0f);
			tlb.setTime(TimeUtil.minuteToTime(pt.getMinute()));
			tlb.setTradeValue(pt.getTradeValue() / 10000.0d);
			tlb.setTradeVolume(pt.getVolume() / 100.0d);
			builder.addTimeLine(tlb);
		}
		if(quote != null)
		{
			builder.setPreClosePx((float) quote.m_dPreClosePrice);
		}
		return builder.build();
	}
		
	private void requestFundNetValue()
	{
		// Default page size for later fund net-value pages; only the first request (fundIndex 0)
		// uses twice getRequestCount() instead.
		int num = 180; //拉取条数
		
		//首次请求拉取两倍数量
		if(fundIndex == 0)
		{
			num = getRequestCount() * 2;
		}
				
		String url = String.format("http://%s/hq/netvalue/%s/%s/%s?minId=%d&count=%d", 
				"quotes.example", getMarketCode(), getStockType(), this.stockCode, fundIndex, num);
		sendRequest(new HttpRequest2(0, url, new ResponseCallback<byte[]>(this.getContext()){
			@Override
			public void onSuccess(String tag, Object data)
			{
				byte[] bytes = (byte[]) data;
				parseResponse(tag, bytes);
			}
			
			public void parseResponse(String tag, byte[] bytes)
			{
				try
				{
					HqInterface.HqPackage hqPkg = HqInterface.HqPackage.parseFrom(bytes);
					HqInterface.FundNetValueList netValues = hqPkg.getFundNetValueList(); 
					// An empty list leaves fundIndex unchanged and sends no message 5, so reaching
					// the end of the data simply stops further loading.
					if(netValues.getFundNetValueCount() != 0)
					{
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							// A positive fundIndex means earlier pages are already shown, so the
							// new values are appended; on the first page the view is refreshed
							// before the values are applied.
							if(fundIndex > 0)
							{
								applyFundNetValues(netValues, true); 			
							}
							else
							{
								fundNetValueView.refresh();
								applyFundNetValues(netValues, false);
							}
						}
						else
						{
							// In portrait the list adapter also receives every page, in addition
							// to the portrait fund chart.
							detailAdapter.setFundNetValueList(netValues);
							if(fundIndex > 0)
							{
								applyFundNetValues(netValues, true);	
							}
							else
							{
								portraitFundView.refresh();
								applyFundNetValues(netValues, false);
							}
						}			
						//记录下次请求位置
						fundIndex = Integer.parseInt(netValues.getFundNetValueList().get(netValues.getFundNetValueCount() - 1).getDate());
						messageHandler.sendEmptyMessage(5);	
					}		
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String tag, int statusCode, String msg,
					Object data) {
				super.onFailure(tag, statusCode, msg, data);
			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
			}
		}));
	}
}
