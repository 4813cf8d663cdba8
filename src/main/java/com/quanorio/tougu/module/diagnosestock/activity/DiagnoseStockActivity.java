/*
 * Shows a stock diagnosis screen: a quote header fed by live push data, above six swipeable tabs
 * of detail fragments. onCreate resolves the stock from the launch intent and the local stock
 * table, builds the header and pager, and creates the three push callbacks. onResume registers
 * those callbacks on the dispatcher and subscribes, and onPause closes the socket push, so updates
 * flow only while the screen is in front. Snapshot and calculated-snapshot pushes rewrite the
 * header views and are forwarded to listeners added through addQuotesChangeListener, while
 * stock-info pushes update the trade status that getTradeStatus returns.
 */
package com.quanorio.tougu.module.diagnosestock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguCapitalFragment;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguConceptFragment;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguHolderFragment;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguPropertyFragment;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguRankingFragment;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguRateFragment;
import com.quanorio.tougu.module.quotation.utils.CommonUtils;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.MyViewPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.BaseMessage;
import unnamed.KlineFilter;
import unnamed.MinuteFilter;
import unnamed.MsgDispatcher;
import unnamed.MyStockHolder;
import unnamed.PushMessageControl;
import unnamed.QuoteSnapshot;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteStockInfo;
import unnamed.StockInfo2;
import unnamed.TickFilter;

/**
 * 个股诊断
 */
public class DiagnoseStockActivity extends BaseActivity {

    private static final String TAG = DiagnoseStockActivity.class.getName();
    /**
     * Intent extra keys read by parserIntent and written by GO; the code key is required, while
     * the name key may be empty.
     */
    public static final String PARAM_STOCKNAME = "PARAM_STOCKNAME";
    public static final String PARAM_STOCKCODE = "PARAM_STOCKCODE";

    /**
     * Tab titles: their count fixes the adapter's page count, and their order must match the
     * switch in MenuFragmentAdapter.getItem.
     */
    private static final String[] MENU_NAME = {"股性", "排名", "概念", "资金", "股东", "评级"};

    /**
     * These defaults are overwritten by parserIntent before any use, because onCreate finishes the
     * screen when parsing fails.
     */
    private String mStockName = "平安银行";
    private String mStockCode = "000001";
    private String mStockMarket = "cn.sz";
    private String mStockType = "s.sa";

    /**
     * Changed only by onStockInfo and exposed through getTradeStatus; it stays at the normal label
     * until the first stock-info push arrives.
     */
    private String mTradeStatus = "正常";

    private MyViewPageIndicator indicator;
    private TextView mTvStockPrice;
    private TextView mTvStockDiff;
    private TextView mTvStockHigh;
    private TextView mTvStockLow;
    private TextView mTvPrePrice;
    private TextView mTvOpen;
    private TextView mTvInnerVolume;
    private TextView mTvRatio;
    private TextView mTvAmplitude;
    private TextView mTvOuterVolume;
    private TextView mTvTradeStatus;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Guards onResume so the callbacks are registered and the push is requested once per resume;
     * onPause clears it.
     */
    public boolean hasSendPushData = false;

    /**
     * Decimal places for header prices, set in initData from getStockDecimalNum.
     */
    protected int DecimalNum;

    /**
     * Latest price in display units, which is the raw last price divided by 10000, refreshed on
     * each snapshot.
     */
    protected float curPrice;

    /**
     * Listeners grouped by message-type key; fillSnapshot and fillSnapshotCalc both notify the
     * list stored under the snapshot_calc key.
     */
    private Map<String, List<OnStockQuotesChangeListener>> listenerMap = new HashMap<>();


    /**
     * Used here only for getStockFromDb in parserIntent; its price and trade-detail callbacks do
     * nothing.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {
        @Override
        public void onStockPrice(String code) {

        }

        @Override
        public void onStockTradeMx(String str) {

        }
    };

    /**
     * Passed to the push subscription in onResume and holds the registered callbacks; its
     * connection events are ignored.
     */
    protected MsgDispatcher levelTwoMessageLisener = new MsgDispatcher() {

        @Override
        public void onConnectError() {

        }

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onStartConnect() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolve the stock before any layout, so an unknown or empty code ends the screen without
        // inflating views.
        if (!parserIntent()) {// 未找到正确的股票code
            finish();
            return;
        }
        setContentView(R.layout.activity_zhen_stocks);
        setTitle(mStockName + "(" + mStockCode + ")");
        // The second title line is shown in small text and later receives the push time from
        // fillSnapshot.
        titleCenter2.setVisibility(View.VISIBLE);
        titleCenter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTvStockPrice = (TextView) findViewById(R.id.zhengu_stocks_price);
        mTvStockDiff = (TextView) findViewById(R.id.zhengu_stocks_diff);
        mTvStockHigh = (TextView) findViewById(R.id.zhengu_stock_high);
        mTvStockLow = (TextView) findViewById(R.id.zhengu_stock_low);
        mTvOpen = (TextView) findViewById(R.id.tv_open);
        mTvPrePrice = (TextView) findViewById(R.id.tv_preprice);
        mTvInnerVolume = (TextView) findViewById(R.id.tv_inner_volume);
        mTvRatio = (TextView) findViewById(R.id.tv_ratio);
        mTvAmplitude = (TextView) findViewById(R.id.tv_amplitude);
        mTvOuterVolume = (TextView) findViewById(R.id.tv_outer_volume);

        mViewPager = (ViewPager) findViewById(R.id.zhengu_viewpager);
        indicator = (MyViewPageIndicator) findViewById(R.id.zhengu_indicator);
        indicator.setVisibility(View.GONE);
        mPagerAdapter = new MenuFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // The indicator takes its tab titles from MENU_NAME, the same array the adapter's
        // getPageTitle uses.
        indicator.setViewPager(mViewPager, MENU_NAME);
        indicator.setVisibility(View.VISIBLE);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // initData sets the placeholders and DecimalNum before any push can arrive.
        // initPushCallBack must run here because onResume registers these callback fields and
        // would otherwise pass null.
        initData();

        initPushCallBack();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The intent is replaced first so parserIntent reads the new extras; the screen is then
        // rebuilt from that intent, so the header, tabs and push subscription follow the new stock.
        if (!parserIntent()) {
            finish();
        } else {
            recreate();
        }

    }

    /**
     * Reads the code and name from the current intent and looks the stock up in the local table.
     * It returns false for an empty code or when no stock matches. A missing name is filled from
     * the table, and the market and type it sets are the values the push subscription and
     * unsubscription use.
     */
    public boolean parserIntent() {
        mStockCode = this.getIntent().getStringExtra(PARAM_STOCKCODE);
        if (StringUtils.isEmpty(mStockCode)) {
            return false;
        }
        mStockName = this.getIntent().getStringExtra(PARAM_STOCKNAME);
        StockInfo2 stockInfo = mIMinChartPresenter.getStockFromDb(mStockCode, mStockName);
        if (stockInfo == null) {
            return false;
        }
        if (StringUtils.isEmpty(mStockName)) {
            mStockName = stockInfo.getStockName();
        }
        mStockMarket = stockInfo.getMarketID();
        mStockType = stockInfo.getType();
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


    /**
     * Shows dash placeholders until the first push fills the header.
     */
    private void initData() {
        mTvStockPrice.setText("--");
        mTvStockDiff.setText("--");
        mTvStockHigh.setText("--");
        mTvStockLow.setText("--");
        mTvOpen.setText("--");
        mTvPrePrice.setText("--");
        mTvInnerVolume.setText("--");
        mTvRatio.setText("--");
        mTvAmplitude.setText("--");
        mTvOuterVolume.setText("--");
        DecimalNum = getStockDecimalNum();
    }




    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register the callbacks before requesting data, so the first pushed messages reach them.
        if (!hasSendPushData) {
            hasSendPushData = true;
            addPushCallBack();
            //开启推送
            PushMessageControl.getIns().getStockQuickData(mStockMarket, mStockType, mStockCode, levelTwoMessageLisener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset so that the next onResume subscribes again after this unsubscribe.
        hasSendPushData = false;
        PushMessageControl.getIns().closeSocketPush(mStockMarket, mStockCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public String getStockName() {
        return mStockName;
    }

    public String getStockCode() {
        return mStockCode;
    }

    public String getTradeStatus() {
        return mTradeStatus;
    }

    /**
     * Starts this screen for a code and an optional name; an empty code makes onCreate finish it
     * at once.
     */
    public static void GO(Context mContext, String code, String name) {
        Intent intent = new Intent(mContext, DiagnoseStockActivity.class);
        intent.putExtra(PARAM_STOCKCODE, code);
        intent.putExtra(PARAM_STOCKNAME, name);
        mContext.startActivity(intent);
    }

    /**
     * Builds each tab fragment on its first request and keeps it in a SparseArray keyed by
     * position, so later requests for the same position return the same instance.
     */
    public class MenuFragmentAdapter extends FragmentPagerAdapter {

        private SparseArray<BaseFragment> fragments;

        public MenuFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments = new SparseArray<>();
        }


        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment = fragments.get(i);
            if (fragment == null) {
                switch (i) {
                    case 0:
                        fragment = new ZhenguPropertyFragment();
                        break;
                    case 1:
                        fragment = new ZhenguRankingFragment();
                        break;
                    case 2:
                        fragment = new ZhenguConceptFragment();
                        break;
                    case 3:
                        fragment = new ZhenguCapitalFragment();
                        break;
                    case 4:
                        fragment = new ZhenguHolderFragment();
                        break;
                    case 5:
                        fragment = new ZhenguRateFragment();
                        break;
                    default:
                        break;
                }
                fragments.append(i, fragment);
            }
            return fragment;
        }

        /**
         * Skipping the superclass call means pages are never detached, so every fragment stays in
         * memory once it has been visited.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的Fragment
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo keeps any position inside the title array; for example, position 7 gives
            // index 1.
            return MENU_NAME[position % MENU_NAME.length];
        }

        @Override
        public int getCount() {
            return MENU_NAME.length;
        }
    }

    protected KlineFilter snapshotCalcCallback;

    protected MinuteFilter snapshotCallback;

    protected TickFilter stockInfoCallback;

    /**
     * Attaches the three callbacks built in initPushCallBack to the dispatcher; it is called from
     * onResume whenever the flag is clear.
     */
    protected void addPushCallBack() {
        //增加报价快照资料监听回调
        levelTwoMessageLisener.addSnapshotCallback(snapshotCallback);
        //增加快照报价计算回调
        levelTwoMessageLisener.addSnapshotCalcCallback(snapshotCalcCallback);
        //添加基本资料监听回调
        levelTwoMessageLisener.addStockInfoCallBack(stockInfoCallback);
    }

    /**
     * Creates the callbacks that route each pushed message type to its handler on this screen;
     * each callback returns false after handling.
     */
    protected void initPushCallBack() {

        snapshotCallback = new MinuteFilter() {
            @Override
            public boolean call(QuoteSnapshot quote) {
                fillSnapshot(quote);
                return false;
            }
        };

        snapshotCalcCallback = new KlineFilter() {
            @Override
            public boolean call(QuoteSnapshotCalc quoteSnapshotCalc) {
                fillSnapshotCalc(quoteSnapshotCalc);
                return false;
            }
        };

        stockInfoCallback = new TickFilter() {
            @Override
            public boolean call(QuoteStockInfo quoteStockInfo) {
                onStockInfo(quoteStockInfo);
                return false;
            }
        };

    }

    protected void fillSnapshot(QuoteSnapshot quote) {

        if (quote != null) {
            // Prices arrive as integers scaled by 10000 and are shown with DecimalNum places, so a
            // raw 123400 shows as 12.34. Each colour is chosen from the value and the previous
            // close.
            mTvStockPrice.setText(CommonUtils.FormatFloat(quote.getnLastPx() / 10000.0f, DecimalNum));
            mTvStockPrice.setTextColor(CommonUtils.getColor(quote.getnLastPx(), quote.getnPreClosePx()));
            mTvOpen.setText(CommonUtils.FormatFloat(quote.getnOpenPx() / 10000.0f, DecimalNum));
            mTvOpen.setTextColor(CommonUtils.getColor(quote.getnOpenPx(), quote.getnPreClosePx()));
            mTvStockHigh.setText(CommonUtils.FormatFloat(quote.getnHighPx() / 10000.0f, DecimalNum));
            mTvStockHigh.setTextColor(CommonUtils.getColor(quote.getnHighPx(), quote.getnPreClosePx()));
            mTvStockLow.setText(CommonUtils.FormatFloat(quote.getnLowPx() / 10000.0f, DecimalNum));
            mTvStockLow.setTextColor(CommonUtils.getColor(quote.getnLowPx(), quote.getnPreClosePx()));
            mTvPrePrice.setText(CommonUtils.FormatFloat(quote.getnPreClosePx() / 10000.0f, DecimalNum));
            curPrice = quote.getnLastPx() / 10000.0f;
            float prePrice = quote.getnPreClosePx() / 10000.0f;
            // A positive change gets an explicit plus sign, while zero and negative changes use
            // the plain format, where a negative number carries its own minus. A zero previous
            // close gives 0 percent instead of dividing by zero. Example: a price of 11.00 over a
            // close of 10.00 shows +1.00  +10.00%.
            if (curPrice > prePrice) {
                mTvStockDiff.setText(String.format("+%.2f  +%.2f%%", curPrice - prePrice, prePrice != 0 ? (curPrice - prePrice) * 100 / prePrice : 0));
            } else {
                mTvStockDiff.setText(String.format("%.2f  %.2f%%", curPrice - prePrice, prePrice != 0 ? (curPrice - prePrice) * 100 / prePrice : 0));
            }
            // The background picks one of three shapes for up, down and unchanged.
            if (curPrice > prePrice) {
                mTvStockDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_ff4040);
            } else if (curPrice < prePrice) {
                mTvStockDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_2dc678);
            } else {
                mTvStockDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_333333);
            }
            // The time is zero-padded to nine digits, and its first six digits are shown as three
            // colon-separated pairs; for example, 93015000 becomes 093015000 and then 09:30:15.
            String strTime = String.format("%09d", quote.getnTime());
            setTitle2(strTime.replaceAll("(\\d{2})(\\d{2})(\\d{2}).*", "$1:$2:$3"));

            // Forwards the raw snapshot to every listener registered under the snapshot_calc key.
            List<OnStockQuotesChangeListener> listeners = listenerMap.get("con.jrj.action.quotes.snapshot_calc");

            if (listeners != null && listeners.size() > 0) {
                for (OnStockQuotesChangeListener listener : listeners) {
                    listener.onQuotesChange("con.jrj.action.quotes.snapshot_calc", quote);
                }
            }
        }
    }


    protected void fillSnapshotCalc(QuoteSnapshotCalc quote) {
        if (quote != null) {

            long inner = quote.getLlInnerVolume();
            long outer = quote.getLlOuterVolume();

            // A zero nPE shows the null placeholder string; otherwise the value is scaled by
            // 10000, like prices.
            if (quote.getnPE() == 0) {
                mTvRatio.setText(getString(R.string.txt_null_num));
            } else {
                mTvRatio.setText(CommonUtils.FormatFloat(quote.getnPE() / 10000.00f, DecimalNum));
            }

            // The raw amplitude is divided by 100 and shown as a percent, so 523 shows as 5.23%,
            // and Locale.US keeps the dot as the decimal mark. Inner and outer volumes are divided
            // by 100 before MyStockHolder formats them.
            mTvAmplitude.setText(String.format(Locale.US, "%.2f%%", quote.getnPxAmplitude() / 100.0f));
            mTvInnerVolume.setText(MyStockHolder.doubleToStringAmo_Ex(inner / 100.0f));
            mTvOuterVolume.setText(MyStockHolder.doubleToStringAmo_Ex(outer / 100.0f));

            // Same forwarding as in fillSnapshot, so listeners on this key receive both message
            // kinds.
            List<OnStockQuotesChangeListener> listeners = listenerMap.get("con.jrj.action.quotes.snapshot_calc");

            if (listeners != null && listeners.size() > 0) {
                for (OnStockQuotesChangeListener listener : listeners) {
                    listener.onQuotesChange("con.jrj.action.quotes.snapshot_calc", quote);
                }
            }

        }
    }

    /**
     * Maps the pushed trading-status code to one of the shown labels. Codes not listed fall back
     * to the normal label, and a null message leaves the status as it was.
     */
    private void onStockInfo(QuoteStockInfo qsi) {
        if (qsi != null) {
            if (qsi.getnTradingStatus() == 2
                    || qsi.getnTradingStatus() == 107) {
                mTradeStatus = "停牌";
            } else if (qsi.getnTradingStatus() == 104
                    || qsi.getnTradingStatus() == 105) {
                mTradeStatus = "未上市";
            } else if (qsi.getnTradingStatus() == 901) {
                mTradeStatus = "暂停上市";
            } else if (qsi.getnTradingStatus() == 902) {
                mTradeStatus = "终止上市";
            } else {
                mTradeStatus = "正常";
            }
        }
    }

    public interface OnStockQuotesChangeListener {
        public void onQuotesChange(String type, BaseMessage quotes);
    }

    /**
     * Adds the listener under each given type, creating that type's list on first use. A listener
     * already in a list is not added twice, and null or empty types do nothing.
     */
    public void addQuotesChangeListener(String[] types, OnStockQuotesChangeListener listener) {
        if (types != null && types.length > 0) {
            for (String type : types) {
                List<OnStockQuotesChangeListener> listeners = listenerMap.get(type);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    listenerMap.put(type, listeners);
                }
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }
    /**
     * Fixed at two places here; subclasses may override it to change the header precision.
     */
    protected int getStockDecimalNum() {
        return 2;
    }
}
