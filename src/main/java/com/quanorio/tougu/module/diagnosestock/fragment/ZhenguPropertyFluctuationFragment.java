/*
 * Shows a stock's price amplitude for four periods: the day figures, plus the day's high and low,
 * come from live quote pushes that the hosting DiagnoseStockActivity delivers to a listener, and
 * the week, month and year figures come from one HTTP text response. findViews binds the widgets
 * and then registers that listener, so the views exist before any push can arrive. onLoad asks the
 * activity for the stock code and calls request. The isRequesting flag stops overlapping requests,
 * and processNetResult extracts the JSON body and fills the three longer periods.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRankingPiceBean;
import com.quanorio.tougu.module.diagnosestock.views.WaveRectView;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.BaseMessage;
import unnamed.Logger2;
import unnamed.QuoteSnapshot;
import unnamed.QuoteSnapshotCalc;
import unnamed.TextRequest;

/**
 * 振幅fragment
 */
public class ZhenguPropertyFluctuationFragment extends BaseFragment {

    private static final String TAG = ZhenguPropertyFluctuationFragment.class
            .getName();
    /**
     * Each Top/Bottom pair shows the high and low price of its period, and the tvItem views show
     * the amplitude as a percentage.
     */
    private TextView tvDayTop, tvDayBottom, tvWeekTop, tvWeekBottom,
            tvMonthTop, tvMonthBottom, tvYearTop, tvYearBottom;
    private TextView tvItemDay, tvItemWeek, tvItemMonth, tvItemYear;
    /**
     * The four wave views map in order to day, week, month and year.
     */
    private WaveRectView mWaveRectView1, mWaveRectView2, mWaveRectView3,
            mWaveRectView4;
    /**
     * Set when a request is sent and reset only in onEnd, so a second onLoad has no effect while a
     * request is in flight.
     */
    private boolean isRequesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        View childView = inflater.inflate(
                R.layout.jrj_fragment_zhengu_property_fluctuation, container,
                false);
        // The child is inflated without attaching it and is then added to the base fragment's
        // content container.
        content.addView(childView);
        initChildTitle();
        // Views are looked up from rootView, which holds content, so ids inside the child layout
        // are found.
        findViews(rootView);
        return rootView;
    }

    private void initChildTitle() {
        // The base fragment's title bar is hidden because this fragment is embedded in a parent
        // page.
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {
        mWaveRectView1 = (WaveRectView) view.findViewById(R.id.candleview1);
        mWaveRectView2 = (WaveRectView) view.findViewById(R.id.candleview2);
        mWaveRectView3 = (WaveRectView) view.findViewById(R.id.candleview3);
        mWaveRectView4 = (WaveRectView) view.findViewById(R.id.candleview4);

        tvDayTop = (TextView) view.findViewById(R.id.item_day_top);
        tvDayBottom = (TextView) view.findViewById(R.id.item_day_bottom);
        tvWeekTop = (TextView) view.findViewById(R.id.item_week_top);
        tvWeekBottom = (TextView) view.findViewById(R.id.item_week_bottom);
        tvMonthTop = (TextView) view.findViewById(R.id.item_month_top);
        tvMonthBottom = (TextView) view.findViewById(R.id.item_month_bottom);
        tvYearTop = (TextView) view.findViewById(R.id.item_year_top);
        tvYearBottom = (TextView) view.findViewById(R.id.item_year_bottom);

        tvItemDay = (TextView) view.findViewById(R.id.item_day);
        tvItemWeek = (TextView) view.findViewById(R.id.item_week);
        tvItemMonth = (TextView) view.findViewById(R.id.item_month);
        tvItemYear = (TextView) view.findViewById(R.id.item_year);

        FragmentActivity activity = getActivity();
        // The listener is registered only when the host is DiagnoseStockActivity; under any other
        // host the day row never updates.
        if (activity != null && activity instanceof DiagnoseStockActivity) {
            ((DiagnoseStockActivity) activity).addQuotesChangeListener(new String[]{"con.jrj.action.quotes.snapshot_calc","con.jrj.action.quotes.snapshot"}, new DiagnoseStockActivity.OnStockQuotesChangeListener() {
                @Override
                public void onQuotesChange(String name, BaseMessage msg) {
                    if (msg != null ) {
                        // A calc message carries the amplitude, while a plain snapshot carries the
                        // day's high and low.
                        if(msg instanceof QuoteSnapshotCalc){
                            // The raw amplitude is divided by 100, so a value of 523 displays as
                            // "5.23%".
                            tvItemDay.setText(String.format(Locale.US, "%.2f%%", ((QuoteSnapshotCalc)msg).getnPxAmplitude() / 100f));
                            // The value is formatted to two decimals and parsed back, so the bar
                            // uses the same rounded number as the text.
                            mWaveRectView1.setWavepercent(new Float(String.format(Locale.US, "%.2f",((QuoteSnapshotCalc)msg).getnPxAmplitude()/100f )));
                        }else if(msg instanceof QuoteSnapshot){
                            // Prices arrive scaled by 10000, so 123400 displays as "12.34".
                            tvDayTop.setText(String.format(Locale.US,"%.2f",((QuoteSnapshot)msg).getnHighPx() / 10000d ));
                            tvDayBottom.setText(String.format(Locale.US,"%.2f",((QuoteSnapshot)msg).getnLowPx() / 10000d ));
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
            // The stock code always comes from the host activity, so this fragment needs no
            // arguments of its own.
            request(((DiagnoseStockActivity) activity).getStockCode());
        }
    }

    private void request(String stockcode) {
        if (isRequesting)
            return;
        isRequesting = true;
        String url = String.format(Locale.US, "https://quotes.example/app/%s/zhengu/fluctuation.js", stockcode);
        Logger2.error(TAG, url);
        TextRequest request = new TextRequest(0, url,
                new RequestHandlerListener(getContext()) {

                    @Override
                    public void onStart(Request r) {
                        super.onStart(r);
                    }

                    @Override
                    public void onEnd(Request r) {
                        super.onEnd(r);
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(String tag, Object response) {
                        // A response that is not a String is ignored, and the longer periods keep
                        // their previous text.
                        if (response != null && response instanceof String) {
                            String netResult = (String) response;
                            Logger2.error(TAG, netResult);
                            processNetResult(netResult);
                        }
                    }

                    @Override
                    public void onFailure(String tag, int errorType,
                                          String desc, Object exp) {
                        super.onFailure(tag, errorType, desc, exp);
                    }
                });
        send(request);
    }

    private <T> void processNetResult(String netResult) {
        if (!StringUtils.isEmpty(netResult)) {
            // Only the span from the first '{' to the last '}' inclusive is parsed, which strips
            // any text wrapped around the JSON object.
            int start = netResult.indexOf("{");
            int end = netResult.lastIndexOf("}") + 1;
            if (start >= 0 && end >= start) {
                String values = netResult.substring(start, end);
                try {
                    JSONObject json = new JSONObject(values);
                    // getJSONObject throws when a key is missing, so a missing "week" goes to the
                    // catch and skips month and year as well.
                    JSONObject weekJson = json.getJSONObject("week");
                    if (weekJson != null) {
                        // FAC_THIGH and FAC_TLOW are the period's high and low, and they are shown
                        // as-is with two decimals.
                        double fac_thigh = weekJson.getDouble("FAC_THIGH");
                        double fac_tlow = weekJson.getDouble("FAC_TLOW");
                        float price;
                        // The amplitude is (high - low) * 100 / low, so a high of 11 and a low of
                        // 10 give 10.00. When both are 0 the result is NaN and price is set to 0.
                        if(Float.isNaN(new Float(String.format(Locale.US, "%.2f", (fac_thigh - fac_tlow) * 100 / fac_tlow)))){
                            price = 0f;
                        } else{
                            price = new Float(String.format(Locale.US, "%.2f", (fac_thigh - fac_tlow) * 100 / fac_tlow));
                        }
                        // Unlike the price fields, this percentage is formatted with the default
                        // locale.
                        tvItemWeek.setText(String.format("%.2f", price) + "%");
                        tvWeekTop.setText(String.format(Locale.US, "%.2f", fac_thigh));
                        tvWeekBottom.setText(String.format(Locale.US, "%.2f", fac_tlow));

                        mWaveRectView2.setWavepercent(price);
                    }
                    JSONObject monthJson = json.getJSONObject("month");
                    if (monthJson != null) {
                        double fac_thigh = monthJson.getDouble("FAC_THIGH");
                        double fac_tlow = monthJson.getDouble("FAC_TLOW");
                        float price;
                        if(Float.isNaN(new Float(String.format(Locale.US, "%.2f", (fac_thigh - fac_tlow) * 100 / fac_tlow)))){
                            price = 0f;
                        } else{
                            price = new Float(String.format(Locale.US, "%.2f", (fac_thigh - fac_tlow) * 100 / fac_tlow));
                        }
                        tvItemMonth.setText(String.format("%.2f", price) + "%");
                        tvMonthTop.setText(String.format(Locale.US, "%.2f", fac_thigh));
                        tvMonthBottom.setText(String.format(Locale.US, "%.2f", fac_tlow));

                        mWaveRectView3.setWavepercent(price);
                    }
                    JSONObject yearJson = json.getJSONObject("year");
                    if (yearJson != null) {
                        double fac_thigh = yearJson.getDouble("FAC_THIGH");
                        double fac_tlow = yearJson.getDouble("FAC_TLOW");
                        float price;
                        if(Float.isNaN(new Float(String.format(Locale.US, "%.2f", (fac_thigh - fac_tlow) * 100 / fac_tlow)))){
                            price = 0f;
                        } else{
                            price = new Float(String.format(Locale.US, "%.2f", (fac_thigh - fac_tlow) * 100 / fac_tlow));
                        }
                        tvItemYear.setText(String.format("%.2f", price) + "%");
                        tvYearTop.setText(String.format(Locale.US, "%.2f", fac_thigh));
                        tvYearBottom.setText(String.format(Locale.US, "%.2f", fac_tlow));

                        mWaveRectView4.setWavepercent(price);
                    }

                } catch (Exception e) {
                    Logger2.error(TAG, "Exception", e);
                }
            }
        }
    }

    private void handleResult(ZhenguRankingPiceBean processJsonResult) {
    }

    /**
     * The handler holds the fragment only weakly, so a queued message does not keep the fragment
     * alive. It passes msg.obj to handleResult as a ZhenguRankingPiceBean.
     */
    static class MyHandler extends Handler {
        private WeakReference<ZhenguPropertyFluctuationFragment> refreence;

        public MyHandler(ZhenguPropertyFluctuationFragment v) {
            refreence = new WeakReference<ZhenguPropertyFluctuationFragment>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            refreence.get().handleResult((ZhenguRankingPiceBean) msg.obj);
        }
    }
}
