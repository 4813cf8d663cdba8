package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import java.text.SimpleDateFormat;
import java.util.List;
import unnamed.BrokerQueueInfo;
import unnamed.StockInfo;
import unnamed.CapitalFlowData;
import unnamed.TimeUtil;
import unnamed.AppConstants;
import unnamed.DataListener;
import unnamed.UserManager;
import unnamed.ListItem;
import unnamed.KlineHelper;
import unnamed.Logger;
import unnamed.ChartDataHelper;
import unnamed.DataHolder;
import unnamed.DataRequester;
import unnamed.OnActionListener;
import unnamed.NewsPage;
import unnamed.HitsResponse;
import unnamed.ChartParams;
import unnamed.ChartEnums;
import unnamed.StringUtils;

/**
 * 股票详情（分时、日K、周K、月K）
 *
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class MinChartActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DataListener, OnActionListener {

	private static final String[] PERIOD_LABELS = { "\u5206\u65f6", "\u65e5K",
			"\u5468K", "\u6708K" };
	// This field is static, so the indicator choice is shared by every instance of the activity.
	public static ChartEnums.ChartIndicator defaultGuideStyle = ChartEnums.ChartIndicator.VOLUMN;
	private static final String logTag = MinChartActivity.class.getName();
	KlineHelper klineRequest;
	KlineBody klineBody;
	DataHolder chartData;
	protected List<ListItem> itemList;
	String klineKey;
	StockInfo stockInfo;
	private String stockName;// 股票name
	private String stockCode;// code
	private View tradeView;
	private TradeDetailAdapter tradeDetailAdapter;
	private DataRequester dataLoader;
	private LinearLayout bottomPanel;
	private LinearLayout landscapeLayout;
	private LinearLayout headerLayout;
	private TgMinChart portraitChart;
	private TgKLine portraitKLine;
	private StockView portraitStockView;
	private FundNetValueView portraitFundView;
	private ChartParams chartParams;
	private List<HitsResponse.HitItem> newsList;
	TextView titleView;
	ChartDataHelper chartDataHelper;
	HqInterface.Snapshot snapshot;
	private boolean inSelfStock = false;
	private int decimalDigits = 2;
	private int defaultDiagram = AppConstants.DEFAULT_CHART_TYPE;
	private String marketId = "cn.sh";// 市场
	private String stockType = "s.sa";// 股票型号
	private boolean isIndex = false;// 是否指数
	private int tabIndex = 0;// 标签index
	private int listMode = 0;
	private boolean isFund = false;// 是否是基金
	private TextView[] portraitTabs = null;
	boolean forceReload = false;
	private boolean fivePriceChanged = false;
	int fundChartIndex;
	int minChartIndex;
	String lastStockName;
	String lastStockCode;
	private List<NewsPage.NewsItem> noticeList;
	private List<HqInterface.InduSecuritySummary> riseList;
	private List<HqInterface.InduSecuritySummary> fallList;
	private List<HqInterface.InduSecuritySummary> turnoverList;
	SimpleDateFormat timeFormat;
	SimpleDateFormat dateFormat;
	SimpleDateFormat fullDateFormat;
	SimpleDateFormat timeFormat2;
	SimpleDateFormat dateFormat2;
	String indicatorName;
	int dateLength;
	@SuppressLint("HandlerLeak")
	Handler handler;
	// 0: sell queue, 1: buy queue
	private BrokerQueueInfo[] entrustDetails;

	// Holds a single text view for rows that need nothing more.
	class TextViewHolder {
		TextView textView;

		private TextViewHolder() {
		}
	}

	// Adapter for the detail page. The first row is the quote, chart and order-book header. Later
	// rows show the constituent lists for an index, or F10, news and notices for other securities.
	class ListViewAdapter extends BaseAdapter {
		private HqInterface.TradeDetailList tradeDetailList;
		private HqInterface.FundNetValueList fundNetValueList;
		private CapitalFlowData capitalFlow;
		private int focusColor = MinChartActivity.this.getResources().getColor(
				com.quanorio.stock.level2.R.color.app_text_black_color);
		private int normalColor = MinChartActivity.this.getResources()
				.getColor(com.quanorio.stock.level2.R.color.app_lable_text_color);
		private KlineHelper quote = null;
		private DataHolder dataHolder = null;
		private KlineBody klineBody = null;
		protected boolean showFive = true;
		private String extraText = null;
		/**
		 * Arrow offset is a third of one info tab's width after the offset delta. For example,
		 * screenWidth 1080 and offsetDelta 60 give (360 - 60) / 3 = 100. The same value is used
		 * for both axes.
		 */
		private int arrowX = (int) ((MinChartActivity.this.screenWidth / 3 - MinChartActivity.this.offsetDelta) / 3.0F);
		private int arrowY = (int) ((MinChartActivity.this.screenWidth / 3 - MinChartActivity.this.offsetDelta) / 3.0F);

		class NewsHolder {
			TextView titleText;
			TextView dateText;
			View itemView;
		}

		class SecurityHolder {
			TextView nameText;
			TextView codeText;
			TextView priceText;
			TextView changeText;
			View clickView;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View view, ViewGroup group) {
			// Row 0 is the quote and chart header. Every other row type reads list entries at
			// position - 1 because of that header row.
			if (getItemViewType(position) == 0) {
				ViewHolder holder;
				// All lookups, listeners and child views are set up only when the row is first
				// inflated. On reuse, the holder stored in the tag is read back instead.
				if (view == null) {
					view = LayoutInflater.from(MinChartActivity.this)
							.inflate(com.quanorio.stock.level2.R.layout.item_stock_minchart, null);
					if (MinChartActivity.this.isIndex) {
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_cjl)).setText("\u6210\u4ea4\u989d");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_hsl)).setText("\u632f\u5e45");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_cje)).setText("\u6210\u4ea4\u91cf");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_zf)).setText("\u6da8\u5bb6\u6570");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_sy)).setText("\u5e73\u5bb6\u6570");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_zsz)).setText("\u8dcc\u5bb6\u6570");
						// Visibility 8 is View.GONE and 0 is View.VISIBLE. Index and fund rows
						// relabel the snapshot cells and drop the third snapshot row.
						view.findViewById(com.quanorio.stock.level2.R.id.snaplayout3).setVisibility(8);
					} else if (MinChartActivity.this.isFund) {
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_cjl)).setText("\u51c0\u503c");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_hsl)).setText("\u6298\u4ef7\u7387");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_cje)).setText("\u6210\u4ea4\u91cf");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_zf)).setText("\u6da8\u505c\u4ef7");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_sy)).setText("\u8dcc\u505c\u4ef7");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_zsz)).setText("\u6210\u4ea4\u989d");
						view.findViewById(com.quanorio.stock.level2.R.id.snaplayout3).setVisibility(8);
					}
					holder = new ViewHolder();
					holder.priceText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksPriceTv);
					holder.refreshTimeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksRefreshTime);
					holder.priceLayout = (RelativeLayout) view.findViewById(com.quanorio.stock.level2.R.id.VStocksPriceLayout);
					holder.diffText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksDiffTv);
					holder.rangeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksRangeTv);
					holder.rangeTextSmall = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksRangeTv1);
					holder.highText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewHP);
					holder.lowText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewLP);
					holder.preCloseText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewlcP);
					holder.openText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewOP);
					holder.volumeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewVol);
					holder.amountText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewAmo);
					holder.turnoverText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewHUAN);
					holder.amplitudeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewZhen);
					holder.peText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewSY);
					holder.totalValueText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewSZ);
					holder.stockPriceView = (StockPriceView) view.findViewById(com.quanorio.stock.level2.R.id.stockPrice5View);
					holder.minChart = (TgMinChart) view.findViewById(com.quanorio.stock.level2.R.id.stockMinCharView);
					// The k-line and fund views are built in code, not inflated. They only appear
					// once the tab logic below adds one of them to chartLayout.
					holder.kLineView = new KLineView(MinChartActivity.this.getActivity(), MinChartActivity.this.chartParams);
					holder.fundNetValueView = new FundNetValueView(MinChartActivity.this.getActivity(),
							MinChartActivity.this.chartParams);
					// The activity keeps references to the most recently inflated header's views,
					// so it can drive them outside of getView.
					MinChartActivity.this.portraitStockView = holder.kLineView;
					// Touch is disabled so a tap reaches the click listener, which switches to
					// landscape, instead of being handled by the chart.
					MinChartActivity.this.portraitStockView.setEnableTouch(false);
					MinChartActivity.this.portraitFundView = holder.fundNetValueView;
					MinChartActivity.this.portraitFundView.setEnableTouch(false);
					MinChartActivity.this.portraitChart = holder.minChart;
					holder.minChart.setIsIndexFlag(MinChartActivity.this.isIndex);
					// The array index of each chart tab is compared with tabIndex below, so the
					// order here must match the tab indices.
					holder.chartTabs = new TextView[6];
					holder.chartTabs[0] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView1);
					holder.chartTabs[1] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView2);
					holder.chartTabs[2] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView3);
					holder.chartTabs[3] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView4);
					holder.chartTabs[4] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView5);
					holder.chartTabs[5] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView6);
					MinChartActivity.this.portraitTabs = holder.chartTabs;
					for (int index = 0; index < holder.chartTabs.length; index++) {
						holder.chartTabs[index].setOnClickListener(tabClickListener);
					}
					holder.arrowImage = (ImageView) view.findViewById(com.quanorio.stock.level2.R.id.stockmidArrowIv);
					MinChartActivity.this.animateView(holder.arrowImage, arrowX, arrowY, 0, 0);
					// The array index of each info tab is compared with listMode below. The tab at
					// index 1 is looked up after index 2, but the index is what counts.
					holder.infoTabs = new TextView[3];
					holder.infoTabs[0] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksOpinionTv);
					holder.infoTabs[2] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksF10Tv);
					holder.infoTabs[1] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksNoticeTv);
					for (int index = 0; index < holder.infoTabs.length; index++) {
						holder.infoTabs[index].setOnClickListener(infoClickListener);
						// Each info tab carries the arrow image in its tag, so the click listener
						// can move the arrow under the chosen tab.
						holder.infoTabs[index].setTag(holder.arrowImage);
					}
					if (MinChartActivity.this.isIndex) {
						holder.infoTabs[0].setText("\u6210\u4efd\u80a1\u6da8\u5e45");
						holder.infoTabs[1].setText("\u6210\u4efd\u80a1\u8dcc\u5e45");
						holder.infoTabs[2].setText("\u6210\u4efd\u80a1\u6362\u624b");
					}
					holder.fiveTab = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksFiveTv);
					holder.tradeTab = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTradeMxTv);
					holder.moneyTab = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksMoneyTv);
					holder.fiveTab.setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_lable_f);
					holder.fiveTab.setTextColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.stock_minchart_bluefont_color));
					holder.tradeTab.setBackgroundColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.gray2));
					holder.tradeTab.setTextColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.stock_minchart_grayfont_color));
					holder.moneyTab.setBackgroundColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.gray2));
					holder.moneyTab.setTextColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.stock_minchart_grayfont_color));
					DetailTabClickListener detailTabListener = new DetailTabClickListener(holder);
					holder.fiveTab.setOnClickListener(detailTabListener);
					holder.moneyTab.setOnClickListener(detailTabListener);
					holder.tradeTab.setOnClickListener(detailTabListener);
					holder.chartLayout = (LinearLayout) view.findViewById(com.quanorio.stock.level2.R.id.HStockChartLayout);
					holder.chartLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE. Tapping the chart
							// opens the landscape chart.
							MinChartActivity.this.setRequestedOrientation(0);
						}
					});
					holder.minChartLayout = (LinearLayout) view.findViewById(com.quanorio.stock.level2.R.id.HStockMinLayout);
					holder.kLine = new TgKLine(MinChartActivity.this.getApplicationContext(), null);
					MinChartActivity.this.portraitKLine = holder.kLine;
					holder.fivePriceLayout = view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout);
					holder.buyText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.minchart_tv_buy);
					holder.sellText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.minchart_tv_sell);
					holder.alarmText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.minchart_tv_alarm);
					holder.moreText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.minchart_tv_more);
					holder.middleLayout = view.findViewById(com.quanorio.stock.level2.R.id.minchart_ly_middle);
					holder.innerText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewNei);
					holder.outerText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewWai);
					holder.floatValueText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewLT);
					holder.bsQueueLayout = view.findViewById(com.quanorio.stock.level2.R.id.lo_bs_queue);
					// Broker queues exist only for plain stocks. Index and fund rows hide the
					// whole queue block.
					if (!MinChartActivity.this.isIndex && !MinChartActivity.this.isFund) {
						view.findViewById(com.quanorio.stock.level2.R.id.lo_bs_queue).setVisibility(0);
						holder.sellCountText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.sell_shou);
						holder.sellPerOrderText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.sell_shou_bi);
						holder.sellBigOrderText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.sell_dadan);
						holder.sellGrid = (GridView) view.findViewById(com.quanorio.stock.level2.R.id.sell_grid);
						// The second argument tells the two queue adapters apart: -1 for the sell
						// grid, 1 for the buy grid.
						holder.sellGrid.setAdapter(new MinChartActivity.QueueAdapter(MinChartActivity.this, -1));
						holder.buyCountText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.buy_shou);
						holder.buyPerOrderText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.buy_shou_bi);
						holder.buyBigOrderText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.buy_dadan);
						holder.buyGrid = (GridView) view.findViewById(com.quanorio.stock.level2.R.id.buy_grid);
						holder.buyGrid.setAdapter(new MinChartActivity.QueueAdapter(MinChartActivity.this, 1));
					} else {
						view.findViewById(com.quanorio.stock.level2.R.id.lo_bs_queue).setVisibility(8);
					}
					holder.fiveScroll = (ScrollView) view.findViewById(com.quanorio.stock.level2.R.id.v_scroll_view);
					holder.tradeListView = (ListView) view.findViewById(com.quanorio.stock.level2.R.id.listv_trademx);
					holder.tradeListView.setAdapter(MinChartActivity.this.tradeDetailAdapter);
					holder.tradeListView.setDividerHeight(0);
					// Transcript mode 2 is TRANSCRIPT_MODE_ALWAYS_SCROLL. Together with stacking
					// from the bottom, the newest trade stays in view as rows are added.
					holder.tradeListView.setTranscriptMode(2);
					holder.tradeListView.setStackFromBottom(true);
					holder.moneyScroll = (ScrollView) view.findViewById(com.quanorio.stock.level2.R.id.v_scroll_money);
					// The five-price panel starts visible. The trade list and the money panel
					// start hidden until a detail tab is picked.
					holder.fiveScroll.setVisibility(0);
					holder.tradeListView.setVisibility(8);
					holder.moneyScroll.setVisibility(8);
					holder.capitalPie = (CapitalFlowsPieView) view.findViewById(com.quanorio.stock.level2.R.id.capital_flows);
					holder.mainFlowsView = (CapitalGameCylinderView) view.findViewById(com.quanorio.stock.level2.R.id.main_flows);
					holder.hotFlowsView = (CapitalGameCylinderView) view.findViewById(com.quanorio.stock.level2.R.id.hot_flows);
					holder.mainInText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.main_flows_in);
					holder.mainOutText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.main_flows_out);
					holder.hotInText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.hot_flows_in);
					holder.hotOutText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.hot_flows_out);
					// The full-view label is set up only when marketId equals "cn.sz" or is a
					// suffix of it. Otherwise fullViewText stays null.
					if ("cn.sz".endsWith(MinChartActivity.this.marketId)) {
						holder.fullViewText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.full_view_tv);
						// level-2 quotes only
						if (UserManager.getInstance().getQuoteLevel() == 2) {
							holder.fullViewText.setVisibility(0);
						} else {
							holder.fullViewText.setVisibility(8);
						}
						holder.fullViewText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Logger.info(MinChartActivity.logTag,
										"\u6253\u5f00\u5168\u666f500\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
								if (!StringUtils.isEmpty(MinChartActivity.this.stockCode)
										&& MinChartActivity.this.klineRequest != null) {
									Intent intent = new Intent(MinChartActivity.this, EntrustFullViewtActivity.class);
									intent.putExtra("BUNDLE_PARAM_STOCKNAME", MinChartActivity.this.stockName);
									intent.putExtra("BUNDLE_PARAM_STOCKCODE",
											MinChartActivity.marketIdOf(MinChartActivity.this.marketId)
													+ MinChartActivity.this.stockCode);
									intent.putExtra("BUNDLE_PARAM_LAST_PRICE",
											(long) (MinChartActivity.this.klineRequest.m_dPreClosePrice * 10000.0));
									MinChartActivity.this.startActivity(intent);
								}
							}
						});
					}
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// These listeners are set on every bind because the portrait view fields may have
				// been replaced by a newer inflate.
				MinChartActivity.this.portraitStockView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MinChartActivity.this.setRequestedOrientation(0);
					}
				});
				MinChartActivity.this.portraitFundView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MinChartActivity.this.setRequestedOrientation(0);
					}
				});
				holder.stockPriceView.setShowFive(showFive);
				// status 2: trading suspended
				if (MinChartActivity.this.stockInfo != null && MinChartActivity.this.stockInfo.getStatus() == 2) {
					holder.priceText.setText("\u505c\u724c");
				}
				if (quote != null) {
					holder.refreshTimeText.setText(MinChartActivity.this.getString(
							com.quanorio.stock.level2.R.string.last_refresh, quote.m_refreshTime));
					// When a quote is present, suspension still overrides the current price text.
					if (MinChartActivity.this.stockInfo != null && MinChartActivity.this.stockInfo.getStatus() == 2) {
						holder.priceText.setText("\u505c\u724c");
					} else {
						holder.priceText.setText(quote.m_fCurPrice);
					}
					holder.priceText.setTextColor(quote.colorCP);
					holder.diffText.setTextColor(quote.colorCP);
					holder.diffText.setText(quote.m_fDifferRange);
					holder.rangeText.setText(quote.m_fRangePercent);
					holder.rangeText.setTextColor(quote.colorCP);
					holder.highText.setText(quote.m_fHighPrice);
					holder.lowText.setText(quote.m_fLowPrice);
					holder.highText.setTextColor(quote.colorHP);
					holder.lowText.setTextColor(quote.colorLP);
					holder.preCloseText.setText(quote.m_StrPreClosePrice);
					holder.openText.setText(quote.m_fOpenPrice);
					holder.openText.setTextColor(quote.colorOP);
					// For an index, the same cells show different fields in a different order,
					// matching the relabelled captions set at inflate time.
					if (MinChartActivity.this.isIndex) {
						holder.volumeText.setText(quote.m_fAmount);
						holder.turnoverText.setText(quote.m_fZhenFu);
						holder.amountText.setText(quote.m_fVol);
						// Negative rise or fall counts leave the previous text unchanged. A
						// negative unchanged count shows "--".
						if (quote.m_incNum >= 0) {
							holder.amplitudeText.setText(String.valueOf(quote.m_incNum));
						}
						if (quote.m_decNum >= 0) {
							holder.totalValueText.setText(String.valueOf(quote.m_decNum));
						}
						if (quote.m_HorNum < 0) {
							holder.peText.setText("--");
						} else {
							holder.peText.setText(String.valueOf(quote.m_HorNum));
						}
						holder.floatValueText.setText(quote.m_fFlowTotalValue);
					} else if (MinChartActivity.this.isFund) {
						holder.volumeText.setText(quote.m_netValue);
						holder.turnoverText.setText(quote.m_discountRadio);
						holder.amountText.setText(quote.m_fVol);
						holder.amplitudeText.setText(quote.m_hardenPrice);
						holder.totalValueText.setText(quote.m_fTotalValue);
						holder.peText.setText(quote.m_dropstopPrice);
						holder.floatValueText.setText(quote.m_fFlowTotalValue);
					} else {
						holder.volumeText.setText(quote.m_fVol);
						holder.turnoverText.setText(quote.m_fHuanShou);
						holder.amountText.setText(quote.m_fAmount);
						holder.amplitudeText.setText(quote.m_fZhenFu);
						if (MinChartActivity.this.stockInfo != null) {
							float curPrice;
							// A "--" or empty price counts as 0, so both market values come out as
							// 0.
							if ("--".equals(quote.m_fCurPrice)) {
								curPrice = 0.0F;
							} else {
								curPrice = Float.parseFloat(StringUtils.isEmpty(quote.m_fCurPrice) ? "0"
										: quote.m_fCurPrice);
							}
							// Market value is shares times price, computed as a float. For
							// example, 1,000,000,000 shares at 10.5 gives 1.05e10 before
							// formatting.
							float totalValue = MinChartActivity.this.stockInfo.getTotalShares() * curPrice;
							holder.totalValueText.setText(AppConstants.formatAmount(totalValue));
							float floatValue = curPrice * MinChartActivity.this.stockInfo.getFloatShares();
							holder.floatValueText.setText(AppConstants.formatAmount(floatValue));
						} else {
							holder.totalValueText.setText("--");
							holder.floatValueText.setText("--");
						}
						holder.peText.setText(quote.m_fShiYingLv);
					}
					holder.stockPriceView.setData(quote);
					holder.stockPriceView.setTradeDetail(this.tradeDetailList);
					holder.innerText.setText(quote.m_fNeiPan);
					holder.outerText.setText(quote.m_fWaiPan);
					// On screens narrower than 550, the change percent moves into the small
					// bracketed label and the regular label is hidden.
					if (MinChartActivity.this.getScreenSize() < 550) {
						holder.rangeTextSmall.setText("(" + quote.m_fRangePercent + ")");
						holder.rangeTextSmall.setTextColor(quote.colorCP);
						holder.rangeTextSmall.setVisibility(0);
						holder.rangeText.setVisibility(8);
					}
				}
				if (MinChartActivity.this.isFund) {
					// Funds swap chart tab 4 for tab 5, the net value tab.
					holder.chartTabs[4].setVisibility(8);
					holder.chartTabs[5].setVisibility(0);
				}
				// fivePriceChanged is a one-shot flag. The layout is shown or hidden once, the
				// arrow is repositioned, and then the flag is cleared.
				if (MinChartActivity.this.fivePriceChanged) {
					if (!MinChartActivity.this.shouldShowFivePrice()) {
						// The layout is looked up again by id in case it is absent from this view.
						// The holder's copy is then set the same way.
						if (view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout) != null) {
							view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout).setVisibility(8);
						}
						holder.fivePriceLayout.setVisibility(8);
					} else {
						if (view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout) != null) {
							view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout).setVisibility(0);
						}
						holder.fivePriceLayout.setVisibility(0);
					}
					MinChartActivity.this.animateView(holder.arrowImage, arrowX, arrowY, 0, 0);
					MinChartActivity.this.fivePriceChanged = false;
				}
				// tab 0 and 4: minute chart, tab 5: fund net value, tabs below 4: k-line
				if (MinChartActivity.this.tabIndex != 0 && MinChartActivity.this.tabIndex != 4) {
					if (MinChartActivity.this.tabIndex == 5) {
						// Clearing chartLayout before adding ensures only one chart view is
						// attached for the current tab.
						holder.chartLayout.removeAllViews();
						holder.chartLayout.addView(holder.fundNetValueView);
					} else if (MinChartActivity.this.tabIndex < 4) {
						holder.chartLayout.removeAllViews();
						holder.chartLayout.addView(holder.kLineView);
						// For k-line tabs, tradeView points at holder.kLine, not at the kLineView
						// that was added to the layout.
						MinChartActivity.this.tradeView = holder.kLine;
					}
				} else {
					holder.chartLayout.removeAllViews();
					holder.chartLayout.addView(holder.minChartLayout);
					MinChartActivity.this.tradeView = holder.minChart;
				}
				if (holder.infoTabs != null) {
					for (int index = 0; index < holder.infoTabs.length; index++) {
						if (index == MinChartActivity.this.listMode) {
							// -13421773 is the ARGB colour 0xFF333333, used for the info tab whose
							// index equals listMode.
							holder.infoTabs[index].setTextColor(-13421773);
						} else {
							holder.infoTabs[index].setTextColor(focusColor);
						}
					}
				}
				if (holder.chartTabs != null) {
					for (int index = 0; index < holder.chartTabs.length; index++) {
						// The tab whose index equals tabIndex gets the focus background. All other
						// tabs are reset, because recycled views keep their old state.
						if (index == MinChartActivity.this.tabIndex) {
							holder.chartTabs[index].setBackgroundResource(
									com.quanorio.stock.level2.R.drawable.stock_chart_focus_bg);
							holder.chartTabs[index].setTextColor(focusColor);
						} else {
							holder.chartTabs[index].setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_bg);
							holder.chartTabs[index].setTextColor(normalColor);
						}
					}
				}
				MinChartActivity.this.getResources();
				holder.buyText.setOnClickListener(MinChartActivity.this.menuClickListener);
				holder.sellText.setOnClickListener(MinChartActivity.this.menuClickListener);
				holder.alarmText.setOnClickListener(MinChartActivity.this.menuClickListener);
				holder.moreText.setOnClickListener(MinChartActivity.this.menuClickListener);
				holder.chartLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MinChartActivity.this.setRequestedOrientation(0);
					}
				});
				// Queue data is shown only for level-2 quotes. Index [1] of entrustDetails is the
				// buy side and index [0] is the sell side.
				if (UserManager.getInstance().getQuoteLevel() == 2) {
					holder.bsQueueLayout.setVisibility(0);
					if (!MinChartActivity.this.isIndex && !MinChartActivity.this.isFund) {
						if (MinChartActivity.this.entrustDetails[1] != null) {
							if (MinChartActivity.this.klineRequest != null
									&& MinChartActivity.this.klineRequest.buyQuotersInfo[0] != null) {
								// A zero order count is handled here to avoid dividing by it.
								if (MinChartActivity.this.entrustDetails[1].getCount() == 0) {
									holder.buyPerOrderText.setText("0/\u7b14");
								} else {
									// Per-order size is the top level's volume divided by 100,
									// then by the order count. For example, 50000 / 100 = 500, and
									// 500 / 20 orders gives 25.0.
									float perOrder = MinChartActivity.this.klineRequest.buyQuotersInfo[0].m_vol / 100.0F
											/ MinChartActivity.this.entrustDetails[1].getCount();
									holder.buyPerOrderText.setText(String.format("%.1f", Float.valueOf(perOrder))
											+ "/\u7b14");
								}
							} else {
								// Without a top-level quote, the queue's own average is shown
								// instead.
								holder.buyPerOrderText.setText(String.format("%.1f",
										Float.valueOf(MinChartActivity.this.entrustDetails[1].getAverage())) + "/\u7b14");
							}
							holder.buyCountText.setText(String.valueOf(MinChartActivity.this.entrustDetails[1].getCount())
									+ "\u7b14");
							((MinChartActivity.QueueAdapter) holder.buyGrid.getAdapter())
									.setData(MinChartActivity.this.entrustDetails[1].getOrders());
						}
						if (MinChartActivity.this.entrustDetails[0] != null) {
							if (MinChartActivity.this.klineRequest != null
									&& MinChartActivity.this.klineRequest.sellQuotersInfo[0] != null) {
								if (MinChartActivity.this.entrustDetails[0].getCount() == 0) {
									holder.sellPerOrderText.setText("0/\u7b14");
								} else {
									// This is the same per-order calculation as the buy side,
									// using the top sell level.
									float perOrder = MinChartActivity.this.klineRequest.sellQuotersInfo[0].m_vol / 100.0F
											/ MinChartActivity.this.entrustDetails[0].getCount();
									holder.sellPerOrderText.setText(String.format("%.1f", Float.valueOf(perOrder))
											+ "/\u7b14");
								}
							} else {
								holder.sellPerOrderText.setText(String.format("%.1f",
										Float.valueOf(MinChartActivity.this.entrustDetails[0].getAverage())) + "/\u7b14");
							}
							holder.sellCountText.setText(String.valueOf(MinChartActivity.this.entrustDetails[0].getCount())
									+ "\u7b14");
							((MinChartActivity.QueueAdapter) holder.sellGrid.getAdapter())
									.setData(MinChartActivity.this.entrustDetails[0].getOrders());
						}
					} else {
						holder.bsQueueLayout.setVisibility(8);
					}
				} else {
					holder.bsQueueLayout.setVisibility(8);
				}
				// Capital flow, full-view visibility and the money tab are refreshed only while
				// the five-price layout is visible.
				if (holder.fivePriceLayout.getVisibility() == 0) {
					if (capitalFlow != null) {
						float totalIn = capitalFlow.getSuperLargeIn() + capitalFlow.getLargeIn()
								+ capitalFlow.getMediumIn() + capitalFlow.getSmallIn();
						float totalOut = capitalFlow.getSuperLargeOut() + capitalFlow.getLargeOut()
								+ capitalFlow.getMediumOut() + capitalFlow.getSmallOut();
						// Flow totals are divided by 10000 before drawing. For example, 2,500,000
						// becomes 250.
						holder.capitalPie.setData(totalIn / 10000.0F, totalOut / 10000.0F);
						// Super-large plus large orders make the main flow. Medium plus small
						// orders make the other cylinder.
						float mainIn = (capitalFlow.getSuperLargeIn() + capitalFlow.getLargeIn()) / 10000.0F;
						float mainOut = (capitalFlow.getSuperLargeOut() + capitalFlow.getLargeOut()) / 10000.0F;
						float hotIn = (capitalFlow.getMediumIn() + capitalFlow.getSmallIn()) / 10000.0F;
						float hotOut = (capitalFlow.getMediumOut() + capitalFlow.getSmallOut()) / 10000.0F;
						float maxValue;
						// Both cylinders share the largest of the four values, so they are drawn
						// on the same scale. For example, main 300/200 and other 150/400 give a
						// shared max of 400.
						if (mainIn > mainOut) {
							maxValue = mainIn;
						} else {
							maxValue = mainOut;
						}
						float hotMax;
						if (hotIn > hotOut) {
							hotMax = hotIn;
						} else {
							hotMax = hotOut;
						}
						if (!(maxValue > hotMax)) {
							maxValue = hotMax;
						}
						holder.mainFlowsView.setData(mainIn, mainOut, maxValue);
						holder.hotFlowsView.setData(hotIn, hotOut, maxValue);
						holder.mainInText.setText(TimeUtil.format(mainIn));
						holder.mainOutText.setText(TimeUtil.format(mainOut));
						holder.hotInText.setText(TimeUtil.format(hotIn));
						holder.hotOutText.setText(TimeUtil.format(hotOut));
					}
					if ("cn.sz".endsWith(MinChartActivity.this.marketId)) {
						if (UserManager.getInstance().getQuoteLevel() == 2) {
							holder.fullViewText.setVisibility(0);
						} else {
							holder.fullViewText.setVisibility(8);
						}
					}
					// Level-2 users get the money tab and the ten-level label. All other users see
					// five levels and no money tab.
					if (UserManager.getInstance().getQuoteLevel() == 2) {
						holder.moneyTab.setVisibility(0);
						holder.fiveTab.setText("\u5341\u6863");
					} else {
						holder.moneyTab.setVisibility(8);
						holder.fiveTab.setText("\u4e94\u6863");
					}
				}
			} else if (getItemViewType(position) == 1) {
				if (MinChartActivity.this.isIndex) {
					SecurityHolder securityHolder;
					if (view == null) {
						view = LayoutInflater.from(MinChartActivity.this)
								.inflate(com.quanorio.stock.level2.R.layout.hangqinglistitem, group, false);
						securityHolder = new SecurityHolder();
						securityHolder.nameText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_name);
						securityHolder.codeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_code);
						securityHolder.priceText = (TextView) view
								.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_newprice);
						securityHolder.changeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_pl);
						securityHolder.clickView = view.findViewById(com.quanorio.stock.level2.R.id.click_view);
						view.setTag(securityHolder);
					} else {
						securityHolder = (SecurityHolder) view.getTag();
					}
					// Rows past the end of the list are left showing whatever a recycled view last
					// held.
					if (MinChartActivity.this.turnoverList.size() > position - 1) {
						HqInterface.InduSecuritySummary summary = (HqInterface.InduSecuritySummary) MinChartActivity.this.turnoverList
								.get(position - 1);
						setSecurityInfo(summary, securityHolder.nameText, securityHolder.codeText,
								securityHolder.priceText, securityHolder.changeText, "turnover");
						securityHolder.clickView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MinChartActivity.start(MinChartActivity.this, summary.getSecurityName(),
										summary.getSecurityCode(), "", "s");
							}
						});
					}
				} else {
					if (view == null) {
						view = LayoutInflater.from(MinChartActivity.this)
								.inflate(com.quanorio.stock.level2.R.layout.item_newf10, null);
						view.findViewById(com.quanorio.stock.level2.R.id.layout_item_root).setOnClickListener(f10LinkListener);
					}
					// The root view's tag holds the zero-based item index that f10LinkListener
					// reads.
					view.findViewById(com.quanorio.stock.level2.R.id.layout_item_root).setTag(Integer.valueOf(position - 1));
					String[] f10Item = MinChartActivity.newsCategories[position - 1];
					// Only entries with exactly a title and a description are filled in.
					if (f10Item != null && f10Item.length == 2) {
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_title)).setText(f10Item[0]);
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_desc)).setText(f10Item[1]);
					}
				}
			} else if (getItemViewType(position) == 2) {
				if (MinChartActivity.this.isIndex) {
					SecurityHolder securityHolder;
					if (view == null) {
						view = LayoutInflater.from(MinChartActivity.this)
								.inflate(com.quanorio.stock.level2.R.layout.hangqinglistitem, group, false);
						securityHolder = new SecurityHolder();
						securityHolder.nameText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_name);
						securityHolder.codeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_code);
						securityHolder.priceText = (TextView) view
								.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_newprice);
						securityHolder.changeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_pl);
						securityHolder.clickView = view.findViewById(com.quanorio.stock.level2.R.id.click_view);
						view.setTag(securityHolder);
					} else {
						securityHolder = (SecurityHolder) view.getTag();
					}
					if (MinChartActivity.this.riseList.size() > position - 1) {
						HqInterface.InduSecuritySummary summary = (HqInterface.InduSecuritySummary) MinChartActivity.this.riseList
								.get(position - 1);
						setSecurityInfo(summary, securityHolder.nameText, securityHolder.codeText,
								securityHolder.priceText, securityHolder.changeText, "inc");
						securityHolder.clickView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MinChartActivity.start(MinChartActivity.this, summary.getSecurityName(),
										summary.getSecurityCode(), "", "s");
							}
						});
					}
				} else {
					NewsHolder newsHolder;
					if (view == null) {
						view = LayoutInflater.from(MinChartActivity.this)
								.inflate(com.quanorio.stock.level2.R.layout.stocknewsitem, group, false);
						newsHolder = new NewsHolder();
						newsHolder.titleText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.title);
						newsHolder.dateText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.date);
						newsHolder.itemView = view.findViewById(com.quanorio.stock.level2.R.id.item_whole);
						view.setTag(newsHolder);
					} else {
						newsHolder = (NewsHolder) view.getTag();
					}
					if (MinChartActivity.this.newsList != null && MinChartActivity.this.newsList.size() > position - 1) {
						HitsResponse.HitItem news = (HitsResponse.HitItem) MinChartActivity.this.newsList.get(position - 1);
						String title = news.getTitle();
						// Titles longer than 30 characters are cut to 30 and followed by "...".
						String s = title.length() > 30 ? title.substring(0, 30) + "..." : title;
						newsHolder.titleText.setText(s);
						// yyyyMMddHHmmss -> readable date
						newsHolder.dateText.setText(news.getPubDate()
								.replaceAll("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})",
										"$1\u5e74$2\u6708$3\u65e5 $4:$5:$6"));
						newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								JRJNewsWebViewActivity.start(MinChartActivity.this.getActivity(), news.getTitle(),
										news.getLinkurl(), true);
							}
						});
					}
				}
			} else if (MinChartActivity.this.isIndex) {
				SecurityHolder securityHolder;
				if (view == null) {
					view = LayoutInflater.from(MinChartActivity.this)
							.inflate(com.quanorio.stock.level2.R.layout.hangqinglistitem, group, false);
					securityHolder = new SecurityHolder();
					securityHolder.nameText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_name);
					securityHolder.codeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_code);
					securityHolder.priceText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_newprice);
					securityHolder.changeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_pl);
					securityHolder.clickView = view.findViewById(com.quanorio.stock.level2.R.id.click_view);
					view.setTag(securityHolder);
				} else {
					securityHolder = (SecurityHolder) view.getTag();
				}
				// This bounds check matches the turnover and rise rows. Out-of-range rows are not
				// rebound.
				if (MinChartActivity.this.fallList.size() > position - 1) {
					HqInterface.InduSecuritySummary summary = (HqInterface.InduSecuritySummary) MinChartActivity.this.fallList
							.get(position - 1);
					setSecurityInfo(summary, securityHolder.nameText, securityHolder.codeText, securityHolder.priceText,
							securityHolder.changeText, "slide");
					securityHolder.clickView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MinChartActivity.start(MinChartActivity.this, summary.getSecurityName(),
									summary.getSecurityCode(), "", "s");
						}
					});
				}
			} else {
				NewsHolder newsHolder;
				if (view == null) {
					view = LayoutInflater.from(MinChartActivity.this)
							.inflate(com.quanorio.stock.level2.R.layout.stocknewsitem, group, false);
					newsHolder = new NewsHolder();
					newsHolder.titleText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.title);
					newsHolder.dateText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.date);
					newsHolder.itemView = view.findViewById(com.quanorio.stock.level2.R.id.item_whole);
					view.setTag(newsHolder);
				} else {
					newsHolder = (NewsHolder) view.getTag();
				}
				// A null notice list leaves the row unbound.
				if (MinChartActivity.this.noticeList != null && MinChartActivity.this.noticeList.size() > position - 1) {
					NewsPage.NewsItem notice = (NewsPage.NewsItem) MinChartActivity.this.noticeList.get(position - 1);
					String title = notice.getTitle();
					String s = title.length() > 30 ? title.substring(0, 30) + "..." : title;
					newsHolder.titleText.setText(s);
					newsHolder.dateText.setText(notice.getDate());
					newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MinChartStockNoticeActivity.start(MinChartActivity.this, notice.getUrl(),
									MinChartActivity.this.stockName, 2);
						}
					});
				}
			}
			return view;
		}
	}
}
