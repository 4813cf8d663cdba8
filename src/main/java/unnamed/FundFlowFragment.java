/*
 * Fetches two JSON data sets for one stock and draws them as charts: today's buy and sell values
 * as a pie, and a series of per-day net values as a histogram. onCreateView inflates the layout,
 * hides both charts and reads stockCode and stockMarket from the arguments. onViewCreated then
 * sends both requests, so the URLs are built only after those fields are set. Each success
 * callback rebuilds its cached list, draws it if the fragment is visible, and reveals its chart.
 * setUserVisibleHint redraws from the same lists, so they are shared between callbacks and
 * visibility changes.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.quanorio.myviews.Histogram;
import com.quanorio.myviews.PieGraph;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.todayFunds.FundFlowTodayResult;
import com.quanorio.tougu.net.result.todayFunds.FundFlowWeekResult;

import java.util.ArrayList;
import java.util.List;

public class FundFlowFragment extends BaseFragment {

    private String stockCode;
    private String stockMarket;

    /**
     * Both templates are filled market first, then code, so market "sh" and code "600000" end the
     * path with "sh600000.json".
     */
    private static final String URL_FUND_FLOW_TODAY = "http://f10data.example:18090/appf10/stk0077/%s%s.json";
    private static final String URL_FUND_FLOW_WEEK = "http://f10data.example:18090/appf10/stk0078/%s%s.json";

    public PieGraph pieGraph;
    public Histogram histogram;
    /**
     * Cached chart data, kept so a chart can be drawn later when the fragment becomes visible.
     */
    public List<PieGraph.Slice> listPie = new ArrayList<>();
    public List<Histogram.BarItem2> listHis = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_funds, null);
        pieGraph = view.findViewById(R.id.pie);
        histogram = view.findViewById(R.id.his);
        // Each chart stays hidden until its request returns a non-empty list, so a failed or empty
        // response leaves it GONE.
        pieGraph.setVisibility(View.GONE);
        histogram.setVisibility(View.GONE);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("stockCode")) {
                stockCode = args.getString("stockCode");
            }
            if (args.containsKey("stockMarket")) {
                stockMarket = args.getString("stockMarket");
                // replace removes every "cn." occurrence, turning "cn.sh" into "sh" for the URL.
                if (stockMarket != null) stockMarket = stockMarket.replace("cn.", "");
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests start here rather than in onCreateView because the callbacks use pieGraph and
        // histogram.
        requestDataToday();
        requestDataWeek();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Draws whatever data arrived while the fragment was hidden; with empty lists nothing is
        // drawn.
        if (isVisibleToUser) {
            if (listPie != null && listPie.size() > 0) {
                pieGraph.setData(listPie, true);
            }
            if (listHis != null && listHis.size() > 0) {
                histogram.setData(listHis, true);
            }
        }
    }

    protected void requestDataToday() {
        String url = String.format(URL_FUND_FLOW_TODAY, stockMarket, stockCode);
        JsonRequest<List<FundFlowTodayResult>> request = new JsonRequest<>(0, url, new RequestHandlerListener<List<FundFlowTodayResult>>(getContext()) {
            @Override
            public void onSuccess(String url, List<FundFlowTodayResult> result) {
                if (result != null && result.size() > 0) {
                    // Only the first element is charted; the rest of the list is ignored.
                    FundFlowTodayResult item = result.get(0);
                    if (item != null) {
                        listPie.clear();
                        // Each slice sums two buckets, e.g. hug_buy_val 100 plus big_buy_val 50
                        // gives a slice of 150.
                        float zhuli = item.hug_buy_val + item.big_buy_val;
                        PieGraph.Slice slice = new PieGraph.Slice(0xFFFB4F54, zhuli, "主力流入");
                        listPie.add(slice);
                        float sanhu = item.mid_buy_val + item.sml_buy_val;
                        slice = new PieGraph.Slice(0xFFFBA04F, sanhu, "散户流入");
                        listPie.add(slice);
                        float sanhu_out = item.mid_sell_val + item.sml_sell_val;
                        slice = new PieGraph.Slice(0xFF97E35F, sanhu_out, "散户流出");
                        listPie.add(slice);
                        float zhuli_out = item.hug_sell_val + item.big_sell_val;
                        slice = new PieGraph.Slice(0xFF2ECC70, zhuli_out, "主力流出");
                        listPie.add(slice);
                        // When hidden, drawing is deferred to setUserVisibleHint, but the chart is
                        // still made visible.
                        if (getUserVisibleHint()) {
                            pieGraph.setData(listPie, true);
                        }
                        pieGraph.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new com.google.gson.reflect.TypeToken<List<FundFlowTodayResult>>() {
        }.getType());

        send(request);
    }

    protected void requestDataWeek() {
        String url = String.format(URL_FUND_FLOW_WEEK, stockMarket, stockCode);
        JsonRequest<List<FundFlowWeekResult>> request = new JsonRequest<>(0, url, new RequestHandlerListener<List<FundFlowWeekResult>>(getContext()) {
            @Override
            public void onSuccess(String url, List<FundFlowWeekResult> result) {
                if (result != null && result.size() > 0) {
                    // The old bars are cleared only when the new result is non-empty, so an empty
                    // response keeps the previous data.
                    listHis.clear();
                    for (FundFlowWeekResult item : result) {
                        if (item != null) {
                            // For a tradedate shaped "yyyy-MM-dd…", characters 5 to 9 give the
                            // "MM-dd" label; null items are skipped.
                            Histogram.BarItem2 bi = new Histogram.BarItem2(item.tradedate.substring(5, 10), item.zl_buy_val_net);
                            listHis.add(bi);
                        }
                    }
                    // Same deferral as the pie: when the fragment is hidden, the bars are drawn
                    // once setUserVisibleHint reports it visible.
                    if (getUserVisibleHint()) {
                        histogram.setData(listHis, true);
                    }
                    histogram.setVisibility(View.VISIBLE);
                }
            }
        }, new com.google.gson.reflect.TypeToken<List<FundFlowWeekResult>>() {
        }.getType());
        send(request);
    }
}
