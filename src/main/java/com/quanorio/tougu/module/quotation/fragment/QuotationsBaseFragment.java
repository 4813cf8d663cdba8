/*
 * Drives a quote detail screen for one security: the intraday, five-day and K-line chart area, the
 * order-book and trade-detail panel, the bottom action buttons and a paged tab area whose pages
 * subclasses supply. Data arrives three ways: dataProvider HTTP requests answered through
 * onSnapShot, onMinutes, onFiveDaysMinutes and onKLineDatas; push callbacks (quoteInfoCallback,
 * specialKlineMinCallback, tradeMxCallback) that update spi, the intraday builder dtlBuilder and
 * the trade list; and presenter callbacks that post to handler. handler is built in initHandler,
 * dropped in onPause and rebuilt in onResume, so each post checks it for null, and startRun
 * re-posts itself through it for timed refresh. Indicator state (mainGuide, mainGuideFromServer)
 * and the K-line paging cursor (kLineMaxId, minIndex) are shared by click handling, the guide
 * dialog and the K-line requests, and the code resets them together when the period or main
 * indicator changes.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.MyFootListView;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.AlarmSetUpAcivity;
import com.quanorio.tougu.activity.EntrustFullViewtActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.dialog.ScreenCenterDialog;
import com.quanorio.tougu.dialog.StockBottomDialog;
import com.quanorio.tougu.module.comment.activity.CommentMainActivity;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.optionalstock.activity.OptionalStockGroupActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationLandActivity;
import com.quanorio.tougu.module.quotation.dataprovider.IRequsetProcessListener;
import com.quanorio.tougu.module.simulatetrade.activity.PersonalTradeActivity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.zixun.events.StockDelSuccess;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.result.tougu.StockOpinionListBean;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.presenter.IAlarmPresenter;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.PushUtils;
import com.quanorio.tougu.utils.StockUtil;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.ControlScrollViewParent;
import com.quanorio.tougu.views.MyScrollView;
import com.quanorio.tougu.views.MyViewPageIndicator;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.live.NoScrollViewPager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mh.quotationchart.stock.view.KLineView;
import mh.quotationchart.stock.view.StockView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlarmUtils;
import unnamed.ChartEnums;
import unnamed.DataPoint2;
import unnamed.IndicatorView2;
import unnamed.KLineChartView;
import unnamed.GuideItemView;
import unnamed.ShareImageContent;
import unnamed.MyStockHolder;
import unnamed.RefreshConfig;
import unnamed.ShareManager2;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.TradeDetailAdapter;
import unnamed.ListItem;
import unnamed.StockInfo2;
import unnamed.SnapshotUpdate;
import unnamed.PushMessageControl;
import unnamed.ReadRecordManager;
import unnamed.DialogHelper;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.RtBody;
import unnamed.QuoteInfoFilter;
import unnamed.TradeFilter;
import unnamed.OrderBookFilter;
import unnamed.QuoteInfoBean;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteSnapshot;
import unnamed.KlineMinQuote;
import unnamed.QuoteStockInfo;
import unnamed.TradeRecordQuote;

public abstract class QuotationsBaseFragment extends AbstractQuotationFragment implements AppOper {

    public static final String TAG = "QuotationsBaseFragment";
    /**
     * Message codes for handler. HANDLER_FILL_DATA parses stockPriceStr, HANDLER_FILL_INFO appends
     * opinion items and HANDLER_REQUEST starts a refresh. HANDLER_FILL_CHART is sent after K-line
     * data, but handleMessage has no case for it, so it reaches the default branch.
     */
    protected static final int HANDLER_FILL_DATA = 1;
    protected static final int HANDLER_FILL_CHART = 2;
    protected static final int HANDLER_FILL_INFO = 3;
    protected static final int HANDLER_REQUEST = 4;
    /**
     * startRun sets this to true before a timed requestData. changeMinutes and InitData set it
     * back to false. requestData copies it into the refresh broadcast as the
     * "isAutoRefreshRequest" extra.
     */
    protected boolean isAutoRefreshRequest = false;
    /**
     * Bound in FindViews and cast to MyFootListView wherever the opinion list needs its footer or
     * empty layout toggled. This fragment is its item click listener.
     */
    ListView m_listView;
    private Request addRequest;
    /**
     * Built lazily by showGuideWindow on first use. resetGuide, resetMainGuide and
     * setGuideSelected do nothing while it is null, so chip clicks before the dialog exists change
     * no styling.
     */
    protected ScreenCenterDialog guideDialg;
    protected TextView tvPrice;
    protected TextView tvDiff;
    protected TextView tvMSM;//分时图的说明
    protected View scrollGuide;
    protected TextView tvGuide;
    protected LinearLayout layoutMainGuide;
    protected LinearLayout layoutGuide;
    protected View imgArrow;
    /**
     * Last traded price from the push snapshot, already divided by 10000 in fillSnapshot; it is
     * compared there with the pre-close to pick the change text and background.
     */
    protected float curPrice;
    ViewPager mViewPager;
    MyViewPageIndicator mIndicator;
    /**
     * The host QuotationActivity's pager, captured in onAttach. The cross-hair listeners switch
     * its paging off while a chart cross-hair is shown, so a horizontal drag moves the cross
     * instead of the page; it stays null under any other host.
     */
    protected NoScrollViewPager containerViewPager;
    protected View bottomBtnBuy;
    protected View bottomBtnSell;
    protected View bottomBtnNewStockApply;
    protected View bottomBtnComment;
    protected View bottomBtnHuiGou;//逆回购
    protected View bottomBtnMore;
    protected View mPopStockView;
    protected LinearLayout layoutStockHead;
    protected View mKlinePopView;
    RelativeLayout mCharLayout;
    LinearLayout mMinLayout;
    protected LinearLayout layoutStockTag;
    protected LinearLayout layoutStockTags;
    protected View hsvStockTag;
    /**
     * lazyLoad posts mRequestRunnable only when this flag and isVisible are both true and handler
     * exists.
     */
    protected boolean isPrepared;
    ImageView mAddImage;
    TextView moreTextView;
    /**
     * Popup for the header drop-down, built on the first layout_stock_head click with height
     * mMidHight and reused after that.
     */
    PopupWindow mStockPopup;
    /**
     * Last HTTP snapshot stored by onSnapShot. The scroll listener does nothing until it is set,
     * and the trade-detail code falls back to its pre-close when dtlBuilder is absent.
     */
    HqInterface.Snapshot snapshot;// 快照
    /**
     * Shared quote state written by several paths: quoteInfoCallback (order-book levels),
     * fillFiveOrder, fillSnapShot, fillData (which swaps in a new instance) and fillSnapshot
     * (pre-close only). The title, alarm extras, full-view launch and intraday builder read it, so
     * it may be null until one of those writers has run.
     */
    SnapshotUpdate spi;
    private KLineView v_kView;
    /**
     * Minute-period menu (5/15/30/60). createInnerView builds it, chartTabClicked(5) shows it, and
     * onClick dismisses it once a period is chosen.
     */
    PopupWindow minuteKLinePopWin;
    ShareManager2 jrjShareManager;
    AnimationDrawable mAnimation;
    /**
     * Cleared to null whenever changeKLine switches to a K-line period; changeMinutes does the
     * same for minData below.
     */
    KlineBody kData;
    RtBody minData;
    Bitmap mShareBmp;
    /**
     * Today's date in yyyy-MM-dd, set once in createInnerView from formatDay; yestodayStr is the
     * same calendar moved back one day.
     */
    String todayStr;
    public TextView mStock5DangTv;
    protected TextView tv_k_date;
    protected TextView tv_k_high;
    protected TextView tv_k_low;
    protected TextView tv_k_open;
    protected TextView tv_k_close;
    protected TextView tv_k_diffrate;
    protected TextView tv_m_date;
    protected TextView tv_m_price;
    protected TextView tv_m_vol;
    protected TextView tv_m_diff;
    protected TextView tv_m_avg;
    private ImageView imgDiagnoseStock;
    private LinearLayout layoutTitle;
    private LinearLayout detailTradeView;
    StockBottomDialog mStockDialog;
    MyScrollView mRootView;
    private StockPriceView mPriceView;//买卖五档
    private LinearLayout mStockTrade;//五档面版
    private View mStockMid;//买卖五档ViewPager下的View
    private ControlScrollViewParent tgMinParent;
    private ControlScrollViewParent tradeListParent;
    private ListView listview_trademx;
    private TradeDetailAdapter tradeDetailAdapter;
    private HqInterface.TradeDetailList tradeDetailList;
    private OrderBookFilter tradeMxCallback;

    /**
     * Height, in pixels, given to the header popup. uiRunnable measures it as the screen distance
     * between the chart tab indicator and the buy button.
     */
    private int mMidHight;
    private int m_nDefaultColor = MyStockHolder.MYCOLOR_GRAY;
    /**
     * Market type from the last fillSnapShot. showTradeMX treats HK as having no trade detail
     * panel.
     */
    private HqInterface.MarketType marketType;
    private SwipeRefreshLayout refreshLy = null;
    private boolean mIsAlarmRequest = false;
    /**
     * Set in onCreateView; setUserVisibleHint does not post uiRunnable or request data before the
     * views exist.
     */
    private boolean isCreated = false;
    private TextView mStockDetailTv;
    /**
     * Becomes true once uiRunnable has run loadTab. Until then, each time the fragment becomes
     * visible the pending handler work is cleared and uiRunnable is posted again.
     */
    private boolean isViewPagerSetted = false;
    /**
     * Raw text delivered by onStockPrice. fillData looks for the "var stock_price={" assignment
     * inside it, so it must stay unparsed until the HANDLER_FILL_DATA message is handled.
     */
    private String stockPriceStr;
    HqInterface.DayTimeLine timelineList;//分时历史数据

    private final String JPEG = "/example/cache/share.jpeg";
    int funNetPriceMaxId = 0;
    /**
     * Paging cursor for K-line requests: the index of the last bar received, as text. Empty means
     * no cursor yet; the code resets it to empty whenever the period or main indicator changes, so
     * the next request starts over.
     */
    String kLineMaxId = "";
    /**
     * Rank of the last K-line bar, sent with kLineMaxId in each request and reset to 0 alongside
     * it.
     */
    int minIndex = 0;
    String kLineGuidMaxId = "";
    /**
     * Holds one placeholder ListItem per opinion added by fillOpinionData, so this list and
     * mListDataOpinion grow by the same amount; onItemClick toggles entries here.
     */
    protected List<ListItem> mListData = new ArrayList<>();
    protected List<StockOpinionListBean.StockOpinionItem> mListDataOpinion = new ArrayList<>();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
    String yestodayStr = "";

    /**
     * Presenter for price text and opinions. Results are not applied here but forwarded to
     * handler, so fillData and the list update run on the looper handler was built on. The null
     * check covers the gap between onPause and onResume, when handler is null and the result is
     * dropped.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(QuotationsBaseFragment.this) {
        @Override
        public void onStockTradeMx(String stock) {

        }

        @Override
        public void onStockPrice(String price) {
            // The text is stored before the message is sent because the message carries no
            // payload; fillData reads this field when the message is handled.
            stockPriceStr = price;
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_FILL_DATA);
            }
        }

        @Override
        public void onStockOpinion(List<StockOpinionListBean.StockOpinionItem> list) {
            if (handler != null) {
                // The list travels as msg.obj. handleMessage appends it only while infoTypeIndex
                // is 0.
                handler.obtainMessage(HANDLER_FILL_INFO, list).sendToTarget();
            }
        }
    };

    /**
     * Keeps mAlarmStatus in step with the server. openStockDialog reads the flag to decide between
     * the "add alarm" and "edit alarm" wording and icon.
     */
    private IAlarmPresenter mIAlarmPresenter = new IAlarmPresenter(QuotationsBaseFragment.this) {
        @Override
        public void onAlarmReqest(String res) {
            super.onAlarmReqest(res);
            // Any non-empty "stockList" marks an alarm as set. An empty list leaves the flag as it
            // was rather than clearing it. A reply without the key makes getJSONArray throw, which
            // is caught here.
            try {
                JSONObject obj = new JSONObject(res);
                JSONArray list = obj.getJSONArray("stockList");
                if (list != null && list.length() > 0) {
                    mAlarmStatus = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onAlarmDelete(String res) {
            super.onAlarmDelete(res);

            mAlarmStatus = false;
        }

        @Override
        public void onAlarmAdd(String res) {
            super.onAlarmAdd(res);
            mAlarmStatus = true;
        }
    };
    /**
     * Each field holds the latest request of its kind, captured in the request's onStart callback,
     * so cancelAllRequest can cancel it when the fragment becomes invisible.
     */
    private Request klineRequest;
    private Request snapShotRequest;
    private Request fiveOrderRequest;
    private Request miniteRequest;
    private Request deleteRequest;
    /**
     * mtDay, mtFiveDay or mtOther. onMinutes applies data only under mtDay and onFiveDaysMinutes
     * only under mtFiveDay, so a late reply for the other chart type is ignored.
     */
    private TgMinChart.MinChartType mChartType = TgMinChart.MinChartType.mtDay;
    private boolean mAlarmStatus = false;
    protected ImageView mStockZhan;
    /**
     * Registered in onAttach and unregistered in onDestroy; mIsRefreshRegist tracks whether
     * unregistering is due.
     */
    private MyRefreshReceiver myRefreshReceiver = new MyRefreshReceiver();
    /**
     * InitData sets it to 0. At 0, handleMessage appends opinion data; at 1, onItemClick toggles
     * an item's expanded flag.
     */
    private int infoTypeIndex;
    /**
     * Committed selections (selGuideViewId, selMainGuideViewId) and tentative ones (the t-prefixed
     * pair) for the guide dialog. Chip taps change only the tentative ids; tv_ok copies them into
     * the committed pair and applies them; cancel leaves the committed pair untouched.
     */
    private int selGuideViewId;
    private int selMainGuideViewId;
    private int tSelGuideViewId;
    private int tSelMainGuideViewId;
    protected boolean canRefresh = false;
    /**
     * Filled by loadTab from getTitles. Its length is the adapter's page count and also the
     * pager's offscreen limit, which loadTab(true) later compares against to detect a change in
     * page count.
     */
    private String[] TITLES;
    /**
     * Sizes the tab pager and header popup from the measured layout, then loads the tabs.
     * initViewPager posts it 500 ms after view creation, and setUserVisibleHint posts it again
     * until isViewPagerSetted is true. The getActivity check skips all of it once the fragment is
     * detached.
     */
    Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                if (getActivity() != null) {
                    mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressWarnings("deprecation")
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself first so it runs once; the
                                    // setLayoutParams calls below trigger another layout pass,
                                    // which would otherwise call it again.
                                    mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager
                                            .getLayoutParams();
                                    // The pager fills the scroll view minus the tab strip. For
                                    // example, a 1800 px root and a 120 px indicator give a 1680
                                    // px pager.
                                    params.height = mRootView.getHeight() - mIndicator.getHeight();
                                    mViewPager.setLayoutParams(params);
                                    ViewGroup.LayoutParams params2 = mStockMid.getLayoutParams();
                                    params2.height = mRootView.getHeight() - mStockMid.getHeight();
                                    // mMidHight is the vertical gap between the chart tab
                                    // indicator and the buy button on screen. For example, an
                                    // indicator at y=400 and a button at y=1700 give a 1300 px
                                    // popup height.
                                    int[] location = new int[2];
                                    mKLineIndicator.getLocationOnScreen(location);
                                    int y1 = location[1];// 当前图标的Y轴坐标
                                    bottomBtnBuy.getLocationOnScreen(location);
                                    int y2 = location[1];
                                    mMidHight = y2 - y1;
                                    ViewGroup.LayoutParams params3 = mPopStockView.getLayoutParams();
                                    // The pop view may have no layout params yet if it was never
                                    // attached; in that case fresh params are built with the same
                                    // width and height.
                                    if (params3 != null) {
                                        params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        params3.height = mMidHight;
                                        mPopStockView.setLayoutParams(params3);
                                    } else {
                                        mPopStockView.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, mMidHight));
                                    }

                                }
                            });
                    loadTab(false);

                    isViewPagerSetted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    int mScrollY = 0;


    /**
     * Initializes the head of the stock detail.
     */
    protected abstract void initHead(View headView);

    protected abstract void initStockPopup(View popView);

    protected abstract Fragment getFragItem(int position, Bundle bundle);

    protected abstract String[] getTitles();

    protected abstract String getAlarmStockType();

    protected abstract int getStockHeadViewResId();

    protected abstract View generatePopStockView();

    /**
     * Called from onInvisible. Only the request last stored in each field is cancelled; an earlier
     * request of the same kind that was replaced before completing is not reached here.
     */
    private void cancelAllRequest() {
        if (klineRequest != null) {
            this.cancel(klineRequest);
        }
        if (snapShotRequest != null) {
            this.cancel(snapShotRequest);
        }
        if (fiveOrderRequest != null) {
            this.cancel(fiveOrderRequest);
        }
        if (miniteRequest != null) {
            this.cancel(miniteRequest);
        }
        if (deleteRequest != null) {
            this.cancel(deleteRequest);
        }
        if (addRequest != null) {
            this.cancel(addRequest);
        }

    }

    /**
     * Binds the order-book/trade-detail panel and the intraday chart. The cross-hair listeners
     * registered here only fire on later touches, so refreshLy, which FindViews assigns later in
     * createInnerView, is set by then.
     */
    private void initStockMiddle(View rootView) {
        mPriceView = (StockPriceView) rootView.findViewById(R.id.stockPrice5View);
        mPriceView.setVisibility(View.VISIBLE);

        detailTradeView = (LinearLayout) rootView.findViewById(R.id.mx_layout);
        mStockTrade = (LinearLayout) rootView.findViewById(R.id.VStockFivePricetLayout);
        minChartView = (TgMinChart) rootView.findViewById(R.id.stockMinCharView);
        minChartView.setClickable(true);
        minChartView.setOnClickListener(this);
        // The chart's own tap callback is turned into performClick so the tap goes through
        // onClick's stockMinCharView case and opens the landscape view.
        minChartView.setmClickListener(new TgMinChart.mClickListener() {
            @Override
            public void DoClick() {
                minChartView.performClick();
            }
        });

        minChartView.setViewLand(false);
        minChartView.setEnableCross(false);
        // While the intraday cross-hair is shown, vertical scrolling, pull-to-refresh and the
        // outer pager are switched off so drags move the cross; the release listener below
        // switches all three back on.
        minChartView.setCrossShowListener(new TgMinChart.CrossShowListener() {
            @Override
            public void onCrossShow() {
                mRootView.canScroll = false;
                refreshLy.setEnableRefresh(false);
                if (containerViewPager != null) {
                    containerViewPager.setNoScroll(true);
                }
            }
        });
        minChartView.setReleaseListener(new TgMinChart.ReleaseListener() {
            @Override
            public void onRelease() {
                mRootView.canScroll = true;
                refreshLy.setEnableRefresh(true);
                if (containerViewPager != null) {
                    containerViewPager.setNoScroll(false);
                }
            }
        });

        tgMinParent = (ControlScrollViewParent) rootView.findViewById(R.id.cs_tgmin_view);
        tradeListParent = (ControlScrollViewParent) rootView.findViewById(R.id.rl_trade_detail_list_root);
        listview_trademx = (ListView) rootView.findViewById(R.id.lv_trademx);
        listview_trademx.setDividerHeight(0);
        listview_trademx.setVerticalScrollBarEnabled(false);
        mStock5DangTv = (TextView) rootView.findViewById(R.id.VStocksFiveTv);
        mStock5DangTv.setOnClickListener(this);
        mStockDetailTv = (TextView) rootView.findViewById(R.id.VStocksTradeMxTv);
        mStockDetailTv.setOnClickListener(this);
        // Initial tab state: the five-level order book is shown and styled as selected, and the
        // trade-detail tab as unselected, matching the visibility set just above.
        mStockDetailTv.setTextColor(getResources().getColor(R.color.bg_888888));
        mStock5DangTv.setTextColor(getResources().getColor(R.color.bg_333333));

    }

    /**
     * Single click dispatcher for every view that registered this fragment: bottom buttons, title
     * buttons, guide-dialog chips, the minute-period popup entries and the intraday chart. Cases
     * that need data (trade, alarm, share) use the m_strStock* fields, which getParamsFromIntent
     * fills.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.minchart_tv_newstock_application:
                this.doNewStockApply();
                break;
            case R.id.minchart_tv_huigou:
                this.doHuiGou();
                break;
            case R.id.minchart_tv_buy:
                this.doStockBuy();
                PointLogManager.getInstance().addPointLog("click_ggxqy_mr", "0");
                break;
            case R.id.minchart_tv_sell:
                this.doStockSell();
                PointLogManager.getInstance().addPointLog("click_ggxqy_mc", "0");
                break;
            case R.id.minchart_tv_comment:
                PointLogManager.getInstance().addPointLog("click_zxgdy_pl");
                Intent intent = new Intent(getContext(), CommentMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("stockName", m_strStockName);
                bundle.putString("stockCode", m_strStockCode);
                // The market is passed without its "cn." prefix, so "cn.sh" becomes "sh". The same
                // stripping is used in the trade intents below.
                bundle.putString("market", m_strStockMarket.replace("cn.", ""));
                bundle.putString("subTitle", "" + titleCenter2.getText());
                bundle.putInt("subTitleColor", titleCenter2.getCurrentTextColor());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.minchart_tv_alarm:
                this.goToAlarm();
                PointLogManager.getInstance().addPointLog("click_zxg_gjyj", "0");
                break;
            case R.id.morething:

                // The same button means "add to watchlist" until the stock is in the list
                // (isMyStockFlag, refreshed by InitTitle). After that it opens the type-2 action
                // dialog for logged-in users, or sends others to the login screen.
                if (!isMyStockFlag) {
                    PointLogManager.getInstance().addPointLog("click_zxg_tj", "0");
                    this.addToMystock();
                } else {
                    if (UserManager.getInstance().isLogin()) {
                        this.openStockDialog(2);
                    } else {
                        Intent intent1 = new Intent();
                        intent1.setClass(getContext(), NewLoginActivity.class);
                        intent1.putExtra("viewtype", 0);
                        this.startActivity(intent1);
                    }
                }
                break;
            case R.id.tv_cancel:
                if (guideDialg != null) {
                    guideDialg.dismiss();
                }
                break;
            case R.id.title_left1:
                PointLogManager.getInstance().addPointLog("click_zxgdy_fh");
                break;
            case R.id.title_right2:
                PointLogManager.getInstance().addPointLog("click_zxgdy_sx");
                // The snapshot is always reloaded. Minute data is reloaded for the two intraday
                // styles and K data for day, week and month; other periods such as minute K-lines
                // get only the snapshot. CJDX adds its option so the server returns the matching
                // series.
                getSnapShot();
                if (curDiagramStyle == ChartEnums.PeriodType.MLine || curDiagramStyle == ChartEnums.PeriodType.FiveMLine) {
                    getMinutes(true);
                } else if (curDiagramStyle == ChartEnums.PeriodType.KLine_Day || curDiagramStyle == ChartEnums.PeriodType.KLine_Week ||
                        curDiagramStyle == ChartEnums.PeriodType.KLine_Month) {

                    if (mainGuideFromServer == ChartEnums.MainIndicator.CJDX) {
                        requestKData("&option=cjdx", true);
                    } else {
                        requestKData("", true);
                    }
                }
                break;
            case R.id.quotation_tv_diagnose:
                PointLogManager.getInstance().addPointLog("click_zxgdy_zg", "0");
                DiagnoseStockActivity.GO(getContext(), m_strStockCode, m_strStockName);
                break;
            case R.id.layout_stock_head:
                PointLogManager.getInstance().addPointLog("click_zxgdy_xljt", "0");
                // The popup is built once and reused; later clicks only toggle it or resize its
                // content.
                if (mStockPopup == null) {
                    mStockPopup = new PopupWindow(mPopStockView, ViewGroup.LayoutParams.MATCH_PARENT,
                            mMidHight, false);
                    mStockPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    mStockPopup.setOutsideTouchable(true);
                    mStockPopup.setFocusable(true);
                    mStockPopup.setAnimationStyle(com.torvora.app.sjkh.R.style.PopupAnimation);

                }
                mPopStockView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mStockPopup.isShowing()) {
                            mStockPopup.dismiss();
                        }
                    }
                });
                if (mStockPopup.isShowing()) {
                    mStockPopup.dismiss();
                } else {
                    // The content is resized to the latest mMidHight before each show, because
                    // uiRunnable may have measured a new value since the popup was built; it is
                    // then placed at the indicator's screen y.
                    ViewGroup.LayoutParams params = mPopStockView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = mMidHight;
                    mPopStockView.setLayoutParams(params);
                    mStockPopup.setContentView(mPopStockView);
                    int[] location = new int[2];
                    mKLineIndicator.getLocationOnScreen(location);

                    mStockPopup.showAtLocation(mKLineIndicator, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, location[1]);
                    mStockPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                break;
            case R.id.stockMinCharView:
                // The landscape view gets the server-side main indicator when one is active,
                // otherwise the locally chosen mainGuide, together with the sub indicator style,
                // restoration style and the subclass's landscape class.
                if (mainGuideFromServer == ChartEnums.MainIndicator.None)
                    QuotationLandActivity.launch(getContext(), m_strStockName, m_strStockCode, m_strStockMarket, m_strStockType, curDiagramStyle, mainGuide,
                            guideStyle, v_kView.getRightStyle(), getLandClass());
                else
                    QuotationLandActivity.launch(getContext(), m_strStockName, m_strStockCode, m_strStockMarket, m_strStockType, curDiagramStyle, mainGuideFromServer,
                            guideStyle, v_kView.getRightStyle(), getLandClass());
                break;
            case R.id.VStocksFiveTv:
                mPriceView.setVisibility(View.VISIBLE);
                detailTradeView.setVisibility(View.GONE);
                mPriceView.setShowFive(true);
                mStockDetailTv.setTextColor(getResources().getColor(R.color.bg_888888));
                mStock5DangTv.setTextColor(getResources().getColor(R.color.bg_333333));
                break;
            case R.id.VStocksTradeMxTv:
                // Selecting trade detail registers the push callback on first use, then swaps the
                // panels and the tab colours.
                addStockTradeMxDataPush();
                mPriceView.setShowFive(false);
                mPriceView.setVisibility(View.GONE);
                detailTradeView.setVisibility(View.VISIBLE);
                mStockDetailTv.setTextColor(getResources().getColor(R.color.bg_333333));
                mStock5DangTv.setTextColor(getResources().getColor(R.color.bg_888888));
                break;

            case R.id.tv_guide:
                showGuideWindow();
                break;
            // Main-indicator chips inside the guide dialog only change the highlight and the
            // tentative id; nothing is applied to the chart until tv_ok.
            case R.id.tv_qsyp:
            case R.id.tv_jycz:
            case R.id.tv_gdty:
            case R.id.tv_ma:
            case R.id.tv_xyzb:
                resetMainGuide();
                setGuideSelected(v.getId());
                tSelMainGuideViewId = v.getId();
                break;
            // Same capture-and-share sequence as doShareOption, minus its point log.
            case R.id.minchart_tv_share:
                mRootView.setVerticalScrollBarEnabled(false);
                mRootView.scrollTo(0, 0);
                View view = mRootView.getRootView();
                view.buildDrawingCache();
                String path = ShareManager2.saveBitmap(view.getDrawingCache());
                ShareImageContent content = new ShareImageContent();
                content.imagePath = path;
                if (jrjShareManager != null)
                    jrjShareManager.openShareDialog(content);
                mRootView.setVerticalScrollBarEnabled(true);
                break;
            case R.id.VStocksSelf:
                PointLogManager.getInstance().addPointLog("click_zxgdy_jzx", "0");
                addToMystock();
                break;
            case R.id.tv_guidesm:
                WebViewActivity.gotoWebViewActivity(getContext(), "", "http://www.quote-app.example/marketing/zhuanti/common/xiaoyi2.jspa");
                break;
            case R.id.tv_volumn:
            case R.id.tv_macd:
            case R.id.tv_kdj:
            case R.id.tv_rsi:
            case R.id.tv_wr:
            case R.id.tv_dmi:
            case R.id.tv_boll:
            case R.id.tv_sar:
            case R.id.tv_bias:
                resetGuide();
                setGuideSelected(v.getId());
                tSelGuideViewId = v.getId();
                break;
            // Commits the tentative choices and applies them by simulating taps on the matching
            // chips in the chart's indicator rows, so the normal indicator-change path runs.
            case R.id.tv_ok:
                selMainGuideViewId = tSelMainGuideViewId;
                selGuideViewId = tSelGuideViewId;
                this.selectMainGuideView(getSelectedMainGuide(selMainGuideViewId));
                this.selectGuideView(getSelectedGuide(selGuideViewId));
                if (guideDialg != null) {
                    guideDialg.dismiss();
                }
                break;
            case R.id.tv_m_5:
            case R.id.tv_m_15:
            case R.id.tv_m_30:
            case R.id.tv_m_60:
                // A minute period was chosen. The paging cursor is cleared before
                // changeDiagramStyle so the first request for the new period starts from scratch
                // instead of paging from bars of the old period.
                minuteKLinePopWin.dismiss();
                if (v.getId() == R.id.tv_m_5) {
                    curDiagramStyle = ChartEnums.PeriodType.KLine_Five_Minute;
                } else if (v.getId() == R.id.tv_m_15) {
                    curDiagramStyle = ChartEnums.PeriodType.KLine_Fifteen_Minute;
                } else if (v.getId() == R.id.tv_m_30) {
                    curDiagramStyle = ChartEnums.PeriodType.KLine_Half_Hour;
                } else if (v.getId() == R.id.tv_m_60) {
                    curDiagramStyle = ChartEnums.PeriodType.KLine_Hour;
                }
                minIndex = 0;
                kLineMaxId = "";
                changeDiagramStyle(curDiagramStyle);
                setMLineTab(((TextView) v).getText().toString());
                break;

            default:
                break;
        }
    }

    /**
     * Restores the unselected colour and background on the four main-indicator chips, so
     * setGuideSelected can then highlight just one.
     */
    private void resetMainGuide() {
        if (guideDialg != null) {
            View view = guideDialg.getInnerView();
            TextView tvQsyp = (TextView) view.findViewById(R.id.tv_ma);
            tvQsyp.setTextColor(0xff666666);
            tvQsyp.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tvQsyp.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tvQsyp = (TextView) view.findViewById(R.id.tv_qsyp);
            tvQsyp.setTextColor(0xff666666);
            tvQsyp.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tvQsyp = (TextView) view.findViewById(R.id.tv_jycz);
            tvQsyp.setTextColor(0xff666666);
            tvQsyp.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tvQsyp = (TextView) view.findViewById(R.id.tv_gdty);
            tvQsyp.setTextColor(0xff666666);
            tvQsyp.setBackgroundResource(R.drawable.shape_round_corner_efefef);
        }
    }

    /**
     * Restores the unselected style on the nine sub-indicator chips inside the dialog.
     */
    private void resetGuide() {
        if (guideDialg != null) {
            View view = guideDialg.getInnerView();
            TextView tv1 = (TextView) view.findViewById(R.id.tv_volumn);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tv1 = (TextView) view.findViewById(R.id.tv_macd);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tv1 = (TextView) view.findViewById(R.id.tv_kdj);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tv1 = (TextView) view.findViewById(R.id.tv_rsi);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tv1 = (TextView) view.findViewById(R.id.tv_wr);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tv1 = (TextView) view.findViewById(R.id.tv_dmi);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tv1 = (TextView) view.findViewById(R.id.tv_boll);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tv1 = (TextView) view.findViewById(R.id.tv_bias);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
            tv1 = (TextView) view.findViewById(R.id.tv_sar);
            tv1.setTextColor(0xff666666);
            tv1.setBackgroundResource(R.drawable.shape_round_corner_efefef);
        }
    }

    /**
     * Highlights a chip in the dialog. The id must belong to a view inside the dialog layout, or
     * findViewById returns null and the style calls fail.
     */
    private void setGuideSelected(int id) {
        if (guideDialg != null) {
            View view = guideDialg.getInnerView();
            TextView tv1 = (TextView) view.findViewById(id);
            tv1.setTextColor(0xff2d68ae);
            tv1.setBackgroundResource(R.drawable.stroke_round_corner_2d68ae);
        }
    }

    /**
     * Maps a chip id to a sub indicator. Any id that matches no chip, including an id never set,
     * yields VOLUMN.
     */
    private ChartEnums.SubIndicator getSelectedGuide(int id) {
        ChartEnums.SubIndicator selectedGuide = ChartEnums.SubIndicator.VOLUMN;
        if (id == R.id.tv_macd) {
            selectedGuide = ChartEnums.SubIndicator.MACD;
        } else if (id == R.id.tv_kdj) {
            selectedGuide = ChartEnums.SubIndicator.KDJ;
        } else if (id == R.id.tv_rsi) {
            selectedGuide = ChartEnums.SubIndicator.RSI;
        } else if (id == R.id.tv_wr) {
            selectedGuide = ChartEnums.SubIndicator.WR;
        } else if (id == R.id.tv_dmi) {
            selectedGuide = ChartEnums.SubIndicator.DMI;
        } else if (id == R.id.tv_boll) {
            selectedGuide = ChartEnums.SubIndicator.BOLL;
        } else if (id == R.id.tv_bias) {
            selectedGuide = ChartEnums.SubIndicator.BIAS;
        } else if (id == R.id.tv_sar) {
            selectedGuide = ChartEnums.SubIndicator.SAR;
        }
        return selectedGuide;
    }

    /**
     * Maps a chip id to a main indicator, defaulting to MA for any unmatched id.
     */
    private ChartEnums.MainIndicator getSelectedMainGuide(int id) {
        ChartEnums.MainIndicator mainGuide = ChartEnums.MainIndicator.MA;
        if (id == R.id.tv_xyzb) {
            mainGuide = ChartEnums.MainIndicator.XYZB;
        } else if (id == R.id.tv_qsyp) {
            mainGuide = ChartEnums.MainIndicator.QSYP;
        } else if (id == R.id.tv_jycz) {
            mainGuide = ChartEnums.MainIndicator.JYCZ;
        } else if (id == R.id.tv_gdty) {
            mainGuide = ChartEnums.MainIndicator.GDTY;
        }

        return mainGuide;
    }

    /**
     * Finds the chip whose tagged GuideItemView id equals the indicator's ordinal and simulates a
     * tap on it, so the shared guideItemClick path runs just as for a user tap. Each child's tag
     * is read as a GuideItemView.
     */
    private void selectMainGuideView(ChartEnums.MainIndicator mainGuide) {

        if (layoutMainGuide != null && layoutMainGuide.getChildCount() > 0) {
            for (int i = 0; i < layoutMainGuide.getChildCount(); i++) {
                GuideItemView guideItemView = (GuideItemView) layoutMainGuide.getChildAt(i).getTag();
                if (guideItemView.getGuideId() == mainGuide.ordinal()) {
                    layoutMainGuide.getChildAt(i).performClick();
                }
            }
        }

    }

    /**
     * Returns the view of the first chip whose guide id equals the indicator's ordinal, or null
     * when none matches.
     */
    private View getMainGuideViewByGuide(ChartEnums.MainIndicator mainGuide) {

        View v = null;
        for (int i = 0; i < layoutMainGuide.getChildCount(); i++) {
            GuideItemView guideItemView = (GuideItemView) layoutMainGuide.getChildAt(i).getTag();
            if (guideItemView.getGuideId() == mainGuide.ordinal()) {
                v = guideItemView.getView();
                break;
            }
        }
        return v;
    }

    private void setMainGuideViewVisible(boolean type) {

    }

    /**
     * Sub-indicator counterpart of selectMainGuideView: it taps each child in layoutGuide whose
     * tagged id equals the ordinal.
     */
    private void selectGuideView(ChartEnums.SubIndicator guide) {
        if (layoutGuide != null && layoutGuide.getChildCount() > 0) {
            for (int i = 0; i < layoutGuide.getChildCount(); i++) {
                GuideItemView guideItemView = (GuideItemView) layoutGuide.getChildAt(i).getTag();
                if (guideItemView.getGuideId() == guide.ordinal()) {
                    layoutGuide.getChildAt(i).performClick();
                }
            }
        }
    }

    /**
     * Hook for subclasses, called once right after the guide dialog's listeners are attached, with
     * the dialog's inner view.
     */
    protected void dealPopGuideView(View view) {

    }

    /**
     * The first call builds the dialog and wires every chip to onClick. Each call then clears all
     * highlights, marks the current main indicator (a server-side one wins over the chart's own)
     * and the chart's current sub indicator, and copies the committed main id into its tentative
     * twin so cancel-then-reopen starts from the live state.
     */
    private void showGuideWindow() {

        if (guideDialg == null) {
            guideDialg = new ScreenCenterDialog(getContext());
            guideDialg.initView(R.layout.pop_guide_window);
            View view = guideDialg.getInnerView();
            view.findViewById(R.id.tv_guidesm).setOnClickListener(this);

            view.findViewById(R.id.tv_ma).setOnClickListener(this);
            view.findViewById(R.id.tv_qsyp).setOnClickListener(this);
            view.findViewById(R.id.tv_jycz).setOnClickListener(this);
            view.findViewById(R.id.tv_gdty).setOnClickListener(this);

            view.findViewById(R.id.tv_volumn).setOnClickListener(this);
            view.findViewById(R.id.tv_macd).setOnClickListener(this);
            view.findViewById(R.id.tv_kdj).setOnClickListener(this);
            view.findViewById(R.id.tv_rsi).setOnClickListener(this);
            view.findViewById(R.id.tv_wr).setOnClickListener(this);
            view.findViewById(R.id.tv_dmi).setOnClickListener(this);
            view.findViewById(R.id.tv_boll).setOnClickListener(this);
            view.findViewById(R.id.tv_sar).setOnClickListener(this);
            view.findViewById(R.id.tv_bias).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_ok).setOnClickListener(this);

            dealPopGuideView(view);
        }

        resetGuide();
        resetMainGuide();
        ChartEnums.MainIndicator mainGuide = ((KLineChartView) v_kView.getkLineDiagram()).getIndicator();
        if (mainGuideFromServer != ChartEnums.MainIndicator.None) {
            mainGuide = mainGuideFromServer;
        }
        if (mainGuide == ChartEnums.MainIndicator.MA) {
            selMainGuideViewId = R.id.tv_ma;
            setGuideSelected(R.id.tv_ma);
        } else if (mainGuide == ChartEnums.MainIndicator.XYZB) {
            selMainGuideViewId = R.id.tv_xyzb;
            setGuideSelected(R.id.tv_xyzb);
        } else if (mainGuide == ChartEnums.MainIndicator.QSYP) {
            selMainGuideViewId = R.id.tv_qsyp;
            setGuideSelected(R.id.tv_qsyp);
        } else if (mainGuide == ChartEnums.MainIndicator.JYCZ) {
            selMainGuideViewId = R.id.tv_jycz;
            setGuideSelected(R.id.tv_jycz);
        } else if (mainGuide == ChartEnums.MainIndicator.GDTY) {
            selMainGuideViewId = R.id.tv_gdty;
            setGuideSelected(R.id.tv_gdty);
        }
        tSelMainGuideViewId = selMainGuideViewId;

        // initDimens is used here as the sub indicator currently drawn; its value picks which chip
        // id is committed and highlighted.
        ChartEnums.SubIndicator bblGuide = v_kView.getGuidDiagram().initDimens();
        switch (bblGuide) {
            case VOLUMN:
                selGuideViewId = R.id.tv_volumn;
                break;
            case MACD:
                selGuideViewId = R.id.tv_macd;
                break;
            case KDJ:
                selGuideViewId = R.id.tv_kdj;
                break;
            case RSI:
                selGuideViewId = R.id.tv_rsi;
                break;
            case WR:
                selGuideViewId = R.id.tv_wr;
                break;
            case DMI:
                selGuideViewId = R.id.tv_dmi;
                break;
            case BOLL:
                selGuideViewId = R.id.tv_boll;
                break;
            case SAR:
                selGuideViewId = R.id.tv_sar;
                break;
            case BIAS:
                selGuideViewId = R.id.tv_bias;
                break;
            default:
                break;


        }
        setGuideSelected(selGuideViewId);
        guideDialg.show();

    }

    /**
     * Switches the chart area to the intraday or five-day chart. timeLineMaxId is set to 0 so the
     * next minute request loads everything instead of increments, and the order-book panel is
     * shown only when showTradeView allows.
     */
    @Override
    protected void changeMinutes() {
        if (minChartView != null) {
            timeLineMaxId = 0;
            if (curDiagramStyle == ChartEnums.PeriodType.MLine) {
                mChartType = TgMinChart.MinChartType.mtDay;
                if (mStockTrade != null) {
                    if (showTradeView()) {
                        mStockTrade.setVisibility(View.VISIBLE);
                    } else {
                        mStockTrade.setVisibility(View.GONE);
                    }
                }

            } else if (curDiagramStyle == ChartEnums.PeriodType.FiveMLine) {
                mChartType = TgMinChart.MinChartType.mtFiveDay;
                if (mStockTrade != null) {
                    if (showTradeView()) {
                        mStockTrade.setVisibility(View.VISIBLE);
                    } else {
                        mStockTrade.setVisibility(View.GONE);
                    }
                }

            }
            // The layouts are swapped only if the minute layout is not already the child, so
            // repeated switches between the two intraday styles do not rebuild the container.
            if (mCharLayout.indexOfChild(mMinLayout) < 0) {
                mCharLayout.removeAllViews();
                mCharLayout.addView(mMinLayout);
            }
            minChartView.setMinChartType(mChartType);
            minChartView.clearData();
            minChartView.invalidate();
            minData = null;
            isAutoRefreshRequest = false;
            scrollGuide.setVisibility(View.GONE);
            tvGuide.setVisibility(View.GONE);
            imgArrow.setVisibility(View.GONE);
            // super runs last, after the chart is emptied and the chart type set, so any loading
            // it triggers fills a clean chart of the right type.
            super.changeMinutes();
        }

    }

    /**
     * Switches to a K-line period. super runs first; then the main indicator is re-applied by a
     * simulated chip tap, the K view replaces the minute layout, and the chart and cursors are
     * cleared before a fresh request.
     */
    @Override
    protected void changeKLine() {
        super.changeKLine();
        if (v_kView != null) {
            // An active server-side indicator is re-applied. Otherwise the local one is applied
            // and the server field is explicitly set to None.
            if (mainGuideFromServer != ChartEnums.MainIndicator.None) {
                selectMainGuideView(mainGuideFromServer);
            } else {
                selectMainGuideView(mainGuide);
                mainGuideFromServer = ChartEnums.MainIndicator.None;
            }
            mChartType = TgMinChart.MinChartType.mtOther;
            mStockTrade.setVisibility(View.GONE);
            v_kView.setDiagramStyle(curDiagramStyle);
            if (mCharLayout.indexOfChild(v_kView) < 0) {
                mCharLayout.removeAllViews();
                mCharLayout.addView(v_kView);
            }

            scrollGuide.setVisibility(View.VISIBLE);
            tvGuide.setVisibility(View.VISIBLE);
            imgArrow.setVisibility(View.VISIBLE);
            kData = null;
            clearKLineData();
            kLineGuidMaxId = "";
            kLineMaxId = "";
            if (mainGuideFromServer == ChartEnums.MainIndicator.CJDX) {
                requestKData("&option=cjdx", true);
            } else {
                requestKData("", true);
            }
        }
    }

    /**
     * Logs a point per tab. Index 5 instead opens the minute-period popup just below the tab
     * strip: for example, an indicator at y=400 with height 90 and a 1 px divider places it at
     * y=491.
     */
    @Override
    protected void chartTabClicked(int i) {
        super.chartTabClicked(i);
        switch (i) {
            case 0:
                PointLogManager.getInstance().addPointLog("click_zxgdy_fs", "0");
                break;
            case 1:
                PointLogManager.getInstance().addPointLog("click_zxgdy_wr", "0");
                break;
            case 2:
                PointLogManager.getInstance().addPointLog("click_zxgdy_rk", "0");
                break;
            case 3:
                PointLogManager.getInstance().addPointLog("click_zxgdy_zk", "0");
                break;
            case 4:
                PointLogManager.getInstance().addPointLog("click_zxgdy_yk", "0");
                break;
            case 5:
                int[] location = new int[2];
                mKLineIndicator.getLocationOnScreen(location);
                int mtab_indi_vpHeight = (int) (location[1] + mKLineIndicator.getHeight() + getResources().getDimension(R.dimen.divider_1));
                minuteKLinePopWin.showAtLocation(mKLineIndicator, Gravity.TOP | Gravity.RIGHT, 0, mtab_indi_vpHeight);
                break;
            default:
                break;
        }
    }

    /**
     * After the base class switches style, the K view gets the same style and the title row is
     * rebuilt for the new period family.
     */
    @Override
    protected void changeDiagramStyle(ChartEnums.PeriodType diagramStyle) {
        super.changeDiagramStyle(diagramStyle);
        resetMLineTabText();
        if (v_kView != null) {
            v_kView.setDiagramStyle(diagramStyle);
        }

        this.setTitleView(curDiagramStyle);
    }

    /**
     * Picks the cross-hair title layout for the period family. The ids 1001, 1002 and 1003 passed
     * to addTitleView come back as tabIndex in initTitleControls, so the two methods must use the
     * same values. Styles not listed, such as None, leave the title as it was.
     */
    protected void setTitleView(ChartEnums.PeriodType diagramStyle) {
        switch (diagramStyle) {
            case MLine:
            case FiveMLine:
                addTitleView(R.layout.title_chart_v_minutes, 1001, layoutTitle);
                break;
            case KLine_Day:
            case KLine_Week:
            case KLine_Month:
            case KLine_Year:
            case KLine_Five_Minute:
            case KLine_Fifteen_Minute:
            case KLine_Half_Hour:
            case KLine_Hour:
                addTitleView(R.layout.title_chart_v_kline, 1002, layoutTitle);
                break;
            case FundLine:
                addTitleView(R.layout.title_chart_v_fund, 1003, layoutTitle);
                break;
        }

    }

    /**
     * Returns the position of the tab whose tag equals the given style, or -1. The scan stops at
     * the first tab without a view or tag, so tabs after such a gap are never matched.
     */
    protected int getIndicatorIndex(ChartEnums.PeriodType diagramStyle) {
        int index = -1;
        for (int i = 0; i < CHART_NAME.length; i++) {
            View vv = mKLineIndicator.getItemView(i);
            if (vv == null || vv.getTag() == null)
                break;
            if (diagramStyle == (ChartEnums.PeriodType) vv.getTag()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Binds the chart container, title row and mask, and sets up the K view in portrait mode with
     * touch and cross-hair off. The minute layout is put in the container at the end, so intraday
     * shows first.
     */
    private void initKLine(View rootView) {


        mCharLayout = (RelativeLayout) rootView.findViewById(R.id.HStockChartLayout);
        mMinLayout = (LinearLayout) rootView.findViewById(R.id.HStockMinLayout);

        layoutTitle = (LinearLayout) rootView.findViewById(R.id.layout_title);
        layoutGuideDescribe = (LinearLayout) rootView.findViewById(R.id.layout_guide_describe);
        layoutMask = (LinearLayout) rootView.findViewById(R.id.layout_mask);
        layoutMask.findViewById(R.id.layout_mask_z).setOnClickListener(this);
        layoutMask.findViewById(R.id.layout_mask_gdty).setOnClickListener(this);

        v_kView = (KLineView) kLineView;
        v_kView.setEnableTouch(false);
        v_kView.setEnableCross(false);
        v_kView.setLandscap(false);

        // Same lock/unlock pattern as the intraday chart: while the K-line cross-hair is visible,
        // the page, pull-to-refresh and outer pager stop scrolling.
        v_kView.setCrossShowListener(new StockView.CrossShowListener() {

            @Override
            public void onCrossShow() {
                mRootView.canScroll = false;
                refreshLy.setEnableRefresh(false);
                if (containerViewPager != null) {
                    containerViewPager.setNoScroll(true);
                }
            }
        });

        v_kView.setReleaseListener(new StockView.ReleaseListener() {

            @Override
            public void onRelease() {
                mRootView.canScroll = true;
                refreshLy.setEnableRefresh(true);
                if (containerViewPager != null) {
                    containerViewPager.setNoScroll(false);
                }
            }
        });

        v_kView.setClickable(true);
        v_kView.setClickListener(new StockView.ClickListener() {
            @Override
            public void DoClick() {
                // A tap opens the landscape chart. The chart's getSubIndicator value is passed
                // when it is not None; otherwise its regular main indicator is passed, along with
                // the current sub indicator and restoration style.
                if (((KLineChartView) v_kView.getkLineDiagram()).getSubIndicator() != ChartEnums.MainIndicator.None) {
                    QuotationLandActivity.launch(getContext(), m_strStockName, m_strStockCode, m_strStockMarket, m_strStockType, curDiagramStyle,
                            ((KLineChartView) v_kView.getkLineDiagram()).getSubIndicator(), v_kView.getGuidDiagram().initDimens(), v_kView.getRightStyle(), getLandClass());
                } else {
                    QuotationLandActivity.launch(getContext(), m_strStockName, m_strStockCode, m_strStockMarket, m_strStockType, curDiagramStyle,
                            ((KLineChartView) v_kView.getkLineDiagram()).getIndicator(), v_kView.getGuidDiagram().initDimens(), v_kView.getRightStyle(), getLandClass());
                }
            }
        });
        mCharLayout.removeAllViews();
        mCharLayout.addView(mMinLayout);
    }

    /**
     * Binds the text fields of the title layout just inflated. 1001 is the minute title and 1002
     * the K-line title; the fund layout (1003) has no fields bound here.
     */
    @Override
    protected void initTitleControls(View convertView, int tabIndex) {
        if (tabIndex == 1001) {
            tv_m_date = (TextView) convertView.findViewById(R.id.tv_m_date);
            tv_m_price = (TextView) convertView.findViewById(R.id.tv_m_price);
            tv_m_vol = (TextView) convertView.findViewById(R.id.tv_m_vol);
            tv_m_diff = (TextView) convertView.findViewById(R.id.tv_m_diff);
            tv_m_avg = (TextView) convertView.findViewById(R.id.tv_m_avg);
        } else if (tabIndex == 1002) {
            tv_k_date = (TextView) convertView.findViewById(R.id.tv_k_date);
            tv_k_high = (TextView) convertView.findViewById(R.id.tv_k_high);
            tv_k_low = (TextView) convertView.findViewById(R.id.tv_k_low);
            tv_k_open = (TextView) convertView.findViewById(R.id.tv_k_open);
            tv_k_close = (TextView) convertView.findViewById(R.id.tv_k_close);
            tv_k_diffrate = (TextView) convertView.findViewById(R.id.tv_k_diffrate);

        }
    }

    /**
     * Shows the cross-hair readout for a K-line bar. With no data (tabIndex -1 or null) or a fund
     * chart, the tab strip is shown and the title hidden. Otherwise the title replaces the tab
     * strip while the cross-hair is active. Every path returns false.
     */
    @Override
    protected boolean setTitleData(int tabIndex, Object data) {
        if (tabIndex == -1 || data == null || kLineView.getDiagramStyle() == ChartEnums.PeriodType.FundLine) {
            mKLineIndicator.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.GONE);
            return false;
        } else {
            mKLineIndicator.setVisibility(View.GONE);
            layoutTitle.setVisibility(View.VISIBLE);
        }
        // In this readout, getMinValue is shown as close, getValue as open, getAverage as high,
        // getLowerBand as low and getRangeStart as change percent. Each is coloured by its
        // difference from getMaxValue, which acts as the comparison base.
        DataPoint2 dp = (DataPoint2) data;
        if (curDiagramStyle == ChartEnums.PeriodType.FundLine) {
            return false;
        } else if (curDiagramStyle == ChartEnums.PeriodType.KLine_Five_Minute
                || curDiagramStyle == ChartEnums.PeriodType.KLine_Fifteen_Minute || curDiagramStyle == ChartEnums.PeriodType.KLine_Half_Hour
                || curDiagramStyle == ChartEnums.PeriodType.KLine_Hour) {
            // Minute-period K bars show the bar's date without the year plus its time from
            // getGroup; day and longer periods fall to the else branch and show only the date.
            tv_k_date.setText(String.format("%s %s",
                    ToastUtils.convertDateExceptYear(dp.getIndex()),
                    ToastUtils.convertTime(dp.getGroup())));
            int color = MyStockHolder.getUpDownColor(dp.getMinValue() - dp.getMaxValue());
            tv_k_close.setText(ToastUtils.FormatFloat(dp.getMinValue(), DecimalNum));
            tv_k_diffrate.setText(ToastUtils.FormatFloat(dp.getRangeStart(), 2) + "%");

            tv_k_close.setTextColor(color);
            tv_k_diffrate.setTextColor(color);

            tv_k_open.setTextColor(MyStockHolder.getUpDownColor(dp.getValue() - dp.getMaxValue()));
            tv_k_open.setText(ToastUtils.FormatFloat(dp.getValue(), DecimalNum));

            tv_k_high.setTextColor(MyStockHolder.getUpDownColor(dp.getAverage() - dp.getMaxValue()));
            tv_k_high.setText(ToastUtils.FormatFloat(dp.getAverage(), DecimalNum));

            tv_k_low.setTextColor(MyStockHolder.getUpDownColor(dp.getLowerBand() - dp.getMaxValue()));
            tv_k_low.setText(ToastUtils.FormatFloat(dp.getLowerBand(), DecimalNum));

        } else {
            tv_k_date.setText(ToastUtils.convertDateExceptYear(dp.getIndex()));
            int color = MyStockHolder.getUpDownColor(dp.getMinValue() - dp.getMaxValue());
            tv_k_close.setText(ToastUtils.FormatFloat(dp.getMinValue(), DecimalNum));
            tv_k_diffrate.setText(ToastUtils.FormatFloat(dp.getRangeStart(), 2) + "%");

            tv_k_close.setTextColor(color);
            tv_k_diffrate.setTextColor(color);

            tv_k_open.setTextColor(MyStockHolder.getUpDownColor(dp.getValue() - dp.getMaxValue()));
            tv_k_open.setText(ToastUtils.FormatFloat(dp.getValue(), DecimalNum));

            tv_k_high.setTextColor(MyStockHolder.getUpDownColor(dp.getAverage() - dp.getMaxValue()));
            tv_k_high.setText(ToastUtils.FormatFloat(dp.getAverage(), DecimalNum));

            tv_k_low.setTextColor(MyStockHolder.getUpDownColor(dp.getLowerBand() - dp.getMaxValue()));
            tv_k_low.setText(ToastUtils.FormatFloat(dp.getLowerBand(), DecimalNum));

        }
        return false;
    }

    private void resetMLineTabText() {

    }

    private void setMLineTab(String title) {
    }

    /**
     * Binds the price and change views, then lets the subclass fill the popup content.
     * mPopStockView must already exist, which createInnerView ensures by calling
     * generatePopStockView first.
     */
    private void initStockPart(View rootView) {
        tvPrice = (TextView) rootView.findViewById(R.id.quotation_tv_price);
        tvDiff = (TextView) rootView.findViewById(R.id.quotation_tv_diff);
        mStockZhan = (ImageView) rootView.findViewById(R.id.stockcolect);
        mStockMid = rootView.findViewById(R.id.stockmid);
        initStockPopup(mPopStockView);

    }

    /**
     * With false, the adapter is always rebuilt. With true, it is rebuilt only when getTitles now
     * returns a different count, detected through the offscreen limit, which this method always
     * sets to TITLES.length. For example, a limit of 3 and four titles triggers a rebuild.
     * Rebuilding resets the indicator to the first page, and exceptions are only logged.
     */
    public void loadTab(boolean isResetPagerCount) {
        try {
            TITLES = getTitles();
            if (!isResetPagerCount) {
                mViewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
                mViewPager.setOffscreenPageLimit(TITLES.length);
                mIndicator.setViewPager(mViewPager, TITLES);
                mIndicator.setCurrentItem(0);
            } else {
                if (mViewPager.getOffscreenPageLimit() != TITLES.length) {
                    mViewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
                    mViewPager.setOffscreenPageLimit(TITLES.length);
                    mIndicator.setViewPager(mViewPager, TITLES);
                    mIndicator.setCurrentItem(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the tab indicator and posts uiRunnable 500 ms later. If handler does not exist yet
     * nothing is posted, and setUserVisibleHint posts it later.
     */
    protected void initViewPager(View rootView) {
        mIndicator = (MyViewPageIndicator) rootView.findViewById(R.id.indicator);
        if (handler != null) {
            handler.postDelayed(uiRunnable, 500);
        }


    }

    /**
     * Opens the bottom dialog. Type 1 offers buy and sell; type 2 offers alarm, share and
     * stock management actions.
     *
     * @param type
     */
    private void openStockDialog(final int type) {

        // Any open instance is dismissed first; the same dialog object is then restyled for the
        // requested type and given a new confirm listener, replacing the previous one.
        if (mStockDialog.isShowing()) {
            mStockDialog.dismiss();

        }
        mStockDialog.setOnConfirmListener(new StockBottomDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int i) {
                // Option indexes: for type 1, 0 buys and 1 sells; for type 2, 0 opens the alarm, 1
                // shares, 2 removes from the watchlist, 3 opens the question flow and 5 adds to
                // the watchlist; other indexes do nothing.
                if (type == 1) {
                    if (i == 0) {
                        doStockBuy();
                    } else if (i == 1) {
                        doStockSell();
                    }
                } else if (type == 2) {
                    if (i == 0) {
                        goToAlarm();
                    } else if (i == 1) {
                        doShareOption();
                    } else if (i == 5) {
                        addToMystock();
                    } else if (i == 2) {
                        PointLogManager.getInstance().addPointLog("click_zxgdy_szx");
                        deleteFromMyStock();
                    } else if (i == 3) {
                        doAskStock();
                    }

                }
            }
        });
        // Type 1 relabels the first two parts with a margin of 40 px each and hides part 3. Type 2
        // relabels them and shows part 3 again; the margins set by an earlier type 1 call are not
        // reset by the type 2 branch.
        if (type == 1) {
            TextView tv = mStockDialog.getPartText(1);
            tv.setText(getString(R.string.txt_buy));
            tv.setTextColor(0xFFF24439);
            TextView tv2 = mStockDialog.getPartText(2);
            tv2.setText(getString(R.string.txt_sell));
            tv2.setTextColor(0xFF437AD6);
            ImageView iv = mStockDialog.getPartImage(1);
            ImageView iv2 = mStockDialog.getPartImage(2);
            iv.setImageResource(R.drawable.mairu);
            iv2.setImageResource(R.drawable.maichu);
            mStockDialog.getPart(3).setVisibility(View.GONE);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mStockDialog.getPart(1).getLayoutParams();
            p.leftMargin = 40;
            mStockDialog.getPart(1).setLayoutParams(p);
            LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) mStockDialog.getPart(2).getLayoutParams();
            p2.rightMargin = 40;
            mStockDialog.getPart(2).setLayoutParams(p2);
        } else {
            TextView tv = mStockDialog.getPartText(1);
            ImageView iv = mStockDialog.getPartImage(1);
            // The first part's wording and icon follow mAlarmStatus, which the alarm presenter and
            // onActivityResult keep up to date.
            if (!mAlarmStatus) {
                tv.setText(getString(R.string.txt_add_alarm));
                tv.setTextColor(0xFF7F7F7F);
                iv.setImageResource(R.drawable.tixing);
            } else {
                tv.setText(getString(R.string.txt_edit_alarm));
                tv.setTextColor(0xFFF24439);
                iv.setImageResource(R.drawable.youtixing);
            }
            TextView tv2 = mStockDialog.getPartText(2);
            tv2.setText(getString(R.string.txt_share_stock));
            tv2.setTextColor(0xFF7F7F7F);
            ImageView iv2 = mStockDialog.getPartImage(2);
            iv2.setImageResource(R.drawable.fenxiang);
            mStockDialog.getPart(3).setVisibility(View.VISIBLE);
        }
        mStockDialog.show();


    }

    /**
     * Builds the trade entry intent with code, market without "cn." and TYPE_ID 1 inside the
     * TRADE_TYPE bundle. A logged-in user whose getIsNeedComplete is "1" is sent to bind a mobile
     * number and nothing else starts. A logged-out user gets the same intent redirected to login,
     * with the trade activity's class name under BUNDLE_PARAM_TARGET_ACTIVITY.
     */
    protected void doStockBuy() {
        if (!ToastUtils.isConnected(getContext())) {
            showToast(getString(R.string.txt_net_error_retry_later));
        } else {
            Intent intent = new Intent(getContext(), TradeEnterActivity.class);
            Bundle tradeType = new Bundle();
            tradeType.putString("stockCode", m_strStockCode);
            tradeType.putString("market", m_strStockMarket.replace("cn.", ""));
            tradeType.putInt("TYPE_ID", 1);
            intent.putExtra("TRADE_TYPE", tradeType);
            if (UserManager.getInstance().isLogin()) {
                if (UserManager.getInstance().getIsNeedComplete().equals("1")) {
                    BindMobileActivity.gotoBindMobileActivity(this);
                    return;
                }

            } else {
                intent.setClass(getContext(), NewLoginActivity.class);
                intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", TradeEnterActivity.class.getName());
            }
            PointLogManager.getInstance().addPointLog("click_zxgdy_mr", "0");
            startActivity(intent);
        }
    }

    /**
     * Same flow as doStockBuy with TYPE_ID 2 and its own point log.
     */
    protected void doStockSell() {
        if (!ToastUtils.isConnected(getContext())) {
            showToast(getString(R.string.txt_net_error_retry_later));
        } else {
            Intent intent = new Intent(getContext(), TradeEnterActivity.class);
            Bundle tradeType = new Bundle();
            tradeType.putString("stockCode", m_strStockCode);
            tradeType.putString("market", m_strStockMarket.replace("cn.", ""));
            tradeType.putInt("TYPE_ID", 2);
            intent.putExtra("TRADE_TYPE", tradeType);
            if (UserManager.getInstance().isLogin()) {
                if (UserManager.getInstance().getIsNeedComplete().equals("1")) {
                    BindMobileActivity.gotoBindMobileActivity(this);
                    return;
                }

            } else {
                intent.setClass(getContext(), NewLoginActivity.class);
                intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", TradeEnterActivity.class.getName());
            }
            PointLogManager.getInstance().addPointLog("click_zxgdy_mc", "0");
            startActivity(intent);
        }
    }

    /**
     * Same flow as doStockBuy with TYPE_ID 3.
     */
    protected void doNewStockApply() {
        if (!ToastUtils.isConnected(getContext())) {
            showToast(getString(R.string.txt_net_error_retry_later));
        } else {
            Intent intent = new Intent(getContext(), TradeEnterActivity.class);
            Bundle tradeType = new Bundle();
            tradeType.putString("stockCode", m_strStockCode);
            tradeType.putString("market", m_strStockMarket.replace("cn.", ""));
            tradeType.putInt("TYPE_ID", 3);
            intent.putExtra("TRADE_TYPE", tradeType);
            if (UserManager.getInstance().isLogin()) {
                if (UserManager.getInstance().getIsNeedComplete().equals("1")) {
                    BindMobileActivity.gotoBindMobileActivity(this);
                    return;
                }

            } else {
                intent.setClass(getContext(), NewLoginActivity.class);
                intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", TradeEnterActivity.class.getName());
            }
            PointLogManager.getInstance().addPointLog("click_ggxqy_xgsg", "0");
            startActivity(intent);
        }
    }

    /**
     * Same flow as doStockBuy with TYPE_ID 9; it logs the same point name as doNewStockApply.
     */
    protected void doHuiGou() {
        if (!ToastUtils.isConnected(getContext())) {
            showToast(getString(R.string.txt_net_error_retry_later));
        } else {
            Intent intent = new Intent(getContext(), TradeEnterActivity.class);
            Bundle tradeType = new Bundle();
            tradeType.putString("stockCode", m_strStockCode);
            tradeType.putString("market", m_strStockMarket.replace("cn.", ""));
            tradeType.putInt("TYPE_ID", 9);
            intent.putExtra("TRADE_TYPE", tradeType);
            if (UserManager.getInstance().isLogin()) {
                if (UserManager.getInstance().getIsNeedComplete().equals("1")) {
                    BindMobileActivity.gotoBindMobileActivity(this);
                    return;
                }

            } else {
                intent.setClass(getContext(), NewLoginActivity.class);
                intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", TradeEnterActivity.class.getName());
            }
            PointLogManager.getInstance().addPointLog("click_ggxqy_xgsg", "0");
            startActivity(intent);
        }
    }

    /**
     * 分享当前页面截图
     */
    private void doShareOption() {
        PointLogManager.getInstance().addPointLog("click_zxgdy_ggfx");
        // The page is scrolled to the top and the scroll bar hidden while the root view's drawing
        // cache is captured, so the saved image starts at the top without the bar. The bar is
        // shown again after the share dialog is opened. With no share manager the image is saved
        // but no dialog opens.
        mRootView.setVerticalScrollBarEnabled(false);
        mRootView.scrollTo(0, 0);
        View view = mRootView.getRootView();
        view.buildDrawingCache();
        String path = ShareManager2.saveBitmap(view.getDrawingCache());
        ShareImageContent content = new ShareImageContent();
        content.imagePath = path;
        if (jrjShareManager != null)
            jrjShareManager.openShareDialog(content);
        mRootView.setVerticalScrollBarEnabled(true);
    }

    /**
     * Logged-out users go to login; logged-in users open the question flow for this stock through
     * IAskListPresenter.
     */
    private void doAskStock() {
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NewLoginActivity.class);
            this.startActivity(intent);
        } else {
            PointLogManager.getInstance().addPointLog("click_zxgdy_wg", "0");
            new IAskListPresenter(this).goToAskStockActivity(getContext(), 1, null, null, m_strStockCode,
                    m_strStockName);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_stocks_minchartnew;
    }

    /**
     * Builds the whole screen. Order matters: initKLine sets v_kView before anything uses it,
     * generatePopStockView runs before initStockPart hands mPopStockView to the subclass,
     * initHandler runs before initViewPager posts through it, and FindViews assigns refreshLy
     * before its listener is set.
     */
    @Override
    protected void createInnerView() {
        super.createInnerView();

        initKLine(rootView);

        initStockMiddle(rootView);

        mChartType = TgMinChart.MinChartType.mtDay;

        layoutStockHead = (LinearLayout) rootView.findViewById(R.id.layout_stock_head);

        titleRight2.setBackgroundResource(R.drawable.icon_reload);
        titleRight2.setOnClickListener(this);

        rootView.findViewById(R.id.quotation_tv_diagnose).setOnClickListener(this);

        mRootView = (MyScrollView) rootView.findViewById(R.id.ScrollViewId);
        mRootView.scrollTo(0, 0);
        // Page scrolling starts disabled; the cross-hair release listeners turn it on.
        mRootView.canScroll = false;

        layoutMainGuide = (LinearLayout) rootView.findViewById(R.id.layoutMainGuide);
        layoutGuide = (LinearLayout) rootView.findViewById(R.id.layoutGuide);
        scrollGuide = rootView.findViewById(R.id.scroll_guid);
        tvGuide = (TextView) rootView.findViewById(R.id.tv_guide);
        tvGuide.setOnClickListener(this);

        imgArrow = rootView.findViewById(R.id.img_arrow);

        tvMSM = (TextView) rootView.findViewById(R.id.tv_m_sm);

        bottomBtnMore = rootView.findViewById(R.id.morething);
        bottomBtnMore.setOnClickListener(this);

        mPopStockView = generatePopStockView();

        // Restoration defaults to rsPrior, so getRightType sends "forward" until the user or the
        // landscape screen picks another style.
        v_kView.setRightStyle(ChartEnums.RestorationType.rsPrior);
        mKlinePopView = LayoutInflater.from(getContext()).inflate(R.layout.pop_minuteline, null);
        mKlinePopView.findViewById(R.id.tv_m_5).setOnClickListener(this);
        mKlinePopView.findViewById(R.id.tv_m_15).setOnClickListener(this);
        mKlinePopView.findViewById(R.id.tv_m_30).setOnClickListener(this);
        mKlinePopView.findViewById(R.id.tv_m_60).setOnClickListener(this);
        minuteKLinePopWin = new PopupWindow(mKlinePopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        minuteKLinePopWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
        minuteKLinePopWin.setOutsideTouchable(true);
        minuteKLinePopWin.setFocusable(true);

        mAddImage = (ImageView) rootView.findViewById(R.id.moreimg);
        moreTextView = (TextView) rootView.findViewById(R.id.minchart_tv_more);

        bottomBtnBuy = rootView.findViewById(R.id.minchart_tv_buy);
        bottomBtnBuy.setOnClickListener(this);
        bottomBtnSell = rootView.findViewById(R.id.minchart_tv_sell);
        bottomBtnSell.setOnClickListener(this);
        bottomBtnNewStockApply = rootView.findViewById(R.id.minchart_tv_newstock_application);
        bottomBtnNewStockApply.setOnClickListener(this);
        bottomBtnComment = rootView.findViewById(R.id.minchart_tv_comment);
        bottomBtnComment.setOnClickListener(this);

        bottomBtnHuiGou = rootView.findViewById(R.id.minchart_tv_huigou);
        bottomBtnHuiGou.setOnClickListener(this);

        // Today and yesterday are formatted once per view creation; they do not roll over while
        // the screen stays open.
        Calendar c = Calendar.getInstance();
        todayStr = formatDay.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, -1);
        yestodayStr = formatDay.format(c.getTime());


        initStockPart(rootView);
        initHandler();
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        hsvStockTag = mRootView.findViewById(R.id.scroll_stock_tag);
        layoutStockTag = (LinearLayout) mRootView.findViewById(R.id.layout_stock_tag);
        layoutStockTags = (LinearLayout) mRootView.findViewById(R.id.layout_stock_tag_items);
        this.initViewPager(rootView);
        titleCenter.setTextColor(0xFF333333);
        titleCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleCenter2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        FindViews();
        InitData();
        //最新观点空白页面
        ((MyFootListView) m_listView).setEmptyText("暂时没有相关观点");
        // Pull-to-refresh goes through requestData; for the one-day chart that call ends the
        // spinner without a network request because that chart is fed by push.
        refreshLy.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        // Wires nested scrolling so the trade-detail list inside the scroll view can scroll on its
        // own.
        refreshLy.setInnerControlScrollViews(tradeListParent);
        tradeListParent.setBeControlView(mRootView, listview_trademx);
        initScrollListener();

        mRootView.scrollTo(0, 0);
        // At this point InitData has set the style to MLine, so the panel is hidden when the
        // subclass disables trade views or the chart is not the one-day type.
        if (!showTradeMX()) {
            mStockTrade.setVisibility(View.GONE);
        }
        mStockDialog = new StockBottomDialog(getContext());


        setStockHeadView();
        initGuideLayout();
        // When the incoming mainGuide is a server-side indicator, the screen opens on the day
        // K-line tab (only when that tab is found at a position above 0), records it as
        // mainGuideFromServer, loads K data and then the server guide data.
        if (isServerGuide(mainGuide)) {
            int index = getIndicatorIndex(ChartEnums.PeriodType.KLine_Day);
            if (index > 0) {
                mKLineIndicator.setCurrentItem(index);
                curDiagramStyle = ChartEnums.PeriodType.KLine_Day;
                mainGuideFromServer = mainGuide;
                changeKLine();
                requestServerGuide();
            }
            if (mainGuide != ChartEnums.MainIndicator.None)
                selectMainGuideView(mainGuide);
        }

        initBottomButton();
        jrjShareManager = new ShareManager2(mActivity);
    }

    /**
     * Recreation from saved state reloads the watchlist cache from read records. The push
     * callbacks are installed here, after the base view exists, and the minute title is shown
     * first to match the intraday chart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            MyStockHolder.myStockVec = ReadRecordManager.getInstance().getAllReadRecord();
        }
        isCreated = true;
        initSpecialKlineMinCallback();
        initQuotaInfoCallback();
        minChartView.setListener(this);
        setTitleView(ChartEnums.PeriodType.MLine);
        return view;
    }

    protected void initBottomButton() {
    }

    protected void addExtraMainGuide() {
    }

    /**
     * Rebuilds both indicator rows. Subclasses insert extra main chips through addExtraMainGuide
     * before MA. Each chip's guide id is its enum ordinal, which selectMainGuideView and
     * selectGuideView later match against.
     */
    protected void initGuideLayout() {

        layoutMainGuide.removeAllViews();
        this.addExtraMainGuide();
        GuideItemView guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("MA均线");
        guideItemView.setTitleColor(getResources().getColor(R.color.font_4c87c6));
        guideItemView.setGuideId(ChartEnums.MainIndicator.MA.ordinal());
        guideItemView.setMode(1);
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutMainGuide.addView(guideItemView.getView());
        layoutGuide.removeAllViews();
        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("成交量");
        guideItemView.setTitleColor(getResources().getColor(R.color.font_4c87c6));
        guideItemView.setGuideId(ChartEnums.SubIndicator.VOLUMN.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());

        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("MACD");
        guideItemView.setGuideId(ChartEnums.SubIndicator.MACD.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());

        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("KDJ");
        guideItemView.setGuideId(ChartEnums.SubIndicator.KDJ.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());

        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("RSI");
        guideItemView.setGuideId(ChartEnums.SubIndicator.RSI.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());

        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("BIAS");
        guideItemView.setGuideId(ChartEnums.SubIndicator.BIAS.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());

        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("DMI");
        guideItemView.setGuideId(ChartEnums.SubIndicator.DMI.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());

        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("WR");
        guideItemView.setGuideId(ChartEnums.SubIndicator.WR.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());

        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("BOLL");
        guideItemView.setGuideId(ChartEnums.SubIndicator.BOLL.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());

        guideItemView = new GuideItemView(getContext());
        guideItemView.setTitle("SAR");
        guideItemView.setGuideId(ChartEnums.SubIndicator.SAR.ordinal());
        guideItemView.getView().setOnClickListener(guideItemClick);
        layoutGuide.addView(guideItemView.getView());
    }

    /**
     * Runs only when the base class accepts the change. CJDX reloads K data with its option.
     * Server-side indicators need the day period and show a notice on other K periods. Any other
     * indicator hides the notice and mask and reloads plain data only if a server-side indicator
     * was active before.
     */
    @Override
    protected boolean changeMainDiagramGuide(ChartEnums.MainIndicator mainGuide) {
        if (super.changeMainDiagramGuide(mainGuide)) {
            if (mainGuide == ChartEnums.MainIndicator.CJDX) {
                minIndex = 0;
                kLineMaxId = "";
                clearKLineData();
                requestKData("&option=cjdx", true);
            } else if (isServerGuide(mainGuide) && (curDiagramStyle != ChartEnums.PeriodType.MLine && curDiagramStyle != ChartEnums.PeriodType.FiveMLine)) {
                if (curDiagramStyle != ChartEnums.PeriodType.KLine_Day) {
                    if (mainGuide == ChartEnums.MainIndicator.JYCZ) {
                        showUnSupportGuideDescibe("该周期无Z点操盘数据");
                    } else if (mainGuide == ChartEnums.MainIndicator.QSYP) {
                        showUnSupportGuideDescibe("该周期无趋势雷达数据");
                    }
                } else {
                    hideUnSupportGuideDescibe();
                    requestServerGuide();
                }
            } else {
                if (layoutGuideDescribe != null) {
                    layoutGuideDescribe.setVisibility(View.GONE);
                }
                if (layoutMask != null)
                    layoutMask.setVisibility(View.GONE);

                // Plain K data is refetched only when leaving a server indicator, because the bars
                // already loaded were requested for that indicator; switching between local
                // indicators reuses the loaded bars.
                if (mainGuideFromServer != ChartEnums.MainIndicator.None) {
                    mainGuideFromServer = ChartEnums.MainIndicator.None;
                    minIndex = 0;
                    kLineMaxId = "";
                    clearKLineData();
                    requestKData("", true);
                }
            }
            v_kView.setKLineStyle(mainGuide);
            return true;
        }
        return false;

    }

    /**
     * Any sub-indicator change hides the unsupported-period notice before restyling the K view.
     */
    @Override
    protected void changeDiagramGuide(ChartEnums.SubIndicator guide) {
        if (layoutGuideDescribe != null) {
            layoutGuideDescribe.setVisibility(View.GONE);
        }
        v_kView.setGuideStyle(guide);
    }

    /**
     * Logs one point name per main indicator; indicators without a branch are not logged.
     */
    @Override
    protected void addMainGuidePoint(ChartEnums.MainIndicator mainGuide) {
        if (mainGuide == ChartEnums.MainIndicator.MA) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_sma", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.XYZB) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_sxayh", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.CJDX) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_scjdx", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.QSYP) {
            PointLogManager.getInstance().addPointLog("click_lxgg_qstabup", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.JYCZ) {
            PointLogManager.getInstance().addPointLog("click_lxgg_cptabup", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.GDTY) {
            PointLogManager.getInstance().addPointLog("click_ggxqy_gdyp1", "0");
        }
    }

    @Override
    protected void addGuidePoint(ChartEnums.SubIndicator guide) {
        if (guide == ChartEnums.SubIndicator.VOLUMN) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_scjl", "0");
        } else if (guide == ChartEnums.SubIndicator.MACD) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_smacd", "0");
        } else if (guide == ChartEnums.SubIndicator.KDJ) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_skdj", "0");
        } else if (guide == ChartEnums.SubIndicator.RSI) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_srsi", "0");
        } else if (guide == ChartEnums.SubIndicator.BIAS) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_sbias", "0");
        } else if (guide == ChartEnums.SubIndicator.DMI) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_sdmi", "0");
        } else if (guide == ChartEnums.SubIndicator.WR) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_swr", "0");
        } else if (guide == ChartEnums.SubIndicator.BOLL) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_sboll", "0");
        } else if (guide == ChartEnums.SubIndicator.SAR) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_ssar", "0");
        }
    }

    /**
     * The refresh receiver is registered against the activity here and unregistered in onDestroy,
     * so it lives for the whole attach-to-destroy span. The host pager is captured only for
     * QuotationActivity hosts and starts with paging on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerReceiver();
        if (activity instanceof QuotationActivity) {
            containerViewPager = ((QuotationActivity) activity).getmViewPager();
            containerViewPager.setNoScroll(false);
        }
    }

    /**
     * Subclass hook, false by default. It decides whether the five-level order book is shown,
     * whether fillFiveOrder copies levels or zeroes prices, and whether showTradeMX can be true.
     */
    protected boolean showTradeView() {
        return false;
    }

    /**
     * Inflates the subclass's header layout into layoutStockHead with weight 1, then hands it to
     * initHead for binding.
     */
    protected void setStockHeadView() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headView = inflater.inflate(getStockHeadViewResId(), null);
        layoutStockHead.addView(headView, layoutParams);
        initHead(headView);
    }

    /**
     * When the intent leaves the name, type or market empty, or subtype or status at 0, the stock
     * is looked up locally, by code alone if the name is missing or by code and name otherwise. On
     * a hit all five fields are replaced, the name passed through toDBC, a page point logged and
     * the visit saved. On a miss only a toast is shown and the fields stay as they were.
     */
    @Override
    protected void getParamsFromIntent(Bundle bundle) {
        super.getParamsFromIntent(bundle);
        if (bundle != null && (StringUtils.isEmpty(m_strStockName)
                || StringUtils.isEmpty(m_strStockType) || StringUtils.isEmpty(m_strStockMarket)
                || m_stockSubType == 0 || m_stockStatus == 0)) {

            StockInfo2 stock = null;
            if (TextUtils.isEmpty(m_strStockName)) {
                stock = mIMinChartPresenter.getStockFromDb(m_strStockCode, m_strStockMarket, m_strStockType);
            } else {
                stock = mIMinChartPresenter.getStockFromDb(m_strStockCode, m_strStockName, m_strStockMarket, m_strStockType);
            }

            if (stock != null) {


                m_strStockName = stock.getStockName();
                m_strStockName = IMinChartPresenter.toDBC(m_strStockName);
                m_strStockType = stock.getType();
                m_strStockMarket = stock.getMarketID();
                m_stockSubType = stock.getStockSubType();
                m_stockStatus = stock.getStockStatus();
                PointLogManager.getInstance().addPointLog("page_hq_xqy"
                        , "0", String.format("%s%s%s", m_strStockMarket, m_strStockType, m_strStockCode));
                saveStockTrace();
            } else {
                MyApplication.get().makeShortToast("无效股票");
            }
        }
    }

    public void initQuotaInfoCallback() {
        // Push handler for order-book quotes. It writes up to ten levels into spi, then hands spi
        // to the price view and the raw quote to onQuoteInfo. Returning false is passed back to
        // whoever calls the filter.
        quoteInfoCallback = new QuoteInfoFilter() {
            @Override
            public boolean call(QuoteInfoBean res) {
                if (spi == null) {
                    spi = new SnapshotUpdate();
                }
                // Level type 2 shows ten levels; every other user level shows five.
                if (UserManager.getInstance().getLevelType() == 2) {
                    spi.realQuotesLevel = 10;
                } else {
                    spi.realQuotesLevel = 5;
                }

                // For non-index types, a buy level is filled only when the quote has that many buy
                // levels, and the sell level at the same index is read from the sell array. Prices
                // are integers scaled by 10000, so 105000 becomes 10.5. Levels past the quote's
                // length keep the values from earlier pushes.
                if (!"i".equals(m_strStockType)) {
                    //当标的物不是指数时
                    for (int i = 0; i < 10; i++) {
                        if (spi.buyQuotersInfo[i] == null) {
                            spi.buyQuotersInfo[i] = new SnapshotUpdate.PriceLevel();
                        }
                        if (i < res.getBuyQuotes().length) {
                            //买
                            spi.buyQuotersInfo[i].m_price = ((double) res.getBuyQuotes()[i].getnPx()) / 10000;
                            spi.buyQuotersInfo[i].m_vol = res.getBuyQuotes()[i].getLlVolume();

                            //卖
                            if (spi.sellQuotersInfo[i] == null) {
                                spi.sellQuotersInfo[i] = new SnapshotUpdate.PriceLevel();
                            }
                            spi.sellQuotersInfo[i].m_price = ((double) res.getSellQuotes()[i].getnPx()) / 10000;
                            spi.sellQuotersInfo[i].m_vol = res.getSellQuotes()[i].getLlVolume();
                        }
                    }

                }else{
                    //当标的物是指数时
                    for (int i = 0; i < 10; i++) {
                        if (spi.buyQuotersInfo[i] == null) {
                            spi.buyQuotersInfo[i] = new SnapshotUpdate.PriceLevel();
                        }
                        spi.buyQuotersInfo[i].m_price = 0;
                        spi.buyQuotersInfo[i].m_vol = 0;
                        //卖
                        if (spi.sellQuotersInfo[i] == null) {
                            spi.sellQuotersInfo[i] = new SnapshotUpdate.PriceLevel();
                        }

                        spi.sellQuotersInfo[i].m_price = 0;
                        spi.sellQuotersInfo[i].m_vol = 0;
                    }

                }


                if (mPriceView != null) {
                    mPriceView.setData(spi);
                }
                onQuoteInfo(res);
                return false;
            }
        };

        // For level type 2, a tap opens the full order view when the code is set, spi exists and
        // the market check passes. The last price is sent scaled back by 10000: a pre-close of
        // 10.5 is sent as 105000.
        if (mPriceView != null) {
            mPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().getLevelType()==2) {
                        Logger2.info(TAG, "打开全景500。。。。。。。。。。");
                        if (
                                !StringUtils.isEmpty(m_strStockCode)
                                        && spi != null && "cn.sz".endsWith(m_strStockMarket)) {
                            Intent jumpIntent = new Intent(getContext(), EntrustFullViewtActivity.class);
                            jumpIntent.putExtra("BUNDLE_PARAM_STOCKNAME", m_strStockName);
                            jumpIntent.putExtra("BUNDLE_PARAM_STOCKMARKET", m_strStockMarket);
                            jumpIntent.putExtra("BUNDLE_PARAM_STOCKCODE", m_strStockCode);
                            jumpIntent.putExtra("BUNDLE_PARAM_LAST_PRICE", (long) (spi.m_dPreClosePrice * 10000));
                            startActivity(jumpIntent);
                        }
                    }


                }
            });
        }

    }

    protected void onQuoteInfo(QuoteInfoBean res) {

    }

    public void initSpecialKlineMinCallback() {
        // Push handler for one-minute bars. The first bar's security id, read as text with its
        // first character dropped, must equal this stock's code: "9123456" gives "123456". Bars
        // are added to klineMinMessage, and the builder is created once a pre-close exists. The
        // chart is rebuilt only on the one-day style with a positive pre-close, and timeLineMaxId
        // tracks the number of bars held.
        specialKlineMinCallback = new TradeFilter() {
            @Override
            public boolean call(KlineMinQuote res) {
                if (res.klineMins.size() != 0) {
                    String marketType = res.klineMins.get(0).getnSecurityID() + "";
                    if (!StringUtils.isEmpty(marketType) && marketType.substring(1).equals(m_strStockCode)) {
                        if (klineMinMessage == null) {
                            klineMinMessage = res;
                        } else {
                            klineMinMessage.addAll(new ArrayList<>(res.klineMins));
                        }
                        if (dtlBuilder == null) {
                            dtlBuilder = HqInterface.DayTimeLine.newBuilder();
                            // Without spi the builder is left created but without a pre-close and
                            // the method returns early, so neither the chart nor timeLineMaxId is
                            // updated for this push.
                            if (spi == null && (spi == null || 0 == spi.m_dPreClosePrice)) {
                                return false;
                            }
                            dtlBuilder.setPreClosePx((float) spi.m_dPreClosePrice);
                        }
                        if (minChartView != null && curDiagramStyle == ChartEnums.PeriodType.MLine && spi != null && spi.m_dPreClosePrice > 0)
                            reloadMinKline();
                        if (klineMinMessage != null)
                            timeLineMaxId = klineMinMessage.klineMins.size();
                        else
                            timeLineMaxId = 0;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Called from onPause: drops the collected bars and the builder so the next push after resume
     * starts a fresh day; timeLineMaxId goes back to 0 for the same reason.
     */
    public void clearMinKline() {
        try {
            klineMinMessage = null;
            if (dtlBuilder != null) {
                dtlBuilder.clear();
            }
            dtlBuilder = null;
            timeLineMaxId = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the whole day from every bar collected so far rather than appending, then replaces
     * the chart's data and repaints. It does nothing until the push handler or getMinutes has
     * produced a builder.
     */
    public void reloadMinKline() {
        if (dtlBuilder != null) {
            dtlBuilder.clearTimeLine();
            dtlBuilder.clear();
            if (spi != null || (spi != null && 0 != spi.m_dPreClosePrice)) {
                dtlBuilder.setPreClosePx((float) spi.m_dPreClosePrice);
            }

            dtlBuilder.setDate(TimeUtil.getCurrDate());
            addNewSpecKlineMin(klineMinMessage, dtlBuilder);
            HqInterface.DayTimeLine dayTimeLines = dtlBuilder.build();
            minChartView.clearData();
            minChartView.addTimeLines(dayTimeLines);
            minChartView.repaint();
        }
    }


    /**
     * Converts one push batch into a standalone day: prices and value are divided by 10000 and
     * volume by 100, so a volume of 250000 becomes 2500.0. The pre-close is set only when one is
     * given.
     */
    public HqInterface.DayTimeLine getDayTimeLinesFromSpecialKlineMinMessage(KlineMinQuote t, Float preClosePx) {
        HqInterface.DayTimeLine.Builder dayTimeLinesBuilder = HqInterface.DayTimeLine.newBuilder();

        dayTimeLinesBuilder.setDate(TimeUtil.getCurrDate());
        Iterator<KlineMinQuote.KlineMin> iterator = t.it();
        while (iterator.hasNext()) {
            KlineMinQuote.KlineMin next = iterator.next();

            HqInterface.TimeLine.Builder timeLineBuilder = HqInterface.TimeLine.newBuilder();
            timeLineBuilder.setAvgPx(next.getnAvePx() / 10000.0f);
            timeLineBuilder.setId(next.getnTime());
            timeLineBuilder.setLastPx(next.getnLastPx() / 10000.0f);
            timeLineBuilder.setTime(HQUtils.getStringKlineTimeById(next.getnTime()));
            timeLineBuilder.setTradeValue(next.getLlValue() / 10000.0);
            timeLineBuilder.setTradeVolume(next.getLlVolume() / 100.0);
            dayTimeLinesBuilder.addTimeLine(timeLineBuilder);
        }
        if (preClosePx != null)
            dayTimeLinesBuilder.setPreClosePx(preClosePx);
        return dayTimeLinesBuilder.build();

    }


    /**
     * Same bar conversion as above, appended to the caller's builder. A null batch adds nothing.
     * An exception stops the loop but keeps the bars already added.
     */
    public void addNewSpecKlineMin(KlineMinQuote t, HqInterface.DayTimeLine.Builder dayTimeLinesBuilder) {
        if (t != null) {
            try {
                Iterator<KlineMinQuote.KlineMin> iterator = t.it();
                while (iterator.hasNext()) {
                    KlineMinQuote.KlineMin next = iterator.next();
                    HqInterface.TimeLine.Builder timeLineBuilder = HqInterface.TimeLine.newBuilder();
                    timeLineBuilder.setAvgPx(next.getnAvePx() / 10000.0f);
                    timeLineBuilder.setId(next.getnTime());
                    timeLineBuilder.setLastPx(next.getnLastPx() / 10000.0f);
                    timeLineBuilder.setTime(HQUtils.getStringKlineTimeById(next.getnTime()));
                    timeLineBuilder.setTradeValue(next.getLlValue() / 10000.0);
                    timeLineBuilder.setTradeVolume(next.getLlVolume() / 100.0);
                    dayTimeLinesBuilder.addTimeLine(timeLineBuilder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 滚动时刷新标题栏的时间与价格
     */
    private void initScrollListener() {
        // Stores the scroll offset and refreshes the title on each scroll, because setTimeTitle
        // switches between status-and-time and price wording depending on whether the price view
        // is still on screen. Nothing happens until a snapshot exists.
        mRootView.setOnScrollChangeListener(new MyScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                mScrollY = y;
                if (snapshot == null || minChartView == null) {
                    return;
                }

                if (spi != null) {
                    setTimeTitle(snapshot, spi.m_fCurPrice, spi.m_fRangePercent, spi.m_fDifferRange);
                } else {
                    setTimeTitle(snapshot, "--", "--", "--");
                }
                if ((mRootView.getChildAt(0).getMeasuredHeight() > mRootView.getScrollY()
                        + mRootView.getHeight()) && mRootView.getScrollY() == 0) {

                }

            }
        });
    }

    /**
     * Swaps the reload icon for its animated drawable and starts it; stopAnimation stops it and
     * puts the static icon back.
     */
    public void startAnimation() {
        titleRight2.setBackgroundResource(R.drawable.processrefreshing);
        mAnimation = (AnimationDrawable) titleRight2.getBackground();
        mAnimation.start();
    }

    public void stopAnimation() {

        if (mAnimation != null) {
            mAnimation.stop();
        }
        if (titleRight2 != null) {
            titleRight2.setBackgroundResource(R.drawable.icon_reload);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the receiver, clears the level-two listener and releases the intraday chart.
     * Setting minChartView to null makes later callbacks that check it skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        if (levelTwoMessageLisener != null) {
            levelTwoMessageLisener.clear();
        }
        if (minChartView != null) {
            minChartView.release();
            minChartView = null;
        }
    }

    /**
     * handler is rebuilt before startRun and requestData because onPause destroyed it; without it
     * neither the timed refresh nor the presenter results would be delivered.
     */
    @Override
    public void onResume() {
        super.onResume();
        initHandler();
        mIsNeedRefresh = true;
        startRun();
        requestData();
        InitTitle();
    }

    /**
     * Clearing the handler removes every pending post, including the refresh loop and uiRunnable,
     * so nothing runs while paused. The collected minute bars are dropped as well.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearMinKline();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Log.e(TAG, "closeSocketPush");
    }

    /**
     * On becoming visible: lazy loading is triggered, and if the tab pager was never set up the
     * handler queue is cleared and uiRunnable posted again. Data is requested only once the view
     * was created. On becoming hidden: the timer and requests stop.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            onVisible();
            mIsRequestMinData = false;

            if (!isViewPagerSetted && rootView != null) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
            if (isCreated) {
                if (!isViewPagerSetted) {
                    if (handler != null) {
                        handler.postDelayed(uiRunnable, 500);
                    }
                }
                requestData();
            }
        } else {
            isVisible = false;
            onInvisible();
        }
        PointLogManager.getInstance().addPointLog("page_ggxqy");
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 维护一个Runable postDelay方式实现延时加载
     */
    protected void lazyLoad() {
        // Loads 50 ms after becoming visible, and only when prepared, visible and a handler
        // exists.
        if (isPrepared && isVisible && handler != null) {
            handler.postDelayed(mRequestRunnable, 50);
        }
    }

    /**
     * Posted by lazyLoad; it starts the refresh loop and requests data once. onInvisible removes
     * it if it has not run yet.
     */
    private Runnable mRequestRunnable = new Runnable() {
        @Override
        public void run() {
            startRun();
            requestData();
        }
    };

    /**
     * Stops the refresh loop, cancels the tracked requests and drops a pending lazy load, so a
     * hidden page sends no further requests.
     */
    protected void onInvisible() {
        stopRun();
        cancelAllRequest();
        if (handler != null) {
            handler.removeCallbacks(mRequestRunnable);
        }
    }

    /**
     * Binds the opinion list, routing its item clicks to onItemClick, and the pull-to-refresh
     * container.
     */
    private void FindViews() {

        m_listView = (ListView) rootView.findViewById(R.id.stocklist);
        m_listView.setOnItemClickListener(this);
        refreshLy = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
    }

    /**
     * to add alarm
     */
    private void goToAlarm() {
        // The extras include price fields only when spi exists. Logged-in users start the alarm
        // screen with request code 10001, and onActivityResult reads its result code. Logged-out
        // users get a login prompt that reuses the same intent and extras redirected to login,
        // with the alarm screen's class name under BUNDLE_PARAM_TARGET_ACTIVITY.
        Intent intent = new Intent(getContext(), AlarmSetUpAcivity.class);
        Bundle extras = new Bundle();
        extras.putString("stockName", this.m_strStockName);
        extras.putString("stockCode", this.m_strStockCode);
        if (spi != null) {
            extras.putString("stockNewPrice", spi.m_fCurPrice);
            extras.putString("stockRange", spi.m_fRangePercent);
            extras.putString("stockDiffRange", spi.m_fDifferRange);
        }
        extras.putString("sMarket", m_strStockMarket);
        extras.putString("sType", m_strStockType);
        intent.putExtras(extras);
        if (UserManager.getInstance().isLogin()) {
            PointLogManager.getInstance().addPointLog("click_zxgdy_tjyj", "0");
            startActivityForResult(intent, 10001);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setTitle(getString(R.string.txt_hint));
            builder.setMessage("预警服务需要登录后才可以使用哦");
            builder.setPositiveButton(getString(R.string.txt_login), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    intent.setClass(getContext(), NewLoginActivity.class);
                    intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", AlarmSetUpAcivity.class.getName());
                    PointLogManager.getInstance().addPointLog("click_zxg_tb", "0");
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Clears the K view through its refresh call before new data is requested.
     */
    private void clearKLineData() {
        v_kView.refresh();
    }

    /**
     * Resets per-stock state on view creation: title, decimal places from the subclass hook,
     * intraday style, opinion mode and both lists.
     */
    private void InitData() {
        InitTitle();
        DecimalNum = getStockDecimalNum();
        curDiagramStyle = ChartEnums.PeriodType.MLine;
        infoTypeIndex = 0;
        mListData.clear();
        mListDataOpinion.clear();
        isAutoRefreshRequest = false;
    }

    /**
     * Sets the title to "name(code)" and looks up watchlist membership by the combined
     * market-and-code key. The bottom button switches between "add to watchlist" and "more". The
     * reload button is hidden here, including after it was made visible in createInnerView.
     */
    private void InitTitle() {

        setTitle(m_strStockName + "(" + m_strStockCode + ")");
        String marketyTypeAndStockCodeWithoutCN = StockUtil.combineMarketyTypeAndStockCodeWithoutCN(m_strStockMarket, m_strStockCode);
        isMyStockFlag = LocalStockManagePresent.getDefault().isMyLocalStock(UserManager.getInstance().getUserId(), marketyTypeAndStockCodeWithoutCN);
        if (!isMyStockFlag) {
            moreTextView.setText("加自选");
            mAddImage.setImageDrawable(getResources().getDrawable(R.drawable.jiazixuan));
        } else {
            moreTextView.setText(getString(R.string.txt_more));
            mAddImage.setImageDrawable(getResources().getDrawable(R.drawable.gengduo));
        }
        if (titleRight2 != null) {
            this.titleRight2.setVisibility(View.GONE);
        }

    }

    private void addStockTradeMxDataPush() {
        // The first tap on the detail tab registers the callback; later taps keep that one.
        if (tradeMxCallback != null) {
            return;
        }
        tradeMxCallback = new OrderBookFilter() {
            @Override
            public boolean call(TradeRecordQuote tradeRecordQuote) {
                // The first push creates and attaches the adapter, and only that first call asks
                // for a scroll to the newest row.
                boolean needScroll = requestStockTradeMx();

                // Copies the current list and then appends the new records. Prices are divided by
                // 10000, volume by 100 and truncated to int, and flag 1 is stored as Buy while any
                // other flag is stored as Sell.
                HqInterface.TradeDetailList.Builder builder = HqInterface.TradeDetailList.newBuilder();
                if (tradeDetailList != null) {
                    builder.addAllTradeDetail(tradeDetailList.getTradeDetailList());
                }
                for (TradeRecordQuote.TradeRecord tradeRecord : tradeRecordQuote.getTradeRecors()) {
                    HqInterface.TradeDetail.Builder builder1 = HqInterface.TradeDetail.newBuilder();
                    builder1.setTradeTime("" + tradeRecord.getnTime());
                    builder1.setTradePx(tradeRecord.getnPrice() / 10000.0f);
                    builder1.setTradeNum((int) (tradeRecord.getLlVolume() / 100));
                    if (tradeRecord.getnFlag() == 1) {
                        builder1.setTradeType(HqInterface.TradeType.Buy);

                    } else {
                        builder1.setTradeType(HqInterface.TradeType.Sell);
                    }
                    builder.addTradeDetail(builder1);
                }

                // Keeps the newest 30 rows by removing from the front. For example, 25 rows
                // already held plus 8 new ones make 33, so the 3 oldest are dropped.
                int count = builder.getTradeDetailCount();
                int removeCount = count - 30;
                if (removeCount > 0) {
                    for (int i = 0; i < removeCount; i++) {
                        builder.removeTradeDetail(0);
                    }
                }
                // The pre-close used to colour rows comes from the intraday builder first, then
                // the HTTP snapshot, and is 0 when neither exists.
                float preClosePx = 0.0f;
                if (dtlBuilder != null) {
                    preClosePx = dtlBuilder.getPreClosePx();
                } else if (snapshot != null) {
                    preClosePx = snapshot.getPreClosePx();
                }

                tradeDetailList = builder.build();
                tradeDetailAdapter.updateData(preClosePx, tradeDetailList);
                tradeDetailAdapter.notifyDataSetChanged();
                if (needScroll && tradeDetailAdapter.getCount() > 1) {
                    listview_trademx.setSelection(tradeDetailAdapter.getCount() - 1);
                }


                return false;
            }
        };
        levelTwoMessageLisener.addTradeRecordCallback(tradeMxCallback);

    }

    /**
     * Creates the trade-detail adapter on first use with an empty list and the best known
     * pre-close. Returns true only on that first call, which the caller uses to scroll to the
     * bottom once.
     */
    private boolean requestStockTradeMx() {
        boolean needScroll = false;
        if (tradeDetailAdapter == null) {
            needScroll = true;
            float preClosePx = 0.0f;
            if (dtlBuilder != null) {
                preClosePx = dtlBuilder.getPreClosePx();
            } else if (snapshot != null) {
                preClosePx = snapshot.getPreClosePx();
            }

            tradeDetailAdapter = new TradeDetailAdapter(getContext(), preClosePx, HqInterface.TradeDetailList.newBuilder().build());
            listview_trademx.setAdapter(tradeDetailAdapter);

        }
        return needScroll;
    }


    /**
     * Does nothing after the chart is released. It broadcasts the refresh intent, fetches five-day
     * minutes over HTTP and otherwise just ends the pull-to-refresh spinner, because the one-day
     * chart comes from push. It then checks the alarm status.
     */
    private void requestData() {

        if (minChartView != null) {
            if (getContext() != null) {
                Intent i = new Intent("JRJ_today_funds_refresh");
                i.putExtra("isAutoRefreshRequest", isAutoRefreshRequest);
                getContext().sendBroadcast(i);
            }
            if (curDiagramStyle == ChartEnums.PeriodType.FiveMLine) {
                getMinutes(false);
            } else {
                refreshLy.stopRefresh();
            }

            getAlarmStatus();
        }
    }

    boolean isMyStockFlag = false;
    Handler handler = null;
    boolean mIsNeedRefresh = true;
    boolean mIsRequestMinData = false;
    boolean mIsRequestFive = false;

    /**
     * The handler is created only when absent and is bound to the looper of the calling thread.
     * Presenter results are posted through it and applied on that thread.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // After parsing the price text, the five-level panel is hidden and the
                        // guide layout shown and redrawn.
                        case HANDLER_FILL_DATA:
                            fillData();
                            mStockTrade.setVisibility(View.GONE);
                            rootView.findViewById(R.id.VStockGuideLayout).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.VStockGuideLayout).postInvalidate();

                            break;

                        case HANDLER_FILL_INFO:
                            // Opinion items are appended only in opinion mode. The footer is
                            // hidden when any opinion exists and the empty layout shown otherwise.
                            if (infoTypeIndex == 0) {
                                if (msg.obj != null) {
                                    List<StockOpinionListBean.StockOpinionItem> sList = (List<StockOpinionListBean.StockOpinionItem>) msg.obj;
                                    fillOpinionData(sList);
                                }
                                if (mListDataOpinion.size() > 0) {
                                    ((MyFootListView) m_listView).hideFooter();
                                } else {
                                    ((MyFootListView) m_listView).showEmptyLayout();
                                }
                            }
                            break;
                        case HANDLER_REQUEST:
                            startRun();
                            requestData();
                            break;

                        default:
                            break;
                    }
                }

            };
        }
    }

    /**
     * Maps "cn.sh" and "cn.sz" to their market types; any other market falls back to SH.
     */
    private HqInterface.MarketType getSecurityMarketType() {
        HqInterface.MarketType marketType = HqInterface.MarketType.SH;
        if (m_strStockMarket.equals("cn.sh")) {
            marketType = HqInterface.MarketType.SH;
        } else if (m_strStockMarket.equals("cn.sz")) {
            marketType = HqInterface.MarketType.SZ;
        }
        return marketType;
    }

    private HqInterface.SecurityType getSecurityType() {
        return CommonUtils.convertToSecurityType(m_strStockType);
    }

    /**
     * Returns "" when the K view is not ready. rsBack becomes "backward" and rsPrior "forward";
     * any other style keeps the base class's value.
     */
    @Override
    protected String getRightType() {
        String rightType = "";
        if (v_kView == null)
            return rightType;

        rightType = super.getRightType();
        if (v_kView.getRightStyle() == ChartEnums.RestorationType.rsBack) {
            rightType = "backward";
        } else if (v_kView.getRightStyle() == ChartEnums.RestorationType.rsPrior) {
            rightType = "forward";
        }
        return rightType;
    }

    /**
     * The reload icon animates only when mIsNeedRefresh is true; the request is stored so it can
     * be cancelled, and the animation stops when the request ends.
     */
    @Override
    protected void getSnapShot() {
        dataProvider.getSnapShot(getMarketType(), getStockType(), m_strStockCode, new IRequsetProcessListener() {
            @Override
            public void onStart(Request request, boolean showDialog) {
                if (mIsNeedRefresh) {
                    startAnimation();
                }
                snapShotRequest = request;
            }

            @Override
            public void onEnd(Request request, boolean showDialog) {
                stopAnimation();
            }
        });
    }

    /**
     * Stores the snapshot and sets mIsNeedRefresh to false when the market is closed or resting,
     * which stops startRun from re-requesting data. It then refreshes the title, loads the
     * five-level order book over HTTP and, once per fragment, requests the alarm state for a
     * logged-in user.
     */
    @Override
    public void onSnapShot(HqInterface.Snapshot t) {
        super.onSnapShot(t);
        if (minChartView != null && t != null) {
            snapshot = t;
            mIsNeedRefresh = (!(t.getMarketstatus() == HqInterface.MarketStatus.MARKET_CLOSED)) && (!(t.getMarketstatus() == HqInterface.MarketStatus.MARKET_REST));

            if (spi == null) {
                setTimeTitle(t, "--", "--", "--");
            } else {
                setTimeTitle(t, spi.m_fCurPrice, spi.m_fRangePercent, spi.m_fDifferRange);
            }
            requestFiveOrder_Http();
            if (!mIsAlarmRequest && UserManager.getInstance().isLogin()) {
                final String userId = UserManager.getInstance().getUserId();
                mIAlarmPresenter.requestAlarmByStock(userId, m_strStockCode, getAlarmStockType());
                mIsAlarmRequest = true;
            }
        }
    }

    /**
     * Builds the second title line. With long enough fields, characters 4–8 of the date give month
     * and day, and time "093015" gives "09:30:15"; otherwise the current device time is used.
     * Status 1 puts the chart into bidding mode.
     */
    private void setTimeTitle(HqInterface.Snapshot t, String newPrice, String rangePercent, String diffRange) {

        String date = t.getDate();
        String time = t.getTime();
        String text;
        if (date.length() >= 6 && time.length() >= 6) {
            text = date.substring(4, 6) + "-" + date.substring(6, 8) + " " +
                    time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
        } else {
            text = DateUtils.format(new Date(), "MM-dd HH:mm:ss");
        }

        Rect rect = new Rect();
        tvPrice.getGlobalVisibleRect(rect);
        int marketStatus = t.getMarketstatus().getNumber();
        minChartView.setBidding(marketStatus != 1);
        // A price view top at 40 px or more counts as still on screen: the title shows a status
        // label chosen by the market status number plus the time, in grey. When it has scrolled
        // above that, the title shows price, change and percent instead.
        if (rect.top >= 40) {
            switch (marketStatus) {
                case 0:
                    text = "未开盘" + " " + text;
                    break;
                case 1:
                    text = "集合竞价" + " " + text;
                    break;
                case 2:
                    text = "交易中" + " " + text;
                    break;
                case 3:
                    text = "午间休市" + " " + text;
                    break;
                case 4:
                    text = "已收盘" + " " + text;
                    break;
            }
            titleCenter2.setTextColor(0xff999999);
            changeTitleState(1);
        } else {
            if (newPrice != null && rangePercent != null) {
                text = newPrice + " " + diffRange + " " + rangePercent;
            }

            changeTitleState(2);
            // The change text decides the colour. Text that does not parse, such as "--", throws
            // and gets the neutral colour, just as zero does.
            try {
                float diffPrice = Float.parseFloat(diffRange);
                if (diffPrice == 0) {
                    titleCenter2.setTextColor(MyStockHolder.getUpDownColor(0.0));
                } else if (diffPrice > 0) {
                    titleCenter2.setTextColor(MyStockHolder.getUpDownColor(0.1));
                } else {
                    titleCenter2.setTextColor(MyStockHolder.getUpDownColor(-0.1));
                }
            } catch (Exception e) {
                titleCenter2.setTextColor(MyStockHolder.getUpDownColor(0.0));
            }
        }
        this.setTitle2(text);
    }

    protected void setTitle2(String text) {
        titleCenter2.setVisibility(View.VISIBLE);
        this.titleCenter2.setText(text);
    }

    protected void changeTitleState(int type) {
    }

    /**
     * Requests the order book as a protobuf HqPackage from a URL built from host, market type,
     * stock type and code. A null body is ignored and a parse failure is only logged. The request
     * is stored so cancelAllRequest can cancel it.
     */
    private void requestFiveOrder_Http() {
        String url = String.format("http://%s/hq/quotations/%s/%s/%s", "hq.quote-app.example",
                this.getMarketType(), this.getStockType(), m_strStockCode);
        fiveOrderRequest = new StreamRequest(0, url, new RequestHandlerListener<byte[]>(getContext()) {
            @Override
            public void onSuccess(String url, byte[] response) {
                if (response != null) {
                    try {
                        HqInterface.HqPackage hqPackage = HqInterface.HqPackage.parseFrom(response);
                        HqInterface.BuyingAndSelling buyingAndSelling = hqPackage.getBuyingAndSelling();
                        if (buyingAndSelling != null) {
                            fillFiveOrder(buyingAndSelling);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        send(fiveOrderRequest);
    }

    /**
     * The one-day chart is rebuilt from pushed bars instead of HTTP. Other styles request minutes
     * with timeLineMaxId as the cursor, so a non-zero value asks only for newer bars.
     */
    @Override
    protected void getMinutes(boolean isShowLoading) {
        if (curDiagramStyle == ChartEnums.PeriodType.MLine) {
            this.reloadMinKline();
        } else {
            dataProvider.getMinutes(getMarketType(), getStockType(), m_strStockCode, getMinutePeriod(), timeLineMaxId, isShowLoading, new IRequsetProcessListener() {
                @Override
                public void onStart(Request request, boolean showDialog) {
                    if (showDialog) {
                        showDialog(request);
                    }
                    miniteRequest = request;
                    if (curDiagramStyle == ChartEnums.PeriodType.FiveMLine) {
                        mIsRequestFive = true;
                    } else {
                        mIsRequestMinData = true;
                    }
                    // The chart is marked as not yet initialised and redrawn during the request;
                    // onEnd then shows the trade panel only if the one-day chart holds data and
                    // trade views are allowed.
                    minChartView.setInit(false);
                    minChartView.postInvalidate();
                }

                @Override
                public void onEnd(Request request, boolean showDialog) {
                    if (showDialog) {
                        hideDialog(request);
                    }
                    if (minChartView != null) {
                        if (curDiagramStyle == ChartEnums.PeriodType.FiveMLine) {
                            mIsRequestFive = false;
                        } else {
                            if (minChartView.getMinDatas() != null && minChartView.getMinDatas().size() > 0 && showTradeView()) {
                                mStockTrade.setVisibility(View.VISIBLE);
                            } else {
                                mStockTrade.setVisibility(View.GONE);
                            }
                            mIsRequestMinData = false;
                            minChartView.postInvalidate();
                        }
                        refreshLy.stopRefresh();
                    }
                }
            });
        }
    }

    /**
     * Applies data only to the one-day chart. With a non-zero cursor the bars are appended;
     * otherwise the chart is emptied and filled.
     */
    @Override
    public void onMinutes(HqInterface.DayTimeLine dayTimeLines) {
        if (minChartView != null) {
            super.onMinutes(dayTimeLines);

            if (dayTimeLines != null && minChartView != null && mChartType == TgMinChart.MinChartType.mtDay) {
                timelineList = dayTimeLines;
                if (timeLineMaxId > 0) {
                    minChartView.addTimeLines_Inc(timelineList);
                } else {
                    minChartView.clearData();
                    minChartView.addTimeLines(timelineList);
                }
            }

        }
    }

    /**
     * Replaces the five-day chart and sets timeLineMaxId to the id of the last bar of the last
     * day. For example, a last day of 120 bars uses the id of the bar at position 119; a last day
     * with no bars leaves the cursor unchanged.
     */
    @Override
    public void onFiveDaysMinutes(HqInterface.DayTimelineList dayTimeLines) {
        if (minChartView != null) {
            super.onFiveDaysMinutes(dayTimeLines);
            if (mChartType == TgMinChart.MinChartType.mtFiveDay) {
                if (dayTimeLines != null
                        && dayTimeLines.getDayTimeLineCount() != 0) {
                    minChartView.clearData();
                    minChartView.setTimeLines(dayTimeLines.getDayTimeLineList());
                    int fiveDaysLastItemTimeLineCount = dayTimeLines.getDayTimeLine(dayTimeLines.getDayTimeLineCount() - 1).getTimeLineCount();
                    if (fiveDaysLastItemTimeLineCount > 0) {
                        timeLineMaxId = dayTimeLines.getDayTimeLine(dayTimeLines.getDayTimeLineCount() - 1)
                                .getTimeLine(fiveDaysLastItemTimeLineCount - 1).getId();
                    }
                }
            }
        }
    }

    /**
     * The request is sent when online. Offline, the local cache is tried first and the request is
     * sent only if that load fails, so an offline screen with cached bars makes no request. 180 is
     * passed as the request's count argument.
     */
    private void requestKData(String option, final boolean showDialog) {
        boolean cancelDialog = ToastUtils.isConnected(getContext()) || !loadDataFromLocalFile();
        if (cancelDialog && dataProvider != null) {
            dataProvider.getKLineData(getMarketType(), getStockType(), m_strStockCode, getKLinePeroid(), kLineMaxId, minIndex, 180, getRightType(), option, showDialog, new IRequsetProcessListener() {
                @Override
                public void onStart(Request request, boolean isShow) {
                    if (showDialog) {
                        showDialog(request);
                    }
                    klineRequest = request;
                    v_kView.setkLineInit(false);
                    v_kView.postInvalidate();
                }

                @Override
                public void onEnd(Request request, boolean isShow) {
                    if (showDialog) {
                        hideDialog(request);
                    }
                    v_kView.setkLineInit(true);
                    v_kView.postInvalidate();
                }
            });
        }
    }

    /**
     * Appends or replaces the K view's data, then saves everything it holds with the price header
     * to the local cache that requestKData falls back to offline. Day K data also triggers the
     * server guide request.
     */
    @Override
    public void onKLineDatas(List<DataPoint2> res, boolean isUpdate) {
        if (v_kView != null) {
            super.onKLineDatas(res, isUpdate);
            if (isUpdate) {
                v_kView.setData_Inc(res);
            } else {
                v_kView.setData(res);
            }

            kLocalData.setItems(v_kView.getDatas());
            kLocalData.setHeader(priceData);
            saveDataToLocalFile(kLocalData);
            // The date and index of the last bar are the paging cursor for the next request. An
            // empty list leaves the cursor as it was.
            if (res.size() > 0) {
                kLineMaxId = "" + res.get(res.size() - 1).getIndex();
                minIndex = res.get(res.size() - 1).getRank();
            }

            if (handler != null)
                handler.sendEmptyMessage(HANDLER_FILL_CHART);

            if (curDiagramStyle == ChartEnums.PeriodType.KLine_Day) {
                requestServerGuide();
            }
        }
    }

    /**
     * Appends opinions and one placeholder per opinion to mListData, keeping the two lists the
     * same length; an empty page adds nothing.
     */
    private void fillOpinionData(List<StockOpinionListBean.StockOpinionItem> sList) {
        if (sList.size() > 0) {
            mListDataOpinion.addAll(sList);
            for (int i = 0; i < sList.size(); i++) {
                mListData.add(new ListItem());
            }

        }
    }


    /**
     * Copies up to five buy and five sell levels into spi. When fewer levels arrive, the remaining
     * fields keep the values from earlier calls. When trade views are disabled, only prices are
     * zeroed and volumes are left as they were.
     */
    private synchronized void fillFiveOrder(HqInterface.BuyingAndSelling res) {
        if (spi == null) {
            spi = new SnapshotUpdate();
        }
        if (showTradeView()) {
            int mbuyLen = res.getBuy().getTradeDetailCount();
            if (mbuyLen > 0) {
                if (mbuyLen > 0) {
                    spi.m_fBuyPrice1 = res.getBuy().getTradeDetail(0).getTradePx();
                    spi.m_fBuyVol1 = res.getBuy().getTradeDetail(0).getTradeNum();
                }
                if (mbuyLen > 1) {
                    spi.m_fBuyPrice2 = res.getBuy().getTradeDetail(1).getTradePx();
                    spi.m_fBuyVol2 = res.getBuy().getTradeDetail(1).getTradeNum();
                }
                if (mbuyLen > 2) {
                    spi.m_fBuyPrice3 = res.getBuy().getTradeDetail(2).getTradePx();
                    spi.m_fBuyVol3 = res.getBuy().getTradeDetail(2).getTradeNum();
                }
                if (mbuyLen > 3) {
                    spi.m_fBuyPrice4 = res.getBuy().getTradeDetail(3).getTradePx();
                    spi.m_fBuyVol4 = res.getBuy().getTradeDetail(3).getTradeNum();
                }
                if (mbuyLen > 4) {
                    spi.m_fBuyPrice5 = res.getBuy().getTradeDetail(4).getTradePx();
                    spi.m_fBuyVol5 = res.getBuy().getTradeDetail(4).getTradeNum();
                }
            }
            int msellLen = res.getSell().getTradeDetailCount();
            if (msellLen > 0) {
                if (msellLen > 0) {
                    spi.m_fSellPrice1 = res.getSell().getTradeDetail(0).getTradePx();
                    spi.m_fSellVol1 = res.getSell().getTradeDetail(0).getTradeNum();
                }
                if (msellLen > 1) {
                    spi.m_fSellPrice2 = res.getSell().getTradeDetail(1).getTradePx();
                    spi.m_fSellVol2 = res.getSell().getTradeDetail(1).getTradeNum();
                }
                if (msellLen > 2) {
                    spi.m_fSellPrice3 = res.getSell().getTradeDetail(2).getTradePx();
                    spi.m_fSellVol3 = res.getSell().getTradeDetail(2).getTradeNum();

                }
                if (msellLen > 3) {
                    spi.m_fSellPrice4 = res.getSell().getTradeDetail(3).getTradePx();
                    spi.m_fSellVol4 = res.getSell().getTradeDetail(3).getTradeNum();
                }
                if (msellLen > 4) {
                    spi.m_fSellPrice5 = res.getSell().getTradeDetail(4).getTradePx();
                    spi.m_fSellVol5 = res.getSell().getTradeDetail(4).getTradeNum();
                }
            }
        } else {
            spi.m_fBuyPrice1 = 0;
            spi.m_fBuyPrice2 = 0;
            spi.m_fBuyPrice3 = 0;
            spi.m_fBuyPrice4 = 0;
            spi.m_fBuyPrice5 = 0;

            spi.m_fSellPrice1 = 0;
            spi.m_fSellPrice2 = 0;
            spi.m_fSellPrice3 = 0;
            spi.m_fSellPrice4 = 0;
            spi.m_fSellPrice5 = 0;
        }

    }

    /**
     * Turns an HTTP snapshot into display strings on spi and passes it to updateSnapUi. Halted
     * stocks and the priced-but-not-listed status get fixed labels and "--" for inner/outer volume
     * instead of computed change values.
     */
    private synchronized void fillSnapShot(HqInterface.Snapshot res) {
        if (spi == null) {
            spi = new SnapshotUpdate();
        }
        boolean isStop = res.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT
                || res.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT;

        spi.DecimalNum = DecimalNum;
        double newPrice = res.getLastPx();
        double oldPrice = res.getPreClosePx();
        double diffPrice = res.getPxChg();
        double maxPrice = res.getHighPx();
        double minPrice = res.getLowPx();
        double todayStartPrice = res.getOpenPx();

        minChartView.setSnapMinMaxValue(res.getLowPx(), res.getHighPx());
        marketType = res.getMarketType();

        spi.m_fCurPrice = CommonUtils.FormatFloat((float) newPrice, DecimalNum);
        if (isStop) {
            if (minChartView != null) {
                minChartView.setStockStop(true);
            }
            spi.m_fRangePercent = "停牌";
            spi.m_fDifferRange = "";
            spi.colorCP = m_nDefaultColor;
            spi.m_fNeiPan = "--";
            spi.m_fWaiPan = "--";
        } else {
            if (res.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {
                setIsNewStock(true);
                spi.m_fRangePercent = "未上市";
                spi.m_fDifferRange = "";
                spi.colorCP = m_nDefaultColor;
                spi.m_fNeiPan = "--";
                spi.m_fWaiPan = "--";
            } else {
                spi.m_fDifferRange = MyStockHolder.DiffDoubleToString(diffPrice, DecimalNum);

                spi.m_fRangePercent = MyStockHolder.getStopPercentage(res.getPxChgRatio() * 100, oldPrice);
                spi.colorCP = MyStockHolder.getUpDownColor(diffPrice);
                spi.m_fNeiPan = MyStockHolder.doubleToStringAmo_Ex(res.getInnerVolume())+"手";
                spi.m_fWaiPan = MyStockHolder.doubleToStringAmo_Ex(res.getOuterVolume())+"手";
            }
        }
        spi.m_refreshTime = MyStockHolder.getFormatRefreshTime();
        spi.m_dPreClosePrice = oldPrice;

        spi.m_StrPreClosePrice = MyStockHolder.PriceDoubleToString(oldPrice, DecimalNum);
        spi.m_fHighPrice = CommonUtils.FormatFloat(maxPrice, DecimalNum);
        spi.m_fLowPrice = CommonUtils.FormatFloat(minPrice, DecimalNum);
        spi.m_fOpenPrice = CommonUtils.FormatFloat(todayStartPrice, DecimalNum);
        // High, low and open are coloured by their difference from the pre-close. A zero price
        // counts as no change so that missing values are not coloured as a fall.
        double maxPriceColor = maxPrice == 0 ? 0 : maxPrice - oldPrice;
        double minPriceColor = minPrice == 0 ? 0 : minPrice - oldPrice;
        double todayStartPriceColor = todayStartPrice == 0 ? 0 : todayStartPrice - oldPrice;

        spi.colorHP = MyStockHolder.getUpDownColor(maxPriceColor);
        spi.colorLP = MyStockHolder.getUpDownColor(minPriceColor);
        spi.colorOP = MyStockHolder.getUpDownColor(todayStartPriceColor);
        if (!hasHuanshou()) {
            spi.m_fHuanShou = "--";
        } else {
            // Turnover and amplitude arrive as ratios: 0.0345 is shown as "3.45%".
            spi.m_fHuanShou = String.format("%.2f", res.getTurnOver() * 100) + "%";
        }
        spi.m_fZhenFu = String.format("%.2f", res.getPxAmplitude() * 100) + "%";
        spi.m_fVol = MyStockHolder.doubleToStringVolInteger(res.getTradeVolume(), 2) + "手";
        spi.m_fAmount = MyStockHolder.doubleToStringAmo_Ex(res.getTradeValue());

        spi.mWeiBi = res.getNWeibi();
        spi.mLiangBi = res.getNLiangbi();
        spi.mMgsy = MyStockHolder.PriceDoubleToString(res.getNEPS(), DecimalNum);
        spi.mZgb = MyStockHolder.doubleToStringVolInteger(res.getLlTotalShare(), 2);
        spi.mLtg = MyStockHolder.doubleToStringVolInteger(res.getLlPFShare(), 2);
        if (res.getPe() == 0) {
            spi.m_fShiYingLv = "--";
        } else {
            spi.m_fShiYingLv = MyStockHolder.PriceDoubleToString(res.getPe(), DecimalNum);
        }
        if (res.getMarketValue() > 0) {
            spi.m_fTotalValue = MyStockHolder.doubleToStringAmo(res.getMarketValue());
        } else {
            spi.m_fTotalValue = "--";
        }
        if (res.getCirculationMarketValue() > 0) {
            spi.m_fFlowTotalValue = MyStockHolder.doubleToStringAmo(res.getCirculationMarketValue());
        } else {
            spi.m_fFlowTotalValue = "--";
        }
        spi.m_incNum = res.getIncNum();
        spi.m_HorNum = res.getHorNum();
        spi.m_decNum = res.getSlideNum();
        // When the subclass does not support the level count, it is set to -1, except for the two
        // index codes listed.
        if (!hasHorNum()) {
            if (!res.getSecurityCode().equals("000001") && !res.getSecurityCode().equals("399001")) {
                spi.m_HorNum = -1;
            }
        }

        spi.m_discountRadio = CommonUtils.FormatFloat(res.getDiscountRadio(), DecimalNum);
        spi.m_hardenPrice = CommonUtils.FormatFloat(res.getHardenPrice(), DecimalNum);
        spi.m_dropstopPrice = CommonUtils.FormatFloat(res.getDropstopPrice(), DecimalNum);
        // Net value and accumulated net value arrive scaled by 10000 and are shown with four
        // decimals: 12345 becomes 1.2345.
        spi.m_netValue = CommonUtils.FormatFloat(res.getNetValue() / 10000.0f, 4);
        spi.m_totalNetValue = CommonUtils.FormatFloat(res.getAccumNet() / 10000.0f, 4);
        updateSnapUi(spi);
    }

    protected boolean hasHorNum() {
        return true;
    }
    protected void updateSnapUi(SnapshotUpdate stockInfo){}

    /**
     * Parses the presenter's price text. The JSON starts 16 characters after the start of "var
     * stock_price={", which is the "{", and ends 2 characters after "]};", keeping "]}". "Column"
     * maps field names to positions in the single row of "HqData"; any other row count is ignored.
     * A new SnapshotUpdate replaces spi, so fields set earlier by push callbacks are not carried
     * over.
     */
    private synchronized void fillData() {
        if (stockPriceStr == null)
            return;
        try {
            int s = stockPriceStr.indexOf("var stock_price={");
            if (s == -1) {
                return;
            }
            int e = stockPriceStr.indexOf("]};", s);
            if (e == -1) {
                return;
            }
            // 从"{"开始截取到"]}"
            String jsonStr = stockPriceStr.substring(s + 16, e + 2);

            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObj.optJSONArray("HqData");
            JSONObject jsonColumn = jsonObj.optJSONObject("Column");
            if (jsonArray == null || jsonArray.length() != 1)
                return;
            JSONArray jsonObject = jsonArray.getJSONArray(0);
            spi = new SnapshotUpdate();
            if (jsonObject != null) {
                int stp = jsonObject.optInt(jsonColumn.optInt("stp")); // 停牌标示,1为停牌,0为不停
                spi.DecimalNum = DecimalNum;
                spi.m_nStockId = jsonObject.optString(jsonColumn.optInt("id")); // 股票编号
                double newPrice = jsonObject.optDouble(jsonColumn.optInt("np"));
                double oldPrice = jsonObject.optDouble(jsonColumn.optInt("lcp"));
                double diffPrice = jsonObject.optDouble(jsonColumn.optInt("hlp"));
                double maxPrice = jsonObject.optDouble(jsonColumn.optInt("hp"));
                double minPrice = jsonObject.optDouble(jsonColumn.optInt("lp"));
                double todayStartPrice = jsonObject.optDouble(jsonColumn.optInt("op"));
                // For halted stocks, a non-zero pre-close gives the halt label and a zero
                // pre-close gives the not-listed label; both keep the price and the default
                // colour.
                if (stp == 1) {// 停牌
                    if (oldPrice != 0) {
                        spi.m_fRangePercent = "停牌";
                        spi.m_fCurPrice = MyStockHolder.PriceDoubleToString(newPrice, DecimalNum);
                        spi.m_fDifferRange = "";
                        spi.colorCP = m_nDefaultColor;
                    } else {
                        spi.m_fRangePercent = "未上市";
                        spi.m_fCurPrice = MyStockHolder.PriceDoubleToString(newPrice, DecimalNum);
                        spi.m_fDifferRange = "";
                        spi.colorCP = m_nDefaultColor;
                    }

                } else {
                    spi.m_fCurPrice = MyStockHolder.PriceDoubleToString(newPrice, DecimalNum);
                    spi.m_fDifferRange = MyStockHolder.DiffDoubleToString(diffPrice, DecimalNum);
                    spi.m_fRangePercent = MyStockHolder.getStopPercentage(jsonObject.optDouble(jsonColumn.optInt("pl")), oldPrice);
                    spi.colorCP = MyStockHolder.getUpDownColor(diffPrice);
                }
                spi.m_refreshTime = MyStockHolder.getFormatRefreshTime();
                spi.m_dPreClosePrice = oldPrice;
                spi.m_StrPreClosePrice = MyStockHolder.PriceDoubleToString(oldPrice, DecimalNum);
                spi.m_fHighPrice = MyStockHolder.PriceDoubleToString(maxPrice, DecimalNum);
                spi.m_fLowPrice = MyStockHolder.PriceDoubleToString(minPrice, DecimalNum);
                spi.m_fOpenPrice = MyStockHolder.PriceDoubleToString(todayStartPrice, DecimalNum);
                double maxPriceColor = maxPrice == 0 ? 0 : maxPrice - oldPrice;
                double minPriceColor = minPrice == 0 ? 0 : minPrice - oldPrice;
                double todayStartPriceColor = todayStartPrice == 0 ? 0 : todayStartPrice - oldPrice;

                spi.colorHP = MyStockHolder.getUpDownColor(maxPriceColor);
                spi.colorLP = MyStockHolder.getUpDownColor(minPriceColor);
                spi.colorOP = MyStockHolder.getUpDownColor(todayStartPriceColor);
                if (!hasHuanshou()) {
                    spi.m_fHuanShou = "--";
                } else {
                    spi.m_fHuanShou = jsonObject.optDouble(jsonColumn.optInt("tr")) + "%";//tr
                }
                spi.m_fZhenFu = jsonObject.optDouble(jsonColumn.optInt("sl")) + "%";//sl
                spi.m_fVol = MyStockHolder.doubleToStringVol(jsonObject.optDouble(jsonColumn.optInt("ta")));//ta
                spi.m_fAmount = MyStockHolder.doubleToStringAmo(jsonObject.optDouble(jsonColumn.optInt("tm")));//tm

                // This check tests the column position from "Column", not the row value, so a
                // missing or zero position shows "--"; tmv below is treated the same way.
                if (jsonColumn.optInt("ape") == 0) {
                    spi.m_fShiYingLv = "--";
                } else {
                    spi.m_fShiYingLv = jsonObject.optDouble(jsonColumn.optInt("ape")) + "";//ape
                }
                int tmv = jsonColumn.optInt("tmv");
                if (tmv > 0) {
                    spi.m_fTotalValue = MyStockHolder.doubleToStringAmo(jsonObject.optDouble(tmv));//tmv
                } else {
                    spi.m_fTotalValue = "--";
                }
                // The hasPrice hook decides whether the five order-book prices are copied or
                // zeroed; volumes are copied in both cases.
                if (hasPrice()) {
                    spi.m_fBuyPrice1 = jsonObject.optDouble(jsonColumn.optInt("bp1"));
                    spi.m_fBuyPrice2 = jsonObject.optDouble(jsonColumn.optInt("bp2"));
                    spi.m_fBuyPrice3 = jsonObject.optDouble(jsonColumn.optInt("bp3"));
                    spi.m_fBuyPrice4 = jsonObject.optDouble(jsonColumn.optInt("bp4"));
                    spi.m_fBuyPrice5 = jsonObject.optDouble(jsonColumn.optInt("bp5"));
                    spi.m_fSellPrice1 = jsonObject.optDouble(jsonColumn.optInt("sp1"));
                    spi.m_fSellPrice2 = jsonObject.optDouble(jsonColumn.optInt("sp2"));
                    spi.m_fSellPrice3 = jsonObject.optDouble(jsonColumn.optInt("sp3"));
                    spi.m_fSellPrice4 = jsonObject.optDouble(jsonColumn.optInt("sp4"));
                    spi.m_fSellPrice5 = jsonObject.optDouble(jsonColumn.optInt("sp5"));
                } else {
                    spi.m_fBuyPrice1 = 0;
                    spi.m_fBuyPrice2 = 0;
                    spi.m_fBuyPrice3 = 0;
                    spi.m_fBuyPrice4 = 0;
                    spi.m_fBuyPrice5 = 0;

                    spi.m_fSellPrice1 = 0;
                    spi.m_fSellPrice2 = 0;
                    spi.m_fSellPrice3 = 0;
                    spi.m_fSellPrice4 = 0;
                    spi.m_fSellPrice5 = 0;
                }
                spi.m_fBuyVol1 = jsonObject.optInt(jsonColumn.optInt("ba1"));
                spi.m_fBuyVol2 = jsonObject.optInt(jsonColumn.optInt("ba2"));
                spi.m_fBuyVol3 = jsonObject.optInt(jsonColumn.optInt("ba3"));
                spi.m_fBuyVol4 = jsonObject.optInt(jsonColumn.optInt("ba4"));
                spi.m_fBuyVol5 = jsonObject.optInt(jsonColumn.optInt("ba5"));

                spi.m_fSellVol1 = jsonObject.optInt(jsonColumn.optInt("sa1"));
                spi.m_fSellVol2 = jsonObject.optInt(jsonColumn.optInt("sa2"));
                spi.m_fSellVol3 = jsonObject.optInt(jsonColumn.optInt("sa3"));
                spi.m_fSellVol4 = jsonObject.optInt(jsonColumn.optInt("sa4"));
                spi.m_fSellVol5 = jsonObject.optInt(jsonColumn.optInt("sa5"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void fillStockInfo(QuoteStockInfo res){

    }

    /**
     * Subclass hooks: turnover display and order-book prices default to shown.
     */
    protected boolean hasHuanshou() {
        return true;
    }

    protected boolean hasPrice() {
        return true;
    }

    /**
     * 小数点后几位数字，子类可重写
     *
     * @return
     */
    protected int getStockDecimalNum() {
        return 2;
    }

    /**
     * Requests the next page of opinions, using the number already held as the offset, and shows
     * the loading footer meanwhile.
     */
    private void requestOpinionList() {
        ((MyFootListView) m_listView).showFooter();
        ((MyFootListView) m_listView).hideEmpty();
        mIMinChartPresenter.requestStockOpinion(m_strStockCode,m_strStockName,mListDataOpinion.size());
    }

    /**
     * Five tab labels. The styles below add a sixth entry, None, for which chartTabClicked opens
     * the minute-period popup at index 5.
     */
    @Override
    protected String[] getChartTabsStr() {
        return new String[]{"分时", "五日", "日K", "周K", "月K"};
    }

    @Override
    protected ChartEnums.PeriodType[] getChartDiagramStyles() {
        return new ChartEnums.PeriodType[]{ChartEnums.PeriodType.MLine, ChartEnums.PeriodType.FiveMLine, ChartEnums.PeriodType.KLine_Day, ChartEnums.PeriodType.KLine_Week, ChartEnums.PeriodType.KLine_Month, ChartEnums.PeriodType.None};
    }

    /**
     * In mode 1, toggles the expanded flag of the item one position before the clicked row.
     * Out-of-range positions such as 0 throw and are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            if (infoTypeIndex == 1) {
                mListData.get(position - 1).setmIsF10Open(!mListData.get(position - 1).ismIsF10Open());
            }
        } catch (Exception e) {
        }
    }

    /**
     * After confirmation, every local entry for this stock across all groups (key: market without
     * "cn." plus code) is removed through the presenter; the local cleanup runs in
     * onDelMyStockSuccess.
     */
    private void deleteFromMyStock() {
        DialogHelper.showTwoButtonDialog(getContext(), "从所有分组中删除自选股？",
                getString(R.string.txt_cancel), getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String marketStock =m_strStockMarket.replace("cn.","") + m_strStockCode;
                        List<MyStockListItem> localStocks = LocalStockManagePresent.getDefault().getAllLocalStock(UserManager.getInstance().getUserId(), marketStock);
                        if (localStocks.size()>0){
                            iMyStockNewPresenter.delFromMystock(UserManager.getInstance().getUserId(), localStocks);
                        }

                        dialog.dismiss();
                    }

                });
    }
    /**
     * Logged-in users with exactly one local group get the stock added straight into that group;
     * otherwise the group picker opens. Logged-out users get a local entry with group 0 and two
     * change broadcasts when the insert succeeds. The title is refreshed immediately and again in
     * onAddMyStockSuccess.
     */
    private void addToMystock() {
        String selfStockCombination =m_strStockMarket.replace("cn.","") + m_strStockCode;
        PointLogManager.getInstance().addPointLog("click_zxgdy_jzx", "0");
        if (UserManager.getInstance().isLogin()){
            //登录，添加到指定分组
            ArrayList<StockListByGroupResult.StockItem> stockItems = new ArrayList<>();
            StockListByGroupResult.StockItem stockItem = new StockListByGroupResult.StockItem();
            stockItem.setUserid(UserManager.getInstance().getUserId());
            stockItem.setStockid(selfStockCombination);
            stockItem.setStockCode(m_strStockCode);
            stockItem.setStockName(m_strStockName);
            stockItem.setMrkt(m_strStockMarket);
            stockItem.setStockType(m_strStockType);
            stockItem.setSourceTitle("行情");
            stockItems.add(stockItem);
            MyStockCombination localGroup = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
            if (localGroup != null&& LocalStockManagePresent.getDefault().getLocalGroupCount(UserManager.getInstance().getUserId())==1){
                List<MyStockListItem> stocks = new ArrayList<>();
                for (StockListByGroupResult.StockItem item:stockItems) {
                    MyStockListItem myStockItem = new MyStockListItem(item.getUserid(),localGroup.getGroupid(),item.getStockid());
                    myStockItem.setRefreshData(item.getStockCode(),item.getStockName(),item.getMrkt(),item.getStockType());
                    myStockItem.setSourceTitle(item.getSourceTitle());
                    myStockItem.setSourceLink(item.getSourceLink());
                    stocks.add(myStockItem);
                }
                stockPresenter.addToMystock(UserManager.getInstance().getUserId(),stocks,String.valueOf(localGroup.getGroupid()),false);
            }else{
                OptionalStockGroupActivity.gotoStockGroupActivity(getContext(), 1, stockItems,false);
            }
        }else{
            //未登录直接添加到本地
            MyStockListItem lacalStock = new MyStockListItem(LocalStockProxy.LOCAL_USERID,0L, selfStockCombination);
            lacalStock.setRefreshData(m_strStockCode,m_strStockName,m_strStockMarket,m_strStockType);
            if (LocalStockManagePresent.getDefault().addStockToLocal(lacalStock)){
                Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
            }

        }
        InitTitle();
    }

    /**
     * When a delete succeeds, the local entries and any alarm for this stock are removed. A
     * StockDelSuccess event is posted when entries were deleted, and the cancel broadcast is
     * always sent. Alarm and watchlist flags are reset and the title redrawn.
     */
    private IMyStockNewPresenter iMyStockNewPresenter = new IMyStockNewPresenter(QuotationsBaseFragment.this) {
        @Override
        public void onDelMyStockSuccess(String userId, List<MyStockListItem> myStockIds, BaseResultWeb baseResultWeb) {

            for (MyStockListItem stock : myStockIds) {
                LocalStockManagePresent.getDefault().deleteLocalStock(stock);
            }
            if (UserManager.getInstance().isLogin()) {
                AlarmUtils.deleteAlarm(getContext(), UserManager.getInstance().getUserId(),
                        m_strStockCode, PushUtils.getAlarmTypeFromStockType(m_strStockType));
            }

            if (myStockIds.size() > 0) {
                EventBus.getDefault().post(new StockDelSuccess(myStockIds));
            }
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("JRJ_SELF_STOCK_CANCELED"));
            mAlarmStatus = false;
            showToast("删除成功");
            isMyStockFlag = false;
            InitTitle();
        }
    };

    /**
     * When an add succeeds, server ids are matched to the local items by stock id. Only matched
     * items are written to the local store, with that id, the user and the group; unmatched items
     * are not stored. Groups are then synced and change broadcasts sent.
     */
    IMyStockNewPresenter stockPresenter = new IMyStockNewPresenter(QuotationsBaseFragment.this) {
        @Override
        public void onAddMyStockSuccess(String userId, List<MyStockListItem> stockItems, String groupId, StockAddResult baseResultWeb, boolean addFromLocal) {
            super.onAddMyStockSuccess(userId,stockItems,groupId,baseResultWeb,addFromLocal);
            showToast("添加成功");
            if (addFromLocal) {
                LocalStockManagePresent.getDefault().clearLocalGroupStocks(userId, groupId);
            }

            Map<String, StockAddResult.DataItem> map = new HashMap<String, StockAddResult.DataItem>();
            List<StockAddResult.DataItem> dataItems = baseResultWeb.getData();
            if (dataItems != null) {
                for (StockAddResult.DataItem itm : dataItems) {
                    map.put(itm.getStockid(), itm);
                }
            }

            for (MyStockListItem stock : stockItems) {
                if(map.containsKey(stock.getStockid())){
                    stock.setId(map.get(stock.getStockid()).getMystockid());
                    stock.setUserid(userId);
                    stock.setGroupid(Long.valueOf(groupId));
                    LocalStockManagePresent.getDefault().addStockToLocal(stock);
                }
            }
            SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);

            getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
            InitTitle();
        }
    };

    /**
     * Linear search of the in-memory watchlist by stock id.
     */
    private boolean isMyStock(String stockId) {
        boolean isStockInList = false;
        for (int i = 0; i < MyStockHolder.myStockVec.size(); i++) {
            if (MyStockHolder.myStockVec.elementAt(i).getStid().equals(stockId)) {

                isStockInList = true;
                break;
            }
        }
        return isStockInList;
    }

    /**
     * Matches on exact code and on a market id that contains the given market text, so "sh"
     * matches "cn.sh".
     */
    private boolean isMyStock(String strCode, String market) {
        boolean isStockInList = false;
        for (int i = 0; i < MyStockHolder.myStockVec.size(); i++) {
            StockInfo2 stockInfo = MyStockHolder.myStockVec.elementAt(i);
            if (stockInfo.getStockCode().equals(strCode)) {
                if (stockInfo.getMarketID().contains(market)) {
                    isStockInList = true;
                    break;
                }
            }
        }
        return isStockInList;
    }

    /**
     * Removes the first entry with this id from the in-memory list and its read record; returns
     * true only when one was found. Exceptions yield false.
     */
    private boolean deleteMyStock(String stockId) {
        boolean flag = false;
        try {
            int i = 0;
            int j = -1;
            for (i = 0; i < MyStockHolder.myStockVec.size(); i++) {
                if (MyStockHolder.myStockVec.elementAt(i).getStid().equals(stockId)) {
                    j = i;
                    break;
                }
            }
            if (j != -1) {
                flag = true;
                MyStockHolder.myStockVec.remove(j);
                ReadRecordManager.getInstance().deleteRecord(stockId);
                ReadRecordManager.getInstance().close();
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Drops any pending tick, then, if the configured interval is positive, requests data when the
     * page is visible and the market open, and schedules the next tick. With 5000 ms that is one
     * request every 5 s; an interval of 0 or less stops the loop.
     */
    private void startRun() {
        if (handler != null) {
            handler.removeCallbacks(mRefreshRunnable);
            int refreshTime = RefreshConfig.getInstance().getRefreshTime();
            if (refreshTime > 0) {
                if (isVisible) {
                    if (mIsNeedRefresh) {
                        isAutoRefreshRequest = true;
                        Logger2.error("zzzzzzzzzzzzzzzzzzzzzzz:", m_strStockCode + "---mRefreshRunnable-getMinutes");
                        requestData();
                    }
                }
                handler.postDelayed(mRefreshRunnable, refreshTime);
            }
        }
    }

    /**
     * Each tick calls startRun, which reschedules this runnable; the loop continues until stopRun
     * or the handler being cleared.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            startRun();
        }
    };

    private void stopRun() {
        if (handler != null) {
            handler.removeCallbacks(mRefreshRunnable);

        }
    }

    private void showErrorDialog(String string) {
        showAlert(string);
    }

    /**
     * The trade detail panel needs trade views enabled, the one-day style, a non-HK market and a
     * one-day chart.
     */
    private boolean showTradeMX() {
        return showTradeView() && curDiagramStyle == ChartEnums.PeriodType.MLine
                && marketType != HqInterface.MarketType.HK
                && minChartView != null && minChartView.getMinChartType() == TgMinChart.MinChartType.mtDay;
    }

    /**
     * Listens for connectivity changes and the two trade actions on the host activity.
     */
    private void registerReceiver() {
        if (myRefreshReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("JRJ_BUY_STOCK");
            filter.addAction("JRJ_SELL_STOCK");
            getActivity().registerReceiver(myRefreshReceiver, filter);
            mIsRefreshRegist = true;
        }
    }

    private void unRegisterReceiver() {
        if (mIsRefreshRegist && myRefreshReceiver != null) {
            getActivity().unregisterReceiver(myRefreshReceiver);
            mIsRefreshRegist = false;
        }
    }

    boolean mIsRefreshRegist = false;

    /**
     * Loss of connectivity stops the timer and closes the socket push for this stock. Regaining it
     * reloads push data if visible and restarts the timer.
     */
    class MyRefreshReceiver extends BroadcastReceiver {

        private MyRefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (intent.getBooleanExtra("noConnectivity", false)) {
                    stopRun();
                    PushMessageControl.getIns().closeSocketPush(m_strStockMarket, m_strStockCode);
                } else {
                    NetworkInfo current = (NetworkInfo) intent.getExtras().get("networkInfo");
                    if (current != null && current.isConnected()) {

                        if (isVisible) {
                            getPushStockData();
                        }
                        startRun();
                    }
                }
            } else if (intent.getAction().equals("JRJ_BUY_STOCK")) {
                // The trade actions open the personal trade screen when the trade bundle's code is
                // empty or equals this stock; the last argument is 0 for the buy action and 1 for
                // the sell action.
                if (TradeEnterActivity.tradeType != null) {
                    String stockCode = TradeEnterActivity.tradeType.getString("stockCode");
                    if (TextUtils.isEmpty(stockCode) || stockCode.equals(m_strStockCode)) {
                        PointLogManager.getInstance().addPointLog("click_kaihu_moni_in", "0");
                        PersonalTradeActivity.gotoPersonalTradeActivity(getContext(), m_strStockCode, m_strStockName, m_strStockMarket, m_strStockType, 0);
                    }
                }
            } else if (intent.getAction().equals("JRJ_SELL_STOCK")) {
                if (TradeEnterActivity.tradeType != null) {
                    String stockCode = TradeEnterActivity.tradeType.getString("stockCode");
                    if (TextUtils.isEmpty(stockCode) || stockCode.equals(m_strStockCode)) {
                        PointLogManager.getInstance().addPointLog("click_kaihu_moni_in", "0");
                        PersonalTradeActivity.gotoPersonalTradeActivity(getContext(), m_strStockCode, m_strStockName, m_strStockMarket, m_strStockType, 1);
                    }
                }
            }

        }

    }


    /**
     * Caches each page's fragment by position so getItem returns the same instance again, and
     * marks it retained. saveState returns null and restoreState does nothing, so the pager keeps
     * no state across recreation.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {

        private SparseArray<Fragment> mapFragment = new SparseArray<Fragment>();

        public SparseArray<Fragment> getFragmentArray() {
            return mapFragment;
        }

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Missing stock fields are simply left out of the arguments. A null fragment from the
         * subclass is not cached, so it is asked for again next time.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mapFragment.get(position);
            if (fragment == null) {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(m_strStockCode)) {
                    bundle.putString("stockCode", m_strStockCode);
                }
                if (!TextUtils.isEmpty(m_strStockName)) {
                    bundle.putString("stockName", m_strStockName);
                }
                if (!TextUtils.isEmpty(m_strStockMarket)) {
                    bundle.putString("stockMarket", m_strStockMarket);
                }
                if (!TextUtils.isEmpty(m_strStockType)) {
                    bundle.putString("stockType", m_strStockType);
                }
                fragment = getFragItem(position, bundle);
                if (fragment != null) {
                    fragment.setArguments(bundle);
                    mapFragment.put(position, fragment);
                }

            }

            if (fragment != null) {
                fragment.setRetainInstance(true);
            }

            return fragment;
        }

        @Override
        public Parcelable saveState() {

            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Tab positions follow getChartDiagramStyles: 0 intraday, 1 five-day, 2–4 day/week/month.
     * Minute periods go through setMLineTab, and FundLine also uses position 1.
     */
    private void setChartTabSelectedByDiagramStyle(ChartEnums.PeriodType diagramStyle) {
        switch (diagramStyle) {
            case MLine:
                if (mKLineIndicator != null)
                    mKLineIndicator.setCurrentItem(0);
                break;
            case FiveMLine:
                if (mKLineIndicator != null)
                    mKLineIndicator.setCurrentItem(1);
                break;
            case KLine_Day:
                if (mKLineIndicator != null)
                    mKLineIndicator.setCurrentItem(2);
                break;
            case KLine_Week:
                if (mKLineIndicator != null)
                    mKLineIndicator.setCurrentItem(3);
                break;
            case KLine_Month:
                if (mKLineIndicator != null)
                    mKLineIndicator.setCurrentItem(4);
                break;
            case KLine_Five_Minute:
                setMLineTab("5分钟");
                break;
            case KLine_Fifteen_Minute:
                setMLineTab("15分钟");
                break;
            case KLine_Half_Hour:
                setMLineTab("30分钟");
                break;
            case KLine_Hour:
                setMLineTab("60分钟");
                break;
            case FundLine:
                if (mKLineIndicator != null)
                    mKLineIndicator.setCurrentItem(1);
                break;
        }
    }

    /**
     * For request 10004, the result code is used as the PeriodType ordinal. MA is stored as the
     * local indicator; any other main indicator as the server one. The sub indicator and
     * restoration style are re-applied and K data reloaded without a dialog. For other requests,
     * result code 10001 sets the alarm flag and 10002 clears it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10004) {
            if (data != null) {
                this.setChartTabSelectedByDiagramStyle(ChartEnums.PeriodType.values()[resultCode]);
                changeDiagramStyle(ChartEnums.PeriodType.values()[resultCode]);

                // The main indicator defaults to ordinal 1 when the extra is missing; the sub
                // indicator defaults to ordinal 0.
                ChartEnums.MainIndicator mainGuide = ChartEnums.MainIndicator.values()[data.getIntExtra("INTENT_KEY_MAIN_GUID", 1)];
                if (mainGuide == ChartEnums.MainIndicator.MA) {
                    mainGuideFromServer = ChartEnums.MainIndicator.None;
                    this.mainGuide = mainGuide;
                } else {
                    mainGuideFromServer = mainGuide;
                    this.mainGuide = ChartEnums.MainIndicator.None;
                }
                selectMainGuideView(mainGuide);
                selectGuideView(ChartEnums.SubIndicator.values()[data.getIntExtra("GUIDE", 0)]);
                ChartEnums.RestorationType rType = ChartEnums.RestorationType.values()[data.getIntExtra("INTENT_KEY_RIGHT_TYPE", ChartEnums.RestorationType.rsPrior.ordinal())];
                if (v_kView != null) {
                    v_kView.setRightStyle(rType);
                }
                requestKData(mainGuideFromServer == ChartEnums.MainIndicator.CJDX ? "&option=cjdx" : "", false);
            }

        } else {
            switch (resultCode) {
                case 10001:
                    mAlarmStatus = true;
                    break;
                case 10002:
                    mAlarmStatus = false;
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Applies a pushed snapshot: the pre-close is divided by 10000, and if the intraday builder
     * still has a zero pre-close it is filled and the chart rebuilt.
     */
    @Override
    protected void fillSnapshot(QuoteSnapshot res) {
        super.fillSnapshot(res);
        if (spi == null) {
            spi = new SnapshotUpdate();
        }
        // 分时的昨收价为0时，用快照的昨收价纠正
        spi.m_dPreClosePrice = res.getnPreClosePx() / 10000.0f;
        if (dtlBuilder != null && dtlBuilder.getPreClosePx() == 0) {
            dtlBuilder.setPreClosePx((float) spi.m_dPreClosePrice);
            reloadMinKline();
        }

        curPrice = res.getnLastPx() / 10000.0f;
        float oldPrice = res.getnPreClosePx() / 10000.0f;

        tvPrice.setText(com.quanorio.tougu.module.quotation.utils.CommonUtils.FormatFloat(curPrice, DecimalNum));
        tvPrice.setTextColor(com.quanorio.tougu.module.quotation.utils.CommonUtils.getColor(curPrice, oldPrice));
        // For example, a price of 10.50 against 10.00 gives "+0.50  +5.00%" on the rising
        // background. A zero pre-close shows 0 percent instead of dividing by zero.
        if (curPrice > oldPrice) {
            tvDiff.setText(String.format(Locale.getDefault(), "+%s  +%.2f%%",
                    CommonUtils.FormatFloat(curPrice - oldPrice, DecimalNum),
                    oldPrice != 0 ? (curPrice - oldPrice) * 100 / oldPrice : 0));
        } else {
            tvDiff.setText(String.format(Locale.getDefault(), "%s  %.2f%%",
                    CommonUtils.FormatFloat(curPrice - oldPrice, DecimalNum),
                    oldPrice != 0 ? (curPrice - oldPrice) * 100 / oldPrice : 0));
        }
        if (curPrice > oldPrice) {
            tvDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_ff4040);
        } else if (curPrice < oldPrice) {
            tvDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_2dc678);
        } else {
            tvDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_333333);
        }
        // The time is padded to nine digits and its first six formatted as clock time: 93015000
        // becomes "093015000" and then "09:30:15".
        setTitle2(String.format(Locale.getDefault(), "%09d", res.getnTime()).replaceAll("(\\d{2})(\\d{2})(\\d{2}).*", "$1:$2:$3"));
    }

    /**
     * Asks for the alarm state while mIsAlarmRequest is false. Unlike onSnapShot it does not set
     * the flag, so each requestData repeats the request until a snapshot arrives.
     */
    public void getAlarmStatus() {
        if (!mIsAlarmRequest && UserManager.getInstance().isLogin()) {
            final String userId = UserManager.getInstance().getUserId();
            mIAlarmPresenter.requestAlarmByStock(userId, m_strStockCode, getAlarmStockType());
        }
    }


    @Override
    protected void fillSnapshotCalc(QuoteSnapshotCalc quoteSnapshotCalc) {
    }

    protected Class<?> getLandClass() {
        return QuotationLandActivity.class;
    }

    /**
     * Action 102 switches between the cross-hair title and the tab strip. Action 100 fills the
     * minute title from a string array, colouring price and change by price minus pre-close and
     * the average by average minus pre-close. Parse or cast failures are ignored.
     */
    @Override
    public void OnAction(int actionId, Object data) {
        try {
            if (actionId == 102) {
                boolean isMainGuide = (Boolean) data;
                if (!isMainGuide) {
                    layoutTitle.setVisibility(View.GONE);
                    mKLineIndicator.setVisibility(View.VISIBLE);
                } else {
                    layoutTitle.setVisibility(View.VISIBLE);
                    mKLineIndicator.setVisibility(View.GONE);
                }
            } else if (actionId == 100) {
                String[] info = (String[]) data;
                //下标 0 价格 2 涨跌 3 均价 4 成交量 5 前收 6 时间
                double curPrice = Double.parseDouble(info[0]);
                double closePrice = Double.parseDouble(info[5]);
                double avgPrice = Double.parseDouble(info[3]);
                int color = MyStockHolder.getUpDownColor(curPrice - closePrice);
                tv_m_date.setText(info[6]);
                tv_m_price.setText(info[0]);
                tv_m_price.setTextColor(color);
                tv_m_vol.setText(info[4]);
                tv_m_avg.setText(info[3]);
                tv_m_avg.setTextColor(MyStockHolder.getUpDownColor(avgPrice - closePrice));
                tv_m_diff.setText(info[2]);
                tv_m_diff.setTextColor(color);
            }
        }catch (Exception e){

        }

    }
}
