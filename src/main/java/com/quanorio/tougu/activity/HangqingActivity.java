/*
 * Shows one ranked market list (industry sectors, concepts, five-minute movers, or a
 * protobuf-served ranking such as gainers, losers, turnover, amplitude or funds), chosen by the
 * type extra that gotoHangqingRank passes in. onCreate reads the extras, sets the header labels
 * and the adapter's row mode, and starts a Handler timer. Every fetch goes through
 * requestSecuritySummaryList, which builds one of three requests by type, parses the reply into a
 * list and swaps that list into MyAdapter. MyAdapter.getView reads the activity's mType to decide
 * how each row is filled and where a tap leads, so mType, mOrder and the adapter's list are state
 * shared by the click handler, the request callbacks and the rows. mIsRequesting lets only one
 * fetch run at a time, and mNeedAuto pauses timed fetches while the activity is not resumed.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.stock.activity.GainianDetailActivity;
import com.quanorio.tougu.module.stock.jsonbean.GaiNianData;
import com.quanorio.tougu.module.stock.jsonbean.StockRankBean;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.InduSecuritySummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.InduSummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.RankList;
import com.quanorio.tougu.net.result.tougu.HqInterface.RetCode;
import com.quanorio.tougu.net.result.tougu.HqInterface.TradingStatus;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.views.AutoAjustSizeTextView;
import com.quanorio.tougu.views.SwipeRefreshLayout.OnRefreshListener;
import com.quanorio.tougu.views.xlistview.XListView;
import com.quanorio.tougu.views.xlistview.XListView.IXListViewListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseListAdapter;
import unnamed.JrjRequest;
import unnamed.Logger2;
import unnamed.MyStockHolder;
import unnamed.RefreshConfig;
import unnamed.TextRequest;
import unnamed.ToastUtils;

/**
 * Implements both the pull-to-refresh and the XListView callbacks, so the refresh gesture and
 * load-more lead into the same fetch; onClick also passes every click on to the base activity.
 */
public class HangqingActivity extends BaseActivity implements OnRefreshListener, IXListViewListener {

    XListView mList;
    TextView mZdf;
    TextView mStock;
    TextView mPrice;
    RotateAnimation mRotateAni;
    AnimationDrawable mAnimation;

    /**
     * Last protobuf ranking that was parsed; it is written only in the stream-request success path
     * and then handed to fillData.
     */
    RankList mRankList;

    MyAdapter mAdapter;
    /**
     * Field defaults apply only when the intent has no extras at all; when extras exist but a key
     * is missing, onCreate substitutes its own defaults, and for the title that default differs.
     */
    String mTitle = "板块行情";
    /**
     * Ranking kind; besides choosing the request, it is read again by fillData, the fill methods
     * and MyAdapter.getView, so the list on screen has to match it.
     */
    String mType = "inc";
    /**
     * Either asc or desc, flipped by header clicks; it is sent with concept and protobuf requests,
     * while five-minute requests take their direction from the type instead.
     */
    String mOrder = "desc";
    String mMarket = "1";

    /**
     * These three lists only back the adapter at first; setData later points the adapter at
     * whatever list a response produced, so they are not always the list on screen.
     */
    ArrayList<InduSummary> mInduArray = new ArrayList<InduSummary>();
    ArrayList<InduSecuritySummary> mSecurityArray = new ArrayList<InduSecuritySummary>();
    ArrayList<GaiNianData> gaiNianArray= new ArrayList<GaiNianData>();

    /**
     * Set before a request is built and cleared in the listener's onEnd; while it is true, every
     * new fetch call is ignored.
     */
    boolean mIsRequesting = false;

    /**
     * Interval in milliseconds; it is overwritten from RefreshConfig before each scheduling, so
     * this initial value is never used for a post.
     */
    private int timeRefresh = 5 * 1000;

    /**
     * mDf gives two decimals for prices and percentages, mDf3 gives three decimals for fund
     * prices; for example, 3.1 shows as 3.10 or 3.100.
     */
    DecimalFormat mDf = new DecimalFormat("0.00");
    DecimalFormat mDf3 = new DecimalFormat("0.000");
    /**
     * Parsed rows of the last five-minute reply; it is cleared and refilled in place, then set as
     * the adapter's list.
     */
    ArrayList<StockRankBean> mFiveMinDateArray = new ArrayList<StockRankBean>();
    /**
     * Gate for the timer runnable; it is true between onResume and onPause, so timed fetches are
     * skipped while the screen is not in front.
     */
    boolean mNeedAuto = true;
    /**
     * Error panel that a failed fetch makes visible and a successful one hides; tapping it
     * retries.
     */
    public RelativeLayout netError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangqing);

        mZdf = (TextView) findViewById(R.id.tv_h_zdf);
        mStock = (TextView) findViewById(R.id.stock);
        mPrice = (TextView) findViewById(R.id.curprice);
        mList = (XListView) findViewById(R.id.list);
        mList.setXListViewListener(this);

        // 获取参数
        Bundle bundle = getIntent().getExtras();
        // When extras exist, each key overwrites its field, even with null, and the checks below
        // then replace those nulls. Example: extras without a title give 行业行情, while no extras at
        // all keep the field default 板块行情.
        if (bundle != null) {
            mTitle = bundle.getString("title");
            mType = bundle.getString("type");
            mMarket = bundle.getString("market");
            mOrder = bundle.getString("order");
        }
        if (mTitle == null) {
            mTitle = "行业行情";
        }
        if (mType == null) {
            mType = "inc";
        }
        if (mMarket == null) {
            mMarket = "1";
        }
        if (mOrder == null) {
            mOrder = "desc";
        }
        // Adapter display type for stock rankings: 0 or 1 for change percent, 2 for turnover, 3
        // for amplitude, and 11 or 12 for the five-minute lists.
        int atype = 0;
        // Sector list: the price column becomes the sortable change column and the zdf column
        // labels the leading stock; the -1 adapter type is not read when sector rows are filled.
        if (mType.equalsIgnoreCase("hot")) {
            mAdapter = new MyAdapter<InduSummary>(this, mInduArray, -1);
            mZdf.setText("领涨股");
            mStock.setText("行业名称");
            mPrice.setText("涨跌幅↓");
            mPrice.setTextColor(getResources().getColor(R.color.font_3996f2));
            mPrice.setOnClickListener(this);
        } else if (mType.equalsIgnoreCase("gainian")) {
            // Concept list uses the same header layout as sectors, with its own GaiNianData
            // backing list.
            mAdapter = new MyAdapter<GaiNianData>(this, gaiNianArray, -1);
            mZdf.setText("领涨股");
            mStock.setText("概念名称");
            mPrice.setText("涨跌幅↓");
            mPrice.setTextColor(getResources().getColor(R.color.font_3996f2));
            mPrice.setOnClickListener(this);
        } else {
            // Only the change-percent rankings make the zdf header clickable; turnover and
            // amplitude lists get no listener, so their order cannot be flipped from the header.
            if (mType.equalsIgnoreCase("inc")) {
                mZdf.setText("涨跌幅↓");
                mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                mZdf.setOnClickListener(this);
                atype = 0;
            } else if (mType.equalsIgnoreCase("slide")) {
                mZdf.setText("涨跌幅↑");
                mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                mZdf.setOnClickListener(this);
                atype = 1;
            } else if (mType.equalsIgnoreCase("inc5")) {
                mZdf.setText("涨跌幅↓");
                mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                mZdf.setOnClickListener(this);
                atype = 11;
            } else if (mType.equalsIgnoreCase("slide5")) {
                mZdf.setText("涨跌幅↑");
                mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                mZdf.setOnClickListener(this);
                atype = 12;
            } else if (mType.equalsIgnoreCase("turnover")) {
                mZdf.setText("换手率");
                atype = 2;
            } else if (mType.equalsIgnoreCase("change")) {
                mZdf.setText("振幅");
                atype = 3;
            } else {
                mZdf.setOnClickListener(this);
                mZdf.setTextColor(getResources().getColor(R.color.font_3996F2));
                atype = 0;
            }
            // Every stock-style type starts with the InduSecuritySummary list; five-minute replies
            // later replace it through setData with StockRankBean items, which the raw mAdapter
            // field type allows.
            mAdapter = new MyAdapter<InduSecuritySummary>(this, mSecurityArray, atype);
        }

        // 初始化界面
        initview();
        setTitle(mTitle);

        // No fetch is issued directly here; fetches come from the timer posted by addRefresh,
        // onLoad, onRefresh, onLoadMore and the clicks.
        addRefresh();
    }

    /**
     * Reads the interval from RefreshConfig on each call, so a changed setting applies at the next
     * reschedule. Removing the pending post first keeps a single one, so calling this after a
     * reply restarts the countdown. Example: with 5000 ms, a reply arriving 2 s into the wait
     * moves the next refresh to 5 s after that reply. An interval of 0 or less schedules nothing
     * and leaves any pending run in place.
     */
    public void addRefresh() {
        timeRefresh = RefreshConfig.getInstance().getRefreshTime();
        if (timeRefresh > 0) {
            mHander.removeCallbacks(mRefreshRunnable);
            mHander.postDelayed(mRefreshRunnable, timeRefresh);
        }
    }

    /**
     * Must run after onCreate has chosen mAdapter, because it attaches that adapter to the list.
     */
    private void initview() {

        // titleRight2 is the reload button; refresh-style fetches swap its background for an
        // animation, and onEnd restores this icon.
        titleRight2.setBackgroundResource(R.drawable.icon_reload);
        titleRight2.setVisibility(View.VISIBLE);
        titleRight2.getLayoutParams().width = ToastUtils.dip2px(this, 25);
        titleRight2.getLayoutParams().height = ToastUtils.dip2px(this, 25);

        mRotateAni = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);// 参数1，是动画开始的角度；参数2，是动画结束的角度；参数3，是x坐标的类型，可以是绝对坐标或者相对坐标，这里是相对坐标的自身0.5倍的中心位置；参数4，是y坐标的类型；参数5，是y坐标
        mRotateAni.setDuration(500);// 设置动画时长
        mRotateAni.setFillAfter(true);// 设置动画执行后停留的位置，true表示停留动画结束后的位置，false为返回动画开始的位置。
        // A repeat count of -1 equals Animation.INFINITE; with the linear interpolator the
        // rotation keeps a constant speed of one turn per 500 ms.
        mRotateAni.setRepeatCount(-1);
        LinearInterpolator linear = new LinearInterpolator();
        mRotateAni.setInterpolator(linear);
        mList.setAdapter(mAdapter);

        // Tapping the error panel retries through onRefresh, which also animates the title-bar
        // icon.
        netError = (RelativeLayout) findViewById(R.id.rl_net_error);
        netError.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables timed fetches; the runnable kept rescheduling itself while paused, so
        // fetching resumes at its next tick rather than immediately.
        mNeedAuto = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer keeps ticking while paused; only its fetch is skipped.
        mNeedAuto = false;
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable ends its self-rescheduling loop; without this the Handler would
        // keep calling onRefresh on a destroyed activity.
        mHander.removeCallbacks(mRefreshRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Both header columns share one toggle: inc/slide and inc5/slide5 swap type, order, title
        // and adapter type, so the next fetch asks for the opposite ranking; hot, gainian and
        // other types only flip mOrder and the arrow. Every case then refetches through onRefresh.
        switch (v.getId()) {
        case R.id.tv_h_zdf:
        case R.id.curprice:
            // Example: inc with desc becomes slide with asc, the arrow ↑, the title 跌幅榜 and
            // adapter type 1.
            if (mType.equalsIgnoreCase("inc")) {
                mType = "slide";
                mOrder = "asc";
                mZdf.setText("涨跌幅↑");
                mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                setTitle("跌幅榜");
                mAdapter.updateAdapterType(1);
            } else if (mType.equalsIgnoreCase("slide")) {
                mType = "inc";
                mOrder = "desc";
                mZdf.setText("涨跌幅↓");
                setTitle("涨幅榜");
                mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                mAdapter.updateAdapterType(0);
            } else if (mType.equalsIgnoreCase("hot")) {
                if (mOrder.equalsIgnoreCase("asc")) {
                    mOrder = "desc";
                    mPrice.setText("涨跌幅↓");
                    mPrice.setTextColor(getResources().getColor(R.color.font_3996f2));
                } else {
                    mOrder = "asc";
                    mPrice.setText("涨跌幅↑");
                    mPrice.setTextColor(getResources().getColor(R.color.font_3996f2));
                }

            } else if (mType.equalsIgnoreCase("inc5")) {
                mType = "slide5";
                mOrder = "asc";
                mZdf.setText("涨跌幅↑");
                mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                setTitle("五分钟跌幅榜");
                mAdapter.updateAdapterType(12);
            } else if (mType.equalsIgnoreCase("slide5")) {
                mType = "inc5";
                mOrder = "desc";
                mZdf.setText("涨跌幅↓");
                mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                setTitle("五分钟涨幅榜");
                mAdapter.updateAdapterType(11);
            } else if (mType.equalsIgnoreCase("gainian")) {
                if (mOrder.equalsIgnoreCase("asc")) {
                    mOrder = "desc";
                    mPrice.setText("涨跌幅↓");
                    mPrice.setTextColor(getResources().getColor(R.color.font_3996F2));
                } else {
                    mOrder = "asc";
                    mPrice.setText("涨跌幅↑");
                    mPrice.setTextColor(getResources().getColor(R.color.font_3996F2));
                }
            } else {
                if (mOrder.equalsIgnoreCase("desc")) {
                    mOrder = "asc";
                    mZdf.setText("涨跌幅↑");
                    mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                } else {
                    mOrder = "desc";
                    mZdf.setText("涨跌幅↓");
                    mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                }
            }
            onRefresh();
            break;

        // Reload button: it fetches like onRefresh but without that method's try/catch, and it is
        // ignored while another fetch is in flight.
        case R.id.title_right2:
            requestSecuritySummaryList(mType, mMarket, mOrder, true, false);
            break;
        }

        // The base handler still runs for every click, including the two handled above.
        super.onClick(v);
    }

    /**
     * Builds one of three requests by type and sends it, or does nothing if a fetch is already in
     * flight. isrefresh animates the title-bar reload icon and showLoading shows a dialog; each
     * listener's onEnd clears mIsRequesting, stops the list's refresh header and undoes the
     * indicator that was started. marketType is used only by the protobuf branch, and order only
     * by the concept and protobuf branches.
     */
    private void requestSecuritySummaryList(final String type, String marketType, String order, final boolean isrefresh,
            final boolean showLoading) {
        if (!mIsRequesting) {
            mIsRequesting = true;
            JrjRequest request;

            // Concept ranking comes back as text: one fixed page of the concept list, sorted by
            // today's change in the requested order.
            if ("gainian".equals(type)) {
                String url = String.format("https://api.quotes.example/stock/action/concept/queryConceptHQ.jspa?pn=1&ps=200&sort=todaypl&order=%s&vname=pl5Asc", order);
                request = new TextRequest(0, url, new RequestHandlerListener(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);

                        if (showLoading) {
                            showDialog(request);
                        }
                        if (isrefresh) {
                            // The refreshing background is cast to AnimationDrawable; mAnimation
                            // keeps it so that onEnd can stop the same drawable.
                            titleRight2.setBackgroundResource(R.drawable.processrefreshing);
                            mAnimation = (AnimationDrawable) titleRight2.getBackground();
                            mAnimation.start();
                        }
                    }

                    @Override
                    public void onSuccess(String url, Object response) {
                        if (response !=null && response instanceof String) {
                            String strResult = (String) response;

                            // Cuts from the first { to the last } so that text around the JSON
                            // object is ignored. Example: x={...}; parses as {...}. Without both
                            // braces in that order nothing is parsed and the current list stays.
                            int start = strResult.indexOf("{");
                            int end = strResult.lastIndexOf("}");

                            List<GaiNianData> list = new ArrayList<>();

                            if (start >= 0 && end > start) {
                                try {
                                    JSONObject json = new JSONObject(strResult.substring(start, end + 1));
                                    // column maps each field name to its index inside every data
                                    // row. Example: column {"name":0,"code":1} with the row
                                    // ["A","X1"] gives name A and code X1.
                                    JSONObject column = json.getJSONObject("column");

                                    JSONArray data = json.getJSONArray("data");
                                    if (data != null && data.length() > 0) {
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONArray dataJSONArray = data.getJSONArray(i);

                                            if (dataJSONArray != null) {

                                                GaiNianData data2 = new GaiNianData();
                                                data2.setGainianName(dataJSONArray.getString(column.getInt("name")));
                                                data2.setGainianCode(dataJSONArray.getString(column.getInt("code")));
                                                data2.setTodaypl(dataJSONArray.getDouble(column.getInt("todayPl")));
                                                data2.setFirstStockName(dataJSONArray.getString(column.getInt("firstStockName")));
                                                data2.setFirstStockCode(dataJSONArray.getString(column.getInt("firstStockCode")));
                                                data2.setFirstStockNp(dataJSONArray.getString(column.getInt("firstStockNp")));
                                                data2.setFirstStockPl(dataJSONArray.getDouble(column.getInt("firstStockPl")));

                                                list.add(data2);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A missing key or a bad value throws and ends the loop, but
                                    // the rows parsed before it are still shown, because the list
                                    // is published after this catch.
                                    Logger2.error("STOCKMARKET", "JSONException", e);
                                }
                                // Clearing and refilling the same field list keeps its reference
                                // stable; setData repoints the adapter in case a different list
                                // was shown before.
                                gaiNianArray.clear();
                                gaiNianArray.addAll(list);
                                mAdapter.setData(gaiNianArray);
                                mAdapter.notifyDataSetChanged();
                                // A usable reply hides an error panel left over from an earlier
                                // failure.
                                if (netError != null && netError.getVisibility() == View.VISIBLE) {
                                    netError.setVisibility(View.GONE);
                                }
                            }


                        }

                        // Runs on every success callback, even when the body could not be parsed,
                        // and restarts the refresh countdown.
                        addRefresh();
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String text, Object jsonObject) {
                        super.onFailure(url, statusCode, text, jsonObject);

                        // Only shows the error panel; the current rows stay, and onEnd still
                        // clears the in-flight flag.
                        if (netError != null) netError.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        // Clearing the flag here is what lets the next fetch through; if onEnd did
                        // not run, every later request would be skipped.
                        mIsRequesting = false;
                        if (showLoading) {
                            hideDialog(request);
                        }
                        // Ends the list's pull-to-refresh header for every kind of fetch, whether
                        // or not it started from a pull.
                        mList.stopRefresh();

                        if (isrefresh) {
                            // Relies on onStart having set mAnimation for this same request, since
                            // both callbacks test the same isrefresh value.
                            mAnimation.stop();
                            titleRight2.setBackgroundResource(R.drawable.icon_reload);
                        }
                    }
                });

            } else if ("inc5".equals(type) || "slide5".equals(type)) {
                // 五分钟
                String url;

                // The two five-minute queries differ only in the sort direction of the five-minute
                // change column, so inc5 and slide5 ignore mOrder.
                if (type.equals("inc5")) {
                    url = "http://q.quotes.example/?q=cn|s|sa&c=s,ta,tm,sl,cot,cat,ape,min5pl&n=hqa&o=min5pl,d&p=1020&fmt=json";
                } else {
                    url = "http://q.quotes.example/?q=cn|s|sa&c=s,ta,tm,sl,cot,cat,ape,min5pl&n=hqa&o=min5pl,a&p=1020&fmt=json";
                }

                request = new TextRequest(0, url, new RequestHandlerListener(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);

                        if (showLoading) {
                            showDialog(request);
                        }
                        if (isrefresh) {
                            titleRight2.setBackgroundResource(R.drawable.processrefreshing);
                            mAnimation = (AnimationDrawable) titleRight2.getBackground();
                            mAnimation.start();
                        }
                    }

                    @Override
                    public void onSuccess(String url, Object response) {
                        if (response !=null && response instanceof String) {
                            String strResult = (String) response;

                            int start = strResult.indexOf("{");
                            int end = strResult.lastIndexOf("}");

                            List<StockRankBean> list = new ArrayList<StockRankBean>();

                            if (start >= 0 && end > start) {
                                try {
                                    JSONObject json = new JSONObject(strResult.substring(start, end + 1));
                                    // Same column-index layout as the concept reply, but under the
                                    // keys Column and HqData; only name, code, price and
                                    // five-minute change are read per row.
                                    JSONObject column = json.getJSONObject("Column");

                                    JSONArray data = json.getJSONArray("HqData");
                                    if (data != null && data.length() > 0) {
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONArray dataJSONArray = data.getJSONArray(i);

                                            if (dataJSONArray != null) {

                                                StockRankBean data2 = new StockRankBean();
                                                Logger2.error("StockMarket", "name == "
                                                        + dataJSONArray.getString(column.getInt("name")));
                                                data2.setNameRank(dataJSONArray.getString(column.getInt("name")));
                                                data2.setCodeRank(dataJSONArray.getString(column.getInt("code")));
                                                data2.setNewPriceRank(dataJSONArray.getDouble(column.getInt("np")));
                                                data2.setStockPlRank(dataJSONArray.getDouble(column.getInt("min5pl")));

                                                list.add(data2);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    Logger2.error("STOCKMARKET", "JSONException", e);
                                }
                                // The five-minute list replaces whatever list the adapter had,
                                // including the InduSecuritySummary list set in onCreate.
                                mFiveMinDateArray.clear();
                                mFiveMinDateArray.addAll(list);
                                mAdapter.setData(mFiveMinDateArray);
                                mAdapter.notifyDataSetChanged();
                                if (netError != null && netError.getVisibility() == View.VISIBLE) {
                                    netError.setVisibility(View.GONE);
                                }
                            }
                        }
                        addRefresh();
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String text, Object jsonObject) {
                        super.onFailure(url, statusCode, text, jsonObject);

                        if (netError != null) netError.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        mIsRequesting = false;
                        if (showLoading) {
                            hideDialog(request);
                        }
                        mList.stopRefresh();

                        if (isrefresh) {
                            mAnimation.stop();
                            titleRight2.setBackgroundResource(R.drawable.icon_reload);
                        }
                    }
                });

            } else {

                // Stock, sector and fund rankings come as a protobuf HqPackage; type and market
                // become path segments and order a query parameter, e.g. type inc, market 1, order
                // desc gives detail/inc/1?order=desc.
                String url = String.format("https://api.quotes.example/itougu/sjhq/rank/detail/%s/%s?order=%s", type,
                        marketType, order);

                Logger2.error("HanQing", url);
                // The request body is an empty RankList serialized to bytes.
                RankList.Builder builder = RankList.newBuilder();
                request = new StreamRequest(9, url, builder.build().toByteArray(),
                        new RequestHandlerListener<byte[]>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);

                        if (showLoading) {
                            showDialog(request);
                        }
                        if (isrefresh) {
                            titleRight2.setBackgroundResource(R.drawable.processrefreshing);
                            mAnimation = (AnimationDrawable) titleRight2.getBackground();
                            mAnimation.start();
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String text, Object jsonObject) {
                        super.onFailure(url, statusCode, text, jsonObject);

                        if (netError != null) netError.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        mIsRequesting = false;
                        if (showLoading) {
                            hideDialog(request);
                        }
                        mList.stopRefresh();

                        if (isrefresh) {
                            mAnimation.stop();
                            titleRight2.setBackgroundResource(R.drawable.icon_reload);
                        }
                    }

                    @Override
                    public void onSuccess(String url, byte[] bytes) {
                        if (bytes != null) {
                            try {
                                HqPackage hp = HqPackage.parseFrom(bytes);
                                // A non-NoError code or a missing rank list returns before the
                                // error panel is hidden and before addRefresh, so the countdown is
                                // not restarted; the runnable's own repost still brings the next
                                // fetch.
                                if (hp.getRetCode() != RetCode.NoError) {
                                    return;
                                }
                                mRankList = hp.getRankList();
                                if (mRankList == null) {
                                    return;
                                }
                                // fillData chooses the sub-list for mType and notifies the
                                // adapter.
                                fillData(mRankList);

                                // 保存刷新时间
                                saveRefreshTime("refresh_stock_hangqing_list");
                                // The time just saved under this key is read back and shown as the
                                // list header's last-refresh time.
                                mList.setRefreshTime(getRefreshTime("refresh_stock_hangqing_list"));
                            } catch (Exception e) {
                                // Any parse or fill exception is only printed; the error panel is
                                // still hidden and the timer restarted below.
                                e.printStackTrace();
                                if (netError != null && netError.getVisibility() == View.VISIBLE) {
                                    netError.setVisibility(View.GONE);
                                }
                            }
                            if (netError != null && netError.getVisibility() == View.VISIBLE) {
                                netError.setVisibility(View.GONE);
                            }
                            addRefresh();
                        }
                    }
                });
            }

            // One send serves all three branches; the listener built above handles the reply.
            send(request);

        }
    }

    /**
     * Points the adapter directly at the item list inside the response that matches mType: inc,
     * slide, hot, change, turnover and the four fund types each have their own list, and any other
     * type falls back to the industry stock ranking. If no branch is taken, the adapter keeps its
     * old list but is still notified.
     */
    private void fillData(RankList rankList) {

        if (mType.equalsIgnoreCase("hot") && rankList.getHotInduRank() != null) {
            mAdapter.setData(rankList.getHotInduRank().getItemList());
        } else if (mType.equalsIgnoreCase("inc") && rankList.getIncRank() != null) {
            mAdapter.setData(rankList.getIncRank().getItemList());
        } else if (mType.equalsIgnoreCase("slide") && rankList.getSlideRank() != null) {
            mAdapter.setData(rankList.getSlideRank().getItemList());
        } else if (mType.equalsIgnoreCase("change") && rankList.getChangeRank() != null) {
            mAdapter.setData(rankList.getChangeRank().getItemList());
        } else if (mType.equalsIgnoreCase("turnover") && rankList.getTurnoverRank() != null) {
            mAdapter.setData(rankList.getTurnoverRank().getItemList());
        } else if (mType.equalsIgnoreCase("fund_open") && rankList.getTurnoverRank() != null) {
            mAdapter.setData(rankList.getFundOpenRank().getItemList());
        } else if (mType.equalsIgnoreCase("fund_close") && rankList.getTurnoverRank() != null) {
            mAdapter.setData(rankList.getFundCloseRank().getItemList());
        } else if (mType.equalsIgnoreCase("fund_etf") && rankList.getTurnoverRank() != null) {
            mAdapter.setData(rankList.getFundEtfRank().getItemList());
        } else if (mType.equalsIgnoreCase("fund_lof") && rankList.getTurnoverRank() != null) {
            mAdapter.setData(rankList.getFundLofRank().getItemList());
        } else if (rankList.getInduStockRank() != null) {
            mAdapter.setData(rankList.getInduStockRank().getItemList());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Static launcher that packs the four values as string extras; onCreate replaces any null
     * value with its defaults. Example: title 涨幅榜, type inc, market 1, order desc opens the
     * gainers list in descending order.
     */
    public static void gotoHangqingRank(Context context, String title, String type, String market, String order) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        bundle.putString("market", market);
        bundle.putString("order", order);
        intent.putExtras(bundle);
        intent.setClass(context, HangqingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fills a stock row; type is the adapter's int type, not the activity's string type. The price
     * uses three decimals for fund types and two otherwise.
     */
    private void fillBangData(InduSecuritySummary item, TextView tvName, TextView tvCode, TextView currPrice, TextView tvPl, int type) {

        if (item != null) {
            tvName.setText(item.getSecurityName());
            tvName.setTextSize(16.0f);
            tvCode.setText("" + item.getSecurityCode());

            if (mType.contains("fund")) {
                currPrice.setText("" + mDf3.format(item.getLastPx()));
            } else {
                currPrice.setText("" + mDf.format(item.getLastPx()));
            }

            // Turnover (2) and amplitude (3) show their ratio in neutral grey whatever the trading
            // status. Otherwise halts show 停牌, TRADING_STATUS_PRICE shows 未上市, and the change
            // ratio gets the up/down colour and a sign: 2 shows +2.00%, 0 shows +0.00%, -1.5 shows
            // -1.50%.
            if (type == 2) {
                tvPl.setTextColor(0xff333333);
                tvPl.setText(mDf.format(item.getPxTurnoverRadio()) + "%");
            } else if (type == 3) {
                tvPl.setTextColor(0xff333333);
                tvPl.setText(mDf.format(item.getPxVibRadio()) + "%");
            } else if (item.getTradingStatus() == TradingStatus.TRADING_STATUS_HALT
                    || item.getTradingStatus() == TradingStatus.TRADING_STATUS_LONGHALT) {
                tvPl.setText("停牌");
                tvPl.setTextColor(0xff999999);
            } else if (item.getTradingStatus() == TradingStatus.TRADING_STATUS_PRICE) {
                tvPl.setText("未上市");
                tvPl.setTextColor(0xff999999);
            } else {
                tvPl.setTextColor(MyStockHolder.getUpDownColor(item.getPxIncRadio()));
                if (item.getPxIncRadio() < 0) {
                    tvPl.setText(mDf.format(item.getPxIncRadio()) + "%");
                } else {
                    tvPl.setText("+" + mDf.format(item.getPxIncRadio()) + "%");
                }
            }
            // Bold is set on the paint, so it stays on a recycled row until some later bind
            // changes it.
            tvPl.getPaint().setFakeBoldText(true);
            currPrice.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Sector row: the code column is hidden, the name column shows the sector, the last column
     * shows its leading stock in grey, and the price column shows the sector's change percent
     * coloured by sign, without the + prefix that stock rows use.
     */
    private void fillHotData(InduSummary item, TextView tvName, TextView tvCode, TextView tvPrice, TextView tvLeader) {
        if (item != null) {
            tvName.setText(item.getInduName());           

            tvLeader.setTextColor(0xff727272);

            tvCode.setVisibility(View.GONE);
            tvName.setTextSize(18.0f);

            tvLeader.setText(item.getSecurityName());
            tvLeader.setTextSize(18.0f);

            if (mType.contains("fund")) {
                tvPrice.setText(mDf3.format(item.getIndupxChgRadio()) + "%");
            } else {
                tvPrice.setText(mDf.format(item.getIndupxChgRadio()) + "%");
            }

            tvPrice.setTextSize(18.0f);
            tvPrice.setTextColor(MyStockHolder.getUpDownColor(item.getIndupxChgRadio()));
            tvPrice.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Five-minute row: the price always has two decimals, and the last column shows the
     * five-minute change with sign and colour, or 停牌 in grey when the item's state is 1; the type
     * argument is not read.
     */
    private void fillFiveMinData(StockRankBean item, TextView tvName, TextView tvCode, TextView tvPrice, TextView tvPl,
                                 int type) {
        if (item != null) {
            tvName.setText(item.getNameRank());
            tvName.setTextSize(16.0f);

            tvCode.setText("" + item.getCodeRank());
            tvCode.setTextSize(12.0f);

            tvPrice.setText("" + mDf.format(item.getNewPriceRank()));
            tvPrice.setTextSize(18.0f);

            tvPl.setTextSize(18.0f);
            tvPl.getPaint().setFakeBoldText(true);
            tvPrice.getPaint().setFakeBoldText(true);

            if (item.getStockState() == 1) {
                tvPl.setText("停牌");
                tvPl.setTextColor(0xff999999);
            } else {
                tvPl.setTextColor(MyStockHolder.getUpDownColor(item.getStockPlRank()));
                if (item.getStockPlRank() < 0) {
                    tvPl.setText(mDf.format(item.getStockPlRank()) + "%");
                } else {
                    tvPl.setText("+" + mDf.format(item.getStockPlRank()) + "%");
                }
            }
        }
    }

    /**
     * Base activity load hook: fetches with a loading dialog and without the title-bar animation.
     */
    @Override
    protected void onLoad() {
        super.onLoad();
        requestSecuritySummaryList(mType, mMarket, mOrder, false, true);
    }

    /**
     * Pull-to-refresh, the error-panel retry, header clicks and the timer all come here;
     * exceptions thrown while building or sending the request are printed and dropped.
     */
    @Override
    public void onRefresh() {
        try {
            requestSecuritySummaryList(mType, mMarket, mOrder, true, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the same query again with no page offset; onEnd then only stops the list's refresh
     * header.
     */
    @Override
    public void onLoadMore() {
        requestSecuritySummaryList(mType, mMarket, mOrder, false, false);
    }

    /**
     * Generic list adapter: the activity's string mType decides the row kind and the tap target,
     * while the adapter's own int type is only a display variant for the fill methods. Because
     * setData swaps the list reference, T is not enforced, and getView casts each item to the
     * class the current type expects.
     */
    public class MyAdapter<T> extends BaseListAdapter<T> {

        /**
         * Shadows the activity's field of the same name; getView uses HangqingActivity.this.mType
         * for the row kind and this one for the fill variant.
         */
        int mType = 0;

        public MyAdapter(Context context, List<T> list, int type) {
            super(context, list);
            this.mType = type;
        }

        /**
         * Replaces the list reference without copying; callers must call notifyDataSetChanged
         * afterwards, as every caller in this class does.
         */
        public void setData(List<T> data) {
            this.mList = data;
        }

        /**
         * Takes effect at the next getView; each caller in onClick follows it with onRefresh.
         */
        public void updateAdapterType(int type) {
            this.mType = type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ViewHolder.getInstance receives convertView so it can reuse an existing row; a fresh
            // row gets the holder as its tag.
            ViewHolder holder = ViewHolder.getInstance(this.context, convertView, parent, R.layout.hangqinglistitem);

            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }

            TextView name = (TextView) holder.getView(R.id.mystock_tv_name);
            TextView code = (TextView) holder.getView(R.id.mystock_tv_code);
            TextView price = (TextView) holder.getView(R.id.mystock_tv_newprice);
            AutoAjustSizeTextView changePer = (AutoAjustSizeTextView) holder.getView(R.id.mystock_tv_pl);
            // Resets the last column's background on every bind so that a recycled row starts
            // plain.
            changePer.setBackgroundColor(Color.WHITE);
            changePer.setBackgroundDrawable(null);

            if (HangqingActivity.this.mType.equalsIgnoreCase("hot")) {
                final InduSummary is = (InduSummary) mList.get(position);
                fillHotData(is, name, code, price, changePer);

                // The tap checks the activity type again at tap time; for a sector row it opens
                // HangqingActivity2 with the sector's name and code, market 1 and descending
                // order.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HangqingActivity.this.mType.equalsIgnoreCase("hot")) {
                            HangqingActivity2.gotoHangqing2Rank(HangqingActivity.this, is.getInduName(),
                                    is.getInduCode(), "1", "desc");
                        } else {
                            String code = is.getSecurityCode();
                            String name = is.getSecurityName();

                            // 去行情
                            QuotationActivity.launch(HangqingActivity.this.getContext(), name, code, null, "s");
                        }
                    }
                });
            } else if (HangqingActivity.this.mType.equalsIgnoreCase("gainian")) {
                // Concept row: the code column is hidden, the last column names the leading stock,
                // and the price column shows today's change with a + only above zero, so 0 shows
                // 0.00% while 1.2 shows +1.20%.
                final GaiNianData is = (GaiNianData) mList.get(position);
                code.setVisibility(View.GONE);
                if(is != null) {
                    name.setTextColor(getResources().getColor(R.color.color_333333));
                    name.setTextSize(18.0f);
                    name.setText(is.getGainianName());
                    code.setText(is.getGainianCode());

                    changePer.setTextColor(getResources().getColor(R.color.bg_888888));
                    changePer.setTextSize(16.0f);
                    changePer.setText(is.getFirstStockName());

                    price.setTextSize(18.0f);
                    price.setText((is.getTodaypl() > 0 ? "+" : "") + mDf.format(is.getTodaypl()) + "%");
                    price.setTextColor(MyStockHolder.getUpDownColor(is.getTodaypl()));
                    price.getPaint().setFakeBoldText(true);
                }

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Opens the concept detail page with the concept's code and name.
                            GainianDetailActivity.start(HangqingActivity.this, is.getGainianCode(), is.getGainianName());
                    }
                });

            } else if (HangqingActivity.this.mType.equalsIgnoreCase("inc5")
                    || HangqingActivity.this.mType.equalsIgnoreCase("slide5")) {

                // Five-minute lists use StockRankBean items, as set by the five-minute success
                // callback.
                final StockRankBean is = (StockRankBean) mList.get(position);
                fillFiveMinData(is, name, code, price, changePer, mType);

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = is.getCodeRank();
                        String name = is.getNameRank();
                        // Five-minute items carry no market, so an empty string is passed.
                        QuotationActivity.launch(HangqingActivity.this, name, code, "", "s");
                    }
                });

            } else {

                // Every remaining type is treated as a stock or fund ranking of
                // InduSecuritySummary items.
                final InduSecuritySummary is = (InduSecuritySummary) mList.get(position);
                fillBangData(is, name, code, price, changePer, mType);

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = is.getSecurityCode();
                        String name = is.getSecurityName();

                        // Fund rows pass the item's own market type converted to text with kind f;
                        // stock rows derive the market from the code and pass kind s.
                        if (HangqingActivity.this.mType.startsWith("fund")) {

                            QuotationActivity.launch(HangqingActivity.this.getContext(), name, code, CommonUtils.convertMarketTypeToString(is.getMarketType()), "f");
                        } else {
                            // 去行情
                            String marketType = CommonUtils.convertMarketTypeFromCode(code);
                            QuotationActivity.launch(HangqingActivity.this.getContext(), name, code, marketType, "s");
                        }
                    }
                });
            }

            return convertView;
        }
    }

    // 定时刷新的Runnable
    Handler mHander = new Handler();
    /**
     * Each run fetches only while the activity is resumed, then re-reads the interval and reposts
     * itself, so the loop keeps going while paused and stops only when the interval drops to 0 or
     * less or onDestroy removes it. addRefresh after a reply replaces the pending post, so only
     * one run stays scheduled.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        public void run() {
            // 自动刷新数据
            if (mNeedAuto) {
                onRefresh();
            }

            timeRefresh = RefreshConfig.getInstance().getRefreshTime();
            if (timeRefresh > 0)
                mHander.postDelayed(mRefreshRunnable, timeRefresh);
        }
    };
}
