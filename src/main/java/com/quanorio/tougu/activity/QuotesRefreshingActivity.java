/*
 * Polls a quote server for the securities in a StockBoard and writes the returned prices back into
 * that board. refresh is driven by the parent's periodic timer and calls requestQuotes only during
 * trading time. requestQuotes turns the board's items into a protobuf sync list, reuses that list
 * while the board key stays the same, and posts it as bytes. The response is parsed on a new
 * background thread that updates each matching item's PriceInfo in place, and the listener is then
 * told on the application handler's thread. The requesting flag allows only one request in flight
 * at a time.
 */
package com.quanorio.tougu.activity;

import java.util.Iterator;
import java.util.List;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketType;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySummaryList;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncItem;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncList;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecurityType;
import com.quanorio.tougu.net.result.tougu.HqInterface.TradingStatus;

import unnamed.AppConstants;
import unnamed.HttpRequest2;
import unnamed.Logger;
import unnamed.NewsCallback;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StockBoard;
import unnamed.StringUtils;
import unnamed.TimeUtil;

public class QuotesRefreshingActivity extends RefreshingActivity {

	private static final String TAG = QuotesRefreshingActivity.class
			.getName();

	/**
	 * Set before sending and cleared only in onEnd, so refresh ticks that arrive while a request
	 * is pending are dropped rather than queued.
	 */
	private boolean requesting = false;

	private StockBoard stockData;

	private QuotesListener listener;

	/**
	 * Called on the application handler's thread; refreshKey is the board's key, so a receiver can
	 * tell which stock set the prices belong to.
	 */
	interface QuotesListener {
		void onQuotesUpdated(long refreshKey, StockBoard stockData);
	}

	/**
	 * Cached request body, reused across refreshes while lastStockData has the same key as the
	 * requested board.
	 */
	private SecuritySyncList.Builder syncListBuilder;

	private StockBoard lastStockData;

	private void requestQuotes(final StockBoard data) {

		if (requesting) {
			return;
		}
		if (data == null) {
			return;
		}

		requesting = true;
		String uri = String.format("http://%s/hq/summary",
				"quotes.example");

		Logger.debug(TAG, uri);
		// rebuild the sync list only when the stock set changed
		if (lastStockData == null || syncListBuilder == null || lastStockData.getKey() != data.getKey()) {
			syncListBuilder = SecuritySyncList.newBuilder();
			Iterator<StockBoard.StockItem2> itr = data.getStockMap().values()
					.iterator();
			while (itr.hasNext()) {
				StockBoard.StockItem2 item = itr.next();
				// Items without a code, market id or type are left out of the request, so they
				// never get refreshed.
				if (item == null || StringUtils.isEmpty(item.getStockCode())
						|| StringUtils.isEmpty(item.getMarketId())
						|| StringUtils.isEmpty(item.getStockType())) {
					continue;
				}
				SecuritySyncItem.Builder item_builder = SecuritySyncItem
						.newBuilder();
				item_builder.setSecurityCode(item.getStockCode());
				// Only cn.sh and cn.sz map to a market; any other id leaves the market type unset
				// on the item.
				if (item.getMarketId().equals("cn.sh")) {
					item_builder.setMarketType(MarketType.SH);
				} else if (item.getMarketId().equals(
						"cn.sz")) {
					item_builder.setMarketType(MarketType.SZ);
				}
				// Any type beginning with s counts as a stock and everything else as an index.
				if (item.getStockType().startsWith("s")) {
					item_builder.setSecurityType(SecurityType.SECURITY_TYPE_STOCK);
				} else {
					item_builder.setSecurityType(SecurityType.SECURITY_TYPE_INDEX);
				}
				syncListBuilder.addSecuritySyncItem(item_builder);
			}
			lastStockData = data;
		}
		send(new HttpRequest2(9, uri, syncListBuilder.build()
				.toByteArray(), new ResponseCallback<Object>(getContext()) {

			@Override
			public void onSuccess(String url, Object response) {
				onResponseBytes(url, (byte[]) response);
			}

			public void onResponseBytes(String url, final byte[] response) {
				if (response != null) {
					new Thread() {
						public void run() {
							try {
								SecuritySummaryList summaryList = HqPackage
										.parseFrom(response)
										.getSecuritySummaryList();
								List<SecuritySummary> list = summaryList
										.getSummaryList();
								Iterator<SecuritySummary> itr = list
										.iterator();
								while (itr.hasNext()) {
									SecuritySummary summary = itr.next();
									// The summary is matched under market prefix plus code, so
									// stock map keys must use the same form; summaries with no
									// matching item are skipped.
									String code = refreshCallback.getMarketPrefix(
											summary.getMarketType(), false)
											+ summary.getSecurityCode();
									StockBoard.StockItem2 item = data.getStockMap().get(code);
									if (item != null) {
										StockBoard.PriceInfo refreshingData = item.getRefreshingData();
										refreshingData.setPrice(summary
												.getLastPx());
										refreshingData.setPriceStr(AppConstants.formatPrice(
												summary.getLastPx(), 2));
										refreshingData.setPriceChange(
												summary.getNPxChg());
										refreshingData.setPriceChangeRatio(
												summary.getPxChgRadio());
										if (summary.getTradingStatus() == TradingStatus.TRADING_STATUS_HALT
												|| summary
														.getTradingStatus() == TradingStatus.TRADING_STATUS_LONGHALT) {
											refreshingData
													.setPriceChangeRatioStr("停牌");
										} else if (summary.getTradingStatus() == TradingStatus.TRADING_STATUS_PRICE) {
											refreshingData
													.setPriceChangeRatioStr("未上市");
										} else {
											// The ratio is shown as a percent with two decimals
											// and a plus sign only when positive: 0.0123 gives
											// +1.23%, -0.005 gives -0.50% and 0 gives 0.00%.
											refreshingData
													.setPriceChangeRatioStr((summary
															.getPxChgRadio() > 0 ? "+"
															: "")
															+ String.format(
																	"%.2f%%",
																	summary.getPxChgRadio() * 100));
										}
										refreshingData.setZhangdieColor(AppConstants.getChangeColor(summary.getNPxChg()));
										refreshingData.setPriceColor(AppConstants.getPriceColor(summary.getNPxChg()));
									}
								}
								// Items are updated on this worker thread, but the listener call
								// is posted to the main handler so it can touch views.
								if (listener != null) {
									MyApplication.getInstance().handler.post(new Runnable() {
										@Override
										public void run() {
											listener.onQuotesUpdated(data.getKey(), data);
										}
									});
								}
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}

			@Override
			public void onStart(RequestHandle requestHandle) {
				super.onStart(requestHandle);
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg,
					Object tag) {
				super.onFailure(url, errorNo, strMsg, tag);
			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
				// Cleared in onEnd so the next tick may send again after either success or
				// failure.
				requesting = false;
			}

		}));
	}

	private NewsCallback refreshCallback = new NewsCallback(this) {

		@Override
		public void onMessage(String message) {

		}
	};

	@Override
	protected void refresh() {
		if (TimeUtil.isTradingTime()) {
			requestQuotes(stockData);
		}
	}

}
