package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import java.util.Date;
import java.util.List;
import unnamed.AppConstants;
import unnamed.BrokerQueueInfo;
import unnamed.CapitalFlowData;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.DateFormatUtils;
import unnamed.DensityUtils;
import unnamed.KlineHelper;
import unnamed.LoginInfo;
import unnamed.Logger;
import unnamed.MinuteData;
import unnamed.OnActionListener;
import unnamed.QuoteLevelInfo;
import unnamed.SnapshotCalcInfo;
import unnamed.SnapshotInfo;
import unnamed.StockInfo;
import unnamed.StringUtils;
import unnamed.TradeRecordInfo;
import unnamed.UdaInfo;
import unnamed.UserManager;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        DataListener, OnActionListener {

    // 当前选中的指标
    public static ChartEnums.ChartIndicator defaultGuideStyle = ChartEnums.ChartIndicator.VOLUMN;

    private static final String logTag = MinChartActivity.class.getName();

    class QuoteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SnapshotInfo snapshot = null;
            if ("con.jrj.action.quotes.snapshot".equals(action)) {
                snapshot = (SnapshotInfo) intent
                        .getSerializableExtra("data");
                // Prices arrive as integers scaled by 10000. For example, 123400 becomes 12.34.
                double curPrice = snapshot.getLastPx() / 10000.0;
                double preClose = snapshot.getPreClosePx() / 10000.0;
                double high = snapshot.getHighPx() / 10000.0;
                double low = snapshot.getLowPx() / 10000.0;
                double open = snapshot.getOpenPx() / 10000.0;

                if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isFund) {
                        ((TextView) landscapeLayout.findViewById(com.quanorio.stock.level2.R.id.textView1)).setText("涨跌额：");
                        ((TextView) landscapeLayout.findViewById(com.quanorio.stock.level2.R.id.textView2)).setText("涨跌幅：");
                        priceText.setText(AppConstants.formatPrice(
                                snapshot.getLastPx() / 10000.0, 4));
                        // A last price of 0 means no trade yet, so the color is neutral instead of
                        // showing a drop from the previous close.
                        priceText.setTextColor(AppConstants.getChangeColor(snapshot.getLastPx() == 0 ? 0.0 : snapshot
                                .getLastPx() - snapshot.getPreClosePx()));
                    } else {
                        timeText.setText(DateFormatUtils.format(new Date(), "HH:mm:ss"));
                        priceText.setText(AppConstants.formatPrice(snapshot.getLastPx() / 10000.0,
                                decimalDigits));
                        // Raw volume is divided by 100 to show lots (手).
                        volumeText.setText(AppConstants.formatVolume(snapshot.getVolume() / 100.0,
                                2) + "手");
                        priceText.setTextColor(AppConstants.getChangeColor(snapshot.getLastPx() == 0 ? 0.0 : snapshot
                                .getLastPx() - snapshot.getPreClosePx()));
                    }
                } else {
                    // Each push type fills only its own fields of the shared klineRequest, so it
                    // is created lazily by whichever push arrives first and then reused.
                    if (klineRequest == null) {
                        klineRequest = new KlineHelper();
                    }
                    refreshTimeText.setVisibility(View.VISIBLE);
                    refreshTimeText.setText(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    klineRequest.DecimalNum = decimalDigits;
                    klineRequest.m_fCurPrice = AppConstants.formatPrice(curPrice, decimalDigits);
                    // The zero checks here and below keep an untraded price from being colored as
                    // a fall against preClose.
                    klineRequest.colorCP = AppConstants.getChangeColor(curPrice == 0 ? 0 : curPrice - preClose);
                    klineRequest.m_refreshTime = AppConstants.getRefreshTime();
                    klineRequest.m_snapshotTime = DateFormatUtils.format(new Date(), "HH:mm:ss");
                    klineRequest.m_dPreClosePrice = preClose;
                    klineRequest.m_StrPreClosePrice = AppConstants.formatPrice(
                            preClose, decimalDigits);
                    klineRequest.m_fVol = AppConstants.formatVolume(snapshot.getVolume() / 100.0,
                            2) + "手";
                    klineRequest.m_fAmount = AppConstants.formatAmount(snapshot.getAmount() / 10000.0);

                    klineRequest.m_fHighPrice = AppConstants.formatPrice(high, decimalDigits);
                    klineRequest.m_fLowPrice = AppConstants.formatPrice(low, decimalDigits);
                    klineRequest.m_fOpenPrice = AppConstants.formatPrice(open, decimalDigits);

                    klineRequest.colorHP = AppConstants.getChangeColor(high == 0 ? 0 : high - preClose);
                    klineRequest.colorLP = AppConstants.getChangeColor(low == 0 ? 0 : low - preClose);
                    klineRequest.colorOP = AppConstants.getChangeColor(open == 0 ? 0 : open - preClose);

                    // The adapter is updated inside runOnUiThread so that notifyDataSetChanged
                    // runs on the main thread.
                    if (MinChartActivity.this.listAdapter != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listAdapter
                                        .setQuoteSource(klineRequest);

                                listAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
            }
            // 快照计算推送
            if ("con.jrj.action.quotes.snapshot_calc".equals(action)) {
                SnapshotCalcInfo snapshotCalc = (SnapshotCalcInfo) intent
                        .getSerializableExtra("data");
                // Change and change rate are scaled by 10000. For example, a rate of 150 gives
                // 0.015, which is shown as 1.50% after the *100 below.
                double amount = snapshotCalc.getChange() / 10000.0;//最新涨跌额
                double turnoverRate = snapshotCalc.getChangeRate() / 10000.0;
                if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isFund) {
                        ((TextView) landscapeLayout.findViewById(com.quanorio.stock.level2.R.id.textView1)).setText("涨跌额：");
                        ((TextView) landscapeLayout.findViewById(com.quanorio.stock.level2.R.id.textView2)).setText("涨跌幅：");

                        volumeText.setText(DensityUtils.formatDecimal((float) amount, 4));
                        timeText.setText(DensityUtils.formatDecimal(
                                (float) turnoverRate, 2) + "%");
                    }


                } else {
                    if (klineRequest == null) {
                        klineRequest = new KlineHelper();
                    }
                    klineRequest.m_fDifferRange = AppConstants.formatDifference(amount, decimalDigits);

                    double rateDouble = turnoverRate * 100;
                    klineRequest.m_fRangePercent = AppConstants.formatRangePercent(rateDouble, 0.0);

                    // Inner and outer volumes are divided by 100 to convert to lots before
                    // formatting.
                    klineRequest.m_fNeiPan = AppConstants.formatAmount(snapshotCalc
                            .getInnerVolume() / 100.0f);
                    klineRequest.m_fWaiPan = AppConstants.formatAmount(snapshotCalc
                            .getOuterVolume() / 100.0f);

                    if (isIndex) //隐藏指数池图里的换手率
                        klineRequest.m_fHuanShou = "-";
                    else
                        klineRequest.m_fHuanShou = String.format("%.2f", snapshotCalc
                                .getTurnoverRate() / 100.0f)
                                + "%";

                    klineRequest.m_fZhenFu = String.format("%.2f", snapshotCalc
                            .getAmplitude() / 100.0f)
                            + "%";
                    // A PE of 0 is taken as unavailable and shown as "--" rather than as 0.00.
                    if (snapshotCalc.getPeRatio() == 0) {
                        klineRequest.m_fShiYingLv = "--";
                    } else {
                        klineRequest.m_fShiYingLv = AppConstants.formatPrice(snapshotCalc
                                .getPeRatio() / 10000.0, decimalDigits);
                    }


                    if (MinChartActivity.this.listAdapter != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listAdapter
                                        .setQuoteSource(klineRequest);

                                listAdapter.notifyDataSetChanged();
                            }
                        });

                    }

                }
            }
            if ("con.jrj.action.quotes.quote_info".equals(action)) {
                QuoteLevelInfo levelInfo = (QuoteLevelInfo) intent
                        .getSerializableExtra("data");
                if (klineRequest == null) {
                    klineRequest = new KlineHelper();
                }
                if (!isIndex) //隐藏指数的委买委卖
                {
                    // Quote level 2 allows ten bid and ask levels; any other level limits the
                    // display to five.
                    if ((UserManager.getInstance().getQuoteLevel() == 2))//买卖十档
                    {
                        klineRequest.realQuotesLevel = 10;
                    } else //买卖五档
                    {
                        klineRequest.realQuotesLevel = 5;
                    }
                    // Always walks all 10 slots whatever realQuotesLevel is, so both five-level
                    // and ten-level displays find non-null entries in buyQuotersInfo and
                    // sellQuotersInfo.
                    for (int i = 0; i < 10; i++) {
                        // Only the first N levels present in the bid array are overwritten; slots
                        // beyond it keep their previous values, so a shorter update leaves stale
                        // deeper levels in place.
                        if (klineRequest.buyQuotersInfo[i] == null)
                            klineRequest.buyQuotersInfo[i] = new KlineHelper.QuoteLevel();
                        if (i < levelInfo.getBidLevels().length) {
                            klineRequest.buyQuotersInfo[i].m_price = levelInfo
                                    .getBidLevels()[i].getPrice() / 10000.0;
                            klineRequest.buyQuotersInfo[i].m_vol = levelInfo
                                    .getBidLevels()[i].getVolume();

                            // Ask levels are read with the bid index and bound, so this assumes
                            // the ask array is at least as long as the bid array; a shorter ask
                            // array would throw ArrayIndexOutOfBoundsException.
                            if (klineRequest.sellQuotersInfo[i] == null)
                                klineRequest.sellQuotersInfo[i] = new KlineHelper.QuoteLevel();
                            klineRequest.sellQuotersInfo[i].m_price = levelInfo
                                    .getAskLevels()[i].getPrice() / 10000.0;
                            klineRequest.sellQuotersInfo[i].m_vol = levelInfo
                                    .getAskLevels()[i].getVolume();
                        }
                    }
                } else //隐藏指数的委买委卖
                {
                    // For an index every slot is created and zeroed, so the adapter still finds 10
                    // non-null levels per side but shows no real bids or asks.
                    for (int i = 0; i < 10; i++) {
                        if (klineRequest.buyQuotersInfo[i] == null)
                            klineRequest.buyQuotersInfo[i] = new KlineHelper.QuoteLevel();
                        klineRequest.buyQuotersInfo[i].m_price = 0;
                        klineRequest.buyQuotersInfo[i].m_vol = 0;

                        if (klineRequest.sellQuotersInfo[i] == null)
                            klineRequest.sellQuotersInfo[i] = new KlineHelper.QuoteLevel();
                        klineRequest.sellQuotersInfo[i].m_price = 0;
                        klineRequest.sellQuotersInfo[i].m_vol = 0;
                    }
                }

                if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape mode the price view is updated only while the first tab is
                    // shown.
                    if (tabIndex == 0) {
                        //如果是横屏的情况
                        stockPriceView.setData(klineRequest);
                    }
                } else {
                    if (MinChartActivity.this.listAdapter != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listAdapter
                                        .setQuoteSource(klineRequest);

                                listAdapter.notifyDataSetChanged();
                            }
                        });

                    }

                }
            }
            if ("con.jrj.action.quotes.trade_record".equals(action)) {
                TradeRecordInfo tradeRecordInfo = (TradeRecordInfo) intent
                        .getSerializableExtra("data");
                HqInterface.TradeDetailList.Builder detailList = HqInterface.TradeDetailList
                        .newBuilder();
                // The previous list is copied into a fresh builder because a built list is
                // read-only; a null list just means the first batch starts empty.
                if (tradeDetailList != null) {
                    detailList.addAllTradeDetail(tradeDetailList
                            .getTradeDetailList());
                }
                for (TradeRecordInfo.Trade trade : tradeRecordInfo.getTrades()) {
                    HqInterface.TradeDetail.Builder tradeDetail = HqInterface.TradeDetail.newBuilder();
                    tradeDetail.setTradeTime(String.valueOf(trade.getTime()));
                    tradeDetail.setTradePx(trade.getPrice() / 10000.0f);
                    // Volume is divided by 100 to give lots (手), matching the "手" suffix used for
                    // snapshot volume. For example, 12300 becomes 123. The cast truncates any
                    // remainder.
                    tradeDetail.setTradeNum((int) (trade.getVolume() / 100L));
                    // Only direction 1 is treated as a buy; every other value, including 0 or an
                    // unknown code, is shown as a sell.
                    if (trade.getDirection() == 1) {
                        tradeDetail.setTradeType(HqInterface.TradeType.Buy);
                    } else {
                        tradeDetail.setTradeType(HqInterface.TradeType.Sell);
                    }
                    detailList.addTradeDetail(tradeDetail);
                }
                // 只保留最近30条成交明细
                int diff = detailList.getTradeDetailCount() - 30;
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        detailList.removeTradeDetail(0);
                    }
                }
                setTradeDetailList(detailList.build());
            }
            if ("con.jrj.action.quotes.entrust_detail_action".equals(action)) {
                BrokerQueueInfo entrustDetail = (BrokerQueueInfo) intent.getSerializableExtra("data");
                // A negative side is stored in slot 0 and any other side in slot 1; each new push
                // replaces the previous queue for that side.
                if (entrustDetail.getSide() < 0) {
                    entrustDetails[0] = entrustDetail;
                } else {
                    entrustDetails[1] = entrustDetail;
                }
                if (MinChartActivity.this.listAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            if ("con.jrj.action.quotes.oasis_msg_minline_action".equals(action)) {
                MinuteData minuteData = (MinuteData) intent.getSerializableExtra("data");
                // An empty batch returns early, both because items.get(0) below needs at least one
                // item and because there is nothing to append.
                if (minuteData.items.size() == 0) {
                    return;
                }
                // The pushed code carries one leading character before the stock code, and
                // substring(1) strips it before the comparison. Pushes for any other stock are
                // dropped.
                String code = String.valueOf(minuteData.items.get(0).getCode());
                if (StringUtils.isEmpty(code)
                        || !code.substring(1).equals(stockCode)) {
                    return;
                }
                // The first batch becomes dayLine itself; later batches are appended to it, so
                // dayLine collects the whole day while applyMinuteData only gets the latest batch.
                if (dayLine == null) {
                    dayLine = minuteData;
                } else {
                    dayLine.appendItems(minuteData.items);
                }
                Logger.d(logTag, "==================requestMinData_Http====================收到分时数据 " + minuteData.items.get(0).getCode() + " | " + minuteData.items.size());
                applyMinuteData(true, minuteData);
            }
            if ("con.jrj.action.quotes.trade_scale_stat_action".equals(action)) {
                CapitalFlowData detailLoader = (CapitalFlowData) intent.getSerializableExtra("data");
                // Unlike the other branches, these two use listAdapter without a null check and
                // update it directly from onReceive.
                listAdapter.setDetailLoader(detailLoader);
                listAdapter.notifyDataSetChanged();
            }
            if ("con.jrj.action.quotes.quote_stockinfo_action".equals(action)) {
                StockInfo stockInfo = (StockInfo) intent.getSerializableExtra("data");
                chartHelper = stockInfo;
                listAdapter.notifyDataSetChanged();
            }

            if ("con.jrj.action.quotes.quote_udainfo_action".equals(action)) {
                UdaInfo udaInfo = (UdaInfo) intent.getSerializableExtra("data");
                // Rise, flat and fall counts are kept only for these three index codes. For other
                // codes the adapter is still refreshed, but with unchanged data.
                if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
                    if (klineRequest == null) {
                        klineRequest = new KlineHelper();
                    }
                    klineRequest.m_incNum = udaInfo.getRiseCount();
                    klineRequest.m_HorNum = udaInfo.getFlatCount();
                    klineRequest.m_decNum = udaInfo.getFallCount();
                }
                if (MinChartActivity.this.listAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter
                                    .setQuoteSource(klineRequest);
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            if ("con.jrj.action.quotes.login".equals(action)) {
                LoginInfo loginInfo = (LoginInfo) intent.getSerializableExtra("data");
                // Only login code 103 opens the dialog, and both buttons close the activity, so
                // the user cannot stay on the chart after this response.
                if (103 == loginInfo.getCode()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getDialogContext());
                    builder.setTitle("提示");
                    builder.setMessage((CharSequence) "您未购买Level2，请到我的页面点击“购买Level2”购买。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    class GuideViewHolder {
        TextView nameText;

        private GuideViewHolder() {}
    }

    // 指标列表适配器
    class GuideAdapter extends BaseAdapter {
        private GuideAdapter() {}

        @Override
        public int getCount() {
            return guideNames.size();
        }

        @Override
        public Object getItem(int i) {
            return guideNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so item ids cannot be used to tell guide entries apart.
            return 0L;
        }

        @Override
        public View getView(int i, View view, ViewGroup group) {
            GuideViewHolder holder;
            // Views are recycled through the tag holder. The text color is reset on every bind so
            // that a recycled row does not keep the highlight color.
            if (view == null) {
                holder = new GuideViewHolder();
                LinearLayout layout = new LinearLayout(getApplicationContext());
                view = layout;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(getApplicationContext(), 90.0F));
                TextView textView = new TextView(getApplicationContext());
                textView.setTextColor(getResources()
                        .getColor(com.quanorio.stock.level2.R.color.font_727272));
                layout.addView(textView, params);
                holder.nameText = textView;
                holder.nameText.setGravity(Gravity.CENTER);
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.px2sp(getApplicationContext(), 35.0F));
                view.setTag(holder);
            } else {
                holder = (GuideViewHolder) view.getTag();
            }
            holder.nameText.setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_727272));
            holder.nameText.setText((CharSequence) guideNames.get(i));
            // 当前指标高亮
            if (i == ((KLineView) stockView).getGuideStyle().ordinal()) {
                holder.nameText.setTextColor(getResources()
                        .getColor(com.quanorio.stock.level2.R.color.font_4c87c6));
            }
            return view;
        }
    }

    // 成交明细适配器
    class TradeDetailAdapter extends BaseAdapter {
        private TradeDetailAdapter() {}

        @Override
        public int getCount() {
            return tradeDetailList == null ? 0 : tradeDetailList.getTradeDetailCount();
        }

        @Override
        public Object getItem(int i) {
            // With no list, this returns Integer 0 rather than null, and getView's cast to
            // TradeDetail would fail. In practice getCount is 0 then, so the adapter does not ask
            // for items.
            return tradeDetailList == null ? Integer.valueOf(0)
                    : i >= tradeDetailList.getTradeDetailCount() ? null
                    : tradeDetailList.getTradeDetail(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup group) {
            // A new holder is created on every call but thrown away when a recycled view supplies
            // its own tagged holder.
            ViewHolder holder = new ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(MinChartActivity.this)
                        .inflate(com.quanorio.stock.level2.R.layout.trademx_item, null);
                holder.timeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.textView1);
                holder.priceText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.textView2);
                holder.volumeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.textView3);
                holder.typeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.textView4);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            HqInterface.TradeDetail item = (HqInterface.TradeDetail) getItem(i);
            if (item != null) {
                holder.timeText.setText(DateFormatUtils.formatTradeTime(item.getTradeTime()));
                holder.priceText.setText(AppConstants.formatPrice(item.getTradePx(), 2));
                if (snapshot != null) {
                    // The trade price is in yuan, while snapshot's previous close may use a
                    // different scale; the color only compares the two as they are.
                    if (item.getTradePx() > snapshot.getPreClosePx()) {
                        holder.priceText.setTextColor(AppConstants.getChangeColor(1.0));
                    } else if (item.getTradePx() == snapshot.getPreClosePx()) {
                        holder.priceText.setTextColor(AppConstants.getChangeColor(0.0));
                    } else {
                        holder.priceText.setTextColor(AppConstants.getChangeColor(-1.0));
                    }
                }
                holder.volumeText.setText(String.valueOf(item.getTradeNum()));
                if (item.getTradeType() == HqInterface.TradeType.Buy) {
                    holder.typeText.setText("B");
                    holder.typeText.setTextColor(AppConstants.getChangeColor(1.0));
                } else {
                    holder.typeText.setText("S");
                    holder.typeText.setTextColor(AppConstants.getChangeColor(-1.0));
                }
            }
            return view;
        }

        class ViewHolder {
            TextView timeText;
            TextView priceText;
            TextView volumeText;
            TextView typeText;
        }
    }

    class MinChartAdapter extends BaseAdapter {
        private HqInterface.TradeDetailList tradeDetails;
        private HqInterface.FundNetValueList fundNetValues;
        private CapitalFlowData detailLoader;
        private int textColor = MinChartActivity.this.getResources().getColor(com.quanorio.stock.level2.R.color.app_text_black_color);
        private int labelColor = MinChartActivity.this.getResources()
                .getColor(com.quanorio.stock.level2.R.color.app_lable_text_color);
        private KlineHelper quoteSource = null;
        private DataHolder dataHolder = null;
        private KlineBody klineBody = null;
        protected boolean firstLoad = true;
        private String extraText = null;
    }

    KlineHelper klineRequest;
    StockInfo chartHelper;
    private String stockCode;
    private StockPriceView stockPriceView;
    private List<String> guideNames;
    private LinearLayout landscapeLayout;
    private TextView priceText;
    private TextView volumeText;
    private TextView timeText;
    private StockView stockView;
    private HqInterface.TradeDetailList tradeDetailList;
    MinChartAdapter listAdapter;
    TextView titleView;

    ChartDataHelper dataLoader;

    HqInterface.Snapshot snapshot;

    private int decimalDigits = 2;
    private boolean isIndex = false;
    private int tabIndex = 0;
    private boolean isFund = false;
    boolean inSelfStock = false;

    @SuppressLint("HandlerLeak")
    Handler handler;
    private MinuteData dayLine;
    private BrokerQueueInfo[] entrustDetails;

}
