/*
 * Polls price summaries for a board of stocks and writes the results back into that board's items.
 * A caller registers a board and a listener through addRefreshingStockList, which sends the first
 * request at once. Each later onAutoRefreshing tick repeats the request, but only during trading
 * time. The request body is a protobuf list built from the board's items and cached until the
 * board key changes. Responses are parsed on a worker thread, and the listener is then notified on
 * the UI handler.
 */
package com.quanorio.tougu.fragments;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.List;
import java.util.Locale;

import unnamed.MyStockHolder;
import unnamed.StockBoard;
import unnamed.Logger2;

/**
 * 
 * 定时刷新行情的页面
 *
 */
public class QuotesRefreshingFragment extends RefreshingFragment {

	private static final String TAG = QuotesRefreshingFragment.class.getName();


	/**
	 * Only getMarketType is used here, to rebuild the map key of each returned security; both
	 * callbacks are deliberately empty.
	 */
	private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this){
		@Override
		public void onStockPrice(String IMEI) {
		}

		@Override
		public void onStockTradeMx(String result2) {
		}
	};


	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Board for which listBuilder was last built; comparing its key with the current board's key
	 * decides whether the cached request body can be reused.
	 */
	private StockBoard currRefreshingStockBean;
	/**
	 * Board polled on every tick; replaced wholesale by addRefreshingStockList.
	 */
	private StockBoard refreshingStockBean;

	@Override
	protected void onAutoRefreshing() {
		// Outside trading time the tick does nothing, so prices stay at their last values.
		if (HQUtils.isTradeTime()) {
			requestSecuritySummaryList(refreshingStockBean);
		}

	}
	/**
	 * Cached request body; it is built once per board and re-serialized for every request.
	 */
	private HqInterface.SecuritySyncList.Builder listBuilder;
	private void requestSecuritySummaryList(final StockBoard refreshingStockBean) {

		// The per-board requesting flag keeps requests from overlapping; onEnd clears it, so a
		// tick that arrives mid-request is simply dropped.
		if(refreshingStockBean == null || refreshingStockBean.isRequesting()){
			return;
		}

		refreshingStockBean.setRequesting(true);

		Logger2.error(TAG, "https://quotes.example/sjhq/hq/summary");

		// The list is rebuilt when no board was built before or the board key differs, so
		// replacing a board with one of the same key reuses the old item list.
		if(currRefreshingStockBean == null || listBuilder == null || currRefreshingStockBean.getKey() != refreshingStockBean.getKey()){
			listBuilder = HqInterface.SecuritySyncList.newBuilder();
			for (StockBoard.StockItem2 si : refreshingStockBean.getStockMap().values()) {
				if(si == null
						|| StringUtils.isEmpty(si.getStockCode())
						|| StringUtils.isEmpty(si.getMarketId())
						|| StringUtils.isEmpty(si.getStockType())){
					continue;
				}
				Logger2.error(TAG, "======================= " + si.getStockCode() + " | " + si.getStockName()+" | "+si.getMarketId());
				HqInterface.SecuritySyncItem.Builder b = HqInterface.SecuritySyncItem.newBuilder();
				b.setSecurityCode(si.getStockCode());
				// Both "cn.sh"/"sh" and "cn.sz"/"sz" are accepted; items of any other market are
				// left out of the request entirely.
				if(si.getMarketId().equals("cn.sh") || si.getMarketId().equals("sh")){
					b.setMarketType(HqInterface.MarketType.SH);
				} else if(si.getMarketId().equals("cn.sz") || si.getMarketId().equals("sz")){
					b.setMarketType(HqInterface.MarketType.SZ);
				} else {
					continue;
				}
				// Any type not starting with "s" is sent as an index.
				if(si.getStockType().startsWith("s")){ // 个股
					b.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
				} else {
					b.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_INDEX);
				}
				listBuilder.addSecuritySyncItem(b);
			}

			currRefreshingStockBean = refreshingStockBean;
		}

		StreamRequest req = new StreamRequest(9, "https://quotes.example/sjhq/hq/summary", listBuilder.build().toByteArray(), new RequestHandlerListener<byte[]>(getContext()){
			@Override
			public void onSuccess(String url, byte[] obj) {

				if (obj != null) {
					// Protobuf parsing runs off the callback thread. Any exception during parsing
					// or updating is swallowed, leaving the board partly or wholly unchanged.
					new Thread() {
						@Override
						public void run() {
							try {
								HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(obj);
								HqInterface.SecuritySummaryList list = pkg.getSecuritySummaryList();
								List<HqInterface.SecuritySummary> summaryList = list.getSummaryList();
								for (HqInterface.SecuritySummary ss : summaryList) {
									// The key is the presenter's market prefix plus the code, and
									// it must match the keys of getStockMap; a returned security
									// with no matching item is ignored.
									String code = mIMinChartPresenter.getMarketType(ss.getMarketType(), false) + ss.getSecurityCode();

									// refreshingStockBean here is the method parameter, so a
									// response updates the board it was requested for even if the
									// field was replaced meanwhile.
									StockBoard.StockItem2 si = refreshingStockBean.getStockMap().get(code);
									if(si!=null){
										StockBoard.PriceInfo pi = si.getRefreshingData();
										pi.setPrice(ss.getLastPx());
										pi.setPriceStr(MyStockHolder.PriceDoubleToString(ss.getLastPx(), 2));
										pi.setPriceChange(ss.getNPxChg());
										pi.setPriceChangeRatio(ss.getPxChgRadio());

										if(ss.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT
												|| ss.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
											pi.setPriceChangeRatioStr("停牌");
										} else if (ss.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE){
											pi.setPriceChangeRatioStr("未上市");
										} else {
											// The ratio is a fraction. For example, 0.0123 gives
											// "+1.23%", -0.005 gives "-0.50%" and 0 gives "0.00%".
											// Locale.US keeps the decimal point a dot.
											pi.setPriceChangeRatioStr((ss.getPxChgRadio() > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", ss.getPxChgRadio()*100));
										}

										pi.setZhangdieColor(MyStockHolder.getUpDownImage(ss.getNPxChg()));
										pi.setPriceColor(MyStockHolder.getUpDownColorNew(ss.getNPxChg()));
									}
								}

								// The listener is called on the UI handler because it will touch
								// views, after all prices in the board have been written.
								if(onRefreshingListener != null){
									MyApplication.get().uiHandler.post(new Runnable() {
										@Override
										public void run() {
											onRefreshingListener.onQuotesResult(refreshingStockBean.getKey(), refreshingStockBean);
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
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onFailure(String url, int code, String msg, Object obj) {
				super.onFailure(url, code, msg, obj);
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);

				// Releasing the flag here lets the next tick send again.
				refreshingStockBean.setRequesting(false);
			}

		});

		send(req);
	}
	private QuotesRefreshingFragment.OnRefreshingListener onRefreshingListener;
	/**
	 * Replaces the polled board and requests it immediately, without the trading-time check; the
	 * listener is stored after the request is sent.
	 */
	protected void addRefreshingStockList(long key, List<StockBoard.StockItem2> siList, QuotesRefreshingFragment.OnRefreshingListener onRefreshingListener){
		refreshingStockBean = new StockBoard(key, siList);
		requestSecuritySummaryList(refreshingStockBean);
		this.onRefreshingListener = onRefreshingListener;
	}


	/**
	 * Receives the board key and the updated board after each successful parse.
	 */
	interface OnRefreshingListener {
		void onQuotesResult(long key, StockBoard stockBoard);
	}




}
