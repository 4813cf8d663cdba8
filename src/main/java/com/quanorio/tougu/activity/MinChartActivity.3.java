package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.quanorio.android.library.views.SwipeRefreshLayout;
import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;

import java.io.File;
import java.text.SimpleDateFormat;

import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.ChartListeners;
import unnamed.ChartOptions;
import unnamed.ChartSelection;
import unnamed.ConnectionCallback;
import unnamed.DataListener;
import unnamed.DensityUtils;
import unnamed.DepthHelper;
import unnamed.FundNetValuePoint;
import unnamed.Logger;
import unnamed.MinuteData;
import unnamed.OnActionListener;
import unnamed.PriceColors;
import unnamed.RequestHandle;
import unnamed.StockQuote;
import unnamed.SubscribeRequest;
import unnamed.UnsubscribeRequest;
import unnamed.UserManager;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {

    private final static String logTag = MinChartActivity.class.getName();
    private String marketId = "cn.sh";
    private String stockType = "s.sa";
    private String stockCode;
    private String stockName;

    private boolean isIndex = false;
    private int tabIndex = 0;
    private boolean isFund = false;
    private String klineDataPath = Environment.getExternalStorageDirectory() + "/trader/klinedata/%s/%s/%s.zj";

    ChartDataHelper dataLoader;

    MinChartAdapter listAdapter;

    StockQuote klineRequest;

    private LinearLayout layoutLeft;
    private LinearLayout bottomPanel;
    private LinearLayout landscapeLayout, portraitLayout, chartContainer, chartStyleLayout;
    ListView footListView;
    TextView titleView;
    private TextView stockNameView;
    private TextView nameText;
    private TextView changeLabel;
    private TextView lastPriceText2;
    private TextView amountLabel;
    private TextView openLabel2;
    private TextView highLabel;
    private TextView priceText;
    private TextView volumeText;
    private TextView timeText;
    private TextView indicatorTv;
    private TextView lastPriceText, highPriceText, highText, lowText, stockH2C2Value, openLabel, avgLabel, closeValueText;
    private TextView kDateView, kHighView, kLowView, infoView1, infoView2, infoView3;
    private TextView infoView4, infoView5, infoView7, infoView6, infoView8;
    private TextView preRightView;
    private TextView noRightView;
    private TextView statusText;
    private TgMinChart landscapeChart;
    private TgKLine kLineChart;
    private ChartOptions chartOptions;

    private ChartEnums.ChartPeriod diagramStyle = ChartEnums.ChartPeriod.MLine;
    private com.quanorio.android.library.views.SwipeRefreshLayout refreshLayout = null;
    private int pageState = 0;
    private TextView[] tabViews = null;
    private TextView[] portraitTabs = null;

    boolean inSelfStock = false;
    private HqInterface.DayTimeLine.Builder dayTimeLineBuilder = null;
    int minChartIndex;
    SimpleDateFormat timeFormat;
    @SuppressLint("HandlerLeak")
    Handler mainHandler;

    private StockView stockView;
    private StockView portraitStockView;
    private FundNetValueView fundNetValueView;

    HqInterface.Snapshot snapshot;
    private QuoteBroadcastReceiver localReceiver;
    private IntentFilter receiverFilter;

    class ViewHolder {
        TextView titleView;

        private ViewHolder() {}
    }

    private MinuteData dayLine;

    @Override
    protected void onResume() {
        super.onResume();
        dayLine = null;
        dayTimeLineBuilder = null;
        minChartIndex = 0;

        // The receiver and filter are created once and reused, so repeated resumes register the
        // same objects; onPause unregisters that same receiver.
        if (localReceiver == null) {
            localReceiver = new QuoteBroadcastReceiver();
        }

        if (receiverFilter == null) {
            receiverFilter = new IntentFilter("con.jrj.action.quotes.snapshot");
            receiverFilter.addAction("con.jrj.action.quotes.login");
            receiverFilter.addAction("con.jrj.action.quotes.quote_info");
            receiverFilter.addAction("con.jrj.action.quotes.snapshot_calc");
            receiverFilter.addAction("con.jrj.action.quotes.trade_record");
            receiverFilter.addAction("con.jrj.action.quotes.entrust_detail_action");

            receiverFilter.addAction("con.jrj.action.quotes.kline_min");
            receiverFilter.addAction("con.jrj.action.quotes.min_data");
            receiverFilter.addAction("con.jrj.action.quotes.oasis_msg_minline_action");
            receiverFilter.addAction("con.jrj.action.quotes.trade_scale_stat_action");

            receiverFilter.addAction("con.jrj.action.quotes.quote_stockinfo_action");

            receiverFilter.addAction("con.jrj.action.quotes.quote_udainfo_action");
        }

        // Registration happens on every resume and is undone in onPause, keeping exactly one
        // registration while the activity is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,
                receiverFilter);

        MyApplication.getInstance().startQuoteService();

        // The field list here must match the one removed in onPause, with each "+" code mirrored
        // by a "-" code, or a subscription stays active after the screen is left.
        MyApplication.getInstance().sendQuoteRequest(new SubscribeRequest(10010, 100, marketIdOf(marketId) + stockCode + "=+100,+110,+102,+165,+130,+407,+600", new ConnectionCallback() {

            @Override
            public void onConnected() {
                Logger.info(logTag, "。。。。。。。。。。。。。。连接成功");
                // The connection callbacks run the status helpers with a null handle, so the
                // status message is not tied to any particular request.
                hideStatusMessage((RequestHandle) null);
                MyApplication.getInstance().showToast("行情服务器连接成功");
            }

            @Override
            public void onConnecting() {
                Logger.info(logTag, "。。。。。。。。。。。。。。开始连接");
                showStatusMessage((RequestHandle) null, "连接行情服务器...");
            }

            @Override
            public void onConnectFailed() {
                Logger.info(logTag, "。。。。。。。。。。。。。。连接失败");
                hideStatusMessage((RequestHandle) null);
                MyApplication.getInstance().showToast("行情服务器连接失败");

            }
        }));

        // These three index codes get an extra subscription for field 170; every other code takes
        // the 10020 subscription instead.
        if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
            MyApplication.getInstance().sendQuoteRequest(new SubscribeRequest(10010, 170,
                    marketIdOf(marketId) + stockCode + "=+170", null));
        } else {
            // 普通股票的订阅
            MyApplication.getInstance().sendQuoteRequest(new SubscribeRequest(10020, 66, marketIdOf(marketId) + stockCode, null));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.getInstance().sendQuoteRequest(new UnsubscribeRequest(10010, 100,
                marketIdOf(marketId) + stockCode + "=-100,-110,-102,-165,-130,-407,-600", new ConnectionCallback() {

            @Override
            public void onConnected() {
                Logger.info(logTag, "。。。。。。。。。。。。。。连接成功");
            }

            @Override
            public void onConnecting() {
                Logger.info(logTag, "。。。。。。。。。。。。。。开始连接");
            }

            @Override
            public void onConnectFailed() {
                Logger.info(logTag, "。。。。。。。。。。。。。。连接失败");
            }
        }));

        // Only the extra field 170 subscription is removed for the three index codes; the 10020
        // subscription opened for other codes in onResume has no matching unsubscribe here.
        if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
            MyApplication.getInstance().sendQuoteRequest(new UnsubscribeRequest(10010, 170,
                    marketIdOf(marketId) + stockCode + "=-170", null));
        }

        if (localReceiver != null) {
            Logger.info(logTag, "unregisterReceiver");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    localReceiver);
        }
    }

    private boolean loadCachedData() {
        // Reads a cached chart only for period charts; minute and five-day charts always return
        // false here, so they are fetched fresh each time. A cached file that cannot be read back
        // is deleted so the next call does not retry it.
        String cachefile = getCacheFilePath();
        File fo = new File(cachefile);
        if (!fo.exists()) {
            return false;
        }

        // This check comes after the existence check, so an existing cache file for a minute chart
        // is left on disk untouched.
        if (diagramStyle == ChartEnums.ChartPeriod.MLine || diagramStyle == ChartEnums.ChartPeriod.FiveMLine) {
            return false;
        }

        // Landscape uses stockView and portrait uses portraitStockView, so the cache is loaded
        // into whichever view matches the current orientation.
        StockView sv = stockView;
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            sv = portraitStockView;
        }
        // When the target view has no data yet, the cache is skipped and false is returned, even
        // if a valid file exists.
        if (sv.getDatas() == null) {
            return false;
        }

        // Options and data are restored together from one cached object; the options replace
        // chartOptions only when the read succeeded.
        DepthHelper cache = (DepthHelper) DensityUtils.readCache(cachefile);
        if (cache == null) {
            fo.delete();
            return false;
        }
        chartOptions = cache.getOptions();
        sv.setData(cache.getData());
        return true;
    }

    // Always returns true; a failed write is not reported to the caller. The old file is removed
    // before writing so the new content never mixes with a stale one.
    private boolean saveCache(Object object) {
        ensureCacheDir();

        String cachefile = getCacheFilePath();
        File fo = new File(cachefile);
        if (fo.exists()) {
            fo.delete();
        }
        DensityUtils.writeCache(object, cachefile);
        return true;
    }

    // The directory is built from diagramStyle, so each chart period gets its own folder and
    // switching periods changes where saveCache writes.
    private void ensureCacheDir() {
        File file = Environment.getExternalStoragePublicDirectory("trader"
                + File.separator + "klinedata" + File.separator + "tougu"
                + File.separator + diagramStyle.toString() + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // The path keys on "tougu", the period name and marketId joined directly to stockCode, for
    // example "cn.sh" plus "600000" gives a file named cn.sh600000.zj under that period's folder.
    private String getCacheFilePath() {
        return String.format(klineDataPath, "tougu", diagramStyle.toString(),
                marketId + stockCode);
    }

    private void bindViews() {
        landscapeLayout = (LinearLayout) findViewById(R.id.HorizontalWholeLayout);
        portraitLayout = (LinearLayout) findViewById(R.id.VerticalWholeLayout);
        bottomPanel = (LinearLayout) findViewById(R.id.kinfo_layout);
        layoutLeft = (LinearLayout) findViewById(R.id.minfo_layout);
        chartStyleLayout = (LinearLayout) findViewById(R.id.chartstyle_layout);
        chartContainer = (LinearLayout) findViewById(R.id.HChartWholeLayout);
        footListView = (ListView) findViewById(R.id.stocklist);
        footListView.setAdapter(listAdapter);
        footListView.setOnItemClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
    }

    private void refreshStockList() {
        listAdapter.notifyDataSetChanged();
    }

    // When the user is not logged in, the same intent and extras are sent to the login screen,
    // with the alarm activity's class name passed so it can be opened after login.
    private void openAlarmSetup() {
        Intent i = new Intent(this, AlarmSetUpAcivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("stockName", stockName);
        bundle.putString("stockCode", stockCode);
        // The price fields are sent only when a quote is present; otherwise the alarm screen
        // receives the name, code, market and type alone.
        if (klineRequest != null) {
            bundle.putString("stockNewPrice", klineRequest.m_fCurPrice);
            bundle.putString("stockRange", klineRequest.m_fRangePercent);
            bundle.putString("stockDiffRange", klineRequest.m_fDifferRange);
        }
        bundle.putString("sMarket", marketId);
        bundle.putString("sType", stockType);
        i.putExtras(bundle);

        if (UserManager.getInstance().isLogin()) {
            startActivity(i);
        } else {
            i.setClass(this, NewLoginActivity.class);
            i.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", AlarmSetUpAcivity.class.getName());
            startActivity(i);
        }
    }

    // Status text reaches the UI thread through the handler as message 6, so it can be called from
    // any thread.
    private void sendStatusMessage(String status) {
        Message msg = new Message();
        msg.what = 6;
        msg.obj = status;
        uiHandler.sendMessage(msg);
    }

    private void bindTextViews() {
        stockNameView = (TextView) landscapeLayout.findViewById(R.id.stock_name);
        priceText = (TextView) landscapeLayout.findViewById(R.id.stock_price);
        volumeText = (TextView) landscapeLayout.findViewById(R.id.stock_vol);
        timeText = (TextView) landscapeLayout.findViewById(R.id.stock_time);
        // 顶部两个txt
        nameText = (TextView) landscapeLayout.findViewById(R.id.HStockNameTv);
        changeLabel = (TextView) landscapeLayout.findViewById(R.id.HStockCodeTv);
        lastPriceText2 = (TextView) landscapeLayout.findViewById(R.id.HStocksPriceTv);
        amountLabel = (TextView) landscapeLayout.findViewById(R.id.HStocksDiffTv);
        openLabel2 = (TextView) landscapeLayout.findViewById(R.id.HStocksRangeTv);
        highText = (TextView) landscapeLayout.findViewById(R.id.HStocksH1C1Tv);
        highPriceText = (TextView) landscapeLayout.findViewById(R.id.HStocksH1C2Tv);
        lastPriceText = (TextView) landscapeLayout.findViewById(R.id.HStocksH1C3Tv);
        lowText = (TextView) landscapeLayout.findViewById(R.id.HStocksH2C1Tv);
        stockH2C2Value = (TextView) landscapeLayout.findViewById(R.id.HStocksH2C2Tv);
        openLabel = (TextView) landscapeLayout.findViewById(R.id.HStocksH1C1TitleTv);
        avgLabel = (TextView) landscapeLayout.findViewById(R.id.HStocksH1C3TitleTv);
        closeValueText = (TextView) landscapeLayout.findViewById(R.id.HStocksH2C1TitleTv);
        kDateView = (TextView) bottomPanel.findViewById(R.id.tv_k_date);
        kHighView = (TextView) bottomPanel.findViewById(R.id.tv_k_high);
        kLowView = (TextView) bottomPanel.findViewById(R.id.tv_k_low);
        infoView1 = (TextView) bottomPanel.findViewById(R.id.tv_k_open);
        infoView2 = (TextView) bottomPanel.findViewById(R.id.tv_k_close);
        infoView3 = (TextView) bottomPanel.findViewById(R.id.tv_k_diffrate);

        infoView4 = (TextView) layoutLeft.findViewById(R.id.tv_m_date);
        infoView5 = (TextView) layoutLeft.findViewById(R.id.tv_m_price);
        infoView7 = (TextView) layoutLeft.findViewById(R.id.tv_m_vol);
        infoView6 = (TextView) layoutLeft.findViewById(R.id.tv_m_diff);
        infoView8 = (TextView) layoutLeft.findViewById(R.id.tv_m_avg);

        if (landscapeChart == null) {
            landscapeChart = new TgMinChart(this, null);
            landscapeChart.setIsIndexFlag(isIndex);
            landscapeChart.setViewLand(true);
            landscapeChart.setListener(this);
        }

        if (kLineChart == null) {
            kLineChart = new TgKLine(this, null);
            kLineChart.setListener(this);
            kLineChart.setViewLand(true);
        }

        noRightView = (TextView) findViewById(R.id.tv_noright);
        noRightView.setOnClickListener(rightsClickListener);
        statusText = (TextView) findViewById(R.id.tv_backright);
        statusText.setOnClickListener(rightsClickListener);
        preRightView = (TextView) findViewById(R.id.tv_preright);
        preRightView.setOnClickListener(rightsClickListener);

        // The landscape tabs are stored by position: 0 minute, 1 day, 2 week, 3 month, 4 five-day
        // and 5 fund. selectTab depends on this order.
        tabViews = new TextView[6];

        int[] tabIds = new int[]{R.id.HBottomTabTextView1, R.id.HBottomTabTextView2, R.id.HBottomTabTextView3,
                R.id.HBottomTabTextView4, R.id.HStocksTabTextView5, R.id.HStocksTabTextView9};

        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = (TextView) landscapeLayout.findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(tabClickListener);
        }


        // Funds show the fund tab in place of the five-day tab, so only one of positions 4 and 5
        // is visible.
        if (isFund) {
            tabViews[4].setVisibility(View.GONE);
            tabViews[5].setVisibility(View.VISIBLE);
        }

        // The indicator label is the last tab, which is the fund tab at position 5.
        indicatorTv = tabViews[tabIds.length - 1];

        stockView.setSelectedIndexChangedListening(new ChartListeners.OnSelectedIndexChangedListener() {
            @Override
            public void onSelectedIndexChanged(ChartSelection.ChartSelectionItem chartSelectionItem) {
                showKLineDetail(chartSelectionItem.getIndex(), chartSelectionItem.getValue());
            }
        });
        // When the user scrolls to the end of the loaded k-line data, more is requested for the
        // same period until the view reports that everything is loaded.
        stockView.setEndIndexListener(new ChartListeners.OnEndIndexListener() {
            @Override
            public void onEndIndex() {
                KLineView view = (KLineView)stockView;
                if(!view.isAllLoaded()){
                    requestKlineData(stockView.getDiagramStyle(), false);
                }
            }
        });
        fundNetValueView.setSelectedIndexChangedListening(new ChartListeners.OnSelectedIndexChangedListener() {
            @Override
            public void onSelectedIndexChanged(ChartSelection.ChartSelectionItem chartSelectionItem) {
                showKLineDetail(chartSelectionItem.getIndex(), chartSelectionItem.getValue());
            }
        });
        // Fund net values are paged the same way; requests stop once the view reports that all
        // data is loaded.
        fundNetValueView.setEndIndexListener(new ChartListeners.OnEndIndexListener() {
            @Override
            public void onEndIndex() {
                if(!fundNetValueView.isAllLoaded()){
                    requestFundNetValue();
                }
            }
        });
    }



    // Position -1 or a null value means nothing is selected; the chart-style bar comes back and
    // both detail panels are hidden.
    private void showKLineDetail(int position, Object t) {
        if (position == -1 || t == null) {
            chartStyleLayout.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            layoutLeft.setVisibility(View.GONE);
            return;
        }
        bottomPanel.setVisibility(View.VISIBLE);
        layoutLeft.setVisibility(View.GONE);
        chartStyleLayout.setVisibility(View.GONE);

        FundNetValuePoint entity = (FundNetValuePoint) t;
        kDateView.setText(DensityUtils.formatDate(entity.getDate()));
        // The fund tab reuses the k-line detail panel and relabels it as net value, change and
        // change rate. The change is shown to 4 decimals and the rate to 2, and the two unused
        // cells are hidden. The other branch restores the high, open and low labels and shows
        // those cells again.
        if(tabIndex == 5) {
            int color = PriceColors.colorOf(entity.getChange());
            TextView textView = (TextView)bottomPanel.findViewById(R.id.textView4);
            kHighView.setText(String.valueOf(entity.getClose()));
            kHighView.setTextColor(color);
            infoView1.setTextColor(color);
            kLowView.setTextColor(color);
            textView.setText("净值：");
            textView = (TextView)bottomPanel.findViewById(R.id.textView6);
            textView.setText("涨跌额：");
            infoView1.setText(DensityUtils.formatNumber(entity.getChange(),4));
            textView = (TextView)bottomPanel.findViewById(R.id.textView8);
            textView.setText("涨跌幅：");
            kLowView.setText(DensityUtils.formatNumber(entity.getChangeRate(),2) + "%");

            TextView tv = (TextView)bottomPanel.findViewById(R.id.textView10);
            tv.setVisibility(View.INVISIBLE);
            tv = (TextView)bottomPanel.findViewById(R.id.textView12);
            tv.setVisibility(View.INVISIBLE);

        }else{
            ((TextView)bottomPanel.findViewById(R.id.textView4)).setText("高：");
            ((TextView)bottomPanel.findViewById(R.id.textView6)).setText("开：");
            ((TextView)bottomPanel.findViewById(R.id.textView8)).setText("低：");
            ((TextView)bottomPanel.findViewById(R.id.textView10)).setVisibility(View.VISIBLE);
            ((TextView)bottomPanel.findViewById(R.id.textView12)).setVisibility(View.VISIBLE);

            // Each price is colored by its difference from the previous close, so a positive value
            // and a negative value get opposite colors.
            int color = PriceColors.colorOf(entity.getClose() - entity.getPrevClose());
            infoView2.setText(DensityUtils.formatNumber(entity.getClose(), 2));
            infoView3.setText(DensityUtils.formatNumber(entity.getChangeRate(), 2) + "%");
            infoView2.setTextColor(color);
            infoView3.setTextColor(color);

            infoView1.setTextColor(PriceColors.colorOf(entity.getOpen() - entity.getPrevClose()));
            infoView1.setText(DensityUtils.formatNumber(entity.getOpen(),2));
            kHighView.setTextColor(PriceColors.colorOf(entity.getHigh() - entity.getPrevClose()));
            kHighView.setText(DensityUtils.formatNumber(entity.getHigh(),2));
            kLowView.setTextColor(PriceColors.colorOf(entity.getLow() - entity.getPrevClose()));
            kLowView.setText(DensityUtils.formatNumber(entity.getLow(),2));
        }
    }

    // Choosing a period clicks the matching tab so the same click handling runs. Portrait tabs use
    // the same index for each period, but the fund period always clicks the landscape fund tab.
    private void selectTab(ChartEnums.ChartPeriod diagramStyle) {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (diagramStyle == ChartEnums.ChartPeriod.MLine) {
                tabViews[0].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.FiveMLine) {
                tabViews[4].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.KLine_Day) {
                tabViews[1].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.KLine_Week) {
                tabViews[2].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.KLine_Month) {
                tabViews[3].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.FundLine) {
                tabViews[5].performClick();
            }
        } else {
            if (diagramStyle == ChartEnums.ChartPeriod.MLine) {
                portraitTabs[0].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.FiveMLine) {
                portraitTabs[4].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.KLine_Day) {
                portraitTabs[1].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.KLine_Week) {
                portraitTabs[2].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.KLine_Month) {
                portraitTabs[3].performClick();
            } else if (diagramStyle == ChartEnums.ChartPeriod.FundLine) {
                tabViews[5].performClick();
            }
        }
    }

    private void refreshStockView() {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stockView.refresh();
        } else {
            portraitStockView.refresh();
        }
    }

    private void updateVolumeButton() {
        try {
            // Tab 0 gets one color and background and every other tab gets the alternate pair; any
            // exception while styling is ignored.
            if (tabIndex == 0) {
                tabViews[7].setTextColor(-5320979);
                tabViews[7].setBackgroundResource(R.drawable.stock_hbottom_vol_btnbg_d);
            } else {
                tabViews[7].setTextColor(-13203754);
                tabViews[7].setBackgroundResource(R.drawable.stock_hbottom_vol_btnbg_e);
            }
        } catch (Exception e) {
        }
    }

    private void showStockDetail() {
        pageState = 0;
        updateFavoriteButton();
        portraitLayout.setVisibility(View.VISIBLE);
        landscapeLayout.setVisibility(View.INVISIBLE);
    }

    // The watchlist check drops the "cn." prefix, so "cn.sh" with "600000" is looked up as
    // "sh600000".
    private void updateFavoriteButton() {
        inSelfStock = containsStid(marketId.replace("cn.", "") + stockCode);
        if (!inSelfStock) {
            titleView.setText("自选");
            titleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.drawable.selector_stock_add), null, null, null);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            titleView.setText("取消自选");
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            titleView.setGravity(Gravity.CENTER);
        }
    }
}
