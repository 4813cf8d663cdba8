/*
 * Shows a stock's money flow in one chart with two tabs: the intraday net flow of main, medium and
 * small orders, and their history over up to 30 entries. Two text requests started in onLoad fetch
 * the data. Gson parses the replies on a worker thread, MyHandler receives them, and handleResult
 * turns them into DataPoint arrays on the handler's thread. The intraday chart is drawn as soon as
 * its data arrives, while the history arrays are only kept until the radio group switches to that
 * tab. stockName and stockStatus are read from DiagnoseStockActivity in onResume, which also
 * starts a one-minute refresh that onPause stops.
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
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguHistoryCapBean;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguTodayCapBean;
import com.quanorio.tougu.module.diagnosestock.views.chartview.DataPoint;
import com.quanorio.tougu.module.diagnosestock.views.chartview.GraphView;
import com.quanorio.tougu.module.diagnosestock.views.chartview.GridLabelRenderer;
import com.quanorio.tougu.module.diagnosestock.views.chartview.LegendRenderer;
import com.quanorio.tougu.module.diagnosestock.views.chartview.LineGraphSeries;
import com.quanorio.tougu.module.diagnosestock.views.chartview.StaticLabelsFormatter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.TextRequest;

/**
 * Description : 资金流向
 */

public class ZhenguCapitalFragment extends BaseFragment{

    private static final String TAG = ZhenguCapitalFragment.class.getName() ;

    /**
     * Serves both as the dataType passed to processNetResult and as Message.what, so handleResult
     * can tell the two payloads apart.
     */
    private static final int DATA_TYPE_TODAY = 1;

    private static final int DATA_TYPE_HISTORY = 2;

    private RadioButton itemTodayCapital;

    private RadioButton itemMonthCapital;

    /**
     * Intraday points: one per entry of the reply's data list, with x starting at 1 and y equal to
     * the net flow (in minus out) divided by 10,000.
     */
    private DataPoint[] dataMain;

    private DataPoint[] dataMid;

    private DataPoint[] dataSmall;

    /**
     * History points, at most 30 in each array, in the reverse of the reply's order, so the
     * reply's first entry becomes the rightmost point. Only handleResult fills them, and
     * displayHistoryCapital draws them.
     */
    private DataPoint[] dataHisMain;

    private DataPoint[] dataHisMid;

    private DataPoint[] dataHisSmall;

    private GraphView graphBar;
    // 横坐标标签定义
    private String[] horLabels = new String[]{"9:30", "10:30", "11:30/13:00", "14:00", "15:00"};

    /**
     * Date labels for the history axis. They are rebuilt with each history reply and hold at least
     * two entries once set.
     */
    private String[] hisLabels;

    private String stockName ;

    private String stockStatus ;

    private RadioGroup mRadioGroup;

    /**
     * Taken from the summary's A4 value. The intraday series are capped at maxPoint - 1 on the x
     * axis.
     */
    private int maxPoint;

    /**
     * Guard flags, set when a request is sent and cleared in onEnd. A call made while a request is
     * in flight is dropped, not queued.
     */
    private boolean isRequesting;

    private boolean isHisRequesting;

    /**
     * Receives parsed results from the worker thread. It is created in onCreate, so it is bound to
     * the looper of the thread running onCreate.
     */
    private MyHandler uiHandler;

    /**
     * Drives the one-minute refresh. It is created with no explicit looper, so it uses the looper
     * of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler =new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the returned view. The inflated layout is passed to setContent,
        // and the graph and radio buttons are looked up in that layout.
        ViewGroup mView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.jrj_fragment_zhengu_capital, null );
        setContent(view) ;
        init(view);
        // 1. get a reference to the graph view
        graphBar = (GraphView) view.findViewById(R.id.graph);

        // Styles the grid before any data arrives, so the empty chart matches the look that both
        // display methods apply again later.
        graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 9));
        graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));
        return mView;
    }

    public void init(View view) {
        hideTitle() ;
        findEmptyVies(view) ;
    }

    private void findEmptyVies(View view) {
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_title) ;
        itemTodayCapital = (RadioButton) view.findViewById(R.id.item_today_capital) ;
        itemMonthCapital = (RadioButton) view.findViewById(R.id.item_month_capital) ;

        itemTodayCapital.setOnClickListener(this);
        itemMonthCapital.setOnClickListener(this);

        // 切换实时与历史资金图表
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each tab clears all series and the second scale first, so switching does not
                // stack new lines on the old ones. If that tab's data has not arrived yet, its
                // display method returns and the chart stays empty.
                if(i == itemTodayCapital.getId()){
                    graphBar.removeAllSeries();
                    graphBar.clearSecondScale();
                    displayTodayCapital();
                }else if(i == itemMonthCapital.getId()){
                    graphBar.removeAllSeries();
                    graphBar.clearSecondScale();
                    displayHistoryCapital() ;
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // Only a stock whose status is 正常 gets the intraday request. Any other status is written
        // into the chart as its no-data text, with both label sets hidden. History is requested in
        // either case.
        if("正常".equals(stockStatus)){
            request(stockName);
        }else{
            graphBar.getGridLabelRenderer().setmNoDataState(stockStatus);
            graphBar.getGridLabelRenderer().setStateTextSize(CommonUtils.dipToPixels(getContext(), 20));
            graphBar.getGridLabelRenderer().setVerticalLabelsVisible(false);
            graphBar.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        }
        reqHistoryData(stockName) ;
    }

    /**
     * 网络请求 当日资金流向
     */
    private void request(String stockCode){
        // The stock code fills the %s of the URL. Locale.US keeps that formatting independent of
        // the device locale.
        if(!isRequesting){
            isRequesting = true;
            String url = String.format(Locale.US, "https://api.stockdata.example/flashdata2/zj/today/mins_flow_js/share/%s.js", stockCode) ;
            Logger2.error(TAG, url) ;
            TextRequest request = new TextRequest(0, url,
                    new RequestHandlerListener(getContext()){
                        @Override
                        public void onStart(Request request) {
                            super.onStart(request);
                        }

                        @Override
                        public void onEnd(Request request) {
                            super.onEnd(request);
                            // The guard is released only here, so every later intraday request
                            // waits until this callback has run.
                            isRequesting = false;
                        }

                        @Override
                        public void onSuccess(String url, Object obj) {
                            // Only a non-null String reply is parsed; anything else is ignored and
                            // the chart is left untouched.
                            if(obj != null && obj instanceof String){
                                String str = (String)obj ;
                                Logger2.error(TAG, str);
                                processNetResult(str,DATA_TYPE_TODAY);
                            }
                        }

                        @Override
                        public void onFailure(String url, int errorNo, String strMsg, Object
                                rawData) {
                            super.onFailure(url, errorNo, strMsg, rawData);
                        }
                    }) ;
            send(request);
        }
    }

    /**
     * 网络请求 资金流向的历史数据
     */
    private void reqHistoryData(String stockCode){
        // Works like request but with its own guard and the history URL, so the intraday and
        // history requests can be in flight together.
        if(!isHisRequesting) {
            isHisRequesting = true;
            String url = String.format(Locale.US, "https://api.stockdata.example/flashdata2/zj/flowhistory/share/%s.js", stockCode);
            Logger2.error(TAG, url);

            TextRequest request = new TextRequest(0, url, new RequestHandlerListener
                    (getContext()) {
                @Override
                public void onStart(Request request) {
                    super.onStart(request);
                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                    isHisRequesting = false;
                }

                @Override
                public void onSuccess(String url, Object obj) {
                    if (obj != null && obj instanceof String) {
                        String str = (String) obj;
                        Logger2.error(TAG, str);
                        processNetResult(str, DATA_TYPE_HISTORY);
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg, Object rawData) {
                    super.onFailure(url, errorNo, strMsg, rawData);
                }
            });
            send(request);
        }
    }

    /**
     * Returns at once for an empty reply. Otherwise parsing runs on a new thread, and only a
     * successful result is posted to uiHandler with dataType as Message.what.
     */
    private <T> void processNetResult(final String str, final int dataType) {
        if(!StringUtils.isEmpty(str)){
            // Keeps the text from the first "[" to the last "]", which removes the JavaScript
            // wrapper around the history array. If either bracket is missing, the full string is
            // kept, and history parsing then fails inside the worker. Intraday data is parsed
            // from the full string instead.
            final int start = str.indexOf("[");
            final int end = str.lastIndexOf("]");
            final String listStr = (start >= 0 && end > start) ? str.substring(start, end + 1) : str;
            // Gson runs off the calling thread. A parse exception is only logged and no message is
            // sent, so the chart keeps what it showed before. An empty history list is likewise
            // not posted.
            new Thread(){
                public void run() {
                    Gson gson = new Gson() ;
                    if(DATA_TYPE_TODAY==dataType){
                        ZhenguTodayCapBean bean = null;
                        try {
                            bean = gson.fromJson(str, ZhenguTodayCapBean.class);
                        }catch (Exception e){
                            Logger2.error(TAG, "Exception", e) ;
                        }

                        if(bean != null){
                            uiHandler.obtainMessage(dataType,bean).sendToTarget();
                        }
                    }else if(DATA_TYPE_HISTORY==dataType){
                        List<ZhenguHistoryCapBean> beans = null;
                        try {
                            beans = gson.fromJson(listStr, new TypeToken<ArrayList<ZhenguHistoryCapBean>>(){}.getType());
                        }catch (Exception e){
                            Logger2.error(TAG, "Exception", e) ;
                        }

                        if(beans != null && !beans.isEmpty()){
                            uiHandler.obtainMessage(dataType, beans).sendToTarget();
                        }
                    }
                }
            }.start();

        }
    }

    /**
     * Runs on uiHandler's thread. For intraday data it rebuilds the three arrays and redraws at
     * once. For history it only stores the arrays and labels, which displayHistoryCapital reads
     * once that tab is chosen.
     */
    private void handleResult(int what, Object obj) {
        if(DATA_TYPE_TODAY == what){
            ZhenguTodayCapBean bean = (ZhenguTodayCapBean)obj;
            List<ZhenguTodayCapBean.TodayData> data = bean.getData();

            // An empty data list leaves the previous arrays, maxPoint and chart unchanged.
            if(data.size()!=0){
                maxPoint = Integer.valueOf(bean.getSunmmary().getA4());
                dataMain = new DataPoint[data.size()]; // associate an array of DataPoint objects with the series
                dataMid = new DataPoint[data.size()]; // associate an array of DataPoint objects with the series
                dataSmall = new DataPoint[data.size()]; // associate an array of DataPoint objects with the series

                for(int i = 0; i < data.size(); i++){
                    // Each y is the net flow divided by 10,000; for example, in 1,500,000 and out
                    // 500,000 gives 100.0. x starts at 1, so entry i is plotted at i + 1.
                    dataMain[i] = new DataPoint(i + 1, (data.get(i).getMainMoneyIn() - data.get(i).getMainMoneyOut()) / 10000.0);
                    dataMid[i] = new DataPoint(i + 1, (data.get(i).getMidMoneyIn() - data.get(i).getMidMoneyOut()) / 10000.0);
                    dataSmall[i] = new DataPoint(i + 1, (data.get(i).getSmallMoneyIn() - data.get(i).getSmallMoneyOut()) / 10000.0);
                }

                displayTodayCapital();
            }

        }else if(DATA_TYPE_HISTORY == what){
            List<ZhenguHistoryCapBean> list = (List<ZhenguHistoryCapBean>)obj;
            if(list.size()!=0){
                // Keeps at most 30 entries. A 45-entry reply uses its first 30, and a 12-entry
                // reply uses all 12.
                int mSize = 30;
                if(list.size()>30)
                    mSize = 30;
                else
                    mSize = list.size();

                dataHisMain = new DataPoint[mSize]; // associate an array of DataPoint objects with the series
                dataHisMid = new DataPoint[mSize]; // associate an array of DataPoint objects with the series
                dataHisSmall = new DataPoint[mSize]; // associate an array of DataPoint objects with the series

                List<String> dataList = new ArrayList<>() ;

                for(int i = 0; i < mSize; i++){
                    // Index mSize - i - 1 walks the kept entries backwards, so the reply's first
                    // entry becomes the last point, at x = mSize.
                    dataHisMain[i] = new DataPoint(i+1,(list.get(mSize-i-1).getZin()) / 10000.0);
                    dataHisMid[i] = new DataPoint(i+1,(list.get(mSize-i-1).getMin()) / 10000.0);
                    dataHisSmall[i] = new DataPoint(i+1,(list.get(mSize-i-1).getSin()) / 10000.0);
                    // A label is taken at points 0, 8, 16 and so on, plus the last point. With 30
                    // points that is i = 0, 8, 16, 24 and 29, giving five labels. Each label is
                    // characters 4 to 7 of the date's string form, so a shorter string throws
                    // StringIndexOutOfBoundsException on the handler's thread.
                    if(i % 8 == 0 || i == mSize-1){
                        dataList.add(String.valueOf(list.get(mSize-i-1).getDate()).substring(4, 8));
                    }
                }

                // A single kept entry yields only one label, because i = 0 is also the last point.
                // In that case two "0" placeholders are used instead.
                if(dataList.size()<2){
                    hisLabels = new String[]{"0","0"};
                }else{
                    hisLabels = new String[dataList.size()];
                    dataList.toArray(hisLabels);
                }
            }
        }
    }

    /**
     * 展现历史资金前景
     */
    private void displayHistoryCapital(){
        // Draws nothing until a history reply has been handled, leaving the chart empty after the
        // radio group cleared it.
        if(hisLabels == null|| dataHisMain == null || dataHisMid == null || dataHisSmall == null)
            return ;

        // first mSeries is a line
        LineGraphSeries<DataPoint> mSeries1 = new LineGraphSeries<>(dataHisSmall);
        graphBar.addSeries(mSeries1);
        LineGraphSeries<DataPoint> mSeries2 = new LineGraphSeries<>(dataHisMid);
        graphBar.addSeries(mSeries2);
        LineGraphSeries<DataPoint> mSeries3 = new LineGraphSeries<>(dataHisMain);
        graphBar.addSeries(mSeries3);

        graphBar.animateX(2500);

        // 使用静态标签，标签为设定值
        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graphBar);
        staticLabelsFormatter.setHorizontalLabels(hisLabels);
        graphBar.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

        graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 9));
        graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
        graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));

        // Writes 正常 as the state and shows both label sets. This replaces the status text and
        // hidden labels that onLoad or displayTodayCapital set for a stock that is not trading.
        graphBar.getGridLabelRenderer().setmNoDataState("正常");
        graphBar.getGridLabelRenderer().setVerticalLabelsVisible(true);
        graphBar.getGridLabelRenderer().setHorizontalLabelsVisible(true);

        graphBar.getLegendRenderer().setVisible(true);
        graphBar.getLegendRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 10));
        graphBar.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);

        mSeries3.setColor(getResources().getColor(R.color.chart_line_yellow));
        mSeries2.setColor(getResources().getColor(R.color.chart_line_blue));
        mSeries1.setColor(getResources().getColor(R.color.chart_line_green));

        mSeries3.setThickness(CommonUtils.dipToPixels(getContext(), 2));
        mSeries2.setThickness(CommonUtils.dipToPixels(getContext(), 2));
        mSeries1.setThickness(CommonUtils.dipToPixels(getContext(), 2));
        // The x limit here is the number of history points, whereas the intraday chart uses
        // maxPoint - 1.
        mSeries3.setMaxPointX(dataHisMain.length);
        mSeries2.setMaxPointX(dataHisMain.length);
        mSeries1.setMaxPointX(dataHisMain.length);

        mSeries3.setTitle("主力累计净流入");
        mSeries2.setTitle("中单累计流入");
        mSeries1.setTitle("散户累计净流入");
    }

    /**
     * 展现实时资金前景
     */
    private void displayTodayCapital(){
        // Does nothing unless the intraday tab is checked, so an intraday reply that arrives while
        // history is shown leaves that chart alone.
        if(itemTodayCapital.isChecked()){
            // 股票的状态是否在交易中
            if(!stockStatus.equals("正常")){
                // A stock whose status is not 正常 gets its status text in place of lines, with both
                // label sets hidden.
                graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 9));
                graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
                graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
                graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));
                graphBar.getGridLabelRenderer().setmNoDataState(stockStatus);
                graphBar.getGridLabelRenderer().setStateTextSize(CommonUtils.dipToPixels(getContext(), 20));
                graphBar.getGridLabelRenderer().setVerticalLabelsVisible(false);
                graphBar.getGridLabelRenderer().setHorizontalLabelsVisible(false);
                graphBar.onDataChanged(false, false);
                return ;
            }

            // Draws only once all three intraday arrays exist. horLabels is never reassigned, so
            // its check always passes.
            if(horLabels != null && dataMain != null && dataMid != null && dataSmall != null){
                // first mSeries is a line
                LineGraphSeries<DataPoint> mSeries1 = new LineGraphSeries<>(dataSmall);
                graphBar.addSeries(mSeries1);
                LineGraphSeries<DataPoint> mSeries2 = new LineGraphSeries<>(dataMid);
                graphBar.addSeries(mSeries2);
                LineGraphSeries<DataPoint> mSeries3 = new LineGraphSeries<>(dataMain);
                graphBar.addSeries(mSeries3);

                graphBar.animateX(2500);

                // 使用静态标签，标签为设定值
                StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graphBar);
                staticLabelsFormatter.setHorizontalLabels(horLabels);
                graphBar.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);
                graphBar.getGridLabelRenderer().setHorizontalLabelFill(true);
                graphBar.getGridLabelRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 9));
                graphBar.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
                graphBar.getGridLabelRenderer().setGridRectColor(getResources().getColor(R.color.chart_background));
                graphBar.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.chart_base_line));

                graphBar.getLegendRenderer().setVisible(true);
                graphBar.getLegendRenderer().setTextSize(CommonUtils.dipToPixels(getContext(), 10));
                graphBar.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);

                mSeries3.setColor(getResources().getColor(R.color.chart_line_yellow));
                mSeries2.setColor(getResources().getColor(R.color.chart_line_blue));
                mSeries1.setColor(getResources().getColor(R.color.chart_line_green));

                mSeries3.setThickness(CommonUtils.dipToPixels(getContext(), 2));
                mSeries2.setThickness(CommonUtils.dipToPixels(getContext(), 2));
                mSeries1.setThickness(CommonUtils.dipToPixels(getContext(), 2));
                // maxPoint comes from the summary's A4 value, so the x limit follows the summary
                // rather than how many points arrived; for example, A4 = 242 gives 241.
                mSeries3.setMaxPointX(maxPoint - 1);
                mSeries2.setMaxPointX(maxPoint - 1);
                mSeries1.setMaxPointX(maxPoint - 1);

                mSeries3.setTitle("主力累计净流入");
                mSeries2.setTitle("中单累计流入");
                mSeries1.setTitle("散户累计净流入");
            }
        }



    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the refresh only in the case where onResume posted it, that is, when the status
        // is 正常.
        if(stockStatus.equals("正常")){
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Every minute during trading time, it clears the intraday series if that tab is showing and
     * requests fresh data. It always reposts itself, so the loop keeps running outside trading
     * hours until onPause removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(HQUtils.isTradeTime()){
                if(itemTodayCapital.isChecked())
                {
                    graphBar.removeAllSeries();
                    graphBar.clearSecondScale();
                }
                request(stockName);
            }
            // 1 * 60 * 1000 ms is 60,000 ms, which is one minute.
            handler.postDelayed(this, 1 * 60 * 1000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity() ;
        if(activity != null && activity instanceof DiagnoseStockActivity) {
            DiagnoseStockActivity diagnoseStockActivity = (DiagnoseStockActivity) activity;
            // Status and code are read again on each resume, and only a DiagnoseStockActivity
            // supplies them. Under any other activity they keep their earlier values, which are
            // null before the first resume.
            stockStatus = diagnoseStockActivity.getTradeStatus();
            stockName = diagnoseStockActivity.getStockCode();
            if(stockStatus.equals("正常")){
                // Only a stock whose status is 正常 starts the refresh, and its first run comes one
                // minute after resume.
                handler.postDelayed(runnable, 1 * 60 * 1000);
            }
        }
    }

    /**
     * Passes each parsed result to handleResult on its looper's thread. It holds the fragment only
     * weakly, so queued messages do not keep the fragment alive, and it ignores unknown what
     * codes.
     */
    static class MyHandler extends android.os.Handler {
        private WeakReference<ZhenguCapitalFragment> refreence ;

        public MyHandler(ZhenguCapitalFragment fragment){
            refreence = new WeakReference<ZhenguCapitalFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Results for a collected or detached fragment are dropped.
            ZhenguCapitalFragment fragment = refreence.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what){
                case DATA_TYPE_TODAY:
                    fragment.handleResult(DATA_TYPE_TODAY, msg.obj);
                    break ;
                case DATA_TYPE_HISTORY:
                    fragment.handleResult(DATA_TYPE_HISTORY, msg.obj);
                    break;
            }
        }
    }
}
