/*
 * Shows a stock's price swing over four spans: a day, a week, a month and a year. The day column
 * is fed live by the host DiagnoseStockActivity through a quote listener that fills the day high,
 * low and amplitude. The week, month and year columns come from one server document that onLoad
 * fetches and parseFluctuation reads. Each column has a top value, a bottom value, a percent text
 * and a WaveRectView that gets the same percent. The isLoading flag ties onLoad to the request's
 * onEnd, so only one fetch runs at a time.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.views.WaveRectView;

import java.util.Locale;

import org.json.JSONObject;

import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.BaseMessage;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteSnapshot;
import unnamed.StringUtils;

/**
 * 个股诊股,诊股内容,波动性
 *
 */

public class ZhenguPropertyFluctuationFragment extends BaseFragment {

	private static final String TAG = ZhenguPropertyFluctuationFragment.class.getName();
	/**
	 * Wave views, one per span; each gets the same percent that is shown in the matching percent
	 * text.
	 */
	private WaveRectView weekWaveView, monthWaveView,
			yearWaveView, dayWaveView;
	/**
	 * Top texts show a span's high and bottom texts show its low, each to two decimals.
	 */
	private TextView dayTopText, weekTopText, monthTopText, yearTopText, dayBottomText,
			weekBottomText, monthBottomText, yearBottomText;
	private TextView dayPercentText, weekPercentText,
			monthPercentText, yearPercentText;

	/**
	 * True while a fluctuation request is in flight. It is set before sending and cleared only in
	 * onEnd, so repeated onLoad calls never start a second request.
	 */
	private boolean isLoading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base fragment builds the outer view. The inflated layout is added to its content
		// container before bindViews runs, so the lookups on the outer view can reach the inflated
		// children.
		View result = super.onCreateView(inflater, container, savedInstanceState);
		View content = inflater.inflate(R.layout.jrj_fragment_zhengu_property_fluctuation, container, false);
		this.content.addView(content);
		hideContainer();
		bindViews(result);
		return result;
	}

	private void hideContainer() {
		titleWhole.setVisibility(View.GONE);		// 隐藏中间内容
	}


	private void bindViews(View view) {
		dayWaveView = (WaveRectView) view.findViewById(R.id.candleview1);
		weekWaveView = (WaveRectView) view.findViewById(R.id.candleview2);
		monthWaveView = (WaveRectView) view.findViewById(R.id.candleview3);
		yearWaveView = (WaveRectView) view.findViewById(R.id.candleview4);
		dayTopText = (TextView) view.findViewById(R.id.item_day_top);
		dayBottomText = (TextView) view.findViewById(R.id.item_day_bottom);
		weekTopText = (TextView) view.findViewById(R.id.item_week_top);
		weekBottomText = (TextView) view.findViewById(R.id.item_week_bottom);
		monthTopText = (TextView) view.findViewById(R.id.item_month_top);
		monthBottomText = (TextView) view.findViewById(R.id.item_month_bottom);
		yearTopText = (TextView) view.findViewById(R.id.item_year_top);
		yearBottomText = (TextView) view.findViewById(R.id.item_year_bottom);
		dayPercentText = (TextView) view.findViewById(R.id.item_day);
		weekPercentText = (TextView) view.findViewById(R.id.item_week);
		monthPercentText = (TextView) view.findViewById(R.id.item_month);
		yearPercentText = (TextView) view.findViewById(R.id.item_year);

		// Live day data arrives only when the host is a DiagnoseStockActivity; under any other
		// activity this class never fills the day column.
		final FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof DiagnoseStockActivity) {
			DiagnoseStockActivity act = (DiagnoseStockActivity) activity;
			// The listener subscribes to two quote actions and tells them apart by the message's
			// runtime type, not by the field argument.
			act.addListener(new String[]{"con.jrj.action.quotes.snapshot_calc", "con.jrj.action.quotes.snapshot"},
					new DiagnoseStockActivity.QuoteListener() {
				@Override
				public void onQuote(String field, BaseMessage quoteData) {
					if (quoteData != null) {
						if (quoteData instanceof QuoteSnapshotCalc) {
							QuoteSnapshotCalc data = (QuoteSnapshotCalc)quoteData;
							// The amplitude is divided by 100, so a raw 345 shows as 3.45%. The
							// wave view gets the same value, rounded to two decimals by formatting
							// it and parsing it back.
							dayPercentText.setText(String.format(Locale.US, "%.2f%%", data.getnPxAmplitude() / 100f));
							dayWaveView.setWavepercent(new Float(String.format(Locale.US, "%.2f", data.getnPxAmplitude() / 100f)));
						} else if (quoteData instanceof QuoteSnapshot) {
							QuoteSnapshot data = (QuoteSnapshot)quoteData;
							// High and low are divided by 10000, so a raw 123400 shows as 12.34.
							dayTopText.setText(String.format(Locale.US, "%.2f", data.getnHighPx() / 10000.0));
							dayBottomText.setText(String.format(Locale.US, "%.2f", data.getnLowPx() / 10000.0));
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
		// The stock code comes from the host activity; under any other activity nothing is
		// requested.
		final FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof DiagnoseStockActivity) {
			loadFluctuation(((DiagnoseStockActivity)activity).getStockCode());
		}

	}


	private void loadFluctuation(String stockCode) {
		// A dropped call is not retried after the pending request finishes, so fresh data needs
		// another onLoad after onEnd.
		if (!isLoading) {
			isLoading = true;
			// Each stock has its own fluctuation document, addressed by its code in the path.
			String url = "http://hqdata.example/app/" + stockCode + "/zhengu/fluctuation.js";//波动性
			Logger.d(TAG, url);
			PostRequest request = new PostRequest(0, url, new ResponseCallback(getHostContext()) {

				@Override
				public void onStart(RequestHandle requestHandle) {
					super.onStart(requestHandle);
				}

				@Override
				public void onEnd(RequestHandle requestHandle) {
					super.onEnd(requestHandle);
					isLoading = false;
				}

				@Override
				public void onSuccess(String requestUrl, Object data) {
					// Only a String body is parsed, and parsing runs inside this callback; any
					// other payload is ignored.
					if (data != null && data instanceof String) {
						String result = (String) data;
						Logger.d(TAG, result);
						parseFluctuation(result);
					}
				}

				@Override
				public void onFailure(String requestUrl, int requesetCode, String text, Object data) {
					super.onFailure(requestUrl, requesetCode, text, data);
				}
			});
			send(request);
		}
	}

	/**
	 * Keeps the text from the first '{' through the last '}', which strips any wrapper around the
	 * JSON object. It then fills week, month and year in that order, each from a sub-object that
	 * holds FAC_THIGH and FAC_TLOW.
	 */
	private <T> void parseFluctuation(String data) {
		if (StringUtils.isEmpty(data)) {
			return;
		}

		int begin = data.indexOf("{");
		int end = data.lastIndexOf("}") + 1;
		String json = data.substring(begin, end);
        try {
            // getJSONObject and getDouble throw when a key is missing or not numeric. The catch
            // below logs the error; spans already filled stay on screen and the remaining spans
            // are skipped.
            JSONObject weekObj = new JSONObject(json);
            JSONObject objWeek = weekObj.getJSONObject("week");
            if (objWeek != null) {
                double FAC_THIGH = objWeek.getDouble("FAC_THIGH");
                double FAC_TLOW = objWeek.getDouble("FAC_TLOW");
                float todayChange;
                // The swing is (high - low) * 100 / low, rounded to two decimals. For example,
                // high 12.6 and low 10.5 give 2.1 * 100 / 10.5 = 20.00. When both values are zero
                // the result is 0/0, which is NaN and is replaced by 0.
                if (new Float(String.format(Locale.US, "%.2f", (FAC_THIGH - FAC_TLOW) * 100 / FAC_TLOW)).isNaN()) {
                    todayChange = 0.00f;
                } else {
                    todayChange = new Float(String.format(Locale.US, "%.2f", (FAC_THIGH - FAC_TLOW) * 100 / FAC_TLOW));
                }
                // The rounded value goes both to the text, with a percent sign appended, and to
                // the wave view.
                weekPercentText.setText(String.format("%.2f", todayChange) + "%");
                weekTopText.setText(String.format(Locale.US,"%.2f", FAC_THIGH));
                weekBottomText.setText(String.format(Locale.US,"%.2f", FAC_TLOW));
                weekWaveView.setWavepercent(todayChange);
            }

            JSONObject objMonth = weekObj.getJSONObject("month");
            if (objMonth != null) {
                double FAC_THIGH = objMonth.getDouble("FAC_THIGH");
                double FAC_TLOW = objMonth.getDouble("FAC_TLOW");
                float todayChange;
                // Same formula and NaN rule as the week span.
                if (new Float(String.format(Locale.US, "%.2f", (FAC_THIGH - FAC_TLOW) * 100 / FAC_TLOW)).isNaN()) {
                    todayChange = 0.00f;
                } else {
                    todayChange = new Float(String.format(Locale.US, "%.2f", (FAC_THIGH - FAC_TLOW) * 100 / FAC_TLOW));
                }
                monthPercentText.setText(String.format("%.2f", todayChange) + "%");
                monthTopText.setText(String.format(Locale.US,"%.2f", FAC_THIGH));
                monthBottomText.setText(String.format(Locale.US,"%.2f", FAC_TLOW));
                monthWaveView.setWavepercent(todayChange);
            }

            JSONObject objYear = weekObj.getJSONObject("year");
            if (objYear != null) {
                double FAC_THIGH = objYear.getDouble("FAC_THIGH");
                double FAC_TLOW = objYear.getDouble("FAC_TLOW");
                float todayChange;
                // Same formula and NaN rule as the week span.
                if (new Float(String.format(Locale.US, "%.2f", (FAC_THIGH - FAC_TLOW) * 100 / FAC_TLOW)).isNaN()) {
                    todayChange = 0.00f;
                } else {
                    todayChange = new Float(String.format(Locale.US, "%.2f", (FAC_THIGH - FAC_TLOW) * 100 / FAC_TLOW));
                }
                yearPercentText.setText(String.format("%.2f", todayChange) + "%");
                yearTopText.setText(String.format(Locale.US,"%.2f", FAC_THIGH));
                yearBottomText.setText(String.format(Locale.US,"%.2f", FAC_TLOW));
                yearWaveView.setWavepercent(todayChange);
            }

        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
	}


}
