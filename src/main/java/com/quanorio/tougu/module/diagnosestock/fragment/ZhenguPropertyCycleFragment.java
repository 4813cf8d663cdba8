/*
 * Shows whether a stock is in a rising or falling price cycle, with the average cycle length, the
 * average move, two average prices and an animated wave. onLoad takes the stock code from the
 * hosting DiagnoseStockActivity and calls request, which sends one text request at a time, guarded
 * by isRequesting. A successful body goes to processNetResult, which cuts the JSON object out of
 * it and parses it on a worker thread. The parsed bean is posted through MyHandler back to
 * handleResult, which fills the views according to the status value. While the fragment is
 * resumed, a runnable repeats the request every 60 seconds, and onPause stops both the timer and
 * the wave.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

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
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguUpOrDown;
import com.quanorio.tougu.module.diagnosestock.views.WaveHelper;
import com.quanorio.tougu.module.diagnosestock.views.WaveView;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.TextRequest;

public class ZhenguPropertyCycleFragment extends BaseFragment {

    private static final String TAG = ZhenguPropertyCycleFragment.class.getName();

    private TextView mTvRiseFall, mTvPeriodTitle, mTvPeriod, mTvAverage, mTvAverageTitle, mTvPrice5, mTvPrice10;
    private TextView mTvNullTitle;
    private WaveView waveView_rise;
    private LinearLayout llPeriod;

    private WaveHelper mWaveRiseHelper;

    private String mStockCode;
    /**
     * Applied as the wave view's border colour, together with mBorderWidth, in findViews.
     */
    private int mBorderColor = Color.parseColor("#44C0C0C0");
    private int mBorderWidth = 1;

    /**
     * Created in onCreate. It carries parsed beans from the parsing thread to handleResult.
     */
    private MyHandler uiHandler;

    /**
     * Bound to the looper of the thread that constructs the fragment. It drives the periodic
     * refresh below.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            request(mStockCode);
            // The runnable reschedules itself after each request, giving one refresh every 60 *
            // 1000 = 60000 ms until onPause removes it.
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated with attachToRoot false because it is added by hand to the base
        // class's content container on the next line.
        View child = inflater.inflate(R.layout.jrj_fragment_zhengu_property_cycle, container, false);

        content.addView(child);

        initChildTitle();

        // This must run after the child is added to content, so that lookups through root reach
        // the child's views.
        findViews(root);

        return root;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View root) {
        llPeriod = (LinearLayout) root.findViewById(R.id.ll_period);

        mTvRiseFall = (TextView) root.findViewById(R.id.zhengu_stock_rise_fall);
        mTvPeriodTitle = (TextView) root.findViewById(R.id.zhengu_stock_period_title);
        mTvPeriod = (TextView) root.findViewById(R.id.zhengu_stock_period);
        mTvAverage = (TextView) root.findViewById(R.id.zhengu_stock_average);
        mTvAverageTitle = (TextView) root.findViewById(R.id.zhengu_stock_average_title);
        mTvPrice5 = (TextView) root.findViewById(R.id.zhengu_stock_price5);
        mTvPrice10 = (TextView) root.findViewById(R.id.zhengu_stock_price10);

        mTvNullTitle = (TextView) root.findViewById(R.id.zhengu_stock_null);

        waveView_rise = (WaveView) root.findViewById(R.id.wave_rise);

        waveView_rise.setBorder(mBorderWidth, mBorderColor);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        FragmentActivity activity = getActivity();
        // When the host is any other activity, nothing is requested and mStockCode stays unset.
        if (activity != null && activity instanceof DiagnoseStockActivity) {
            DiagnoseStockActivity diagnoseStockActivity = (DiagnoseStockActivity) activity;
            mStockCode = diagnoseStockActivity.getStockCode();
            request(mStockCode);
        }
    }

    /**
     * Set before sending and cleared in onEnd, so that calls made while a request is in flight,
     * including timer ticks, are dropped.
     */
    private boolean isRequesting;

    private void request(String stockCode) {
        if (isRequesting)
            return;

        isRequesting = true;

        String url = String.format(Locale.US, "https://quotes.example/macd/share/%s.js", stockCode);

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
                // A body that is null or not a String is ignored, and the views keep their current
                // state.
                if (rsp != null && (rsp instanceof String)) {
                    String origin = (String) rsp;

                    Logger2.error(TAG, origin);

                    processNetResult(origin);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg, Object obj) {
                super.onFailure(url, errCode, errMsg, obj);

                mTvRiseFall.setVisibility(View.GONE);
                // INVISIBLE keeps the period block's space in the layout, while the rise/fall line
                // is removed with GONE. The empty-state text is shown in their place.
                llPeriod.setVisibility(View.INVISIBLE);
                mTvNullTitle.setVisibility(View.VISIBLE);
            }
        }));
    }


    private <T> void processNetResult(final String origin) {
        if (StringUtils.isEmpty(origin))
            return;

        // the response is script text; keep only the JSON object inside it
        int indexBegin = origin.indexOf("{");
        int indexEnd = origin.lastIndexOf("}");

        // Bails out silently when there is no "{" or the last "}" comes before the first. For
        // example, a body of "cb({...});" yields "{...}".
        if (indexBegin < 0 || indexEnd < indexBegin)
            return;

        final String json = origin.substring(indexBegin, indexEnd + 1);

        // Parsing runs off the calling thread. The bean is then handed to uiHandler with what = 0,
        // and views are touched only in handleResult.
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();

                ZhenguUpOrDown bean = null;
                try {
                    bean = gson.fromJson(json, ZhenguUpOrDown.class);
                } catch (Exception e) {
                    // On a parse failure the bean stays null and nothing is posted, so the screen
                    // keeps its previous result.
                    Logger2.error(TAG, "Exception", e);
                }

                if (bean != null) {
                    uiHandler.obtainMessage(0, bean).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Status 1 fills the rise layout, -1 the fall layout, and 0 and -2 show the empty-state text;
     * any other value leaves the views unchanged. The limit is stored as a fraction, so 0.0523 is
     * shown as "5.23%", and a cycle of 12.5 is shown as "12.50" followed by the day suffix.
     */
    private void handleResult(ZhenguUpOrDown bean) {
        int iUpOrDownStatus = bean.getUpOrDownStatus();

        if (iUpOrDownStatus == 1) {
            mTvRiseFall.setText(Html.fromHtml("现在位于<font color=#c0163a>上涨</font>周期"));
            mTvRiseFall.setVisibility(View.VISIBLE);
            llPeriod.setVisibility(View.VISIBLE);
            mTvNullTitle.setVisibility(View.GONE);
            mTvPeriodTitle.setText("上涨周期");
            mTvPeriod.setTextColor(getResources().getColor(R.color.b_c0163a));
            mTvAverageTitle.setText("平均涨幅");
            mTvAverage.setTextColor(getResources().getColor(R.color.b_c0163a));
            mTvPrice5.setTextColor(getResources().getColor(R.color.b_c0163a));
            mTvPrice10.setTextColor(getResources().getColor(R.color.b_c0163a));
            mTvPeriod.setText(String.format("%.2f", bean.getAvgUpOrDownCycle()) + "天");
            mTvAverage.setText(String.format("%.2f", (bean.getAvgUpOrDownLimit() * 100)) + "%");
            mTvPrice5.setText(String.format("%.2f", bean.getbFiveAvgPrice()));
            mTvPrice10.setText(String.format("%.2f", bean.getbTenAvgPrice()));

            waveView_rise.setShapeType(WaveView.ShapeType.RISE);
            waveView_rise.setWaveColor(getResources().getColor(R.color.b_c0163a));
            // The absolute value is passed, so a negative limit from a falling cycle gives the
            // same wave input as a rise of equal size. The previous helper is cancelled before a
            // new one replaces it on every result.
            if (mWaveRiseHelper != null) {
                mWaveRiseHelper.cancel();
            }
            mWaveRiseHelper = new WaveHelper(waveView_rise, (float) Math.abs(bean.getAvgUpOrDownLimit()));
            mWaveRiseHelper.start();
        } else if (iUpOrDownStatus == -1) {
            mTvRiseFall.setText(Html.fromHtml("现在位于<font color=#1a9a2a>下跌</font>周期"));
            mTvRiseFall.setVisibility(View.VISIBLE);
            llPeriod.setVisibility(View.VISIBLE);
            mTvNullTitle.setVisibility(View.GONE);
            mTvPeriodTitle.setText("下跌周期");
            mTvPeriod.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
            mTvAverageTitle.setText("平均跌幅");
            mTvAverage.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
            mTvPrice5.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
            mTvPrice10.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
            mTvPeriod.setText(String.format("%.2f", bean.getAvgUpOrDownCycle()) + "天");
            mTvAverage.setText(String.format("%.2f", (bean.getAvgUpOrDownLimit() * 100)) + "%");
            mTvPrice5.setText(String.format("%.2f", bean.getbFiveAvgPrice()));
            mTvPrice10.setText(String.format("%.2f", bean.getbTenAvgPrice()));

            // Apart from the FALL shape and the fall colour, the wave set-up matches the rise
            // branch, including cancelling the old helper before replacing it.
            waveView_rise.setShapeType(WaveView.ShapeType.FALL);
            waveView_rise.setWaveColor(getResources().getColor(R.color.fall_progress_bar_end));
            if (mWaveRiseHelper != null) {
                mWaveRiseHelper.cancel();
            }
            mWaveRiseHelper = new WaveHelper(waveView_rise, (float) Math.abs(bean.getAvgUpOrDownLimit()));
            mWaveRiseHelper.start();
        } else if (iUpOrDownStatus == 0) {
            mTvRiseFall.setVisibility(View.GONE);
            llPeriod.setVisibility(View.INVISIBLE);
            mTvNullTitle.setVisibility(View.VISIBLE);
        } else if (iUpOrDownStatus == -2) {
            mTvRiseFall.setVisibility(View.GONE);
            llPeriod.setVisibility(View.INVISIBLE);
            mTvNullTitle.setVisibility(View.VISIBLE);
            // For a stock with this status, the cumulative gain comes from the same limit field,
            // so a value of 0.15 shows as "15.00%".
            mTvNullTitle.setText("此股票上市未满20个交易日" + "\n" + "累计涨幅为" + String.format("%.2f", (bean.getAvgUpOrDownLimit() * 100)) + "%");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the periodic refresh. onResume re-posts it.
        handler.removeCallbacks(runnable);

        if (mWaveRiseHelper != null) {
            mWaveRiseHelper.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first refresh comes 60 s after resuming, not straight away; the initial load comes
        // from onLoad.
        handler.postDelayed(runnable, 1 * 60 * 1000);

        if (mWaveRiseHelper != null) {
            // Restarts the helper that onPause cancelled. It is null until the first rise or fall
            // result arrives.
            mWaveRiseHelper.start();
        }
    }

    /**
     * It holds the fragment only weakly, so queued messages do not keep it alive. Results that
     * arrive after the fragment is detached are dropped by the isAdded check.
     */
    static class MyHandler extends Handler {
        private WeakReference<ZhenguPropertyCycleFragment> refreence;

        public MyHandler(ZhenguPropertyCycleFragment fragment) {
            this.refreence = new WeakReference<ZhenguPropertyCycleFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguPropertyCycleFragment fragment = refreence.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.handleResult((ZhenguUpOrDown) msg.obj);
            }
        }
    }

}
