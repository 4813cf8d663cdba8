/*
 * Builds a home screen fragment from sections defined by the server: a banner carousel, an adviser
 * live strip, an entry grid, headline and live lists, a stock-pick strip and a trade feed, all
 * placed into one vertical container. onLoad shows a cached result first; getData then fetches
 * fresh data, and its callback posts to the updateUi handler, which calls fillData. fillData
 * inflates each section module the first time its id appears, refreshes the contents on later
 * calls, and then writes the whole result back to the cache. Taps go through onClick,
 * entranceClick and onPagerItemClick, which log a point id and open the matching screen. Two
 * broadcast receivers and the add-to-watchlist flow keep the "+自选"/"已添加" buttons in line with the
 * local watchlist, and circleHandler advances the banner every four seconds.
 */
package com.quanorio.tougu.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.ScrollViewExtend;
import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.DeviceUtil;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.AskMainActivity;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.FoundActivity;
import com.quanorio.tougu.activity.GroupActivity;
import com.quanorio.tougu.activity.JianguDetailActivity;
import com.quanorio.tougu.activity.JianguListActivity;
import com.quanorio.tougu.activity.LivePageActivity;
import com.quanorio.tougu.activity.MyMessageActivity;
import com.quanorio.tougu.activity.NewCongenialMainActivity;
import com.quanorio.tougu.activity.OptinionMainActivity;
import com.quanorio.tougu.activity.SearchCongenialAndContentActivity;
import com.quanorio.tougu.activity.SimulateTradeWebViewActivity;
import com.quanorio.tougu.activity.TradeDynamicActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.activity.ZixunActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.layout.self.HorizontalScrollMoreView;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.activity.MasterMatchActivity;
import com.quanorio.tougu.module.ipo.activity.IPOPurchaseActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.FirstPageResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.presenter.IAddStockPresenter;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StockUtil;
import com.quanorio.tougu.views.FullyGridLayoutManager;
import com.quanorio.tougu.views.FullyLinearLayoutManager;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.ApiUrls4;
import unnamed.BannerPagerAdapter;
import unnamed.CacheManager2;
import unnamed.ChatManager;
import unnamed.FirstPageAdapter;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.LiveRoomAdapter;
import unnamed.LoopPageChangeListener;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.SecuritySummaryRequester;
import unnamed.TopicAdapter;
import unnamed.TopicPagerAdapter;
import unnamed.UserManager;
import unnamed.AdviserNavigator;

/**
 * 首页碎片界面
 */

public class FirstPage extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SecuritySummaryRequester.SecuritySummaryListener {
    // 图片轮播区域
    private LoopPageChangeListener imagesPageChangeListener;
    private ImageView[] imagesIndicatorViews;
    private BannerPagerAdapter topImagesPageAdapter;
    private LinearLayout imagesViewPageIndicator;

    /**
     * Header row of the trade feed. fillTradeDynamicData puts it back as the first child on every
     * fill, and tapping it reaches the layout_trade_head case in onClick, which opens the full
     * trade feed list.
     */
    private LinearLayout tradeHead;


    private int maxTime;

    public int currentPage = 1;
    public static final int pageSize = Integer.MAX_VALUE;

    public static final String TAG = FoundFragments.class.getName();

    // 交易动态
    private LinearLayout tradeLayout;

    /**
     * Created and registered in onAttach and unregistered in onDetach, so it stays active for the
     * whole attachment. It re-syncs the add buttons on watchlist, group, login, logout and
     * registration broadcasts.
     */
    private InnerReceiver innerReceiver;

    private TimerAutoLoad timerAutoLoad = new TimerAutoLoad();

    /**
     * Request kinds passed into getData. Only LIST_TYPE_FIRSTLOAD shows the blocking loading view.
     * onLoad chooses between first load and refresh depending on whether a cached page exists, and
     * onRefresh always uses the refresh kind.
     */
    private static final int LIST_TYPE_REFRESH = 1;
    private static final int LIST_TYPE_LOADMORE = 2;
    private static final int LIST_TYPE_FIRSTLOAD = 3;

    ImageDownloader2 mImageLoader;

    private List<View> topicListViews = new ArrayList<>();
    /**
     * Single list shared by the banner adapter, the banner page-change listener and changingPic.
     * updateLoopImageViews clears and refills this same object, so all three always see the same
     * pages.
     */
    private List<View> loopImages = new ArrayList<>();

    private FrameLayout imagesSlider;
    private ViewPager topImagesPager;
    private ImageView[] topicImagesIndicatorViews;
    private ViewPager topicPager;

    /**
     * Codes whose quotes are polled. The UPDATE_STOCK message keeps rescheduling itself only while
     * this list is non-empty.
     */
    private List<FirstPageResult.Data> mCheckCodeArray = new ArrayList<FirstPageResult.Data>();

    private SwipeRefreshLayout mSwipeContainer;

    private LiveRoomAdapter mFristPageLiveAdapter;

    private TopicAdapter mFristPageTopicAdapter;

    /**
     * True between a request's onStart and onEnd callbacks. getData returns at once while it is
     * set, so a second pull or load does not send a parallel request during that window.
     */
    private boolean mIsLoading = false;

    private View mTgdsgroup;
    private TextView mTgdsTitle;

    ViewPager mViewPager;

    private LayoutInflater mInflater;

    LinePageIndicator mLinePageIndicator;

    private ScrollViewExtend mScrollView;

    /**
     * Backing list of the headline module. addTodayTop points this field at the list taken from
     * the response instead of copying into it.
     */
    private List<FirstPageResult.Items> mTodayTopList = new ArrayList<>();

    /**
     * Backing list of the live module. Unlike the headline list, addLiveZb copies the response
     * items into this same list object.
     */
    private List<FirstPageResult.Items> mLiveZbTopList = new ArrayList<>();

    private FirstPageAdapter mTodayTopAdapter;

    private HorizontalScrollMoreView mJgHorizon;

    private ViewGroup mTgds;

    private View mLine;

    private BroadcastReceiver mLoginReceiver;

    private MyListView mToadyTopXlistView;

    private TextView mTodayTopTitle;

    private TextView mLiveZBTitle;

    private View mJiangu;

    private TextView mJianguTitle;

    private View mMsg;

    private View mMsgTip;

    private LinearLayout mJgGroup;

    /**
     * Entry types the server sends for grid items. entranceClick maps each value to its
     * destination screen, and type 8 also logs an extra point with the item URL in initRVData.
     */
    public static final int ENTRANCE_ZIXUN = 7;
    public static final int ENTRANCE_GUANDIAN = 2;
    public static final int ENTRANCE_ZHIBO = 1;
    public static final int ENTRANCE_ZUHE = 3;
    public static final int ENTRANCE_WENGU = 4;
    public static final int ENTRANCE_JIANGU = 5;
    public static final int ENTRANCE_ZHAOTOUGU = 6;
    public static final int ENTRANCE_DASHISAI = 8;
    public static final int ENTRANCE_FAXIAN = 9;
    public static final int ENTRANCE_IPO = 10;
    public static final int OPEN_ACCOUNT = 11;

    /**
     * Delay in milliseconds (30 s) between UPDATE_STOCK rounds. The same value is also used as the
     * what code of the message queued in onResume and removed in onPause.
     */
    private final int UPDATE_STOCK_DELAY = 30000;

    /**
     * What codes handled by updateUi: 1 renders cached data, 2 renders network data with the
     * request kind in arg1, and 3 reschedules the stock update. onLoad posts the literal 1, which
     * equals this constant.
     */
    private static final int UPDATE_WITH_OLDDATE = 1;

    private static final int UPDATE_WITH_NETWORK = 2;

    private static final int UPDATE_STOCK = 3;

    private View mTopicView;

    /**
     * Presenter that sends add-to-watchlist requests. addToMyStock gives it the tapped view before
     * each request, and the listener callbacks receive a view argument that onAddSuccess restyles.
     */
    private IAddStockPresenter mStockPresent = new IAddStockPresenter(this);

    private View mLiveZbRoot;

    private MyListView mLiveZbXlistView;

    private View mTodayTopRoot;

    private FirstPageAdapter mLiveZbAdapter;

    private LinearLayout mModelLinear;

    /**
     * Section ids in the response that fillData dispatches on. Id 7 and any value not listed fall
     * to the default branch and are ignored.
     */
    public static final int TYPE_SLIDEIMAGE = 1;
    public static final int TYPE_TOUGU = 2;
    public static final int TYPE_ENTRY = 3;
    public static final int TYPE_JRTT = 4;
    public static final int TYPE_ZZZB = 5;
    public static final int TYPE_JG = 6;
    public static final int TYPE_JYDT = 8;

    /**
     * Quote requester created in onCreate with this fragment as its listener; its results arrive
     * in onUpdate.
     */
    private SecuritySummaryRequester mStockQuery;

    /**
     * Creates helpers that need the activity but no views: the image loader shared by every module
     * and adapter, and the quote requester that reports back through onUpdate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = new ImageDownloader2(getActivity());
        maxTime = 2 * 60;
        mStockQuery = new SecuritySummaryRequester(getActivity(), this);
    }

    /**
     * Registers InnerReceiver on the host activity for six actions. onDetach unregisters it from
     * the same activity, so this registration must stay paired with that callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //注册 Receiver
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter("JRJ_HIDE_NEWER_GUID");
        filter.addAction("JRJ_SELF_STOCK_CHANGED");
        filter.addAction("JRJ_group_success");
        filter.addAction("JRJ_ACTION_REGIST_SUCCESS");
        filter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");
        activity.registerReceiver(innerReceiver, filter);
    }

    /**
     * 设置交易动态自选按钮状态
     */
    private void setTradeDynamicAddButtonState() {
        // Walks every feed row and re-derives its button from the local watchlist. Each button is
        // first reset to the red, enabled "+自选" state, then switched to the grey, disabled "已添加"
        // state if the stock key (market type combined with code) is in the user's group. Rows
        // whose add button is missing or untagged are skipped.
        if (tradeLayout != null) {
            int childCount = tradeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView tv_addStock = tradeLayout.getChildAt(i).findViewById(R.id.tv_addStock);
                if (tv_addStock != null && tv_addStock.getTag() != null) {
                    FirstPageResult.Items entry = (FirstPageResult.Items) tv_addStock.getTag();
                    if (entry != null) {
                        tv_addStock.setBackgroundResource(R.drawable.shape_round_corner_f24439);
                        tv_addStock.setText("+自选");
                        tv_addStock.setEnabled(true);
                        //已经添加到自选了
                        if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(),
                                StockUtil.combineMarketyTypeAndStockCodeWithoutCN(entry.getMarketType(), entry.getStockCode()), true)) {
                            tv_addStock.setBackgroundResource(R.drawable.shape_round_corner_b3b3b3);
                            tv_addStock.setText("已添加");
                            tv_addStock.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 填充交易动态数据
     */
    private void fillTradeDynamicData(List<FirstPageResult.Items> tradeDynamic) {
        // Clearing first makes a refill replace the rows instead of appending to them. A null list
        // leaves the container empty, with the header removed as well.
        tradeLayout.removeAllViews();
        if (tradeDynamic != null) {
            // The header goes back in as child 0, ahead of every row.
            tradeLayout.addView(tradeHead);
            tradeHead.setVisibility(View.VISIBLE);
            View childView;
            View mLayoutUser;
            View mLayoutStockItem;
            int size = tradeDynamic.size();
            for (int i = 0; i < size; i++) {
                //设置item  inflate
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Each row is inflated without a parent, so the root layout params of
                // item_tradedynamic are not applied. Every row gets a fresh view, with no
                // recycling.
                childView = inflater.inflate(R.layout.item_tradedynamic, null);
                //获取item两个空间
                mLayoutUser = childView.findViewById(R.id.layout_user);
                mLayoutStockItem = childView.findViewById(R.id.layout_stock_item);

                ImageView mimgHead = childView.findViewById(R.id.img_head);
                FirstPageResult.Items entry = tradeDynamic.get(i);
                //设置点击事件
                mLayoutUser.findViewById(R.id.layout_user).setOnClickListener(this);
                mLayoutUser.findViewById(R.id.layout_user).setTag(entry);
                mLayoutStockItem.findViewById(R.id.layout_stock_item).setOnClickListener(this);
                mLayoutStockItem.findViewById(R.id.layout_stock_item).setTag(entry);
                mImageLoader.downLoadImage(entry.getHeadPic(), mimgHead);

                TextView mname = (TextView) childView.findViewById(R.id.tv_name);
                mname.setText(entry.getUserName());

                //交易日期时间 mTradeDate （yyyy-MM-dd HH:mm）
                TextView mTradeDate = (TextView) childView.findViewById(R.id.tv_stock_code);
                String timeStr = DateUtils.getTimeAgoString(entry.getConcludeTime(), "yyyy-MM-dd HH:mm");
                mTradeDate.setText(timeStr);

                //profitRate  mprofitRate  （2.15%）
                TextView mprofitRate = (TextView) childView.findViewById(R.id.tv_profit);
                // Profit is shown with two decimals and a percent sign, so 2.154 becomes "2.15%".
                // A profit of exactly zero keeps the layout's default colour because neither
                // branch runs.
                mprofitRate.setText(String.format("%.2f%%", entry.getCurProfit()));
                //profitRate根据正负设置颜色
                if (entry.getCurProfit() > 0) {
                    mprofitRate.setTextColor(getResources().getColor(R.color.group_profit_up));
                } else if (entry.getCurProfit() < 0) {
                    mprofitRate.setTextColor(getResources().getColor(R.color.group_profit_down));
                }

                TextView mCommissionType = (TextView) childView.findViewById(R.id.tv_state);
                // Commission types 0 and 40 get the buy text with a red outline and up colour.
                // Every other value gets the sell text, a green outline and colour 0xFF1AAE52.
                if ((entry.getCommissionType()) == 0 || entry.getCommissionType() == 40) {
                    mCommissionType.setText(getString(R.string.txt_buy));
                    mCommissionType.setBackgroundResource(R.drawable.stroke_round_corner_f24439_r30);
                    mCommissionType.setTextColor(getResources().getColor(R.color.group_profit_up));
                } else {
                    mCommissionType.setText(getString(R.string.txt_sell));
                    mCommissionType.setBackgroundResource(R.drawable.stroke_round_corner_1aae52_r30);
                    mCommissionType.setTextColor(0XFF1AAE52);
                }

                //stockName  mstockName
                TextView mstockName = childView.findViewById(R.id.tv_stockname);
                mstockName.setText(entry.getStockName());
                //(600570)  mStockCode
                TextView mStockCode = (TextView) childView.findViewById(R.id.tv_stockcode);
                mStockCode.setText("(" + entry.getStockCode() + ")");
                String tempCommission = String.format("%.2f成交", entry.getCommissionPrice());
                TextView mCommissionPrice = (TextView) childView.findViewById(R.id.tv_price);
                mCommissionPrice.setText(tempCommission);

                // Position change reads "from→to" with two decimals each, so positions 10 and 25
                // show as "10.00%→25.00%".
                String tempCommissionNumber = String.format("%.2f%%→%.2f%%", entry.getFromPosition(), entry.getToPosition());
                TextView mCommissionNumber = (TextView) childView.findViewById(R.id.tv_transfer);

                mCommissionNumber.setText(tempCommissionNumber);
                // The add button starts red and enabled and is switched to grey, disabled "已添加"
                // below when the stock is already in the user's local group. Its tag carries the
                // entry, so onClick and setTradeDynamicAddButtonState can rebuild the stock key
                // later.
                TextView addStock = (TextView) childView.findViewById(R.id.tv_addStock);
                addStock.setBackgroundResource(R.drawable.shape_round_corner_f24439);
                addStock.setText("+自选");
                addStock.setTag(entry);
                addStock.setEnabled(true);
                //已经添加到自选了
                if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(), StockUtil.combineMarketyTypeAndStockCodeWithoutCN(entry.getMarketType(), entry.getStockCode()), true)) {
                    addStock.setBackgroundResource(R.drawable.shape_round_corner_b3b3b3);
                    addStock.setText("已添加");
                    addStock.setEnabled(false);
                }
                addStock.setTag(entry);
                addStock.setOnClickListener(this);
                tradeLayout.addView(childView);
            }
        }
    }

    /**
     * Unregisters the receiver registered in onAttach; the null check covers a detach that had no
     * matching registration.
     */
    @Override
    public synchronized void onDetach() {
        super.onDetach();
        if (innerReceiver != null) {
            getActivity().unregisterReceiver(innerReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's root view is what gets returned. The page layout is inflated separately
        // and handed to setContent before any views are looked up in it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mInflater = inflater;
        View view = inflater.inflate(R.layout.firstpagev2, null, false);
        setContent(view);
        initChildTitle();
        findView(view);

        // 交易动态（模拟炒股）
        tradeLayout = view.findViewById(R.id.layout_trade);
        tradeHead = view.findViewById(R.id.layout_trade_head);
        tradeHead.setOnClickListener(this);

        mMsgTip = view.findViewById(R.id.tip_tv);
        // Only the refresh-information action does any work here: it updates the message tip
        // through ChatManager. Login and logout reach empty branches.
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("JRJ_ACTION_LOGIN_SUCCESS".equals(intent.getAction())) {

                } else if ("JRJ_LOGOUT_ACTION".equals(intent.getAction())) {

                } else if ("JRJ_FRESH_INFORMATION_ACTION".equals(intent.getAction())) {
                    ChatManager.getInstance().setViewMsgState(mMsgTip);
                }
            }
        };

        mMsg = view.findViewById(R.id.tip);
        mMsg.setOnClickListener(this);

        //注册三个action
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_LOGOUT_ACTION");
        intentFilter.addAction("JRJ_FRESH_INFORMATION_ACTION");
        // Registered once per view creation. onDestroyView unregisters it and clears the field,
        // which keeps register and unregister balanced when the view is recreated.
        getActivity().registerReceiver(mLoginReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queues a message whose what code is UPDATE_STOCK_DELAY, which onPause removes if it is
        // still pending. The message tip state is read again from ChatManager on every resume.
        updateUi.sendEmptyMessage(UPDATE_STOCK_DELAY);
        ChatManager.getInstance().setViewMsgState(mMsgTip);
    }

    // 请求股票更新信息
    @Override
    public void onUpdate(final HqInterface.SecuritySummaryList security) {
        // Quote summaries map to stock-pick cards by position: summary i goes to child i. The last
        // child is left out, so three cards plus the appended more view give a child count of 4, a
        // limit of 3, and cards 0 to 2 updated. The loop also stops early when summaries run out.
        if (mJgGroup.getChildCount() != 0 && security.getSummaryList().size() != 0) {
            int childCount = mJgGroup.getChildCount() - 1;
            for (int i = 0; i < childCount && i < security.getSummaryList().size(); i++) {
                ViewGroup viewGroup = (ViewGroup) mJgGroup.getChildAt(i);
                TextView zhangfu = viewGroup.findViewById(R.id.zhangfu);
                fillDataItem(security.getSummaryList().get(i), zhangfu);
            }
        }
    }

    private synchronized void fillDataItem(HqInterface.SecuritySummary summary, TextView zhangfu) {
        // Shows the last price and the change, each formatted to two decimals. The change ratio is
        // scaled by 100 first, so 0.0123 becomes 1.23 before "%" is appended.
        double lastPx = summary.getLastPx();
        float pxChg = summary.getPxChgRadio();
        zhangfu.setText(MyStockHolder.PriceDoubleToString(lastPx, 2) + "  " + MyStockHolder.DiffDoubleToString(pxChg * 100, 2) + "%");
    }

    private void initChildTitle() {
        hideTitle();
    }

    private void findView(View view) {
        // Pull-to-refresh calls onRefresh. The spinner starts off here and is stopped in getData's
        // onEnd after a pull.
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        mSwipeContainer.setTag(this.getClass().getName());
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setRefreshing(false);
        mScrollView = (ScrollViewExtend) view.findViewById(R.id.ScrollViewId);
        mLine = view.findViewById(R.id.line);
        mLine.getBackground().setAlpha(0);
        topImagesPager = (ViewPager) view.findViewById(R.id.top_image_viewPages);
        // The page-change listener and the banner adapter are built once here around the shared
        // loopImages list, which updateLoopImageViews fills later. Both receive the indicator
        // array in the state it has at this point.
        imagesPageChangeListener = new LoopPageChangeListener(loopImages, topImagesPager,
                imagesIndicatorViews);
        topImagesPager.setOnPageChangeListener(imagesPageChangeListener);
        this.imagesViewPageIndicator = (LinearLayout) view
                .findViewById(R.id.images_groupView);
        topImagesPageAdapter = new BannerPagerAdapter(mActivity, loopImages,
                imagesViewPageIndicator, imagesIndicatorViews,
                imagesPageChangeListener);

        imagesSlider = (FrameLayout) view.findViewById(R.id.images_slider);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imagesSlider
                .getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        if (mActivity != null) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
        }
        // The banner height keeps a 750:280 ratio to the window width, using integer division. A
        // window 1080 px wide gives 1080*280/750 = 403 px.
        layoutParams.height = DeviceUtil.getWinWidth(getActivity()) * 280 / 750;
        imagesSlider.setLayoutParams(layoutParams);

        view.findViewById(R.id.pagesearch).setOnClickListener(this);
        // Container to which each module is appended when first created. Modules therefore appear
        // in the order their section ids first show up in a response.
        mModelLinear = (LinearLayout) view.findViewById(R.id.model);

    }

    private void initModelJg() {
        // Inflated only for the first stock-pick section; fillData treats a null mJianguTitle as
        // the not-yet-built marker.
        View jgRoot = mInflater.inflate(R.layout.firstpage_model_zjjg, null);
        mJgHorizon = (HorizontalScrollMoreView) jgRoot
                .findViewById(R.id.jghoriparent);
        mJgHorizon.addViewGroup(mSwipeContainer);
        mJgHorizon.addViewGroup(mScrollView);
        // Pulling past the end of the strip changes the labels on the trailing more view:
        // onPulling shows the release prompt with its arrow, and onRelease restores the swipe-left
        // prompt. onLoadMore logs a point and opens the stock-pick list.
        mJgHorizon.setPullMoreListener(new HorizontalScrollMoreView.PullMoreListener() {

            @Override
            public void onRelease() {
                setMoreViewReleaseState(mJgHorizon.getMoreView());
            }

            @Override
            public void onPulling() {
                setMoreViewPullingState(mJgHorizon.getMoreView());
            }

            @Override
            public void onLoadMore() {
                PointLogManager.getInstance().addPointLog("click_sy_jg_zhjrgd", "0");
                JianguListActivity.gotoJianguListActivity(getActivity(),
                        null, 1);
            }
        });
        mJgGroup = (LinearLayout) jgRoot.findViewById(R.id.jghorizon);
        mJiangu = jgRoot.findViewById(R.id.jiangu);
        mJianguTitle = (TextView) jgRoot.findViewById(R.id.jiangutitle);
        mModelLinear.addView(jgRoot);
    }

    private void initModelTodayTop() {
        // Built for the first headline section. The adapter made here over the still-empty list is
        // replaced in addTodayTop whenever data arrives.
        View todayTopRoot = mInflater.inflate(
                R.layout.firstpage_model_daytop, null);
        mTodayTopTitle = (TextView) todayTopRoot
                .findViewById(R.id.todaytoptitle);
        mToadyTopXlistView = (MyListView) todayTopRoot
                .findViewById(R.id.todaytop_listview);
        mTodayTopRoot = todayTopRoot.findViewById(R.id.todaytop);
        mToadyTopXlistView.setDividerHeight(1);
        mToadyTopXlistView.setDivider(new ColorDrawable(getResources()
                .getColor(R.color.background_dbdbdb)));
        mTodayTopAdapter = new FirstPageAdapter(mActivity, mTodayTopList,
                com.quanorio.tougu.fragments.FirstPage.TYPE_JRTT, mImageLoader);
        mModelLinear.addView(todayTopRoot);
    }

    private void initModelLiveZb() {
        // Built for the first live section; fillData treats a null mLiveZBTitle as the
        // not-yet-built marker. The adapter is replaced in addLiveZb.
        View liveZbRoot = mInflater.inflate(R.layout.firstpage_model_livezb,
                null);
        mLiveZBTitle = (TextView) liveZbRoot.findViewById(R.id.livezhibotitle);
        mLiveZbXlistView = (MyListView) liveZbRoot
                .findViewById(R.id.livezhibo_listview);
        mLiveZbRoot = liveZbRoot.findViewById(R.id.livezb);
        mLiveZbXlistView.setDividerHeight(1);
        mLiveZbXlistView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.background_dbdbdb)));
        mLiveZbAdapter = new FirstPageAdapter(mActivity, mLiveZbTopList,
                com.quanorio.tougu.fragments.FirstPage.TYPE_ZZZB,
                mImageLoader);
        mModelLinear.addView(liveZbRoot);
    }

    private void setMoreViewPullingState(View moreView) {
        if (moreView != null) {
            ((TextView) moreView.findViewById(R.id.first)).setText("释");
            ((TextView) moreView.findViewById(R.id.second)).setText("放");
            updateArrow((ImageView) moreView.findViewById(R.id.leftmore), 1);
        }
    }

    /**
     * A value of 1 selects the release arrow drawable; any other value selects the swipe-left
     * arrow.
     */
    private void updateArrow(View view, int which) {
        if (which == 1) {
            view.setBackgroundResource(R.drawable.shifangmore);
        } else {
            view.setBackgroundResource(R.drawable.zuohuamore);
        }
    }

    private void setMoreViewReleaseState(View moreView) {
        if (moreView != null) {
            ((TextView) moreView.findViewById(R.id.first)).setText("左");
            ((TextView) moreView.findViewById(R.id.second)).setText("滑");
            updateArrow((ImageView) moreView.findViewById(R.id.leftmore), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Base-class handling runs first, then the switch routes by view id. For tagged ids
        // (layout_user, layout_stock_item, tv_addStock) the row's Items entry is read from the
        // tag, and nothing happens when the tag is missing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_user:
                if (v.getTag() != null) {
                    PointLogManager.getInstance().addPointLog("click_sy_jjdtmn", "0");
                    FirstPageResult.Items entry = (FirstPageResult.Items) v.getTag();
                    String url = entry.getLinkUrl();
                    SimulateTradeWebViewActivity.gotoWebViewActivity(this.getContext(), "", url);
                }
                break;
            case R.id.todaytop://今日头条
                PointLogManager.getInstance().addPointLog("click_sy_jrttgd", "0");
                OptinionMainActivity.goToOptinionMainActivity(getActivity());
                break;
            case R.id.livezb:
                PointLogManager.getInstance().addPointLog("click_sy_zzzbgd", "0");
                LivePageActivity.goToLivePageActivity(mActivity);
                break;
            case R.id.jiangu:
            case R.id.jiangutitle:
                PointLogManager.getInstance().addPointLog("click_sy_jggd", "0");
                JianguListActivity.gotoJianguListActivity(getActivity(), null, 1);
                break;
            case R.id.pagesearch:
                PointLogManager.getInstance().addPointLog("click_sy_ss", "0");
                Intent searchJRJ = new Intent(getContext(), SearchCongenialAndContentActivity.class);
                startActivity(searchJRJ);
                break;
            case R.id.tip:
                PointLogManager.getInstance().addPointLog("click_sy_xx", "0");
                Intent inf = new Intent(mActivity, MyMessageActivity.class);
                startActivity(inf);
                break;
            case R.id.layout_trade_head:
                PointLogManager.getInstance().addPointLog("click_sy_jjdtgd", "0");
                TradeDynamicActivity.gotoTradeDynamicActivity(this.getContext());
                break;
            case R.id.layout_stock_item: //打开个股行情页
                if (v.getTag() != null) {
                    PointLogManager.getInstance().addPointLog("click_sy_jjdtgp", "0");
                    FirstPageResult.Items entry = (FirstPageResult.Items) v.getTag();
                    // Opens the quote screen with the name, code, market type and stock type taken
                    // from the feed entry.
                    QuotationActivity.launch(getContext(), entry.getStockName(), entry.getStockCode(), entry.getMarketType(), entry.getStockType());
                }
                break;
            case R.id.tv_addStock:
                if (v.getTag() != null) {
                    PointLogManager.getInstance().addPointLog("click_sy_jjdtzx", "0");
                    FirstPageResult.Items entry = (FirstPageResult.Items) v.getTag();
                    addToMyStock(v, entry.getStockName(), entry.getStockCode(), entry.getMarketType(), entry.getStockType());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onLoad() {
        // Cache first. With no cached result, the first load shows the blocking loader. Otherwise
        // the cached page is drawn at once through updateUi, and a refresh follows without the
        // loader.
        FirstPageResult result = getFpDataFromCache();
        if (result == null) {
            getData(LIST_TYPE_FIRSTLOAD);
        } else {
            Message msg = updateUi.obtainMessage(1);
            msg.obj = result;
            updateUi.sendMessage(msg);
            getData(LIST_TYPE_REFRESH);
        }
    }

    //线程锁,防止网络延时重复请求
    private synchronized void getData(int type) {
        // mIsLoading is set in the listener's onStart and cleared in its onEnd, so calls that
        // arrive during that window return here without sending a request.
        if (mIsLoading) {
            return;
        }

        String url = ApiUrls4.NEWFIRST_PAGE;
        Request req = new JsonRequest<>(0, url, new RequestHandlerListener<FirstPageResult>(getContext()) {

            @Override
            public void onFailure(String url, int errorCode, String message, Object data) {
                showToast("网络连接异常，请稍后再试");
            }

            @Override
            public void setCancel(boolean cancel) {
                super.setCancel(cancel);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                mIsLoading = true;
                // The loading view appears only for a first load and only when the swipe spinner
                // is not already showing. onEnd mirrors this: it stops the swipe spinner if it is
                // active, and otherwise hides the loader only for a first load.
                if (!mSwipeContainer.isRefreshing()) {
                    if (LIST_TYPE_FIRSTLOAD == type) {
                        showLoading(request);
                    }
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                mIsLoading = false;
                if (mSwipeContainer.isRefreshing()) {
                    mSwipeContainer.stopRefresh();
                } else {
                    if (LIST_TYPE_FIRSTLOAD == type) {
                        hideLoading(request);
                    }
                }
            }

            @Override
            public void onSuccess(String url, FirstPageResult obj) {
                // The result is handed to updateUi instead of going straight into fillData, with
                // the request kind carried in arg1.
                if (obj instanceof FirstPageResult) {
                    Message msg = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
                    msg.arg1 = type;
                    msg.obj = obj;
                    updateUi.sendMessage(msg);
                }

            }
        }, com.quanorio.tougu.net.result.FirstPageResult.class);

        this.send(req);
    }

    private FirstPageResult getFpDataFromCache() {
        // Returns null when there is no context, which onLoad treats the same as an empty cache
        // and answers with a first load.
        if (getContext() == null) {
            return null;
        }
        return CacheManager2.getDataFromCache(getContext(), FirstPageResult.class, "firstpage_cache_data", "firstpage");
    }

    private void setFpDataToCache(final FirstPageResult data) {
        if (data != null) {
            // Each call writes on a new background thread, and getContext is read only when that
            // thread runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CacheManager2.setDataToCache(getContext(), data, "firstpage_cache_data", "firstpage");
                }
            }).start();
        }
    }

    private void fillData(FirstPageResult data, int type) {
        // Nothing is drawn without an activity or a data list. Sections with null items or a false
        // show flag are skipped one at a time, and the rest still render.
        if (mActivity == null) {
            return;
        }
        List<FirstPageResult.Data> newDataList = data.getData();
        if (newDataList == null) {
            return;
        }
        for (int i = 0, size = newDataList.size(); i < size; i++) {
            if (newDataList.get(i).getItems() == null) {
                continue;
            }
            if (!newDataList.get(i).getShow()) {
                continue;
            }
            // The section id picks the module. Each module is created the first time its id
            // arrives, so later responses only refresh contents and show the root again.
            switch (newDataList.get(i).getId()) {
                case TYPE_SLIDEIMAGE:
                    // The pager's current child views are removed before the banner list is
                    // rebuilt.
                    topImagesPager.removeAllViews();
                    updateLoopImageViews(imagesSlider, topImagesPageAdapter, imagesPageChangeListener,
                            loopImages, newDataList.get(i).getItems(), 0);
                    break;
                case TYPE_TOUGU:
                    if (mTgdsgroup == null) {
                        initTgdsRecycleView();
                    }
                    addTgdsRecycleViewData(newDataList.get(i).getItems(), i);
                    break;
                case TYPE_ENTRY:
                    if (mTopicView == null) {
                        initTopicViews();
                    }
                    addTopicViewsData(newDataList.get(i).getItems());
                    break;
                case TYPE_JRTT:
                    if (mTodayTopRoot == null) {
                        initModelTodayTop();
                    }
                    mTodayTopRoot.setVisibility(View.VISIBLE);
                    mTodayTopTitle.setText(newDataList.get(i).getTitle());
                    mTodayTopRoot.setOnClickListener(this);
                    addTodayTop(newDataList.get(i).getItems());
                    break;
                case TYPE_ZZZB:
                    if (mLiveZBTitle == null) {
                        initModelLiveZb();
                    }
                    mLiveZbRoot.setVisibility(View.VISIBLE);
                    mLiveZBTitle.setText(newDataList.get(i).getTitle());
                    mLiveZbRoot.setOnClickListener(this);
                    addLiveZb(newDataList.get(i).getItems());
                    break;
                case TYPE_JG:
                    if (mJianguTitle == null) {
                        initModelJg();
                    }
                    mJiangu.setVisibility(View.VISIBLE);
                    mJianguTitle.setText(newDataList.get(i).getTitle());
                    mJiangu.setOnClickListener(this);
                    addJgGroup(newDataList.get(i).getItems());
                    break;
                case TYPE_JYDT: {//交易动态
                    // The trade feed container exists from onCreateView on, so it needs no lazy
                    // creation.
                    fillTradeDynamicData(newDataList.get(i).getItems());
                    break;
                }
                default:
                    break;
            }
        }
        // Every fill that gets past the early checks writes the full result back to the cache,
        // including a fill that came from the cache.
        setFpDataToCache(data);
    }

    private void fillData(FirstPageResult data) {
        // Cached data is drawn as a first load.
        fillData(data, LIST_TYPE_FIRSTLOAD);
    }

    private void entranceClick(View v, int id) {
        // Routes a grid entry by its type, and unknown types do nothing. Every case except
        // ENTRANCE_ZHIBO logs a point id before navigating.
        switch (id) {
            case ENTRANCE_ZIXUN:
                PointLogManager.getInstance().addPointLog("click_rk_zx", "0");
                ZixunActivity.goToZixunActivity(mActivity);
                break;
            case ENTRANCE_ZHIBO:
                LivePageActivity.goToLivePageActivity(mActivity);
                break;
            case ENTRANCE_GUANDIAN:
                PointLogManager.getInstance().addPointLog("click_rk_gd", "0");
                OptinionMainActivity.goToOptinionMainActivity(mActivity);
                break;
            case ENTRANCE_ZUHE:
                PointLogManager.getInstance().addPointLog("click_rk_zhgt", "0");
                GroupActivity.goToGroupAcitvity(mActivity);
                break;
            case ENTRANCE_WENGU:
                PointLogManager.getInstance().addPointLog("click_rk_wg", "0");
                AskMainActivity.goToUserAskMainAcitvity(mActivity);
                break;
            case ENTRANCE_JIANGU:
                PointLogManager.getInstance().addPointLog("click_rk_jg", "0");
                JianguListActivity.gotoJianguListActivity(mActivity, null, 1);
                break;
            case ENTRANCE_ZHAOTOUGU:
                PointLogManager.getInstance().addPointLog("click_rk_ztg", "0");
                NewCongenialMainActivity.goToNewCongenialMainActivity(mActivity);
                break;
            case ENTRANCE_DASHISAI:
                PointLogManager.getInstance().addPointLog("click_sy_jjdtmn", "0");
                SimulateTradeWebViewActivity.gotoWebViewActivity(mActivity);
                break;
            case ENTRANCE_FAXIAN:
                PointLogManager.getInstance().addPointLog("click_rk_fx", "0");
                FoundActivity.goToFoundActivity(mActivity);
                break;
            case ENTRANCE_IPO://新股申购
                PointLogManager.getInstance().addPointLog("click_rk_xgsg", "0");
                IPOPurchaseActivity.gotoNewStockPurchaseActivity(getContext());
                break;
            case OPEN_ACCOUNT:
                // Account opening goes through the application's function bridge to a fixed web
                // page.
                PointLogManager.getInstance().addPointLog("click_rk_kh", "0");
                String url2 = "http://static.example/zqt-m/openAccount/PAZQ_i.html?appName=demoapp";
                MyApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(getActivity(), "平安证券", url2);
                break;
            default:
                break;
        }
    }

    private void initTopicViews() {
        // Built for the first entry section; fillData uses a null mTopicView as the marker.
        mTopicView = LayoutInflater.from(getActivity()).inflate(R.layout.view_frist_viewpager, null);
        mViewPager = (ViewPager) mTopicView.findViewById(R.id.view_pager_content);

        mLinePageIndicator = (LinePageIndicator) mTopicView.findViewById(R.id.indicator);

        // mFristPageTopicAdapter is assigned in initRVData, so it is still null when this runs
        // before any page exists, and the view is added to the container then.
        if (mFristPageTopicAdapter == null) {
            mModelLinear.addView(mTopicView);
        }
    }

    private void addTopicViewsData(List<FirstPageResult.Items> topics) {
        if (getActivity() == null || topics == null) {
            return;
        }
        // 每页最多8个入口
        List<View> topicViews = new ArrayList<>();
        boolean isAdd = true;
        int iStart = 0;
        // Splits entries into pages of at most eight. With 10 entries, the first pass has iEnd 8 <
        // 10, takes items 0 to 7 and sets iStart to 8. The next pass has iEnd 16, which is not
        // below 10, and 16 - 10 = 6 <= 8, so items 8 and 9 form the last page. With exactly 8 or
        // 16 entries, the final pass takes the last full eight. An empty list yields one empty
        // page.
        while (isAdd) {
            int iEnd = iStart + 8;
            if (topics.size() != 0 && iEnd < topics.size()) {
                List<FirstPageResult.Items> itemChilds = new ArrayList<>();
                for (int j = iStart; j < iEnd; j++) {
                    itemChilds.add(topics.get(j));
                }
                topicViews.add(initRVData(itemChilds));
                iStart = iEnd;
            } else if (iEnd - topics.size() <= 8) {
                List<FirstPageResult.Items> itemChilds = new ArrayList<>();
                for (int j = iEnd - 8; j < topics.size(); j++) {
                    itemChilds.add(topics.get(j));
                }
                iEnd = topics.size() - 1;
                topicViews.add(initRVData(itemChilds));
                iStart = iEnd;
                isAdd = false;
            } else {
                isAdd = false;
            }
        }

        // The current page index is read before the adapter is swapped and is applied again to the
        // indicator below.
        int currentItem = mViewPager.getCurrentItem();
        // 设置适配器

        TopicPagerAdapter pagerAdapter = new TopicPagerAdapter(topicViews);
        mViewPager.setAdapter(pagerAdapter);

        // 设置圆点的下标
        if (topicViews.size() > 1) {
            mLinePageIndicator.setVisibility(View.VISIBLE);
            mLinePageIndicator.setViewPager(mViewPager);
            mLinePageIndicator.setCurrentItem(currentItem);
        } else {
            mLinePageIndicator.setVisibility(View.GONE);
        }
    }

    private RecyclerView initRVData(final List<FirstPageResult.Items> items) {
        // Each page is its own RecyclerView with a 4-column vertical grid. mFristPageTopicAdapter
        // ends up pointing at the adapter of the last page built.
        RecyclerView rvTopic = new RecyclerView(getActivity());
        mFristPageTopicAdapter = new TopicAdapter(getActivity(), items);

        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        fullyGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTopic.setLayoutManager(fullyGridLayoutManager);
        rvTopic.setAdapter(mFristPageTopicAdapter);
        mFristPageTopicAdapter.notifyDataSetChanged();
        mFristPageTopicAdapter.setOnItemClickListener(new TopicAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // Type 8 taps log an extra point carrying the item's URL, then go through the
                // shared routing in entranceClick.
                if (items.get(position).getType() == 8) {
                    PointLogManager.getInstance().addPointLog("click_rk_cgds", "0", items.get(position).getUrl());
                }
                entranceClick(view, items.get(position).getType());
            }
        });
        return rvTopic;
    }

    private void initTgdsRecycleView() {
        // Inflated for the first adviser section; fillData treats a null mTgdsgroup as the marker.
        // The title's taps are sent to onClick.
        mTgdsgroup = LayoutInflater.from(getActivity()).inflate(R.layout.view_fristpage_rv, null);
        mTgdsTitle = (TextView) mTgdsgroup.findViewById(R.id.tgdstitle);
        mTgdsTitle.setOnClickListener(this);
        mModelLinear.addView(mTgdsgroup);
    }

    //首页投顾直播列表
    private void addTgdsRecycleViewData(List<FirstPageResult.Items> items, final int typeIndex) {
        if (getActivity() == null || items == null) {
            return;
        }
        // A new horizontal adapter replaces the old one on every refresh, bound directly to the
        // response's item list.
        final RecyclerView tgdsRV = (RecyclerView) mTgdsgroup.findViewById(R.id.rv_live_list);
        mFristPageLiveAdapter = new LiveRoomAdapter(getActivity(), items);

        FullyLinearLayoutManager fullyGridLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyGridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tgdsRV.setLayoutManager(fullyGridLayoutManager);

        tgdsRV.setAdapter(mFristPageLiveAdapter);
        mFristPageLiveAdapter.notifyDataSetChanged();
        mFristPageLiveAdapter.setOnItemClickListener(new LiveRoomAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // The point id uses the 1-based position, so tapping the first card logs
                // click_sy_tgds1. A live flag above 0 opens the live room, with the user id as
                // room id; otherwise the adviser home opens.
                String pointId = String.format("click_sy_tgds%s", "" + (position + 1));
                PointLogManager.getInstance().addPointLog(pointId, "0", items.get(position).getUserId());
                if (items.get(position).getZhiboIsOpen() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, NewLiveRoomActivity.class);
                    intent.putExtra("room_id", items.get(position).getUserId());
                    intent.putExtra("user_name", items.get(position).getUserName());
                    startActivity(intent);
                } else {
                    gotoAdviser(items.get(position).getUserName(), items.get(position).getUserId());
                }
            }
        });
    }

    private void gotoAdviser(String name, String userId) {
        AdviserNavigator.ToAdviserHome(mActivity, name, userId);
    }

    private void addTodayTop(List<FirstPageResult.Items> mTodayTopList) {
        // A null list leaves the headline module as it is.
        if (mTodayTopList == null)
            return;
        // The old list object is emptied before the field is pointed at the incoming list, so the
        // adapter below is bound to the response's own list.
        this.mTodayTopList.clear();
        this.mTodayTopList = mTodayTopList;
        mTodayTopAdapter = new FirstPageAdapter(mActivity, this.mTodayTopList,
                com.quanorio.tougu.fragments.FirstPage.TYPE_JRTT, mImageLoader);
        mToadyTopXlistView.setDividerHeight(1);
        mToadyTopXlistView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.background_dbdbdb)));
        mToadyTopXlistView.setAdapter(mTodayTopAdapter);
    }

    private void addLiveZb(List<FirstPageResult.Items> mLiveZbTopList) {

        if (mLiveZbTopList == null)
            return;
        // Copies into the field's own list, so the adapter reads this list and not the response's
        // list.
        this.mLiveZbTopList.clear();
        this.mLiveZbTopList.addAll(mLiveZbTopList);
        mLiveZbAdapter = new FirstPageAdapter(mActivity, this.mLiveZbTopList,
                com.quanorio.tougu.fragments.FirstPage.TYPE_ZZZB, mImageLoader);
        mLiveZbXlistView.setAdapter(mLiveZbAdapter);
        mLiveZbXlistView.setDividerHeight(1);
        mLiveZbXlistView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.background_dbdbdb)));
    }

    private void setJgItemAddButtonState() {
        // Does the same as setTradeDynamicAddButtonState for the stock-pick strip, but also
        // reinstalls the add click listener, because addJgGroup sets that listener only on cards
        // that were not yet added.
        if (mJgGroup != null) {
            int childCount = mJgGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView addButton = mJgGroup.getChildAt(i).findViewById(R.id.add);
                if (addButton != null && addButton.getTag() != null) {
                    final FirstPageResult.Items entry = (FirstPageResult.Items) addButton.getTag();
                    if (entry != null) {
                        addButton.setBackgroundResource(R.drawable.shape_round_corner_f24439);
                        addButton.setText("+自选");
                        addButton.setEnabled(true);
                        addButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addToMyStock(v, entry.getStockName(), entry.getStockCode(), entry.getMarketType(), entry.getStockType());
                            }
                        });
                        //已经添加到自选了
                        if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(),
                                StockUtil.combineMarketyTypeAndStockCodeWithoutCN(entry.getMarketType(), entry.getStockCode()), true)) {
                            addButton.setBackgroundResource(R.drawable.shape_round_corner_b3b3b3);
                            addButton.setText("已添加");
                            addButton.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    private void addJgGroup(List<FirstPageResult.Items> jg) {
        // jg must be non-null; fillData passes only non-null item lists.
        if (getActivity() == null) {
            return;
        }
        // Rebuilding from scratch also drops the more view, which is added again at the end when
        // there are enough cards.
        mJgGroup.removeAllViews();
        View child;
        ImageView head;
        TextView stock;
        TextView name;
        TextView zhangfu;
        TextView shouyi;
        TextView add;
        for (int i = 0; i < jg.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            child = inflater.inflate(R.layout.jiang_item, null);
            head = (ImageView) child.findViewById(R.id.head);
            stock = (TextView) child.findViewById(R.id.stock);
            name = (TextView) child.findViewById(R.id.name);
            zhangfu = (TextView) child.findViewById(R.id.zhangfu);
            shouyi = (TextView) child.findViewById(R.id.shouyi);
            add = (TextView) child.findViewById(R.id.add);
            final FirstPageResult.Items entry = jg.get(i);
            // A card tap opens the pick detail screen. The entry id must be numeric, since
            // Integer.parseInt throws NumberFormatException otherwise.
            child.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PointLogManager.getInstance().addPointLog("click_grzy_jgitem", "0", entry.getDetailUrl());
                    Intent intent = new Intent(mActivity, JianguDetailActivity.class);
                    intent.putExtra("jg_param_id", Integer.parseInt(entry.getId()));
                    intent.putExtra("jg_stock_name", entry.getStockName());
                    intent.putExtra("jg_stock_code", entry.getStockCode());
                    intent.putExtra("jg_stock_market", entry.getStockMarket());
                    intent.putExtra("BUNDLE_PARAM_TOUGUID", entry.getUserId());
                    intent.putExtra("BUNDLE_PARAM_TOUGUNAME", entry
                            .getUserName());
                    intent.putExtra("jg_stock_rise", entry.getRiseDrop());
                    intent.putExtra("jg_param_title", entry.getTitle());
                    startActivity(intent);
                }
            });
            stock.setText(entry.getStockName());
            // A riseDrop above 0 gives the bullish label, up colour and rise text; below 0 gives
            // the bearish ones; 0 leaves both labels as in the layout. A validity of 5 and an
            // expChange of 3.2 give 预期5天涨3.2%.
            if (entry.getRiseDrop() > 0) {
                zhangfu.setText("看涨");
                zhangfu.setTextColor(getResources().getColor(R.color.up));
                shouyi.setText("预期" + entry.getValidity() + "天涨" + entry.getExpChange() + "%");
            } else if (entry.getRiseDrop() < 0) {
                zhangfu.setText("看跌");
                zhangfu.setTextColor(getResources().getColor(R.color.down));
                shouyi.setText("预期" + entry.getValidity() + "天跌" + entry.getExpChange() + "%");
            }
            name.setText(entry.getUserName());
            add.setTag(entry);
            //已经添加到自选了
            if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(UserManager.getInstance().getUserId(),
                    StockUtil.combineMarketyTypeAndStockCodeWithoutCN(entry.getMarketType(), entry.getStockCode()), true)) {
                add.setBackgroundResource(R.drawable.shape_round_corner_b3b3b3);
                add.setText("已添加");
                add.setEnabled(false);
            } else {
                add.setText("+自选");
                add.setBackgroundResource(R.drawable.buttonshape_f24439_full);
                add.setEnabled(true);
                add.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addToMyStock(v, entry.getStockName(), entry.getStockCode(), entry.getMarketType(), entry.getStockType());
                    }
                });
            }

            head.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoAdviser(entry.getUserName(), entry.getUserId());
                }
            });
            // The default head drawable is passed for both image slots of the loader.
            mImageLoader.downLoadImage(entry.getHeadImage(), head, R.drawable.icon_head_default, R.drawable.icon_head_default);
            mJgGroup.addView(child);
        }
        // Three or more cards get a trailing more view, which the horizontal strip uses for
        // pull-to-load-more.
        if (mJgGroup.getChildCount() >= 3) {
            addMoreView(mJgGroup);
        }
    }

    private void addToMyStock(View v, final String name, final String code,
                              final String market, final String stockType) {
        // The view is set on the presenter before the request. onAddSuccess casts the view it
        // receives to TextView and restyles it as added.
        mStockPresent.setView(v);
        mStockPresent.requestAddStock(mActivity, name, code, market, stockType, new IAddStockPresenter.AddStockListener() {

            @Override
            public void onAddSuccess(View view) {
                ((TextView) view).setText("已添加");
                view.setBackgroundResource(R.drawable.shape_round_corner_b3b3b3);
                view.setEnabled(false);
                // Both sibling lists are re-synced here only for logged-out users. InnerReceiver
                // also re-syncs both lists when a self-stock-changed broadcast arrives.
                if (view.getTag() != null && !UserManager.getInstance().isLogin()) {
                    FirstPageResult.Items entry = (FirstPageResult.Items) view.getTag();
                    if (entry != null) {
                        //更新交易动态自选按钮状态
                        setTradeDynamicAddButtonState();
                        setJgItemAddButtonState();
                    }
                }
            }

            @Override
            public void onAddStartRequest(Request req, View view) {

            }

            @Override
            public void onAddFailure(int errorNo, String strMsg, View view) {
                showToast("自选股添加失败");
            }

            @Override
            public void onAddEndRequest(Request req, View view) {

            }

            @Override
            public void onStockFull(View view) {
                showToast(R.string.self_stock_full);
            }

            @Override
            public void onStockExist(View view) {
                showToast("自选股已存在");
            }
        });
    }

    private void addMoreView(ViewGroup mViewGroup) {
        // A freshly inflated view is never already a child, so the check always passes and the
        // view is appended. The group's parent must be a HorizontalScrollMoreView for the cast to
        // hold.
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.horizonloadmore, null);
        if (mViewGroup.indexOfChild(moreView) < 0) {
            mViewGroup.addView(moreView);
        }
        ((HorizontalScrollMoreView) mViewGroup.getParent()).setMoreViewItem(moreView);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the refresh kind, so no blocking loader appears, and onEnd stops
        // the spinner.
        getData(LIST_TYPE_REFRESH);
    }

    private void updateLoopImageViews(FrameLayout imagesSlider,
                                      BannerPagerAdapter topImagesPageAdapter,
                                      LoopPageChangeListener imagesPageChangeListener2,
                                      List<View> loopImages2, List<FirstPageResult.Items> imagesArray,
                                      int type) {
        // A null list leaves the banner as it is. Images A, B and C produce views A, B, C; a copy
        // of A is then appended and a copy of C inserted at index 0, giving C, A, B, C, A. Item 1
        // is selected below, so A shows first. A single image gets no copies.
        if (imagesArray == null) {
            return;
        }
        loopImages2.clear();
        if (imagesArray.size() > 0) {
            int size = imagesArray.size();
            if (size > 0) {
                for (int imagesIndex = 0; imagesIndex < size; imagesIndex++) {
                    View imageView = createLoopImagesView(
                            imagesArray.get(imagesIndex), imagesIndex, type);
                    if (imageView != null) {
                        loopImages2.add(imageView);
                    }
                }
                // 首尾各补一张，实现循环滚动
                if (size > 1) {
                    View firstView = createLoopImagesView(
                            imagesArray.get(0), 0, type);
                    View lastView = createLoopImagesView(
                            imagesArray.get(size - 1), size, type);
                    if (firstView != null) {
                        loopImages2.add(firstView);
                    }

                    if (lastView != null) {
                        loopImages2.add(0, lastView);
                    }
                }
                topImagesPageAdapter.setImagesList(loopImages2);
                imagesPageChangeListener2.setmLoopImages(loopImages2);
            }
        }
        // After the adapter is rebound, the 4-second auto-advance is restarted. Any pending run is
        // removed first, so repeated fills never start parallel chains of the self-reposting
        // runnable.
        topImagesPager.setAdapter(topImagesPageAdapter);
        topImagesPager.setCurrentItem(1);
        topImagesPageAdapter.notifyDataSetChanged();
        circleHandler.removeCallbacks(changingPic);
        circleHandler.postDelayed(changingPic, 4 * 1000);

        imagesPageChangeListener.setHandler(circleHandler);
        imagesPageChangeListener.setChangeRunnable(changingPic);

        // The slider is hidden when no image view could be built, for example without an activity.
        if (loopImages2.isEmpty()) {
            imagesSlider.setVisibility(View.GONE);
        } else {
            imagesSlider.setVisibility(View.VISIBLE);
        }
    }

    private View createLoopImagesView(FirstPageResult.Items data, final int index,
                                      final int type) {
        // Returns null when there is no activity, and callers drop null views.
        View lap = null;
        if (lap == null && mActivity != null) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(data);
            mImageLoader.downLoadImage(data.getSrc(), imageView, R.drawable.icon_ad_default, R.drawable.icon_ad_default);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirstPageResult.Items data = (FirstPageResult.Items) view.getTag();
                    onPagerItemClick(data);
                    // Type 0, which fillData always passes, logs the fixed click_ad id because the
                    // pattern has no placeholder for the index. Other types append the 1-based
                    // index, so index 2 logs click_tgtg_3.
                    if (type == 0) {
                        String pointId = String.format("click_ad", index + 1);
                        PointLogManager.getInstance().addPointLog(pointId, "0", data.getLinkurl());
                    } else {
                        String pointId = String.format("click_tgtg_%d", index + 1);
                        PointLogManager.getInstance().addPointLog(pointId, "0", data.getLinkurl());
                    }
                }
            });
            lap = imageView;
        }
        return lap;
    }

    public void onPagerItemClick(FirstPageResult.Items data) {
        // Dispatches on opentype, and an unmatched or null opentype does nothing. The view, ask
        // and group branches need numeric ids because they use Integer.parseInt.
        String opentype = data.getOpentype();
        if ("view".equals(opentype)) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AttentionDetailActivity1.class);
            intent.putExtra("param_title", "观点详情");
            intent.putExtra("param_id", Integer.parseInt(data
                    .getId()));
            startActivity(intent);
        } else if ("user".equals(opentype)) {
            AdviserNavigator.ToAdviserHome(mActivity, null, data.getId());
        } else if ("ask".equals(opentype)) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AskDetailActivity_.class);
            intent.putExtra("id", Integer.parseInt(data
                    .getId()));
            startActivity(intent);
        } else if ("live".equals(opentype)) {
            Intent intent = new Intent();
            intent.setClass(mActivity, NewLiveRoomActivity.class);
            intent.putExtra("room_id", data.getId());
            startActivity(intent);
        } else if ("group".equals(opentype)) {
            GroupDetailActivity.gotoGroupDetailActivity(getContext(), "", Integer.parseInt(data.getId()));
        } else if ("groupdss".equals(opentype)) {//大赛
            MasterMatchActivity.gotoMasterMatchActivity(getContext());
        } else if ("web".equals(opentype)) {
            if (data.getLinkurl() != null) {
                // Links on the trade host go through a gateway page. When the user is logged in,
                // the access token and user id are formatted into it alongside the target link;
                // otherwise only the link is appended. All other links open in the generic web
                // view.
                if (isTradeLink(data.getLinkurl())) {
                    String targetUrl = "";
                    if (UserManager.getInstance().isLogin()) {
                        String token = UserManager.getInstance().getAccessToken();
                        String userId = UserManager.getInstance().getUserId();
                        targetUrl = "https://trade.example/m/app/gateway.html?token=%s&userid=%s&url=%s";
                        targetUrl = String.format(targetUrl, token, userId, data.getLinkurl());
                    } else {
                        targetUrl = "https://trade.example/m/app/gateway.html?url=";
                        targetUrl += data.getLinkurl();
                    }
                    FinacialWebViewActivity.gotoWebViewActivity(this.getContext(), "盈利宝理财", targetUrl);
                } else {
                    WebViewActivity.gotoWebViewActivity(mActivity, "资讯",
                            data.getLinkurl());
                }
            }
        } else if ("tips".equals(opentype)) {
            NeicanInterface neican = new NeicanInterface(data.getId(), mActivity);
            neican.gotoNeiCan();
        } else if ("vt".equals(opentype)) {//模拟炒股大赛
            String vtUrl = ApiUrls.MATCH_URL;
            SimulateTradeWebViewActivity.gotoWebViewActivity(this.getContext(), "", vtUrl);
        }
    }

    private static boolean isTradeLink(String url) {
        // The host must equal the trade domain or end with it as a subdomain, compared in
        // lowercase, and the path must start with /m. A host that only contains the domain
        // followed by other labels fails. A missing host or path, as in a relative link, returns
        // false.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return (host.equals("trade.example") || host.endsWith(".trade.example"))
                && path.startsWith("/m");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the message queued in onResume if it has not been handled yet.
        if (updateUi.hasMessages(UPDATE_STOCK_DELAY)) {
            updateUi.removeMessages(UPDATE_STOCK_DELAY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView; clearing the field prevents a second
        // unregister.
        if (mLoginReceiver != null) {
            getActivity().unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // changingPic reposts itself forever, so removing it here is what ends the banner timer.
        circleHandler.removeCallbacks(changingPic);
    }

    @Override
    public void onStart() {
        super.onStart();
        // doChanging only gates the page advance; the timer keeps firing while the fragment is
        // stopped.
        doChanging = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        doChanging = false;
    }

    private boolean doChanging = true;

    /**
     * 变换线程
     */
    private Runnable changingPic = new Runnable() {
        // Runs every 4000 ms. It advances the banner one page with animation when the fragment is
        // started and more than one view exists, then reposts itself either way.
        public void run() {
            if (doChanging) {
                int currentPage = topImagesPager.getCurrentItem();
                if (loopImages.size() > 1) {
                    topImagesPager.setCurrentItem(++currentPage, true);
                }
            }
            circleHandler.postDelayed(changingPic, 4000);
        }
    };

    /**
     * Created at construction, so it is bound to the looper of the thread that constructs the
     * fragment.
     */
    Handler circleHandler = new Handler();

    /**
     * All rendering goes through this handler, which is bound like circleHandler to the
     * constructing thread's looper.
     */
    private Handler updateUi = new Handler() {
        // 刷新界面
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WITH_OLDDATE:
                    FirstPageResult result = (FirstPageResult) msg.obj;
                    if (result != null && result.getData() != null) {
                        fillData(result);
                    }
                    break;
                case UPDATE_WITH_NETWORK:
                    final FirstPageResult data = (FirstPageResult) msg.obj;
                    if (data != null && data.getData() != null) {
                        // The runnable is run inline, so fillData executes synchronously while
                        // this message is still being handled, and msg.arg1 is still valid.
                        Runnable r = new Runnable() {
                            public void run() {
                                fillData(data, msg.arg1);

                            }
                        };
                        r.run();
                    }
                    break;
                case UPDATE_STOCK:
                    // Reschedules itself every 30 s while there are codes to poll; an empty list
                    // ends the chain.
                    if (mCheckCodeArray.size() != 0) {
                        updateUi.sendEmptyMessageDelayed(UPDATE_STOCK, UPDATE_STOCK_DELAY);
                    }
                    break;
            }
        }
    };

    /**
     * Registered in onAttach. The hide-guide action does nothing here, and every other registered
     * action re-syncs the add buttons of both the trade feed and the stock-pick strip.
     */
    class InnerReceiver extends BroadcastReceiver {
        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JRJ_HIDE_NEWER_GUID")) {

            } else if (intent.getAction().equals("JRJ_SELF_STOCK_CHANGED")
                    || intent.getAction().equals("JRJ_group_success")
                    || intent.getAction().equals("JRJ_LOGOUT_ACTION")
                    || intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")
                    || intent.getAction().equals("JRJ_ACTION_REGIST_SUCCESS")) {
                //更新交易动态自选按钮状态
                setTradeDynamicAddButtonState();
                //更新金股状态
                setJgItemAddButtonState();
            }
        }
    }

}
