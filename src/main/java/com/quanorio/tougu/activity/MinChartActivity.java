/*
 * Shows one security's quote screen in two forms: a portrait list whose first row holds the price
 * header, charts, depth and money panels, and a landscape layout with larger minute, K-line and
 * fund net-value charts. Live data arrives in two ways. Broadcasts from the quote service,
 * received while the activity is resumed, update the shared KlineHelper quote and the list. HTTP
 * requests fetch K-lines, indicators and fund values page by page and hand them to the chart
 * views. News, search and request helpers post numbered messages to mainHandler, so list changes
 * run on the main thread. The fields tabIndex, listMode and diagramStyle record which chart and
 * list are showing, and many handlers branch on them and on the current orientation.
 */
package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView.OnItemClickListener;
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
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.quanorio.android.library.rquotes.tools.views.CapitalFlowsPieView;
import com.quanorio.android.library.rquotes.tools.views.CapitalGameCylinderView;
import com.quanorio.android.library.views.SwipeRefreshLayout;
import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.modular.dataRequest.JsonFavoriteBody;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.MyFootListView;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.net.result.tougu.HqInterface.FundNetValue;
import com.quanorio.tougu.net.result.tougu.HqInterface.FundNetValueList;
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketType;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncItem;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecurityType;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import mh.quotationchart.stock.view.FundNetValueView;
import mh.quotationchart.stock.view.KLineView;
import mh.quotationchart.stock.view.StockView;
import com.quanorio.tougu.stockconsult.activity.OneStockConsultActivity;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ActivityCallback;
import unnamed.AppConstants;
import unnamed.EntrustDetailBean;
import unnamed.TradeScaleStat;
import com.quanorio.modular.dataRequest.F10ListBody;
import unnamed.ChartEnums.SubIndicator;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartEnums;
import unnamed.ChartListeners;
import unnamed.ChartOptions;
import unnamed.ChartConfig;
import unnamed.ChartModels;
import unnamed.ConnectionCallback;
import unnamed.RtBody;
import unnamed.DataListener;
import unnamed.DataRequester;
import unnamed.DateFormatUtils;
import unnamed.DateUtil;
import unnamed.DefaultChartConfig;
import unnamed.DensityUtils;
import unnamed.DepthHelper;
import unnamed.FundNetValuePoint;
import unnamed.HitsCallback;
import unnamed.HitsResponse;
import unnamed.HttpRequest2;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.LoginResponseBean;
import unnamed.KlineMinQuote;
import unnamed.NewsCallback;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.PriceColors;
import unnamed.QuoteInfoBean;
import unnamed.ReadRecordManager;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.ShareUtil;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteSnapshot;
import unnamed.StockEventHandler;
import unnamed.StockInfo2;
import unnamed.StockInfo;
import com.jalvirex.mobile.account_pa.utils.StringHelper;
import unnamed.StringUtil;
import unnamed.StringUtils;
import unnamed.SubscribeRequest;
import unnamed.TimeUtil;
import unnamed.TradeHelper;
import unnamed.TradeRecordQuote;
import unnamed.QuoteUdaInfo;
import unnamed.UnsubscribeRequest;
import unnamed.UserManager;

/**
 * The activity is its own item-click listener for the info list. It is also passed as the listener
 * of its DataRequester requests and of the minute and K-line charts, which is how onBodyReceived,
 * onError, onDataChanged and OnAction get called. Its state lives in fields shared between the
 * landscape views, the adapter's header row and the callbacks, so a change to one path usually
 * means checking every other path that reads the same field.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener, AppOper {
    // 股票name
    /**
	 * 股票的名称
	 */
    private String stockName;

    // code
    /**
	 * 保存的股票代码
	 */
    private String stockCode;

    // Ask button of the toolbar. Through menuClickListener it opens the single-stock consult
    // screen when the user is logged in and the login screen otherwise.
    private TextView askView;

    private TextView alarmView;

    // The landscape header fields from here to closeValueText are assigned only in bindTextViews,
    // each to the id listed there. They stay null until the first switch to landscape, and
    // onDataChanged type 101 fills them.
    private TextView highText;

    private TextView highPriceText;

    private TextView lastPriceText;

    private TextView lowText;

    private TextView stockH2C2Value;

    private TextView openLabel;

    private TextView avgLabel;

    private TextView closeValueText;

    // Wraps the inflated indicator grid. toggleIndicatorPopup builds it once, together with
    // indicatorPopup, and uses it as the popup's content.
    private ViewFlipper detailFlipper;
    //技术指标弹窗
    private PopupWindow indicatorPopup;

    // Notice items from NewsCallback.onNewsList, copied in by message 11; for a non-index security
    // these are the rows of listMode 1. Handlers clear and refill this same list instead of
    // replacing it, so the adapter always reads the current instance.
    private List<NewsPage.NewsItem> fundSummaryList;

    // Summaries of type inc, copied in by message 12; for an index these are the rows of listMode
    // 0.
    private List<HqInterface.InduSecuritySummary> incSummaryList;

    // Summaries of type slide, copied in by message 13; for an index these are the rows of
    // listMode 1.
    private List<HqInterface.InduSecuritySummary> sectorSummariesB;

    // Summaries of type turnover, copied in by message 14; for an index these are the rows of
    // listMode 2, and setSecurityInfo shows their turnover ratio in place of the price change.
    private List<HqInterface.InduSecuritySummary> sectorSummariesC;

    // Content of dropdownPopup, inflated from minchart_more; its alarm and VStocksSelf items share
    // menuClickListener.
    private View moreMenuView;

    // The chart view that the list header is currently showing. MinChartAdapter.getView sets it
    // every time the header row is bound.
    private View tradeView;

    private static final String[] PERIOD_LABELS = new String[] {
            "\u5206\u65f6", "\u65e5K", "\u5468K", "\u6708K"
    };

    // This field is static, so the indicator choice is shared by every instance of the activity.
    // 当前选中的指标
    // Static, so the chosen indicator is shared by every instance of this activity and survives it
    // being recreated.
    public static ChartEnums.SubIndicator defaultGuideStyle = ChartEnums.SubIndicator.VOLUMN;
    // Each row is a two-element title and description pair for one F10 page. In listMode 2 a
    // non-index security shows one list row per entry, and the row's index becomes the tab number
    // in the F10 link that f10LinkListener opens.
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
    // Landscape depth panel. The VStocksFiveTv and VStocksTradeMxTv tabs swap it with the
    // trade-detail layout, and quote_info broadcasts give it klineRequest while tab 0 is shown.
    private StockPriceView stockPriceView;
    // 盘口档数
    private TextView depthLevelText;
    // Tab that hides the depth panel and shows mx_layout with the trade-detail list; it shares
    // tabClickListener with the landscape chart tabs.
    private TextView tradeMxView;
    private ListView listView1;
    // Landscape indicator list shown beside the K-line chart. updateLayoutForOrientation shows its
    // layout only on K-line tabs and always hides it for funds.
    private ListView guideList;
    // Landscape trade-detail list. It shares adapterExtra with the trade list in the portrait
    // header, so one notifyDataSetChanged refreshes both.
    private ListView listView3;
    // Four display names filled in onCreate. Their count caps the indicators the landscape list
    // offers, because GuideAdapter and the item click map each row to a SubIndicator by position.
    private List<String> guideNames;
    private GuideAdapter adapterNews;
    private TradeDetailAdapter adapterExtra;

    // Created lazily by refreshChartData and cancelled in onDestroy. requestHistoryData sends
    // nothing while this is still null.
    private DataRequester chartHelper2;

    // Only one of portraitLayout and landscapeLayout is visible at a time; onCreate, onNewIntent,
    // onConfigurationChanged and the prepare methods swap them.
    private LinearLayout portraitLayout;
    private LinearLayout landscapeLayout;
    // kinfo_layout, the K-line point detail panel. showKLineDetail shows it while a point is
    // selected and hides it again on reset.
    private LinearLayout bottomPanel;
    // minfo_layout, the minute-chart point detail panel. onDataChanged type 100 fills it and type
    // 102 decides whether it is shown.
    private LinearLayout layoutLeft;
    // Rights and chart-style bar. It is shown whenever no chart point is selected and hidden while
    // one of the detail panels is up.
    private LinearLayout chartStyleLayout;
    // Landscape top line. nameText gets the stock name and changeLabel the stock code in onCreate,
    // onNewIntent and onConfigurationChanged.
    private TextView nameText;
    private TextView changeLabel;
    // lastPriceText2, amountLabel and openLabel2 receive values 0, 1 and 2 of onDataChanged type
    // 101, all colored by price against the previous close.
    private TextView lastPriceText2;
    private TextView amountLabel;
    private TextView openLabel2;
    private TextView highLabel;
    // Landscape ticker fields written by snapshot broadcasts and by onConfigurationChanged. For a
    // fund, volumeText and timeText carry the change amount and change rate instead of volume and
    // time.
    private TextView priceText;
    private TextView volumeText;
    private TextView timeText;
    /**
	 * 横屏下分时Chart
	 */
    private TgMinChart landscapeChart;
    /**
	 * 分时Chart
	 */
    private TgMinChart portraitChart;
    // Landscape TgKLine created once in bindTextViews with this activity as listener. The
    // indicator popup changes its sub-chart through setZBIndex, and onDestroy releases its index.
    private TgKLine kLineChart;
    private TgKLine landscapeKLine;
    // HChartWholeLayout. updateLayoutForOrientation empties it and adds a single chart: the minute
    // chart, the fund view or the K-line view, depending on tabIndex.
    private LinearLayout chartContainer;
    // 买
    private TextView buyView;

    // 卖
    private TextView ratioLabel2;

    // 标签index
    //当前选中的图表tab：0 分时，1 日K，2 周K，3 月K，4 五日，5 基金净值
    // 这个变量表示的是底部的tab状态
    //当前 tab 的 index
    private int tabIndex = 0;

    // Which info list the footer shows: 0, 1 or 2, set by infoClickListener. For a non-index
    // security these are news hits, notices and F10 pages; for an index they are the inc, slide
    // and turnover summaries. getCount and getItemViewType both branch on it.
    private int listMode = 0;

    // Set to true when requestHistoryData sends a request, and to false when onBodyReceived or
    // onError runs.
    private boolean isLandscape = false;

    // Decimal places used to format prices. resolveMarketType sets it to 3 for Shanghai type s.sb
    // and for the two fund types, and to 2 for everything else.
    private int decimalDigits = 2;
    // Color given to the current price when parseStockPrice finds the security suspended or not
    // yet listed.
    private int defaultDiagram = AppConstants.DEFAULT_COLOR;

    // 市场分类
    private String marketId = "cn.sh";

    // 股票型号
    // 个股股票分类
    private String stockType = "s.sa";

    // 是否指数
    private boolean isIndex = false;

    private float lastTouchX = 0.0F;

    private boolean touchMoved = false;

    private HqInterface.MarketType marketType;

    //分时
    private StockView stockView;

    // The list header's KLineView. It is assigned when MinChartAdapter first inflates the header
    // row, with touch disabled, so it is null until the portrait list has drawn that row.
    private StockView portraitStockView;

    //基金
    private FundNetValueView fundNetValueView;

    // The list header's FundNetValueView. Like portraitStockView it is created with the header row
    // and has touch disabled.
    private FundNetValueView portraitFundView;

    // One chart config shared by every K-line and fund view, including the ones the header row
    // creates later.
    private ChartConfig chartData2;

    // kDateView, kHighView and kLowView sit in bottomPanel and show the selected bar's date and
    // two of its values. On the fund tab the last two hold net value and change rate instead.
    private TextView kDateView;

    private TextView kHighView;

    private TextView kLowView;

    // infoView1 to infoView3 sit in bottomPanel. They hold open, close and change rate for
    // K-lines; on the fund tab infoView1 holds the change amount.
    private TextView infoView1;

    private TextView infoView2;

    private TextView infoView3;

    // infoView4 to infoView8 sit in minfo_layout. onDataChanged type 100 fills them with the time,
    // price, change, volume and average of the touched minute point.
    private TextView infoView4;

    private TextView infoView5;

    private TextView infoView6;

    private TextView infoView7;

    private TextView infoView8;

    // The no-rights button. It and the other two rights buttons share rightsClickListener, which
    // highlights exactly one of them.
    private TextView noRightView;

    /**
	 * 状态显示
	 */
    private TextView statusText;

    // Forward-rights button. It is bound again in bindTextViews on each switch to landscape.
    private TextView preRightView;

    // Format arguments fill three path segments and the file name, under the app's cache folder.
    private String klineDataPath = "/trader/klinedata/%s/%s/%s.zj";

    // Count of minute points already drawn. At 0 the next applyMinuteData redraws everything;
    // after each apply it becomes the size of dayLine, which makes later batches append.
    int minChartIndex;

    // minId of the fund net-value request. At 0 the first page is sized to the view; after each
    // reply it becomes the date of the last item received.
    int fundChartIndex;

    /**
	 * K线的周期
	 */
    // K-line period code: 1 for day, 2 for week, 3 for month, and 6, 8, 9 for the history tabs.
    private int klinePeriod = 1;

    // minId of the next K-line request. Empty means a first page that replaces the chart;
    // otherwise the reply is appended. Each reply sets it to its first bar's id.
    String lastKlineId;

    // minId of the next indicator request. It is set to the first item id of each MACD, KDJ or RSI
    // reply, and an empty value makes the indicator draw non-incremental.
    String klineKey;

    //分时View类型，分时线，周线，月线 ...
    private ChartEnums.PeriodType diagramStyle = ChartEnums.PeriodType.MLine;

    // Current quote as display strings and colors. parseStockPrice creates it from the stock_price
    // script, or the broadcast receiver creates it when first needed. It reaches the list header
    // through setQuoteSource and the depth view through setData.
    KlineHelper klineRequest;

    // Set by onBodyReceived from a KlineBody and cleared on tab changes and in clearStockData.
    KlineBody klineBody;

    // Restored from the cache by loadCachedData and stored next to the bars after each K-line
    // reply.
    private ChartOptions chartOptions;

    // Set from an RtBody in onBodyReceived, with decimalDigits copied onto it. Switching to a
    // minute tab clears it.
    RtBody chartData;

    // 深度1
    private DepthHelper dataSetB;

    // 深度2
    private DepthHelper dataSetC;

    // The latest trades, at most 30. Each trade_record broadcast rebuilds it, and
    // TradeDetailAdapter reads it for every row.
    private HqInterface.TradeDetailList tradeDetailList;
    // 细节列表
    protected List<ListItem> itemList;

    // The info ListView, cast to MyFootListView for its footer and empty states. Position 0 is
    // always the adapter's header row.
    ListView footListView;
    // Replaced by a new instance in onNewIntent, so quote, capital flow and fund data cached on
    // the adapter start empty for the new security.
    MinChartAdapter listAdapter;

    PopupWindow periodPopup;

    // Favorite toggle button. updateFavoriteButton switches its text and icon to match
    // inSelfStock.
    TextView titleView;

    F10ListBody chartDataHelper;

    // Previous-close source for coloring trade prices. TradeDetailAdapter leaves prices uncolored
    // while it is null.
    HqInterface.Snapshot snapshot;

    // Set by clearPendingCharts once a chart load has finished, and reset to false by onCreate,
    // onNewIntent and the portrait minute and fund tabs.
    protected boolean dataPending = false;

    // Pull-to-refresh wrapper. Its refresh re-sends message 0, and stopRefreshing or
    // applyMinuteData ends the spinner.
    private SwipeRefreshLayout refreshLayout = null;

    // Raw page text from NewsCallback.onCategoryChanged. parseStockPrice looks in it for the
    // stock_price script block.
    private String newsTitle;

    // Key passed to listAdapter.setTabKey when message 7 is handled.
    private String selectedCategory;

    private String infoType;

    private String infoCode;

    private String infoName;
    // News search hits shown in listMode 0 for a non-index security. appendSearchResults fills it
    // page by page.
    private List<HitsResponse.HitItem> fiveDetailList;

    private QuoteBroadcastReceiver quoteReceiver;

    private IntentFilter quoteFilter;

    // News helper. Besides supplying lists, onCreate and onNewIntent use its lookupStock and
    // findStock to complete the security from local data. Its callbacks only post messages or
    // start a sync, so all UI work runs on mainHandler.
    private NewsCallback stockListener = new NewsCallback(this) {

        // Stores the raw text; message 1 then parses the stock_price block out of it on the main
        // thread.
        @Override
        public void onCategoryChanged(String category) {
            newsTitle = category;
            mainHandler.sendEmptyMessage(1);
        }

        // The type argument is not looked at: every news list goes to message 11 and becomes the
        // notice list.
        @Override
        public void onNewsList(int type, List<NewsPage.NewsItem> list) {
            mainHandler.obtainMessage(11, list).sendToTarget();
        }

        // Routes each summary list by its type string. A type other than inc, slide or turnover is
        // dropped.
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

        // A refresh from the news helper sends the whole local favorites list to the server again.
        @Override
        public void onRefresh() {
            syncSecurityList();
        }
    };

    private ActivityCallback quoteListener = new ActivityCallback(this) {};

    private StockEventHandler tradeListener = new StockEventHandler(this);

    // Search hits for the news list go to message 9 with the whole response; pageFrom is not
    // passed on.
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

    // Handles the three rights buttons of the landscape K-line chart and reloads the chart under
    // the chosen rights style.
    private View.OnClickListener rightsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch returns early when its style is already active, so tapping the current
            // choice neither recolors nor reloads.
            if (view.getId() == R.id.tv_noright) {
                if (stockView.getRightStyle() == ChartEnums.RestorationType.rsNone) {
                    return;
                }
                stockView.setRightStyle(ChartEnums.RestorationType.rsNone);
            } else if (view.getId() == R.id.tv_backright) {
                if (stockView.getRightStyle() == ChartEnums.RestorationType.rsBack) {
                    return;
                }
                stockView.setRightStyle(ChartEnums.RestorationType.rsBack);
            } else if (view.getId() == R.id.tv_preright) {
                if (stockView.getRightStyle() == ChartEnums.RestorationType.rsPrior) {
                    return;
                }
                stockView.setRightStyle(ChartEnums.RestorationType.rsPrior);
            }
            // All three buttons are first set to the plain color, then the tapped one gets the
            // highlight color.
            noRightView.setTextColor(getResources().getColor(R.color.font_727272));
            statusText.setTextColor(getResources().getColor(R.color.font_727272));
            preRightView.setTextColor(getResources().getColor(R.color.font_727272));

            ((TextView) view).setTextColor(getResources().getColor(R.color.font_4c87c6));

            // Clearing lastKlineId and klineKey forces requestKlineData to reload the whole series under
            // the new rights style, instead of appending to cached bars.
            MinChartActivity.this.lastKlineId = "";
            MinChartActivity.this.klineKey = "";
            MinChartActivity.this.requestKlineData(stockView.getDiagramStyle(), true);
        }
    };

    // 仅横屏有用
    private TextView[] tabViews = null;
    private TextView[] portraitTabs = null;
    private TextView indicatorView;

    // Click handler for the landscape chart tabs and for the depth and trade-detail toggles. Chart
    // tabs update tabIndex and diagramStyle, prepare the right chart and start its load, then fall
    // through to the common restyling at the end. The toggles and the indicator tab return before
    // that restyling.
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Minute tab. The chart of the current orientation is cleared and set to the one-day
            // axis, and the K-line view is parked on None so its callbacks stop matching a period.
            if (view.getId() == R.id.HBottomTabTextView1) {
                minChartIndex = 0;
                tabIndex = 0;
                diagramStyle = ChartEnums.PeriodType.MLine;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                	landscapeChart.clearData();
                	landscapeChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                } else {
                	portraitChart.clearData();
                	portraitChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                }
                stockView.setDiagramStyle(ChartEnums.PeriodType.None);
                chartData = null;
                // The redraw is posted, so it runs after this click returns. applyMinuteData then
                // posts its own work to mainHandler.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        MinChartActivity.this.applyMinuteData(true, null);
                    }
                });
            } else if (view.getId() == R.id.HStocksTabTextView5) {
                // Five-day tab. It sets up the same way as the minute tab but with the five-day
                // axis, and it does not redraw from the accumulated points.
                tabIndex = 4;
                minChartIndex = 0;
                diagramStyle = ChartEnums.PeriodType.FiveMLine;
                
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                	landscapeChart.clearData();
                	landscapeChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                } else {
                	portraitChart.clearData();
                	portraitChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                }
                stockView.setDiagramStyle(ChartEnums.PeriodType.None);
                chartData = null;
                MinChartActivity.this.onPanelToggled(true);
            } else if (view.getId() == R.id.HStocksTabTextView9) {
                // Fund tab. fundChartIndex 0 makes requestFundNetValue ask for a first page sized
                // to the visible points.
                tabIndex = 5;
                fundChartIndex = 0;
                diagramStyle = ChartEnums.PeriodType.FundLine;
                updateLayoutForOrientation();
                stockView.setDiagramStyle(ChartEnums.PeriodType.None);
                chartData = null;
                MinChartActivity.this.requestFundNetValue();
            } else if (view.getId() == R.id.HBottomTabTextView2) {
                // The reload only happens when the K-line view shows another period; reselecting
                // Day just restyles the tabs below. setAllLoaded(false) and the cleared ids make
                // the next request a fresh first page that replaces the data.
                tabIndex = 1;
                diagramStyle = ChartEnums.PeriodType.KLine_Day;
                if (stockView.getDiagramStyle() != ChartEnums.PeriodType.KLine_Day) {
                    ((KLineView) stockView).setAllLoaded(false);
                    klinePeriod = 1;
                    refreshStockView();
                    klineBody = null;
                    lastKlineId = "";
                    klineKey = "";
                    stockView.setDiagramStyle(ChartEnums.PeriodType.KLine_Day);
                    updateLayoutForOrientation();
                    MinChartActivity.this.requestKlineData(ChartEnums.PeriodType.KLine_Day, true);
                }
            } else if (view.getId() == R.id.HBottomTabTextView3) {
                tabIndex = 2;
                diagramStyle = ChartEnums.PeriodType.KLine_Week;
                if (stockView.getDiagramStyle() != ChartEnums.PeriodType.KLine_Week) {
                    ((KLineView) stockView).setAllLoaded(false);
                    klinePeriod = 2;
                    updateLayoutForOrientation();
                    refreshStockView();
                    klineBody = null;
                    klineKey = "";
                    lastKlineId = "";
                    stockView.setDiagramStyle(ChartEnums.PeriodType.KLine_Week);
                    MinChartActivity.this.requestKlineData(ChartEnums.PeriodType.KLine_Week, true);
                }
            } else if (view.getId() == R.id.HBottomTabTextView4) {
                tabIndex = 3;
                diagramStyle = ChartEnums.PeriodType.KLine_Month;
                if (stockView.getDiagramStyle() != ChartEnums.PeriodType.KLine_Month) {
                    ((KLineView) stockView).setAllLoaded(false);
                    updateLayoutForOrientation();
                    refreshStockView();
                    klineKey = "";
                    lastKlineId = "";
                    klinePeriod = 3;
                    klineBody = null;
                    stockView.setDiagramStyle(ChartEnums.PeriodType.KLine_Month);
                    MinChartActivity.this.requestKlineData(ChartEnums.PeriodType.KLine_Month, true);
                }
            } else if (view.getId() == R.id.HBottomTabTextView5) {
                // These tabs use the DataRequester history request with period codes 6, 8 and 9
                // instead of the HTTP K-line path. Nothing is sent while chartHelper2 is still
                // null.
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
                // The indicator popup opens only when a chart other than the minute chart is
                // showing. It returns early, so the chart tabs keep their styling.
                if (tabIndex != 0) {
                    MinChartActivity.this.toggleIndicatorPopup();
                }
                return;
            } else if (view.getId() == R.id.VStocksTradeMxTv) {
                // Hides the depth panel and shows the trade-detail layout, then swaps the
                // highlight between the two toggles and clears any chart selection.
                stockPriceView.setShowFive(false);
                stockPriceView.setVisibility(View.GONE);
                findViewById(R.id.mx_layout).setVisibility(View.VISIBLE);
                Resources resources = getResources();
                depthLevelText.setBackgroundColor(Color.WHITE);
                tradeMxView.setBackgroundColor(resources.getColor(R.color.gray2));
                resetState();
                return;
            } else if (view.getId() == R.id.VStocksFiveTv) {
                // Shows the depth panel again, hides the trade-detail layout and swaps the
                // highlight back.
                stockPriceView.setVisibility(View.VISIBLE);
                findViewById(R.id.mx_layout).setVisibility(View.GONE);
                stockPriceView.setShowFive(true);
                Resources resources = getResources();
                tradeMxView.setBackgroundColor(Color.WHITE);
                depthLevelText.setBackgroundColor(resources.getColor(R.color.gray2));
                resetState();
                return;
            }

            // Highlights tabViews[tabIndex]. When tabIndex is outside 0 to 5, as on the tab that
            // sets 6, no tab is highlighted.
            for (int i = 0; i < tabViews.length; i++) {
                if (i == tabIndex) {
                    tabViews[i].setTextColor(0xFF1F1F1F);
                    tabViews[i].setBackgroundResource(R.drawable.stock_chart_focus_bg);
                } else {
                    tabViews[i].setBackgroundResource(R.drawable.stock_chart_bg);
                    tabViews[i].setTextColor(0xFF777777);
                }
            }

            // Hides the crosshair of the landscape K-line on every chart-tab change before the
            // layout is rebuilt.
            if (kLineChart != null) {
                kLineChart.crosshairVisible = false;
            }
            updateLayoutForOrientation();
            updateVolumeButton();
            resetQuoteLabels();
        }
    };

    // Whether this security's stid is in AppConstants.myStockVec. updateFavoriteButton refreshes
    // it, and add or delete results set it directly.
    boolean inSelfStock = false;

    // Created in a field initializer, so it is bound to the looper of the thread that builds the
    // activity. Numeric codes: 0 load trigger, 1 parse stock_price, 5 and 8 mark charts loaded and
    // refresh the list, 6 toast, 7 set tab key, 9 search or F10 result, 11 to 14 summary lists.
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from onCreate, onNewIntent and pull-to-refresh. It ends the refresh
            // spinner and, on tab 0, redraws the minute chart from the points collected so far.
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
                // its "inc" summary list, while any other security runs the news search instead.
                if (!dataPending) {
                    if (isIndex) {
                        MinChartActivity.this.loadNextPage("inc");
                    } else {
                        MinChartActivity.this.searchByName();
                    }
                }
            } else if (msg.what == 1) {
                MinChartActivity.this.parseStockPrice();
            } else if (msg.what == 6) {
                MinChartActivity.this.showToast((String) msg.obj);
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
                // In listMode 0 a non-null response is appended to the hits. The footer then shows
                // loading or empty depending on whether any hits exist. A null obj, as sent for an
                // F10 body, only updates the footer.
                if (listMode == 0) {
                    if (msg.obj != null) {
                        HitsResponse response = (HitsResponse) msg.obj;
                        MinChartActivity.this.appendSearchResults(response);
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
                // A null list keeps the previous notices. The footer state changes only when
                // listMode 1, the notice list, is showing.
                if (msg.obj != null) {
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
                // Messages 12, 13 and 14 follow one pattern: a null list keeps the old rows, and
                // the footer changes only when listMode shows that list (0, 1 and 2 in turn).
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

    // Stock facts from the quote_stockinfo broadcast. The header shows the suspended text when its
    // status is 2 and computes both market caps from its share counts.
    StockInfo stockInfo;
    // Focusable dropdown over moreMenuView. onConfigurationChanged dismisses it on the switch to
    // landscape, and the alarm and favorite items close it before they act.
    PopupWindow dropdownPopup;

    private float offsetDelta = 0;// 中间箭头View宽度

    // Collects every minute point since onResume cleared it, under today's date. A full redraw
    // builds it whole; incremental draws use buildDayTimeLine instead.
    private HqInterface.DayTimeLine.Builder dayTimeLineBuilder = null;
    private boolean isRequesting;
    // Last value delivered by onDataChanged type 102. parseStockPrice also reads it to decide
    // whether the landscape highPriceText shows volume.
    private boolean isAllLoaded;
    private final int upColor;
    // Label that shows the chosen indicator name. bindTextViews points it at the last landscape
    // tab view.
    private TextView indicatorTv;

    // Java runs every field initializer, wherever it appears in the class, before this body. The
    // fields set here have no initializers of their own, so these values are their starting state.
    @SuppressLint("HandlerLeak")
    public MinChartActivity() {
        upColor = -13203754;
        minChartIndex = 0;
        fundChartIndex = 0;
        lastKlineId = "";
        klineKey = "";
        isRequesting = false;
        isAllLoaded = false;
        // Click handler for the cells of the indicator popup. It dismisses the popup and, when the
        // landscape K-line exists, sets its sub-indicator and label.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (indicatorPopup != null && indicatorPopup.isShowing()) {
                    indicatorPopup.dismiss();
                }
                if (kLineChart != null) {

                    if (v.getId() == R.id.stockPopWinR1C1Item) {
                        // The popup's cell order does not follow setZBIndex order: KDJ is 2, RSI
                        // 3, BOLL 4, W&R 5 and VR 6. Edit the index and label of a cell together.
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
        // Paging defaults: page size 20, first page 1 and no search hits loaded yet.
        pageSize = 20;
        pageIndex = 1;
        loadingState = 0;
        fundSummaryList = new ArrayList<>();
        incSummaryList = new ArrayList<>();
        sectorSummariesB = new ArrayList<>();
        sectorSummariesC = new ArrayList<>();
        // The formats cover short timestamps, clock times, full timestamps, plain dates and
        // compact yyyyMMddHHmmss stamps. onCreate uses timeFormat2 to store today's and
        // yesterday's date strings.
        timeFormat = new SimpleDateFormat("MM-dd HH:mm");
        dateFormat = new SimpleDateFormat("HH:mm");
        fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
        lastStockName = "";
        // Only the length of the sample timestamp literal is kept: 19, the width of a yyyy-MM-dd
        // HH:mm:ss string.
        dateLength = "2013-07-23 09:36:00".length();
        // Handles favorite replies carrying a JsonFavoriteBody. A null body or a null report list
        // ends it at once, and any exception is printed and dropped.
        favoriteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    JsonFavoriteBody result = (JsonFavoriteBody) msg.obj;
                    if ((result == null) || (result.retReports == null))
                        return;

                    // An AddDeleteFlag of -1 stores a record for this security with flag -1, keyed
                    // by marketId without cn. plus the code; cn.sh and 600000 give sh600000.
                    if (result.retReports.get(0).getStockCode().AddDeleteFlag == -1) {
                        // del
                        String id = marketId.replace("cn.", "") + stockCode;
                        ReadRecordManager.getInstance().insertRecord(stockCode, marketId, stockName,
                                id, stockType, System.currentTimeMillis() + "", "-1");
                        ReadRecordManager.getInstance().close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        dayLine = null;
        // Two slots for the sell and buy queues, both null until the first entrust_detail
        // broadcast. The header skips the queue of an empty slot.
        entrustDetails = new EntrustDetailBean[2];
        tradeDetailList2 = new ArrayList<HqInterface.TradeDetail>();
    }

    Handler favoriteHandler;
    private int pageSize;
    private int pageIndex;
    /* 已加载的搜索结果数 */
    private int loadingState;
    private boolean forceReload = false;

    private View.OnClickListener clickListener;
    // Toolbar and dropdown handler. Buy and sell reopen MainActivity with a start type and the
    // security; ask, alarm and the favorite items act on the current security.
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.minchart_tv_buy: {
                    // START_TYPE 1 is sent for buy and 2 for sell, together with the raw stockCode
                    // and marketId.
                    Intent intent = new Intent(MinChartActivity.this, MainActivity.class);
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
                // The consult screen needs a login; without one the login screen opens and the
                // consult request is not kept.
                case R.id.minchart_tv_ask: {
                    if (UserManager.getInstance().isLoggedIn()) {
                        OneStockConsultActivity.launch(MinChartActivity.this, stockCode, stockName, "mystock");
                    } else {
                        MinChartActivity.this.startActivity(new Intent(MinChartActivity.this.getContext(), NewLoginActivity.class));
                    }
                    break;
                }
                // The dropdown is closed before the alarm screen opens, so it is not left over the
                // new activity.
                case R.id.minchart_tv_alarm: {
                    dropdownPopup.dismiss();
                    openAlarmSetup();
                    break;
                }
                case R.id.minchart_tv_more:
                    // Both branches call toggleSelfStock(), so the current inSelfStock value does
                    // not change what this button does.
                    if (!inSelfStock) {
                        toggleSelfStock();
                    } else {
                        toggleSelfStock();
                    }
                    break;
                // The dropdown's favorite item closes the dropdown, then toggles in the same way
                // as the toolbar button.
                case R.id.VStocksSelf: {
                    dropdownPopup.dismiss();
                    toggleSelfStock();
                }
                break;
                default:
                    break;
            }
        }
    };

    SimpleDateFormat timeFormat2;
    SimpleDateFormat dateFormat2;
    String indicatorName;
    int dateLength;
    private KlineMinQuote dayLine;
    // 0: sell queue, 1: buy queue
    private EntrustDetailBean[] entrustDetails;
    private List<HqInterface.TradeDetail> tradeDetailList2;

    // Builds the landscape charts and side lists first, then resolves the security from a view
    // intent URI or from extras. The activity finishes when no security can be found. Then it
    // configures the layout for the current orientation and sends message 0 to start the first
    // load.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocks_minchart);
        // Chart options and the two depth helpers exist before any request; dataSetC is later
        // reused as the cache record for K-line data.
        chartOptions = new ChartOptions();
        dataSetB = new DepthHelper();
        dataSetC = new DepthHelper();

        // This config must exist before any chart view is created, because every chart view takes
        // the same instance.
        chartData2 = new DefaultChartConfig();

        // 初始化股票分时

        stockView = new KLineView(getContext(), chartData2);
        ((KLineView) stockView).setGuideStyle(defaultGuideStyle);

        // 初始化基金净值

        fundNetValueView = new FundNetValueView(getContext(), chartData2);

        // 深度

        stockPriceView = (StockPriceView) findViewById(R.id.stockPrice5View);

        // Depth tab text: 十档 (ten levels) when the user's depth level is 2, otherwise 五档 (five
        // levels).
        depthLevelText = (TextView) this.findViewById(R.id.VStocksFiveTv);
        if (UserManager.getInstance().getDepthLevel() == 2) {
            depthLevelText.setText("十档");
        } else {
            depthLevelText.setText("五档");
        }
        // The dropdown is inflated once; both of its items share menuClickListener with the
        // toolbar.
        moreMenuView = LayoutInflater.from(this).inflate(R.layout.minchart_more, null);
        moreMenuView.findViewById(R.id.minchart_tv_alarm).setOnClickListener(menuClickListener);
        moreMenuView.findViewById(R.id.VStocksSelf).setOnClickListener(menuClickListener);
        dropdownPopup = new PopupWindow(moreMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // PopupWindow only closes on outside touches and the back key on older platform versions
        // when it has a background, so a fully transparent ColorDrawable is set.
        dropdownPopup.setBackgroundDrawable(new ColorDrawable(0));
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setFocusable(true);

        // The depth toggle goes through tabClickListener, which returns before any chart-tab
        // restyling.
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

        // Both side lists hide dividers and scroll bars; listView1 gets no adapter here.
        listView1 = (ListView) findViewById(R.id.listView_right);
        guideList = (ListView) findViewById(R.id.listView_guide);
        listView1.setDividerHeight(0);
        guideList.setDividerHeight(0);
        listView1.setVerticalScrollBarEnabled(false);
        guideList.setVerticalScrollBarEnabled(false);

        // adapterExtra is created before listView3, and later the header's trade list, attaches
        // it.
        adapterExtra = new TradeDetailAdapter();

        listView3 = (ListView) findViewById(R.id.lv_trademx);
        listView3.setDividerHeight(0);
        listView3.setAdapter(adapterExtra);
        listView3.setVerticalScrollBarEnabled(false);

        // Names in SubIndicator order: volume first, then MACD, KDJ and RSI.
        guideNames = new ArrayList<>();
        guideNames.add("成交量");
        guideNames.add("MACD");
        guideNames.add("KDJ");
        guideNames.add("RSI");

        adapterNews = new GuideAdapter();

        guideList.setAdapter(adapterNews);
        // Picking an indicator reloads K-line bars, switches the view's sub-indicator and moves
        // the highlight from the old row to the new one.
        guideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((KLineView) stockView).setAllLoaded(false);
                // Picking an indicator restarts the K-line load from scratch with period code 1.
                // The cleared ids make the indicator request that follows the bars a full load
                // too.
                klinePeriod = 1;
                refreshStockView();
                klineBody = null;
                lastKlineId = "";
                klineKey = "";
                requestKlineData(diagramStyle, true);

                // List rows are looked up by enum ordinal, so guideNames must list the indicators
                // in SubIndicator order. getChildAt returns only visible rows, hence the null
                // checks.
                LinearLayout selItem = (LinearLayout) guideList.getChildAt(((KLineView) stockView)
                        .getGuideStyle().ordinal());
                if (selItem != null && selItem.getChildAt(0) != null) {
                    ((TextView) selItem.getChildAt(0)).setTextColor(getResources()
                            .getColor(R.color.font_727272));
                }

                // The chart selection is cleared before the style changes, so no detail panel is
                // left showing the old indicator.
                stockView.clearSelection();
                if (stockView.getGuideStyle() != ChartEnums.SubIndicator.values()[position]) {
                    ((KLineView) stockView).setGuideStyle(ChartEnums.SubIndicator
                            .values()[position]);
                }
                // Volume is drawn from the bars, so only the other indicators need their own
                // request, sized to the bars the view holds.
                if (position != ChartEnums.SubIndicator.VOLUMN.ordinal()) {
                    requestIndicatorData(((KLineView) stockView).getCount());
                }
                selItem = (LinearLayout) guideList.getChildAt(((KLineView) stockView)
                        .getGuideStyle().ordinal());
                if (selItem != null && selItem.getChildAt(0) != null) {
                    ((TextView) selItem.getChildAt(0)).setTextColor(getResources()
                            .getColor(R.color.font_4c87c6));
                }
                showKLineDetail(-1, null);
                // The choice is stored in the static field, so the next instance starts with the
                // same indicator.
                defaultGuideStyle = ChartEnums.SubIndicator.values()[position];
                adapterNews.notifyDataSetChanged();
            }

        });

        // 从本地缓存读取股票详情阅读过的资讯ID放到内存
        if (savedInstanceState != null) {
            // Read records are restored into memory only when the activity is being recreated from
            // saved state.
            AppConstants.restoreReadRecords(ReadRecordManager.getInstance()
                    .getAllReadRecord());
        }
        // 关闭全屏
        findViewById(R.id.closelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button of the full-screen chart only requests portrait;
                // onConfigurationChanged then swaps the layouts.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // This arrow width is subtracted in the adapter's arrow position formula.
        offsetDelta = getResources().getDimension(R.dimen.stock_mid_arrow_wid);// 中间箭头View宽度

        // indicatorName gets today's date and lastStockName yesterday's, both as yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        indicatorName = timeFormat2.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        lastStockName = timeFormat2.format(calendar.getTime());

        Bundle bundle = getIntent().getExtras();
        forceReload = true;
        // A view intent needs a URI with a code parameter. The code is lowercased, then codes
        // starting with sh or sz are looked up by code alone and others by code and name.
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

            // An unknown security ends the activity at once, before any view is set up.
            if (null == stockInfo) {
                Logger.d("MinCharActivity", "无此记录");
                finish();
                return;
            }

            // The local record overrides the URI's code and name and supplies the market and type.
            stockCode = stockInfo.getStockCode();
            stockName = stockInfo.getStockName();
            stockType = stockInfo.getType();
            marketId = stockInfo.getMarketID();
        } else if (bundle != null) {
            stockName = bundle.getString("stockName");
            // Names longer than eight characters are cut, so ABCDEFGHIJ becomes ABCDEFGH.
            if (stockName != null && stockName.length() > 8) {
                stockName = stockName.substring(0, 8);
            }
            stockCode = bundle.getString("stockCode");
            // Any market value containing sh becomes cn.sh, checked first, and any containing sz
            // becomes cn.sz. A value with neither is kept as given.
            if (bundle.containsKey("stockMarket")) {
                marketId = bundle.getString("stockMarket");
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
                // findStock gets all four values, blanks included. The result replaces name, type
                // and market but keeps the code from the extras.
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

        // Only the exact type i counts as an index; every other type, including the fund types, is
        // treated as a non-index.
        if ("i".equals(stockType)) {
            isIndex = true;
        } else {
            isIndex = false;
        }

        // Indexes have no right-hand panel and no alarm entry in the dropdown.
        if (isIndex) {
            findViewById(R.id.right_layout).setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);
        }

        if (isIndex) {
            moreMenuView.findViewById(R.id.minchart_tv_alarm).setVisibility(View.GONE);
            moreMenuView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // The title reads name(code), e.g. the name followed by (600000).
        setTitleText(stockName + "(" + stockCode + ")");//顶部标题
        titleCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // Besides the decimal places this sets isFund, which bindTextViews and the adapter read,
        // so it must run before either of them.
        decimalDigits = resolveMarketType(stockType);
        // The lists and the adapter must exist before bindViews attaches the adapter, because
        // getCount reads fiveDetailList at once.
        itemList = new ArrayList<ListItem>();
        fiveDetailList = new ArrayList<HitsResponse.HitItem>();
        listAdapter = new MinChartAdapter();

        // bindViews assigns the layouts that showStockDetail and the landscape branch below use.
        bindViews();
        showStockDetail();
        refreshStockList();
        // When the activity starts in landscape, the landscape layout is prepared here because
        // onConfigurationChanged does not run for the starting orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);

            bindTextViews();
            resetQuoteLabels();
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

        // Clearing dataPending lets message 0 run its follow-up list load for the new security.
        dataPending = false;
        mainHandler.sendEmptyMessage(0);

        initFootView();

        newsAdapter = new TradeHelper(this);
        ((MyFootListView) footListView).setEmptyText("暂时没有相关新闻");
        // A pull-to-refresh repeats the same message 0 load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mainHandler.sendEmptyMessage(0);
            }
        });
    }

    private void initFootView() {
    }

    // Cancels pending DataRequester work, releases the landscape K-line's index and clears any
    // selected chart point.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chartHelper2 != null) {
            chartHelper2.cancel();
        }
        if (kLineChart != null) {
            kLineChart.setIndexNull();
        }
        resetState();
    }

    // Log标签
    private final static String logTag = MinChartActivity.class.getName();
    // 是否是基金
    private boolean isFund = false;

    F10ListBody dataLoader;
    private TextView stockNameView;
    private QuoteBroadcastReceiver localReceiver;
    private IntentFilter receiverFilter;

    class ViewHolder {
        TextView titleView;

        private ViewHolder() {}
    }

    // Resets the minute state, so the first pushed batch redraws the chart from scratch. It then
    // registers the broadcast receiver, starts the quote service and subscribes to this security.
    @Override
    protected void onResume() {
        super.onResume();
        // dayLine, the builder and minChartIndex are cleared together; applyMinuteData depends on
        // all three to tell a full redraw from an append.
        dayLine = null;
        dayTimeLineBuilder = null;
        minChartIndex = 0;

        // The receiver and its filter are created once and reused across resume cycles.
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

        // Registration is local to the app process; onPause unregisters the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,
                receiverFilter);

        MyApplication.getInstance().startQuoteService();

        // The subscription key is the market code followed by the stock code, then the field list;
        // cn.sz with 000002 gives 2000002=+100,+110,+102,+165,+130,+407,+600. The callback shows a
        // connecting dialog and toasts the outcome.
        MyApplication.getInstance().sendQuoteRequest(new SubscribeRequest(10010, 100, getMarketCode(marketId) + stockCode + "=+100,+110,+102,+165,+130,+407,+600", new ConnectionCallback() {

            @Override
            public void onConnected() {
                Logger.info(logTag, "。。。。。。。。。。。。。。连接成功");
                hideDialog((RequestHandle) null);
                MyApplication.getInstance().showToast("行情服务器连接成功");
            }

            @Override
            public void onConnecting() {
                Logger.info(logTag, "。。。。。。。。。。。。。。开始连接");
                showDialog((RequestHandle) null, "连接行情服务器...");
            }

            @Override
            public void onConnectFailed() {
                Logger.info(logTag, "。。。。。。。。。。。。。。连接失败");
                hideDialog((RequestHandle) null);
                MyApplication.getInstance().showToast("行情服务器连接失败");

            }
        }));

        // The three listed codes get an extra +170 subscription. They are also the only codes
        // whose quote_udainfo broadcast fills the up, equal and down counts.
        if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
            MyApplication.getInstance().sendQuoteRequest(new SubscribeRequest(10010, 170,
                    getMarketCode(marketId) + stockCode + "=+170", null));
        } else {
            // 普通股票的订阅
            MyApplication.getInstance().sendQuoteRequest(new SubscribeRequest(10020, 66, getMarketCode(marketId) + stockCode, null));
        }
    }

    // Mirrors onResume: it drops the field subscription with minus signs, drops +170 for the three
    // listed codes, and unregisters the receiver.
    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.getInstance().sendQuoteRequest(new UnsubscribeRequest(10010, 100,
                getMarketCode(marketId) + stockCode + "=-100,-110,-102,-165,-130,-407,-600", new ConnectionCallback() {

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

        if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
            MyApplication.getInstance().sendQuoteRequest(new UnsubscribeRequest(10010, 170,
                    getMarketCode(marketId) + stockCode + "=-170", null));
        }

        if (localReceiver != null) {
            Logger.info(logTag, "unregisterReceiver");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    localReceiver);
        }
    }

    // Offline fallback for K-line tabs. It returns true only when a cache file exists, the chart
    // is a K-line, the view of the current orientation already holds data, and the cache can be
    // read; an unreadable cache file is deleted.
    private boolean loadCachedData() {
        String cachefile = getCacheFilePath();
        File fo = new File(cachefile);
        if (!fo.exists()) {
            return false;
        }

        // Minute charts are never cached, so minute and five-day styles always return false.
        if (diagramStyle == ChartEnums.PeriodType.MLine || diagramStyle == ChartEnums.PeriodType.FiveMLine) {
            return false;
        }

        StockView sv = stockView;
        int orientation = getResources().getConfiguration().orientation;

        // In portrait the header's view is used, which is null until the list header row has been
        // built.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            sv = portraitStockView;
        }
        if (sv.getDatas() == null) {
            return false;
        }

        // The cache holds the view's data together with chartOptions, both restored at once.
        DepthHelper cache = (DepthHelper) DensityUtils.readCache(cachefile);
        if (cache == null) {
            fo.delete();
            return false;
        }
        chartOptions = cache.getOptions();
        sv.setData(cache.getData());
        return true;
    }

    // Replaces the cache file of the current diagramStyle and security with the given object; it
    // returns true in every case.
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

    // Creates the tougu cache folder for the current diagramStyle, matching the path
    // getCacheFilePath builds.
    private void ensureCacheDir() {
        File file = new File(getCacheDir(), "trader"
                + File.separator + "klinedata" + File.separator + "tougu"
                + File.separator + diagramStyle.toString() + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // For market cn.sh and code 600000 the path is the cache folder followed by
    // /trader/klinedata/tougu/<style>/cn.sh600000.zj, where <style> is diagramStyle.toString().
    private String getCacheFilePath() {
        return getCacheDir() + String.format(klineDataPath, "tougu", diagramStyle.toString(),
                marketId + stockCode);
    }

    // Looks up the shared layouts and the info list and attaches listAdapter, which must already
    // exist.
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

    // Opens the alarm setup with the security and, when a quote exists, its price, change percent
    // and change amount. Without a login the same extras go to the login screen, which is told to
    // continue to the alarm screen.
    private void openAlarmSetup() {
        Intent i = new Intent(this, AlarmSetUpAcivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("stockName", stockName);
        bundle.putString("stockCode", stockCode);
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

    // Routes status text through message 6, so it can be called from any thread and still toast on
    // the main thread.
    private void sendStatusMessage(String status) {
        Message msg = new Message();
        msg.what = 6;
        msg.obj = status;
        mainHandler.sendMessage(msg);
    }

    // Binds the landscape text views and rights buttons and sets up the landscape chart tabs. It
    // runs again on each switch to landscape. The minute and K-line charts are created only once,
    // and the chart listeners are attached again on each call, replacing the earlier ones.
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

        // The landscape minute chart learns whether this is an index when it is created; a later
        // security change in onNewIntent does not update this flag.
        if (landscapeChart == null) {
            landscapeChart = new TgMinChart(this, null);
            landscapeChart.setIsIndexFlag(isIndex);
            landscapeChart.setViewLand(true);
            landscapeChart.setListener((DataListener) this);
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

        // Six tabs in this order: minute, day, week, month, five-day and fund, matching tabIndex 0
        // to 5.
        tabViews = new TextView[6];

        int[] tabIds = new int[]{R.id.HBottomTabTextView1, R.id.HBottomTabTextView2, R.id.HBottomTabTextView3,
                R.id.HBottomTabTextView4, R.id.HStocksTabTextView5, R.id.HStocksTabTextView9};

        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = (TextView) landscapeLayout.findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(tabClickListener);
        }


        // A fund swaps the five-day tab for the fund tab.
        if (isFund) {
            tabViews[4].setVisibility(View.GONE);
            tabViews[5].setVisibility(View.VISIBLE);
        }

        // The last tab view doubles as the label of the chosen indicator.
        indicatorTv = tabViews[tabIds.length - 1];

        // Touching a bar opens the detail panel for it; a reported index of -1 closes the panel
        // again.
        stockView.setSelectedIndexChangedListening(new ChartListeners.IndexChangeListener() {
            @Override
            public void OnSelectedIndexChanged(ChartModels.IndexedValue chartSelectionItem) {
                showKLineDetail(chartSelectionItem.getIndex(), chartSelectionItem.getValue());
            }
        });
        // When the chart scrolls to its oldest bar and more exist, the next page is requested
        // without a progress dialog.
        stockView.setEndIndexListener(new ChartListeners.EndIndexListener() {
            @Override
            public void OnEndIndex() {
                KLineView view = (KLineView)stockView;
                if(!view.isAllLoaded()){
                    requestKlineData(stockView.getDiagramStyle(), false);
                }
            }
        });
        fundNetValueView.setSelectedIndexChangedListening(new ChartListeners.IndexChangeListener() {
            @Override
            public void OnSelectedIndexChanged(ChartModels.IndexedValue chartSelectionItem) {
                showKLineDetail(chartSelectionItem.getIndex(), chartSelectionItem.getValue());
            }
        });
        // The fund view pages the same way, asking for older net values when scrolled to the end.
        fundNetValueView.setEndIndexListener(new ChartListeners.EndIndexListener() {
            @Override
            public void OnEndIndex() {
                if(!fundNetValueView.isAllLoaded()){
                    requestFundNetValue();
                }
            }
        });
    }



    // Fills and shows the point detail panel. An index of -1 or a null point closes it and brings
    // back the chart-style bar.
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

        // Both K-line bars and fund points arrive as FundNetValuePoint, so one cast serves both
        // tabs.
        FundNetValuePoint entity = (FundNetValuePoint) t;
        kDateView.setText(DensityUtils.formatDate(entity.getDate()));
        // The fund tab relabels the rows as net value, change amount (four decimals) and change
        // rate, colored by the change, and hides the two extra rows.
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

            // Each price is colored against the previous close: an open of 10.20 over a close of
            // 10.00 uses colorOf(0.20).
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

    // Replays a click on the tab for diagramStyle, so that tab's handler redoes the layout and
    // loading. Landscape uses tabViews and portrait uses the header's tabs, which must already
    // exist; the fund style uses tabViews[5] in both orientations.
    private void selectTab(ChartEnums.PeriodType diagramStyle) {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (diagramStyle == ChartEnums.PeriodType.MLine) {
                tabViews[0].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.FiveMLine) {
                tabViews[4].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.KLine_Day) {
                tabViews[1].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.KLine_Week) {
                tabViews[2].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.KLine_Month) {
                tabViews[3].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.FundLine) {
                tabViews[5].performClick();
            }
        } else {
            if (diagramStyle == ChartEnums.PeriodType.MLine) {
                portraitTabs[0].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.FiveMLine) {
                portraitTabs[4].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.KLine_Day) {
                portraitTabs[1].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.KLine_Week) {
                portraitTabs[2].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.KLine_Month) {
                portraitTabs[3].performClick();
            } else if (diagramStyle == ChartEnums.PeriodType.FundLine) {
                tabViews[5].performClick();
            }
        }
    }

    // Refreshes the K-line view of the current orientation only.
    private void refreshStockView() {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stockView.refresh();
        } else {
            portraitStockView.refresh();
        }
    }

    // Styles the volume tab by whether the minute chart is showing. Any exception from the styling
    // is caught and ignored, so it never interrupts the tab switch that calls it.
    private void updateVolumeButton() {
        try {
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

    // Resets the page state, shows the portrait layout and makes the landscape layout invisible
    // rather than gone.
    private void showStockDetail() {
        pageState = 0;
        updateFavoriteButton();
        portraitLayout.setVisibility(View.VISIBLE);
        landscapeLayout.setVisibility(View.INVISIBLE);
    }

    // The stid is marketId without cn. plus the code, e.g. cn.sz and 000002 give sz000002. Not in
    // favorites shows 自选 (add) with an add icon; in favorites shows 取消自选 (remove) with no icon.
    private void updateFavoriteButton() {
        inSelfStock = isStidInSelfStocks(marketId.replace("cn.", "") + stockCode);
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

	TextView titleText;

	// Activity-level RtBody that refreshChartData tests. The adapter has its own dataHolder field
	// with the same name, which is the one its tab handler clears.
	RtBody dataHolder;

	// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape gets one chart in
	// chartContainer chosen by tabIndex, and portrait defers to the list header.
	private void updateLayoutForOrientation() {
		if (getResources().getConfiguration().orientation == 2) {
			prepareLandscape();

			// Minute and five-day tabs show the landscape minute chart. The depth panel appears
			// only for the single-day minute chart of a non-index, non-HK security.
			if (tabIndex == 0 || tabIndex == 4) {
				chartContainer.removeAllViews();
				if (isShowingDayMinChart()) {
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
				}
				findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
				if (landscapeChart != null) {
					chartContainer.addView(landscapeChart);
				}

				// Message 1 parses the stock_price block again so the header values match the new
				// layout.
				mainHandler.sendEmptyMessage(1);
			} else if (tabIndex == 5) {
				findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
				findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
				if (fundNetValueView != null) {
					chartContainer.removeAllViews();
					chartContainer.addView(fundNetValueView);
				}
			} else {
				// Every other tab, the K-line periods and the history tabs, shows the K-line view
				// with the indicator list.
				chartContainer.removeAllViews();
				findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
				findViewById(R.id.VStockGuideLayout).setVisibility(View.VISIBLE);
				if (stockView != null) {
					chartContainer.addView(stockView);
				}

			}
		} else {
			preparePortrait();
		}

		// Funds never show the indicator list, whatever the tab.
		if (isFund) {
			findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * 重置行情标签：分时显示均价，K线显示开盘等
	 */
	private void resetQuoteLabels() {
		// These labels are bound only by bindTextViews, so this must not run before the first
		// switch to landscape. Tab 0 shows the average label and hides the open, high, low and
		// close fields; K-line tabs show them with dashes.
		if (tabIndex == 0) {
			avgLabel.setText("均:");
			lastPriceText.setText("-");
			lastPriceText.setTextColor(Color.BLACK);
			stockH2C2Value.setText("-");
			timeText.setText("时:-");
			openLabel.setVisibility(View.GONE);
			highText.setVisibility(View.GONE);
			lowText.setVisibility(View.GONE);
			closeValueText.setVisibility(View.GONE);
		} else {
			lastPriceText.setText("-");
			lastPriceText.setTextColor(Color.BLACK);
			stockH2C2Value.setText("-");
			timeText.setText("时:-");
			avgLabel.setText("开:");
			openLabel.setVisibility(View.VISIBLE);
			highText.setVisibility(View.VISIBLE);
			lowText.setVisibility(View.VISIBLE);
			lowText.setText("-");
			lastPriceText.setText("-");
			closeValueText.setVisibility(View.VISIBLE);
		}
	}

	private void stopRefreshing() {
		refreshLayout.stopRefresh();
	}

	private void registerSwitchReceiver() {
	}

	private void unregisterSwitchReceiver() {
	}

	private void onPanelToggled(boolean isOpen) {
	}

	/**
	 * 刷新数据
	 */
	private void refreshChartData() {
		// With an RtBody already present, only the list is refreshed. Without one, a new quote
		// request is sent.
		if (dataHolder != null) {
			// With no body yet, a quote request goes out; the market code is 1 for cn.sh and 2 for
			// any other market.
			listAdapter.notifyDataSetChanged();
		} else {
			if (chartHelper2 == null) {
				chartHelper2 = new DataRequester(this);
			}
			int marketCode = marketId.equals("cn.sh") ? 1 : 2;// 市场代码
			chartHelper2.request(40012, 0, new StockCode(stockCode, (byte) marketCode), 3, true, this);
		}
	}

	/**
	 * 市场类型
	 * 
	 * @return 市场类型 SH,SZ, 默认是SH
	 */
	private MarketType getMarketType() {
		MarketType ret = MarketType.SH;
		if (marketId.equals("cn.sh")) {
			ret = MarketType.SH;
		} else if (marketId.equals("cn.sz")) {
			ret = MarketType.SZ;
		}
		return ret;
	}

	/**
	 * 证券类型
	 * 
	 * @return 证券类型SECURITY_TYPE_FUND,SECURITY_TYPE_STOCK,
	 *         SECURITY_TYPE_INDEX
	 *         目前客户端支持基金，指数，个股
	 */
	private SecurityType getSecurityType() {
		// Types starting with f map to fund and types starting with i to index; everything else is
		// a stock.
		SecurityType ret = SecurityType.SECURITY_TYPE_STOCK;
		if (stockType.startsWith("f")) {
			ret = SecurityType.SECURITY_TYPE_FUND;
		} else if (stockType.startsWith("i")) {
			ret = SecurityType.SECURITY_TYPE_INDEX;
		}
		return ret;
	}

	/**
	 * 市场类型前缀
	 * 
	 * @return sh sz
	 */
	private String getMarketPrefix() {
		// Markets other than cn.sh and cn.sz give an empty prefix, which leaves an empty path
		// segment in the request URLs.
		String ret = "";
		if (marketId.equals("cn.sh")) {
			ret = "sh";
		} else if (marketId.equals("cn.sz")) {
			ret = "sz";
		}
		return ret;
	}

	// Index takes precedence over fund, so a security flagged as both is requested as an index.
	private String getSecurityKind() {
		return isIndex ? "index" : (isFund ? "fund" : "stock");
	}

	// No rights gives an empty ex parameter; back rights give backward and prior rights give
	// forward.
	private String getRightStyleName() {
		String ret = "";
		if (stockView.getRightStyle() == ChartEnums.RestorationType.rsBack) {
			ret = "backward";
		} else if (stockView.getRightStyle() == ChartEnums.RestorationType.rsPrior) {
			ret = "forward";
		}
		return ret;
	}

	// Appends a pushed minute batch to the day builder and redraws the minute chart of the current
	// orientation. Only the new batch is appended when points are already drawn; otherwise the
	// whole day is redrawn. All work is posted to mainHandler.
	private void applyMinuteData(final boolean reset, final KlineMinQuote minuteData) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The builder is created on first use with today's date, after onResume has
				// cleared it.
				if (dayTimeLineBuilder == null) {
					dayTimeLineBuilder = HqInterface.DayTimeLine.newBuilder();
					dayTimeLineBuilder.setDate(DateUtil.today());
				}

				// The previous close comes from the parsed quote when one exists; without it the
				// chart has no reference line.
				if (klineRequest != null) {
					Logger.d(logTag, "==================requestMinData_Http====================m_dPreClosePrice " + klineRequest.m_dPreClosePrice);
					dayTimeLineBuilder.setPreClosePx((float) klineRequest.m_dPreClosePrice);
				}

				if (minuteData != null) {
					Iterator<KlineMinQuote.KlineMin> iterator = minuteData.it();
					while (iterator.hasNext()) {
						KlineMinQuote.KlineMin timeLinePoint = iterator.next();
						HqInterface.TimeLine.Builder builder = HqInterface.TimeLine.newBuilder();
						// Prices and trade value are sent scaled by 10000 and volume by 100:
						// nLastPx 123400 is 12.34 and llVolume 5000 is 50.
						builder.setAvgPx(timeLinePoint.getnAvePx() / 10000.0F);
						builder.setId(timeLinePoint.getnTime());
						builder.setLastPx(timeLinePoint.getnLastPx() / 10000.0F);
						builder.setTime(TimeUtil.toTime(timeLinePoint.getnTime()));
						builder.setTradeValue(timeLinePoint.getLlValue() / 10000.0);
						builder.setTradeVolume(timeLinePoint.getLlVolume() / 100.0);
						dayTimeLineBuilder.addTimeLine(builder);
					}
				}

				// Each batch is also added to the day builder above, so a later full redraw
				// includes it.
				if (getResources().getConfiguration().orientation == 2) {

					// Incremental case: the first batch of 120 points draws in full and sets
					// minChartIndex to 120; the next batch of 1 point is only appended, and
					// minChartIndex becomes 121.
					if (minChartIndex > 0 && minuteData != null) {
						landscapeChart.addTimeLines_Inc(buildDayTimeLine(minuteData));
						landscapeChart.repaint();
					} else {
						landscapeChart.clearData();
						landscapeChart.addTimeLines(dayTimeLineBuilder.build());
						landscapeChart.repaint();
					}
				} else {
					if (minChartIndex > 0 && minuteData != null) {
						HqInterface.DayTimeLine _dayTimeLine = buildDayTimeLine(minuteData);

						Logger.d(logTag, "==================requestMinData_Http====================增加数据 " + minuteData.klineMins.size());

						portraitChart.addTimeLines_Inc(_dayTimeLine);
						portraitChart.repaint();
					} else {

						HqInterface.DayTimeLine _dayTimeLine = dayTimeLineBuilder.build();
						Logger.d(logTag, "==================requestMinData_Http====================首次增加数据 " + _dayTimeLine.getTimeLineList().size());

						portraitChart.clearData();
						portraitChart.addTimeLines(_dayTimeLine);
						portraitChart.repaint();
					}
				}

				// minChartIndex follows the size of dayLine, the total points received, not the
				// size of the batch just drawn.
				if (dayLine != null) {
					minChartIndex = dayLine.klineMins.size();
				} else {
					minChartIndex = 0;
				}

				// 如果当前是刷新状态，停止刷新
				if (refreshLayout.isRefreshing()) {
					refreshLayout.stopRefresh();
				}

			}
		});

	}

	// Builds a day timeline from one batch only, with the same scaling as applyMinuteData, for
	// incremental appends.
	private HqInterface.DayTimeLine buildDayTimeLine(KlineMinQuote minuteData) {
		HqInterface.DayTimeLine.Builder dayTimeLineBuilder = HqInterface.DayTimeLine.newBuilder();
		dayTimeLineBuilder.setDate(DateUtil.today());

		Iterator<KlineMinQuote.KlineMin> iterator = minuteData.it();
		while (iterator.hasNext()) {
			KlineMinQuote.KlineMin timeLinePoint = iterator.next();
			HqInterface.TimeLine.Builder builder = HqInterface.TimeLine.newBuilder();
			builder.setAvgPx(timeLinePoint.getnAvePx() / 10000.0F);
			builder.setId(timeLinePoint.getnTime());
			builder.setLastPx(timeLinePoint.getnLastPx() / 10000.0F);
			builder.setTime(TimeUtil.toTime(timeLinePoint.getnTime()));
			builder.setTradeValue(timeLinePoint.getLlValue() / 10000.0);
			builder.setTradeVolume(timeLinePoint.getLlVolume() / 100.0);
			dayTimeLineBuilder.addTimeLine(builder);
		}

		if (klineRequest != null) {
			dayTimeLineBuilder.setPreClosePx((float) klineRequest.m_dPreClosePrice);
		}
		return dayTimeLineBuilder.build();
	}

	// Loads fund net values page by page. The reply is parsed as an HqPackage, points are given to
	// the view of the current orientation, and fundChartIndex advances to the last date received.
	private void requestFundNetValue() {

		// The first page asks for twice the points the chart shows, e.g. 120 for 60 visible; later
		// pages ask for 180.
		int count = this.fundChartIndex == 0 ? getPointCount() * 2 : 180;
		// Path segments are the market prefix, the security kind and the code; minId and count
		// travel as query values.
		String url = String.format("http://%s/hq/netvalue/%s/%s/%s?minId=%d&count=%d", "quotes.example", getMarketPrefix(), getSecurityKind(), stockCode, fundChartIndex, count);
		sendRequest(new HttpRequest2(0, url, new ResponseCallback<Object>(getContext()) {
			@Override
			public void onSuccess(String url, Object result) {
				handleResponse(url, (byte[]) result);
			}

			public void handleResponse(String url, byte[] result) {
				HqPackage package2;
				try {
					package2 = HqPackage.parseFrom(result);
					HqInterface.FundNetValueList retList = package2.getFundNetValueList();
					// 如果当前没有任何数据，则忽略
					if (retList.getFundNetValueCount() == 0) {
						return;
					}

					// A first page clears the view before setting its points; later pages set
					// points without clearing.
					if (getResources().getConfiguration().orientation == 2) {
						if (fundChartIndex > 0) {
							applyFundNetValues(retList, true);
						} else {
							fundNetValueView.clearData();
							applyFundNetValues(retList, false);
						}
					} else {
						// Portrait also gives the raw list to the adapter.
						listAdapter.setFundNetValues(retList);
						if (fundChartIndex > 0) {
							applyFundNetValues(retList, true);
						} else {
							portraitFundView.clearData();
							applyFundNetValues(retList, false);
						}
					}

					// The last item's date string, parsed as an int, becomes the minId of the next
					// page. Message 5 then marks the charts loaded.
					fundChartIndex = Integer.parseInt(retList.getFundNetValueList().get(retList.getFundNetValueCount() - 1).getDate());
					mainHandler.sendEmptyMessage(5);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg, Object result) {
				super.onFailure(url, errorNo, strMsg, result);
			}
		}));
	}

	// Converts fund items to chart points and sets them on the view of the current orientation.
	// Dates are parsed as ints.
	private void applyFundNetValues(FundNetValueList list, boolean add) {
		List<FundNetValuePoint> points = new ArrayList<FundNetValuePoint>();

		for (FundNetValue item : list.getFundNetValueList()) {
			FundNetValuePoint point = new FundNetValuePoint();
			point.setDate(Integer.parseInt(item.getDate()));
			point.setNetValue(item.getNetValue());
			point.setPxChg(item.getPxChg());
			point.setPxChgRatio(item.getPxChgRadio());
			// Inserting at index 0 reverses the server order: items d1, d2, d3 reach the view as
			// d3, d2, d1.
			points.add(0, point);
		}

		if (getResources().getConfiguration().orientation == 2) {
			fundNetValueView.setData(points);
		} else {
			portraitFundView.setData(points);
		}
	}

	// Tabs 1, 2 and 3 give day, week and month; any other tab gives an empty period.
	private String getPeriodName() {
		String ret = "";

		if (tabIndex == 1) {
			ret = "day";
		} else if (tabIndex == 2) {
			ret = "week";
		} else if (tabIndex == 3) {
			ret = "month";
		}
		return ret;
	}

	// Only MACD, KDJ and RSI have a name here; volume and any other style give an empty index
	// parameter.
	private String getGuideStyleName() {
		String ret = "";
		if (this.stockView.getGuideStyle() == ChartEnums.SubIndicator.MACD) {
			ret = "macd";
		} else if (this.stockView.getGuideStyle() == ChartEnums.SubIndicator.KDJ) {
			ret = "kdj";
		} else if (this.stockView.getGuideStyle() == ChartEnums.SubIndicator.RSI) {
			ret = "rsi";
		}
		return ret;
	}

	// Requests history bars through the DataRequester, whose result comes back through
	// onBodyReceived.
	private void requestHistoryData() {

		if (chartHelper2 != null) {

			// Before the first load completes, dataPending is set here, so message 0 skips the
			// list load that would otherwise follow.
			if (!dataPending) {
				clearPendingCharts();
			}

			isLandscape = true;
			int marketCode = marketId.equals("cn.sh") ? 1 : 2;// 市场代码
			// OR with 0 leaves the period unchanged, e.g. 8 | 0 is 8; the market code is 1 for
			// cn.sh and 2 otherwise.
			chartHelper2.request(40043, klinePeriod | 0, new StockCode(stockCode, (byte) marketCode), 6, true, this);
		}
	}

	// Sends every local favorite to the server in one batch-add request.
	private void syncSecurityList() {
		HqInterface.SecuritySyncList.Builder builder = HqInterface.SecuritySyncList.newBuilder();
		// Each favorite from AppConstants.myStockVec becomes one item of a single batch-add
		// request.
		int count = AppConstants.myStockVec.size();
		for (int i = 0; i < count; i++) {
			HqInterface.SecuritySyncItem.Builder itemBuilder = HqInterface.SecuritySyncItem.newBuilder();
			StockInfo2 item = AppConstants.myStockVec.elementAt(i);
			itemBuilder.setSecurityCode(item.getStockCode());
			// Markets other than cn.sh and cn.sz leave the item's market type unset.
			if (item.getMarketID().equals("cn.sh")) {
				itemBuilder.setMarketType(MarketType.SH);
			} else if (item.getMarketID().equals("cn.sz")) {
				itemBuilder.setMarketType(MarketType.SZ);
			}
			// Types starting with s are sent as stocks and everything else as indexes, funds
			// included.
			if (item.getType().startsWith("s")) {
				itemBuilder.setSecurityType(SecurityType.SECURITY_TYPE_STOCK);
			} else {
				itemBuilder.setSecurityType(SecurityType.SECURITY_TYPE_INDEX);
			}
			builder.addSecuritySyncItem(itemBuilder.build());
		}
		// The reply's return code is parsed, but both outcomes leave local state as it was.
		sendRequest(new HttpRequest2(9, "http://quotes.example/mystock/batchadd", builder.build().toByteArray(), new ResponseCallback<Object>(getContext()) {
			public void handleResponse(String url, byte[] result) {
				try {

					HqPackage hqPackage = HqInterface.HqPackage.parseFrom(result);
					HqInterface.RetCode retCode = hqPackage.getRetCode();
					// Neither branch acts on the code; parse failures are printed.
					if (retCode == HqInterface.RetCode.NoError) {

					} else {

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart(RequestHandle requestHandle) {
				super.onStart(requestHandle);
			}

			@Override
			public void onSuccess(String url, Object result) {

				handleResponse(url, (byte[]) result);

			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg, Object result) {
				super.onFailure(url, errorNo, strMsg, result);
			}
		}));
	}

	// Removes the security from the server favorites, showing a loading indicator for the request.
	// Local removal, sync and button update happen only after the server replies.
	private void deleteSelfStock(final SecuritySyncItem item) {
		sendRequest(new HttpRequest2(9, "http://quotes.example/mystock/delete", item.toByteArray(), new ResponseCallback<Object>(getContext()) {

			@Override
			public void onStart(RequestHandle requestHandle) {
				super.onStart(requestHandle);
				// showLoading and hideLoading are paired on this request, so any progress
				// shown at start is cleared when it ends, whether it succeeded or failed.
				showLoading(requestHandle);
			}

			public void handleResponse(String url, byte[] result) {
				try {

					if (result != null) {
						HqPackage hqPackage = HqInterface.HqPackage.parseFrom(result);
						HqInterface.RetCode retCode = hqPackage.getRetCode();
						// Success and StockNotExist are treated alike: the local entry is removed,
						// and a toast shows only when a local entry was found.
						if (retCode == HqInterface.RetCode.NoError) {
							if (removeSelfStock(marketId.replace("cn.", "") + stockCode)) {
								inSelfStock = false;
								refreshStockList();

								// 同步自选股
								if (UserManager.getInstance().isLogin()) {
									ShareUtil.syncSelfStock(MinChartActivity.this, UserManager.getInstance().getUserId(), stockCode, StringUtil.normalizeType(stockType));
								}

								updateFavoriteButton();
								Toast.makeText(MinChartActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							}
						} else if (retCode == HqInterface.RetCode.StockNotExist) {
							// The security was already gone on the server, so only the local copy
							// needs removing.
							if (removeSelfStock(marketId.replace("cn.", "") + stockCode)) {
								inSelfStock = false;
								refreshStockList();

								// 同步自选股
								if (UserManager.getInstance().isLogin()) {
									ShareUtil.syncSelfStock(MinChartActivity.this, UserManager.getInstance().getUserId(), stockCode, StringUtil.normalizeType(stockType));
								}

								updateFavoriteButton();
								Toast.makeText(MinChartActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String url, Object result) {

				handleResponse(url, (byte[]) result);

			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
				hideLoading(requestHandle);

			}

			// Failures toast the server message; loading is hidden by onEnd.
			@Override
			public void onFailure(String url, int errorNo, String strMsg, Object result) {
				super.onFailure(url, errorNo, strMsg, result);
				showToast(strMsg);
			}
		}));
	}

	// Adds the security to the server favorites when logged in. Without a login nothing is sent;
	// toggleSelfStock handles that case locally.
	private void addSelfStock() {
		if (UserManager.getInstance().isLogin()) {
			HqInterface.SecuritySyncItem.Builder builder = HqInterface.SecuritySyncItem.newBuilder();
			builder.setSecurityCode(stockCode);
			builder.setMarketType(this.getMarketType());
			builder.setSecurityType(this.getSecurityType());
			sendRequest(new HttpRequest2(9, "http://quotes.example/mystock/add", builder.build().toByteArray(), new ResponseCallback<Object>(getContext()) {

				@Override
				public void onStart(RequestHandle requestHandle) {
					super.onStart(requestHandle);
					showLoading(requestHandle);
				}

				public void handleResponse(String url, byte[] result) {
					try {

						if (result != null) {
							HqPackage hqPackage = HqInterface.HqPackage.parseFrom(result);
							HqInterface.RetCode retCode = hqPackage.getRetCode();
							// Success and StockAlreadyExist both add the local entry, with the
							// stid built from getMarketPrefix plus the code.
							if (retCode == HqInterface.RetCode.NoError) {
								if (addSelfStock(stockCode, marketId, stockName, getMarketPrefix() + stockCode, stockType)) {
									Toast.makeText(MinChartActivity.this, "自选股添加成功", Toast.LENGTH_SHORT).show();
									inSelfStock = true;
									refreshStockList();

									updateFavoriteButton();
								}
							} else if (retCode == HqInterface.RetCode.StockOverLimit) {
								// At the server limit only a toast is shown and local state is
								// left unchanged.
								showToast("自选股数量已达到上限");
							} else if (retCode == HqInterface.RetCode.StockAlreadyExist) {
								if (addSelfStock(stockCode, marketId, stockName, getMarketPrefix() + stockCode, stockType)) {
									Toast.makeText(MinChartActivity.this, "自选股添加成功", Toast.LENGTH_SHORT).show();
									inSelfStock = true;
									refreshStockList();

									updateFavoriteButton();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess(String url, Object result) {

					handleResponse(url, (byte[]) result);

				}

				@Override
				public void onEnd(RequestHandle requestHandle) {
					super.onEnd(requestHandle);
					hideLoading(requestHandle);

				}

				@Override
				public void onFailure(String url, int errorNo, String strMsg, Object result) {
					super.onFailure(url, errorNo, strMsg, result);
					showToast(strMsg);
				}
			}));
		}
	}

    // Loads one page of K-line bars for a period. Offline it falls back to the cache. Online it
    // requests up to 180 bars after lastKlineId and replaces or appends them depending on that id.
    // Each reply also triggers an indicator request and a cache write.
    private void requestKlineData(final ChartEnums.PeriodType period, boolean needProgress) {
        // Without a network the cached page is used as is, and no indicator request follows.
        if (!DensityUtils.isNetworkAvailable(this)) {
            loadCachedData();
        } else {
            // Query keys, including peroid, are sent as written. minId is empty for a first page,
            // count is fixed at 180, and ex carries the rights style.
            String burl = String
                    .format("http://%s/hq/kline/%s/%s/%s?peroid=%s&minId=%s&count=%d&ex=%s",
                            "market-data.example", getMarketPrefix(),
                            getSecurityKind(), stockCode, getPeriodName(),
                            lastKlineId, 180, getRightStyleName());
            // The progress flag is captured so onStart and onEnd show and hide loading in pairs.
            final boolean showProgress = needProgress;
            final HttpRequest2 request = new HttpRequest2(0,
                    burl, new ResponseCallback<Object>(getContext()) {
                @Override
                public void onSuccess(String url, Object response) {
                    parseKlineResponse(url, (byte[]) response);
                }

                @Override
                public void onStart(RequestHandle requestHandle) {
                    super.onStart(requestHandle);
                    if (showProgress)
                        showLoading(requestHandle);
                }

                /**
                 * 解析日K线， 只有当前显示时日K线才解析
                 * @param url 请求的url, 可用于判断是哪一个请求的回调
                 * @param data 返回的数据
                 */
                public void parseKlineResponse(String url, byte[] data) {
                    try {
                        StockView view = stockView;

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            view = portraitStockView;
                        }

                        // period is fixed when the request is built; if the view moved to another
                        // period before the reply arrived, the reply is dropped.
                        if (view.getDiagramStyle() != period) {
                            return;
                        }
                        HqInterface.HqPackage hq = HqInterface.HqPackage.parseFrom(data);
                        HqInterface.KlineList kl = hq.getKlineList();
                        if (kl.getKlineCount() == 0) {
                            return;
                        }
                        // A page shorter than 180 bars is the last one, which stops the end-index
                        // listener from paging further: 180 bars keeps paging, 75 bars ends it.
                        if (kl.getKlineCount() < 180) {
                            // 加载完了
                            ((KLineView) stockView).setAllLoaded(true);
                        } else {
                            ((KLineView) stockView).setAllLoaded(false);
                        }
                        // The empty test sees the id from before this reply, because lastKlineId
                        // changes only after the bars are applied.
                        if (lastKlineId.equals("")) {
                            applyKlineList(kl);
                        } else {
                            applyKlineIncrement(kl);
                        }
                        // After either path the full data set of the view and chartOptions are
                        // written as the cache for the current diagramStyle.
                        dataSetC.setDatas(view.getDatas());
                        dataSetC.setOptions(chartOptions);
                        saveCache(dataSetC);
                        // Indicator values are requested for as many bars as this page held.
                        requestIndicatorData(kl.getKlineCount());
                        // The first bar's id in the reply becomes minId for the next page.
                        lastKlineId = kl.getKlineList().get(0).getId();
                        mainHandler.sendEmptyMessage(5);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, int status, String message, Object tgResponse) {
                    super.onFailure(url, status, message, tgResponse);
                }

                @Override
                public void onEnd(RequestHandle requestHandle) {
                    super.onEnd(requestHandle);
                    if (showProgress)
                        hideLoading(requestHandle);
                }
            });
            sendRequest(request);
        }
    }

    // Converts a full page of bars to chart points and replaces the data of the view of the
    // current orientation.
    private void applyKlineList(HqInterface.KlineList list) {
        List<FundNetValuePoint> fl = new ArrayList<FundNetValuePoint>();
        FundNetValuePoint flp = null;
        for (HqInterface.Kline kl : list.getKlineList()) {
            // Bars whose high and low are both 0 are skipped, so they never reach the chart.
            if (kl.getHighPx() == kl.getLowPx()
                    && kl.getLowPx() == 0) {
                continue;
            }
            flp = new FundNetValuePoint();
            flp.setId(Integer.parseInt(kl.getId()));
            flp.setOpenPrice(kl.getOpenPx());
            flp.setHighPrice(kl.getHighPx());
            flp.setLowPrice(kl.getLowPx());
            flp.setLastPrice(kl.getLastPx());
            flp.setPreClosePrice(kl.getPreClosePx());
            flp.setVolume(kl.getTradeVolume());
            flp.setAmount(kl.getTradeValue());
            // Change is last minus previous close: 10.50 after 10.00 gives 0.50.
            flp.setChange(kl.getLastPx() - kl.getPreClosePx());
            flp.setChangeRatio(kl.getPxChgRatio());
            // Inserting at 0 reverses the server order, so bars A, B, C reach the view as C, B, A.
            fl.add(0, flp);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (stockView != null) {
                stockView.setData(fl);
            }
        } else {
            if (portraitStockView != null) {
                portraitStockView.setData(fl);
            }
        }
    }

    // Same conversion as applyKlineList, but the points are appended with setData_Inc. In
    // landscape the view's loading flag is cleared afterwards.
    private void applyKlineIncrement(HqInterface.KlineList list) {

        if (list.getKlineCount() == 0) {
            return;
        }
        List<FundNetValuePoint> fl = new ArrayList<FundNetValuePoint>();
        FundNetValuePoint flp;
        for (HqInterface.Kline kl : list.getKlineList()) {
            if (kl.getHighPx() == kl.getLowPx()
                    && kl.getLowPx() == 0) {
                continue;
            }
            flp = new FundNetValuePoint();
            flp.setId(Integer.parseInt(kl.getId()));
            flp.setOpenPrice(kl.getOpenPx());
            flp.setHighPrice(kl.getHighPx());
            flp.setLowPrice(kl.getLowPx());
            flp.setLastPrice(kl.getLastPx());
            flp.setPreClosePrice(kl.getPreClosePx());
            flp.setVolume(kl.getTradeVolume());
            flp.setAmount(kl.getTradeValue());
            flp.setChange(kl.getLastPx() - kl.getPreClosePx());
            flp.setChangeRatio(kl.getPxChgRatio());
            fl.add(0, flp);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (stockView != null) {
                stockView.setData_Inc(fl);
                stockView.setLoading(false);
            }
        } else {
            if (portraitStockView != null) {
                portraitStockView.setData_Inc(fl);
            }
        }

    }

    // Requests MACD, KDJ or RSI values for count bars after klineKey and draws them on the
    // sub-chart of the view of the current orientation.
    private void requestIndicatorData(int count) {

        // The index parameter comes from the guide style and is empty for volume; period and
        // rights match the K-line request.
        String burl = String.format(
                "http://%s/hq/indicator/%s/%s/%s?index=%s&peroid=%s&minId=%s" +
                        "&count=%d&ex=%s", "market-data.example", getMarketPrefix(),
                getSecurityKind(), stockCode, getGuideStyleName(),
                getPeriodName(), klineKey, count, getRightStyleName());

        final HttpRequest2 request = new HttpRequest2(0,
                burl, new ResponseCallback<Object>(getContext()) {

            @Override
            public void onSuccess(String url, Object response) {
                parseIndicatorResponse(url, (byte[]) response);
            }

            @Override
            public void onStart(RequestHandle requestHandle) {
                super.onStart(requestHandle);
            }

            public void parseIndicatorResponse(String url, byte[] data) {
                try {
                    if (stockView == null) {
                        return;
                    }
                    HqInterface.HqPackage hq = HqInterface.HqPackage.parseFrom(data);
                    boolean isInc = false;
                    // klineKey holds the id from the previous indicator reply, so an empty key
                    // means this reply replaces the sub-chart instead of extending it.
                    if (!klineKey.equals("")) {
                        isInc = true;
                    } else {
                        isInc = false;
                    }

                    StockView view = stockView;

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        view = portraitStockView;
                    }

                    // The view's current guide style decides which list is read, so a reply for a
                    // style changed in the meantime is read as the new style.
                    if (view.getGuideStyle() == ChartEnums.SubIndicator.MACD) {
                        HqInterface.MacdList macd = hq.getMacdList();
                        applyMacdList(macd, isInc);
                    } else if (view.getGuideStyle() == ChartEnums.SubIndicator.KDJ) {
                        HqInterface.KdjList kdj = hq.getKdjList();
                        applyKdjList(kdj, isInc);
                    } else if (view.getGuideStyle() == ChartEnums.SubIndicator.RSI) {
                        HqInterface.RsiList rsi = hq.getRsiList();
                        applyRsiList(rsi, isInc);
                    }
                    mainHandler.sendEmptyMessage(5);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String url, int status, String message, Object tgResponse) {
                super.onFailure(url, status, message, tgResponse);
            }

            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);
            }
        });

        sendRequest(request);

    }

    // Copies the MACD series into three arrays and draws them on the sub-chart of the view of the
    // current orientation. An empty list leaves klineKey and the drawing unchanged.
    private void applyMacdList(HqInterface.MacdList macd, boolean isInc) {
        int macdCount = macd.getMacdCount();

        if (macdCount != 0) {

            // The first item's id becomes klineKey for the next indicator page.
            String lastId = macd.getMacdList().get(0).getId();
            klineKey = lastId;
            int i;

            float[] macdDiff = new float[macdCount];
            float[] macdDea = new float[macdCount];
            float[] macdMacd = new float[macdCount];
            // Items are reversed like the bars: with 3 items, array index 0 takes item 2 and index
            // 2 takes item 0.
            for (i = 0; i < macdCount; ++i) {
                macdDiff[i] = macd.getMacdList().get(macdCount - 1 - i).getDiff();
                macdDea[i] = macd.getMacdList().get(macdCount - 1 - i).getDea();
                macdMacd[i] = macd.getMacdList().get(macdCount - 1 - i).getMacd();
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((KLineView) portraitStockView).getGuidDiagram().drawMacd(macdDiff, macdDea, macdMacd, isInc);
                portraitStockView.invalidate();

            } else {
                ((KLineView) stockView).getGuidDiagram().drawMacd(macdDiff, macdDea, macdMacd, isInc);
                stockView.invalidate();
            }

        }
    }

    // Same pattern as applyMacdList for the K, D and J series.
    private void applyKdjList(HqInterface.KdjList kdj, boolean isInc) {
        int i;
        if (kdj.getKdjCount() != 0) {
            String lastId = kdj.getKdjList().get(0).getId();
            klineKey = lastId;
            float[] kdjK = new float[kdj.getKdjCount()];
            float[] kdjD = new float[kdj.getKdjCount()];
            float[] kdjJ = new float[kdj.getKdjCount()];
            for (i = 0; i < kdj.getKdjCount(); ++i) {
                kdjK[i] = kdj.getKdjList().get(kdj.getKdjCount() - 1 - i).getK();
                kdjD[i] = kdj.getKdjList().get(kdj.getKdjCount() - 1 - i).getD();
                kdjJ[i] = kdj.getKdjList().get(kdj.getKdjCount() - 1 - i).getJ();
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((KLineView) portraitStockView).getGuidDiagram().drawKdj(kdjK, kdjD, kdjJ, isInc);
                portraitStockView.invalidate();
            } else {
                ((KLineView) stockView).getGuidDiagram().drawKdj(kdjK, kdjD, kdjJ, isInc);
                stockView.invalidate();
            }
        }
    }

    // Same pattern for the RSI series with periods 6, 12 and 24.
    private void applyRsiList(HqInterface.RsiList rsi, boolean isInc) {
        int i;
        if (rsi.getRsiCount() != 0) {

            String lastId = rsi.getRsiList().get(0).getId();
            klineKey = lastId;
            float[] rsi1 = new float[rsi.getRsiCount()];
            float[] rsi2 = new float[rsi.getRsiCount()];
            float[] rsi3 = new float[rsi.getRsiCount()];
            for (i = 0; i < rsi.getRsiCount(); ++i) {
                rsi1[i] = rsi.getRsiList().get(rsi.getRsiCount() - 1 - i).getRsi6();
                rsi2[i] = rsi.getRsiList().get(rsi.getRsiCount() - 1 - i).getRsi12();
                rsi3[i] = rsi.getRsiList().get(rsi.getRsiCount() - 1 - i).getRsi24();
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((KLineView) portraitStockView).getGuidDiagram().drawRsi(rsi1, rsi2, rsi3, isInc);
                portraitStockView.invalidate();
            } else {
                ((KLineView) stockView).getGuidDiagram().drawRsi(rsi1, rsi2, rsi3, isInc);
                stockView.invalidate();
            }
        }
    }

    // 加载股票查询搜索返回的数据
    private void appendSearchResults(HitsResponse result) {
        // An empty page changes nothing. When loadingState is 0 the old hits are cleared first, so
        // the first page replaces the list and later pages append to it.
        if (result.getHits().getHits().size() > 0) {
            if (loadingState == 0) {
                this.fiveDetailList.clear();
            }

            this.fiveDetailList.addAll(result.getHits().getHits());
            // 用空数据补足其开辟的空间
            for (int i = 0; i < result.getHits().getHits().size(); ++i) {
                // One blank ListItem per hit keeps itemList as long as the hits appended.
                this.itemList.add(new ListItem());
            }

            // loadingState counts hits loaded so far: a first page of 20 hits leaves it at 20.
            loadingState += result.getHits().getHits().size();
        }
    }

    // Synchronized on the activity, like parseStockPrice, and refreshes both trade lists through
    // the shared adapter.
    private synchronized void setTradeDetailList(HqInterface.TradeDetailList list) {
        this.tradeDetailList = list;
        adapterExtra.notifyDataSetChanged();
    }

    // 解析脚本中 stock_price 变量里的行情数据
    private synchronized void parseStockPrice() {
        // Parses the quote row out of the stock_price script block in newsTitle into a new
        // KlineHelper, then hands it to the list header. A missing block, a missing end marker or
        // a row count other than one leaves the previous quote in place.
        if (newsTitle == null) {
            return;
        }

        try {
            // The block starts at the var stock_price= text and ends at the first ]}; after it.
            int startIndex = newsTitle.indexOf("var stock_price={");

            if (startIndex == -1) {
                return;
            }
            int endIndex = newsTitle.indexOf("]};", startIndex);

            if (endIndex == -1) {
                return;
            }
            // The literal var stock_price= is 16 characters, so the substring starts at the
            // opening brace. endIndex + 2 keeps the closing ]} and drops the semicolon.
            String json = newsTitle.substring(startIndex + 16, endIndex + 2);
            JSONObject jvalue = new JSONObject(json);
            JSONArray hq = jvalue.optJSONArray("HqData");
            JSONObject columns = jvalue.optJSONObject("Column");

            // Column maps field names to positions in the single HqData row. A name missing from
            // Column gives optInt 0 and so reads the row's first cell.
            if (hq == null || hq.length() != 1) {
                return;
            }
            int i = 0;
            JSONArray row = hq.getJSONArray(i);
            klineRequest = new KlineHelper();

            if (row != null) {
                // 获取股票挂牌状态
                int stp = row.optInt(columns.optInt("stp"));

                // The quote is created even if the row turns out null, replacing the previous one.
                klineRequest.DecimalNum = decimalDigits;

                klineRequest.m_nStockId = row.optString(columns
                        .optInt("id"));

                double curPrice = row.optDouble(columns.optInt("np"));// 最新价
                double prevPrice = row.optDouble(columns.optInt("lcp"));// 上一交易日收盘
                double differRange = row.optDouble(columns.optInt("hlp"));// 涨跌额
                double highPrice = row.optDouble(columns.optInt("hp"));// 最高
                double lowPrice = row.optDouble(columns.optInt("lp"));// 最低
                double openPrice = row.optDouble(columns.optInt("op"));// 今开

                // Status 1 means not trading: the not-listed text when the previous close is 0,
                // the suspended text otherwise, with an empty change and the default color.
                if (stp == 1) {
                    if (prevPrice == 0) {
                        klineRequest.m_fRangePercent = "未上市";
                    } else {
                        klineRequest.m_fRangePercent = "停牌";
                    }

                    klineRequest.m_fCurPrice = AppConstants.formatPrice(
                            curPrice, decimalDigits);
                    klineRequest.m_fDifferRange = "";
                    klineRequest.colorCP = defaultDiagram;
                } else {
                    // 现价
                    klineRequest.m_fCurPrice = AppConstants.formatPrice(
                            curPrice, decimalDigits);

                    // 涨跌额
                    klineRequest.m_fDifferRange = AppConstants
                            .formatDifference(differRange, decimalDigits);

                    // 涨跌幅
                    klineRequest.m_fRangePercent = AppConstants.formatPercent(
                            row.optDouble(columns.optInt("pl")), prevPrice);

                    // 现价颜色
                    klineRequest.colorCP = AppConstants
                            .changeColor(differRange);
                }

                // 刷新时间，添加系统时间
                klineRequest.m_refreshTime = AppConstants
                        .currentTimeString();

                // 上一交易日收盘
                klineRequest.m_dPreClosePrice = prevPrice;
                // The high, low and open strings use the same decimals as the price. Their colors
                // compare each with the previous close, and a value of 0 counts as unchanged.
                klineRequest.m_StrPreClosePrice = AppConstants
                        .formatPrice(prevPrice, decimalDigits);

                // 最高
                klineRequest.m_fHighPrice = AppConstants.formatPrice(
                        highPrice, decimalDigits);
                // 最低
                klineRequest.m_fLowPrice = AppConstants.formatPrice(
                        lowPrice, decimalDigits);
                // 今开
                klineRequest.m_fOpenPrice = AppConstants.formatPrice(
                        openPrice, decimalDigits);

                // 最高颜色
                klineRequest.colorHP = AppConstants
                        .changeColor(highPrice == 0 ? 0 : highPrice
                                - prevPrice);

                // 最低颜色
                klineRequest.colorLP = AppConstants
                        .changeColor(lowPrice == 0 ? 0 : lowPrice
                                - prevPrice);

                // 开盘颜色
                klineRequest.colorOP = AppConstants
                        .changeColor(openPrice == 0 ? 0 : openPrice
                                - prevPrice);

                // 换手
                if (isIndex) {
                    // Indexes have no turnover, so a dash is shown.
                    klineRequest.m_fHuanShou = "-";
                } else {
                    klineRequest.m_fHuanShou = row.optDouble(columns.optInt("tr"))
                            + "%";
                }

                // 振幅
                klineRequest.m_fZhenFu = row.optDouble(columns.optInt("sl")) + "%";

                // 总手
                klineRequest.m_fVol = AppConstants.formatVolume(row
                        .optDouble(columns.optInt("ta")));

                // 总额
                klineRequest.m_fAmount = AppConstants.formatAmount(row
                        .optDouble(columns.optInt("tm")));

                // The Column entry for ape is tested, not the row value, so without an ape column
                // the P/E shows a dash.
                if (columns.optInt("ape") == 0) {
                    klineRequest.m_fShiYingLv = "-";
                } else {
                    klineRequest.m_fShiYingLv = ""
                            + row.optDouble(columns.optInt("ape"));
                }

                // 总市值
                int totalMarketIndex = columns.optInt("tmv");
                // The total market value is read only when tmv maps to a column index above 0.
                if (totalMarketIndex > 0) {
                    klineRequest.m_fTotalValue = AppConstants
                            .formatAmount(row.optDouble(totalMarketIndex));
                } else {
                    klineRequest.m_fTotalValue = "-";
                }

                // runOnUiThread runs at once when already on the main thread, as it is when
                // message 1 calls this.
                if (listAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.setQuoteSource(klineRequest);
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // While isAllLoaded is false, the landscape highPriceText shows the total volume.
                if (!isAllLoaded) {
                    if (highPriceText != null) {
                        highPriceText.setText(klineRequest.m_fVol);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The duration is not used; the text always becomes a toast through message 6.
    public void showMessage(String message, int duration) {
        sendStatusMessage(message);
    }

    // Appends nine fixed F10 title rows to itemList.
    private void loadNewsTitles() {
        String[] items = new String[]{"最新股本", "最新指标", "业绩报告","预约披露", "分红配送", "控盘情况",
                "十大股东", "十大流通股东", "机构持股"};

        for (int i = 0; i < items.length; ++i) {
            ListItem xli = new ListItem();
            xli.setmNewsTitle(items[i]);
            this.itemList.add(xli);
        }
    }

    // Bodies from DataRequester requests are handled on the UI thread. Quote and K-line bodies are
    // stored and mark the charts loaded; F10 bodies go to message 9.
    @Override
    public void onBodyReceived(final CommonBody body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any body clears isLandscape, which requestHistoryData had set.
                if (body instanceof RtBody) {
                    isLandscape = false;

                    chartData = (RtBody) body;
                    chartData.DecimalNum = decimalDigits;
                    mainHandler.sendEmptyMessage(5);
                } else if (body instanceof KlineBody) {
                    isLandscape = false;
                    klineBody = (KlineBody) body;
                    klineBody.DecimalNum = decimalDigits;
                    mainHandler.sendEmptyMessage(8);
                } else if (body instanceof F10ListBody) {
                    // An F10 body with no columns shows a toast and is dropped.
                    dataLoader = (F10ListBody) body;
                    if (dataLoader.i_retColumnNum == 0) {
                        showMessage("没有F10数据", 1);
                        dataLoader = null;
                    } else {
                        mainHandler.sendEmptyMessage(9);
                    }
                }
            }
        });
    }

    // Errors are only printed. isLandscape is cleared so the next history request can go out.
    @Override
    public void onError(int what, final String text) {
        System.out.println(what + " error:" + text);
        isLandscape = false;
        emptyHook();
    }

    // Returns the decimal places and sets isFund as a side effect. It reads the field stockType
    // rather than the parameter; callers pass the field anyway. Examples: cn.sh with s.sb gives 3;
    // f.fc.fcs gives 3 and a fund; s.sa gives 2.
    private int resolveMarketType(String stockType) {
        int currentMarket = 3;
        isFund = false;

        // isFund is reset first, so a security from onNewIntent that is not a fund clears the old
        // flag.
        if (marketId.equals("cn.sh") && "s.sb".equals(this.stockType)) {
            currentMarket = 3;
        } else if ("f.fc.fcs".equals(this.stockType) || "f.fo.fos.fte".equals(this.stockType)) {
            isFund = true;
        } else {
            currentMarket = 2;
        }
        return currentMarket;
    }

    // Runs when the activity handles rotation itself instead of being recreated. It rebuilds the
    // layout for the new orientation, resets to the minute tab, then replays the tab for
    // diagramStyle so the previous chart comes back.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        stopRefreshing();
        // Both branches below reset tabIndex to 0 and redraw the minute chart before the previous
        // chart is restored.
        int mOrientation = getResources().getConfiguration().orientation;

        // 获取屏幕分辩率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size is read again here and drives the popup sizes and the arrow positions;
        // before the first rotation both values are 0.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Landscape is full screen: the title is hidden and the fullscreen and no-limits window
        // flags are set.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideTitle();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The dropdown would stay over the wrong layout, so it is dismissed.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // 关闭弹出窗口
            if (dropdownPopup != null && dropdownPopup.isShowing()) {
                dropdownPopup.dismiss();
            }

            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);

            // The landscape views are bound before the quote is written into them.
            bindTextViews();
            if (klineRequest != null) {
                stockNameView.setText(stockName);
                // 现价
                priceText.setText(klineRequest.m_fCurPrice);
                // A null or empty change string counts as 0 and gives the neutral color, e.g. a
                // suspended quote.
                priceText.setTextColor(AppConstants
                        .changeColor(klineRequest.m_fDifferRange == null
                                || klineRequest.m_fDifferRange.isEmpty() ? 0
                                : Float.parseFloat(klineRequest.m_fDifferRange)));
                // 总手
                volumeText.setText(klineRequest.m_fVol);

                // 实时时间
                timeText.setText(klineRequest.m_snapshotTime);
            }

            resetQuoteLabels();

            changeLabel.setText(stockCode);
            nameText.setText(stockName);

            // The landscape tab styling below always highlights the minute tab, since tabIndex is
            // 0 here.
            tabIndex = 0;

            for (int i = 0; i < tabViews.length; ++i) {
                if (i == tabIndex) {
                    tabViews[i].setTextColor(0xff1f1f1f);
                    tabViews[i]
                            .setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_focus_bg);
                } else {
                    tabViews[i].setTextColor(0xff777777);
                    tabViews[i]
                            .setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_bg);
                }
            }

            minChartIndex = 0;
            landscapeChart.clearData();

            updateVolumeButton();

            // 禁止竖屏图表响应
            portraitStockView.setDiagramStyle(ChartEnums.PeriodType.None);

            // The portrait K-line was parked on None just above, so only the landscape charts
            // react while landscape is showing.
            updateLayoutForOrientation();
            // Redraws the minute chart from the points collected so far.
            applyMinuteData(true, null);

            resetState();

            if (tabIndex == 0) {
                stockPriceView.setData(klineRequest);
            }

            // 盘口档数
            if (UserManager.getInstance().getDepthMode() == 2) {
                // The depth tab text is taken from getDepthMode here, while onCreate reads
                // getDepthLevel.
                depthLevelText.setText("十档");
            } else {
                depthLevelText.setText("五档");
            }

        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait clears the fullscreen and no-limits flags and shows the title again.
            showTitle();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);

            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            landscapeLayout.setVisibility(View.GONE);
            portraitLayout.setVisibility(View.VISIBLE);

            // Any tab above 3 falls back to 0; tabIndex is set to 0 again just below regardless.
            if (tabIndex > 3) {
                tabIndex = 0;
            }

            // 关闭弹出菜单
            if (indicatorPopup != null && indicatorPopup.isShowing()) {
                indicatorPopup.dismiss();
            }

            tabIndex = 0;
            minChartIndex = 0;

            // Without a header chart the method returns here, skipping selectTab and the final
            // stopRefreshing.
            if (portraitChart == null) {
                return;
            }
            portraitChart.clearData();

            applyMinuteData(true, null);

            resetState();
        }

        // Replays the tab for the stored diagramStyle, so a K-line or fund chart survives the
        // rotation.
        selectTab(diagramStyle);
        stopRefreshing();
    }
    // marketName, pendingName and pendingCode are only cleared, by clearStockData.
    private String marketName;
    private String pendingName;
    private String pendingCode;
    @SuppressLint("HandlerLeak")
    Handler handler;

    class TextHolder {
        TextView textView;

        private TextHolder() {
        }
    }
    // The K-line chart reports through AppOper: the same action codes as onDataChanged.
    @Override
    public void OnAction(int operID, Object userData) {
        onDataChanged(operID, userData);
    }


    // Chart events by type code. 102 toggles the point panels, 100 fills the minute point panel in
    // landscape, and 101 fills the landscape header. Any exception, such as a parse failure or an
    // unbound view, is swallowed.
    @Override
    public void onDataChanged(int type, Object data) {
        try {
            // 102 carries a Boolean. false shows the chart-style bar; true shows the minute point
            // panel.
            if (type == 102) {
                isAllLoaded = (Boolean) data;
                if (!isAllLoaded) {
                    bottomPanel.setVisibility(View.GONE);
                    layoutLeft.setVisibility(View.GONE);
                    chartStyleLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomPanel.setVisibility(View.GONE);
                    layoutLeft.setVisibility(View.VISIBLE);
                    chartStyleLayout.setVisibility(View.GONE);
                }
            } else if (type == 100) {
                // quote header is only shown in landscape
                if (getResources().getConfiguration().orientation == 2) {
                    // Type 100 values: 0 price, 2 change, 3 average, 4 volume, 5 previous close
                    // and 6 time. Price and change are colored by price minus previous close, and
                    // the average by its own difference.
                    String[] values = (String[]) data;
                    double price = Double.parseDouble(values[0]);
                    double preClose = Double.parseDouble(values[5]);
                    double comparePrice = Double.parseDouble(values[3]);
                    int color = AppConstants.getPriceColor(price - preClose);
                    infoView4.setText(values[6]);
                    infoView5.setText(values[0]);
                    infoView5.setTextColor(color);
                    infoView7.setText(values[4]);
                    infoView8.setText(values[3]);
                    infoView8.setTextColor(AppConstants.getPriceColor(comparePrice - preClose));
                    infoView6.setText(values[2]);
                    infoView6.setTextColor(color);
                }
            } else if (type == 101) {
                // Type 101 values: 0 price, 1 and 2 change fields, 3 open, 4 high, 5 low, 6 shown
                // as is, 7 previous close and 8 time. Each price field is colored against the
                // previous close.
                String[] values = (String[]) data;
                double price = Double.parseDouble(values[0]);
                double preClose = Double.parseDouble(values[7]);
                double openPrice = Double.parseDouble(values[3]);
                double highPrice = Double.parseDouble(values[4]);
                double lowPrice = Double.parseDouble(values[5]);
                int color = AppConstants.getPriceColor(price - preClose);
                lastPriceText2.setText(values[0]);
                amountLabel.setText(values[1]);
                openLabel2.setText(values[2]);
                lastPriceText2.setTextColor(color);
                amountLabel.setTextColor(color);
                openLabel2.setTextColor(color);
                lastPriceText.setTextColor(AppConstants.getPriceColor(openPrice - preClose));
                lastPriceText.setText(values[3]);
                highText.setTextColor(AppConstants.getPriceColor(highPrice - preClose));
                highText.setText(values[4]);
                lowText.setTextColor(AppConstants.getPriceColor(lowPrice - preClose));
                lowText.setText(values[5]);
                highPriceText.setText(values[6]);
                stockH2C2Value.setText("时:" + values[8]);
            }
        } catch (Exception e) {
        }
    }

    // Shows or hides the indicator popup over the landscape layout, creating it the first time.
    private void toggleIndicatorPopup() {
        // The popup height works from the screen height minus the title bar, while the vertical
        // offset below uses the full screen height.
        int popupHeight = screenHeight - AppConstants.titleBarHeight;
        if (indicatorPopup == null) {
            detailFlipper = new ViewFlipper(this);
            View view = LayoutInflater.from(getApplicationContext())
                    .inflate(com.quanorio.stock.level2.R.layout.stock_popwin_layout, null, false);
            detailFlipper.addView(view);
            detailFlipper.setFlipInterval(6000);
            // 75 percent of each dimension: a 1920 by 1080 screen with an 80 pixel title bar gives
            // 1440 by 750.
            indicatorPopup = new PopupWindow(detailFlipper, (int) (screenWidth * 0.75F), (int) (popupHeight * 0.75F), true);
            indicatorPopup.setBackgroundDrawable(getResources().getDrawable(com.quanorio.stock.level2.R.drawable.popwindow_bg));
            indicatorPopup.setFocusable(true);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR1C1Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR1C2Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR1C3Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR2C1Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR2C2Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR2C3Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR3C1Item).setOnClickListener(clickListener);
            ((TextView) view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR2C2Tv)).setText("W&R");
            indicatorPopup.update();
        }
        if (indicatorPopup.isShowing()) {
            indicatorPopup.dismiss();
        } else {
            // Gravity 51 is TOP|LEFT (48 + 3). The 12.5 percent offsets place the popup at 240,
            // 135 on that screen, centering it horizontally.
            indicatorPopup.showAtLocation(landscapeLayout, 51, (int) (screenWidth * 0.125F), (int) (screenHeight * 0.125F));
        }
    }

    // Moves the view over 200 ms and keeps it at the end position afterwards.
    public void startTranslateAnimation(View view, int fromX, int toX, int fromY, int toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(200L);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    // Searches news for the stock name: whitespace is removed, the name is URL-encoded as UTF-8,
    // and the first page of up to 50 hits is requested. Hits arrive through dataListener and
    // message 9.
    private void searchByName() {
        ((MyFootListView) footListView).showFootView();
        ((MyFootListView) footListView).hideEmpty();
        try {
            dataListener.requestHits(1, URLEncoder.encode(stockName == null ? null : stockName.replaceAll("\\s+", ""), "utf8"), 0, 50);
        } catch (UnsupportedEncodingException e) {
        }
    }

    // Loads the first notice page for the code; the footer shows loading until the list arrives.
    private void loadFirstPage() {
        ((MyFootListView) footListView).showFootView();
        ((MyFootListView) footListView).hideEmpty();
        stockListener.loadPage(1, stockCode, 0);
    }

    // Callers pass a list type, inc, slide or turnover, as lastId; the reply arrives through
    // onSummaryList.
    private void loadNextPage(String lastId) {
        ((MyFootListView) footListView).showFootView();
        ((MyFootListView) footListView).hideEmpty();
        stockListener.loadMore(stockCode, lastId);
    }

    // Only F10 rows react, by toggling their open flag. Taps on other rows do nothing, and any
    // exception, such as the header giving index -1, is swallowed.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // the first row is the list header
            int dataIndex = position - 1;
            if (listMode == 2) {
                boolean isOpen = itemList.get(dataIndex).ismIsF10Open();
                itemList.get(dataIndex).setmIsF10Open(!isOpen);
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    // Drops every per-security quote and body so nothing from the previous security is shown.
    private void clearStockData() {
        klineRequest = null;
        pendingName = null;
        pendingCode = null;
        marketName = null;
        klineBody = null;
        chartData = null;
        dataLoader = null;
    }

    // Reuses this instance for another security. Tab, list and paging state are reset and the
    // security is resolved as in onCreate. A new adapter is attached so the header row is rebuilt,
    // then message 0 starts the load.
    @Override
    protected void onNewIntent(Intent intent) {
        int i = 0;
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();
        tabIndex = 0;
        listMode = 0;
        loadingState = 0;
        clearStockData();
        forceReload = true;
        // The view-intent path matches onCreate: the code is lowercased, looked up locally, and
        // the activity finishes when nothing is found.
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data == null) {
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
            stockCode = stockCode.toLowerCase();
            StockInfo2 stock;
            if (!stockCode.startsWith("sh") && !stockCode.startsWith("sz")) {
                stock = stockListener.lookupStock(stockCode, stockName);
            } else {
                stock = stockListener.lookupStock(stockCode);
            }
            if (stock == null) {
                Logger.d("MinCharActivity", "无此记录");
                finish();
                return;
            }
            stockCode = stock.getStockCode();
            stockName = stock.getStockName();
            stockType = stock.getType();
            marketId = stock.getMarketID();
        } else if (extras != null) {
            // Unlike onCreate, the extras' market and type are taken as given, with no
            // normalisation of sh and sz and no length limit on the name.
            stockName = extras.getString("stockName");
            stockCode = extras.getString("stockCode");
            marketId = extras.getString("stockMarket");
            stockType = extras.getString("stockType");
            // A blank name, type or market is completed by findStock; when that fails a toast
            // shows and the activity finishes.
            if (StringUtils.isEmpty(stockName) || StringUtils.isEmpty(stockType) || StringUtils.isEmpty(marketId)) {
                StockInfo2 stock = stockListener.findStock(stockName, stockCode, marketId, stockType);
                if (stock == null) {
                    showToast("无此记录");
                    finish();
                    return;
                }
                stockName = stock.getStockName();
                stockType = stock.getType();
                marketId = stock.getMarketID();
            }
        }
        if ("i".equals(stockType)) {
            isIndex = true;
        } else {
            isIndex = false;
        }
        decimalDigits = resolveMarketType(stockType);
        if (isIndex) {}
        refreshStockList();
        setTitleText(stockName + "(" + stockCode + ")");
        updateFavoriteButton();
        itemList.clear();
        // The new adapter means a new header row, which creates new portrait chart views for the
        // new security.
        listAdapter = new MinChartAdapter();
        footListView.setAdapter(listAdapter);
        dataPending = false;
        mainHandler.sendEmptyMessage(0);
        if (getResources().getConfiguration().orientation == 2) {
            hideTitle();
            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);
            bindTextViews();
            resetQuoteLabels();
            changeLabel.setText(stockCode);
            nameText.setText(stockName);
            // The loop stops one short of the last tab. Its colors equal 0xFF1F1F1F and
            // 0xFF777777, the ones the other tab loops use.
            for (; i < tabViews.length - 1; i++) {
                if (i == tabIndex) {
                    tabViews[i].setTextColor(-14737633);
                } else {
                    tabViews[i].setTextColor(-8947849);
                }
            }
            updateVolumeButton();
            updateLayoutForOrientation();
        }
    }

    // Adds or removes the favorite. With a login it goes through the server calls; without one it
    // only edits the local vector and record store, then updates the button.
    private void toggleSelfStock() {
        String stid = marketId.replace("cn.", "") + stockCode;
        // The stid is marketId without cn. plus the code; the server path builds it again from
        // getMarketPrefix.
        if (!inSelfStock) {
            if (UserManager.getInstance().isLoggedIn()) {
                addSelfStock();
            } else if (addSelfStock(stockCode, marketId, stockName, stid, stockType)) {
                Toast.makeText(this, "自选股添加成功", Toast.LENGTH_SHORT).show();
                inSelfStock = true;
                updateFavoriteButton();
                refreshStockList();
            }
        } else {
            HqInterface.SecuritySyncItem.Builder builder = HqInterface.SecuritySyncItem.newBuilder();
            builder.setSecurityCode(stockCode);
            builder.setMarketType(getMarketType());
            builder.setSecurityType(getSecurityType());
            // The server item carries code, market type and security type; without a login only
            // the local entry is removed.
            if (UserManager.getInstance().isLoggedIn()) {
                deleteSelfStock(builder.build());
            } else if (removeSelfStock(stid)) {
                inSelfStock = false;
                updateFavoriteButton();
                if (UserManager.getInstance().isLoggedIn()) {
                    ShareUtil.syncSelfStock(this, UserManager.getInstance().getUserId(), stockCode, StringUtil.normalizeType(stockType));
                }
                refreshStockList();
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Linear scan of the local favorites for an exact stid match.
    private boolean isStidInSelfStocks(String stid) {
        boolean found = false;
        for (int i = 0; i < AppConstants.myStockVec.size(); i++) {
            if (AppConstants.myStockVec.elementAt(i).getStid().equals(stid)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Matches by exact code, and by a market ID that contains the given market, so cn.sh contains
    // sh.
    private boolean isInSelfStocks(String code, String market) {
        boolean found = false;
        for (int i = 0; i < AppConstants.myStockVec.size(); i++) {
            StockInfo2 stock = AppConstants.myStockVec.elementAt(i);
            if (stock.getStockCode().equals(code) && stock.getMarketID().contains(market)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Removes the first entry with the given stid and its stored record. It returns false when
    // there is no match or when an exception occurs before removal.
    private boolean removeSelfStock(String stid) {
        int i = 0;
        boolean removed = false;
        try {
            while (true) {
                if (i >= AppConstants.myStockVec.size()) {
                    i = -1;
                    break;
                }
                if (AppConstants.myStockVec.elementAt(i).getStid().equals(stid)) {
                    break;
                }
                i++;
            }
            if (i != -1) {
                removed = true;
                AppConstants.myStockVec.remove(i);
                ReadRecordManager.getInstance().deleteRecord(stid);
                ReadRecordManager.getInstance().close();
                return removed;
            }
            return false;
        } catch (Exception e) {
        }
        return removed;
    }

    // Adds a local favorite at the front of the list. It returns true without inserting when the
    // security is already present. At 100 entries it warns and returns false.
    private boolean addSelfStock(String code, String market, String name, String stid, String type) {
        boolean added;
        if (isInSelfStocks(code, market)) {
            added = true;
        } else if (AppConstants.myStockVec.size() < 100) {
            // added stays false if building or storing the entry throws; otherwise it is the
            // result of insertRecord.
            added = false;
            try {
                StockInfo2 stock = new StockInfo2();
                stock.setMarketID(market);
                stock.setStockCode(code);
                stock.setStockName(name);
                stock.setStid(stid);
                stock.setType(type);
                // The current time in milliseconds, as a string, is the entry's order number.
                String orderNo = "" + System.currentTimeMillis();
                stock.setOrderNo(orderNo);
                AppConstants.myStockVec.add(0, stock);
                added = ReadRecordManager.getInstance().insertRecord(code, market, name, stid, type, orderNo, "");
                ReadRecordManager.getInstance().close();
            } catch (Exception e) {
            }
        } else {
            showWarning("已超过最大数量");
            added = false;
        }
        return added;
    }

    // The name other screens open the chart with.
    public static void launch(Context context, String name, String code, String market, String type) {
        start(context, name, code, market, type);
    }

    // Puts name, market and type into the bundle only when they are non-null; the code is always
    // put. These are the keys onCreate reads.
    public static void start(Context context, String name, String code, String market, String type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (name != null) {
            bundle.putString("stockName", name);
        }
        bundle.putString("stockCode", code);
        if (market != null) {
            bundle.putString("stockMarket", market);
        }
        if (type != null) {
            bundle.putString("stockType", type);
        }
        intent.putExtras(bundle);
        intent.setClass(context, JRJMinChartActivity.class);
        context.startActivity(intent);
    }

    private void emptyHook() {
    }

    private void emptyCallback() {
    }

    private void showWarning(String message) {
        showToast(message);
    }

    // True only on tab 0, for a non-index security outside the HK market, when the minute chart of
    // the current orientation exists and is in single-day mode.
    private boolean isShowingDayMinChart() {
        boolean result = true;
        int canShow;
        if (tabIndex == 0 && !isIndex && marketType != HqInterface.MarketType.HK) {
            canShow = 1;
        } else {
            canShow = 0;
        }
        if (getResources().getConfiguration().orientation == 2) {
            if (canShow == 0 || landscapeChart == null || landscapeChart.getMinChartType() != TgMinChart.MinChartType.mtDay) {
                result = false;
            }
        } else if (canShow == 0 || portraitChart == null || portraitChart.getMinChartType() != TgMinChart.MinChartType.mtDay) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // cn.sz gives 2 and any other market gives 1, so cn.sh and an unknown market both give 1.
    private static int getMarketCode(String market) {
        return "cn.sz".equals(market) ? 2 : 1;
    }

    // Grid adapter for one order queue. Each cell shows an order's volume in lots; cells are
    // highlighted in red for the buy side and green for the sell side when the order is large.
    class VolumeAdapter extends BaseAdapter {
        private List<EntrustDetailBean.EntrustItem> items = new ArrayList<>();
        private Context context;
        private int trend;

        public VolumeAdapter(Context context, int trend) {
            this.context = context;
            this.trend = trend;
        }

        /**
         * A null array keeps the current cells. Otherwise orders with zero volume are dropped
         * before the grid refreshes.
         */
        private void setItems(EntrustDetailBean.EntrustItem[] items) {
            if (items != null) {
                this.items.clear();
                int i = 0;
                int length = items.length;
                while (i < length) {
                    EntrustDetailBean.EntrustItem item = items[i];
                    if (item.getnVolume() > 0) {
                        this.items.add(item);
                    }
                    i++;
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Cells are plain TextViews, created once and reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            int volume = 0;
            if (convertView == null) {
                tv = new TextView(this.context);
                // The numbers are right-aligned.
                tv.setGravity(Gravity.END);
                convertView = tv;
            } else {
                tv = (TextView) convertView;
            }
            EntrustDetailBean.EntrustItem value = this.items.get(position);
            if (value != null) {
                // Volume is in shares and shown in lots: 55000 becomes 550.
                volume = value.getnVolume() / 100;
                tv.setText(String.valueOf(volume));
            }
            // large orders are highlighted by amount, or by volume when no price is known
            boolean highlighted;
            // With a price, an order counts as large when lots × 100 × price exceeds 300000: 400
            // lots at 10.00 is 400000, so it is highlighted. Without a price, more than 500 lots
            // counts as large.
            if (klineRequest == null || StringUtils.isEmpty(klineRequest.m_fCurPrice)) {
                if (volume > 500) {
                    highlighted = true;
                } else {
                    highlighted = false;
                }
            } else if (((float) (volume * 100)) * Float.parseFloat(klineRequest.m_fCurPrice) > 300000.0f) {
                highlighted = true;
            } else {
                highlighted = false;
            }
            if (highlighted) {
                if (this.trend > 0) {
                    tv.setBackgroundColor(MinChartActivity.this.getResources().getColor(com.quanorio.stock.level2.R.color.red));
                } else {
                    tv.setBackgroundColor(MinChartActivity.this.getResources().getColor(com.quanorio.stock.level2.R.color.green));
                }
            } else {
                tv.setBackgroundColor(0);
            }
            return convertView;
        }
    }

    // Dispatches every quote broadcast action. Each action has its own block, and the fields they
    // write are the ones the list header and landscape views read.
    class QuoteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            QuoteSnapshot snapshot = null;
            // Prices in the snapshot are integers scaled by 10000: nLastPx 105000 is 10.50.
            if ("con.jrj.action.quotes.snapshot".equals(action)) {
                snapshot = (QuoteSnapshot) intent
                        .getSerializableExtra("data");
                double curPrice = snapshot.getnLastPx() / 10000.0;
                double preClose = snapshot.getnPreClosePx() / 10000.0;
                double high = snapshot.getnHighPx() / 10000.0;
                double low = snapshot.getnLowPx() / 10000.0;
                double open = snapshot.getnOpenPx() / 10000.0;

                // In landscape only the ticker fields change. Funds show the price with four
                // decimals; other securities show the price, volume in lots and the current time.
                if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isFund) {
                        ((TextView) landscapeLayout.findViewById(com.quanorio.stock.level2.R.id.textView1)).setText("涨跌额：");
                        ((TextView) landscapeLayout.findViewById(com.quanorio.stock.level2.R.id.textView2)).setText("涨跌幅：");
                        priceText.setText(AppConstants.formatPrice(
                                snapshot.getnLastPx() / 10000.0, 4));
                        priceText.setTextColor(AppConstants.getChangeColor(snapshot.getnLastPx() == 0 ? 0.0 : snapshot
                                .getnLastPx() - snapshot.getnPreClosePx()));
                    } else {
                        timeText.setText(DateFormatUtils.format(new Date(), "HH:mm:ss"));
                        priceText.setText(AppConstants.formatPrice(snapshot.getnLastPx() / 10000.0,
                                decimalDigits));
                        volumeText.setText(AppConstants.formatVolume(snapshot.getLlVolume() / 100.0,
                                2) + "手");
                        priceText.setTextColor(AppConstants.getChangeColor(snapshot.getnLastPx() == 0 ? 0.0 : snapshot
                                .getnLastPx() - snapshot.getnPreClosePx()));
                    }
                } else {
                    // In portrait the quote object is created if needed and its price, volume,
                    // amount and high, low and open fields are rewritten, each colored against the
                    // previous close.
                    if (klineRequest == null) {
                        klineRequest = new KlineHelper();
                    }
                    refreshTimeText.setVisibility(View.VISIBLE);
                    refreshTimeText.setText(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    klineRequest.DecimalNum = decimalDigits;
                    klineRequest.m_fCurPrice = AppConstants.formatPrice(curPrice, decimalDigits);
                    klineRequest.colorCP = AppConstants.getChangeColor(curPrice == 0 ? 0 : curPrice - preClose);
                    klineRequest.m_refreshTime = AppConstants.getRefreshTime();
                    klineRequest.m_snapshotTime = DateFormatUtils.format(new Date(), "HH:mm:ss");
                    klineRequest.m_dPreClosePrice = preClose;
                    klineRequest.m_StrPreClosePrice = AppConstants.formatPrice(
                            preClose, decimalDigits);
                    klineRequest.m_fVol = AppConstants.formatVolume(snapshot.getLlVolume() / 100.0,
                            2) + "手";
                    klineRequest.m_fAmount = AppConstants.formatAmount(snapshot.getLlValue() / 10000.0);

                    klineRequest.m_fHighPrice = AppConstants.formatPrice(high, decimalDigits);
                    klineRequest.m_fLowPrice = AppConstants.formatPrice(low, decimalDigits);
                    klineRequest.m_fOpenPrice = AppConstants.formatPrice(open, decimalDigits);

                    klineRequest.colorHP = AppConstants.getChangeColor(high == 0 ? 0 : high - preClose);
                    klineRequest.colorLP = AppConstants.getChangeColor(low == 0 ? 0 : low - preClose);
                    klineRequest.colorOP = AppConstants.getChangeColor(open == 0 ? 0 : open - preClose);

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
                QuoteSnapshotCalc snapshotCalc = (QuoteSnapshotCalc) intent
                        .getSerializableExtra("data");
                double amount = snapshotCalc.getnPxChg() / 10000.0;//最新涨跌额
                // Both values are scaled by 10000: nPxChg 3500 is 0.35 and nPxChgRatio 250 is
                // 0.025.
                double turnoverRate = snapshotCalc.getnPxChgRatio() / 10000.0;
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

                    // Portrait multiplies by 100, so 0.025 becomes 2.5 for the percent text; the
                    // landscape fund branch formats the unmultiplied value.
                    double rateDouble = turnoverRate * 100;
                    klineRequest.m_fRangePercent = AppConstants.formatRangePercent(rateDouble, 0.0);

                    klineRequest.m_fNeiPan = AppConstants.formatAmount(snapshotCalc
                            .getLlInnerVolume() / 100.0f);
                    klineRequest.m_fWaiPan = AppConstants.formatAmount(snapshotCalc
                            .getLlOuterVolume() / 100.0f);

                    if (isIndex) //隐藏指数池图里的换手率
                        klineRequest.m_fHuanShou = "-";
                    else
                        klineRequest.m_fHuanShou = String.format("%.2f", snapshotCalc
                                .getnTurnOver() / 100.0f)
                                + "%";

                    // Turnover and amplitude arrive scaled by 100: nTurnOver 345 becomes 3.45%.
                    klineRequest.m_fZhenFu = String.format("%.2f", snapshotCalc
                            .getnPxAmplitude() / 100.0f)
                            + "%";
                    // A P/E of 0 is shown as two dashes; other values are divided by 10000.
                    if (snapshotCalc.getnPE() == 0) {
                        klineRequest.m_fShiYingLv = "--";
                    } else {
                        klineRequest.m_fShiYingLv = AppConstants.formatPrice(snapshotCalc
                                .getnPE() / 10000.0, decimalDigits);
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
            // Copies the bid and ask levels into the quote. Indexes get all levels zeroed instead.
            if ("con.jrj.action.quotes.quote_info".equals(action)) {
                QuoteInfoBean levelInfo = (QuoteInfoBean) intent
                        .getSerializableExtra("data");
                if (klineRequest == null) {
                    klineRequest = new KlineHelper();
                }
                if (!isIndex) //隐藏指数的委买委卖
                {
                    // Level-2 users see ten levels and others five; all ten slots are kept filled
                    // either way.
                    if ((UserManager.getInstance().getQuoteLevel() == 2))//买卖十档
                    {
                        klineRequest.realQuotesLevel = 10;
                    } else //买卖五档
                    {
                        klineRequest.realQuotesLevel = 5;
                    }
                    // Only as many levels as the buy array holds are written, and each sell level
                    // is read at the same index; slots beyond that keep their earlier values.
                    for (int i = 0; i < 10; i++) {
                        if (klineRequest.buyQuotersInfo[i] == null)
                            klineRequest.buyQuotersInfo[i] = new KlineHelper.QuoteLevel();
                        if (i < levelInfo.getBuyQuotes().length) {
                            klineRequest.buyQuotersInfo[i].m_price = levelInfo
                                    .getBuyQuotes()[i].getnPx() / 10000.0;
                            klineRequest.buyQuotersInfo[i].m_vol = levelInfo
                                    .getBuyQuotes()[i].getLlVolume();

                            if (klineRequest.sellQuotersInfo[i] == null)
                                klineRequest.sellQuotersInfo[i] = new KlineHelper.QuoteLevel();
                            klineRequest.sellQuotersInfo[i].m_price = levelInfo
                                    .getSellQuotes()[i].getnPx() / 10000.0;
                            klineRequest.sellQuotersInfo[i].m_vol = levelInfo
                                    .getSellQuotes()[i].getLlVolume();
                        }
                    }
                } else //隐藏指数的委买委卖
                {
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

                // Landscape gives the quote to the depth view only on tab 0; portrait refreshes
                // the list header.
                if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
            // Adds the pushed trades to the previous list and keeps only the newest 30.
            if ("con.jrj.action.quotes.trade_record".equals(action)) {
                TradeRecordQuote tradeRecordInfo = (TradeRecordQuote) intent
                        .getSerializableExtra("data");
                // The previous trades are copied first, so new ones land at the end.
                HqInterface.TradeDetailList.Builder detailList = HqInterface.TradeDetailList
                        .newBuilder();
                if (tradeDetailList != null) {
                    detailList.addAllTradeDetail(tradeDetailList
                            .getTradeDetailList());
                }
                for (TradeRecordQuote.TradeRecord trade : tradeRecordInfo.getTradeRecors()) {
                    HqInterface.TradeDetail.Builder tradeDetail = HqInterface.TradeDetail.newBuilder();
                    tradeDetail.setTradeTime(String.valueOf(trade.getnTime()));
                    tradeDetail.setTradePx(trade.getnPrice() / 10000.0f);
                    // Prices are divided by 10000, volumes by 100 to lots, and flag 1 marks a buy.
                    tradeDetail.setTradeNum((int) (trade.getLlVolume() / 100L));
                    if (trade.getnFlag() == 1) {
                        tradeDetail.setTradeType(HqInterface.TradeType.Buy);
                    } else {
                        tradeDetail.setTradeType(HqInterface.TradeType.Sell);
                    }
                    detailList.addTradeDetail(tradeDetail);
                }
                // 只保留最近30条成交明细
                int diff = detailList.getTradeDetailCount() - 30;
                // Trimming removes from the front: 25 kept plus 10 new is 35, so the 5 oldest go.
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        detailList.removeTradeDetail(0);
                    }
                }
                setTradeDetailList(detailList.build());
            }
            // A negative level fills the sell slot 0, anything else the buy slot 1.
            if ("con.jrj.action.quotes.entrust_detail_action".equals(action)) {
                EntrustDetailBean entrustDetail = (EntrustDetailBean) intent.getSerializableExtra("data");
                if (entrustDetail.getnLevel() < 0) {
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
            // Minute batches for other securities are ignored. A matching batch is added to
            // dayLine and drawn.
            if ("con.jrj.action.quotes.oasis_msg_minline_action".equals(action)) {
                KlineMinQuote minuteData = (KlineMinQuote) intent.getSerializableExtra("data");
                if (minuteData.klineMins.size() == 0) {
                    return;
                }
                // The security id is the market digit plus the code, so the first character is
                // dropped: 2000002 becomes 000002 and matches stockCode.
                String code = String.valueOf(minuteData.klineMins.get(0).getnSecurityID());
                if (StringUtils.isEmpty(code)
                        || !code.substring(1).equals(stockCode)) {
                    return;
                }
                // The first batch becomes dayLine itself; later batches are added to it, keeping
                // the day's full point count.
                if (dayLine == null) {
                    dayLine = minuteData;
                } else {
                    dayLine.addAll(minuteData.klineMins);
                }
                Logger.d(logTag, "==================requestMinData_Http====================收到分时数据 " + minuteData.klineMins.get(0).getnSecurityID() + " | " + minuteData.klineMins.size());
                // Each batch is drawn at once; applyMinuteData chooses between a full redraw and
                // an append.
                applyMinuteData(true, minuteData);
            }
            // Capital flow figures go straight to the adapter, which draws them in the header's
            // money panel.
            if ("con.jrj.action.quotes.trade_scale_stat_action".equals(action)) {
                TradeScaleStat detailLoader = (TradeScaleStat) intent.getSerializableExtra("data");
                listAdapter.setDetailLoader(detailLoader);
                listAdapter.notifyDataSetChanged();
            }
            if ("con.jrj.action.quotes.quote_stockinfo_action".equals(action)) {
                StockInfo stockInfo = (StockInfo) intent.getSerializableExtra("data");
                MinChartActivity.this.stockInfo = stockInfo;
                listAdapter.notifyDataSetChanged();
            }

            if ("con.jrj.action.quotes.quote_udainfo_action".equals(action)) {
                QuoteUdaInfo udaInfo = (QuoteUdaInfo) intent.getSerializableExtra("data");
                // Only the three listed codes take the up, equal and down counts; for other codes
                // the quote is only refreshed.
                if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
                    if (klineRequest == null) {
                        klineRequest = new KlineHelper();
                    }
                    klineRequest.m_incNum = udaInfo.getnUpCount();
                    klineRequest.m_HorNum = udaInfo.getnEqualCount();
                    klineRequest.m_decNum = udaInfo.getnDownCount();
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
                LoginResponseBean loginInfo = (LoginResponseBean) intent.getSerializableExtra("data");
                // Status 103 opens a dialog, and both of its buttons close the dialog and finish
                // the activity.
                if (103 == loginInfo.getnResponseStatus()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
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
        /**
         * Lists guideNames and highlights the row whose position equals the ordinal of the K-line
         * view's current sub-indicator.
         */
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
            return 0L;
        }

        @Override
        public View getView(int i, View view, ViewGroup group) {
            GuideViewHolder holder;
            if (view == null) {
                holder = new GuideViewHolder();
                // Rows are built in code: a LinearLayout holding one centered TextView, 90 dp
                // tall.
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
                // The text size is 35 pixels converted to sp, so it keeps the same physical size
                // on every density.
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.px2sp(getApplicationContext(), 35.0F));
                view.setTag(holder);
            } else {
                holder = (GuideViewHolder) view.getTag();
            }
            holder.nameText.setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_727272));
            holder.nameText.setText((CharSequence) guideNames.get(i));
            // 当前指标高亮
            if (i == ((KLineView) stockView).getGuideStyle().ordinal()) {
                // Every row is first reset to the plain color, so a recycled row never keeps an
                // old highlight.
                holder.nameText.setTextColor(getResources()
                        .getColor(com.quanorio.stock.level2.R.color.font_4c87c6));
            }
            return view;
        }
    }

    // 成交明细适配器
    class TradeDetailAdapter extends BaseAdapter {
        /**
         * Shows tradeDetailList with time, price, lots and a B or S marker.
         */
        private TradeDetailAdapter() {}

        @Override
        public int getCount() {
            // An empty list gives no rows, so getItem's fallback value is never reached from
            // getView.
            return tradeDetailList == null ? 0 : tradeDetailList.getTradeDetailCount();
        }

        @Override
        public Object getItem(int i) {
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
            // A fresh holder is built for new rows and replaced by the stored one for recycled
            // rows.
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
                // Prices are colored against the snapshot's previous close only when a snapshot
                // exists.
                if (snapshot != null) {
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

        /**
         * Inside TradeDetailAdapter this nested ViewHolder is the one used, not the activity's or
         * MinChartAdapter's.
         */
        class ViewHolder {
            TextView timeText;
            TextView priceText;
            TextView volumeText;
            TextView typeText;
        }
    }

    // Adapter of the info list. Row 0 is a large header holding the quote, the charts, the depth,
    // trade and money panels and the tab bars. The remaining rows depend on listMode and on
    // whether the security is an index.
    class MinChartAdapter extends BaseAdapter {
        /**
         * Inside this adapter, dataHolder, klineBody and tradeDetailList refer to these fields,
         * which share their names with activity fields, so assignments here do not reach the
         * activity's copies.
         */
        private RtBody dataHolder = null;
        private KlineBody klineBody = null;
        private String extraText = null;

		class FiveColumnHolder {
			TextView nameView;
			TextView subtitleText;
			TextView changeView;
			TextView changeText;
			View divider;
		}
		
		class SummaryHolder {
			TextView nameText;
			TextView valueText;
			View divider;
		}
		private HqInterface.TradeDetailList tradeDetailList;
		private String lastCode = null;
		/**
		 * Opens an F10 page in a web view for the row's index, using the row tag set in getView.
		 */
		private OnClickListener f10LinkListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer pageIndex = (Integer) v.getTag();
				
				if (pageIndex != null) {
					// 取市场前缀（'cn.sh' -> 'sh'），取不到时按代码判断。
					String lang = null;
					
					// The prefix is taken from the market: cn.sz gives sz.
					if (marketId != null && marketId.startsWith("cn.")) {
						lang = marketId.substring(3);
					}
					
					// Without a market prefix, codes starting with 600 are taken as Shanghai and
					// all others as Shenzhen.
					if (StringHelper.isEmpty(lang) && stockCode != null) {
						if(stockCode.startsWith("600")){
							lang = "sh";
						} else{
							lang = "sz";
						}
					}
					
					if (!StringHelper.isEmpty(lang)) {
						// The tab parameter is the row index and the code is prefix plus code: row
						// 3 of sz000002 asks for tab 3 with code sz000002.
						String link = String.format("http://i0.quotes.example/f10/index.html?tab=%d&code=%s%s", pageIndex, lang,stockCode);
												
						JRJNewsWebViewActivity.startNews(getContext(), stockCode, link);
					}
				}
			}
		};		
		/**
		 * Portrait chart tabs. lastKlineId is cleared first on every tab, then the chosen chart is
		 * prepared and loaded, and the header is rebound at the end.
		 */
		private OnClickListener tabClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing lastKlineId first means any K-line request below starts a fresh first
				// page.
				lastKlineId="";
				if (v.getId() == R.id.HStocksTabTextView1) {
					// 切换到分时图
					tabIndex = 0;
					diagramStyle = ChartEnums.PeriodType.MLine;
					portraitStockView.setDiagramStyle(ChartEnums.PeriodType.None);
					minChartIndex = 0;
					forceReload = true;
					
					// 设置图标的坐标系（分时图 / 五日分时图）
					if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						landscapeChart.setMinChartType(TgMinChart.MinChartType.mtDay);
						landscapeChart.clearData();
					} else {
						portraitChart.setMinChartType(TgMinChart.MinChartType.mtDay);
						portraitChart.clearData();
					}
					
					// Dropping the adapter's body and clearing dataPending lets the next load
					// treat the minute tab as new.
					dataHolder = null;
					// Clearing the pending flag after dropping dataHolder lets the following load
					// start instead of waiting on a request for the previous tab.
					dataPending = false;
					applyMinuteData(true, null);
				} else if (v.getId() == R.id.HStocksTabTextView5) {
					// Five-day tab, prepared like the minute tab but with the five-day axis.
					tabIndex = 4;
					diagramStyle = ChartEnums.PeriodType.FiveMLine;
					portraitStockView.setDiagramStyle(ChartEnums.PeriodType.None);
					
					// 设置图标的坐标系（分时图 / 五日分时图）
					forceReload = true;
					minChartIndex = 0;
					
					if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						landscapeChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
						landscapeChart.clearData();
					} else {
						portraitChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
						portraitChart.clearData();
					}
					
					dataHolder = null;
					dataPending = false;
					onPanelToggled(true);
				} else if (v.getId() == R.id.HStocksTabTextView6) {
					// Fund tab: restarts fund paging from the first page.
					tabIndex = 5;
					diagramStyle = ChartEnums.PeriodType.FundLine;
					fundChartIndex = 0;
					portraitStockView.setDiagramStyle(ChartEnums.PeriodType.None);
					dataHolder = null;
					dataPending = false;
					
					requestFundNetValue();
				} else if (v.getId() == R.id.HStocksTabTextView2) {
					// 切换到日K线图						
					diagramStyle = ChartEnums.PeriodType.KLine_Day;
					
					// Reselecting the period already shown returns here, after only diagramStyle
					// has been set, and skips the rebind below.
					if (portraitStockView.getDiagramStyle() == ChartEnums.PeriodType.KLine_Day) {
						return ;
					}
					
					klinePeriod = 1;
					tabIndex = 1;
					klineBody = null;								
					portraitStockView.setDiagramStyle(ChartEnums.PeriodType.KLine_Day);

					refreshStockView();
					klineKey = "";							
					requestKlineData(ChartEnums.PeriodType.KLine_Day, true);
				} else if (v.getId() == R.id.HStocksTabTextView3) {
					// 切换到周K线图
					diagramStyle = ChartEnums.PeriodType.KLine_Week;
					
					if (portraitStockView.getDiagramStyle() == ChartEnums.PeriodType.KLine_Week) {
						return ;
					}
					
					klinePeriod=2;
					portraitStockView.setDiagramStyle(ChartEnums.PeriodType.KLine_Week);
					
					klineBody = null;							
					klineKey = "";
					refreshStockView();
					tabIndex = 2;
					requestKlineData(ChartEnums.PeriodType.KLine_Week, true);
				} else if (v.getId() == R.id.HStocksTabTextView4) {
					diagramStyle = ChartEnums.PeriodType.KLine_Month;
					
					if (portraitStockView.getDiagramStyle() == ChartEnums.PeriodType.KLine_Month) {
						return ;
					} // 切换到月K线图
					
					tabIndex = 3;
					portraitStockView.setDiagramStyle(ChartEnums.PeriodType.KLine_Month);
					klinePeriod=3;
					klineBody = null;
					klineKey = "";
										
					refreshStockView();
					requestKlineData(ChartEnums.PeriodType.KLine_Month, true);
				}
				// Rebinding the header shows the newly chosen chart in the header layout.
				notifyDataSetChanged();
			}
		};

		/**
		 * Info tabs. Notices, news or the B/S queue, and F10 each set listMode, move the arrow
		 * target and load their list; indexes load the matching summary type.
		 */
		private OnClickListener infoClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Notices use the slide summaries for an index and the first notice page
				// otherwise.
				if (v.getId() == R.id.HStocksNoticeTv) {
					listMode = 1;
					if (isIndex) {
						loadNextPage("slide");
					} else {
						loadFirstPage();
					}
				} else if (v.getId() == R.id.HStocksBSQueueTv) {
					// The B/S queue tab only sets listMode 0, without loading or clearing.
					listMode = 0;
				} else {
					// Opinion and F10 start from an empty itemList.
					itemList.clear();
					
					if (v.getId() == R.id.HStocksOpinionTv) {
						arrowX = arrowY ;
						listMode = 0;
						
						if (isIndex) {
							loadNextPage("inc");
						} else {
							loadingState = 0;
							searchByName();
						}
					} else if (v.getId() == R.id.HStocksF10Tv) {						
						// F10 moves the arrow half a screen to the right: with a 1080 pixel screen
						// and arrowY of 110, arrowX becomes 650.
						listMode = 2;
						arrowX = arrowY+screenWidth*(1)/2;
						if (isIndex) {
							loadNextPage("turnover");
						} else {
							// The two fund types have no F10 data and only show a hint. Other
							// securities get the fixed title rows and a quote request.
							if(!"f.fc.fcs".equals(stockType) && !"f.fo.fos.fte".equals(stockType)){
								loadNewsTitles();
								((MyFootListView)MinChartActivity.this.footListView).hideFootView();
								refreshChartData();
							}else{
								showHint("暂无F10数据");
							}
						}
					}
				}
				notifyDataSetChanged();
			}
		};

		private MinChartAdapter() {}

		/**
		 * Every count includes the header row. Each count is the size of the list that listMode
		 * selects plus one, except the F10 mode, which uses the fixed category array.
		 */
		@Override
		public int getCount() {
			int count = 0;
			
			// Indexes: listMode 0 uses the inc list, 1 the slide list and any other value the
			// turnover list.
			if (isIndex) {
				if (listMode == 0) {
					count = incSummaryList.size() + 1;
				} else if (listMode == 1) {
					count = sectorSummariesB.size() + 1;
				} else {
					count = sectorSummariesC.size() + 1;
				}
			} else {
				if (listMode == 0) {
					count = fiveDetailList==null?0:fiveDetailList.size() + 1;
				}  else if (listMode == 1) {
					count = fundSummaryList == null ? 0 : fundSummaryList.size() + 1;
				} else if (listMode == 2) {
					// In listMode 2 for a non-index stock the count is the category array length
					// plus one header row.
					count = newsCategories.length + 1;
				} else {
					// A listMode outside 0 to 2 falls back to itemList.
					count = itemList == null ? 0 : (itemList.size() + 1);
				}
			}
			return count;
		}

		/**
		 * The capital flow stat read by the header's money panel on the next bind.
		 */
		public void setDetailLoader(TradeScaleStat detailLoader) {
			this.capitalFlow = detailLoader;
		}

		public void setTabKey(String lastCode) {
			this.lastCode = lastCode;
		}

		/**
		 * Quote the header binds; the receiver and parseStockPrice replace it and then notify.
		 */
		public void setQuoteSource(KlineHelper quoteInfo) {
			this.quote = quoteInfo;
		}

		public void setFundNetValues(HqInterface.FundNetValueList fundNetValues) {
			this.fundNetValueList=fundNetValues;
		}
		
		/**
		 * Rows are always looked up in itemList, whatever the mode.
		 */
		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Five row types: header, F10 or turnover, news or inc, unused 3, and notices or slide.
		 */
		@Override
		public int getViewTypeCount() {
			return 5;
		}

		// 第0行为表头；其余行按 listMode 取类型：1 -> 4，2 -> 1，其他 -> 2
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else {
				if (listMode == 1) {
					return 4;
				} else if (listMode == 2) {
					return 1;
				} else {
					return 2;
				}
			}
		}
		private HqInterface.FundNetValueList fundNetValueList;
		private TradeScaleStat capitalFlow;
		/**
		 * focusColor marks the selected chart tab and also colors the info tabs that are not
		 * selected.
		 */
		private int focusColor = MinChartActivity.this.getResources().getColor(
				com.quanorio.stock.level2.R.color.app_text_black_color);
		private int normalColor = MinChartActivity.this.getResources()
				.getColor(com.quanorio.stock.level2.R.color.app_lable_text_color);
		private KlineHelper quote = null;
		protected boolean showFive = true;
		/**
		 * The arrow X starts at (screenWidth / 3 − offsetDelta) / 3, with the width divided as an
		 * int first: 1080 and 30 give (360 − 30) / 3 = 110.
		 */
		private int arrowX = (int) ((MinChartActivity.this.screenWidth / 3 - MinChartActivity.this.offsetDelta) / 3.0F);
		private int arrowY = (int) ((MinChartActivity.this.screenWidth / 3 - MinChartActivity.this.offsetDelta) / 3.0F);

		class NewsHolder {
			TextView titleText;
			TextView dateText;
			View itemView;
		}

		class SecurityHolder {
			TextView nameText;
			TextView codeText;
			TextView priceText;
			TextView changeText;
			View clickView;
		}

		/**
		 * Builds the header row once per convertView and, on every bind, fills it from the
		 * activity's state. Building the header publishes its chart views and tabs to the activity
		 * fields that the portrait code uses.
		 */
		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View view, ViewGroup group) {
			// Header row. Building it sets up every panel; binding it below runs on each
			// notifyDataSetChanged.
			if (getItemViewType(position) == 0) {
				ViewHolder holder;
				if (view == null) {
					view = LayoutInflater.from(MinChartActivity.this)
							.inflate(com.quanorio.stock.level2.R.layout.item_stock_minchart, null);
					// Index and fund headers relabel the six quote fields and hide the third
					// snapshot row.
					if (MinChartActivity.this.isIndex) {
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_cjl)).setText("\u6210\u4ea4\u989d");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_hsl)).setText("\u632f\u5e45");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_cje)).setText("\u6210\u4ea4\u91cf");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_zf)).setText("\u6da8\u5bb6\u6570");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_sy)).setText("\u5e73\u5bb6\u6570");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_zsz)).setText("\u8dcc\u5bb6\u6570");
						view.findViewById(com.quanorio.stock.level2.R.id.snaplayout3).setVisibility(View.GONE);
					} else if (MinChartActivity.this.isFund) {
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_cjl)).setText("\u51c0\u503c");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_hsl)).setText("\u6298\u4ef7\u7387");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_cje)).setText("\u6210\u4ea4\u91cf");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_zf)).setText("\u6da8\u505c\u4ef7");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_sy)).setText("\u8dcc\u505c\u4ef7");
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_zsz)).setText("\u6210\u4ea4\u989d");
						view.findViewById(com.quanorio.stock.level2.R.id.snaplayout3).setVisibility(View.GONE);
					}
					// In this adapter, ViewHolder is the header holder declared at the end of
					// MinChartAdapter.
					holder = new ViewHolder();
					holder.lastPriceText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksPriceTv);
					holder.refreshTimeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksRefreshTime);
					// The receiver writes the refresh time through this field, so it is null until
					// the header row exists.
					MinChartActivity.this.refreshTimeText = holder.refreshTimeText;
					holder.headerLayout = (RelativeLayout) view.findViewById(com.quanorio.stock.level2.R.id.VStocksPriceLayout);
					holder.diffText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksDiffTv);
					holder.rangeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksRangeTv);
					holder.rangeTextSmall = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksRangeTv1);
					holder.highText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewHP);
					holder.lowText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewLP);
					holder.preCloseText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewlcP);
					holder.openText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewOP);
					holder.volumeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewVol);
					holder.amountText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewAmo);
					holder.turnoverText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewHUAN);
					holder.amplitudeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewZhen);
					holder.peText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewSY);
					holder.marketCapText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewSZ);
					holder.priceView = (StockPriceView) view.findViewById(com.quanorio.stock.level2.R.id.stockPrice5View);
					holder.minChartView = (TgMinChart) view.findViewById(com.quanorio.stock.level2.R.id.stockMinCharView);
					// Each header build creates new K-line and fund views sharing chartData2. They
					// become the portrait chart fields, with touch disabled so the list still
					// scrolls.
					holder.stockView = new KLineView(MinChartActivity.this.getActivity(), MinChartActivity.this.chartData2);
					holder.fundNetView = new FundNetValueView(MinChartActivity.this.getActivity(),
							MinChartActivity.this.chartData2);
					MinChartActivity.this.portraitStockView = holder.stockView;
					MinChartActivity.this.portraitStockView.setEnableTouch(false);
					MinChartActivity.this.portraitFundView = holder.fundNetView;
					MinChartActivity.this.portraitFundView.setEnableTouch(false);
					MinChartActivity.this.portraitChart = holder.minChartView;
					holder.minChartView.setIsIndexFlag(MinChartActivity.this.isIndex);
					// Six portrait chart tabs in the same order as tabIndex 0 to 5, shared with
					// selectTab through portraitTabs.
					holder.chartTabs = new TextView[6];
					holder.chartTabs[0] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView1);
					holder.chartTabs[1] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView2);
					holder.chartTabs[2] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView3);
					holder.chartTabs[3] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView4);
					holder.chartTabs[4] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView5);
					holder.chartTabs[5] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksTabTextView6);
					MinChartActivity.this.portraitTabs = holder.chartTabs;
					for (int index = 0; index < holder.chartTabs.length; index++) {
						holder.chartTabs[index].setOnClickListener(tabClickListener);
					}
					holder.imageView = (ImageView) view.findViewById(com.quanorio.stock.level2.R.id.stockmidArrowIv);
					// The tab arrow is animated from arrowX to arrowY when the header is built.
					MinChartActivity.this.startTranslateAnimation(holder.imageView, arrowX, arrowY, 0, 0);
					holder.infoTabs = new TextView[3];
					holder.infoTabs[0] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksOpinionTv);
					holder.infoTabs[2] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksF10Tv);
					holder.infoTabs[1] = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.HStocksNoticeTv);
					for (int index = 0; index < holder.infoTabs.length; index++) {
						holder.infoTabs[index].setOnClickListener(infoClickListener);
						// Each info tab carries the arrow image as its tag.
						holder.infoTabs[index].setTag(holder.imageView);
					}
					if (MinChartActivity.this.isIndex) {
						holder.infoTabs[0].setText("\u6210\u4efd\u80a1\u6da8\u5e45");
						holder.infoTabs[1].setText("\u6210\u4efd\u80a1\u8dcc\u5e45");
						holder.infoTabs[2].setText("\u6210\u4efd\u80a1\u6362\u624b");
					}
					holder.chartTabText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksFiveTv);
					holder.tradeTabText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTradeMxTv);
					holder.moneyTabText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksMoneyTv);
					// The depth pane starts selected, with the trade and money tabs greyed.
					holder.chartTabText.setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_lable_f);
					holder.chartTabText.setTextColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.stock_minchart_bluefont_color));
					holder.tradeTabText.setBackgroundColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.gray2));
					holder.tradeTabText.setTextColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.stock_minchart_grayfont_color));
					holder.moneyTabText.setBackgroundColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.gray2));
					holder.moneyTabText.setTextColor(MinChartActivity.this.getResources()
							.getColor(com.quanorio.stock.level2.R.color.stock_minchart_grayfont_color));
					// One listener per holder switches the three panes of that header.
					TabClickListener detailTabListener = new TabClickListener(holder);
					holder.chartTabText.setOnClickListener(detailTabListener);
					holder.moneyTabText.setOnClickListener(detailTabListener);
					holder.tradeTabText.setOnClickListener(detailTabListener);
					holder.chartLayout = (LinearLayout) view.findViewById(com.quanorio.stock.level2.R.id.HStockChartLayout);
					// Setting orientation 0 (landscape) from the chart area is how the portrait
					// chart opens full screen.
					holder.chartLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MinChartActivity.this.setRequestedOrientation(0);
						}
					});
					holder.minChartLayout = (LinearLayout) view.findViewById(com.quanorio.stock.level2.R.id.HStockMinLayout);
					holder.klineView = new TgKLine(MinChartActivity.this.getApplicationContext(), null);
					MinChartActivity.this.portraitKLine = holder.klineView;
					holder.fivePriceLayout = view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout);
					holder.buyText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.minchart_tv_buy);
					holder.sellText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.minchart_tv_sell);
					holder.alarmText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.minchart_tv_alarm);
					holder.moreText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.minchart_tv_more);
					holder.middleLayout = view.findViewById(com.quanorio.stock.level2.R.id.minchart_ly_middle);
					holder.innerText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewNei);
					holder.outerText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewWai);
					holder.floatCapText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.VStocksTextViewLT);
					holder.bsQueueLayout = view.findViewById(com.quanorio.stock.level2.R.id.lo_bs_queue);
					// Order queues exist only for ordinary stocks: the sell grid uses trend -1 and
					// the buy grid trend 1.
					if (!MinChartActivity.this.isIndex && !MinChartActivity.this.isFund) {
						view.findViewById(com.quanorio.stock.level2.R.id.lo_bs_queue).setVisibility(View.VISIBLE);
						holder.sellCountText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.sell_shou);
						holder.sellPerOrderText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.sell_shou_bi);
						holder.sellBigOrderText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.sell_dadan);
						holder.sellGrid = (GridView) view.findViewById(com.quanorio.stock.level2.R.id.sell_grid);
						holder.sellGrid.setAdapter(new MinChartActivity.VolumeAdapter(MinChartActivity.this, -1));
						holder.buyCountText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.buy_shou);
						holder.buyPerOrderText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.buy_shou_bi);
						holder.buyBigOrderText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.buy_dadan);
						holder.buyGrid = (GridView) view.findViewById(com.quanorio.stock.level2.R.id.buy_grid);
						holder.buyGrid.setAdapter(new MinChartActivity.VolumeAdapter(MinChartActivity.this, 1));
					} else {
						view.findViewById(com.quanorio.stock.level2.R.id.lo_bs_queue).setVisibility(View.GONE);
					}
					holder.chartScroll = (ScrollView) view.findViewById(com.quanorio.stock.level2.R.id.v_scroll_view);
					holder.tradeListView = (ListView) view.findViewById(com.quanorio.stock.level2.R.id.listv_trademx);
					holder.tradeListView.setAdapter(MinChartActivity.this.adapterExtra);
					holder.tradeListView.setDividerHeight(0);
					// Transcript mode 2 always scrolls to the end and the stack starts at the
					// bottom, so the newest trade stays in view.
					holder.tradeListView.setTranscriptMode(2);
					holder.tradeListView.setStackFromBottom(true);
					holder.moneyScroll = (ScrollView) view.findViewById(com.quanorio.stock.level2.R.id.v_scroll_money);
					holder.chartScroll.setVisibility(View.VISIBLE);
					holder.tradeListView.setVisibility(View.GONE);
					holder.moneyScroll.setVisibility(View.GONE);
					holder.flowPieView = (CapitalFlowsPieView) view.findViewById(com.quanorio.stock.level2.R.id.capital_flows);
					holder.gameCylinderView = (CapitalGameCylinderView) view.findViewById(com.quanorio.stock.level2.R.id.main_flows);
					holder.sideCylinderView = (CapitalGameCylinderView) view.findViewById(com.quanorio.stock.level2.R.id.hot_flows);
					holder.mainInText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.main_flows_in);
					holder.mainOutText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.main_flows_out);
					holder.hotInText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.hot_flows_in);
					holder.hotOutText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.hot_flows_out);
					// The test is true when marketId is a suffix of cn.sz, including cn.sz itself;
					// the full-view button is shown only for level-2 quotes.
					if ("cn.sz".endsWith(MinChartActivity.this.marketId)) {
						holder.fullViewText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.full_view_tv);
						// level-2 quotes only
						if (UserManager.getInstance().getQuoteLevel() == 2) {
							holder.fullViewText.setVisibility(View.VISIBLE);
						} else {
							holder.fullViewText.setVisibility(View.GONE);
						}
						holder.fullViewText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Logger.info(MinChartActivity.logTag,
										"\u6253\u5f00\u5168\u666f500\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
								if (!StringUtils.isEmpty(MinChartActivity.this.stockCode)
										&& MinChartActivity.this.klineRequest != null) {
									// Full view needs a code and a quote. The code is sent with
									// its market digit prepended, e.g. 2000002.
									Intent intent = new Intent(MinChartActivity.this, EntrustFullViewtActivity.class);
									intent.putExtra("BUNDLE_PARAM_STOCKNAME", MinChartActivity.this.stockName);
									intent.putExtra("BUNDLE_PARAM_STOCKCODE",
											MinChartActivity.getMarketCode(MinChartActivity.this.marketId)
													+ MinChartActivity.this.stockCode);
									// The previous close is scaled by 10000 to a long: 10.25
									// becomes 102500.
									intent.putExtra("BUNDLE_PARAM_LAST_PRICE",
											(long) (MinChartActivity.this.klineRequest.m_dPreClosePrice * 10000.0));
									MinChartActivity.this.startActivity(intent);
								}
							}
						});
					}
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// Tapping the portrait K-line or fund view also requests landscape.
				MinChartActivity.this.portraitStockView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MinChartActivity.this.setRequestedOrientation(0);
					}
				});
				MinChartActivity.this.portraitFundView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MinChartActivity.this.setRequestedOrientation(0);
					}
				});
				// The binding below runs on every notify and copies the latest activity state into
				// the header.
				holder.priceView.setShowFive(showFive);
				// status 2: trading suspended
				if (MinChartActivity.this.stockInfo != null && MinChartActivity.this.stockInfo.getStatus() == 2) {
					holder.lastPriceText.setText("\u505c\u724c");
				}
				// Without a quote the price fields keep whatever they showed before.
				if (quote != null) {
					holder.refreshTimeText.setText(MinChartActivity.this.getString(
							com.quanorio.stock.level2.R.string.last_refresh, quote.m_refreshTime));
					if (MinChartActivity.this.stockInfo != null && MinChartActivity.this.stockInfo.getStatus() == 2) {
						holder.lastPriceText.setText("\u505c\u724c");
					} else {
						holder.lastPriceText.setText(quote.m_fCurPrice);
					}
					holder.lastPriceText.setTextColor(quote.colorCP);
					holder.diffText.setTextColor(quote.colorCP);
					holder.diffText.setText(quote.m_fDifferRange);
					holder.rangeText.setText(quote.m_fRangePercent);
					holder.rangeText.setTextColor(quote.colorCP);
					holder.highText.setText(quote.m_fHighPrice);
					holder.lowText.setText(quote.m_fLowPrice);
					holder.highText.setTextColor(quote.colorHP);
					holder.lowText.setTextColor(quote.colorLP);
					holder.preCloseText.setText(quote.m_StrPreClosePrice);
					holder.openText.setText(quote.m_fOpenPrice);
					holder.openText.setTextColor(quote.colorOP);
					// Index headers show amount, amplitude and volume, then the up, down and equal
					// counts; a count below 0 leaves its field unchanged or shows two dashes.
					if (MinChartActivity.this.isIndex) {
						holder.volumeText.setText(quote.m_fAmount);
						holder.turnoverText.setText(quote.m_fZhenFu);
						holder.amountText.setText(quote.m_fVol);
						if (quote.m_incNum >= 0) {
							holder.amplitudeText.setText(String.valueOf(quote.m_incNum));
						}
						if (quote.m_decNum >= 0) {
							holder.marketCapText.setText(String.valueOf(quote.m_decNum));
						}
						if (quote.m_HorNum < 0) {
							holder.peText.setText("--");
						} else {
							holder.peText.setText(String.valueOf(quote.m_HorNum));
						}
						holder.floatCapText.setText(quote.m_fFlowTotalValue);
					} else if (MinChartActivity.this.isFund) {
						holder.volumeText.setText(quote.m_netValue);
						holder.turnoverText.setText(quote.m_discountRadio);
						holder.amountText.setText(quote.m_fVol);
						holder.amplitudeText.setText(quote.m_hardenPrice);
						holder.marketCapText.setText(quote.m_fTotalValue);
						holder.peText.setText(quote.m_dropstopPrice);
						holder.floatCapText.setText(quote.m_fFlowTotalValue);
					} else {
						holder.volumeText.setText(quote.m_fVol);
						holder.turnoverText.setText(quote.m_fHuanShou);
						holder.amountText.setText(quote.m_fAmount);
						holder.amplitudeText.setText(quote.m_fZhenFu);
						// Market caps are share count × price: 1e9 total shares at 10.50 gives
						// 1.05e10 before formatAmount. A price of two dashes or empty counts as 0.
						if (MinChartActivity.this.stockInfo != null) {
							float curPrice;
							if ("--".equals(quote.m_fCurPrice)) {
								curPrice = 0.0F;
							} else {
								curPrice = Float.parseFloat(StringUtils.isEmpty(quote.m_fCurPrice) ? "0"
										: quote.m_fCurPrice);
							}
							float totalValue = MinChartActivity.this.stockInfo.getTotalShares() * curPrice;
							holder.marketCapText.setText(AppConstants.formatAmount(totalValue));
							float floatValue = curPrice * MinChartActivity.this.stockInfo.getFloatShares();
							holder.floatCapText.setText(AppConstants.formatAmount(floatValue));
						} else {
							holder.marketCapText.setText("--");
							holder.floatCapText.setText("--");
						}
						holder.peText.setText(quote.m_fShiYingLv);
					}
					holder.priceView.setData(quote);
					holder.priceView.setTradeDetail(this.tradeDetailList);
					holder.innerText.setText(quote.m_fNeiPan);
					holder.outerText.setText(quote.m_fWaiPan);
					// On screens narrower than 550 pixels the percent moves into the smaller
					// bracketed field.
					if (MinChartActivity.this.getScreenW() < 550) {
						holder.rangeTextSmall.setText("(" + quote.m_fRangePercent + ")");
						holder.rangeTextSmall.setTextColor(quote.colorCP);
						holder.rangeTextSmall.setVisibility(View.VISIBLE);
						holder.rangeText.setVisibility(View.GONE);
					}
				}
				// Funds swap the five-day chart tab for the fund tab, as in landscape.
				if (MinChartActivity.this.isFund) {
					holder.chartTabs[4].setVisibility(View.GONE);
					holder.chartTabs[5].setVisibility(View.VISIBLE);
				}
				// The depth layout visibility and the arrow animation are reapplied only when
				// fivePriceChanged is set, and the flag is then cleared.
				if (MinChartActivity.this.fivePriceChanged) {
					if (!MinChartActivity.this.isShowingDayMinChart()) {
						if (view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout) != null) {
							view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout).setVisibility(View.GONE);
						}
						holder.fivePriceLayout.setVisibility(View.GONE);
					} else {
						if (view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout) != null) {
							view.findViewById(com.quanorio.stock.level2.R.id.VStockFivePricetLayout).setVisibility(View.VISIBLE);
						}
						holder.fivePriceLayout.setVisibility(View.VISIBLE);
					}
					MinChartActivity.this.startTranslateAnimation(holder.imageView, arrowX, arrowY, 0, 0);
					MinChartActivity.this.fivePriceChanged = false;
				}
				// tab 0 and 4: minute chart, tab 5: fund net value, tabs below 4: k-line
				if (MinChartActivity.this.tabIndex != 0 && MinChartActivity.this.tabIndex != 4) {
					if (MinChartActivity.this.tabIndex == 5) {
						holder.chartLayout.removeAllViews();
						holder.chartLayout.addView(holder.fundNetView);
					} else if (MinChartActivity.this.tabIndex < 4) {
						holder.chartLayout.removeAllViews();
						holder.chartLayout.addView(holder.stockView);
						// For k-line tabs, tradeView points at holder.klineView, not at the kLineView
						// that was added to the layout.
						MinChartActivity.this.tradeView = holder.klineView;
					}
				} else {
					// Minute and five-day tabs show the minute layout. The fund tab shows the fund
					// view, and tabs 1 to 3 show the K-line view.
					holder.chartLayout.removeAllViews();
					holder.chartLayout.addView(holder.minChartLayout);
					MinChartActivity.this.tradeView = holder.minChartView;
				}
				// The info tab matching listMode gets the dark color and the others get
				// focusColor.
				if (holder.infoTabs != null) {
					for (int index = 0; index < holder.infoTabs.length; index++) {
						if (index == MinChartActivity.this.listMode) {
							holder.infoTabs[index].setTextColor(-13421773);
						} else {
							holder.infoTabs[index].setTextColor(focusColor);
						}
					}
				}
				// The chart tab matching tabIndex gets the focus background; tabs 4 and 5 line up
				// with the five-day and fund tabs.
				if (holder.chartTabs != null) {
					for (int index = 0; index < holder.chartTabs.length; index++) {
						if (index == MinChartActivity.this.tabIndex) {
							holder.chartTabs[index].setBackgroundResource(
									com.quanorio.stock.level2.R.drawable.stock_chart_focus_bg);
							holder.chartTabs[index].setTextColor(focusColor);
						} else {
							holder.chartTabs[index].setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_bg);
							holder.chartTabs[index].setTextColor(normalColor);
						}
					}
				}
				MinChartActivity.this.getResources();
				holder.buyText.setOnClickListener(MinChartActivity.this.menuClickListener);
				holder.sellText.setOnClickListener(MinChartActivity.this.menuClickListener);
				holder.alarmText.setOnClickListener(MinChartActivity.this.menuClickListener);
				holder.moreText.setOnClickListener(MinChartActivity.this.menuClickListener);
				holder.chartLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MinChartActivity.this.setRequestedOrientation(0);
					}
				});
				// The B/S queues show only for level-2 users on ordinary stocks, and each side
				// only after its entrust broadcast has arrived.
				if (UserManager.getInstance().getQuoteLevel() == 2) {
					holder.bsQueueLayout.setVisibility(View.VISIBLE);
					if (!MinChartActivity.this.isIndex && !MinChartActivity.this.isFund) {
						if (MinChartActivity.this.entrustDetails[1] != null) {
							if (MinChartActivity.this.klineRequest != null
									&& MinChartActivity.this.klineRequest.buyQuotersInfo[0] != null) {
								// A zero order count shows 0 with the per-order unit, avoiding a
								// division by zero.
								if (MinChartActivity.this.entrustDetails[1].getnOrderCount() == 0) {
									holder.buyPerOrderText.setText("0/\u7b14");
								} else {
									// Lots per order are the first-level volume / 100 / order
									// count: 50000 shares over 20 orders gives 25.0.
									float perOrder = MinChartActivity.this.klineRequest.buyQuotersInfo[0].m_vol / 100.0F
											/ MinChartActivity.this.entrustDetails[1].getnOrderCount();
									holder.buyPerOrderText.setText(String.format("%.1f", Float.valueOf(perOrder))
											+ "/\u7b14");
								}
							} else {
								holder.buyPerOrderText.setText(String.format("%.1f",
										Float.valueOf(MinChartActivity.this.entrustDetails[1].getShouPerOrder())) + "/\u7b14");
							}
							holder.buyCountText.setText(String.valueOf(MinChartActivity.this.entrustDetails[1].getnOrderCount())
									+ "\u7b14");
							((MinChartActivity.VolumeAdapter) holder.buyGrid.getAdapter())
									.setItems(MinChartActivity.this.entrustDetails[1].getEntrustList());
						}
						if (MinChartActivity.this.entrustDetails[0] != null) {
							if (MinChartActivity.this.klineRequest != null
									&& MinChartActivity.this.klineRequest.sellQuotersInfo[0] != null) {
								if (MinChartActivity.this.entrustDetails[0].getnOrderCount() == 0) {
									holder.sellPerOrderText.setText("0/\u7b14");
								} else {
									float perOrder = MinChartActivity.this.klineRequest.sellQuotersInfo[0].m_vol / 100.0F
											/ MinChartActivity.this.entrustDetails[0].getnOrderCount();
									holder.sellPerOrderText.setText(String.format("%.1f", Float.valueOf(perOrder))
											+ "/\u7b14");
								}
							} else {
								holder.sellPerOrderText.setText(String.format("%.1f",
										Float.valueOf(MinChartActivity.this.entrustDetails[0].getShouPerOrder())) + "/\u7b14");
							}
							holder.sellCountText.setText(String.valueOf(MinChartActivity.this.entrustDetails[0].getnOrderCount())
									+ "\u7b14");
							((MinChartActivity.VolumeAdapter) holder.sellGrid.getAdapter())
									.setItems(MinChartActivity.this.entrustDetails[0].getEntrustList());
						}
					} else {
						holder.bsQueueLayout.setVisibility(View.GONE);
					}
				} else {
					holder.bsQueueLayout.setVisibility(View.GONE);
				}
				// Visibility 0 is View.VISIBLE; the money figures and level-2 tab texts update
				// only while the depth layout is shown.
				if (holder.fivePriceLayout.getVisibility() == 0) {
					if (capitalFlow != null) {
						// Totals add huge, big, middle and small orders and are shown in units of
						// 10000.
						float totalIn = capitalFlow.getLlHugeBuyValue() + capitalFlow.getLlBigBuyValue()
								+ capitalFlow.getLlMiddleBuyValue() + capitalFlow.getLlSmallBuyValue();
						float totalOut = capitalFlow.getLlHugeSellValue() + capitalFlow.getLlBigSellValue()
								+ capitalFlow.getLlMiddleSellValue() + capitalFlow.getLlSmallSellValue();
						holder.flowPieView.setData(totalIn / 10000.0F, totalOut / 10000.0F);
						float mainIn = (capitalFlow.getLlHugeBuyValue() + capitalFlow.getLlBigBuyValue()) / 10000.0F;
						float mainOut = (capitalFlow.getLlHugeSellValue() + capitalFlow.getLlBigSellValue()) / 10000.0F;
						float hotIn = (capitalFlow.getLlMiddleBuyValue() + capitalFlow.getLlSmallBuyValue()) / 10000.0F;
						float hotOut = (capitalFlow.getLlMiddleSellValue() + capitalFlow.getLlSmallSellValue()) / 10000.0F;
						// One maximum scales both cylinders so they compare: mainIn 300, mainOut
						// 200, hotIn 150 and hotOut 400 give 400.
						float maxValue;
						if (mainIn > mainOut) {
							maxValue = mainIn;
						} else {
							maxValue = mainOut;
						}
						float hotMax;
						if (hotIn > hotOut) {
							hotMax = hotIn;
						} else {
							hotMax = hotOut;
						}
						if (!(maxValue > hotMax)) {
							maxValue = hotMax;
						}
						holder.gameCylinderView.setData(mainIn, mainOut, maxValue);
						holder.sideCylinderView.setData(hotIn, hotOut, maxValue);
						holder.mainInText.setText(TimeUtil.format(mainIn));
						holder.mainOutText.setText(TimeUtil.format(mainOut));
						holder.hotInText.setText(TimeUtil.format(hotIn));
						holder.hotOutText.setText(TimeUtil.format(hotOut));
					}
					// The full-view button follows the quote level on every bind, not only when
					// the header is built.
					if ("cn.sz".endsWith(MinChartActivity.this.marketId)) {
						if (UserManager.getInstance().getQuoteLevel() == 2) {
							holder.fullViewText.setVisibility(View.VISIBLE);
						} else {
							holder.fullViewText.setVisibility(View.GONE);
						}
					}
					// Level-2 users get the money tab and 十档 (ten levels); others get 五档 (five
					// levels) without the money tab.
					if (UserManager.getInstance().getQuoteLevel() == 2) {
						holder.moneyTabText.setVisibility(View.VISIBLE);
						holder.chartTabText.setText("\u5341\u6863");
					} else {
						holder.moneyTabText.setVisibility(View.GONE);
						holder.chartTabText.setText("\u4e94\u6863");
					}
				}
			} else if (getItemViewType(position) == 1) {
				// For an index this row type shows the turnover summaries; tapping a row opens
				// this screen for that constituent as a stock.
				if (MinChartActivity.this.isIndex) {
					SecurityHolder securityHolder;
					if (view == null) {
						view = LayoutInflater.from(MinChartActivity.this)
								.inflate(com.quanorio.stock.level2.R.layout.hangqinglistitem, group, false);
						securityHolder = new SecurityHolder();
						securityHolder.nameText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_name);
						securityHolder.codeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_code);
						securityHolder.priceText = (TextView) view
								.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_newprice);
						securityHolder.changeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_pl);
						securityHolder.clickView = view.findViewById(com.quanorio.stock.level2.R.id.click_view);
						view.setTag(securityHolder);
					} else {
						securityHolder = (SecurityHolder) view.getTag();
					}
					// Rows beyond the loaded list are left as they are.
					if (MinChartActivity.this.sectorSummariesC.size() > position - 1) {
						HqInterface.InduSecuritySummary summary = MinChartActivity.this.sectorSummariesC
								.get(position - 1);
						setSecurityInfo(summary, securityHolder.nameText, securityHolder.codeText,
								securityHolder.priceText, securityHolder.changeText, "turnover");
						securityHolder.clickView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MinChartActivity.start(MinChartActivity.this, summary.getSecurityName(),
										summary.getSecurityCode(), "", "s");
							}
						});
					}
				} else {
					// For other securities this row type is an F10 category from the fixed array.
					if (view == null) {
						view = LayoutInflater.from(MinChartActivity.this)
								.inflate(com.quanorio.stock.level2.R.layout.item_newf10, null);
						view.findViewById(com.quanorio.stock.level2.R.id.layout_item_root).setOnClickListener(f10LinkListener);
					}
					// The tag holds the category index that f10LinkListener turns into the tab
					// number.
					view.findViewById(com.quanorio.stock.level2.R.id.layout_item_root).setTag(Integer.valueOf(position - 1));
					String[] f10Item = MinChartActivity.newsCategories[position - 1];
					if (f10Item != null && f10Item.length == 2) {
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_title)).setText(f10Item[0]);
						((TextView) view.findViewById(com.quanorio.stock.level2.R.id.tv_desc)).setText(f10Item[1]);
					}
				}
			} else if (getItemViewType(position) == 2) {
				// For an index this row type shows the inc summaries; otherwise it shows news
				// search hits.
				if (MinChartActivity.this.isIndex) {
					SecurityHolder securityHolder;
					if (view == null) {
						view = LayoutInflater.from(MinChartActivity.this)
								.inflate(com.quanorio.stock.level2.R.layout.hangqinglistitem, group, false);
						securityHolder = new SecurityHolder();
						securityHolder.nameText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_name);
						securityHolder.codeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_code);
						securityHolder.priceText = (TextView) view
								.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_newprice);
						securityHolder.changeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_pl);
						securityHolder.clickView = view.findViewById(com.quanorio.stock.level2.R.id.click_view);
						view.setTag(securityHolder);
					} else {
						securityHolder = (SecurityHolder) view.getTag();
					}
					if (MinChartActivity.this.incSummaryList.size() > position - 1) {
						HqInterface.InduSecuritySummary summary = MinChartActivity.this.incSummaryList
								.get(position - 1);
						setSecurityInfo(summary, securityHolder.nameText, securityHolder.codeText,
								securityHolder.priceText, securityHolder.changeText, "inc");
						securityHolder.clickView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MinChartActivity.start(MinChartActivity.this, summary.getSecurityName(),
										summary.getSecurityCode(), "", "s");
							}
						});
					}
				} else {
					NewsHolder newsHolder;
					if (view == null) {
						view = LayoutInflater.from(MinChartActivity.this)
								.inflate(com.quanorio.stock.level2.R.layout.stocknewsitem, group, false);
						newsHolder = new NewsHolder();
						newsHolder.titleText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.title);
						newsHolder.dateText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.date);
						newsHolder.itemView = view.findViewById(com.quanorio.stock.level2.R.id.item_whole);
						view.setTag(newsHolder);
					} else {
						newsHolder = (NewsHolder) view.getTag();
					}
					// Rows beyond the loaded hits keep their old content.
					if (MinChartActivity.this.fiveDetailList != null && MinChartActivity.this.fiveDetailList.size() > position - 1) {
						HitsResponse.HitItem news = MinChartActivity.this.fiveDetailList.get(position - 1);
						String title = news.getTitle();
						// Titles longer than 30 characters are cut to 30 and followed by three
						// dots.
						String s = title.length() > 30 ? title.substring(0, 30) + "..." : title;
						newsHolder.titleText.setText(s);
						// yyyyMMddHHmmss -> readable date
						newsHolder.dateText.setText(news.getPubDate()
								.replaceAll("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})",
										"$1\u5e74$2\u6708$3\u65e5 $4:$5:$6"));
						// Tapping a hit opens its link in the news web view.
						newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								JRJNewsWebViewActivity.startNewsWithRight(MinChartActivity.this.getActivity(), news.getTitle(),
										news.getLinkurl(), true);
							}
						});
					}
				}
			} else if (MinChartActivity.this.isIndex) {
				// The remaining row type shows slide summaries for an index and notices otherwise.
				SecurityHolder securityHolder;
				if (view == null) {
					view = LayoutInflater.from(MinChartActivity.this)
							.inflate(com.quanorio.stock.level2.R.layout.hangqinglistitem, group, false);
					securityHolder = new SecurityHolder();
					securityHolder.nameText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_name);
					securityHolder.codeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_code);
					securityHolder.priceText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_newprice);
					securityHolder.changeText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.mystock_tv_pl);
					securityHolder.clickView = view.findViewById(com.quanorio.stock.level2.R.id.click_view);
					view.setTag(securityHolder);
				} else {
					securityHolder = (SecurityHolder) view.getTag();
				}
				if (MinChartActivity.this.sectorSummariesB.size() > position - 1) {
					HqInterface.InduSecuritySummary summary = MinChartActivity.this.sectorSummariesB
							.get(position - 1);
					setSecurityInfo(summary, securityHolder.nameText, securityHolder.codeText, securityHolder.priceText,
							securityHolder.changeText, "slide");
					securityHolder.clickView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MinChartActivity.start(MinChartActivity.this, summary.getSecurityName(),
									summary.getSecurityCode(), "", "s");
						}
					});
				}
			} else {
				NewsHolder newsHolder;
				if (view == null) {
					view = LayoutInflater.from(MinChartActivity.this)
							.inflate(com.quanorio.stock.level2.R.layout.stocknewsitem, group, false);
					newsHolder = new NewsHolder();
					newsHolder.titleText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.title);
					newsHolder.dateText = (TextView) view.findViewById(com.quanorio.stock.level2.R.id.date);
					newsHolder.itemView = view.findViewById(com.quanorio.stock.level2.R.id.item_whole);
					view.setTag(newsHolder);
				} else {
					newsHolder = (NewsHolder) view.getTag();
				}
				// Notice titles are cut like news titles; a tap opens the notice screen with its
				// URL and the stock name.
				if (MinChartActivity.this.fundSummaryList != null && MinChartActivity.this.fundSummaryList.size() > position - 1) {
					NewsPage.NewsItem notice = MinChartActivity.this.fundSummaryList.get(position - 1);
					String title = notice.getTitle();
					String s = title.length() > 30 ? title.substring(0, 30) + "..." : title;
					newsHolder.titleText.setText(s);
					newsHolder.dateText.setText(notice.getDate());
					newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MinChartStockNoticeActivity.start(MinChartActivity.this, notice.getUrl(),
									MinChartActivity.this.stockName, 2);
						}
					});
				}
			}
			return view;
		}

	/**
	 * Fills one constituent row. Suspended and not-listed securities show grey status text; others
	 * show the change ratio in green for negative values and in red with a plus sign otherwise.
	 * For the turnover list the ratio is replaced by turnover.
	 */
	private void setSecurityInfo(HqInterface.InduSecuritySummary securityInfo,
			TextView stockName, TextView stockCode, TextView newestPrice,
			TextView priceChangeRatio, String type) {
		if (securityInfo != null) {
			DecimalFormat format = new DecimalFormat("0.00");
			stockName.setText(securityInfo.getSecurityName());
			stockCode.setText(securityInfo.getSecurityCode() + "");
			newestPrice.setText(securityInfo.getLastPx() + "");
			// Both halt statuses show the suspended text; the price status shows the not-listed
			// text.
			if (securityInfo.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT
					|| securityInfo.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
				priceChangeRatio.setText("停牌");
				priceChangeRatio.setTextColor(0xff999999);
			} else if (securityInfo.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {
				priceChangeRatio.setText("未上市");
				priceChangeRatio.setTextColor(0xff999999);
			} else {
				// DecimalFormat 0.00 rounds to two places: -1.234 gives -1.23% in green and 1.234
				// gives +1.23% in red.
				if (securityInfo.getPxIncRadio() < 0) {
					priceChangeRatio.setText(format.format(securityInfo
							.getPxIncRadio()) + "%");
					priceChangeRatio.setTextColor(0xff20bf68);
				} else {
					priceChangeRatio.setText("+"
							+ format.format(securityInfo.getPxIncRadio()) + "%");
					priceChangeRatio.setTextColor(0xfff24638);
				}
			}
			// The turnover list overwrites the ratio in grey, falling back to the raw value if
			// formatting throws.
			if (type.equals("turnover")) {
				priceChangeRatio.setTextColor(0xff595959);
				try {
					priceChangeRatio.setText(format.format(securityInfo
							.getPxTurnoverRadio()) + "%");
				} catch (Exception e) {
					priceChangeRatio.setText(securityInfo.getPxTurnoverRadio()
							+ "%");
				}
			}
		}
	}
	
	/**
	 * Switches one header between its depth, trade and money panes; the holder it was built with
	 * is the one it changes.
	 */
	class TabClickListener implements View.OnClickListener{
		private ViewHolder holder;
		
		public TabClickListener(ViewHolder holder) {
			super();
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Depth pane: the chart scroll shows, the other two panes hide, and the depth tab
			// takes the selected style.
			if(v.getId() == R.id.VStocksFiveTv)	{
				holder.chartScroll.setVisibility(View.VISIBLE);
				holder.tradeListView.setVisibility(View.GONE);
				holder.moneyScroll.setVisibility(View.GONE);
				holder.chartTabText.setBackgroundResource(R.drawable.stock_chart_lable_f);
				holder.chartTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_bluefont_color));
				holder.tradeTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.tradeTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				holder.moneyTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.moneyTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				if(holder.tradeTagText!=null && UserManager.getInstance().getUserType() == 2)
					holder.tradeTagText.setVisibility(View.VISIBLE);
			}
			else if(v.getId() == R.id.VStocksTradeMxTv){
				// Trade pane: the trade list shows and the trade tab takes the selected style.
				holder.chartScroll.setVisibility(View.GONE);
				holder.tradeListView.setVisibility(View.VISIBLE);
				holder.moneyScroll.setVisibility(View.GONE);
				holder.chartTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.chartTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				holder.tradeTabText.setBackgroundResource(R.drawable.stock_chart_lable_f);
				holder.tradeTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_bluefont_color));
				holder.moneyTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.moneyTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				if(holder.tradeTagText!=null )
					holder.tradeTagText.setVisibility(View.GONE);
			}
			else if(v.getId() == R.id.VStocksMoneyTv){
				// Money pane: the money scroll shows and the money tab takes the selected style.
				holder.chartScroll.setVisibility(View.GONE);
				holder.tradeListView.setVisibility(View.GONE);
				holder.moneyScroll.setVisibility(View.VISIBLE);
				holder.chartTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.chartTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				holder.tradeTabText .setBackgroundColor(getResources().getColor(R.color.gray2));
				holder.tradeTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_grayfont_color));
				holder.moneyTabText.setBackgroundResource(R.drawable.stock_chart_lable_f);
				holder.moneyTabText.setTextColor(getResources().getColor(
						R.color.stock_minchart_bluefont_color));
				if(holder.tradeTagText!=null )
					holder.tradeTagText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Holder of the header row. TabClickListener keeps a reference to the same instance, so views
	 * stored here must stay those of the header it was built for.
	 */
	public final class ViewHolder{
		public RelativeLayout headerLayout;
		public TextView levelTexts[],detailTexts[];
		TextView tradeTimeText,tradeVolumeText,tradeAmountText,
		tradeFlagText,tradeTagText;
		public TextView chartTabText,tradeTabText,moneyTabText;
		ScrollView chartScroll,moneyScroll;
		public LinearLayout leftColumnLayout,rightColumnLayout;
		public TextView changeText,turnoverText,amountText,ratioText,afterHoursText,
		limitUpText,limitDownText,amplitudeText,peText,pbText,marketCapText,floatCapText,epsText,navText,bidPriceText;
		public TextView nameText,codeText,lastPriceText;
		TextView openText,highText,lowText,volumeText;
		public StockPriceView priceView;
		public TgMinChart  minChartView;
		public TgKLine klineView;
		public StockView stockView;
		ListView tradeListView;
		GridView tradeGrid,moneyGrid;
		public ImageView imageView;
		public View topDivider,bottomDivider;
		TextView sellText,buyText,netText;
		TextView flowInText,flowOutText,flowNetText;
		public FundNetValueView  fundNetView;
		CapitalFlowsPieView flowPieView;
		View moneyDivider;
		CapitalGameCylinderView gameCylinderView,sideCylinderView;
		// The row views getView looks up and TabClickListener reads, beside the ones above.
		TextView refreshTimeText,diffText,rangeText,rangeTextSmall,preCloseText,alarmText,moreText,
		innerText,outerText,fullViewText,mainInText,mainOutText,hotInText,hotOutText;
		TextView sellCountText,sellPerOrderText,sellBigOrderText,buyCountText,buyPerOrderText,buyBigOrderText;
		TextView[] chartTabs,infoTabs;
		LinearLayout chartLayout,minChartLayout;
		View fivePriceLayout,middleLayout,bsQueueLayout;
		GridView sellGrid,buyGrid;
	}
    }
	// Screen size in pixels, read again on every orientation change.
	private int screenWidth;
	private int screenHeight;
	// The refresh time of the list header, the view the header row binds as VStocksRefreshTime.
	private TextView refreshTimeText;

	// Marks the first load as done, so later refreshes of the charts leave the list's news
	// alone until the stock or the list tab changes (which clear dataPending again).
	private void clearPendingCharts() {
		dataPending = true;
	}

	// The number of points the fund net-value chart of the current orientation shows at once.
	private int getPointCount() {
		FundNetValueView view = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? fundNetValueView : portraitFundView;
		return view.getkLineDiagram().getCount();
	}

	// Landscape shows the landscape layout over the portrait one, its charts drawing in
	// landscape style.
	private void prepareLandscape() {
		portraitLayout.setVisibility(View.GONE);
		landscapeLayout.setVisibility(View.VISIBLE);
		// The landscape charts switch to landscape drawing here; portrait uses the header's own
		// view instances.
		stockView.setLandscap(true);
		fundNetValueView.setLandscap(true);
	}

	// Portrait shows the list again; its header row redraws the portrait charts.
	private void preparePortrait() {
		landscapeLayout.setVisibility(View.GONE);
		portraitLayout.setVisibility(View.VISIBLE);
		// Notifying the adapter rebinds the header row, which puts the portrait charts back.
		refreshStockList();
	}

	// Drops the point selected on the chart: the chart-style bar returns and the detail panels
	// hide.
	private void resetState() {
		// Passing -1 hides both detail panels and shows the chart-style bar.
		showKLineDetail(-1, null);
	}

	// Shows the hint in the list's empty area.
	private void showHint(String hint) {
		((MyFootListView) footListView).setEmptyText(hint);
		((MyFootListView) footListView).showEmpty();
	}

	private LinearLayout headerLayout;
	// The header's TgKLine, assigned when the header row is built.
	private TgKLine portraitKLine;
	// One-shot flag read when the header is bound; binding clears it after applying the depth
	// layout visibility and the arrow animation.
	private boolean fivePriceChanged = false;
	String lastStockCode;

	class TextViewHolder {
		TextView textView;

		private TextViewHolder() {
		}
	}
}
