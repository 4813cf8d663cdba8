package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import com.quanorio.tougu.views.xlistview.XListView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.ChartOptions;
import unnamed.ChartParams;
import unnamed.ConnectionCallback;
import unnamed.DataListener;
import unnamed.DataRequester;
import unnamed.DefaultChartParams;
import unnamed.DensityUtils;
import unnamed.DepthHelper;
import unnamed.HitsResponse;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.ReadRecordManager;
import unnamed.RequestHandle;
import unnamed.StockInfo2;
import unnamed.StringUtils;
import unnamed.SubscribeRequest;
import unnamed.TradeHelper;
import unnamed.UnsubscribeRequest;
import unnamed.UserManager;

/**
 * 分时K线图
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {
	public static ChartEnums.ChartIndicator defaultVolumeMode = ChartEnums.ChartIndicator.VOLUMN;
	private static final String TAG = JRJMinChartActivity.class.getName();

	private TgKLine kLineChart;
	KlineHelper quote;
	KlineBody klineBody;
	private StockView portraitStockView;
	private StockView klineView;
	private FundNetValueView fundNetValueView;
	private DepthHelper depthHelper;
	private DepthHelper chartHelper;
	private TextView ratioLabel;
	private TextView depthLabel;
	private StockPriceView priceView;
	private View chartMenuView;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_right2: {
				Analytics.getInstance().onEvent("click_gegu_zg");
				DiagnoseStockActivity.launch(this,
						stockCode, stockName);
				break;
			}
			default:
				break;
		}
	}

	MinChartAdapter detailAdapter;
	protected List<ListItem> dataList;

	TextView moreTextView;
	TextView deleteTextView;
	private TextView alarmTextView;
	private TextView askTextView;
	private TextView buyTextView;
	private TextView fiveLevelTab;
	private List<HitsResponse.HitItem> newsList;
	private List<NewsPage.NewsItem> noticeList;
	private ListView infoListView;
	private ListView guideListView;
	private GuideAdapter guideAdapter;
	private MinChartListAdapter tradeAdapter;
	XListView listView;

	private ListView extraListView;
	private List<String> guideTabs;
	ChartDataHelper cdh;
	private DataRequester dataManager;
	private LinearLayout chartContainer;

	private TextView changeLabel;
	private TextView changePctLabel;
	private TradeHelper newsManager;
	private ChartOptions chartSettings;
	private ChartParams dataSource;
	private LinearLayout chartLayout;
	private LinearLayout infoLayout;
	private LinearLayout bottomLayout1;
	private LinearLayout bottomLayout2;
	private LinearLayout bottomLayout3;

	int pendingCount;
	String pendingCode;
	String marketCode;

	private String stockName;
	private String stockCode;

	protected boolean dataLoaded = false;
	private int columnCount = 2;

	HqInterface.Snapshot snapshot;

	private String marketId = "cn.sh";
	private String defaultSymbolSuffix = "s.sa";

	private boolean isIndex = false;
	private int tabIndex = 0;
	private InfoTab infoTab = InfoTab.NEWS;
	SimpleDateFormat timeFormat;

	SimpleDateFormat dateFormat2;
	private float arrowWidth = 0.0F;
	String beginDate;
	String endDate;

	class ViewHolder {
		TextView textView;

		private ViewHolder() {
		}
	}

	enum InfoTab {
		NEWS, NOTICE, F10
	}

	PopupWindow popupWindow;
	private ChartEnums.ChartPeriod chartStyle = ChartEnums.ChartPeriod.MLine;

	private TextView[] tabViews = null;

	// Resolves the stock from either a VIEW intent URI or the extras bundle, then builds the
	// views. The activity finishes early when the URI, the code or the stock lookup is missing.
	@Override
	protected void onCreate(Bundle bundleY) {
		super.onCreate(bundleY);
		setContentView(R.layout.activity_stocks_jrjminchart);
		chartSettings = new ChartOptions();
		depthHelper = new DepthHelper();
		chartHelper = new DepthHelper();
		dataSource = new DefaultChartParams();
		klineView = new KLineView(getContext(), dataSource);
		((KLineView) klineView).setGuideStyle(defaultVolumeMode);
		fundNetValueView = new FundNetValueView(getContext(), dataSource);
		this.priceView = (StockPriceView) findViewById(R.id.stockPrice5View);
		depthLabel = (TextView) findViewById(R.id.VStocksFiveTv);
		
		if (UserManager.getInstance().getQuoteLevel() == 2) {
			depthLabel.setText("十档");
		} else {
			depthLabel.setText("五档");
		}
		chartMenuView = LayoutInflater.from(this).inflate(
				R.layout.minchart_more, null);
		chartMenuView.findViewById(R.id.minchart_tv_alarm).setOnClickListener(this.actionClickListener);
		chartMenuView.findViewById(R.id.VStocksSelf).setOnClickListener(this.actionClickListener);
		popupWindow = new PopupWindow(chartMenuView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		//点击弹出框其它地方弹出框消失
	    popupWindow.setOutsideTouchable(true); 
		popupWindow.setFocusable(true);
		this.findViewById(R.id.VStocksFiveTv).setOnClickListener(tabClickListener);
		buyTextView = (TextView) findViewById(R.id.minchart_tv_buy);
		ratioLabel = (TextView) findViewById(R.id.minchart_tv_sell);
		askTextView = (TextView) findViewById(R.id.minchart_tv_ask);
		alarmTextView = (TextView) findViewById(R.id.minchart_tv_alarm);
		moreTextView = (TextView) findViewById(R.id.minchart_tv_more);
		deleteTextView = (TextView) findViewById(R.id.minchart_tv_delmystock);
		askTextView.setOnClickListener(this.actionClickListener);
		alarmTextView.setOnClickListener(this.actionClickListener);
		moreTextView.setOnClickListener(this.actionClickListener);
		deleteTextView.setOnClickListener(this.actionClickListener);
		ratioLabel.setOnClickListener(this.actionClickListener);
		buyTextView.setOnClickListener(this.actionClickListener);
		fiveLevelTab = (TextView) this.findViewById(R.id.VStocksTradeMxTv);
		fiveLevelTab.setOnClickListener(this.tabClickListener);
		infoListView = (ListView) this.findViewById(R.id.listView_right);
		guideListView = (ListView) this.findViewById(R.id.listView_guide);
		infoListView.setDividerHeight(0);
		guideListView.setDividerHeight(0);
		infoListView.setVerticalScrollBarEnabled(false);
		guideListView.setVerticalScrollBarEnabled(false);
		tradeAdapter = new MinChartListAdapter();
		extraListView = (ListView) findViewById(R.id.lv_trademx);
		extraListView.setDividerHeight(0);
		extraListView.setAdapter(tradeAdapter);
		extraListView.setVerticalScrollBarEnabled(false);
		
		guideTabs = new ArrayList<String>();
		guideTabs.add("成交量");
		guideTabs.add("MACD");
		guideTabs.add("KDJ");
		guideTabs.add("RSI");
		guideAdapter = new GuideAdapter();
		guideListView.setAdapter(guideAdapter);
		guideListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Changing the indicator resets paging and the K-line range and reloads. The
					// previously selected row is greyed and the new one highlighted in blue. Only
					// non-volume indicators need an extra indicator load.
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						((KLineView)klineView).setAllLoaded(false);
						klinePeriod = 1;
						refreshStockView();
						klineBody = null;
						beginDate = "";
						endDate = "";
						loadKline(chartStyle, true);
						LinearLayout viewGroup = (LinearLayout) guideListView
								.getChildAt(((KLineView)klineView).getGuideStyle().ordinal());
						if (viewGroup != null && viewGroup.getChildAt(0)!= null) {
							((TextView) viewGroup.getChildAt(0))
							.setTextColor(getResources().getColor(R.color.font_727272));
						}
						klineView.clearSelection();
						StockView view2 = klineView;
						if(view2.getGuideStyle()!= ChartEnums.ChartIndicator.values()[position]){
							((KLineView)klineView).setGuideStyle(ChartEnums.ChartIndicator.values()[position]);
						}
						if (position != ChartEnums.ChartIndicator.VOLUMN.ordinal() ) {
							loadIndicator(((KLineView) klineView)
									.getCount());
						}
						viewGroup = (LinearLayout) guideListView
								.getChildAt(((KLineView)klineView).getGuideStyle().ordinal());
						if (viewGroup != null && viewGroup.getChildAt(0)!= null) {
							((TextView) viewGroup.getChildAt(0))
							.setTextColor(getResources().getColor(R.color.font_4c87c6));
						}
						updateKLineInfo(-1, null);
						// The chosen indicator is stored statically, so later instances of this
						// screen open with it.
						defaultVolumeMode = ChartEnums.ChartIndicator.values()[position];
						guideAdapter.notifyDataSetChanged();
					}
				});
		if(bundleY!=null){
			AppConstants.setReadRecords(ReadRecordManager.getInstance().getAllReadRecord());
		}
		findViewById(R.id.closelayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				});
		arrowWidth = getResources().getDimension(R.dimen.stock_mid_arrow_wid);
		Calendar cal = Calendar.getInstance();
		// dateFormat2 is used here, but onCreate does not assign it; it must be set before this
		// line runs.
		marketCode = dateFormat2.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, -1);
		pendingCode = dateFormat2.format(cal.getTime());
		Bundle bundle = getIntent().getExtras();
		loaded = true;
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();

			if (uri == null) {
				Logger.d("MinCharActivity", "无此记录");
				this.finish();
				return;
			} else {
				stockName = uri.getQueryParameter("name");
				stockCode = uri.getQueryParameter("code");

				if (StringUtils.isEmpty(stockCode)) {
					Logger.d("MinCharActivity", "无此记录");
					this.finish();
					return;
				}
				// Codes are lowercased so the "sh"/"sz" prefix test works for upper-case input.
				// Prefixed codes are looked up by code alone, others by code and name.
				stockCode = stockCode.toLowerCase();
				StockInfo2 stock;
				if (stockCode.startsWith("sh") || stockCode.startsWith("sz")) {
					stock = this.newsCallback
							.findByCode(stockCode);
				} else {
					stock = this.newsCallback.findByCodeAndName(stockCode, stockName);

				}
				if (stock == null) {
					Logger.d("MinCharActivity", "无此记录");
					this.finish();
					return;
				}
				stockCode = stock.getStockCode();
				stockName = stock.getStockName();
				defaultSymbolSuffix = stock.getType();
				marketId = stock.getMarketID();

			}
		} else {

			if (bundle != null) {
				stockName = bundle.getString("stockName");
				// Names longer than eight characters are cut to eight.
				if (stockName != null && stockName.length() > 8) {
					stockName = stockName.substring(0, 8);
				}

				stockCode = bundle.getString("stockCode");

				if (bundle.containsKey("stockMarket")) {
					marketId = bundle.getString("stockMarket");
					// Any market string containing "sh" or "sz" is normalised to "cn.sh" or
					// "cn.sz"; other values are kept as they are.
					if (marketId.contains("sh"))
						marketId = "cn.sh";
					else if (marketId.contains("sz"))
						marketId = "cn.sz";
				}

				if (bundle.containsKey("stockType")) {
					defaultSymbolSuffix = bundle.getString("stockType");
				}

				// If name, type or market is still empty, the stock is looked up to fill all
				// three; an unknown stock closes the screen.
				if (StringUtils.isEmpty(stockName)
						|| StringUtils.isEmpty(defaultSymbolSuffix)
						|| StringUtils.isEmpty(marketId)) {
					StockInfo2 stock = this.newsCallback.queryStock(
							null, stockCode, stockName, marketId,
							defaultSymbolSuffix);
					if (stock == null) {
						Logger.d("MinCharActivity", "无此记录");
						this.finish();
						return;
					}
					stockName = stock.getStockName();
					defaultSymbolSuffix = stock.getType();
					marketId = stock.getMarketID();
				}
			}
		}

		// Type "i" marks an index, which hides the right panel, the alarm entry and the diagnose
		// label.
		if ("i".equals(defaultSymbolSuffix)) {
			isIndex = true;
		} else {
			isIndex = false;
		}

		if (isIndex) {
			this.findViewById(R.id.right_layout).setVisibility(View.GONE);
			this.findViewById(R.id.view1).setVisibility(View.GONE);
			View view = chartMenuView.findViewById(R.id.minchart_tv_alarm);
			view.setVisibility(View.GONE);
			view = chartMenuView.findViewById(R.id.divider);
			view.setVisibility(View.GONE);
			diagnoseView.setText(null);
		} else {
			diagnoseView.setText("诊股");
			diagnoseView.setTextColor(0xFFC0163A);

		}
		setTitleText(stockName + "(" + stockCode + ")");
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
		columnCount = this.resolveTabCount(defaultSymbolSuffix);
		dataList = new ArrayList<ListItem>();
		newsList = new ArrayList<HitsResponse.HitItem>();
		detailAdapter = new MinChartAdapter();
		initStockList();
		showEmptyState();
		// In landscape the chart layout is hidden and the info layout shown, so the landscape
		// views are set up here at creation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chartLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);

			initViews();
			updateHeaderLabels();
			changePctLabel.setText(stockCode);
			changeLabel.setText(stockName);
			for (int i = 0; i < tabViews.length; i++) {
				if (i == tabIndex) {
					tabViews[i].setTextColor(0xFF1F1F1F);
				} else {
					tabViews[i].setTextColor(0xFF777777);
				}
			}
			updateVolumeButton();

			layoutChart();
		}
		dataLoaded = false;
		this.messageHandler.sendEmptyMessage(0);
		newsManager = new TradeHelper(this);
		showEmptyMessage("暂时没有相关新闻");
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				messageHandler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadMore() {
				if (infoTab == InfoTab.NEWS) {
					// More news is requested only once the list has items. The offset is the
					// current size and the page size is 20.
					if (newsList == null || newsList.size() > 0) {
						try {
							hitsCallback.requestNews(2,URLEncoder.encode(
									stockName == null ? null : stockName.replaceAll("\\s+", ""), "utf8"),
									newsList.size(), 20);
						} catch (UnsupportedEncodingException e) {
						}
					}					
				} else if (infoTab == InfoTab.NOTICE) {
					// Notices are paged by index, e.g. 40 loaded items give page 2 at 20 per page.
					requestNotices(2, noticeList.size() / 20);
				}
			}
		});
		MyApplication.getInstance().registerActivity("JRJMinChartActivity_" + stockCode + "_" + stockName, this);
	}

	private String klineCachePath = "/trader/klinedata/%s/%s/%s.zj";
	private int klinePeriod = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (dataManager != null) {
			dataManager.release();
		}

		if (kLineChart != null)
			kLineChart.setIndexNull();
		resetState();
		MyApplication.getInstance().unregisterActivity(this);
	}

	// Quotes are subscribed on every resume and dropped on every pause, so a backgrounded screen
	// holds no quote subscription.
	@Override
	protected void onResume() {
		super.onResume();
		updateFavoriteState();
		connectQuotes(false);
	}

	private void connectQuotes(boolean bHardReconnect) {
		Logger.d(TAG, "=====================connStockQuotes================================" + stockCode);

		MyApplication.getInstance().resetConnection();

		MyApplication.getInstance().subscribe(new SubscribeRequest(10010, 100, getMarketCode(marketId) + stockCode +
				"=+100,+110,+102,+165,+130,+407,+600", new ConnectionCallback() {
			@Override
			public void onStart() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。开始连接");

				showMessage( null,  "连接行情服务器...");
			}

			@Override
			public void onSuccess() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。连接成功");

				resetQuoteRequest((RequestHandle) null);
				MyApplication.getInstance().showToast("行情服务器连接成功");
			}

			@Override
			public void onFailure() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。连接失败");

				resetQuoteRequest((RequestHandle) null);
				MyApplication.getInstance().showToast("行情服务器连接失败");
			}

		})
		);
		
		// These three codes get the extra 170 subscription; every other code gets the 10020/66
		// request instead.
		if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
			MyApplication.getInstance().subscribe(new SubscribeRequest(10010, 170, getMarketCode(marketId) + stockCode + "=+170", null));
		} else {
			MyApplication.getInstance().subscribe(new SubscribeRequest(10020, 66, getMarketCode(marketId) + stockCode, null));

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		disconnectQuotes();
	}

	private void disconnectQuotes() {
		Logger.d(TAG, "=====================disConnect================================" + stockCode);
		MyApplication.getInstance().unsubscribe(new UnsubscribeRequest(10010, 100, getMarketCode(marketId) + stockCode +"=-100,-110,-102,-165,-130,-407,-600", new ConnectionCallback() {
			@Override
			public void onStart() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。开始连接");

			}

			@Override
			public void onSuccess() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。连接成功");

			}

			@Override
			public void onFailure() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。连接失败");

			}

		})
		);

		if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
			MyApplication.getInstance().unsubscribe(new UnsubscribeRequest(10010, 170, getMarketCode(marketId) + stockCode + "=-170", null));

		} 
	}

	private boolean loadCachedData() {
		String path = getCachePath();
		if (!isInCacheDir(path)) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		} else if (chartStyle == ChartEnums.ChartPeriod.MLine || chartStyle == ChartEnums.ChartPeriod.FiveMLine) {
			return false;
		}
		StockView view = klineView;
		// In portrait the cached data goes to the portrait view instead of the landscape K-line
		// view.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			view = portraitStockView;
		}
		if (view.getDatas() == null) {
			return false;
		}
		DepthHelper quertyResp = (DepthHelper) DensityUtils
				.readObject(path);

		// A file that cannot be read back is deleted so the next call does not try it again.
		if (quertyResp == null) {
			file.delete();
			return false;
		}
		// The cached options replace the current chart settings before the data is shown.
		this.chartSettings = quertyResp.getOptions();
		view
				.setData(quertyResp.getData());

		return true;

	}

	private boolean saveCachedData(Object data) {
		// Must run before getCachePath is used for writing, since the style folder may not exist
		// yet.
		ensureCacheDir();
		String path = getCachePath();
		if (!isInCacheDir(path)) {
			return false;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		DensityUtils.writeObject(data, path);
		return true;
	}

	private void ensureCacheDir() {
		File dir = new File(getCacheDir(),
				"trader"+File.separator+"klinedata" +File.separator+ "tougu"+File.separator +chartStyle.toString()+File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private String getCachePath() {
		return getCacheDir() + String
				.format(klineCachePath, "tougu", chartStyle.toString(), marketId + stockCode);
	}

	private boolean isInCacheDir(String path) {
		try {
			String base = getCacheDir().getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void initStockList() {
		infoLayout = (LinearLayout) findViewById(R.id.HorizontalWholeLayout);
		chartLayout = (LinearLayout) findViewById(R.id.VerticalWholeLayout);
		bottomLayout1 = (LinearLayout) findViewById(R.id.kinfo_layout);
		bottomLayout2 = (LinearLayout) findViewById(R.id.minfo_layout);
		bottomLayout3 = (LinearLayout) findViewById(R.id.chartstyle_layout);
		chartContainer = (LinearLayout) findViewById(R.id.HChartWholeLayout);
		listView = (XListView) findViewById(R.id.stocklist);
		listView.addFooterView(createEmptyView((Context) this));
		listView.setPullRefreshEnable(true);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setAdapter(detailAdapter);
		listView.setOnItemClickListener(this);
	}

	// Sends price fields only when a quote has arrived. Users who are not logged in go to login,
	// with the alarm screen named as the target to open afterwards.
	private void openAlarmSetUp() {
		Intent intent = new Intent(this, AlarmSetUpAcivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("stockName", stockName);
		bundle.putString("stockCode", stockCode);
		if (quote != null) {
			bundle.putString("stockNewPrice", quote.m_fCurPrice);
			bundle.putString("stockRange", quote.m_fRangePercent);
			bundle.putString("stockDiffRange", quote.m_fDifferRange);
		}
		bundle.putString("sMarket", marketId);
		bundle.putString("sType", defaultSymbolSuffix);
		intent.putExtras(bundle);
		if (UserManager.getInstance().isLogin()) {
			startActivity(intent);
		} else {
			intent.setClass(this, NewLoginActivity.class);
			intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", 
					AlarmSetUpAcivity.class.getName());
			startActivity(intent);
		}
	}

	// Posts the text as message what=6 to the handler.
	private void sendHandlerMessage(String content) {
		Message msg = new Message();
		msg.what = 6;
		msg.obj = content;
		messageHandler.sendMessage(msg);
	}

	private boolean loaded = false;
}
