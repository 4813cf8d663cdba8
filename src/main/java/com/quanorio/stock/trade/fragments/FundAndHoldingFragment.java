/*
 * Shows the logged-in account's fund summary and the list of stocks it holds. onActivityCreated
 * wires the navigation bar, a summary header and a column header into one ListView, then sends two
 * independent GET requests: one fills the summary text views, the other refills the shared
 * holdList that HoldingListAdapter renders. Every row holds a horizontal scroll view; scrolling
 * either column header's scroll view moves all registered rows through OnScrollChangedListenerImp,
 * which updates the header arrows via setArrowState using the shared posx and m_nArrowState.
 * Tapping a row opens the sell screen for that stock, and onRefresh sends both requests again.
 */
package com.quanorio.stock.trade.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.myviews.jrjgridview.MyHScrollView;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.module.bank_fund_trans.BankFundTransFragment;
import com.quanorio.stock.trade.module.bank_fund_trans.BankFundTransZsFragment;
import com.quanorio.stock.trade.module.buySell.SellstockFragment;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.deposit.response.FundResponse;
import com.quanorio.stock.trade.service.stock.response.HoldListResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Resources2.ColorRes;
import unnamed.Resources2.DrawableRes;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StringRes;

/**
 * 资金和持仓
 */
public class FundAndHoldingFragment extends SimpleWebTradeFragment implements View.OnClickListener {

	/**
	 * Tag passed to Logger.debug for the request-finished and click messages.
	 */
	private static final String TAG = FundAndHoldingFragment.class.getName();

	/** 顶部导航 */
	private TextView navTitle;

	/**
	 * Its text is cleared in onActivityCreated; a click on it calls back().
	 */
	private TextView navLeft;

	/**
	 * Hidden in onActivityCreated; this screen uses no right-hand action.
	 */
	private TextView navRight;

	/**
	 * Column header row, inflated without a parent and added as the list's second header; its
	 * horizontal scroll view drives every row's scroll view.
	 */
	private View mHeader;

	/**
	 * Left and right arrow images inside mHeader; setArrowState swaps their drawables as the
	 * columns scroll.
	 */
	private ImageView mTitleArrowIvL;

	private ImageView mTitleArrowIvR;

	/**
	 * Second copy of the column header from the fragment layout, shown by the scroll listener once
	 * the inline headers leave the top of the list.
	 */
	private LinearLayout bmHeader;

	/**
	 * Arrow images inside bmHeader, kept in step with mHeader's arrows by setArrowState.
	 */
	private ImageView bmTitleArrowIvL;

	private ImageView bmTitleArrowIvR;

	/** 持仓列表头布局 */
	private View headView;

	/** 资产帐号icon */
	private ImageView accountIcon;

	/** 资产帐号名字 */
	private TextView accountName;

	/**
	 * Receives the formatted fund balance from the asset request.
	 */
	private TextView totalAsset;

	/** 银证转账 */
	private Button bankFundTrans;

	/**
	 * The next four views receive fetch balance, enable balance, asset price and the profit
	 * percent from the asset response.
	 */
	private TextView avaliableWithdraw;

	private TextView avaliable;

	private TextView stockAsset;

	private TextView profit;

	/**
	 * Receives the held-stock count sentence built in the asset callback.
	 */
	private TextView holdingSum;

	private ListView holdingList;

	private HoldingListAdapter holdingListAdapter;

	/**
	 * Backing data for HoldingListAdapter; cleared and refilled only by the hold-list success
	 * callback, then the adapter is notified.
	 */
	private List<HoldListResponse.HoldItem> holdList = new ArrayList<HoldListResponse.HoldItem>();

	/**
	 * Hidden at the end of onActivityCreated; a click on it hides it again and stores the guide
	 * flag.
	 */
	private View guideView;

	/**
	 * Last horizontal offset seen by any row listener; it is shared, so the arrow update runs only
	 * once per new offset even though several listeners receive it.
	 */
	private int posx = 0;

	/**
	 * Arrow state: 0 at the left edge, 1 in between, -1 at the right edge; starts at 0, the
	 * left-edge state.
	 */
	private int m_nArrowState = 0;

	/**
	 * Kept in fields so each callback can hand its own request to getProcessingView.
	 */
	private HttpGet assetHttpGet;

	private HttpGet holdListHttpGet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both headers are inflated with a null parent so they stay detached until the ListView
		// adds them as header views.
		headView = inflater.inflate(LayoutRes.trade_stock_hold_header, null);
		mHeader = inflater.inflate(LayoutRes.trade_stock_hold_item_head,
				null);

		View view = super.onCreateView(inflater, container, savedInstanceState);
		setContent(LayoutRes.trade_fragment_simple_listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();

		navTitle = (TextView) view.findViewById(IdRes.nav_title);
		navTitle.setText(app.getString(StringRes.nav_title_fundandholding));
		navLeft = (TextView) view.findViewById(IdRes.nav_left);
		navLeft.setText(null);
		navRight = (TextView) view.findViewById(IdRes.nav_right);
		navRight.setVisibility(View.GONE);
		
		guideView = view.findViewById(IdRes.guide_view);
		guideView.setOnClickListener(this);
        
		navLeft.setOnClickListener(this);

		accountIcon = (ImageView) headView.findViewById(IdRes.account_icon);
		accountName = (TextView) headView.findViewById(IdRes.account_name);
		totalAsset = (TextView) headView.findViewById(IdRes.total_asset);
		bankFundTrans = (Button) headView.findViewById(IdRes.bank_fund_trans);
		bankFundTrans.setOnClickListener(this);
		avaliableWithdraw = (TextView) headView.findViewById(IdRes.avaliable_withdraw);
		avaliable = (TextView) headView.findViewById(IdRes.avaliable);
		stockAsset = (TextView) headView.findViewById(IdRes.stock_asset);
		profit = (TextView) headView.findViewById(IdRes.profit);
		holdingSum = (TextView) headView.findViewById(IdRes.holding_sum);

		mHeader.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		bmHeader = (LinearLayout) view.findViewById(IdRes.b_item_header);
		bmHeader.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		mTitleArrowIvL = (ImageView) mHeader.findViewById(IdRes.stockgridTitleArrowL);
		mTitleArrowIvR = (ImageView) mHeader.findViewById(IdRes.stockgridTitleArrowR);
		bmTitleArrowIvL = (ImageView) bmHeader.findViewById(IdRes.stockgridTitleArrowL);
		bmTitleArrowIvR = (ImageView) bmHeader.findViewById(IdRes.stockgridTitleArrowR);

		holdingList = (ListView) view.findViewById(IdRes.list_view);
		// Headers are added unselectable, so taps on them fire no item click; the summary is
		// position 0, the column header position 1, and data rows start at 2.
		holdingList.addHeaderView(headView, null, false);
		holdingList.addHeaderView(mHeader, null, false);
		holdingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The static drag flag suppresses the click, so a horizontal drag that ends on a
				// row does not open the sell screen.
				if (!MyHScrollView.isDragged) {
					Logger.debug(TAG, "出售持有股票");
					// getItemAtPosition maps list positions past the headers, so position 2 yields
					// holdList index 0.
					HoldListResponse.HoldItem item = (HoldListResponse.HoldItem) parent.getItemAtPosition(position);
					Bundle bundle = new Bundle();
					bundle.putString("stockCode", item.getStockCode());
					bundle.putString("market", item.getExchangeType());
					SellstockFragment sellstockFragment = new SellstockFragment();
					sellstockFragment.setArguments(bundle);
					replaceFragment(IdRes.container, sellstockFragment, "sellstockFragment", true);
				}
			}
		});
		// The list and both column headers share this listener, so a touch anywhere on them is
		// replayed into both header scroll views.
		holdingList.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		holdingList.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// A larger first visible index means scrolling down: from index 0 to 1 shows
				// bmHeader; scrolling up to index 1 or 0 hides it again.
				if (lastVisibleItem < firstVisibleItem) {
					// down
					if (firstVisibleItem > 0 && bmHeader.getVisibility() == View.GONE) {
						bmHeader.setVisibility(View.VISIBLE);
					}
				} else if (lastVisibleItem > firstVisibleItem) {
					// up
					if (firstVisibleItem < 2 && bmHeader.getVisibility() == View.VISIBLE) {
						bmHeader.setVisibility(View.GONE);
					}
				}

				// Stored so the next callback can tell the direction of movement.
				lastVisibleItem = firstVisibleItem;
			}
		});
		holdingListAdapter = new HoldingListAdapter(getActivity());
		holdingList.setAdapter(holdingListAdapter);

		// Both requests run independently; each one's onFinish calls stopRefresh on its own.
		requestAsset();
		requestHoldList();
		
		// Hidden on every creation, whatever the saved guide flag holds.
		guideView.setVisibility(View.GONE);
		
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		requestAsset();
		requestHoldList();
	}

	/**
	 * 请求资产
	 */
	private void requestAsset() {
		// Identity comes from the login user; accountId is concatenated with an empty string to
		// turn it into a String value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", app.getLoginUser().getUserId());
		params.put("sessionId", app.getLoginUser().getSessionId());
		params.put("passportId", AppInfo.jrjUserSSoid);
		params.put("accountId", app.getLoginUser().getAccountId() + "");
		// 网络请求URL
		assetHttpGet = new HttpGet(
				HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/deposit/client/fund",
						params));
		assetHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

		assetHttpGet.setHttpResponseListener(new HttpResponseHandler() {

			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				// getProcessingView may return null, so the dialog is shown and dismissed only
				// when one was returned.
				tradingDialog = getProcessingView(assetHttpGet);
				if (tradingDialog != null) {
					tradingDialog.show();
				}
			}

			@Override
			public void onSuccess(String content) {

				FundResponse fundResponse = JSONUtils.parseObject(content, FundResponse.class);

				// A retcode of 0 means success; any other value shows the server message as a
				// toast.
				if (fundResponse.getRetcode() == 0) {
					// 总资产
					totalAsset.setText(NumberUtils.formatAsset(fundResponse.getData().getFundBalance()));
					// 可取资金
					avaliableWithdraw.setText(NumberUtils.formatAsset(fundResponse.getData().getFetchBalance()));
					// 可用资金
					avaliable.setText(NumberUtils.formatAsset(fundResponse.getData().getEnableBalance()));
					// 市值
					stockAsset.setText(NumberUtils.formatAsset(fundResponse.getData().getAssetPrice()));
					// 盈亏百分比
					String percent = fundResponse.getData().getPercent();
					// Percent signs are stripped before parsing, e.g. "-3.25%" becomes -3.25,
					// which is negative and picks light green; an empty, null or unparsable value
					// stays 0 and picks grey.
					if (!StringUtils.isEmpty(percent)) {
						percent = percent.replaceAll("[%]", "");
					}
					double pcent = 0D;
					try {
						pcent = Double.parseDouble(percent);
					} catch (Exception e) {
					}
					if (pcent < 0) {
						profit.setTextColor(getResources().getColor(ColorRes.light_green));
					} else if (pcent > 0) {
						profit.setTextColor(getResources().getColor(ColorRes.red));
					} else {
						profit.setTextColor(getResources().getColor(ColorRes.font_777777));
					}
					// The raw percent string, sign included, is what is shown; the parsed value
					// only chooses the color.
					profit.setText(fundResponse.getData().getPercent());
					// 当前持仓 3 （1盈利·0亏损·2持平）
					StringBuilder sb = new StringBuilder();
					// The three counts are BigDecimals; e.g. fair 1, deficit 0, profit 2 gives
					// "当前持股3只（2盈利·0亏损·1持平）".
					sb.append("当前持股")
							.append(fundResponse.getData().getFairAmount()
									.add(fundResponse.getData().getDeficitAmount())
									.add(fundResponse.getData().getProfitAmount()).toString()).append("只")
							.append("（").append(fundResponse.getData().getProfitAmount().toString()).append("盈利")
							.append("·").append(fundResponse.getData().getDeficitAmount().toString()).append("亏损")
							.append("·").append(fundResponse.getData().getFairAmount().toString()).append("持平")
							.append("）");

					holdingSum.setText(sb.toString());
				} else if (fundResponse.getRetcode() > 0) {
					makeToast(fundResponse.getMsg());
				} else if (fundResponse.getRetcode() < 0) {
					makeToast(fundResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, String error) {
				if (statusCode == 408) {
					makeToast(error);
				} else {
					makeToast(error);
				}
			}

			@Override
			public void onFinish() {
				if (tradingDialog != null) {
					tradingDialog.dismiss();
				}
				stopRefresh();
				Logger.debug(TAG, "请求结束！");
			}
		});

		submitHttpRequest(assetHttpGet);
	}

	/**
	 * 请求持仓列表
	 */
	private void requestHoldList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", app.getLoginUser().getUserId());
		params.put("sessionId", app.getLoginUser().getSessionId());
		params.put("passportId", AppInfo.jrjUserSSoid);
		params.put("accountId", app.getLoginUser().getAccountId() + "");
		// 网络请求URL
		holdListHttpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain(
				"/sapi/v2/stock/client/position", params));
		holdListHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

		holdListHttpGet.setHttpResponseListener(new HttpResponseHandler() {

			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				tradingDialog = getProcessingView(holdListHttpGet);
				if (tradingDialog != null) {
					tradingDialog.show();
				}
			}

			@Override
			public void onSuccess(String content) {

				HoldListResponse holdListResponse = JSONUtils.parseObject(content, HoldListResponse.class);

				if (holdListResponse.getRetcode() == 0) {
					List<HoldListResponse.HoldItem> holdItemList = holdListResponse.getData().getStockInfoList();
					// Cleared before the size check, so an empty result also removes stale rows
					// before the toast.
					holdList.clear();
					if (holdItemList.size() == 0) {
						makeToast("当前无持仓");
					} else {
						holdList.addAll(holdItemList);
						// The response list is emptied after copying; holdList keeps its own
						// references to the items.
						holdItemList.clear();
					}
					// Called on both paths, so the list redraws whether or not any rows remain.
					holdingListAdapter.notifyDataSetChanged();
				} else if (holdListResponse.getRetcode() > 0) {
					makeToast(holdListResponse.getMsg());
				} else if (holdListResponse.getRetcode() < 0) {
					makeToast(holdListResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, String error) {
				if (statusCode == 408) {
					makeToast(error);
				} else {
					makeToast(error);
				}
			}

			@Override
			public void onFinish() {
				if (tradingDialog != null) {
					tradingDialog.dismiss();
				}
				// Runs after success or failure, ending the refresh state and dialog for this
				// request.
				stopRefresh();
				Logger.debug(TAG, "请求结束！");
			}
		});

		submitHttpRequest(holdListHttpGet);
	}

	@Override
	public void onClick(View v) {
		// Dispatches the back arrow, the bank transfer button and the guide overlay.
		int id = v.getId();
		if (id == IdRes.nav_left) {
			back();
		} else if (id == IdRes.bank_fund_trans) {
			bankFundTrans();
		}else if(id == IdRes.guide_view){
			if(guideView != null){
				guideView.setVisibility(View.GONE);
				saveGuideData();
			}
		}
	}

	private void bankFundTrans() {
		// A trade model of 2 opens the Zs transfer screen; any other value opens the standard one,
		// both under the same back-stack tag.
		if (this.getTradeModel(1) == 2) {
			BankFundTransZsFragment bankFundTranZsFragment = new BankFundTransZsFragment();
			replaceFragment(IdRes.container, bankFundTranZsFragment, "bankFundTransFragment", true);
			return;
		}
		Logger.debug(TAG, "银证转换");
		BankFundTransFragment bankFundTrNeedFragment = new BankFundTransFragment();
		replaceFragment(IdRes.container, bankFundTrNeedFragment, "bankFundTransFragment", true);
	}

	/**
	 * Renders holdList rows and ties each new row's scroll view to both column headers.
	 */
	class HoldingListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public HoldingListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return holdList.size();
		}

		@Override
		public Object getItem(int position) {
			return holdList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; they are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Setup runs only when a row view is created, so each row's scroll view is registered
			// once with each header even though the view is reused many times.
			if (convertView == null) {
				convertView = mInflater.inflate(LayoutRes.trade_stock_hold_item, null);
				holder = new ViewHolder();
				MyHScrollView item = (MyHScrollView) convertView.findViewById(IdRes.horizontalScrollView1);
				// Not focusable, so the scroll view does not take focus away from the list item
				// click.
				item.setFocusable(false);
				holder.itemHorizontalScrollView = item;
				holder.itemHorizontalScrollView.setFocusable(false);
				holder.stockName = (TextView) convertView.findViewById(IdRes.stock_name);
				holder.stockCode = (TextView) convertView.findViewById(IdRes.stock_code);
				holder.marketValue = (TextView) convertView.findViewById(IdRes.market_value);
				holder.profit = (TextView) convertView.findViewById(IdRes.profit);
				holder.holdCount = (TextView) convertView.findViewById(IdRes.hold_count);
				holder.canSellCount = (TextView) convertView.findViewById(IdRes.can_sell_count);
				holder.basePrice = (TextView) convertView.findViewById(IdRes.base_price);
				holder.currentPrice = (TextView) convertView.findViewById(IdRes.current_price);
				holder.profitProportion = (TextView) convertView.findViewById(IdRes.profit_proportion);

				MyHScrollView mScrollView = (MyHScrollView) mHeader.findViewById(IdRes.horizontalScrollView1);
				mScrollView.addOnScrollListener(new OnScrollChangedListenerImp(item));

				MyHScrollView bmScrollView = (MyHScrollView) bmHeader.findViewById(IdRes.horizontalScrollView1);
				bmScrollView.addOnScrollListener(new OnScrollChangedListenerImp(item));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binding runs on every call, overwriting any values from the recycled row.
			HoldListResponse.HoldItem item = holdList.get(position);

			holder.stockName.setText(item.getStockName());
			holder.stockCode.setText(item.getStockCode());
			holder.marketValue.setText(NumberUtils.formatD2U2(Double.valueOf(item.getMarketValue())));
			holder.profit.setText(NumberUtils.formatD2U2(Double.valueOf(item.getIncomeBalance())));
			holder.holdCount.setText(item.getCurrentAmount() + "");
			holder.canSellCount.setText(item.getEnableAmount() + "");
			holder.basePrice.setText(NumberUtils.formatD3U3(Double.valueOf(item.getCostPrice())));
			holder.currentPrice.setText(NumberUtils.formatD3U3(Double.valueOf(item.getLastPrice())));
			// Positive income shows red, negative a fixed green, zero grey.
			if (item.getIncomeBalance() > 0) {
				holder.profit.setTextColor(getResources().getColor(ColorRes.red));
			} else if (item.getIncomeBalance() < 0) {
				holder.profit.setTextColor(0xFF47BD8A);
			} else {
				holder.profit.setTextColor(getResources().getColor(ColorRes.font_777777));
			}
			// Cost is cost price times held amount, built from decimal strings to avoid binary
			// double digits; e.g. 10.5 × 200 = 2100.0.
			BigDecimal costMoney = new BigDecimal(Double.valueOf(item.getCostPrice()).toString())
					.multiply(new BigDecimal(Integer.valueOf(item.getCurrentAmount()).toString()));
			String priceCheng = null;
			// A zero cost skips the division, which would throw on a zero divisor, and shows grey
			// "0.00".
			if (costMoney.compareTo(BigDecimal.ZERO) != 0) {
				// Income / cost, truncated to 6 places, times 100: income 105 over cost 2100 gives
				// 0.050000, shown as 5 percent in red.
				BigDecimal propor = new BigDecimal(Double.valueOf(item.getIncomeBalance()).toString()).divide(costMoney, 6,
						BigDecimal.ROUND_DOWN).multiply(new BigDecimal("100"));

				if (BigDecimal.ZERO.compareTo(propor) > 0) {
					holder.profitProportion.setTextColor(0xFF47BD8A);
				} else if (BigDecimal.ZERO.compareTo(propor) < 0) {
					holder.profitProportion.setTextColor(getResources().getColor(ColorRes.red));
				}
				priceCheng = NumberUtils.formatD2U2(propor);
			} else {
				holder.profitProportion.setTextColor(getResources().getColor(ColorRes.font_777777));
				priceCheng = "0.00";
			}

			// The percent sign is appended here because the formatted value carries none.
			holder.profitProportion.setText(priceCheng + "%");

			return convertView;

		}

		/**
		 * Caches each row's child views so reuse skips the findViewById lookups.
		 */
		class ViewHolder {
			HorizontalScrollView itemHorizontalScrollView;
			TextView stockName;
			TextView stockCode;
			TextView marketValue;
			TextView profit;
			TextView holdCount;
			TextView canSellCount;
			TextView basePrice;
			TextView currentPrice;
			TextView profitProportion;

			private ViewHolder() {
			}
		}
	}

	/**
	 * One instance per row per header; it mirrors the header's offset onto that row and updates
	 * the arrows.
	 */
	class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
		MyHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Mirrors the header's scroll offset onto the row.
			mScrollViewArg.smoothScrollTo(l, t);

			try {
				// 设置箭头的动画效果
				if (posx != l) {
					// 当前可以滑动的移动的距离
					int sw = mScrollViewArg.getChildAt(0).getMeasuredWidth() - mScrollViewArg.getWidth();
					int newArrowState = 1;
					if (l == 0) {
						newArrowState = 0;
					} else if (l >= sw) {
						newArrowState = -1;
					} else {
						newArrowState = 1;
					}

					setArrowState(newArrowState);
				}
				// If the row has no child the exception is swallowed before this line, leaving
				// posx unchanged.
				posx = l;
			} catch (Exception e) {
			}

			return;
		}
	}

	/**
	 * Changes drawables only when the state differs: state 0 sets the left arrows, -1 sets the
	 * right arrows, and 1 resets all four arrows, in both mHeader and bmHeader.
	 */
	private void setArrowState(int newArrowState) {
		try {

			if (m_nArrowState != newArrowState) {
				if (newArrowState == 0) {
					mTitleArrowIvL.setImageResource(DrawableRes.stocklist_arrow_ld);
					bmTitleArrowIvL.setImageResource(DrawableRes.stocklist_arrow_ld);
				} else if (newArrowState == 1) {
					// 两个箭头都显示重置
					mTitleArrowIvL.setImageResource(DrawableRes.stocklist_arrow_ln);
					mTitleArrowIvR.setImageResource(DrawableRes.stocklist_arrow_rn);

					bmTitleArrowIvL.setImageResource(DrawableRes.stocklist_arrow_ln);
					bmTitleArrowIvR.setImageResource(DrawableRes.stocklist_arrow_rn);

				} else if (newArrowState == -1) {
					mTitleArrowIvR.setImageResource(DrawableRes.stocklist_arrow_rd);
					bmTitleArrowIvR.setImageResource(DrawableRes.stocklist_arrow_rd);
				}
				m_nArrowState = newArrowState;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Feeds each touch event to both header scroll views and returns false, so the touched view
	 * still handles it normally.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((HorizontalScrollView) mHeader.findViewById(IdRes.horizontalScrollView1))
					.onTouchEvent(event);
			((HorizontalScrollView) bmHeader.findViewById(IdRes.horizontalScrollView1))
					.onTouchEvent(event);
			return false;
		}
	}
	
	
	/**
	 * Stores the guide flag under "fund_and_holding_guide" in the default preferences; commit
	 * writes it synchronously.
	 */
	private void saveGuideData() {
		SharedPreferences guide = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = guide.edit();
		editor.putBoolean("fund_and_holding_guide", true);
		editor.commit();
	}

	/**
	 * Reads the same key, returning false until saveGuideData has run.
	 */
	private boolean checkGuidedata() {
		SharedPreferences guide = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return guide.getBoolean("fund_and_holding_guide", false);
	}

}
