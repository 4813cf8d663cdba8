/*
 * Shows hot industry sectors with their change rate and leading stock, and opens a stock list for
 * the sector tapped. loadIndustries posts a request whose callback refills industryItems, which
 * IndustryAdapter reads to draw rows. The mode argument picks the feedback: mode 3, used for the
 * first load, shows the full loading view, while mode 1 stops the pull-to-refresh header. The
 * refresh button, pull-to-refresh and a 3-second timer all use mode 1. The timer only runs between
 * onResume and onPause, and it only loads while TimeUtil reports trading time.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.QuoteList;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.TimeUtil;

/**
 * 
 * <p>
 * <b>IndustryListActivity</b>
 * </p>
 * <!-- 行业列表界面 -->
 */
public class IndustryListActivity extends BaseActivity {

	private static final String TAG = IndustryListActivity.class.getName();

	/**
	 * The "_industry_id_" token is replaced with a sector's id to build the URL handed to
	 * StockListActivity.
	 */
	public static String industryUrlTemplate = "http://mapi.quotes.example/q_img/?q%3Dcn%7Cs%7C_industry_id_%26c%3Did%2Ccode%2Cname%2Clcp%2Cnp%2Cpl%2Chlp%2Ctm%2Cta%2Clp%2Chp%2Cop%2Ctr%2Csl%2Ctmv%2Cstp%26n%3Dhqa%26o%3Dpl%2Cd%26p%3D1030";

	/**
	 * Set once in onCreate and reused by every reload, also as the key for the saved refresh time.
	 */
	private String listUrl;
	
	private XListView listView;

	/**
	 * Resolved once in onCreate for getView: red for a rise, green for a fall, gray when
	 * unchanged.
	 */
	private int redColor;
	private int greenColor;

	private int grayColor;

	private IndustryAdapter adapter;
	/**
	 * Shared by the request callback and the adapter; it is refilled in place, so the adapter
	 * keeps reading the same list object.
	 */
	private List<QuoteList.Item> industryItems = new ArrayList<QuoteList.Item>();
	private boolean autoRefresh = false;
	private Handler handler = new Handler();
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (autoRefresh && TimeUtil.isTradingTime()) {
				loadIndustries(listUrl, 1);
			}
			// Reposts itself every time, so polling keeps ticking outside trading hours without
			// loading; only removeCallbacks in onPause breaks the chain.
			handler.postDelayed(refreshTask, 3 * 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_refresh_listview_layout);
		setPageTitle("热门行业");
		
		listUrl = "http://mapi.quotes.example/q_img/?q%3Dcn%7Cbk%7C7%26c%3Did%2Ccode%2Cname%2Clcp%2Cnp%2Cpl%2Chlp%2Ctm%2Cta%2Csname%26n%3Dhqa%26o%3Dpl%2Cd%26p%3D1050";

		redColor = getResources().getColor(R.color.red);
		greenColor = getResources().getColor(R.color.green);
		grayColor = getResources().getColor(R.color.font_727272);

		findViewById(R.id.stock_list_title).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_1)).setText("行业名称");
		((TextView) findViewById(R.id.title_2)).setText("行业涨幅");
		((TextView) findViewById(R.id.title_3)).setText("领涨股票");

		// 刷新
		rightButton.setBackgroundResource(R.drawable.icon_reload);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadIndustries(listUrl, 1);
			}
		});

		listView = (XListView) findViewById(R.id.listView);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadIndustries(listUrl, 1);
			}

			@Override
			public void onLoadMore() {}
		});
		listView.setDivider(null);
		adapter = new IndustryAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses id rather than position, since the adapter's id is the data index; the
				// range check rejects clicks that map to no loaded item.
				if (id >= 0 && id < industryItems.size()) {
					QuoteList.Item item = industryItems.get((int) id);
					Intent intent = new Intent(getActivityContext(),
							StockListActivity.class);
					intent.putExtra("BUNDLE_PARAM_TITLE", item.name);
					intent.putExtra("BUNDLE_PARAM_URL", industryUrlTemplate
							.replace("_industry_id_", item.id));
					startActivity(intent);
				}
			}
		});

		// Setting even an empty listener makes loadVg clickable, so taps on it are consumed rather
		// than reaching the views beneath.
		loadVg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		loadIndustries(listUrl, 3);

	}

	// mode 3: initial load, mode 1: reload / pull-to-refresh
	private void loadIndustries(String url, int mode) {

		Logger.d(TAG, url);

		PostRequest loader = new PostRequest(0, url, new ResponseCallback(getActivityContext()) {

			@Override
			public void onStart(RequestHandle requestHandle) {
				super.onStart(requestHandle);
				// onStart and onEnd use the same mode test, so each showLoading is paired with a
				// hideLoading.
				if (3 == mode) {
					showLoading(requestHandle);
				}
				progressView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
				if (3 == mode) {
					hideLoading(requestHandle);
				} else if (1 == mode) {
					listView.stopRefresh();
				}
				progressView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String requestUrl, Object response) {

				// A null or non-String response leaves the list and refresh time as they were.
				if (response != null && response instanceof String) {

					saveRefreshTime(url);

					// 更新刷新时间
					listView.setRefreshTime(getRefreshTime(url));

					List<QuoteList.Item> industries = QuoteList.parse("hqa", (String)response);
					industryItems.clear();
					industryItems.addAll(industries);
					// Clearing the parsed list is harmless because its items were already copied
					// into industryItems.
					industries.clear();
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(String url, int errorCode, String strMsg, Object response) {
				super.onFailure(url, errorCode, strMsg, response);
			}

		});
		sendRequest(loader);
	}

	@Override
	public void onResume() {
		super.onResume();
		autoRefresh = true;
		// Removing first keeps a single timer chain even if onResume runs again without a matching
		// onPause.
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 3 * 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		autoRefresh = false;
		handler.removeCallbacks(refreshTask);
	}

	class IndustryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public IndustryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return industryItems.size();
		}

		@Override
		public Object getItem(int position) {
			return industryItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, which the item click handler relies on to index
			// industryItems.
			return position;
		}

		class ViewHolder {
			TextView nameView;

			TextView codeView;

			TextView priceView;

			TextView changeView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mystock_list_item,
						parent, false);

				holder = new ViewHolder();

				holder.nameView = (TextView) convertView
						.findViewById(R.id.mystock_tv_name);
				holder.codeView = (TextView) convertView
						.findViewById(R.id.mystock_tv_code);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.mystock_tv_newprice);
				holder.changeView = (TextView) convertView
						.findViewById(R.id.mystock_tv_pl);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			QuoteList.Item item = industryItems.get(position);
			holder.nameView.setText(item.name);
			holder.codeView.setText(item.code);
			// A rise gets an explicit plus sign, so 1.5 shows as "+1.5%"; a negative value already
			// carries its minus sign.
			holder.priceView.setText((item.changeRate>0 ? "+" : "")
					+ String.valueOf(item.changeRate) + "%");

			holder.changeView.setText(item.leadingStock);

			if(item.changeRate > 0) {
				holder.priceView.setTextColor(redColor);
			} else if(item.changeRate < 0){
				holder.priceView.setTextColor(greenColor);
			} else {
				holder.priceView.setTextColor(grayColor);
			}
			
			holder.changeView
					.setTextColor(getResources().getColor(R.color.font_727272));

			return convertView;
		}

	}

}
