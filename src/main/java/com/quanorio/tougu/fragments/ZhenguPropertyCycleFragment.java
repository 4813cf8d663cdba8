/*
 * Shows a stock's current rise or fall cycle figures and an animated wave for it. onLoad reads the
 * stock code from the hosting DiagnoseStockActivity and requests the cycle script. The JSON span
 * of the body is parsed by Gson on a background thread and posted to CycleHandler, which calls
 * showCycle on the main thread only while the fragment is still added. The loading flag, shared
 * with the request callback, stops a second request while one is open. onResume starts a repeating
 * 60-second refresh that onPause removes, and the two also restart and cancel the current
 * WaveHelper.
 */
package com.quanorio.tougu.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.views.WaveHelper;
import com.quanorio.tougu.module.diagnosestock.views.WaveView;

import java.lang.ref.WeakReference;

import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguUpOrDown;
import unnamed.StringUtils;

public class ZhenguPropertyCycleFragment extends BaseFragment {

    private static final String TAG = ZhenguPropertyCycleFragment.class.getName();

    private LinearLayout periodLayout;

    private TextView riseFallText;

    private TextView periodTitle;

    private TextView periodText;

    private TextView averageText;

    private TextView averageTitle;

    private TextView price5Text;

    private TextView price10Text;

    private TextView nullText;

    private WaveView waveView;

    private WaveHelper waveHelper;

    private String stockCode;

    private CycleHandler cycleHandler;

    /**
     * Set when a request is sent and cleared only in onEnd; while it is true, requestCycle returns
     * without sending, so a timer tick that lands during an open request is dropped, not queued.
     */
    private boolean loading;

    /**
     * ARGB colour given to waveView once in initViews, together with borderWidth.
     */
    private int borderColor = Color.parseColor("#44C0C0C0");

    private int borderWidth = 1;

    /**
     * refreshRunnable reposts itself on this handler, so the refresh loop keeps running until
     * onPause removes the callback.
     */
    private Handler refreshHandler = new Handler();

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses the stockCode field set by onLoad rather than a parameter, so every tick asks
            // for the same stock.
            requestCycle(stockCode);
            // Reposting after each call keeps a 60,000 ms (60 × 1000) gap between ticks, whether
            // or not the loading guard skipped the request.
            refreshHandler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, not in onCreateView, so the handler exists before any request from
        // onLoad can finish.
        cycleHandler = new CycleHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View childView = inflater.inflate(R.layout.jrj_fragment_zhengu_property_cycle, container, false);
        content.addView(childView);
        // titleWhole and content are fields inherited from BaseFragment and are used only after
        // super.onCreateView has returned.
        hideContainer();
        // The views are looked up in the returned view, which holds childView after
        // content.addView, so ids from the child layout resolve.
        initViews(view);
        return view;
    }

    private void hideContainer() {
        titleWhole.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        periodLayout = (LinearLayout) view.findViewById(R.id.ll_period);
        riseFallText = (TextView) view.findViewById(R.id.zhengu_stock_rise_fall);
        periodTitle = (TextView) view.findViewById(R.id.zhengu_stock_period_title);
        periodText = (TextView) view.findViewById(R.id.zhengu_stock_period);
        averageText = (TextView) view.findViewById(R.id.zhengu_stock_average);
        averageTitle = (TextView) view.findViewById(R.id.zhengu_stock_average_title);
        price5Text = (TextView) view.findViewById(R.id.zhengu_stock_price5);
        price10Text = (TextView) view.findViewById(R.id.zhengu_stock_price10);
        nullText = (TextView) view.findViewById(R.id.zhengu_stock_null);
        waveView = (WaveView) view.findViewById(R.id.wave_rise);
        waveView.setBorder(borderWidth, borderColor);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        FragmentActivity activity = getActivity();
        // The instanceof test is also false for null. Under any other host no request is sent and
        // stockCode stays unset.
        if (activity != null && activity instanceof DiagnoseStockActivity) {
            stockCode = ((DiagnoseStockActivity) activity).getStockCode();
            requestCycle(stockCode);
        }
    }

    private void requestCycle(String stockCode) {
        if (!loading) {
            loading = true;
            String url = "http://quotes.example/macd/share/" + stockCode + ".js";
            Logger.d(TAG, url);

            // The callback touches views directly on failure, but on success it only hands the
            // body to parseResponse, which reaches the views through cycleHandler.
            send(new PostRequest(0, url, new ResponseCallback(getHostContext()) {
                @Override
                public void onStart(RequestHandle requestHandle) {
                    super.onStart(requestHandle);
                }

                @Override
                public void onEnd(RequestHandle requestHandle) {
                    super.onEnd(requestHandle);
                    loading = false;
                }

                @Override
                public void onSuccess(String url, Object response) {
                    if (null != response && response instanceof String) {
                        String result = (String) response;
                        Logger.d(TAG, result);
                        parseResponse(result);
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg, Object response) {
                    super.onFailure(url, errorNo, strMsg, response);
                    // Failure uses the same layout as status 0 in showCycle: the rise/fall line is
                    // removed, the period block is INVISIBLE so it still takes its space, and the
                    // placeholder text is shown.
                    riseFallText.setVisibility(View.GONE);
                    periodLayout.setVisibility(View.INVISIBLE);
                    nullText.setVisibility(View.VISIBLE);
                }
            }));
        }
    }

    /**
     * The body is a script wrapping a JSON object, so only the span from the first '{' to the last
     * '}' is parsed. A body without such a span is ignored.
     */
    private <T> void parseResponse(String response) {
        // Example: for a body var x={"k":2}; startIndex is 6 and lastIndex is 12, so substring(6,
        // 13) yields {"k":2}.
        if (!StringUtils.isEmpty(response)) {
            int startIndex = response.indexOf("{");
            int lastIndex = response.lastIndexOf("}");
            if (startIndex < 0 || lastIndex < startIndex) {
                return;
            }
            final String json = response.substring(startIndex, lastIndex + 1);
            // Gson runs off the main thread. The result reaches the views only through
            // cycleHandler, which was built in onCreate.
            Thread t = new Thread() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    Object entity = null;
                    try {
                        entity = gson.fromJson(json, ZhenguUpOrDown.class);
                    } catch (Exception e) {
                        // A span Gson cannot parse is only logged. No message is sent, so the
                        // screen keeps its previous state.
                        Logger.e(TAG, "Exception", e);
                    }
                    if (entity != null) {
                        // CycleHandler ignores the what value of 0 and casts every message object
                        // to ZhenguUpOrDown.
                        Message message = cycleHandler.obtainMessage(0, entity);
                        message.sendToTarget();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * The status picks one of four layouts: 1 and -1 fill the period block with matching colours
     * and wave shape, 0 and -2 show the placeholder. Any other value leaves every view as it was.
     */
    private void showCycle(ZhenguUpOrDown mCycle) {
        int cycleStatus = mCycle.getUpOrDownStatus();
        if (cycleStatus == 1) {
            // 上涨
            riseFallText.setText(Html.fromHtml("现在位于<font color=#c0163a>上涨</font>周期"));
            periodTitle.setText("上涨周期");
            periodText.setTextColor(getResources().getColor(R.color.b_c0163a));
            averageTitle.setText("平均涨幅");
            averageText.setTextColor(getResources().getColor(R.color.b_c0163a));
            price5Text.setTextColor(getResources().getColor(R.color.b_c0163a));
            price10Text.setTextColor(getResources().getColor(R.color.b_c0163a));
            // Example: an average cycle of 12.345 shows as 12.35 plus the day suffix, and a limit
            // of 0.0512 is multiplied by 100 to show 5.12%. String.format uses the default locale.
            periodText.setText(String.format("%.2f", mCycle.getAvgUpOrDownCycle()) + "天");
            averageText.setText(String.format("%.2f", (mCycle.getAvgUpOrDownLimit() * 100)) + "%");
            price5Text.setText(String.format("%.2f", mCycle.getbFiveAvgPrice()));
            price10Text.setText(String.format("%.2f", mCycle.getbTenAvgPrice()));

            waveView.setShapeType(WaveView.ShapeType.RISE);
            waveView.setWaveColor(getResources().getColor(R.color.b_c0163a));
            if (waveHelper != null) {
                waveHelper.cancel();
            }
            // The previous helper is cancelled first so that only one animation drives waveView.
            // Math.abs makes -0.05 and 0.05 give the same level, 0.05.
            waveHelper = new WaveHelper(waveView, (float) Math.abs(mCycle.getAvgUpOrDownLimit()));
            waveHelper.start();
            riseFallText.setVisibility(View.VISIBLE);
            periodLayout.setVisibility(View.VISIBLE);
            nullText.setVisibility(View.GONE);
        } else if (cycleStatus == -1) {
            // 下跌
            riseFallText.setText(Html.fromHtml("现在位于<font color=#1a9a2a>下跌</font>周期"));
            periodTitle.setText("下跌周期");
            periodText.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
            averageTitle.setText("平均跌幅");
            averageText.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
            price5Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
            price10Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
            periodText.setText(String.format("%.2f", mCycle.getAvgUpOrDownCycle()) + "天");
            averageText.setText(String.format("%.2f", (mCycle.getAvgUpOrDownLimit() * 100)) + "%");
            price5Text.setText(String.format("%.2f", mCycle.getbFiveAvgPrice()));
            price10Text.setText(String.format("%.2f", mCycle.getbTenAvgPrice()));

            waveView.setShapeType(WaveView.ShapeType.FALL);
            waveView.setWaveColor(getResources().getColor(R.color.fall_progress_bar_end));
            if (waveHelper != null) {
                waveHelper.cancel();
            }
            // Same reset as the rise branch; only the colour and ShapeType.FALL differ.
            waveHelper = new WaveHelper(waveView, (float) Math.abs(mCycle.getAvgUpOrDownLimit()));
            waveHelper.start();
            riseFallText.setVisibility(View.VISIBLE);
            periodLayout.setVisibility(View.VISIBLE);
            nullText.setVisibility(View.GONE);
        } else if (cycleStatus == 0) {
            riseFallText.setVisibility(View.GONE);
            periodLayout.setVisibility(View.INVISIBLE);
            nullText.setVisibility(View.VISIBLE);
        } else if (cycleStatus == -2) {
            // 股票上市未满20个交易日
            riseFallText.setVisibility(View.GONE);
            periodLayout.setVisibility(View.INVISIBLE);
            nullText.setVisibility(View.VISIBLE);
            // Only this branch replaces the placeholder text, adding the limit × 100 to two
            // decimals, for example 0.123 shows as 12.30%.
            nullText.setText("此股票上市未满20个交易日\n累计涨幅为" + String.format("%.2f",
                    (mCycle.getAvgUpOrDownLimit() * 100)) + "%");
        }
    }

    /**
     * Static, and holds the fragment only through a WeakReference, so queued messages do not keep
     * a destroyed fragment in memory.
     */
    static class CycleHandler extends Handler {

        private WeakReference<ZhenguPropertyCycleFragment> fragmentRef;

        public CycleHandler(ZhenguPropertyCycleFragment fragment) {
            fragmentRef = new WeakReference<ZhenguPropertyCycleFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguPropertyCycleFragment fragment = fragmentRef.get();
            // the fragment may already have been released or detached
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.showCycle((ZhenguUpOrDown) msg.obj);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback stops the refresh loop before its next tick. The wave animation is
        // cancelled as well, if one exists.
        refreshHandler.removeCallbacks(refreshRunnable);
        if (waveHelper != null) {
        	waveHelper.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first refresh comes 60 seconds after resume. The initial load comes from
        // onLoad.
        refreshHandler.postDelayed(refreshRunnable, 60 * 1000);
        // Restarts the helper built by the last showCycle. It is null until the first result with
        // status 1 or -1 arrives.
        if (waveHelper != null) {
        	waveHelper.start();
        }
    }
}
