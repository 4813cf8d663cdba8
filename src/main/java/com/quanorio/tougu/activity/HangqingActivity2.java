/*
 * Shows a ranked list of industries or securities, loaded from a quotes server as a protobuf
 * RankList and reloaded on a timer. onCreate reads title, type, market and order from the
 * launching intent (gotoHangqing2Rank builds it), picks header labels and an adapter mode from the
 * type, then sends the first request and schedules the refresh runnable.
 * requestSecuritySummaryList sends a StreamRequest whose success callback parses an HqPackage and
 * passes the rank list to fillData, which swaps the matching items into MyAdapter. MyAdapter binds
 * each row through fillHotData or fillBangData depending on the activity's mType. Tapping the
 * change header flips the sort and re-requests, and mNeedAuto, set by onResume and onPause,
 * decides whether timer ticks request data.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.views.AutoAjustSizeTextView;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.MyStockHolder;
import unnamed.SetupData;
import unnamed.BaseListAdapter;
import unnamed.ToastUtils;

/**
 * 描述 行业行情及榜单列表
 */
public class HangqingActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        XListView.IXListViewListener {

    /**
     * Frame animation taken from the reload button's background in onStart of a refresh request
     * and stopped again in that request's onEnd.
     */
    AnimationDrawable mAnimation;
    RotateAnimation mRotateAni;
    MyAdapter mAdapter;

    TextView mZdf;
    TextView mStock;
    TextView mPrice;
    XListView mList;

    /**
     * Defaults for an intent with no extras at all; if extras exist but lack a key, onCreate
     * substitutes its own defaults, which for the title is 行业行情 rather than this value.
     */
    String mTitle = "板块行情";
    String mType = "inc";
    String mOrder = "desc";
    String mMarket = "1";

    /**
     * Empty lists given to the adapter at construction; setData later replaces the adapter's list
     * reference, so these only supply the initial empty content.
     */
    ArrayList<HqInterface.InduSummary> mInduArray = new ArrayList<HqInterface.InduSummary>();
    ArrayList<HqInterface.InduSecuritySummary> mSecurityArray = new ArrayList<HqInterface.InduSecuritySummary>();
    HqInterface.RankList mRankList;

    /**
     * Checked at the start of requestSecuritySummaryList, which returns without sending when it is
     * true.
     */
    boolean mIsRequesting = false;

    /**
     * Delay in milliseconds before the first timed refresh; onCreate overwrites it from the
     * settings.
     */
    private int timeRefresh = 5 * 1000;
    /**
     * Two fixed decimals for prices and ratios, e.g. 3.456 formats as 3.46.
     */
    DecimalFormat mDf = new DecimalFormat("0.00");
    /**
     * True while resumed and false while paused, so the runnable keeps rescheduling but only
     * requests data while the screen is in front.
     */
    boolean mNeedAuto = true;

    Handler mHander = new Handler();

    /**
     * 定时自动刷新
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNeedAuto) {
                onRefresh();
            }
            // Reposts itself on every run whatever mNeedAuto is; after the first delay of
            // timeRefresh, later ticks are 3 seconds apart, and only onDestroy ends the loop.
            mHander.postDelayed(mRefreshRunnable, 3 * 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangqing);

        this.mZdf = (TextView) findViewById(R.id.tv_h_zdf);
        this.mStock = (TextView) findViewById(R.id.stock);
        this.mPrice = (TextView) findViewById(R.id.curprice);
        this.mList = (XListView) findViewById(R.id.list);

        this.mList.setXListViewListener(this);

        // A missing extra makes getString return null, which the checks below replace with a
        // default.
        Bundle bundle = getIntent().getExtras();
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

        //header
        int adapterType = 0;
        // Hot mode lists industries (InduSummary) with adapter type -1 and relabels the header so
        // the leading stock sits in the rate column and the change in the price column, matching
        // fillHotData; the header gets no click listener in this mode.
        if (mType.equalsIgnoreCase("hot")) {
            this.mAdapter = new MyAdapter(this, this.mInduArray, -1);
            this.mZdf.setText("领涨股");
            this.mStock.setText("行业名称");
            this.mPrice.setText("涨跌幅↓");
        } else {
            // Other types list securities; adapterType tells fillBangData which figure to show: 0
            // and 1 the change ratio, 2 turnover, 3 amplitude. Only the change-ratio branches make
            // the header clickable for re-sorting.
            if (mType.equalsIgnoreCase("inc")) {
                adapterType = 0;
                this.mZdf.setText("涨跌幅↓");
                this.mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                this.mZdf.setOnClickListener(this);
            } else if (mType.equalsIgnoreCase("slide")) {
                adapterType = 1;
                this.mZdf.setText("涨跌幅↑");
                this.mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                this.mZdf.setOnClickListener(this);
            } else if (mType.equalsIgnoreCase("turnover")) {
                adapterType = 2;
                this.mZdf.setText("换手率");
            } else if (mType.equalsIgnoreCase("change")) {
                adapterType = 3;
                this.mZdf.setText("振幅");
            } else { //默认为榜单里面得涨跌幅
                adapterType = 0;
                this.mZdf.setText("涨跌幅↓");
                this.mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                this.mZdf.setOnClickListener(this);
            }
            this.mAdapter = new MyAdapter(this, this.mSecurityArray, adapterType);
        }

        this.initview();
        this.setTitle(this.mTitle);
        // The first load runs without the reload animation; the timer takes over afterwards.
        this.requestSecuritySummaryList(this.mType, this.mMarket, mOrder, false);

        // The frequency setting is in seconds, e.g. 10 becomes 10000 ms; zero or a negative value
        // falls back to 5000 ms.
        this.timeRefresh = SetupData.getInstance().getFreshFrequency() * 1000;
        if (this.timeRefresh <= 0) {
            this.timeRefresh = 5 * 1000;
        }
        mHander.postDelayed(mRefreshRunnable, this.timeRefresh);
    }

    /**
     * 初始化界面
     */

    private void initview() {
        // Turns the title bar's second right button into a 25dp square reload icon; onClick
        // handles its id.
        this.titleRight2.setBackgroundResource(R.drawable.icon_reload);
        this.titleRight2.setVisibility(View.VISIBLE);

        this.titleRight2.getLayoutParams().width = ToastUtils.dip2px(this, 25);
        this.titleRight2.getLayoutParams().height = ToastUtils.dip2px(this, 25);

        // Continuous linear spin around the view's centre, one turn per 500 ms, keeping its end
        // state.
        this.mRotateAni = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        this.mRotateAni.setDuration(500);
        this.mRotateAni.setFillAfter(true);
        this.mRotateAni.setRepeatCount(Animation.INFINITE);

        LinearInterpolator lin = new LinearInterpolator();
        this.mRotateAni.setInterpolator(lin);

        this.mList.setAdapter(this.mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mNeedAuto = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mNeedAuto = false;
    }

    @Override
    protected void onDestroy() {
        // Removing the callback before super stops the self-reposting runnable from calling
        // onRefresh on a destroyed activity.
        mHander.removeCallbacks(mRefreshRunnable);
        super.onDestroy();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_h_zdf:
                // Inc and slide switch to each other, changing type, order, title and adapter type
                // together so the next request and the row formatting agree.
                if (this.mType.equalsIgnoreCase("inc")) { //涨幅栏
                    this.mType = "slide";
                    this.mOrder = "asc";
                    this.mZdf.setText("涨跌幅↑");
                    this.mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                    this.setTitle("跌幅榜");
                    this.mAdapter.updateAdapterType(1);
                } else if (this.mType.equalsIgnoreCase("slide")) {
                    this.mType = "inc";
                    this.mOrder = "desc";
                    this.mZdf.setText("涨跌幅↓");
                    this.mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                    this.setTitle("涨幅榜");
                    this.mAdapter.updateAdapterType(0);
                } else {
                    //行业榜单或者板块
                    if (this.mOrder.equalsIgnoreCase("desc")) {
                        this.mOrder = "asc";
                        this.mZdf.setText("涨跌幅↑");
                        this.mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                    } else {
                        this.mOrder = "desc";
                        this.mZdf.setText("涨跌幅↓");
                        this.mZdf.setTextColor(getResources().getColor(R.color.font_3996f2));
                    }
                }
                // Re-requests with the updated type and order, with the reload animation.
                onRefresh();
                break;
            case R.id.title_right2:
                this.requestSecuritySummaryList(this.mType, this.mMarket, mOrder, true);
                break;
            default:
                break;
        }
        // Passing the click on afterwards lets the base activity handle it as well.
        super.onClick(v);
    }

    /**
     * 请求行业数据
     */
    private void requestSecuritySummaryList(String type, String market, String order, boolean isrefresh) {
        if (this.mIsRequesting) {
            return;
        }

        // Type and market go into the path and order into the query, e.g. type inc, market 1,
        // order desc.
        String urls = String.format("http://quotes.example/rank/detail/%s/%s?order=%s", type, market, order);
        // The request body is a RankList built with no fields set, serialized to bytes.
        HqInterface.RankList.Builder rl = HqInterface.RankList.newBuilder();
        StreamRequest req = new StreamRequest(9, urls, rl.build().toByteArray(), new RequestHandlerListener<byte[]>(getContext()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // Only refresh requests swap the reload icon for the animated drawable and start
                // it.
                if (isrefresh) {
                    HangqingActivity2.this.titleRight2.setBackgroundResource(R.drawable.processrefreshing);
                    HangqingActivity2.this.mAnimation = (AnimationDrawable) HangqingActivity2.this.titleRight2.getBackground();
                    HangqingActivity2.this.mAnimation.start();
                }
            }

            @Override
            public void onFailure(String requestUrl, int id, String errorMessage, Object error) {
                super.onFailure(requestUrl, id, errorMessage, error);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                HangqingActivity2.this.mList.stopRefresh();
                // Gated by the same isrefresh flag as onStart, because mAnimation is assigned only
                // on that path.
                if (isrefresh) {
                    HangqingActivity2.this.mAnimation.stop();
                    HangqingActivity2.this.titleRight2.setBackgroundResource(R.drawable.icon_reload);
                }
            }

            @Override
            public void onSuccess(String requestUrl, byte[] content) {
                // Null content or a return code other than NoError leaves the list as it was; a
                // parse error is caught and printed, likewise keeping the current rows.
                if (content != null) {
                    try {
                        HqInterface.HqPackage hp = HqInterface.HqPackage.parseFrom(content);
                        if (hp.getRetCode() == HqInterface.RetCode.NoError) {
                            HangqingActivity2.this.mRankList = hp.getRankList();
                            if (HangqingActivity2.this.mRankList != null) {
                                HangqingActivity2.this.fillData(HangqingActivity2.this.mRankList);
                                // Stores the refresh time under a fixed key and shows it in the
                                // list header.
                                HangqingActivity2.this.saveRefreshTime("refresh_stock_hangqing_list");
                                HangqingActivity2.this.mList.setRefreshTime(HangqingActivity2.this.getRefreshTime("refresh_stock_hangqing_list"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        this.send(req);
    }


    private void fillData(HqInterface.RankList rankList) {
        // Picks the rank section that matches mType; any type not named here falls through to the
        // industry-stock rank.
        if (this.mType.equalsIgnoreCase("hot") && rankList.getHotInduRank() != null) {
            this.mAdapter.setData(rankList.getHotInduRank().getItemList());
        } else if (this.mType.equalsIgnoreCase("inc") && rankList.getIncRank() != null) {
            this.mAdapter.setData(rankList.getIncRank().getItemList());
        } else if (this.mType.equalsIgnoreCase("slide") && rankList.getSlideRank() != null) {
            this.mAdapter.setData(rankList.getSlideRank().getItemList());
        } else if (this.mType.equalsIgnoreCase("change") && rankList.getChangeRank() != null) {
            this.mAdapter.setData(rankList.getChangeRank().getItemList());
        } else if (this.mType.equalsIgnoreCase("turnover") && rankList.getTurnoverRank() != null) {
            this.mAdapter.setData(rankList.getTurnoverRank().getItemList());
        } else {
            if (rankList.getInduStockRank() != null) {
                this.mAdapter.setData(rankList.getInduStockRank().getItemList());
            }
        }

        // setData only swaps the reference, so this call is what makes the list redraw.
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * 跳转
     */
    public static void gotoHangqing2Rank(Context context, String title, String type,
                                         String market, String order) {
        // Any of the four values may be null; onCreate replaces null with a default.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        bundle.putString("market", market);
        bundle.putString("order", order);
        mIntent.putExtras(bundle);
        mIntent.setClass(context, HangqingActivity2.class);
        context.startActivity(mIntent);
    }

    /**
     * 填数据 刷新color
     */
    private void fillBangData(HqInterface.InduSecuritySummary item, TextView tv_name,
                              TextView tv_code, TextView tv_newPrice, TextView tv_rate, int type) {
        if (item == null) {
            return;
        }
        tv_name.setText(item.getSecurityName());
        tv_code.setText(item.getSecurityCode() + "");

        // Last price with two decimals, e.g. 12.3 shows 12.30.
        tv_newPrice.setText(this.mDf.format(item.getLastPx()) + "");

        // Turnover (2) and amplitude (3) are shown in neutral gray; turnover prints the raw double
        // without mDf formatting.
        if (type == 2) {
            tv_rate.setTextColor(MyStockHolder.MYCOLOR_GRAY);
            tv_rate.setText(item.getPxTurnoverRadio() + "%");
        } else if (type == 3) {
            tv_rate.setTextColor(MyStockHolder.MYCOLOR_GRAY);
            tv_rate.setText(this.mDf.format(item.getPxVibRadio()) + "%");
        } else if (item.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT || item.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
            tv_rate.setText("停牌");
            tv_rate.setTextColor(MyStockHolder.MYCOLOR_GRAY);
        } else if (item.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {
            tv_rate.setText("未上市");
            tv_rate.setTextColor(MyStockHolder.MYCOLOR_GRAY);
        } else {
            tv_rate.setText(this.mDf.format(item.getPxIncRadio()) + "%");
            tv_rate.setTextColor(MyStockHolder.getUpDownColor(item.getPxIncRadio()));
        }
    }


    /**
     * 填数据 刷新color and text
     */
    private void fillHotData(HqInterface.InduSummary item, TextView tv_name,
                             TextView tv_code, TextView tv_newPrice, TextView tv_rate) {
        if (item == null) {
            return;
        }
        tv_name.setText(item.getInduName());
        tv_rate.setTextColor(0xFF727272);
        // Hot rows hide the code column and use tv_rate for the leading stock's name in a fixed
        // gray.
        tv_code.setVisibility(View.GONE);
        tv_rate.setText(item.getSecurityName());
        tv_newPrice.setTextColor(MyStockHolder.getUpDownColor(item.getIndupxChgRadio()));
        // Zero and positive changes get an explicit plus sign, e.g. 2.5 shows +2.50% and 0 shows
        // +0.00%; negatives carry their own minus, e.g. -0.3 shows -0.30%.
        if (item.getIndupxChgRadio() < 0) {
            tv_newPrice.setText(this.mDf.format(item.getIndupxChgRadio()) + "%");
        } else {
            tv_newPrice.setText("+" + this.mDf.format(item.getIndupxChgRadio()) + "%");
        }
    }


    /**
     * Rows share one generic type T, but getView casts according to the activity's mType, so the
     * list must hold InduSummary in hot mode and InduSecuritySummary otherwise. The adapter's own
     * mType only selects the figure shown by fillBangData.
     */
    public class MyAdapter<T> extends BaseListAdapter<T> {

        int mType = 0;

        public MyAdapter(Context context, List<T> data, int type) {
            super(context, data);
            this.mType = type;
        }

        /**
         * 设置数据
         */
        public void setData(List<T> list) {
            // Replaces the list reference held by the base adapter; the caller must follow with
            // notifyDataSetChanged.
            this.mList = list;
        }

        /**
         * 修改列表类型
         */
        public void updateAdapterType(int type) {
            // Set when the header switches between inc and slide so rows reformat; nothing redraws
            // until notifyDataSetChanged.
            this.mType = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = ViewHolder.getInstance(this.context, convertView, parent, R.layout.hangqinglistitem);

            // Only a newly created row is tagged with its holder here; a recycled row already
            // carries it.
            if (convertView == null) {
                convertView = vh.getView();
                convertView.setTag(vh);
            }

            TextView tv_name = (TextView) vh.getView(R.id.mystock_tv_name);
            TextView tv_code = (TextView) vh.getView(R.id.mystock_tv_code);
            TextView tv_newPrice = (TextView) vh.getView(R.id.mystock_tv_newprice);
            AutoAjustSizeTextView tv_rate = (AutoAjustSizeTextView) vh.getView(R.id.mystock_tv_pl);
            //清除复用视图的背景
            tv_rate.setBackgroundColor(-1);
            tv_rate.setBackgroundDrawable(null);

            if (HangqingActivity2.this.mType.equalsIgnoreCase("hot")) {
                final HqInterface.InduSummary is = (HqInterface.InduSummary) this.mList.get(position);
                HangqingActivity2.this.fillHotData(is, tv_name, tv_code, tv_newPrice, tv_rate);

                // The listener is set again on every bind so a recycled row opens the item it now
                // shows, passing that item's name and code to QuotationActivity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = is.getSecurityCode();
                        String name = is.getSecurityName();
                        QuotationActivity.launch(HangqingActivity2.this.getContext(), name, code, null, "s");
                    }
                });
            } else {
                final HqInterface.InduSecuritySummary item = (HqInterface.InduSecuritySummary) this.mList.get(position);
                HangqingActivity2.this.fillBangData(item, tv_name, tv_code, tv_newPrice, tv_rate, this.mType);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = item.getSecurityCode();
                        String name = item.getSecurityName();
                        QuotationActivity.launch(HangqingActivity2.this.getContext(), name, code, null, "s");
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * 加载
     */
    @Override
    protected void onLoad() {
        super.onLoad();
        // onLoad and onLoadMore send the same request as onRefresh, but without the reload
        // animation.
        this.requestSecuritySummaryList(this.mType, this.mMarket, mOrder, false);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Called by the header toggle and by each timer tick while resumed, so each of these runs
        // the reload animation.
        this.requestSecuritySummaryList(this.mType, this.mMarket, mOrder, true);
    }

    @Override
    public void onLoadMore() {
        this.requestSecuritySummaryList(this.mType, this.mMarket, mOrder, false);
    }

}
