package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.StockView;
import com.quanorio.tougu.views.xlistview.XListView;

import de.greenrobot.event.EventBus;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import unnamed.AppConstants;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.CombinationDao;
import unnamed.CombinationStock;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.FavoriteChangedEvent;
import unnamed.HitsResponse;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.MinuteData;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.QuotesConnectEvent;
import unnamed.StockAddedEvent;
import unnamed.StockInfo;
import unnamed.StringUtils;
import unnamed.UserManager;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {

	public static ChartEnums.ChartIndicator defaultVolumeMode = ChartEnums.ChartIndicator.VOLUMN;
	private static final String TAG = JRJMinChartActivity.class.getName();

	KlineHelper quote;
	KlineBody klineBody;
	DataHolder minChartBody;
	protected List<ListItem> dataList;
	String dateText;
	private String stockName;
	private String stockCode;
	private TextView h1c1View;
	private TextView h1c2View;
	private TextView h1c3View;
	private TextView amountLabel;
	private TextView h2c2View;
	private ViewFlipper infoFlipper;
	private PopupWindow indicatorPopup;
	private StockPriceView priceView;
	private TextView depthLabel;
	private LinearLayout chartLayout;
	private LinearLayout infoLayout;
	private LinearLayout bottomLayout1;
	private LinearLayout bottomLayout2;
	private LinearLayout bottomLayout3;
	private TextView changeLabel;
	private TextView changePctLabel;
	private TextView highLabel;
	private TextView diffView;
	private TextView openLabel;
	private TextView landPriceLabel;
	private TextView amountText;
	private TextView bidLabel;
	private TextView askLabel;
	private TgMinChart landMinChart;
	private TgMinChart landscapeChart;
	XListView listView;
	private String klineDate;
	private String minuteDate;
	private String tradeDate;
	private List<HitsResponse.Hit> noticeList;
	private HqInterface.MarketType marketType;
	private StockView portraitStockView;
	private TextView avgPriceLabel;
	private TextView mPriceView;
	private TextView deltaLabel;
	private TextView floatValueLabel;
	private TextView mVolView;
	MinChartAdapter listAdapter;
	private QuoteReceiver quoteReceiver;
	private IntentFilter receiverFilter;
	private View emptyView;
	private LinearLayout bottomBarLayout;
	private View emptyLayout;
	PopupWindow popupWindow;
	ChartDataHelper chartHelper;
	HqInterface.Snapshot snapshot;
	protected boolean dataLoaded = false;
	private boolean loading = false;
	private int columnCount = 2;
	private String marketId = "cn.sh";
	private String defaultSymbolSuffix = "s.sa";
	private boolean isIndex = false;
	private int tabIndex = 0;
	private InfoTab infoTab = InfoTab.NEWS;
	private boolean isFund = false;
	private ChartEnums.ChartPeriod chartStyle = ChartEnums.ChartPeriod.MLine; // 当前图类型，默认为分时图
	private TextView[] tabViews = null;
	private HqInterface.DayTimeLine.Builder dayLineBuilder = null;
	private boolean isFirstLoad = false;
	int lastKlineIndex;
	String selectedPeriod;
	private boolean noticeLoaded;
	private View.OnClickListener indicatorClickListener;
	private int newsPageNo;
	private List<NewsPage.NewsItem> newsList;
	SimpleDateFormat dateFormat;
	SimpleDateFormat timeFormat;
	SimpleDateFormat dateTimeFormat;
	SimpleDateFormat dayFormat;
	SimpleDateFormat minuteFormat;
	String timeText;
	int refreshCount;
	private MinuteData dayData;

	class ViewHolder {
		TextView label;

		private ViewHolder() {
		}
	}

	enum InfoTab {
		NEWS,
		NOTICE,
		F10
	}

	@Override
	public void onDataError(int action, String message) {
		System.out.println(action + " error:" + message);
		loading = false;
		onRequestFinished();
	}

	private int getTabCount(String suffix) {
		int count = 3;

		isFund = false;
		if (!marketId.equals("cn.sh") || !"s.sb".equals(defaultSymbolSuffix)) {
			if (!"f.fc.fcs".equals(defaultSymbolSuffix) && !"f.fo.fos.fte".equals(defaultSymbolSuffix)) {
				count = 2;
			} else {
				isFund = true;
			}
		}
		return count;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int style = getResources().getConfiguration().orientation;
		DisplayMetrics dm = new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (style == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			hideTitleBar();

			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏
			this.getWindow().setAttributes(attrs);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			chartLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);

			initViews();

			if (quote != null) {
				landPriceLabel.setText(stockName);
				amountText.setText(quote.m_fCurPrice);
				amountText.setTextColor(AppConstants.getPriceColor(quote.m_fDifferRange == null ? 0.0 : Float
						.parseFloat(quote.m_fDifferRange)));

				bidLabel.setText(quote.m_fVol);
				askLabel.setText(quote.m_snapshotTime);

			}
			updateHeaderLabels();
			changePctLabel.setText(stockCode);
			changeLabel.setText(stockName);

			tabIndex = 0;

			for (int i = 0; i < tabViews.length; i++) {

				if (i == tabIndex) {
					tabViews[i].setTextColor(0xFF1F1F1F);
					tabViews[i].setBackgroundResource(R.drawable.stock_chart_focus_bg);
				} else {
					tabViews[i].setTextColor(0xFF777777);
					tabViews[i].setBackgroundResource(R.drawable.stock_chart_bg);
				}

			}
			lastKlineIndex = 0;
			landMinChart.clearData();
			updateVolumeButton();

			portraitStockView.setDiagramStyle(ChartEnums.ChartPeriod.None);
			layoutChart();
			postTimeLines(true, null);

			if (tabIndex == 0)
				priceView.setData(quote);
			if (UserManager.getInstance().getQuoteLevel() == 2) {
				depthLabel.setText("十档");
			} else {
				depthLabel.setText("五档");
			}

		} else if (style == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			showTitleBar();
			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏
			this.getWindow().setAttributes(attrs);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			infoLayout.setVisibility(View.GONE);
			chartLayout.setVisibility(View.VISIBLE);

			if (tabIndex > 3) {
				tabIndex = 0;
			}

			if (indicatorPopup != null && indicatorPopup.isShowing()) {
				indicatorPopup.dismiss();
			}

			tabIndex = 0;
			lastKlineIndex = 0;

			if (landscapeChart == null)
				return;
			landscapeChart.clearData();
			postTimeLines(true, null);

		}
		selectChartPeriod(chartStyle);
	}

	@Override
	public void onDataUpdate(int action, Object data) {
		try {

			if (action == 102) {
				noticeLoaded = (Boolean) data;
				if (!noticeLoaded) {
					bottomLayout1.setVisibility(View.GONE);
					bottomLayout2.setVisibility(View.GONE);
					bottomLayout3.setVisibility(View.VISIBLE);
				} else {
					bottomLayout1.setVisibility(View.GONE);
					bottomLayout2.setVisibility(View.VISIBLE);
					bottomLayout3.setVisibility(View.GONE);
				}
			} else if (action == 100) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					String[] items = (String[]) data;
					double curPrice = Double.parseDouble(items[0]);
					double closePrice = Double.parseDouble(items[5]);
					double openPrice = Double.parseDouble(items[3]);
					int color = AppConstants.getPriceColor(curPrice - closePrice);

					avgPriceLabel.setText(items[6]);

					mPriceView.setText(items[0]);
					mPriceView.setTextColor(color);

					floatValueLabel.setText(items[4]);

					mVolView.setText(items[3]);
					mVolView.setTextColor(AppConstants.getPriceColor(openPrice - closePrice));

					deltaLabel.setText(items[2]);
					deltaLabel.setTextColor(color);

				}
			} else if (action == 101) {
				String[] items = (String[]) data;
				double curPrice = Double.parseDouble(items[0]);
				double closePrice = Double.parseDouble(items[7]);
				double openPrice = Double.parseDouble(items[3]);
				double max = Double.parseDouble(items[4]);
				double min = Double.parseDouble(items[5]);
				int color = AppConstants.getPriceColor(curPrice - closePrice);

				highLabel.setText(items[0]);
				diffView.setText(items[1]);
				openLabel.setText(items[2]);
				highLabel.setTextColor(color);
				diffView.setTextColor(color);
				openLabel.setTextColor(color);

				h1c3View.setTextColor(AppConstants.getPriceColor(openPrice - closePrice));
				h1c3View.setText(items[3]);

				h1c1View.setTextColor(AppConstants.getPriceColor(max - closePrice));
				h1c1View.setText(items[4]);

				amountLabel.setTextColor(AppConstants.getPriceColor(min - closePrice));
				amountLabel.setText(items[5]);

				h1c2View.setText(items[6]);
				h2c2View.setText("时:" + items[8]);

			}

		} catch (Exception e) {
			// malformed quote data is ignored
		}
	}

	private void toggleWRPopup() {
		int h = screenHeight - AppConstants.statusBarHeight;

		if (this.indicatorPopup == null) {
			infoFlipper = new ViewFlipper(this);
			View popwinview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.stock_popwin_layout, null,
					false);
			infoFlipper.addView(popwinview);

			infoFlipper.setFlipInterval(1000 * 6);
			this.indicatorPopup = new PopupWindow(infoFlipper, (int) (screenWidth * 0.75f), (int) (h * 0.75f), true);

			this.indicatorPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_bg));
			this.indicatorPopup.setFocusable(true);

			popwinview.findViewById(R.id.stockPopWinR1C1Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR1C2Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR1C3Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR2C1Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR2C2Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR2C3Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR3C1Item).setOnClickListener(this.indicatorClickListener);

			TextView mainLabel = (TextView) popwinview.findViewById(R.id.stockPopWinR2C2Tv);
			mainLabel.setText("W&R");
			this.indicatorPopup.update();
		}
		if (this.indicatorPopup.isShowing()) {
			this.indicatorPopup.dismiss();
		} else {
			this.indicatorPopup.showAtLocation(infoLayout, Gravity.LEFT | Gravity.TOP, (int) (0.125f * screenWidth),
					(int) (0.125f * screenHeight));
		}

	}

	public void slideView(View view, int x1, int x2, int y1, int y2) {
		TranslateAnimation translateanimation = new TranslateAnimation(x1, x2, y1, y2);
		translateanimation.setDuration(200);
		translateanimation.setFillAfter(true);

		view.startAnimation(translateanimation);

	}

	private void requestSearch() {
		if (this.noticeList.size() == 0) {
			showLoadingView();
		}

		try {
			searchRequester.search(1, URLEncoder.encode(stockName == null ? null : stockName.replaceAll("\\s+", ""), "utf8"), 0, 20);
		} catch (UnsupportedEncodingException e) {
		}

	}

	private void loadKline(int pageNo, int tabIdx) {

		if (this.newsList.size() == 0) {
			showLoadingView();
		}

		stockRequester.requestNews(pageNo, stockCode, tabIdx);

	}

	private void loadStockInfo(String endDate) {
		showLoadingView();
		stockRequester.requestStockInfo(stockCode, endDate);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// the list has a header row in front of the data
			int index = position - 1;
			if (infoTab == InfoTab.F10) {
				boolean isOpen = dataList.get(index).ismIsF10Open();
				dataList.get(index).setmIsF10Open(!isOpen);
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	private void resetData() {
		quote = null;
		minuteDate = null;
		tradeDate = null;
		klineDate = null;
		klineBody = null;
		minChartBody = null;
		dayData = null;
		lastKlineIndex = 0;
		dayLineBuilder = null;
		chartHelper = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle extras = intent.getExtras();
		tabIndex = 0;
		infoTab = InfoTab.NEWS;
		newsPageNo = 0;
		resetData();
		isFirstLoad = true;
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			if (data == null) {
				Logger.debug("MinCharActivity", "无此记录");
				finish();
				return;
			}
			stockName = data.getQueryParameter("name");
			stockCode = data.getQueryParameter("code");
			if (StringUtils.isEmpty(stockCode)) {
				Logger.debug("MinCharActivity", "无此记录");
				finish();
				return;
			}
			stockCode = stockCode.toLowerCase();
			StockInfo stockInfo;
			if (!stockCode.startsWith("sh") && !stockCode.startsWith("sz")) {
				stockInfo = stockRequester.findStock(stockCode, stockName);
			} else {
				stockInfo = stockRequester.findStock(stockCode);
			}
			if (stockInfo == null) {
				Logger.debug("MinCharActivity", "无此记录");
				finish();
				return;
			}
			stockCode = stockInfo.getStockCode();
			stockName = stockInfo.getStockName();
			defaultSymbolSuffix = stockInfo.getType();
			marketId = stockInfo.getMarketID();
		} else if (extras != null) {
			stockName = extras.getString("stockName");
			if (stockName != null && stockName.length() > 8) {
				stockName = stockName.substring(0, 8);
			}
			stockCode = extras.getString("stockCode");
			if (extras.containsKey("stockMarket")) {
				marketId = extras.getString("stockMarket");
				if (marketId.contains("sh")) {
					marketId = "cn.sh";
				} else if (marketId.contains("sz")) {
					marketId = "cn.sz";
				}
			}
			if (extras.containsKey("stockType")) {
				defaultSymbolSuffix = extras.getString("stockType");
			}
			if (StringUtils.isEmpty(stockName) || StringUtils.isEmpty(defaultSymbolSuffix) || StringUtils.isEmpty(marketId)) {
				StockInfo stockInfo = stockRequester.queryStock(null, stockCode, stockName, marketId, defaultSymbolSuffix);
				if (stockInfo == null) {
					Logger.debug("MinCharActivity", "无此记录");
					finish();
					return;
				}
				stockName = stockInfo.getStockName();
				defaultSymbolSuffix = stockInfo.getType();
				marketId = stockInfo.getMarketID();
			}
		}
		if ("i".equals(defaultSymbolSuffix)) {
			isIndex = true;
		} else {
			isIndex = false;
		}
		columnCount = getTabCount(defaultSymbolSuffix);
		if (isIndex) {
			titleRightText.setText(null);
		} else {
			titleRightText.setText("诊股");
			titleRightText.setTextColor(0xFFC0163A);
		}
		updateFavoriteState();
		setTitleText(stockName + "(" + stockCode + ")");
		dataList.clear();
		listAdapter = new MinChartAdapter();
		listView.setAdapter(listAdapter);
		dataLoaded = false;
		handler.sendEmptyMessage(0);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideTitleBar();
			chartLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			initViews();
			updateHeaderLabels();
			changePctLabel.setText(stockCode);
			changeLabel.setText(stockName);
			for (int i = 0; i < tabViews.length - 1; i++) {
				if (i == tabIndex) {
					tabViews[i].setTextColor(0xFF1F1F1F);
				} else {
					tabViews[i].setTextColor(0xFF777777);
				}
			}
			updateVolumeButton();
			layoutChart();
		}
	}

	private void uploadLocalStocks() {
		String stockId = this.marketId.replace("cn.", "") + stockCode;
		List<CombinationStock> stocks = CombinationDao.getInstance().queryStocks(UserManager.getInstance().getUserId(), stockId);
		if (stocks.size() > 0) {
			syncRequester.uploadStocks(UserManager.getInstance().getUserId(), stocks);
		}
	}

	private void addToFavorites() {
		String stockId = this.marketId.replace("cn.", "") + stockCode;

		if (!UserManager.getInstance().isLogin()) {
			CombinationStock combineStock = new CombinationStock("default", 0L, stockId);

			combineStock.setRefreshData(this.stockCode, this.stockName, this.marketId, this.defaultSymbolSuffix);
			if (CombinationDao.getInstance().addStock(combineStock)) {
				List<CombinationStock> tmpList = new ArrayList<CombinationStock>();

				tmpList.add(combineStock);
				EventBus.getDefault().post(new StockAddedEvent<CombinationStock>(tmpList));
				MyApplication.getInstance().showToast("添加成功");
			}
		} else {
			StockListByGroupResult.StockItem stockItem = new StockListByGroupResult.StockItem();

			stockItem.setUserid(UserManager.getInstance().getUserId());
			stockItem.setStockid(stockId);
			stockItem.setStockCode(this.stockCode);
			stockItem.setStockName(this.stockName);
			stockItem.setMrkt(this.marketId);
			stockItem.setStockType(this.defaultSymbolSuffix);
			stockItem.setSourceTitle("行情");

			ArrayList<StockListByGroupResult.StockItem> dataList = new ArrayList<StockListByGroupResult.StockItem>();

			dataList.add(stockItem);
			MyCombinationActivity.launch(this, dataList, false);
		}
	}

	public static void launch(Context context, String stockName, String stockCode, String stockMarket, String stockType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if (stockName != null) {
			bundle.putString("stockName", stockName);
		}
		bundle.putString("stockCode", stockCode);
		if (stockMarket != null) {
			bundle.putString("stockMarket", stockMarket);
		}
		if (stockType != null) {
			bundle.putString("stockType", stockType);
		}
		intent.putExtras(bundle);
		intent.setClass(context, JRJMinChartActivity.class);
		context.startActivity(intent);
	}

	private void onRequestFinished() {
	}

	private void onRequestStarted() {
	}

	private boolean isDayChartShown() {
		boolean isDay = tabIndex == 0 && !isIndex && marketType != HqInterface.MarketType.HK;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return isDay && landMinChart != null && landMinChart.getMinChartType() == TgMinChart.MinChartType.mtDay;
		} else {
			return isDay && landscapeChart != null && landscapeChart.getMinChartType() == TgMinChart.MinChartType.mtDay;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		this.dayData = null;
		this.dayLineBuilder = null;
		this.lastKlineIndex = 0;

		if (this.quoteReceiver == null) {
			this.quoteReceiver = new QuoteReceiver();
		}
		if (this.receiverFilter == null) {
			this.receiverFilter = new IntentFilter("con.jrj.action.quotes.snapshot");
			this.receiverFilter.addAction("con.jrj.action.quotes.login");
			this.receiverFilter.addAction("con.jrj.action.quotes.quote_info");
			this.receiverFilter.addAction("con.jrj.action.quotes.snapshot_calc");
			this.receiverFilter.addAction("con.jrj.action.quotes.trade_record");
			this.receiverFilter.addAction("con.jrj.action.quotes.entrust_detail_action");
			this.receiverFilter.addAction("con.jrj.action.quotes.kline_min");
			this.receiverFilter.addAction("con.jrj.action.quotes.min_data");
			this.receiverFilter.addAction("con.jrj.action.quotes.oasis_msg_minline_action");
			this.receiverFilter.addAction("con.jrj.action.quotes.trade_scale_stat_action");
			this.receiverFilter.addAction("con.jrj.action.quotes.quote_stockinfo_action");
			this.receiverFilter.addAction("con.jrj.action.quotes.quote_udainfo_action");

		}
		LocalBroadcastManager.getInstance(this).registerReceiver(quoteReceiver, receiverFilter);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		if (quoteReceiver != null) {
			Logger.info(TAG, "unregisterReceiver");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(quoteReceiver);
		}
	}

	private static int getMarketCode(String marktId) {
		return "cn.sz".equals(marktId) ? 2 : 1;
	}

	private View createEmptyView(Context context) {
		if (emptyView == null) {
			bottomBarLayout = new LinearLayout(context);
			bottomBarLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight() - AppConstants.dip2px(context, 120f);

			emptyView = LayoutInflater.from(context).inflate(R.layout.empty, null);
			emptyLayout = emptyView.findViewById(R.id.empty_ly);
			bottomBarLayout.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

			emptyView.setVisibility(View.GONE);
		}

		return bottomBarLayout;

	}

	private void showEmptyMessage(String message) {
		showEmptyView(message, R.drawable.icon_nodata);
	}

	private void showEmptyView(String message, int imageId) {
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		if (emptyView != null) {
			TextView txtview = (TextView) emptyView.findViewById(R.id.empty_txt);

			txtview.setText(message);
			ImageView imgView = (ImageView) emptyView.findViewById(R.id.empty_img);
			imgView.setImageResource(imageId);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	private void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}

	}

	private void showLoadingView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}

	}

	public void onEventMainThread(QuotesConnectEvent event) {
		this.connectQuotes(true);
	}

	public void onEventMainThread(FavoriteChangedEvent event) {
		this.updateFavoriteState();
	}

}
