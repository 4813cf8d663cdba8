/*
 * Shows, for the stock picked in the diagnose screen, an up count, a down count and six gains (2,
 * 5 and 10 days on the up and down side) as labels and proportional bars. onLoad takes the stock
 * code from the host activity and request fetches a text body. processNetResult parses it with
 * Gson on a new thread and posts the bean through MyHandler, so handleResult runs on the main
 * thread. isRequesting allows one fetch at a time, and the view fields must be bound by
 * onCreateView before a result arrives.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.graphics.Color;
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
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguUpsAndDownsBean;
import com.quanorio.tougu.module.diagnosestock.views.CommonProgressBar;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.TextRequest;

public class ZhenguPropertyUpsAndDownsFragment extends BaseFragment {

    private static final String TAG = ZhenguPropertyUpsAndDownsFragment.class.getName();

    /**
     * Created in onCreate on the main thread, so results posted to it from the parsing thread are
     * applied there; it is the only route into handleResult.
     */
    private MyHandler uiHandler;
    /**
     * Bound once in findViews; in handleResult the Rise/Up fields take the up-side gains and the
     * Fall/Down fields the down-side ones, each label paired with the bar of the same period.
     */
    private TextView mTvYearRiseNum;
    private TextView mTvYearFallNum;
    private TextView mTvRise2Income;
    private TextView mTvRise5Income;
    private TextView mTvRise10Income;
    private TextView mTvFall2Income;
    private TextView mTvFall5Income;
    private TextView mTvFall10Income;
    private CommonProgressBar mProgressUp2;
    private CommonProgressBar mProgressUp5;
    private CommonProgressBar mProgressUp10;
    private CommonProgressBar mProgressDown2;
    private CommonProgressBar mProgressDown5;
    private CommonProgressBar mProgressDown10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds the frame and supplies content and titleWhole; the layout is
        // added into content before findViews, because the ids are looked up from the base view
        // and exist in its tree only once added.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.jrj_fragment_zhengu_property_upsanddowns, container, false);
        content.addView(inflate);

        initChildTitle();
        findViews(view);

        return view;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {
        mTvYearRiseNum = (TextView) view.findViewById(R.id.zhengu_year_rise_num);
        mTvYearFallNum = (TextView) view.findViewById(R.id.zhengu_year_fall_num);
        mTvRise2Income = (TextView) view.findViewById(R.id.zhengu_rise_two_day_income);
        mTvRise5Income = (TextView) view.findViewById(R.id.zhengu_rise_five_day_income);
        mTvRise10Income = (TextView) view.findViewById(R.id.zhengu_rise_ten_day_income);
        mTvFall2Income = (TextView) view.findViewById(R.id.zhengu_fall_two_day_income);
        mTvFall5Income = (TextView) view.findViewById(R.id.zhengu_fall_five_day_income);
        mTvFall10Income = (TextView) view.findViewById(R.id.zhengu_fall_ten_day_income);

        mProgressUp2 = (CommonProgressBar) view.findViewById(R.id.progress_up2);
        mProgressUp5 = (CommonProgressBar) view.findViewById(R.id.progress_up5);
        mProgressUp10 = (CommonProgressBar) view.findViewById(R.id.progress_up10);
        mProgressDown2 = (CommonProgressBar) view.findViewById(R.id.progress_down2);
        mProgressDown5 = (CommonProgressBar) view.findViewById(R.id.progress_down5);
        mProgressDown10 = (CommonProgressBar) view.findViewById(R.id.progress_down10);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * Does nothing unless the host is a DiagnoseStockActivity; the stock code it returns fills the
     * %s of the request URL.
     */
    @Override
    public void onLoad() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof DiagnoseStockActivity) {
                DiagnoseStockActivity activityy = (DiagnoseStockActivity) activity;

                String stockName = activityy.getStockCode();
                request(stockName);

            }
        }
    }

    /**
     * Set when a request is sent and cleared in onEnd, so a call to request while one is pending
     * is dropped, not queued.
     */
    private boolean isRequesting;

    private void request(String stockName) {
        if (!isRequesting) {
            isRequesting = true;

            String api = "https://market.example/app/%s/zhengu/calculatePl.js";
            final String url = String.format(Locale.US, api, stockName);
            Logger2.error(TAG, url);

            TextRequest request = new TextRequest(0, url, new RequestHandlerListener(getContext()) {
                @Override
                public void onStart(Request request) {
                    super.onStart(request);

                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                    // Clearing the flag here is what lets the next onLoad send again; while it
                    // stays true request does nothing.
                    isRequesting = false;
                }

                @Override
                public void onSuccess(String requeseURl, Object responseObj) {
                    // Only String bodies are handled; any other response type is ignored, and a
                    // failure only defers to the base listener, so the views keep their previous
                    // values.
                    if (responseObj != null && responseObj instanceof String) {
                        String result = (String) responseObj;
                        Logger2.error(TAG, result);
                        processNetResult(result);

                    }
                }

                @Override
                public void onFailure(String requestURI, int statusCode, String content, Object exception) {
                    super.onFailure(requestURI, statusCode, content, exception);

                }
            });
            send(request);
        }
    }

    /**
     * An empty body is skipped and the whole body is handed to Gson unchanged. Parsing runs off
     * the main thread; a parse error is logged and leaves bean null, so nothing is posted.
     */
    private <T> void processNetResult(String originResult) {
        if (!StringUtils.isEmpty(originResult)) {
            new Thread() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    ZhenguUpsAndDownsBean bean = null;
                    try {
                        bean = gson.fromJson(originResult, ZhenguUpsAndDownsBean.class);
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }
                    if (bean != null) {
                        // The bean travels as the message obj with what 0; MyHandler casts it
                        // back.
                        uiHandler.obtainMessage(0, bean).sendToTarget();
                    }
                }
            }.start();

        }
    }

    /**
     * Each label shows its gain with two decimals and a percent sign, e.g. 3.456 becomes "3.46%";
     * String.format here uses the default locale, so the decimal mark follows the device.
     */
    private void handleResult(ZhenguUpsAndDownsBean bean) {
        mTvYearRiseNum.setText(String.valueOf(bean.getUpNum()));
        mTvYearFallNum.setText(String.valueOf(bean.getDownNum()));

        double gainUp2 = bean.getGainUp2();
        double gainUp5 = bean.getGainUp5();
        double gainUp10 = bean.getGainUp10();
        double gainDown2 = bean.getGainDown2();
        double gainDown5 = bean.getGainDown5();
        double gainDown10 = bean.getGainDown10();

        mTvRise2Income.setText(String.format("%.2f", gainUp2) + "%");
        mTvRise5Income.setText(String.format("%.2f", gainUp5) + "%");
        mTvRise10Income.setText(String.format("%.2f", gainUp10) + "%");
        mTvFall2Income.setText(String.format("%.2f", gainDown2) + "%");
        mTvFall5Income.setText(String.format("%.2f", gainDown5) + "%");
        mTvFall10Income.setText(String.format("%.2f", gainDown10) + "%");

        // maxV is the largest absolute value among the six gains, so each bar gets its gain's
        // share of that peak. Example: gains 4, -2, 1, 0.5, -3, 2 give maxV 4, so the up-2 bar
        // gets 1.0 and the up-5 bar 0.5; the largest gain fills its bar.
        double max1 = Math.max(Math.abs(gainUp2), Math.abs(gainUp5));
        double max2 = Math.max(Math.abs(gainUp10), Math.abs(gainDown2));
        double max3 = Math.max(Math.abs(gainDown5), Math.abs(gainDown10));
        double max12 = Math.max(max1, max2);
        double maxV = Math.max(max12, max3);

        mProgressUp2.setProgress((float) (Math.abs(gainUp2) / maxV));
        mProgressUp5.setProgress((float) (Math.abs(gainUp5) / maxV));
        mProgressUp10.setProgress((float) (Math.abs(gainUp10) / maxV));
        mProgressDown2.setProgress((float) (Math.abs(gainDown2) / maxV));
        mProgressDown5.setProgress((float) (Math.abs(gainDown5) / maxV));
        mProgressDown10.setProgress((float) (Math.abs(gainDown10) / maxV));

        /* 设置progress和textview颜色 */
        if (gainUp2 > 0) {
            // A positive gain gives the bar one color pair and the label the matching resource
            // color; a negative gain uses the second pair. The same three-way choice repeats for
            // all six gains.
            mProgressUp2.setProgressColor(Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            mTvRise2Income.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainUp2 < 0) {
            mProgressUp2.setProgressColor(Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            mTvRise2Income.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            // A zero gain sets only the label color; the bar keeps whatever color it had, for
            // example from an earlier result.
            mTvRise2Income.setTextColor(getResources().getColor(R.color.black));
        }
        if (gainUp5 > 0) {
            mProgressUp5.setProgressColor(Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            mTvRise5Income.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainUp5 < 0) {
            mProgressUp5.setProgressColor(Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            mTvRise5Income.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            mTvRise5Income.setTextColor(getResources().getColor(R.color.black));
        }
        if (gainUp10 > 0) {
            mProgressUp10.setProgressColor(Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            mTvRise10Income.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainUp10 < 0) {
            mProgressUp10.setProgressColor(Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            mTvRise10Income.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            mTvRise10Income.setTextColor(getResources().getColor(R.color.black));
        }
        // Down-side gains follow the same sign rule as the up-side ones: the color reflects the
        // sign of the value, not which side it belongs to.
        if (gainDown2 > 0) {
            mProgressDown2.setProgressColor(Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            mTvFall2Income.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainDown2 < 0) {
            mProgressDown2.setProgressColor(Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            mTvFall2Income.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            mTvFall2Income.setTextColor(getResources().getColor(R.color.black));
        }
        if (gainDown5 > 0) {
            mProgressDown5.setProgressColor(Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            mTvFall5Income.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainDown5 < 0) {
            mProgressDown5.setProgressColor(Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            mTvFall5Income.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            mTvFall5Income.setTextColor(getResources().getColor(R.color.black));
        }
        if (gainDown10 > 0) {
            mProgressDown10.setProgressColor(Color.parseColor("#da2148"), getResources().getColor(R.color.b_c0163a));
            mTvFall10Income.setTextColor(getResources().getColor(R.color.b_c0163a));
        } else if (gainDown10 < 0) {
            mProgressDown10.setProgressColor(Color.parseColor("#2fc341"), getResources().getColor(R.color.fall_progress_bar_end));
            mTvFall10Income.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
        } else {
            mTvFall10Income.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep a destroyed
     * fragment reachable.
     */
    static class MyHandler extends Handler {
        private WeakReference<ZhenguPropertyUpsAndDownsFragment> refreence;

        public MyHandler(ZhenguPropertyUpsAndDownsFragment activity) {
            refreence = new WeakReference<ZhenguPropertyUpsAndDownsFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguPropertyUpsAndDownsFragment fragment = refreence.get();
            // isAdded is checked because handleResult calls getResources, which needs an attached
            // fragment; a result arriving after detachment is dropped.
            if (fragment != null && fragment.isAdded()) {
                fragment.handleResult((ZhenguUpsAndDownsBean) msg.obj);
            }
        }
    }
}
