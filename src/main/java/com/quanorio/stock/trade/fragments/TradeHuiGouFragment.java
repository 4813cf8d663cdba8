/*
 * A lending order screen priced by annual rate. It loads a product's detail for the code passed in
 * its arguments, polls that product's five-level quote every ten seconds, and takes an annual rate
 * and an amount before opening a confirm dialog that submits the order. Loading the detail fills
 * the header and starts or wakes RefreshWudangThread, whose results reach the views only as
 * messages to updateWudangUI: what 1 renders a quote, 2 blanks it, and 3 refreshes the submit
 * button and the profit and fee figures. Editing the rate schedules a debounced limit query, and
 * its answer sets tradeCountMax, which drives the amount hint, the quick-amount buttons and the
 * upper bound checked in doTrade. After a completed trade the inputs are cleared, the poller is
 * stopped and the detail is reloaded, which starts a new poller.
 */
package com.quanorio.stock.trade.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.dialogs.PingAnHuiGouTradeConfirmDialog;
import com.quanorio.stock.trade.dialogs.StockTradeConfirmDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.presenter.BuySellPresenter;
import com.quanorio.stock.trade.presenter.HuiGouPresenter;
import com.quanorio.stock.trade.service.stock.response.BuyLimitResponse;
import com.quanorio.stock.trade.service.trade.response.HuiGouDetailResponse;
import com.quanorio.stock.trade.utils.CommenUtils;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.utils.TradeOperUtil;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.FiveOrderOper1;
import com.quanorio.trade.base.StockPriceInfo;

import java.math.BigDecimal;
import java.net.URLEncoder;

import unnamed.Resources2;

/**
 * 逆回购
 *
 */
public class TradeHuiGouFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Passed as the stock-type argument of the five-level request sent by
	 * RefreshWudangThread.requestFiveOrder_Http.
	 */
	private static final String HUIGOU_STOCK_TYPE = "zq";
	private static final String TAG = "TradeHuiGouFragment";
	private EditText productAnnualRate;
	private TextView feeTv,profitTv,tradeSubmit;
	private EditText tradeAmount;
	/**
	 * Side code sent with the trade-limit query in priceChange; doTrade writes the same literal
	 * into the order item rather than reading this field.
	 */
	private String entrustBs = "9";
	private ImageView decAmount, incAmount, decRate, incRate;
	private View rootView;

	private String productionCode;
	/**
	 * Stays null until the first detail response arrives. The rate debounce, the quick-amount
	 * buttons, the amount steppers, the profit and fee math, the five-level requests and doTrade
	 * all check it before use.
	 */
	private HuiGouDetailResponse.Data mProductionDetail = null;
	private TextView applyEffectDateTv,usableDayTv,usableDateTv,completeDayTv,completeDateTv,
			productionTitle//申购代码 产品名称
	;

	//买卖五档
	private TextView buyPrice1, buyPrice2, buyPrice3, buyPrice4, buyPrice5;
	private TextView sellPrice1, sellPrice2, sellPrice3, sellPrice4, sellPrice5;
	private TextView buyCnt1, buyCnt2, buyCnt3, buyCnt4, buyCnt5;
	private TextView sellCnt1, sellCnt2, sellCnt3, sellCnt4, sellCnt5;
	/**
	 * Order matters: an id's position in this array is the index passed to
	 * CommenUtils.getHuiGouFastCount and the index that getHuiGouFastButtonEnable returns to
	 * enable that button.
	 */
	private final int[] fastBtnIds = { Resources2.IdRes.trade_stock_buy_fast_text1, Resources2.IdRes.trade_stock_buy_fast_text2,
			Resources2.IdRes.trade_stock_buy_fast_text3, Resources2.IdRes.trade_stock_buy_fast_text4 };
	private Context mContext;
	/**
	 * Labels for the sell rows from top to bottom, so the first row of the sell container shows
	 * level 5. buildFiveView indexes this array by row position, so the container may hold at most
	 * five rows.
	 */
	private final String[] sellFiveName = new String[] { "借出5", "借出4", "借出3",
			"借出2", "借出1" };
	/**
	 * Labels for the buy rows, level 1 first; the same five-row limit applies to the buy
	 * container.
	 */
	private final String[] buyFiveName = new String[] { "借入1", "借入2", "借入3",
			"借入4","借入5"  };


	/** 购买限制 */
	private int tradeCountMax = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for color lookups in updateWudangUI, which drops every message while this is null.
		mContext = getActivity();
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setContent(Resources2.LayoutRes.trade_huigou_layout);

		// Without arguments productionCode stays null, and getData then asks the presenter for a
		// null code.
		Bundle extras = getArguments();
		if (extras != null) {
			productionCode = extras.getString("productionCode");

		}
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here. initView must run before initFastBtn, which looks up the buttons
		// through rootView. priceChange can be assigned after the rate watcher is registered
		// because the watcher reads the field only when the text changes. getData runs last so its
		// response finds the views and presenters ready.
		rootView = getView();
		hideTitle();
		initView(rootView);
		initPresenter();
		// Debounced limit query, run 800 ms after the last edit of the rate field. It does nothing
		// until a product detail is loaded.
		priceChange = new Runnable() {

			@Override
			public void run() {
				if (isDetached() || mProductionDetail == null) {
					return;
				}

				double price = 0;
				if (!TextUtils.isEmpty(productAnnualRate.getText())
						&& !".".equals("" + productAnnualRate.getText())) {
					// An empty field or a lone "." queries with a rate of 0.
					price = Double.parseDouble("" + productAnnualRate.getText());
				}
				// The typed rate goes in the price slot of the limit query. The answer arrives in
				// onRequestTradeLimitCount and sets tradeCountMax.
				mBuySellPresenter.requestTradeLimitCount(true,
						mProductionDetail.getProductionCode(), entrustBs,
						price, mProductionDetail.getExchangeType());
			}
		};
		initFastBtn();
		getData(true);
	}

	private void initView(View view) {
		productionTitle = (TextView) view.findViewById(Resources2.IdRes.production_title);
		applyEffectDateTv = (TextView) view.findViewById(Resources2.IdRes.apply_effect_date);
		usableDayTv = (TextView) view.findViewById(Resources2.IdRes.usable_day);
		usableDateTv = (TextView) view.findViewById(Resources2.IdRes.usable_date);
		completeDayTv = (TextView) view.findViewById(Resources2.IdRes.complete_day);
		completeDateTv = (TextView) view.findViewById(Resources2.IdRes.complete_date);
		productAnnualRate = (EditText) view.findViewById(Resources2.IdRes.product_annual_rate);
		profitTv = (TextView) view.findViewById(Resources2.IdRes.profit_tv);
		feeTv = (TextView) view.findViewById(Resources2.IdRes.fee_tv);
		tradeSubmit = (TextView) view.findViewById(Resources2.IdRes.trade_submit);
		tradeSubmit.setOnClickListener(this);
		decRate = (ImageView) view.findViewById(Resources2.IdRes.dec_rate);
		incRate = (ImageView) view.findViewById(Resources2.IdRes.inc_rate);
		decRate.setOnClickListener(this);
		incRate.setOnClickListener(this);
		decAmount = (ImageView) view.findViewById(Resources2.IdRes.dec_amount);
		incAmount = (ImageView) view.findViewById(Resources2.IdRes.inc_amount);
		decAmount.setOnClickListener(this);
		incAmount.setOnClickListener(this);
		productAnnualRate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke cancels the pending query and reposts it, so only an edit
				// followed by 800 ms without typing sends a request. Typing "2.5" quickly gives
				// one query, not three.
				getView().removeCallbacks(priceChange);
				getView().postDelayed(priceChange, 800);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// isChanging marks the setText issued by the truncation branch below. That nested
				// call only clears the flag, which stops the truncation from re-entering itself.
				if (isChanging) {
					isChanging = false;
				} else {
					if(!StringUtils.isEmpty(s.toString())){
						StringBuffer strBuffer = new StringBuffer(s.toString());
						int lastIndexOf = strBuffer.lastIndexOf(".");
						// Keeps at most three digits after the last dot. Example: "3.14159" has
						// its dot at index 1 and length 7; 1 < 3, so it becomes substring(0, 5) =
						// "3.141", and the cursor moves to the end.
						if (lastIndexOf >= 0 && lastIndexOf < strBuffer.length() - 4) {
							isChanging = true;
							String substring = strBuffer.substring(0, lastIndexOf + 4);
							productAnnualRate.setText(substring);
							productAnnualRate.setSelection(substring.length());
							return;
						}
					}
					// Message 3 re-evaluates whether submit is enabled and recomputes profit and
					// fee from the current rate.
					Message msg_tmp = TradeHuiGouFragment.this.updateWudangUI
							.obtainMessage(3, null);
					TradeHuiGouFragment.this.updateWudangUI.sendMessage(msg_tmp);
				}
			}
		});
		tradeAmount = (EditText) view.findViewById(Resources2.IdRes.buy_amount);
		tradeAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the amount also posts message 3, so the submit button, profit
				// and fee follow the amount field.
				Message msg_tmp = TradeHuiGouFragment.this.updateWudangUI
						.obtainMessage(3, null);
				TradeHuiGouFragment.this.updateWudangUI.sendMessage(msg_tmp);
			}
		});
		buildFiveView(view);
	}

	/**
	 * Called after a completed trade: it clears the form, then reloads the detail. Because reset
	 * nulls refreshWudangThread, that reload starts a new poller.
	 */
	private void resetTrade() {
		reset();
		getData(true);
	}

	private void reset() {
		Logger.debug(TAG, "重置");
		productAnnualRate.setText("");
		productAnnualRate.setTag(null);
		tradeAmount.setText("");
		// The hint is built from tradeCountMax before the value is zeroed on the next line.
		tradeAmount.setHint("≤"
				+ AppInfo.doubleToStringVol(tradeCountMax));
		tradeCountMax = 0;
		// With tradeCountMax now 0, setFastButton frames all four quick buttons and enables only
		// the indices CommenUtils returns for a zero maximum.
		setFastButton();
		// Stops the poller and drops the reference, so onHuiGouProductDetailEnd creates a new
		// thread instead of waking a canceled one.
		if (refreshWudangThread != null && !refreshWudangThread.isCanceled()) {
			refreshWudangThread.cancel();
			refreshWudangThread = null;
		}

		// Blanks every price and count to "--" until the next quote arrives.
		Message msg = TradeHuiGouFragment.this.updateWudangUI
				.obtainMessage(2, null);
		TradeHuiGouFragment.this.updateWudangUI.sendMessage(msg);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		getData(true);
	}

	private void getData(boolean needShowFeedBack) {
		// The flag is passed through to the presenter unchanged; the fragment reuses
		// productionCode from its arguments on every load and refresh.
		mHuiGouPresenter.getHuiGouProductDetail(needShowFeedBack, productionCode);
	}

	private HuiGouPresenter mHuiGouPresenter;
	private Runnable priceChange;

	private void initPresenter() {
		initBuySellPresenter();
		// The detail callback is the only place that sets mProductionDetail. Everything that
		// depends on the product, from the header to polling, starts here.
		mHuiGouPresenter = new HuiGouPresenter(this) {

			@Override
			public void onHuiGouProductDetailEnd(HuiGouDetailResponse response) {
				super.onHuiGouProductDetailEnd(response);
				mProductionDetail = response.getData();

				// Header format: name, a space, the code, then the alias in parentheses.
				productionTitle.setText(mProductionDetail.getProductionName() + " " +
						mProductionDetail.getProductionCode()+"  ("+mProductionDetail.getProductionAlias()+")");

				applyEffectDateTv.setText(mProductionDetail.getApplyEffectDate());

				usableDayTv.setText(mProductionDetail.getUsableDay() + "自然日");
				usableDateTv.setText(mProductionDetail.getUsableDate());

				completeDayTv.setText(mProductionDetail.getCompleteDay() + "交易日");
				completeDateTv.setText(mProductionDetail.getCompleteDate());

				// Clearing currentCode makes the next rendered quote write a default rate into the
				// rate field once; updateWudangUI then stores the product code here so later
				// quotes leave the user's rate alone.
				currentCode = "";
				// The first load starts a new polling thread and hands it its own Thread so cancel
				// and refreshNow can interrupt it. Later loads only wake the existing thread so it
				// polls at once.
				if (refreshWudangThread == null) {
					refreshWudangThread = new RefreshWudangThread();
					Thread thread = new Thread(refreshWudangThread);
					refreshWudangThread.setRunningThread(thread);
					thread.start();
				} else {
					refreshWudangThread.refreshNow();
				}
			}

			@Override
			public void onEnd() {
				super.onEnd();
				// Ends the pull-to-refresh indicator whether the detail call succeeded or failed.
				stopRefresh();
			}
		};
	}

	private void initBuySellPresenter() {
		mBuySellPresenter = new BuySellPresenter(this) {
			@Override
			public void onRequestTradeLimitCount(BuyLimitResponse item) {
				super.onRequestTradeLimitCount(item);
				// The service reports an amount in lots, which is scaled to the unit of the amount
				// field: market "0" × 100, market "1" × 1000. Example: 30 lots on market "1" gives
				// tradeCountMax 30000. Any other market keeps the previous maximum.
				int enableBuyAmount = item.getData().getEnableBuyAmount();

				if (mProductionDetail != null) {
					if ("0".equals(mProductionDetail.getProductionMarket())) {
						tradeCountMax = enableBuyAmount * 100;
					} else if ("1".equals(mProductionDetail.getProductionMarket())) {
						tradeCountMax = enableBuyAmount * 1000;
					}
				}
				// The hint shows the new maximum, and setFastButton re-evaluates which quick
				// buttons can be used with it.
				tradeAmount.setHint("≤"
						+ AppInfo.doubleToStringVol(tradeCountMax));
				setFastButton();
			}

			@Override
			public void onStockTradeComplete() {
				super.onStockTradeComplete();
				showCustomToast(getActivity(), null);
				// Other screens can refresh on this broadcast; resetTrade then clears the form and
				// reloads the product.
				getActivity().sendBroadcast(new Intent("JRJ_ACTION_TRADE_DELEGATE_SUCCESS"));
				resetTrade();
			}

		};

	}

	private void initFastBtn() {
		// One shared listener for the four quick-amount buttons. The id picks the index 0–3 passed
		// to CommenUtils.getHuiGouFastCount with the market and tradeCountMax, and the returned
		// text replaces the amount.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();

				// Without a loaded product the tap does nothing, not even the highlight change.
				if (mProductionDetail != null) {
					String stockType = mProductionDetail.getProductionMarket();

					if (id == Resources2.IdRes.trade_stock_buy_fast_text1) {
						tradeAmount.setText(CommenUtils.getHuiGouFastCount(stockType, tradeCountMax, 0));

					} else if (id == Resources2.IdRes.trade_stock_buy_fast_text2) {
						tradeAmount.setText(CommenUtils.getHuiGouFastCount(stockType, tradeCountMax, 1));

					} else if (id == Resources2.IdRes.trade_stock_buy_fast_text3) {
						tradeAmount.setText(CommenUtils.getHuiGouFastCount(stockType, tradeCountMax, 2));

					} else if (id == Resources2.IdRes.trade_stock_buy_fast_text4) {
						tradeAmount.setText(CommenUtils.getHuiGouFastCount(stockType, tradeCountMax, 3));

					}
					// Moving the cursor to the end keeps later typing appended after the filled-in
					// amount.
					tradeAmount.setSelection(tradeAmount.length());
					// Only the tapped button gets the solid background; the other three are reset
					// to the frame background, so one button at most looks selected.
					for (Integer fastId : fastBtnIds) {
						if (fastId != id) {
							rootView.findViewById(fastId).setBackgroundResource(
									Resources2.DrawableRes.bg_eee_frame_shape);
						} else {
							v.setBackgroundResource(Resources2.DrawableRes.bg_eee_solid_shape);
						}
					}

				}

			}
		};
		for (Integer id : fastBtnIds) {
			rootView.findViewById(id).setOnClickListener(l);
		}
		// Starts with every button framed and disabled, because no product or limit is known yet.
		setFastButton();
	}

	/**
	 * Resets all four buttons to framed and disabled, then enables only the indices CommenUtils
	 * reports as usable for this market and maximum. Before a product is loaded all four stay
	 * disabled.
	 */
	private void setFastButton() {

		for (Integer id : fastBtnIds) {
			rootView.findViewById(id).setBackgroundResource(
					Resources2.DrawableRes.bg_eee_frame_shape);
			rootView.findViewById(id).setEnabled(false);
		}
		if (mProductionDetail != null) {
			for (Integer fastIndex : CommenUtils
					.getHuiGouFastButtonEnable(mProductionDetail.getProductionMarket(),
							tradeCountMax)) {
				rootView.findViewById(fastBtnIds[fastIndex]).setEnabled(true);
			}
		}
	}

	private void buildFiveView(View view) {

		// Both containers are expected to be LinearLayouts of row LinearLayouts: child 0 of a row
		// is its label, child 1 is its price text.
		View sellFiveOrderView = view.findViewById(Resources2.IdRes.sell_fiveorder_view);
		View buyFiveOrderView = view.findViewById(Resources2.IdRes.buy_fiveorder_view);
		sellPrice5 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_price_5);
		sellPrice4 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_price_4);
		sellPrice3 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_price_3);
		sellPrice2 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_price_2);
		sellPrice1 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_price_1);

		sellCnt5 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_cnt_5);
		sellCnt4 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_cnt_4);
		sellCnt3 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_cnt_3);
		sellCnt2 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_cnt_2);
		sellCnt1 = (TextView) sellFiveOrderView.findViewById(Resources2.IdRes.sell_cnt_1);

		buyPrice5 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_price_5);
		buyPrice4 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_price_4);
		buyPrice3 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_price_3);
		buyPrice2 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_price_2);
		buyPrice1 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_price_1);

		buyCnt5 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_cnt_5);
		buyCnt4 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_cnt_4);
		buyCnt3 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_cnt_3);
		buyCnt2 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_cnt_2);
		buyCnt1 = (TextView) buyFiveOrderView.findViewById(Resources2.IdRes.buy_cnt_1);
		// Each sell row gets its label and a click handler. The casts assume the layout structure
		// described above and fail on any other layout.
		if (sellFiveOrderView instanceof LinearLayout) {
			for (int i = 0; i < ((LinearLayout) sellFiveOrderView).getChildCount(); i++) {
				LinearLayout tmpView = (LinearLayout) ((LinearLayout) sellFiveOrderView)
						.getChildAt(i);
				((TextView) tmpView.getChildAt(0)).setText(sellFiveName[i]);
				// Tapping a row copies that row's displayed price into the rate field through
				// setTradePrice, so a "--" level is ignored.
				tmpView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v instanceof LinearLayout) {
							TextView viewById = (TextView) ((LinearLayout) v)
									.getChildAt(1);
							if (viewById != null) {
								String value = viewById.getText() + "";
								setTradePrice(value);
							}
						}

					}
				});
			}
		}
		if (buyFiveOrderView instanceof LinearLayout) {
			for (int i = 0; i < ((LinearLayout) buyFiveOrderView).getChildCount(); i++) {
				LinearLayout tmpView = (LinearLayout) ((LinearLayout) buyFiveOrderView)
						.getChildAt(i);
				((TextView) tmpView.getChildAt(0)).setText(buyFiveName[i]);
				// Same behaviour for the buy side: the tapped level's price becomes the annual
				// rate.
				tmpView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String value;
						if (v instanceof LinearLayout) {
							TextView viewById = (TextView) ((LinearLayout) v)
									.getChildAt(1);
							if (viewById != null) {
								value = viewById.getText() + "";
								setTradePrice(value);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Writes a price into the rate field formatted by NumberUtils.formatD3U3, stores the same text
	 * as the field's tag, and moves the cursor to the end. Empty text and the "--" placeholder are
	 * ignored. The setText triggers the rate watcher, so a limit query follows 800 ms later.
	 */
	private void setTradePrice(String value) {
		if (!TextUtils.isEmpty(value) && !"--".equals(value)) {
			productAnnualRate.setText(NumberUtils.formatD3U3(value));
			productAnnualRate.setTag(NumberUtils.formatD3U3(value));
			productAnnualRate.setSelection(productAnnualRate.length());
		}
	}

	/**
	 * Background poller for the five-level quote. It loops until cancel() sets canceled, and
	 * interrupts are used both to stop it and to wake it early.
	 */
	class RefreshWudangThread implements Runnable {

		Thread runningThread;
		boolean canceled = false;
		boolean requesting = false;

		@Override
		public void run() {
			while (!canceled) {
				// requesting is raised by requestWuDang and cleared by its success and failure
				// callbacks; while it is set, a tick only logs.
				if (!requesting) {
					// The request is handed to the UI thread, so mProductionDetail is read there
					// and the HTTP callbacks start from there.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							requestFiveOrder_Http(mProductionDetail);
						}
					});
				} else {
					Logger.info(TAG, "last request is running!");
				}

				// Ten seconds between polls. An interrupt ends the sleep early; unless canceled
				// was set first, the loop then polls at once, which is how refreshNow works.
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					Logger.debug(TAG, "停止刷新线程！", e);
				}
			}
		}

		/**
		 * Setting canceled before interrupting guarantees the woken loop sees the flag and exits
		 * instead of polling again.
		 */
		public void cancel() {
			canceled = true;
			if (runningThread != null) {
				runningThread.interrupt();
			}
		}

		public boolean isCanceled() {
			return canceled;
		}

		public void setRunningThread(Thread runningThread) {
			this.runningThread = runningThread;
		}

		/**
		 * Interrupts the sleep without setting canceled, so the next poll runs immediately and the
		 * ten-second cycle restarts from there.
		 */
		public void refreshNow() {
			Logger.debug(TAG, "结束sleep，执行刷新!");
			if (runningThread != null) {
				runningThread.interrupt();
			}
		}

		private void requestWuDang() {
			// Nothing is sent until a product with a non-empty code is loaded.
			if (mProductionDetail == null
					|| StringUtils.isEmpty(mProductionDetail.getProductionCode())) {
				return;
			}
			// Field list of the quote request: identifiers, prices, and the five sell and five buy
			// levels as amount and price pairs.
			String substring = "id,stp,lcp,np,pl,hlp,sa1,sp1,sa2,sp2,sa3,sp3,sa4,sp4,sa5,sp5,ba1,bp1,ba2,bp2,ba3,bp3,ba4,bp4,ba5,bp5";

			String reqParam = String.format("q=cn|s&n=stock_price&c=%s&i=%s",
					substring, mProductionDetail.getProductionCode());
			requesting = true;
			// Encoder receives only the query string, which has no "?", so the whole query is
			// percent-encoded in GBK before being appended to the fixed endpoint.
			String url = String.format(
					"http://mapi.quotes.example/q_img/?%s",
					Encoder(reqParam));
			HttpGet request = new HttpGet(url);
			request.setHttpResponseListener(new HttpResponseHandler() {

				@Override
				public void onSuccess(String result) {
					requesting = false;
					try {
						StockPriceInfo priceInfo = JSONUtils
								.parserWuDang(result);
						// A quote that parses becomes message 1, and a null result becomes message
						// 2, which blanks the display. Either one is dropped once the poller is
						// canceled. Parse exceptions are only logged, and the display keeps its
						// last state.
						if ((priceInfo != null) && (!canceled)) {
							Message msg_tmp = TradeHuiGouFragment.this.updateWudangUI
									.obtainMessage(1, priceInfo);
							TradeHuiGouFragment.this.updateWudangUI
									.sendMessage(msg_tmp);
						} else if ((priceInfo == null) && (!canceled)) {
							Message msg_tmp = TradeHuiGouFragment.this.updateWudangUI
									.obtainMessage(2, null);
							TradeHuiGouFragment.this.updateWudangUI
									.sendMessage(msg_tmp);
						}
					} catch (Exception e) {
						Logger.error(TAG, "五档解析错误！", e);
					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(int errorNo, String errorMsg) {
					// Clearing the flag lets the next tick try again; the display keeps its last
					// quote.
					requesting = false;
				}

				@Override
				public void onFinish() {
				}
			});
			submitHttpRequest(request);

		}

		/** http方式请求五档 */
		private void requestFiveOrder_Http(HuiGouDetailResponse.Data data) {

			// Sends nothing unless the product has both a code and an exchange type;
			// FiveOrderOper1 performs the request and calls onSuccess below.
			if (data != null && !StringUtils.isEmpty(data.getProductionCode())
					&& !StringUtils.isEmpty(data.getExchangeType())) {

				fiveOrderOper.requestFiveOrder_Http(data.getExchangeType(),
						HUIGOU_STOCK_TYPE, data.getProductionCode());
			}

		}

		/**
		 * A result becomes message 1 for rendering, and a null result becomes message 2, which
		 * blanks the levels.
		 */
		FiveOrderOper1 fiveOrderOper = new FiveOrderOper1() {

			@Override
			public void onSuccess(StockPriceInfo priceInfo) {
				if (priceInfo != null) {
					Message msg_tmp = TradeHuiGouFragment.this.updateWudangUI
							.obtainMessage(1, priceInfo);
					TradeHuiGouFragment.this.updateWudangUI.sendMessage(msg_tmp);
				} else {
					Message msg_tmp = TradeHuiGouFragment.this.updateWudangUI
							.obtainMessage(2, null);
					TradeHuiGouFragment.this.updateWudangUI.sendMessage(msg_tmp);
				}
			}

		};

		/**
		 * Copies a BuyingAndSelling snapshot into a new StockPriceInfo and posts it as message 1.
		 * Fields of a side with no entries keep their StockPriceInfo defaults.
		 */
		private synchronized void fillFiveOrder(
				HqInterface.BuyingAndSelling buySellInfo) {
			StockPriceInfo priceInfo = new StockPriceInfo();
			// A non-empty side is read at indexes 0–4, so it must carry at least five entries.
			if (buySellInfo.getBuy().getTradeDetailCount() > 0) {
				// 买5
				priceInfo.m_fBuyPrice1 = buySellInfo.getBuy().getTradeDetail(0).getTradePx();
				priceInfo.m_fBuyPrice2 = buySellInfo.getBuy().getTradeDetail(1).getTradePx();
				priceInfo.m_fBuyPrice3 = buySellInfo.getBuy().getTradeDetail(2).getTradePx();
				priceInfo.m_fBuyPrice4 = buySellInfo.getBuy().getTradeDetail(3).getTradePx();
				priceInfo.m_fBuyPrice5 = buySellInfo.getBuy().getTradeDetail(4).getTradePx();

				priceInfo.m_fBuyVol1 = buySellInfo.getBuy().getTradeDetail(0).getTradeNum();
				priceInfo.m_fBuyVol2 = buySellInfo.getBuy().getTradeDetail(1).getTradeNum();
				priceInfo.m_fBuyVol3 = buySellInfo.getBuy().getTradeDetail(2).getTradeNum();
				priceInfo.m_fBuyVol4 = buySellInfo.getBuy().getTradeDetail(3).getTradeNum();
				priceInfo.m_fBuyVol5 = buySellInfo.getBuy().getTradeDetail(4).getTradeNum();

			}
			if (buySellInfo.getSell().getTradeDetailCount() > 0) {
				// 卖5
				priceInfo.m_fSellPrice1 = buySellInfo.getSell().getTradeDetail(0).getTradePx();
				priceInfo.m_fSellPrice2 = buySellInfo.getSell().getTradeDetail(1).getTradePx();
				priceInfo.m_fSellPrice3 = buySellInfo.getSell().getTradeDetail(2).getTradePx();
				priceInfo.m_fSellPrice4 = buySellInfo.getSell().getTradeDetail(3).getTradePx();
				priceInfo.m_fSellPrice5 = buySellInfo.getSell().getTradeDetail(4).getTradePx();

				priceInfo.m_fSellVol1 = buySellInfo.getSell().getTradeDetail(0).getTradeNum();
				priceInfo.m_fSellVol2 = buySellInfo.getSell().getTradeDetail(1).getTradeNum();
				priceInfo.m_fSellVol3 = buySellInfo.getSell().getTradeDetail(2).getTradeNum();
				priceInfo.m_fSellVol4 = buySellInfo.getSell().getTradeDetail(3).getTradeNum();
				priceInfo.m_fSellVol5 = buySellInfo.getSell().getTradeDetail(4).getTradeNum();
			}
			Message msg_tmp = TradeHuiGouFragment.this.updateWudangUI
					.obtainMessage(1, priceInfo);
			TradeHuiGouFragment.this.updateWudangUI.sendMessage(msg_tmp);

		}

	}

	/**
	 * Percent-encodes in GBK everything after the first "?", keeping the part up to and including
	 * it. Without a "?", or with one only at the end, the whole string is encoded. Example:
	 * "a?x=1" becomes "a?x%3D1". On an encoding error the input is returned unchanged.
	 */
	private String Encoder(String url) {
		try {
			String encodeUrl = "";
			int index = url.indexOf("?");
			if (index == -1 || url.endsWith("?")) {
				encodeUrl = URLEncoder.encode(url, "GBK");
			} else {
				encodeUrl += url.substring(0, index + 1);
				encodeUrl += URLEncoder.encode(url.substring(index + 1), "GBK");
			}
			return encodeUrl;
		} catch (Exception e) {
			return url;
		}
	}

	private RefreshWudangThread refreshWudangThread;
	private boolean isChanging = false;

	@Override
	public void onDestroy() {
		// Stops the poller first so no new quotes are posted, then drops any quote or blank
		// messages still queued, so the handler does not draw them after destruction.
		if (refreshWudangThread != null && !refreshWudangThread.isCanceled()) {
			refreshWudangThread.cancel();
			refreshWudangThread = null;
		}
		if (updateWudangUI.hasMessages(1)) {
			updateWudangUI.removeMessages(1);
		}
		if (updateWudangUI.hasMessages(2)) {
			updateWudangUI.removeMessages(2);
		}
		super.onDestroy();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Poller
	 * and HTTP results reach the views only through messages posted here, and the what codes are 1
	 * quote, 2 blank, 3 form state.
	 */
	private Handler updateWudangUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after detach, or before onCreateView set mContext, are dropped.
			if (isDetached() || mContext == null) {
				return;
			}
			Logger.error(TAG, "buy handle mContext:" + mContext + "msg.what:" + msg.what);
			switch (msg.what) {
				// The order of the steps in this case matters. The steps color the sell prices,
				// reset count colors, write all values, seed the default rate once per product,
				// color the buy prices, write the buy counts, and finally replace every zero-price
				// level with "--". That last step has to run after the values are written, or it
				// would be overwritten.
				case 1:
					Logger.error(TAG, "buy handle mContext 1");
					StockPriceInfo stockinfo = (StockPriceInfo) msg.obj;

					double tmpStockPrice = stockinfo.m_fSellPrice5;
					double latestPrice;
					try {
						latestPrice = Double.parseDouble(stockinfo.m_fCurPrice);
					} catch (Exception e) {
						latestPrice = 0;
					}

					// Each price level is colored against the previous close: color_F24637 above
					// it, color_2DC678 below it, font_777777 when equal.
					double preClosePrice = stockinfo.m_dPreClosePrice;
					if (stockinfo.m_fSellPrice5 > preClosePrice) {
						sellPrice5.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fSellPrice5 < preClosePrice) {
						sellPrice5.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						sellPrice5.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}
					if (stockinfo.m_fSellPrice4 > preClosePrice) {
						sellPrice4.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fSellPrice4 < preClosePrice) {
						sellPrice4.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						sellPrice4.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}
					Logger.error("crash", "buy handle no mContext 2");
					if (stockinfo.m_fSellPrice3 > preClosePrice) {
						sellPrice3.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fSellPrice3 < preClosePrice) {
						sellPrice3.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						sellPrice3.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}
					if (stockinfo.m_fSellPrice2 > preClosePrice) {
						sellPrice2.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fSellPrice2 < preClosePrice) {
						sellPrice2.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						sellPrice2.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}
					if (stockinfo.m_fSellPrice1 > preClosePrice) {
						sellPrice1.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fSellPrice1 < preClosePrice) {
						sellPrice1.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						sellPrice1.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}

					// All ten count cells are reset to the label color here; message 2 sets them
					// to font_777777.
					buyCnt1.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					buyCnt2.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					buyCnt3.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					buyCnt4.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					buyCnt5.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					sellCnt5.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					sellCnt4.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					sellCnt3.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					sellCnt2.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));
					sellCnt1.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.lable_txt));

					sellPrice5.setText(NumberUtils.formatD3U3(stockinfo.m_fSellPrice5)
							+ "");
					sellPrice4.setText(NumberUtils.formatD3U3(stockinfo.m_fSellPrice4)
							+ "");
					sellPrice3.setText(NumberUtils.formatD3U3(stockinfo.m_fSellPrice3)
							+ "");
					sellPrice2.setText(NumberUtils.formatD3U3(stockinfo.m_fSellPrice2)
							+ "");
					sellPrice1.setText(NumberUtils.formatD3U3(stockinfo.m_fSellPrice1)
							+ "");
					sellCnt5.setText(AppInfo.longToStringVol(stockinfo.m_fSellVol5)
							+ "");
					sellCnt4.setText(AppInfo.longToStringVol(stockinfo.m_fSellVol4)
							+ "");
					sellCnt3.setText(AppInfo.longToStringVol(stockinfo.m_fSellVol3)
							+ "");
					sellCnt2.setText(AppInfo.longToStringVol(stockinfo.m_fSellVol2)
							+ "");
					sellCnt1.setText(AppInfo.longToStringVol(stockinfo.m_fSellVol1)
							+ "");
					buyPrice5.setText(NumberUtils.formatD3U3(stockinfo.m_fBuyPrice5)
							+ "");
					buyPrice4.setText(NumberUtils.formatD3U3(stockinfo.m_fBuyPrice4)
							+ "");
					buyPrice3.setText(NumberUtils.formatD3U3(stockinfo.m_fBuyPrice3)
							+ "");
					buyPrice2.setText(NumberUtils.formatD3U3(stockinfo.m_fBuyPrice2)
							+ "");
					buyPrice1.setText(NumberUtils.formatD3U3(stockinfo.m_fBuyPrice1)
							+ "");

					// Runs once after each detail load (currentCode was cleared there). It seeds
					// the rate field with a starting price and then records the code so later
					// quotes leave the user's rate alone.
					if (mProductionDetail != null
							&& !currentCode.equals(mProductionDetail
							.getProductionCode())) {
						String newPrice = "";
						// Prefers the best sell level. When that is 0, it uses the current price,
						// and if that is empty or "--", the previous close. Example: sell 1 is 0,
						// current "--", previous close 2.5 gives "2.5".
						if (stockinfo.m_fSellPrice1 == 0) {
							newPrice = stockinfo.m_fCurPrice;
							if (TextUtils.isEmpty(newPrice)
									|| "--".equals(newPrice)) {
								newPrice = "" + stockinfo.m_dPreClosePrice;
							}
						} else {
							newPrice = "" + stockinfo.m_fSellPrice1;
						}
						// A result that is empty, "--" or not above zero becomes "1.00". A
						// previous close of 0 gives "0.0", parses to 0, and so is replaced.
						if (TextUtils.isEmpty(newPrice)
								|| "--".equals(newPrice)
								|| Double.parseDouble(newPrice) <= 0) {
							newPrice = "1.00";
						}
						setTradePrice(newPrice);
						currentCode = mProductionDetail.getProductionCode();
					}

					if (stockinfo.m_fBuyPrice5 > preClosePrice) {
						buyPrice5.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fBuyPrice5 < preClosePrice) {
						buyPrice5.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						buyPrice5.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}
					if (stockinfo.m_fBuyPrice4 > preClosePrice) {
						buyPrice4.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fBuyPrice4 < preClosePrice) {
						buyPrice4.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						buyPrice4.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}
					if (stockinfo.m_fBuyPrice3 > preClosePrice) {
						buyPrice3.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fBuyPrice3 < preClosePrice) {
						buyPrice3.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						buyPrice3.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}
					if (stockinfo.m_fBuyPrice2 > preClosePrice) {
						buyPrice2.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fBuyPrice2 < preClosePrice) {
						buyPrice2.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						buyPrice2.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}
					if (stockinfo.m_fBuyPrice1 > preClosePrice) {
						buyPrice1.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_F24637));
					} else if (stockinfo.m_fBuyPrice1 < preClosePrice) {
						buyPrice1.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.color_2DC678));
					} else {
						buyPrice1.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
					}

					buyCnt5.setText(AppInfo.longToStringVol(stockinfo.m_fBuyVol5)
							+ "");
					buyCnt4.setText(AppInfo.longToStringVol(stockinfo.m_fBuyVol4)
							+ "");
					buyCnt3.setText(AppInfo.longToStringVol(stockinfo.m_fBuyVol3)
							+ "");
					buyCnt2.setText(AppInfo.longToStringVol(stockinfo.m_fBuyVol2)
							+ "");
					buyCnt1.setText(AppInfo.longToStringVol(stockinfo.m_fBuyVol1)
							+ "");

					// A price of exactly 0 means the level is empty: both its price and count show
					// "--" in the neutral color, which overrides the formatted values written
					// above.
					if (stockinfo.m_fSellPrice1 == 0) {
						sellPrice1.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						sellPrice1.setText("--");
						sellCnt1.setText("--");
					}
					if (stockinfo.m_fSellPrice2 == 0) {
						sellPrice2.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						sellPrice2.setText("--");
						sellCnt2.setText("--");
					}
					if (stockinfo.m_fSellPrice3 == 0) {
						sellPrice3.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						sellPrice3.setText("--");
						sellCnt3.setText("--");
					}
					if (stockinfo.m_fSellPrice4 == 0) {
						sellPrice4.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						sellPrice4.setText("--");
						sellCnt4.setText("--");
					}
					if (stockinfo.m_fSellPrice5 == 0) {
						sellPrice5.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						sellPrice5.setText("--");
						sellCnt5.setText("--");
					}

					if (stockinfo.m_fBuyPrice1 == 0) {
						buyPrice1.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						buyPrice1.setText("--");
						buyCnt1.setText("--");
					}
					if (stockinfo.m_fBuyPrice2 == 0) {
						buyPrice2.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						buyPrice2.setText("--");
						buyCnt2.setText("--");
					}
					if (stockinfo.m_fBuyPrice3 == 0) {
						buyPrice3.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						buyPrice3.setText("--");
						buyCnt3.setText("--");
					}
					if (stockinfo.m_fBuyPrice4 == 0) {
						buyPrice4.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						buyPrice4.setText("--");
						buyCnt4.setText("--");
					}
					if (stockinfo.m_fBuyPrice5 == 0) {
						buyPrice5.setTextColor(mContext.getResources().getColor(
								Resources2.ColorRes.font_777777));
						buyPrice5.setText("--");
						buyCnt5.setText("--");
					}
					break;
				// Blanks every price and count to "--" in the neutral color; reset() and failed or
				// empty quote parses send this.
				case 2:
					sellPrice5.setText("--");
					sellPrice4.setText("--");
					sellPrice3.setText("--");
					sellPrice2.setText("--");
					sellPrice1.setText("--");
					sellPrice5.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellPrice4.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellPrice3.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellPrice2.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellPrice1.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));

					sellCnt5.setText("--");
					sellCnt4.setText("--");
					sellCnt3.setText("--");
					sellCnt2.setText("--");
					sellCnt1.setText("--");
					buyPrice5.setText("--");
					buyPrice4.setText("--");
					buyPrice3.setText("--");
					buyPrice2.setText("--");
					buyPrice1.setText("--");
				Logger.error("crash", "buy handle no mContext");
					buyPrice5.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					buyPrice4.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					buyPrice3.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					buyPrice2.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					buyPrice1.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));

					buyCnt5.setText("--");
					buyCnt4.setText("--");
					buyCnt3.setText("--");
					buyCnt2.setText("--");
					buyCnt1.setText("--");

					buyCnt1.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					buyCnt2.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					buyCnt3.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					buyCnt4.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					buyCnt5.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellCnt5.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellCnt4.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellCnt3.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellCnt2.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					sellCnt1.setTextColor(mContext.getResources().getColor(
							Resources2.ColorRes.font_777777));
					break;
				case 3:
					// Submit is enabled only when both the rate and the amount fields hold text.
					// The content is checked later, in doTrade.
					if (TextUtils.isEmpty(productAnnualRate.getText())
							|| TextUtils.isEmpty(tradeAmount.getText())) {
						if (tradeSubmit.isEnabled()) {
							tradeSubmit.setEnabled(false);
						}
					} else {
						if (!tradeSubmit.isEnabled()) {
							tradeSubmit.setEnabled(true);
						}
					}
					// Profit and fee are recomputed on every rate or amount change, and both show
					// "--元" until a product is loaded.
					updateProfit();
					break;
				default:
					break;
			}
		}
	};

	private BuySellPresenter mBuySellPresenter;
	private String currentCode = "";

	class CustomTradeDialogListener implements StockTradeConfirmDialog.TradeConfirmDialogListener {

		/**
		 * Endpoint the trade is posted to. When empty, onConfirm builds it from the deal path with
		 * HttpConfig.getFormatPostUrl.
		 */
		private String postUrlWithDomain;

		public CustomTradeDialogListener() {
		}

		public CustomTradeDialogListener(String postUrl) {
			this.postUrlWithDomain = postUrl;
		}

		@Override
		public void onConfirm(StockOrderItem item, String tradePsw,
				String triStockCode) {

			if (TextUtils.isEmpty(postUrlWithDomain)) {
				postUrlWithDomain = HttpConfig.getFormatPostUrl("/sapi/v2/stock/deal");
			}
			// The exchange type comes from the loaded product, not from the order item the dialog
			// returns.
			String exchangeType = mProductionDetail.getExchangeType();
			mBuySellPresenter.doStockTrade(postUrlWithDomain, item, tradePsw,
					triStockCode, exchangeType);

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resources2.IdRes.nav_left) {
			back();
		} else if (id == Resources2.IdRes.dec_rate) {
			// The rate and amount steppers are handed to TradeOperUtil with the "HUIGOU" mode; the
			// amount steppers also need the product's market, so they do nothing before it loads.
			TradeOperUtil.decPrice(productAnnualRate, "HUIGOU");
		} else if (id == Resources2.IdRes.inc_rate) {
			TradeOperUtil.incPrice(productAnnualRate, "HUIGOU");
		} else if (id == Resources2.IdRes.trade_submit) {//借出确认
			doTrade();
		} else if (id == Resources2.IdRes.dec_amount) {
			if (mProductionDetail != null) {
				TradeOperUtil.decAmount(tradeAmount, "HUIGOU", mProductionDetail.getProductionMarket());
			}
		} else if (id == Resources2.IdRes.inc_amount) {
			if (mProductionDetail != null) {
				TradeOperUtil.incAmount(tradeAmount, "HUIGOU", mProductionDetail.getProductionMarket());
			}
		}
	}

	/**
	 * Validates the form against the loaded product, copies the values into the detail and a new
	 * StockOrderItem, then shows the confirm dialog. The dialog's listener performs the actual
	 * trade.
	 */
	private void doTrade() {
		Logger.debug(TAG, "借出确认");
		if (mProductionDetail != null) {
			addPoint("click_nhgxq_jc");
			String amountTmp;

			String productionCode = mProductionDetail.getProductionCode();
			if (StringUtils.isEmpty(productionCode)) {
				makeToast("输入合法的代码!");
				return;
			}
			String priceTmp = "" + productAnnualRate.getText();
			amountTmp = "" + tradeAmount.getText();
			// amountUnit is the smallest amount and the step an amount must be a multiple of;
			// vFactor converts the amount to the entrusted quantity. Market "0" uses 1000 and 100;
			// market "1" uses 100000 and 1000; any other market keeps the market "0" values.
			int amountUnit = 1000;
			int vFactor = 100;
			if ("0".equals(mProductionDetail.getProductionMarket())) {
				amountUnit = 1000;
				vFactor = 100;
			} else if ("1".equals(mProductionDetail.getProductionMarket())) {
				amountUnit = 100000;
				vFactor = 1000;
			}

			// In the next condition && binds tighter than ||, so "." is always rejected and any
			// other text except "--" is rejected when it is zero or negative; "--" passes this
			// check.
			if (StringUtils.isEmpty(priceTmp)) {
				makeToast("请输入借出年利率!");
				return;
			} else if (".".equals(priceTmp) || !"--".equals(priceTmp)
					&& new BigDecimal(priceTmp).compareTo(BigDecimal.ZERO) <= 0) {
				makeToast("错误的借出年利率!");
				return;
			}
			// Example on market "1": 150000 fails because 150000 % 100000 = 50000; 200000 passes
			// the step check and is then compared with tradeCountMax; 50000 fails for being below
			// the unit.
			if (StringUtils.isEmpty(amountTmp) || "0".equals(amountTmp)) {
				makeToast("请输入借出金额!");
				return;
			} else if (Long.valueOf(amountTmp) < amountUnit || Long.valueOf(amountTmp) % amountUnit != 0) {
				makeToast("借出金额必须是" + amountUnit + "的整数倍!");
				return;
			} else if (Long.valueOf(amountTmp) > tradeCountMax) {
				makeToast("借出金额不能超过最大可借出金额!");
				return;
			}
			// These values are written onto the shared detail object so the confirm dialog, which
			// receives it, can show the rate, amount, expected profit and fee.
			mProductionDetail.setAnnualRate(priceTmp);
			mProductionDetail.setEntrustAmount(amountTmp);
			mProductionDetail.setProfit(AppInfo.doubleToStringVol(computeProfit().doubleValue()));
			mProductionDetail.setCommission(AppInfo.doubleToStringVol(computeCommission().doubleValue()));
			StockOrderItem orderItem = new StockOrderItem();
			orderItem.setStockCode(productionCode);
			orderItem.setStockName(mProductionDetail.getProductionName());
			orderItem.setEntrustPrice(priceTmp);
			// Amount divided by vFactor with integer division. Example: 200000 on market "1" gives
			// an entrust amount of "200"; 5000 on market "0" gives "50". The full amount travels
			// separately as the total amount.
			orderItem.setEntrustAmount(Integer.valueOf(amountTmp) / vFactor + "");
			orderItem.setExchangeType(mProductionDetail.getExchangeType());
			orderItem.setTotalAmount(amountTmp);
			orderItem.setCommission(AppInfo.doubleToStringVol(computeCommission().doubleValue()));
			orderItem.setEntrustBs("9");

			//实例化
			final PingAnHuiGouTradeConfirmDialog confirmDialog = new PingAnHuiGouTradeConfirmDialog(
					getActivity(), Resources2.StyleRes.Trade_Dialog, "借出确认",
					orderItem, mProductionDetail);
			// The dialog is given the deal endpoint with its domain, so the fallback inside
			// CustomTradeDialogListener is used only when this comes back empty.
			String postUrlWithDomain = HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/stock/deal");

			confirmDialog
					.setTradeConfirmDialogListener(new CustomTradeDialogListener(
							postUrlWithDomain));
			confirmDialog.show();
		}
	}

	/**
	 * Writes the expected profit and the fee, each rounded by computeProfit and computeCommission
	 * and suffixed with 元, or "--元" when no product is loaded.
	 */
	private void updateProfit() {
		if (mProductionDetail == null) {
			profitTv.setText("--元");
		} else {
			profitTv.setText(AppInfo.doubleToStringVol(computeProfit()
					.doubleValue()) + "元");
		}
		if (mProductionDetail == null) {
			feeTv.setText("--元");
		} else {
			feeTv.setText(AppInfo.doubleToStringVol(computeCommission().doubleValue())
					+ "元");
		}

	}

	/**
	 * Expected profit = amount × annual rate (in percent) × product interval ÷ (days per year ×
	 * 100), rounded half up to two decimals. Without a product it is 0.00.
	 */
	private BigDecimal computeProfit() {
		BigDecimal profit;
		if (mProductionDetail == null) {
			profit = new BigDecimal("0.00");
		} else {
			// Market "0" counts 365 days a year; market "1" and any other value count 360.
			int daysPerYear = 360;
			if ("0".equals(mProductionDetail.getProductionMarket())) {
				daysPerYear = 365;
			} else if ("1".equals(mProductionDetail.getProductionMarket())) {
				daysPerYear = 360;
			}

			String amount = "" + tradeAmount.getText();
			String price = "" + productAnnualRate.getText();

			// An empty amount, or an empty rate or a lone ".", counts as zero, so the profit shows
			// 0.00 rather than failing to parse.
			if (TextUtils.isEmpty(amount)) {
				amount = "0.00";
			}
			if (TextUtils.isEmpty(price) || ".".equals(price)) {
				price = "0.00";
			}

			BigDecimal bigAmount = new BigDecimal(amount);
			BigDecimal bigPrice = new BigDecimal(price);
			BigDecimal bigInterval = new BigDecimal(mProductionDetail.getInterval());
			BigDecimal bigUsableDate = new BigDecimal(daysPerYear * 100);
			// Example on market "0": amount 100000, rate 3, interval 1 gives 300000 ÷ 36500 =
			// 8.219…, shown as 8.22.
			profit = bigAmount.multiply(bigPrice).multiply(bigInterval)
					.divide(bigUsableDate, 2, BigDecimal.ROUND_HALF_UP);
		}
		return profit;
	}

	/**
	 * Fee = amount × counter fee rate ÷ 100, rounded half up to two decimals, then raised to the
	 * market minimum when it is non-zero but below it. Without a product it is 0.00.
	 */
	private BigDecimal computeCommission() {
		BigDecimal commission;
		BigDecimal totalCommission;
		BigDecimal defaultFee;
		BigDecimal fee;
		if (mProductionDetail == null) {//佣金
			commission = new BigDecimal("0.00");
		} else {
			String amount = "" + tradeAmount.getText();
			if (TextUtils.isEmpty(amount)) {
				amount = "0.00";
			}
			totalCommission = new BigDecimal(amount);

			BigDecimal rate = new BigDecimal(
					"" + mProductionDetail.getCounterFeeRate());
			// Example: amount 100000 with rate 0.001 gives 100000 × 0.001 ÷ 100 = 1.00, which is
			// already at or above either minimum.
			fee = totalCommission.multiply(rate).divide(new BigDecimal(100), 2,
					BigDecimal.ROUND_HALF_UP);

			defaultFee = null;
			if ("0".equals(mProductionDetail.getProductionMarket())) {
				defaultFee = new BigDecimal("0.10");
			} else if ("1".equals(mProductionDetail.getProductionMarket())) {
				defaultFee = new BigDecimal("1.00");
			}

			// 非零且低于最低手续费时按最低手续费计
			if (fee.compareTo(BigDecimal.ZERO) != 0
					&& fee.compareTo(defaultFee) == -1) {
				// Example on market "0": amount 1000 with rate 0.001 gives 0.01, raised to 0.10.
				// An empty amount gives exactly 0 and stays 0.
				fee = defaultFee;
			}
			commission = fee;
		}
		return commission;
	}

}
