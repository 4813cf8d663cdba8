/*
 * Shows one stock's money flow as a four-slice pie of buy and sell amounts and a histogram of
 * daily net inflow. Data come from a text request for today's figures, a JSON request for recent
 * days, and TradeScaleStat pushes through a MsgDispatcher callback added while the page is
 * visible. fillDataToday sets todayMonthTime and zlin_val, which fillDataWeek uses to label and
 * fill the last bar. Live pushes later overwrite the pie and that bar. A refresh broadcast starts
 * both requests again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.quanorio.myviews.Histogram;
import com.quanorio.myviews.PieGraph;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.todayFunds.NewFundFlowWeekResult;
import com.quanorio.tougu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayFundsFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreateView and put into both request URLs; stays null when the
     * key is missing.
     */
    private String stockCode;
    private String stockMarket;
    /**
     * Today's net value, shown as the histogram's last bar; set by fillDataToday and by each live
     * push.
     */
    private float zlin_val = 0f;
    private volatile boolean isLoadDateWeek = false;
    PieGraph pieGraph;
    Histogram histogram;
    /**
     * Rebuilt with four slices on each today reply or live push.
     */
    List<PieGraph.Slice> listPie = new ArrayList<>();
    /**
     * Rebuilt by fillDataWeek; today replies and live pushes only replace index 4, and only when
     * it holds exactly five bars.
     */
    List<Histogram.BarItem2> listHis = new ArrayList<>();
    /**
     * Month-day label of today's quote time; empty until fillDataToday reads a Summary.
     */
    String todayMonthTime = "";
    public MsgDispatcher receiveMsgListener;
    private StockInfoFilter tradeScaleStatCallback;
    private boolean mIsRefreshRegist = false;
    private static final String URL_FUND_FLOW_TODAY = "http://zj.hqquery.example/szj.do?c=l&ids=%s";
    private static final String URL_FUND_FLOW_WEEK = "http://zjl1.flashdata2.example/flowhistory/share/%s_5days.js";
    /**
     * False for requests started by showing the page, true after the first live push; its inverse
     * is the second argument of every setData call.
     */
    boolean isAutoRefreshRequest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_funds, null);
        pieGraph = (PieGraph) view.findViewById(R.id.pie);
        histogram = (Histogram) view.findViewById(R.id.his);
        pieGraph.setVisibility(View.GONE);
        histogram.setVisibility(View.GONE);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("stockCode")) {
                stockCode = mBundle.getString("stockCode");
            }

            if (mBundle.containsKey("stockMarket")) {
                stockMarket = mBundle.getString("stockMarket");
                if (stockMarket != null) {
                    stockMarket = stockMarket.replace("cn.", "");
                }
            }
        }
        isAutoRefreshRequest = false;
        return view;
    }

    public void setReceiveMsgListener(MsgDispatcher receiveMsgListener) {
        this.receiveMsgListener = receiveMsgListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each time the page is shown, both requests run again and the live callback is replaced;
     * hiding the page changes nothing.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            isAutoRefreshRequest = false;
            requestData();
            if (receiveMsgListener != null) {
                // A new callback is added every time the page becomes visible, in place of the
                // one added before; onDestroy removes the last one.
                receiveMsgListener.removeTradeScaleStatCallback(tradeScaleStatCallback);
                receiveMsgListener.addTradeScaleStatCallback(tradeScaleStatCallback = new StockInfoFilter() {
                    @Override
                    public boolean call(TradeScaleStat arg) {
                        // Sums stay in pushed units. zlb, zls, yzb and yzs are divided by 10000
                        // here and again for the slices, and zlin_val is divided twice too.
                        // Example: huge and big buys of 300000000 and 100000000 against sells
                        // totalling 200000000 give zlb 40000, zls 20000, slices of 4 and 2, and
                        // zlin_val 2.
                        float buyin = arg.getLlHugeBuyValue() + arg.getLlBigBuyValue() + arg.getLlMiddleBuyValue() + arg.getLlSmallBuyValue();
                        float buyout = arg.getLlHugeSellValue() + arg.getLlBigSellValue() + arg.getLlMiddleSellValue() + arg.getLlSmallSellValue();
                        float zlb = (arg.getLlHugeBuyValue() + arg.getLlBigBuyValue()) / 10000f;
                        float zls = (arg.getLlHugeSellValue() + arg.getLlBigSellValue()) / 10000f;
                        float yzb = (arg.getLlMiddleBuyValue() + arg.getLlSmallBuyValue()) / 10000f;
                        float yzs = (arg.getLlMiddleSellValue() + arg.getLlSmallSellValue()) / 10000f;
                        zlin_val = (zlb - zls) / 10000f;

                        listPie.clear();
                        PieGraph.Slice slice1 = new PieGraph.Slice(0xFFFB4F54, zlb / 10000f, "主力流入");
                        listPie.add(slice1);
                        PieGraph.Slice slice2 = new PieGraph.Slice(0xFFFBA04F, yzb / 10000f, "散户流入");
                        listPie.add(slice2);
                        PieGraph.Slice slice3 = new PieGraph.Slice(0xFF97E35F, yzs / 10000f, "散户流出");
                        listPie.add(slice3);
                        PieGraph.Slice slice4 = new PieGraph.Slice(0xFF2ECC70, zls / 10000f, "主力流出");
                        listPie.add(slice4);
                        if (null != pieGraph) {
                            // The pie gets new data only while the page is visible, but it is made
                            // visible either way.
                            if (getUserVisibleHint()) {
                                pieGraph.setData(listPie, !isAutoRefreshRequest);
                            }
                            pieGraph.setVisibility(View.VISIBLE);
                        }

                        if (listHis != null && listHis.size() == 5) {
                            // replace today's bar instead of appending a sixth one
                            listHis.remove(4);
                            listHis.add(4, new Histogram.BarItem2(todayMonthTime, zlin_val));
                            if (null != histogram) {
                                if (getUserVisibleHint()) {
                                    histogram.setData(listHis, !isAutoRefreshRequest);
                                }
                                histogram.setVisibility(View.VISIBLE);
                            }
                        }
                        // From now on every setData call, from any source, gets false as its
                        // second argument.
                        isAutoRefreshRequest = true;
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Both requests start together and may finish in either order. fillDataWeek compares against
     * whatever todayMonthTime holds when its reply arrives.
     */
    public void requestData() {
        if (getUserVisibleHint()) {
            requestDataToday();
            requestDataWeek();
        }
    }

    /**
     * 当日资金流向
     */
    protected void requestDataToday() {
        // stockCode fills the URL's single %s.
        String todayUrl = String.format(URL_FUND_FLOW_TODAY, stockCode);
        TextRequest hR = new TextRequest(0, todayUrl, new RequestHandlerListener<String>(getContext()) {

            @Override
            public void onSuccess(String requestUrl, String result) {
                fillDataToday(result);
            }

            @Override
            public void onFailure(String requestUrl, int errorCode, String msg, Object resultObj) {
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }
        });
        send(hR);
    }

    protected void requestDataWeek() {
        String weekUrl = String.format(URL_FUND_FLOW_WEEK, stockCode);
        JsonRequest<List<NewFundFlowWeekResult>> mR = new JsonRequest<List<NewFundFlowWeekResult>>(0, weekUrl, new RequestHandlerListener<List<NewFundFlowWeekResult>>(getContext()) {

            @Override
            public void onSuccess(String requestUrl, List<NewFundFlowWeekResult> result) {
                fillDataWeek(result);
            }
        }, new TypeToken<List<NewFundFlowWeekResult>>() {
        }.getType());
        send(mR);
    }

    /**
     * The reply is script text, and parsing stops silently when the marker is absent. substring
     * keeps text from the marker's opening brace on for a reply that begins with the marker.
     * Column maps each field name to its index in the first HqData row, and each value is divided
     * by 10000, so 1234567 becomes 123.4567. Any error is printed and ignored.
     */
    synchronized private void fillDataToday(String str) {
        try {
            if (str != null) {
                int index = str.indexOf("var ZJData={");
                if (index == -1) {
                    return;
                }
                String jstr = str.substring("var ZJData={".length() - 1);
                JSONObject jsonData = new JSONObject(jstr);
                JSONArray HqData = jsonData.optJSONArray("HqData");
                JSONObject Column = jsonData.optJSONObject("Column");
                JSONObject Summary = jsonData.optJSONObject("Summary");

                // A level type of 2 skips the pie and today's bar for this reply, while the time
                // label below is still updated.
                int loginType = UserManager.getInstance().getLevelType();
                if ((HqData != null) && (loginType != 2)) {
                    JSONArray obj = HqData.optJSONArray(0);
                    if (obj != null) {
                        float zlb = (float) obj.optDouble(Column.optInt("zlb")) / 10000f;
                        float zls = (float) obj.optDouble(Column.optInt("zls")) / 10000f;
                        float yzb = (float) obj.optDouble(Column.optInt("yzb")) / 10000f;
                        float yzs = (float) obj.optDouble(Column.optInt("yzs")) / 10000f;
                        zlin_val = (float) obj.optDouble(Column.optInt("zlin")) / 10000f;

                        listPie.clear();
                        PieGraph.Slice slice1 = new PieGraph.Slice(0xFFFB4F54, zlb, "主力流入");
                        listPie.add(slice1);
                        PieGraph.Slice slice2 = new PieGraph.Slice(0xFFFBA04F, yzb, "散户流入");
                        listPie.add(slice2);
                        PieGraph.Slice slice3 = new PieGraph.Slice(0xFF97E35F, yzs, "散户流出");
                        listPie.add(slice3);
                        PieGraph.Slice slice4 = new PieGraph.Slice(0xFF2ECC70, zls, "主力流出");
                        listPie.add(slice4);

                        if (null != pieGraph) {
                            if (getUserVisibleHint()) {
                                pieGraph.setData(listPie, !isAutoRefreshRequest);
                            }
                            pieGraph.setVisibility(View.VISIBLE);
                        }

                    }
                }

                if (Summary != null) {
                    String todayTime = Summary.optString("hqtime");
                    // hqtime arrives as yyyyMMdd and becomes the MM-dd form used for bar labels.
                    todayMonthTime = DateUtils.formatDateStr(todayTime, "yyyyMMdd", "MM-dd");

                    // Only an already built five-bar week list gets today's bar replaced; before
                    // the week reply arrives there is nothing to update.
                    if (listHis != null && listHis.size() == 5 && (loginType != 2)) {
                        listHis.remove(4);
                        listHis.add(4, new Histogram.BarItem2(todayMonthTime, zlin_val));
                        if (null != histogram) {
                            if (getUserVisibleHint()) {
                                histogram.setData(listHis, !isAutoRefreshRequest);
                            }
                            histogram.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds bars with the first entry last, treating it as the latest day. If its date equals
     * todayMonthTime, all entries are used reversed. Otherwise the last entry is dropped, the rest
     * reversed, and a bar for todayMonthTime with zlin_val is appended. Five entries without today
     * give result[3] to result[0] plus today: five bars. Null entries are skipped; an empty or
     * null result leaves the bars unchanged.
     */
    synchronized private void fillDataWeek(List<NewFundFlowWeekResult> result) {
        if (result != null && result.size() > 0) {

            List<Histogram.BarItem2> listHisTemp = new ArrayList<>();
            if (result.get(0) != null && todayMonthTime.equals(DateUtils.formatDateStr(result.get(0).date, "yyyyMMdd", "MM-dd"))) {

                for (int i = result.size() - 1; i >= 0; i--) {
                    NewFundFlowWeekResult item = result.get(i);
                    if (item != null) {
                        Histogram.BarItem2 barItem2 = new Histogram.BarItem2(DateUtils.formatDateStr(item.date, "yyyyMMdd", "MM-dd"), item.zin / 10000f);
                        listHisTemp.add(barItem2);
                    }
                }
            } else {
                for (int i = result.size() - 2; i >= 0; i--) {
                    NewFundFlowWeekResult item = result.get(i);
                    if (item != null) {
                        Histogram.BarItem2 barItem2 = new Histogram.BarItem2(DateUtils.formatDateStr(item.date, "yyyyMMdd", "MM-dd"), item.zin / 10000f);
                        listHisTemp.add(barItem2);
                    }
                }
                listHisTemp.add(new Histogram.BarItem2(todayMonthTime, zlin_val));
            }
            listHis.clear();
            listHis.addAll(listHisTemp);

            if (null != histogram) {
                // This redraw happens even when the page is not visible.
                histogram.setData(listHis, !isAutoRefreshRequest);
                histogram.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the callback added last in setUserVisibleHint.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        if (receiveMsgListener != null) {
            receiveMsgListener.removeTradeScaleStatCallback(tradeScaleStatCallback);
        }
    }


    /**
     * Registers only when the receiver and mActivity exist; otherwise this page never gets refresh
     * broadcasts. mIsRefreshRegist records success so unRegisterReceiver never unregisters a
     * receiver that was not registered, which Android rejects with an exception.
     */
    private void registerReceiver() {
        if (null == myRefreshReceiver || null == mActivity) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("JRJ_today_funds_refresh");
        mActivity.registerReceiver(myRefreshReceiver, intentFilter);
        mIsRefreshRegist = true;
    }

    private void unRegisterReceiver() {
        if (mIsRefreshRegist && null != myRefreshReceiver && null != mActivity) {
            mActivity.unregisterReceiver(myRefreshReceiver);
            mIsRefreshRegist = false;
        }
    }

    /**
     * Initialized with the field, before onCreate runs, so it is non-null when registerReceiver
     * checks it. The requests it starts still run only while the page is visible.
     */
    private BroadcastReceiver myRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("JRJ_today_funds_refresh".equals(action)) {
                requestData();
            }
        }
    };

}
