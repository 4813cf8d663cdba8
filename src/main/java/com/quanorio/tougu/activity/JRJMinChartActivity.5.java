package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.AppConstants;
import unnamed.DataListener;
import unnamed.StockInfo2;
import unnamed.KlineHelper;
import unnamed.Logger;
import unnamed.ChartDataHelper;
import unnamed.DataHolder;
import unnamed.DataRequester;
import unnamed.OnActionListener;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.HitsResponse;
import unnamed.HttpRequest2;
import unnamed.FundNetValuePoint;
import unnamed.DepthHelper;
import unnamed.ChartOptions;
import unnamed.ChartEnums;
import unnamed.DensityUtils;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {

	private static final String TAG = JRJMinChartActivity.class.getName();

	protected boolean dataLoaded = false;

	private boolean isFirstLoad = false;

	private String stockCode;

	private String latestNotice;

	KlineHelper quote;

	private int columnCount = 2;
	
	private int defaultSortType = AppConstants.FLAT_PRICE_COLOR;

	private String marketId = "cn.sh";

	private boolean noticeLoaded;

	private HqInterface.TradeDetailList tradeDetailList;

	private boolean isIndex = false;
	
	private int tabIndex = 0; //1:日k，2：周k，3：月k
	
	MinChartAdapter detailAdapter;
	private MinChartListAdapter tradeAdapter;

	ChartDataHelper chartDataHelper;
	PopupWindow popupWindow;

	boolean isDeleting = false;

	private DataRequester dataManager;

	private TextView h1c2View;

	private TextView hintTextView;

	private DepthHelper chartHelper;

	private ChartOptions chartSettings;

	public static ChartEnums.ChartIndicator defaultVolumeMode = ChartEnums.ChartIndicator.VOLUMN;

	private FundNetValueView portraitFundView, fundNetValueView;

	private StockView klineView, portraitStockView;
	
	private int klinePeriod = 1;

	int lastKlineIndex;
	int firstKlineIndex;
	
	DataHolder minChartBody;
	KlineBody klineBody;
	String beginDate, endDate;
	private List<HitsResponse.Hit> newsList;
	
	
	private void applyFundNetValues(HqInterface.FundNetValueList list, boolean append) {
		List<FundNetValuePoint> pointList = new ArrayList<FundNetValuePoint>();
		for (HqInterface.FundNetValue item : list.getFundNetValueList()) {
			FundNetValuePoint point = new FundNetValuePoint();
			point.setDate(Integer.parseInt(item.getDate()));
			point.setClose(item.getNetValue());
			point.setChange(item.getPxChg());
			point.setChangeRatio(item.getPxChgRadio());
			// Points are put at the front, reversing the order the server sends.
			pointList.add(0, point);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			fundNetValueView.setData(pointList);
		}else{
			portraitFundView.setData(pointList);
		}
	}
	
    private void requestQuote() {
        if (dataManager != null) {
            // The loading state is ended before the first quote request, so the screen does not
            // wait on it.
            if (!dataLoaded) {
                onLoadDone();
            }
            isFirstLoad = true;
            // Any market other than "cn.sh" is sent as code 2.
            int marketCode = marketId.equals("cn.sh") ? 1 : 2;
            dataManager.request(40043, klinePeriod | 0, new StockCode(stockCode, (byte) marketCode),
                    6, true, this);
        }
    }

	
	private void uploadSecurityList() {
		HqInterface.SecuritySyncList.Builder builder = HqInterface.SecuritySyncList.newBuilder();
		int len = AppConstants.myStockList.size();
		for (int i = 0; i < len; i++) {
			HqInterface.SecuritySyncItem.Builder itemBuilder = HqInterface.SecuritySyncItem.newBuilder();
			StockInfo2 info = AppConstants.myStockList.elementAt(i);
			itemBuilder.setSecurityCode(info.getStockCode());
			// Markets other than "cn.sh" and "cn.sz" leave the market type unset.
			if (info.getMarketID().equals("cn.sh")) {
				itemBuilder.setMarketType(HqInterface.MarketType.SH);
			} else if (info.getMarketID().equals("cn.sz")) {
				itemBuilder.setMarketType(HqInterface.MarketType.SZ);
			}
			// Types starting with "s" count as stocks; every other type is sent as an index.
			if (info.getType().startsWith("s")) {
				itemBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
			} else {
				itemBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_INDEX);
			}
			builder.addSecuritySyncItem(itemBuilder.build());
		}

		HqInterface.SecuritySyncList list = builder.build();
		sendRequest(new HttpRequest2(9,
				"http://quote-api.example/mystock/batchadd", list.toByteArray(),
				new ResponseCallback<byte[]>(getActivityContext()) {
					@Override
					public void onSuccess(String url, Object object) {
						parseResponse(url, (byte[]) object);
					}

					public void parseResponse(String url, byte[] object) {
						try {
							HqInterface.HqPackage pack = HqInterface.HqPackage
									.parseFrom(object);
							pack.getRetCode();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onStart(RequestHandle handle) {
						super.onStart(handle);
					}

					@Override
					public void onFailure(String errorString, int errorCode,
							String data, Object object) {
						super.onFailure(errorString, errorCode, data, object);
					}

					@Override
					public void onEnd(RequestHandle handle) {
						super.onEnd(handle);
					}

				}));
	}
	
	
	private String getPeriodName(){
		String periodStr = "";
		if(tabIndex == 1){
			periodStr = "day";
		}else if(tabIndex == 2){
			periodStr = "week";
		}else if(tabIndex == 3){
			periodStr = "month";
		}
		return periodStr;
	}
	
	
	private String getIndicatorName(){
		String indicatorStr = "";
		if (klineView.getGuideStyle() == ChartEnums.ChartIndicator.MACD) {
			indicatorStr = "macd";
		} else if (klineView.getGuideStyle() == ChartEnums.ChartIndicator.KDJ) {
			indicatorStr = "kdj";
		}else if (klineView.getGuideStyle() == ChartEnums.ChartIndicator.RSI) {
			indicatorStr = "rsi";
		}
		return indicatorStr;
	}
	
	private void loadKline(final ChartEnums.ChartPeriod period, final boolean showProgress) {
		// With no network, cached data is shown and no request is sent.
		if (!DensityUtils.isNetworkAvailable(this)) {
			loadCachedData();
			return;
		}
		String urlTemplate = "http://%s/hq/kline/%s/%s/%s?peroid=%s&minId=%s&count=%d&ex=%s";
		
		String url = String.format(urlTemplate, "quote-api.example",
				getMarketCode(), getStockType(), stockCode, getPeriodName(), beginDate, 180,
				getRightType());

		Logger.d(TAG, url);

		sendRequest(new HttpRequest2(0, url,
				new ResponseCallback<byte[]>(getActivityContext()) {
					@Override
					public void onSuccess(String url, Object object) {
						parseResponse(url, (byte[]) object);
					}

					public void parseResponse(String url, byte[] object) {
						try {
							StockView curView = klineView;
							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
								curView = portraitStockView;
							}
							// A reply is dropped when the visible chart has switched to another
							// period since the request went out, so stale bars never mix with the
							// new period.
							if(curView.getDiagramStyle() == period){
								HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(object);
								HqInterface.KlineList list = pkg.getKlineList();
								if (list.getKlineCount() != 0) {
									// Fewer than 180 bars, the page size asked for, means the
									// server has no older data. With 130 bars the chart is marked
									// fully loaded and stops paging.
									if(list.getKlineCount() < 180){
										((KLineView)klineView).setAllLoaded(true);
									}else{
										((KLineView)klineView).setAllLoaded(false);
									}
									// An empty beginDate marks the first page, which replaces the
									// chart; later pages are added as older data.
									if (beginDate.equals("")) {
										setKlineData(list);
									} else {
										appendKlineData(list);
									}
									chartHelper.setData(curView.getDatas());
									chartHelper.setOptions(chartSettings);
									computeIndicators(chartHelper);
									// Indicator values are requested for the same number of bars
									// as the page just applied, so the indicator lines up with the
									// candles.
									loadIndicator(list.getKlineCount());
									// The first bar in the reply becomes the cursor for the next
									// older page, sent as minId.
									beginDate = list.getKlineList().get(0)
											.getId();
									messageHandler.sendEmptyMessage(5);
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart(RequestHandle handle) {
						super.onStart(handle);
						if(showProgress){
							showLoading(handle);
						}
					}

					@Override
					public void onFailure(String errorString, int errorCode,
							String data, Object object) {
						super.onFailure(errorString, errorCode, data, object);
					}

					@Override
					public void onEnd(RequestHandle handle) {
						super.onEnd(handle);
						if(showProgress){
							hideLoading(handle);
						}
					}

				}));
	}
	
	
	
	private void setKlineData(HqInterface.KlineList dataList){
		List<FundNetValuePoint> pointList = new ArrayList<FundNetValuePoint>();
		for (HqInterface.Kline item : dataList.getKlineList()) {
			// Bars whose high and low are both 0 are skipped as empty, since they would plot at
			// zero.
			if(item.getHighPx() == item.getLowPx() && item.getLowPx() == 0.0f){
				continue;
			}
			FundNetValuePoint point = new FundNetValuePoint();
			point.setDate(Integer.parseInt(item.getId()));
			point.setOpen(item.getOpenPx());
			point.setHigh(item.getHighPx());
			point.setLow(item.getLowPx());
			point.setClose(item.getLastPx());
			point.setPreClose(item.getPreClosePx());
			point.setVolume(item.getTradeVolume());
			point.setAmount(item.getTradeValue());
			point.setChange(item.getLastPx() - item.getPreClosePx());
			point.setChangeRatio(item.getPxChgRatio());
			// Each point is put at the front, reversing the server order; the server's first entry
			// is the one used as the paging cursor.
			pointList.add(0, point);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(klineView != null){
				klineView.setData(pointList);
			}
		}else{
			if(portraitStockView != null){
				portraitStockView.setData(pointList);
			}
		}
	}
	
	// Adds one page of older bars to the visible chart; an empty page changes nothing.
	private void appendKlineData(HqInterface.KlineList dataList){
		if (dataList.getKlineCount() != 0) {
			List<FundNetValuePoint> pointList = new ArrayList<FundNetValuePoint>();
			for (HqInterface.Kline item : dataList.getKlineList()) {
				if(item.getHighPx() == item.getLowPx() && item.getLowPx() == 0.0f){
					continue;
				}
				FundNetValuePoint point = new FundNetValuePoint();
				point.setDate(Integer.parseInt(item.getId()));
				point.setOpen(item.getOpenPx());
				point.setHigh(item.getHighPx());
				point.setLow(item.getLowPx());
				point.setClose(item.getLastPx());
				point.setPreClose(item.getPreClosePx());
				point.setVolume(item.getTradeVolume());
				point.setAmount(item.getTradeValue());
				point.setChange(item.getLastPx() - item.getPreClosePx());
				point.setChangeRatio(item.getPxChgRatio());
				pointList.add(0, point);
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				if(klineView != null){
					klineView.setData_Inc(pointList);
					klineView.setLoading(false);
				}
			}else{
				if(portraitStockView != null){
					portraitStockView.setData_Inc(pointList);
				}
			}
		}
	}
	
	private void loadIndicator(final int count) {
		String urlTemplate = "http://%s/hq/indicator/%s/%s/%s?index=%s&peroid=%s&minId=%s&count=%d&ex=%s";
		String url = String.format(urlTemplate, "quote-api.example",
				getMarketCode(), getStockType(), stockCode, getIndicatorName(),
				getPeriodName(), endDate, count, getRightType());

		sendRequest(new HttpRequest2(0, url,
				new ResponseCallback<byte[]>(getActivityContext()) {
					@Override
					public void onSuccess(String url, Object object) {
						parseResponse(url, (byte[]) object);
					}

					public void parseResponse(String url, byte[] object) {
						try {
							if(klineView != null){
								HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(object);
								boolean appendData = false;
								// A non-empty endDate means indicator values are already loaded,
								// so this reply is added to them instead of replacing them.
								if (!endDate.equals("")) {
									appendData = true;
								}
								StockView curView = klineView;
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
									curView = portraitStockView;
								}
		
								if (curView.getGuideStyle() == ChartEnums.ChartIndicator.MACD) {
									HqInterface.MacdList list = pkg.getMacdList();
									setMacdData(list, appendData);
								} else if (curView.getGuideStyle() == ChartEnums.ChartIndicator.KDJ) {
									HqInterface.KdjList list = pkg.getKdjList();
									setKdjData(list, appendData);
								} else if (curView.getGuideStyle() == ChartEnums.ChartIndicator.RSI) {
									HqInterface.RsiList list = pkg.getRsiList();
									setRsiData(list, appendData);
								}
								messageHandler.sendEmptyMessage(5);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart(RequestHandle handle) {
						super.onStart(handle);
					}

					@Override
					public void onFailure(String errorString, int errorCode,
							String data, Object object) {
						super.onFailure(errorString, errorCode, data, object);
					}

					@Override
					public void onEnd(RequestHandle handle) {
						super.onEnd(handle);
					}

				}));
	}
	
	
	private void setMacdData(HqInterface.MacdList macdList, boolean appendData){
		int len = macdList.getMacdCount();
		if(len == 0){
			return;
		}
		// The first entry becomes the minId cursor for the next indicator request.
		endDate = macdList.getMacdList().get(0).getId();
		
		float[] arr1 = new float[len];
		float[] arr2 = new float[len];
		float[] arr3 = new float[len];
		
		// Arrays are filled in reverse server order to match the order of the K-line points. With
		// len 3, arr1[0] is from entry 2 and arr1[2] from entry 0.
		for(int i = 0; i < len; i++){
			arr1[i] = macdList.getMacdList().get(len - 1 - i).getDiff();
			arr2[i] = macdList.getMacdList().get(len - 1 - i).getDea();
			arr3[i] = macdList.getMacdList().get(len - 1 - i).getMacd();
		}
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			((KLineView)portraitStockView).getGuidDiagram().setMacd(arr1, arr2, arr3, appendData);
			portraitStockView.invalidate();
		}else{
			((KLineView)klineView).getGuidDiagram().setMacd(arr1, arr2, arr3, appendData);
			klineView.invalidate(); 
		}
	}
	
	private void setKdjData(HqInterface.KdjList kdjList, boolean appendData){
		if(kdjList.getKdjCount() == 0){
			return;
		}
		endDate = kdjList.getKdjList().get(0).getId();
		float[] arr1 = new float[kdjList.getKdjCount()];
		float[] arr2 = new float[kdjList.getKdjCount()];
		float[] arr3 = new float[kdjList.getKdjCount()];

		for(int i = 0; i < kdjList.getKdjCount(); i++){
			arr1[i] = kdjList.getKdjList().get(kdjList.getKdjCount()  - 1 - i).getK();
			arr2[i] = kdjList.getKdjList().get(kdjList.getKdjCount() - 1 - i).getD();
			arr3[i] = kdjList.getKdjList().get(kdjList.getKdjCount() - 1 - i).getJ();
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			((KLineView)portraitStockView).getGuidDiagram().setKdj(arr1, arr2, arr3, appendData);
			portraitStockView.invalidate();
		}else{
			((KLineView)klineView).getGuidDiagram().setKdj(arr1, arr2, arr3, appendData);
			klineView.invalidate();
		}
	}
	
	
	private void setRsiData(HqInterface.RsiList rsiList, boolean appendData){
		if(rsiList.getRsiCount() == 0){
			return;
		}
		endDate = rsiList.getRsiList().get(0).getId();
		float[] arr1 = new float[rsiList.getRsiCount()];
		float[] arr2 = new float[rsiList.getRsiCount()];
		float[] arr3 = new float[rsiList.getRsiCount()];

		for(int i = 0; i < rsiList.getRsiCount(); i++){
			arr1[i] = rsiList.getRsiList().get(rsiList.getRsiCount()  - 1 - i).getRsi6();
			arr2[i] = rsiList.getRsiList().get(rsiList.getRsiCount() - 1 - i).getRsi12();
			arr3[i] = rsiList.getRsiList().get(rsiList.getRsiCount() - 1 - i).getRsi24();
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			((KLineView)portraitStockView).getGuidDiagram().setRsi(arr1, arr2, arr3, appendData);
			portraitStockView.invalidate();
		}else{
			((KLineView)klineView).getGuidDiagram().setRsi(arr1, arr2, arr3, appendData);
			klineView.invalidate();
		}
	}
	
	private int currentPage;
	// A startIndex of 1 starts over with a fresh list. An empty reply leaves the list and
	// currentPage unchanged, even on page 1.
	private void appendHits(int startIndex, HitsResponse response) {
		if (response.getHits().getHits().size() > 0) {
			if(startIndex == 1){
				newsList.clear();
			}
			newsList.addAll(response.getHits().getHits());
			// currentPage counts items received so far, not pages.
			currentPage += response.getHits().getHits().size();
		}
	}

	private synchronized void setTradeDetail(HqInterface.TradeDetailList tradeDetail) {
		
		this.tradeDetailList = tradeDetail;

		tradeAdapter.notifyDataSetChanged();
	}

	SimpleDateFormat compactDateFormat;

	private synchronized void parseQuoteScript() {
		if (latestNotice == null) {
			return;
		}

		try {

			int startIdx = latestNotice.indexOf("var stock_price={");

			if (startIdx == -1) {
				return;
			}

			int endIdx = latestNotice.indexOf("]};", startIdx);

			if (endIdx == -1) {
				return;
			}

			// The "+16" begins the substring at the opening brace of "var stock_price={", and "+2"
			// keeps "]}" but drops the trailing ";", so the slice parses as one JSON object.
			String jsObject = latestNotice.substring(startIdx + 16,
					endIdx + 2);

			JSONObject metaObj = new JSONObject(jsObject);

			JSONArray qArr = metaObj.optJSONArray("HqData");
			JSONObject columns = metaObj.optJSONObject("Column");
			if (qArr != null) {
				// Only a reply with exactly one row is applied; zero or several rows leave the
				// current quote untouched.
				if (qArr.length() == 1) {
					JSONArray qData = qArr.getJSONArray(0);
					double price, lastClosePrice, amplitude, highestPrice, lowestPrice, openPrice;

					quote = new KlineHelper();
					if (qData != null) {
						// "Column" maps each field name to its index in the row; a missing name
						// gives index 0, so that field reads column 0.
						int stp = qData.optInt(columns.optInt("stp"));
						quote.DecimalNum = columnCount;
						quote.m_nStockId = qData.optString(columns.optInt("id"));
						price = qData.optDouble(columns.optInt("np"));
						lastClosePrice = qData.optDouble(columns.optInt("lcp"));
						amplitude = qData.optDouble(columns.optInt("hlp"));
						highestPrice = qData.optDouble(columns.optInt("hp"));
						lowestPrice = qData.optDouble(columns.optInt("lp"));
						openPrice = qData.optDouble(columns.optInt("op"));
						// An stp of 1 shows a status text instead of a percent change; a previous
						// close of 0 picks the first text, any other value the second.
						if(stp == 1){
							if(lastClosePrice == 0){
								//未上市
								quote.m_fRangePercent = "未上市";
							}else{
								//停牌
								quote.m_fRangePercent = "停牌";
							}
							quote.m_fCurPrice = AppConstants.formatPrice(price, columnCount);
							quote.m_fDifferRange = "";
							quote.colorCP = defaultSortType;
						}else{
							quote.m_fCurPrice = AppConstants.formatPrice(price, columnCount);
							quote.m_fDifferRange = AppConstants.formatChange(amplitude, columnCount);

							quote.m_fRangePercent = AppConstants.formatPercent(qData.optDouble(columns.optInt("pl")), lastClosePrice);
							quote.colorCP = AppConstants.getPriceColor(amplitude);
						}
						quote.m_refreshTime = AppConstants.getRefreshTime();
						quote.m_dPreClosePrice = lastClosePrice;
						quote.m_StrPreClosePrice = AppConstants.formatPrice(lastClosePrice, columnCount);
						quote.m_fHighPrice = AppConstants.formatPrice(highestPrice, columnCount);
						quote.m_fLowPrice = AppConstants.formatPrice(lowestPrice, columnCount);
						quote.m_fOpenPrice = AppConstants.formatPrice(openPrice, columnCount);

						// A zero high, low or open price is colored as no change, so a missing
						// value does not show as a drop below the previous close.
						quote.colorHP = AppConstants.getPriceColor(highestPrice == 0 ? 0 : highestPrice - lastClosePrice);
						quote.colorLP = AppConstants.getPriceColor(lowestPrice == 0 ? 0 : lowestPrice - lastClosePrice);
						quote.colorOP = AppConstants.getPriceColor(openPrice == 0 ? 0 : openPrice - lastClosePrice);
						if(isIndex){
							quote.m_fHuanShou = "-";
						}else{
							quote.m_fHuanShou = qData.optDouble(columns
									.optInt("tr"))
									+ "%";
						}
						quote.m_fZhenFu = qData.optDouble(columns
								.optInt("sl"))
								+ "%";
						quote.m_fVol = AppConstants.formatVolume(qData
								.optDouble(columns.optInt("ta")));
						quote.m_fAmount = AppConstants.formatAmount(qData
								.optDouble(columns.optInt("tm")));

						// This tests the column index of "ape", not the value; a missing column
						// gives "-".
						if(columns.optInt("ape") == 0){
							quote.m_fShiYingLv = "-";
						}else{
							quote.m_fShiYingLv = "" +qData.optDouble(columns.optInt("ape"));
						}

						int tmv = columns.optInt("tmv");
						// "tmv" is also tested as a column index; index 0 counts as absent and
						// shows "-".
						if(tmv > 0){
							quote.m_fTotalValue = AppConstants.formatAmount(qData.optDouble(tmv));
						}else{
							quote.m_fTotalValue = "-";
						}

						if(detailAdapter != null){
							// The adapter is updated on the UI thread because this parse can run
							// off it; the method is synchronized with setTradeDetail.
							this.runOnUiThread(new Runnable() {
								public void run() {
									detailAdapter.setQuote(quote);
									detailAdapter.notifyDataSetChanged();
								}
							});
						}

						// Once the notice has loaded, the volume is no longer written to this
						// view.
						if(!noticeLoaded && h1c2View != null){
							h1c2View.setText(quote.m_fVol);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void showMessage(String message, int type) {
		sendHandlerMessage(message);
	}

	@Override
	public void onBodyReceived(final CommonBody body) {
		runOnUiThread(new Runnable(){
			public void run(){
				// Message 5 refreshes the minute chart and message 8 the K-line chart. Both clear
				// isFirstLoad.
				if(body instanceof DataHolder){
					isFirstLoad = false;
					minChartBody = (DataHolder)body;
					minChartBody.decimalNum = columnCount;
					messageHandler.sendEmptyMessage(5);
				}else if(body instanceof KlineBody){
					isFirstLoad = false;
					klineBody = (KlineBody)body;
					klineBody.DecimalNum = columnCount;
					messageHandler.sendEmptyMessage(8);
				}else if(body instanceof ChartDataHelper){
					chartDataHelper = (ChartDataHelper) body;
					// A helper with no items is dropped and a message is shown, so message 9 never
					// runs on empty F10 data.
					if (chartDataHelper.itemCount == 0) {
						showMessage("没有F10数据", 1);
						chartDataHelper = null;
					}else{
						messageHandler.sendEmptyMessage(9);
					}
				}
				
			}
		});
	}

	class ItemHolder {
		TextView textView;

		private ItemHolder() {
		}
	}

	enum InfoTab {
		NEWS,
		NOTICE,
		F10
	}
	
}
