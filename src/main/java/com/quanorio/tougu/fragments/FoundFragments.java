/*
 * Builds a scrolling, pull-to-refresh feed page with five sections: an auto-advancing banner
 * pager, a hot opinion list, a hot asked-stock list with live quotes, a paged strip of live rooms
 * and a list of recommended advisers. onLoad first posts any cached payload for each Module to the
 * updateUi handler, then fetches from the network, and each response comes back through updateUi
 * as UPDATE_WITH_NETWORK, which fills the views and rewrites the cache. For hot stocks, a network
 * update also starts syncStocks, which sends a protobuf quote request and rewrites the stock rows
 * with prices. Both pagers surround their real pages with a copy of the last page in front and a
 * copy of the first page at the end, and their page listeners jump back onto the matching real
 * page once scrolling stops, so paging wraps around. A broadcast receiver, a timer auto-load
 * callback, pull-to-refresh and the fragment lifecycle drive refreshes, the tip view and banner
 * cycling.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.activity.MasterMatchActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseSignResult;
import com.quanorio.tougu.net.result.found.AdviserUserData;
import com.quanorio.tougu.net.result.found.AnswerData;
import com.quanorio.tougu.net.result.found.HotAskStockData;
import com.quanorio.tougu.net.result.found.HotAskStockData.HotLAskStockItem;
import com.quanorio.tougu.net.result.found.HotLiveChipData;
import com.quanorio.tougu.net.result.found.HotPointsData;
import com.quanorio.tougu.net.result.found.JingXuanBean;
import com.quanorio.tougu.net.result.found.LastAnswer;
import com.quanorio.tougu.net.result.found.RecommendsData;
import com.quanorio.tougu.net.result.live.LiveRoomInfoResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketType;
import com.quanorio.tougu.net.result.tougu.HqInterface.RetCode;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySummaryList;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncItem;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncList;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecurityType;
import com.quanorio.tougu.net.result.tougu.HqInterface.TradingStatus;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.NumberUtils;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.PagerScrollView;
import com.quanorio.tougu.views.ProgressView;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiUrls3;
import unnamed.ApiUrls4;
import unnamed.AdviserNavigator;
import unnamed.BaseListAdapter;
import unnamed.CacheManager2;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.PullRefreshFragmentManager;
import unnamed.StockInfo2;
import unnamed.ToastUtils;
import unnamed.UserManager;

/**
 * As a TimerAutoLoad.AutoLoadListener it receives onAutoLoad from the timer started in onCreate.
 * As a SwipeRefreshLayout.OnRefreshListener it receives onRefresh from a pull gesture. Both paths
 * end in the same per-module network fetches, whose results are posted to updateUi.
 */
public class FoundFragments extends BaseFragment implements TimerAutoLoad.AutoLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request types passed as the type argument of the fetch methods and of syncStocks. Only
     * LIST_TYPE_FIRSTLOAD (value 3) shows the loading overlay. The hot ask and hot live fetches
     * and syncStocks test the literal 3, which is the same value.
     */
    private static final int LIST_TYPE_REFRESH = 1;
    private static final int LIST_TYPE_LOADMORE = 2;

    private static final int HOT_OPINION = 17;
    private static final int HOT_STOCK = 18;
    private static final int HOT_LIVE = 19;
    private static final int HOT_TOUGU = 20;
    private static final int LOOPIMG = 16;

    private static final int LIST_TYPE_FIRSTLOAD = 3;

    /**
     * Values for updateType, the kind of data that last filled the views. FoundHotIdeaListAdapter
     * downloads adviser heads only after UPDATE_WITH_NETWORK and shows the default head for cached
     * data.
     */
    private static final int UPDATE_WITH_OLDDATE = 1;
    private static final int UPDATE_WITH_NETWORK = 2;

    private static final int FIRST_ITEM_INDEX = 1;
    public static final int pageSize = Integer.MAX_VALUE;
    private static final String TAG = FoundFragments.class.getName();

    public boolean canLoadMofe = true;
    public static final int CONTENT_ATTENTION = 0;// 关注
    public static final int CONTENT_MESSAGE = 1;// 消息
    public static final int CONTENT_OPINION = 2;// 观点
    public static final int CONTENT_INFO = 3;
    public int currentPage = 1;

    /**
     * Live-strip adapter built around the listViews list itself. updateZhiBoViews rebuilds pages
     * by changing that list and then calling notifyDataSetChanged; it does not swap the adapter.
     */
    private ZhiBoPageAdapter mZhiBoPageAdapter;
    public boolean touGuRefreshing = false;

    /**
     * Started in onCreate and stopped in onDestroy. Between those calls it invokes onAutoLoad on
     * this fragment.
     */
    private TimerAutoLoad timerAutoLoad = new TimerAutoLoad();

    private ListView listViewHotStock;

    private SwipeRefreshLayout mSwipeContainer;

    private PagerScrollView mScrollView;

    private Display display;

    private TextView mHotAsk;

    // 观点
    private ListView listView;
    /**
     * Rows of the hot opinion list, shared by FoundListAdapter and the row click handler.
     * updateOpinionView clears and refills it in place, so the adapter keeps the same list object.
     */
    private List<HotPointsData> dataList = new ArrayList<HotPointsData>();
    private FoundListAdapter myAdapter;
    private XListView mXlistView;
    /**
     * Rows of the hot stock list behind GuPiaoListAdapter. fillHotAskData clears it and copies in
     * the items of the latest HotAskStockData, so it is a separate list from the payload's own
     * item list.
     */
    private List<HotAskStockData.HotLAskStockItem> hotAskStockList = new ArrayList<HotAskStockData.HotLAskStockItem>();

    private GuPiaoListAdapter hotStockAdapter;
    /**
     * Recommended advisers behind RecommendListAdapter and the adviser click handler. It is
     * refilled in place by updateTouguView.
     */
    List<RecommendsData> recommendsDatalist = new ArrayList<>();

    private RecommendListAdapter<RecommendsData> recommendAdapter;

    private LayoutInflater mInflater;

    /**
     * Items read by FoundHotIdeaListAdapter.getView by position.
     */
    private List<AnswerData> dataList1 = new ArrayList<AnswerData>();

    /**
     * Last hot-stock payload, from cache or network. onResume and the tab-change broadcast resync
     * its quotes through updateStocks, and onDestroy folds it back into the cached combined bean.
     * syncStocks rewrites its item list in place.
     */
    private HotAskStockData mHotAskStockData;

    ImageDownloader2 mImageLoader;
    // 直播
    private ViewPager zhibo_viewPages;
    private ImagesPageChangeListener imagesPageChangeListener;
    private ZhiBoImagesPageChangeListener zhiBoImagesPageChangeListener;
    /**
     * Pages of the live strip, each holding two rooms. With two or more pages it also holds a wrap
     * copy at each end.
     */
    private List<View> listViews = new ArrayList<View>();

    /**
     * Presenter used for voice answer playback (initVoice, isPlaying, mediaPlayClick, stopAll) and
     * for opening the ask screen. Its refresh and play-finish callbacks are left empty in this
     * fragment.
     */
    private IAskListPresenter mIAskListPresenter = new IAskListPresenter(FoundFragments.this) {
        public void onRefresh() {

        }

        @Override
        public void onPalyFinish() {

        }
    };

    /**
     * Presenter used here only for getStockFromDb inside syncStocks. The two quote callbacks are
     * empty.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(FoundFragments.this) {

        @Override
        public void onStockTradeMx(String data) {

        }

        @Override
        public void onStockPrice(String data) {

        }
    };

    private LinearLayout imagesViewPageIndicator;

    private LinearLayout zhiBoViewPageIndicator;
    private ImageView[] imageViews;
    /**
     * Dots under the banner, one per real page. TopImagesPageAdapter.initIndicator rebuilds the
     * array, and ImagesPageChangeListener recolours it.
     */
    private ImageView[] imagesIndicatorViews;
    private ImageView[] zhiBoImagesIndicatorViews;
    /**
     * Pulse state of the tip view. mViewAlpha moves by 0.04 per 100 ms tick of mHandler, and
     * mDirect is true while the alpha is rising.
     */
    float mViewAlpha = 1.0f;
    boolean mDirect = false;

    private ImageView findPoint;

    /**
     * Tip overlay found in onCreateView. Once dismissed, it is recorded as seen in shared
     * preferences and is not shown again.
     */
    View mTips;

    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    InnerReceiver innerReceiver;

    private FrameLayout imagesSlider;

    LiveRoomInfoResult liveRoomInfoResult;
    private LiveRoomInfoResult iveRoomInfoResult;

    /**
     * Kind of data that last filled the views. updateUi sets it before each fill, so list adapters
     * binding afterwards can read it.
     */
    private int updateType = UPDATE_WITH_OLDDATE;

    /**
     * Pages of the banner pager, each an ImageView. With two or more banners it has a wrap copy at
     * each end.
     */
    private List<View> loopImages = new ArrayList<>();

    // 提示
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 drives the tip pulse. Each tick lowers the alpha by 0.04 until it reaches
            // 0.2, raises it back to 1.0 and starts over, reposting itself every 100 ms. From 1.0
            // it takes about 20 ticks, roughly 2 s, to fade. The loop ends on the first tick after
            // the tip stops being visible, because no new message is then sent.
            if (msg.what == 1) {
                if (mTips.getVisibility() == View.VISIBLE) {
                    if (!mDirect) {
                        mViewAlpha -= 0.04;
                        // View.setAlpha exists only from API 11. On older devices the alpha value
                        // still cycles, but nothing visible changes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            mTips.setAlpha(mViewAlpha);
                        }
                        if (mViewAlpha <= 0.2)
                            mDirect = true;
                    } else {
                        mViewAlpha += 0.04;
                        // Clamps the alpha at exactly 1 and switches back to fading, so float
                        // drift cannot push it past full opacity.
                        if (mViewAlpha >= 1.0) {
                            mDirect = false;
                            mViewAlpha = 1;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            mTips.setAlpha(mViewAlpha);
                        }
                    }
                    // Reposting here keeps the pulse alive. It is started by the
                    // sendEmptyMessageDelayed calls in fillHotAskData and setUserVisibleHint.
                    Message msgt = new Message();
                    msgt.what = 1;
                    mHandler.sendMessageDelayed(msgt, 100);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Image loader shared by every adapter and page builder in this fragment. It must exist
        // before any view is filled.
        mImageLoader = new ImageDownloader2(getActivity());

        // Upper bound on voice answer length, in the same unit as getVoicelength.
        // FoundHotIdeaListAdapter uses it to split the row weight between the voice bar and a
        // spacer.
        maxTime = 120;
        innerReceiver = new InnerReceiver();
        // One receiver hears login, logout, head refresh, tab-change and attention actions. The
        // action strings must match the senders exactly.
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_FRESH_HEAD_ACTION");
        intentFilter.addAction("JRJ_LOGOUT_ACTION");
        intentFilter.addAction("JRJ_action_table_select_changed");
        intentFilter.addAction("JRJ_atention".intern());

        getActivity().registerReceiver(innerReceiver, intentFilter);

        // Starts periodic auto-loads. onAutoLoad either refreshes at once or marks the fragment so
        // the tab-change broadcast refreshes it later.
        timerAutoLoad.start(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the outer frame, and setContent puts the inflated page inside it.
        // The frame, not the page, is what gets returned to the framework.
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // Kept for createLiveChipView and initView. createLiveChipView returns null until this
        // field is set.
        mInflater = inflater;

        View swipeContainerView = inflater.inflate(R.layout.found_listview_layout, null, false);
        this.setContent(swipeContainerView);
        initChildTitle();
        // Binds all views, adapters and listeners, and starts the banner loop. Any fill method
        // reached through updateUi needs these fields set.
        findView(swipeContainerView);

        // 提示
        mTips = swipeContainerView.findViewById(R.id.foundtips);
        // The tip stays hidden until hot stock rows arrive or the fragment becomes visible, and
        // then only if it was not seen before.
        mTips.setVisibility(View.GONE);
        TextView tips = (TextView) mTips.findViewById(R.id.tips);
        tips.setText("专业投顾帮你诊股看走势");
        // Tapping the tip dismisses it and stores the seen flag, so neither fillHotAskData nor
        // setUserVisibleHint shows it again.
        mTips.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTips.setVisibility(View.GONE);
                setTuTorials(true);
            }
        });
        return result;
    }

    /**
     * Reads the seen flag "foundtip" from the "tip" preferences, defaulting to false. Without an
     * activity it returns true, which keeps the tip hidden. MODE_MULTI_PROCESS makes the
     * preference file be reloaded when another process changed it.
     */
    private synchronized boolean getTutorials() {
        if (mActivity != null) {
            return mActivity.getSharedPreferences("tip", Context.MODE_MULTI_PROCESS).getBoolean("foundtip", false);
        }
        return true;
    }

    /**
     * Stores the seen flag with commit, which writes synchronously. Both callers pass true.
     */
    private void setTuTorials(boolean show) {
        if (mActivity != null) {
            SharedPreferences.Editor editor = mActivity.getSharedPreferences("tip", Context.MODE_MULTI_PROCESS).edit();
            editor.putBoolean("foundtip", show);
            editor.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs quotes for the last known hot stocks on every resume. Before the first payload
        // arrives this does nothing.
        updateStocks();
    }

    /**
     * The user's picture in the title above the tabs (image_head of TouguManagerFragment) follows
     * the log-in state: the user's head picture, or the default one when nobody is logged in.
     */
    private void loadHeadImage() {
        // The head view belongs to the host activity's layout, so the lookup goes through
        // mActivity. The instanceof test also covers a null lookup or a missing activity.
        View head = mActivity == null ? null : mActivity.findViewById(R.id.image_head);
        if (head instanceof ImageView) {
            if (UserManager.getInstance().isLogin()) {
                mImageLoader.downLoadImage(UserManager.getInstance().getHeadPath(), (ImageView) head,
                        R.drawable.me_home_end, R.drawable.me_home_end);
            } else {
                ((ImageView) head).setImageResource(R.drawable.me_home_end);
            }
        }
    }

    private void updateStocks() {
        // Passes LIST_TYPE_REFRESH, so syncStocks shows no loading overlay. isSyncStock still
        // blocks a second sync while one is running.
        if (mHotAskStockData != null) {
            syncStocks(LIST_TYPE_REFRESH, mHotAskStockData);
        }
    }

    private void initChildTitle() {
        // Hides the base fragment's title bar.
        hideTitle();
    }

    /**
     * Gives the XListView an adapter with zero rows. It then inflates a second copy of the page
     * layout and passes it to findView, which rebinds every view field to that copy.
     */
    private void initView(View content) {

        mXlistView = (XListView) content.findViewById(R.id.list);
        mXlistView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }
        });
        findView(mInflater.inflate(R.layout.found_listview_layout, null, false));
    }

    private void findView(View swipeContainerView) {
        // The swipe container reports pulls to onRefresh and starts out not refreshing. Request
        // callbacks read isRefreshing to choose between stopping the spinner and hiding the
        // overlay.
        mSwipeContainer = (SwipeRefreshLayout) swipeContainerView.findViewById(R.id.swipeContainer);
        mSwipeContainer.setTag(getClass().getName());
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setRefreshing(false);

        mScrollView = (PagerScrollView) swipeContainerView.findViewById(R.id.ScrollViewId);
        // Default display of the window, read through mActivity. findView therefore needs the
        // fragment attached to an activity.
        display = mActivity.getWindowManager().getDefaultDisplay();

        mHotAsk = (TextView) swipeContainerView.findViewById(R.id.hotasktv);

        listView = (ListView) swipeContainerView.findViewById(R.id.found_listview);
        listViewHotStock = (ListView) swipeContainerView.findViewById(R.id.hot_stock);
        // The adapter holds dataList itself, so updateOpinionView can refill that list and notify
        // without replacing the adapter.
        myAdapter = new FoundListAdapter(mActivity, dataList);

        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is checked against dataList before use, so an id outside the list is
                // ignored rather than throwing.
                if (id >= 0 && id < dataList.size()) {
                    HotPointsData data = dataList.get((int) id);

                    if (data != null) {
                        // Point log keys count from 1, so the third row logs link_tg_rmgd_3.
                        PointLogManager.getInstance().addPointLog(String.format("link_tg_rmgd_%d", id + 1), "0");
                        Intent intent = new Intent(mActivity, AttentionDetailActivity1.class);
                        intent.putExtra("param_title", "内容详情");
                        // The opinion id is turned into an Integer here, so a non-numeric id
                        // throws NumberFormatException before the detail screen opens.
                        intent.putExtra("param_id", Integer.valueOf(data.getId()));
                        intent.putExtra("detail_url", data.getUrl());
                        intent.putExtra("param_praise", 2);

                        intent.putExtra("BUNDLE_PARAM_TOUGUID", data.getUserid());
                        intent.putExtra("BUNDLE_PARAM_OPTITLE", data.getTitle());
                        intent.putExtra("BUNDLE_PARAM_TOUGUNAME", data.getTouguname());
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "无效观点", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        hotStockAdapter = new GuPiaoListAdapter(mActivity, hotAskStockList);
        listViewHotStock.setAdapter(hotStockAdapter);

        listViewHotStock.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the adapter and skips rows without a stock code. Market
                // and type come from the item; syncStocks sets the market from the local stock
                // database before quoting.
                HotLAskStockItem item = (HotLAskStockItem) parent.getAdapter().getItem(position);
                if (item != null && !StringUtils.isEmpty(item.getStockCode())) {
                    // Log keys number the rows from 1: position 0 logs click_rwgp_1.
                    PointLogManager.getInstance().addPointLog(String.format("click_rwgp_%d", position + 1), "0");
                    QuotationActivity.launch(mActivity, item.getStockName(), item.getStockCode(), item.getMarket(), item.getType());
                }

            }
        });

        // Each section header opens the matching tab of TouguManagerFragment by passing the
        // ordinal of its CardType.
        guandianTitle = swipeContainerView.findViewById(R.id.guandianTitle);
        guandianTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_tg_rmgd", "0");
                TouguManagerFragment.gotoFragment(TouguManagerFragment.CardType.GuanDian.ordinal());
            }
        });

        gupiaoTitle = swipeContainerView.findViewById(R.id.gupiaoTitle);
        gupiaoTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TouguManagerFragment.gotoFragment(TouguManagerFragment.CardType.WenDa.ordinal());

            }
        });

        zhiboTitle = swipeContainerView.findViewById(R.id.zhiboTitle);
        zhiboTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TouguManagerFragment.gotoFragment(TouguManagerFragment.CardType.ZhiBo.ordinal());
            }
        });

        View adviserTitle = swipeContainerView.findViewById(R.id.advisersTitle);
        adviserTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_tg_tjtg_more", "0");
                TouguManagerFragment.gotoFragment(TouguManagerFragment.CardType.ZhaoTouGu.ordinal());
            }
        });

        // The ask entry first hides the tip, marking it seen if it was showing, then opens the ask
        // screen.
        View soutu = swipeContainerView.findViewById(R.id.ask_stock_lay);
        soutu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTutoriais();
                goToAskStockActivity(getContext());
            }

        });

        // The banner adapter reads loopImages directly. The listener handles wrap-around at the
        // padded ends.
        topImagesPager = (ViewPager) swipeContainerView.findViewById(R.id.top_image_viewPages);
        topImagesPageAdapter = new TopImagesPageAdapter(mActivity);
        topImagesPager.setAdapter(topImagesPageAdapter);
        imagesPageChangeListener = new ImagesPageChangeListener();
        topImagesPager.setOnPageChangeListener(imagesPageChangeListener);

        // The live strip uses the same padded-list scheme as the banner, with its own listener and
        // position fields.
        zhibo_viewPages = (ViewPager) swipeContainerView.findViewById(R.id.zhiboViewPages);
        mZhiBoPageAdapter = new ZhiBoPageAdapter(listViews);
        zhibo_viewPages.setAdapter(mZhiBoPageAdapter);
        zhiBoImagesPageChangeListener = new ZhiBoImagesPageChangeListener();
        zhibo_viewPages.setOnPageChangeListener(zhiBoImagesPageChangeListener);

        // Prepares voice playback in the presenter before any voice row can be tapped.
        mIAskListPresenter.initVoice();
        imagesSlider = (FrameLayout) swipeContainerView.findViewById(R.id.images_slider);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imagesSlider.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        if (mActivity != null)
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The banner height is fixed at 113 dp, converted to pixels for the current screen
        // density.
        lp.height = ToastUtils.dip2px(getContext(), 113);

        imagesSlider.setLayoutParams(lp);
        // Same advisersTitle view bound above. updateTouguView hides and shows it together with
        // the list and divider.
        recommendAdviserTitle = swipeContainerView.findViewById(R.id.advisersTitle);
        recommendAdvisers = (MyListView) swipeContainerView.findViewById(R.id.recommend_advisers_list);

        recommendAdvisers.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bounds-checks the id against recommendsDatalist and logs the click with the row
                // number counted from 1.
                if (id >= 0 && id < recommendsDatalist.size()) {
                    int index = (int) id;
                    PointLogManager.getInstance().addPointLog(String.format("link_tg_tjtg_%d", index + 1), "0");
                    RecommendsData data = recommendsDatalist.get(index);

                    // Opens the adviser's home screen using the name and user id of the tapped
                    // row.
                    AdviserNavigator.ToAdviserHome(mActivity, data.getName(), data.getUserId());
                    PointLogManager.getInstance().addPointLog(String.format("link_tg_tjtg_%d", index + 1), "0", data.getUserId());
                }
            }

        });

        // The adapter holds recommendsDatalist itself, so updateTouguView refills that list in
        // place and notifies.
        recommendAdapter = new RecommendListAdapter(mActivity, recommendsDatalist);

        recommendAdvisers.setAdapter(recommendAdapter);

        // Containers for the banner dots and the live-strip dots. Each adapter's initIndicator
        // clears and refills its container.
        imagesViewPageIndicator = (LinearLayout) swipeContainerView.findViewById(R.id.images_groupView);
        zhiBoViewPageIndicator = (LinearLayout) swipeContainerView.findViewById(R.id.zhibo_indicator);

        // Dividers are hidden and shown together with their section headers by the fill methods.
        recommendDevider = swipeContainerView.findViewById(R.id.recommend_devider);
        hot_opinion_divider = swipeContainerView.findViewById(R.id.hot_opinion_divider);
        hot_live_divider = swipeContainerView.findViewById(R.id.hot_live_divider);
        hot_stock_divider = swipeContainerView.findViewById(R.id.hot_stock_divider);

        // The first automatic banner advance comes 4 s after the views are bound. The runnable
        // then keeps rescheduling itself.
        circleHandler.postDelayed(changingPic, 4000);

        guandianTitle = swipeContainerView.findViewById(R.id.guandianTitle);
        zhiboTitle = swipeContainerView.findViewById(R.id.zhiboTitle);
        gupiaoTitle = swipeContainerView.findViewById(R.id.gupiaoTitle);
    }

    private View guandianTitle;
    private View gupiaoTitle;
    private View zhiboTitle;

    /**
     * Colours the count red and the answer suffix grey. For num "12" the characters 0 to 2 are red
     * and 2 to the end grey. num must not be null, because its length sets the colour boundary.
     */
    private SpannableString getSpanStr1(String num) {
        String str = num + "人回答";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(0xfff24439), 0, num.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff999999), num.length(), str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * Colours the whole reader-count text grey. The count gets no separate colour, unlike the
     * answer and participant variants.
     */
    private SpannableString getSpanStr2(String num) {
        String str = num + "人阅读";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(0xff999999), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * Same colouring as getSpanStr1 with a participants suffix. It is used for the viewer counts
     * on live room cards.
     */
    private SpannableString getSpanStr(String num) {
        String str = num + "人参与";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(0xfff24439), 0, num.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff999999), num.length(), str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * Colours the asker name plus one following character, so spstr must be at least
     * ausername.length() + 1 long or setSpan throws. For a three-letter name, characters 0 to 4
     * are coloured. LinkMovementMethod makes clickable spans in the text respond to taps.
     */
    private void setQaContent(TextView textView, String ausername, SpannableString spstr) {
        spstr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_4c86c6)), 0, ausername.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spstr);

    }

    @Override
    public void onClick(View view) {
        // No view ids are handled here; every click goes on to the base class.
        switch (view.getId()) {
            default:
                break;
        }
        super.onClick(view);
    }

    @Override
    protected void onLoad() {
        // Runs once per Module value. HOT_LIVE without a cache marks the fragment for a pull
        // refresh and does a first load with the overlay; with a cache it only shows the cached
        // data. The combined module shows its cache and then refreshes from the network, or does a
        // first load when nothing is cached.
        for (Module module : Module.values()) {
            if (module.equals(Module.HOT_LIVE) ) {
                HotLiveChipData  hotLiveChipData = getHotLiveChipDataFromCache();
                if (hotLiveChipData == null){
                    PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(this,true);
                    getHotLiveData(LIST_TYPE_FIRSTLOAD, module);
                }else{
                    // Posted through updateUi so the views are filled on the handler's thread.
                    // arg1 carries the module ordinal, which Module.valueOf(int) decodes.
                    Message msg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
                    msg.obj = hotLiveChipData;
                    msg.arg1 = Module.HOT_LIVE.ordinal();
                    updateUi.sendMessage(msg);
                }
            }
            else {
                JingXuanBean jxData = getJXDataFromCache(module);

                if (jxData == null) {
                    getData(LIST_TYPE_FIRSTLOAD, module);
                }
                else {
                    // arg2 stays 0 here, so fillData receives type 0 for cached data. Only network
                    // messages carry a request type.
                    Message msg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
                    msg.obj = jxData;
                    msg.arg1 = module.ordinal();
                    updateUi.sendMessage(msg);
                    getData(LIST_TYPE_REFRESH, module);
                }
            }
        }
    }

    /**
     * Only the combined module has a URL. For any other module url stays empty.
     */
    private void getData(final int type, final Module module) {
        String url = "";
        switch (module) {
            case LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU:
                url = ApiUrls4.JingXuanAll;
                break;

            default:
                break;
        }
        JsonRequest<JingXuanBean> mJsonRequest = new JsonRequest<JingXuanBean>(0, url, new RequestHandlerListener<JingXuanBean>(getContext()) {

            @Override
            public void onFailure(String error, int errorCode, String message, Object object) {
                super.onFailure(error, errorCode, message, object);
                if ((Module.LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU.equals(module)) && mActivity != null) {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void setCancel(boolean cancel) {
                super.setCancel(cancel);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // The overlay appears only for a first load that is not already showing the pull
                // spinner.
                if (!mSwipeContainer.isRefreshing() && LIST_TYPE_FIRSTLOAD == type) {

                    showLoading(request);
                }

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // Ends whichever indicator this request started: it stops the pull spinner if it
                // is running, otherwise it hides the overlay for a first load. When several
                // requests run at once, the first to end stops the spinner.
                if (mSwipeContainer.isRefreshing()) {
                    mSwipeContainer.stopRefresh();
                }
                else {
                    if (LIST_TYPE_FIRSTLOAD == type) {
                        hideLoading(request);
                    }
                }
            }

            @Override
            public void onSuccess(String msg, JingXuanBean data) {
                // The instanceof test also rejects null. The bean goes to updateUi with the module
                // in arg1 and the request type in arg2.
                if (data instanceof JingXuanBean) {
                    Message mes = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
                    mes.arg1 = module.ordinal();
                    mes.arg2 = type;
                    mes.obj = data;
                    updateUi.sendMessage(mes);
                }
            }
        }, JingXuanBean.class);

        send(mJsonRequest);
    }

    /**
     * Follows the same request pattern as getData for the hot asked-stock endpoint, with the
     * literal 3 standing for LIST_TYPE_FIRSTLOAD. Failures add nothing beyond the base handling.
     */
    private void getHotAskStockData(final int type, final Module module) {
        String url = ApiUrls4.JingXuanHotAskStock;
        JsonRequest<HotAskStockData> mJsonRequest = new JsonRequest<HotAskStockData>(0, url, new RequestHandlerListener<HotAskStockData>(getContext()) {

            @Override
            public void onFailure(String error, int errorCode, String message, Object object) {
                super.onFailure(error, errorCode, message, object);
                if (3 != type) {
                    if (!StringUtils.isEmpty(message) && mActivity != null) {
                    }
                }
            }

            @Override
            public void setCancel(boolean cancel) {
                super.setCancel(cancel);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (!mSwipeContainer.isRefreshing() && type == 3) {

                    showLoading(request);
                }

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (mSwipeContainer.isRefreshing()) {
                    mSwipeContainer.stopRefresh();
                }
                else {
                    if (type == 3) {
                        hideLoading(request);
                    }
                }
            }

            @Override
            public void onSuccess(String msg, HotAskStockData data) {
                if (data instanceof HotAskStockData) {
                    Log.v(TAG, "hotstock data->" + data);

                    Message mes = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
                    mes.arg1 = module.ordinal();
                    mes.arg2 = type;
                    mes.obj = data;
                    updateUi.sendMessage(mes);
                }
            }
        }, HotAskStockData.class);

        send(mJsonRequest);
    }

    /**
     * Replaces the hot stock rows with data.getData(), so data and its list must be non-null, and
     * shows or hides the header and divider. When rows exist and the tip has not been seen, the
     * tip appears and its pulse starts 500 ms later. synchronized because both updateUi and the
     * syncStocks callback call it.
     */
    private synchronized void fillHotAskData(boolean refresh, HotAskStockData data) {
        hotAskStockList.clear();
        hotAskStockList.addAll(data.getData());
        hotStockAdapter.notifyDataSetChanged();

        if (hotAskStockList.isEmpty()) {
            gupiaoTitle.setVisibility(View.GONE);
            hot_stock_divider.setVisibility(View.GONE);
        }
        else {
            gupiaoTitle.setVisibility(View.VISIBLE);
            hot_stock_divider.setVisibility(View.VISIBLE);
            if (getTutorials()) {
                mTips.setVisibility(View.GONE);
            } else {
                mTips.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * Fetches the live rooms. Unlike getData, the success message carries no arg2, so HOT_LIVE
     * updates never pass a request type along.
     */
    private  void getHotLiveData (final int type, final Module module) {
        String url = ApiUrls4.JingXuanHotLive;
        JsonRequest<HotLiveChipData> mJsonRequest = new JsonRequest<>
                (0, url, new RequestHandlerListener<HotLiveChipData>(getContext()) {

            @Override
            public void onFailure(String error, int errorCode, String message, Object object) {
                super.onFailure(error, errorCode, message, object);
                if (3 != type) {
                    if (!StringUtils.isEmpty(message) && mActivity != null) {
                    }
                }
            }

            @Override
            public void setCancel(boolean cancel) {
                super.setCancel(cancel);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (!mSwipeContainer.isRefreshing() && type == 3) {

                    showLoading(request);
                }

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (mSwipeContainer.isRefreshing()) {
                    mSwipeContainer.stopRefresh();
                }
                else {
                    if (type == 3) {
                        hideLoading(request);
                    }
                }
            }

            @Override
            public void onSuccess(String msg, HotLiveChipData data) {
                if (data instanceof  HotLiveChipData) {

                    Message mes = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
                    mes.arg1 = module.ordinal();
                    mes.obj = data;
                    updateUi.sendMessage(mes);
                }
            }
        }, HotLiveChipData.class);
        send(mJsonRequest);

    }

    /**
     * Rebuilds the live strip and writes the payload to the cache only for network data, so a
     * cached payload is never written back. This write runs on the calling thread, unlike
     * setJXDataToCache.
     */
    private void fillLiveHotData(boolean isUpdateCache, HotLiveChipData data) {
        updateZhiBoViews(data);
        if (isUpdateCache)
            setHotLiveChipDataToCache(data);
    }

    /**
     * Does nothing for null data. Otherwise it reveals the scroll view, rebuilds the banner,
     * opinions and advisers for the combined module, and caches network data on a background
     * thread.
     */
    private synchronized void fillData(int type, boolean refresh, JingXuanBean data, Module module) {
        if (data != null) {
            mScrollView.setVisibility(View.VISIBLE);
            switch (module) {
                case LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU:
                    updateLoopImageViews(data);
                    updateOpinionView(data);
                    updateTouguView(data);
                    break;

                default:
                    break;
            }
            if (refresh) {
                setJXDataToCache(data, module);
            }

        }
    }

    private void updateOpinionView(JingXuanBean data) {
        // Leaves the list untouched when any level of the hot points payload is null. An empty
        // list hides the header and divider.
        if (data != null && data.getHotpoints() != null && data.getHotpoints().getData() != null) {
            dataList.clear();
            dataList.addAll(data.getHotpoints().getData());
            myAdapter.notifyDataSetChanged();

            if (dataList.isEmpty()) {
                guandianTitle.setVisibility(View.GONE);
                hot_opinion_divider.setVisibility(View.GONE);
            }
            else {
                guandianTitle.setVisibility(View.VISIBLE);
                hot_opinion_divider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateTouguView(JingXuanBean data) {
        // Same null rule as updateOpinionView. An empty adviser list hides the list, its header
        // and its divider together.
        if (null != data && data.getRecommend_tougu() != null && data.getRecommend_tougu().getData() != null) {
            recommendsDatalist.clear();
            recommendsDatalist.addAll(data.getRecommend_tougu().getData());
            recommendAdapter.notifyDataSetChanged();
            if (recommendsDatalist.isEmpty()) {
                recommendAdvisers.setVisibility(View.GONE);
                recommendAdviserTitle.setVisibility(View.GONE);
                recommendDevider.setVisibility(View.GONE);
            }
            else {
                recommendAdvisers.setVisibility(View.VISIBLE);
                recommendAdviserTitle.setVisibility(View.VISIBLE);
                recommendDevider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, login and logout all land here. Each module gets one network request
        // with LIST_TYPE_REFRESH, so no overlay appears and the spinner is stopped in onEnd.
        for (Module module : Module.values()){
            if(module.equals(Module.HOT_LIVE)){
                getHotLiveData(LIST_TYPE_REFRESH, module);
            }else{
                getData(LIST_TYPE_REFRESH, module);
            }
        }
    }

    @Override
    public void onAutoLoad() {
        // When the fragment is in front it starts the spinner through startRefreshAuto and clears
        // the pending flag. Otherwise it registers the fragment as pending, and the tab-change
        // broadcast refreshes it when the tab is chosen.
        if (isCurrentFragmentInfront()) {
            mSwipeContainer.startRefreshAuto();
            PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(this,false);

        }else{
            PullRefreshFragmentManager.getInstance().addNeedPullRefreshLoadFragment(this,true);
        }
    }

    private void updateZhiBoViews(HotLiveChipData data) {
        // Rooms are paired into pages of two, and an odd last room is left out. For 5 rooms,
        // liveGroupCount is 2 and the list becomes [copy of page 2, page 1, page 2, copy of page
        // 1]. For 2 or 3 rooms there is one page and no padding. For 0 or 1 room the list is empty
        // and the header is hidden.
        if (data != null
                && data.getData() != null
                && data.getData().getItems() != null) {
            listViews.clear();
            if (data.getData().getItems().size() > 0) {
                liveGroupCount = data.getData().getItems().size()/2;
                if (liveGroupCount > 0) {
                    for (int i = 1; i <= liveGroupCount; i++) {
                        // Page i takes rooms 2(i-1) and 2(i-1)+1. A null page, returned when no
                        // inflater is set yet, is skipped.
                        View falseView = createLiveChipView(data.getData().getItems().get((i-1)*2), (i-1)*2,data.getData().getItems().get((i-1)*2+1), (i-1)*2+1);
                        if (null != falseView) {
                            listViews.add(falseView);
                        }
                    }

                    if (liveGroupCount>1) {
                        // The wrap pages are new views, because a view can have only one parent
                        // and the real pages are already in the list.
                        View f_view = createLiveChipView(data.getData().getItems().get(0), 0,data.getData().getItems().get(1), 1);
                        View l_view = createLiveChipView(data.getData().getItems().get((liveGroupCount-1)*2), (liveGroupCount-1)*2,data.getData().getItems().get((liveGroupCount-1)*2+1), (liveGroupCount-1)*2+1);
                        listViews.add(f_view);
                        listViews.add(0, l_view);
                    }

                }
            }
            mZhiBoPageAdapter.notifyDataSetChanged();
            // Index 1 is the first real page when padding is present. The header follows whether
            // any page exists.
            zhibo_viewPages.setCurrentItem(1);
            if (listViews.isEmpty()) {
                zhiboTitle.setVisibility(View.GONE);
                hot_live_divider.setVisibility(View.GONE);
            }else {
                zhiboTitle.setVisibility(View.VISIBLE);
                hot_live_divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates one page with two room cards. Both rooms must be non-null. Returns null when
     * onCreateView has not yet set the inflater.
     */
    private View createLiveChipView(final HotLiveChipData.LiveRoomItem leftRoom, final int leftIndex, final HotLiveChipData.LiveRoomItem rightRoom , final int rightIndex) {
        View liveViewContent = null;
        if (mInflater == null) {
            return liveViewContent;
        }
        liveViewContent = mInflater.inflate(R.layout.found_listview_remen_zhibo_item, null);

        ImageView imageViewLeft = (ImageView) liveViewContent.findViewById(R.id.live_left_headImg);
        View left = liveViewContent.findViewById(R.id.live_left);
        View right = liveViewContent.findViewById(R.id.live_right);

        View rightOpinionLy = liveViewContent.findViewById(R.id.live_right_opinion_ly);
        View leftOpinionLy = liveViewContent.findViewById(R.id.live_left_opinion_ly);

        ImageView imageViewRight = (ImageView) liveViewContent.findViewById(R.id.live_right_headImg);
        TextView liveUserNameLeft = (TextView) liveViewContent.findViewById(R.id.live_left_username);
        TextView liveUserNameRight = (TextView) liveViewContent.findViewById(R.id.live_right_username);

        TextView zhiboNameLeft = (TextView) liveViewContent.findViewById(R.id.live_left_opinionName);
        TextView zhiboNameRight = (TextView) liveViewContent.findViewById(R.id.live_right_opinionName);

        TextView uv_left = (TextView) liveViewContent.findViewById(R.id.live_left_cy_num);
        TextView uv_right = (TextView) liveViewContent.findViewById(R.id.live_right_cy_num);

        // Measures and lays out the detached page at its natural size before the pager attaches
        // it.
        liveViewContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        liveViewContent.layout(0, 0, liveViewContent.getMeasuredWidth(), liveViewContent.getMeasuredHeight());
        mImageLoader.downLoadImage(leftRoom.getHeadImage(), imageViewLeft, R.drawable.point_default_icon, R.drawable.point_default_icon);

        zhiboNameLeft.setText(leftRoom.getZhibo_title());
        // The viewer count is formatted by NumberUtils, then coloured by getSpanStr.
        uv_left.setText(getSpanStr(NumberUtils.getFormatCountString(leftRoom.getUv_show())));
        liveUserNameLeft.setText(leftRoom.getRoom_name());
        // The card and its opinion area open the same room. Indices are positions in the room
        // list, so log keys number rooms from 1.
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog(String.format("click_zb_banner_%d", leftIndex + 1), "0", leftRoom.getRoom_id());
                // enter Room
                if (leftRoom != null) {
                    Intent intent = new Intent();
                    // Extras read by NewLiveRoomActivity: room id, room name, owner id, a display
                    // name and the head image.
                    intent.putExtra("room_id", leftRoom.getRoom_id());
                    intent.putExtra("room_name", leftRoom.getRoom_name());
                    intent.putExtra("user_id", leftRoom.getUserid());
                    intent.putExtra("user_name", leftRoom.getRoom_name());
                    intent.putExtra("user_headimg", leftRoom.getHeadImage());
                    intent.setClass(getContext(), NewLiveRoomActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
        leftOpinionLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog(String.format("click_zb_banner_%d", leftIndex + 1), "0", leftRoom.getRoom_id());
                // enter Room
                if (leftRoom != null) {
                    Intent intent = new Intent();
                    intent.putExtra("room_id", leftRoom.getRoom_id());
                    intent.putExtra("room_name", leftRoom.getRoom_name());
                    intent.putExtra("user_id", leftRoom.getUserid());
                    intent.putExtra("user_name", leftRoom.getRoom_name());
                    intent.putExtra("user_headimg", leftRoom.getHeadImage());
                    intent.setClass(getContext(), NewLiveRoomActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });

        // The right card is filled the same way as the left, with its own index for the log key.
        mImageLoader.downLoadImage(rightRoom.getHeadImage(), imageViewRight, R.drawable.point_default_icon, R.drawable.point_default_icon);

        zhiboNameRight.setText(rightRoom.getZhibo_title());
        uv_right.setText(getSpanStr(NumberUtils.getFormatCountString(rightRoom.getUv_show())));
        liveUserNameRight.setText(rightRoom.getRoom_name());
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog(String.format("click_zb_banner_%d", rightIndex + 1), "0", rightRoom.getRoom_id());
                // enter Room
                if (rightRoom != null) {
                    Intent intent = new Intent();
                    intent.putExtra("room_id", rightRoom.getRoom_id());
                    intent.putExtra("room_name", rightRoom.getRoom_name());
                    intent.putExtra("user_id", rightRoom.getUserid());
                    intent.putExtra("user_name", rightRoom.getRoom_name());
                    intent.putExtra("user_headimg", rightRoom.getHeadImage());
                    intent.setClass(getContext(), NewLiveRoomActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
        rightOpinionLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog(String.format("click_zb_banner_%d", rightIndex + 1), "0", rightRoom.getRoom_id());
                // enter Room
                if (rightRoom != null) {
                    Intent intent = new Intent();
                    intent.putExtra("room_id", rightRoom.getRoom_id());
                    intent.putExtra("room_name", rightRoom.getRoom_name());
                    intent.putExtra("user_id", rightRoom.getUserid());
                    intent.putExtra("user_name", rightRoom.getRoom_name());
                    intent.putExtra("user_headimg", rightRoom.getHeadImage());
                    intent.setClass(getContext(), NewLiveRoomActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });

        return liveViewContent;
    }

    private void updateLoopImageViews(JingXuanBean data){
        // For 3 banners the list becomes [last copy, b1, b2, b3, first copy]. With one banner
        // there is no padding and no dots, and with none the slider is hidden. Pages that
        // createLoopImagesView returns as null are skipped.
        if (data != null && data.getLoopimgs() != null && data.getLoopimgs().getData() != null) {
            loopImages.clear();
            if (data.getLoopimgs().getData().size() > 0) {
                loopImageCount = data.getLoopimgs().getData().size();
                if (loopImageCount > 0) {
                        for (int i = 0; i < loopImageCount; i++) {
                            View falseView = createLoopImagesView(data.getLoopimgs().getData().get(i), i);
                        if (null != falseView) {
                                loopImages.add(falseView);
                        }
                    }

                        if (loopImageCount>1) {
                            View f_view = createLoopImagesView(data.getLoopimgs().getData().get(0), 0);
                            View l_view = createLoopImagesView(data.getLoopimgs().getData().get(loopImageCount-1), loopImageCount);
                            if (null != f_view) {
                                loopImages.add(f_view);
                            }
                            if (null != l_view) {
                                loopImages.add(0, l_view);
                            }
                        }
                    }
            }
            // getItemPosition returns POSITION_NONE, so notifying makes the pager drop every page
            // and re-add it from the rebuilt list.
            topImagesPageAdapter.notifyDataSetChanged();
            if (loopImages.isEmpty()) {
                imagesSlider.setVisibility(View.GONE);
            }else {
                imagesSlider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null when the fragment has no activity. The bean is stored in the view tag and read
     * back on click, so the handler uses whatever bean the view currently carries.
     */
    private View createLoopImagesView(final JingXuanBean.LoopimgsBean nbean, final int id) {
        ImageView imageView = null;
        if (imageView == null && mActivity != null) {
            imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            imageView.setTag(nbean);

            mImageLoader.downLoadImage(nbean.getSrc(), imageView, R.drawable.icon_ad_default, R.drawable.icon_ad_default);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The log key counts banners from 1: id 0 logs click_banner_1.
                    PointLogManager.getInstance().addPointLog(String.format("click_banner_%d", id + 1), "0");
                    JingXuanBean.LoopimgsBean bean1 = (JingXuanBean.LoopimgsBean) v.getTag();
                    if (null != bean1) {
                        onPagerItemClick(bean1);
                    }
                }
            });

        }

        return imageView;
    }

    public void onPagerItemClick(JingXuanBean.LoopimgsBean bean) {
        // Chooses the target by opentype. view, ask and group parse the id as an int and throw
        // NumberFormatException for a non-numeric id; user and live pass it on as a string. web
        // needs a link, and unknown types do nothing.
        String type = bean.getOpentype();

        if ("view".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AttentionDetailActivity1.class);
            intent.putExtra("param_title", "观点详情");
            intent.putExtra("param_id", Integer.parseInt(bean.getId()));
            startActivity(intent);
        }
        else if ("user".equals(type)) {

            AdviserNavigator.ToAdviserHome(mActivity, null, bean.getId());

        }
        else if ("ask".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AskDetailActivity_.class);
            intent.putExtra("id", Integer.parseInt(bean.getId()));

            startActivity(intent);
        }
        else if ("live".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(mActivity, NewLiveRoomActivity.class);
            intent.putExtra("room_id", bean.getId());
            startActivity(intent);
        }
        else if ("group".equals(type)) {
            GroupDetailActivity.gotoGroupDetailActivity(getContext(), "", Integer.parseInt(bean.getId()));
        }
        else if ("groupdss".equals(type)) {
            MasterMatchActivity.gotoMasterMatchActivity(getContext());
        }
        else if ("web".equals(type)) {
            if (null != bean.getLinkurl()) {
                // A link accepted by isWealthLink goes through a gateway page, which carries the
                // access token and user id when logged in. Any other link opens in the plain web
                // view.
                if (isWealthLink(bean.getLinkurl())) {
                    String linkUrl = "";
                    if (UserManager.getInstance().isLogin()) {
                        linkUrl =  String.format("https://wealth.example/m/app/gateway.html?token=%s&userid=%s&url=%s", UserManager.getInstance().getAccessToken(), UserManager.getInstance().getUserId(), bean.getLinkurl());
                    }else {
                        linkUrl =  "https://wealth.example/m/app/gateway.html?url="+bean.getLinkurl();
                    }

                    FinacialWebViewActivity.gotoWebViewActivity(getContext(),"盈利宝理财", linkUrl);
                }else {
                    WebViewActivity.gotoWebViewActivity(mActivity, "资讯", bean.getLinkurl());
                }
            }
        }
        else if ("tips".equals(type)) {
            // Hands the id and activity to NeicanInterface, which performs the navigation.
            NeicanInterface neicanInterface = new NeicanInterface(bean.getId(), mActivity);
            neicanInterface.gotoNeiCan();
        }
    }

    private static boolean isWealthLink(String url) {
        // Accepts the exact host or any subdomain of it, compared case-insensitively, and only
        // paths starting with /m. A link without a host or path, such as a relative one, is
        // rejected.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return (host.equals("wealth.example") || host.endsWith(".wealth.example")) && path.startsWith("/m");
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice playback when the fragment leaves the foreground.
        if (mIAskListPresenter != null) mIAskListPresenter.stopAll();
    }

    @Override
    public void onDestroyView() {
        // Removes the banner loop. Without this, the runnable would keep reposting itself and
        // holding the pager after its views are gone.
        circleHandler.removeCallbacks(changingPic);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() must still return the host here, because the receiver was registered on
        // it. The hot stocks are then merged into the cache, and the timer is stopped.
        getActivity().unregisterReceiver(innerReceiver);
        setAskStockToCache(mHotAskStockData);
        timerAutoLoad.stop();
    }

    private HotLiveChipData getHotLiveChipDataFromCache() {
        // HOT_LIVE data is stored under its own mode name in the shared JingXuan cache file.
        return CacheManager2.getDataFromCache(getContext(), HotLiveChipData.class, CacheManager2.CacheModule.JingXuan_SHARE_PREFERENCE_NAME, Module.HOT_LIVE.getModeName()
        );
    }

    private void setHotLiveChipDataToCache(HotLiveChipData data) {
        CacheManager2.setDataToCache(getContext(), data, CacheManager2.CacheModule.JingXuan_SHARE_PREFERENCE_NAME, Module.HOT_LIVE.getModeName());
    }

    private void setAskStockToCache(final HotAskStockData data) {
        // Merges the latest hot stocks into the cached combined bean. When no bean is cached
        // nothing is saved, because hot stocks are stored only inside that bean.
        if (data != null) {
            JingXuanBean cachedBean = getJXDataFromCache(Module.LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU);
            if (cachedBean != null) {
                cachedBean.setAskHotStocks(data);
                setJXDataToCache(cachedBean, Module.LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU);

            }
        }
    }


    private JingXuanBean getJXDataFromCache(Module moduleType) {
        JingXuanBean data = null;
        // Returns null without a context, and for any module other than the combined one.
        if (getContext() !=null) {
            switch (moduleType) {
                case LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU:
                    data = CacheManager2.getDataFromCache(getContext(), JingXuanBean.class, CacheManager2.CacheModule.JingXuan_SHARE_PREFERENCE_NAME, Module.LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU.getModeName()
                    );
                    Log.v(TAG, "data=->" + data);
                    break;

                default:
                    break;
            }
            Log.v(TAG, "data=->" + data);
        }

        return data;
    }

    private void setJXDataToCache(final JingXuanBean data, Module moduleType) {
        if (data != null) {
            switch (moduleType) {
                case LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU:
                    // Writes on a new thread so serialization does not block the handler thread.
                    // getContext() is read on that thread, after this method has returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CacheManager2.setDataToCache(getContext(), data, CacheManager2.CacheModule.JingXuan_SHARE_PREFERENCE_NAME, Module.LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU.getModeName());
                        }
                    }).start();

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 在这里获取到每个需要用到的信息，最后刷新页面
     */
    private Handler updateUi = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WITH_OLDDATE:

                    updateType = UPDATE_WITH_OLDDATE;
                    if (Module.valueOf(msg.arg1).equals(Module.HOT_LIVE)) {
                        fillLiveHotData(false, (HotLiveChipData) msg.obj);
                        break;
                    }

                    fillData(msg.arg2, false, (JingXuanBean) msg.obj,Module.valueOf(msg.arg1));
                    JingXuanBean data= (JingXuanBean) msg.obj;

                    if (null != data && data.getAskHotStocks() != null) {
                        // Cached hot stocks fill the list right away, with the prices from the
                        // last sync. The payload is remembered for onResume and tab-change
                        // resyncs.
                        fillHotAskData(false, data.getAskHotStocks());
                        mHotAskStockData = data.getAskHotStocks();
                    }

                    break;

                case UPDATE_WITH_NETWORK:

                    updateType = UPDATE_WITH_NETWORK;

                    if (Module.valueOf(msg.arg1).equals(Module.HOT_LIVE)) {
                        fillLiveHotData(true, (HotLiveChipData) msg.obj);
                        break;
                    }

                    fillData(msg.arg2, true, (JingXuanBean)msg.obj,Module.valueOf(msg.arg1));
                    JingXuanBean jxBean= (JingXuanBean) msg.obj;

                    if (null != jxBean && jxBean.getAskHotStocks() != null) {
                        // Stored first, because syncStocks rewrites this object's item list in
                        // place with the quoted items and onDestroy later caches it.
                        mHotAskStockData = jxBean.getAskHotStocks();
                        fillHotAskData(true, jxBean.getAskHotStocks());
                        syncStocks(msg.arg2, mHotAskStockData);
                    }
                    break;

                default:
                    break;
            }

        }

    };
    private static final float SCALE = 0.33f;// 显示屏的宽高比

    /**
     * 这里主要是为无限循环pageAdapter的页面切换做的处理
     **/
    class ImagesPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            // State 0 is SCROLL_STATE_IDLE. When a selection just landed, this jumps without
            // animation to the real page chosen in onPageSelected, so a wrap copy is never left
            // showing.
            if (state == 0 && mIsLoopImgChanged) {
                mIsLoopImgChanged = false;
                topImagesPager.setCurrentItem(mLoopImgCurrentPagePosition, false);
                Log.v("loopimg", "onPageScrollStateChanged " + mLoopImgCurrentPagePosition);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the selected page to a real one. For 3 banners (5 pages), position 4 (first
            // copy) maps to 1, position 0 (last copy) maps to 3, and positions 1 to 3 map to
            // themselves.
            if (loopImages.size() > 1) {
                // use index
                mIsLoopImgChanged = true;
                int index = 1;
                if (position > loopImages.size() - 2) {
                    index = 1;
                }
                else if (position < 1) {
                    index = loopImages.size() - 2;
                }
                else {
                    index = position;
                }

                mLoopImgCurrentPagePosition = index;
                // current indicator
                if (imagesIndicatorViews != null) {
                    // The dot index is the real page minus 1, so page 3 lights dot 2. Out-of-range
                    // values return before any dot is touched.
                    index = mLoopImgCurrentPagePosition - 1;
                    if (index < 0 || index > loopImages.size() - 1) {
                        return;
                    }

                    // Gives every dot the bright background first, then dims all except the
                    // current one.
                    for (int i = 0; i < imagesIndicatorViews.length; i++) {
                        imagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_white);
                        if (index != i) {
                            imagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_66ffffff);

                        }
                    }
                }
            }

        }
    }

    /**
     * Set on every selection when there are two or more pages. The idle callback then settles on
     * mLoopImgCurrentPagePosition, which always holds a real page from 1 to n.
     */
    private boolean mIsLoopImgChanged = false;
    private int mLoopImgCurrentPagePosition = 1; // 1--n

    class TopImagesPageAdapter extends PagerAdapter {

        private Context context;
        /**
         * Number of dots last built. initIndicator compares it with the real page count so dots
         * are rebuilt only when that count changes.
         */
        private int indicatorCount = 0;

        public TopImagesPageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts the padded list, so 3 banners give 5 pages.
            return loopImages != null ? loopImages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager holds, which may no longer be in the list after it was
            // cleared and rebuilt.
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(loopImages.get(position));
            return loopImages.get(position);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // Each pager update passes through here, so the dots are refreshed whenever the page
            // list has changed.
            super.startUpdate(container);
            initIndicator();
        }

        void initIndicator() {
            if (mActivity != null) {
                // Builds one dot per real page, the list size minus the two wrap copies: 5 pages
                // give 3 dots, and the first dot starts bright. With zero or one page the dots are
                // removed. With an unchanged count nothing happens.
                if (loopImages.size() > 1 && indicatorCount != loopImages.size() - 2) {
                    indicatorCount = loopImages.size() - 2;
                    imagesIndicatorViews = new ImageView[loopImages.size() - 2];
                    imagesViewPageIndicator.removeAllViews();
                    for (int i = 0; i < loopImages.size() - 2; i++) {
                        ImageView view = new ImageView(mActivity);
                        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        {
                            DisplayMetrics dm = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // 3 dp margins on each side, rounded to pixels: density 2.0 gives 6 px
                            // and 1.5 gives 5 px.
                            lParams.leftMargin = (int) (3 * dm.density + 0.5f);
                            lParams.rightMargin = (int) (3 * dm.density + 0.5f);
                        }
                        view.setLayoutParams(lParams);

                        imagesIndicatorViews[i] = view;
                        if (i == 0) {
                            imagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_white);
                        }
                        else {
                            imagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_66ffffff);
                        }
                        imagesViewPageIndicator.addView(imagesIndicatorViews[i]);
                    }
                }
                else if (getCount() == 0 || getCount() == 1) {
                    if (imagesViewPageIndicator != null) {
                        imagesViewPageIndicator.removeAllViews();
                        indicatorCount = 0;
                    }

                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged recreate all pages, which the rebuilt
            // lists need.
            return POSITION_NONE;
        }

    }

    // -----------------zhibo-----------------------------

    class ZhiBoPageAdapter extends PagerAdapter {

        private List<View> list;
        private int indicatorCount = 0;

        public ZhiBoPageAdapter(List<View> list) {
            // list is the fragment's listViews object, which initIndicator reads by its field
            // name.
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list != null && list.size() > 0) {

                return list.size() == 1 ? 1 : list.size();
            }
            else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(list.get(position));

            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            initIndicator();
        }

        void initIndicator() {

            if (mActivity != null) {
                // Same rule as the banner dots, with red for the current page and grey for the
                // rest. 4 pages (2 groups) give 2 dots.
                if (listViews.size() > 1 && indicatorCount != listViews.size() - 2) {
                    indicatorCount = listViews.size() - 2;
                    zhiBoImagesIndicatorViews = new ImageView[listViews.size() - 2];
                    zhiBoViewPageIndicator.removeAllViews();
                    for (int i = 0; i < listViews.size() - 2; i++) {
                        ImageView view = new ImageView(mActivity);
                        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        {
                            DisplayMetrics dm = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            lParams.leftMargin = (int) (3 * dm.density + 0.5f);
                            lParams.rightMargin = (int) (3 * dm.density + 0.5f);
                        }
                        view.setLayoutParams(lParams);

                        zhiBoImagesIndicatorViews[i] = view;
                        if (i == 0) {
                            zhiBoImagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_f24439);
                        }
                        else {
                            zhiBoImagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_d6d6d6);
                        }
                        zhiBoViewPageIndicator.addView(zhiBoImagesIndicatorViews[i]);
                    }
                }
                else if (getCount() == 0 || getCount() == 1) {
                    if (zhiBoViewPageIndicator != null) {
                        zhiBoViewPageIndicator.removeAllViews();
                        indicatorCount = 0;
                    }

                }
            }
        }

    }

    class ZhiBoImagesPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling stops after a selection, jumps without animation to the real page, so
            // a wrap copy never stays on screen.
            if (state == 0 && mIsChanged) {
                mIsChanged = false;
                zhibo_viewPages.setCurrentItem(mCurrentPagePosition, false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // For 2 groups (4 pages), position 3 maps to page 1 and position 0 maps to page 2. The
            // dot index is the real page minus 1.
            if (listViews.size() > 1) {
                // use index
                mIsChanged = true;
                int index = 1;
                if (position > listViews.size() - 2) {
                    index = 1;
                }
                else if (position < 1) {
                    index = listViews.size() - 2;
                }
                else {
                    index = position;
                }

                mCurrentPagePosition = index;
                // current indicator
                if (zhiBoImagesIndicatorViews != null) {
                    index = mCurrentPagePosition - 1;
                    if (index < 0 || index > listViews.size() - 1) {
                        return;
                    }

                    for (int i = 0; i < zhiBoImagesIndicatorViews.length; i++) {
                        zhiBoImagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_f24439);
                        if (index != i) {
                            zhiBoImagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_d6d6d6);
                        }
                    }
                }
            }
        }
    }

    private boolean mIsChanged = false;

    /**
     * Real live page from 1 to n, the target of the jump in onPageScrollStateChanged.
     */
    private int mCurrentPagePosition = 1; // 1--n
    /**
     * Auto-advance for the banner pager. It reposts itself every 4000 ms until onDestroyView
     * removes it, and only moves the pager while doChanging is true. onStart sets doChanging
     * and onStop clears it. Advancing onto the duplicate end page is resolved by
     * ImagesPageChangeListener, which wraps back to the first real page.
     */
    private Runnable changingPic = new Runnable() {

        @Override
        public void run() {
            // Advances one banner with animation. When that reaches the trailing copy, the page
            // listener snaps back to page 1. With fewer than two banners nothing moves, but the
            // runnable still reschedules itself.
            if (doChanging) {
                int item = topImagesPager.getCurrentItem();
                if (loopImages.size() > 1) {
                    topImagesPager.setCurrentItem(++item, true);
                }
            }
            circleHandler.postDelayed(this, 4000);
        }
    };
    Handler circleHandler = new Handler();
    private MyListView recommendAdvisers;

    private ViewPager topImagesPager;

    private TopImagesPageAdapter topImagesPageAdapter;

    private View recommendAdviserTitle;

    private View recommendDevider;

    private View hot_live_divider;

    private View hot_opinion_divider;

    private View hot_stock_divider;

    class GuPiaoListAdapter<T> extends BaseListAdapter<T> {

        public GuPiaoListAdapter(Context context, List<T> mList) {
            super(context, mList);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public Object getItem(int position) {
            return super.getItem(position);
        }

        /**
         * A halted stock shows a halt label and no percentage. Otherwise the price is shown, and
         * the change is green when negative and red otherwise. A positive change gets a leading
         * plus sign, while zero is shown unsigned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder comes from ViewHolder.getInstance for this layout. When there is no
            // recycled view, the holder's view becomes the row, and the holder is stored in its
            // tag before returning.
            ViewHolder viewHolder = ViewHolder.getInstance(context, convertView, parent, R.layout.found_listview_remen_gupiao_item);
            if (convertView == null) {
                convertView = viewHolder.getView();
            }
            TextView ask_num = (TextView) viewHolder.getView(R.id.ask_num);
            TextView ask_gupiao_name = (TextView) viewHolder.getView(R.id.ask_gupiao_name);
            TextView ask_gupiao_price = (TextView) viewHolder.getView(R.id.ask_gupiao_price);
            TextView ask_gupiao_code = (TextView) viewHolder.getView(R.id.ask_gupiao_code);
            TextView ask_gupiao_percent = (TextView) viewHolder.getView(R.id.ask_gupiao_percent);

            // The list holds HotLAskStockItem objects filled by fillHotAskData; a null item leaves
            // the row's previous text in place.
            HotLAskStockItem nbean = (HotLAskStockItem) getItem(position);
            if (nbean != null) {
                ask_num.setText("" + nbean.getDocCount());

                ask_gupiao_name.setText(nbean.getStockName());

                ask_gupiao_code.setText(nbean.getStockCode());

                if (nbean.isStopTrade()) {
                    ask_gupiao_price.setText("停牌");
                    ask_gupiao_price.setTextColor(0xff6c6c6c);
                    ask_gupiao_percent.setText("");
                }
                else {
                    ask_gupiao_price.setTextColor(0xff333333);
                    ask_gupiao_price.setText(NumberUtils.formatDcimalString(nbean.getPrice()));

                    if (nbean.getIncrease() < 0) {

                        ask_gupiao_percent.setTextColor(0xff2fc03c);
                        ask_gupiao_percent.setText(NumberUtils.formatDcimalString(nbean.getIncrease()) + "%");
                    }
                    else {
                        ask_gupiao_percent.setTextColor(0xffdd3030);
                        if (nbean.getIncrease() == 0) {
                            ask_gupiao_percent.setText(NumberUtils.formatDcimalString(nbean.getIncrease()) + "%");
                        }
                        else {
                            ask_gupiao_percent.setText("+" + NumberUtils.formatDcimalString(nbean.getIncrease()) + "%");
                        }
                    }
                }
            }
            convertView.setTag(viewHolder);

            return convertView;
        }
    }

    class FoundListAdapter<T> extends BaseListAdapter<T> {
        List<T> mlist;

        public FoundListAdapter(Context context, List<T> mList) {
            super(context, mList);
            this.mlist = mList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.getInstance(context, convertView, parent, R.layout.found_listview_item_layout_new);

            if (convertView == null) {
                convertView = viewHolder.getView();
                convertView.setTag(viewHolder);
            }

            final View found_listview_item = viewHolder.getView();

            final TextView tv = (TextView) found_listview_item.findViewById(R.id.foudHotPointsContentTextview);
            final HotPointsData nbean = (HotPointsData) mlist.get(position);

            tv.setText(nbean.getTitle());
            final TextView timeTextView = (TextView) found_listview_item.findViewById(R.id.foudHotPointsTimeTextview);
            timeTextView.setText(nbean.getTimedesc());
            final TextView readerCountTextview = (TextView) found_listview_item.findViewById(R.id.foudHotPointsReaderCountTextview);
            readerCountTextview.setText(getSpanStr2(NumberUtils.getFormatCountString(nbean.getReadcount())));// 阅读人数

            final ImageView imageIcon = (ImageView) found_listview_item.findViewById(R.id.imageIcon); // 图标

            // Without an image source the default icon is set explicitly, so a recycled row does
            // not keep the previous row's picture.
            if (!StringUtils.isEmpty(nbean.getImgsrc())) {
                mImageLoader.downLoadImage(nbean.getImgsrc(), imageIcon, R.drawable.point_default_icon, R.drawable.point_default_icon);
            }
            else {
                imageIcon.setImageResource(R.drawable.point_default_icon);
            }

            found_listview_item.setTag(viewHolder);

            return found_listview_item;

        }
    }

    class FoundHotIdeaListAdapter<T> extends BaseListAdapter<T> {

        List<T> mlist;

        public FoundHotIdeaListAdapter(Context context, List<T> mList) {
            super(context, mList);
            this.mlist = mList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.getInstance(context, convertView, parent, R.layout.found_hotidea_listview_item_layout);

            if (convertView == null) {
                convertView = viewHolder.getView();
                convertView.setTag(viewHolder);
            }
            // Reads the fragment's dataList1 by position rather than this adapter's mlist.
            final AnswerData dataBean = dataList1.get(position);

            if (dataBean == null) {
                convertView = null;
            }
            else {
                TextView tv_name = (TextView) viewHolder.getView(R.id.ask_item_tv_name);
                final LastAnswer answer = dataBean.getLastedAnswer();
                // With no answer the voice widgets are hidden, and the adviser fields and answer
                // area are left as they were.
                if (null == answer) {
                    viewHolder.getView(R.id.ask_item_media_ly).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ask_item_media_vum_right).setVisibility(View.GONE);
                }
                else {

                    final AdviserUserData touguBean = answer.getAdviserUser();

                    if (touguBean != null) {
                        tv_name.setText(touguBean.getUserName());

                        ((TextView) viewHolder.getView(R.id.ask_item_tv_time)).setText(DateUtils.getTimeAgoString(dataBean.getCtime(), "MM-dd HH:mm"));

                        final TextView chat = (TextView) viewHolder.getView(R.id.ask_item_tv_talk_button);
                        // Logged in, it opens the ask screen on tab 2 for this adviser. Otherwise
                        // it opens login with the target activity name and the same type, name and
                        // id as extras.
                        chat.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PointLogManager.getInstance().addPointLog("click_tg_zixun", "0");
                                if (UserManager.getInstance().isLogin()) {
                                    goToAskStockActivity(mActivity, 2, touguBean.getUserName(), touguBean.getUserId());
                                }
                                else {
                                    Intent intent = new Intent(FoundFragments.this.getContext(), NewLoginActivity.class);
                                    intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", "com.quanorio.tougu.activity.AskSearchActivity");
                                    intent.putExtra("BUNDLE_TYPE", 2);
                                    intent.putExtra("BUNDLE_PARAM_NAME", touguBean.getUserName());
                                    intent.putExtra("BUNDLE_PARAM_ID", touguBean.getUserId());
                                    startActivity(intent);
                                }
                            }
                        });

                        ((TextView) viewHolder.getView(R.id.ask_item_tv_company)).setText(touguBean.getTypeDesc() + " " + (StringUtils.isEmpty(touguBean.getCompany()) ? "" : touguBean.getCompany()));

                        ImageView IvV = (ImageView) viewHolder.getView(R.id.ask_item_IvV);
                        if (touguBean.getSignV() == 1) {
                            IvV.setVisibility(View.VISIBLE);

                        }
                        else {
                            IvV.setVisibility(View.GONE);
                        }

                        RatingBar growupval = (RatingBar) viewHolder.getView(R.id.rating_star);
                        // The star count is changed only when the growth value is positive.
                        if (touguBean.getGrowupVal() > 0)
                            growupval.setNumStars(touguBean.getGrowupVal());

                        ImageView headpic = (ImageView) viewHolder.getView(R.id.headpic);

                        // 刷新头像
                        if (updateType == UPDATE_WITH_NETWORK) {
                            mImageLoader.downLoadImage(touguBean.getHeadImage(), headpic);
                        }
                        else {
                            headpic.setImageResource(R.drawable.icon_head_default);

                        }
                    }

                    TextView tv_qa = (TextView) viewHolder.getView(R.id.ask_item_tv_qa);
                    setQaContent(tv_qa, dataBean.getAusername(), dataBean.getContentSpanStr());

                    TextView tv_answer = (TextView) viewHolder.getView(R.id.ask_item_tv_answer);

                    ((TextView) viewHolder.getView(R.id.ask_item_tv_answercount)).setText(getSpanStr1(NumberUtils.getFormatCountString(dataBean.getAnswerTimes())));

                    if (answer != null) {

                        final View content = viewHolder.getView(R.id.ask_item_tv_answer_media);
                        if (!(StringUtils.isBlank(answer.getVoiceAmr()))) {
                            content.setVisibility(View.VISIBLE);
                            tv_answer.setVisibility(View.GONE);

                            final View left = viewHolder.getView(R.id.ask_item_media_ly);
                            final View right = viewHolder.getView(R.id.ask_item_media_space);
                            final TextView textView = (TextView) viewHolder.getView(R.id.ask_item_media_time);

                            // The voice bar and a spacer share the row by weight against maxTime.
                            // With maxTime 120 and a 30 s answer, the weights are 30 and 90, so
                            // the bar fills a quarter of the row.
                            final int time = answer.getVoicelength();
                            LayoutParams lp = (LayoutParams) left.getLayoutParams();
                            LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) right.getLayoutParams();
                            lp.weight = time;
                            lp1.weight = maxTime - time;
                            left.setLayoutParams(lp);
                            right.setLayoutParams(lp1);
                            textView.setText(context.getString(R.string.timer_format, time));

                            final ImageView vumRight = (ImageView) viewHolder.getView(R.id.ask_item_media_vum_right);

                            // One ProgressView is kept in the indicator's tag and reused across
                            // binds of the same view.
                            ProgressView p = (ProgressView) vumRight.getTag();
                            if (p == null) {
                                p = new ProgressView(FoundFragments.this.getContext(), vumRight);
                                vumRight.setTag(p);
                            }
                            final ProgressView progressView = p;
                            AnimationDrawable animationDrawable = (AnimationDrawable) vumRight.getBackground();
                            // The animation follows whether this answer's voice is playing now, so
                            // a recycled row does not keep another row's animation running.
                            if (mIAskListPresenter.isPlaying(answer.getVoiceAmr())) {
                                animationDrawable.start();
                            }
                            else {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }

                            final AnimationDrawable anim = animationDrawable;
                            left.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The presenter starts or stops this answer's voice with this
                                    // row's animation and progress view.
                                    mIAskListPresenter.mediaPlayClick(answer.getVoiceAmr(), anim, progressView);
                                }
                            });
                        }
                        else {
                            tv_answer.setText(answer.getContentSpanStr());
                            tv_answer.setMovementMethod(LinkMovementMethod.getInstance());

                            content.setVisibility(View.GONE);
                            tv_answer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            return convertView;
        }
    }

    class RecommendListAdapter<T> extends BaseListAdapter<T> {

        List<T> mlist;

        public RecommendListAdapter(Context context, List<T> mList) {
            super(context, mList);
            this.mlist = mList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows come from mlist, the fragment's recommendsDatalist, cast to RecommendsData.
            ViewHolder viewHolder = ViewHolder.getInstance(context, convertView, parent, R.layout.find_recommend_adviser_item);

            if (convertView == null) {
                convertView = viewHolder.getView();
                convertView.setTag(viewHolder);
            }

            View recommend = viewHolder.getView();

            final RecommendsData nbean = (RecommendsData) mlist.get(position);

            if (nbean != null) {
                TextView nameTextview = (TextView) recommend.findViewById(R.id.user_name);
                final ImageView attentionButton = (ImageView) recommend.findViewById(R.id.attention_button);
                attentionButton.setVisibility(View.VISIBLE);
                final View progressBar = recommend.findViewById(R.id.add_progress);
                nameTextview.setText(nbean.getUserName());
                ImageView isVImageView = (ImageView) recommend.findViewById(R.id.isv);
                // Verify value 1 shows the badge. Any other value hides it, so recycled rows stay
                // correct.
                if (nbean.getVerify() == 1) {
                    // 认证投顾
                    isVImageView.setVisibility(View.VISIBLE);
                }
                else {
                    isVImageView.setVisibility(View.GONE);
                }
                TextView role = (TextView) recommend.findViewById(R.id.user_role);
                role.setText(nbean.getType());
                TextView intro = (TextView) recommend.findViewById(R.id.user_intro);
                intro.setText(nbean.getDesc());

                ImageView headImageView = (ImageView) recommend.findViewById(R.id.user_head);
                if (!StringUtils.isEmpty(nbean.getHeadImage())) {
                    mImageLoader.downLoadImage(nbean.getHeadImage(), headImageView, R.drawable.icon_head_default, R.drawable.icon_head_default);
                }
                else {
                    headImageView.setImageResource(R.drawable.icon_head_default);

                }

                headImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AdviserNavigator.ToAdviserHome(FoundFragments.this.getContext(), null, nbean.getUserId());
                    }
                });

                // isFan 4 is the followed state. doAttention sets it after a successful follow.
                if (nbean.getIsFan() == 4) {
                    attentionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu_attentioned));
                }
                else {
                    attentionButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu));
                }
                attentionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Without login it opens login for a result, using the btAttention ordinal
                        // as the request code. Otherwise it sends the follow request.
                        if (!UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewLoginActivity.class);
                            startActivityForResult(intent, SelfView.ItemButton.btAttention.ordinal());
                        }
                        else {
                            doAttention(position, nbean.getUserId(), v, progressBar);
                        }
                    }
                });

                recommend.setTag(viewHolder);
            }

            return recommend;

        }

        /**
         * Fills the ATTENTION format with the target id, the user's own id and 1. While the
         * request runs, the button is hidden and a progress view shown. Only retCode 2 marks the
         * row as followed and refreshes the list; other codes change nothing, and exceptions are
         * only logged.
         */
        private void doAttention(final int position, String userId, final View v, final View progressBar) {

            String urlStr = String.format(ApiUrls3.ATTENTION, userId, UserManager.getInstance().getUserId(), 1);
            JsonRequest<BaseSignResult> mJsonRequest = new JsonRequest<BaseSignResult>(0, urlStr, new RequestHandlerListener<BaseSignResult>(FoundFragments.this.getContext()) {

                @Override
                public void onStart(Request request) {
                    super.onStart(request);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String error, int errorCode, String message, Object object) {
                    super.onFailure(error, errorCode, message, object);
                    Toast.makeText(mActivity, "操作超时，请稍后再试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String msg, BaseSignResult data) {
                    try {
                        if (data.getRetCode() == 2) {
                            MyApplication.get().setNewConcent(true);
                            ToastUtils.showToask(getActivity(), "关注成功");
                            ((RecommendsData) getItem(position)).setIsFan(4);
                            recommendAdapter.notifyDataSetChanged();
                            MyApplication.get().setNewConcent(true);
                            UserManager.getInstance().setFirstPage(1);
                        }
                    }
                    catch (Exception e) {
                        Logger2.info("doAttention", e.toString());
                    }
                }
            }, BaseSignResult.class);

            send(mJsonRequest);
        }

    }

    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Login or logout triggers a full refresh. Choosing the JingXuan tab either runs a
            // pending auto refresh or resyncs quotes. An attention change refetches the combined
            // module. Every broadcast, matched or not, ends by reloading the head image.
            if (intent != null) {
                if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS") || intent.getAction().equals("JRJ_LOGOUT_ACTION")) {
                    onRefresh();
                }
                else if (intent.getAction().equals("JRJ_action_table_select_changed")) {
                    String changedTable = intent.getStringExtra("action_table_select_changed_table_name");
                    if (changedTable != null && "select_JingXuan_table".equals(changedTable)) {
                        if (changedTable != null && "select_JingXuan_table".equals(changedTable)) {
                            // A fragment marked pending by onAutoLoad or onLoad refreshes once,
                            // and the mark is then cleared. Otherwise only the quotes are
                            // resynced.
                            if (PullRefreshFragmentManager.getInstance().getNeedPullRefreshLoadFragment(FoundFragments.this)){
                                mSwipeContainer.startRefreshAuto();
                                PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(FoundFragments.this,false);
                            }else {
                                updateStocks();
                            }
                        }
                    }
                }
                else if (intent.getAction().equals("JRJ_atention")) {
                    getData(LIST_TYPE_REFRESH, Module.LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU);
                }
            }
            loadHeadImage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // circleHandler is set at construction, so this re-enables banner advancing on every
        // start. onStop turns it off.
        if (null != circleHandler) {
            doChanging = true;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records visibility for onAutoLoad. Becoming visible shows an unseen tip and starts its
        // pulse, and becoming hidden dismisses a visible tip and marks it seen. Before
        // onCreateView mTips is null, so only the hide path runs, and it checks for null itself.
        super.setUserVisibleHint(isVisibleToUser);
        setCurrentFragmentInfront(isVisibleToUser);
        if (isVisibleToUser && mTips != null) {
            if (getTutorials()) {
                mTips.setVisibility(View.GONE);
            } else {
                mTips.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }else {
            hideTutoriais();
        }
    }

    /**
     * Read by changingPic on each tick. Only onStart and onStop change it.
     */
    private boolean doChanging = true;

    @Override
    public void onStop() {
        super.onStop();
        // Pauses banner advancing while the fragment is stopped. The loop keeps running but does
        // not move the pager.
        doChanging = false;
        hideTutoriais();
    }

    /**
     * Marks the tip as seen only if it was actually showing. A tip that never appeared stays
     * unseen.
     */
    private void hideTutoriais() {
        if (mTips != null) {
            if (mTips.getVisibility() == View.VISIBLE) {
                mTips.setVisibility(View.GONE);
                setTuTorials(true);
            }
        }
    }

    /**
     * Real page counts last built: live groups and banner images.
     */
    int liveGroupCount = 0, loopImageCount = 0;

    private int maxTime;

    /**
     * Logged in, it opens the ask screen. Otherwise it opens login with a target activity name and
     * type 1.
     */
    private void gotoAskStock() {

        if (UserManager.getInstance().isLogin()) {
            goToAskStockActivity(getContext());
        }
        else {
            Intent intent = new Intent(getContext(), NewLoginActivity.class);
            intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", "com.quanorio.tougu.activity.OpenConsultingActivity");
            intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY_TYPE", 1);

            startActivity(intent);
        }
    }

    /**
     * Builds one protobuf sync item with code, market and security type. RetCode is preset to
     * NoError.
     */
    private HqInterface.SecuritySyncItem getStockBuilder(String innerCode, HqInterface.MarketType marketType, SecurityType securityType) {
        SecuritySyncItem.Builder secItem = HqInterface.SecuritySyncItem.newBuilder();
        secItem.setSecurityCode(innerCode);
        secItem.setMarketType(marketType);
        secItem.setSecurityType(securityType);
        secItem.setRetCode(RetCode.NoError);

        SecuritySyncItem item = secItem.build();

        return item;
    }

    HqInterface.SecuritySummaryList mSecuritySummaryList;

    boolean isSyncStock = false;

    /**
     * Resolves each hot stock in the local stock database to find its market, builds a
     * SecuritySyncList and posts it as a stream request. While isSyncStock is set, later calls
     * return at once, and onEnd clears the flag. On success the quoted summaries replace the
     * payload's items in place, matched back by stock code, and the list is refilled.
     */
    public synchronized void syncStocks(final int type, final HotAskStockData hotAskStockData) {
        // build request
        if (hotAskStockData == null || hotAskStockData.getData() == null || hotAskStockData.getData().size() < 0) {
            return;
        }

        if(isSyncStock){
            return;
        }

        isSyncStock = true;

        SecuritySyncList.Builder builderList = HqInterface.SecuritySyncList.newBuilder();

        final Map<String, HotLAskStockItem> askStokMap = new HashMap<String, HotAskStockData.HotLAskStockItem>();

        for (HotLAskStockItem hotStockItem : hotAskStockData.getData()) {
            StockInfo2 stockInfo = mIMinChartPresenter.getStockFromDb(hotStockItem.getStockCode(), hotStockItem.getStockName());
            if (stockInfo != null) {
                String stockName = stockInfo.getStockName();
                String stockType = stockInfo.getType();

                String code = stockInfo.getMarketID();

                // Stores the market id on the item, which the stock row click passes to
                // QuotationActivity.
                hotStockItem.setMarket(code);
                // 默认上证
                MarketType mkType = MarketType.SH;
                SecurityType securityType = HqInterface.SecurityType.SECURITY_TYPE_STOCK;

                if (code.contains("sh")) {
                    mkType = MarketType.SH;
                }
                else if (code.contains("sz")) {
                    mkType = MarketType.SZ;
                }
                else if (code.contains("hk")) {
                    mkType = MarketType.HK;
                }
                else if (code.contains("us")) {
                    mkType = MarketType.US;
                }

                // Stock type "i" is sent as an index. Every other type is sent as a stock.
                if ("i".equals(stockType)) {
                    securityType = HqInterface.SecurityType.SECURITY_TYPE_INDEX;

                }
                else {
                    securityType = HqInterface.SecurityType.SECURITY_TYPE_STOCK;

                }

                SecuritySyncItem item = getStockBuilder(hotStockItem.getStockCode(), mkType, securityType);

                builderList.addSecuritySyncItem(item);

                // Keyed by stock code so the summaries can be matched back; for a duplicate code
                // the later item wins. Stocks not found in the database are logged and left out of
                // the request.
                askStokMap.put(hotStockItem.getStockCode(), hotStockItem);
            }
            else {
                Logger2.error(TAG, "hotstock getStockFromDb->null" + hotStockItem.getStockName());
            }
        }
        Logger2.error(TAG, "hotstock askStokMap->" + askStokMap);
        SecuritySyncList sync = builderList.build();

        // A mutable holder lets the anonymous callbacks set a flag that onEnd reads. It starts
        // true, and only an empty response or a parse error sets it to false.
        final RequesResult requesResult = new RequesResult();
        requesResult.requestType = true;

        StreamRequest request = new StreamRequest(9, "http://quotes.example/hq/summary", sync.toByteArray(), new RequestHandlerListener<byte[]>(getContext()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // The overlay is shown only for a first load. onEnd always hides it.
                if (3 == type) {
                    showLoading(request);
                }
            }

            @Override
            public void onFailure(String error, int errorCode, String message, Object object) {
                super.onFailure(error, errorCode, message, object);

            }

            @Override
            public void onEnd(Request request) {
                // With a flagged failure and an activity on a connected device, updateStocks is
                // called. onFailure leaves the flag true, so a transport failure does not reach
                // this branch.
                if (!requesResult.requestType) {
                    if (mActivity != null) {
                        if (ToastUtils.isConnected(mActivity)) {
                            updateStocks();
                        }
                    }
                }
                super.onEnd(request);
                hideLoading(true);
                // Cleared last, after the end handling, which allows the next syncStocks call to
                // proceed.
                isSyncStock = false;
            }

            @Override
            public void onSuccess(String msg, byte[] data) {
                Logger2.error(TAG, "hotstock data[]->" + data);
                if (data == null ||data.length<=0 ) {
                    requesResult.requestType = false;
                    return;
                }

                try {
                    HqPackage hqPackage = HqInterface.HqPackage.parseFrom(data);
                    if (hqPackage.getRetCode() == RetCode.NoError) {
                        // 处理同步结果
                        SecuritySummaryList summaryList = hqPackage.getSecuritySummaryList();
                        mSecuritySummaryList = summaryList;
                        // The item list is cleared and refilled only with stocks present in the
                        // summary, in summary order. Stocks missing from the reply drop out of the
                        // list.
                        hotAskStockData.getData().clear();
                        if (summaryList.getSummaryList() != null && summaryList.getSummaryList().size() > 0) {
                            for (SecuritySummary summary : summaryList.getSummaryList()) {
                                HotLAskStockItem item = askStokMap.get(summary.getSecurityCode());
                                if (summary.getTradingStatus().equals(TradingStatus.TRADING_STATUS_HALT)) {
                                    // A halted trading status makes the row show the halt label
                                    // instead of a price.
                                    item.setStopTrade(true);
                                }
                                else {
                                    item.setStopTrade(false);
                                }

                                item.setPrice(summary.getLastPx());
                                // The change ratio becomes a percentage: 0.0123 gives 1.23.
                                item.setIncrease(summary.getPxChgRadio() * 100);

                                // 刷新列表
                                hotAskStockData.getData().add(item);
                            }
                        }

                        // Pushes the quoted items into the visible list and may show the tip.
                        fillHotAskData(true, hotAskStockData);
                        Logger2.error(TAG, "hotstock sync success->");
                    }
                }
                catch (Exception e) {
                    // A parse error is logged, and the flag is set so onEnd runs its connectivity
                    // check.
                    e.printStackTrace();
                    requesResult.requestType = false;
                    Log.v(TAG, "hotstock Exception->" + e.getMessage());
                }

            }
        });

        send(request);
    }

    class RequesResult {
        boolean requestType = false;
    }

    /**
     * The ordinal travels in Message.arg1, and the mode name is the cache key in the JingXuan
     * cache file.
     */
    public enum Module {
        LOOPIMG_HOT_OPINION_HOT_STOCK_HOT_TOUGU("loopimg_hot_opinion_hot_stock_hot_tougu"),
        HOT_LIVE("hot_live");


        String modeName;

        Module(String name) {
            this.modeName = name;
        }

        public String getModeName() {
            return modeName;
        }

        /**
         * Looks up a module by ordinal, the reverse of ordinal(), for decoding arg1. An
         * out-of-range value throws IndexOutOfBoundsException. It sits next to the built-in
         * valueOf(String) as an overload.
         */
        public static Module valueOf(int index) {
            if (index <0 || index>= values().length) {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return values()[index];
        }
    }


    /** Opens the ask screen, as the activities' goToAskStockActivity does. */
    private void goToAskStockActivity(Context context) {
        mIAskListPresenter.goToAskStockActivity(context);
    }

    /**
     * Passes the tab position and two strings to the presenter. The voice answer row passes tab 2,
     * the adviser name and the adviser user id.
     */
    private void goToAskStockActivity(Context context, int tabPosition, String title, String content) {
        mIAskListPresenter.goToAskStockActivity(context, tabPosition, title, content);
    }
}
