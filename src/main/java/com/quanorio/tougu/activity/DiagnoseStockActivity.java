/*
 * Shows live quote figures for one stock above six tabbed analysis pages. onCreate resolves the
 * stock from the intent, finishing if that fails, then binds views, sets up the pager, blanks
 * quote fields and registers with the application. Quotes arrive in two halves: onResume and
 * onPause subscribe and unsubscribe with the app's quote service, while onStart and onStop
 * register a local broadcast receiver. That receiver turns snapshot, calc and stock-info
 * broadcasts into text and colours, then forwards each to listeners keyed by action. Pages can
 * read name, code and trade status through the getters.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.android.library.views.MyViewPageIndicator;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.Analytics;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguConceptFragment;
import unnamed.ConnectionCallback;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguCapitalFragment;
import unnamed.Logger;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguPropertyFragment;
import unnamed.NewsCallback;
import unnamed.BaseMessage;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguRankingFragment;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguRateFragment;
import unnamed.RequestHandle;
import com.quanorio.tougu.module.diagnosestock.fragment.ZhenguHolderFragment;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteSnapshot;
import unnamed.StockInfo;
import unnamed.StockInfo2;
import unnamed.StringUtils;
import unnamed.SubscribeRequest;
import unnamed.UnsubscribeRequest;

public class DiagnoseStockActivity extends BaseActivity {
    private static final String TAG = DiagnoseStockActivity.class.getName();
    private TextView priceView;
    private TextView diffView;
    private TextView rangeView;
    private TextView highView;
    private TextView lowView;
    private TextView openView;
    private TextView prePriceView;
    private TextView innerVolumeView;
    private TextView ratioView;
    private TextView amplitudeView;
    private TextView outerVolumeView;
    private TextView tradeStatusView;


    private ViewPager viewPager;
    private MyViewPageIndicator indicator;
    private PagerAdapter pagerAdapter;

    private View toStockLayout;

    /**
     * Defaults only; onCreate replaces code and name from the intent or finishes, and marketId and
     * stockType are taken from the stock query result.
     */
    private String stockName = "平安银行";
    private String stockCode = "000001";
    private String marketId = "cn.sz";
    private String stockType = "s.sa";
    /**
     * Changed only by stock-info broadcasts, so it keeps this default until one arrives.
     */
    private String tradeStatus = "正常";
    /**
     * The receiver and its filter are made on the first onStart and reused across later start and
     * stop cycles.
     */
    private QuoteReceiver receiver;
    private IntentFilter receiverFilter;
    /**
     * Last calc message received; written only by the receiver's calc branch.
     */
    private QuoteSnapshotCalc snapshotCalc;

    /**
     * Order must match both the getItem switch and the onPageSelected analytics switch: position n
     * is the nth fragment and the nth event.
     */
    private static final String[] TAB_TITLES = new String[]{"股性","排名","概念","资金","股东","评级"};

    /**
     * Used here only for queryStock in loadStockFromIntent; the news callback is left empty.
     */
    private NewsCallback stockQuery = new NewsCallback(this) {
        @Override
        public void onNews(String action) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means no view lookups run when the intent carries no
        // usable stock.
        if(!loadStockFromIntent()){
            finish();
            return;
        }
        setContentView(R.layout.activity_zhen_stocks);
        setTitleText(stockName);
        // Shows the code beside the name in the title; the search icon's clicks reach onClick
        // through this listener.
        titleCenter2.setVisibility(View.VISIBLE);
        titleCenter2.setText(stockCode);
        titleCenter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        titleCenter2.setTextColor(getResources().getColor(R.color.black));
        titleRight2.setBackgroundResource(R.drawable.jrj_title_search_icon);
        titleRight2.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.zhengu_stocks_price);
        diffView = (TextView) findViewById(R.id.zhengu_stocks_diff);
        rangeView = (TextView) findViewById(R.id.zhengu_stocks_range);
        highView = (TextView) findViewById(R.id.zhengu_stock_high);
        lowView = (TextView) findViewById(R.id.zhengu_stock_low);
        openView = (TextView) findViewById(R.id.tv_open);
        prePriceView = (TextView) findViewById(R.id.tv_preprice);
        innerVolumeView = (TextView) findViewById(R.id.tv_inner_volume);
        ratioView = (TextView) findViewById(R.id.tv_ratio);
        amplitudeView = (TextView) findViewById(R.id.tv_amplitude);
        outerVolumeView = (TextView) findViewById(R.id.tv_outer_volume);
        tradeStatusView = (TextView) findViewById(R.id.tv_trade_status);
        toStockLayout = findViewById(R.id.layout_to_stock);
        toStockLayout.setOnClickListener(this);
        //ViewPager and indicator
        viewPager = (ViewPager) findViewById(R.id.zhengu_viewpager);
        indicator = (MyViewPageIndicator) findViewById(R.id.zhengu_indicator);
        indicator.setVisibility(View.GONE);

        pagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager,TAB_TITLES);
        // The indicator is made visible only after it has been given the pager and titles.
        indicator.setVisibility(View.VISIBLE);

        // The listener is set on the indicator, and onPageSelected sends one analytics event per
        // tab index 0..5.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        Analytics.getInstance().onEvent("click_zhengu_gx");
                        break;
                    case 1:
                        Analytics.getInstance().onEvent("click_zhengu_pm");
                        break;
                    case 2:
                        Analytics.getInstance().onEvent("click_zhengu_gn");
                        break;
                    case 3:
                        Analytics.getInstance().onEvent("click_zhengu_zj");
                        break;
                    case 4:
                        Analytics.getInstance().onEvent("click_zhengu_gd");
                        break;
                    case 5:
                        Analytics.getInstance().onEvent("click_zhengu_pj");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager opens on tab 0 without a page change, so the first tab's event is sent here.
        Analytics.getInstance().onEvent("click_zhengu_gx");
        // Fields show "--" until data arrives; the stock-info branch later checks for "--" to tell
        // that no snapshot price has been shown yet.
        resetPriceViews();
        // The key joins code and name; onDestroy unregisters by instance rather than by key.
        MyApplication.getInstance().registerActivity("DiagnoseStockActivity_" + stockCode + "_" + stockName, this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is called first so that loadStockFromIntent reads the new intent rather than
        // the one the activity was started with. The screen is then rebuilt from that intent, so
        // the title, tabs and registration key follow the new stock.
        setIntent(intent);
        // If the new intent carries no usable stock, the whole activity closes, even though a
        // stock was already on screen.
        if(!loadStockFromIntent()){
            finish();
        }else{
            recreate();
        }
    }

    /**
     * load stock from intent
     * @return true if load succeed
     */
    public boolean loadStockFromIntent() {
        // Two sources: an ACTION_VIEW intent supplies stockcode and stockname as URI query
        // parameters, otherwise the PARAM_ extras set by launch are read. In both, the code is
        // required and the name optional; the stock query must return a result, a missing name is
        // filled from it, and market id and type always come from it. Fields are assigned as it
        // goes, so a false return can leave stockCode or stockName already changed.
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
            Uri uri = getIntent().getData();
            if(uri == null){
                return false;
            }
            stockCode = uri.getQueryParameter("stockcode");
            if(StringUtils.isEmpty(stockCode)){
                return false;
            }
            stockName = uri.getQueryParameter("stockname");
            // A null result fails the load and the activity finishes.
            StockInfo2 stockIn2 = stockQuery.queryStock(null, stockCode,
                    stockName, null, "s");
            if(stockIn2 == null){
                return false;
            }
            if(StringUtils.isEmpty(stockName)){
                stockName = stockIn2.getStockName();
            }
            marketId = stockIn2.getMarketID();
            stockType = stockIn2.getType();
        }else{
            stockCode = getIntent().getStringExtra("PARAM_STOCKCODE");
            if(StringUtils.isEmpty(stockCode)){
                return false;
            }
            stockName = getIntent().getStringExtra("PARAM_STOCKNAME");
            StockInfo2 stockIn2 = stockQuery.queryStock(null, stockCode,
                    stockName, null, "s");
            if(stockIn2 == null){
                return false;
            }
            if(StringUtils.isEmpty(stockName)){
                stockName = stockIn2.getStockName();
            }
            marketId = stockIn2.getMarketID();
            stockType = stockIn2.getType();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_right2:
                Analytics.getInstance().onEvent("click_zhengu_search");
                DiagnoseStockSearchActivity.launch((Context) this);
                break;
            case R.id.layout_to_stock:
                Analytics.getInstance().onEvent("click_gegu");
                MinChartActivity.launch(this,stockName,stockCode,marketId, stockType);
                break;
        }
    }


    /**
     * tradeStatusView is not touched here; it is set only by stock-info broadcasts.
     */
    private void resetPriceViews() {
        priceView.setText("--");
        diffView.setText("--");
        rangeView.setText("--");
        highView.setText("--");
        lowView.setText("--");
        openView.setText("--");
        prePriceView.setText("--");
        innerVolumeView.setText("--");
        ratioView.setText("--");
        amplitudeView.setText("--");
        outerVolumeView.setText("--");
    }


    @Override
    public void onStart() {
        super.onStart();
        if(receiver == null){
            receiver = new QuoteReceiver();
        }
        if(receiverFilter == null){
            receiverFilter = new IntentFilter("con.jrj.action.quotes.snapshot");
            receiverFilter.addAction("con.jrj.action.quotes.snapshot_calc");
            receiverFilter.addAction("con.jrj.action.quotes.quote_stockinfo_action");
        }
        // LocalBroadcastManager delivers only in-process broadcasts, and the receiver stays
        // registered from onStart to onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, receiverFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription is held only while the activity is resumed, a narrower window than the
        // receiver's registration.
        subscribeQuotes();
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribeQuotes();
    }

    /**
     * Subscribe quotes for this stock.
     */
    private void subscribeQuotes() {
        // The quote service is started before the request that depends on it is sent.
        MyApplication.getInstance().startQuoteService();
        // The topic is the market type digit, the code and "=+100,+102"; for cn.sz and 000001 that
        // is "2000001=+100,+102". unsubscribeQuotes sends the same prefix with -100,-102.
        MyApplication.getInstance().sendQuoteRequest(new SubscribeRequest(10010,
                100,
                getMarketType(marketId) + stockCode + "=+100,+102",
                new ConnectionCallback() {
            @Override
            public void onConnecting() {
                Logger.info(TAG,"。。。。。。。。。。。。。。开始连接");
                showLoading((RequestHandle)null);
            }

            @Override
            public void onConnected() {
                Logger.info(TAG,"。。。。。。。。。。。。。。连接成功");
                hideLoading((RequestHandle)null);
                MyApplication.getInstance().showToast("行情服务器连接成功");
            }

            @Override
            public void onConnectFailed() {
                Logger.info(TAG,"。。。。。。。。。。。。。。连接失败");
                hideLoading((RequestHandle)null);
                MyApplication.getInstance().showToast("行情服务器连接失败");
            }
        }));

        // The index codes get no second request
        if(!("000001".equals(stockCode)
                || "399001".equals(stockCode)
                || "399006".equals(stockCode))){
            // Sent without a callback and with the bare prefixed code; unsubscribeQuotes sends
            // only the 10010 removal. The skip above compares the code alone, so any market's
            // 000001, 399001 or 399006 is skipped.
            MyApplication.getInstance().sendQuoteRequest(new SubscribeRequest(10020,
                    66,
                    getMarketType(marketId) + stockCode,
                    null));
        }
    }

    /**
     * Unsubscribe quotes for this stock.
     */
    private void unsubscribeQuotes() {
        // Mirrors the first subscribe request but only logs connection states, with no loading
        // indicator or toast.
        MyApplication.getInstance().sendQuoteRequest(new UnsubscribeRequest(10010,
                100,
                getMarketType(marketId) + stockCode + "=-100,-102",
                new ConnectionCallback() {
            @Override
            public void onConnecting() {
                Logger.info(TAG,"。。。。。。。。。。。。。。开始连接");
            }

            @Override
            public void onConnected() {
                Logger.info(TAG,"。。。。。。。。。。。。。。连接成功");
            }

            @Override
            public void onConnectFailed() {
                Logger.info(TAG,"。。。。。。。。。。。。。。连接失败");
            }
        }));
    }

    /**
     * Returns the market type for given market ID.
     * @param marketId
     * @return 2 for "cn.sz", otherwise 1.
     */
    private static int getMarketType(String marketId) {
        // Any other id, null included, gives 1.
        return ("cn.sz".equals(marketId)?2:1);
    }

    /**
     * QuoteReceiver for SNAPSHOT / SNAPSHOT_CALC / STOCKINFO broadcasts.
     */
    class QuoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three branches cast the "data" extra to their own message type, and the same
            // extra is then forwarded to listeners below.
            String action = intent.getAction();
            if("con.jrj.action.quotes.snapshot".equals(action)){
                QuoteSnapshot data = (QuoteSnapshot) intent.getSerializableExtra("data");
                // Prices arrive as integers scaled by 10000; nLastPx 123400 becomes 12.34.
                double curPrice = data.getnLastPx()/10000.0;
                double prePrice = data.getnPreClosePx()/10000.0;
                double high = data.getnHighPx()/10000.0;
                double low = data.getnLowPx()/10000.0;
                double open = data.getnOpenPx()/10000.0;

                // A zero last price leaves the earlier text in place and, through the zero
                // difference below, gets the colour for no change.
                if(curPrice != 0){
                    priceView.setText(AppConstants.formatPrice(curPrice, 2));
                }
                priceView.setTextColor(AppConstants.getPriceColor(curPrice == 0 ? 0 : curPrice - prePrice));
                highView.setText(AppConstants.formatPrice(high, 2));
                // Colour follows the sign of the gap to the previous close; with high 12.50 and
                // previous close 12.00, 0.50 is passed to getPriceColor.
                highView.setTextColor(AppConstants.getPriceColor(high == 0 ? 0 : high - prePrice));
                lowView.setText(AppConstants.formatPrice(low, 2));
                lowView.setTextColor(AppConstants.getPriceColor(low == 0 ? 0 : low - prePrice));
                prePriceView.setText(AppConstants.formatPrice(prePrice, 2));
                openView.setText(AppConstants.formatPrice(open, 2));
                openView.setTextColor(AppConstants.getPriceColor(open == 0 ? 0 : open - prePrice));

                // Change and range get only their colour here; their text is set in the calc
                // branch.
                diffView.setTextColor(AppConstants.getPriceColor(curPrice == 0 ? 0 : curPrice - prePrice));
                rangeView.setTextColor(AppConstants.getPriceColor(curPrice == 0 ? 0 : curPrice - prePrice));

            }else if("con.jrj.action.quotes.snapshot_calc".equals(action)){
                snapshotCalc = (QuoteSnapshotCalc) intent.getSerializableExtra("data");
                double diff = snapshotCalc.getnPxChg() /10000.0;
                // Scaled by 10000, then multiplied by 100 for display; a raw 250 becomes 0.025,
                // passed as 2.5.
                double yesDiff = snapshotCalc.getnPxChgRatio()/10000.0;
                long innerVol = snapshotCalc.getLlInnerVolume();
                long oustVol = snapshotCalc.getLlOuterVolume();
                diffView.setText(AppConstants.formatDifference(diff, 2));
                rangeView.setText(AppConstants.formatRangePercent(yesDiff * 100, 0.0));
                // A zero value shows "--" instead of a formatted 0.00.
                if (snapshotCalc.getnLiangbi() == 0) {
                    ratioView.setText("--");
                } else {
                    ratioView.setText(AppConstants.formatPrice(snapshotCalc.getnLiangbi()/10000.0, 2));
                }
                float amp = snapshotCalc.getnPxAmplitude();
                // The raw amplitude is divided by 100; 345 displays as "3.45%".
                amplitudeView.setText(String.format(Locale.US, "%.2f%%", amp / 100));
                // Volumes are divided by 100 before formatting; 12300 is passed as 123.0.
                innerVolumeView.setText(AppConstants.formatVolume(innerVol / 100f));
                outerVolumeView.setText(AppConstants.formatVolume(oustVol / 100f));

            }else if("con.jrj.action.quotes.quote_stockinfo_action".equals(action)){
                StockInfo data = (StockInfo) intent.getSerializableExtra("data");
                // Each listed status hides change and range, shows its label and stores it in
                // tradeStatus; any other status restores change and range and hides the label.
                if(data.getStatus() == 2 ||data.getStatus() == 107){
                    diffView.setVisibility(View.GONE);
                    rangeView.setVisibility(View.GONE);
                    tradeStatusView.setVisibility(View.VISIBLE);
                    tradeStatusView.setText("停牌");
                    tradeStatus = "停牌";
                    // Fills the price from the close price only when no snapshot price has been
                    // shown yet.
                    if("--".equals(priceView.getText().toString())){
                        priceView.setText(AppConstants.formatPrice(data.getClosePrice()/10000.0, 2));
                    }
                }else if (data.getStatus() == 104 || data.getStatus() == 105){
                    diffView.setVisibility(View.GONE);
                    rangeView.setVisibility(View.GONE);
                    tradeStatusView.setVisibility(View.VISIBLE);
                    tradeStatusView.setText("未上市");
                    tradeStatus = "未上市";
                }else if(data.getStatus() == 901){
                    diffView.setVisibility(View.GONE);
                    rangeView.setVisibility(View.GONE);
                    tradeStatusView.setVisibility(View.VISIBLE);
                    tradeStatusView.setText("暂停上市");
                    tradeStatus = "暂停上市";
                }else if(data.getStatus() == 902){
                    diffView.setVisibility(View.GONE);
                    rangeView.setVisibility(View.GONE);
                    tradeStatusView.setVisibility(View.VISIBLE);
                    tradeStatusView.setText("终止上市");
                    tradeStatus = "终止上市";
                }else {
                    diffView.setVisibility(View.VISIBLE);
                    rangeView.setVisibility(View.VISIBLE);
                    tradeStatusView.setVisibility(View.GONE);
                    tradeStatus = "正常";
                }
            }
            // Each listener registered for this action gets the raw message after the views are
            // updated; only the three filtered actions ever reach this receiver.
            List<QuoteListener> listeners = listenerMap.get(action);
            if(listeners != null && listeners.size() > 0){
                for (QuoteListener listener : listeners){
                    listener.onQuote(action,(BaseMessage)intent.getSerializableExtra("data"));
                }
            }
        }
    }

    public interface QuoteListener{
        void onQuote(String action,BaseMessage data);
    }

    private Map<String,List<QuoteListener>> listenerMap = new HashMap<>();
    /**
     * Skips a null or empty array, creates each action's list on first use, and adds a listener at
     * most once per action as judged by contains. Nothing here removes listeners, so they stay in
     * the map for the activity's lifetime.
     */
    public void addListener(String[] actions,QuoteListener listener){
        if(actions == null || actions.length <= 0){
            return;
        }
        for (String action : actions){
            List<QuoteListener> listeners = listenerMap.get(action);
            if(listeners == null){
                listeners = new ArrayList<>();
                listenerMap.put(action,listeners);
            }
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }

    }

    public String getStockName(){
        return stockName;
    }

    public String getStockCode(){
        return  stockCode;
    }

    /**
     * Last status set by a stock-info broadcast, or the default before one arrives.
     */
    public String getTradeStatus(){
        return tradeStatus;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerActivity in onCreate.
        MyApplication.getInstance().unregisterActivity(this);
    }

    /**
     * Sets the extras read by the non-ACTION_VIEW branch of loadStockFromIntent.
     */
    public static void launch(Context context,String stockCode,String stockName){
        Intent intent = new Intent(context,DiagnoseStockActivity.class);
        intent.putExtra("PARAM_STOCKCODE",stockCode);
        intent.putExtra("PARAM_STOCKNAME",stockName);
        context.startActivity(intent);
    }

    public class StockPagerAdapter extends FragmentPagerAdapter{

        /**
         * One fragment per tab, created on first request and kept; with the empty destroyItem, all
         * six pages stay alive once shown.
         */
        private SparseArray<BaseFragment> fragmentCache = new SparseArray<>();

        public StockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0..5, which the switch covers in TAB_TITLES order.
            BaseFragment fragment = fragmentCache.get(position);
            if(fragment == null){
                switch (position){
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
                }
                fragmentCache.append(position,fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive; nothing is destroyed here.
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For positions 0..5 the modulo returns the position unchanged.
            return TAB_TITLES[position % TAB_TITLES.length];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }
}
