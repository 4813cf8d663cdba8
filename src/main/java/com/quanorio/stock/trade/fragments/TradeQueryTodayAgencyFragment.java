/*
 * Shows today's orders in one of two ways, chosen by getTradeModel(3): when it returns 2 the
 * inherited web view is shown and doPreQuery("ENTRUST") is issued; otherwise a native ListView is
 * filled through TradeQueryPresenter. onActivityCreated wires the web view, list, adapter, empty
 * view and presenter in that order, then calls doRefresh. The presenter callbacks write into
 * bussinessList, which OrderListAdapter reads directly, and the end callback stops the refresh
 * indicator. Pull-to-refresh arrives in onRefresh, which repeats the same mode test.
 */
package com.quanorio.stock.trade.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.presenter.TradeQueryPresenter;
import com.quanorio.stock.trade.service.trade.response.EntrustResponse;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.widgets.WebViewStub;

import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2.DrawableRes;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

/**
 * 当日委托查询
 */
public class TradeQueryTodayAgencyFragment extends SimpleWebViewFragment implements View.OnClickListener {
	private static final String TAG = TradeQueryTodayAgencyFragment.class.getName();

	private LinearLayout myDataWraper;
	private TradeQueryPresenter tradeQueryPresenter;
	private ListView orderList;
	private OrderListAdapter mOrderListAdapter;
	/**
	 * Rows backing OrderListAdapter; the adapter keeps no copy, so changes here appear on screen
	 * only after notifyDataSetChanged.
	 */
	private List<EntrustResponse.Entrust> bussinessList = new ArrayList<>();
	private View empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.debug(TAG, "onCreateView");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setContent(LayoutRes.trade_fragment_tradequery_today);
		hideTitle();
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		Logger.debug(TAG, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);
		View view = getView();
		myDataWraper = (LinearLayout) view.findViewById(IdRes.my_data_wraper);

		// webViewStub and webView are inherited fields; they are filled here so that doRefresh can
		// show the stub in web mode.
		webViewStub = (WebViewStub) view.findViewById(IdRes.webViewStub);
		webView = webViewStub.getWebView();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		// Key events from the web view go to this fragment; since this class declares only
		// OnClickListener, the key listener must come from the superclass.
		webView.setOnKeyListener(this);

		orderList = (ListView) view.findViewById(IdRes.list_view);
		orderList.setDividerHeight(0);

		// The adapter is attached before the presenter exists, so a result that arrives early
		// already has a list to update.
		mOrderListAdapter = new OrderListAdapter(getActivity());
		orderList.setAdapter(mOrderListAdapter);
		// initEmpty uses orderList, so it must come after the lookup above; initPresenter must run
		// before doRefresh, because init calls tradeQueryPresenter.
		initEmpty(view);
		initPresenter();
		doRefresh();
	}

	private void doRefresh() {
		// Mode 2 hands the query to the web page and hides the native list wrapper; any other
		// value enables pull-to-refresh and asks the presenter for the list.
		if (getTradeModel(3) == 2) {
			doPreQuery("ENTRUST");
			webViewStub.setVisibility(View.VISIBLE);
			myDataWraper.setVisibility(View.GONE);
			refreshAvalable(false);
		} else {
			refreshAvalable(true);
			init();
		}

	}

	@Override
	public void onRefresh() {
		// The same mode test as doRefresh: web mode lets the superclass refresh the page, and list
		// mode reissues the presenter request.
		if (getTradeModel(3) == 2) {
			super.onRefresh();
		} else {
			init();
		}
	}

	private void initPresenter() {
		tradeQueryPresenter = new TradeQueryPresenter(this) {
			@Override
			public void getTradeEntrustListSuccess(List<EntrustResponse.Entrust> entrust) {
				super.getTradeEntrustListSuccess(entrust);
				// An empty result only shows a toast and leaves bussinessList as it is; a
				// non-empty one replaces all rows. The adapter is notified in both cases.
				if (entrust.size() == 0) {
					makeToast("未查询到今日委托");
				} else {
					bussinessList.clear();
					bussinessList.addAll(entrust);
				}
				mOrderListAdapter.notifyDataSetChanged();
			}

			@Override
			public void getTradeEntrustListEnd() {
				super.getTradeEntrustListEnd();
				// Stops the pull-to-refresh indicator once the presenter reports that the request
				// has finished.
				stopRefresh();
			}
		};
	}

	private void init() {
		tradeQueryPresenter.getTradeEntrustList("1");
	}

	public void initEmpty(View view) {
		empty = view.findViewById(IdRes.empty_ly);
		ImageView none_img = (ImageView) view.findViewById(IdRes.empty_img);
		none_img.setImageResource(DrawableRes.tip_trade_orderquery);
		TextView none_text = (TextView) view.findViewById(IdRes.empty_txt);
		none_text.setText("未查询到今日委托");

		// setEmptyView lets the ListView show this view whenever the adapter has no rows. Hiding
		// it straight after keeps it out of sight until the first data change makes the list check
		// again.
		orderList.setEmptyView(empty);
		empty.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.nav_left) {
			back();
		}
	}

	class OrderListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public OrderListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bussinessList.size();
		}

		@Override
		public Object getItem(int position) {
			return bussinessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// The row layout is inflated and its seven views are looked up only for a new row; a
			// recycled row gets them back from its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(LayoutRes.trade_tradequery_today_item, null);
				holder = new ViewHolder();
				holder.orderName = (TextView) convertView.findViewById(IdRes.order_name);
				holder.orderTime = (TextView) convertView.findViewById(IdRes.order_time);
				holder.stockName = (TextView) convertView.findViewById(IdRes.stock_name);
				holder.stockCode = (TextView) convertView.findViewById(IdRes.stock_code);
				holder.price = (TextView) convertView.findViewById(IdRes.price);
				holder.amount = (TextView) convertView.findViewById(IdRes.amount);
				holder.orderStatus = (TextView) convertView.findViewById(IdRes.order_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EntrustResponse.Entrust data = bussinessList.get(position);
			holder.orderName.setText(data.getEntrustBsName());
			// The time is formatted with pattern HH:mm:ss, for example 09:30:05.
			holder.orderTime.setText(data.getFormatTime("HH:mm:ss"));
			holder.stockName.setText(data.getStockName());
			holder.stockCode.setText(data.getStockCode());
			holder.price.setText(NumberUtils.formatD3U3(Double.valueOf(data.getEntrustPrice())));
			// Prefixing an empty string passes setText a String, so a numeric amount is shown as
			// text rather than read as a resource id.
			holder.amount.setText("" + data.getEntrustAmount());
			holder.orderStatus.setText(data.getEntrustStatus());
			return convertView;
		}

		class ViewHolder {
			TextView orderName;
			TextView orderTime;
			TextView stockName;
			TextView stockCode;
			TextView price;
			TextView amount;
			TextView orderStatus;

		}

	}
}
