/*
 * Drives a simulated stock-trading screen: the user picks a stock from the fragment arguments, the
 * stock search screen or the position list, and the screen loads its quote snapshot and five-level
 * order book over HTTP. It then asks the trade presenter for the maximum tradable amount and
 * submits orders after a confirmation dialog. Changing the stock goes through chengeItem, which
 * resets the shared quote state (prePrice, fiveOrderData, firstGetOrder) and requests the
 * snapshot; the snapshot callback sets the previous close and then requests the order book, so
 * colours compare against that close. A background loop refreshes the order book and positions
 * every five seconds until onDetach sets threadExit.
 */
package com.quanorio.tougu.module.simulatetrade.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.views.TradeWidget;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.simulatetrade.jsonbean.PersonalPositionResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.TradeLimitResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.TradeResult;
import com.quanorio.tougu.module.simulatetrade.presenter.PersonalTradeAccountPresenter;
import com.quanorio.tougu.module.simulatetrade.presenter.PersonalTradePresenter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.TaskManager;
import unnamed.MyStockHolder;
import unnamed.ApplicationProvider;
import unnamed.PointLogManager;
import unnamed.StockInfo2;
import unnamed.SnapshotUpdate;
import unnamed.DialogHelper;

public class PersonalTradeFragment extends BaseFragment {

	protected TradeWidget tradeWidget;
	private ListView lvPosition;

	protected String stockCode;
	protected String stockName;
	protected String marketType;
	protected String stockType;
	private List<PersonalPositionResult.PersonalPositionItem> positions;
	/**
	 * Maximum amount returned by onGetTradeLimit; it starts at 0, so until a limit arrives any
	 * positive amount is rejected as over the limit.
	 */
	private float tradeLimit;

	private PersonalTradeAccountPresenter accountPresenter;
	private PersonalTradePresenter tradePresenter;
	private TextView tvPositionLb;

	private InnerAdapter adapter;
	protected View empty;
	protected ImageView emptyIv;
	protected TextView emptyTv;

	/**
	 * Stop flag for the five-second polling loop; only onDetach sets it.
	 */
	private boolean threadExit = false;
	/**
	 * Debounced request for a new trade limit, posted 500 ms after the last price edit.
	 */
	private Runnable priceChange;
	private int countSell;
	private int countBuy;
	/**
	 * True right after a stock change so the first order-book response fills a default price;
	 * fillFiveOrder clears it after every call.
	 */
	private boolean firstGetOrder = true;
	/**
	 * Previous close from the snapshot, used as the baseline for up/down colours; it stays 0 until
	 * the snapshot arrives.
	 */
	private float prePrice = 0;
	
	// 五档行情展示
	private SnapshotUpdate fiveOrderData;
	private TextView tvHighest, tvLowest;
	private TextView tvBuyPrice1, tvBuyPrice2, tvBuyPrice3, tvBuyPrice4,
			tvBuyPrice5;
	private TextView tvBuyAmount1, tvBuyAmount2, tvBuyAmount3, tvBuyAmount4,
			tvBuyAmount5;
	private TextView tvSellPrice1, tvSellPrice2, tvSellPrice3, tvSellPrice4,
			tvSellPrice5;
	private TextView tvSellAmount1, tvSellAmount2, tvSellAmount3, tvSellAmount4,
			tvSellAmount5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		positions = new ArrayList<PersonalPositionResult.PersonalPositionItem>();
		hideTitle();
		setContent(R.layout.personal_trade_fragment);

		tradeWidget = (TradeWidget) view.findViewById(R.id.trade_widget);
		tradeWidget.setItemClickListener(new TradeWidget.ItemClickListener() {

			@Override
			public void onItemClick(int viewId) {
				switch (viewId) {
				case R.id.tv_amount_sub:
					addPoint("click_moni_shuliang_d_%s");
					break;
				case R.id.tv_amount_add:
					addPoint("click_moni_shuliang_a_%s");
					break;
				case R.id.tv_price_sub:
					addPoint("click_moni_jiage_d_%s");
					break;
				case R.id.tv_price_add:
					addPoint("click_moni_jiage_a_%s");
					break;
				case R.id.layout_posiiton_all:
				case R.id.layout_posiiton_onetwo:
				case R.id.layout_posiiton_onethree:
				case R.id.layout_posiiton_onefour:
					if (viewId == R.id.layout_posiiton_all) {
						addPoint("click_moni_all_%s");
					} else if (viewId == R.id.layout_posiiton_onetwo) {
						addPoint("click_moni_half_%s");
					} else if (viewId == R.id.layout_posiiton_onethree) {
						addPoint("click_moni_third_%s");
					} else if (viewId == R.id.layout_posiiton_onefour) {
						addPoint("click_moni_quarter_%s");
					}
					if (!TextUtils.isEmpty(stockCode)) {
						// Amount comes from the limit times the widget's position scale, e.g. a
						// limit of 1234 and a scale of 0.5 give 617, which becomes 600 after
						// rounding down below; the full-position button keeps 1234.
						int count = (int) (tradeLimit * tradeWidget
								.getPositionScale());
						if (viewId != R.id.layout_posiiton_all)
							count = count / 100 * 100;// 非全仓,hack成100的倍数
						tradeWidget.setAmount(count);
					}
					break;
				case R.id.tv_trade:
					// Checks run in order and stop at the first failure: stock chosen, price
					// positive, amount positive, amount within tradeLimit.
					if (TextUtils.isEmpty(stockCode)) {
						showToast("请选择股票");
					} else if (tradeWidget.getPrice() <= 0) {
						showToast("请输入股票价格");
					} else if (tradeWidget.getAmount() <= 0) {
						showToast("请输入委托数量");
					} else if (tradeWidget.getAmount() > tradeLimit) {
						showToast("委托数量超出最大可交易数量");
					} else {
						addPoint("click_moni_gupiao_%s");
						// 弹出对话框交易确认逻辑。
						DialogHelper
								.showTwoButtonDialog(
										getContext(),
										getTradeTitle(),
										 String.format("账户类型：模拟账户\n证券代码：%s\n证券名称：%s\n委托价格：%.02f\n委托数量：%.00f",
														stockCode,
														stockName,
														tradeWidget.getPrice(),
														tradeWidget.getAmount()),
										"取消", "确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												addPoint("click_moni_quxiao_%s");
												dialog.dismiss();
											}
										},
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												addPoint("click_moni_queding_%s");
												// Only the confirm button submits; the values are
												// read from the widget again at this moment, so
												// edits made while the dialog was open are not
												// possible to miss.
												tradePresenter
														.trade(0,
																tradeWidget
																		.getPrice(),
																tradeWidget
																		.getAmount(),
																getMarketType()
																		.toUpperCase(),
																tradeWidget
																		.getTradeType(),
																stockCode, true);
												dialog.dismiss();
											}
										});
					}
					break;
				case R.id.tv_stock_input:
					addPoint("click_moni_buy_%s");
					StockSearchActivity.goToStockSelectActivity(PersonalTradeFragment.this);// 跳转股票搜索
					break;
				case R.id.tv_limit:
					if (!TextUtils.isEmpty(tradeWidget.getLimitMsg())) {
						// 有限制提示信息时，弹出提示框。
						DialogHelper.showSingleButtonDialog(getContext(),
								tradeWidget.getLimitMsg(), "知道了");
					}
					break;
				}

			}
		});

		tradeWidget
				.setEditFocusChangedListener(new TradeWidget.EditFocusListener() {

					@Override
					public void onEditFocusChanged(View v, boolean hasFocus) {
						if (v.getId() == R.id.ed_price_input && hasFocus) {
							addPoint("click_moni_jiage_%s");
						} else if (v.getId() == R.id.ed_amount_input
								&& hasFocus) {
							addPoint("click_moni_shuliang_%s");
						}
					}
				});

		tradeWidget
				.setPriceChangedListener(new TradeWidget.PriceListener() {

					@Override
					public void onPriceChanged(float newPrice) {
						// 价格框修改延迟请求。
						PersonalTradeFragment.this
								.getView()
								.removeCallbacks(priceChange);
						PersonalTradeFragment.this.getView().postDelayed(
								priceChange, 500);
					}
				});

		setTradeType();

		// 轮训请求持仓信息,五档
		TaskManager.getInstance().executeUiTask(new Runnable() {

			@Override
			public void run() {
				// The loop sleeps first, so the first refresh comes five seconds after creation;
				// an interrupted sleep is only logged and the loop keeps going until threadExit is
				// set.
				while (!threadExit) {
					try {
						Thread.sleep(5000L);
						// The stock check is made on the loop's thread, while the requests
						// themselves are handed to ApplicationProvider.post.
						if (!TextUtils.isEmpty(stockCode))// 股票不为空才进行请求
							ApplicationProvider.post(new Runnable() {

								@Override
								public void run() {
									requestFiveOrder_Http();
									accountPresenter.getPosition(false);
								}
							});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}, this);

		// 持仓信息列表
		adapter = new InnerAdapter();
		lvPosition = (ListView) view.findViewById(R.id.list_position);
		lvPosition.setDividerHeight(0);
		lvPosition.setAdapter(adapter);
		lvPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				addPoint("click_moni_chicang_%s");
				// 持仓列表监听。
				PersonalPositionResult.PersonalPositionItem p = positions
						.get((int) id);
				stockCode = p.getStockCode();
				stockName = p.getStockName();
				marketType = p.getExchangeType();
				stockType = p.getStockType();
				// Prefills the amount with the position's usable quantity (the same value the row
				// shows as usable count) before chengeItem; chengeItem then sets the amount back
				// to 0.
				tradeWidget.setAmount(p.getCancellAmount());
				chengeItem();
			}
		});

		tvPositionLb = (TextView) view.findViewById(R.id.tv_position_lb);

		// 五档展现
		tvHighest = (TextView) view.findViewById(R.id.tv_highest);
		tvLowest = (TextView) view.findViewById(R.id.tv_lowest);

		View fiveorder = view.findViewById(R.id.fiveorder_view);
		tvBuyAmount1 = (TextView) fiveorder.findViewById(R.id.tv_buy_amount_1);
		tvBuyAmount2 = (TextView) fiveorder.findViewById(R.id.tv_buy_amount_2);
		tvBuyAmount3 = (TextView) fiveorder.findViewById(R.id.tv_buy_amount_3);
		tvBuyAmount4 = (TextView) fiveorder.findViewById(R.id.tv_buy_amount_4);
		tvBuyAmount5 = (TextView) fiveorder.findViewById(R.id.tv_buy_amount_5);

		tvBuyPrice1 = (TextView) fiveorder.findViewById(R.id.tv_buy_price_1);
		tvBuyPrice2 = (TextView) fiveorder.findViewById(R.id.tv_buy_price_2);
		tvBuyPrice3 = (TextView) fiveorder.findViewById(R.id.tv_buy_price_3);
		tvBuyPrice4 = (TextView) fiveorder.findViewById(R.id.tv_buy_price_4);
		tvBuyPrice5 = (TextView) fiveorder.findViewById(R.id.tv_buy_price_5);

		tvSellAmount1 = (TextView) fiveorder
				.findViewById(R.id.tv_sell_amount_1);
		tvSellAmount2 = (TextView) fiveorder
				.findViewById(R.id.tv_sell_amount_2);
		tvSellAmount3 = (TextView) fiveorder
				.findViewById(R.id.tv_sell_amount_3);
		tvSellAmount4 = (TextView) fiveorder
				.findViewById(R.id.tv_sell_amount_4);
		tvSellAmount5 = (TextView) fiveorder
				.findViewById(R.id.tv_sell_amount_5);

		tvSellPrice1 = (TextView) fiveorder.findViewById(R.id.tv_sell_price_1);
		tvSellPrice2 = (TextView) fiveorder.findViewById(R.id.tv_sell_price_2);
		tvSellPrice3 = (TextView) fiveorder.findViewById(R.id.tv_sell_price_3);
		tvSellPrice4 = (TextView) fiveorder.findViewById(R.id.tv_sell_price_4);
		tvSellPrice5 = (TextView) fiveorder.findViewById(R.id.tv_sell_price_5);

		// five order item click
		if (fiveorder instanceof LinearLayout) {
			// Each row of the order-book view becomes a price picker: its second child is read as
			// a price and copied into the widget; a placeholder or unparsable text sets the price
			// to 0.
			for (int i = 0; i < ((LinearLayout) fiveorder).getChildCount(); i++) {
				((LinearLayout) fiveorder).getChildAt(i).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v instanceof LinearLayout) {
									addPoint("click_moni_wudang_%s");
									TextView tv = (TextView) ((LinearLayout) v)
											.getChildAt(1);
									if (tv != null) {
										float price = 0;
										try {
											price = Float.parseFloat(tv
													.getText().toString());
										} catch (Exception e) {
										}
										tradeWidget.setPrice(price);
									}
								}
							}
						});
			}
		}

		// Presenters are created here, before priceChange, because that runnable and the refresh
		// loop call into tradePresenter and accountPresenter.
		initPresenter();
		priceChange = new Runnable() {

			@Override
			public void run() {
				tradePresenter.getTradeLimit(tradeWidget.getPrice(), stockCode,
						getMarketType().toUpperCase(), tradeWidget
								.getTradeType(), false);
			}
		};

		// 接收来自外部 传过来的股票信息。
		if (getArguments() != null) {
			// The arguments only select a stock when "stockcode" is non-empty; name, market and
			// type are read only in that case.
			stockCode = getArguments().getString("stockcode");
			if (!TextUtils.isEmpty(stockCode)) {
				stockName = getArguments().getString("stockname");
				marketType = getArguments().getString("markettype");
				stockType = getArguments().getString("stocktype");
				chengeItem();
			}
		}

		empty = view.findViewById(R.id.empty);
		emptyIv = (ImageView) view.findViewById(R.id.empty_img);
		emptyTv = (TextView) view.findViewById(R.id.empty_txt);

		emptyIv.setImageDrawable(getResources().getDrawable(
				R.drawable.m_trade_empty));

		emptyTv.setText("暂无持仓...");

		// The list shows the empty view whenever positions holds no items.
		lvPosition.setEmptyView(empty);

		return view;
	}

	/**
	 * Trade type 1 maps to "b" and every other type to "s", e.g. "click_moni_all_%s" becomes
	 * "click_moni_all_b" when buying.
	 */
	private String getAddPointSuffix() {
		return tradeWidget.getTradeType() == 1 ? "b"
				: "s";
	}

	private void addPoint(String pattern) {
		PointLogManager.getInstance().addPointLog(
				String.format(pattern, getAddPointSuffix()), "0");
	}

	private String getTradeTitle() {
		return tradeWidget.getTradeType() == 1 ? "委托买入"
				: "委托卖出";
	}

	/**
	 * Called once from onCreateView after the widget listeners are set; empty here, and protected
	 * so a subclass can override it.
	 */
	protected void setTradeType() {

	}

	private void initPresenter() {
		accountPresenter = new PersonalTradeAccountPresenter(this) {
			@Override
			public void onGetPosition(PersonalPositionResult.PersonalPositionData result) {
				super.onGetPosition(result);
				if (null != result) {
					tvPositionLb.setText(String.format("当前持仓 (%d)",
							result.getTotal()));
					positions.clear();
					positions.addAll(result.getItems());
					adapter.notifyDataSetChanged();
				}
			}
		};

		tradePresenter = new PersonalTradePresenter(this) {
			@Override
			public void onGetTradeLimit(TradeLimitResult.TradeLimitData result) {
				super.onGetTradeLimit(result);

				if (null != result) {
					tradeLimit = result.getMaxAmount();
					tradeWidget.setLimitCount((int) tradeLimit);
					tradeWidget.setLimitVisible(result.getSingleThreeMark() == 1);
					tradeWidget.setLimitMsg(result.getSingleThreeMsg());
				}
			}
			@Override
			public void onTraded(TradeResult.TradeData result) {
				super.onTraded(result);
				if (null != result) {
					showToast("您的委托已经提交");
					tradePresenter.getTradeLimit(tradeWidget.getPrice(),
							stockCode, getMarketType().toUpperCase(),
							tradeWidget.getTradeType(), false);
					accountPresenter.getPosition(false);
					tradeWidget.setAmount(0.0F);
					getActivity().sendBroadcast(
							new Intent("JRJ_ACTION_TRADE_DELEGATE_SUCCESS"));
				}
			}
		};
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Positions are loaded here with true, while the polling loop and onTraded pass false.
		accountPresenter.getPosition(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_stock:
			// The tag is the row position that getView stored on the stock-name view, used to look
			// up the position to open in QuotationActivity.
			int position = Integer.parseInt(v.getTag().toString());
			PersonalPositionResult.PersonalPositionItem item = positions.get(position);
			QuotationActivity.launch(getContext(), item.getStockName(),
					item.getStockCode(), item.getExchangeType(), item.getStockType());
			break;
		}
	}

	@Override
	public synchronized void onDetach() {
		super.onDetach();
		threadExit = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 股票搜索返回结果处理
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 10003) {
			// For request code 10003, price and amount are cleared before chengeItem so values of
			// the old stock don't stay in the widget.
			StockInfo2 stockinfo = (StockInfo2) data
					.getSerializableExtra("stock");
			if (stockinfo != null) {
				stockCode = stockinfo.getStockCode();
				stockName = stockinfo.getStockName();
				marketType = stockinfo.getMarketID();
				stockType = stockinfo.getType();
				tradeWidget.setPrice(0.0F);
				tradeWidget.setAmount(0.0F);
				chengeItem();
			}
		}
	}

	/**
	 * Resets the widget and quote state for the new stock: amount 0, limit count -1, prePrice 0,
	 * no order-book data. It starts the snapshot request and re-arms the default price; the
	 * request is asynchronous, so setting firstGetOrder after sending it still precedes the
	 * response.
	 */
	private void chengeItem() {
		tradeWidget.setAmount(0.0F);
		tradeWidget.setLimitCount(-1);
		tradeWidget.setStock(stockCode, stockName);
		prePrice = 0;
		fiveOrderData = null;
		requestSnapShot_Http();
		firstGetOrder = true;
	}

	/**
	 * 快照
	 * 
	 */
	private void requestSnapShot_Http() {
		String url = String.format("http://%s/hq/snapshot/%s/%s/%s",
				"quotes.example", getMarketType(), getStockType(),
				stockCode);

		send(new StreamRequest(0, url,
				new RequestHandlerListener<byte[]>(getContext()) {

					@Override
					public void onSuccess(String requestUrl, byte[] response) {
						if (response != null) {
							HqInterface.HqPackage pack;
							try {
								// A response that fails to parse is logged and ignored; on success
								// the price limits and previous close are shown, and the order
								// book is requested next so its colours use this close.
								pack = HqInterface.HqPackage.parseFrom(response);
								if (pack != null && pack.getSnapshot() != null) {
									tvHighest.setText(String.format("涨停：%.02f", pack
											.getSnapshot().getHardenPrice()));
									tvLowest.setText(String.format("跌停：%.02f", pack
											.getSnapshot().getDropstopPrice()));
									prePrice = pack.getSnapshot()
											.getPreClosePx();
									requestFiveOrder_Http();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(String requestUrl, int statusCode,
							String message, Object extra) {
						super.onFailure(requestUrl, statusCode, message, extra);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}
				}));

	}

	/**
	 * 五档请求
	 * 
	 */
	private void requestFiveOrder_Http() {
		String url = String.format("http://%s/hq/quotations/%s/%s/%s",
				"quotes.example", getMarketType(), getStockType(),
				stockCode);

		send(new StreamRequest(0, url,
				new RequestHandlerListener<byte[]>(getContext()) {

					@Override
					public void onSuccess(String requestUrl, byte[] response) {
						if (response != null) {
							try {
								// The same protobuf package type is parsed here, but only its
								// buy/sell section is used.
								HqInterface.BuyingAndSelling buyingAndSelling = HqInterface.HqPackage
										.parseFrom(response).getBuyingAndSelling();
								if (buyingAndSelling != null)// 五档
								{
									fillFiveOrder(buyingAndSelling);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(String requestUrl, int statusCode,
							String message, Object extra) {
						super.onFailure(requestUrl, statusCode, message, extra);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}
				}));

	}

	// 填充五档
	private synchronized void fillFiveOrder(
			com.quanorio.tougu.net.result.tougu.HqInterface.BuyingAndSelling msg) {
		// Fills the five buy and five sell levels from the response into fiveOrderData, then
		// writes every level to the views. An index (stock type starting with "i") zeroes all
		// prices but leaves volumes as they were.
		if (fiveOrderData == null) {
			fiveOrderData = new SnapshotUpdate();
		}

		if (!getStockType().equals("index")) {
			// countBuy and countSell keep the number of levels from the latest response.
			countBuy = msg.getBuy().getTradeDetailCount();
			// Levels are filled only up to the count the server sent; missing levels keep values
			// from the previous response for the same stock.
			if (countBuy > 0) {
				fiveOrderData.m_fBuyPrice1 = msg.getBuy().getTradeDetail(0)
						.getTradePx();
				fiveOrderData.m_fBuyVol1 = msg.getBuy().getTradeDetail(0)
						.getTradeNum();
			}
			if (countBuy > 1) {
				fiveOrderData.m_fBuyPrice2 = msg.getBuy().getTradeDetail(1)
						.getTradePx();
				fiveOrderData.m_fBuyVol2 = msg.getBuy().getTradeDetail(1)
						.getTradeNum();
			}
			if (countBuy > 2) {
				fiveOrderData.m_fBuyPrice3 = msg.getBuy().getTradeDetail(2)
						.getTradePx();
				fiveOrderData.m_fBuyVol3 = msg.getBuy().getTradeDetail(2)
						.getTradeNum();
			}
			if (countBuy > 3) {
				fiveOrderData.m_fBuyPrice4 = msg.getBuy().getTradeDetail(3)
						.getTradePx();
				fiveOrderData.m_fBuyVol4 = msg.getBuy().getTradeDetail(3)
						.getTradeNum();
			}
			if (countBuy > 4) {
				fiveOrderData.m_fBuyPrice5 = msg.getBuy().getTradeDetail(4)
						.getTradePx();
				fiveOrderData.m_fBuyVol5 = msg.getBuy().getTradeDetail(4)
						.getTradeNum();
			}

			countSell = msg.getSell().getTradeDetailCount();
			if (countSell > 0) {
				fiveOrderData.m_fSellPrice1 = msg.getSell().getTradeDetail(0)
						.getTradePx();
				fiveOrderData.m_fSellVol1 = msg.getSell().getTradeDetail(0)
						.getTradeNum();
			}
			if (countSell > 1) {
				fiveOrderData.m_fSellPrice2 = msg.getSell().getTradeDetail(1)
						.getTradePx();
				fiveOrderData.m_fSellVol2 = msg.getSell().getTradeDetail(1)
						.getTradeNum();
			}
			if (countSell > 2) {
				fiveOrderData.m_fSellPrice3 = msg.getSell().getTradeDetail(2)
						.getTradePx();
				fiveOrderData.m_fSellVol3 = msg.getSell().getTradeDetail(2)
						.getTradeNum();
			}
			if (countSell > 3) {
				fiveOrderData.m_fSellPrice4 = msg.getSell().getTradeDetail(3)
						.getTradePx();
				fiveOrderData.m_fSellVol4 = msg.getSell().getTradeDetail(3)
						.getTradeNum();
			}
			if (countSell > 4) {
				fiveOrderData.m_fSellPrice5 = msg.getSell().getTradeDetail(4)
						.getTradePx();
				fiveOrderData.m_fSellVol5 = msg.getSell().getTradeDetail(4)
						.getTradeNum();
			}
		} else {
			fiveOrderData.m_fBuyPrice1 = 0;
			fiveOrderData.m_fBuyPrice2 = 0;
			fiveOrderData.m_fBuyPrice3 = 0;
			fiveOrderData.m_fBuyPrice4 = 0;
			fiveOrderData.m_fBuyPrice5 = 0;

			fiveOrderData.m_fSellPrice1 = 0;
			fiveOrderData.m_fSellPrice2 = 0;
			fiveOrderData.m_fSellPrice3 = 0;
			fiveOrderData.m_fSellPrice4 = 0;
			fiveOrderData.m_fSellPrice5 = 0;
		}

		// A zero price shows the placeholder and the default colour; otherwise the colour follows
		// the difference from prePrice, e.g. with a close of 10.00 a bid of 10.05 shows as up and
		// 9.98 as down.
		tvBuyPrice1.setText(getPriceJudegeNull((float) fiveOrderData.m_fBuyPrice1));
		setTextColor(tvBuyPrice1,
				fiveOrderData.m_fBuyPrice1 == 0 ? 0 : fiveOrderData.m_fBuyPrice1 - prePrice);

		tvBuyPrice2.setText(getPriceJudegeNull((float) fiveOrderData.m_fBuyPrice2));
		setTextColor(tvBuyPrice2,
				fiveOrderData.m_fBuyPrice2 == 0 ? 0 : fiveOrderData.m_fBuyPrice2 - prePrice);

		tvBuyPrice3.setText(getPriceJudegeNull((float) fiveOrderData.m_fBuyPrice3));
		setTextColor(tvBuyPrice3,
				fiveOrderData.m_fBuyPrice3 == 0 ? 0 : fiveOrderData.m_fBuyPrice3 - prePrice);

		tvBuyPrice4.setText(getPriceJudegeNull((float) fiveOrderData.m_fBuyPrice4));
		setTextColor(tvBuyPrice4,
				fiveOrderData.m_fBuyPrice4 == 0 ? 0 : fiveOrderData.m_fBuyPrice4 - prePrice);

		tvBuyPrice5.setText(getPriceJudegeNull((float) fiveOrderData.m_fBuyPrice5));
		setTextColor(tvBuyPrice5,
				fiveOrderData.m_fBuyPrice5 == 0 ? 0 : fiveOrderData.m_fBuyPrice5 - prePrice);

		// Volumes are shown as their raw value without formatting.
		tvBuyAmount1.setText("" + fiveOrderData.m_fBuyVol1);
		tvBuyAmount2.setText("" + fiveOrderData.m_fBuyVol2);
		tvBuyAmount3.setText("" + fiveOrderData.m_fBuyVol3);
		tvBuyAmount4.setText("" + fiveOrderData.m_fBuyVol4);
		tvBuyAmount5.setText("" + fiveOrderData.m_fBuyVol5);
		
		tvSellPrice1.setText(getPriceJudegeNull((float) fiveOrderData.m_fSellPrice1));
		setTextColor(tvSellPrice1,
				fiveOrderData.m_fSellPrice1 == 0 ? 0 : fiveOrderData.m_fSellPrice1 - prePrice);

		tvSellPrice2.setText(getPriceJudegeNull((float) fiveOrderData.m_fSellPrice2));
		setTextColor(tvSellPrice2,
				fiveOrderData.m_fSellPrice2 == 0 ? 0 : fiveOrderData.m_fSellPrice2 - prePrice);

		tvSellPrice3.setText(getPriceJudegeNull((float) fiveOrderData.m_fSellPrice3));
		setTextColor(tvSellPrice3,
				fiveOrderData.m_fSellPrice3 == 0 ? 0 : fiveOrderData.m_fSellPrice3 - prePrice);

		tvSellPrice4.setText(getPriceJudegeNull((float) fiveOrderData.m_fSellPrice4));
		setTextColor(tvSellPrice4,
				fiveOrderData.m_fSellPrice4 == 0 ? 0 : fiveOrderData.m_fSellPrice4 - prePrice);

		tvSellPrice5.setText(getPriceJudegeNull((float) fiveOrderData.m_fSellPrice5));
		setTextColor(tvSellPrice5,
				fiveOrderData.m_fSellPrice5 == 0 ? 0 : fiveOrderData.m_fSellPrice5 - prePrice);

		tvSellAmount1.setText("" + fiveOrderData.m_fSellVol1);
		tvSellAmount2.setText("" + fiveOrderData.m_fSellVol2);
		tvSellAmount3.setText("" + fiveOrderData.m_fSellVol3);
		tvSellAmount4.setText("" + fiveOrderData.m_fSellVol4);
		tvSellAmount5.setText("" + fiveOrderData.m_fSellVol5);

		// 默认填充价格：买一无价取卖一，卖一无价取买一，否则按交易方向取对手价。
		if (firstGetOrder) {
			if ((msg.getBuy().getTradeDetailCount() == 0 || msg.getBuy()
					.getTradeDetail(0).getTradePx() == 0)
					&& msg.getSell().getTradeDetailCount() > 0) {
				tradeWidget.setPrice(msg.getSell().getTradeDetail(0)
						.getTradePx());
			} else if ((msg.getSell().getTradeDetailCount() == 0 || msg
					.getSell().getTradeDetail(0).getTradePx() == 0)
					&& msg.getBuy().getTradeDetailCount() > 0) {
				tradeWidget.setPrice(msg.getBuy().getTradeDetail(0)
						.getTradePx());
			} else if (tradeWidget.getTradeType() == 1
					&& msg.getBuy().getTradeDetailCount() > 0) {
				tradeWidget.setPrice(msg.getSell().getTradeDetail(0)
						.getTradePx());
			} else if (tradeWidget.getTradeType() == 2
					&& msg.getSell().getTradeDetailCount() > 0) {
				tradeWidget.setPrice(msg.getBuy().getTradeDetail(0)
						.getTradePx());
			}
		}
		// Cleared even when no branch set a price, so later polls never overwrite the price the
		// user is editing.
		firstGetOrder = false;
	}

	/**
	 * Zero prints the txt_null_num string resource; any other price is formatted with two
	 * decimals.
	 */
	private String getPriceJudegeNull(float price) {
		return price == 0 ? getContext().getString(R.string.txt_null_num) : CommonUtils
				.FormatFloat(price, 2);
	}

	

	/**
	 * Row adapter over the shared positions list; item ids equal positions, which the list click
	 * handler relies on.
	 */
	class InnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return positions.size();
		}

		@Override
		public PersonalPositionResult.PersonalPositionItem getItem(int position) {
			return positions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a ViewHolder stored in the view's tag, so views are looked
			// up only when a row is first inflated.
			ViewHolder h = null;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_position_personalaccount_home, null);
				h.tvitem = (TextView) convertView.findViewById(R.id.tv_stock);
				h.tvitem.setTextColor(0xFF5A98FF);
				// Taps on the stock name go to the fragment's onClick, which reads the position
				// from the tag set below.
				h.tvitem.setOnClickListener(PersonalTradeFragment.this);
				h.tvvalue = (TextView) convertView
						.findViewById(R.id.tv_stockvalue);
				h.tvfdyk = (TextView) convertView.findViewById(R.id.tv_fdyk);
				h.tvykrate = (TextView) convertView.findViewById(R.id.tv_ykrate);
				h.tvpositioncount = (TextView) convertView
						.findViewById(R.id.tv_positioncount);
				h.tvcurprice = (TextView) convertView
						.findViewById(R.id.tv_curprice);
				h.tvcostprice = (TextView) convertView
						.findViewById(R.id.tv_costprice);
				h.tvusablecount = (TextView) convertView
						.findViewById(R.id.tv_usablecount);
				h.layoutItemHead = convertView.findViewById(R.id.layout_item_head);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			// The tag must be set on every bind, not only when the row is inflated, because
			// recycled rows show different positions.
			h.tvitem.setTag(position);
			PersonalPositionResult.PersonalPositionItem item = getItem(position);
			h.tvitem.setText(item.getStockName());
			h.tvvalue.setText(MyStockHolder.doubleToStringAmo_Ex(
					item.getCurrentBalance(), 2));
			h.tvfdyk.setText(MyStockHolder.doubleToStringAmo_Ex(
					item.getIncomeBalance(), 2));
			setTextColor(h.tvfdyk, item.getIncomeBalance());
			h.tvykrate.setText(String.format("%s%%",
					CommonUtils.FormatFloat(item.getIncomeRate(), 2)));
			setTextColor(h.tvykrate, item.getIncomeRate());
			// Quantities are cast to int, dropping any fraction.
			h.tvpositioncount.setText("" + (int)item.getCurrentAmount());
			h.tvcurprice.setText(CommonUtils.FormatFloat(item.getCurrentPrice(),
					2));
			h.tvcostprice.setText(CommonUtils.FormatFloat(item.getCostPrice(), 2));
			h.tvusablecount.setText("" + (int) item.getCancellAmount());
			// Only the first row shows the header block.
			if (position == 0) {
				h.layoutItemHead.setVisibility(View.VISIBLE);
			} else {
				h.layoutItemHead.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvitem;// 股票
			TextView tvvalue;// 市值
			TextView tvfdyk;// 浮动盈亏
			TextView tvykrate;// 盈亏比列
			TextView tvpositioncount;// 持仓数量
			TextView tvcurprice;// 最新价
			TextView tvcostprice;// 成本价
			TextView tvusablecount;// 可用数量
			View layoutItemHead;

			private ViewHolder() {
			}
		}
	}
	
	/**
	 * Returns without colouring when the fragment has no activity, because getResources needs an
	 * attached fragment. Negative values use the down colour, positive the up colour, and zero the
	 * label colour.
	 */
	private void setTextColor(TextView tv, double value) {
		if (getActivity() == null)
			return;
		// 小于0用跌色，大于0用涨色，等于0用默认色
		if (value < 0) {
			tv.setTextColor(getResources().getColor(R.color.down));
		} else if (value > 0) {
			tv.setTextColor(getResources().getColor(R.color.up));
		} else {
			tv.setTextColor(getResources().getColor(R.color.lable_txt));
		}
	}
	
	/**
	 * Maps "cn.sh" to "sh" and "cn.sz" to "sz"; null or any other market gives "".
	 */
	private String getMarketType() {
		String type = "";
		if (marketType != null) {
			if (marketType.equals("cn.sh")) {
				type = "sh";
			} else if (marketType.equals("cn.sz")) {
				type = "sz";
			} else {
				type = "";
			}
		}

		return type;
	}

	/**
	 * Maps a type starting with "i" to "index" and "f" to "fund"; any other non-null type,
	 * including "", gives "stock", and null gives "".
	 */
	private String getStockType() {
		String type = "";
		if (stockType == null) {
			type = "";
		} else {
			if (stockType.startsWith("i")) {
				type = "index";
			} else if (stockType.startsWith("f")) {
				type = "fund";
			} else {
				type = "stock";
			}
		}
		return type;
	}
}
