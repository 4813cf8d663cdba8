/*
 * Shows one security's quote screen in two layouts: a portrait list whose header row holds the
 * price panel, chart tabs, a minute, K-line or fund net-value chart and side panels, and a
 * landscape layout with a larger chart, bottom tabs and indicator pickers. Data comes in three
 * ways: HTTP requests for K-lines, indicators and fund net values, decoded as protobuf-style
 * HqInterface packages; local broadcasts from the quote connection, handled by QuoteReceiver; and
 * callbacks from the news and delete presenters. Most results go through messageHandler, whose
 * message codes update the lists or end pull-to-refresh. Fields such as tabIndex, chartStyle,
 * beginDate, endDate and fundIndex carry the current tab and paging cursors between click
 * listeners, requests and parsers, so each tab switch resets them before it requests. Quote
 * subscriptions open in onResume and close in onPause, while the receiver and EventBus are
 * registered in onStart and released in onStop.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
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
import android.widget.ViewFlipper;
import com.quanorio.android.library.rquotes.tools.views.CapitalFlowsPieView;
import com.quanorio.android.library.rquotes.tools.views.CapitalGameCylinderView;
import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import mh.quotationchart.stock.view.FundNetValueView;
import mh.quotationchart.stock.view.KLineView;
import mh.quotationchart.stock.view.StockView;
import com.quanorio.tougu.stockconsult.activity.OneStockConsultActivity;
import com.quanorio.tougu.views.xlistview.XListView;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.Analytics;
import unnamed.AppConstants;
import unnamed.BottomItemSource;
import unnamed.EntrustDetailBean;
import unnamed.ByteUtils;
import unnamed.TradeScaleStat;
import com.quanorio.modular.dataRequest.F10ListBody;
import unnamed.ChartEnums.SubIndicator;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartEnums;
import unnamed.ChartListeners;
import unnamed.ChartOptions;
import unnamed.ChartConfig;
import unnamed.ChartModels;
import unnamed.CombinationDao;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import unnamed.ConnectionCallback;
import unnamed.RtBody;
import unnamed.DataListener;
import unnamed.DataRequester;
import unnamed.DateFormatUtils;
import unnamed.DateUtil;
import unnamed.DefaultChartConfig;
import unnamed.DeleteCallback;
import com.quanorio.tougu.net.result.BaseResultWeb;
import unnamed.DensityUtils;
import unnamed.DepthHelper;
import unnamed.MyStockChangedEvent;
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
import unnamed.QuoteInfoBean;
import unnamed.QuotesConnectEvent;
import unnamed.ReadRecordManager;
import com.quanorio.tougu.module.zixun.events.StockDelSuccess;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteSnapshot;
import com.quanorio.tougu.module.zixun.events.StockAddSuccess;
import unnamed.StockEventHandler;
import unnamed.StockInfo2;
import unnamed.StockInfo;
import unnamed.StringUtils;
import unnamed.SubscribeRequest;
import unnamed.TimeUtil;
import unnamed.TradeHelper;
import unnamed.TradeRecordQuote;
import unnamed.QuoteUdaInfo;
import unnamed.UnsubscribeRequest;
import unnamed.UserManager;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener, AppOper {

    //(1,2,3分别代表，日周月)
    // K-line period code: 1 day, 2 week, 3 month, 6/8/9 minute periods
    private int klinePeriod = 1;
    // Set to 0 whenever one of the landscape minute tabs is chosen.
    int minChartIndex;
    int fundPageIndex;

	// K-line paging cursor. When it is empty, the next loadKline response replaces the chart.
	// Otherwise the response is appended as older bars. After each response it holds the id of the
	// first bar in that page, which the next request sends as minId. Every tab or adjustment
	// change clears it, so that view starts again from the newest bar.
	String beginDate = "";
	// Indicator paging cursor, kept like beginDate. setMacdData, setKdjData and setRsiData store
	// the first returned id here. When it is non-empty at parse time, the next indicator response
	// is appended to the guide diagram instead of replacing it.
	String endDate = "";
    int requestCount;

    // Which list shows under the portrait chart. Its ordinal also picks the highlighted info tab
    // in the header row, so the order must match infoTabViews: 0 news (opinion), 1 notice, 2 F10.
    enum InfoTab {NEWS, NOTICE, F10}

    private static final String[] tabTitles = new String[] { "分时", "日K", "周K", "月K" };
    // This is static, so every instance of the activity shares the same default volume mode.
    // This field is static, so the chosen volume indicator is shared by every instance of this
    // page.
    // This field is static, so it is shared by every instance of this activity.
    public static ChartEnums.SubIndicator defaultVolumeMode = ChartEnums.SubIndicator.VOLUMN;
    // Title and description for each F10 row of an ordinary stock. List row p shows entry p-1, and
    // f10ClickListener sends that same index as the tab number of the F10 page it opens, so
    // reordering entries changes which page each row opens.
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
    // quote data
    /**
     * 报价信息
     **/
    KlineHelper quote;
    // Last K-line body from the period request channel. onBodyReceived sets it with columnCount
    // decimals, and each K-line tab switch sets it back to null.
    KlineBody klineBody;
    // Last minute body from the same channel. The first minute tab sets it to null so a later body
    // replaces it.
    RtBody minChartBody;
    protected List<ListItem> dataList;
    String marketCode;
    /**
     * 股票基本信息
     */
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
    // 适配器
    private MinChartListAdapter tradeAdapter;
    private F10ListBody chartDataHelper;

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
    // Minute chart of the landscape layout. initViews creates it once and marks it for landscape
    // and index drawing, and refreshChartLayout puts it into chartContainer for tabs 0 and 4.
    private TgMinChart landMinChart;
    // Minute chart of the portrait header row, assigned in MinChartAdapter.getView. It stays null
    // until that row is first built, and orientation checks send portrait redraws here.
    private TgMinChart landscapeChart;
    // Landscape TgKLine, created once in initViews. indicatorClickListener sets its indicator
    // index, and the tab listener hides its crosshair on every switch.
    private TgKLine kLineChart;
    // TgKLine created with each new portrait header row; only this reference to it is kept.
    private TgKLine portKLine;
    // Landscape chart slot. refreshChartLayout empties it and adds the one view that matches the
    // current tab.
    private LinearLayout chartContainer;

    private TextView askTextView;
    private TextView buyTextView;
    XListView listView;
    private TextView indicatorLabel;
    private String latestNotice;
    private String chartTitle;

    private String stockKey;
    private String dateText;
    // data
    private List<HitsResponse.HitItem> newsList;
    private HqInterface.MarketType marketType;
    /**
     * 显示分时、K线的View
     */
    private StockView klineView;
    // Portrait K-line view. MinChartAdapter.getView creates it for each new header row, and K-line
    // code uses it instead of klineView whenever the device is in portrait.
    private StockView portraitStockView;
    // Landscape fund net-value view, created in onCreate with the shared chart config.
    private FundNetValueView fundNetValueView;
    // Portrait fund net-value view from the header row. requestFundNetValue refreshes and fills it
    // in portrait.
    private FundNetValueView portraitFundView;
    // One chart config shared by every K-line and fund view, landscape and portrait, so both
    // orientations draw with the same settings.
    private ChartConfig dataSource;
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

    // Chart options saved with the K-line cache and replaced by the options read back from it in
    // loadCachedData.
    private ChartOptions chartSettings;
    private DepthHelper depthHelper;
    // Wrapper written to the K-line disk cache. loadKline fills it with the shown data and
    // chartSettings before saving, and resetData sets it to null.
    private DepthHelper chartHelper;
    /**
     * 成交明细
     **/
    private HqInterface.TradeDetailList tradeDetailList;
    /**
     * 报价、分笔、概要适配器
     */
    MinChartAdapter detailAdapter;

    // Created on the first onStart and reused, so the same instance can be unregistered in onStop.
    private QuoteReceiver quoteReceiver;
    // Built once with the twelve quote actions the receiver listens for.
    private IntentFilter receiverFilter;

    // Footer content of the portrait list, made once by createEmptyView. It is shown for both the
    // loading state and the empty state.
    private View emptyView;
	// Image-and-text part of the footer. It is hidden while loading and shown when a list turns
	// out empty.
	private View emptyLayout;
    private View footerView;
    // Menu popup with the alarm and add-to-favourites entries. Both entries dismiss it before
    // acting.
    PopupWindow popupWindow;
    TextView moreTextView;
    TextView deleteTextView;
    DataRequester dataRequester;
    /**
     * 股票详细信息
     **/
    HqInterface.Snapshot snapshot;

    // False until the first period request marks the load done. While false, message 0 also loads
    // the news or constituent list, and onNewIntent sets it false again.
    protected boolean dataLoaded = false;
    // Set when a period request is sent and cleared when its body arrives.
    private boolean isFirstLoad = false;
    // Decimal places for price formatting, from getTabCount: 3 or 2.
    private int columnCount = 2;
	
	// Colour used for the price of a security with stp 1 in the quote script (suspended or not yet
	// listed).
	private int defaultSortType = AppConstants.FLAT_PRICE_COLOR;
    // Market id in the form cn.sh or cn.sz. Favourite keys use it without the cn. prefix, and the
    // quote subscription key uses its numeric form.
    private String marketId = "cn.sh";
    // Security type code. "i" marks an index, the two fund codes in getTabCount mark a fund, and a
    // type starting with s is sent as a stock when favourites are uploaded.
    private String defaultSymbolSuffix = "s.sa";
    /**
     * 是否是指数
     **/
    private boolean isIndex = false;
    //1:日k，2：周k，3：月k
    private int tabIndex = 0;
    private InfoTab infoTabType = InfoTab.NEWS;
    // Width of the header row's arrow, taken out of the row height in MinChartAdapter's
    // constructor.
    private float arrowWidth = 0.0F;
    /**
     * 是否是基金或其他
     **/
    private boolean isFund = false;

	// Cache file pattern filled with a fixed folder, chartStyle and market plus code. getCachePath
	// adds the cache directory in front.
	private String klineCachePath = "/trader/klinedata/%s/%s/%s.zj";
    // 当前图类型，默认为分时图
    private ChartEnums.PeriodType chartStyle = ChartEnums.PeriodType.MLine;

    // Presenter for notices, index summaries and the quote script. Every result is handed to
    // messageHandler with a code (1 quote script, 11 notices, 12 to 14 summaries), so the lists
    // and views only change inside handleMessage.
    private NewsCallback newsCallback = new NewsCallback(this) {
        @Override
        public void onLatestNotice(String notice) {
            latestNotice = notice;
            // Code 1 makes handleMessage call parseQuoteScript on the stored text.
            messageHandler.sendEmptyMessage(1);
        }

        @Override
        public void onNewsLoaded(int pageIndex, List<NewsPage.NewsItem> data) {
            // arg1 carries the page index, and handleMessage clears the notice list only when it
            // is 1.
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

            // Each summary type fills its own list: inc goes to code 12 (news tab), slide to 13
            // (notice tab) and turnover to 14 (F10 tab). Any other type is dropped.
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
            // The presenter's refresh request uploads every local favourite again.
            uploadSecurityList();
        }
    };

    private StockEventHandler stockEventHandler = new StockEventHandler(this);

    // Search-hit paging for stock news. Code 9 makes handleMessage merge the page into newsList.
    private HitsCallback hitsCallback = new HitsCallback(this){
        @Override
        public void onHitsLoaded(int pageIndex, HitsResponse data) {
            messageHandler.obtainMessage(9, pageIndex, 0, data).sendToTarget();
            // A page under 20 hits means nothing more can be loaded, so load-more is turned off,
            // for example 13 hits. A full page turns it back on.
            if (data.getHits().getHits().size() < 20){
                listView.setPullLoadEnable(false);
            }else{
                listView.setPullLoadEnable(true);
            }
        }
    };

    // Runs after favourites are removed. It marks each local row deleted, posts one
    // StockDelSuccess for the whole list when it is non-empty, shows a toast and refreshes the
    // delete button.
    private DeleteCallback deleteCallback = new DeleteCallback(this) {
        @Override
        public void onDeleted(String iid, List<MyStockListItem> list, BaseResultWeb data) {
            for (MyStockListItem stock: list){
                CombinationDao.getInstance().setDeleted(stock, true);
            }
            if (list.size()>0){
                EventBus.getDefault().post(new StockDelSuccess(list));
            }
            MyApplication.getInstance().showToast("删除成功");
            // isDeleting is cleared first, then updateFavoriteState works it out again from the
            // local store, which has just marked the rows deleted.
            isDeleting = false;
            updateFavoriteState();
        }
    };
    // The same presenter sends the local favourites up to the server.
    private DeleteCallback syncRequester = deleteCallback;

    // Landscape bottom tabs filled by initViews; null until the landscape layout has been set up
    // once. performTabClick indexes it 0 minute, 1 day, 2 week, 3 month, 4 five-day, 5 fund.
    private TextView[] tabViews = null;
    // Chart tabs of the portrait header row, taken from the row when it is built, in the same
    // index order as tabViews.
    private TextView[] portraitTabViews = null;

    // Chooses the price adjustment (none, backward or forward) of the landscape K-line. Clicking
    // the style already set returns early, so no reload happens. Otherwise it recolours the three
    // labels, highlights the clicked one and reloads, so getRightStyleParam sends the new ex
    // value.
    private View.OnClickListener rightStyleClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == com.quanorio.stock.level2.R.id.tv_noright) {
                if (klineView.getRightStyle() == ChartEnums.RestorationType.rsNone) {
                    return;
                }
                klineView.setRightStyle(ChartEnums.RestorationType.rsNone);
            } else if (view.getId() == com.quanorio.stock.level2.R.id.tv_backright) {
                if (klineView.getRightStyle() == ChartEnums.RestorationType.rsBack) {
                    return;
                }
                klineView.setRightStyle(ChartEnums.RestorationType.rsBack);
            } else if (view.getId() == com.quanorio.stock.level2.R.id.tv_preright) {
                if (klineView.getRightStyle() == ChartEnums.RestorationType.rsPrior) {
                    return;
                }
                klineView.setRightStyle(ChartEnums.RestorationType.rsPrior);
            }
            noRightTab.setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_727272));
            backRightTab.setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_727272));
            preRightTab.setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_727272));
            ((TextView)view).setTextColor(getResources().getColor(com.quanorio.stock.level2.R.color.font_4c87c6));
            // Both cursors are cleared so the reload replaces the chart from the newest bar
            // instead of appending older bars with the new adjustment.
            beginDate = "";
            endDate = "";
            loadKline(klineView.getDiagramStyle(), true);
        }
    };

    // Click handler for the landscape chart tabs and the depth and trade panel tabs. Minute tabs
    // clear the right minute chart for the orientation. K-line tabs reset paging and reload only
    // when the view shows another period. The indicator, trade-detail and depth branches return
    // before the highlight loop, so they never change tabIndex or the tab colours.
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView1) {
                minChartIndex = 0;
                tabIndex = 0;
                chartStyle = ChartEnums.PeriodType.MLine;
                // 2 is Configuration.ORIENTATION_LANDSCAPE, the value the other checks use by
                // name.
                if (getResources().getConfiguration().orientation == 2) {
                    landMinChart.clearData();
                    landMinChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                } else {
                    landscapeChart.clearData();
                    landscapeChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                }
                klineView.setDiagramStyle(ChartEnums.PeriodType.None);
                minChartBody = null;
                // Posting delays the redraw until this click has finished clearing and restyling
                // the chart. postTimeLines then posts once more to messageHandler, and null means
                // no new points are added, only a redraw from dayLineBuilder.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        postTimeLines(true, null);
                    }
                });
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HStocksTabTextView5) {
                tabIndex = 4;
                minChartIndex = 0;
                chartStyle = ChartEnums.PeriodType.FiveMLine;
                if (getResources().getConfiguration().orientation == 2) {
                    landMinChart.clearData();
                    landMinChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                } else {
                    landscapeChart.clearData();
                    landscapeChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
                }
                klineView.setDiagramStyle(ChartEnums.PeriodType.None);
                minChartBody = null;
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HStocksTabTextView9) {
                tabIndex = 5;
                // fundIndex 0 makes requestFundNetValue start from the newest value and fetch
                // twice the visible count.
                fundIndex = 0;
                chartStyle = ChartEnums.PeriodType.FundLine;
                refreshChartLayout();
                klineView.setDiagramStyle(ChartEnums.PeriodType.None);
                minChartBody = null;
                requestFundNetValue();
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView2) {
                tabIndex = 1;
                chartStyle = ChartEnums.PeriodType.KLine_Day;
                // A repeat click on the period already shown keeps its data and cursors. The
                // highlight loop and panel refresh below still run.
                if (klineView.getDiagramStyle() != ChartEnums.PeriodType.KLine_Day) {
                    ((KLineView) klineView).setAllLoaded(false);
                    klinePeriod = 1;
                    refreshStockView();
                    klineBody = null;
                    beginDate = "";
                    endDate = "";
                    klineView.setDiagramStyle(ChartEnums.PeriodType.KLine_Day);
                    refreshChartLayout();
                    loadKline(ChartEnums.PeriodType.KLine_Day, true);
                }
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView3) {
                tabIndex = 2;
                chartStyle = ChartEnums.PeriodType.KLine_Week;
                if (klineView.getDiagramStyle() != ChartEnums.PeriodType.KLine_Week) {
                    ((KLineView) klineView).setAllLoaded(false);
                    klinePeriod = 2;
                    refreshChartLayout();
                    refreshStockView();
                    klineBody = null;
                    endDate = "";
                    beginDate = "";
                    klineView.setDiagramStyle(ChartEnums.PeriodType.KLine_Week);
                    loadKline(ChartEnums.PeriodType.KLine_Week, true);
                }
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView4) {
                tabIndex = 3;
                chartStyle = ChartEnums.PeriodType.KLine_Month;
                if (klineView.getDiagramStyle() != ChartEnums.PeriodType.KLine_Month) {
                    ((KLineView) klineView).setAllLoaded(false);
                    refreshChartLayout();
                    refreshStockView();
                    endDate = "";
                    beginDate = "";
                    klinePeriod = 3;
                    klineBody = null;
                    klineView.setDiagramStyle(ChartEnums.PeriodType.KLine_Month);
                    loadKline(ChartEnums.PeriodType.KLine_Month, true);
                }
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView5) {
                // The three extra periods use the request channel instead of HTTP, and klinePeriod
                // 6, 8 or 9 travels in that request. requestQuote sends only when dataManager is
                // set.
                tabIndex = 4;
                klinePeriod = 6;
                klineBody = null;
                requestQuote();
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView6) {
                tabIndex = 5;
                klinePeriod = 8;
                klineBody = null;
                requestQuote();
            } else if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView7) {
                tabIndex = 6;
                klinePeriod = 9;
                klineBody = null;
                requestQuote();
            } else {
                // The volume or indicator tab opens the indicator popup except on the minute tab,
                // and returns without touching the highlight.
                if (view.getId() == com.quanorio.stock.level2.R.id.HBottomTabTextView8) {
                    if (tabIndex != 0) {
                        toggleWRPopup();
                    }
                    return;
                }
                // The trade-detail and depth tabs swap the panel beside the minute chart.
                // setBackgroundColor(-1) is white (0xFFFFFFFF), and the tab that is not chosen
                // gets the gray2 colour.
                if (view.getId() == com.quanorio.stock.level2.R.id.VStocksTradeMxTv) {
                    priceView.setShowFive(false);
                    priceView.setVisibility(View.GONE);
                    findViewById(com.quanorio.stock.level2.R.id.mx_layout).setVisibility(View.VISIBLE);
                    Resources resources = getResources();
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
                if (i == tabIndex) {
                    // -14737633 is 0xFF1F1F1F and -8947849 is 0xFF777777, the same selected and
                    // unselected colours that onCreate and onConfigurationChanged use by hex.
                    tabViews[i].setTextColor(-14737633);
                    tabViews[i].setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_focus_bg);
                } else {
                    tabViews[i].setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_bg);
                    tabViews[i].setTextColor(-8947849);
                }
            }
            // Hides any crosshair left from the previous chart before the layout is rebuilt.
            if (kLineChart != null) {
                kLineChart.crosshairVisible = false;
            }
            refreshChartLayout();
            updateVolumeTabStyle();
            resetQuoteLabels();
        }
    };

    // True when this stock is in the local favourites. updateFavoriteState sets it and shows the
    // delete button to match.
    boolean isDeleting = false;
	// The info tab that list updates and load-more follow. handleMessage fills every list whatever
	// tab is active, but clears or shows the empty view only for this one.
	private InfoTab infoTab = InfoTab.NEWS;
	

	// Action buttons. Buy and sell open MainActivity with START_TYPE 1 or 2 plus code and market.
	// Ask opens the consult page only when logged in, otherwise the login page. Alarm and the
	// favourite menu entry dismiss the menu popup before acting.
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.minchart_tv_buy:
				Intent tradeIntent = new Intent(JRJMinChartActivity.this, MainActivity.class);
				tradeIntent.putExtra("START_TYPE", 1);
				tradeIntent.putExtra("TRADE_STOCK_CODE", stockCode);
				tradeIntent.putExtra("TRADE_STOCK_MARKET", marketId);
				startActivity(tradeIntent);
				break;
			case R.id.minchart_tv_sell:
				Intent sellIntent = new Intent(JRJMinChartActivity.this, MainActivity.class);
				sellIntent.putExtra("START_TYPE", 2);
				sellIntent.putExtra("TRADE_STOCK_CODE", stockCode);
				sellIntent.putExtra("TRADE_STOCK_MARKET", marketId);
				startActivity(sellIntent);
				break;
			case R.id.minchart_tv_ask:
				if(UserManager.getInstance().isLogin()){
					Analytics.getInstance().onEvent("click_gegu_wg");
					OneStockConsultActivity.launch(JRJMinChartActivity.this,stockCode,stockName,"mystock");
				}else {
					startActivity(new Intent(getContext(), NewLoginActivity.class));
				}
				break;
			case R.id.minchart_tv_alarm:
				popupWindow.dismiss();
				openAlarmSetUp();
				break;
			case R.id.minchart_tv_more:
				addToFavorites();
				break;
			// Delete removes this stock from the favourites through loadLocalStock; deleteCallback
			// finishes the work.
			case  R.id.minchart_tv_delmystock:
				loadLocalStock();
				break;
			case R.id.VStocksSelf:
				popupWindow.dismiss();
				addToFavorites();
				break;
			default:
				break;
			}
		}
	};
	

	// Main-thread dispatcher for the message codes used in this class: 0 reload, 1 parse the quote
	// script, 5 and 8 end pull-to-refresh, 6 toast, 9 news hits, 11 notices, 12 to 14 index
	// summaries. Each list branch updates its own list, then shows the empty view only if its tab
	// is active, and finally refreshes the adapter.
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 redraws the minute chart only when tabIndex is 0; the other tab branches do
			// nothing. On the first load it also fetches the list under the chart: constituent
			// gainers for an index, news search hits otherwise.
			if (msg.what == 0) {
				if (tabIndex == 0) {
					postTimeLines(false, null);
				} else if (tabIndex == 4) {
				} else if (tabIndex == 1) {
				} else if (tabIndex == 2) {
				} else if (tabIndex == 3) {
				}
				if (!dataLoaded) {
					if(isIndex){
						loadStockInfo("inc");
					}else{
						requestSearch();
					}
				}
			} else if (msg.what == 1) {
				parseQuoteScript();
			} else if (msg.what == 6) {
				showToast((String) (msg.obj));
			} else if (msg.what == 5) {
				onLoadFailed();
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 8) {
				onLoadFailed();
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 9) {
				// A null obj skips the merge but still runs the empty-state check and the adapter
				// refresh.
				if (msg.obj != null) {
					HitsResponse dataList = (HitsResponse) msg.obj;
					appendHits(msg.arg1, dataList);
				}
				if (infoTab == InfoTab.NEWS) {
					if (newsList.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关新闻");
					}
				} else if (infoTab == InfoTab.NOTICE) {
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 11) {
				if (msg.obj != null) {
					
					// Page 1 replaces the notices and any other page appends, so a refresh and
					// load-more share this path.
					if (msg.arg1 == 1) {
						noticeList.clear();
					}
					noticeList.addAll((List<NewsPage.NewsItem>) msg.obj);
				}
				if (infoTab == InfoTab.NOTICE) {
					if (noticeList.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关公告");
					}
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 12) {
				// Summary replies replace their list whole, since they are not paged.
				if (msg.obj != null) {
					newsContentList.clear();
					newsContentList.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
				}
				if (infoTab == InfoTab.NEWS) {
					if (newsContentList.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关内容");
					}
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 13) {
				if (msg.obj != null) {
					noticeContentList.clear();
					noticeContentList.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
				}
				if (infoTab == InfoTab.NOTICE) {
					if (noticeContentList.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关内容");
					}
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 14) {
				if (msg.obj != null) {
					f10List.clear();
					f10List.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
				}
				if (infoTab == InfoTab.F10) {
					if (f10List.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关内容");
					}
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			}
		};
	};


	// Collects today's minute points for the full-redraw path of postTimeLines. onStart and
	// resetData set it to null, so the next call starts a new day line dated today.
	private HqInterface.DayTimeLine.Builder dayLineBuilder = null;

	// Number of minute points already in dayData after the last redraw. When it is above zero and
	// new points arrive, postTimeLines appends only the new batch to the chart instead of
	// rebuilding it.
	int lastKlineIndex = 0;
	// Holds the date cursor from the last fund page, 0 before the first page; see
	// requestFundNetValue.
	//基金净值必须记住请求位置，以便在返回是加到正确位置
	int fundIndex = 0;

	private List<BottomItemSource.BottomItem> bottomItems = new ArrayList<BottomItemSource.BottomItem>();

	private final int themeColor = 0xFF3686D6;

	// Closes the popup, then sets the landscape TgKLine's indicator index and the label text. The
	// indices do not follow grid order: VOL 0, MACD 1, KDJ 2, RSI 3, BOLL 4, W&R 5, VR 6.
	private View.OnClickListener indicatorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != indicatorPopup) {
				if (indicatorPopup.isShowing()) {
					indicatorPopup.dismiss();
				}
			}
			if (null != kLineChart) {
				if (v.getId() == R.id.stockPopWinR1C1Item) {
					kLineChart.setZBIndex(0);
					indicatorLabel.setText("VOL");
				} else if (v.getId() == R.id.stockPopWinR1C2Item) {
					kLineChart.setZBIndex(1);
					indicatorLabel.setText("MACD");
				} else if (v.getId() == R.id.stockPopWinR1C3Item) {
					kLineChart.setZBIndex(3);
					indicatorLabel.setText("RSI");
				} else if (v.getId() == R.id.stockPopWinR2C1Item) {
					kLineChart.setZBIndex(2);
					indicatorLabel.setText("KDJ");
				} else if (v.getId() == R.id.stockPopWinR2C2Item) {
					kLineChart.setZBIndex(5);
					indicatorLabel.setText("W&R");
				} else if (v.getId() == R.id.stockPopWinR2C3Item) {
					kLineChart.setZBIndex(4);
					indicatorLabel.setText("BOLL");
				} else if (v.getId() == R.id.stockPopWinR3C1Item) {
					kLineChart.setZBIndex(6);
					indicatorLabel.setText("VR");
				}
			}

		}
	};

	// Set when a minute tab is chosen in portrait, and in onCreate. The header row's next getView
	// then updates the five-price panel and slides the arrow once, and clears it.
	private boolean loaded = false;
	private boolean newsLoaded = false;
	// Set by chart action 102. True means a minute point is selected, which shows the minute
	// detail bar and makes parseQuoteScript leave h1c2View alone.
	private boolean noticeLoaded = false;

	private int pageSize = 20;
	private int startPage = 1;
	// Running count of news hits received. appendHits adds to it and the opinion tab sets it to 0
	// before a new search.
	private int currentPage = 0;

	// Notice items, appended by code 11 and cleared when page 1 arrives.
	private List<NewsPage.NewsItem> noticeList = new ArrayList<NewsPage.NewsItem>();
	private List<HqInterface.InduSecuritySummary> newsContentList = new ArrayList<HqInterface.InduSecuritySummary>();
	private List<HqInterface.InduSecuritySummary> noticeContentList = new ArrayList<HqInterface.InduSecuritySummary>();
	private List<HqInterface.InduSecuritySummary> f10List = new ArrayList<HqInterface.InduSecuritySummary>();

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// dateFormat2 turns today and yesterday into yyyy-MM-dd strings in onCreate.
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	String pendingCode = "";

	// Length of a full yyyy-MM-dd HH:mm:ss string, 19.
	int dateStrLength = "2013-07-23 09:36:00".length();

	private KlineMinQuote minuteData = null;

	// Two entries, filled in by other parts of the class
	private EntrustDetailBean[] entrustDetails = new EntrustDetailBean[2];
	// Bound to the sell button in onCreate. Both buy and sell use actionClickListener.
	private TextView ratioLabel;

	// The title bar's right button opens stock diagnosis for this code and name. Every other id is
	// left to the base class, which runs first.
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_right2: {
				Analytics.getInstance().onEvent("click_gegu_zg");
				DiagnoseStockActivity.launch(this,
						stockCode, stockName);
				break;
			}
			default:
				break;
		}
	}
	F10ListBody cdh;
	// Request channel for the extra landscape K-line periods. onDestroy releases it, and
	// requestQuote sends nothing while it is null.
	private DataRequester dataManager;
	private TradeHelper newsManager;

	int pendingCount;

	// Holder for GuideAdapter rows; only the label is kept.
	class ViewHolder {

		private ViewHolder() {
		}
		TextView label;
	}

	// Creates the landscape chart views before anything else so that initViews can attach
	// listeners to them. Then it wires the menu popup and action buttons and works out the
	// security from a VIEW uri or from intent extras, finishing the activity when none is found.
	// After that it sets the index and fund flags, builds the portrait list and, when starting in
	// landscape, the landscape layout, and sends message 0 to start loading.
	@Override
	protected void onCreate(Bundle bundleY) {
		super.onCreate(bundleY);
		setContentView(R.layout.activity_stocks_jrjminchart);
		chartSettings = new ChartOptions();
		depthHelper = new DepthHelper();
		chartHelper = new DepthHelper();
		dataSource = new DefaultChartConfig();
		klineView = new KLineView(getContext(), dataSource);
		((KLineView) klineView).setGuideStyle(defaultVolumeMode);
		fundNetValueView = new FundNetValueView(getContext(), dataSource);
		this.priceView = (StockPriceView) findViewById(R.id.stockPrice5View);
		depthLabel = (TextView) findViewById(R.id.VStocksFiveTv);
		
		// Quote level 2 users get a ten-level depth label, all others five.
		if (UserManager.getInstance().getQuoteLevel() == 2) {
			depthLabel.setText("十档");
		} else {
			depthLabel.setText("五档");
		}
		chartMenuView = LayoutInflater.from(this).inflate(
				R.layout.minchart_more, null);
		chartMenuView.findViewById(R.id.minchart_tv_alarm).setOnClickListener(this.actionClickListener);
		chartMenuView.findViewById(R.id.VStocksSelf).setOnClickListener(this.actionClickListener);
		// The popup is built unfocusable, but setFocusable(true) below overrides that. Its
		// transparent background drawable lets setOutsideTouchable close it on an outside touch.
		popupWindow = new PopupWindow(chartMenuView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		//点击弹出框其它地方弹出框消失
	    popupWindow.setOutsideTouchable(true); 
		popupWindow.setFocusable(true);
		this.findViewById(R.id.VStocksFiveTv).setOnClickListener(tabClickListener);
		buyTextView = (TextView) findViewById(R.id.minchart_tv_buy);
		ratioLabel = (TextView) findViewById(R.id.minchart_tv_sell);
		askTextView = (TextView) findViewById(R.id.minchart_tv_ask);
		alarmTextView = (TextView) findViewById(R.id.minchart_tv_alarm);
		moreTextView = (TextView) findViewById(R.id.minchart_tv_more);
		deleteTextView = (TextView) findViewById(R.id.minchart_tv_delmystock);
		askTextView.setOnClickListener(this.actionClickListener);
		alarmTextView.setOnClickListener(this.actionClickListener);
		moreTextView.setOnClickListener(this.actionClickListener);
		deleteTextView.setOnClickListener(this.actionClickListener);
		ratioLabel.setOnClickListener(this.actionClickListener);
		buyTextView.setOnClickListener(this.actionClickListener);
		fiveLevelTab = (TextView) this.findViewById(R.id.VStocksTradeMxTv);
		fiveLevelTab.setOnClickListener(this.tabClickListener);
		infoListView = (ListView) this.findViewById(R.id.listView_right);
		guideListView = (ListView) this.findViewById(R.id.listView_guide);
		infoListView.setDividerHeight(0);
		guideListView.setDividerHeight(0);
		infoListView.setVerticalScrollBarEnabled(false);
		guideListView.setVerticalScrollBarEnabled(false);
		tradeAdapter = new MinChartListAdapter();
		extraListView = (ListView) findViewById(R.id.lv_trademx);
		extraListView.setDividerHeight(0);
		extraListView.setAdapter(tradeAdapter);
		extraListView.setVerticalScrollBarEnabled(false);
		
		guideTabs = new ArrayList<String>();
		guideTabs.add("成交量");
		guideTabs.add("MACD");
		guideTabs.add("KDJ");
		guideTabs.add("RSI");
		guideAdapter = new GuideAdapter();
		guideListView.setAdapter(guideAdapter);
		// Choosing a sub-indicator reloads the current chartStyle's K-lines from the newest bar
		// and moves the highlight from the old row to the new one. It fetches indicator data
		// unless volume was chosen, and stores the choice in the static default so later pages
		// start with it. Row positions must follow SubIndicator's declaration order, since
		// values()[position] is used directly.
		guideListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						((KLineView)klineView).setAllLoaded(false);
						klinePeriod = 1;
						refreshStockView();
						klineBody = null;
						beginDate = "";
						endDate = "";
						loadKline(chartStyle, true);
						// getChildAt works on visible rows, so the row is found by the current
						// style's ordinal and null-checked before it is recoloured.
						LinearLayout viewGroup = (LinearLayout) guideListView
								.getChildAt(((KLineView)klineView).getGuideStyle().ordinal());
						if (viewGroup != null && viewGroup.getChildAt(0)!= null) {
							((TextView) viewGroup.getChildAt(0))
							.setTextColor(getResources().getColor(R.color.font_727272));
						}
						klineView.clearSelection();
						if(klineView.getGuideStyle()!= ChartEnums.SubIndicator.values()[position]){
							((KLineView)klineView).setGuideStyle(ChartEnums.SubIndicator.values()[position]);
						}
						// Volume needs no extra request. Other indicators fetch as many values as
						// the K-line view's getCount reports, so they line up with the bars
						// already loaded.
						if (position != ChartEnums.SubIndicator.VOLUMN.ordinal() ) {
							loadIndicator(((KLineView) klineView)
									.getCount());
						}
						viewGroup = (LinearLayout) guideListView
								.getChildAt(((KLineView)klineView).getGuideStyle().ordinal());
						if (viewGroup != null && viewGroup.getChildAt(0)!= null) {
							((TextView) viewGroup.getChildAt(0))
							.setTextColor(getResources().getColor(R.color.font_4c87c6));
						}
						updateKLineInfo(-1, null);
						// The choice is kept in the static field, so the next instance of this
						// screen builds its K-line view with it.
						defaultVolumeMode = ChartEnums.SubIndicator.values()[position];
						guideAdapter.notifyDataSetChanged();
					}
				});
		// When saved state exists, the read records are loaded back into AppConstants.
		if(bundleY!=null){
			AppConstants.setReadRecords(ReadRecordManager.getInstance().getAllReadRecord());
		}
		findViewById(R.id.closelayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The close button in the landscape layout asks for portrait;
						// onConfigurationChanged then switches the layout.
						setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				});
		arrowWidth = getResources().getDimension(R.dimen.stock_mid_arrow_wid);
		Calendar cal = Calendar.getInstance();
		// marketCode gets today's date and pendingCode yesterday's, both as yyyy-MM-dd.
		marketCode = dateFormat2.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, -1);
		pendingCode = dateFormat2.format(cal.getTime());
		Bundle bundle = getIntent().getExtras();
		// Makes the first header row bind set the five-price panel and arrow.
		loaded = true;
		// A VIEW intent carries name and code as query parameters. Codes starting with sh or sz
		// are looked up by code alone, others by code and name. A missing uri, code or lookup
		// result finishes the activity before any view reads the security.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();

			if (uri == null) {
				Logger.d("MinCharActivity", "无此记录");
				this.finish();
				return;
			} else {
				stockName = uri.getQueryParameter("name");
				stockCode = uri.getQueryParameter("code");

				if (StringUtils.isEmpty(stockCode)) {
					Logger.d("MinCharActivity", "无此记录");
					this.finish();
					return;
				}
				// Lower case so the sh and sz prefix check matches codes given in upper case.
				stockCode = stockCode.toLowerCase();
				StockInfo2 stock;
				if (stockCode.startsWith("sh") || stockCode.startsWith("sz")) {
					stock = this.newsCallback
							.findByCode(stockCode);
				} else {
					stock = this.newsCallback.findByCodeAndName(stockCode, stockName);

				}
				if (stock == null) {
					Logger.d("MinCharActivity", "无此记录");
					this.finish();
					return;
				}
				stockCode = stock.getStockCode();
				stockName = stock.getStockName();
				defaultSymbolSuffix = stock.getType();
				marketId = stock.getMarketID();

			}
		} else {

			// Extras path. The name is cut to 8 characters, any market containing sh or sz becomes
			// cn.sh or cn.sz, and a lookup fills name, type and market when any of them is empty.
			// A null bundle keeps the defaults cn.sh and s.sa with a null code.
			if (bundle != null) {
				stockName = bundle.getString("stockName");
				if (stockName != null && stockName.length() > 8) {
					stockName = stockName.substring(0, 8);
				}

				stockCode = bundle.getString("stockCode");

				if (bundle.containsKey("stockMarket")) {
					marketId = bundle.getString("stockMarket");
					// For example "sz" or "cn.sz" becomes "cn.sz". A value that contains neither
					// is kept as given.
					if (marketId.contains("sh"))
						marketId = "cn.sh";
					else if (marketId.contains("sz"))
						marketId = "cn.sz";
				}

				if (bundle.containsKey("stockType")) {
					defaultSymbolSuffix = bundle.getString("stockType");
				}

				if (StringUtils.isEmpty(stockName)
						|| StringUtils.isEmpty(defaultSymbolSuffix)
						|| StringUtils.isEmpty(marketId)) {
					StockInfo2 stock = this.newsCallback.queryStock(
							null, stockCode, stockName, marketId,
							defaultSymbolSuffix);
					if (stock == null) {
						Logger.d("MinCharActivity", "无此记录");
						this.finish();
						return;
					}
					stockName = stock.getStockName();
					defaultSymbolSuffix = stock.getType();
					marketId = stock.getMarketID();
				}
			}
		}

		// An index hides the right panel, the alarm entry and its divider, and shows no diagnosis
		// button.
		if ("i".equals(defaultSymbolSuffix)) {
			isIndex = true;
		} else {
			isIndex = false;
		}

		if (isIndex) {
			this.findViewById(R.id.right_layout).setVisibility(View.GONE);
			this.findViewById(R.id.view1).setVisibility(View.GONE);
			View view = chartMenuView.findViewById(R.id.minchart_tv_alarm);
			view.setVisibility(View.GONE);
			view = chartMenuView.findViewById(R.id.divider);
			view.setVisibility(View.GONE);
			titleRightText.setText(null);
		} else {
			titleRightText.setText("诊股");
			titleRightText.setTextColor(0xFFC0163A);

		}
		setTitleText(stockName + "(" + stockCode + ")");
		titleCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
		// getTabCount also sets isFund, so it must run before initViews and the adapter read
		// isFund.
		columnCount = this.getTabCount(defaultSymbolSuffix);
		dataList = new ArrayList<ListItem>();
		newsList = new ArrayList<HitsResponse.HitItem>();
		detailAdapter = new MinChartAdapter();
		// Must run before showEmptyMessage and the list listener below, which need listView and
		// the footer it adds.
		initStockList();
		showLoadingView();
		// The starting orientation does not go through onConfigurationChanged, so a landscape
		// start sets up the landscape layout here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chartLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);

			initViews();
			resetQuoteLabels();
			// changePctLabel is the HStockCodeTv view and changeLabel the HStockNameTv view, which
			// is why the code and name go in this order.
			changePctLabel.setText(stockCode);
			changeLabel.setText(stockName);
			for (int i = 0; i < tabViews.length; i++) {
				if (i == tabIndex) {
					tabViews[i].setTextColor(0xFF1F1F1F);
				} else {
					tabViews[i].setTextColor(0xFF777777);
				}
			}
			updateVolumeTabStyle();

			refreshChartLayout();
		}
		// Message 0 starts the first load. With dataLoaded false it also loads the news or
		// constituent list.
		dataLoaded = false;
		this.messageHandler.sendEmptyMessage(0);
		newsManager = new TradeHelper(this);
		// The empty text is shown first, and the first non-empty page hides it.
		showEmptyMessage("暂时没有相关新闻");
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				messageHandler.sendEmptyMessage(0);
			}

			// Load-more. News asks for 20 hits from offset newsList.size() with the name stripped
			// of whitespace and URL-encoded as UTF-8. The first argument 2 comes back as the page
			// index, which appendHits treats as an append because only 1 clears. Notices pass 2
			// and noticeList.size()/20, for example 40 notices give 2.
			@Override
			public void onLoadMore() {
				if (infoTab == InfoTab.NEWS) {
					// More news is requested only after at least one hit has loaded.
					if (newsList == null || newsList.size() > 0) {
						try {
							hitsCallback.requestNews(2,URLEncoder.encode(
									stockName == null ? null : stockName.replaceAll("\\s+", ""), "utf8"),
									newsList.size(), 20);
						} catch (UnsupportedEncodingException e) {
						}
					}					
				} else if (infoTab == InfoTab.NOTICE) {
					loadKline(2, noticeList.size() / 20);
				}
			}
		});
		// Registered under a key made of the class name, code and name, and removed again in
		// onDestroy.
		MyApplication.getInstance().registerActivity("JRJMinChartActivity_" + stockCode + "_" + stockName, this);
	}

	// Releases the request channel, clears the landscape K-line's index, puts the chart-style bar
	// back and unregisters the activity from the application.
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (dataManager != null) {
			dataManager.release();
		}

		if (kLineChart != null)
			kLineChart.setIndexNull();
		resetState();
		MyApplication.getInstance().unregisterActivity(this);
	}

	// The favourite state is read again because another screen may have changed it, then the quote
	// subscription opens for this security.
	@Override
	protected void onResume() {
		super.onResume();
		updateFavoriteState();
		connectQuotes(false);
	}

	// Resets the application's quote connection, then subscribes this security with a key of
	// numeric market plus code and a list of + fields. The callbacks show a dialog while
	// connecting and a toast with the result. The codes 000001, 399001 and 399006 also get field
	// 170. Every other code gets a second request with id 10020.
	private void connectQuotes(boolean bHardReconnect) {
		Logger.d(TAG, "=====================connStockQuotes================================" + stockCode);

		MyApplication.getInstance().resetConnection();

		// The key has the form <market number><code>=<fields>, and the matching unsubscribe in
		// disconnectQuotes sends the same fields with - signs.
		MyApplication.getInstance().subscribe(new SubscribeRequest(10010, 100, ByteUtils.getIntegerStockMarket(marketId) + stockCode +
				"=+100,+110,+102,+165,+130,+407,+600", new ConnectionCallback() {
			@Override
			public void onStart() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。开始连接");

				showDialog((RequestHandle) null, "连接行情服务器...");
			}

			@Override
			public void onSuccess() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。连接成功");

				hideDialog((RequestHandle) null);
				MyApplication.getInstance().showToast("行情服务器连接成功");
			}

			@Override
			public void onFailure() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。连接失败");

				hideDialog((RequestHandle) null);
				MyApplication.getInstance().showToast("行情服务器连接失败");
			}

		})
		);
		
		if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
			MyApplication.getInstance().subscribe(new SubscribeRequest(10010, 170, ByteUtils.getIntegerStockMarket(marketId) + stockCode + "=+170", null));
		} else {
			MyApplication.getInstance().subscribe(new SubscribeRequest(10020, 66, ByteUtils.getIntegerStockMarket(marketId) + stockCode, null));

		}

	}

	// The subscription closes on every pause and opens again in onResume, so no quotes arrive
	// while the screen is in the background.
	@Override
	protected void onPause() {
		super.onPause();
		disconnectQuotes();
	}

	// Sends the same ids and fields as connectQuotes with - signs. The callbacks only log.
	private void disconnectQuotes() {
		Logger.d(TAG, "=====================disConnect================================" + stockCode);
		MyApplication.getInstance().unsubscribe(new UnsubscribeRequest(10010, 100, ByteUtils.getIntegerStockMarket(marketId) + stockCode +"=-100,-110,-102,-165,-130,-407,-600", new ConnectionCallback() {
			@Override
			public void onStart() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。开始连接");

			}

			@Override
			public void onSuccess() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。连接成功");

			}

			@Override
			public void onFailure() {
				Logger.trace(TAG,
						"。。。。。。。。。。。。。。连接失败");

			}

		})
		);

		if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
			MyApplication.getInstance().unsubscribe(new UnsubscribeRequest(10010, 170, ByteUtils.getIntegerStockMarket(marketId) + stockCode + "=-170", null));

		} 
	}

	// Offline fallback for loadKline. It returns false and changes nothing when the path leaves
	// the cache directory, no file exists, a minute chart is active, or the view for this
	// orientation has no data list. A file that cannot be read is deleted. Otherwise the saved
	// options and data replace the current ones.
	private boolean loadCachedData() {
		String path = getCachePath();
		if (!isInCacheDir(path)) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		} else if (chartStyle == ChartEnums.PeriodType.MLine || chartStyle == ChartEnums.PeriodType.FiveMLine) {
			return false;
		}
		StockView view = klineView;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			view = portraitStockView;
		}
		if (view.getDatas() == null) {
			return false;
		}
		// The object read back is the DepthHelper that saveCachedData wrote from chartHelper.
		DepthHelper quertyResp = (DepthHelper) DensityUtils
				.readObject(path);

		if (quertyResp == null) {
			file.delete();
			return false;
		}
		this.chartSettings = quertyResp.getOptions();
		view
				.setData(quertyResp.getData());

		return true;

	}

	// Replaces the cache file for the current chartStyle and security. ensureCacheDir runs first
	// so the folder for this style exists. It returns false only when the path would leave the
	// cache directory.
	private boolean saveCachedData(Object data) {
		ensureCacheDir();
		String path = getCachePath();
		if (!isInCacheDir(path)) {
			return false;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		DensityUtils.writeObject(data, path);
		return true;
	}

	// Creates cacheDir/trader/klinedata/tougu/<chartStyle>/, the folder part of getCachePath,
	// together with any missing parents.
	private void ensureCacheDir() {
		File dir = new File(getCacheDir(),
				"trader"+File.separator+"klinedata" +File.separator+ "tougu"+File.separator +chartStyle.toString()+File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// For example market cn.sh with code 600000 gives the file cn.sh600000.zj in the folder named
	// after chartStyle's string form.
	private String getCachePath() {
		return getCacheDir() + String
				.format(klineCachePath, "tougu", chartStyle.toString(), marketId + stockCode);
	}

	// Canonical paths resolve . and .. parts and links, so a market or code containing path parts
	// cannot lead outside the cache directory. The trailing separator stops a sibling folder whose
	// name starts the same from matching. An I/O error counts as outside.
	private boolean isInCacheDir(String path) {
		try {
			String base = getCacheDir().getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	// Binds both layouts and the portrait list. The footer goes on before the adapter is set, and
	// list taps reach onItemClick.
	private void initStockList() {
		infoLayout = (LinearLayout) findViewById(R.id.HorizontalWholeLayout);
		chartLayout = (LinearLayout) findViewById(R.id.VerticalWholeLayout);
		bottomLayout1 = (LinearLayout) findViewById(R.id.kinfo_layout);
		bottomLayout2 = (LinearLayout) findViewById(R.id.minfo_layout);
		bottomLayout3 = (LinearLayout) findViewById(R.id.chartstyle_layout);
		chartContainer = (LinearLayout) findViewById(R.id.HChartWholeLayout);
		listView = (XListView) findViewById(R.id.stocklist);
		// The footer holds the loading and empty views, so the list's own rows stay only header
		// and data.
		listView.addFooterView(createEmptyView((Context) this));
		listView.setPullRefreshEnable(true);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setAdapter(detailAdapter);
		listView.setOnItemClickListener(this);
	}

	// Sends name, code, market and type, plus price, change percent and difference when a quote
	// exists. Without login the same extras go to the login page, with the alarm page's class name
	// as the target to open afterwards.
	private void openAlarmSetUp() {
		Intent intent = new Intent(this, AlarmSetUpAcivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("stockName", stockName);
		bundle.putString("stockCode", stockCode);
		if (quote != null) {
			bundle.putString("stockNewPrice", quote.m_fCurPrice);
			bundle.putString("stockRange", quote.m_fRangePercent);
			bundle.putString("stockDiffRange", quote.m_fDifferRange);
		}
		bundle.putString("sMarket", marketId);
		bundle.putString("sType", defaultSymbolSuffix);
		intent.putExtras(bundle);
		// The login page gets the full bundle, so it can pass it on to the alarm page.
		if (UserManager.getInstance().isLogin()) {
			startActivity(intent);
		} else {
			intent.setClass(this, NewLoginActivity.class);
			intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", 
					AlarmSetUpAcivity.class.getName());
			startActivity(intent);
		}
	}

	// Code 6 shows the text as a toast on the main thread, whatever thread calls this.
	private void sendHandlerMessage(String content) {
		Message msg = new Message();
		msg.what = 6;
		msg.obj = content;
		messageHandler.sendMessage(msg);
	}
	private TextView amountLabel;
	int pageIndex;
	// Every minute point received from the minute-line broadcast since the last reset. onStart and
	// resetData set it to null, and postTimeLines reads its size into lastKlineIndex.
	private KlineMinQuote dayData;

	
	// Binds the landscape layout's views. onCreate, onConfigurationChanged and onNewIntent all
	// call it, so the charts are created only once while lookups and listeners repeat. The six
	// tabs follow the ids in order: minute, day, week, month, five-day, fund. A fund shows the
	// fund tab in place of five-day.
	private void initViews()
	{
		// amountLabel and landPriceLabel are both the stock_name view. onConfigurationChanged
		// writes the name into it, and chart action 101 writes item 5 into it.
		amountLabel = (TextView)infoLayout.findViewById(R.id.stock_name);	
		
		landPriceLabel = (TextView)infoLayout.findViewById(R.id.stock_name);
		amountText = (TextView)infoLayout.findViewById(R.id.stock_price);
		bidLabel = (TextView)infoLayout.findViewById(R.id.stock_vol);
		askLabel =(TextView)infoLayout.findViewById(R.id.stock_time);  
		changeLabel =(TextView)infoLayout.findViewById(R.id.HStockNameTv); 
		changePctLabel = (TextView)infoLayout.findViewById(R.id.HStockCodeTv);
		
		highLabel =(TextView)infoLayout.findViewById(R.id.HStocksPriceTv);
		diffView = (TextView)infoLayout.findViewById(R.id.HStocksDiffTv);
		openLabel = (TextView)infoLayout.findViewById(R.id.HStocksRangeTv);
		
		h1c1View = (TextView)infoLayout.findViewById(R.id.HStocksH1C1Tv);
		h1c2View =(TextView)infoLayout.findViewById(R.id.HStocksH1C2Tv);
		h1c3View =(TextView)infoLayout.findViewById(R.id.HStocksH1C3Tv);
		h2c1View =(TextView)infoLayout.findViewById(R.id.HStocksH2C1Tv);
		h2c2View =(TextView)infoLayout.findViewById(R.id.HStocksH2C2Tv);
		h1c1TitleView =(TextView)infoLayout.findViewById(R.id.HStocksH1C1TitleTv);
		h1c3TitleView =(TextView)infoLayout.findViewById(R.id.HStocksH1C3TitleTv);
		h2c1TitleView =(TextView)infoLayout.findViewById(R.id.HStocksH2C1TitleTv);
		
		kDateView = (TextView)bottomLayout1.findViewById(R.id.tv_k_date);
		kHighView = (TextView)bottomLayout1.findViewById(R.id.tv_k_high);
		kLowView = (TextView)bottomLayout1.findViewById(R.id.tv_k_low);
		kOpenView = (TextView)bottomLayout1.findViewById(R.id.tv_k_open);
		kCloseView = (TextView)bottomLayout1.findViewById(R.id.tv_k_close);
		innerVolumeLabel = (TextView)bottomLayout1.findViewById(R.id.tv_k_diffrate);

		avgPriceLabel = (TextView)bottomLayout2.findViewById(R.id.tv_m_date);
		mPriceView=(TextView)bottomLayout2.findViewById(R.id.tv_m_price);
		mVolView=(TextView)bottomLayout2.findViewById(R.id.tv_m_vol);
		deltaLabel  = (TextView)bottomLayout2.findViewById(R.id.tv_m_diff);
		floatValueLabel  = (TextView)bottomLayout2.findViewById(R.id.tv_m_avg);
		
		// Created only once, so data drawn in landscape survives later calls.
		if(landMinChart == null)
		{
			landMinChart = new TgMinChart(this, null);
			landMinChart.setIsIndexFlag(isIndex);
			landMinChart.setViewLand(true);
			landMinChart.setListener((DataListener) this);
		}
		if(kLineChart == null){
			kLineChart = new TgKLine(this, null);
			kLineChart.setListener(this);
			kLineChart.setViewLand(true);
		}
		
		noRightTab = (TextView)findViewById(R.id.tv_noright);		
		noRightTab.setOnClickListener(rightStyleClickListener);
		backRightTab = (TextView)findViewById(R.id.tv_backright);		
		backRightTab.setOnClickListener(rightStyleClickListener);
		preRightTab = (TextView)findViewById(R.id.tv_preright);
		preRightTab.setOnClickListener(rightStyleClickListener);
		
		// Six tabs, one for each id below, filled in the same order.
		this.tabViews = new TextView[6];
		int ids[] = {
				R.id.HBottomTabTextView1, 
				R.id.HBottomTabTextView2, 
				R.id.HBottomTabTextView3,
				R.id.HBottomTabTextView4,
				R.id.HStocksTabTextView5,
				R.id.HStocksTabTextView9
				};
		for(int i=0; i<ids.length; i++)
		{
			this.tabViews[i] =  (TextView) this.infoLayout.findViewById(ids[i]);
			this.tabViews[i].setOnClickListener(this.tabClickListener);
		}	
		// Funds swap the five-day tab for the fund net-value tab.
		if(this.isFund)
		{
			this.tabViews[4].setVisibility(View.GONE);
			this.tabViews[5].setVisibility(View.VISIBLE);
		}
		// indicatorLabel is the same view as the last tab (index 5), so the indicator popup writes
		// its choice into that tab's text.
		this.indicatorLabel = this.tabViews[ids.length - 1];
		
		// Touching a bar shows its values in the detail bar; deselecting passes -1 or null and
		// brings back the chart-style bar.
		klineView.setSelectedIndexChangedListening(new ChartListeners.IndexChangeListener() {
			@Override
			public void OnSelectedIndexChanged(ChartModels.IndexedValue peried) {
				updateKLineInfo(peried.getIndex(), peried.getValue());
			}

		});
		
		// Reaching the oldest bar loads the next older page with no spinner, unless the last page
		// was short and marked the history complete.
		klineView.setEndIndexListener(new ChartListeners.EndIndexListener() {								
			@Override
			public void OnEndIndex() {
				if(!((KLineView)klineView).isAllLoaded()){ 				
					loadKline(klineView.getDiagramStyle(), false);
				}
			}
		});
		
		// Fund points use the same detail bar as K-line bars; updateKLineInfo tells them apart by
		// tabIndex 5.
		fundNetValueView.setSelectedIndexChangedListening(new ChartListeners.IndexChangeListener() {
			@Override
			public void OnSelectedIndexChanged(ChartModels.IndexedValue peried) {
				updateKLineInfo(peried.getIndex(), peried.getValue());
			}
		});		
		// Fund paging continues from fundIndex until the view reports everything loaded.
		fundNetValueView.setEndIndexListener(new ChartListeners.EndIndexListener() {								
			@Override
			public void OnEndIndex() {
				if(!fundNetValueView.isAllLoaded()){ 				
					requestFundNetValue();
				}
			}
		});
	}
		
	// With index -1 or null data it shows the chart-style bar. Otherwise it shows the detail bar
	// for a FundNetValuePoint. On the fund tab (5) the fields show net value, change with 4
	// decimals and change percent, and the last two captions hide. Elsewhere they show high, open,
	// low, close and change percent.
	private void updateKLineInfo(int index, Object data)
	{
		if(index == -1 || data == null)
		{
			bottomLayout3.setVisibility(View.VISIBLE);
			bottomLayout1.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.GONE);
		}
		else
		{
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			bottomLayout3.setVisibility(View.GONE);
			
			// Both K-line bars and fund values are delivered as FundNetValuePoint.
			FundNetValuePoint netValue = (FundNetValuePoint) data;
			kDateView.setText(DensityUtils.formatDate(netValue.getDate()));
			
			//基金走势与普通K线文案不同
			if(tabIndex == 5)
			{
				// One colour from the sign of the change is used for all three fund values.
				int color = AppConstants.getChangeColor(netValue.getChange());						
				TextView conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView4);
				//净值
				kHighView.setText(String.valueOf(netValue.getClose()));
				kHighView.setTextColor(color);
				kOpenView.setTextColor(color);
				kLowView.setTextColor(color);
				conIn5.setText("净值：");
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView6);
				conIn5.setText("涨跌额：");
				kOpenView.setText(DensityUtils.formatDecimal(netValue.getChange(), 4));
				//rate
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView8);
				conIn5.setText("涨跌幅：");
				kLowView.setText(DensityUtils.formatDecimal(netValue.getChangeRate(), 2) + "%");
				
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView10);		
				conIn5.setVisibility(View.INVISIBLE);
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView12);		
				conIn5.setVisibility(View.INVISIBLE);
			}
			else
			{
				TextView conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView4);
				conIn5.setText("高：");
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView6);
				conIn5.setText("开：");
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView8);
				conIn5.setText("低：");
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView10);		
				conIn5.setVisibility(View.VISIBLE);
				conIn5 = (TextView) bottomLayout1.findViewById(R.id.textView12);		
				conIn5.setVisibility(View.VISIBLE);
				
				// Each K-line value is coloured by its own difference from the previous close. For
				// example close 10.2 with previous close 10.0 uses the rise colour, while low 9.8
				// uses the fall colour.
				int color = AppConstants.getChangeColor(netValue.getClose() - netValue.getPreClose());				
				kCloseView.setText(DensityUtils.formatDecimal(netValue.getClose(), 2));
				innerVolumeLabel.setText(DensityUtils.formatDecimal(netValue.getChangeRate(), 2) + "%");				
				kCloseView.setTextColor(color);
				innerVolumeLabel.setTextColor(color);
				
				kOpenView.setTextColor(AppConstants.getChangeColor(netValue.getOpen() - netValue.getPreClose()));
				kOpenView.setText(DensityUtils.formatDecimal(netValue.getOpen(), 2));
				
				kHighView.setTextColor(AppConstants.getChangeColor(netValue.getHigh() - netValue.getPreClose()));
				kHighView.setText(DensityUtils.formatDecimal(netValue.getHigh(), 2));
				
				kLowView.setTextColor(AppConstants.getChangeColor(netValue.getLow()- netValue.getPreClose()));
				kLowView.setText(DensityUtils.formatDecimal(netValue.getLow(), 2));
			}
		}
	}
	
	// Replays a chart type after rotation by clicking the matching tab, so the normal listener
	// sets tabIndex and reloads. Landscape uses tabViews and portrait uses portraitTabViews, with
	// the same index order. FundLine goes to tabViews[5] in both.
	private void performTabClick(ChartEnums.PeriodType chartType)
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(chartType == ChartEnums.PeriodType.MLine)
			{
				tabViews[0].performClick();
			}
			else if(chartType == ChartEnums.PeriodType.FiveMLine)
			{
				tabViews[4].performClick();
			}
			else if(chartType == ChartEnums.PeriodType.KLine_Day)
			{
				tabViews[1].performClick();
			}
			else if(chartType == ChartEnums.PeriodType.KLine_Week)
			{
				tabViews[2].performClick();
			}
			else if(chartType == ChartEnums.PeriodType.KLine_Month)
			{
				tabViews[3].performClick();
			}
			else if(chartType == ChartEnums.PeriodType.FundLine)
			{
				tabViews[5].performClick();
			}
		}
		else if(chartType == ChartEnums.PeriodType.MLine)
		{
			portraitTabViews[0].performClick();
		}
		else if(chartType == ChartEnums.PeriodType.FiveMLine)
		{
			portraitTabViews[4].performClick();
		}
		else if(chartType == ChartEnums.PeriodType.KLine_Day)
		{
			portraitTabViews[1].performClick();
		}
		else if(chartType == ChartEnums.PeriodType.KLine_Week)
		{
			portraitTabViews[2].performClick();
		}
		else if(chartType == ChartEnums.PeriodType.KLine_Month)
		{
			portraitTabViews[3].performClick();
		}
		else if(chartType == ChartEnums.PeriodType.FundLine)
		{
			tabViews[5].performClick();
		}
	}
	
	// Clears the K-line view of the current orientation before new data or a new period is loaded
	// into it.
	private void refreshStockView()
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			klineView.refresh();
		}
		else
		{
			portraitStockView.refresh();
		}
	}
	
	private void updateVolumeTabStyle()
	{
		try
		{
			if(tabIndex == 0)
			{
				tabViews[7].setTextColor(-5320979);
				tabViews[7].setBackgroundResource(R.drawable.stock_hbottom_vol_btnbg_d);
			}
			else
			{
				tabViews[7].setTextColor(-13203754);
				tabViews[7].setBackgroundResource(R.drawable.stock_hbottom_vol_btnbg_e);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	private void showChartLayout()
	{
		updateFavoriteState();
		chartLayout.setVisibility(View.VISIBLE);
		infoLayout.setVisibility(View.INVISIBLE);
	}
	
	// Favourite keys are the market without cn. plus the code, for example cn.sz and 000002 give
	// sz000002.
	private void updateFavoriteState()
	{
		String code = marketId.replace("cn.", "") + stockCode;
		isDeleting = CombinationDao.getInstance().contains(code);
		if(isDeleting)
		{
			deleteTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			deleteTextView.setVisibility(View.GONE);
		}
	}
	
	// In landscape it places the view for the current tab in chartContainer: the fund view on 5,
	// the minute chart on 0 and 4, the K-line view on any other tab. The guide list shows only
	// beside K-lines and never for funds. In portrait it only refreshes the header row.
	private void refreshChartLayout()
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setupLandscape();
			// The five-day minute tab (4) shares the minute chart with tab 0.
			if(tabIndex != 0 && tabIndex != 4)
			{
				if(tabIndex == 5)
				{
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
					findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
					if(fundNetValueView != null)
					{
						chartContainer.removeAllViews();
						chartContainer.addView(fundNetValueView);
					}
				}
				else
				{
					chartContainer.removeAllViews();
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
					findViewById(R.id.VStockGuideLayout).setVisibility(View.VISIBLE);
					if(klineView != null)
					{
						chartContainer.addView(klineView);
					}
				}
			}
			else
			{
				chartContainer.removeAllViews();
				// The five-price panel shows only for the one-day minute chart of a non-index,
				// non-HK security.
				if(isDayChartShown())
				{
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
				}
				findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
				if(landMinChart != null)
				{
					chartContainer.addView(landMinChart);
				}
				// Message 1 parses the last quote script again so the price labels come back after
				// the layout change.
				messageHandler.sendEmptyMessage(1);
			}
		}
		else
		{
			setupPortrait();
		}
		// Funds never show the indicator list, in either orientation.
		if(isFund)
		{
			findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
		}
	}
	
	// The minute tab shows only the average caption and hides the slots the K-line tabs use.
	// K-line tabs show all slots with the open caption. Values go back to - until the next chart
	// action fills them.
	private void resetQuoteLabels()
	{
		if(tabIndex == 0)
		{
			h1c3TitleView.setText("均:");
			h1c3View.setText("-");
			h1c3View.setTextColor(-16777216);
			h1c2View.setText("-");
			h2c2View.setText("时:-");
			h1c1TitleView.setVisibility(View.GONE);
			h1c1View.setVisibility(View.GONE);
			h2c1View.setVisibility(View.GONE);
			h2c1TitleView.setVisibility(View.GONE);
		}
		else
		{
			h1c3View.setText("-");
			h1c3View.setTextColor(-16777216);
			h1c2View.setText("-");
			h2c2View.setText("时:-");
			h1c3TitleView.setText("开:");
			h1c1TitleView.setVisibility(View.VISIBLE);
			h1c1View.setVisibility(View.VISIBLE);
			h2c1View.setVisibility(View.VISIBLE);
			h2c1View.setText("-");
			h1c3View.setText("-");
			h2c1TitleView.setVisibility(View.VISIBLE);
		}
	}
	
	// Any market other than cn.sh or cn.sz gives an empty segment in the request URLs.
	private String getMarketCode()
	{
		String code = "";
		if(marketId.equals("cn.sh"))
		{
			code = "sh";
		}
		else if(marketId.equals("cn.sz"))
		{
			code = "sz";
		}
		return code;
	}
	
	// Index wins over fund, and everything else is stock.
	private String getStockType()
	{
		return isIndex ? "index" : isFund ? "fund" : "stock";
	}
	
	// No adjustment gives an empty ex value.
	private String getRightStyleParam()
	{
		String style = "";
		if(klineView.getRightStyle() == ChartEnums.RestorationType.rsBack)
		{
			style = "backward";
		}
		else if(klineView.getRightStyle() == ChartEnums.RestorationType.rsPrior)
		{
			style = "forward";
		}
		return style;
	}
	
	// Draws minute points on the main thread. New points from a broadcast are always added to
	// dayLineBuilder. If points were drawn before (lastKlineIndex above zero), only the new batch
	// is appended to the chart. Otherwise the chart is cleared and the whole day line drawn again.
	// Afterwards lastKlineIndex becomes dayData's size, or 0 without dayData, and pull-to-refresh
	// ends.
	private void postTimeLines(final boolean nextKBar, final KlineMinQuote minuteData)
	{
		messageHandler.post(new Runnable(){

			@Override
			public void run() {
				// A null builder starts a new day line dated today. This happens after onStart or
				// resetData.
				if(dayLineBuilder == null)
				{
					dayLineBuilder = HqInterface.DayTimeLine.newBuilder();
					dayLineBuilder.setDate(DateUtil.getToday());
				}
				if(quote != null)
				{
					// The previous close is refreshed on every call from the latest quote, so the
					// chart's reference line follows it.
					dayLineBuilder.setPreClosePx((float) quote.m_dPreClosePrice);
				}
				

				if(minuteData != null){
					Iterator<KlineMinQuote.KlineMin> iterator = minuteData.it();
					while (iterator.hasNext()) {
						KlineMinQuote.KlineMin pt = iterator.next();
						HqInterface.TimeLine.Builder tlb = HqInterface.TimeLine.newBuilder();
						// Prices come as integers scaled by 10000, value is divided by 10000 and
						// volume by 100. For example nLastPx 123400 becomes 12.34, and llVolume
						// 25000 becomes 250.0.
						tlb.setAvgPx(pt.getnAvePx() / 10000.0f);
						tlb.setId(pt.getnTime());
						tlb.setLastPx(pt.getnLastPx() / 10000.0f);
						// The point's time number also serves as its id, which is turned into a
						// time value for the axis.
						tlb.setTime(TimeUtil.minuteToTime(pt.getnTime()));
						tlb.setTradeValue(pt.getLlValue() / 10000.0d);
						tlb.setTradeVolume(pt.getLlVolume() / 100.0d);
						dayLineBuilder.addTimeLine(tlb);
					}
				}
								
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{	
					// Landscape draws on landMinChart and portrait on the header row's chart. Both
					// use the same append-or-rebuild rule.
					if(lastKlineIndex > 0 && minuteData != null)
					{
						landMinChart.addTimeLines_Inc(buildDayTimeLine(minuteData));
						landMinChart.repaint();
					}
					else
					{
						landMinChart.clearData();
						landMinChart.addTimeLines(dayLineBuilder.build());
						landMinChart.repaint();
					}
				}
				else
				{
					if(lastKlineIndex > 0&& minuteData != null)
					{
						landscapeChart.addTimeLines_Inc(buildDayTimeLine(minuteData));
						landscapeChart.repaint();
					}
					else
					{
						HqInterface.DayTimeLine dayLine = dayLineBuilder.build();
						landscapeChart.clearData();
						landscapeChart.addTimeLines(dayLine);
						landscapeChart.repaint();
					}
				}
				
				//已加载的分时点数取自保存的分时数据
				if(dayData != null)
				{
					// Counts every point held for today, not only the batch just drawn.
					lastKlineIndex = dayData.klineMins.size();
				}
				else
				{
					lastKlineIndex = 0;
				}
				// Ends a pull-to-refresh that started this redraw.
				listView.stopRefresh();								
			}
			
		});
	}
	
	// Builds a separate day line from only the given batch, with the same scaling as
	// postTimeLines, so a chart can append it with addTimeLines_Inc.
	private HqInterface.DayTimeLine buildDayTimeLine(final KlineMinQuote dayData)
	{
		HqInterface.DayTimeLine.Builder builder = HqInterface.DayTimeLine.newBuilder();
		builder.setDate(DateUtil.getToday());
		Iterator<KlineMinQuote.KlineMin> iterator = dayData.it();
		while (iterator.hasNext()) {
			KlineMinQuote.KlineMin pt = iterator.next();
			HqInterface.TimeLine.Builder tlb = HqInterface.TimeLine.newBuilder();
			tlb.setAvgPx(pt.getnAvePx() / 10000.0f);
			tlb.setId(pt.getnTime());
			tlb.setLastPx(pt.getnLastPx() / 10000.0f);
			tlb.setTime(TimeUtil.minuteToTime(pt.getnTime()));
			tlb.setTradeValue(pt.getLlValue() / 10000.0d);
			tlb.setTradeVolume(pt.getLlVolume() / 100.0d);
			builder.addTimeLine(tlb);
		}
		if(quote != null)
		{
			builder.setPreClosePx((float) quote.m_dPreClosePrice);
		}
		return builder.build();
	}
		
	// Requests one page of fund net values older than fundIndex: 180 per page, or twice the
	// visible count on the first page. For example a chart showing 60 points asks for 120. The
	// response is drawn, refreshing the view first on the first page. An empty list leaves the
	// chart and cursor unchanged.
	private void requestFundNetValue()
	{
		int num = 180; //拉取条数
		
		//首次请求拉取两倍数量
		if(fundIndex == 0)
		{
			// The first page asks for double, so the chart has points to scroll back through
			// before paging starts.
			num = getRequestCount() * 2;
		}
				
		// minId carries fundIndex, which is 0 for the newest page.
		String url = String.format("http://%s/hq/netvalue/%s/%s/%s?minId=%d&count=%d", 
				"quotes.example", getMarketCode(), getStockType(), this.stockCode, fundIndex, num);
		sendRequest(new HttpRequest2(0, url, new ResponseCallback<Object>(this.getContext()){
			@Override
			public void onSuccess(String tag, Object data)
			{
				byte[] bytes = (byte[]) data;
				parseResponse(tag, bytes);
			}
			
			public void parseResponse(String tag, byte[] bytes)
			{
				try
				{
					HqInterface.HqPackage hqPkg = HqInterface.HqPackage.parseFrom(bytes);
					HqInterface.FundNetValueList netValues = hqPkg.getFundNetValueList(); 
					// An empty reply skips the drawing and message 5, so the cursor stays and
					// pull-to-refresh is not ended here.
					if(netValues.getFundNetValueCount() != 0)
					{
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							// A non-zero fundIndex means this page continues an earlier one.
							if(fundIndex > 0)
							{
								applyFundNetValues(netValues, true); 			
							}
							else
							{
								fundNetValueView.refresh();
								applyFundNetValues(netValues, false);
							}
						}
						else
						{
							// In portrait the adapter also keeps the list.
							detailAdapter.setFundNetValueList(netValues);
							if(fundIndex > 0)
							{
								applyFundNetValues(netValues, true);	
							}
							else
							{
								portraitFundView.refresh();
								applyFundNetValues(netValues, false);
							}
						}			
						//记录下次请求位置
						fundIndex = Integer.parseInt(netValues.getFundNetValueList().get(netValues.getFundNetValueCount() - 1).getDate());
						// Message 5 ends pull-to-refresh after the page is drawn and the cursor
						// has moved.
						messageHandler.sendEmptyMessage(5);	
					}		
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String tag, int statusCode, String msg,
					Object data) {
				super.onFailure(tag, statusCode, msg, data);
			}

			@Override
			public void onEnd(RequestHandle requestHandle) {
				super.onEnd(requestHandle);
			}
		}));
	}

	private TextView hintTextView;
	int firstKlineIndex;
	
	
	// Converts each item to a FundNetValuePoint and inserts it at the front, reversing the server
	// order; for example dates A, B, C become C, B, A. The points go to the fund view of the
	// current orientation through setData.
	private void applyFundNetValues(HqInterface.FundNetValueList list, boolean append) {
		List<FundNetValuePoint> pointList = new ArrayList<FundNetValuePoint>();
		for (HqInterface.FundNetValue item : list.getFundNetValueList()) {
			FundNetValuePoint point = new FundNetValuePoint();
			point.setDate(Integer.parseInt(item.getDate()));
			point.setNetValue(item.getNetValue());
			point.setChange(item.getPxChg());
			point.setChangeRatio(item.getPxChgRadio());
			// Inserting at index 0 is what reverses the order.
			pointList.add(0, point);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			fundNetValueView.setData(pointList);
		}else{
			portraitFundView.setData(pointList);
		}
	}
	
    // Sends period request 40043 with klinePeriod for this stock, market byte 1 for cn.sh and 2
    // for anything else. The reply comes back through onBodyReceived. The first call also marks
    // the first load as done.
    private void requestQuote() {
        if (dataManager != null) {
            if (!dataLoaded) {
                onLoadDone();
            }
            isFirstLoad = true;
            // Any market other than cn.sh is sent as 2.
            int marketCode = marketId.equals("cn.sh") ? 1 : 2;
            dataManager.request(40043, klinePeriod | 0, new StockCode(stockCode, (byte) marketCode),
                    6, true, this);
        }
    }

	
	// Sends every local favourite to the server in one list. The market is SH or SZ from the
	// market id and left unset for any other market. The type is stock when it starts with s,
	// index otherwise. Only the reply's return code is read.
	private void uploadSecurityList() {
		HqInterface.SecuritySyncList.Builder builder = HqInterface.SecuritySyncList.newBuilder();
		int len = AppConstants.myStockVec.size();
		for (int i = 0; i < len; i++) {
			HqInterface.SecuritySyncItem.Builder itemBuilder = HqInterface.SecuritySyncItem.newBuilder();
			StockInfo2 info = AppConstants.myStockVec.elementAt(i);
			itemBuilder.setSecurityCode(info.getStockCode());
			// The market type stays unset for ids other than cn.sh and cn.sz.
			if (info.getMarketID().equals("cn.sh")) {
				itemBuilder.setMarketType(HqInterface.MarketType.SH);
			} else if (info.getMarketID().equals("cn.sz")) {
				itemBuilder.setMarketType(HqInterface.MarketType.SZ);
			}
			// For example type s.sa is sent as stock and i as index.
			if (info.getType().startsWith("s")) {
				itemBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
			} else {
				itemBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_INDEX);
			}
			builder.addSecuritySyncItem(itemBuilder.build());
		}

		HqInterface.SecuritySyncList list = builder.build();
		sendRequest(new HttpRequest2(9,
				"http://quote-api.example/mystock/batchadd", list.toByteArray(),
				new ResponseCallback<Object>(getActivityContext()) {
					@Override
					public void onSuccess(String url, Object object) {
						parseResponse(url, (byte[]) object);
					}

					public void parseResponse(String url, byte[] object) {
						try {
							HqInterface.HqPackage pack = HqInterface.HqPackage
									.parseFrom(object);
							// The return code is read but not acted on, so a failed sync changes
							// nothing locally.
							pack.getRetCode();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onStart(RequestHandle handle) {
						super.onStart(handle);
					}

					@Override
					public void onFailure(String errorString, int errorCode,
							String data, Object object) {
						super.onFailure(errorString, errorCode, data, object);
					}

					@Override
					public void onEnd(RequestHandle handle) {
						super.onEnd(handle);
					}

				}));
	}
	
	
	// Tabs 1 to 3 give day, week and month. Any other tab gives an empty period.
	private String getPeriodName(){
		String periodStr = "";
		if(tabIndex == 1){
			periodStr = "day";
		}else if(tabIndex == 2){
			periodStr = "week";
		}else if(tabIndex == 3){
			periodStr = "month";
		}
		return periodStr;
	}
	
	
	// Only MACD, KDJ and RSI have names. Volume and any other style give an empty name.
	private String getIndicatorName(){
		String indicatorStr = "";
		if (klineView.getGuideStyle() == ChartEnums.SubIndicator.MACD) {
			indicatorStr = "macd";
		} else if (klineView.getGuideStyle() == ChartEnums.SubIndicator.KDJ) {
			indicatorStr = "kdj";
		}else if (klineView.getGuideStyle() == ChartEnums.SubIndicator.RSI) {
			indicatorStr = "rsi";
		}
		return indicatorStr;
	}
	
	// Requests 180 bars for the period that are older than beginDate, or the newest when it is
	// empty. Offline it falls back to the disk cache. A response arriving after the view has
	// switched to another period is dropped. Otherwise a short page marks the history complete,
	// the data is replaced or appended, cached, matching indicator data is requested and beginDate
	// moves on.
	private void loadKline(final ChartEnums.PeriodType period, final boolean showProgress) {
		// Without a network the cached data is shown and no request is sent.
		if (!DensityUtils.isNetworkAvailable(this)) {
			loadCachedData();
			return;
		}
		String urlTemplate = "http://%s/hq/kline/%s/%s/%s?peroid=%s&minId=%s&count=%d&ex=%s";
		
		// The URL carries market, type, code, period, beginDate as minId, a fixed count of 180 and
		// the adjustment.
		String url = String.format(urlTemplate, "quote-api.example",
				getMarketCode(), getStockType(), stockCode, getPeriodName(), beginDate, 180,
				getRightStyleParam());

		Logger.d(TAG, url);

		sendRequest(new HttpRequest2(0, url,
				new ResponseCallback<Object>(getActivityContext()) {
					@Override
					public void onSuccess(String url, Object object) {
						parseResponse(url, (byte[]) object);
					}

					public void parseResponse(String url, byte[] object) {
						try {
							StockView curView = klineView;
							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
								curView = portraitStockView;
							}
							// Drops the response if the user picked another period while it was
							// loading.
							if(curView.getDiagramStyle() == period){
								HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(object);
								HqInterface.KlineList list = pkg.getKlineList();
								if (list.getKlineCount() != 0) {
									// Fewer than 180 bars means no older ones exist, for example
									// 120. OnEndIndex then stops paging.
									if(list.getKlineCount() < 180){
										((KLineView)klineView).setAllLoaded(true);
									}else{
										((KLineView)klineView).setAllLoaded(false);
									}
									// beginDate is tested before it moves, so the first page
									// replaces the data and later pages append.
									if (beginDate.equals("")) {
										setKlineData(list);
									} else {
										appendKlineData(list);
									}
									// The cache always stores the whole data set now in the view,
									// appended pages included.
									chartHelper.setData(curView.getDatas());
									chartHelper.setOptions(chartSettings);
									saveCachedData(chartHelper);
									// The indicator request asks for the same number of values as
									// bars just received.
									loadIndicator(list.getKlineCount());
									// The first item's id becomes the next minId, so the next page
									// ends where this one began.
									beginDate = list.getKlineList().get(0)
											.getId();
									messageHandler.sendEmptyMessage(5);
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart(RequestHandle handle) {
						super.onStart(handle);
						if(showProgress){
							showLoading(handle);
						}
					}

					@Override
					public void onFailure(String errorString, int errorCode,
							String data, Object object) {
						super.onFailure(errorString, errorCode, data, object);
					}

					@Override
					public void onEnd(RequestHandle handle) {
						super.onEnd(handle);
						if(showProgress){
							hideLoading(handle);
						}
					}

				}));
	}
	
	
	
	// Converts bars to points and reverses their order by inserting at the front. Bars whose high
	// and low are both 0 are skipped. Change is the last price minus the previous close, for
	// example 10.5 and 10.0 give 0.5. The result replaces the data of the K-line view for the
	// current orientation.
	private void setKlineData(HqInterface.KlineList dataList){
		List<FundNetValuePoint> pointList = new ArrayList<FundNetValuePoint>();
		for (HqInterface.Kline item : dataList.getKlineList()) {
			// A bar with high and low both 0 has no trading and is left out of the chart.
			if(item.getHighPx() == item.getLowPx() && item.getLowPx() == 0.0f){
				continue;
			}
			FundNetValuePoint point = new FundNetValuePoint();
			point.setDate(Integer.parseInt(item.getId()));
			point.setOpen(item.getOpenPx());
			point.setHigh(item.getHighPx());
			point.setLow(item.getLowPx());
			point.setClose(item.getLastPx());
			point.setPreClose(item.getPreClosePx());
			point.setVolume(item.getTradeVolume());
			point.setAmount(item.getTradeValue());
			point.setChange(item.getLastPx() - item.getPreClosePx());
			point.setChangeRatio(item.getPxChgRatio());
			pointList.add(0, point);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(klineView != null){
				klineView.setData(pointList);
			}
		}else{
			if(portraitStockView != null){
				portraitStockView.setData(pointList);
			}
		}
	}
	
	// Same conversion and filtering as setKlineData, but the points are appended with setData_Inc.
	// In landscape the loading flag is also cleared. An empty list changes nothing.
	private void appendKlineData(HqInterface.KlineList dataList){
		if (dataList.getKlineCount() != 0) {
			List<FundNetValuePoint> pointList = new ArrayList<FundNetValuePoint>();
			for (HqInterface.Kline item : dataList.getKlineList()) {
				if(item.getHighPx() == item.getLowPx() && item.getLowPx() == 0.0f){
					continue;
				}
				FundNetValuePoint point = new FundNetValuePoint();
				point.setDate(Integer.parseInt(item.getId()));
				point.setOpen(item.getOpenPx());
				point.setHigh(item.getHighPx());
				point.setLow(item.getLowPx());
				point.setClose(item.getLastPx());
				point.setPreClose(item.getPreClosePx());
				point.setVolume(item.getTradeVolume());
				point.setAmount(item.getTradeValue());
				point.setChange(item.getLastPx() - item.getPreClosePx());
				point.setChangeRatio(item.getPxChgRatio());
				pointList.add(0, point);
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				if(klineView != null){
					klineView.setData_Inc(pointList);
					klineView.setLoading(false);
				}
			}else{
				if(portraitStockView != null){
					portraitStockView.setData_Inc(pointList);
				}
			}
		}
	}
	
	// Requests count indicator values for the current guide style and period that are older than
	// endDate. The reply goes, by the guide style of the current orientation's view, to the MACD,
	// KDJ or RSI setter, which moves endDate.
	private void loadIndicator(final int count) {
		String urlTemplate = "http://%s/hq/indicator/%s/%s/%s?index=%s&peroid=%s&minId=%s&count=%d&ex=%s";
		String url = String.format(urlTemplate, "quote-api.example",
				getMarketCode(), getStockType(), stockCode, getIndicatorName(),
				getPeriodName(), endDate, count, getRightStyleParam());

		sendRequest(new HttpRequest2(0, url,
				new ResponseCallback<Object>(getActivityContext()) {
					@Override
					public void onSuccess(String url, Object object) {
						parseResponse(url, (byte[]) object);
					}

					public void parseResponse(String url, byte[] object) {
						try {
							if(klineView != null){
								HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(object);
								boolean appendData = false;
								// A non-empty endDate at parse time means earlier indicator pages
								// exist, so the setter appends.
								if (!endDate.equals("")) {
									appendData = true;
								}
								StockView curView = klineView;
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
									curView = portraitStockView;
								}
		
								// Volume has no branch, so a volume reply only ends the refresh.
								if (curView.getGuideStyle() == ChartEnums.SubIndicator.MACD) {
									HqInterface.MacdList list = pkg.getMacdList();
									setMacdData(list, appendData);
								} else if (curView.getGuideStyle() == ChartEnums.SubIndicator.KDJ) {
									HqInterface.KdjList list = pkg.getKdjList();
									setKdjData(list, appendData);
								} else if (curView.getGuideStyle() == ChartEnums.SubIndicator.RSI) {
									HqInterface.RsiList list = pkg.getRsiList();
									setRsiData(list, appendData);
								}
								messageHandler.sendEmptyMessage(5);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart(RequestHandle handle) {
						super.onStart(handle);
					}

					@Override
					public void onFailure(String errorString, int errorCode,
							String data, Object object) {
						super.onFailure(errorString, errorCode, data, object);
					}

					@Override
					public void onEnd(RequestHandle handle) {
						super.onEnd(handle);
					}

				}));
	}
	
	
	// Reverses the list into three arrays of DIFF, DEA and MACD, where slot i takes item len-1-i,
	// and gives them to the guide diagram of the current orientation. The first item's id becomes
	// endDate. An empty list changes nothing.
	private void setMacdData(HqInterface.MacdList macdList, boolean appendData){
		int len = macdList.getMacdCount();
		if(len == 0){
			return;
		}
		// Item 0's id is the next cursor, the same scheme beginDate uses for bars.
		endDate = macdList.getMacdList().get(0).getId();
		
		float[] arr1 = new float[len];
		float[] arr2 = new float[len];
		float[] arr3 = new float[len];
		
		for(int i = 0; i < len; i++){
			// For example with 3 items, slots 0, 1, 2 take items 2, 1, 0, the same reversal the
			// bars get.
			arr1[i] = macdList.getMacdList().get(len - 1 - i).getDiff();
			arr2[i] = macdList.getMacdList().get(len - 1 - i).getDea();
			arr3[i] = macdList.getMacdList().get(len - 1 - i).getMacd();
		}
		
		// Portrait draws into the header row's K-line view, landscape into klineView.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			((KLineView)portraitStockView).getGuidDiagram().setMacd(arr1, arr2, arr3, appendData);
			portraitStockView.invalidate();
		}else{
			((KLineView)klineView).getGuidDiagram().setMacd(arr1, arr2, arr3, appendData);
			klineView.invalidate(); 
		}
	}
	
	// Same scheme as setMacdData for K, D and J.
	private void setKdjData(HqInterface.KdjList kdjList, boolean appendData){
		if(kdjList.getKdjCount() == 0){
			return;
		}
		endDate = kdjList.getKdjList().get(0).getId();
		float[] arr1 = new float[kdjList.getKdjCount()];
		float[] arr2 = new float[kdjList.getKdjCount()];
		float[] arr3 = new float[kdjList.getKdjCount()];

		for(int i = 0; i < kdjList.getKdjCount(); i++){
			arr1[i] = kdjList.getKdjList().get(kdjList.getKdjCount()  - 1 - i).getK();
			arr2[i] = kdjList.getKdjList().get(kdjList.getKdjCount() - 1 - i).getD();
			arr3[i] = kdjList.getKdjList().get(kdjList.getKdjCount() - 1 - i).getJ();
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			((KLineView)portraitStockView).getGuidDiagram().setKdj(arr1, arr2, arr3, appendData);
			portraitStockView.invalidate();
		}else{
			((KLineView)klineView).getGuidDiagram().setKdj(arr1, arr2, arr3, appendData);
			klineView.invalidate();
		}
	}
	
	
	// Same scheme for RSI6, RSI12 and RSI24.
	private void setRsiData(HqInterface.RsiList rsiList, boolean appendData){
		if(rsiList.getRsiCount() == 0){
			return;
		}
		endDate = rsiList.getRsiList().get(0).getId();
		float[] arr1 = new float[rsiList.getRsiCount()];
		float[] arr2 = new float[rsiList.getRsiCount()];
		float[] arr3 = new float[rsiList.getRsiCount()];

		for(int i = 0; i < rsiList.getRsiCount(); i++){
			arr1[i] = rsiList.getRsiList().get(rsiList.getRsiCount()  - 1 - i).getRsi6();
			arr2[i] = rsiList.getRsiList().get(rsiList.getRsiCount() - 1 - i).getRsi12();
			arr3[i] = rsiList.getRsiList().get(rsiList.getRsiCount() - 1 - i).getRsi24();
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			((KLineView)portraitStockView).getGuidDiagram().setRsi(arr1, arr2, arr3, appendData);
			portraitStockView.invalidate();
		}else{
			((KLineView)klineView).getGuidDiagram().setRsi(arr1, arr2, arr3, appendData);
			klineView.invalidate();
		}
	}
	// Page index 1 replaces the news list and any other index appends, while currentPage counts
	// hits received. An empty page changes nothing, so the old list stays even when the page index
	// is 1.
	private void appendHits(int startIndex, HitsResponse response) {
		if (response.getHits().getHits().size() > 0) {
			if(startIndex == 1){
				newsList.clear();
			}
			newsList.addAll(response.getHits().getHits());
			currentPage += response.getHits().getHits().size();
		}
	}

	// Replaces the trade list that tradeAdapter shows and redraws it.
	private synchronized void setTradeDetail(HqInterface.TradeDetailList tradeDetail) {
		
		this.tradeDetailList = tradeDetail;

		tradeAdapter.notifyDataSetChanged();
	}

	// Pulls the JavaScript object assigned to stock_price out of latestNotice and reads its
	// one-row HqData, using the column positions listed in Column. A new quote is built each time.
	// Status stp 1 shows a status text instead of change, and any other status formats price,
	// change, percent and colours with columnCount decimals. A parse error is printed and leaves
	// quote as far as it was filled.
	private synchronized void parseQuoteScript() {
		if (latestNotice == null) {
			return;
		}

		try {

			// Without the marker or the closing ]}; nothing changes.
			int startIdx = latestNotice.indexOf("var stock_price={");

			if (startIdx == -1) {
				return;
			}

			int endIdx = latestNotice.indexOf("]};", startIdx);

			if (endIdx == -1) {
				return;
			}

			// startIdx + 16 skips the 16 characters of var stock_price=, so the substring starts
			// at the opening brace, and endIdx + 2 keeps the closing ]}.
			String jsObject = latestNotice.substring(startIdx + 16,
					endIdx + 2);

			JSONObject metaObj = new JSONObject(jsObject);

			JSONArray qArr = metaObj.optJSONArray("HqData");
			JSONObject columns = metaObj.optJSONObject("Column");
			if (qArr != null) {
				// Only a single-row HqData is used. Any other length leaves quote as it was.
				if (qArr.length() == 1) {
					JSONArray qData = qArr.getJSONArray(0);
					double price, lastClosePrice, amplitude, highestPrice, lowestPrice, openPrice;

					quote = new KlineHelper();
					if (qData != null) {
						// Every field is read at the position Column gives for its name, so the
						// parser does not depend on column order.
						int stp = qData.optInt(columns.optInt("stp"));
						quote.DecimalNum = columnCount;
						quote.m_nStockId = qData.optString(columns.optInt("id"));
						price = qData.optDouble(columns.optInt("np"));
						lastClosePrice = qData.optDouble(columns.optInt("lcp"));
						amplitude = qData.optDouble(columns.optInt("hlp"));
						highestPrice = qData.optDouble(columns.optInt("hp"));
						lowestPrice = qData.optDouble(columns.optInt("lp"));
						openPrice = qData.optDouble(columns.optInt("op"));
						if(stp == 1){
							// With stp 1, a previous close of 0 means not yet listed and any other
							// value means suspended. Change is left empty in both cases.
							if(lastClosePrice == 0){
								//未上市
								quote.m_fRangePercent = "未上市";
							}else{
								//停牌
								quote.m_fRangePercent = "停牌";
							}
							quote.m_fCurPrice = AppConstants.formatPrice(price, columnCount);
							quote.m_fDifferRange = "";
							quote.colorCP = defaultSortType;
						}else{
							quote.m_fCurPrice = AppConstants.formatPrice(price, columnCount);
							quote.m_fDifferRange = AppConstants.formatChange(amplitude, columnCount);

							quote.m_fRangePercent = AppConstants.formatPercent(qData.optDouble(columns.optInt("pl")), lastClosePrice);
							quote.colorCP = AppConstants.getPriceColor(amplitude);
						}
						quote.m_refreshTime = AppConstants.getRefreshTime();
						quote.m_dPreClosePrice = lastClosePrice;
						quote.m_StrPreClosePrice = AppConstants.formatPrice(lastClosePrice, columnCount);
						quote.m_fHighPrice = AppConstants.formatPrice(highestPrice, columnCount);
						quote.m_fLowPrice = AppConstants.formatPrice(lowestPrice, columnCount);
						quote.m_fOpenPrice = AppConstants.formatPrice(openPrice, columnCount);

						// A zero high, low or open gets the neutral colour instead of one from its
						// difference with the previous close.
						quote.colorHP = AppConstants.getPriceColor(highestPrice == 0 ? 0 : highestPrice - lastClosePrice);
						quote.colorLP = AppConstants.getPriceColor(lowestPrice == 0 ? 0 : lowestPrice - lastClosePrice);
						quote.colorOP = AppConstants.getPriceColor(openPrice == 0 ? 0 : openPrice - lastClosePrice);
						if(isIndex){
							quote.m_fHuanShou = "-";
						}else{
							quote.m_fHuanShou = qData.optDouble(columns
									.optInt("tr"))
									+ "%";
						}
						quote.m_fZhenFu = qData.optDouble(columns
								.optInt("sl"))
								+ "%";
						quote.m_fVol = AppConstants.formatVolume(qData
								.optDouble(columns.optInt("ta")));
						quote.m_fAmount = AppConstants.formatAmount(qData
								.optDouble(columns.optInt("tm")));

						// optInt gives 0 for a missing column, so a missing ape column shows -.
						if(columns.optInt("ape") == 0){
							quote.m_fShiYingLv = "-";
						}else{
							quote.m_fShiYingLv = "" +qData.optDouble(columns.optInt("ape"));
						}

						// tmv must be a positive column index. Otherwise the total value shows -.
						int tmv = columns.optInt("tmv");
						if(tmv > 0){
							quote.m_fTotalValue = AppConstants.formatAmount(qData.optDouble(tmv));
						}else{
							quote.m_fTotalValue = "-";
						}

						if(detailAdapter != null){
							// The adapter update is posted to the UI thread.
							this.runOnUiThread(new Runnable() {
								public void run() {
									detailAdapter.setDetailSource(quote);
									detailAdapter.notifyDataSetChanged();
								}
							});
						}

						// While a minute point is selected, h1c2View keeps that point's value.
						if(!noticeLoaded && h1c2View != null){
							h1c2View.setText(quote.m_fVol);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	// Shows the message as a toast through message code 6.
	public void showMessage(String message, int type) {
		sendHandlerMessage(message);
	}

	// Replies from the period request channel, handled on the UI thread. Minute and K-line bodies
	// are stored with columnCount decimals and end the refresh with code 5 or 8. An F10 body with
	// 0 columns shows a toast and is dropped, and any other F10 body sends code 9.
	@Override
	public void onBodyReceived(final CommonBody body) {
		runOnUiThread(new Runnable(){
			public void run(){
				if(body instanceof RtBody){
					isFirstLoad = false;
					minChartBody = (RtBody)body;
					minChartBody.DecimalNum = columnCount;
					messageHandler.sendEmptyMessage(5);
				}else if(body instanceof KlineBody){
					isFirstLoad = false;
					klineBody = (KlineBody)body;
					klineBody.DecimalNum = columnCount;
					messageHandler.sendEmptyMessage(8);
				}else if(body instanceof F10ListBody){
					chartDataHelper = (F10ListBody) body;
					// 0 columns means no F10 data came back.
					if (chartDataHelper.i_retColumnNum == 0) {
						showMessage("没有F10数据", 1);
						chartDataHelper = null;
					}else{
						messageHandler.sendEmptyMessage(9);
					}
				}
				
			}
		});
	}

	class ItemHolder {
		TextView textView;

		private ItemHolder() {
		}
	}
	private String klineDate;
	private String minuteDate;
	private String tradeDate;
	MinChartAdapter listAdapter;
	private LinearLayout bottomBarLayout;
	private boolean loading = false;
	String selectedPeriod;
	private int newsPageNo;
	SimpleDateFormat dateTimeFormat;
	SimpleDateFormat dayFormat;
	SimpleDateFormat minuteFormat;
	TextView timeText;
	int refreshCount;

	// Logs the failed action and clears the loading flag.
	@Override
	public void onError(int action, String message) {
		System.out.println(action + " error:" + message);
		loading = false;
		onRequestFinished();
	}

	// Returns 3 for a cn.sh security of type s.sb and for the two fund types, 2 otherwise. Only
	// the fund types set isFund. For example cn.sz with f.fc.fcs gives 3 and isFund true; cn.sz
	// with s.sa gives 2.
	private int getTabCount(String suffix) {
		int count = 3;

		isFund = false;
		// The block is skipped only for cn.sh with s.sb, which keeps 3 and is not a fund.
		if (!marketId.equals("cn.sh") || !"s.sb".equals(defaultSymbolSuffix)) {
			if (!"f.fc.fcs".equals(defaultSymbolSuffix) && !"f.fo.fos.fte".equals(defaultSymbolSuffix)) {
				count = 2;
			} else {
				isFund = true;
			}
		}
		return count;
	}

	// Handles rotation in place. It reads the new screen size, switches full screen and layout,
	// goes back to the minute tab and redraws the minute lines, then replays chartStyle through
	// performTabClick so the chart type chosen before the turn comes back.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int style = getResources().getConfiguration().orientation;
		DisplayMetrics dm = new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The screen size drives the popup size and the header heights.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (style == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			hideTitle();

			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			// Landscape hides the status bar and lets the layout reach the screen edges. Portrait
			// removes both flags again.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏
			this.getWindow().setAttributes(attrs);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			chartLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);

			initViews();

			if (quote != null) {
				landPriceLabel.setText(stockName);
				amountText.setText(quote.m_fCurPrice);
				// The difference string is parsed to pick a rise or fall colour. Null counts as no
				// change.
				amountText.setTextColor(AppConstants.getPriceColor(quote.m_fDifferRange == null ? 0.0 : Float
						.parseFloat(quote.m_fDifferRange)));

				bidLabel.setText(quote.m_fVol);
				askLabel.setText(quote.m_snapshotTime);

			}
			resetQuoteLabels();
			changePctLabel.setText(stockCode);
			changeLabel.setText(stockName);

			// tabIndex is set to 0 before the highlight loop, so the minute tab is highlighted.
			tabIndex = 0;

			for (int i = 0; i < tabViews.length; i++) {

				if (i == tabIndex) {
					tabViews[i].setTextColor(0xFF1F1F1F);
					tabViews[i].setBackgroundResource(R.drawable.stock_chart_focus_bg);
				} else {
					tabViews[i].setTextColor(0xFF777777);
					tabViews[i].setBackgroundResource(R.drawable.stock_chart_bg);
				}

			}
			// 0 makes the next minute redraw rebuild the chart instead of appending.
			lastKlineIndex = 0;
			landMinChart.clearData();
			updateVolumeTabStyle();

			portraitStockView.setDiagramStyle(ChartEnums.PeriodType.None);
			refreshChartLayout();
			postTimeLines(true, null);

			// tabIndex is 0 here, so the depth panel is always filled with the current quote.
			if (tabIndex == 0)
				priceView.setData(quote);
			if (UserManager.getInstance().getQuoteLevel() == 2) {
				depthLabel.setText("十档");
			} else {
				depthLabel.setText("五档");
			}

		} else if (style == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			// Portrait restores the title and the list layout.
			showTitle();
			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏
			this.getWindow().setAttributes(attrs);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			infoLayout.setVisibility(View.GONE);
			chartLayout.setVisibility(View.VISIBLE);

			if (tabIndex > 3) {
				tabIndex = 0;
			}

			if (indicatorPopup != null && indicatorPopup.isShowing()) {
				indicatorPopup.dismiss();
			}

			tabIndex = 0;
			lastKlineIndex = 0;

			// Without a portrait header row there is no chart to redraw, and performTabClick below
			// is skipped as well.
			if (landscapeChart == null)
				return;
			landscapeChart.clearData();
			postTimeLines(true, null);

		}
		// Clicks the tab for the chart type shown before the turn, which reloads that chart in the
		// new layout.
		performTabClick(chartStyle);
	}
	// The K-line chart reports through AppOper: the same action codes as onDataChanged.
	@Override
	public void OnAction(int operID, Object userData) {
		// Chart actions from AppOper are handled the same way as data changes.
		onDataChanged(operID, userData);
	}


	// Chart callbacks. 102 says whether a minute point is selected and swaps the bottom bars. 100,
	// in landscape only, fills the minute detail bar. 101 fills the landscape header. Items come
	// as strings, and prices are parsed to pick colours. Bad input is ignored.
	@Override
	public void onDataChanged(int action, Object data) {
		try {

			// True shows the minute detail bar, false the chart-style bar.
			if (action == 102) {
				noticeLoaded = (Boolean) data;
				if (!noticeLoaded) {
					bottomLayout1.setVisibility(View.GONE);
					bottomLayout2.setVisibility(View.GONE);
					bottomLayout3.setVisibility(View.VISIBLE);
				} else {
					bottomLayout1.setVisibility(View.GONE);
					bottomLayout2.setVisibility(View.VISIBLE);
					bottomLayout3.setVisibility(View.GONE);
				}
			} else if (action == 100) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					String[] items = (String[]) data;
					double curPrice = Double.parseDouble(items[0]);
					double closePrice = Double.parseDouble(items[5]);
					double openPrice = Double.parseDouble(items[3]);
					int color = AppConstants.getPriceColor(curPrice - closePrice);

					avgPriceLabel.setText(items[6]);

					mPriceView.setText(items[0]);
					mPriceView.setTextColor(color);

					floatValueLabel.setText(items[4]);

					mVolView.setText(items[3]);
					mVolView.setTextColor(AppConstants.getPriceColor(openPrice - closePrice));

					deltaLabel.setText(items[2]);
					deltaLabel.setTextColor(color);

				}
			} else if (action == 101) {
				String[] items = (String[]) data;
				double curPrice = Double.parseDouble(items[0]);
				double closePrice = Double.parseDouble(items[7]);
				double openPrice = Double.parseDouble(items[3]);
				double max = Double.parseDouble(items[4]);
				double min = Double.parseDouble(items[5]);
				int color = AppConstants.getPriceColor(curPrice - closePrice);

				highLabel.setText(items[0]);
				diffView.setText(items[1]);
				openLabel.setText(items[2]);
				highLabel.setTextColor(color);
				diffView.setTextColor(color);
				openLabel.setTextColor(color);

				h1c3View.setTextColor(AppConstants.getPriceColor(openPrice - closePrice));
				h1c3View.setText(items[3]);

				h1c1View.setTextColor(AppConstants.getPriceColor(max - closePrice));
				h1c1View.setText(items[4]);

				amountLabel.setTextColor(AppConstants.getPriceColor(min - closePrice));
				amountLabel.setText(items[5]);

				h1c2View.setText(items[6]);
				h2c2View.setText("时:" + items[8]);

			}

		} catch (Exception e) {
			// malformed quote data is ignored
		}
	}

	// Builds the indicator popup once, 75% of the screen width and 75% of the height left after
	// the status bar, and then toggles it. It opens at 12.5% of width and height. For example 1920
	// by 1080 with a 60 px status bar gives 1440 by 765 at (240, 135).
	private void toggleWRPopup() {
		int h = screenHeight - AppConstants.statusBarHeight;

		if (this.indicatorPopup == null) {
			infoFlipper = new ViewFlipper(this);
			View popwinview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.stock_popwin_layout, null,
					false);
			infoFlipper.addView(popwinview);

			// Six seconds between flips, though the flipper holds one view.
			infoFlipper.setFlipInterval(1000 * 6);
			// The last argument makes the popup focusable, so taps outside go to it.
			this.indicatorPopup = new PopupWindow(infoFlipper, (int) (screenWidth * 0.75f), (int) (h * 0.75f), true);

			this.indicatorPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_bg));
			this.indicatorPopup.setFocusable(true);

			popwinview.findViewById(R.id.stockPopWinR1C1Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR1C2Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR1C3Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR2C1Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR2C2Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR2C3Item).setOnClickListener(this.indicatorClickListener);
			popwinview.findViewById(R.id.stockPopWinR3C1Item).setOnClickListener(this.indicatorClickListener);

			TextView mainLabel = (TextView) popwinview.findViewById(R.id.stockPopWinR2C2Tv);
			mainLabel.setText("W&R");
			this.indicatorPopup.update();
		}
		if (this.indicatorPopup.isShowing()) {
			this.indicatorPopup.dismiss();
		} else {
			// The popup is placed against infoLayout, so this is only used in landscape.
			this.indicatorPopup.showAtLocation(infoLayout, Gravity.LEFT | Gravity.TOP, (int) (0.125f * screenWidth),
					(int) (0.125f * screenHeight));
		}

	}

	// A 200 ms translation that stays at its end position after it finishes.
	public void slideView(View view, int x1, int x2, int y1, int y2) {
		TranslateAnimation translateanimation = new TranslateAnimation(x1, x2, y1, y2);
		translateanimation.setDuration(200);
		translateanimation.setFillAfter(true);

		view.startAnimation(translateanimation);

	}

	// Requests the first page of news hits: page index 1, offset 0, 20 items, for the name with
	// whitespace removed. The loading view shows only when the notice list is empty.
	private void requestSearch() {
		if (this.noticeList.size() == 0) {
			showLoadingView();
		}

		try {
			// A failed encoding leaves the request unsent.
			hitsCallback.requestNews(1, URLEncoder.encode(stockName == null ? null : stockName.replaceAll("\\s+", ""), "utf8"), 0, 20);
		} catch (UnsupportedEncodingException e) {
		}

	}

	// Asks the news presenter for this stock's notices. Both numbers are passed through as they
	// are, and onNewsLoaded sends the page back with code 11. The loading view shows only while
	// the news list is empty.
	private void loadKline(int pageNo, int tabIdx) {

		if (this.newsList.size() == 0) {
			showLoadingView();
		}

		newsCallback.requestNews(pageNo, stockCode, tabIdx);

	}

	// Called with inc, slide or turnover, the same names onSummaryReceived routes on. The loading
	// view shows until the reply arrives.
	private void loadStockInfo(String endDate) {
		showLoadingView();
		newsCallback.requestStockInfo(stockCode, endDate);
	}

	// Only the F10 tab reacts, flipping the open flag of row position-1. Exceptions are ignored.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// the list has a header row in front of the data
			int index = position - 1;
			// For example tapping list position 3 flips dataList entry 2.
			if (infoTab == InfoTab.F10) {
				boolean isOpen = dataList.get(index).ismIsF10Open();
				dataList.get(index).setmIsF10Open(!isOpen);
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	// Clears everything tied to the previous security: quote, bodies, minute data and cache
	// wrapper.
	private void resetData() {
		quote = null;
		minuteDate = null;
		tradeDate = null;
		klineDate = null;
		klineBody = null;
		minChartBody = null;
		dayData = null;
		lastKlineIndex = 0;
		dayLineBuilder = null;
		chartHelper = null;
	}

	// Reuses this instance for another security. It resets tabs and data, works out the security
	// the same way as onCreate, rebuilds the list adapter and sends message 0. In landscape it
	// also rebuilds the landscape layout.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle extras = intent.getExtras();
		// The new security always starts on the minute chart with the news list.
		tabIndex = 0;
		infoTab = InfoTab.NEWS;
		newsPageNo = 0;
		resetData();
		isFirstLoad = true;
		// Same VIEW lookup as onCreate. Any missing piece finishes the activity.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			if (data == null) {
				Logger.debug("MinCharActivity", "无此记录");
				finish();
				return;
			}
			stockName = data.getQueryParameter("name");
			stockCode = data.getQueryParameter("code");
			if (StringUtils.isEmpty(stockCode)) {
				Logger.debug("MinCharActivity", "无此记录");
				finish();
				return;
			}
			stockCode = stockCode.toLowerCase();
			StockInfo2 stockInfo;
			if (!stockCode.startsWith("sh") && !stockCode.startsWith("sz")) {
				stockInfo = newsCallback.findStock(stockCode, stockName);
			} else {
				stockInfo = newsCallback.findStock(stockCode);
			}
			if (stockInfo == null) {
				Logger.debug("MinCharActivity", "无此记录");
				finish();
				return;
			}
			stockCode = stockInfo.getStockCode();
			stockName = stockInfo.getStockName();
			defaultSymbolSuffix = stockInfo.getType();
			marketId = stockInfo.getMarketID();
		} else if (extras != null) {
			stockName = extras.getString("stockName");
			if (stockName != null && stockName.length() > 8) {
				stockName = stockName.substring(0, 8);
			}
			stockCode = extras.getString("stockCode");
			if (extras.containsKey("stockMarket")) {
				marketId = extras.getString("stockMarket");
				if (marketId.contains("sh")) {
					marketId = "cn.sh";
				} else if (marketId.contains("sz")) {
					marketId = "cn.sz";
				}
			}
			if (extras.containsKey("stockType")) {
				defaultSymbolSuffix = extras.getString("stockType");
			}
			if (StringUtils.isEmpty(stockName) || StringUtils.isEmpty(defaultSymbolSuffix) || StringUtils.isEmpty(marketId)) {
				StockInfo2 stockInfo = newsCallback.queryStock(null, stockCode, stockName, marketId, defaultSymbolSuffix);
				if (stockInfo == null) {
					Logger.debug("MinCharActivity", "无此记录");
					finish();
					return;
				}
				stockName = stockInfo.getStockName();
				defaultSymbolSuffix = stockInfo.getType();
				marketId = stockInfo.getMarketID();
			}
		}
		if ("i".equals(defaultSymbolSuffix)) {
			isIndex = true;
		} else {
			isIndex = false;
		}
		// Runs again so isFund and the decimals match the new type.
		columnCount = getTabCount(defaultSymbolSuffix);
		if (isIndex) {
			titleRightText.setText(null);
		} else {
			titleRightText.setText("诊股");
			titleRightText.setTextColor(0xFFC0163A);
		}
		updateFavoriteState();
		setTitleText(stockName + "(" + stockCode + ")");
		// A new adapter, so no cached header views from the previous security are reused.
		dataList.clear();
		detailAdapter = new MinChartAdapter();
		listAdapter = detailAdapter;
		listView.setAdapter(listAdapter);
		dataLoaded = false;
		messageHandler.sendEmptyMessage(0);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideTitle();
			chartLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			initViews();
			resetQuoteLabels();
			changePctLabel.setText(stockCode);
			changeLabel.setText(stockName);
			// This loop leaves out the last tab.
			for (int i = 0; i < tabViews.length - 1; i++) {
				if (i == tabIndex) {
					tabViews[i].setTextColor(0xFF1F1F1F);
				} else {
					tabViews[i].setTextColor(0xFF777777);
				}
			}
			updateVolumeTabStyle();
			refreshChartLayout();
		}
	}

	// Uploads this stock's local favourite rows for the logged-in user, and only when at least one
	// row exists.
	private void uploadLocalStocks() {
		String stockId = this.marketId.replace("cn.", "") + stockCode;
		List<MyStockListItem> stocks = CombinationDao.getInstance().queryStocks(UserManager.getInstance().getUserId(), stockId);
		if (stocks.size() > 0) {
			syncRequester.uploadStocks(UserManager.getInstance().getUserId(), stocks);
		}
	}

	// When logged out, the stock is added to the local default group, and an add event plus a
	// toast follow only when addStock returns true. When logged in, the group picker opens with
	// one StockItem and does the server add itself.
	private void addToFavorites() {
		String stockId = this.marketId.replace("cn.", "") + stockCode;

		if (!UserManager.getInstance().isLogin()) {
			MyStockListItem combineStock = new MyStockListItem("default", 0L, stockId);

			combineStock.setRefreshData(this.stockCode, this.stockName, this.marketId, this.defaultSymbolSuffix);
			// A false result, for example the stock is already stored, shows nothing.
			if (CombinationDao.getInstance().addStock(combineStock)) {
				List<MyStockListItem> tmpList = new ArrayList<MyStockListItem>();

				tmpList.add(combineStock);
				EventBus.getDefault().post(new StockAddSuccess<MyStockListItem>(tmpList));
				MyApplication.getInstance().showToast("添加成功");
			}
		} else {
			// The item carries the user, key, code, name, market and type, so the group screen can
			// add it without a lookup.
			StockListByGroupResult.StockItem stockItem = new StockListByGroupResult.StockItem();

			stockItem.setUserid(UserManager.getInstance().getUserId());
			stockItem.setStockid(stockId);
			stockItem.setStockCode(this.stockCode);
			stockItem.setStockName(this.stockName);
			stockItem.setMrkt(this.marketId);
			stockItem.setStockType(this.defaultSymbolSuffix);
			stockItem.setSourceTitle("行情");

			ArrayList<StockListByGroupResult.StockItem> dataList = new ArrayList<StockListByGroupResult.StockItem>();

			dataList.add(stockItem);
			MyCombinationActivity.start(this, dataList, false);
		}
	}

	// The name other screens open the chart with.
	public static void start(Context context, String stockName, String stockCode, String stockMarket, String stockType) {
		launch(context, stockName, stockCode, stockMarket, stockType);
	}

	// Null name, market or type are left out, so onCreate falls back to the lookup and the cn.sh
	// and s.sa defaults. The code is always put in, even when null.
	public static void launch(Context context, String stockName, String stockCode, String stockMarket, String stockType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if (stockName != null) {
			bundle.putString("stockName", stockName);
		}
		bundle.putString("stockCode", stockCode);
		if (stockMarket != null) {
			bundle.putString("stockMarket", stockMarket);
		}
		if (stockType != null) {
			bundle.putString("stockType", stockType);
		}
		intent.putExtras(bundle);
		intent.setClass(context, JRJMinChartActivity.class);
		context.startActivity(intent);
	}

	private void onRequestFinished() {
	}

	private void onRequestStarted() {
	}

	// True only on tab 0 for a non-index, non-HK security whose minute chart for the current
	// orientation is in one-day mode. The five-price panel depends on it.
	private boolean isDayChartShown() {
		boolean isDay = tabIndex == 0 && !isIndex && marketType != HqInterface.MarketType.HK;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return isDay && landMinChart != null && landMinChart.getMinChartType() == TgMinChart.MinChartType.mtDay;
		} else {
			return isDay && landscapeChart != null && landscapeChart.getMinChartType() == TgMinChart.MinChartType.mtDay;
		}

	}

	// Clears the minute state so the next minute-line batch starts a new day line. It also
	// registers the receiver on the local broadcast manager for twelve quote actions and
	// subscribes to EventBus.
	@Override
	protected void onStart() {
		super.onStart();
		// Minute points that arrived while stopped were never received, so the day line is rebuilt
		// from the next batch.
		this.dayData = null;
		this.dayLineBuilder = null;
		this.lastKlineIndex = 0;

		if (this.quoteReceiver == null) {
			this.quoteReceiver = new QuoteReceiver();
		}
		// The filter is built once and reused on later starts.
		if (this.receiverFilter == null) {
			this.receiverFilter = new IntentFilter("con.jrj.action.quotes.snapshot");
			this.receiverFilter.addAction("con.jrj.action.quotes.login");
			this.receiverFilter.addAction("con.jrj.action.quotes.quote_info");
			this.receiverFilter.addAction("con.jrj.action.quotes.snapshot_calc");
			this.receiverFilter.addAction("con.jrj.action.quotes.trade_record");
			this.receiverFilter.addAction("con.jrj.action.quotes.entrust_detail_action");
			this.receiverFilter.addAction("con.jrj.action.quotes.kline_min");
			this.receiverFilter.addAction("con.jrj.action.quotes.min_data");
			this.receiverFilter.addAction("con.jrj.action.quotes.oasis_msg_minline_action");
			this.receiverFilter.addAction("con.jrj.action.quotes.trade_scale_stat_action");
			this.receiverFilter.addAction("con.jrj.action.quotes.quote_stockinfo_action");
			this.receiverFilter.addAction("con.jrj.action.quotes.quote_udainfo_action");

		}
		// The local broadcast manager delivers only broadcasts sent inside this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(quoteReceiver, receiverFilter);
		EventBus.getDefault().register(this);
	}

	// Unregisters both listeners started in onStart, so no quote broadcasts or events arrive while
	// stopped.
	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		if (quoteReceiver != null) {
			Logger.info(TAG, "unregisterReceiver");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(quoteReceiver);
		}
	}

	// cn.sz gives 2 and every other value, null included, gives 1.
	private static int getMarketCode(String marktId) {
		return "cn.sz".equals(marktId) ? 2 : 1;
	}

	// Builds the list footer once. The empty layout is as tall as the display minus 120 dp
	// converted by dip2px, and starts hidden. Later calls return the same wrapper.
	private View createEmptyView(Context context) {
		if (emptyView == null) {
			bottomBarLayout = new LinearLayout(context);
			bottomBarLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// The tall footer makes the empty or loading message fill the space under the header
			// row.
			int height = wm.getDefaultDisplay().getHeight() - AppConstants.dip2px(context, 120f);

			emptyView = LayoutInflater.from(context).inflate(R.layout.empty, null);
			emptyLayout = emptyView.findViewById(R.id.empty_ly);
			bottomBarLayout.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

			// Hidden until showLoadingView or showEmptyView shows it.
			emptyView.setVisibility(View.GONE);
		}

		return bottomBarLayout;

	}

	// Uses the no-data icon.
	private void showEmptyMessage(String message) {
		showEmptyView(message, R.drawable.icon_nodata);
	}

	// Shows the footer with its text and image. Before the footer exists it does nothing.
	private void showEmptyView(String message, int imageId) {
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		if (emptyView != null) {
			TextView txtview = (TextView) emptyView.findViewById(R.id.empty_txt);

			txtview.setText(message);
			ImageView imgView = (ImageView) emptyView.findViewById(R.id.empty_img);
			imgView.setImageResource(imageId);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	private void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}

	}

	// The loading state uses the same footer: the footer is visible but its text and image layout
	// is hidden.
	private void showLoadingView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}

	}

	// EventBus calls this on the main thread; it opens the quote subscription again.
	public void onEventMainThread(QuotesConnectEvent event) {
		this.connectQuotes(true);
	}

	// Another screen changed the favourites, so the delete button is updated.
	public void onEventMainThread(MyStockChangedEvent event) {
		this.updateFavoriteState();
	}

    int selectedIndex;

    // **************************** 内部类:适配器 ****************************//
    /**
     * 盘口扫单
     */
    class EntrustAdapter extends BaseAdapter {
        /**
         * Queue entries with a positive volume, in the order received.
         */
        private List<EntrustDetailBean.EntrustItem> entries = new ArrayList<>();
        private Context context;
        /**
         * Positive for the buy queue, with red highlights, and negative for sell, with green.
         */
        private int side;

        public EntrustAdapter(Context context, int side) {
            this.context = context;
            this.side = side;
        }

        /**
         * A null array keeps the current entries. Otherwise entries with zero or negative volume
         * are dropped and the grid redraws.
         */
        private void updateEntrusts(EntrustDetailBean.EntrustItem[] list) {
            if (list != null) {
                entries.clear();
                for (EntrustDetailBean.EntrustItem entry : list) {
                    if (entry.getnVolume() > 0) {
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
            // Cells are plain TextViews aligned to the end, reused when Android passes one back.
            if (convertView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.END);
            } else {
                textView = (TextView) convertView;
            }

            EntrustDetailBean.EntrustItem entry = entries.get(position);
            int volume = 0;
            if (entry != null) {
                // Shown in units of 100 with integer division, for example 12345 shows 123.
                volume = entry.getnVolume() / 100;
                textView.setText(String.valueOf(volume));
            }

            // 判断是否染色
            boolean colorful = false;
            // Without a price, a cell is highlighted above 500 units. With a price it is
            // highlighted when units times 100 times price passes 300000; for example 200 units at
            // 20.00 gives 400000 and is highlighted.
            if (quote == null || StringUtils.isEmpty(quote.m_fCurPrice)) {
                if (volume > 500) {
                    colorful = true;
                }
            } else {
                // A -- price counts as 0, so no cell is highlighted.
                float price = Float.parseFloat("--".equals(quote.m_fCurPrice) ? "0" : quote.m_fCurPrice);
                // 单位：元
                colorful = (volume * 100 * price) > 300000.0F;
            }
            // Cells not highlighted get a transparent background, which clears the colour from a
            // reused cell.
            if (colorful) {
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

        /**
         * Each action is checked in turn, and each reads its payload from the Serializable extra
         * named data.
         */
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // QuoteSnapshot quote_snapshot
            if ("con.jrj.action.quotes.snapshot".equals(action)) {
                // The snapshot updates the landscape header or the portrait quote, and today's
                // K-line bar.
                QuoteSnapshot quote_snapshot = (QuoteSnapshot) intent
                        .getSerializableExtra("data");
                // All snapshot prices are scaled by 10000, for example 123400 becomes 12.34.
                double curPrice = quote_snapshot.getnLastPx() / 10000.0;
                double preClose = quote_snapshot.getnPreClosePx() / 10000.0;
                double maxPrice = quote_snapshot.getnHighPx() / 10000.0;
                double minPrice = quote_snapshot.getnLowPx() / 10000.0;
                double openPirce = quote_snapshot.getnOpenPx() / 10000.0;
                int orientation = getResources().getConfiguration().orientation;
                // Landscape writes straight into the header labels. Portrait updates quote and
                // lets the adapter redraw.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Funds show the price with 4 decimals and relabel the captions as change
                    // amount and change ratio.
                    if (isFund) {
                        TextView textView1 = (TextView) infoLayout.findViewById(com.quanorio.stock.level2.R.id.textView1);
                        textView1.setText("涨跌额：");
                        TextView textView2 = (TextView) infoLayout.findViewById(com.quanorio.stock.level2.R.id.textView2);
                        textView2.setText("涨跌幅：");
                        amountText.setText(AppConstants.formatDecimal(quote_snapshot
                                .getnLastPx() / 10000.0, 4));
                        amountText.setTextColor(AppConstants.getChangeColor(quote_snapshot.getnLastPx() == 0 ? 0.0 : (quote_snapshot.getnLastPx() - quote_snapshot.getnPreClosePx())));
                    } else {
                        // nTime 0 leaves the time label as it was.
                        if (quote_snapshot.getnTime() > 0) {
                            // nTime is zero-padded to nine digits and the first six become H:M:S.
                            // For example 93015000 becomes 093015000 and then 09:30:15.
                            askLabel.setText(String.format("%09d", quote_snapshot.getnTime()).replaceAll("(\\d{2})(\\d{2})(\\d{2}).*", "$1:$2:$3"));
                        }
                        amountText.setText(AppConstants.formatDecimal(quote_snapshot
                                .getnLastPx() / 10000.0, columnCount));
                        bidLabel.setText(AppConstants.formatVolume(quote_snapshot.getLlVolume() / 100.0, 2) + "手");
                        amountText.setTextColor(AppConstants.getChangeColor(quote_snapshot.getnLastPx() == 0 ? 0.0 : (quote_snapshot.getnLastPx() - quote_snapshot.getnPreClosePx())));
                    }
                    // Live snapshots update the unadjusted day chart. If the point at index 0 is
                    // dated today, its close becomes the current price and its volume the snapshot
                    // volume divided by 100.
                    if (klineView != null && klineView.getDiagramStyle() == ChartEnums.PeriodType.KLine_Day && klineView.getRightStyle() == ChartEnums.RestorationType.rsNone) {
                        List fundDatas = klineView.getDatas();
                        if (fundDatas != null && fundDatas.size() > 0) {
                            // Index 0 is the point compared with today's date.
                            FundNetValuePoint point = (FundNetValuePoint) fundDatas.get(0);
                            if (DateFormatUtils.isToday(String.valueOf(point.getDate()), "yyyyMMdd")) {
                                point.setClose((float) curPrice);
                                point.setVolume(quote_snapshot.getLlVolume() / 100.0);
                            }
                        }
                        klineView.postInvalidate();
                    }
                } else {
                    // quote is created here when no quote script has arrived yet.
                    if (quote == null) {
                        quote = new KlineHelper();
                    }
                    if (quote_snapshot.getnTime() > 0) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(String.format("%09d", quote_snapshot.getnTime()).replaceAll("(\\d{2})(\\d{2})(\\d{2}).*", "$1:$2:$3"));
                    }
                    // The portrait quote is filled with columnCount decimals, and the adapter
                    // redraws the header from it.
                    quote.DecimalNum = columnCount;
                    quote.m_fCurPrice = AppConstants.formatDecimal(curPrice, columnCount);
                    quote.colorCP = AppConstants.getChangeColor(curPrice == 0.0 ? 0.0 : (curPrice - preClose));
                    quote.m_refreshTime = AppConstants.getRefreshTime();
                    quote.m_snapshotTime = String.format("%09d", quote_snapshot.getnTime()).replaceAll("(\\d{2})(\\d{2})(\\d{2}).*", "$1:$2:$3");
                    quote.m_dPreClosePrice = preClose;
                    quote.m_StrPreClosePrice = AppConstants.formatDecimal(preClose, columnCount);
                    quote.m_fVol = AppConstants.formatVolume(quote_snapshot.getLlVolume() / 100.0, 2) + "手";
                    quote.m_fAmount = AppConstants.formatAmount(quote_snapshot.getLlValue() / 10000.0);
                    quote.m_fHighPrice = AppConstants.formatDecimal(maxPrice, columnCount);
                    quote.m_fLowPrice = AppConstants.formatDecimal(minPrice, columnCount);
                    quote.m_fOpenPrice = AppConstants.formatDecimal(openPirce, columnCount);
                    quote.colorHP = AppConstants.getChangeColor(maxPrice == 0.0 ? 0.0 : (maxPrice - preClose));
                    quote.colorLP = AppConstants.getChangeColor(minPrice == 0.0 ? 0.0 : (minPrice - preClose));
                    quote.colorOP = AppConstants.getChangeColor(openPirce == 0.0 ? 0.0 : (openPirce - preClose));
                    if (detailAdapter != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailAdapter.setDetailSource(quote);
                                detailAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Same live-bar update for the portrait K-line view.
                    if (portraitStockView != null && portraitStockView.getDiagramStyle() == ChartEnums.PeriodType.KLine_Day
                            && klineView.getRightStyle() == ChartEnums.RestorationType.rsNone) {
                        List fundDatas = portraitStockView.getDatas();
                        if (fundDatas != null && fundDatas.size() > 0) {
                            FundNetValuePoint point = (FundNetValuePoint) fundDatas.get(0);
                            if (DateFormatUtils.isToday(String.valueOf(point.getDate()), "yyyyMMdd")) {
                                point.setClose((float) curPrice);
                                point.setVolume(quote_snapshot.getLlVolume() / 100.0);
                            }
                        }
                        portraitStockView.postInvalidate();
                    }
                }
            }
            //QuoteSnapshotCalc quote_snapshot_calc
            if ("con.jrj.action.quotes.snapshot_calc".equals(action)) {
                // The calculated snapshot adds change, ratio, inner and outer volume, turnover,
                // amplitude and PE.
                QuoteSnapshotCalc quote_snapshot_calc = (QuoteSnapshotCalc) intent
                        .getSerializableExtra("data");
                // Change and ratio are scaled by 10000, and the ratio is multiplied by 100 for
                // display. For example nPxChgRatio 123 becomes 0.0123, which is passed as 1.23.
                double differ = quote_snapshot_calc.getnPxChg() / 10000.0;
                double rangePercent = quote_snapshot_calc.getnPxChgRatio() / 10000.0;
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
                    // Signed, so a rise shows with a plus sign.
                    quote.m_fDifferRange = AppConstants.formatSignedDecimal(differ, columnCount);
                    // 幅度(涨跌幅)
                    quote.m_fRangePercent = AppConstants.formatPercent(100.0 * rangePercent, 0.0);
                    // Inner and outer volume are divided by 100 before formatting.
                    quote.m_fNeiPan = AppConstants.formatAmount(quote_snapshot_calc.getLlInnerVolume() / 100f);
                    quote.m_fWaiPan = AppConstants.formatAmount(quote_snapshot_calc.getLlOuterVolume() / 100f);
                    if (isIndex) {
                        quote.m_fHuanShou = "-";
                    } else {
                        // Turnover and amplitude are scaled by 100, for example 256 shows 2.56%.
                        quote.m_fHuanShou = String.format("%.2f", quote_snapshot_calc.getnTurnOver() / 100f) + "%";
                    }
                    quote.m_fZhenFu = String.format("%.2f", quote_snapshot_calc.getnPxAmplitude() / 100f) + "%";
                    // A PE of 0 shows --; otherwise it is divided by 10000.
                    if (quote_snapshot_calc.getnPE() == 0) {
                        quote.m_fShiYingLv = "--";
                    } else {
                        quote.m_fShiYingLv = AppConstants.formatDecimal(quote_snapshot_calc.getnPE() / 10000.0, columnCount);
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
            // QuoteInfoBean quote_info
            if ("con.jrj.action.quotes.quote_info".equals(action)) {
                // Depth levels for the price panel.
                QuoteInfoBean quote_info = (QuoteInfoBean) intent
                        .getSerializableExtra("data");
                if (quote == null) {
                    quote = new KlineHelper();
                }
                // Quote level 2 shows 10 levels and others 5. Up to 10 levels are copied from the
                // buy list, and a sell level is filled whenever the buy level with the same index
                // exists. For an index all ten levels are set to 0.
                if (!isIndex) {
                    int level = UserManager.getInstance().getQuoteLevel();
                    if (level == 2) {
                        quote.realQuotesLevel = 10;
                    } else {
                        quote.realQuotesLevel = 5;
                    }
                    // Missing level objects are created first, so the panel can read all ten
                    // slots.
                    for (int i = 0; i < 10; i++) {
                        if (quote.buyQuotersInfo[i] == null) {
                            quote.buyQuotersInfo[i] = new KlineHelper.QuoterInfo();
                        }
                        // Levels beyond the buy list keep their old values.
                        if (i < quote_info.getBuyQuotes().length) {
                            quote.buyQuotersInfo[i].m_price = quote_info
                                    .getBuyQuotes()[i].getnPx() / 10000.0;
                            quote.buyQuotersInfo[i].m_vol = quote_info
                                    .getBuyQuotes()[i].getLlVolume();
                            if (quote.sellQuotersInfo[i] == null) {
                                quote.sellQuotersInfo[i] = new KlineHelper.QuoterInfo();
                            }
                            quote.sellQuotersInfo[i].m_price = quote_info
                                    .getSellQuotes()[i].getnPx() / 10000.0;
                            quote.sellQuotersInfo[i].m_vol = quote_info
                                    .getSellQuotes()[i].getLlVolume();
                        }
                    }
                } else {
                    // An index has no order book, so every level is cleared.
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
                // In landscape the depth panel is fed directly, and only on the minute tab.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
                // New trade records are merged into the trade list.
                TradeRecordQuote quote_traderecord = (TradeRecordQuote) intent
                        .getSerializableExtra("data");

                // The list is rebuilt from the old one plus the new records.
                HqInterface.TradeDetailList.Builder tradeDetails = HqInterface.TradeDetailList
                        .newBuilder();
                if (tradeDetailList != null) {
                    tradeDetails.addAllTradeDetail(tradeDetailList.getTradeDetailList());
                }
                for (TradeRecordQuote.TradeRecord mTradeRecord : quote_traderecord.getTradeRecors()) {
                    HqInterface.TradeDetail.Builder per = HqInterface.TradeDetail
                            .newBuilder();
                    per.setTradeTime(String.valueOf(mTradeRecord.getnTime()));
                    per.setTradePx(mTradeRecord.getnPrice() / 10000f);
                    // Volume is divided by 100 and cut to an int. Price is scaled by 10000.
                    per.setTradeNum((int) (mTradeRecord.getLlVolume() / 100L));
                    // Flag 1 is a buy and any other flag a sell.
                    if (mTradeRecord.getnFlag() == 1) {
                        per.setTradeType(HqInterface.TradeType.Buy);
                    } else {
                        per.setTradeType(HqInterface.TradeType.Sell);
                    }
                    tradeDetails.addTradeDetail(per);
                }
                // 去掉头部的元素
                int diff = tradeDetails.getTradeDetailCount() - 30;
                // Keeps the newest 30 by removing from the front. For example 28 old and 5 new
                // records give 33, so the first 3 go.
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        tradeDetails.removeTradeDetail(0);
                    }
                }
                setTradeDetail(tradeDetails.build());

            }



            /**盘口扫单数据*/
            if ("con.jrj.action.quotes.entrust_detail_action".equals(action)) {
                // Order queue details for one side.
                EntrustDetailBean queueInfo = (EntrustDetailBean) intent.getSerializableExtra("data");
                // A negative level is the sell side and goes in slot 0. Otherwise it is the buy
                // side in slot 1. The header row reads these slots.
                if (queueInfo.getnLevel() < 0) {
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

            // Minute-line batches for the chart.
            if ("con.jrj.action.quotes.oasis_msg_minline_action".equals(action)) {

                KlineMinQuote minuteData = (KlineMinQuote) intent.getSerializableExtra("data");
                // An empty batch is ignored.
                if (minuteData.klineMins.size() == 0) {
                    return;
                }
                String time = String.valueOf(minuteData.klineMins.get(0).getnTime());
                if (StringUtils.isEmpty(time)) {
                    return;
                }
                // Only batches whose first time value, minus its first character, equals stockCode
                // are kept, added to dayData and drawn with an append.
                if (time.substring(1).equals(stockCode)) {
                    // The first matching batch becomes dayData itself, and later ones are added to
                    // it.
                    if (dayData == null) {
                        dayData = minuteData;
                    } else {
                        dayData.addAll(minuteData.klineMins);
                    }
                    postTimeLines(true, minuteData);
                }
            }

            // Capital flow totals go to the adapter for the money panel.
            if ("con.jrj.action.quotes.trade_scale_stat_action".equals(action)) {
                TradeScaleStat capitalFlowData = (TradeScaleStat) intent.getSerializableExtra("data");
                detailAdapter.setListener(capitalFlowData);
                detailAdapter.notifyDataSetChanged();
            }

            // Stock info gives the status label and share counts used for market values.
            if ("con.jrj.action.quotes.quote_stockinfo_action".equals(action)) {
                StockInfo quoteInfo = (StockInfo) intent.getSerializableExtra("data");
                quoteHelper = quoteInfo;
                detailAdapter.notifyDataSetChanged();
            }

            // Advance, flat and decline counts.
            if ("con.jrj.action.quotes.quote_udainfo_action".equals(action)) {
                QuoteUdaInfo udaInfo = (QuoteUdaInfo) intent.getSerializableExtra("data");
                // The counts are stored only for the three codes that also subscribe field 170.
                // Every code still redraws the header.
                if ("000001".equals(stockCode) || "399001".equals(stockCode) || "399006".equals(stockCode)) {
                    if (quote == null) {
                        quote = new KlineHelper();
                    }
                    quote.m_incNum = udaInfo.getnUpCount();// 涨家数
                    quote.m_HorNum = udaInfo.getnEqualCount();// 平家数
                    quote.m_decNum = udaInfo.getnDownCount();// 跌家数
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
            // Login reply from the quote server.
            if ("con.jrj.action.quotes.login".equals(action)) {
                LoginResponseBean result = (LoginResponseBean) intent.getSerializableExtra("data");
                // Status 103 opens a dialog, and both of its buttons close this screen.
                if (103 == result.getnResponseStatus()) {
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
    // Portrait tab indices. tabIndex uses the same values in both layouts: 0 minute, 1 to 3
    // K-lines, 4 five-day, 5 fund.
    private static final int TAB_PRICE = 0;
    private static final int TAB_KLINE = 1;
    private static final int TAB_WEEK = 2;
    private static final int TAB_MONTH = 3;
    private static final int TAB_MIN5 = 4;
    private static final int TAB_FUND = 5;
    int pendingIndex;

    // Rows of the landscape indicator list. The row whose position equals the K-line view's guide
    // style ordinal is drawn in the highlight colour.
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
            // Rows are LinearLayouts wrapping one centred TextView 90 dp tall.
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
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.spToPx(getApplicationContext(), 35));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setTextColor(getResources().getColor(R.color.font_727272));
            holder.label.setText(guideTabs.get(position));
            // Matching by ordinal needs guideTabs in SubIndicator's declaration order.
            if (position == ((KLineView)klineView).getGuideStyle().ordinal()) {
                holder.label.setTextColor(getResources().getColor(R.color.font_4c87c6));
            }
            return convertView;
        }

    }

    // Portrait list adapter. Row 0 is the header with the price panel, chart tabs, chart, side
    // panels and info tabs. The other rows depend on infoTab and on whether the security is an
    // index. Building the header also stores its views in activity fields (portraitStockView,
    // portraitFundView, landscapeChart, portraitTabViews, timeText), so the most recently built
    // header owns them.
    class MinChartAdapter extends BaseAdapter {
        private HqInterface.TradeDetailList tradeDetailList;
        private HqInterface.FundNetValueList fundNetList;
        private TradeScaleStat capitalFlow;

        /**
         * Colours are read once, when the adapter is created.
         */
        private int blackTextColor = getResources().getColor(R.color.app_text_black_color);
        private int grayTextColor = getResources().getColor(R.color.app_lable_text_color);
        /**
         * Quote the header draws from, set by the receiver and by parseQuoteScript.
         */
        private KlineHelper detailSource = null;
        private RtBody dataHolder = null;
        private KlineBody klineBody = null;
        protected boolean enabled = true;
        private String stockCode = null;

        /**
         * Opens the F10 web page for the row index stored in the tag. The market prefix comes from
         * marketId after cn., or from the code when that is empty: 600... is sh and everything
         * else sz.
         */
        private View.OnClickListener f10ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                if (index != null) {
                    String prefix = null;
                    // For example cn.sz gives sz.
                    if (marketId != null && marketId.startsWith("cn.")) {
                        prefix = marketId.substring(3);
                    }

                    // 没有市场前缀时按代码判断沪深
                    if (StringUtils.isEmpty(prefix) && JRJMinChartActivity.this.stockCode != null) {
                        if (JRJMinChartActivity.this.stockCode.startsWith("600")) {
                            prefix = "sh";
                        } else {
                            prefix = "sz";
                        }
                    }
                    if (!StringUtils.isEmpty(prefix)) {
                        // The page gets the row index as its tab number plus prefix and code.
                        String url = "http://img.quotes.example/zqt-m/f10/index.html?tab=%d&code=%s%s";
                        JRJNewsWebViewActivity.startNews(getActivityContext(), JRJMinChartActivity.this.stockCode,
                                String.format(url, index, prefix, JRJMinChartActivity.this.stockCode));
                    }
                }
            }
        };
        /**
         * Current arrow offset. The F10 tab raises it and the opinion tab sets it back to
         * baseHeight.
         */
        private int currentHeight;
        private int baseHeight;

        /**
         * Portrait chart tabs. Each clears beginDate first. Minute tabs reset lastKlineIndex and
         * set loaded so the next bind updates the five-price panel. K-line tabs return early when
         * already on that period; otherwise they set klinePeriod, clear endDate and reload.
         * notifyDataSetChanged then rebuilds the header for the new tabIndex.
         */
        private View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so any K-line tab reached below starts from the newest bar.
                beginDate = "";
                if (v.getId() == R.id.HStocksTabTextView1) {
                    // 分时
                    tabIndex = TAB_PRICE;
                    chartStyle = PeriodType.MLine;
                    // Resets the portrait K-line style, so a later K-line tab is never skipped as
                    // already shown.
                    portraitStockView.setDiagramStyle(PeriodType.None);
                    lastKlineIndex = 0;
                    loaded = true;

                    if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                        landMinChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                        landMinChart.clearData();
                    } else {
                        landscapeChart.setMinChartType(TgMinChart.MinChartType.mtDay);
                        landscapeChart.clearData();
                    }


                    // Drops the adapter's minute body and marks the first load as not done.
                    dataHolder = null;
                    dataLoaded = false;
                    postTimeLines(true, null);
                } else if (v.getId() == R.id.HStocksTabTextView5) {
                    // 5日线
                    tabIndex = TAB_MIN5;
                    chartStyle = PeriodType.FiveMLine;
                    portraitStockView.setDiagramStyle(PeriodType.None);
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
                    chartStyle = PeriodType.FundLine;
                    fundIndex = 0;
                    portraitStockView.setDiagramStyle(PeriodType.None);
                    dataHolder = null;
                    dataLoaded = false;
                    // fundIndex was set to 0 above, so this loads the first, double-sized page.
                    requestFundNetValue();
                } else if (v.getId() == R.id.HStocksTabTextView2) {
                    // 日线图
                    chartStyle = PeriodType.KLine_Day;
                    // The early return also skips notifyDataSetChanged.
                    if (portraitStockView.getDiagramStyle() == PeriodType.KLine_Day)
                        return;
                    klinePeriod = 1;
                    tabIndex = TAB_KLINE;
                    klineBody = null;
                    portraitStockView.setDiagramStyle(PeriodType.KLine_Day);
                    refreshStockView();
                    endDate = "";
                    loadKline(PeriodType.KLine_Day, true);


                } else if (v.getId() == R.id.HStocksTabTextView3) {
                    // 周线图
                    chartStyle = PeriodType.KLine_Week;
                    if (portraitStockView.getDiagramStyle() == PeriodType.KLine_Week)
                        return;
                    klinePeriod = 2;
                    portraitStockView.setDiagramStyle(PeriodType.KLine_Week);
                    klineBody = null;
                    endDate = "";
                    refreshStockView();
                    tabIndex = TAB_WEEK;
                    loadKline(PeriodType.KLine_Week, true);

                } else if (v.getId() == R.id.HStocksTabTextView4) {
                    // 月线图
                    chartStyle = PeriodType.KLine_Month;
                    if (portraitStockView.getDiagramStyle() == PeriodType.KLine_Month)
                        return;
                    tabIndex = TAB_MONTH;
                    portraitStockView.setDiagramStyle(PeriodType.KLine_Month);
                    klinePeriod = 3;
                    klineBody = null;
                    endDate = "";
                    refreshStockView();
                    loadKline(PeriodType.KLine_Month, true);

                }
                notifyDataSetChanged();
            }
        };

        /**
         * Info tabs under the chart. Notice loads notices (slide summaries for an index). Opinion
         * clears the list and loads news hits (inc for an index). F10 raises the arrow and loads
         * turnover summaries for an index; for a stock it shows the fixed categories with
         * load-more off.
         */
        private View.OnClickListener infoTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notice and the queue tab keep dataList.
                if (v.getId() == R.id.HStocksNoticeTv) {
                    infoTab = InfoTab.NOTICE;

                    // An index loads constituent fallers instead of notices.
                    if (isIndex)
                        loadStockInfo("slide");
                    else
                        loadKline(1, 0);

                } else if (v.getId() == R.id.HStocksBSQueueTv) {
                    infoTab = InfoTab.NEWS;

                } else {


                    // Cleared for opinion and F10 only.
                    dataList.clear();

                    if (v.getId() == R.id.HStocksOpinionTv) {
                        // The arrow returns to its base position.
                        currentHeight = baseHeight;
                        infoTab = InfoTab.NEWS;
                        if (isIndex)
                            loadStockInfo("inc");
                        else {
                            currentPage = 0;
                            requestSearch();
                        }
                    } else if (v.getId() == R.id.HStocksF10Tv) {
                        infoTab = InfoTab.F10;
                        // The F10 tab adds half the view height to the base height. For example,
                        // screenHeight 900 and baseHeight 90 give 450 + 90 = 540.
                        currentHeight = screenHeight * 1 / 2 + baseHeight;
                        if (isIndex)
                            loadStockInfo("turnover");
                        else {
                            // The F10 categories are fixed, so there is nothing to load more of.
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
            // screenHeight 900 and arrowWidth 30 give (300 - 30) / 3 = 90 px. The result is stored
            // as both the starting height and the base height.
            currentHeight = (int) ((screenHeight / 3 - arrowWidth) / 3);
            baseHeight = (int) ((screenHeight / 3 - arrowWidth) / 3);
        }

        public void setListener(TradeScaleStat capitalFlowData) {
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
         * plus the header row.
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
                    count = categoryTable.length + 1;
                } else {
                    if (dataList != null) {
                        count = dataList.size() + 1;
                    }
                }
            }
            return count;
        }

        /**
         * Returns the raw dataList entry, without the header offset that getView uses.
         */
        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Five view types, although getItemViewType returns only 0, 1, 2 and 4.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * 0 for the header, 4 for notice rows, 1 for F10 rows and 2 for news rows.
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

        /**
         * Holder for index constituent rows.
         */
        class DetailRowHolder {
            TextView changeView;
            TextView changeView2;
            TextView nameView;
            TextView codeView;
            View clickView;
        }

        /**
         * Holder for news and notice rows.
         */
        class InfoSimpleHolder {
            TextView dateView;
            TextView title;
            View divider;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Header row.
            if (getItemViewType(position) == 0) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.item_stock_minchart,
                            null);
                    // Captions for an index or fund are set only when the row is inflated; a
                    // reused row keeps them.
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
                    // The header uses the adapter's ViewHolder, not the activity's holder of the
                    // same name.
                    holder = new ViewHolder();
                    holder.lastPriceView = ((TextView) convertView.findViewById(R.id.VStocksPriceTv));
                    holder.refreshTimeView = ((TextView) convertView.findViewById(R.id.VStocksRefreshTime));
                    // timeText is used by the snapshot receiver to show the quote time.
                    timeText = holder.refreshTimeView;
                    holder.rootLayout = ((RelativeLayout) convertView.findViewById(R.id.VStocksPriceLayout));
                    holder.diffView = ((TextView) convertView.findViewById(R.id.VStocksDiffTv));
                    holder.rangeView = ((TextView) convertView.findViewById(R.id.VStocksRangeTv));
                    holder.statusView = ((TextView) convertView.findViewById(R.id.VStocksRangeTv1));
                    holder.highView = ((TextView) convertView.findViewById(R.id.VStocksTextViewHP));
                    holder.lowView = ((TextView) convertView.findViewById(R.id.VStocksTextViewLP));
                    holder.prevCloseView = ((TextView) convertView.findViewById(R.id.VStocksTextViewlcP));
                    holder.openView = ((TextView) convertView.findViewById(R.id.VStocksTextViewOP));
                    holder.volumeView = ((TextView) convertView.findViewById(R.id.VStocksTextViewVol));
                    holder.amountView = ((TextView) convertView.findViewById(R.id.VStocksTextViewAmo));
                    holder.turnoverView = ((TextView) convertView.findViewById(R.id.VStocksTextViewHUAN));
                    holder.amplitudeView = ((TextView) convertView.findViewById(R.id.VStocksTextViewZhen));
                    holder.peRatioView = ((TextView) convertView.findViewById(R.id.VStocksTextViewSY));
                    holder.marketValueView = ((TextView) convertView.findViewById(R.id.VStocksTextViewSZ));
                    holder.priceView = (StockPriceView) convertView.findViewById(R.id.stockPrice5View);
                    holder.minChartView = (TgMinChart) convertView.findViewById(R.id.stockMinCharView);
                    // New chart views are made for each inflated header and stored in the activity
                    // fields.
                    holder.stockView = new KLineView(getContext(), dataSource);
                    holder.fundNetView = new FundNetValueView(getContext(), dataSource);
                    // Touch is turned off on the portrait charts; a tap on them switches to
                    // landscape instead.
                    portraitStockView = holder.stockView;
                    portraitStockView.setEnableTouch(false);
                    portraitFundView = holder.fundNetView;
                    portraitFundView.setEnableTouch(false);
                    landscapeChart = holder.minChartView;
                    holder.minChartView.setIsIndexFlag(isIndex);

                    // Six tabs in the same index order as tabViews.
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
                    holder.iconImage = (ImageView) convertView.findViewById(R.id.stockmidArrowIv);
                    // Horizontal slide from currentHeight to baseHeight. The two are equal until
                    // the F10 tab changes currentHeight.
                    slideView(holder.iconImage, currentHeight, baseHeight, 0, 0);
                    holder.infoTabViews = new TextView[3];
                    holder.infoTabViews[0] = (TextView) convertView.findViewById(R.id.HStocksOpinionTv);
                    holder.infoTabViews[2] = (TextView) convertView.findViewById(R.id.HStocksF10Tv);
                    holder.infoTabViews[1] = (TextView) convertView.findViewById(R.id.HStocksNoticeTv);
                    for (int i = 0; i < holder.infoTabViews.length; i++) {
                        holder.infoTabViews[i].setOnClickListener(infoTabClickListener);
                        // Each info tab carries the arrow image in its tag.
                        holder.infoTabViews[i].setTag(holder.iconImage);
                    }

                    // An index uses the three tabs for constituent gainers, fallers and turnover.
                    if (isIndex) {
                        holder.infoTabViews[0].setText("成份股涨幅");
                        holder.infoTabViews[1].setText("成份股跌幅");
                        holder.infoTabViews[2].setText("成份股换手");
                    }

                    holder.fiveTabView = ((TextView) convertView.findViewById(R.id.VStocksFiveTv));
                    holder.tradeTabView = ((TextView) convertView.findViewById(R.id.VStocksTradeMxTv));
                    holder.moneyTabView = ((TextView) convertView.findViewById(R.id.VStocksMoneyTv));
                    holder.fiveTabView.setBackgroundResource(R.drawable.stock_chart_lable_f);
                    holder.fiveTabView.setTextColor(getResources().getColor(R.color.stock_minchart_bluefont_color));
                    holder.tradeTabView.setBackgroundColor(getResources().getColor(R.color.gray2));
                    holder.tradeTabView.setTextColor(getResources().getColor(R.color.stock_minchart_grayfont_color));
                    holder.moneyTabView.setBackgroundColor(getResources().getColor(R.color.gray2));
                    holder.moneyTabView.setTextColor(getResources().getColor(R.color.stock_minchart_grayfont_color));
                    // One listener per header switches among the depth, trade and money panels.
                    TabClickListener panelTabListener = new TabClickListener(holder);
                    holder.fiveTabView.setOnClickListener(panelTabListener);
                    holder.moneyTabView.setOnClickListener(panelTabListener);
                    holder.tradeTabView.setOnClickListener(panelTabListener);
                    holder.chartLayout = ((LinearLayout) convertView.findViewById(R.id.HStockChartLayout));
                    holder.chartLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    });

                    holder.minLayout = ((LinearLayout) convertView.findViewById(R.id.HStockMinLayout));

                    // Made with each header but not added to its layout.
                    holder.klineView = new TgKLine(getApplicationContext(), null);
                    portKLine = holder.klineView;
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
                    // Only ordinary stocks show the order queue. The buy grid gets side 1 and the
                    // sell grid -1.
                    if (isIndex || isFund) {
                        convertView.findViewById(R.id.lo_bs_queue).setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.lo_bs_queue).setVisibility(View.VISIBLE);
                        holder.sellCountView = ((TextView) convertView.findViewById(R.id.sell_shou));
                        holder.sellAverageView = ((TextView) convertView.findViewById(R.id.sell_shou_bi));
                        holder.sellBigOrderView = ((TextView) convertView.findViewById(R.id.sell_dadan));
                        holder.sellGrid = ((GridView) convertView.findViewById(R.id.sell_grid));
                        holder.sellGrid.setAdapter(new EntrustAdapter(JRJMinChartActivity.this, -1));
                        holder.buyCountView = ((TextView) convertView.findViewById(R.id.buy_shou));
                        holder.buyAverageView = ((TextView) convertView.findViewById(R.id.buy_shou_bi));
                        holder.buyBigOrderView = ((TextView) convertView.findViewById(R.id.buy_dadan));
                        holder.buyGrid = ((GridView) convertView.findViewById(R.id.buy_grid));
                        holder.buyGrid.setAdapter(new EntrustAdapter(JRJMinChartActivity.this, 1));
                    }
                    holder.fivePanel = ((ScrollView) convertView.findViewById(R.id.v_scroll_view));
                    holder.tradeList = ((ListView) convertView.findViewById(R.id.listv_trademx));
                    holder.tradeList.setAdapter(tradeAdapter);
                    holder.tradeList.setDividerHeight(0);
                    // New trades scroll the list to the bottom.
                    holder.tradeList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    holder.tradeList.setStackFromBottom(true);
                    holder.moneyPanel = ((ScrollView) convertView.findViewById(R.id.v_scroll_money));
                    holder.fivePanel.setVisibility(View.VISIBLE);
                    holder.tradeList.setVisibility(View.GONE);
                    holder.moneyPanel.setVisibility(View.GONE);
                    holder.flowPie = (CapitalFlowsPieView) convertView.findViewById(R.id.capital_flows);
                    holder.gameCylinder = (CapitalGameCylinderView) convertView.findViewById(R.id.main_flows);
                    holder.secondCylinder = (CapitalGameCylinderView) convertView.findViewById(R.id.hot_flows);
                    holder.mainInView = (TextView) convertView.findViewById(R.id.main_flows_in);
                    holder.mainOutView = (TextView) convertView.findViewById(R.id.main_flows_out);
                    holder.hotInView = (TextView) convertView.findViewById(R.id.hot_flows_in);
                    holder.hotOutView = (TextView) convertView.findViewById(R.id.hot_flows_out);
                    // endsWith is true for cn.sz and any ending of it. fullViewButton is bound
                    // only then, and later code uses the same test before touching it.
                    if ("cn.sz".endsWith(marketId)) {
                        holder.fullViewButton = (TextView) convertView.findViewById(R.id.full_view_tv);
                        // Only level 2 users see the full-view button.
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
                                    // The full view opens only once a quote exists.
                                    if (quote != null) {
                                        Intent intent = new Intent(JRJMinChartActivity.this, EntrustFullViewtActivity.class);

                                        intent.putExtra("BUNDLE_PARAM_STOCKNAME", stockName);
                                        intent.putExtra("BUNDLE_PARAM_STOCKCODE",
                                                ByteUtils.getIntegerStockMarket(marketId) + JRJMinChartActivity.this.stockCode);
                                        // The previous close is scaled by 10000 into a long, for
                                        // example 12.34 gives 123400.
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

                // These listeners are set on every bind, so they follow the most recent portrait
                // views.
                portraitStockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
                portraitFundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
                // enabled decides whether the price view shows the five levels.
                holder.priceView.setShowFive(enabled);
                // Status codes pick the label: 2 or 107, 104 or 105, 901 and 902 each hide change
                // and percent behind a status text. Any other status shows them.
                if (quoteHelper != null) {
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
                // Nothing in the header is filled until a quote has arrived.
                if (detailSource != null) {
                    //底部刷新时间
                    holder.refreshTimeView.setText(getString(R.string.last_refresh, detailSource.m_refreshTime));
                    // A -- price shows the previous close text. If that is -- too, it shows
                    // quoteHelper's price divided by 10000 with 2 decimals.
                    if ("--".equals(detailSource.m_fCurPrice)) {
                        if ("--".equals(detailSource.m_StrPreClosePrice) && quoteHelper != null) {
                            holder.lastPriceView.setText(AppConstants.formatDecimal((quoteHelper.getPrice() / 10000d), 2));
                        } else {
                            holder.lastPriceView.setText(detailSource.m_StrPreClosePrice);
                        }
                    } else {
                        holder.lastPriceView.setText(detailSource.m_fCurPrice);
                    }

                    // Price, change and percent share the current-price colour.
                    holder.lastPriceView.setTextColor(detailSource.colorCP);
                    holder.diffView.setTextColor(detailSource.colorCP);
                    holder.diffView.setText(detailSource.m_fDifferRange);
                    holder.rangeView.setText(detailSource.m_fRangePercent);
                    holder.rangeView.setTextColor(detailSource.colorCP);
                    holder.highView.setText(detailSource.m_fHighPrice);
                    holder.lowView.setText(detailSource.m_fLowPrice);
                    holder.highView.setTextColor(detailSource.colorHP);
                    holder.lowView.setTextColor(detailSource.colorLP);
                    holder.prevCloseView.setText(detailSource.m_StrPreClosePrice);
                    holder.openView.setText(detailSource.m_fOpenPrice);
                    holder.openView.setTextColor(detailSource.colorOP);
                    // 涨家数、跌家数、平家数
                    if (isIndex) {
                        // The index header reuses the slots: the volume slot shows amount, the
                        // turnover slot amplitude and the amount slot volume. The next three show
                        // the advance, decline and flat counts.
                        holder.volumeView.setText(detailSource.m_fAmount);
                        holder.turnoverView.setText(detailSource.m_fZhenFu);
                        holder.amountView.setText(detailSource.m_fVol);
                        // A negative advance or decline count leaves the old text. A negative flat
                        // count shows --.
                        if (detailSource.m_incNum >= 0) {
                            holder.amplitudeView.setText(String.valueOf(detailSource.m_incNum));
                        }
                        if (detailSource.m_decNum >= 0) {
                            holder.marketValueView.setText(String.valueOf(detailSource.m_decNum));
                        }

                        if (detailSource.m_HorNum < 0) {
                            holder.peRatioView.setText("--");
                        } else {
                            holder.peRatioView.setText(String.valueOf(detailSource.m_HorNum));
                        }
                        // 流通市值
                        holder.flowValueView.setText(detailSource.m_fFlowTotalValue);
                    } else {
                        // Funds show net value, discount rate, volume, limit prices and values in
                        // the same slots.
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
                                // An empty or -- price counts as 0, so the market values show as
                                // zero.
                                float price = 0;
                                if ("--".equals(detailSource.m_fCurPrice)) {
                                    price = 0;
                                } else {
                                    price = Float.parseFloat(StringUtils.isEmpty(detailSource.m_fCurPrice) ? "0" : detailSource.m_fCurPrice);
                                }
                                //总市值
                                float totalValue = quoteHelper.getTotalShares() * price;
                                // Total and flow values are share counts times the current price.
                                // For example 1,000,000 shares at 12.5 give 12,500,000 before
                                // formatMoney.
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
                    holder.priceView.setData(detailSource);
                    // The price view gets this adapter's own trade list.
                    holder.priceView.setTradeDetail(tradeDetailList);
                    holder.innerVolumeView.setText(detailSource.m_fNeiPan);
                    holder.outerVolumeView.setText(detailSource.m_fWaiPan);
                }

                // Funds show the fund tab in place of five-day.
                if (isFund) {
                    holder.chartTabViews[4].setVisibility(View.GONE);
                    holder.chartTabViews[5].setVisibility(View.VISIBLE);
                }

                // A one-time refresh after a minute tab choice or the first creation.
                if (loaded) {

                    // The five-price panel follows isDayChartShown.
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
                    // Moves the arrow to the current info tab's position.
                    slideView(holder.iconImage, currentHeight, baseHeight, 0, 0);
                    loaded = false;
                }

                // The chart follows tabIndex: 0 and 4 show the minute layout, 5 the fund view, 1
                // to 3 the K-line view. Any other value leaves the old chart in place.
                if (tabIndex == 0 || tabIndex == 4) {// 分时图
                    holder.chartLayout.removeAllViews();
                    holder.chartLayout.addView(holder.minLayout);
                    contentView = holder.minChartView;
                } else if (tabIndex == 5) {// 基金净值图
                    holder.chartLayout.removeAllViews();
                    holder.chartLayout.addView(holder.fundNetView);
                } else if (tabIndex < 4) {// KLine
                    holder.chartLayout.removeAllViews();
                    holder.chartLayout.addView(holder.stockView);
                    contentView = holder.klineView;
                }
                // The active info tab is drawn 0xff333333 and the others in the black text colour.
                if (holder.infoTabViews != null) {
                    for (int i = 0; i < holder.infoTabViews.length; i++) {
                        // Depends on the InfoTab order matching infoTabViews.
                        if (i == infoTab.ordinal()) {
                            holder.infoTabViews[i].setTextColor(0xff333333);
                        } else {
                            holder.infoTabViews[i].setTextColor(blackTextColor);
                        }
                    }
                }

                // The active chart tab gets the focus background and black text, the others gray.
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
                // Set on every bind, so reused headers keep working buttons.
                holder.buyButton.setOnClickListener(actionClickListener);
                holder.sellButton.setOnClickListener(actionClickListener);
                holder.alarmButton.setOnClickListener(actionClickListener);
                holder.moreButton.setOnClickListener(actionClickListener);
                holder.chartLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });

                // Update trade queue data..
                if (UserManager.getInstance().getLevel() == 2) {
                    // Level 2 shows the queue, except for indexes and funds.
                    holder.queueLayout.setVisibility(View.VISIBLE);
                    if (isIndex || isFund) {
                        holder.queueLayout.setVisibility(View.GONE);
                    } else {
                        // Slot 1 is the buy side.
                        if (entrustDetails[1] != null) {
                            if (quote != null && quote.buyQuotersInfo[0] != null) {
                                if (entrustDetails[1].getnOrderCount() == 0) {
                                    holder.buyAverageView.setText("0/笔");
                                } else {
                                    // The average per order is the best level's volume divided by
                                    // 100, then by the order count. For example 50000 and 25
                                    // orders give 20.0/笔.
                                    float average = quote.buyQuotersInfo[0].m_vol / 100.0F
                                            / entrustDetails[1].getnOrderCount();
                                    holder.buyAverageView.setText(String.format("%.1f", Float.valueOf(average)) + "/笔");
                                }
                            } else {
                                // Without a best level, the queue's own shares per order is shown.
                                holder.buyAverageView.setText(
                                        String.format("%.1f", Float.valueOf(entrustDetails[1].getShouPerOrder())) + "/笔");
                            }
                            holder.buyCountView.setText(String.valueOf(entrustDetails[1].getnOrderCount()) + "笔");
                            ((EntrustAdapter) holder.buyGrid.getAdapter()).updateEntrusts(entrustDetails[1].getEntrustList());
                        }
                        // Slot 0 is the sell side, with the same rule.
                        if (entrustDetails[0] != null) {
                            if (quote != null && quote.sellQuotersInfo[0] != null) {
                                if (entrustDetails[0].getnOrderCount() == 0) {
                                    holder.sellAverageView.setText("0/笔");
                                } else {
                                    float average = quote.sellQuotersInfo[0].m_vol / 100.0F
                                            / entrustDetails[0].getnOrderCount();
                                    holder.sellAverageView.setText(String.format("%.1f", Float.valueOf(average)) + "/笔");
                                }

                            } else {
                                holder.sellAverageView.setText(
                                        String.format("%.1f", Float.valueOf(entrustDetails[0].getShouPerOrder())) + "/笔");
                            }
                            holder.sellCountView.setText(String.valueOf(entrustDetails[0].getnOrderCount()) + "笔");
                            ((EntrustAdapter) holder.sellGrid.getAdapter()).updateEntrusts(entrustDetails[0].getEntrustList());
                        }
                    }
                } else {
                    holder.queueLayout.setVisibility(View.GONE);
                }

                // The money panel is filled only while the five-price panel is visible.
                if (holder.fivePriceLayout.getVisibility() == View.VISIBLE) {
                    if (capitalFlow != null) {
                        // The pie uses all four buy and sell sizes, divided by 10000.
                        float mainIn0 = capitalFlow.getLlHugeBuyValue() + capitalFlow.getLlBigBuyValue()
                                + capitalFlow.getLlMiddleBuyValue() + capitalFlow.getLlSmallBuyValue();
                        float mainOut0 = capitalFlow.getLlHugeSellValue() + capitalFlow.getLlBigSellValue()
                                + capitalFlow.getLlMiddleSellValue() + capitalFlow.getLlSmallSellValue();
                        holder.flowPie.setData(mainIn0 / 10000.0F, mainOut0 / 10000.0F);
                        // Huge plus big orders make the main cylinder; middle plus small make the
                        // second one.
                        float bigMainIn = (capitalFlow.getLlHugeBuyValue() + capitalFlow.getLlBigBuyValue()) / 10000.0F;
                        float bigMainOut = (capitalFlow.getLlHugeSellValue() + capitalFlow.getLlBigSellValue()) / 10000.0F;
                        float HotMoneyIn = (capitalFlow.getLlMiddleBuyValue() + capitalFlow.getLlSmallBuyValue()) / 10000.0F;
                        float HotMoneyOut = (capitalFlow.getLlMiddleSellValue() + capitalFlow.getLlSmallSellValue()) / 10000.0F;
                        // Both cylinders share one maximum so their heights can be compared. For
                        // example main 300 in and 200 out with hot 100 in and 400 out give 400.
                        float maxValue = bigMainIn > bigMainOut ? bigMainIn : bigMainOut;
                        float hotMaxValue = HotMoneyIn > HotMoneyOut ? HotMoneyIn : HotMoneyOut;
                        // When the two are equal, or when either is NaN, the hot maximum is used.
                        if (!(maxValue > hotMaxValue)) {
                            maxValue = hotMaxValue;
                        }
                        holder.gameCylinder.setData(bigMainIn, bigMainOut, maxValue);
                        holder.secondCylinder.setData(HotMoneyIn, HotMoneyOut, maxValue);
                        holder.mainInView.setText(TimeUtil.formatAmount(bigMainIn));
                        holder.mainOutView.setText(TimeUtil.formatAmount(bigMainOut));
                        holder.hotInView.setText(TimeUtil.formatAmount(HotMoneyIn));
                        holder.hotOutView.setText(TimeUtil.formatAmount(HotMoneyOut));
                    }
                    // 深圳市场：全景500按用户级别显示
                    if ("cn.sz".endsWith(marketId)) {
                        // The same endsWith test as above guarantees fullViewButton was bound.
                        if (UserManager.getInstance().getLevel() == 2) {
                            holder.fullViewButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.fullViewButton.setVisibility(View.GONE);
                        }
                    }

                    // Level 2 shows the money tab and the ten-level label, others only five
                    // levels.
                    if (UserManager.getInstance().getLevel() == 2) {
                        holder.moneyTabView.setVisibility(View.VISIBLE);
                        holder.fiveTabView.setText("十档");
                    } else {
                        holder.moneyTabView.setVisibility(View.GONE);
                        holder.fiveTabView.setText("五档");
                    }
                }
            } else if (getItemViewType(position) == 1) {
                // F10 rows: turnover summaries for an index, the fixed categories for a stock.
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
                    // The header takes one position, so row p reads item p-1, and the size check
                    // skips rows past the list.
                    if (f10List.size() > position - 1) {
                        final HqInterface.InduSecuritySummary summary = f10List.get(position - 1);
                        bindSummary(summary, holder.nameView, holder.codeView, holder.changeView,
                                holder.changeView2, "turnover");
                        holder.clickView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                JRJMinChartActivity.launch(JRJMinChartActivity.this, summary.getSecurityName(),
                                        summary.getSecurityCode(), "", "s");
                            }
                        });
                    }
                } else {
                    // The click listener is set once on inflate, and the tag is updated on every
                    // bind.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(JRJMinChartActivity.this).inflate(R.layout.item_newf10, null);
                        convertView.findViewById(R.id.layout_item_root).setOnClickListener(f10ClickListener);
                    }
                    // The tag holds the categoryTable index that f10ClickListener opens.
                    convertView.findViewById(R.id.layout_item_root).setTag(Integer.valueOf(position - 1));
                    String[] texts = categoryTable[position - 1];
                    if (texts != null && texts.length == 2) {
                        ((TextView) convertView.findViewById(R.id.tv_title)).setText(texts[0]);
                        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(texts[1]);
                    }

                }
            } else if (getItemViewType(position) == 2) {
                // News rows: gainers for an index, search hits for a stock.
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
                    // Tapping a constituent opens its chart with an empty market and type s, so
                    // the lookup fills them in.
                    if (newsContentList.size() > position - 1) {
                        final HqInterface.InduSecuritySummary summary = newsContentList.get(position - 1);
                        bindSummary(summary, holder.nameView, holder.codeView, holder.changeView,
                                holder.changeView2, "inc");
                        holder.clickView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                JRJMinChartActivity.launch(JRJMinChartActivity.this, summary.getSecurityName(),
                                        summary.getSecurityCode(), "", "s");
                            }
                        });
                    }
                } else {
                    // Stock news row with title, date and a link.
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
                    // Rows past the list keep whatever the reused view showed.
                    if (newsList != null && newsList.size() > position - 1) {
                        final HitsResponse.HitItem item = newsList.get(position - 1);

                        String title = item.getTitle();
                        // Titles are cut to 30 characters followed by "...".
                        if (title.length() > 30) {
                            title = title.substring(0, 30) + "...";
                        }
                        holder.title.setText(title);
                        // A 14-digit yyyyMMddHHmmss date becomes year, month and day labels
                        // followed by H:M:S. Any other form is shown unchanged.
                        holder.dateView.setText(item.getPubDate().replaceAll(
                                "(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})", "$1年$2月$3日 $4:$5:$6"));
                        // The tap opens the article's link with its full title.
                        holder.divider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JRJNewsWebViewActivity.startNewsWithRight(getContext(), item.getTitle(),
                                        item.getLinkurl(), true);
                            }
                        });
                    }
                }
            } else {
                // Notice rows: fallers for an index, notices for a stock.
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
                    // Same header offset and size check as the other lists.
                    if (noticeContentList.size() > position - 1) {
                        final HqInterface.InduSecuritySummary summary = noticeContentList.get(position - 1);
                        bindSummary(summary, holder.nameView, holder.codeView, holder.changeView,
                                holder.changeView2, "slide");

                        holder.clickView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                JRJMinChartActivity.launch(JRJMinChartActivity.this, summary.getSecurityName(),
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
                    // Stock notice row; a tap opens the notice page with the stock name.
                    if (noticeList != null && noticeList.size() > position - 1) {
                        final NewsPage.NewsItem item = noticeList.get(position - 1);

                        String title = item.getTitle();
                        if (title.length() > 30) {
                            title = title.substring(0, 30) + "...";
                        }
                        holder.title.setText(title);
                        // The notice date is shown as it is received.
                        holder.dateView.setText(item.getDate());
                        holder.divider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                MinChartStockNoticeActivity.start(JRJMinChartActivity.this, item.getUrl(), stockName,
                                        2);
                            }
                        });
                    }
                }
            }
            return convertView;
        }

		/**
		 * Holder for the header row, reused through the view tag.
		 */
		public final class ViewHolder {
			public StockPriceView priceView;
			public TgMinChart minChartView;
			public ImageView iconImage;
			public View divider;
			public View separator;
			public TextView titleView;
			public TextView codeView;
			public TextView lastPriceView;
			TextView openLabel;
			TextView highLabel;
			TextView lowLabel;
			TextView volumeLabel;
			ScrollView fivePanel;
			ListView tradeList;
			ScrollView moneyPanel;
			View tabDivider;
			TextView fiveHeader;
			TextView tradeHeader;
			TextView moneyHeader;
			GridView fiveGrid;
			TextView ratioLabel;
			TextView changeLabel;
			TextView buyLabel;
			GridView flowGrid;
			CapitalFlowsPieView flowPie;
			CapitalGameCylinderView gameCylinder;
			public RelativeLayout rootLayout;
			CapitalGameCylinderView secondCylinder;
			TextView sellLabel;
			TextView netLabel;
			TextView valueTotalLabel;
			TextView totalLabel;
			TextView extraLabel;
			public TextView changeView;
			public TextView prevCloseView;
			public TextView openView;
			public TextView highView;
			public TextView lowView;
			public TextView volumeView;
			public TextView amountView;
			public TextView bidView;
			public TextView askView;
			public TextView rangeView;
			public TextView ratioView;
			public TextView turnoverView;
			public TextView amplitudeView;
			public TextView marketValueView;
			public TextView peRatioView;
			public TextView fiveTabView;
			public TextView tradeTabView;
			public TextView moneyTabView;
			public LinearLayout leftPanel;
			public LinearLayout rightPanel;
			public TgKLine klineView;
			public StockView stockView;
			public FundNetValueView fundNetView;
			public TextView[] tabLabels;
			public TextView[] valueLabels;
			// The row views getView looks up and binds, beside the ones above.
			TextView refreshTimeView, diffView, statusView, flowValueView, innerVolumeView, outerVolumeView;
			TextView buyButton, sellButton, alarmButton, moreButton, fullViewButton;
			TextView sellCountView, sellAverageView, sellBigOrderView, buyCountView, buyAverageView, buyBigOrderView;
			TextView mainInView, mainOutView, hotInView, hotOutView;
			TextView[] chartTabViews, infoTabViews;
			LinearLayout chartLayout, minLayout;
			View fivePriceLayout, middleLayout, queueLayout;
			GridView sellGrid, buyGrid;
		}

		/**
		 * Switches the header's side panel among depth, trade list and money flow. The active tab
		 * gets the label background and blue text, the others gray with gray text.
		 */
		class TabClickListener implements View.OnClickListener {

			private ViewHolder holder;

			public TabClickListener(ViewHolder holder) {
				this.holder = holder;
			}

			/**
			 * Each branch sets all three panels and tabs, so the result does not depend on the
			 * previous state.
			 */
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.VStocksFiveTv) {
					holder.fivePanel.setVisibility(View.VISIBLE);
					holder.tradeList.setVisibility(View.GONE);
					holder.moneyPanel.setVisibility(View.GONE);
					holder.fiveTabView
							.setBackgroundResource(R.drawable.stock_chart_lable_f);
					holder.fiveTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_bluefont_color));
					holder.tradeTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.tradeTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					holder.moneyTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.moneyTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					// extraLabel shows only on the depth panel for quote level 2 users.
					if (holder.extraLabel != null
							&& UserManager.getInstance().getQuoteLevel() == 2)
						holder.extraLabel.setVisibility(View.VISIBLE);
					Analytics.getInstance().onEvent("click_gegu_sd");
				} else if (v.getId() == R.id.VStocksTradeMxTv) {
					holder.fivePanel.setVisibility(View.GONE);
					holder.tradeList.setVisibility(View.VISIBLE);
					holder.moneyPanel.setVisibility(View.GONE);
					holder.fiveTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.fiveTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					holder.tradeTabView
							.setBackgroundResource(R.drawable.stock_chart_lable_f);
					holder.tradeTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_bluefont_color));
					holder.moneyTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.moneyTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					if (holder.extraLabel != null)
						holder.extraLabel.setVisibility(View.GONE);
				} else if (v.getId() == R.id.VStocksMoneyTv) {
					holder.fivePanel.setVisibility(View.GONE);
					holder.tradeList.setVisibility(View.GONE);
					holder.moneyPanel.setVisibility(View.VISIBLE);
					holder.fiveTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.fiveTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					holder.tradeTabView.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					holder.tradeTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_grayfont_color));
					holder.moneyTabView
							.setBackgroundResource(R.drawable.stock_chart_lable_f);
					holder.moneyTabView.setTextColor(getResources().getColor(
							R.color.stock_minchart_bluefont_color));
					if (holder.extraLabel != null)
						holder.extraLabel.setVisibility(View.GONE);
					Analytics.getInstance().onEvent("click_gegu_zj");
				}
			}
		}

		/**
		 * Fills a constituent row. Halted shows 停牌 in gray and the price status shows 未上市.
		 * Otherwise the change ratio shows with two decimals, green when negative and red with a
		 * plus sign when not. Turnover rows then replace it with the turnover ratio in dark gray.
		 */
		private void bindSummary(HqInterface.InduSecuritySummary induSummary,
				TextView titleView, TextView codeView, TextView lastPriceView,
				TextView changeView, String infoType) {
			if (induSummary != null) {
				// Two fixed decimals, for example 1.5 shows 1.50.
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				titleView.setText(induSummary.getSecurityName());
				codeView.setText(induSummary.getSecurityCode() + "");
				lastPriceView.setText(induSummary.getLastPx() + "");
				// Both halt statuses share one label.
				if (induSummary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT
						|| induSummary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
					changeView.setText("停牌");
					changeView.setTextColor(0xff999999);
				} else if (induSummary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {
					changeView.setText("未上市");
					changeView.setTextColor(0xff999999);
				} else {
					// 0 counts as a rise, for example +0.00% in red.
					if (induSummary.getPxIncRadio() < 0) {
						changeView
								.setText(decimalFormat.format(induSummary
										.getPxIncRadio()) + "%");
						changeView.setTextColor(0xff20bf68);
					} else {
						changeView
								.setText("+"
										+ decimalFormat.format(induSummary
												.getPxIncRadio()) + "%");
						changeView.setTextColor(0xfff24638);
					}
				}
				// Turnover rows always show the ratio, whatever the trading status.
				if (infoType.equals("turnover")) {
					changeView.setTextColor(0xff595959);
					try {
						changeView.setText(decimalFormat
								.format(induSummary.getPxTurnoverRadio()) + "%");
					} catch (Exception e) {
						changeView.setText(induSummary.getPxTurnoverRadio()
								+ "%");
					}
				}
			}
		}
    }

    // Trade detail rows from the activity's tradeDetailList. Price is coloured against snapshot's
    // previous close when snapshot is set. B marks a buy and S anything else.
    class MinChartListAdapter extends BaseAdapter {
        private MinChartListAdapter() {
        }

        @Override
        public int getCount() {
            // No list means no rows.
            return tradeDetailList == null ? 0 : tradeDetailList.getTradeDetailCount();
        }

        @Override
        public Object getItem(int position) {
            // Past the end it returns null, and getView then leaves the row unfilled.
            if (tradeDetailList == null) {
                return Integer.valueOf(0);
            }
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

            // A new holder is made on every call and replaced from the tag when a view is reused.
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
            // Time is formatted, price shown with 2 decimals and volume as it is.
            HqInterface.TradeDetail data = (HqInterface.TradeDetail) getItem(position);
            if (data != null) {
                holder.time.setText(DateFormatUtils.formatTradeTime(data.getTradeTime()));

                holder.price.setText(AppConstants.formatPrice(data.getTradePx(), 2));// 设置价格

                // Without a snapshot, the price keeps its last colour.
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

                // Only TradeType.Buy shows B.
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

        /**
         * Holder for the four trade columns.
         */
        class TradeDetailHolder {
            TextView time;
            TextView price;
            TextView volume;
            TextView direction;
        }

    }
    SimpleDateFormat fullTimeFormat;
    String pendingName;
    int pendingType;

    class TextHolder {
        TextView textView;

        private TextHolder() {
        }
    }

	// Screen size in pixels, read again on every orientation change.
	private int screenWidth;
	private int screenHeight;

	// The first load is done: later refreshes leave the news list alone until dataLoaded is
	// cleared again (a new stock or another list tab).
	private void onLoadDone() {
		dataLoaded = true;
	}

	// A chart's data has been applied: the list's pull-to-refresh ends.
	private void onLoadFailed() {
		listView.stopRefresh();
	}

	// The number of points the fund net-value chart of the current orientation shows at once.
	private int getRequestCount() {
		FundNetValueView view = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? fundNetValueView : portraitFundView;
		return view.getkLineDiagram().getCount();
	}

	// Landscape shows the landscape layout over the portrait one, its charts drawing in
	// landscape style.
	private void setupLandscape() {
		chartLayout.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);
		klineView.setLandscap(true);
		fundNetValueView.setLandscap(true);
	}

	// Portrait shows the list again; its header row redraws the portrait charts.
	private void setupPortrait() {
		infoLayout.setVisibility(View.GONE);
		chartLayout.setVisibility(View.VISIBLE);
		if (detailAdapter != null) {
			detailAdapter.notifyDataSetChanged();
		}
	}

	// Drops the point selected on the chart: the chart-style panel returns and the detail panels
	// hide.
	private void resetState() {
		updateKLineInfo(-1, null);
	}

	// The delete button removes this stock from the local favourites through the presenter,
	// whose onDeleted marks them deleted.
	private void loadLocalStock() {
		String stockId = this.marketId.replace("cn.", "") + stockCode;
		List<MyStockListItem> stocks = CombinationDao.getInstance().queryStocks(UserManager.getInstance().getUserId(), stockId);
		if (stocks.size() > 0) {
			deleteCallback.deleteStocks(UserManager.getInstance().getUserId(), stocks);
		}
	}

	private LinearLayout bottomLayout;
	SimpleDateFormat shortDateFormat;
	int selectedTab;
}
