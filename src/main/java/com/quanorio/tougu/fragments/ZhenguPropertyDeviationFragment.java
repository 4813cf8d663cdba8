/*
 * Shows three deviation values for a stock and a line chart of its cumulative gains against a
 * reference index. onLoad stores the host DiagnoseStockActivity, labels the section with the stock
 * name and sends two independent requests, each guarded by its own loading flag. Each response
 * goes to parseAndSend, which parses it with Gson on a background thread and posts the bean to
 * DeviationHandler with what set to 1 or 2. The handler calls updateData on the main thread only
 * while the fragment is added. Type 1 fills the three text views; type 2 builds the point arrays
 * and date labels that drawChart turns into two series.
 */
package com.quanorio.tougu.fragments;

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
import com.quanorio.tougu.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.views.chartview.DataPoint;
import com.quanorio.tougu.module.diagnosestock.views.chartview.GraphView;
import com.quanorio.tougu.module.diagnosestock.views.chartview.GridLabelRenderer;
import com.quanorio.tougu.module.diagnosestock.views.chartview.LegendRenderer;
import com.quanorio.tougu.module.diagnosestock.views.chartview.LineGraphSeries;
import com.quanorio.tougu.module.diagnosestock.views.chartview.StaticLabelsFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguDeviationBean;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguGainsBean;
import unnamed.StringUtils;

public class ZhenguPropertyDeviationFragment extends BaseFragment {

    private static final String TAG = ZhenguPropertyDeviationFragment.class.getName();

    /**
     * Set in onLoad. drawChart reads the stock name from it to title the stock series.
     */
    private DiagnoseStockActivity activity;

    private TextView dev10Text;

    private TextView dev30Text;

    private TextView dev365Text;

    private TextView sectionLabel;

    /**
     * Separate flags for the two endpoints, so an open deviation request never blocks a gains
     * request or the other way round.
     */
    private boolean loadingDeviation;

    private boolean loadingGains;

    /**
     * Built by updateData from the gains list, with the same length as indexGainPoints and x
     * values starting at 1.
     */
    private DataPoint[] stockGainPoints;

    private DataPoint[] indexGainPoints;

    /**
     * Dates picked from the gains list by updateData and shown by the StaticLabelsFormatter in
     * drawChart.
     */
    private String[] horizontalLabels;

    private DeviationHandler deviationHandler;

    private GraphView graphView;

    /**
     * Passed to the grid label renderer in drawChart through setmNoDataState.
     */
    private String noDataState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviationHandler = new DeviationHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View childView = inflater.inflate(R.layout.jrj_fragment_zhengu_property_deviation, container, false);
        content.addView(childView);
        hideContainer();
        initViews(view);
        return view;
    }

    private void hideContainer() {
        titleWhole.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        dev10Text = (TextView) view.findViewById(R.id.zhengu_stock_property_day_value);
        dev30Text = (TextView) view.findViewById(R.id.zhengu_stock_property_month_value);
        dev365Text = (TextView) view.findViewById(R.id.zhengu_stock_property_year_value);

        sectionLabel = (TextView) view.findViewById(R.id.section_label);
        
        graphView = (GraphView) view.findViewById(R.id.graph);
        // Initial styling before any data arrives. drawChart later sets the text size to 8 dp and
        // repeats the grid settings.
        graphView.getGridLabelRenderer().setTextSize(DensityUtils.dpToPx(getHostContext(), 9));
        graphView.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphView.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphView.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof DiagnoseStockActivity) {
            this.activity = (DiagnoseStockActivity) activity;
            // The label is the host's stock name followed by a fixed suffix.
            sectionLabel.setText(this.activity.getStockName() + "累计收益率");
            // The two requests run independently and may finish in either order. Each result
            // updates only its own views.
            requestDeviation(this.activity.getStockCode());
            requestGains(this.activity.getStockCode());
        }
    }

    private void requestDeviation(String stockCode) {
        if (!loadingDeviation) {
            loadingDeviation = true;
            String url = "http://quotes.example/app/" + stockCode + "/zhengu/deviation.js";
            Logger.d(TAG, url);

            send(new PostRequest(0, url, new ResponseCallback(getHostContext()) {
                @Override
                public void onStart(RequestHandle requestHandle) {
                    super.onStart(requestHandle);
                }

                @Override
                public void onEnd(RequestHandle requestHandle) {
                    super.onEnd(requestHandle);
                    loadingDeviation = false;
                }

                @Override
                public void onSuccess(String url, Object response) {
                    if (null != response && response instanceof String) {
                        String result = (String) response;
                        Logger.d(TAG, result);
                        // The second argument selects the parser and is also used as the handler
                        // message code: 1 means ZhenguDeviationBean, 2 means ZhenguGainsBean.
                        parseAndSend(result, 1);
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg, Object response) {
                    super.onFailure(url, errorNo, strMsg, response);
                }
            }));
        }
    }

    /**
     * Unlike the cycle fragment, the whole body goes to Gson without trimming to a brace span. A
     * type other than 1 or 2 starts a thread that posts nothing.
     */
    private <T> void parseAndSend(String response, final int type) {
        if (!StringUtils.isEmpty(response)) {
            final String json = response;
            Thread t = new Thread() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    if (1 == type) {
                        Object entity = null;
                        try {
                            entity = gson.fromJson(json, ZhenguDeviationBean.class);
                        } catch (Exception e) {
                            Logger.e(TAG, "Exception", e);
                        }
                        if (entity != null) {
                            // what is set to the type, so DeviationHandler's switch sends the bean
                            // to the updateData branch that matches the class it was parsed as.
                            Message message = deviationHandler.obtainMessage(type, entity);
                            message.sendToTarget();
                        }
                    } else if (2 == type) {
                        Object entity = null;
                        try {
                            entity = gson.fromJson(json, ZhenguGainsBean.class);
                        } catch (Exception e) {
                            Logger.e(TAG, "Exception", e);
                        }
                        if (entity != null) {
                            Message message = deviationHandler.obtainMessage(type, entity);
                            message.sendToTarget();
                        }
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Static, and holds the fragment through a WeakReference, so a message still queued after the
     * fragment is gone does not keep it alive.
     */
    static class DeviationHandler extends Handler {
        private WeakReference<ZhenguPropertyDeviationFragment> fragmentRef;

        public DeviationHandler(ZhenguPropertyDeviationFragment fragment) {
            fragmentRef = new WeakReference<ZhenguPropertyDeviationFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguPropertyDeviationFragment fragment = fragmentRef.get();
            // the fragment may already have been released or detached
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Only codes 1 and 2 come from parseAndSend. Any other code is ignored.
            switch (msg.what) {
                case 1:
                    fragment.updateData(1, msg.obj);
                    break;
                case 2:
                    fragment.updateData(2, msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread through DeviationHandler. obj must be a ZhenguDeviationBean when
     * type is 1 and a ZhenguGainsBean when type is 2, or the casts fail.
     */
    private void updateData(int type, Object obj) {
        if (1 == type) {
            // A negative value switches the text colour; a non-negative one keeps the current
            // colour. The value is printed as it is with a percent sign, not scaled: -1.234 shows
            // as -1.23%.
            if (((ZhenguDeviationBean) obj).getDev10() < 0) {
                dev10Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                dev10Text.setText(String.format("%.2f", ((ZhenguDeviationBean)obj).getDev10()) + "%");
            } else {
                dev10Text.setText(String.format("%.2f", ((ZhenguDeviationBean)obj).getDev10()) + "%");
            }
            if (((ZhenguDeviationBean) obj).getDev30() < 0) {
                dev30Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                dev30Text.setText(String.format("%.2f", ((ZhenguDeviationBean)obj).getDev30()) + "%");
            } else {
                dev30Text.setText(String.format("%.2f", ((ZhenguDeviationBean)obj).getDev30()) + "%");
            }
            if (((ZhenguDeviationBean) obj).getDev365() < 0) {
                dev365Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                dev365Text.setText(String.format("%.2f", ((ZhenguDeviationBean)obj).getDev365()) + "%");
            } else {
                dev365Text.setText(String.format("%.2f", ((ZhenguDeviationBean)obj).getDev365()) + "%");
            }
        } else if (2 == type) {
            List<ZhenguGainsBean.GainsData> data = ((ZhenguGainsBean) obj).getData();
            // An empty list leaves the point arrays, labels and chart as they were.
            if (data.size() != 0) {
                indexGainPoints = new DataPoint[data.size()];
                stockGainPoints = new DataPoint[data.size()];
                List<String> tempList = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    // Both series share the x positions: item i is drawn at x = i + 1.
                    indexGainPoints[i] = new DataPoint(i+1, data.get(i).getIndexGains());
                    stockGainPoints[i] = new DataPoint(i+1, data.get(i).getGains());
                    // Takes a label every 23 items plus the last one. Example: 50 items give
                    // indices 0, 23, 46 and 49, so 4 labels. With 24 items, index 23 is both a
                    // multiple of 23 and the last one but is added once, so 2 labels.
                    if (i % 23 == 0 || i == data.size() - 1) {
                        tempList.add(data.get(i).getEnddate());
                    }
                }
                // Fewer than two labels happens only with a single item, because index 0 always
                // adds one label. In that case the labels become two "0" entries and drawChart is
                // not called for this response.
                if (tempList.size() < 2) {
                    horizontalLabels = new String[] { "0", "0" };
                } else {
                    horizontalLabels = new String[tempList.size()];
                    tempList.toArray(horizontalLabels);
                    drawChart(((ZhenguGainsBean) obj).getIndexname());
                }
            }
        }
    }

    private void requestGains(String stockCode) {
        if (!loadingGains) {
            loadingGains = true;
            String url = "http://quotes.example/app/" + stockCode + "/zhengu/gains.js";
            Logger.d(TAG, url);

            send(new PostRequest(0, url, new ResponseCallback(getHostContext()) {
                @Override
                public void onStart(RequestHandle requestHandle) {
                    super.onStart(requestHandle);
                }

                @Override
                public void onEnd(RequestHandle requestHandle) {
                    super.onEnd(requestHandle);
                    loadingGains = false;
                }

                @Override
                public void onSuccess(String url, Object response) {
                    if (null != response && response instanceof String) {
                        String result = (String) response;
                        Logger.d(TAG, result);
                        parseAndSend(result, 2);
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg, Object response) {
                    super.onFailure(url, errorNo, strMsg, response);
                }
            }));
        }
    }

    /**
     * 绘制图表
     *
     * @param indexName 参照指数名
     */
    private void drawChart(String indexName) {
        // Guards against being called before updateData has built the arrays and labels.
        if (horizontalLabels == null || stockGainPoints == null || indexGainPoints == null) {
            return;
        }

        // Each call adds two more series to graphView: the first is the stock's gains, the second
        // the index's gains.
        LineGraphSeries<DataPoint> mSeries1 = new LineGraphSeries<DataPoint>(stockGainPoints);
        graphView.addSeries(mSeries1);
        LineGraphSeries<DataPoint> mSeries2 = new LineGraphSeries<DataPoint>(indexGainPoints);
        graphView.addSeries(mSeries2);
        graphView.animateX(2500);

        // Replaces the numeric x labels with the dates chosen in updateData.
        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graphView);
        staticLabelsFormatter.setHorizontalLabels(horizontalLabels);
        graphView.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);
        graphView.getGridLabelRenderer().setTextSize(DensityUtils.dpToPx(getHostContext(), 8));
        graphView.getGridLabelRenderer().setHorizontalLabelsAngle(135);
        graphView.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphView.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphView.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));

        graphView.getGridLabelRenderer().setmNoDataState(noDataState);
        graphView.getGridLabelRenderer().setmVerUnit("%");
        graphView.getGridLabelRenderer().setStateTextSize(DensityUtils.dpToPx(getHostContext(), 20));
        graphView.getGridLabelRenderer().setVerticalLabelsVisible(true);
        graphView.getGridLabelRenderer().setHorizontalLabelsVisible(true);

        graphView.getLegendRenderer().setVisible(true);
        graphView.getLegendRenderer().setTextSize(DensityUtils.dpToPx(getHostContext(), 10));
        graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
        mSeries1.setColor(getResources().getColor(R.color.chart_bar));
        mSeries2.setColor(getResources().getColor(R.color.chart_line_red));
        mSeries1.setThickness(DensityUtils.dpToPx(getHostContext(), 2));
        mSeries2.setThickness(DensityUtils.dpToPx(getHostContext(), 2));
        // Depends on onLoad having set activity before the gains result arrives.
        mSeries1.setTitle(activity.getStockName());
        // Both series get the stock array's length as their maximum x. The index array has the
        // same length, since both come from the same list.
        mSeries1.setMaxPointX(stockGainPoints.length);
        mSeries2.setMaxPointX(stockGainPoints.length);
        mSeries2.setTitle(indexName);
    }
}
