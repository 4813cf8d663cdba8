/*
 * Shows a stock's three deviation values and a line chart comparing the stock's cumulative gains
 * with an index. onLoad reads the name and trade status from the hosting DiagnoseStockActivity.
 * Only when the status is the normal-trading string does it start two independent requests,
 * deviation and gains, each with its own in-flight flag; otherwise it writes the status into the
 * chart as its no-data message. Both responses go through processNetResult, which parses on a
 * worker thread according to the data type and posts the bean to MyHandler with that type as
 * Message.what. handleResult then fills the text views, or builds the chart arrays and calls
 * displayGains.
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

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguDeviationBean;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguGainsBean;
import com.quanorio.tougu.module.diagnosestock.views.chartview.DataPoint;
import com.quanorio.tougu.module.diagnosestock.views.chartview.GraphView;
import com.quanorio.tougu.module.diagnosestock.views.chartview.GridLabelRenderer;
import com.quanorio.tougu.module.diagnosestock.views.chartview.LegendRenderer;
import com.quanorio.tougu.module.diagnosestock.views.chartview.LineGraphSeries;
import com.quanorio.tougu.module.diagnosestock.views.chartview.StaticLabelsFormatter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.TextRequest;

public class ZhenguPropertyDeviationFragment extends BaseFragment {

    private static final String TAG = ZhenguPropertyDeviationFragment.class.getName();

    private TextView mTvTitle, mTv10DayValue, mTvMonthValue, mTvYearValue;
    private GraphView graphBar;
    /**
     * The trade status from the activity. It decides whether anything is requested, and
     * displayGains also uses it as the chart's no-data message.
     */
    private String stockStatus;
    /**
     * Set in onLoad. displayGains reads the stock name from it for the stock series title.
     */
    private DiagnoseStockActivity diagnoseStockActivity;

    /**
     * Filled by the gains branch of handleResult and read by displayGains. dataGains and
     * dataIndexGains below have one entry per data point and share the same x values.
     */
    private String[] horLabels;
    private DataPoint[] dataGains;
    private DataPoint[] dataIndexGains;

    /**
     * These two constants serve both as the processNetResult selector and as Message.what, which
     * is how MyHandler routes each result.
     */
    private static final int DATA_TYPE_DEVIATION = 1;
    private static final int DATA_TYPE_GAINS = 2;

    private MyHandler uiHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        View child = inflater.inflate(R.layout.jrj_fragment_zhengu_property_deviation, container, false);

        content.addView(child);

        initChildTitle();

        findViews(root);

        return root;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View root) {
        mTv10DayValue = (TextView) root.findViewById(R.id.zhengu_stock_property_day_value);
        mTvMonthValue = (TextView) root.findViewById(R.id.zhengu_stock_property_month_value);
        mTvYearValue = (TextView) root.findViewById(R.id.zhengu_stock_property_year_value);
        mTvTitle = (TextView) root.findViewById(R.id.section_label);
        graphBar = (GraphView) root.findViewById(R.id.graph);

        // This is the chart's look before any data arrives. displayGains applies the same grid
        // settings again, with 8 dip text in place of 9.
        graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 9));
        graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof DiagnoseStockActivity) {
            diagnoseStockActivity = (DiagnoseStockActivity) activity;
            mTvTitle.setText(diagnoseStockActivity.getStockName() + "累计收益率");
            stockStatus = diagnoseStockActivity.getTradeStatus();

            // Any status other than the exact normal-trading string skips both requests. The value
            // fields keep their layout text, and the chart shows the status text with its axis
            // labels hidden.
            if (stockStatus.equals("正常")) {
                request(diagnoseStockActivity.getStockCode());
                requestGains(diagnoseStockActivity.getStockCode());
            } else {
                graphBar.getGridLabelRenderer().setmNoDataState(stockStatus);
                graphBar.getGridLabelRenderer().setStateTextSize(CommonUtils.dipToPixels(getContext(), 20));
                graphBar.getGridLabelRenderer().setVerticalLabelsVisible(false);
                graphBar.getGridLabelRenderer().setHorizontalLabelsVisible(false);
            }
        }
    }

    /**
     * This flag guards only the deviation request. Gains has its own flag, so the two requests can
     * be in flight at once.
     */
    private boolean isRequesting;

    private void request(String stockCode) {
        if (isRequesting)
            return;

        isRequesting = true;

        String url = String.format(Locale.US, "https://quotes.example/app/%s/zhengu/deviation.js", stockCode);

        Logger2.error(TAG, url);

        send(new TextRequest(0, url, new RequestHandlerListener(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);

                isRequesting = false;
            }

            @Override
            public void onSuccess(String url, Object rsp) {
                if (rsp != null && (rsp instanceof String)) {
                    String origin = (String) rsp;

                    Logger2.error(TAG, origin);

                    processNetResult(origin, DATA_TYPE_DEVIATION);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object obj) {
                // Failure gets only the base listener's handling here, and no view is changed.
                super.onFailure(url, errCode, errMsg, obj);
            }
        }));
    }

    /**
     * Unlike a script-wrapped body, the whole string is handed to Gson untrimmed. A parse failure,
     * or a type other than the two constants, posts nothing.
     */
    private <T> void processNetResult(final String origin, final int dataType) {
        if (StringUtils.isEmpty(origin))
            return;

        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();

                // The data type chooses the bean class, and the bean is posted with the same type
                // so that handleResult casts it back to the matching class.
                if (DATA_TYPE_DEVIATION == dataType) {
                    ZhenguDeviationBean upBean = null;
                    try {
                        upBean = gson.fromJson(origin, ZhenguDeviationBean.class);
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }

                    if (upBean != null) {
                        uiHandler.obtainMessage(dataType, upBean).sendToTarget();
                    }
                } else if (DATA_TYPE_GAINS == dataType) {
                    ZhenguGainsBean upBean = null;
                    try {
                        upBean = gson.fromJson(origin, ZhenguGainsBean.class);
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }

                    if (upBean != null) {
                        uiHandler.obtainMessage(dataType, upBean).sendToTarget();
                    }
                }
            }
        }.start();
    }

    /**
     * Deviation values are shown as received plus "%", with no scaling, so -1.234 becomes
     * "-1.23%". Only negative values change the text colour, to the fall colour; non-negative
     * values keep whatever colour the view already has.
     */
    private void handleResult(int dataType, Object obj) {
        if (DATA_TYPE_DEVIATION == dataType) {
            if (((ZhenguDeviationBean) obj).getDev10() < 0) {
                mTv10DayValue.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                mTv10DayValue.setText(String.format("%.2f", ((ZhenguDeviationBean) obj).getDev10()) + "%");
            } else
                mTv10DayValue.setText(String.format("%.2f", ((ZhenguDeviationBean) obj).getDev10()) + "%");

            if (((ZhenguDeviationBean) obj).getDev30() < 0) {
                mTvMonthValue.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                mTvMonthValue.setText(String.format("%.2f", ((ZhenguDeviationBean) obj).getDev30()) + "%");
            } else
                mTvMonthValue.setText(String.format("%.2f", ((ZhenguDeviationBean) obj).getDev30()) + "%");

            if (((ZhenguDeviationBean) obj).getDev365() < 0) {
                mTvYearValue.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                mTvYearValue.setText(String.format("%.2f", ((ZhenguDeviationBean) obj).getDev365()) + "%");
            } else
                mTvYearValue.setText(String.format("%.2f", ((ZhenguDeviationBean) obj).getDev365()) + "%");
        } else if (DATA_TYPE_GAINS == dataType) {
            ZhenguGainsBean upBean = (ZhenguGainsBean) obj;

            List<ZhenguGainsBean.GainsData> data = upBean.getData();

            // Empty data returns before anything is rebuilt, so arrays and the chart from an
            // earlier result stay as they were.
            if (data.size() == 0) {
                return;
            } else {
                dataIndexGains = new DataPoint[data.size()];
                dataGains = new DataPoint[data.size()];

                List<String> labels = new ArrayList<String>();

                for (int i = 0; i < data.size(); i++) {
                    // x starts at 1, so point i sits at x = i + 1 in both series.
                    dataIndexGains[i] = new DataPoint(i + 1, data.get(i).getIndexGains());
                    dataGains[i] = new DataPoint(i + 1, data.get(i).getGains());
                    // a date label every 23 points, plus the last one
                    if (i % 23 == 0 || i == data.size() - 1) {
                        // With 50 points, labels come from i = 0, 23, 46 and 49, four in all. With
                        // a single point, only i = 0 qualifies, since it is also the last.
                        labels.add(data.get(i).getEnddate());
                    }
                }

                // This happens only when the data has exactly one point. The placeholder labels
                // are stored, but displayGains is not called, so nothing is drawn.
                if (labels.size() < 2) {
                    horLabels = new String[]{"0", "0"};
                } else {
                    horLabels = new String[labels.size()];
                    labels.toArray(horLabels);

                    displayGains(upBean.getIndexname());
                }
            }
        }
    }

    private boolean isGainRequesting;

    private void requestGains(String stockCode) {
        if (isGainRequesting)
            return;

        isGainRequesting = true;

        // This request mirrors request(), but it is guarded by isGainRequesting and tags its
        // result DATA_TYPE_GAINS.
        String url = String.format(Locale.US, "https://quotes.example/app/%s/zhengu/gains.js", stockCode);

        Logger2.error(TAG, url);

        send(new TextRequest(0, url, new RequestHandlerListener(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);

                isGainRequesting = false;
            }

            @Override
            public void onSuccess(String url, Object rsp) {
                if (rsp != null && (rsp instanceof String)) {
                    String origin = (String) rsp;

                    Logger2.error(TAG, origin);

                    processNetResult(origin, DATA_TYPE_GAINS);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object obj) {
                super.onFailure(url, errCode, errMsg, obj);
            }
        }));
    }

    /**
     * Needs all three arrays built by handleResult. The stock series and the index series are each
     * added to the graph with each call.
     */
    private void displayGains(String indexName) {
        if (horLabels == null || dataGains == null || dataIndexGains == null)
            return;

        LineGraphSeries<DataPoint> series = new LineGraphSeries<>(dataGains);
        graphBar.addSeries(series);
        LineGraphSeries<DataPoint> seriesIndex = new LineGraphSeries<>(dataIndexGains);
        graphBar.addSeries(seriesIndex);
        graphBar.animateX(2500);
        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graphBar);
        staticLabelsFormatter.setHorizontalLabels(horLabels);
        // The static formatter spreads horLabels along the x axis in place of numeric labels.
        graphBar.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);
        graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 8));
        graphBar.getGridLabelRenderer().setHorizontalLabelsAngle(135);
        graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));
        // Switches the labels back on that onLoad hides for non-normal stocks, and sets the
        // no-data text and the "%" vertical unit.
        graphBar.getGridLabelRenderer().setmNoDataState(stockStatus);
        graphBar.getGridLabelRenderer().setmVerUnit("%");
        graphBar.getGridLabelRenderer().setStateTextSize(CommonUtils.dipToPixels(getContext(), 20));
        graphBar.getGridLabelRenderer().setVerticalLabelsVisible(true);
        graphBar.getGridLabelRenderer().setHorizontalLabelsVisible(true);

        graphBar.getLegendRenderer().setVisible(true);
        graphBar.getLegendRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 10));
        graphBar.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
        series.setColor(getResources().getColor(R.color.chart_bar));
        seriesIndex.setColor(getResources().getColor(R.color.chart_line_red));
        series.setThickness(CommonUtils.dipToPixels(getContext(), 2));
        seriesIndex.setThickness(CommonUtils.dipToPixels(getContext(), 2));
        // The titles feed the legend enabled above: the stock name from the activity and the index
        // name from the response.
        series.setTitle(diagnoseStockActivity.getStockName());
        // Both series are capped at the point count n, which is also the largest x value, since x
        // runs from 1 to n.
        series.setMaxPointX(dataGains.length);
        seriesIndex.setMaxPointX(dataGains.length);
        seriesIndex.setTitle(indexName);
    }

    /**
     * It holds the fragment weakly and drops messages once the fragment is gone or detached. It
     * routes on msg.what, and any value other than the two data types is ignored.
     */
    static class MyHandler extends Handler {
        private WeakReference<ZhenguPropertyDeviationFragment> refreence;

        public MyHandler(ZhenguPropertyDeviationFragment fragment) {
            this.refreence = new WeakReference<ZhenguPropertyDeviationFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguPropertyDeviationFragment fragment = refreence.get();
            if (fragment == null || !fragment.isAdded())
                return;
            switch (msg.what) {
                case DATA_TYPE_DEVIATION:
                    refreence.get().handleResult(DATA_TYPE_DEVIATION, msg.obj);
                    break;
                case DATA_TYPE_GAINS:
                    refreence.get().handleResult(DATA_TYPE_GAINS, msg.obj);
                    break;
            }
        }
    }
}
