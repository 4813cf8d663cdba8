/*
 * Shows where the current stock's price falls among its industry peers as a bar chart of price
 * buckets. onLoad reads the stock code from the hosting DiagnoseStockActivity and starts a
 * request. The body is trimmed to its JSON span and parsed by Gson on a background thread, then
 * handed to PriceHandler, which calls showData on the thread that created the handler. Live quote
 * snapshots from the activity overwrite the price text in between, and while the fragment is
 * resumed a self-reposting runnable re-requests the ranking every 60 seconds.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.views.CustomChartView;

import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.BaseMessage;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRankingPiceBean;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.QuoteSnapshot;
import unnamed.StringUtils;

public class ZhenguRankingPriceFragment extends BaseFragment {

	private static final String TAG = ZhenguRankingPriceFragment.class
			.getName();

	private CustomChartView chartView;
	private TextView positionText;
	private TextView priceText;
	private TextView titleText;

	/**
	 * The stock's own value from the last response; showData compares it against each group's
	 * upper bound to pick the highlighted bar.
	 */
	private double price;
	private double groupPrice;
	private double groupMaxPrice;
	private double gap;

	/**
	 * Created in onCreate, so parsed results are delivered on that thread's looper rather than on
	 * the parser thread.
	 */
	private PriceHandler handler;

	private String[] xLabels;
	private int[] yValues;
	private String[] yLabels;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new PriceHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutView = super.onCreateView(inflater, container,
				savedInstanceState);

		// The inflated layout goes into the content container from BaseFragment, and the combined
		// layoutView is both searched for views and returned.
		View view = inflater.inflate(R.layout.jrj_fragment_zhengu_ranking_price,
				container, false);
		content.addView(view);
		// 隐藏内容背后的View
		hidePlaceholder();

		initViews(layoutView);
		return layoutView;
	}

	/**
	 * 隐藏内容背后的View
	 */
	private void hidePlaceholder() {
		titleWhole.setVisibility(View.GONE);
	}

	private void initViews(View view) {
		positionText = (TextView) view.findViewById(R.id.zhengu_ranking_pos);
		priceText = (TextView) view.findViewById(R.id.zhengu_ranking_price);
		titleText = (TextView) view.findViewById(R.id.zhengu_price_rank_title);

		chartView = (CustomChartView) view.findViewById(R.id.zhengu_ranking_price_chartview);
		chartView.setxTitle("(元)");
		chartView.setyTitle("个股数量");
		
		FragmentActivity activity= getActivity();
		// The quote listener is registered only when the host is a DiagnoseStockActivity;
		// otherwise priceText changes only when showData runs.
		if(activity!=null && activity instanceof DiagnoseStockActivity)
		{	
			((DiagnoseStockActivity)activity).addListener(new String[]{"con.jrj.action.quotes.snapshot"}, new DiagnoseStockActivity.QuoteListener() {
				
				@Override
				public void onQuote(String action, BaseMessage stock) {
					if(stock !=null && stock instanceof QuoteSnapshot)
					{	
					
						QuoteSnapshot snapshot = (QuoteSnapshot) stock;
						
						
						// Snapshot prices arrive scaled by 10000, so nLastPx 123400 becomes 12.34
						// before formatting; a zero last price is ignored. This text and the one
						// set by showData overwrite each other, and whichever runs last is shown.
						double newPrice= ((double)snapshot.getnLastPx())/10000;
						double preClose= snapshot.getnPreClosePx()/10000.0;
						if(newPrice !=0)
						{	
							priceText.setText(AppConstants.formatPrice(newPrice, 2)+"元");
						}	
					}	
							
					
				}
			});
		}				
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
	}

	@Override
	public void onLoad() {

		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof DiagnoseStockActivity) {
			stockCode = ((DiagnoseStockActivity) activity).getStockCode();
			requestData(stockCode);
		}

	}

	private String stockCode;

	private boolean loading;

	private void requestData(String stockCode) {
		// A call made while a request is outstanding is dropped, not queued, so a 60-second
		// refresh that lands during a slow request is skipped.
		if (!loading) {
			loading = true;

			String requestUrl = "http://marketdata.example/ranking/share/" + stockCode
					+ "_k_p.js";
			Logger.d(TAG, requestUrl);
			send(new PostRequest(0, requestUrl,
					new ResponseCallback(getHostContext()) {

						@Override
						public void onStart(RequestHandle requestHandle) {
							super.onStart(requestHandle);
						}

						@Override
						public void onEnd(RequestHandle requestHandle) {
							super.onEnd(requestHandle);
							// Cleared in onEnd so that both success and failure release the guard
							// for the next request.
							loading = false;
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(String message, Object response) {
							// Only String responses are parsed; anything else leaves the chart as
							// it was.
							if (response != null && response instanceof String) {
								String res = (String) response;
								Logger.d(TAG, res);
								parseResponse(res);
							}

						}

						@Override
						public void onFailure(String errorReason,
								int httpStatusCode, String message,
								Object errorResponse) {
							super.onFailure(errorReason, httpStatusCode,
									message, errorResponse);
						}

					}));
		}

	}

	private <T> void parseResponse(final String res) {
		if (!StringUtils.isEmpty(res) && res.indexOf("{") >= 0 && res.lastIndexOf("}") > res.indexOf("{")) {

			// The body wraps JSON in other text, so only the span from the first '{' to the last
			// '}' is parsed. A body without such a span is skipped.
			final String json = res.substring(res.indexOf("{"),
					res.lastIndexOf("}") + 1);

			// Gson runs off the main thread and never touches views here; results reach showData
			// only through handler. A parse failure is logged and nothing is posted, so the
			// previous chart stays.
			new Thread() {

				@Override
				public void run() {

					Gson gson = new Gson();
					ZhenguRankingPiceBean response = null;
					try {
						response = gson.fromJson(json, ZhenguRankingPiceBean.class);
					} catch (Exception e) {
						Logger.error(TAG, "Exception", e);
					}

					if (response != null) {
						handler.obtainMessage(0, response).sendToTarget();
					}
				}

			}.start();

		}

	}

	private Handler refreshHandler= new Handler();
	/**
	 * Requests data and then re-posts itself, so once started by onResume it repeats every 60
	 * seconds until onPause removes it.
	 */
	private Runnable refreshRunnable= new Runnable() {
		@Override
		public void run() {
			requestData(stockCode);
			refreshHandler.postDelayed(this,60000);
		}
	};
	
	/**
	 * Holds the fragment weakly so a pending message does not keep it reachable; if it has been
	 * collected, the result is dropped.
	 */
	static class PriceHandler extends Handler {

		private WeakReference<ZhenguRankingPriceFragment> fragmentRef;

		public PriceHandler(ZhenguRankingPriceFragment fragment) {
			fragmentRef = new WeakReference<ZhenguRankingPriceFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ZhenguRankingPriceFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.showData((ZhenguRankingPiceBean) msg.obj);
			}
		}
	}

	private void showData(ZhenguRankingPiceBean data) {

		price = data.getPrice();
		gap = data.getGap();
		
		positionText.setText(data.getPos() + "/" + data.getTotal());
		// Shows the raw double, unlike the quote listener's two-decimal formatting.
		priceText.setText(price + "元");

		if (StringUtils.isEmpty(data.getBoardName())) {
			titleText.setText(Html.fromHtml("<font color=#21abee>--</font>行业股价排名"));
		} else {
			titleText.setText(Html.fromHtml("<font color=#21abee>"
					+ StringUtils.normalize(data.getBoardName())
					+ "</font>行业股价排名"));
		}

		// Each group becomes one bar: its label is the group's upper price bound with two
		// decimals, and its height is the group's stock count.
		xLabels = new String[data.getGroupsList().size()];
		yValues = new int[data.getGroupsList().size()];
		
		int maxNum = 0;
		// Defaults to the last group, so a price above every upper bound, or at or below zero,
		// highlights the final bar.
		int displayPos=data.getGroupsList().size()-1;
		// currentMin holds the largest upper bound among earlier groups, so a group matches when
		// the price lies in (previous bound, this bound]. With bounds 10, 20, 30 and price 15,
		// index 1 is chosen. If several groups match, the last one wins.
		double currentMin= 0;
		for (int i = 0; i < data.getGroupsList().size(); i++) {
			
			groupMaxPrice = data.getGroupsList().get(i).getMaxprice();
			groupPrice = data.getGroupsList().get(i).getPrice();
			xLabels[i] = String.format("%.2f", groupMaxPrice);
			yValues[i] = data.getGroupsList().get(i).getNumber();

			if (maxNum < yValues[i]) {
				maxNum = data.getGroupsList().get(i).getNumber();
			}
			
			//非最大分组
			if(currentMin < price &&  price<=groupMaxPrice)
			{
				displayPos= i;
			}
			if(groupMaxPrice > currentMin)
			{
				currentMin = groupMaxPrice;
			}
		}

		// The axis top is 10% above the tallest bar (truncated), then raised to a multiple of 4 so
		// the quarter labels are whole. maxNum 25 gives 27, raised to 28, labelled 28, 21, 14, 7,
		// 0. With no groups every label is 0.
		int yMaxNum = (int) (1.1f * maxNum);
		if (yMaxNum % 4 == 0) {
			yLabels = new String[] {
					"" + yMaxNum,
					"" + (yMaxNum / 4 * 3),
					"" + (yMaxNum / 2),
					"" + (yMaxNum / 4),
					"0" };
		} else {
			yMaxNum = yMaxNum + (4 - yMaxNum % 4);
			yLabels = new String[] {
					"" + yMaxNum,
					"" + (yMaxNum / 4 * 3),
					"" + (yMaxNum / 2),
					"" + (yMaxNum / 4),
					"0" };
		}
		
		// All chart data and titles are set before start() so the drawing uses this response's
		// values.
		chartView.setYValues(yValues);			
		chartView.setYDatas(yLabels);
		chartView.setXDatas(xLabels);
		chartView.setyMax(yMaxNum);
		chartView.setDisplayNum(displayPos);
		
		// 横纵坐标轴标题
		chartView.setxTitle("(元)");
		chartView.setyTitle("个股数量");
		chartView.animateY(2000);
		chartView.start();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the periodic refresh while the fragment is paused; onResume schedules it again.
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first refresh is delayed, by 60 seconds; the initial load comes from onLoad().
		refreshHandler.postDelayed(refreshRunnable, 60000);
	}

}
