/*
 * Shows today's deals, either in the inherited web view when getTradeModel(4) returns 2 (after
 * doPreQuery("DAYDEAL")) or in a native ListView fed by TradeQueryPresenter. onActivityCreated
 * wires the web view, list, adapter, empty view and presenter, then picks the mode inline.
 * Presenter success fills bussinessList, which the adapter reads directly; the end callback stops
 * the refresh indicator. Each row also colours its buy/sell label from the entrust code, using
 * red, blue or grey frames.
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

import com.quanorio.stock.trade.presenter.TradeQueryPresenter;
import com.quanorio.stock.trade.service.trade.response.BussinessResponse;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.widgets.WebViewStub;
import com.quanorio.trade.base.AppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2.ColorRes;
import unnamed.Resources2.DrawableRes;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

/**
 * 当日成交查询
 */
public class TradeQueryTodayDoneFragment extends SimpleWebViewFragment implements View.OnClickListener {
	private static final String TAG = TradeQueryTodayDoneFragment.class.getName();

	private LinearLayout myDataWraper;
	private TradeQueryPresenter tradeQueryPresenter;
	private ListView orderList;
	private OrderListAdapter mOrderListAdapter;
	/**
	 * Rows shared between the presenter callback and OrderListAdapter; the adapter reads this list
	 * directly and keeps no copy.
	 */
	private List<BussinessResponse.Bussiness> bussinessList = new ArrayList<>();
	private View empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		setContent(LayoutRes.trade_fragment_tradequery_today_done);
		hideTitle();
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		View view = getView();
		myDataWraper = (LinearLayout) view.findViewById(IdRes.my_data_wraper);

		// webViewStub and webView are inherited fields; they are set here so that the web branch
		// below can make the stub visible.
		webViewStub = (WebViewStub) view.findViewById(IdRes.webViewStub);
		webView = webViewStub.getWebView();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		// The superclass must supply the key listener passed here, since this class implements
		// only OnClickListener.
		webView.setOnKeyListener(this);

		orderList = (ListView) view.findViewById(IdRes.list_view);
		orderList.setDividerHeight(0);

		mOrderListAdapter = new OrderListAdapter(getActivity());
		orderList.setAdapter(mOrderListAdapter);
		// initEmpty needs orderList already found, and initPresenter must precede init, which
		// calls tradeQueryPresenter.
		initEmpty(view);
		initPresenter();

		// Mode 2 shows the web stub, hides the native wrapper and disables pull-to-refresh; any
		// other value enables refresh and loads the list through the presenter.
		if (getTradeModel(4) == 2) {
			doPreQuery("DAYDEAL");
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
		// The same mode test as in onActivityCreated, so a pull refreshes whichever view is
		// showing.
		if (getTradeModel(4) == 2) {
			super.onRefresh();
		} else {
			init();
		}
	}

	private void initPresenter() {
		tradeQueryPresenter = new TradeQueryPresenter(this) {
			@Override
			public void getTradeBusinessListSuccess(List<BussinessResponse.Bussiness> bussinesses) {
				super.getTradeBusinessListSuccess(bussinesses);
				// An empty result only shows a toast and keeps the previous rows; a non-empty one
				// replaces them all. The adapter is notified either way.
				if (bussinesses.size() == 0) {
					makeToast("未查询到今日成交");
				} else {
					bussinessList.clear();
					bussinessList.addAll(bussinesses);
				}
				mOrderListAdapter.notifyDataSetChanged();
			}

			@Override
			public void getTradeBusinessListEnd() {
				super.getTradeBusinessListEnd();
				// Ends the pull-to-refresh indicator once the presenter signals that the request
				// is done.
				stopRefresh();
			}
		};
	}

	private void init() {
		tradeQueryPresenter.getTradeBusinessList("1");
	}

	public void initEmpty(View view) {
		empty = view.findViewById(IdRes.empty_ly);
		ImageView none_img = (ImageView) view.findViewById(IdRes.empty_img);
		none_img.setImageResource(DrawableRes.tip_trade_orderquery);
		TextView none_text = (TextView) view.findViewById(IdRes.empty_txt);
		none_text.setText("未查询到今日成交");

		// The ListView shows this view itself when the adapter is empty. Setting it to GONE right
		// after hides it until the next data change re-checks.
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
		/**
		 * Kept so that getView can resolve colour resources for the status label.
		 */
		private Context mContext;

		public OrderListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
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

			// New rows are inflated and their six views cached in a ViewHolder tag; recycled rows
			// reuse the cached views.
			if (convertView == null) {
				convertView = mInflater.inflate(LayoutRes.trade_tradequery_history_done_item, null);
				holder = new ViewHolder();
				holder.stockName = (TextView) convertView.findViewById(IdRes.stock_name);
				holder.orderTime = (TextView) convertView.findViewById(IdRes.order_time);
				holder.orderStatus = (TextView) convertView.findViewById(IdRes.order_status);
				holder.price = (TextView) convertView.findViewById(IdRes.price);
				holder.amount = (TextView) convertView.findViewById(IdRes.amount);
				holder.confirmMoney = (TextView) convertView.findViewById(IdRes.confirm_money);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BussinessResponse.Bussiness data = bussinessList.get(position);
			holder.orderTime.setText(data.getFormatTime("HH:mm:ss", 0));
			holder.stockName.setText(data.getStockName());
			holder.price.setText(NumberUtils.formatD3U3(Double.valueOf(data.getBusinessPrice())));
			holder.amount.setText("" + data.getBusinessAmount());
			// The deal balance is formatted by AppInfo.doubleToStringVol for the confirmed-money
			// field.
			holder.confirmMoney.setText(AppInfo.doubleToStringVol(data.getBusinessBalance()));

			holder.orderStatus.setText(data.getEntrustBsName());

			// Codes "1", "3", "12" and "13" fall into the else branch and get the red frame. Codes
			// "2", "4" and "14" get the blue one. Any other code, including null, gets the grey
			// #333333 frame. For example, "4" passes the first test and matches the second.
			String operateType = data.getEntrustBsNo();
			int bgId, textColorId;
			if (!"1".equals(operateType) && !"3".equals(operateType) && !"12".equals(operateType) && !"13".equals(operateType)) {
				if ("2".equals(operateType) || "4".equals(operateType) || "14".equals(operateType)) {
					// 蓝色
					bgId = DrawableRes.bg_blue_frame_shape;
					textColorId = ColorRes.color_3996f2;
				} else {
					bgId = DrawableRes.bg_333_round_frame_shape1;
					textColorId = ColorRes.color_333333;
				}
			} else {
				//红色
				bgId = DrawableRes.bg_red_frame_shape;
				textColorId = ColorRes.color_F24637;
			}
			holder.orderStatus.setBackgroundResource(bgId);
			// Background and text colour are set on every bind, so a recycled row never keeps the
			// colours of its previous item.
			holder.orderStatus.setTextColor(mContext.getResources().getColor(textColorId));
			return convertView;
		}

		class ViewHolder {
			TextView stockName;
			TextView orderTime;
			TextView orderStatus;
			TextView price;
			TextView amount;
			TextView confirmMoney;
		}

	}
}
