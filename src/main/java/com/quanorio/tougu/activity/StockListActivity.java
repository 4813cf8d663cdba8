/*
 * Shows a stock list fetched from the URL passed in the intent extra. Each row shows name, code,
 * latest price and change percent, coloured by the sign of the change. Loads start from first
 * creation (with a full loading view), the reload button, pull-to-refresh, a tap on the loading
 * view, and a 3-second timer during trade time. The loading flag drops any load asked for while
 * another runs. Each success replaces the stocks list, and a row tap opens the minute chart for
 * that stock.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.StockListParser;
import unnamed.StockListParser.StockItem;
import unnamed.TimeUtil;

public class StockListActivity extends BaseActivity {

	private static final String TAG = StockListActivity.class.getName();

	private XListView listView;
	private StockListAdapter adapter;
	private List<StockListParser.StockItem> stocks = new ArrayList<StockListParser.StockItem>();

	/**
	 * Set while a request is running. loadData ignores calls while it is set, including timer
	 * ticks.
	 */
	private boolean loading = false;
	private String url;
	/**
	 * True between onResume and onPause. The timer task checks it before loading.
	 */
	private boolean resumed = false;

	private Handler handler = new Handler();
	// 每3秒自动刷新一次
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (resumed && TimeUtil.isTradeTime()) {
				loadData(url, 1);
			}
			handler.postDelayed(refreshTask, 3000);
		}
	};

	private int redColor;
	private int greenColor;
	private int grayColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_refresh_listview_layout);
		setTitleText("行情");
		String title = getIntent().getStringExtra("BUNDLE_PARAM_TITLE");
		if (!StringUtils.isEmpty(title)) {
			// A non-empty title extra replaces the default title.
			setTitleText(title);
		}

		url = getIntent().getStringExtra("BUNDLE_PARAM_URL");
		if (StringUtils.isEmpty(url)) {
			// Without a URL there is nothing to load. The return stops the rest of setup, which
			// depends on url.
			MyApplication.getInstance().showToast("无效股票地址");
			finish();
			return;
		}
		redColor = getResources().getColor(R.color.red);
		greenColor = getResources().getColor(R.color.green);
		grayColor = getResources().getColor(R.color.font_727272);

		View titleView = findViewById(R.id.stock_list_title);
		titleView.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_1)).setText("股票名称");
		((TextView)findViewById(R.id.title_2)).setText("最新价");
		((TextView)findViewById(R.id.title_3)).setText("涨跌幅");

		titleRightButton.setBackgroundResource(R.drawable.icon_reload);
		titleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData(url, 1);
			}
		});
		listView = (XListView)findViewById(R.id.listView);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadData(url, 1);
			}

			@Override
			public void onLoadMore() {
			}
		});
		listView.setDivider(null);
		adapter = new StockListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// With header or footer rows, i is offset, but l is the row id, which getItemId
				// makes equal to the index in stocks. Header and footer rows have id -1 and are
				// skipped by the range check.
				if (l < 0 || l >= stocks.size()) {
					return;
				}
				StockListParser.StockItem item = stocks.get((int)l);
				// Removes the plain code from the full code and prefixes "cn.". For example,
				// fullCode "sh600000" with code "600000" gives "cn.sh".
				String fullCode = "cn." + item.fullCode.replace(item.code, "");
				String exchange = StockListParser.getExchange(fullCode, item.code);
				// 统计点击个股
				Analytics.getInstance().onEvent("click_gegu");
				MinChartActivity.start(getContext(), item.name, item.code, fullCode, exchange);
			}
		});

		loadVg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData(url, 3);
			}
		});
		loadData(url, 3);
	}

	// type 3 显示加载界面，type 1 结束时停止下拉刷新
	private void loadData(final String requestUrl, final int type) {
		if (!loading) {
			loading = true;
			Logger.d(TAG, requestUrl);
			sendRequest(new PostRequest(0, requestUrl, new ResponseCallback(getContext()) {
				@Override
				public void onStart(RequestHandle handle) {
					super.onStart(handle);
					if (3 == type) {
						showLoading(handle);
					}
					titleProgress.setVisibility(View.VISIBLE);
				}

				@Override
				public void onEnd(RequestHandle handle) {
					super.onEnd(handle);
					loading = false;
					if (3 == type) {
						hideLoading(handle);
					} else if (1 == type) {
						listView.stopRefresh();
					}
					titleProgress.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(String tag, Object data) {
					if (data == null || !(data instanceof String)) {
						return;
					}
					// The refresh time is saved only on success, keyed by URL, and then shown in
					// the list header.
					saveRefreshTime(requestUrl);
					listView.setRefreshTime(getRefreshTime(requestUrl));
					List<StockItem> items = StockListParser.parse("hqa", (String)data);
					StockListActivity.this.stocks.clear();
					// stocks takes its own references, so clearing the parsed list afterwards
					// leaves the shown data intact.
					StockListActivity.this.stocks.addAll(items);
					items.clear();
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(String tag, int state, String message, Object data) {
					super.onFailure(tag, state, message, data);
				}
			}));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// Removing before posting keeps repeated resumes from stacking several timers.
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 3000);
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		// Stops the timer while paused. It is not reposted until onResume.
		handler.removeCallbacks(refreshTask);
	}

	class StockListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public StockListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return stocks.size();
		}

		@Override
		public Object getItem(int position) {
			return stocks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, which onItemClick uses to index stocks.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row and caches its views in a ViewHolder only when no recycled view is
			// passed in; recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mystock_list_item, parent, false);

				vh = new ViewHolder();
				vh.nameView = (TextView) convertView.findViewById(R.id.mystock_tv_name);
				vh.codeView = (TextView) convertView.findViewById(R.id.mystock_tv_code);
				vh.priceView = (TextView) convertView.findViewById(R.id.mystock_tv_newprice);
				vh.plView = (TextView) convertView.findViewById(R.id.mystock_tv_pl);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}

			StockListParser.StockItem item = stocks.get(position);
			vh.nameView.setText(item.name);
			vh.codeView.setText(item.code);
			vh.priceView.setText(String.valueOf(item.price));
			vh.plView.setText(String.valueOf(item.changePercent) + "%");
			// Positive change shows red, negative shows green, and zero shows gray. The price
			// takes the same colour as the change.
			if (item.changePercent > 0) {
				vh.priceView.setTextColor(redColor);
				vh.plView.setTextColor(redColor);
			} else if (item.changePercent < 0) {
				vh.priceView.setTextColor(greenColor);
				vh.plView.setTextColor(greenColor);
			} else {
				vh.priceView.setTextColor(grayColor);
				vh.plView.setTextColor(grayColor);
			}
			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView codeView;
			TextView priceView;
			TextView plView;
		}
	}
}
