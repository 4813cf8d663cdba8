package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.StockView;
import java.util.ArrayList;
import java.util.List;
import unnamed.AppConstants;
import unnamed.BrokerQueueInfo;
import unnamed.CapitalFlowData;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.DataListener;
import unnamed.DateFormatUtils;
import unnamed.DensityUtils;
import unnamed.FundNetValuePoint;
import unnamed.KlineHelper;
import unnamed.LoginResult;
import unnamed.MinuteData;
import unnamed.OnActionListener;
import unnamed.QuoteInfoData;
import unnamed.SnapshotCalcData;
import unnamed.SnapshotData;
import unnamed.StockInfo;
import unnamed.StringUtils;
import unnamed.TradeRecordData;
import unnamed.UdaInfoData;
import unnamed.UserManager;

/**
 * 分时报价页面
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class JRJMinChartActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        DataListener, OnActionListener {

    // This field is static, so the chosen volume indicator is shared by every instance of this
    // page.
    public static ChartEnums.ChartIndicator defaultVolumeMode = ChartEnums.ChartIndicator.VOLUMN;

    /**
     * 报价信息
     **/
    KlineHelper quote;
    /**
     * 股票基本信息
     */
    StockInfo quoteHelper;
    private String stockCode;
    private StockPriceView priceView;
    private LinearLayout infoLayout;
    private TextView amountText, bidLabel, askLabel;
    private TgMinChart landscapeChart;

    /**
     * 显示分时、K线的View
     */
    private StockView klineView;

    private StockView portraitStockView;

    /**
     * 成交明细
     **/
    private HqInterface.TradeDetailList tradeDetailList;
    /**
     * 报价、分笔、概要适配器
     */
    MinChartAdapter detailAdapter;
    PopupWindow popupWindow;
    TextView deleteTextView;
    ChartDataHelper chartDataHelper;

    /**
     * 股票详细信息
     **/
    HqInterface.Snapshot snapshot;

    private int columnCount = 2;
    /**
     * 是否是指数
     **/
    private boolean isIndex = false;
    private int tabIndex = 0;

    /**
     * 是否是基金或其他
     **/
    private boolean isFund = false;

    int selectedIndex;

    private MinuteData dayData;
    private BrokerQueueInfo[] entrustDetails;

    enum InfoTab {
        NEWS,
        NOTICE,
        F10
    }

    // **************************** 内部类:适配器 ****************************//
    /**
     * 盘口扫单
     */
    class EntrustAdapter extends BaseAdapter {
        private List<BrokerQueueInfo.Entry> entries = new ArrayList<>();
        private Context context;
        private int side;

        public EntrustAdapter(Context context, int side) {
            this.context = context;
            this.side = side;
        }

        private void updateEntrusts(BrokerQueueInfo.Entry[] list) {
            if (list != null) {
                entries.clear();
                for (BrokerQueueInfo.Entry entry : list) {
                    // Entries with zero or negative volume are dropped so only real queued orders
                    // are listed; a null list keeps the previous rows unchanged.
                    if (entry.getVolume() > 0) {
                        entries.add(entry);
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.END);
            } else {
                textView = (TextView) convertView;
            }

            BrokerQueueInfo.Entry entry = entries.get(position);
            int volume = 0;
            if (entry != null) {
                // Volume is shown in lots of 100 shares; integer division drops any remainder, so
                // 250 shares shows as 2.
                volume = entry.getVolume() / 100;
                textView.setText(String.valueOf(volume));
            }

            // 判断是否染色
            boolean colorful = false;
            // Without a usable price the row is highlighted by lot count alone (more than 500
            // lots); with a price it is highlighted when volume × 100 × price exceeds 300000 yuan,
            // for example 100 lots at 31 yuan is 310000.
            if (quote == null || StringUtils.isEmpty(quote.m_fCurPrice)) {
                if (volume > 500) {
                    colorful = true;
                }
            } else {
                // A current price of "--" is read as 0, which makes the traded value 0 and leaves
                // the row uncolored instead of throwing on parse.
                float price = Float.parseFloat("--".equals(quote.m_fCurPrice) ? "0" : quote.m_fCurPrice);
                // 单位：元
                colorful = (volume * 100 * price) > 300000.0F;
            }
            if (colorful) {
                // A positive side is colored red and any other side green, matching how the
                // entrust receiver stores side < 0 in slot 0 and the rest in slot 1.
                if (side > 0) {
                    textView.setBackgroundColor(getResources().getColor(com.quanorio.stock.level2.R.color.red));
                } else {
                    textView.setBackgroundColor(getResources().getColor(com.quanorio.stock.level2.R.color.green));
                }
            } else {
                textView.setBackgroundColor(0);
            }
            return textView;
        }
    }

    // 异步会话监听类
    class QuoteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // SnapshotData quote_snapshot
            if ("con.jrj.action.quotes.snapshot".equals(action)) {
                SnapshotData quote_snapshot = (SnapshotData) intent
                        .getSerializableExtra("data");
                // Snapshot prices arrive as integers scaled by 10000, so a raw price of 123400
                // becomes 12.34.
                double curPrice = quote_snapshot.getPrice() / 10000.0;
                double preClose = quote_snapshot.getPrevClose() / 10000.0;
                double maxPrice = quote_snapshot.getHigh() / 10000.0;
                double minPrice = quote_snapshot.getLow() / 10000.0;
                double openPirce = quote_snapshot.getOpen() / 10000.0;
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isFund) {
                        TextView textView1 = (TextView) infoLayout.findViewById(com.quanorio.stock.level2.R.id.textView1);
                        textView1.setText("涨跌额：");
                        TextView textView2 = (TextView) infoLayout.findViewById(com.quanorio.stock.level2.R.id.textView2);
                        textView2.setText("涨跌幅：");
                        amountText.setText(AppConstants.formatDecimal(quote_snapshot
                                .getPrice() / 10000.0, 4));
                        // A zero price is treated as no change so a not-yet-traded quote is not
                        // colored as a full drop from the previous close.
                        amountText.setTextColor(AppConstants.getChangeColor(quote_snapshot.getPrice() == 0 ? 0.0 : (quote_snapshot.getPrice() - quote_snapshot.getPrevClose())));
                    } else {
                        if (quote_snapshot.getTime() > 0) {
                            // The time is zero-padded to nine digits and only the first six are
                            // kept as HH:mm:ss, so 93015000 becomes "093015000" and then
                            // "09:30:15"; the padding keeps a morning hour from losing its leading
                            // zero.
                            askLabel.setText(String.format("%09d", quote_snapshot.getTime()).replaceAll("(\\d{2})(\\d{2})(\\d{2}).*", "$1:$2:$3"));
                        }
                        amountText.setText(AppConstants.formatDecimal(quote_snapshot
                                .getPrice() / 10000.0, columnCount));
                        bidLabel.setText(AppConstants.formatVolume(quote_snapshot.getVolume() / 100.0, 2) + "手");
                        amountText.setTextColor(AppConstants.getChangeColor(quote_snapshot.getPrice() == 0 ? 0.0 : (quote_snapshot.getPrice() - quote_snapshot.getPrevClose())));
                    }
                    // Only the unadjusted daily K-line is patched live, because the snapshot price
                    // is a raw price and would not match adjusted bars.
                    if (klineView != null && klineView.getDiagramStyle() == ChartEnums.ChartPeriod.KLine_Day && klineView.getRightStyle() == ChartEnums.RightStyle.rsNone) {
                        List fundDatas = klineView.getDatas();
                        if (fundDatas != null && fundDatas.size() > 0) {
                            // The first element is treated as the newest bar; it is overwritten
                            // only when its yyyyMMdd date is today, so a stale first bar is never
                            // changed.
                            FundNetValuePoint point = (FundNetValuePoint) fundDatas.get(0);
                            if (DateFormatUtils.isToday(String.valueOf(point.getDate()), "yyyyMMdd")) {
                                point.setClose((float) curPrice);
                                // Volume is converted to lots of 100 here as well, keeping the
                                // live bar in the same unit as the others.
                                point.setVolume(quote_snapshot.getVolume() / 100.0);
                            }
                        }
                        klineView.postInvalidate();
                    }
                } else {
                    // The quote model is created on demand by whichever broadcast arrives first,
                    // so the handlers can run in any order.
                    if (quote == null) {
                        quote = new KlineHelper();
                    }
                    if (quote_snapshot.getTime() > 0) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(String.format("%09d", quote_snapshot.getTime()).replaceAll("(\\d{2})(\\d{2})(\\d{2}).*", "$1:$2:$3"));
                    }
                    // Every price string uses columnCount decimals, so changing it changes the
                    // precision of all fields shown in portrait mode.
                    quote.DecimalNum = columnCount;
                    quote.m_fCurPrice = AppConstants.formatDecimal(curPrice, columnCount);
                    quote.colorCP = AppConstants.getChangeColor(curPrice == 0.0 ? 0.0 : (curPrice - preClose));
                    quote.m_refreshTime = AppConstants.getRefreshTime();
                    quote.m_snapshotTime = String.format("%09d", quote_snapshot.getTime()).replaceAll("(\\d{2})(\\d{2})(\\d{2}).*", "$1:$2:$3");
                    quote.m_dPreClosePrice = preClose;
                    quote.m_StrPreClosePrice = AppConstants.formatDecimal(preClose, columnCount);
                    quote.m_fVol = AppConstants.formatVolume(quote_snapshot.getVolume() / 100.0, 2) + "手";
                    quote.m_fAmount = AppConstants.formatAmount(quote_snapshot.getAmount() / 10000.0);
                    quote.m_fHighPrice = AppConstants.formatDecimal(maxPrice, columnCount);
                    quote.m_fLowPrice = AppConstants.formatDecimal(minPrice, columnCount);
                    quote.m_fOpenPrice = AppConstants.formatDecimal(openPirce, columnCount);
                    quote.colorHP = AppConstants.getChangeColor(maxPrice == 0.0 ? 0.0 : (maxPrice - preClose));
                    quote.colorLP = AppConstants.getChangeColor(minPrice == 0.0 ? 0.0 : (minPrice - preClose));
                    quote.colorOP = AppConstants.getChangeColor(openPirce == 0.0 ? 0.0 : (openPirce - preClose));
                    if (detailAdapter != null) {
                        // The adapter is updated through runOnUiThread so list changes happen on
                        // the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailAdapter.setDetailSource(quote);
                                detailAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // The right-style check reads klineView rather than portraitStockView, so this
                    // branch depends on klineView being non-null.
                    if (portraitStockView != null && portraitStockView.getDiagramStyle() == ChartEnums.ChartPeriod.KLine_Day
                            && klineView.getRightStyle() == ChartEnums.RightStyle.rsNone) {
                        List fundDatas = portraitStockView.getDatas();
                        if (fundDatas != null && fundDatas.size() > 0) {
                            FundNetValuePoint point = (FundNetValuePoint) fundDatas.get(0);
                            if (DateFormatUtils.isToday(String.valueOf(point.getDate()), "yyyyMMdd")) {
                                point.setClose((float) curPrice);
                                point.setVolume(quote_snapshot.getVolume() / 100.0);
                            }
                        }
                        portraitStockView.postInvalidate();
                    }
                }
            }
            //SnapshotCalcData quote_snapshot_calc
            if ("con.jrj.action.quotes.snapshot_calc".equals(action)) {
                SnapshotCalcData quote_snapshot_calc = (SnapshotCalcData) intent
                        .getSerializableExtra("data");
                // Diff and range percent are also scaled by 10000; a raw range of 123 gives
                // 0.0123, which the portrait branch multiplies by 100 to show 1.23%.
                double differ = quote_snapshot_calc.getDiff() / 10000.0;
                double rangePercent = quote_snapshot_calc.getRangePercent() / 10000.0;
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isFund) {
                        TextView textView1 = (TextView) infoLayout.findViewById(com.quanorio.stock.level2.R.id.textView1);
                        textView1.setText("涨跌额：");
                        TextView textView2 = (TextView) infoLayout.findViewById(com.quanorio.stock.level2.R.id.textView2);
                        textView2.setText("涨跌幅：");
                        bidLabel.setText(DensityUtils.formatFloat((float) differ, 4));
                        askLabel.setText(DensityUtils.formatFloat((float) rangePercent, 2) + "%");
                    }
                } else {
                    if (quote == null) {
                        quote = new KlineHelper();
                    }
                    quote.m_fDifferRange = AppConstants.formatSignedDecimal(differ, columnCount);
                    // 幅度(涨跌幅)
                    quote.m_fRangePercent = AppConstants.formatPercent(100.0 * rangePercent, 0.0);
                    // Inner and outer volume are divided by 100 to turn shares into lots before
                    // formatting.
                    quote.m_fNeiPan = AppConstants.formatAmount(quote_snapshot_calc.getNeiPan() / 100f);
                    quote.m_fWaiPan = AppConstants.formatAmount(quote_snapshot_calc.getWaiPan() / 100f);
                    if (isIndex) {
                        quote.m_fHuanShou = "-";
                    } else {
                        // Turnover does not apply to an index, so a dash is shown instead of a
                        // computed value.
                        quote.m_fHuanShou = String.format("%.2f", quote_snapshot_calc.getTurnover() / 100f) + "%";
                    }
                    quote.m_fZhenFu = String.format("%.2f", quote_snapshot_calc.getAmplitude() / 100f) + "%";
                    // A profit ratio of exactly zero is shown as "--" rather than 0.
                    if (quote_snapshot_calc.getProfitRatio() == 0) {
                        quote.m_fShiYingLv = "--";
                    } else {
                        quote.m_fShiYingLv = AppConstants.formatDecimal(quote_snapshot_calc.getProfitRatio() / 10000.0, columnCount);
                    }
                    if (detailAdapter != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailAdapter.setDetailSource(quote);
                                detailAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
            // QuoteInfoData quote_info
            if ("con.jrj.action.quotes.quote_info".equals(action)) {
                QuoteInfoData quote_info = (QuoteInfoData) intent
                        .getSerializableExtra("data");
                if (quote == null) {
                    quote = new KlineHelper();
                }
                if (!isIndex) {
                    // Level 2 users get ten depth levels and everyone else five; all ten slots are
                    // still filled so the view can draw either depth.
                    int level = UserManager.getInstance().getQuoteLevel();
                    if (level == 2) {
                        quote.realQuotesLevel = 10;
                    } else {
                        quote.realQuotesLevel = 5;
                    }
                    // Slots beyond the levels received keep their earlier values, so a shorter
                    // update does not clear deeper levels.
                    for (int i = 0; i < 10; i++) {
                        if (quote.buyQuotersInfo[i] == null) {
                            quote.buyQuotersInfo[i] = new KlineHelper.QuoterInfo();
                        }
                        if (i < quote_info.getBuyLevels().length) {
                            quote.buyQuotersInfo[i].m_price = quote_info
                                    .getBuyLevels()[i].getPrice() / 10000.0;
                            quote.buyQuotersInfo[i].m_vol = quote_info
                                    .getBuyLevels()[i].getVolume();
                            if (quote.sellQuotersInfo[i] == null) {
                                quote.sellQuotersInfo[i] = new KlineHelper.QuoterInfo();
                            }
                            // The sell side is indexed with the same i as the buy side, so sell
                            // levels must be at least as long as buy levels.
                            quote.sellQuotersInfo[i].m_price = quote_info
                                    .getSellLevels()[i].getPrice() / 10000.0;
                            quote.sellQuotersInfo[i].m_vol = quote_info
                                    .getSellLevels()[i].getVolume();
                        }
                    }
                } else {
                    // An index has no order book, so all ten levels on both sides are set to zero
                    // instead of keeping old values.
                    for (int i = 0; i < 10; i++) {
                        if (quote.buyQuotersInfo[i] == null) {
                            quote.buyQuotersInfo[i] = new KlineHelper.QuoterInfo();
                        }
                        quote.buyQuotersInfo[i].m_price = 0;
                        quote.buyQuotersInfo[i].m_vol = 0;
                        if (quote.sellQuotersInfo[i] == null) {
                            quote.sellQuotersInfo[i] = new KlineHelper.QuoterInfo();
                        }
                        quote.sellQuotersInfo[i].m_price = 0;
                        quote.sellQuotersInfo[i].m_vol = 0;
                    }
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the price view is refreshed only while the first tab is
                    // selected.
                    if (tabIndex == 0) {
                        priceView.setData(quote);
                    }
                } else {
                    if (detailAdapter != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailAdapter.setDetailSource(quote);
                                detailAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }


            // 分时成交明细
            if ("con.jrj.action.quotes.trade_record".equals(action)) {
                TradeRecordData quote_traderecord = (TradeRecordData) intent
                        .getSerializableExtra("data");

                // The new list is rebuilt from the current trade details plus the new records,
                // because the built message cannot be changed in place.
                HqInterface.TradeDetailList.Builder tradeDetails = HqInterface.TradeDetailList
                        .newBuilder();
                if (tradeDetailList != null) {
                    tradeDetails.addAllTradeDetail(tradeDetailList.getTradeDetailList());
                }
                for (TradeRecordData.TradeRecord mTradeRecord : quote_traderecord.getRecords()) {
                    HqInterface.TradeDetail.Builder per = HqInterface.TradeDetail
                            .newBuilder();
                    per.setTradeTime(String.valueOf(mTradeRecord.getTime()));
                    per.setTradePx(mTradeRecord.getPrice() / 10000f);
                    // Trade volume is converted to lots, so 1250 shares becomes 12 lots.
                    per.setTradeNum((int) (mTradeRecord.getVolume() / 100L));
                    // Only direction 1 counts as a buy; every other value, including unknown ones,
                    // is shown as a sell.
                    if (mTradeRecord.getDirection() == 1) {
                        per.setTradeType(HqInterface.TradeType.Buy);
                    } else {
                        per.setTradeType(HqInterface.TradeType.Sell);
                    }
                    tradeDetails.addTradeDetail(per);
                }
                // 去掉头部的元素
                int diff = tradeDetails.getTradeDetailCount() - 30;
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        tradeDetails.removeTradeDetail(0);
                    }
                }
                setTradeDetail(tradeDetails.build());

            }



            /**盘口扫单数据*/
            if ("con.jrj.action.quotes.entrust_detail_action".equals(action)) {
                BrokerQueueInfo queueInfo = (BrokerQueueInfo) intent.getSerializableExtra("data");
                // The order queue has two slots, with slot 0 for side < 0 and slot 1 for
                // everything else, so a later message for the same side replaces the earlier one.
                if (queueInfo.getSide() < 0) {
                    entrustDetails[0] = queueInfo;
                } else {
                    entrustDetails[1] = queueInfo;
                }
                if (detailAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detailAdapter.notifyDataSetChanged();
                        }
                    });
                }

            }

            if ("con.jrj.action.quotes.oasis_msg_minline_action".equals(action)) {

                MinuteData minuteData = (MinuteData) intent.getSerializableExtra("data");
                // An empty minute batch is ignored so that points.get(0) cannot fail.
                if (minuteData.points.size() == 0) {
                    return;
                }
                String time = String.valueOf(minuteData.points.get(0).getTime());
                if (StringUtils.isEmpty(time)) {
                    return;
                }
                // The time value of the first point is matched against the stock code after its
                // first character is dropped, and only matching batches are kept.
                if (time.substring(1).equals(stockCode)) {
                    // The first batch becomes the day series and later batches are added to it, so
                    // every matching batch extends the same series.
                    if (dayData == null) {
                        dayData = minuteData;
                    } else {
                        dayData.appendPoints(minuteData.points);
                    }
                    postTimeLines(true, minuteData);
                }
            }

            if ("con.jrj.action.quotes.trade_scale_stat_action".equals(action)) {
                CapitalFlowData capitalFlowData = (CapitalFlowData) intent.getSerializableExtra("data");
                // Capital flow and stock info updates call the adapter directly, with no null
                // check and no switch to the UI thread, unlike the other handlers.
                detailAdapter.setListener(capitalFlowData);
                detailAdapter.notifyDataSetChanged();
            }

            if ("con.jrj.action.quotes.quote_stockinfo_action".equals(action)) {
                StockInfo quoteInfo = (StockInfo) intent.getSerializableExtra("data");
                quoteHelper = quoteInfo;
                detailAdapter.notifyDataSetChanged();
            }

            if ("con.jrj.action.quotes.quote_udainfo_action".equals(action)) {
                UdaInfoData udaInfo = (UdaInfoData) intent.getSerializableExtra("data");
                // Advancing, unchanged and declining counts are stored only for the codes 000001,
                // 399001 and 399006.
                if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
                    if (quote == null) {
                        quote = new KlineHelper();
                    }
                    quote.m_incNum = udaInfo.getIncNum();// 涨家数
                    quote.m_HorNum = udaInfo.getHorNum();// 平家数
                    quote.m_decNum = udaInfo.getDecNum();// 跌家数
                }
                if (detailAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detailAdapter.setDetailSource(quote);
                            detailAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            if ("con.jrj.action.quotes.login".equals(action)) {
                LoginResult result = (LoginResult) intent.getSerializableExtra("data");
                // Result code 103 opens a dialog whose two buttons both close this page, so the
                // user cannot stay on it.
                if (103 == result.getCode()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("您未购买Level2，请到我的页面点击“购买Level2”购买。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    // ****************************** 内部类:视图缓存 ********************************//
    class ViewHolder {
        private ViewHolder() {
        }

        TextView label;
    }
}
