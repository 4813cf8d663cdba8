package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import com.quanorio.tougu.views.xlistview.XListView;

import de.greenrobot.event.EventBus;
import java.util.List;
import unnamed.AppConstants;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.ChartOptions;
import unnamed.ChartParams;
import unnamed.CombinationDao;
import unnamed.CombinationStock;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.DataRequester;
import unnamed.DeleteCallback;
import unnamed.DeleteResponse;
import unnamed.DepthHelper;
import unnamed.HitsCallback;
import unnamed.HitsResponse;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.NewsCallback;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.RecordsChangedEvent;
import unnamed.StockEventHandler;
import unnamed.StockInfo;
import unnamed.TradeHelper;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {

    // K-line period code: 1 day, 2 week, 3 month, 6/8/9 minute periods
    private int klinePeriod = 1;
    int minChartIndex;
    int fundPageIndex;
    String beginDate;
    String endDate;
    int requestCount;

    enum InfoTab {NEWS, NOTICE, F10}

    private static final String[] tabTitles = new String[] { "分时", "日K", "周K", "月K" };
    public static ChartEnums.ChartIndicator defaultVolumeMode = ChartEnums.ChartIndicator.VOLUMN;
    private static String[][] categoryTable = new String[][]{
            new String[]{"大事提醒", "最近分红融资、最近限售解禁、最近交易数据"},
            new String[]{"概念解读", "所属热门概念解读"},
            new String[]{"机构观点", "投资评级"},
            new String[]{"公司资料", "公司资料、题材概念、公司高管"},
            new String[]{"同行比较", "行业地位、同行业排名"},
            new String[]{"财务数据", "主要指标、利润表、资产负债表、现金流量表"},
            new String[]{"股本股东", "股本结构、限售解禁、股东户数、十大股东"},
            new String[]{"经营分析", "主营收入构成：按产品、按行业、按地区"}};
    private static final String TAG = JRJMinChartActivity.class.getName();
    KlineHelper quote;
    KlineBody klineBody;
    DataHolder minChartBody;
    protected List<ListItem> dataList;
    String marketCode;
    StockInfo quoteHelper;
    private String stockCode;
    private String stockName;

    private TextView alarmTextView;
    private TextView h1c1View;
    private TextView h1c2View;
    private TextView h1c3View;
    private TextView h2c1View;
    private TextView h2c2View;
    private TextView h2c3View;
    private TextView h1c1TitleView;
    private TextView h1c3TitleView;
    private TextView h2c1TitleView;
    private ViewFlipper infoFlipper;
    private PopupWindow indicatorPopup;
    private View chartMenuView;
    private View contentView;
    private TradeHelper tradeHelper;

    private StockPriceView priceView;
    private TextView depthLabel;
    private TextView fiveLevelTab;
    private ListView infoListView;
    private ListView guideListView;
    private ListView extraListView;
    private List<String> guideTabs;
    private GuideAdapter guideAdapter;
    private MinChartListAdapter tradeAdapter;
    private ChartDataHelper chartDataHelper;

    private LinearLayout chartLayout;
    private LinearLayout infoLayout;
    private LinearLayout bottomLayout1;
    private LinearLayout bottomLayout2;
    private LinearLayout bottomLayout3;
    private TextView changeLabel;
    private TextView changePctLabel;
    private TextView highLabel;
    private TextView diffView;
    private TextView openLabel;
    private TextView landPriceLabel;
    private TextView amountText;
    private TextView bidLabel;
    private TextView askLabel;
    private TgMinChart landMinChart;
    private TgMinChart landscapeChart;
    private TgKLine kLineChart;
    private TgKLine portKLine;
    private LinearLayout chartContainer;

    private TextView askTextView;
    private TextView buyTextView;
    XListView listView;
    private TextView indicatorLabel;
    private String latestNotice;
    private String chartTitle;

    private String stockKey;
    private String dateText;
    private List<HitsResponse.HitItem> newsList;
    private HqInterface.MarketType marketType;
    private StockView klineView;
    private StockView portraitStockView;
    private FundNetValueView fundNetValueView;
    private FundNetValueView portraitFundView;
    private ChartParams dataSource;
    private TextView kDateView;
    private TextView kHighView;
    private TextView kLowView;
    private TextView kOpenView;
    private TextView kCloseView;

    private TextView innerVolumeLabel;
    private TextView avgPriceLabel;
    private TextView mPriceView;
    private TextView deltaLabel;
    private TextView mVolView;
    private TextView floatValueLabel;
    private TextView noRightTab;
    private TextView backRightTab;
    private TextView preRightTab;

    private ChartOptions chartSettings;
    private DepthHelper depthHelper;
    private DepthHelper chartHelper;
    private HqInterface.TradeDetailList tradeDetailList;
    MinChartAdapter detailAdapter;

    private QuoteReceiver quoteReceiver;
    private IntentFilter receiverFilter;

    private View emptyView;
    private LinearLayout emptyLayout;
    private View footerView;
    PopupWindow popupWindow;
    TextView moreTextView;
    TextView deleteTextView;
    DataRequester dataRequester;
    HqInterface.Snapshot snapshot;

    protected boolean dataLoaded = false;
    private boolean isFirstLoad = false;
    private int columnCount = 2;
    private int defaultSortType = AppConstants.SORT_TYPE_DEFAULT;
    private String marketId = "cn.sh";
    private String defaultSymbolSuffix = "s.sa";
    private boolean isIndex = false;
    private int tabIndexValue = 0;
    private InfoTab infoTabType = InfoTab.NEWS;
    private float arrowWidth = 0.0F;
    private boolean isFund = false;
    // Format slots are filled with three path parts for the cached K-line file under external
    // storage.
    private String klineCachePath = Environment.getExternalStorageDirectory() + "/trader/klinedata/%s/%s/%s.zj";
    private ChartEnums.ChartPeriod chartStyle = ChartEnums.ChartPeriod.MLine;

    private NewsCallback newsCallback = new NewsCallback(this) {
        @Override
        public void onLatestNotice(String notice) {
            latestNotice = notice;
            messageHandler.sendEmptyMessage(1);
        }

        @Override
        public void onNewsLoaded(int pageIndex, List<NewsPage.NewsItem> data) {
            // The page index travels in arg1 so the handler for message 11 can tell the first page
            // from later ones; the list itself is the message object.
            messageHandler.obtainMessage(11, pageIndex, 0, data).sendToTarget();
            // a page shorter than 20 items means there is nothing more to load
            if (data.size() < 20){
                listView.setPullLoadEnable(false);
            }else{
                listView.setPullLoadEnable(true);
            }
        }

        @Override
        public void onSummaryReceived(String type, List<HqInterface.InduSecuritySummary> data) {

            // Only the type strings "inc", "slide" and "turnover" are routed, to messages 12, 13
            // and 14; any other type is dropped.
            if ("inc".equals(type)){
                messageHandler.obtainMessage(12, data).sendToTarget();
            }else if("slide".equals(type)){
                messageHandler.obtainMessage(13, data).sendToTarget();
            }else if("turnover".equals(type)){
                messageHandler.obtainMessage(14, data).sendToTarget();
            }
        }

        @Override
        public void onRefreshRequested() {
            uploadSecurityList();
        }
    };

    private StockEventHandler stockEventHandler = new StockEventHandler(this);

    private HitsCallback hitsCallback = new HitsCallback(this){
        @Override
        public void onHitsLoaded(int pageIndex, HitsResponse data) {
            messageHandler.obtainMessage(9, pageIndex, 0, data).sendToTarget();
            // Same 20-item page rule as the news list; a null hits object here throws before the
            // list is updated.
            if (data.getHits().getHits().size() < 20){
                listView.setPullLoadEnable(false);
            }else{
                listView.setPullLoadEnable(true);
            }
        }
    };

    private DeleteCallback deleteCallback = new DeleteCallback(this) {
        @Override
        public void onDeleted(String iid, List<CombinationStock> list, DeleteResponse data) {
            // Every returned stock is marked deleted locally before the change event is posted, so
            // subscribers that read the database see the new state.
            for (CombinationStock stock: list){
                CombinationDao.getInstance().setDeleted(stock, true);
            }
            // The change event is posted only for a non-empty list, but the toast and favorite
            // refresh run even when nothing was deleted.
            if (list.size()>0){
                EventBus.getDefault().post(new RecordsChangedEvent(list));
            }
            MyApplication.getInstance().showToast("删除成功");
            // Clears the flag that marks a delete in flight before the favorite state is redrawn
            // from it.
            isDeleting = false;
            updateFavoriteState();
        }
    };

    private TextView[] tabViews = null;
    private TextView[] portraitTabViews = null;

    private View.OnClickListener rightStyleClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each right-style tab returns early when its style is already active, so the colour
            // reset and reload below run only on a real change.
            if (view.getId() == com.quanorio.stock.level2.R.id.tv_noright) {
                if (klineView.getRightStyle() == ChartEnums.RightStyle.rsNone) {
                    return;
                }
                klineView.setRightStyle(ChartEnums.RightStyle.rsNone);
            } else if (view.getId() == com.quanorio.stock.level2.R.id.tv_backright) {
                if (klineView.getRightStyle() == ChartEnums.RightStyle.rsBack) {
                    return;
                }
                klineView.setRightStyle(ChartEnums.RightStyle.rsBack);
            } else if (view.getId() == com.quanorio.stock.level2.R.id.tv_preright) {
                if (klineView.getRightStyle() == ChartEnums.RightStyle.rsPrior) {
                    return;
                }
                klineView.setRightStyle(ChartEnums.RightStyle.rsPrior);
            }
            noRightTab.setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_727272));
            backRightTab.setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_727272));
            preRightTab.setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_727272));
            ((TextView)view).setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_4c87c6));
            // Clearing both dates makes loadKline fetch the range again from scratch under the new
            // right style instead of paging from the old one.
            beginDate = "";
            endDate = "";
            loadKline(klineView.getDiagramStyle(), true);
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView1) {
                minChartIndex = 0;
                tabIndexValue = 0;
                chartStyle = ChartEnums.ChartPeriod.MLine;
                // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, so in landscape the
                // landMinChart is reset and otherwise landscapeChart is; the other chart keeps its
                // old data until its own tab click.
                if (getResources().getConfiguration().orientation == 2) {
                    landMinChart.clearData();
                    landMinChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                } else {
                    landscapeChart.clearData();
                    landscapeChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                }
                klineView.setDiagramStyle(ChartEnums.ChartPeriod.None);
                minChartBody = null;
                // Posting to a new Handler on the UI thread defers the load until after this click
                // handler finishes, so the tab highlight and layout below are applied before
                // loadStockKline runs. The five-day branch clears the chart but starts no load
                // here.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadStockKline(true, null);
                    }
                });
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HStocksTabTextView5) {
                tabIndexValue = 4;
                minChartIndex = 0;
                chartStyle = ChartEnums.ChartPeriod.FiveMLine;
                if (getResources().getConfiguration().orientation == 2) {
                    landMinChart.clearData();
                    landMinChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                } else {
                    landscapeChart.clearData();
                    landscapeChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                }
                klineView.setDiagramStyle(ChartEnums.ChartPeriod.None);
                minChartBody = null;
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HStocksTabTextView9) {
                tabIndexValue = 5;
                fundPageIndex = 0;
                chartStyle = ChartEnums.ChartPeriod.FundLine;
                layoutChart();
                klineView.setDiagramStyle(ChartEnums.ChartPeriod.None);
                minChartBody = null;
                loadFundNetValue();
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView2) {
                tabIndexValue = 1;
                chartStyle = ChartEnums.ChartPeriod.KLine_Day;
                // Clicking the tab that is already showing does nothing but re-highlight; only a
                // real period change clears the cached body, the date range and the all-loaded
                // flag before a fresh request.
                if (klineView.getDiagramStyle() != ChartEnums.ChartPeriod.KLine_Day) {
                    ((KLineView) klineView).setAllLoaded(false);
                    klinePeriod = 1;
                    // The K-line state must be reset and klineBody dropped before setDiagramStyle
                    // and loadKline, or the new request would be merged with bars from the
                    // previous period.
                    resetKline();
                    klineBody = null;
                    beginDate = "";
                    endDate = "";
                    klineView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Day);
                    layoutChart();
                    loadKline(ChartEnums.ChartPeriod.KLine_Day, true);
                }
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView3) {
                tabIndexValue = 2;
                chartStyle = ChartEnums.ChartPeriod.KLine_Week;
                if (klineView.getDiagramStyle() != ChartEnums.ChartPeriod.KLine_Week) {
                    ((KLineView) klineView).setAllLoaded(false);
                    klinePeriod = 2;
                    layoutChart();
                    resetKline();
                    klineBody = null;
                    endDate = "";
                    beginDate = "";
                    klineView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Week);
                    loadKline(ChartEnums.ChartPeriod.KLine_Week, true);
                }
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView4) {
                tabIndexValue = 3;
                chartStyle = ChartEnums.ChartPeriod.KLine_Month;
                if (klineView.getDiagramStyle() != ChartEnums.ChartPeriod.KLine_Month) {
                    ((KLineView) klineView).setAllLoaded(false);
                    layoutChart();
                    resetKline();
                    endDate = "";
                    beginDate = "";
                    klinePeriod = 3;
                    klineBody = null;
                    klineView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Month);
                    loadKline(ChartEnums.ChartPeriod.KLine_Month, true);
                }
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView5) {
                // The minute tabs reuse tab indexes 4 and 5 that the five-day and fund tabs also
                // set, so the highlight loop below cannot tell those pairs apart.
                tabIndexValue = 4;
                // Period codes 6, 8 and 9 select the minute K-line periods; unlike the day, week
                // and month tabs these reload on every click, even when already selected.
                klinePeriod = 6;
                klineBody = null;
                loadMinuteKline();
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView6) {
                tabIndexValue = 5;
                klinePeriod = 8;
                klineBody = null;
                loadMinuteKline();
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView7) {
                tabIndexValue = 6;
                klinePeriod = 9;
                klineBody = null;
                loadMinuteKline();
            } else {
                // The indicator button, the trade-detail tab and the five-level tab return early,
                // so they never reach the tab highlight and relayout at the end of this method.
                if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView8) {
                    // Tab index 0 is the intraday chart, which has no indicator popup.
                    if (tabIndexValue != 0) {
                        showIndicatorPopup();
                    }
                    return;
                }
                if (view.getId() == com.quanorio.stock.level2.R.id.VStocksTradeMxTv) {
                    priceView.setShowFive(false);
                    priceView.setVisibility(View.GONE);
                    findViewById(com.quanorio.stock.level2.R.id.mx_layout).setVisibility(View.VISIBLE);
                    Resources resources = getResources();
                    // A colour of -1 is 0xFFFFFFFF, opaque white, marking the active one of the
                    // two depth tabs; the other gets the gray background.
                    depthLabel.setBackgroundColor(-1);
                    fiveLevelTab.setBackgroundColor(resources.getColor(com.quanorio.stock.level2.R.color.gray2));
                    return;
                }
                if (view.getId() == com.quanorio.stock.level2.R.id.VStocksFiveTv) {
                    priceView.setVisibility(View.VISIBLE);
                    findViewById(com.quanorio.stock.level2.R.id.mx_layout).setVisibility(View.GONE);
                    priceView.setShowFive(true);
                    Resources resources = getResources();
                    fiveLevelTab.setBackgroundColor(-1);
                    depthLabel.setBackgroundColor(resources.getColor(com.quanorio.stock.level2.R.color.gray2));
                    return;
                }
            }
            // highlight the selected tab
            for (int i = 0; i < tabViews.length; i++) {
                if (i == tabIndexValue) {
                    // -14737633 and -8947849 are ARGB ints for the selected and unselected text
                    // colours.
                    tabViews[i].setTextColor(-14737633);
                    tabViews[i].setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_focus_bg);
                } else {
                    tabViews[i].setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_bg);
                    tabViews[i].setTextColor(-8947849);
                }
            }
            // Hides the crosshair so a stale position from the previous chart is not drawn over
            // the new one.
            if (kLineChart != null) {
                kLineChart.isShowPlumb = false;
            }
            layoutChart();
            updateVolumeButton();
            updateHeaderLabels();
        }
    };

    boolean isDeleting = false;
}
