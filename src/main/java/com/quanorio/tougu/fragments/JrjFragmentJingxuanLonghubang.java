/*
 * Loads one list of stocks with a date and totals, and shows up to 16 of them in a grid whose
 * cells open a detail web page. request() sends a fixed URL and is guarded by isRequesting.
 * processNetResult cuts the JSON object from the text and parses it with Gson on a background
 * thread, and MyHandler passes the result to handleResult on the main thread. handleResult fills
 * dataList from the hs list first and then the ss list, updates the date and count, and notifies
 * GridViewAdapter, which reads dataList directly. The last result is kept in jxFragmentLHBResult
 * so grid clicks can add its date to the detail URL.
 */
package com.quanorio.tougu.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.info.JXFragmentLHBResult;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.TextRequest;

public class JrjFragmentJingxuanLonghubang extends BaseFragment {

    private static final String TAG = JrjFragmentJingxuanLonghubang.class.getName();

    private MyHandler uiHandler;

    private TextView tvToday;
    private TextView tvNumber;
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;

    /**
     * Last parsed result; it is null until the first response, and grid clicks open nothing until
     * it is set.
     */
    private JXFragmentLHBResult jxFragmentLHBResult;
    /**
     * Shared by the adapter and the click listener; only handleResult changes it, on the main
     * thread.
     */
    private List<JXFragmentLHBResult.ItemInfo> dataList = new ArrayList<JXFragmentLHBResult.ItemInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rtnView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.jrj_fragment_jingxuan_longhubang, container, false);
        content.addView(view);
        initChildTitle();
        findViews(rtnView);
        return rtnView;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }


    private void findViews(View rootView) {

        tvToday = (TextView) rootView.findViewById(R.id.tv_today);
        tvNumber = (TextView) rootView.findViewById(R.id.tv_number);
        gridView = (GridView) rootView.findViewById(com.torvora.app.sjkh.R.id.gridview);
        gridViewAdapter = new GridViewAdapter();
        gridView.setAdapter(gridViewAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the position, so id indexes dataList directly; the page opened
                // gets the stock code and the result's date.
                JXFragmentLHBResult.ItemInfo info = dataList.get((int) id);
                if (jxFragmentLHBResult != null) {
                    NewsWebViewActivity.gotoWebViewActivity(
                            getContext(),
                            info.getStockName(),
                            String.format("http://m.quotes.example/stock/lhb/getLhbDetail?stockcode=%s&lhbdate=%s", info.getStockCode(), jxFragmentLHBResult.getLhbDate())
                    );
                }

            }
        });


        rootView.findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a point log before opening the index page.
                PointLogManager.getInstance().addPointLog("click_sj_lhb");
                NewsWebViewActivity.gotoWebViewActivity(
                        getContext(),
                        "龙虎榜",
                        "http://m.quotes.example/stock/lhb/getLhbIndex");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        request();
    }

    /**
     * Set before sending and cleared in onEnd, so a load that comes while a request is in flight
     * is dropped.
     */
    private boolean isRequesting;

    private void request() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        String url = "https://api.quotes.example/stock/action/lhb/getStockDateList.jspa?vname=stockList";
        Logger2.error(TAG, url);
        send(new TextRequest(0, url, new RequestHandlerListener(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // The guard is released and the listener told the refresh is over before the parse
                // thread finishes, so the grid may update after onRefreshOver runs.
                isRequesting = false;
                if (onRefreshOver != null) {
                    onRefreshOver.onRefreshOver();
                }
            }

            @Override
            public void onSuccess(String requestUrl, Object result) {
                if (result != null && result instanceof String) {
                    String responseStr = (String) result;
                    Logger2.error(TAG, responseStr);
                    processNetResult(responseStr);
                }
            }

            @Override
            public void onFailure(String requestUrl, int resultCode, String errorMessage, Object result) {
                super.onFailure(requestUrl, resultCode, errorMessage, result);
            }
        }));
    }

    private <T> void processNetResult(final String resultStr) {
        if (!StringUtils.isEmpty(resultStr)) {
            // Keeps the text from the first '{' through the last '}', so for "x={...};" jsonStr is
            // "{...}".
            final int start = resultStr.indexOf("{");
            final int end = resultStr.lastIndexOf("}") + 1;
            // a response without a JSON object is ignored
            if (start < 0 || end < start) {
                return;
            }
            final String jsonStr = resultStr.substring(start, end);
            // A parse exception is logged and nothing is posted, leaving the grid as it was.
            new Thread() {
                public void run() {
                    JXFragmentLHBResult entity = null;
                    Gson gson = new Gson();
                    try {
                        entity = gson.fromJson(jsonStr, JXFragmentLHBResult.class);
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }
                    if (entity != null) {
                        uiHandler.obtainMessage(0, entity).sendToTarget();
                    }
                }
            }.start();
        }
    }

    private JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver;

    public void setOnRefreshOver(JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver) {
        this.onRefreshOver = onRefreshOver;
    }

    /**
     * Weak reference, so messages that arrive after the fragment is collected are dropped.
     */
    static class MyHandler extends Handler {

        private WeakReference<JrjFragmentJingxuanLonghubang> refreence;

        public MyHandler(JrjFragmentJingxuanLonghubang longhubang) {
            this.refreence = new WeakReference<JrjFragmentJingxuanLonghubang>(longhubang);
        }

        @Override
        public void handleMessage(Message msg) {
            JrjFragmentJingxuanLonghubang guanzhu = refreence.get();
            if (guanzhu == null) {
                return;
            }
            guanzhu.handleResult((JXFragmentLHBResult) msg.obj);
        }
    }

    private void handleResult(JXFragmentLHBResult lhbResult) {

        this.jxFragmentLHBResult = lhbResult;

        // Cleared first so each response replaces the list rather than adding to it.
        dataList.clear();

        // Caps the grid at 16 cells, filling from hs first and topping up from ss. With 10 hs and
        // 4 ss items, hs_max is 10 and ss_max starts at 6 and is cut to 4, giving 14 cells; with
        // 20 hs items, hs_max is 16 and ss is skipped.
        int max = 16;

        int hs_max = max > lhbResult.getHs().size() ? lhbResult.getHs().size() : max;
        for (int i = 0; i < hs_max; i++) {
            dataList.add(lhbResult.getHs().get(i));
        }
        int ss_max = (max - hs_max);
        if (ss_max > 0) {
            ss_max = ss_max > lhbResult.getSs().size() ? lhbResult.getSs().size() : ss_max;
            for (int i = 0; i < ss_max; i++) {
                dataList.add(lhbResult.getSs().get(i));
            }
        }

        tvToday.setText(lhbResult.getLhbDate());
        // The count shows the two totals from the response added together, not the number of cells
        // shown.
        tvNumber.setText("(" + String.valueOf(lhbResult.getHs_total() + lhbResult.getSs_total()) + ")");

        gridViewAdapter.notifyDataSetChanged();
    }


    /**
     * Adapter over dataList with no copy of its own, so the notifyDataSetChanged call in
     * handleResult is what makes a new list show.
     */
    class GridViewAdapter extends BaseAdapter {
        private GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, which the click listener uses to index dataList.
            return (long) i;
        }

        @Override
        public View getView(int i, View v, ViewGroup parent) {
            // Cells are recycled: a new one is inflated with its children cached in a ViewHolder
            // stored as its tag, while a reused one gets its holder back from the tag.
            ViewHolder holder = null;
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.jrj_item_longhubang, null);
                holder = new ViewHolder();
                holder.container = (ViewGroup) v.findViewById(com.torvora.app.sjkh.R.id.container);
                holder.stockName = (TextView) v.findViewById(R.id.item_stockname);
                holder.zhangfu = (TextView) v.findViewById(R.id.item_zhangfu);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            JXFragmentLHBResult.ItemInfo info = (JXFragmentLHBResult.ItemInfo) getItem(i);
            if (info != null) {
                // chagPct is a string parsed as a float; values above 0 get one background and
                // text color, zero and negative values the other, and the text adds a percent
                // sign, so "2.5" shows as "2.5%".
                if (Float.parseFloat(info.getChagPct()) > 0) {
                    holder.container.setBackgroundResource(R.drawable.shape_round_corner_f7f7f7_with_stroke);
                    holder.stockName.setTextColor(Color.parseColor("#c0163a"));
                    holder.zhangfu.setTextColor(Color.parseColor("#c0163a"));
                } else {
                    holder.container.setBackgroundResource(R.drawable.shape_round_corner_f7f7f7_with_stroke_1a9a2a);
                    holder.stockName.setTextColor(Color.parseColor("#1a9a2a"));
                    holder.zhangfu.setTextColor(Color.parseColor("#1a9a2a"));
                }
                holder.stockName.setText(info.getStockName());
                holder.zhangfu.setText(String.format("%s%%", info.getChagPct()));
            }
            return v;
        }

        /**
         * Caches the three child views of a cell so getView skips the lookups on reuse.
         */
        class ViewHolder {
            ViewGroup container;
            TextView stockName;
            TextView zhangfu;
        }

    }
}
