package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.quanorio.android.library.views.SwipeRefreshLayout;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.MyFootListView;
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
import unnamed.ActivityCallback;
import unnamed.AppConstants;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.ChartOptions;
import unnamed.ChartParams;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.DataRequester;
import unnamed.DepthHelper;
import unnamed.HitsCallback;
import unnamed.HitsResponse;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.NewsCallback;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.StockEventHandler;
import unnamed.StockInfo;
import unnamed.TradeHelper;

/**
 * Screen for a single security: minute and multi-day charts, day/week/month K-lines, fund net
 * value, bid/ask depth, trade detail and news lists. Network callbacks never touch views directly;
 * they post to mainHandler so that all view and list updates run on the thread that created it.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {
    private String stockName;

    private String stockCode;

    private TextView askView;

    private TextView alarmView;

    private TextView highText;

    private TextView highPriceText;

    private TextView lastPriceText;

    private TextView lowText;

    private TextView stockH2C2Value;

    private TextView openLabel;

    private TextView avgLabel;

    private TextView closeValueText;

    private ViewFlipper detailFlipper;
    private PopupWindow indicatorPopup;

    private List<NewsPage.NewsItem> fundSummaryList;

    private List<HqInterface.InduSecuritySummary> incSummaryList;

    private List<HqInterface.InduSecuritySummary> sectorSummariesB;

    private List<HqInterface.InduSecuritySummary> sectorSummariesC;

    private View moreMenuView;

    private View tradeView;

    // Labels for minute, day, week and month, in that order.
    private static final String[] PERIOD_LABELS = new String[] {
            "\u5206\u65f6", "\u65e5K", "\u5468K", "\u6708K"
    };

    // Static, so the chosen indicator is shared by every instance of this activity and survives it
    // being recreated.
    public static ChartEnums.ChartIndicator defaultGuideStyle = ChartEnums.ChartIndicator.VOLUMN;
    // Each row holds a category title and its subtitle listing the contents.
    private static String[][] newsCategories = {
            {
                    "\u5927\u4e8b\u63d0\u9192",
                    "\u6700\u8fd1\u5206\u7ea2\u878d\u8d44\u3001\u6700\u8fd1\u9650\u552e\u89e3\u7981\u3001\u6700\u8fd1\u4ea4\u6613\u6570\u636e"
            }, {
                    "\u6982\u5ff5\u89e3\u8bfb", "\u6240\u5c5e\u70ed\u95e8\u6982\u5ff5\u89e3\u8bfb"
            }, {
                    "\u673a\u6784\u89c2\u70b9", "\u6295\u8d44\u8bc4\u7ea7"
            }, {
                    "\u516c\u53f8\u8d44\u6599", "\u516c\u53f8\u8d44\u6599\u3001\u9898\u6750\u6982\u5ff5\u3001\u516c\u53f8\u9ad8\u7ba1"
            }, {
                    "\u540c\u884c\u6bd4\u8f83", "\u884c\u4e1a\u5730\u4f4d\u3001\u540c\u884c\u4e1a\u6392\u540d"
            }, {
                    "\u8d22\u52a1\u6570\u636e",
                    "\u4e3b\u8981\u6307\u6807\u3001\u5229\u6da6\u8868\u3001\u8d44\u4ea7\u8d1f\u503a\u8868\u3001\u73b0\u91d1\u6d41\u91cf\u8868"
            }, {
                    "\u80a1\u672c\u80a1\u4e1c",
                    "\u80a1\u672c\u7ed3\u6784\u3001\u9650\u552e\u89e3\u7981\u3001\u80a1\u4e1c\u6237\u6570\u3001\u5341\u5927\u80a1\u4e1c"
            }, {
                    "\u7ecf\u8425\u5206\u6790",
                    "\u4e3b\u8425\u6536\u5165\u6784\u6210\uff1a\u6309\u4ea7\u54c1\u3001\u6309\u884c\u4e1a\u3001\u6309\u5730\u533a"
            }
    };
    private static final String TAG = MinChartActivity.class.getName();
    private TradeHelper newsAdapter;
    private StockPriceView stockPriceView;
    private TextView depthLevelText;
    private TextView tradeMxView;
    private ListView listView1;
    private ListView guideList;
    private ListView listView3;
    private List<String> guideNames;
    private GuideStyleAdapter adapterNews;
    private TradeDetailAdapter adapterExtra;

    private DataRequester chartHelper2;

    private LinearLayout portraitLayout;
    private LinearLayout landscapeLayout;
    private LinearLayout bottomPanel;
    private LinearLayout layoutLeft;
    private LinearLayout chartStyleLayout;
    private TextView nameText;
    private TextView changeLabel;
    private TextView lastPriceText2;
    private TextView amountLabel;
    private TextView openLabel2;
    private TextView highLabel;
    private TextView priceText;
    private TextView volumeText;
    private TextView timeText;
    private TgMinChart landscapeChart;
    private TgMinChart portraitChart;
    private TgKLine kLineChart;
    private TgKLine landscapeKLine;
    private LinearLayout chartContainer;
    private TextView buyView;

    private TextView ratioLabel2;

    private int tabIndex = 0;

    private int listMode = 0;

    private boolean isLandscape = false;

    // Number of decimal places used to show prices; 2 by default.
    private int decimalDigits = 2;

    private int defaultDiagram = AppConstants.DEFAULT_DIAGRAM;

    private String marketId = "cn.sh";

    private String stockType = "s.sa";

    private boolean isIndex = false;

    private float lastTouchX = 0.0F;

    private boolean touchMoved = false;

    private HqInterface.MarketType marketType;

    private StockView stockView;

    private StockView portraitStockView;

    private FundNetValueView fundNetValueView;

    private FundNetValueView portraitFundView;

    private ChartParams chartData2;

    private TextView kDateView;

    private TextView kHighView;

    private TextView kLowView;

    private TextView infoView1;

    private TextView infoView2;

    private TextView infoView3;

    private TextView infoView4;

    private TextView infoView5;

    private TextView infoView6;

    private TextView infoView7;

    private TextView infoView8;

    private TextView noRightView;

    private TextView statusText;

    private TextView preRightView;

    // Format arguments fill three path segments and the file name, under external storage.
    private String klineDataPath = Environment.getExternalStorageDirectory() + "/trader/klinedata/%s/%s/%s.zj";

    int minChartIndex;

    int fundChartIndex;

    // K-line period code: 1 for day, 2 for week, 3 for month, and 6, 8, 9 for the history tabs.
    private int klinePeriod = 1;

    String lastKlineId;

    String klineKey;

    private ChartEnums.ChartPeriod diagramStyle = ChartEnums.ChartPeriod.MLine;

    KlineHelper klineRequest;

    KlineBody klineBody;

    private ChartOptions chartOptions;

    DataHolder chartData;

    private DepthHelper dataSetB;

    private DepthHelper dataSetC;

    private HqInterface.TradeDetailList tradeDetailList;
    protected List<ListItem> itemList;

    ListView footListView;

    InfoListAdapter listAdapter;

    PopupWindow periodPopup;

    TextView titleView;

    ChartDataHelper chartDataHelper;

    HqInterface.Snapshot snapshot;

    // While true, the follow-up load in message 0 is skipped.
    protected boolean dataPending = false;

    private SwipeRefreshLayout refreshLayout = null;

    private String newsTitle;

    private String selectedCategory;

    private String infoType;

    private String infoCode;

    private String infoName;

    private List<HitsResponse.Hit> fiveDetailList;

    private QuoteBroadcastReceiver quoteReceiver;

    private IntentFilter quoteFilter;

    private NewsCallback stockListener = new NewsCallback(this) {

        @Override
        public void onCategoryChanged(String category) {
            // newsTitle is written on the callback's thread before message 1 is posted. Message 1
            // is then processed on the handler thread.
            newsTitle = category;
            mainHandler.sendEmptyMessage(1);
        }

        @Override
        public void onNewsList(int type, List<NewsPage.NewsItem> list) {
            mainHandler.obtainMessage(11, list).sendToTarget();
        }

        // Routes the summary type to a handler code: "inc" goes to 12, "slide" to 13, "turnover"
        // to 14. Any other type is dropped without a message.
        @Override
        public void onSummaryList(String type, List<HqInterface.InduSecuritySummary> list) {
            if ("inc".equals(type)) {
                mainHandler.obtainMessage(12, list).sendToTarget();
                return;
            }
            if ("slide".equals(type)) {
                mainHandler.obtainMessage(13, list).sendToTarget();
            } else if ("turnover".equals(type)) {
                mainHandler.obtainMessage(14, list).sendToTarget();
            }
        }

        @Override
        public void onRefresh() {
            syncSecurityList();
        }
    };

    private ActivityCallback quoteListener = new ActivityCallback(this) {};

    private StockEventHandler tradeListener = new StockEventHandler(this);

    private HitsCallback dataListener = new HitsCallback(this) {
        @Override
        public void onHitsReceived(int pageFrom, HitsResponse response) {
            mainHandler.obtainMessage(9, response).sendToTarget();
        }
    };

    private int pageState = 0;

    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    // Switches the K-line rights style. Tapping the style that is already active returns early, so
    // nothing is reloaded. Otherwise all three labels are reset to gray, the tapped one is
    // highlighted, and then the view is refetched.
    private View.OnClickListener rightsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_noright) {
                if (stockView.getRightStyle() == ChartEnums.RightStyle.rsNone) {
                    return;
                }
                stockView.setRightStyle(ChartEnums.RightStyle.rsNone);
            } else if (view.getId() == R.id.tv_backright) {
                if (stockView.getRightStyle() == ChartEnums.RightStyle.rsBack) {
                    return;
                }
                stockView.setRightStyle(ChartEnums.RightStyle.rsBack);
            } else if (view.getId() == R.id.tv_preright) {
                if (stockView.getRightStyle() == ChartEnums.RightStyle.rsPrior) {
                    return;
                }
                stockView.setRightStyle(ChartEnums.RightStyle.rsPrior);
            }
            noRightView.setTextColor(getResources().getColor(R.color.font_727272));
            statusText.setTextColor(getResources().getColor(R.color.font_727272));
            preRightView.setTextColor(getResources().getColor(R.color.font_727272));

            ((TextView) view).setTextColor(getResources().getColor(R.color.font_4c87c6));

            // Clearing lastKlineId and klineKey forces selectTab to reload the whole series under
            // the new rights style, instead of appending to cached bars.
            MinChartActivity.this.lastKlineId = "";
            MinChartActivity.this.klineKey = "";
            MinChartActivity.this.selectTab(stockView.getDiagramStyle(), true);
        }
    };

    private TextView[] tabViews = null;
    private TextView[] portraitTabs = null;
    private TextView indicatorView;

    // Sets tabIndex, diagramStyle and the chart mode for the tapped tab, then recolors the tab
    // strip using tabIndex. The depth, trade-detail and detail-panel buttons return early, so the
    // strip is left unchanged for them.
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.HBottomTabTextView1) {
                minChartIndex = 0;
                tabIndex = 0;
                diagramStyle = ChartEnums.ChartPeriod.MLine;
                // The minute chart is cleared and retyped only for the current orientation. The
                // chart for the other orientation keeps its old data until it is shown.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                	landscapeChart.clearData();
                	landscapeChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                } else {
                	portraitChart.clearData();
                	portraitChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                }
                stockView.setDiagramStyle(ChartEnums.ChartPeriod.None);
                chartData = null;
                // Loading is posted to run after this click handler returns, so it happens after
                // the chart was cleared and retyped above.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        MinChartActivity.this.applyMinuteData(true, null);
                    }
                });
            } else if (view.getId() == R.id.HStocksTabTextView5) {
                tabIndex = 4;
                minChartIndex = 0;
                diagramStyle = ChartEnums.ChartPeriod.FiveMLine;
                
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                	landscapeChart.clearData();
                	landscapeChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                } else {
                	portraitChart.clearData();
                	portraitChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                }
                stockView.setDiagramStyle(ChartEnums.ChartPeriod.None);
                chartData = null;
                MinChartActivity.this.onPanelToggled(true);
            } else if (view.getId() == R.id.HStocksTabTextView9) {
                tabIndex = 5;
                fundChartIndex = 0;
                diagramStyle = ChartEnums.ChartPeriod.FundLine;
                updateLayoutForOrientation();
                stockView.setDiagramStyle(ChartEnums.ChartPeriod.None);
                chartData = null;
                MinChartActivity.this.requestFundNetValue();
            } else if (view.getId() == R.id.HBottomTabTextView2) {
                tabIndex = 1;
                diagramStyle = ChartEnums.ChartPeriod.KLine_Day;
                // A K-line tab only reloads when the period actually changes; tapping the active
                // period does nothing. On reload, the all-loaded flag, klineBody and the cache
                // keys are reset so paging starts over. klinePeriod is 1 for day, 2 for week and 3
                // for month.
                if (stockView.getDiagramStyle() != ChartEnums.ChartPeriod.KLine_Day) {
                    ((KLineView) stockView).setAllLoaded(false);
                    klinePeriod = 1;
                    refreshStockView();
                    klineBody = null;
                    lastKlineId = "";
                    klineKey = "";
                    stockView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Day);
                    updateLayoutForOrientation();
                    MinChartActivity.this.selectTab(ChartEnums.ChartPeriod.KLine_Day, true);
                }
            } else if (view.getId() == R.id.HBottomTabTextView3) {
                tabIndex = 2;
                diagramStyle = ChartEnums.ChartPeriod.KLine_Week;
                if (stockView.getDiagramStyle() != ChartEnums.ChartPeriod.KLine_Week) {
                    ((KLineView) stockView).setAllLoaded(false);
                    klinePeriod = 2;
                    updateLayoutForOrientation();
                    refreshStockView();
                    klineBody = null;
                    klineKey = "";
                    lastKlineId = "";
                    stockView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Week);
                    MinChartActivity.this.selectTab(ChartEnums.ChartPeriod.KLine_Week, true);
                }
            } else if (view.getId() == R.id.HBottomTabTextView4) {
                tabIndex = 3;
                diagramStyle = ChartEnums.ChartPeriod.KLine_Month;
                if (stockView.getDiagramStyle() != ChartEnums.ChartPeriod.KLine_Month) {
                    ((KLineView) stockView).setAllLoaded(false);
                    updateLayoutForOrientation();
                    refreshStockView();
                    klineKey = "";
                    lastKlineId = "";
                    klinePeriod = 3;
                    klineBody = null;
                    stockView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Month);
                    MinChartActivity.this.selectTab(ChartEnums.ChartPeriod.KLine_Month, true);
                }
            } else if (view.getId() == R.id.HBottomTabTextView5) {
                // The history tabs (klinePeriod 6, 8, 9) reuse tabIndex 4 and 5, which the
                // five-day and fund tabs also use. Code that branches on tabIndex cannot tell
                // these apart.
                tabIndex = 4;
                klinePeriod = 6;
                klineBody = null;
                requestHistoryData();
            } else if (view.getId() == R.id.HBottomTabTextView6) {
                tabIndex = 5;
                klinePeriod = 8;
                klineBody = null;
                requestHistoryData();
            } else if (view.getId() == R.id.HBottomTabTextView7) {
                tabIndex = 6;
                klinePeriod = 9;
                klineBody = null;
                requestHistoryData();
            } else if (view.getId() == R.id.HBottomTabTextView8) {
                // The detail panel toggles only when the minute tab (0) is not showing.
                if (tabIndex != 0) {
                    MinChartActivity.this.toggleDetailPanel();
                }
                return;
            } else if (view.getId() == R.id.VStocksTradeMxTv) {
                // The trade-detail view and the five-level depth view are mutually exclusive. Each
                // hides the other and swaps the background colors of the two buttons.
                stockPriceView.setShowFive(false);
                stockPriceView.setVisibility(View.GONE);
                findViewById(R.id.mx_layout).setVisibility(View.VISIBLE);
                Resources resources = getResources();
                depthLevelText.setBackgroundColor(Color.WHITE);
                tradeMxView.setBackgroundColor(resources.getColor(R.color.gray2));
                onReset();
                return;
            } else if (view.getId() == R.id.VStocksFiveTv) {
                stockPriceView.setVisibility(View.VISIBLE);
                findViewById(R.id.mx_layout).setVisibility(View.GONE);
                stockPriceView.setShowFive(true);
                Resources resources = getResources();
                tradeMxView.setBackgroundColor(Color.WHITE);
                depthLevelText.setBackgroundColor(resources.getColor(R.color.gray2));
                resetState();
                return;
            }

            // tabViews is indexed by tabIndex, so it must have more than tabIndex entries. With
            // the history tabs that means at least 7 entries.
            for (int i = 0; i < tabViews.length; i++) {
                if (i == tabIndex) {
                    tabViews[i].setTextColor(0xFF1F1F1F);
                    tabViews[i].setBackgroundResource(R.drawable.stock_chart_focus_bg);
                } else {
                    tabViews[i].setBackgroundResource(R.drawable.stock_chart_bg);
                    tabViews[i].setTextColor(0xFF777777);
                }
            }

            if (kLineChart != null) {
                kLineChart.isShowPlumb = false;
            }
            updateLayoutForOrientation();
            updateVolumeButton();
            resetHeaderViews();
        }
    };

    boolean inSelfStock = false;

    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only tabs 0 (minute) and 4 (five-day) redraw here. Tabs 1 to 3 leave this branch
            // empty and do nothing. Tab 4 is shared by the five-day tab and one history tab, so
            // either one reaches onPanelToggled.
            if (msg.what == 0) {
                MinChartActivity.this.stopRefreshing();
                if (MinChartActivity.this.tabIndex == 0) {
                    MinChartActivity.this.applyMinuteData(false, null);
                } else if (MinChartActivity.this.tabIndex == 4) {
                    MinChartActivity.this.onPanelToggled(false);
                } else if (MinChartActivity.this.tabIndex == 1) {
                } else if (MinChartActivity.this.tabIndex == 2) {
                } else if (MinChartActivity.this.tabIndex == 3) {
                }
                // While dataPending is set, the follow-up load is skipped. An index then requests
                // its "inc" summary list, while any other security clears pending work instead.
                if (!dataPending) {
                    if (isIndex) {
                        MinChartActivity.this.requestSummaryList("inc");
                    } else {
                        MinChartActivity.this.clearPendingWork();
                    }
                }
            } else if (msg.what == 1) {
                MinChartActivity.this.parseStockPrice();
            } else if (msg.what == 6) {
                MinChartActivity.this.handleResult((String) msg.obj);
            } else if (msg.what == 5) {
                MinChartActivity.this.clearPendingCharts();
                if (MinChartActivity.this.listAdapter != null) {
                    MinChartActivity.this.listAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 7) {
                if (MinChartActivity.this.listAdapter != null) {
                    MinChartActivity.this.listAdapter.setTabKey(selectedCategory);
                    MinChartActivity.this.listAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 8) {
                MinChartActivity.this.clearPendingCharts();
                if (MinChartActivity.this.listAdapter != null) {
                    MinChartActivity.this.listAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 9) {
                // The hits payload is only applied in list mode 0, but the footer check and notify
                // below still run in every mode. When msg.obj is null, the footer reflects
                // whatever fiveDetailList already holds. fiveDetailList must be non-null before
                // code 9 can arrive, or this line throws.
                if (listMode == 0) {
                    if (msg.obj != null) {
                        HitsResponse response = (HitsResponse) msg.obj;
                        MinChartActivity.this.handleResult(response);
                    }
                    if (MinChartActivity.this.fiveDetailList.size() > 0) {
                        ((MyFootListView) MinChartActivity.this.footListView).hideFootView();
                    } else {
                        ((MyFootListView) MinChartActivity.this.footListView).showEmpty();
                    }
                } else if (listMode == 1) {
                }
                if (MinChartActivity.this.listAdapter != null) {
                    MinChartActivity.this.listAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 11) {
                // A null payload keeps the previous list contents, and the footer is still
                // re-evaluated. The same rule holds for codes 12 to 14. Each list drives the
                // footer only in its own listMode: 11 and 13 in mode 1, 12 in mode 0, 14 in mode
                // 2.
                if (msg.obj != null) {
                    // The list is cleared and then filled in place, not replaced. This keeps it
                    // the same instance that the adapter already holds.
                    fundSummaryList.clear();
                    fundSummaryList.addAll((List<NewsPage.NewsItem>) msg.obj);
                }
                if (listMode == 1) {
                    if (fundSummaryList.size() > 0) {
                        ((MyFootListView) footListView).hideFootView();
                    } else {
                        ((MyFootListView) footListView).showEmpty();
                    }
                }
                if (MinChartActivity.this.listAdapter != null) {
                    MinChartActivity.this.listAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 12) {
                if (msg.obj != null) {
                    incSummaryList.clear();
                    incSummaryList.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
                }
                if (listMode == 0) {
                    if (incSummaryList.size() > 0) {
                        ((MyFootListView) footListView).hideFootView();
                    } else {
                        ((MyFootListView) footListView).showEmpty();
                    }
                }
                if (MinChartActivity.this.listAdapter != null) {
                    MinChartActivity.this.listAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 13) {
                if (msg.obj != null) {
                    sectorSummariesB.clear();
                    sectorSummariesB.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
                }
                if (listMode == 1) {
                    if (sectorSummariesB.size() > 0) {
                        ((MyFootListView) footListView).hideFootView();
                    } else {
                        ((MyFootListView) footListView).showEmpty();
                    }
                }
                if (MinChartActivity.this.listAdapter != null) {
                    MinChartActivity.this.listAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 14) {
                if (msg.obj != null) {
                    sectorSummariesC.clear();
                    sectorSummariesC.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
                }
                if (listMode == 2) {
                    if (sectorSummariesC.size() > 0) {
                        ((MyFootListView) footListView).hideFootView();
                    } else {
                        ((MyFootListView) footListView).showEmpty();
                    }
                }
                if (MinChartActivity.this.listAdapter != null) {
                    MinChartActivity.this.listAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    SimpleDateFormat timeFormat;

    SimpleDateFormat dateFormat;

    SimpleDateFormat fullDateFormat;

    String currentStockId;

    String lastStockName;

    @SuppressLint("HandlerLeak")
    Handler refreshHandler;

    StockInfo stockInfo;
}
