/*
 * Charts shareholder data for the stock open in DiagnoseStockActivity as bars, with the closing
 * price drawn as a line on a second scale. onLoad reads the stock code and request() fetches a
 * text response, which is trimmed to its JSON array and parsed with Gson on a worker thread; a
 * non-empty list is posted through MyHandler to handleResult. handleResult fills point arrays from
 * at most the last four records and draws the holder-count view, and the radio group then switches
 * between holder count and average holding, redrawing from the same arrays. Those arrays and
 * maxStockPrice are the state both display methods read.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguStockHolderBean;
import com.quanorio.tougu.module.diagnosestock.views.chartview.BarGraphSeries;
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

import unnamed.TextRequest;
import unnamed.Logger2;

public class ZhenguHolderFragment extends BaseFragment {
    private static final String TAG = ZhenguConceptFragment.class.getName();


    private boolean isRequesting;

    private RadioGroup mRadioGroup;
    private RadioButton itemHolder;
    private RadioButton itemAvg;
    /**
     * Parallel arrays filled by handleResult: index i holds a record of the charted window at x =
     * i + 1, and horLabels[i] is that record's end date. They stay null until data arrives, which
     * makes both display methods return early.
     */
    private DataPoint[] dataHolder;
    private DataPoint[] dataStock;
    private DataPoint[] dataAvg;
    private String[] horLabels;
    private GraphView graphBar;
    /**
     * Highest closing price found by handleResult, used to set the top of the second scale.
     */
    private double maxStockPrice = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.jrj_fragment_zhengu_holder, null);
        setContent(v);
        init(v);

        // The chart is looked up after init; the grid settings applied here are applied again by
        // each display method when it draws.
        graphBar = (GraphView) v.findViewById(R.id.graph);

        graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 9));
        graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));

        return parent;
    }

    public void init(View view) {
        hideTitle();
        findEmptyVies(view);
    }

    private void findEmptyVies(View mParentView) {
        mRadioGroup = (RadioGroup) mParentView.findViewById(R.id.radiogroup_title);
        itemHolder = (RadioButton) mParentView.findViewById(R.id.item_gudong);
        itemAvg = (RadioButton) mParentView.findViewById(R.id.item_renjun);

        itemHolder.setOnClickListener(this);
        itemAvg.setOnClickListener(this);

        // Each switch first removes the bar series and clears the second scale, so the new bar and
        // line pair is not drawn over the old one; the holder tab then calls displayStockHolder
        // and the average tab displayAvgStock.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == itemHolder.getId()) {
                    graphBar.removeAllSeries();
                    graphBar.clearSecondScale();
                    displayStockHolder();
                } else if (checkedId == itemAvg.getId()) {
                    graphBar.removeAllSeries();
                    graphBar.clearSecondScale();
                    displayAvgStock();
                }
            }
        });

    }

    @Override
    public void onLoad() {
        final FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof DiagnoseStockActivity) {
            DiagnoseStockActivity detailActivity = (DiagnoseStockActivity) activity;
            String stockCode = detailActivity.getStockCode();
            request(stockCode);
        }
    }

    private void request(String code) {
        // Guards against overlapping requests; the flag is set here and cleared when the request
        // ends, so a later onLoad can request again.
        if (isRequesting) {
            return;
        }

        isRequesting = true;

        String url = String.format(Locale.US, "https://api.quotes.example/stock/action/rating/getHolder.jspa?code=%s&isJson=1", code);
        Logger2.error(TAG, url);

        TextRequest request = new TextRequest(0, url,
                new RequestHandlerListener(getContext()) {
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
                    public void onSuccess(String url, Object response) {
                        if (null != response && response instanceof String) {
                            String resultString = (String) response;
                            Logger2.error(TAG, resultString);
                            processNetResult(resultString);
                        }
                    }

                    @Override
                    public void onFailure(String url, int requestId, String msg, Object data) {
                        super.onFailure(url, requestId, msg, data);
                    }
                });
        send(request);
    }

    /**
     * Keeps only the text from the first '[' through the last ']', e.g. "x[1,2]y" becomes "[1,2]",
     * and parses it on a new thread. A missing '[', a last ']' before it, a parse error or an
     * empty array all end without posting, so a chart already drawn is left as it is.
     */
    private <T> void processNetResult(String data) {
        if (!StringUtils.isEmpty(data)) {
            int start = data.indexOf("[");
            int end = data.lastIndexOf("]");
            if (start < 0 || end < start) {
                return;
            }
            data = data.substring(start, end + 1);
            final String json = data;
            new Thread() {
                public void run() {
                    Gson gson = new Gson();
                    List<ZhenguStockHolderBean> result = null;
                    try {
                        result = gson.fromJson(json, new TypeToken<ArrayList<ZhenguStockHolderBean>>() {
                        }.getType());
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }

                    if (result != null && !result.isEmpty()) {
                        Message msg = uiHandler.obtainMessage(0, result);
                        msg.sendToTarget();
                    }
                }

            }.start();
        }
    }


    private MyHandler uiHandler;

    /**
     * Bound to the Looper of the thread that runs onCreate, so handleResult runs there; the weak
     * reference and the isAdded check drop results that arrive after the fragment is released or
     * detached.
     */
    static class MyHandler extends Handler {
        private WeakReference<ZhenguHolderFragment> refreence;

        public MyHandler(ZhenguHolderFragment fragment) {
            refreence = new WeakReference<ZhenguHolderFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguHolderFragment fragment = refreence.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.handleResult((List<ZhenguStockHolderBean>) msg.obj);
        }

    }

    /**
     * 处理请求到的数据
     */
    private void handleResult(List<ZhenguStockHolderBean> result) {
        // Charts at most four records, taken from the end of the list.
        int size = 0;
        if (result.size() > 4) {
            size = 4;
        } else {
            size = result.size();
        }
        dataHolder = new DataPoint[size];
        dataStock = new DataPoint[size];
        dataAvg = new DataPoint[size];
        horLabels = new String[size];

        for (int i = 0; i < size; i++) {
            // result.size() + i - size maps the window onto the last size records in list order:
            // with 6 records, size is 4 and i = 0..3 reads indices 2..5; with 3 records, size is 3
            // and indices 0..2 are read.
            dataHolder[i] = new DataPoint(i + 1, result.get(result.size() + i - size).getTot_holder());
            dataStock[i] = new DataPoint(i + 1, result.get(result.size() + i - size).getTclose());
            dataAvg[i] = new DataPoint(i + 1, result.get(result.size() + i - size).getAvg_num());
            horLabels[i] = result.get(result.size() + i - size).getEnddate();

            // Tracks the highest close across the charted records so the price line fits under the
            // second scale's top.
            if (result.get(result.size() + i - size).getTclose() > maxStockPrice) {
                maxStockPrice = result.get(result.size() + i - size).getTclose();
            }
        }

        // Draws the holder-count view as soon as data is ready; the average view is reached only
        // through the radio group listener.
        displayStockHolder();
    }

    /**
     * Adds the closing-price line to the second scale and the holder-count bars to the main scale,
     * labels the x axis with the end dates and restyles the grid and legend. Series are added, not
     * replaced; the radio listener clears the chart before it calls this method.
     */
    private void displayStockHolder() {
        if (horLabels == null || dataHolder == null || dataStock == null) {
            return;
        }

        graphBar.animateY(2500);
        LineGraphSeries<DataPoint> lineSeries = new LineGraphSeries<DataPoint>(dataStock);
        graphBar.getSecondScale().addSeries(lineSeries);

        graphBar.animateX(2500);

        BarGraphSeries<DataPoint> series = new BarGraphSeries<DataPoint>(dataHolder);
        graphBar.addSeries(series);
        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graphBar);
        staticLabelsFormatter.setHorizontalLabels(horLabels);
        graphBar.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

        graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 9));
        graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));
        graphBar.getSecondScale().setMinY(0);
        // The right axis runs from zero to 10% above the highest close, e.g. a top close of 20.0
        // gives a range of 0 to 22.
        graphBar.getSecondScale().setMaxY(maxStockPrice * 1.1f);
        series.setTitle("左轴：股东人数(户)");
        // Each bar shows its value above it in black.
        series.setDrawValuesOnTop(true);
        series.setValuesOnTopColor(getResources().getColor(R.color.black));

        lineSeries.setTitle("右轴：股价(元)");
        // Passes the label count, which equals the number of points, as the line's maximum x
        // point.
        lineSeries.setMaxPointX(horLabels.length);
        lineSeries.setThickness(CommonUtils.dipToPixels(getContext(), 2));

        series.setColor(getResources().getColor(R.color.chart_bar));
        series.setSpacing(50);

        lineSeries.setColor(getResources().getColor(R.color.chart_line_red));

        graphBar.getLegendRenderer().setVisible(true);
        graphBar.getLegendRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 10));
        graphBar.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);

    }


    /**
     * Draws the same bar-and-line layout as displayStockHolder, with average holding per holder as
     * the bars and the same price line and labels. It does nothing until handleResult has filled
     * the arrays, so choosing this tab before data arrives leaves the chart empty.
     */
    private void displayAvgStock() {
        if (horLabels == null || dataAvg == null || dataStock == null) {
            return;
        }

        graphBar.animateY(2500);
        LineGraphSeries<DataPoint> lineSeries = new LineGraphSeries<DataPoint>(dataStock);
        graphBar.getSecondScale().addSeries(lineSeries);

        graphBar.animateX(2500);

        BarGraphSeries<DataPoint> series = new BarGraphSeries<DataPoint>(dataAvg);
        graphBar.addSeries(series);
        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graphBar);
        staticLabelsFormatter.setHorizontalLabels(horLabels);
        graphBar.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

        graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 9));
        graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));
        graphBar.getSecondScale().setMinY(0);
        graphBar.getSecondScale().setMaxY(maxStockPrice * 1.1f);
        // Only the bar title differs from displayStockHolder; the right axis is still the closing
        // price from dataStock.
        series.setTitle("左轴：人均持股(股)");
        series.setDrawValuesOnTop(true);
        series.setValuesOnTopColor(getResources().getColor(R.color.black));

        lineSeries.setTitle("右轴：股价(元)");
        lineSeries.setMaxPointX(horLabels.length);
        lineSeries.setThickness(CommonUtils.dipToPixels(getContext(), 2));

        series.setColor(getResources().getColor(R.color.chart_bar));
        series.setSpacing(50);

        lineSeries.setColor(getResources().getColor(R.color.chart_line_red));

        graphBar.getLegendRenderer().setVisible(true);
        graphBar.getLegendRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 10));
        graphBar.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);

    }


}
