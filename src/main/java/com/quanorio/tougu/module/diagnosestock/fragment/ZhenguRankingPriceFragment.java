/*
 * Shows where the diagnosed stock's price ranks within its board: a "pos/total" label, a board
 * title, and a bar chart of stock counts per price band, with the index of the band holding the
 * current price passed to the chart. onLoad takes the stock code from the host activity; request
 * fetches a text body, processNetResult cuts out the JSON and parses it on a new thread, and
 * MyHandler delivers the bean to handleResult on the main thread. While resumed, a runnable
 * repeats the request every minute, and a quote listener registered in findViews updates the price
 * label between fetches.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRankingPiceBean;
import com.quanorio.tougu.module.diagnosestock.views.CustomChartView;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.BaseMessage;
import unnamed.Logger2;
import unnamed.MyStockHolder;
import unnamed.QuoteSnapshot;
import unnamed.TextRequest;

public class ZhenguRankingPriceFragment extends BaseFragment {

    private static final String TAG = ZhenguRankingPriceFragment.class.getName();

    /**
     * demoXDatas, demoYDatas and demoValues are rebuilt on each result and handed to this chart:
     * band upper bounds as x labels, five y labels, and per-band counts.
     */
    private CustomChartView custView;
    private String[] demoXDatas;
    private String[] demoYDatas;
    private int[] demoValues;
    private TextView mTvRankingPos;
    private TextView mTvRankingPrice;
    private TextView mTvRankTitle;

    /**
     * mCurPrice comes from the latest ranking response and decides which band is chosen; mMaxPice
     * holds only the bound of the latest loop step.
     */
    private double mCurPrice;
    private double mGap;
    private double mMaxPice;
    private double mPice;

    private MyHandler uiHandler;

    /**
     * Separate from uiHandler: it drives the one-minute refresh runnable, which onPause cancels.
     */
    private Handler handler = new Handler();
    /**
     * Set by onLoad and reused by the refresh runnable.
     */
    private String stockName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHandler = new MyHandler(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.jrj_fragment_zhengu_ranking_price, container, false);

        content.addView(inflate);

        initChildTitle();

        findViews(view);

        return view;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {
        mTvRankingPos = (TextView) view.findViewById(R.id.zhengu_ranking_pos);
        mTvRankingPrice = (TextView) view.findViewById(R.id.zhengu_ranking_price);
        mTvRankTitle = (TextView) view.findViewById(R.id.zhengu_price_rank_title);

        custView = (CustomChartView) view.findViewById(R.id.zhengu_ranking_price_chartview);
        custView.setxTitle("(元)");
        custView.setyTitle("个股数量");

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof DiagnoseStockActivity) {
                DiagnoseStockActivity activityy = (DiagnoseStockActivity) activity;

                // Listens only for the snapshot broadcast action; the host activity calls back
                // with the stock code and the decoded message.
                String[] brocasts = {"con.jrj.action.quotes.snapshot"};

                activityy.addQuotesChangeListener(brocasts, new DiagnoseStockActivity.OnStockQuotesChangeListener() {

                    @Override
                    public void onQuotesChange(String stockCode, BaseMessage quote) {

                        if (quote != null) {
                            if (quote instanceof QuoteSnapshot) {
                                QuoteSnapshot snapshot = (QuoteSnapshot) quote;

                                /* 现价 */
                                long nLastPx = snapshot.getnLastPx();
                                /* 昨收 */
                                long nPreClosePx = snapshot.getnPreClosePx();

                                // Snapshot prices arrive as longs scaled by 10000, so 123400
                                // becomes 12.34.
                                double price = nLastPx / 10000.00;
                                double preClosePx = nPreClosePx / 10000.00;

                                // A zero last price leaves the label as it is. This path writes
                                // two decimals, while handleResult writes the raw double, e.g.
                                // "12.5元", until the next snapshot replaces it.
                                if (price != 0) {

                                    mTvRankingPrice.setText(MyStockHolder.PriceDoubleToString(price, 2) + "元");

                                }

                            }
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof DiagnoseStockActivity) {
                DiagnoseStockActivity activityy = (DiagnoseStockActivity) activity;

                stockName = activityy.getStockCode();
                request(stockName);

            }
        }
    }

    /**
     * Set on send and cleared in onEnd, so overlapping calls from onLoad and the refresh runnable
     * are dropped while a fetch is pending.
     */
    private boolean isRequesting;

    private void request(String stockName) {

        if (!isRequesting) {

            isRequesting = true;

            String api = "https://market.example/ranking/share/%s_k_p.js";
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

                    isRequesting = false;

                }

                @Override
                public void onSuccess(String requestURI, Object responseObj) {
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
     * On a parse error Gson's exception is logged, bean stays null and nothing is posted, so the
     * chart keeps its last data.
     */
    private <T> void processNetResult(String originResult) {
        if (!StringUtils.isEmpty(originResult) && originResult.indexOf("{") >= 0
                && originResult.lastIndexOf("}") > originResult.indexOf("{")) {

            // The response wraps its JSON in other text, so only the span from the first "{" to
            // the last "}" is kept. A body without such a span is skipped.
            final String json = originResult.substring(originResult.indexOf("{"), originResult.lastIndexOf("}") + 1);

            new Thread() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    ZhenguRankingPiceBean bean = null;
                    try {
                        bean = gson.fromJson(json, ZhenguRankingPiceBean.class);
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }
                    if (bean != null) {

                        uiHandler.obtainMessage(0, bean).sendToTarget();
                    }
                }
            }.start();

        }
    }

    private void handleResult(ZhenguRankingPiceBean bean) {
        mCurPrice = bean.getPrice();

        mGap = bean.getGap();

        // Reads as position over total, e.g. "3/47".
        mTvRankingPos.setText(bean.getPos() + "/" + bean.getTotal());

        mTvRankingPrice.setText(mCurPrice + "元");

        // An empty board name shows "--" in the colored span; otherwise the name goes through
        // StringUtils.unicode2String before being inserted.
        if (StringUtils.isEmpty(bean.getBoardName())) {
            mTvRankTitle.setText(Html.fromHtml("<font color=#21abee>--</font>行业股价排名"));
        } else {
            mTvRankTitle.setText(Html.fromHtml("<font color=#21abee>" + StringUtils.unicode2String(bean.getBoardName()) + "</font>行业股价排名"));
        }


        // Arrays are sized to the group count; an empty list leaves them empty and customNum at
        // -1.
        demoXDatas = new String[bean.getGroupsList().size()];
        demoValues = new int[bean.getGroupsList().size()];
        // Defaults to the last band, which stays chosen when the current price is above every
        // band's upper bound.
        int customNum = bean.getGroupsList().size() - 1;
        double price = 0;
        int yMax = 0;

        for (int i = 0; i < bean.getGroupsList().size(); i++) {
            mMaxPice = bean.getGroupsList().get(i).getMaxprice();
            mPice = bean.getGroupsList().get(i).getPrice();

            demoXDatas[i] = String.format("%.2f", mMaxPice);

            demoValues[i] = bean.getGroupsList().get(i).getNumber();
            if (yMax < demoValues[i]) {
                yMax = bean.getGroupsList().get(i).getNumber();
            }

            // price holds the highest upper bound seen before band i, so the test picks the band
            // whose range (previous bound, this bound] holds the current price. Example: bounds
            // 10, 20, 30 and current 15: band 0 fails, band 1 passes (10 < 15 <= 20), band 2 fails
            // (20 < 15 is false), so customNum is 1.
            if (price < mCurPrice && mCurPrice <= mMaxPice) {
                customNum = i;
            }
            if (mMaxPice > price) {
                price = mMaxPice;
            }
        }

        // The axis top is the largest count plus 10 percent, truncated, then rounded up to a
        // multiple of 4 so the integer-divided labels are exact quarters. Example: largest count
        // 23 gives 25, then 25 + 4 - 1 = 28, labels 28, 21, 14, 7, 0; all-zero counts give a top
        // of 0.
        yMax = (int) (yMax * 1.1f);

        if (yMax % 4 == 0) {

            demoYDatas = new String[]{"" + yMax, "" + yMax / 4 * 3, "" + yMax / 2, "" + yMax / 4, "0"};

        } else {

            yMax = yMax + 4 - yMax % 4;

            demoYDatas = new String[]{"" + yMax, "" + yMax / 4 * 3, "" + yMax / 2, "" + yMax / 4, "0"};
        }

        custView.setYValues(demoValues);
        custView.setYDatas(demoYDatas);
        custView.setXDatas(demoXDatas);
        custView.setyMax(yMax);
        custView.setDisplayNum(customNum);
        custView.setxTitle("(元)");
        custView.setyTitle("个股数量");

        custView.animateY(2000);
        custView.start();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the minute refresh while paused; onResume schedules it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first timed refresh comes one minute after resuming.
        handler.postDelayed(runnable, 60 * 1000);
    }

    /* 每分钟重新请求一次排名数据 */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // Uses stockName from onLoad; the call is dropped if the previous fetch is still
            // pending, and the runnable then reposts itself, so it repeats every minute until
            // removed in onPause.
            request(stockName);

            handler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * Holds the fragment through a WeakReference, so a queued result does not keep a destroyed
     * fragment reachable; a cleared reference drops the result.
     */
    static class MyHandler extends Handler {
        private WeakReference<ZhenguRankingPriceFragment> refreence;

        public MyHandler(ZhenguRankingPriceFragment activity) {
            refreence = new WeakReference<ZhenguRankingPriceFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguRankingPriceFragment fragment = refreence.get();
            if (fragment != null) {
                fragment.handleResult((ZhenguRankingPiceBean) msg.obj);
            }
        }
    }

}
