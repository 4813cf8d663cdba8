/*
 * Shows a stock's turnover rate: today's value comes from live quotes, and the daily, weekly and
 * monthly averages come from a server document. The host DiagnoseStockActivity pushes snapshot
 * quotes to a listener that updates the today text, while onLoad fetches the averages one request
 * at a time, guarded by isLoading. The response is parsed with Gson on a new thread. The resulting
 * bean goes to TurnOverHandler, created in onCreate, which calls updateViews on the thread that
 * created it.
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

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.BaseMessage;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.QuoteSnapshotCalc;
import unnamed.StringUtils;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguTurnOverBean;

/**
 * 个股 诊股内容 换手率
 */
public class ZhenguPropertyTurnOverFragment extends BaseFragment {

    private static final String TAG = ZhenguPropertyTurnOverFragment.class.getName();

    private TextView todayText, dayAvgText, weekAvgText, monthAvgText;

    /**
     * Built in onCreate through Handler's implicit no-argument constructor, so it is bound to the
     * Looper of the creating thread, which is the main thread for fragment callbacks. Messages
     * posted from the parse thread are handled there.
     */
    private TurnOverHandler handler;
    /**
     * Set before a request is sent and cleared in onEnd; while it is true, onLoad sends nothing.
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new TurnOverHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must be added to the base content container before bindViews runs,
        // because the lookups search the outer view.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.jrj_fragment_zhengu_property_turnover, container, false);
        this.content.addView(content);
        hideContainer();
        bindViews(result);
        return result;
    }

    private void hideContainer() {
        titleWhole.setVisibility(View.GONE);		// 隐藏中间内容
    }


    private void bindViews(View view) {
        todayText = (TextView) view.findViewById(R.id.item_today);
        dayAvgText = (TextView) view.findViewById(R.id.item_dayavg);
        weekAvgText = (TextView) view.findViewById(R.id.item_weekavg);
        monthAvgText = (TextView) view.findViewById(R.id.item_monthavg);

        final FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof DiagnoseStockActivity) {
            DiagnoseStockActivity act = (DiagnoseStockActivity) activity;
            // Only the snapshot calc action is subscribed. getnTurnOver is divided by 100, so a
            // raw 256 shows as 2.56%.
            act.addListener(new String[]{"con.jrj.action.quotes.snapshot_calc"}, new DiagnoseStockActivity.QuoteListener() {
                @Override
                public void onQuote(String field, BaseMessage quoteData) {
                    if (quoteData != null) {
                        if (quoteData instanceof QuoteSnapshotCalc) {
                            QuoteSnapshotCalc data = (QuoteSnapshotCalc)quoteData;
                            todayText.setText(String.format(Locale.US, "%.2f%%", data.getnTurnOver() / 100f));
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
        final FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof DiagnoseStockActivity) {
            loadTurnOver(((DiagnoseStockActivity) activity).getStockCode());
        }

    }

    private void loadTurnOver(String stockCode) {
        // A call made while a request is pending is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            String url = "http://hqdata.example/app/" + stockCode + "/zhengu/turnover.js";//换手率
            Logger.d(TAG, url);
            PostRequest request = new PostRequest(0, url, new ResponseCallback(getHostContext()) {

                @Override
                public void onStart(RequestHandle requestHandle) {
                    super.onStart(requestHandle);
                }

                @Override
                public void onEnd(RequestHandle requestHandle) {
                    super.onEnd(requestHandle);
                    isLoading = false;
                }

                @Override
                public void onSuccess(String requestUrl, Object data) {
                    if (data != null && data instanceof String) {
                        String result = (String) data;
                        Logger.d(TAG, result);
                        parseTurnOver(result);
                    }
                }

                @Override
                public void onFailure(String requestUrl, int requesetCode, String text, Object data) {
                    super.onFailure(requestUrl, requesetCode, text, data);
                }
            });
            send(request);
        }
    }

    /**
     * Each response gets its own parsing thread. On a parse failure the error is logged and
     * nothing is posted, so the average texts keep their previous values.
     */
    private <T> void parseTurnOver(final String json) {
        if (StringUtils.isEmpty(json)) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ZhenguTurnOverBean turnOver = null;
                try {
                    turnOver = gson.fromJson(json, ZhenguTurnOverBean.class);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }

                if (turnOver != null) {
                    // The parsed object travels in msg.obj. The handler casts it back to
                    // ZhenguTurnOverBean.
                    handler.obtainMessage(0, turnOver).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Runs on the handler's thread. Each average gets two decimals and a percent sign, so 3.456
     * becomes 3.46%.
     */
    private void updateViews(ZhenguTurnOverBean src) {
        dayAvgText.setText(String.format("%.2f", src.getDayAvg()) + "%");
        weekAvgText.setText(String.format("%.2f", src.getWeekAvg()) + "%");
        monthAvgText.setText(String.format("%.2f", src.getMonthAvg()) + "%");
    }

    /**
     * The class is static and holds a weak reference, so a pending message does not keep the
     * fragment alive. Once the fragment has been collected, the message is dropped.
     */
    static class TurnOverHandler extends Handler {

        private WeakReference<ZhenguPropertyTurnOverFragment> fragmentRef;

        public TurnOverHandler(ZhenguPropertyTurnOverFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguPropertyTurnOverFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateViews((ZhenguTurnOverBean) msg.obj);
            }
        }
    }
}
