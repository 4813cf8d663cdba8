package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.quanorio.android.library.views.SwipeRefreshLayout;
import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.result.tougu.HqInterface.FundNetValue;
import com.quanorio.tougu.net.result.tougu.HqInterface.FundNetValueList;
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketType;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncItem;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecurityType;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.StockView;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import unnamed.AppConstants;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.DataRequester;
import unnamed.DateUtil;
import unnamed.FundNetValuePoint;
import unnamed.HttpRequest2;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.MinuteData;
import unnamed.OnActionListener;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.ShareUtil;
import unnamed.StockInfo2;
import unnamed.StringUtil;
import unnamed.TimeUtil;
import unnamed.UserManager;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {
	class ViewHolder {
		TextView titleView;

		private ViewHolder() {
		}
	}

	// Log标签
	private static final String logTag = MinChartActivity.class.getName();

	protected List<ListItem> itemList;

	private LinearLayout chartContainer;

	/**
	 * 分时Chart
	 */
	private TgMinChart portraitChart;
	/**
	 * 横屏下分时Chart
	 */
	private TgMinChart landscapeChart;
	ChartDataHelper dataLoader;
	int minChartIndex;
	int fundChartIndex;

	String lastKlineId;
	String klineKey;

	String indicatorName;
	protected boolean dataPending = false;

	private boolean isLandscape = false;

	/**
	 * 保存的股票代码
	 */
	private String stockCode;
	/**
	 * 股票的名称
	 */
	private String stockName;

	private TextView highText;
	private TextView stockH2C2Value;
	private TextView lastPriceText;
	private TextView lowText;
	private TextView timeText;
	private TextView openLabel;
	private TextView avgLabel;
	private TextView closeValueText;

	private DataRequester chartHelper2;

	TextView titleText;

	DataHolder dataHolder;

	private String marketId = "cn.sh";
	private String stockType = "s.sa";
	private boolean isIndex = false;
	// 这个变量表示的是底部的tab状态
	private int tabIndex = 0;

	private boolean isFund = false;

	private SwipeRefreshLayout refreshLayout = null;
	boolean inSelfStock = false;

	private HqInterface.DayTimeLine.Builder dayTimeLineBuilder = null;

	KlineBody klineBody;

	/**
	 * K线的周期
	 */
	private int klinePeriod = 1;

	KlineHelper klineRequest;
	private StockView stockView;

	private FundNetValueView landscapeFundView;
	private FundNetValueView portraitFundView;

	private MinuteData dayLine;
	/**
	 * 状态显示
	 */
	private TextView statusText;

	SimpleDateFormat timeFormat;
	SimpleDateFormat dateFormat;
	SimpleDateFormat fullDateFormat;
	SimpleDateFormat timeFormat2;
	SimpleDateFormat dateFormat2;

	MinChartAdapter listAdapter;

	public static ChartEnums.ChartIndicator defaultGuideStyle = ChartEnums.ChartIndicator.VOLUMN;

	private void updateLayoutForOrientation() {
		// An orientation value of 2 is Configuration.ORIENTATION_LANDSCAPE. Any other value takes
		// the portrait layout.
		if (getResources().getConfiguration().orientation == 2) {
			prepareLandscape();

			// Tabs 0 and 4 show the minute chart, tab 5 shows the fund net-value view, and every
			// other tab shows the K-line view with the indicator bar.
			if (tabIndex == 0 || tabIndex == 4) {
				chartContainer.removeAllViews();
				if (isDayChartShowing()) {
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
				}
				findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
				if (landscapeChart != null) {
					chartContainer.addView(landscapeChart);
				}

				// Message 1 is sent only on the minute-chart tabs, after the landscape chart is
				// attached.
				mainHandler.sendEmptyMessage(1);
			} else if (tabIndex == 5) {
				findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
				findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
				if (landscapeFundView != null) {
					chartContainer.removeAllViews();
					chartContainer.addView(landscapeFundView);
				}
			} else {
				chartContainer.removeAllViews();
				findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
				findViewById(R.id.VStockGuideLayout).setVisibility(View.VISIBLE);
				if (stockView != null) {
					chartContainer.addView(stockView);
				}

			}
		} else {
			preparePortrait();
		}

		// Funds never show the indicator bar, whatever the tab or orientation.
		if (isFund) {
			findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * 重置行情标签：分时显示均价，K线显示开盘等
	 */
	private void resetQuoteLabels() {
		// Tab 0 shows the average price and hides the open, high, low and close fields. Every
		// other tab shows them with the label "开:" instead.
		if (tabIndex == 0) {
			avgLabel.setText("均:");
			lastPriceText.setText("-");
			lastPriceText.setTextColor(Color.BLACK);
			stockH2C2Value.setText("-");
			timeText.setText("时:-");
			openLabel.setVisibility(View.GONE);
			highText.setVisibility(View.GONE);
			lowText.setVisibility(View.GONE);
			closeValueText.setVisibility(View.GONE);
		} else {
			lastPriceText.setText("-");
			lastPriceText.setTextColor(Color.BLACK);
			stockH2C2Value.setText("-");
			timeText.setText("时:-");
			avgLabel.setText("开:");
			openLabel.setVisibility(View.VISIBLE);
			highText.setVisibility(View.VISIBLE);
			lowText.setVisibility(View.VISIBLE);
			lowText.setText("-");
			lastPriceText.setText("-");
			closeValueText.setVisibility(View.VISIBLE);
		}
	}

	private void stopRefreshing() {
		refreshLayout.stopRefresh();
	}

	private void registerSwitchReceiver() {
	}

	private void unregisterSwitchReceiver() {
	}

	private void onPanelToggled(boolean isOpen) {
	}

	/**
	 * 刷新数据
	 */
	private void refreshChartData() {
		// With a DataHolder already present, only the list is refreshed. Without one, a new quote
		// request is sent.
		if (dataHolder != null) {
			listAdapter.notifyDataSetChanged();
		} else {
			if (chartHelper2 == null) {
				chartHelper2 = new DataRequester(this);
			}
			// Market code 1 means Shanghai. Every other marketId, not only "cn.sz", is sent as 2.
			int marketCode = marketId.equals("cn.sh") ? 1 : 2;// 市场代码
			chartHelper2.request(40012, 0, new StockCode(stockCode, (byte) marketCode), 3, true, this);
		}
	}

	/**
	 * 市场类型
	 * 
	 * @return 市场类型 SH,SZ, 默认是SH
	 */
	private MarketType getMarketType() {
		// Any marketId other than "cn.sh" or "cn.sz" falls back to SH.
		MarketType ret = MarketType.SH;
		if (marketId.equals("cn.sh")) {
			ret = MarketType.SH;
		} else if (marketId.equals("cn.sz")) {
			ret = MarketType.SZ;
		}
		return ret;
	}

	/**
	 * 证券类型
	 * 
	 * @return 证券类型SECURITY_TYPE_FUND,SECURITY_TYPE_STOCK,
	 *         SECURITY_TYPE_INDEX
	 *         目前客户端支持基金，指数，个股
	 */
	private SecurityType getSecurityType() {
		SecurityType ret = SecurityType.SECURITY_TYPE_STOCK;
		// The type is decided by the first letter of stockType: "f" means fund, "i" means index,
		// and anything else means stock.
		if (stockType.startsWith("f")) {
			ret = SecurityType.SECURITY_TYPE_FUND;
		} else if (stockType.startsWith("i")) {
			ret = SecurityType.SECURITY_TYPE_INDEX;
		}
		return ret;
	}

	/**
	 * 市场类型前缀
	 * 
	 * @return sh sz
	 */
	private String getMarketPrefix() {
		// Markets other than sh and sz give an empty prefix, which leaves an empty path segment in
		// the fund URL and a bare code in favorite keys.
		String ret = "";
		if (marketId.equals("cn.sh")) {
			ret = "sh";
		} else if (marketId.equals("cn.sz")) {
			ret = "sz";
		}
		return ret;
	}

	private String getSecurityKind() {
		// When both flags are set, index wins over fund.
		return isIndex ? "index" : (isFund ? "fund" : "stock");
	}

	// Right styles other than backward and forward map to an empty name.
	private String getRightStyleName() {
		String ret = "";
		if (stockView.getRightStyle() == ChartEnums.RightStyle.rsBack) {
			ret = "backward";
		} else if (stockView.getRightStyle() == ChartEnums.RightStyle.rsPrior) {
			ret = "forward";
		}
		return ret;
	}

	private void applyMinuteData(final boolean reset, final MinuteData minuteData) {
		// The work is posted to mainHandler because it touches chart views and the refresh layout,
		// which must be changed on the UI thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The builder is created once and keeps every point added since then. Each call
				// appends to it, so a full redraw always shows everything received so far, not
				// just this batch.
				if (dayTimeLineBuilder == null) {
					dayTimeLineBuilder = HqInterface.DayTimeLine.newBuilder();
					dayTimeLineBuilder.setDate(DateUtil.today());
				}

				if (klineRequest != null) {
					Logger.d(logTag, "==================requestMinData_Http====================m_dPreClosePrice " + klineRequest.m_dPreClosePrice);
					// The previous close is copied from klineRequest only when one exists.
					// Otherwise the builder keeps any earlier value.
					dayTimeLineBuilder.setPreClosePx((float) klineRequest.m_dPreClosePrice);
				}

				if (minuteData != null) {
					Iterator<MinuteData.TimeLinePoint> iterator = minuteData.pointIterator();
					while (iterator.hasNext()) {
						MinuteData.TimeLinePoint timeLinePoint = iterator.next();
						HqInterface.TimeLine.Builder builder = HqInterface.TimeLine.newBuilder();
						// Quote prices arrive as integers scaled by 10000, so 123400 becomes
						// 12.34. Trade value uses the same scale. Volume is divided by 100, so
						// 5000 becomes 50.0.
						builder.setAvgPx(timeLinePoint.getAvg() / 10000.0F);
						builder.setId(timeLinePoint.getId());
						builder.setLastPx(timeLinePoint.getLast() / 10000.0F);
						builder.setTime(TimeUtil.toTime(timeLinePoint.getId()));
						builder.setTradeValue(timeLinePoint.getValue() / 10000.0);
						builder.setTradeVolume(timeLinePoint.getVolume() / 100.0);
						dayTimeLineBuilder.addTimeLine(builder);
					}
				}

				if (getResources().getConfiguration().orientation == 2) {

					// An incremental append is used only after an earlier load has set
					// minChartIndex above 0 and there is new data. Otherwise the chart is cleared
					// and redrawn from the whole accumulated builder.
					if (minChartIndex > 0 && minuteData != null) {
						landscapeChart.addTimeLines_Inc(buildDayTimeLine(minuteData));
						landscapeChart.repaint();
					} else {
						landscapeChart.clearData();
						landscapeChart.addTimeLines(dayTimeLineBuilder.build());
						landscapeChart.repaint();
					}
				} else {
					if (minChartIndex > 0 && minuteData != null) {
						HqInterface.DayTimeLine _dayTimeLine = buildDayTimeLine(minuteData);

						Logger.d(logTag, "==================requestMinData_Http====================增加数据 " + minuteData.points.size());

						portraitChart.addTimeLines_Inc(_dayTimeLine);
						portraitChart.repaint();
					} else {

						HqInterface.DayTimeLine _dayTimeLine = dayTimeLineBuilder.build();
						Logger.d(logTag, "==================requestMinData_Http====================首次增加数据 " + _dayTimeLine.getTimeLineList().size());

						portraitChart.clearData();
						portraitChart.addTimeLines(_dayTimeLine);
						portraitChart.repaint();
					}
				}

				// minChartIndex follows the size of dayLine, not the points just applied. While
				// dayLine is null it stays 0, so every call does a full clear and redraw.
				if (dayLine != null) {
					minChartIndex = dayLine.points.size();
				} else {
					minChartIndex = 0;
				}

				// 如果当前是刷新状态，停止刷新
				if (refreshLayout.isRefreshing()) {
					refreshLayout.stopRefresh();
				}

			}
		});

	}

	// The timeline is built only from the given points. It uses its own local builder and leaves
	// the shared dayTimeLineBuilder alone, so incremental appends carry just the new batch.
	private HqInterface.DayTimeLine buildDayTimeLine(MinuteData minuteData) {
		HqInterface.DayTimeLine.Builder dayTimeLineBuilder = HqInterface.DayTimeLine.newBuilder();
		dayTimeLineBuilder.setDate(DateUtil.today());

		Iterator<MinuteData.TimeLinePoint> iterator = minuteData.pointIterator();
		while (iterator.hasNext()) {
			MinuteData.TimeLinePoint timeLinePoint = iterator.next();
			HqInterface.TimeLine.Builder builder = HqInterface.TimeLine.newBuilder();
			builder.setAvgPx(timeLinePoint.getAvg() / 10000.0F);
			builder.setId(timeLinePoint.getId());
			builder.setLastPx(timeLinePoint.getLast() / 10000.0F);
			builder.setTime(TimeUtil.toTime(timeLinePoint.getId()));
			builder.setTradeValue(timeLinePoint.getValue() / 10000.0);
			builder.setTradeVolume(timeLinePoint.getVolume() / 100.0);
			dayTimeLineBuilder.addTimeLine(builder);
		}

		if (klineRequest != null) {
			dayTimeLineBuilder.setPreClosePx((float) klineRequest.m_dPreClosePrice);
		}
		return dayTimeLineBuilder.build();
	}

	private void requestFundNetValue() {

		// The first request (fundChartIndex 0) asks for twice the chart's point count. Later
		// requests ask for 180 points starting from minId.
		int count = this.fundChartIndex == 0 ? getPointCount() * 2 : 180;
		String url = String.format("http://%s/hq/netvalue/%s/%s/%s?minId=%d&count=%d", "quotes.example", getMarketPrefix(), getSecurityKind(), stockCode, fundChartIndex, count);
		sendRequest(new HttpRequest2(0, url, new ResponseCallback<byte[]>(this.requestContext()) {
			@Override
			public void onSuccess(String url, Object result) {
				handleResponse(url, (byte[]) result);
			}

			public void handleResponse(String url, byte[] result) {
				HqPackage package2;
				try {
					package2 = HqPackage.parseFrom(result);
					HqInterface.FundNetValueList retList = package2.getFundNetValueList();
					// 如果当前没有任何数据，则忽略
					if (retList.getFundNetValueCount() == 0) {
						return;
					}

					if (getResources().getConfiguration().orientation == 2) {
						if (fundChartIndex > 0) {
							applyFundNetValues(retList, true);
						} else {
							landscapeFundView.clearData();
							applyFundNetValues(retList, false);
						}
					} else {
						// Only the portrait path passes the list to the adapter. A landscape
						// response leaves the adapter's fund data as it was.
						listAdapter.setFundNetValues(retList);
						if (fundChartIndex > 0) {
							applyFundNetValues(retList, true);
						} else {
							portraitFundView.clearData();
							applyFundNetValues(retList, false);
						}
					}

					// The date of the last returned item is parsed as an int and becomes the next
					// minId. A non-numeric date throws NumberFormatException, which the
					// IOException catch does not handle.
					fundChartIndex = Integer.parseInt(retList.getFundNetValueList().get(retList.getFundNetValueCount() - 1).getDate());
					mainHandler.sendEmptyMessage(5);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg, Object result) {
				super.onFailure(url, errorNo, strMsg, result);
			}
		}));
	}

	private void applyFundNetValues(FundNetValueList list, boolean add) {
		List<FundNetValuePoint> points = new ArrayList<FundNetValuePoint>();

		for (FundNetValue item : list.getFundNetValueList()) {
			FundNetValuePoint point = new FundNetValuePoint();
			// The date string must be numeric, because it is stored as an int.
			point.setDate(Integer.parseInt(item.getDate()));
			point.setNetValue(item.getNetValue());
			point.setPxChg(item.getPxChg());
			point.setPxChgRatio(item.getPxChgRadio());
			// Inserting at index 0 reverses the server order, so the last returned item is drawn
			// first.
			points.add(0, point);
		}

		if (getResources().getConfiguration().orientation == 2) {
			landscapeFundView.setData(points);
		} else {
			portraitFundView.setData(points);
		}
	}

	// Only tabs 1 to 3 have a period name. All other tabs give an empty string.
	private String getPeriodName() {
		String ret = "";

		if (tabIndex == 1) {
			ret = "day";
		} else if (tabIndex == 2) {
			ret = "week";
		} else if (tabIndex == 3) {
			ret = "month";
		}
		return ret;
	}

	// Indicators other than MACD, KDJ and RSI, such as the volume default, give an empty name.
	private String getGuideStyleName() {
		String ret = "";
		if (this.stockView.getGuideStyle() == ChartEnums.ChartIndicator.MACD) {
			ret = "macd";
		} else if (this.stockView.getGuideStyle() == ChartEnums.ChartIndicator.KDJ) {
			ret = "kdj";
		} else if (this.stockView.getGuideStyle() == ChartEnums.ChartIndicator.RSI) {
			ret = "rsi";
		}
		return ret;
	}

	private void requestHistoryData() {

		if (chartHelper2 != null) {

			// Pending charts are cleared only when no data is pending, so data still waiting to be
			// shown is not dropped.
			if (!dataPending) {
				clearPendingCharts();
			}

			isLandscape = true;
			int marketCode = marketId.equals("cn.sh") ? 1 : 2;// 市场代码
			// Or-ing with 0 leaves klinePeriod unchanged. The request is sent only after
			// chartHelper2 has been created by refreshChartData.
			chartHelper2.request(40043, klinePeriod | 0, new StockCode(stockCode, (byte) marketCode), 6, true, this);
		}
	}

	private void syncSecurityList() {
		HqInterface.SecuritySyncList.Builder builder = HqInterface.SecuritySyncList.newBuilder();
		// Each favorite from AppConstants.selfStockList becomes one item of a single batch-add
		// request.
		int count = AppConstants.selfStockList.size();
		for (int i = 0; i < count; i++) {
			HqInterface.SecuritySyncItem.Builder itemBuilder = HqInterface.SecuritySyncItem.newBuilder();
			StockInfo2 item = AppConstants.selfStockList.elementAt(i);
			itemBuilder.setSecurityCode(item.getStockCode());
			// Items outside sh and sz are sent without a market type.
			if (item.getMarketID().equals("cn.sh")) {
				itemBuilder.setMarketType(MarketType.SH);
			} else if (item.getMarketID().equals("cn.sz")) {
				itemBuilder.setMarketType(MarketType.SZ);
			}
			// Types starting with "s" are sent as stocks. Everything else, including funds, is
			// sent as an index.
			if (item.getType().startsWith("s")) {
				itemBuilder.setSecurityType(SecurityType.SECURITY_TYPE_STOCK);
			} else {
				itemBuilder.setSecurityType(SecurityType.SECURITY_TYPE_INDEX);
			}
			builder.addSecuritySyncItem(itemBuilder.build());
		}
		sendRequest(new HttpRequest2(9, "http://quotes.example/mystock/batchadd", builder.build().toByteArray(), new ResponseCallback<byte[]>(MinChartActivity.this.requestContext()) {
			public void handleResponse(String url, byte[] result) {
				try {

					HqPackage hqPackage = HqInterface.HqPackage.parseFrom(result);
					HqInterface.RetCode retCode = hqPackage.getRetCode();
					// The return code is read, but both branches leave local state unchanged.
					if (retCode == HqInterface.RetCode.NoError) {

					} else {

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart(RequestHandle requestHandle) {
				super.onStart(requestHandle);
			}

			@Override
			public void onSuccess(String url, Object result) {

				handleResponse(url, (byte[]) result);

			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg, Object result) {
				super.onFailure(url, errorNo, strMsg, result);
			}
		}));
	}

	private void deleteSelfStock(final SecuritySyncItem item) {
		sendRequest(new HttpRequest2(9, "http://quotes.example/mystock/delete", item.toByteArray(), new ResponseCallback<byte[]>(MinChartActivity.this.requestContext()) {

			@Override
			public void onStart(RequestHandle requestHandle) {
				super.onStart(requestHandle);
				// onRequestStart and onRequestEnd are paired on this request, so any progress
				// shown at start is cleared when it ends, whether it succeeded or failed.
				onRequestStart(requestHandle);
			}

			public void handleResponse(String url, byte[] result) {
				try {

					// A null body is ignored silently. Parse errors are only printed, so neither
					// gives the user any message.
					if (result != null) {
						HqPackage hqPackage = HqInterface.HqPackage.parseFrom(result);
						HqInterface.RetCode retCode = hqPackage.getRetCode();
						if (retCode == HqInterface.RetCode.NoError) {
							// The local key is the market without "cn." followed by the code, e.g.
							// "cn.sz" and "000001" give "sz000001". UI state changes only when the
							// local removal succeeds.
							if (removeFavorite(marketId.replace("cn.", "") + stockCode)) {
								inSelfStock = false;
								refreshStockList();

								// 同步自选股
								if (UserManager.getInstance().isLogin()) {
									// The change is synced with the user's account only for a
									// logged-in user.
									ShareUtil.syncSelfStock(MinChartActivity.this, UserManager.getInstance().getUserId(), stockCode, StringUtil.normalizeType(stockType));
								}

								updateFavoriteButton();
								Toast.makeText(MinChartActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							}
						} else if (retCode == HqInterface.RetCode.StockNotExist) {
							if (removeFavorite(marketId.replace("cn.", "") + stockCode)) {
								inSelfStock = false;
								refreshStockList();

								// 同步自选股
								if (UserManager.getInstance().isLogin()) {
									ShareUtil.syncSelfStock(MinChartActivity.this, UserManager.getInstance().getUserId(), stockCode, StringUtil.normalizeType(stockType));
								}

								updateFavoriteButton();
								Toast.makeText(MinChartActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String url, Object result) {

				handleResponse(url, (byte[]) result);

			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
				onRequestEnd(requestHandle);

			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg, Object result) {
				super.onFailure(url, errorNo, strMsg, result);
				showMessage(strMsg);
			}
		}));
	}

	private void addSelfStock() {
		// Adding requires a login. Otherwise the method does nothing and shows no message.
		if (UserManager.getInstance().isLogin()) {
			HqInterface.SecuritySyncItem.Builder builder = HqInterface.SecuritySyncItem.newBuilder();
			builder.setSecurityCode(stockCode);
			builder.setMarketType(this.getMarketType());
			builder.setSecurityType(this.getSecurityType());
			sendRequest(new HttpRequest2(9, "http://quotes.example/mystock/add", builder.build().toByteArray(), new ResponseCallback<byte[]>(MinChartActivity.this.requestContext()) {

				@Override
				public void onStart(RequestHandle requestHandle) {
					super.onStart(requestHandle);
					onRequestStart(requestHandle);
				}

				public void handleResponse(String url, byte[] result) {
					try {

						if (result != null) {
							HqPackage hqPackage = HqInterface.HqPackage.parseFrom(result);
							HqInterface.RetCode retCode = hqPackage.getRetCode();
							if (retCode == HqInterface.RetCode.NoError) {
								// The local key here is getMarketPrefix() plus the code, e.g.
								// "sh600000". It matches the delete key only for sh and sz.
								if (addFavorite(stockCode, marketId, stockName, getMarketPrefix() + stockCode, stockType)) {
									Toast.makeText(MinChartActivity.this, "自选股添加成功", Toast.LENGTH_SHORT).show();
									inSelfStock = true;
									refreshStockList();

									updateFavoriteButton();
								}
							} else if (retCode == HqInterface.RetCode.StockOverLimit) {
								// Hitting the server limit changes nothing locally and only shows
								// a message.
								showMessage("自选股数量已达到上限");
							} else if (retCode == HqInterface.RetCode.StockAlreadyExist) {
								if (addFavorite(stockCode, marketId, stockName, getMarketPrefix() + stockCode, stockType)) {
									Toast.makeText(MinChartActivity.this, "自选股添加成功", Toast.LENGTH_SHORT).show();
									inSelfStock = true;
									refreshStockList();

									updateFavoriteButton();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess(String url, Object result) {

					handleResponse(url, (byte[]) result);

				}

				@Override
				public void onEnd(RequestHandle requestHandle) {
					super.onEnd(requestHandle);
					onRequestEnd(requestHandle);

				}

				@Override
				public void onFailure(String url, int errorNo, String strMsg, Object result) {
					super.onFailure(url, errorNo, strMsg, result);
					showMessage(strMsg);
				}
			}));
		}
	}

}
