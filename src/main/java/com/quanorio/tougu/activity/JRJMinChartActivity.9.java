package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanorio.android.library.rquotes.tools.views.CapitalFlowsPieView;
import com.quanorio.android.library.rquotes.tools.views.CapitalGameCylinderView;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import java.text.SimpleDateFormat;
import java.util.List;
import unnamed.BrokerQueueInfo;
import unnamed.CapitalFlowData;
import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.ChartParams;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.DataRequester;
import unnamed.HitsResponse;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.StockInfo;
import unnamed.StringUtils;
import unnamed.TimeUtil;
import unnamed.UserManager;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        DataListener, OnActionListener {
    private static final String[] tabTitles = new String[]{"分时", "日K", "周K", "月K"};
    public static ChartEnums.ChartIndicator defaultVolumeMode = ChartEnums.ChartIndicator.VOLUMN;
    private static final String TAG = JRJMinChartActivity.class.getName();
    // quote data
    KlineHelper quote;
    KlineBody klineBody;
    DataHolder minChartBody;
    protected List<ListItem> dataList;
    String pendingCode;
    StockInfo quoteHelper;
    private String stockName;
    private String stockCode;
    private View contentView;
    // 适配器
    private TradeListAdapter tradeAdapter;
    private DataRequester dataManager;
    private LinearLayout chartLayout;
    private LinearLayout infoLayout;
    private LinearLayout bottomLayout1;
    private TgMinChart landscapeChart;
    private TgKLine portKLine;
    // data
    private List<HitsResponse.HitItem> newsList;
    private StockView portraitStockView;
    private FundNetValueView portraitFundView;
    private ChartParams dataSource;
    PopupWindow popupWindow;
    TextView deleteTextView;
    ChartDataHelper chartDataHelper;
    HqInterface.Snapshot snapshot;
    private boolean isFirstLoad = false;
    private int columnCount = 2;
    private int defaultSortType = AppConstants.DEFAULT_SORT_TYPE;
    private String marketId = "cn.sh";
    private String defaultSymbolSuffix = "s.sa";
    private boolean isIndex = false;
    private int tabIndex = 0;
    private InfoTab infoTab = InfoTab.NEWS;
    private boolean isFund = false;
    private TextView[] portraitTabViews = null;
    boolean isDeleting = false;
    private boolean loaded = false;
    int lastKlineIndex;
    int fundIndex;
    String beginDate;
    String endDate;
    private List<NewsPage.NewsItem> noticeList;
    private List<HqInterface.InduSecuritySummary> newsContentList;
    private List<HqInterface.InduSecuritySummary> noticeContentList;
    private List<HqInterface.InduSecuritySummary> f10List;
    SimpleDateFormat dateFormat;
    SimpleDateFormat fullDateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat compactDateFormat;
    SimpleDateFormat fullTimeFormat;
    String pendingName;
    int pendingType;
    private BrokerQueueInfo[] entrustDetails;

    class TextHolder {
        TextView textView;

        private TextHolder() {
        }
    }

    enum InfoTab {
        NEWS, NOTICE, F10
    }

    class MinChartListAdapter extends BaseAdapter {
        private HqInterface.TradeDetailList tradeDetailList;
        private HqInterface.FundNetValueList fundNetList;
        private CapitalFlowData capitalFlow;
        private int blackTextColor = getResources().getColor(R.color.app_text_black_color);
        private int grayTextColor = getResources().getColor(R.color.app_lable_text_color);
        private KlineHelper detailSource = null;
        private DataHolder dataHolder = null;
        private KlineBody klineBody = null;
        protected boolean enabled = true;
        private String stockCode = null;
        /**
         * The arrow's slide height is a third of what is left of a third of the screen after the
         * arrow width. For example, a 1920 screen with a 40 arrow gives 640 - 40 = 600, and 600 /
         * 3 = 200.
         */
        private int currentHeight = (int) ((screenHeight / 3 - arrowWidth) / 3.0F);
        /**
         * This starts equal to currentHeight, so slideView begins with no offset.
         */
        private int baseHeight = (int) ((screenHeight / 3 - arrowWidth) / 3.0F);

        class InfoSimpleHolder {
            TextView title;
            TextView dateView;
            View divider;
        }

        // 控件组
        class DetailRowHolder {
            TextView nameView;
            TextView codeView;
            TextView changeView;
            TextView changeView2;
            View clickView;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // View type 0 is the single quote header holding the charts, the price panels and the
            // tab rows. Every other type is a list row under it, which is why those rows read
            // their data at position - 1.
            if (getItemViewType(position) == 0) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.item_stock_minchart,
                            null);
                    if (isIndex) {
                        ((TextView) convertView.findViewById(R.id.tv_cjl)).setText("成交额");
                        ((TextView) convertView.findViewById(R.id.tv_hsl)).setText("振幅");
                        ((TextView) convertView.findViewById(R.id.tv_cje)).setText("成交量");
                        ((TextView) convertView.findViewById(R.id.tv_zf)).setText("涨家数");
                        ((TextView) convertView.findViewById(R.id.tv_sy)).setText("平家数");
                        ((TextView) convertView.findViewById(R.id.tv_zsz)).setText("跌家数");
                        convertView.findViewById(R.id.snaplayout3).setVisibility(View.GONE);
                    } else if (isFund) {
                        ((TextView) convertView.findViewById(R.id.tv_cjl)).setText("净值");
                        ((TextView) convertView.findViewById(R.id.tv_hsl)).setText("折价率");
                        ((TextView) convertView.findViewById(R.id.tv_cje)).setText("成交量");
                        ((TextView) convertView.findViewById(R.id.tv_zf)).setText("涨停价");
                        ((TextView) convertView.findViewById(R.id.tv_sy)).setText("跌停价");
                        ((TextView) convertView.findViewById(R.id.tv_zsz)).setText("成交额");
                        convertView.findViewById(R.id.snaplayout3).setVisibility(View.GONE);
                    }
                    holder = new ViewHolder();
                    holder.priceView = ((TextView) convertView.findViewById(R.id.VStocksPriceTv));
                    holder.refreshTimeView = ((TextView) convertView.findViewById(R.id.VStocksRefreshTime));
                    holder.priceLayout = ((RelativeLayout) convertView.findViewById(R.id.VStocksPriceLayout));
                    holder.diffView = ((TextView) convertView.findViewById(R.id.VStocksDiffTv));
                    holder.rangeView = ((TextView) convertView.findViewById(R.id.VStocksRangeTv));
                    holder.statusView = ((TextView) convertView.findViewById(R.id.VStocksRangeTv1));
                    holder.highPriceView = ((TextView) convertView.findViewById(R.id.VStocksTextViewHP));
                    holder.lowPriceView = ((TextView) convertView.findViewById(R.id.VStocksTextViewLP));
                    holder.preCloseView = ((TextView) convertView.findViewById(R.id.VStocksTextViewlcP));
                    holder.openPriceView = ((TextView) convertView.findViewById(R.id.VStocksTextViewOP));
                    holder.volumeView = ((TextView) convertView.findViewById(R.id.VStocksTextViewVol));
                    holder.amountView = ((TextView) convertView.findViewById(R.id.VStocksTextViewAmo));
                    holder.turnoverView = ((TextView) convertView.findViewById(R.id.VStocksTextViewHUAN));
                    holder.amplitudeView = ((TextView) convertView.findViewById(R.id.VStocksTextViewZhen));
                    holder.peRatioView = ((TextView) convertView.findViewById(R.id.VStocksTextViewSY));
                    holder.marketValueView = ((TextView) convertView.findViewById(R.id.VStocksTextViewSZ));
                    holder.stockPriceView = (StockPriceView) convertView.findViewById(R.id.stockPrice5View);
                    holder.minChart = (TgMinChart) convertView.findViewById(R.id.stockMinCharView);
                    holder.kLineView = new KLineView(getChartContext(), dataSource);
                    holder.fundNetValueView = new FundNetValueView(getChartContext(), dataSource);
                    // These activity fields point at the views of the most recently inflated
                    // header. They are only set when a new header is inflated, not when one is
                    // recycled.
                    portraitStockView = holder.kLineView;
                    portraitStockView.setEnableTouch(false);
                    portraitFundView = holder.fundNetValueView;
                    portraitFundView.setEnableTouch(false);
                    landscapeChart = holder.minChart;
                    holder.minChart.setIsIndexFlag(isIndex);

                    holder.chartTabViews = new TextView[6];
                    holder.chartTabViews[0] = (TextView) convertView.findViewById(R.id.HStocksTabTextView1);
                    holder.chartTabViews[1] = (TextView) convertView.findViewById(R.id.HStocksTabTextView2);
                    holder.chartTabViews[2] = (TextView) convertView.findViewById(R.id.HStocksTabTextView3);
                    holder.chartTabViews[3] = (TextView) convertView.findViewById(R.id.HStocksTabTextView4);
                    holder.chartTabViews[4] = (TextView) convertView.findViewById(R.id.HStocksTabTextView5);
                    holder.chartTabViews[5] = (TextView) convertView.findViewById(R.id.HStocksTabTextView6);
                    portraitTabViews = holder.chartTabViews;
                    for (int i = 0; i < holder.chartTabViews.length; i++) {
                        holder.chartTabViews[i].setOnClickListener(tabClickListener);
                    }
                    holder.arrowView = (ImageView) convertView.findViewById(R.id.stockmidArrowIv);
                    // The arrow is placed here on first inflation. It is placed again in the
                    // loaded branch below.
                    slideView(holder.arrowView, currentHeight, baseHeight, 0, 0);
                    holder.infoTabViews = new TextView[3];
                    holder.infoTabViews[0] = (TextView) convertView.findViewById(R.id.HStocksOpinionTv);
                    // Index 2 is F10 and index 1 is the notice tab, so each array slot equals the
                    // matching InfoTab ordinal. The highlight loop further down compares i with
                    // infoTab.ordinal() and depends on this order.
                    holder.infoTabViews[2] = (TextView) convertView.findViewById(R.id.HStocksF10Tv);
                    holder.infoTabViews[1] = (TextView) convertView.findViewById(R.id.HStocksNoticeTv);
                    for (int i = 0; i < holder.infoTabViews.length; i++) {
                        holder.infoTabViews[i].setOnClickListener(infoTabClickListener);
                        // Each info tab carries the arrow view as its tag, so the shared click
                        // listener can find the arrow to slide without holding the holder.
                        holder.infoTabViews[i].setTag(holder.arrowView);
                    }

                    if (isIndex) {
                        holder.infoTabViews[0].setText("成份股涨幅");
                        holder.infoTabViews[1].setText("成份股跌幅");
                        holder.infoTabViews[2].setText("成份股换手");
                    }

                    holder.fiveTabView = ((TextView) convertView.findViewById(R.id.VStocksFiveTv));
                    holder.tradeDetailTabView = ((TextView) convertView.findViewById(R.id.VStocksTradeMxTv));
                    holder.moneyTabView = ((TextView) convertView.findViewById(R.id.VStocksMoneyTv));
                    holder.fiveTabView.setBackgroundResource(R.drawable.stock_chart_lable_f);
                    holder.fiveTabView.setTextColor(getResources().getColor(R.color.stock_minchart_bluefont_color));
                    holder.tradeDetailTabView.setBackgroundColor(getResources().getColor(R.color.gray2));
                    holder.tradeDetailTabView.setTextColor(getResources().getColor(R.color.stock_minchart_grayfont_color));
                    holder.moneyTabView.setBackgroundColor(getResources().getColor(R.color.gray2));
                    holder.moneyTabView.setTextColor(getResources().getColor(R.color.stock_minchart_grayfont_color));
                    TabClickListener panelTabListener = new TabClickListener(holder);
                    holder.fiveTabView.setOnClickListener(panelTabListener);
                    holder.moneyTabView.setOnClickListener(panelTabListener);
                    holder.tradeDetailTabView.setOnClickListener(panelTabListener);
                    holder.chartLayout = ((LinearLayout) convertView.findViewById(R.id.HStockChartLayout));
                    holder.chartLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    });

                    holder.minLayout = ((LinearLayout) convertView.findViewById(R.id.HStockMinLayout));

                    holder.kLine = new TgKLine(getApplicationContext(), null);
                    portKLine = holder.kLine;
                    holder.fivePriceLayout = convertView.findViewById(R.id.VStockFivePricetLayout);
                    holder.buyButton = (TextView) convertView.findViewById(R.id.minchart_tv_buy);
                    holder.sellButton = (TextView) convertView.findViewById(R.id.minchart_tv_sell);
                    holder.alarmButton = (TextView) convertView.findViewById(R.id.minchart_tv_alarm);
                    holder.moreButton = (TextView) convertView.findViewById(R.id.minchart_tv_more);
                    holder.middleLayout = convertView.findViewById(R.id.minchart_ly_middle);
                    holder.innerVolumeView = ((TextView) convertView.findViewById(R.id.VStocksTextViewNei));
                    holder.outerVolumeView = ((TextView) convertView.findViewById(R.id.VStocksTextViewWai));
                    holder.flowValueView = ((TextView) convertView.findViewById(R.id.VStocksTextViewLT));
                    holder.queueLayout = convertView.findViewById(R.id.lo_bs_queue);
                    if (isIndex || isFund) {
                        convertView.findViewById(R.id.lo_bs_queue).setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.lo_bs_queue).setVisibility(View.VISIBLE);
                        holder.sellCountView = ((TextView) convertView.findViewById(R.id.sell_shou));
                        holder.sellAverageView = ((TextView) convertView.findViewById(R.id.sell_shou_bi));
                        holder.sellBigOrderView = ((TextView) convertView.findViewById(R.id.sell_dadan));
                        holder.sellGrid = ((GridView) convertView.findViewById(R.id.sell_grid));
                        // The second argument tells the grid which side it shows: -1 for sell and
                        // 1 for buy. The buy and sell queues are only built for ordinary stocks,
                        // so their views stay null for indexes and funds.
                        holder.sellGrid.setAdapter(new EntrustAdapter(JRJMinChartActivity.this, -1));
                        holder.buyCountView = ((TextView) convertView.findViewById(R.id.buy_shou));
                        holder.buyAverageView = ((TextView) convertView.findViewById(R.id.buy_shou_bi));
                        holder.buyBigOrderView = ((TextView) convertView.findViewById(R.id.buy_dadan));
                        holder.buyGrid = ((GridView) convertView.findViewById(R.id.buy_grid));
                        holder.buyGrid.setAdapter(new EntrustAdapter(JRJMinChartActivity.this, 1));
                    }
                    holder.fivePriceScroll = ((ScrollView) convertView.findViewById(R.id.v_scroll_view));
                    holder.tradeListView = ((ListView) convertView.findViewById(R.id.listv_trademx));
                    holder.tradeListView.setAdapter(tradeAdapter);
                    holder.tradeListView.setDividerHeight(0);
                    // Always-scroll transcript mode, with stacking from the bottom, keeps the
                    // newest trade in view as rows are added.
                    holder.tradeListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    holder.tradeListView.setStackFromBottom(true);
                    holder.moneyScroll = ((ScrollView) convertView.findViewById(R.id.v_scroll_money));
                    holder.fivePriceScroll.setVisibility(View.VISIBLE);
                    holder.tradeListView.setVisibility(View.GONE);
                    holder.moneyScroll.setVisibility(View.GONE);
                    holder.capitalFlowsView = (CapitalFlowsPieView) convertView.findViewById(R.id.capital_flows);
                    holder.mainFlowsView = (CapitalGameCylinderView) convertView.findViewById(R.id.main_flows);
                    holder.hotFlowsView = (CapitalGameCylinderView) convertView.findViewById(R.id.hot_flows);
                    holder.mainInView = (TextView) convertView.findViewById(R.id.main_flows_in);
                    holder.mainOutView = (TextView) convertView.findViewById(R.id.main_flows_out);
                    holder.hotInView = (TextView) convertView.findViewById(R.id.hot_flows_in);
                    holder.hotOutView = (TextView) convertView.findViewById(R.id.hot_flows_out);
                    // "cn.sz".endsWith(marketId) is true when marketId is "cn.sz" or any suffix of
                    // it, such as "sz". It is false for the default "cn.sh". fullViewButton is
                    // only assigned on this path, so every later use must sit behind the same
                    // test.
                    if ("cn.sz".endsWith(marketId)) {
                        holder.fullViewButton = (TextView) convertView.findViewById(R.id.full_view_tv);
                        if (UserManager.getInstance().getLevel() == 2) {
                            holder.fullViewButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.fullViewButton.setVisibility(View.GONE);
                        }

                        holder.fullViewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Logger.debug(TAG, "打开全景500。。。。。。。。。。");
                                Analytics.getInstance().trackEvent("click_gegu_sdqy");
                                if (!StringUtils.isEmpty(JRJMinChartActivity.this.stockCode)) {
                                    if (quote != null) {
                                        Intent intent = new Intent(JRJMinChartActivity.this, EntrustFullViewtActivity.class);

                                        intent.putExtra("BUNDLE_PARAM_STOCKNAME", stockName);
                                        intent.putExtra("BUNDLE_PARAM_STOCKCODE",
                                                getMarketCode(marketId) + JRJMinChartActivity.this.stockCode);
                                        // The previous close is passed scaled by 10000 and
                                        // truncated to a long. For example, 12.34 becomes 123400.
                                        intent.putExtra("BUNDLE_PARAM_LAST_PRICE", (long) (quote.m_dPreClosePrice * 10000.0));

                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // These listeners are set on every bind, not only on inflation. They therefore
                // land on whichever chart views the activity fields currently point at.
                portraitStockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
                portraitFundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
                holder.stockPriceView.setShowFive(enabled);
                if (quoteHelper != null) {
                    // Status 2 and 107 show as suspended, 104 and 105 as not yet listed, 901 as
                    // listing paused and 902 as listing terminated. Any other status shows the
                    // change and percent views instead of the status text.
                    if (quoteHelper.getStatus() == 2 || quoteHelper.getStatus() == 107) {
                        holder.diffView.setVisibility(View.GONE);
                        holder.rangeView.setVisibility(View.GONE);
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("停牌");
                    } else if (quoteHelper.getStatus() == 104 || quoteHelper.getStatus() == 105) {
                        holder.diffView.setVisibility(View.GONE);
                        holder.rangeView.setVisibility(View.GONE);
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("未上市");
                    } else if (quoteHelper.getStatus() == 901) {// 暂停交易（暂停上市）
                        holder.diffView.setVisibility(View.GONE);
                        holder.rangeView.setVisibility(View.GONE);
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("暂停上市");
                    } else if (quoteHelper.getStatus() == 902) {// 终止交易(终止上市)
                        holder.diffView.setVisibility(View.GONE);
                        holder.rangeView.setVisibility(View.GONE);
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("终止上市");
                    } else {
                        holder.diffView.setVisibility(View.VISIBLE);
                        holder.rangeView.setVisibility(View.VISIBLE);
                        holder.statusView.setVisibility(View.GONE);
                    }
                }
                if (detailSource != null) {
                    //底部刷新时间
                    holder.refreshTimeView.setText(getString(R.string.last_refresh, detailSource.m_refreshTime));
                    // "--" marks a missing current price. The previous close is shown in its
                    // place. If that is also "--", the snapshot price is used, which is stored
                    // scaled by 10000: 123400 is shown as 12.34.
                    if ("--".equals(detailSource.m_fCurPrice)) {
                        if ("--".equals(detailSource.m_StrPreClosePrice) && quoteHelper != null) {
                            holder.priceView.setText(AppConstants.formatDecimal((quoteHelper.getPrice() / 10000d), 2));
                        } else {
                            holder.priceView.setText(detailSource.m_StrPreClosePrice);
                        }
                    } else {
                        holder.priceView.setText(detailSource.m_fCurPrice);
                    }

                    holder.priceView.setTextColor(detailSource.colorCP);
                    holder.diffView.setTextColor(detailSource.colorCP);
                    holder.diffView.setText(detailSource.m_fDifferRange);
                    holder.rangeView.setText(detailSource.m_fRangePercent);
                    holder.rangeView.setTextColor(detailSource.colorCP);
                    holder.highPriceView.setText(detailSource.m_fHighPrice);
                    holder.lowPriceView.setText(detailSource.m_fLowPrice);
                    holder.highPriceView.setTextColor(detailSource.colorHP);
                    holder.lowPriceView.setTextColor(detailSource.colorLP);
                    holder.preCloseView.setText(detailSource.m_StrPreClosePrice);
                    holder.openPriceView.setText(detailSource.m_fOpenPrice);
                    holder.openPriceView.setTextColor(detailSource.colorOP);
                    // 涨家数、跌家数、平家数
                    if (isIndex) {
                        holder.volumeView.setText(detailSource.m_fAmount);
                        holder.turnoverView.setText(detailSource.m_fZhenFu);
                        holder.amountView.setText(detailSource.m_fVol);
                        // A negative up or down count is not written at all, so a recycled header
                        // keeps whatever text the cell held before.
                        if (detailSource.m_incNum >= 0) {
                            holder.amplitudeView.setText(String.valueOf(detailSource.m_incNum));
                        }
                        if (detailSource.m_decNum >= 0) {
                            holder.marketValueView.setText(String.valueOf(detailSource.m_decNum));
                        }

                        // A negative flat count is shown as "--".
                        if (detailSource.m_HorNum < 0) {
                            holder.peRatioView.setText("--");
                        } else {
                            holder.peRatioView.setText(String.valueOf(detailSource.m_HorNum));
                        }
                        // 流通市值
                        holder.flowValueView.setText(detailSource.m_fFlowTotalValue);
                    } else {
                        if (isFund) {
                            holder.volumeView.setText(detailSource.m_netValue);
                            holder.turnoverView.setText(detailSource.m_discountRadio);
                            holder.amountView.setText(detailSource.m_fVol);
                            holder.amplitudeView.setText(detailSource.m_hardenPrice);
                            holder.marketValueView.setText(detailSource.m_fTotalValue);
                            holder.peRatioView.setText(detailSource.m_dropstopPrice);
                            holder.flowValueView.setText(detailSource.m_fFlowTotalValue);
                        } else {
                            holder.volumeView.setText(detailSource.m_fVol);
                            holder.turnoverView.setText(detailSource.m_fHuanShou);
                            holder.amountView.setText(detailSource.m_fAmount);
                            holder.amplitudeView.setText(detailSource.m_fZhenFu);
                            //总市值、流通市值
                            if (quoteHelper != null) {
                                // A missing or empty current price counts as 0, so both market
                                // values are shown as zero instead of being left blank.
                                float price = 0;
                                if ("--".equals(detailSource.m_fCurPrice)) {
                                    price = 0;
                                } else {
                                    // Any other text that does not parse as a float throws
                                    // NumberFormatException out of getView.
                                    price = Float.parseFloat(StringUtils.isEmpty(detailSource.m_fCurPrice) ? "0" : detailSource.m_fCurPrice);
                                }
                                //总市值
                                float totalValue = quoteHelper.getTotalShares() * price;
                                holder.marketValueView.setText(AppConstants.formatMoney(totalValue));
                                totalValue = price * quoteHelper.getFlowShares();
                                holder.flowValueView.setText(AppConstants.formatMoney(totalValue));
                            } else {
                                holder.marketValueView.setText("--");
                                holder.flowValueView.setText("--");
                            }
                            holder.peRatioView.setText(detailSource.m_fShiYingLv);
                        }
                    }

                    // refresh with data..
                    holder.stockPriceView.setData(detailSource);
                    holder.stockPriceView.setTradeDetail(tradeDetailList);
                    holder.innerVolumeView.setText(detailSource.m_fNeiPan);
                    holder.outerVolumeView.setText(detailSource.m_fWaiPan);
                }

                // Funds swap chart tab 4 for tab 5, the net value chart. Other securities keep
                // whatever visibility the layout gives tabs 4 and 5.
                if (isFund) {
                    holder.chartTabViews[4].setVisibility(View.GONE);
                    holder.chartTabViews[5].setVisibility(View.VISIBLE);
                }

                // loaded is a one-shot flag. The panel visibility and the arrow position are only
                // reset on the first bind after it is set, then it is cleared.
                if (loaded) {

                    // The five-level price panel is only shown while isDayChartShown() is true.
                    // The view is looked up again, as well as being taken from the holder, before
                    // its visibility is set.
                    if (!isDayChartShown()) {
                        if (convertView.findViewById(R.id.VStockFivePricetLayout) != null) {
                            convertView.findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
                        }
                        holder.fivePriceLayout.setVisibility(View.GONE);
                    } else {
                        if (convertView.findViewById(R.id.VStockFivePricetLayout) != null) {
                            convertView.findViewById(R.id.VStockFivePricetLayout).setVisibility(View.VISIBLE);
                        }
                        holder.fivePriceLayout.setVisibility(View.VISIBLE);
                    }
                    slideView(holder.arrowView, currentHeight, baseHeight, 0, 0);
                    loaded = false;
                }

                // Tabs 0 and 4 show the minute chart and tab 5 the fund net value chart; tabs 1 to
                // 3 show K-lines. contentView is left unchanged for tab 5.
                if (tabIndex == 0 || tabIndex == 4) {// 分时图
                    holder.chartLayout.removeAllViews();
                    holder.chartLayout.addView(holder.minLayout);
                    contentView = holder.minChart;
                } else if (tabIndex == 5) {// 基金净值图
                    holder.chartLayout.removeAllViews();
                    holder.chartLayout.addView(holder.fundNetValueView);
                } else if (tabIndex < 4) {// KLine
                    holder.chartLayout.removeAllViews();
                    holder.chartLayout.addView(holder.kLineView);
                    // contentView becomes the separate TgKLine, while the view actually attached
                    // to the layout is the KLineView.
                    contentView = holder.kLine;
                }
                if (holder.infoTabViews != null) {
                    for (int i = 0; i < holder.infoTabViews.length; i++) {
                        if (i == infoTab.ordinal()) {
                            // The selected info tab is drawn in a fixed dark grey. The others use
                            // the black label colour.
                            holder.infoTabViews[i].setTextColor(0xff333333);
                        } else {
                            holder.infoTabViews[i].setTextColor(blackTextColor);
                        }
                    }
                }

                if (holder.chartTabViews != null) {
                    for (int i = 0; i < holder.chartTabViews.length; i++) {
                        if (i == tabIndex) {
                            holder.chartTabViews[i].setBackgroundResource(R.drawable.stock_chart_focus_bg);
                            holder.chartTabViews[i].setTextColor(blackTextColor);
                        } else {
                            holder.chartTabViews[i].setBackgroundResource(R.drawable.stock_chart_bg);
                            holder.chartTabViews[i].setTextColor(grayTextColor);
                        }
                    }
                }
                holder.buyButton.setOnClickListener(actionClickListener);
                holder.sellButton.setOnClickListener(actionClickListener);
                holder.alarmButton.setOnClickListener(actionClickListener);
                holder.moreButton.setOnClickListener(actionClickListener);
                // This replaces the landscape listener set at inflation with one that does the
                // same thing, on every bind.
                holder.chartLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });

                // Update trade queue data..
                if (UserManager.getInstance().getLevel() == 2) {
                    holder.queueLayout.setVisibility(View.VISIBLE);
                    if (isIndex || isFund) {
                        holder.queueLayout.setVisibility(View.GONE);
                    } else {
                        // Slot 1 holds the buy queue and slot 0 the sell queue. A null slot leaves
                        // that side's views as they were.
                        if (entrustDetails[1] != null) {
                            if (quote != null && quote.buyQuotersInfo[0] != null) {
                                // A zero order count is shown as "0/笔" so the division below never
                                // divides by zero.
                                if (entrustDetails[1].getOrderCount() == 0) {
                                    holder.buyAverageView.setText("0/笔");
                                } else {
                                    // The average per order is the best level's volume divided by
                                    // 100, then by the order count. For example, m_vol 50000 gives
                                    // 500, and 500 / 4 orders gives "125.0/笔".
                                    float average = quote.buyQuotersInfo[0].m_vol / 100.0F
                                            / entrustDetails[1].getOrderCount();
                                    holder.buyAverageView.setText(String.format("%.1f", Float.valueOf(average)) + "/笔");
                                }
                            } else {
                                holder.buyAverageView.setText(
                                        String.format("%.1f", Float.valueOf(entrustDetails[1].getAverageVolume())) + "/笔");
                            }
                            holder.buyCountView.setText(String.valueOf(entrustDetails[1].getOrderCount()) + "笔");
                            ((EntrustAdapter) holder.buyGrid.getAdapter()).updateEntrusts(entrustDetails[1].getQueue());
                        }
                        if (entrustDetails[0] != null) {
                            if (quote != null && quote.sellQuotersInfo[0] != null) {
                                if (entrustDetails[0].getOrderCount() == 0) {
                                    holder.sellAverageView.setText("0/笔");
                                } else {
                                    float average = quote.sellQuotersInfo[0].m_vol / 100.0F
                                            / entrustDetails[0].getOrderCount();
                                    holder.sellAverageView.setText(String.format("%.1f", Float.valueOf(average)) + "/笔");
                                }

                            } else {
                                holder.sellAverageView.setText(
                                        String.format("%.1f", Float.valueOf(entrustDetails[0].getAverageVolume())) + "/笔");
                            }
                            holder.sellCountView.setText(String.valueOf(entrustDetails[0].getOrderCount()) + "笔");
                            ((EntrustAdapter) holder.sellGrid.getAdapter()).updateEntrusts(entrustDetails[0].getQueue());
                        }
                    }
                } else {
                    holder.queueLayout.setVisibility(View.GONE);
                }

                // The capital flow and level-dependent labels are only refreshed while the
                // five-level panel is visible.
                if (holder.fivePriceLayout.getVisibility() == View.VISIBLE) {
                    if (capitalFlow != null) {
                        // The total in and out flows sum all four order sizes, and the pie chart
                        // gets them divided by 10000. For example, 25000000 becomes 2500.
                        float mainIn0 = capitalFlow.getSuperLargeIn() + capitalFlow.getLargeIn()
                                + capitalFlow.getMediumIn() + capitalFlow.getSmallIn();
                        float mainOut0 = capitalFlow.getSuperLargeOut() + capitalFlow.getLargeOut()
                                + capitalFlow.getMediumOut() + capitalFlow.getSmallOut();
                        holder.capitalFlowsView.setData(mainIn0 / 10000.0F, mainOut0 / 10000.0F);
                        // Super-large and large orders count as main funds. Medium and small
                        // orders count as the other group.
                        float bigMainIn = (capitalFlow.getSuperLargeIn() + capitalFlow.getLargeIn()) / 10000.0F;
                        float bigMainOut = (capitalFlow.getSuperLargeOut() + capitalFlow.getLargeOut()) / 10000.0F;
                        float HotMoneyIn = (capitalFlow.getMediumIn() + capitalFlow.getSmallIn()) / 10000.0F;
                        float HotMoneyOut = (capitalFlow.getMediumOut() + capitalFlow.getSmallOut()) / 10000.0F;
                        // Both cylinders get the larger of the two groups' maxima, so they are
                        // drawn on the same scale. For example, main 300/200 and hot 150/400 give
                        // a shared maximum of 400.
                        float maxValue = bigMainIn > bigMainOut ? bigMainIn : bigMainOut;
                        float hotMaxValue = HotMoneyIn > HotMoneyOut ? HotMoneyIn : HotMoneyOut;
                        if (!(maxValue > hotMaxValue)) {
                            maxValue = hotMaxValue;
                        }
                        holder.mainFlowsView.setData(bigMainIn, bigMainOut, maxValue);
                        holder.hotFlowsView.setData(HotMoneyIn, HotMoneyOut, maxValue);
                        holder.mainInView.setText(TimeUtil.formatAmount(bigMainIn));
                        holder.mainOutView.setText(TimeUtil.formatAmount(bigMainOut));
                        holder.hotInView.setText(TimeUtil.formatAmount(HotMoneyIn));
                        holder.hotOutView.setText(TimeUtil.formatAmount(HotMoneyOut));
                    }
                    // 深圳市场：全景500按用户级别显示
                    if ("cn.sz".endsWith(marketId)) {
                        if (UserManager.getInstance().getLevel() == 2) {
                            holder.fullViewButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.fullViewButton.setVisibility(View.GONE);
                        }
                    }

                    // Level 2 users get the money tab, and the price panel is labelled as ten
                    // levels. Everyone else sees five levels and no money tab.
                    if (UserManager.getInstance().getLevel() == 2) {
                        holder.moneyTabView.setVisibility(View.VISIBLE);
                        holder.fiveTabView.setText("十档");
                    } else {
                        holder.moneyTabView.setVisibility(View.GONE);
                        holder.fiveTabView.setText("五档");
                    }
                }
            } else if (getItemViewType(position) == 1) {
                // For an index, row types 1, 2 and 3 list constituent stocks from f10List,
                // newsContentList and noticeContentList. They are sorted by the keys "turnover",
                // "inc" and "slide" passed to bindSummary.
                if (isIndex) {
                    DetailRowHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.hangqinglistitem,
                                parent, false);

                        holder = new DetailRowHolder();
                        holder.nameView = (TextView) convertView.findViewById(R.id.mystock_tv_name);
                        holder.codeView = (TextView) convertView.findViewById(R.id.mystock_tv_code);
                        holder.changeView = (TextView) convertView.findViewById(R.id.mystock_tv_newprice);
                        holder.changeView2 = (TextView) convertView.findViewById(R.id.mystock_tv_pl);

                        holder.clickView = convertView.findViewById(R.id.click_view);
                        convertView.setTag(holder);
                    } else {
                        holder = (DetailRowHolder) convertView.getTag();
                    }
                    // Row position 0 is the header, so the list index is position - 1. Rows past
                    // the end of the list keep their old content.
                    if (f10List.size() > position - 1) {
                        final HqInterface.InduSecuritySummary summary = f10List.get(position - 1);
                        bindSummary(summary, holder.nameView, holder.codeView, holder.changeView,
                                holder.changeView2, "turnover");
                        holder.clickView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                JRJMinChartActivity.openSecurity(JRJMinChartActivity.this, summary.getSecurityName(),
                                        summary.getSecurityCode(), "", "s");
                            }
                        });
                    }
                } else {
                    // For a stock, type 1 rows show F10 categories. The click listener is attached
                    // once on inflation and reads the index from the tag set on each bind.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.item_newf10, null);
                        convertView.findViewById(R.id.layout_item_root).setOnClickListener(f10ClickListener);
                    }
                    // The tag holds the category index, position - 1, and is refreshed on every
                    // bind because rows are recycled.
                    convertView.findViewById(R.id.layout_item_root).setTag(Integer.valueOf(position - 1));
                    String[] texts = categoryTable[position - 1];
                    // Title and description are only set when the entry holds exactly two strings.
                    if (texts != null && texts.length == 2) {
                        ((TextView) convertView.findViewById(R.id.tv_title)).setText(texts[0]);
                        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(texts[1]);
                    }

                }
            } else if (getItemViewType(position) == 2) {
                if (isIndex) {
                    DetailRowHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.hangqinglistitem,
                                parent, false);

                        holder = new DetailRowHolder();
                        holder.nameView = (TextView) convertView.findViewById(R.id.mystock_tv_name);
                        holder.codeView = (TextView) convertView.findViewById(R.id.mystock_tv_code);
                        holder.changeView = (TextView) convertView.findViewById(R.id.mystock_tv_newprice);
                        holder.changeView2 = (TextView) convertView.findViewById(R.id.mystock_tv_pl);

                        holder.clickView = convertView.findViewById(R.id.click_view);
                        convertView.setTag(holder);
                    } else {
                        holder = (DetailRowHolder) convertView.getTag();
                    }
                    if (newsContentList.size() > position - 1) {
                        final HqInterface.InduSecuritySummary summary = newsContentList.get(position - 1);
                        bindSummary(summary, holder.nameView, holder.codeView, holder.changeView,
                                holder.changeView2, "inc");
                        holder.clickView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                JRJMinChartActivity.openSecurity(JRJMinChartActivity.this, summary.getSecurityName(),
                                        summary.getSecurityCode(), "", "s");
                            }
                        });
                    }
                } else {
                    InfoSimpleHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.stocknewsitem,
                                parent, false);
                        holder = new InfoSimpleHolder();
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        holder.dateView = (TextView) convertView.findViewById(R.id.date);
                        holder.divider = convertView.findViewById(R.id.item_whole);
                        convertView.setTag(holder);
                    } else {
                        holder = (InfoSimpleHolder) convertView.getTag();
                    }
                    if (newsList != null && newsList.size() > position - 1) {
                        final HitsResponse.HitItem item = newsList.get(position - 1);

                        String title = item.getTitle();
                        // Titles over 30 characters are cut to 30 and end with "...".
                        if (title.length() > 30) {
                            title = title.substring(0, 30) + "...";
                        }
                        holder.title.setText(title);
                        // A 14-digit yyyyMMddHHmmss publish time is rewritten as year年month月day日
                        // followed by hh:mm:ss. Text that does not match the pattern is shown
                        // unchanged.
                        holder.dateView.setText(item.getPubDate().replaceAll(
                                "(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})", "$1年$2月$3日 $4:$5:$6"));
                        // The click listener is set on the whole item view, which the holder names
                        // divider.
                        holder.divider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                JRJNewsWebViewActivity.startNewsWithRight(getChartContext(), item.getTitle(),
                                        item.getLinkurl(), true);
                            }
                        });
                    }
                }
            } else {
                if (isIndex) {
                    DetailRowHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.hangqinglistitem,
                                parent, false);

                        holder = new DetailRowHolder();
                        holder.nameView = (TextView) convertView.findViewById(R.id.mystock_tv_name);
                        holder.codeView = (TextView) convertView.findViewById(R.id.mystock_tv_code);
                        holder.changeView = (TextView) convertView.findViewById(R.id.mystock_tv_newprice);
                        holder.changeView2 = (TextView) convertView.findViewById(R.id.mystock_tv_pl);

                        holder.clickView = convertView.findViewById(R.id.click_view);
                        convertView.setTag(holder);
                    } else {
                        holder = (DetailRowHolder) convertView.getTag();
                    }
                    if (noticeContentList.size() > position - 1) {
                        final HqInterface.InduSecuritySummary summary = noticeContentList.get(position - 1);
                        bindSummary(summary, holder.nameView, holder.codeView, holder.changeView,
                                holder.changeView2, "slide");

                        holder.clickView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                JRJMinChartActivity.openSecurity(JRJMinChartActivity.this, summary.getSecurityName(),
                                        summary.getSecurityCode(), "", "s");
                            }
                        });
                    }
                } else {
                    InfoSimpleHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.stocknewsitem,
                                parent, false);
                        holder = new InfoSimpleHolder();
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        holder.dateView = (TextView) convertView.findViewById(R.id.date);
                        holder.divider = convertView.findViewById(R.id.item_whole);
                        convertView.setTag(holder);
                    } else {
                        holder = (InfoSimpleHolder) convertView.getTag();
                    }
                    if (noticeList != null && noticeList.size() > position - 1) {
                        final NewsPage.NewsItem item = noticeList.get(position - 1);

                        String title = item.getTitle();
                        if (title.length() > 30) {
                            title = title.substring(0, 30) + "...";
                        }
                        holder.title.setText(title);
                        // Notice dates are shown as delivered, without the reformatting used for
                        // news.
                        holder.dateView.setText(item.getDate());
                        holder.divider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                // Notices open in their own activity, passing the stock name and
                                // the constant 2.
                                MinChartStockNoticeActivity.start(JRJMinChartActivity.this, item.getUrl(), stockName,
                                        2);
                            }
                        });
                    }
                }
            }
            return convertView;
        }

    }
}
