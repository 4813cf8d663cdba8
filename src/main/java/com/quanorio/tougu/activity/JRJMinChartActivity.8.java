package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import com.quanorio.tougu.views.xlistview.XListView;
import java.util.List;
import unnamed.AppConstants;
import unnamed.CapitalFlowData;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums.ChartIndicator;
import unnamed.ChartEnums.ChartPeriod;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.DateFormatUtils;
import unnamed.DensityUtils;
import unnamed.HitsResponse;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.StringUtils;

/**
 * Suppresses the lint warnings for date formats and string case handling without an explicit
 * locale in this class.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {
    private static final int TAB_PRICE = 0;
    private static final int TAB_KLINE = 1;
    private static final int TAB_WEEK = 2;
    private static final int TAB_MONTH = 3;
    private static final int TAB_MIN5 = 4;
    private static final int TAB_FUND = 5;
    // This is static, so every instance of the activity shares the same default volume mode.
    public static ChartIndicator defaultVolumeMode = ChartIndicator.VOLUMN;
    protected boolean dataLoaded = false;
    protected List<ListItem> dataList;
    XListView listView;
    PopupWindow popupWindow;
    TextView deleteTextView;
    KlineHelper quote;
    ChartDataHelper chartDataHelper;
    HqInterface.Snapshot snapshot;
    private String stockCode;
    private String marketId = "cn.sh";
    private boolean isIndex = false;
    private int tabIndex = 0;
    private InfoTab infoTab = InfoTab.NEWS;
    private float arrowWidth = 0;
    private StockView klineView;
    private TgMinChart landscapeChart;
    private StockView portraitStockView;
    private TgMinChart landMinChart;
    private HqInterface.TradeDetailList tradeDetailList;
    private List<HqInterface.InduSecuritySummary> newsContentList;
    private List<HqInterface.InduSecuritySummary> noticeContentList;
    private List<HqInterface.InduSecuritySummary> f10List;
    private ChartPeriod chartStyle = ChartPeriod.MLine;
    private int klinePeriod = 1;    //(1,2,3分别代表，日周月)
    private boolean loaded = false;
    int lastKlineIndex = 0;
    int fundIndex = 0;
    String beginDate;
    String endDate;
    private List<String> guideTabs;

    private int currentPage = 0;
    private List<NewsPage.NewsItem> noticeList;
    private List<HitsResponse.HitItem> newsList;

    String pendingCode;
    int pendingIndex;

    enum InfoTab {
        NEWS, NOTICE, F10
    }

    class GuideAdapter extends BaseAdapter {

        private GuideAdapter() {
        }

        @Override
        public int getCount() {
            return guideTabs.size();
        }

        @Override
        public Object getItem(int position) {
            return guideTabs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout converse = new LinearLayout(getApplicationContext());
                convertView = converse;
                LinearLayout.LayoutParams listViewItemLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(getApplicationContext(), 90));
                TextView textView = new TextView(getApplicationContext());
                textView.setTextColor(getResources().getColor(R.color.font_727272));

                converse.addView(textView, listViewItemLayoutParams);
                holder.label = textView;
                holder.label.setGravity(Gravity.CENTER);
                // The size is first converted from sp to px and then passed as an sp value.
                // Changing either unit changes the rendered text size.
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.spToPx(getApplicationContext(), 35));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The default color is set again on every bind. A recycled row that was highlighted
            // before would otherwise keep the highlight color.
            holder.label.setTextColor(getResources().getColor(R.color.font_727272));
            holder.label.setText(guideTabs.get(position));
            // The highlighted row is the one whose position equals the ordinal of the chart's
            // current guide style. For that to work, guideTabs must list its labels in the same
            // order as that enum.
            if (position == ((KLineView)klineView).getGuideStyle().ordinal()) {
                holder.label.setTextColor(getResources().getColor(R.color.font_4c87c6));
            }
            return convertView;
        }

    }

    class ViewHolder {
        TextView label;

        private ViewHolder() {
        }
    }

    class MinChartAdapter extends BaseAdapter {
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

        private View.OnClickListener f10ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The F10 entry index is read from the view tag. A view without a tag does
                // nothing.
                Integer index = (Integer) v.getTag();
                if (index != null) {
                    String prefix = null;
                    // A market id such as "cn.sh" gives the prefix "sh". An id without the "cn."
                    // prefix leaves the prefix null, so the code-based fallback below runs.
                    if (marketId != null && marketId.startsWith("cn.")) {
                        prefix = marketId.substring(3);
                    }

                    // 没有市场前缀时按代码判断沪深
                    if (StringUtils.isEmpty(prefix) && JRJMinChartActivity.this.stockCode != null) {
                        // Codes starting with "600" are treated as Shanghai and every other code
                        // as Shenzhen. This only runs when the market id gave no prefix.
                        if (JRJMinChartActivity.this.stockCode.startsWith("600")) {
                            prefix = "sh";
                        } else {
                            prefix = "sz";
                        }
                    }
                    // If no prefix can be found, for example because both the market id and the
                    // stock code are null, the F10 page is not opened.
                    if (!StringUtils.isEmpty(prefix)) {
                        String url = "http://img.quotes.example/zqt-m/f10/index.html?tab=%d&code=%s%s";
                        JRJNewsWebViewActivity.startNews(getActivityContext(), JRJMinChartActivity.this.stockCode,
                                String.format(url, index, prefix, JRJMinChartActivity.this.stockCode));
                    }
                }
            }
        };
        private int currentHeight;
        private int baseHeight;

        private View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab switch clears the begin date, so the next request does not continue
                // from the previous tab's range.
                beginDate = "";
                if (v.getId() == R.id.HStocksTabTextView1) {
                    // 分时
                    tabIndex = TAB_PRICE;
                    chartStyle = ChartPeriod.MLine;
                    portraitStockView.setDiagramStyle(ChartPeriod.None);
                    lastKlineIndex = 0;
                    loaded = true;

                    // In landscape the landMinChart is reset, otherwise landscapeChart is. Only
                    // the chart for the current orientation is switched to the new mode and
                    // cleared.
                    if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                        landMinChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                        landMinChart.clearData();
                    } else {
                        landscapeChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                        landscapeChart.clearData();
                    }


                    // Dropping dataHolder and clearing dataLoaded makes the next response be
                    // treated as a fresh load for the new tab.
                    dataHolder = null;
                    dataLoaded = false;
                    postTimeLines(true, null);
                } else if (v.getId() == R.id.HStocksTabTextView5) {
                    // 5日线
                    tabIndex = TAB_MIN5;
                    chartStyle = ChartPeriod.FiveMLine;
                    portraitStockView.setDiagramStyle(ChartPeriod.None);
                    loaded = true;
                    lastKlineIndex = 0;
                    if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                        landMinChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                        landMinChart.clearData();
                    } else {
                        landscapeChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                        landscapeChart.clearData();
                    }


                    dataHolder = null;
                    dataLoaded = false;
                } else if (v.getId() == R.id.HStocksTabTextView6) {
                    // 资金线
                    tabIndex = TAB_FUND;
                    chartStyle = ChartPeriod.FundLine;
                    // Switching to the fund line resets its position to the first entry before the
                    // request.
                    fundIndex = 0;
                    portraitStockView.setDiagramStyle(ChartPeriod.None);
                    dataHolder = null;
                    dataLoaded = false;
                    requestFundNetValue();
                } else if (v.getId() == R.id.HStocksTabTextView2) {
                    // 日线图
                    chartStyle = ChartPeriod.KLine_Day;
                    // chartStyle is updated before this check. Tapping the period that is already
                    // shown returns early, which skips the reload and notifyDataSetChanged.
                    if (portraitStockView.getDiagramStyle() == ChartPeriod.KLine_Day)
                        return;
                    klinePeriod = 1;
                    tabIndex = TAB_KLINE;
                    klineBody = null;
                    portraitStockView.setDiagramStyle(ChartPeriod.KLine_Day);
                    refreshStockView();
                    // Clearing the end date makes the K-line request start again from the latest
                    // data instead of paging back.
                    endDate = "";
                    loadKline(ChartPeriod.KLine_Day, true);


                } else if (v.getId() == R.id.HStocksTabTextView3) {
                    // 周线图
                    chartStyle = ChartPeriod.KLine_Week;
                    if (portraitStockView.getDiagramStyle() == ChartPeriod.KLine_Week)
                        return;
                    klinePeriod = 2;
                    portraitStockView.setDiagramStyle(ChartPeriod.KLine_Week);
                    klineBody = null;
                    endDate = "";
                    refreshStockView();
                    tabIndex = TAB_WEEK;
                    loadKline(ChartPeriod.KLine_Week, true);

                } else if (v.getId() == R.id.HStocksTabTextView4) {
                    // 月线图
                    chartStyle = ChartPeriod.KLine_Month;
                    if (portraitStockView.getDiagramStyle() == ChartPeriod.KLine_Month)
                        return;
                    tabIndex = TAB_MONTH;
                    portraitStockView.setDiagramStyle(ChartPeriod.KLine_Month);
                    klinePeriod = 3;
                    klineBody = null;
                    endDate = "";
                    refreshStockView();
                    loadKline(ChartPeriod.KLine_Month, true);

                }
                // Runs after every branch that does not return early, so the list redraws with the
                // new tab state.
                notifyDataSetChanged();
            }
        };

        private View.OnClickListener infoTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.HStocksNoticeTv) {
                    infoTab = InfoTab.NOTICE;

                    // Index pages load the notice tab through loadStockInfo. Individual stocks
                    // load the first page of notices.
                    if (isIndex)
                        loadStockInfo("slide");
                    else
                        loadNotices(1, 0);

                } else if (v.getId() == R.id.HStocksBSQueueTv) {
                    infoTab = InfoTab.NEWS;

                } else {


                    // The shared data list is cleared only for the opinion and F10 tabs. The
                    // notice and queue tabs keep its current contents.
                    dataList.clear();

                    if (v.getId() == R.id.HStocksOpinionTv) {
                        // The news tab goes back to the base height computed in the constructor.
                        currentHeight = baseHeight;
                        infoTab = InfoTab.NEWS;
                        if (isIndex)
                            loadStockInfo("inc");
                        else {
                            // A new news search always restarts from the first page.
                            currentPage = 0;
                            requestSearch();
                        }
                    } else if (v.getId() == R.id.HStocksF10Tv) {
                        infoTab = InfoTab.F10;
                        // The F10 tab adds half the view height to the base height. For example,
                        // viewHeight 900 and baseHeight 90 give 450 + 90 = 540.
                        currentHeight = viewHeight * 1 / 2 + baseHeight;
                        if (isIndex)
                            loadStockInfo("turnover");
                        else {
                            // The F10 tab of an individual stock turns off pull-to-load and hides
                            // the empty view.
                            listView.setPullLoadEnable(false);
                            hideEmptyView();
                        }
                    }
                }
                notifyDataSetChanged();
            }
        };

        private MinChartAdapter() {
            // Splits a third of the view height, minus the arrow width, into three. For example,
            // viewHeight 900 and arrowWidth 30 give (300 - 30) / 3 = 90 px. The result is stored
            // as both the starting height and the base height.
            currentHeight = (int) ((viewHeight / 3 - arrowWidth) / 3);
            baseHeight = (int) ((viewHeight / 3 - arrowWidth) / 3);
        }

        public void setListener(CapitalFlowData capitalFlowData) {
            this.capitalFlow = capitalFlowData;
        }

        public void setDetailSource(KlineHelper source) {
            this.detailSource = source;
        }

        public void setFundNetValueList(HqInterface.FundNetValueList valueList) {
            this.fundNetList = valueList;
        }

        /**
         * Each list gets one extra row for the header at position 0. A null list gives 0 rows, so
         * not even the header is shown. F10 on an individual stock uses categoryTable's length
         * with no extra header row.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (isIndex) {
                if (infoTab == InfoTab.NEWS) {
                    count = newsContentList.size() + 1;
                } else if (infoTab == InfoTab.NOTICE) {
                    count = noticeContentList.size() + 1;
                } else {
                    count = f10List.size() + 1;
                }
            } else {
                if (infoTab == InfoTab.NEWS) {
                    if (newsList != null) {
                        count = newsList.size() + 1;
                    }
                } else if (infoTab == InfoTab.NOTICE) {
                    if (noticeList != null) {
                        count = noticeList.size() + 1;
                    }
                } else if (infoTab == InfoTab.F10) {
                    count = categoryTable.length;
                } else {
                    if (dataList != null) {
                        count = dataList.size() + 1;
                    }
                }
            }
            return count;
        }

        /**
         * This reads dataList no matter which tab is shown, so its positions match the count only
         * in the dataList case.
         */
        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Position 0 is always the header type. Any value returned here must stay below
         * getViewTypeCount (5), because that is a requirement of the list view's view recycling.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            if (infoTab == InfoTab.NOTICE) {
                return 4;
            } else if (infoTab == InfoTab.F10) {
                return 1;
            }
            return 2;
        }

        class DetailRowHolder {
            TextView changeView;
            TextView changeView2;
            TextView nameView;
            TextView codeView;
            View clickView;
        }

        class InfoSimpleHolder {
            TextView dateView;
            TextView title;
            View divider;
        }
    }

    class MinChartListAdapter extends BaseAdapter {
        private MinChartListAdapter() {
        }

        @Override
        public int getCount() {
            return tradeDetailList == null ? 0 : tradeDetailList.getTradeDetailCount();
        }

        @Override
        public Object getItem(int position) {
            // getCount returns 0 when the list is null, so the list view does not ask for items in
            // that state.
            if (tradeDetailList == null) {
                return Integer.valueOf(0);
            }
            // Positions past the end return null. getView skips binding for null, so the row keeps
            // whatever text it had.
            if (position >= tradeDetailList.getTradeDetailCount()) {
                return null;
            }
            return tradeDetailList.getTradeDetail(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // This new holder is replaced by the row's stored holder when a view is reused.
            TradeDetailHolder holder = new TradeDetailHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.trademx_item, null);
                holder.time = (TextView) convertView.findViewById(R.id.textView1);
                holder.price = (TextView) convertView.findViewById(R.id.textView2);
                holder.volume = (TextView) convertView.findViewById(R.id.textView3);
                holder.direction = ((TextView) convertView.findViewById(R.id.textView4));
                convertView.setTag(holder);
            } else {
                holder = (TradeDetailHolder) convertView.getTag();
            }
            HqInterface.TradeDetail data = (HqInterface.TradeDetail) getItem(position);
            if (data != null) {
                holder.time.setText(DateFormatUtils.formatTradeTime(data.getTradeTime()));

                holder.price.setText(AppConstants.formatPrice(data.getTradePx(), 2));// 设置价格

                // Trade prices above the previous close get the up color, equal prices the flat
                // color, and lower prices the down color. Without a snapshot, the price color is
                // not set in this bind.
                if (snapshot != null) { //设置价格颜色
                    if (data.getTradePx() > snapshot.getPreClosePx()) {
                        holder.price.setTextColor(AppConstants.priceColor(1));
                    } else if (data.getTradePx() == snapshot.getPreClosePx()) {
                        holder.price.setTextColor(AppConstants.priceColor(0));
                    } else {
                        holder.price.setTextColor(AppConstants.priceColor(-1));
                    }
                }

                holder.volume.setText(String.valueOf(data.getTradeNum()));// 设置成交量

                // Any trade type other than Buy is shown as "S" in the down color.
                if (data.getTradeType() == HqInterface.TradeType.Buy) { // 设置买卖方向
                    holder.direction.setText("B");
                    holder.direction.setTextColor(AppConstants.priceColor(1));
                } else {
                    holder.direction.setText("S");
                    holder.direction.setTextColor(AppConstants.priceColor(-1));
                }

            }
            return convertView;
        }

        class TradeDetailHolder {
            TextView time;
            TextView price;
            TextView volume;
            TextView direction;
        }

    }


}
