package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quanorio.android.library.views.SwipeRefreshLayout;
import com.quanorio.modular.dataRequest.JsonFavoriteBody;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.MyFootListView;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.FundNetValueView;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import com.quanorio.tougu.stockconsult.activity.OneStockConsultActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import unnamed.AppConstants;
import unnamed.BrokerQueueInfo;
import unnamed.ChartEnums;
import unnamed.ChartOptions;
import unnamed.ChartParams;
import unnamed.DataListener;
import unnamed.DataRequester;
import unnamed.DefaultChartParams;
import unnamed.DepthHelper;
import unnamed.HitsResponse;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.MinuteData;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.RecordStore;
import unnamed.StockInfo2;
import unnamed.StringUtils;
import unnamed.TradeDetailInfo;
import unnamed.TradeHelper;
import unnamed.UserManager;

/**
 * 股票分时线
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {
    public static ChartEnums.ChartIndicator defaultGuideStyle = ChartEnums.ChartIndicator.VOLUMN;
    MinChartAdapter listAdapter;
    PopupWindow dropdownPopup;
    private String stockName;
    private String stockCode;
    private String marketId = "cn.sh";
    private String stockType = "s.sa";
    private boolean isIndex = false;

    private LinearLayout portraitLayout;
    private LinearLayout landscapeLayout;
    private TextView[] tabViews = null;
    private int tabIndex = 0;//当前 tab 的 index
    private TextView changeLabel;
    private TextView ratioLabel2; // 卖
    private TextView buyView; // 买

    protected List<ListItem> itemList;

    private float offsetDelta = 0;// 中间箭头View宽度

    private ChartParams chartData2;

    private StockView stockView;//分时
    private FundNetValueView fundNetValueView;//基金
    private TgKLine kLineChart;

    private ChartEnums.ChartPeriod diagramStyle = ChartEnums.ChartPeriod.MLine; //分时View类型，分时线，周线，月线 ...

    private static final String[] PERIOD_LABELS = new String[]{"分时", "日K", "周K", "月K"};

    private TextView tradeMxView;
    private ListView listView1;
    private ListView guideList;
    private TradeDetailAdapter adapterExtra;
    private ListView listView3;
    private PopupWindow indicatorPopup;//技术指标弹窗
    private List<String> guideNames;
    private SwipeRefreshLayout refreshLayout = null;

    boolean inSelfStock = false;

    private ChartOptions chartOptions;
    private DepthHelper dataSetB; // 深度1
    private DepthHelper dataSetC; // 深度2

    private StockPriceView stockPriceView;

    private HqInterface.DayTimeLine.Builder dayTimeLineBuilder = null;

    KlineBody klineBody;

    private DataRequester chartHelper2 = null;
    int minChartIndex;
    int fundChartIndex;
    String lastKlineId;
    String klineKey;
    private boolean isRequesting;
    private boolean isAllLoaded;

    private int klinePeriod = 1;
    private final int upColor;
    private View moreMenuView;
    private TextView alarmView;
    private TextView askView;
    private TextView indicatorTv;
    private TextView nameText;

    @SuppressLint("HandlerLeak")
    public MinChartActivity() {
        // This is a packed ARGB int and is treated as an opaque color value.
        upColor = -13203754;
        minChartIndex = 0;
        fundChartIndex = 0;
        lastKlineId = "";
        klineKey = "";
        isRequesting = false;
        isAllLoaded = false;
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The indicator popup is closed before the chart is touched, so any pick leaves it
                // dismissed even when kLineChart is still null and nothing else changes.
                if (indicatorPopup != null && indicatorPopup.isShowing()) {
                    indicatorPopup.dismiss();
                }
                if (kLineChart != null) {

                    // Each popup cell maps to a fixed indicator index on kLineChart; the index
                    // order (0 VOL, 1 MACD, 2 KDJ, 3 RSI, 4 BOLL, 5 W&R, 6 VR) differs from the
                    // on-screen grid order, so move a cell and its index together with its label.
                    if (v.getId() == R.id.stockPopWinR1C1Item) {
                        kLineChart.setZBIndex(0);
                        indicatorTv.setText("VOL");
                    } else if (v.getId() == R.id.stockPopWinR1C2Item) {
                        kLineChart.setZBIndex(1);
                        indicatorTv.setText("MACD");
                    } else if (v.getId() == R.id.stockPopWinR1C3Item) {
                        kLineChart.setZBIndex(3);
                        indicatorTv.setText("RSI");
                    } else if (v.getId() == R.id.stockPopWinR2C1Item) {
                        kLineChart.setZBIndex(2);
                        indicatorTv.setText("KDJ");
                    } else if (v.getId() == R.id.stockPopWinR2C2Item) {
                        kLineChart.setZBIndex(5);
                        indicatorTv.setText("W&R");
                    } else if (v.getId() == R.id.stockPopWinR2C3Item) {
                        kLineChart.setZBIndex(4);
                        indicatorTv.setText("BOLL");
                    } else if (v.getId() == R.id.stockPopWinR3C1Item) {
                        kLineChart.setZBIndex(6);
                        indicatorTv.setText("VR");
                    }
                }
            }
        };
        pageSize = 20;
        pageIndex = 1;
        loadingState = 0;
        fundSummaryList = new ArrayList<>();
        incSummaryList = new ArrayList<>();
        sectorSummariesB = new ArrayList<>();
        sectorSummariesC = new ArrayList<>();
        // These SimpleDateFormat instances are not thread-safe and are built once per activity;
        // use them only from the UI thread.
        timeFormat = new SimpleDateFormat("MM-dd HH:mm");
        dateFormat = new SimpleDateFormat("HH:mm");
        fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
        lastStockName = "";
        // Only the length of this sample timestamp is kept, which is 19 characters in "yyyy-MM-dd
        // HH:mm:ss" form.
        dateLength = "2013-07-23 09:36:00".length();
        favoriteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    JsonFavoriteBody result = (JsonFavoriteBody) msg.obj;
                    if ((result == null) || (result.retReports == null))
                        return;

                    // Only the first report is read. A flag of -1 marks a removal from favorites,
                    // which is stored locally with a "-1" marker and the current time.
                    if (result.retReports.get(0).getStockCode().AddDeleteFlag == -1) {
                        // del
                        String id = marketId.replace("cn.", "") + stockCode;
                        RecordStore.getInstance().insertRecord(stockCode, marketId, stockName,
                                id, stockType, System.currentTimeMillis() + "", "-1");
                        RecordStore.getInstance().close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        dayLine = null;
        entrustDetails = new BrokerQueueInfo[2];
        tradeDetailList2 = new ArrayList<TradeDetailInfo.Item>();
    }

    private GuideStyleAdapter adapterNews;

    Handler favoriteHandler;
    private List<HitsResponse.HitItem> fiveDetailList;
    TextView titleView;

    protected boolean dataPending = false;

    private int decimalDigits = 2;

    private TextView depthLevelText;

    ListView footListView;
    private TradeHelper newsAdapter;
    private List<NewsPage.NewsItem> fundSummaryList;
    private List<HqInterface.InduSecuritySummary> incSummaryList;
    private List<HqInterface.InduSecuritySummary> sectorSummariesB;
    private List<HqInterface.InduSecuritySummary> sectorSummariesC;
    private int pageSize;
    private int pageIndex;
    private int loadingState;
    private boolean forceReload = false;

    private View.OnClickListener clickListener;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.minchart_tv_buy: {
                    Intent intent = new Intent(MinChartActivity.this, MainActivity.class);
                    // START_TYPE 1 opens trading in buy mode and 2 in sell mode; the code and
                    // market are passed so the trade screen is preset to this stock.
                    intent.putExtra("START_TYPE", 1);
                    intent.putExtra("TRADE_STOCK_CODE", stockCode);
                    intent.putExtra("TRADE_STOCK_MARKET", marketId);
                    MinChartActivity.this.startActivity(intent);
                    break;
                }
                case R.id.minchart_tv_sell: {
                    Intent intent = new Intent(MinChartActivity.this, MainActivity.class);
                    intent.putExtra("START_TYPE", 2);
                    intent.putExtra("TRADE_STOCK_CODE", stockCode);
                    intent.putExtra("TRADE_STOCK_MARKET", marketId);
                    MinChartActivity.this.startActivity(intent);
                    break;
                }
                case R.id.minchart_tv_ask: {
                    // Asking a question requires a logged-in user; otherwise the login screen
                    // opens and the question is not carried over.
                    if (UserManager.getInstance().isLoggedIn()) {
                        OneStockConsultActivity.launch(MinChartActivity.this, stockCode, stockName, "mystock");
                    } else {
                        MinChartActivity.this.startActivity(new Intent(MinChartActivity.this.getContext(), NewLoginActivity.class));
                    }
                    break;
                }
                case R.id.minchart_tv_alarm: {
                    // dropdownPopup is created in onCreate before any listener is attached, so it
                    // is non-null by the time a click reaches here.
                    dropdownPopup.dismiss();
                    openAlarmSetup();
                    break;
                }
                case R.id.minchart_tv_more:
                    // Both branches call toggleFavorite(), so the current inSelfStock value does
                    // not change what this button does.
                    if (!inSelfStock) {
                        toggleFavorite();
                    } else {
                        toggleFavorite();
                    }
                    break;
                case R.id.VStocksSelf: {
                    dropdownPopup.dismiss();
                    toggleFavorite();
                }
                break;
                default:
                    break;
            }
        }
    };
    SimpleDateFormat timeFormat;
    SimpleDateFormat dateFormat;
    SimpleDateFormat fullDateFormat;

    SimpleDateFormat timeFormat2;
    SimpleDateFormat dateFormat2;
    String indicatorName;
    String lastStockName;
    int dateLength;
    private MinuteData dayLine;
    private BrokerQueueInfo[] entrustDetails;
    private List<TradeDetailInfo.Item> tradeDetailList2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocks_minchart);
        chartOptions = new ChartOptions();
        dataSetB = new DepthHelper();
        dataSetC = new DepthHelper();

        chartData2 = new DefaultChartParams();

        // 初始化股票分时

        stockView = new KLineView(getContext(), chartData2);
        ((KLineView) stockView).setGuideStyle(defaultGuideStyle);

        // 初始化基金净值

        fundNetValueView = new FundNetValueView(getContext(), chartData2);

        // 深度

        stockPriceView = (StockPriceView) findViewById(R.id.stockPrice5View);

        depthLevelText = (TextView) this.findViewById(R.id.VStocksFiveTv);
        if (UserManager.getInstance().getDepthLevel() == 2) {
            depthLevelText.setText("十档");
        } else {
            depthLevelText.setText("五档");
        }
        moreMenuView = LayoutInflater.from(this).inflate(R.layout.minchart_more, null);
        moreMenuView.findViewById(R.id.minchart_tv_alarm).setOnClickListener(menuClickListener);
        moreMenuView.findViewById(R.id.VStocksSelf).setOnClickListener(menuClickListener);
        dropdownPopup = new PopupWindow(moreMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        dropdownPopup.setBackgroundDrawable(new ColorDrawable(0));
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setFocusable(true);

        findViewById(R.id.VStocksFiveTv).setOnClickListener(tabClickListener);

        buyView = (TextView) findViewById(R.id.minchart_tv_buy);
        ratioLabel2 = (TextView) findViewById(R.id.minchart_tv_sell);
        askView = (TextView) findViewById(R.id.minchart_tv_ask);
        alarmView = (TextView) findViewById(R.id.minchart_tv_alarm);
        titleView = (TextView) findViewById(R.id.minchart_tv_more);

        askView.setOnClickListener(menuClickListener);
        alarmView.setOnClickListener(menuClickListener);
        titleView.setOnClickListener(menuClickListener);

        ratioLabel2.setOnClickListener(menuClickListener);
        buyView.setOnClickListener(menuClickListener);

        tradeMxView = (TextView) findViewById(R.id.VStocksTradeMxTv);
        tradeMxView.setOnClickListener(tabClickListener);

        listView1 = (ListView) findViewById(R.id.listView_right);
        guideList = (ListView) findViewById(R.id.listView_guide);
        listView1.setDividerHeight(0);
        guideList.setDividerHeight(0);
        listView1.setVerticalScrollBarEnabled(false);
        guideList.setVerticalScrollBarEnabled(false);

        adapterExtra = new TradeDetailAdapter();

        listView3 = (ListView) findViewById(R.id.lv_trademx);
        listView3.setDividerHeight(0);
        listView3.setAdapter(adapterExtra);
        listView3.setVerticalScrollBarEnabled(false);

        guideNames = new ArrayList<>();
        guideNames.add("成交量");
        guideNames.add("MACD");
        guideNames.add("KDJ");
        guideNames.add("RSI");

        adapterNews = new GuideStyleAdapter();

        guideList.setAdapter(adapterNews);
        guideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((KLineView) stockView).setAllLoaded(false);
                klinePeriod = 1;
                refreshStockView();
                klineBody = null;
                lastKlineId = "";
                klineKey = "";
                requestKlineData(diagramStyle, true);

                // List rows are looked up by enum ordinal, so guideNames must list the indicators
                // in ChartIndicator order. getChildAt returns only visible rows, hence the null
                // checks.
                LinearLayout selItem = (LinearLayout) guideList.getChildAt(((KLineView) stockView)
                        .getGuideStyle().ordinal());
                if (selItem != null && selItem.getChildAt(0) != null) {
                    ((TextView) selItem.getChildAt(0)).setTextColor(getResources()
                            .getColor(R.color.font_727272));
                }

                stockView.clearSelection();
                if (stockView.getGuideStyle() != ChartEnums.ChartIndicator.values()[position]) {
                    ((KLineView) stockView).setGuideStyle(ChartEnums.ChartIndicator
                            .values()[position]);
                }
                // Volume comes with the K-line data itself; every other indicator needs its own
                // request sized to the current bar count.
                if (position != ChartEnums.ChartIndicator.VOLUMN.ordinal()) {
                    requestIndicatorData(((KLineView) stockView).getCount());
                }
                selItem = (LinearLayout) guideList.getChildAt(((KLineView) stockView)
                        .getGuideStyle().ordinal());
                if (selItem != null && selItem.getChildAt(0) != null) {
                    ((TextView) selItem.getChildAt(0)).setTextColor(getResources()
                            .getColor(R.color.font_4c87c6));
                }
                showKLineDetail(-1, null);
                // The choice is stored in a static field, so the next chart opened in this process
                // starts with the same indicator.
                defaultGuideStyle = ChartEnums.ChartIndicator.values()[position];
                adapterNews.notifyDataSetChanged();
            }

        });

        // 从本地缓存读取股票详情阅读过的资讯ID放到内存
        if (savedInstanceState != null) {
            AppConstants.restoreReadRecords(RecordStore.getInstance()
                    .getAllReadRecord());
        }
        // 关闭全屏
        findViewById(R.id.closelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        offsetDelta = getResources().getDimension(R.dimen.stock_mid_arrow_wid);// 中间箭头View宽度

        // indicatorName holds today's date and lastStockName holds yesterday's, both as
        // "yyyy-MM-dd", for example "2013-07-23" and "2013-07-22".
        Calendar calendar = Calendar.getInstance();
        indicatorName = timeFormat2.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        lastStockName = timeFormat2.format(calendar.getTime());

        Bundle bundle = getIntent().getExtras();
        forceReload = true;
        // A VIEW intent must carry a data Uri with a non-empty code, and the stock must resolve
        // locally; otherwise the screen closes at once. Any bundle extras are ignored on this
        // path.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri data = getIntent().getData();
            if (null == data) {
                Logger.d("MinCharActivity", "无此记录");
                finish();
                return;
            }

            stockName = data.getQueryParameter("name");
            stockCode = data.getQueryParameter("code");

            if (StringUtils.isEmpty(stockCode)) {
                Logger.d("MinCharActivity", "无此记录");
                finish();
                return;
            }

            // 在本地查找以补齐市场和类型
            stockCode = stockCode.toLowerCase();
            StockInfo2 stockInfo;
            if (stockCode.startsWith("sh") || stockCode.startsWith("sz")) {
                stockInfo = stockListener.lookupStock(stockCode);
            } else {
                stockInfo = stockListener.lookupStock(stockCode, stockName);
            }

            if (null == stockInfo) {
                Logger.d("MinCharActivity", "无此记录");
                finish();
                return;
            }

            stockCode = stockInfo.getStockCode();
            stockName = stockInfo.getStockName();
            stockType = stockInfo.getType();
            marketId = stockInfo.getMarketID();
        } else if (bundle != null) {
            stockName = bundle.getString("stockName");
            // Names passed in extras are cut to 8 characters, which keeps the title short.
            if (stockName != null && stockName.length() > 8) {
                stockName = stockName.substring(0, 8);
            }
            stockCode = bundle.getString("stockCode");
            if (bundle.containsKey("stockMarket")) {
                marketId = bundle.getString("stockMarket");
                // Any market string containing "sh" or "sz" is normalized to "cn.sh" or "cn.sz";
                // other values are kept unchanged.
                if (marketId.contains("sh")) {
                    marketId = "cn.sh";
                } else if (marketId.contains("sz")) {
                    marketId = "cn.sz";
                }
            }
            if (bundle.containsKey("stockType")) {
                stockType = bundle.getString("stockType");
            }

            // 如果证券名字、类型和市场三个信息有一个为空，则从本地补齐信息
            if (StringUtils.isEmpty(stockName) || StringUtils.isEmpty(stockType) || StringUtils.isEmpty(marketId)) {
                StockInfo2 stockInfo = stockListener.findStock(stockName, stockCode, marketId, stockType);
                if (null == stockInfo) {
                    Logger.d("MinCharActivity", "无此记录");
                    finish();
                    return;
                }

                stockName = stockInfo.getStockName();
                stockType = stockInfo.getType();
                marketId = stockInfo.getMarketID();
            }
        }

        // Only type "i" counts as an index. Indexes cannot be traded, so they hide the right-side
        // panel and the price alarm entry.
        if ("i".equals(stockType)) {
            isIndex = true;
        } else {
            isIndex = false;
        }

        if (isIndex) {
            findViewById(R.id.right_layout).setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);
        }

        if (isIndex) {
            moreMenuView.findViewById(R.id.minchart_tv_alarm).setVisibility(View.GONE);
            moreMenuView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        setTitleText(stockName + "(" + stockCode + ")");//顶部标题
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // The decimal digit count depends on the security type and must be set before the views
        // that format prices are bound.
        decimalDigits = resolveMarketType(stockType);
        itemList = new ArrayList<ListItem>();
        fiveDetailList = new ArrayList<HitsResponse.HitItem>();
        listAdapter = new MinChartAdapter();

        bindViews();
        showStockDetail();
        refreshStockList();
        // Landscape starts with the full-screen layout and highlights the current tab, dark for
        // the selected tab and grey for the rest.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);

            bindTextViews();
            resetHeaderViews();
            changeLabel.setText(stockCode);
            nameText.setText(stockName);

            for (int i = 0; i < tabViews.length; i++) {
                if (i == tabIndex) {
                    tabViews[i].setTextColor(0xFF1F1F1F);
                } else {
                    tabViews[i].setTextColor(0xFF777777);
                }
            }
            updateVolumeButton();
            updateLayoutForOrientation();
        }

        // dataPending is cleared before the first load message, so message 0 starts a fresh
        // request. Pull-to-refresh sends the same message.
        dataPending = false;
        mainHandler.sendEmptyMessage(0);

        initFootView();

        newsAdapter = new TradeHelper(this);
        ((MyFootListView) footListView).setEmptyText("暂时没有相关新闻");
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mainHandler.sendEmptyMessage(0);
            }
        });
    }

    private void initFootView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending chart requests are cancelled so late replies do not reach a destroyed activity.
        if (chartHelper2 != null) {
            chartHelper2.cancel();
        }
        if (kLineChart != null) {
            kLineChart.setIndexNull();
        }
        clearState();
    }

}
