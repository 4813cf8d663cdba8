/*
 * Shows a stock's up and down counts and six gain figures: the 2, 5 and 10 figures for the up side
 * and for the down side, each with a progress bar. onLoad fetches one server document at a time,
 * guarded by isLoading. onSuccess hands the body to parseUpsAndDowns, which runs Gson on a new
 * thread and posts the bean to UpsAndDownsHandler. The handler calls updateViews on the thread
 * that created it, but only while the fragment is still reachable and added. updateViews writes
 * the texts, scales every bar against the largest absolute gain, and colors each bar and text by
 * the sign of its gain.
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
import com.quanorio.tougu.module.diagnosestock.views.CommonProgressBar;

import java.lang.ref.WeakReference;

import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguUpsAndDownsBean;

/**
 * 个股 诊股内容 过去一年的涨跌情况
 *
 */
public class ZhenguPropertyUpsAndDownsFragment extends BaseFragment {

    private static final String TAG = ZhenguPropertyUpsAndDownsFragment.class.getName();

    /**
     * The two count texts, then the six gain texts; each gain text pairs with the progress bar of
     * the same suffix.
     */
    private TextView upYearNumText, downYearNumText, gainUp2Text, gainUp5Text, gainUp10Text, gainDown2Text,
            gainDown5Text, gainDown10Text;
    private CommonProgressBar progressUp2, progressUp5, progressUp10, progressDown2, progressDown5, progressDown10;

    /**
     * Created in onCreate, so it is bound to the main thread's Looper; the parse thread posts its
     * result here.
     */
    private UpsAndDownsHandler handler;
    /**
     * Set before sending and cleared only in onEnd; while it is true, new loads are dropped.
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new UpsAndDownsHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is added to the base content container before bindViews, so the
        // lookups on the outer view can find its children.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.jrj_fragment_zhengu_property_upsanddowns, container, false);
        this.content.addView(content);
        hideContainer();
        bindViews(result);
        return result;
    }

    private void hideContainer() {
        titleWhole.setVisibility(View.GONE);		// 隐藏中间内容
    }


    /**
     * Only looks up views. Nothing is registered with the host activity, so every value shown
     * comes from the server document.
     */
    private void bindViews(View view) {
        upYearNumText = (TextView) view.findViewById(R.id.zhengu_year_rise_num);
        downYearNumText = (TextView) view.findViewById(R.id.zhengu_year_fall_num);
        gainUp2Text = (TextView) view.findViewById(R.id.zhengu_rise_two_day_income);
        gainUp5Text = (TextView) view.findViewById(R.id.zhengu_rise_five_day_income);
        gainUp10Text = (TextView) view.findViewById(R.id.zhengu_rise_ten_day_income);
        gainDown2Text = (TextView) view.findViewById(R.id.zhengu_fall_two_day_income);
        gainDown5Text = (TextView) view.findViewById(R.id.zhengu_fall_five_day_income);
        gainDown10Text = (TextView) view.findViewById(R.id.zhengu_fall_ten_day_income);
        progressUp2 = (CommonProgressBar) view.findViewById(R.id.progress_up2);
        progressUp5 = (CommonProgressBar) view.findViewById(R.id.progress_up5);
        progressUp10 = (CommonProgressBar) view.findViewById(R.id.progress_up10);
        progressDown2 = (CommonProgressBar) view.findViewById(R.id.progress_down2);
        progressDown5 = (CommonProgressBar) view.findViewById(R.id.progress_down5);
        progressDown10 = (CommonProgressBar) view.findViewById(R.id.progress_down10);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        final FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof DiagnoseStockActivity) {
            loadUpsAndDowns(((DiagnoseStockActivity) activity).getStockCode());
        }

    }

    private void loadUpsAndDowns(String stockCode) {
        // A call made while a request is pending is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            String url = "http://hqdata.example/app/" + stockCode + "/zhengu/calculatePl.js";//涨跌情况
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
                    // Non-String bodies are ignored.
                    if (data != null && data instanceof String) {
                        String result = (String) data;
                        Logger.d(TAG, result);
                        parseUpsAndDowns(result);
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
     * Parses off the calling thread. If Gson fails, nothing is posted, so the screen keeps
     * whatever it showed before.
     */
    private <T> void parseUpsAndDowns(final String json) {
        if (StringUtils.isEmpty(json)) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ZhenguUpsAndDownsBean data = null;
                try {
                    data = gson.fromJson(json, ZhenguUpsAndDownsBean.class);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }

                if (data != null) {
                    handler.obtainMessage(0, data).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Runs on the handler's thread. Writes the counts as they are, then the gains as two-decimal
     * percents, then scales the bars, then applies colors by sign.
     */
    private void updateViews(ZhenguUpsAndDownsBean src) {
        upYearNumText.setText(String.valueOf(src.getUpNum()));
        downYearNumText.setText(String.valueOf(src.getDownNum()));
        double gainUp2 = src.getGainUp2();
        double gainUp5 = src.getGainUp5();
        double gainUp10 = src.getGainUp10();
        double gainDown2 = src.getGainDown2();
        double gainDown5 = src.getGainDown5();
        double gainDown10 = src.getGainDown10();
        // Formatting uses the default locale and appends a percent sign, so 1.234 becomes 1.23%.
        gainUp2Text.setText(String.format("%.2f", gainUp2) + "%");
        gainUp5Text.setText(String.format("%.2f", gainUp5) + "%");
        gainUp10Text.setText(String.format("%.2f", gainUp10) + "%");
        gainDown2Text.setText(String.format("%.2f", gainDown2) + "%");
        gainDown5Text.setText(String.format("%.2f", gainDown5) + "%");
        gainDown10Text.setText(String.format("%.2f", gainDown10) + "%");
        // Together the three max calls take the largest absolute value of all six gains. Each bar
        // then gets its own absolute gain divided by that value, so the largest bar is 1 and the
        // rest are proportional. For example, gains 4, -2, 8, 1, -1, 2 give maxRate 8 and bars
        // 0.5, 0.25, 1.0, 0.125, 0.125, 0.25.
        double maxLongRate = java.lang.Math.max(Math.abs(gainUp2), Math.abs(gainUp5));
        double maxLongRate2 = java.lang.Math.max(java.lang.Math.abs(gainUp10), java.lang.Math.abs(gainDown2));
        double maxShortRate = java.lang.Math.max(Math.abs(gainDown5), Math.abs(gainDown10));
        double maxRate = java.lang.Math.max(java.lang.Math.max(maxLongRate, maxLongRate2), maxShortRate);
        // Bars show magnitude only; the colors set below carry the sign.
        progressUp2.setProgress((float) (Math.abs(gainUp2) / maxRate));
        progressUp5.setProgress((float) (Math.abs(gainUp5) / maxRate));
        progressUp10.setProgress((float) (Math.abs(gainUp10) / maxRate));
        progressDown2.setProgress((float) (Math.abs(gainDown2) / maxRate));
        progressDown5.setProgress((float) (Math.abs(gainDown5) / maxRate));
        progressDown10.setProgress((float) (Math.abs(gainDown10) / maxRate));
        // A positive gain gets the first color pair on bar and text, and a negative gain gets the
        // second. A gain of exactly zero only turns the text black, and the bar keeps the color it
        // already had. The text color is the same resource as the bar's second color argument.
        if (gainUp2 > 0.00) {
            progressUp2.setProgressColor(android.graphics.Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            gainUp2Text.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainUp2 < 0.00) {
            progressUp2.setProgressColor(android.graphics.Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            gainUp2Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            gainUp2Text.setTextColor(getResources().getColor(R.color.black));
        }
        if (gainUp5 > 0.00) {
            progressUp5.setProgressColor(android.graphics.Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            gainUp5Text.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainUp5 < 0.00) {
            progressUp5.setProgressColor(android.graphics.Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            gainUp5Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            gainUp5Text.setTextColor(getResources().getColor(R.color.black));
        }
        if (gainUp10 > 0.00) {
            progressUp10.setProgressColor(android.graphics.Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            gainUp10Text.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainUp10 < 0.00) {
            progressUp10.setProgressColor(android.graphics.Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            gainUp10Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            gainUp10Text.setTextColor(getResources().getColor(R.color.black));
        }
        // Down-side gains follow the same sign rule: color depends on the value's sign, not on
        // which side the figure belongs to.
        if (gainDown2 > 0.00) {
            progressDown2.setProgressColor(android.graphics.Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            gainDown2Text.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainDown2 < 0.00) {
            progressDown2.setProgressColor(android.graphics.Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            gainDown2Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            gainDown2Text.setTextColor(getResources().getColor(R.color.black));
        }
        if (gainDown5 > 0.00) {
            progressDown5.setProgressColor(android.graphics.Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            gainDown5Text.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainDown5 < 0.00) {
            progressDown5.setProgressColor(android.graphics.Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            gainDown5Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            gainDown5Text.setTextColor(getResources().getColor(R.color.black));
        }
        if (gainDown10 > 0.00) {
            progressDown10.setProgressColor(android.graphics.Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            gainDown10Text.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainDown10 < 0.00) {
            progressDown10.setProgressColor(android.graphics.Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            gainDown10Text.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            gainDown10Text.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The class is static and holds a weak reference, so queued messages do not keep the fragment
     * alive.
     */
    static class UpsAndDownsHandler extends Handler {

        private WeakReference<ZhenguPropertyUpsAndDownsFragment> fragmentRef;

        public UpsAndDownsHandler(ZhenguPropertyUpsAndDownsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguPropertyUpsAndDownsFragment fragment = fragmentRef.get();
            // updateViews calls getResources, which throws when the fragment is not attached, so
            // an unattached fragment skips the update.
            if (fragment != null && fragment.isAdded()) {
                fragment.updateViews((ZhenguUpsAndDownsBean) msg.obj);
            }
        }
    }
}
