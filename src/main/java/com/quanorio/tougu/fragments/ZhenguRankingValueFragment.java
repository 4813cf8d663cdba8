/*
 * Shows where the stock ranks by circulating market value within its industry, as a bar chart of
 * value groups. onLoad takes the stock code from DiagnoseStockActivity and requests the ranking.
 * The JSON span of the body is parsed by Gson on a background thread and passed to ValueHandler,
 * which calls showData on the thread that created the handler. Values are divided by 10000 for
 * display in 亿. There is no live quote listener and no periodic refresh, so new data arrives only
 * when onLoad runs again.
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

import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.PostRequest;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRankingPiceBean;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StringUtils;

public class ZhenguRankingValueFragment extends BaseFragment {

	private static final String TAG = ZhenguRankingValueFragment.class
			.getName();

	private CustomChartView chartView;
	private TextView positionText;
	private TextView priceText;
	private TextView titleText;

	/**
	 * Kept in the response's raw units so it compares directly with each group's maxprice; it is
	 * divided only for display.
	 */
	private double price;
	private double groupPrice;
	private double groupMaxPrice;
	private double gap;

	/**
	 * Created in onCreate, so showData runs on that thread's looper rather than on the parser
	 * thread.
	 */
	private ValueHandler handler;

	private String[] xLabels;
	private int[] yValues;
	private String[] yLabels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new ValueHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutView = super.onCreateView(inflater, container,
				savedInstanceState);

		View view = inflater.inflate(R.layout.jrj_fragment_zhengu_ranking_value,
				container, false);
		// The inflated layout goes into BaseFragment's content container, and the combined
		// layoutView is searched for views and returned.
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
		positionText = (TextView) view.findViewById(R.id.zhengu_industry_pos);
		priceText = (TextView) view.findViewById(R.id.zhengu_industry_price);
		titleText = (TextView) view.findViewById(R.id.zhengu_value_rank_title);

		chartView = (CustomChartView) view.findViewById(R.id.zhengu_ranking_value_chartview);
		chartView.setxTitle("(亿)");
		chartView.setyTitle("个股数量");
		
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
		// A call made while a request is outstanding is dropped; onEnd clears the flag on both
		// success and failure.
		if (!loading) {
			loading = true;

			String requestUrl = "http://marketdata.example/ranking/share/" + stockCode
					+ "_k_c.js";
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
							loading = false;
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(String message, Object response) {
							// Only String responses are parsed; any other type leaves the chart
							// unchanged.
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

			// Only the span from the first '{' to the last '}' is parsed. A body without such a
			// span is skipped.
			final String json = res.substring(res.indexOf("{"),
					res.lastIndexOf("}") + 1);

			// Parsing runs off the main thread and touches no views; a parse failure is only
			// logged, so the previous chart remains.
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

	/**
	 * Holds the fragment weakly, so a queued result is dropped if the fragment has already been
	 * collected.
	 */
	static class ValueHandler extends Handler {

		private WeakReference<ZhenguRankingValueFragment> fragmentRef;

		public ValueHandler(ZhenguRankingValueFragment fragment) {
			fragmentRef = new WeakReference<ZhenguRankingValueFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ZhenguRankingValueFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.showData((ZhenguRankingPiceBean) msg.obj);
			}
		}
	}

	private void showData(ZhenguRankingPiceBean data) {

		price = data.getPrice();
		gap = data.getGap();
		positionText.setText(data.getPos() + "/" + data.getTotal());
		// The displayed value is divided by 10000 and rounded to two decimals, so 123456 shows as
		// 12.35亿.
		priceText.setText(String.format("%.2f", price/10000)+"亿");
		if (StringUtils.isEmpty(data.getBoardName())) {
			titleText.setText(Html.fromHtml("<font color=#21abee>--</font>行业流通市值排名"));
		} else {
			titleText.setText(Html.fromHtml("<font color=#21abee>"
					+ StringUtils.normalize(data.getBoardName())
					+ "</font>行业流通市值排名"));
		}

		xLabels = new String[data.getGroupsList().size()];
		yValues = new int[data.getGroupsList().size()];
		int maxNum = 0;
		
		// Defaults to the last bar. currentMin is the largest earlier upper bound, so a group
		// matches when the raw value lies in (previous bound, this bound]; with bounds 5000,
		// 20000, 80000 and value 12000, index 1 is chosen. The last match wins.
		int displayPos=data.getGroupsList().size()-1;
		double currentMin= 0;
		for (int i = 0; i < data.getGroupsList().size(); i++) {
			groupMaxPrice = data.getGroupsList().get(i).getMaxprice();
			groupPrice = data.getGroupsList().get(i).getPrice();
			// Only the label is divided by 10000; the raw groupMaxPrice is what the matching uses.
			xLabels[i] = String.format("%.2f",groupMaxPrice/10000);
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

		// The axis top is 10% above the tallest bar (truncated), then raised to a multiple of 4.
		// maxNum 9 gives 9, raised to 12, labelled 12, 9, 6, 3, 0.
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

		chartView.setYValues(yValues);	
		chartView.setYDatas(yLabels);
		chartView.setXDatas(xLabels);
		// 纵坐标最大值		
		chartView.setyMax(yMaxNum);	
		chartView.setDisplayNum(displayPos);
		// 横纵坐标轴标题
		chartView.setxTitle("(亿)");
		chartView.setyTitle("个股数量");			
		// 设置动画
		chartView.animateY(2000);	
		// 开始画图
		chartView.start();
	}

	/**
	 * No refresh timer is scheduled in this fragment, so pausing and resuming only defer to
	 * BaseFragment.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
