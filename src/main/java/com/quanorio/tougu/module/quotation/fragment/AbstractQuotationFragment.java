/*
 * Base fragment for a stock quotation screen that shows intraday and K-line charts for one stock,
 * with the layout, tab list and data loading supplied by subclasses. createInnerView reads the
 * stock from the fragment arguments, builds the KLineView, maps each chart tab to a period type
 * and prepares the push filters. A push subscription is opened when the fragment becomes visible
 * or resumes, and closed when it is hidden or paused; hasSendPushData stops it from being opened
 * twice. Some main indicators are delivered by the server through GuidePresenter, and their
 * payment state decides whether the chart shows a mask, an unpaid prompt or a signal description.
 * K-line data can be cached to one file per period and stock.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.quotation.dataprovider.AbstractDataProvider;
import com.quanorio.tougu.module.quotation.dataprovider.HttpDataProvider;
import com.quanorio.tougu.module.quotation.dataprovider.IQuotationDataProvider;
import com.quanorio.tougu.module.quotation.jsonbean.GuideJYCZResult;
import com.quanorio.tougu.module.quotation.jsonbean.GuideQSYPResult;
import com.quanorio.tougu.module.quotation.presenter.GuidePresenter;
import com.quanorio.tougu.module.zhinengxuangu.activity.SmartChoiceStockWebviewActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.viewpagerindicator.TabPageIndicatorNoPager;

import java.io.File;
import java.util.Date;
import java.util.List;

import mh.quotationchart.stock.view.KLineView;
import mh.quotationchart.stock.view.StockView;

import unnamed.ChartConfig;
import unnamed.ChartEnums;
import unnamed.ChartListeners;
import unnamed.ChartModels;
import unnamed.ChartBase;
import unnamed.DataBundle;
import unnamed.DataPoint2;
import unnamed.DefaultChartConfig;
import unnamed.GuideItemView;
import unnamed.Header2;
import unnamed.KLineChartView;
import unnamed.KlineFilter;
import unnamed.KlineMinQuote;
import unnamed.MinuteFilter;
import unnamed.MsgDispatcher;
import unnamed.PointLogManager;
import unnamed.PushMessageControl;
import unnamed.QuoteInfoFilter;
import unnamed.QuoteSnapshot;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteStockInfo;
import unnamed.SpHelper;
import unnamed.TickFilter;
import unnamed.ToastUtils;
import unnamed.TradeFilter;
import unnamed.UserManager;

/**
 * Subclasses supply the layout, tab labels and period types, title handling, and minute and
 * snapshot loading; the flow here calls those hooks at fixed points.
 */
public abstract class AbstractQuotationFragment extends BaseFragment implements AdapterView.OnItemClickListener, IQuotationDataProvider {

    public static final String DIAGRAM_STYLE = "diagramStyle";
    public static final String GUIDE = "GUIDE";
    public static final String MAINGUIDE = "MAINGUIDE";
    /**
     * Created and registered with the host activity in onAttach, and unregistered in onDetach, so
     * each registration has a matching unregister.
     */
    private AbstractQuotationFragment.InnerReceiver innerReceiver;


    /**
     * Called from GuideItemClick with the clicked main indicator before the login check, so it
     * runs even when the click then opens a web page instead of switching the indicator.
     */
    protected abstract void addMainGuidePoint(ChartEnums.MainIndicator mainGuide);


    public boolean isNewStock() {
        return isNewStock;
    }

    public boolean isHuiGou() {
        return isHuiGou;
    }

    public void setIsNewStock(boolean isNewStock) {
        this.isNewStock = isNewStock;
    }

    /**
     * Public accessors for these flags are declared above; only isNewStock has a setter in this
     * class.
     */
    protected boolean isNewStock;    //新股模式
    protected boolean isHuiGou;

    /**
     * Values compared with titleType in addTitleView; because titleType starts at 0, the first
     * call with any of these always inflates a title.
     */
    protected final int TITLE_TYPE_MINUTES = 1001, TITLE_TYPE_KLINE = 1002, TITLE_TYPE_FUND = 1003;


    /**
     * Parallel to diagramStyles: the tab at index i is tagged with diagramStyles[i], so
     * diagramStyles must be at least as long as CHART_NAME.
     */
    protected String[] CHART_NAME = null;//图表标签名
    protected ChartEnums.PeriodType[] diagramStyles = null;//图形样式
    /**
     * Current period shown; it decides the cache file path, the period strings for requests and
     * whether server indicator masks apply.
     */
    protected ChartEnums.PeriodType curDiagramStyle = ChartEnums.PeriodType.MLine;

    protected AbstractDataProvider dataProvider;
    protected int DecimalNum;
    /**
     * Empty defaults let the StringUtils.isEmpty checks skip push handling until
     * getParamsFromIntent has filled in a stock code.
     */
    protected String m_strStockName = "", m_strStockCode = "", m_strStockMarket = "", m_strStockType = "";

    protected int m_stockSubType = 0;
    protected int m_stockStatus = 0;

    protected View rootView;

    protected static final int REQUESTCOUNT = 180;
    protected ChartConfig iStyle;
    protected StockView kLineView;

    /**
     * Replaced by the header of a cached DataBundle when loadDataFromLocalFile succeeds.
     */
    protected Header2 priceData;
    protected DataBundle kLocalData;

    /**
     * Filled by getDataFileSavePath with "tougu", the period's toString() and market plus code;
     * for cn.sh and 600000, a period string of KLine_Day gives
     * .../trader/klinedata/tougu/KLine_Day/cn.sh600000.zj.
     */
    protected String dataSavePath = MyApplication.getAppContext().getFilesDir() + "/trader/klinedata/%s/%s/%s.zj";

    /**
     * Set to true by getPushStockData and cleared on pause or when hidden, so a later visible
     * resume subscribes again without subscribing twice in a row.
     */
    public boolean hasSendPushData = false;

    protected GuidePresenter guidePresenter;
    /**
     * Only assigned in the GDTY branch of the JYCZ response handler.
     */
    protected GuideJYCZResult jyczData;
    //周期提示语
    protected LinearLayout layoutGuideDescribe;
    //提示
    protected View layoutUnpay;
    /**
     * Overlay over the day K-line for unpaid server indicators; sized in the global layout
     * listener and shown or hidden after each chart draw.
     */
    protected LinearLayout layoutMask;
    protected View layoutDescribe;

    /**
     * Locally drawn main indicator; isServerGuide decides whether a choice goes here or into
     * mainGuideFromServer.
     */
    protected ChartEnums.MainIndicator mainGuide = ChartEnums.MainIndicator.MA;
    /**
     * None means no server-delivered indicator is active; onResume and the login receiver re-apply
     * it only when it is something else.
     */
    protected ChartEnums.MainIndicator mainGuideFromServer = ChartEnums.MainIndicator.None;
    protected ChartEnums.SubIndicator guideStyle = ChartEnums.SubIndicator.VOLUMN;

    //是否可见
    protected boolean isVisible = true;
    protected TabPageIndicatorNoPager mKLineIndicator;
    protected TgMinChart minChartView;

    /**
     * Both push buffers are reset to null in getPushStockData so every new subscription starts
     * without old intraday state.
     */
    protected HqInterface.DayTimeLine.Builder dtlBuilder = null;
    protected KlineMinQuote klineMinMessage = null;

    /**
     * Taken from the validity of the JYCZ response and reset to false before re-applying a server
     * indicator; while false, the mask and unpaid prompt can appear.
     */
    protected boolean hasPayed = false;
    protected int timeLineMaxId = 0;

    /**
     * initPushCallBack builds only the snapshot, snapshot-calc and stock-info filters; the other
     * two are passed to the dispatcher as subclasses leave them.
     */
    protected TradeFilter specialKlineMinCallback;
    protected MinuteFilter snapshotCallback;
    protected KlineFilter snapshotCalcCallback;
    protected TickFilter stockInfoCallback;
    protected QuoteInfoFilter quoteInfoCallback;

    /**
     * The dispatcher handed to PushMessageControl; its connection events are ignored, and
     * addPushCallBack registers the filters on it.
     */
    protected MsgDispatcher levelTwoMessageLisener = new MsgDispatcher() {
        @Override
        public void onStartConnect() {

        }

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onConnectError() {

        }
    };

    /**
     * initPresenter runs before createInnerView so guidePresenter exists before any view or
     * callback can ask for server indicator data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        initPresenter();

        createInnerView();
        return rootView;
    }

    /**
     * isVisible defaults to true, so a fragment that never gets this call still subscribes in
     * onResume. When shown with a known code and no active subscription, push data is requested;
     * when hidden, the flag is cleared and the socket push for this stock is closed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;

        if (isVisible && !hasSendPushData && !StringUtils.isEmpty(m_strStockCode)) {
            getPushStockData();
        } else if (!isVisible && !StringUtils.isEmpty(m_strStockCode)) {
            hasSendPushData = false;
            PushMessageControl.getIns().closeSocketPush(m_strStockMarket, m_strStockCode);
        }
    }

    /**
     * Subscribes again after a pause, since onPause always clears hasSendPushData. An active
     * server indicator is re-applied with hasPayed reset, so its state is rebuilt after the user
     * comes back, for example from a purchase page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible && !hasSendPushData) {
            getPushStockData();
        }
        if (mainGuideFromServer != ChartEnums.MainIndicator.None) {
            hasPayed = false;
            changeMainDiagramGuide(mainGuideFromServer);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Always ends the push for this stock and clears the flag, pairing with the resubscribe in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        hasSendPushData = false;
        PushMessageControl.getIns().closeSocketPush(m_strStockMarket, m_strStockCode);
    }

    /**
     * Listens for login, registration and logout broadcasts, because these can change whether a
     * paid indicator is unlocked.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        innerReceiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_ACTION_REGIST_SUCCESS");
        intentFilter.addAction("JRJ_LOGOUT_ACTION");
        activity.registerReceiver(innerReceiver, intentFilter);
    }

    /**
     * Unregisters only while an activity is still attached; the receiver was registered on the
     * activity passed to onAttach.
     */
    @Override
    public synchronized void onDetach() {
        super.onDetach();
        if (innerReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(innerReceiver);
        }
    }

    /**
     * On any of the three account actions, resets hasPayed and re-applies the active server
     * indicator, the same way onResume does; other actions are ignored.
     */
    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS") || intent.getAction().equals("JRJ_ACTION_REGIST_SUCCESS") || intent.getAction().equals(
                    "JRJ_LOGOUT_ACTION"))) {
                if (mainGuideFromServer != ChartEnums.MainIndicator.None) {
                    hasPayed = false;
                    changeMainDiagramGuide(mainGuideFromServer);
                }
            }

        }
    }

    /**
     * The order of steps matters: arguments are read first so the stock fields are set, the chart
     * and its listeners are built before the layout, the layout listener is attached before the
     * chart stub is inflated, and the tabs need CHART_NAME and diagramStyles filled in.
     */
    protected void createInnerView() {
        getParamsFromIntent(getArguments());
        dataProvider = new HttpDataProvider(this.getContext(), this);
        CHART_NAME = getChartTabsStr();
        diagramStyles = getChartDiagramStyles();
        priceData = new Header2();
        kLocalData = new DataBundle();
        iStyle = new DefaultChartConfig();
        kLineView = new KLineView(this.getContext(), iStyle);
        kLineView.setDiagramDrawedListener(new StockView.DiagramDrawedListener() {
            @Override
            public void onDrawed(ChartBase chart) {
                // The mask can show only when the user has not paid, a mask layout exists, the day
                // K-line is shown and the server indicator is JYCZ or GDTY; in every other case it
                // is hidden.
                if (!hasPayed && null != layoutMask
                        && curDiagramStyle == ChartEnums.PeriodType.KLine_Day && (mainGuideFromServer == ChartEnums.MainIndicator.JYCZ || mainGuideFromServer == ChartEnums.MainIndicator.GDTY)) {
                    if (mainGuideFromServer == ChartEnums.MainIndicator.JYCZ) {
                        // Estimates the width taken by the drawn bars: with count 100, startIndex
                        // 40, barWidth 6 and minVisibleCount 2 this gives 60 * 8 = 480 px.
                        int currentChartWidth = (chart.getCount() - chart.getStartIndex()) * (chart.getBarWidth() + chart.getMinVisibleCount());
                        // The mask appears when the free space to the right is smaller than the
                        // mask: with a content width of 600 px, 600 - 480 = 120, so a 150 px mask
                        // is shown, while a free space of 200 px would hide it.
                        if ((chart.getContentRect().width() - currentChartWidth) < layoutMask.getLayoutParams().width) {
                            layoutMask.findViewById(R.id.layout_mask_z).setVisibility(ViewGroup.VISIBLE);
                            layoutMask.findViewById(R.id.layout_mask_gdty).setVisibility(ViewGroup.GONE);
                            layoutMask.setVisibility(ViewGroup.VISIBLE);
                        } else {
                            layoutMask.setVisibility(ViewGroup.GONE);
                        }

                    } else {
                        // For GDTY the mask covers the chart with its own child view, whatever the
                        // bar width.
                        layoutMask.setVisibility(ViewGroup.VISIBLE);
                        layoutMask.findViewById(R.id.layout_mask_z).setVisibility(ViewGroup.GONE);
                        layoutMask.findViewById(R.id.layout_mask_gdty).setVisibility(ViewGroup.VISIBLE);
                    }

                } else {

                    layoutMask.setVisibility(ViewGroup.GONE);
                }
            }
        });

        // Moving the chart selection passes the selected index and value to the subclass title.
        kLineView.setSelectedIndexChangedListening(new ChartListeners.IndexChangeListener() {
            @Override
            public void OnSelectedIndexChanged(ChartModels.IndexedValue indexedValue) {
                setTitleData(indexedValue.getIndex(), indexedValue.getValue());
            }
        });
        // The subclass layout is set before the chartpart stub is looked up in rootView.
        setContent(getLayoutResId());
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.chartpart);

        // Runs on layouts until the chart is measured, then sizes the indicator description area
        // and the mask to the drawn chart areas.
        kLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //这里能获取到控件宽高
                if (getContext() == null) {
                    return;
                }
                Rect rect = ((KLineView) kLineView).getGuidDiagram().getChartRect();
                // The listener is removed only once the guide diagram has a non-empty rect; before
                // that it stays attached, and the sizing below still runs on each pass.
                if (!rect.isEmpty()) {
                    kLineView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutGuideDescribe.getLayoutParams();
                if (null != layoutParams) {

                    // The description area is as tall as the guide diagram plus one margin: a 200
                    // px rect with a 10 px margin gives 210 px, inset by the margin on left and
                    // right.
                    int marginSize = (int) (getContext().getResources().getDimension(R.dimen.chart_margin_left));

                    layoutParams.height = rect.height() + marginSize;
                    layoutParams.setMargins(marginSize, 0, marginSize, 0);
                    layoutGuideDescribe.setLayoutParams(layoutParams);
                }

                // The mask takes the height of the K-line diagram so it covers only the main
                // chart.
                Rect diagramRect = ((KLineView) kLineView).getkLineDiagram().getChartRect();
                RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) layoutMask.getLayoutParams();
                if (null != maskParams) {

                    maskParams.height = diagramRect.height();

                    // For JYCZ the mask is a fixed-width strip of the space_90 dimension; for
                    // other indicators it spans the whole diagram width.
                    if (mainGuideFromServer == ChartEnums.MainIndicator.JYCZ) {
                        maskParams.width = (int) (getResources().getDimension(R.dimen.space_90));
                    } else {
                        maskParams.width = diagramRect.width();
                    }

                    // These margins are raw pixels; landscape adds the space_6 dimension to the
                    // top margin.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        maskParams.setMargins(0, 12, 10, 4);
                    } else {
                        maskParams.setMargins(0, (int) (12 + getResources().getDimension(R.dimen.space_6)), 10, 4);
                    }
                    layoutMask.setLayoutParams(maskParams);

                }
            }
        });
        // Inflated after the layout listener is attached, so the first layout pass of the chart is
        // already observed.
        stub.inflate();

        setChartTabs();
        guideItemClick = new GuideItemClick();
        initPushCallBack();

        // Both views are inflated once without a parent and reused; layoutUnpay sends its clicks
        // to onClick, where a click opens the purchase page only once a tag has been set.
        layoutUnpay = LayoutInflater.from(getContext()).inflate(R.layout.quotation_guide_describe_unpay, null);
        layoutUnpay.setOnClickListener(this);
        layoutDescribe = LayoutInflater.from(getContext()).inflate(R.layout.quotation_guide_describe, null);
    }

    protected abstract void initTitleControls(View view, int titleType);

    protected abstract boolean setTitleData(int index, Object value);

    protected abstract void getSnapShot();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onSnapShot(HqInterface.Snapshot snapshot) {
    }

    /**
     * Forwards requests to the inherited send.
     */
    @Override
    public void sendRequest(Request request) {
        send(request);
    }

    @Override
    public void onMinutes(HqInterface.DayTimeLine line) {
    }

    @Override
    public void onFiveDaysMinutes(HqInterface.DayTimelineList list) {
    }

    @Override
    public void onKLineDatas(List<DataPoint2> list, boolean refresh) {
    }

    @Override
    public void onNetValues(List<DataPoint2> list, boolean refresh) {
    }

    //用推送快照更新当日K线
    protected void fillSnapshot(QuoteSnapshot message) {
        // Applies only to the day K-line when data already exists and the snapshot has a positive
        // open price; otherwise the push message is ignored.
        if (curDiagramStyle == ChartEnums.PeriodType.KLine_Day && kLineView.getDatas().size() > 0 && message.getnOpenPx() > 0) {
            // Today's date as a yyyyMMdd integer, compared with the index of the point at position
            // 0, which holds the newest bar.
            int today = Integer.parseInt(DateUtils.format(new Date(), "yyyyMMdd"));
            DataPoint2 point = (DataPoint2) kLineView.getDatas().get(0);
            if (today != point.getIndex()) {
                // When the newest bar is from an earlier day, a new bar for today is inserted at
                // position 0 and the old bar's getMinValue is carried into the new bar's max
                // value.
                float lastClose = point.getMinValue();
                point = new DataPoint2();
                point.setMaxValue(lastClose);
                point.setIndex(today);
                kLineView.getDatas().add(0, point);
            }
            // Push prices are integers divided by 10000: a last price of 123400 becomes 12.34.
            // Volume is divided by 100 for the amount, so 250000 gives 2500.0, and is also stored
            // raw as the scale.
            point.setMinValue(message.getnLastPx() / 10000.0F);
            point.setAverage(message.getnHighPx() / 10000.0F);
            point.setLowerBand(message.getnLowPx() / 10000.0F);
            point.setAmount((double) (message.getLlVolume() / 100.0F));
            point.setScale((double) message.getLlVolume());
            kLineView.invalidate();
        }
    }

    protected abstract void fillSnapshotCalc(QuoteSnapshotCalc message);

    /**
     * No-op hook called for stock info pushes while the fragment is added.
     */
    protected void fillStockInfo(QuoteStockInfo message) {
    }

    /**
     * The mask and unpaid prompt views share this handler; a point log entry is recorded on every
     * click, but the purchase web page opens only when the clicked view carries the product sub id
     * tag set by the indicator handlers.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.layout_unpay || v.getId() == R.id.layout_mask_z || v.getId() == R.id.layout_mask_gdty) {
            PointLogManager.getInstance().addPointLog("click_lxgg_qstabup", "0");

            if (v.getTag() != null) { //SubAPPId
                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyLittleStrategy(getContext(), "Z点操盘", true,
                        "http://app.example/activity/app/strategyIntro.jspa");
            }
        }
    }

    public ChartEnums.PeriodType getCurDiagramStyle() {
        return curDiagramStyle;
    }

    protected String getRightType() {
        String returnStr = "";
        if (m_strStockType.startsWith("i")) {
            returnStr = "";
        } else if (m_strStockType.startsWith("f")) {
            returnStr = "";
        }

        return returnStr;
    }

    protected abstract int getLayoutResId();

    public StockView getkLineView() {
        return kLineView;
    }

    //切换标题
    protected void addTitleView(int layoutID, int styleType, LinearLayout layoutContainer) {
        // Rebuilds the title only when the type changes and a context exists, so repeated calls
        // with the same type keep the current views. The container is tagged with the type and the
        // subclass then binds the new controls.
        if (titleType != styleType && getContext() != null) {
            titleType = styleType;
            layoutContainer.removeAllViews();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View view = LayoutInflater.from(getContext()).inflate(layoutID, null);
            layoutContainer.addView(view, layoutParams);
            layoutContainer.setTag(styleType);
            initTitleControls(view, styleType);
        }
    }

    /**
     * Starts at 0, a value none of the title type constants has.
     */
    protected int titleType = 0;


    /**
     * A null bundle leaves every field at its default.
     */
    protected void getParamsFromIntent(Bundle bundle) {
        if (null != bundle) {
            // The name goes through IMinChartPresenter.toDBC and is then cut to its first 8
            // characters.
            if (bundle.containsKey("stockName")) {
                this.m_strStockName = bundle.getString("stockName");
                this.m_strStockName = IMinChartPresenter.toDBC(m_strStockName);
                //截取前八个字符
                if (null != m_strStockName && m_strStockName.length() > 8) {
                    m_strStockName = m_strStockName.substring(0, 8);
                }
            }

            if (bundle.containsKey("stockCode")) {
                this.m_strStockCode = bundle.getString("stockCode");
            } else {
                //没有股票代码，不处理
                getActivity().finish();
                // Without a stock code the host activity is finished and parsing stops, so market,
                // type and indicator keep their defaults.
                return;
            }

            if (bundle.containsKey("stockMarket")) {
                this.m_strStockMarket = bundle.getString("stockMarket");
                // A null market or one containing "sh" becomes cn.sh, one containing "sz" becomes
                // cn.sz, and any other value is kept as given; "sh" and "cn.sh" both give cn.sh.
                if (null == m_strStockMarket || m_strStockMarket.contains("sh")) {
                    this.m_strStockMarket = "cn.sh";
                } else if (m_strStockMarket.contains("sz")) {
                    this.m_strStockMarket = "cn.sz";
                }
            }

            if (bundle.containsKey("stockType")) {
                this.m_strStockType = bundle.getString("stockType");
            }

            // The main indicator is read by ordinal with MA as the default, and None is mapped to
            // MA so a local indicator is always set.
            mainGuide = ChartEnums.MainIndicator.values()[bundle.getInt("INTENT_KEY_MAIN_GUID", ChartEnums.MainIndicator.MA.ordinal())];
            if (mainGuide == ChartEnums.MainIndicator.None) {
                mainGuide = ChartEnums.MainIndicator.MA;
            }
        }
    }

    //保存最近浏览的股票，每只股票占四段：名称_代码_市场_类型
    public void saveStockTrace() {
        // Stores recently viewed stocks in one preference string, newest first, with four fields
        // per stock and "_" after each field.
        StringBuilder builder = new StringBuilder(m_strStockName);
        builder.append("_").append(m_strStockCode).append("_").append(m_strStockMarket).append("_")
                .append(m_strStockType).append("_");
        String value = SpHelper.getDefault(getContext()).getValue("stock_trace", "");
        if (!StringUtils.isEmpty(value)) {
            // Trailing empty parts are dropped by split, and length / 4 skips an incomplete last
            // group.
            String[] parts = value.split("_");
            int count = 1;
            if (parts.length > 0) {
                for (int i = 0; i < parts.length / 4; i++) {
                    // Entries with the same name as the current stock are skipped, so a stock
                    // viewed again moves to the front instead of being listed twice.
                    if (!parts[i * 4].equals(m_strStockName)) {
                        builder.append(parts[i * 4]).append("_");
                        builder.append(parts[i * 4 + 1]).append("_");
                        builder.append(parts[i * 4 + 2]).append("_");
                        builder.append(parts[i * 4 + 3]).append("_");
                        // count starts at 1 for the current stock and the loop stops after three
                        // older entries are kept, so the trace holds at most four stocks; with A,
                        // B, C, D stored and E viewed, it becomes E, A, B, C.
                        if (++count == 4) {
                            break;
                        }
                    }
                }
            }
        }
        SpHelper.getDefault(getContext()).setValue("stock_trace", builder.toString());
    }


    /**
     * Each non-null tab view is tagged with the period type at the same index; the reselect
     * callback later reads this tag back to switch the chart.
     */
    protected void setChartTabs() {
        mKLineIndicator = (TabPageIndicatorNoPager) rootView.findViewById(R.id.lineindicator);
        mKLineIndicator.setTabTitle(CHART_NAME);
        for (int i = 0; i < CHART_NAME.length; i++) {
            View lView = mKLineIndicator.a(i);
            if (null != lView) {
                lView.setTag(diagramStyles[i]);
            }
        }

        mKLineIndicator.setOnTabReselectedListener(new TabPageIndicatorNoPager.b() {
            @Override
            public void onTabReselected(int position) {

                View lView = mKLineIndicator.a(position);
                if (null != lView && null != lView.getTag()) {
                    ChartEnums.PeriodType lType = (ChartEnums.PeriodType) lView.getTag();
                    changeDiagramStyle(lType);
                }
            }
        });


        // Tab clicks go to the chartTabClicked hook, while the period switch is driven by the
        // reselect callback above.
        mKLineIndicator.setOnTabClickedListener(new TabPageIndicatorNoPager.a() {
            @Override
            public void onTabClicked(int position) {
                chartTabClicked(position);
            }
        });

    }

    /**
     * Empty hook for subclasses.
     */
    protected void chartTabClicked(int position) {

    }

    protected void changeDiagramStyle(ChartEnums.PeriodType mode) {

        // Stored first because changeMinutes, changeKLine and the cache file path all read
        // curDiagramStyle.
        this.curDiagramStyle = mode;

        switch (this.curDiagramStyle) {
            // Intraday views hide the indicator description and the mask, since server indicators
            // are drawn only on K-lines.
            case MLine:
            case FiveMLine:
                changeMinutes();
                if (null != layoutGuideDescribe)
                    layoutGuideDescribe.setVisibility(View.GONE);
                if (null != layoutMask)
                    layoutMask.setVisibility(View.GONE);
                break;
            // Every K-line period goes through changeKLine; other values are only stored.
            case KLine_Day:
            case KLine_Week:
            case KLine_Month:
            case KLine_Five_Minute:
            case KLine_Fifteen_Minute:
            case KLine_Half_Hour:
            case KLine_Hour:
                changeKLine();
                break;
            default:
                break;
        }
    }

    protected abstract void getMinutes(boolean showProgress);

    /**
     * Loads intraday data with a progress indicator.
     */
    protected void changeMinutes() {
        getMinutes(true);
    }

    protected abstract String getStockType();


    /**
     * On the day K-line any unsupported-period note is hidden; on other K-line periods JYCZ and
     * QSYP show a note that this period has no data for them, while GDTY and local indicators show
     * nothing here.
     */
    protected void changeKLine() {
        if (curDiagramStyle == ChartEnums.PeriodType.KLine_Day) {
            hideUnSupportGuideDescibe();
        } else {
            if (mainGuideFromServer == ChartEnums.MainIndicator.JYCZ) {
                showUnSupportGuideDescibe("该周期无Z点操盘数据");
            } else if (mainGuideFromServer == ChartEnums.MainIndicator.QSYP) {
                showUnSupportGuideDescibe("该周期无趋势雷达数据");
            }
        }


    }

    protected void showUnSupportGuideDescibe(String tips) {
        if (null != layoutGuideDescribe) {
            layoutGuideDescribe.setVisibility(View.VISIBLE);
            // Emptying the container first also frees the reused layoutDescribe, since a view can
            // be added to only one parent at a time.
            layoutGuideDescribe.removeAllViews();
            ((TextView) layoutDescribe.findViewById(R.id.quotation_tv_describe)).setText(tips);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutGuideDescribe.addView(layoutDescribe, layoutParams);
        }
    }

    protected void hideUnSupportGuideDescibe() {
        if (null != layoutGuideDescribe) {
            layoutGuideDescribe.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when no cache file exists for the current period and stock.
     */
    protected boolean loadDataFromLocalFile() {
        boolean result = false;
        String lPath = getDataFileSavePath();
        File file = new File(lPath);
        if (!file.exists()) {
            return result;
        }

        // Intraday modes never read the cache and return false even if a file exists.
        if (curDiagramStyle == ChartEnums.PeriodType.MLine || curDiagramStyle == ChartEnums.PeriodType.FiveMLine) {
            // 分时数据不从本地读取
        } else {
            if (kLineView.getDatas() != null) {
                // An unreadable file is deleted and false is returned, so the next save writes a
                // fresh copy.
                Object mBundle = ToastUtils.deserialize(lPath);
                if (null == mBundle) {
                    file.delete();
                    return false;
                }

                // The cached object has to be a DataBundle; its header replaces priceData and its
                // items become the chart data.
                DataBundle dataBundle = (DataBundle) mBundle;
                priceData = dataBundle.getHeader();
                kLineView.setData(dataBundle.getItems());
                result = true;
            }
        }
        return result;
    }

    /**
     * Creates the directory, deletes any old file and then serializes the new object;
     * loadDataFromLocalFile later casts what it reads to DataBundle.
     */
    protected boolean saveDataToLocalFile(Object data) {
        createDirs();
        boolean result = true;
        String lPath = getDataFileSavePath();
        File file = new File(lPath);
        if (file.exists()) {
            file.delete();
        }
        ToastUtils.serialize(data, lPath);
        return result;
    }

    private void createDirs() {

        // Builds filesDir/trader/klinedata/tougu/<period>, the folder of the path from
        // getDataFileSavePath, so the file's folder exists before it is written.
        String lPath = new File(MyApplication.getAppContext().getFilesDir(), "trader" + File.separator + "klinedata" + File.separator + "tougu" + File.separator + curDiagramStyle.toString() + File.separator).toString();
        File file = new File(lPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * One file per period and per market plus code, so different periods and stocks never
     * overwrite each other.
     */
    private String getDataFileSavePath() {
        return String.format(dataSavePath, "tougu", curDiagramStyle.toString(), (m_strStockMarket + m_strStockCode));
    }


    //------------------- data source begin --------------------

    protected String getMinutePeriod() {
        // Gives "min" or "fiveday" for the two intraday modes and an empty string for every K-line
        // period.
        String period = "";

        if (curDiagramStyle == ChartEnums.PeriodType.MLine) {
            period = "min";
        } else if (curDiagramStyle == ChartEnums.PeriodType.FiveMLine) {
            period = "fiveday";
        }
        return period;
    }

    /**
     * Maps each K-line period to its request string, such as KLine_Hour to "min60"; intraday modes
     * give an empty string.
     */
    protected String getKLinePeroid() {
        String period = "";

        if (curDiagramStyle == ChartEnums.PeriodType.KLine_Day) {
            period = "day";
        } else if (curDiagramStyle == ChartEnums.PeriodType.KLine_Week) {
            period = "week";
        } else if (curDiagramStyle == ChartEnums.PeriodType.KLine_Month) {
            period = "month";
        } else if (curDiagramStyle == ChartEnums.PeriodType.KLine_Five_Minute) {
            period = "min5";
        } else if (curDiagramStyle == ChartEnums.PeriodType.KLine_Fifteen_Minute) {
            period = "min15";
        } else if (curDiagramStyle == ChartEnums.PeriodType.KLine_Half_Hour) {
            period = "min30";
        } else if (curDiagramStyle == ChartEnums.PeriodType.KLine_Hour) {
            period = "min60";
        }



        return period;
    }

    /**
     * Only the normalized cn.sh and cn.sz values map to "sh" and "sz"; any other market gives an
     * empty string.
     */
    protected String getMarketType() {
        String marketType = "";

        if (m_strStockMarket.equals("cn.sh")) {
            marketType = "sh";
        } else if (m_strStockMarket.equals("cn.sz")) {
            marketType = "sz";
        }

        return marketType;
    }


    //------------------- data source end --------------------


    //需要服务器下发的指标
    protected boolean isServerGuide(ChartEnums.MainIndicator mainGuide) {
        // CJDX, QSYP, JYCZ and GDTY come from the server; every other indicator is treated as
        // local.
        if (mainGuide == ChartEnums.MainIndicator.CJDX || mainGuide == ChartEnums.MainIndicator.QSYP ||
                mainGuide == ChartEnums.MainIndicator.JYCZ || mainGuide == ChartEnums.MainIndicator.GDTY) {
            return true;
        }
        return false;
    }


    /**
     * 改变主图指标
     *
     * @param mainGuide
     */
    protected boolean changeMainDiagramGuide(ChartEnums.MainIndicator mainGuide) {
        // Server indicators are stored in mainGuideFromServer and local ones in mainGuide; picking
        // a local one leaves mainGuideFromServer as it was. This base version always returns true.
        boolean needRefresh = true;
        if (!isServerGuide(mainGuide)) {
            this.mainGuide = mainGuide;
        } else {
            this.mainGuideFromServer = mainGuide;
        }

        return needRefresh;
    }

    /**
     * 改变副图指标
     *
     * @param diagram
     */
    protected void changeDiagramGuide(ChartEnums.SubIndicator diagram) {
        // Only stores the sub-chart indicator.
        this.guideStyle = diagram;
    }

    protected abstract void addGuidePoint(ChartEnums.SubIndicator guideStyle);

    protected abstract String[] getChartTabsStr();

    protected abstract ChartEnums.PeriodType[] getChartDiagramStyles();

    /**
     * 指标项点击
     */
    class GuideItemClick implements View.OnClickListener {


        /**
         * Each item's tag is a GuideItemView: type 2 marks a sub-chart indicator and type 1 a main
         * indicator, and getIndex is the enum ordinal.
         */
        @Override
        public void onClick(View v) {
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            if (null != viewGroup) {

                GuideItemView guideItemView = (GuideItemView) v.getTag();
                // For sub-chart items the point hook runs first, then the indicator is stored.
                if (guideItemView.getType() == 2) {
                    addGuidePoint(ChartEnums.SubIndicator.values()[guideItemView.getIndex()]);
                    changeDiagramGuide(ChartEnums.SubIndicator.values()[guideItemView.getIndex()]);
                } else if (guideItemView.getType() == 1) {

                    ChartEnums.MainIndicator lMainguid = ChartEnums.MainIndicator.values()[guideItemView.getIndex()];
                    addMainGuidePoint(lMainguid);

                    // A logged-out user picking XYZB is sent to a web page, and the return leaves
                    // the indicator and highlight colours unchanged.
                    if (!UserManager.getInstance().isLogin() && lMainguid == ChartEnums.MainIndicator.XYZB) {
                        WebViewActivity.gotoWebViewActivity(getContext(), "", "http://app.example/marketing/zhuanti/common/xiaoyi.jspa");
                        return;
                    }

                    changeMainDiagramGuide(ChartEnums.MainIndicator.values()[guideItemView.getIndex()]);
                }

                // Every sibling must carry a GuideItemView tag; all are reset to the normal font
                // colour before the clicked item is highlighted, so exactly one item stays
                // highlighted.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    ((GuideItemView) viewGroup.getChildAt(i).getTag()).setColor(getResources().getColor(R.color.font_727272));
                }
                guideItemView.setColor(0xff188cff);
            }
        }
    }

    /**
     * Built in createInnerView and shared by all indicator item views.
     */
    protected AbstractQuotationFragment.GuideItemClick guideItemClick;

    //----------------------- push+ begin -------------------------------

    protected QuoteStockInfo stockInfoMessage;

    protected void initPushCallBack() {

        // Each filter passes its message on only while the fragment is added, so pushes that
        // arrive after it is removed do not touch views.
        snapshotCallback = new MinuteFilter() {
            @Override
            public boolean call(QuoteSnapshot msg) {
                //设置正在显示的表格的数据
                if (isAdded()) {
                    fillSnapshot(msg);
                }
                return false;
            }
        };

        snapshotCalcCallback = new KlineFilter() {
            @Override
            public boolean call(QuoteSnapshotCalc msg) {
                if (isAdded()) {
                    fillSnapshotCalc(msg);
                }
                return false;
            }
        };


        stockInfoCallback = new TickFilter() {
            @Override
            public boolean call(QuoteStockInfo message) {
                if (isAdded()) {
                    fillStockInfo(message);
                }
                return false;
            }
        };


    }

    /**
     * Registers the filters on the dispatcher each time a subscription starts.
     */
    protected void addPushCallBack() {
        levelTwoMessageLisener.addSpecialKlineMinCallback(specialKlineMinCallback);
        levelTwoMessageLisener.addSnapshotCallback(snapshotCallback);
        levelTwoMessageLisener.addSnapshotCalcCallback(snapshotCalcCallback);
        levelTwoMessageLisener.addQuoteInfoCallback(quoteInfoCallback);
    }

    public void getPushStockData() {
        Log.e(this.getClass().getName(), "getPushStockData");
        // The flag and the reset buffers are set before the request, and the callbacks are added
        // first, so the first pushed messages find their filters in place.
        hasSendPushData = true;
        dtlBuilder = null;
        klineMinMessage = null;
        addPushCallBack();
        PushMessageControl.getIns().getStockQuickData(m_strStockMarket, m_strStockType, m_strStockCode, levelTwoMessageLisener);
    }


    //---------------- push+ end ----------------


    //----------------service guide begin -----------------------


    protected void initPresenter() {

        // Subclassed inline so each server response first runs the base presenter handling and
        // then updates this fragment's chart.
        guidePresenter = new GuidePresenter(this) {

            @Override
            public void onGetQSYP(GuideQSYPResult guideQSYPResult) {
                super.onGetQSYP(guideQSYPResult);
                onGetQSYPGuide(guideQSYPResult);
            }

            @Override
            public void onGetJYCZ(GuideJYCZResult guideZDCZResult) {
                super.onGetJYCZ(guideZDCZResult);

                // Payment state is taken from every JYCZ response before it is routed, since both
                // the JYCZ and GDTY displays depend on it.
                if (guideZDCZResult.getData().isValid()) {  //如果已购买
                    hasPayed = true;
                } else {
                    hasPayed = false;
                }

                // The response is applied to the indicator that is active when it arrives; with no
                // matching server indicator it only updates hasPayed.
                if (mainGuideFromServer == ChartEnums.MainIndicator.JYCZ) {

                    onGetJYCZGuide(guideZDCZResult);
                }else if (mainGuideFromServer == ChartEnums.MainIndicator.GDTY) {

                    // GDTY marks the existing chart points, keeps the response in jyczData and
                    // redraws.
                    onGetGDTYGuide(guideZDCZResult);
                    AbstractQuotationFragment.this.jyczData = guideZDCZResult;
                    kLineView.invalidate();
                }
            }

        };
    }

    protected void requestServerGuide() {
        if (mainGuideFromServer == ChartEnums.MainIndicator.QSYP) {
            // The "cn." prefix is removed, so cn.sh is sent as sh. JYCZ and GDTY share one
            // request; CJDX and None send nothing.
            guidePresenter.getQSYO(m_strStockMarket.replace("cn.", ""), m_strStockCode, false);
        } else if (mainGuideFromServer == ChartEnums.MainIndicator.JYCZ || mainGuideFromServer == ChartEnums.MainIndicator.GDTY) {

            guidePresenter.getJYCZ(m_strStockMarket.replace("cn.", ""), m_strStockCode, false);
        }
    }

    /**
     * A response without data changes nothing; otherwise the marked ids are set on the K-line
     * diagram and its description replaces the current content.
     */
    protected void onGetQSYPGuide(GuideQSYPResult qsypData) {

        if (null != qsypData.getData()) {
            ((KLineChartView) ((KLineView) kLineView).getkLineDiagram()).setMarkedIds(qsypData.getData().getRecord());
            kLineView.invalidate();

            layoutGuideDescribe.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.quotation_guide_qsyp_describe, null);
            layoutGuideDescribe.addView(layout, params);
            ((TextView) layout.findViewById(R.id.tv_guide_describe)).setText(qsypData.getData().getSubTypeDesc());
            if (layoutGuideDescribe != null)
                layoutGuideDescribe.setVisibility(View.VISIBLE);
        }
    }

    protected void onGetJYCZGuide(GuideJYCZResult  jyczData) {
        // Applies only on the day K-line and only when data is present.
        if (curDiagramStyle == ChartEnums.PeriodType.KLine_Day && jyczData.getData() != null) {
            if(mainGuideFromServer == ChartEnums.MainIndicator.JYCZ) {
                ((KLineChartView) ((KLineView) kLineView).getkLineDiagram()).applyExtraValues(jyczData.getData().getRecord());
            }else{
                ((KLineChartView) ((KLineView) kLineView).getkLineDiagram()).applyExtraValues(jyczData.getData().getRecord());
            }
            kLineView.invalidate();

            layoutGuideDescribe.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // When paid, shows the signal description with a badge: signal type 1 shows "Z", 0
            // shows "S" and any other value hides the badge.
            if (hasPayed) {
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.quotation_guide_jycz_describe, null);
                ((TextView) layout.findViewById(R.id.tv_discribe)).setText(jyczData.getData().getSignalDesc());
                TextView textView = (TextView) layout.findViewById(R.id.tv_trade_trend);
                layout.findViewById(R.id.tv_trade_trend).setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                if (jyczData.getData().getSignalType() == 1) {
                    textView.setBackgroundResource(R.drawable.shape_round_corner_ff8400);
                    textView.setText("Z");
                } else if (jyczData.getData().getSignalType() == 0) {
                    textView.setBackgroundResource(R.drawable.shape_round_corner_3996f2);
                    textView.setText("S");
                } else {
                    textView.setVisibility(View.GONE);
                }
                layoutGuideDescribe.addView(layout, params);
            } else {
                // When unpaid, the product sub id is stored as the tag of the prompt and mask
                // views so onClick can open the purchase page.
                layoutUnpay.setTag(jyczData.getData().getProductSubId());
                layoutMask.findViewById(R.id.layout_mask_z).setTag(jyczData.getData().getProductSubId());
                // With no records only the signal description is shown; with records the unpaid
                // prompt replaces it.
                if (jyczData.getData().getRecord().size() == 0) {

                    layoutGuideDescribe.addView(layoutDescribe, params);
                    ((TextView) layoutDescribe.findViewById(R.id.quotation_tv_describe)).setText(jyczData.getData().getSignalDesc());
                } else {

                    showUnPayView();
                }

            }
            if (layoutGuideDescribe != null)
                layoutGuideDescribe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks every point of the K-line diagram from the red/green ranges and the deviation list;
     * nothing is redrawn here.
     */
    protected void onGetGDTYGuide(GuideJYCZResult  jyczData) {

            List<DataPoint2>pointList =  (List<DataPoint2>) ((KLineView) kLineView).getkLineDiagram().getDataList();
            for(DataPoint2 point2:pointList){
                // Ranges are inclusive: a point with index 20 inside start 10 and end 30 gets flag
                // 1 for red or 2 for green, and the loop stops at the first range that matches.
                for(GuideJYCZResult.RedGreenItem item : jyczData.getData().getRedGreenList()){
                    if (point2.getIndex()<=item.getEnd() && point2.getIndex()>=item.getStart()
                            && item.getType().toLowerCase().equals("red")){
                        point2.setFlag(1);
                        break;
                    }else if(point2.getIndex()<=item.getEnd() && point2.getIndex()>=item.getStart()
                            && item.getType().toLowerCase().equals("green")){
                        point2.setFlag(2);
                        break;
                    }else{

                        // A range that does not match sets flag 0 before the next one is checked,
                        // so a point outside all ranges ends at 0; with an empty list the flag
                        // keeps its old value.
                        point2.setFlag(0);
                    }

                }

                // Only items with show equal to 1 whose time equals the point's index mark the
                // point.
                for(GuideJYCZResult.RedGreenItem item : jyczData.getData().getDeviationList()){
                    if (item.getShow() == 1 && point2.getIndex()== item.getTime()){
                        point2.setMarker(1);
                        // The type is compared without case: "buy" gives level 1 and any other
                        // type gives level 2.
                        if(item.getType().toLowerCase().equals("buy")){
                            point2.setLevel(1);
                        }else{
                            point2.setLevel(2);
                        }
                    }
                }
            }

            // Tags the GDTY mask with the product sub id so a click on it opens the purchase page.
            layoutMask.findViewById(R.id.layout_mask_gdty).setTag(jyczData.getData().getProductSubId());
    }

    /**
     * Replaces the description area's content with the unpaid prompt and makes it visible.
     */
    private void showUnPayView() {
        layoutGuideDescribe.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutGuideDescribe.addView(layoutUnpay, params);
        if (layoutGuideDescribe != null)
            layoutGuideDescribe.setVisibility(View.VISIBLE);
    }
    //----------------service guide end -----------------------


}
