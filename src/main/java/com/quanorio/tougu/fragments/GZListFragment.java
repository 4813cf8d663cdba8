/*
 * Shows the user's followed feed of adviser viewpoints, live posts and answers in a
 * pull-to-refresh list, with a cached first paint, paging, empty-state panels and a
 * recommended-adviser list. Loading starts in initGZData. It paints any cached page and then calls
 * getGZOptions. Every network result is posted to the updateUi handler, whose fillData rebuilds
 * dataList, saves the page to cache and picks the empty-state panel. The feed type in
 * currentRequestype and the offset in pointId are read each time a URL is built. Broadcasts, the
 * auto-load timer and tab selection all lead back to initGZData or the list's auto refresh.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.myviews.RoundedImageView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.AskDetailActivity;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.ImageViewerActivity;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.MyAttentionsActivity;
import com.quanorio.tougu.activity.NewCongenialMainActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseSignResult;
import com.quanorio.tougu.net.result.found.FoundBean;
import com.quanorio.tougu.net.result.found.RecommendsData;
import com.quanorio.tougu.net.result.tougu.GZOpinionListBean;
import com.quanorio.tougu.net.result.tougu.OptionLimitResult;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.BaseListAdapter;
import unnamed.StockInfo2;
import unnamed.CacheManager2;
import unnamed.PullRefreshFragmentManager;
import unnamed.AdviserNavigator;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.ApiUrls3;
import unnamed.ApiUrls4;

/**
 * Implements two selector-change callbacks so a parent screen can switch the feed type, the
 * auto-load listener so a timer can trigger periodic refreshes, and the pull list's refresh and
 * load-more listener. Each of these paths ends in getGZOptions, either directly or through the
 * list's auto refresh.
 */
public class GZListFragment extends BaseFragment implements
        MyAttentionsActivity.IGuanZhuSelectorChangerListener,
        TouguManagerFragment.IGuanZhuSelectorChangerListener,
        TimerAutoLoad.AutoLoadListener, XListView.IXListViewListener {
    public static final String BUNDLE_PARAM_URL = "param_url";
    public static final String BUNDLE_PARAM_FROM = "param_from";
    /**
     * Argument key read in onCreate: 1 selects the combined feed, 2 advisers only and 3 stocks
     * only. A missing key counts as 1, and any other value keeps the ALL default.
     */
    public static final String BUNDLE_PARAM_REQUEST_TYPE = "BUNDLE_PARAM_REQUEST_TYPE";
    public static final String BUNDLE_PARAM_PAGE_UP = "page_up";
    public static final String BUNDLE_PARAM_PAGE_DOWN = "page_down";
    private static final String TAG = "GZListFragment";
    /**
     * Key under which setAttentionDataToCache stores the latest network page and
     * getAttentionDataFromCache reads it back. The same key is used for every save and every read.
     */
    private static final String CACHE_NAME = "guanzhu_total_cache_data";
    /** 未关注任何投顾 */
    private static final int GUANZHU_RESULT_NO_ADVISER = -1;
    /** 未添加任何自选股票 */
    private static final int GUANZHU_RESULT_NO_STOCK = -2;
    /** 两者都没有 */
    private static final int GUANZHU_RESULT_NO_ADVISER_AND_STOCK = -3;
    /**
     * Values of concernsCode in the feed response, compared in fillData only when the list ends up
     * empty. 1 means advisers are followed but nothing was posted, and 2 means stocks are saved
     * but have no content. Together with the negative codes above, they choose which empty panel
     * is shown.
     */
    private static final int GUANZHU_RESULT_HAS_ADVISER_NO_INFO = 1;
    private static final int GUANZHU_RESULT_HAS_STOCK_NO_INFO = 2;
    /** 其他 */
    private static final int GUANZHU_RESULT_OTHER = 0;

    /**
     * Load modes passed to getGZOptions and carried in Message.arg1 to fillData. Refresh (1) and
     * first load (3) reset pointId and clear dataList, while load-more (2) appends. Only the first
     * load shows the covering loading view.
     */
    private static final int LIST_TYPE_LOADMORE = 2;
    private static final int LIST_TYPE_REFRESH = 1;
    private static final int LIST_TYPE_FIRSTLOAD = 3;
    /**
     * Message.what codes for updateUi, also kept in update_type. Cached data (1) renders picture
     * rows with a placeholder only. Network data (2) downloads pictures and is written back to
     * cache.
     */
    private static final int UPDATE_WITH_OLDDATE = 1;
    private static final int UPDATE_WITH_NETWORK = 2;
    /**
     * Number of recommended advisers marked as followed. It is reset to 0 before each
     * recommendation fetch, raised in fillData(FoundBean) and after a successful follow, and only
     * used to colour select_adviser_button.
     */
    private int attentionAdviserNum = 0;
    /**
     * Feed filter sent as the first URL argument. It is read when the request is built, so
     * changing it before a refresh is enough to switch feeds.
     */
    private GuanZhuRequestType currentRequestype = GuanZhuRequestType.ALL;
    /**
     * Started in onCreate with this fragment as listener and stopped in onDestroy; its ticks
     * arrive in onAutoLoad.
     */
    private TimerAutoLoad timerAutoLoad = new TimerAutoLoad();
    /**
     * Optional observer, told true when a feed request starts and false when it ends, whatever the
     * outcome.
     */
    GZDataRefreshListener dataRefreshListener;
    /** shoudongshuaxin */
    protected XListView mList;
    /**
     * Rows behind MyListAdapter. Its size also serves as the paging offset in onLoadMore. It is
     * changed on the main thread, through updateUi or initGZData.
     */
    private List<GZOpinionListBean.OpinionItem> dataList = new ArrayList<GZOpinionListBean.OpinionItem>();
    private MyListAdapter myAdapter;
    /**
     * Page size for both the feed and the recommendation request. A feed page shorter than this
     * turns load-more off.
     */
    private int pageSize = 10;
    /**
     * Offset sent to the feed API: 0 for refresh and first load, and the current row count for
     * load-more, e.g. 20 after two full pages.
     */
    private long pointId = 0;
    /**
     * Prefix of the detail screen title built in onGetOpinionInfo.
     */
    private String fromName = "关注";
    /**
     * Set true after a follow succeeds in the recommendation list. select_adviser_button reloads
     * the feed only once this is true.
     */
    private boolean hasAdviserAttention = false;
    private boolean canLoadMore = false;
    private int maxTime = 120; // 默认2分钟
    private TextView concentNow;
    private ImageDownloader2 imageLoader;
    InnerReceiver innerReceiver;
    private View loginButton;
    private FrameLayout nodataLayout;

    private View all_no_data;
    private View noLogin;
    private View adviserNoInfoCreated;
    private View stockNoinfoCreated;
    private View findAdviser;
    private View noAdviserAttention;
    private View addStock;
    private View noStockAdd;
    private View select_adviser_button;
    private TextView no_attention_or_no_info_tip;
    private MyListView recommendAdvisers;
    private RecommendListAdapter<RecommendsData> recommendAdapter;
    /**
     * Used here for getStockFromDb in dealWithStockName. Its trade and price callbacks do nothing
     * on this screen.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(
            this) {
        @Override
        public void onStockTradeMx(String result) {

        }

        @Override
        public void onStockPrice(String result) {

        }
    };

    /**
     * Message 1 only redraws the feed adapter; other what codes are ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                myAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };
    /**
     * 我的聊天问答列表Presenter
     */
    private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this);

    /**
     * Syncs the application's login flag with UserManager, picks the feed type from the arguments,
     * starts the auto-load timer and records a click point log. The timer runs from here until
     * onDestroy whether or not the fragment is visible; onAutoLoad checks visibility itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.get().setLogined(UserManager.getInstance().isLogin());
        Bundle argument = getArguments();
        // iType 1 关注还是2 投顾 3 股票
        if (argument != null) {
            // Null arguments, a missing key, or values other than 2 and 3 all leave the ALL
            // default.
            int iType = argument.getInt(BUNDLE_PARAM_REQUEST_TYPE, 1);
            if (iType == 1) {
                currentRequestype = GuanZhuRequestType.ALL;
            } else if (iType == 2) {
                currentRequestype = GuanZhuRequestType.Adviser;
            } else if (iType == 3) {
                currentRequestype = GuanZhuRequestType.Mystocks;
            }
        }
        timerAutoLoad.start(this);
        PointLogManager.getInstance().addPointLog("click_wd_gzh_gzh", "0");
    }

    /**
     * The base class builds the outer container with its loading view, and setContent places the
     * inflated feed layout inside it. The container, not the inflated view, is returned. init must
     * run here because onActivityCreated already uses mList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup content = null;
        content = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        View view = inflater.inflate(R.layout.guanzhu_fragment_list, null);
        setContent(view);
        init(view);
        return content;
    }

    /**
     * Looks up every panel of the feed layout and wires the buttons. The login prompt and the
     * shared empty container start hidden; fillData and initGZData decide what appears later. The
     * ask presenter's voice helper is prepared here and stopped in onPause.
     */
    public void init(View view) {
        hideTitle();
        mList = (XListView) view.findViewById(R.id.list);

        mList.setXListViewListener(this);
        noLogin = view.findViewById(R.id.no_login);

        loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the user is already logged in when the prompt button is tapped, it refreshes
                // instead of opening the login screen.
                if (UserManager.getInstance().isLogin()) {
                    getGZOptions(1);
                } else {
                    doLogin();
                }
            }
        });
        nodataLayout = (FrameLayout) view.findViewById(R.id.nodata_layout);

        noLogin.setVisibility(View.GONE);
        nodataLayout.setVisibility(View.GONE);
        adviserNoInfoCreated = view.findViewById(R.id.advise_attention_no_data);
        stockNoinfoCreated = view.findViewById(R.id.stock_add_no_data);
        findAdviser = view.findViewById(R.id.find_adviser);
        findAdviser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewCongenialMainActivity.goToNewCongenialMainActivity(getActivity());
            }
        });
        addStock = view.findViewById(R.id.add_stock);
        addStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAddStock();
            }
        });
        noAdviserAttention = view.findViewById(R.id.adviser_no_attention);
        all_no_data = view.findViewById(R.id.all_no_data);
        noStockAdd = view.findViewById(R.id.stock_no_add);
        no_attention_or_no_info_tip = (TextView) view.findViewById(R.id.no_attention_or_no_info_tip);
        recommendAdvisers = (MyListView) view.findViewById(R.id.recommend_advisers_list);
        select_adviser_button = view.findViewById(R.id.select_adviser_button);
        select_adviser_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only after a follow has succeeded in the recommendation list, so tapping
                // with nothing followed does nothing.
                if (isHasAdviserAttention()) {
                    initGZData();
                }
            }
        });
        mIAskListPresenter.initVoice();
    }

    View recomendFooterView;

    /**
     * Adds a white footer of 44dp, converted to pixels for the screen density, below the
     * recommendation list. It is called once in onActivityCreated, before that list's adapter is
     * set.
     */
    private void initRecomendFooterView() {
        recomendFooterView = new TextView(mActivity);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(mActivity, 44.0F));
        recomendFooterView.setBackgroundColor(getResources().getColor(R.color.white));
        recomendFooterView.setLayoutParams(lp);
        recommendAdvisers.addFooterView(recomendFooterView);

    }

    /**
     * Runs after init, so mList and the panels already exist. Registers the broadcast receiver
     * that onDestroy unregisters, attaches the feed adapter and item clicks, and sets up the
     * recommendation list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = new ImageDownloader2(mActivity);
        innerReceiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_LOGOUT_ACTION");
        intentFilter.addAction("JRJ_atention");
        intentFilter
                .addAction("JRJ_action_table_select_changed");
        intentFilter.addAction("JRJ_stock_add_changed");
        // Registered on the activity, so onDestroy must unregister it through that same activity.
        getActivity().registerReceiver(innerReceiver, intentFilter);
        myAdapter = new MyListAdapter();
        mList.setAdapter(myAdapter);
        mList.setRefreshTime(getRefreshTime("refresh_guanzhu_list"));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // id comes from getItemId, which returns the adapter position. The range check
                // keeps header or footer rows of the pull list, and stale positions, from indexing
                // past dataList.
                if (id >= 0 && id < dataList.size()) {
                    GZOpinionListBean.OpinionItem item = dataList
                            .get((int) id);
                    if (item != null) {

                        String sContentType = item.getContentType();
                        if (!StringUtils.isEmpty(sContentType)) {
                            // valueOf needs the exact constant name (answer, viewPoint or
                            // liveView); any other non-empty string throws
                            // IllegalArgumentException.
                            GuanZhuContentType type = GuanZhuContentType
                                    .valueOf(sContentType);

                            switch (type) {
                                // A viewpoint first fetches its basic info by numeric id. The
                                // detail screen opens only when that request succeeds.
                                case viewPoint:
                                    if (!StringUtils.isEmpty(item.getId())) {
                                        getOptionInfo(Integer.parseInt(item
                                                .getId()));
                                    }
                                    break;
                                // Live posts open the author's live room by user id, with no
                                // request.
                                case liveView:
                                    getRoomInfo(item.getUser().getUserId());
                                    break;
                                // Answers open the question detail with subId parsed as an int.
                                case answer:
                                    if (!StringUtils.isEmpty(item.getSubId())) {
                                        AskDetailActivity.gotoAskDetail(
                                                getContext(),
                                                Integer.parseInt(item.getSubId()));
                                    }
                                    break;
                            }
                        }
                    } else {
                        Toast.makeText(mActivity, "无效观点", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
        recommendAdapter = new RecommendListAdapter<RecommendsData>(mActivity, recommendsDatalist);
        initRecomendFooterView();
        recommendAdvisers.setAdapter(recommendAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Entry point for loading and reloading, called from onLoad, broadcasts and
     * select_adviser_button. With a cached page, it paints that at once and then refreshes from
     * the network. Without one, it does a first load with the loading view and flags the fragment
     * so the next selection of its tab triggers an auto refresh.
     */
    private void initGZData() {
        if (UserManager.getInstance().isLogin()) {
            noLogin.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.GONE);
            GZOpinionListBean bean = getAttentionDataFromCache();
            if (bean == null) {
                getGZOptions(3);
                PullRefreshFragmentManager.getInstance()
                        .updateNeedPullRefreshLoadFragment(this, true);
            } else {
                // The message carries no arg1, so fillData sees load type 0: rows are appended
                // without clearing, nothing is re-cached, and update_type becomes
                // UPDATE_WITH_OLDDATE. The refresh sent right after it is handled later and
                // replaces those rows.
                Message msg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
                msg.obj = bean;
                updateUi.sendMessage(msg);
                getGZOptions(1);
            }
        } else {
            // Logged out: empty the list, show only the login prompt, and turn the base class's
            // loading view off so the prompt is visible.
            dataList.clear();
            myAdapter.notifyDataSetChanged();
            MyApplication.get().setLogined(
                    UserManager.getInstance().isLogin());
            noLogin.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
            loadVg.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the feed URL from currentRequestype, pointId and pageSize, then sends it. The
     * listener only reports progress; results go to updateUi with the load mode in arg1, so
     * fillData knows whether to clear. Example: a load-more after 10 rows requests offset 10 and
     * size 10.
     */
    private void getGZOptions(final int loadType) {

        // Load-more keeps the offset set in onLoadMore; the other modes start again from the top.
        if (loadType == LIST_TYPE_REFRESH || loadType == LIST_TYPE_FIRSTLOAD) {
            pointId = 0;
        }
        String url = null;
        url = String.format(ApiUrls4.GUAN_ZHU, currentRequestype.getType(),
                pointId, pageSize);

        Logger2.error(TAG, url);

        JsonRequest<GZOpinionListBean> request = new JsonRequest<GZOpinionListBean>(
                0,
                url,
                null,
                new RequestHandlerListener<GZOpinionListBean>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Only the first load covers the screen. Refresh and load-more rely on the
                        // list's own header and footer.
                        if (LIST_TYPE_FIRSTLOAD == loadType) {
                            showLoading(request);
                        }
                        if (dataRefreshListener != null) {
                            dataRefreshListener.onDataRefresh(true);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);

                        if (LIST_TYPE_FIRSTLOAD == loadType) {
                            hideLoading(request);
                        }
                        // Ends whichever list animation started the request. Any mode other than 1
                        // or 3 is treated as load-more.
                        if (LIST_TYPE_FIRSTLOAD == loadType
                                || LIST_TYPE_REFRESH == loadType) {
                            mList.stopRefresh();
                        } else {
                            mList.stopLoadMore();
                        }
                        if (dataRefreshListener != null) {
                            dataRefreshListener.onDataRefresh(false);
                        }
                    }

                    // Hands the parsed page to the handler instead of rendering here, so network
                    // pages go through the same fillData path as cached ones.
                    public void onSuccess(String url, GZOpinionListBean result) {
                        mList.setRefreshTime(getRefreshTime("refresh_guanzhu_list"));
                        final Message msg = updateUi
                                .obtainMessage(UPDATE_WITH_NETWORK);
                        msg.obj = result;
                        msg.arg1 = loadType;
                        updateUi.sendMessage(msg);
                    }

                    public void onFailure(String url, int errorNo,
                                          String strMsg, Object addition) {
                        // An error is shown only when the message mentions the network and the
                        // fragment still has an activity. Other failures are silent apart from
                        // onEnd stopping the animations.
                        if (!StringUtils.isEmpty(strMsg)
                                && strMsg.contains("网络")
                                && mActivity != null) {
                            Toast.makeText(mActivity, strMsg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, GZOpinionListBean.class);
        send(request);
    }

    /**
     * Load-more is off during a refresh. fillData turns it back on only when a full page returns.
     */
    @Override
    public void onRefresh() {
        mList.setPullLoadEnable(false);
        getGZOptions(1);
    }

    /**
     * The offset equals the number of rows already shown; e.g. 30 rows give pointId 30.
     */
    @Override
    public void onLoadMore() {
        if (dataList.isEmpty()) {
            pointId = 0;
        } else {
            pointId = dataList.size();
        }
        getGZOptions(2);
    }

    /**
     * Base-class load hook; it delegates to initGZData.
     */
    @Override
    protected void onLoad() {
        initGZData();
    }

    /**
     * Stops any voice playback from the ask presenter when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mIAskListPresenter != null) {
            mIAskListPresenter.stopAll();
        }
    }

    /**
     * Source of the page bound most recently; the row binders read it to decide whether to
     * download pictures. It applies to the whole fragment, so rows bound after a cached paint show
     * placeholders until network data arrives.
     */
    private int update_type = UPDATE_WITH_OLDDATE;
    /**
     * Both cases pass msg.arg1 through unchanged; the cached case arrives with 0.
     */
    private Handler updateUi = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WITH_OLDDATE:
                    update_type = UPDATE_WITH_OLDDATE;
                    fillData(false, msg.arg1, (GZOpinionListBean) msg.obj);
                    break;
                case UPDATE_WITH_NETWORK:
                    update_type = UPDATE_WITH_NETWORK;
                    fillData(true, msg.arg1, (GZOpinionListBean) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Renders one page into dataList. It clears first for refresh and first load, writes the page
     * to cache for network data, and prepares spannable title and summary for known content types.
     * It then appends and sets load-more from the page length: 7 rows with pageSize 10 disables
     * it, 10 enables it. If the list is then empty, concernsCode and the feed type choose the
     * empty panel. Any other code leaves the current panels as they are.
     */
    private synchronized void fillData(boolean isSaveToCache, int loadType,
                                       GZOpinionListBean data) {
        if (data != null) {
            if (loadType == LIST_TYPE_REFRESH || LIST_TYPE_FIRSTLOAD == loadType) {
                dataList.clear();
            }
            if (isSaveToCache) {
                setAttentionDataToCache(data);
            }
            for (GZOpinionListBean.OpinionItem item : data.getData().getList()) {
                String sContentType = item.getContentType();
                if (!StringUtils.isEmpty(sContentType)) {
                    GuanZhuContentType type = GuanZhuContentType
                            .valueOf(sContentType);
                    item.getCtype();

                    switch (type) {
                        case viewPoint:
                        case liveView:
                        case answer:
                            item.setSummarySpannableString(new SpannableStringBuilder()
                                    .append(item.getMainContent()));
                            item.setTitleSpannableString(new SpannableStringBuilder().append(item.getSubContent()));
                            break;
                        default:
                            break;
                    }

                }

            }
            // Every item is appended, including those with an empty content type; the adapter
            // renders those as a viewpoint without a picture.
            dataList.addAll(data.getData().getList());
            myAdapter.notifyDataSetChanged();

            if (data.getData().getList().size() < pageSize) {
                mList.setPullLoadEnable(false);
            } else {
                mList.setPullLoadEnable(true);
            }
            // Emptiness is checked on the whole list, so an empty load-more page after earlier
            // rows never brings up an empty panel.
            if (dataList.isEmpty()) {
                if (GuanZhuRequestType.Adviser.equals(currentRequestype)) {
                    if (GUANZHU_RESULT_HAS_ADVISER_NO_INFO == data.getData().getConcernsCode()) {
                        adviserNoInfoCrreated();
                    } else if (GUANZHU_RESULT_NO_ADVISER == data.getData().getConcernsCode()) {
                        noAdviserAttention();
                    }
                } else if (GuanZhuRequestType.Mystocks.equals(currentRequestype)) {
                    if (GUANZHU_RESULT_HAS_STOCK_NO_INFO == data.getData().getConcernsCode()) {
                        stockNoInfoCreated();
                    } else if (GUANZHU_RESULT_NO_STOCK == data.getData().getConcernsCode()) {
                        noStockAdd();
                    }
                } else if (GuanZhuRequestType.ALL.equals(currentRequestype)) {
                    allNoData();
                }

            } else {
                noLogin.setVisibility(View.GONE);
                nodataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each empty-state method makes one sub-panel visible, hides the others, and shows the shared
     * nodataLayout container.
     */
    private void adviserNoInfoCrreated() {
        all_no_data.setVisibility(View.GONE);
        noLogin.setVisibility(View.GONE);
        noAdviserAttention.setVisibility(View.GONE);
        noStockAdd.setVisibility(View.GONE);
        adviserNoInfoCreated.setVisibility(View.VISIBLE);
        stockNoinfoCreated.setVisibility(View.GONE);
        nodataLayout.setVisibility(View.VISIBLE);
    }

    private void stockNoInfoCreated() {
        all_no_data.setVisibility(View.GONE);
        noLogin.setVisibility(View.GONE);
        noAdviserAttention.setVisibility(View.GONE);
        noStockAdd.setVisibility(View.GONE);
        adviserNoInfoCreated.setVisibility(View.GONE);
        stockNoinfoCreated.setVisibility(View.VISIBLE);
        nodataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shares its panel with allNoData and differs only in the tip text. Both reset the follow
     * counter and the recommendation list before fetching recommended advisers, so counts and rows
     * do not pile up across calls.
     */
    private void noAdviserAttention() {
        all_no_data.setVisibility(View.GONE);
        noLogin.setVisibility(View.GONE);
        noAdviserAttention.setVisibility(View.VISIBLE);
        no_attention_or_no_info_tip.setText("您还没有关注\n投资顾问");
        noStockAdd.setVisibility(View.GONE);
        adviserNoInfoCreated.setVisibility(View.GONE);
        stockNoinfoCreated.setVisibility(View.GONE);
        nodataLayout.setVisibility(View.VISIBLE);
        attentionAdviserNum = 0;
        recommendsDatalist.clear();
        getData(0);
    }

    /**
     * Reuses the no-adviser panel with a tip saying the feed has no content, so recommendations
     * are offered here too.
     */
    private void allNoData() {
        all_no_data.setVisibility(View.GONE);
        noLogin.setVisibility(View.GONE);
        noAdviserAttention.setVisibility(View.VISIBLE);
        no_attention_or_no_info_tip.setText("关注内暂无内容");
        noStockAdd.setVisibility(View.GONE);
        adviserNoInfoCreated.setVisibility(View.GONE);
        stockNoinfoCreated.setVisibility(View.GONE);
        nodataLayout.setVisibility(View.VISIBLE);
        attentionAdviserNum = 0;
        recommendsDatalist.clear();
        getData(0);
    }

    /**
     * No recommendations are fetched for the stock case; the add-stock button is its only action.
     */
    private void noStockAdd() {
        all_no_data.setVisibility(View.GONE);
        noLogin.setVisibility(View.GONE);
        noAdviserAttention.setVisibility(View.GONE);
        noStockAdd.setVisibility(View.VISIBLE);
        adviserNoInfoCreated.setVisibility(View.GONE);
        stockNoinfoCreated.setVisibility(View.GONE);
        nodataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the login prompt and hides the shared empty container.
     */
    private void noLogin() {
        all_no_data.setVisibility(View.GONE);
        noLogin.setVisibility(View.VISIBLE);
        noAdviserAttention.setVisibility(View.GONE);
        noStockAdd.setVisibility(View.GONE);
        adviserNoInfoCreated.setVisibility(View.GONE);
        stockNoinfoCreated.setVisibility(View.GONE);
        nodataLayout.setVisibility(View.GONE);
    }

    private void doLogin() {
        Intent loginIntent = new Intent(getContext(), NewLoginActivity.class);
        startActivity(loginIntent);
    }

    /**
     * Opens MainActivity with the add_stock extra set to 1.
     */
    private void doAddStock() {
        Intent actionAddStockActivity = new Intent();
        actionAddStockActivity.putExtra("add_stock", 1);
        actionAddStockActivity.setClass(getContext(), MainActivity.class);
        startActivity(actionAddStockActivity);
    }

    /**
     * Reads the cached page on the calling thread. A null result is treated by initGZData as a
     * first load.
     */
    private GZOpinionListBean getAttentionDataFromCache() {
        GZOpinionListBean cacheData = CacheManager2.getDataFromCache(
                getContext(), GZOpinionListBean.class,
                CacheManager2.CacheModule.GuanZhu_SHARE_PREFERENCE_NAME, CACHE_NAME);
        return cacheData;
    }

    /**
     * Writes on a new thread so storing the page does not hold up the main thread. getContext() is
     * called when the thread runs.
     */
    private void setAttentionDataToCache(final GZOpinionListBean data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheManager2.setDataToCache(getContext(), data,
                        CacheManager2.CacheModule.GuanZhu_SHARE_PREFERENCE_NAME,
                        CACHE_NAME);
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Maps 1, 2 and 3 to the feed type. Other values keep the current type but still trigger a
     * refresh. Any running refresh animation is stopped and the list is scrolled to the top before
     * auto refresh starts. Because the URL is built from currentRequestype when a request is made,
     * requests built after this use the new type.
     */
    @Override
    public void onItemSelector(int stype) {
        switch (stype) {
            case 1:
                currentRequestype = GuanZhuRequestType.ALL;
                break;
            case 2:
                currentRequestype = GuanZhuRequestType.Adviser;
                break;
            case 3:
                currentRequestype = GuanZhuRequestType.Mystocks;
                break;
            default:
                break;
        }
        mList.stopRefresh();
        if (dataList != null && !dataList.isEmpty()) {
            mList.setSelection(0);
        }
        mList.startAutoRefresh();
    }

    /**
     * Unregisters the receiver only while attached to an activity, and stops the timer started in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() != null) {
            getActivity().unregisterReceiver(innerReceiver);
        }
        timerAutoLoad.stop();
    }

    /**
     * Reacts to account, follow and stock-change broadcasts by scrolling to the top and reloading.
     * It reacts to tab selection by refreshing only if the fragment was flagged as needing it.
     */
    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                // Any of these actions means the feed may have changed; initGZData also covers the
                // logged-out case. getAction is dereferenced without a null check.
                if (intent.getAction().equals(
                        "JRJ_ACTION_LOGIN_SUCCESS")
                        || intent.getAction().equals(
                        "JRJ_LOGOUT_ACTION")
                        || intent.getAction().equals(
                        "JRJ_atention")
                        || intent.getAction().equals(
                        "JRJ_ACTION_UNATTENT_SUCCESS")
                        || intent.getAction().equals(
                        "JRJ_stock_add_changed")) {
                    if (dataList != null) {
                        mList.requestFocusFromTouch();
                        // 滚动到顶部
                        mList.setSelection(0);
                    }
                    initGZData();
                }
                if (intent
                        .getAction()
                        .equals("JRJ_action_table_select_changed")) {
                    String table = intent
                            .getStringExtra("action_table_select_changed_table_name");
                    if (table != null
                            && "select_GuanZhu_table".equals(table)) {
                        // The flag is set by onAutoLoad while the fragment is not in front, or by
                        // a first load in initGZData. It is cleared after the refresh, so later
                        // tab switches do not reload again.
                        if (PullRefreshFragmentManager.getInstance()
                                .getNeedPullRefreshLoadFragment(
                                        GZListFragment.this)) {
                            if (UserManager.getInstance().isLogin()) {
                                if (dataList != null && !dataList.isEmpty()) {
                                    mList.setSelection(0);
                                }
                                mList.startAutoRefresh();
                                PullRefreshFragmentManager.getInstance()
                                        .updateNeedPullRefreshLoadFragment(
                                                GZListFragment.this, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否有关注投顾
     */
    public boolean isHasAdviserAttention() {
        return hasAdviserAttention;
    }

    public void setHasAdviserAttention(boolean hasAdviserAttention) {
        this.hasAdviserAttention = hasAdviserAttention;
    }

    /**
     * 精选及推荐
     */
    List<RecommendsData> recommendsDatalist = new ArrayList<>();

    /**
     * Fetches the first page of recommended advisers (offset 0, pageSize rows) for the empty
     * panels. loadType is only read in onFailure, which shows nothing either way. Success goes to
     * fillData(FoundBean).
     */
    private void getData(final int loadType) {
        String url = null;
        url = String.format(ApiUrls4.JingXuanRecommendTougu, 0, pageSize);
        JsonRequest<FoundBean> request = new JsonRequest<FoundBean>(0, url,
                new RequestHandlerListener<FoundBean>(getContext()) {
                    @Override
                    public void onFailure(String url, int errorNo,
                                          String strMsg, Object addition) {
                        if (LIST_TYPE_FIRSTLOAD != loadType) {
                            if (!StringUtils.isEmpty(strMsg)) {
                                if (mActivity != null) {

                                }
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
                        // This request always shows the covering loading view, whatever loadType
                        // is.
                        showLoading(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideLoading(request);
                    }

                    @Override
                    public void onSuccess(String response, FoundBean result) {
                        if (result instanceof FoundBean) {
                            fillData(result);
                        }
                    }
                }, FoundBean.class);
        send(request);
    }

    /**
     * Counts advisers whose isFan is 4, the value RecommendListAdapter also treats as followed. It
     * colours select_adviser_button red when at least one is followed and grey otherwise, then
     * appends the rows. Example: isFan values 4, 0 and 4 raise the counter by 2. The callers clear
     * the list and counter first, so a second fetch does not double them.
     */
    private synchronized void fillData(FoundBean data) {
        if (data != null && data != null && data.getRecommend_tougu() != null) {

            for (RecommendsData advisor : data.getRecommend_tougu().getRecommends()) {
                if (advisor.getIsFan() == 4)
                    attentionAdviserNum++;
            }
            if (attentionAdviserNum > 0) {
                select_adviser_button.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                select_adviser_button.setBackgroundColor(getResources().getColor(R.color.background_e0333333));
            }
            recommendsDatalist.addAll(data.getRecommend_tougu().getRecommends());
            recommendAdapter.notifyDataSetChanged();
            if (data.getRecommend_tougu().getRecommends().size() > 0) {
            }
        }

    }

    /**
     * Opens the live room straight away; no request is made.
     */
    private void getRoomInfo(String userId) {
        NewLiveRoomActivity.startActivity(getContext(), userId);
    }

    /**
     * Requests basic info for a viewpoint and opens the detail screen from the result. On failure,
     * only the base listener's handling runs and nothing opens.
     */
    private void getOptionInfo(final int opinionId) {
        String url = null;
        url = String.format(ApiUrls4.OPTION_BASIC_INFO, opinionId);
        JsonRequest<OptionLimitResult> request = new JsonRequest<OptionLimitResult>(0, url,
                new RequestHandlerListener<OptionLimitResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String message,
                                          Object rawResult) {
                        super.onFailure(url, errorNo, message, rawResult);
                    }

                    @Override
                    public void onSuccess(String response, OptionLimitResult result) {
                        if (result != null) {
                            onGetOpinionInfo(opinionId, result);
                        }
                    }
                }, OptionLimitResult.class);
        send(request);
    }

    /**
     * Passes the id, and fields from the info response, to the detail activity. Only result itself
     * is null-checked before this, so result.getData() must be present.
     */
    private void onGetOpinionInfo(int opinionId, OptionLimitResult result) {

        Intent intent = new Intent(mActivity, AttentionDetailActivity1.class);
        intent.putExtra("param_title", fromName
                + "详情");
        intent.putExtra("param_id",
                opinionId);
        intent.putExtra("detail_url", result.getData().getDetailUrl());

        intent.putExtra("BUNDLE_PARAM_TOUGUID", result.getData().getAdUserid());

        intent.putExtra("BUNDLE_PARAM_OPTITLE", result.getData()
                .getTitle());
        intent.putExtra("BUNDLE_PARAM_TOUGUNAME", result
                .getData().getAdUsername());
        intent.putExtra("BUNDLE_PARAM_RISE", result.getData()
                .getRiseDrop());
        startActivity(intent);
    }

    /**
     * Receives true when a feed request starts and false when it ends.
     */
    public interface GZDataRefreshListener {
        void onDataRefresh(boolean refresh);
    }

    public GZDataRefreshListener getDataRefreshListener() {
        return dataRefreshListener;
    }

    public void setDataRefreshListener(GZDataRefreshListener dataRefreshListener) {
        this.dataRefreshListener = dataRefreshListener;
    }

    /**
     * Feed adapter over dataList, with one layout per content type and picture or voice variant.
     * Recycling works because getItemViewType returns the same code for rows that share a holder
     * class.
     */
    class MyListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater = LayoutInflater
                .from(mActivity);
        /**
         * Row view types returned by getItemViewType. Codes 4 and 5 share a layout and a binder
         * and differ only in the type code.
         */
        private static final int VIEW_TYPE_POINT_WITH_IMG = 0;// 观点带图片类型
        private static final int VIEW_TYPE_POINT_NO_IMG = 1;// 观点不带图片类型
        private static final int VIEW_TYPE_LIVE_WITH_IMG = 2;// 直播带图片类型
        private static final int VIEW_TYPE_LIVE_NO_IMG = 3;// 直播不带图片类型
        private static final int VIEW_TYPE_AAA_TEXT = 4;// 问答类型(文字)
        private static final int VIEW_TYPE_AAA_MEDIA = 5;// 问答类型(语音)
        private static final int VIEW_TYPE_INVEST_GROUP = 6;// 投顾小组合
        private static final int VIEW_TYPE_COUNT = 6;// 类型数量

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * The position doubles as the id, which the item click listener uses to index dataList.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Defaults to a viewpoint without a picture when the content type is empty. For known
         * types, the variant depends on one cInfo field: pointPic for viewpoints, image for live
         * posts and answerVoice for answers. An empty field picks the plain variant.
         */
        @Override
        public int getItemViewType(int position) {
            int type = VIEW_TYPE_POINT_NO_IMG;

            GZOpinionListBean.OpinionItem item = dataList.get(position);
            String sContentType = item.getContentType();
            if (!StringUtils.isEmpty(sContentType)) {
                GuanZhuContentType contentType = GuanZhuContentType
                        .valueOf(sContentType);
                switch (contentType) {
                    case viewPoint: {
                        if (StringUtils.isEmpty(item.getcInfo().getPointPic())) {
                            type = VIEW_TYPE_POINT_NO_IMG;
                        } else {
                            type = VIEW_TYPE_POINT_WITH_IMG;
                        }
                        break;
                    }
                    case liveView: {
                        if (StringUtils.isEmpty(item.getcInfo().getImage())) {

                            type = VIEW_TYPE_LIVE_NO_IMG;
                        } else {
                            type = VIEW_TYPE_LIVE_WITH_IMG;
                        }
                        break;
                    }
                    case answer: {
                        if (StringUtils.isEmpty(item.getcInfo().getAnswerVoice())) {
                            type = VIEW_TYPE_AAA_TEXT;
                        } else {
                            type = VIEW_TYPE_AAA_MEDIA;
                        }
                        break;
                    }
                }
            }

            return type;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * For a new row, it inflates the layout for the type, keeps a holder in the tag and binds.
         * For a recycled row, it takes the holder from the tag and binds again. Because recycled
         * rows keep earlier state, every binder must set each view it uses.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GZOpinionListBean.OpinionItem itemData = dataList
                    .get(position);
            int type = getItemViewType(position);

            if (convertView == null) {

                switch (type) {
                    case VIEW_TYPE_POINT_WITH_IMG: {
                        PointViewHolder viewHolder = new PointViewHolder();
                        convertView = layoutInflater.inflate(
                                R.layout.guanzhu_listitem_guandian, null);
                        initUserView(viewHolder, convertView);
                        viewHolder.opinionTitle = (TextView) convertView
                                .findViewById(R.id.opinion_title);
                        viewHolder.opinionContent = (TextView) convertView
                                .findViewById(R.id.opinion_content);
                        viewHolder.opinionContent
                                .setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.viewCount = (TextView) convertView
                                .findViewById(R.id.view_count);
                        viewHolder.pointPic = (ImageView) convertView
                                .findViewById(R.id.point_image);
                        viewHolder.imageLock = (ImageView) convertView
                                .findViewById(R.id.image_lock);
                        viewHolder.rise = (TextView) convertView
                                .findViewById(R.id.rise);
                        viewHolder.drop = (TextView) convertView
                                .findViewById(R.id.drop);
                        viewHolder.userView = convertView.findViewById(R.id.user_head_ly);
                        convertView.setTag(viewHolder);

                        setUserData(viewHolder, itemData);
                        setPointDataWithImage(viewHolder, itemData);
                        break;
                    }
                    case VIEW_TYPE_POINT_NO_IMG: {
                        PointViewHolder viewHolder = new PointViewHolder();
                        convertView = layoutInflater.inflate(
                                R.layout.guanzhu_listitem_guandian_noimg, null);
                        initUserView(viewHolder, convertView);
                        viewHolder.opinionTitle = (TextView) convertView
                                .findViewById(R.id.opinion_title);
                        // Rows without a picture cap the title at two lines.
                        viewHolder.opinionTitle.setMaxLines(2);
                        viewHolder.opinionContent = (TextView) convertView
                                .findViewById(R.id.opinion_content);
                        viewHolder.opinionContent
                                .setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.liveHot = (ImageView) convertView.findViewById(R.id.live_hot);
                        viewHolder.liveHot.setVisibility(View.GONE);
                        viewHolder.viewCount = (TextView) convertView
                                .findViewById(R.id.view_count);
                        viewHolder.imageLock = (ImageView) convertView
                                .findViewById(R.id.image_lock);
                        viewHolder.rise = (TextView) convertView
                                .findViewById(R.id.rise);
                        viewHolder.drop = (TextView) convertView
                                .findViewById(R.id.drop);
                        viewHolder.userView = convertView.findViewById(R.id.user_head_ly);
                        convertView.setTag(viewHolder);

                        setUserData(viewHolder, itemData);
                        setPointDataWithOutImage(viewHolder, itemData);
                        break;

                    }
                    // Live rows with a picture never set opinionContent or liveHot, so both stay
                    // null; setLiveDataWithImage checks liveHot before using it.
                    case VIEW_TYPE_LIVE_WITH_IMG: {
                        PointViewHolder viewHolder = new PointViewHolder();
                        convertView = layoutInflater.inflate(
                                R.layout.guanzhu_listitem_live, null);
                        initUserView(viewHolder, convertView);
                        viewHolder.opinionTitle = (TextView) convertView
                                .findViewById(R.id.opinion_title);
                        viewHolder.pointPic = (ImageView) convertView
                                .findViewById(R.id.point_image);
                        viewHolder.userView = convertView.findViewById(R.id.user_head_ly);
                        convertView.setTag(viewHolder);
                        setUserData(viewHolder, itemData);
                        setLiveDataWithImage(viewHolder, itemData);
                        break;
                    }

                    // Live posts without a picture reuse the no-picture viewpoint layout with view
                    // count and lock hidden. The user icon there is cast to RoundedImageView to
                    // draw it round, so that layout's user_icon must be one.
                    case VIEW_TYPE_LIVE_NO_IMG: {
                        PointViewHolder viewHolder = new PointViewHolder();
                        convertView = layoutInflater.inflate(
                                R.layout.guanzhu_listitem_guandian_noimg, null);
                        initUserView(viewHolder, convertView);
                        viewHolder.opinionTitle = (TextView) convertView
                                .findViewById(R.id.opinion_title);
                        viewHolder.opinionTitle.setMaxLines(2);
                        viewHolder.opinionContent = (TextView) convertView
                                .findViewById(R.id.opinion_content);
                        viewHolder.opinionContent
                                .setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.viewCount = (TextView) convertView
                                .findViewById(R.id.view_count);
                        viewHolder.viewCount.setVisibility(View.GONE);
                        viewHolder.liveHot = (ImageView) convertView.findViewById(R.id.live_hot);
                        viewHolder.imageLock = (ImageView) convertView
                                .findViewById(R.id.image_lock);
                        viewHolder.imageLock.setVisibility(View.GONE);
                        viewHolder.userView = convertView.findViewById(R.id.user_head_ly);
                        ((RoundedImageView) viewHolder.userIcon).setOval(true);
                        convertView.setTag(viewHolder);
                        setUserData(viewHolder, itemData);
                        setLiveDataWithOutImage(viewHolder, itemData);
                        break;
                    }

                    // Voice answers use the same layout and text binder as text answers.
                    case VIEW_TYPE_AAA_MEDIA: {

                        AAAViewHolder viewHolder = new AAAViewHolder();
                        convertView = layoutInflater.inflate(
                                R.layout.guanzhu_listitem_ask_answer, null);
                        viewHolder.userIcon = (ImageView) convertView
                                .findViewById(R.id.image);
                        viewHolder.userName = (TextView) convertView
                                .findViewById(R.id.name);
                        viewHolder.rise = (TextView) convertView.findViewById(R.id.rise);
                        viewHolder.drop = (TextView) convertView.findViewById(R.id.drop);
                        viewHolder.time = (TextView) convertView
                                .findViewById(R.id.time);

                        viewHolder.stockLy = convertView
                                .findViewById(R.id.stockly);
                        viewHolder.view_count_tv = (TextView) convertView
                                .findViewById(R.id.view_count_tv);
                        viewHolder.stock1 = (TextView) convertView
                                .findViewById(R.id.stock1);
                        viewHolder.stock2 = (TextView) convertView
                                .findViewById(R.id.stock2);
                        viewHolder.stock3 = (TextView) convertView
                                .findViewById(R.id.stock3);
                        viewHolder.askText = (TextView) convertView.findViewById(R.id.question);
                        viewHolder.askText.setMaxLines(2);
                        viewHolder.answerText = (TextView) convertView.findViewById(R.id.answer);
                        viewHolder.userView = convertView.findViewById(R.id.user_head_ly);
                        convertView.setTag(viewHolder);
                        setAnswerDataWithText(viewHolder, itemData);
                        break;
                    }

                    case VIEW_TYPE_AAA_TEXT: {

                        AAAViewHolder viewHolder = new AAAViewHolder();
                        convertView = layoutInflater.inflate(
                                R.layout.guanzhu_listitem_ask_answer, null);
                        viewHolder.userIcon = (ImageView) convertView
                                .findViewById(R.id.image);
                        viewHolder.userName = (TextView) convertView
                                .findViewById(R.id.name);
                        viewHolder.rise = (TextView) convertView.findViewById(R.id.rise);
                        viewHolder.drop = (TextView) convertView.findViewById(R.id.drop);
                        viewHolder.time = (TextView) convertView
                                .findViewById(R.id.time);

                        viewHolder.stockLy = convertView
                                .findViewById(R.id.stockly);
                        viewHolder.view_count_tv = (TextView) convertView
                                .findViewById(R.id.view_count_tv);
                        viewHolder.stock1 = (TextView) convertView
                                .findViewById(R.id.stock1);
                        viewHolder.stock2 = (TextView) convertView
                                .findViewById(R.id.stock2);
                        viewHolder.stock3 = (TextView) convertView
                                .findViewById(R.id.stock3);
                        viewHolder.askText = (TextView) convertView.findViewById(R.id.question);
                        viewHolder.askText.setMaxLines(2);
                        viewHolder.answerText = (TextView) convertView.findViewById(R.id.answer);
                        viewHolder.userView = convertView.findViewById(R.id.user_head_ly);
                        convertView.setTag(viewHolder);
                        setAnswerDataWithText(viewHolder, itemData);
                        break;
                    }
                    default: {

                        break;
                    }
                }

            } else {
                switch (type) {
                    case VIEW_TYPE_POINT_WITH_IMG: {
                        PointViewHolder viewHolder = (PointViewHolder) convertView
                                .getTag();
                        setUserData(viewHolder, itemData);
                        setPointDataWithImage(viewHolder, itemData);
                        break;
                    }
                    case VIEW_TYPE_POINT_NO_IMG: {
                        PointViewHolder viewHolder = (PointViewHolder) convertView
                                .getTag();
                        setUserData(viewHolder, itemData);
                        setPointDataWithOutImage(viewHolder, itemData);
                        break;
                    }
                    case VIEW_TYPE_LIVE_WITH_IMG: {
                        PointViewHolder viewHolder = (PointViewHolder) convertView
                                .getTag();
                        setUserData(viewHolder, itemData);
                        setLiveDataWithImage(viewHolder, itemData);
                        break;
                    }
                    case VIEW_TYPE_LIVE_NO_IMG: {
                        PointViewHolder viewHolder = (PointViewHolder) convertView
                                .getTag();
                        setUserData(viewHolder, itemData);
                        setLiveDataWithOutImage(viewHolder, itemData);
                        break;
                    }
                    case VIEW_TYPE_AAA_TEXT:
                    case VIEW_TYPE_AAA_MEDIA: {
                        AAAViewHolder viewHolder = (AAAViewHolder) convertView
                                .getTag();
                        setAnswerDataWithText(viewHolder, itemData);
                        break;
                    }

                    default:
                        break;
                }

            }
            return convertView;
        }

        /**
         * Fills the header fields shared by viewpoint and live rows. Answer rows look up their own
         * ids instead.
         */
        private void initUserView(AdviserHolder viewHolder, View convertView) {
            viewHolder.userIcon = (ImageView) convertView
                    .findViewById(R.id.user_icon);
            viewHolder.userName = (TextView) convertView
                    .findViewById(R.id.user_name);
            viewHolder.userRole = (TextView) convertView
                    .findViewById(R.id.user_role);
            viewHolder.userCompany = (TextView) convertView
                    .findViewById(R.id.user_company);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.ivCertif = (ImageView) convertView
                    .findViewById(R.id.iv_certif);
            viewHolder.stockLy = convertView.findViewById(R.id.stockly);
            viewHolder.view_count_tv = (TextView) convertView
                    .findViewById(R.id.view_count_tv);
            viewHolder.stock1 = (TextView) convertView.findViewById(R.id.stock1);
            viewHolder.stock2 = (TextView) convertView.findViewById(R.id.stock2);
            viewHolder.stock3 = (TextView) convertView.findViewById(R.id.stock3);
        }

        /**
         * Binds the author name, role, company, avatar, up to three stock chips and the header
         * click. Answer items get a fixed suffix after the name. valueOf throws for an unknown
         * content type string.
         */
        private void setUserData(AdviserHolder viewHolder,
                                 final GZOpinionListBean.OpinionItem itemData) {
            GuanZhuContentType type = GuanZhuContentType.valueOf(itemData
                    .getContentType());
            switch (type) {
                case answer:
                    viewHolder.userName.setText(itemData.getUser().getUserName() + "回答了该问题");
                    break;
                case viewPoint:
                case liveView:
                    viewHolder.userName.setText(itemData.getUser().getUserName());
                    break;
            }

            viewHolder.userRole.setText(itemData.getUser().getTypeDesc());
            viewHolder.userCompany.setText(itemData.getUser().getCompany());

            if (StringUtils.isEmpty(itemData.getUser().getHeadImage())) {
                viewHolder.userIcon.setImageResource(R.drawable.icon_head_default);
            } else {
                imageLoader.downLoadImage(itemData.getUser().getHeadImage(),
                        viewHolder.userIcon);
            }

            // All chips are hidden first, so a recycled row does not keep chips from an earlier
            // item. Then the first min(size, 3) are shown: 5 stocks show 3, and 2 stocks show 2.
            if (itemData.getStocks() != null && itemData.getStocks().size() > 0) {
                viewHolder.stockLy.setVisibility(View.VISIBLE);
                viewHolder.stock1.setVisibility(View.GONE);
                viewHolder.stock2.setVisibility(View.GONE);
                viewHolder.stock3.setVisibility(View.GONE);

                int min = Math.min(itemData.getStocks().size(), 3);
                for (int i = 0; i < min; i++) {
                    switch (i) {
                        case 0:
                            viewHolder.stock1.setVisibility(View.VISIBLE);
                            dealWithStockName(viewHolder.stock1, itemData
                                    .getStocks().get(i));
                            break;
                        case 1:
                            viewHolder.stock2.setVisibility(View.VISIBLE);
                            dealWithStockName(viewHolder.stock2, itemData
                                    .getStocks().get(i));
                            break;
                        case 2:
                            viewHolder.stock3.setVisibility(View.VISIBLE);
                            dealWithStockName(viewHolder.stock3, itemData
                                    .getStocks().get(i));
                            break;

                    }
                }
            } else {
                viewHolder.stockLy.setVisibility(View.GONE);
                viewHolder.stock1.setVisibility(View.GONE);
                viewHolder.stock2.setVisibility(View.GONE);
                viewHolder.stock3.setVisibility(View.GONE);
            }

            viewHolder.userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdviserNavigator.ToAdviserHome(mActivity, itemData.getUser().getUserName(), itemData.getUser().getUserId());
                }
            });
            // The header's view count text is always hidden in these rows.
            viewHolder.view_count_tv.setVisibility(View.GONE);
        }

        /**
         * Stock entries have the form "name|code". split takes a regular expression, so the pipe
         * is escaped. The name is shown, and code plus name look up a stock record whose quote
         * screen opens on tap. An entry without a pipe sets nothing, and a lookup that returns
         * null gives a tap that does nothing.
         */
        private void dealWithStockName(TextView tv, String stock) {
            if (tv == null || StringUtils.isEmpty(stock))
                return;

            String[] stockInfo = stock.split("\\|");

            if (stockInfo.length >= 2) {
                tv.setText(stockInfo[0]);
                final StockInfo2 ss = mIMinChartPresenter.getStockFromDb(stockInfo[1],
                        stockInfo[0]);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ss != null) {
                            QuotationActivity.launch(mActivity, ss.getStockName(), ss.getStockCode(), ss.getMarketID(), ss.getType());
                        }

                    }
                });
            }
        }

        /**
         * Views common to every row; the subclasses add type-specific ones.
         */
        class AdviserHolder {
            ImageView userIcon;
            TextView userName;
            TextView userRole;
            TextView userCompany;
            TextView time;
            ImageView ivCertif;
            View userView;
            View stockLy;
            TextView view_count_tv;
            TextView stock1;
            TextView stock2;
            TextView stock3;

        }

        /**
         * Holder for viewpoint and live rows. Which fields are set depends on the layout inflated,
         * and the others stay null.
         */
        class PointViewHolder extends AdviserHolder {
            TextView opinionTitle;
            TextView opinionContent;
            TextView drop;
            TextView rise;
            ImageView pointPic;
            ImageView imageLock;
            TextView viewCount;
            ImageView liveHot;
        }

        /**
         * Holder for answer rows, which keep their own rise and drop markers.
         */
        class AAAViewHolder extends AdviserHolder {
            TextView askText;
            TextView answerText;
            TextView drop;
            TextView rise;
            View tougu_layout;
        }

        /**
         * Shows relative time, title, rise or drop marker with a label before the content, a lock
         * for limited posts, and the picture. A positive riseDrop shows rise, a negative one shows
         * drop, and zero shows neither. Limits 2 shows the lock, drawn unlocked when
         * relationStatus is 5.
         */
        private void setPointDataWithImage(final PointViewHolder viewHolder,
                                           final GZOpinionListBean.OpinionItem itemData) {

            viewHolder.time.setText(DateUtils.getTimeAgoString(
                    toDate(itemData.getPubTime()), "MM-dd HH:mm"));
            viewHolder.opinionTitle.setText(StringUtils.replaceAll$Char(itemData
                    .getSubContent()));
            String content = "";
            if (itemData.getRiseDrop() > 0) {
                content += "看涨       ";
                viewHolder.drop.setVisibility(View.GONE);
                viewHolder.rise.setVisibility(View.VISIBLE);
            } else if (itemData.getRiseDrop() < 0) {
                content += "看跌       ";
                viewHolder.drop.setVisibility(View.VISIBLE);
                viewHolder.rise.setVisibility(View.GONE);
            } else {
                viewHolder.drop.setVisibility(View.GONE);
                viewHolder.rise.setVisibility(View.GONE);
            }
            content += itemData.getMainContent();
            viewHolder.opinionContent.setText(content);
            viewHolder.viewCount.setText(String.valueOf(itemData.getcInfo()
                    .getPv()));

            if (2 == itemData.getcInfo().getLimits()) {
                viewHolder.viewCount.setVisibility(View.GONE);
                viewHolder.imageLock.setVisibility(View.VISIBLE);
                if (itemData.getRelationStatus() == 5) {
                    viewHolder.imageLock
                            .setImageResource(R.drawable.icon_unlock);
                } else {
                    viewHolder.imageLock
                            .setImageResource(R.drawable.icon_locked);
                }
            } else {
                viewHolder.viewCount.setVisibility(View.GONE);
                viewHolder.imageLock.setVisibility(View.GONE);
            }

            if (StringUtils.isEmpty(itemData.getcInfo().getPointPic())) {
                viewHolder.pointPic.setVisibility(View.GONE);
            } else {
                viewHolder.pointPic.setVisibility(View.VISIBLE);

                // The picture is downloaded at 160 by 160 and opens the image viewer only for
                // network data. After a cached paint, it stays a placeholder and its click is
                // removed.
                if (update_type == UPDATE_WITH_NETWORK) {
                    imageLoader.downLoadImage(itemData.getcInfo().getPointPic(),
                            viewHolder.pointPic,
                            R.drawable.point_default_icon,
                            R.drawable.point_default_icon, 160, 160);
                    viewHolder.pointPic
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(mActivity,
                                            ImageViewerActivity.class);
                                    i.putExtra(
                                            "BUNDLE_PARAM_FILEPATH",
                                            itemData.getcInfo().getPointPic());
                                    startActivity(i);
                                }
                            });
                } else {
                    viewHolder.pointPic.setImageResource(R.drawable.point_default_icon);
                    viewHolder.pointPic.setOnClickListener(null);
                }
            }
        }

        /**
         * Same as setPointDataWithImage without the picture step; the no-picture layout has no
         * point_image view and pointPic stays null.
         */
        private void setPointDataWithOutImage(
                final PointViewHolder viewHolder,
                GZOpinionListBean.OpinionItem itemData) {
            Logger2.verbose(TAG, "itempub->" + itemData.getPubTime());
            viewHolder.time.setText(DateUtils.getTimeAgoString(
                    toDate(itemData.getPubTime()), "MM-dd HH:mm"));
            viewHolder.opinionTitle.setText(StringUtils
                    .replaceAll$Char(itemData.getSubContent()));
            String content = "";
            if (itemData.getRiseDrop() > 0) {
                content += "看涨       ";
                viewHolder.drop.setVisibility(View.GONE);
                viewHolder.rise.setVisibility(View.VISIBLE);
            } else if (itemData.getRiseDrop() < 0) {
                content += "看跌       ";
                viewHolder.drop.setVisibility(View.VISIBLE);
                viewHolder.rise.setVisibility(View.GONE);
            } else {
                viewHolder.drop.setVisibility(View.GONE);
                viewHolder.rise.setVisibility(View.GONE);
            }
            content += itemData.getMainContent();
            viewHolder.opinionContent.setText(content);
            viewHolder.viewCount.setText(String.valueOf(itemData.getcInfo()
                    .getPv()));

            if (2 == itemData.getcInfo().getLimits()) {
                viewHolder.viewCount.setVisibility(View.GONE);
                viewHolder.imageLock.setVisibility(View.VISIBLE);
                if (itemData.getRelationStatus() == 5) {
                    viewHolder.imageLock
                            .setImageResource(R.drawable.icon_unlock);
                } else {
                    viewHolder.imageLock
                            .setImageResource(R.drawable.icon_locked);
                }
            } else {
                viewHolder.viewCount.setVisibility(View.GONE);
                viewHolder.imageLock.setVisibility(View.GONE);
            }
        }

        /**
         * Puts a bracketed live tag before the title and handles the picture as the viewpoint
         * binder does, keyed on cInfo image instead of pointPic.
         */
        private void setLiveDataWithImage(PointViewHolder viewHolder,
                                          final GZOpinionListBean.OpinionItem itemData) {
            viewHolder.time.setText(DateUtils.getTimeAgoString(
                    toDate(itemData.getPubTime()), "MM-dd HH:mm"));
            viewHolder.opinionTitle.setText("[直播]"
                    + StringUtils.replaceAll$Char(itemData
                    .getSubContent()));
            if (StringUtils.isEmpty(itemData.getcInfo().getImage())) {
                viewHolder.pointPic.setVisibility(View.GONE);
            } else {
                viewHolder.pointPic.setVisibility(View.VISIBLE);

                if (update_type == UPDATE_WITH_NETWORK) {
                    imageLoader.downLoadImage(itemData.getcInfo().getImage(),
                            viewHolder.pointPic,
                            R.drawable.point_default_icon,
                            R.drawable.point_default_icon, 160, 160);
                    viewHolder.pointPic
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(mActivity,
                                            ImageViewerActivity.class);
                                    i.putExtra(
                                            "BUNDLE_PARAM_FILEPATH",
                                            itemData.getcInfo().getImage());
                                    startActivity(i);
                                }
                            });
                } else {
                    viewHolder.pointPic.setImageResource(R.drawable.point_default_icon);
                    viewHolder.pointPic.setOnClickListener(null);
                }
            }
            if (viewHolder.liveHot != null) {
                viewHolder.liveHot.setVisibility(View.GONE);
            }
        }

        /**
         * Binds time, tagged title and main content for live rows without a picture. liveHot is
         * looked up for this layout, so it is non-null here.
         */
        private void setLiveDataWithOutImage(PointViewHolder viewHolder,
                                             GZOpinionListBean.OpinionItem itemData) {
            Logger2.verbose(TAG, "itempub->" + itemData.getPubTime());
            viewHolder.time.setText(DateUtils.getTimeAgoString(
                    toDate(itemData.getPubTime()), "MM-dd HH:mm"));
            viewHolder.opinionTitle.setText("[直播]"
                    + StringUtils.replaceAll$Char(itemData
                    .getSubContent()));
            viewHolder.opinionContent.setText(itemData.getMainContent());
            viewHolder.liveHot.setVisibility(View.GONE);
        }

        private void setAnswerDataWithMedia(AAAViewHolder holder,
                                            GZOpinionListBean.OpinionItem item) {
        }

        /**
         * Binds every answer row, text or voice. Unlike viewpoints, riseDrop must be exactly 1 or
         * -1 to show a marker: a value of 2 shows neither and the bare content. A null user leaves
         * the name blank and the default avatar, and its tap does nothing. Stock chips follow the
         * same hide-then-show rule as setUserData.
         */
        private void setAnswerDataWithText(AAAViewHolder holder,
                                           final GZOpinionListBean.OpinionItem item) {

            if (item != null) {
                holder.time.setText(DateUtils.getTimeAgoString(
                        toDate(item.getPubTime()), "MM-dd HH:mm"));

                holder.askText.setText(StringUtils.replaceAll$Char(item
                        .getSubContent()));

                if (item.getRiseDrop() == 1) {
                    holder.answerText.setText(" " + "看涨" + "    "
                            + item.getMainContent());
                    holder.rise.setVisibility(View.VISIBLE);
                    holder.drop.setVisibility(View.GONE);
                } else if (item.getRiseDrop() == -1) {
                    holder.answerText.setText(" " + "看跌" + "  "
                            + item.getMainContent());
                    holder.rise.setVisibility(View.GONE);
                    holder.drop.setVisibility(View.VISIBLE);
                } else {
                    holder.answerText.setText(item.getMainContent());
                    holder.rise.setVisibility(View.GONE);
                    holder.drop.setVisibility(View.GONE);
                }

                if (item.getUser() != null) {
                    holder.userName.setText(item.getUser().getUserName() + "回答了该问题");
                } else {
                    holder.userName.setText("");
                }

                if (item.getUser() == null || StringUtils.isEmpty(item.getUser().getHeadImage())) {
                    holder.userIcon.setImageResource(R.drawable.icon_head_default);
                } else {
                    imageLoader.downLoadImage(item.getUser().getHeadImage(),
                            holder.userIcon);
                }
                holder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getUser() != null) {
                            AdviserNavigator.ToAdviserHome(mActivity, item.getUser().getUserName(), item.getUser().getUserId());
                        }
                    }
                });
                if (item.getStocks() != null && item.getStocks().size() > 0) {
                    holder.stockLy.setVisibility(View.VISIBLE);
                    holder.stock1.setVisibility(View.GONE);
                    holder.stock2.setVisibility(View.GONE);
                    holder.stock3.setVisibility(View.GONE);

                    int min = Math.min(item.getStocks().size(), 3);
                    for (int i = 0; i < min; i++) {
                        switch (i) {
                            case 0:
                                holder.stock1.setVisibility(View.VISIBLE);
                                dealWithStockName(holder.stock1, item.getStocks()
                                        .get(i));
                                break;
                            case 1:
                                holder.stock2.setVisibility(View.VISIBLE);
                                dealWithStockName(holder.stock2, item.getStocks()
                                        .get(i));
                                break;
                            case 2:
                                holder.stock3.setVisibility(View.VISIBLE);
                                dealWithStockName(holder.stock3, item.getStocks()
                                        .get(i));
                                break;
                        }
                    }
                } else {
                    holder.stockLy.setVisibility(View.GONE);
                    holder.stock1.setVisibility(View.GONE);
                    holder.stock2.setVisibility(View.GONE);
                    holder.stock3.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Colours the range 0 to text.length()+1, so the builder must be at least one character
         * longer than text, or setSpan throws.
         */
        private void setQaContent(TextView textView, String text,
                                  SpannableStringBuilder spannableBuilder) {
            spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.font_4c86c6)), 0, text.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableBuilder);
        }

        /**
         * Parses a 14-digit yyyyMMddHHmmss string to epoch milliseconds. Empty or unparsable input
         * gives 0.
         */
        private long toDate(String datetime) {
            long time = 0;
            if (!StringUtils.isEmpty(datetime)) {
                if (DateUtils.parser(datetime, "yyyyMMddHHmmss") != null) {
                    time = DateUtils.parser(datetime, "yyyyMMddHHmmss")
                            .getTime();
                }
            }

            Logger2.verbose(TAG, "time->" + time);
            return time;
        }
    }

    /**
     * Timer tick. If the fragment is in front and logged in, it scrolls to the top, starts auto
     * refresh and clears the pending flag. If not in front, it only records a pending refresh,
     * which the next tab-selection broadcast carries out. If it is in front but logged out,
     * nothing happens.
     */
    @Override
    public void onAutoLoad() {
        if (isCurrentFragmentInfront()) {
            if (UserManager.getInstance().isLogin()) {
                if (dataList != null && !dataList.isEmpty()) {
                    mList.setSelection(0);
                }
                mList.startAutoRefresh();
                PullRefreshFragmentManager.getInstance()
                        .updateNeedPullRefreshLoadFragment(this, false);
            }
        } else {
            PullRefreshFragmentManager.getInstance()
                    .addNeedPullRefreshLoadFragment(this, true);
        }
    }

    /**
     * Records visibility for onAutoLoad's in-front check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setCurrentFragmentInfront(isVisibleToUser);
    }

    /**
     * Feed filter; mType is the string placed in the feed URL.
     */
    public enum GuanZhuRequestType {
        ALL("all"), Mystocks("mystocks"), Adviser("adviser");

        private String mType;

        GuanZhuRequestType(String type) {
            mType = type;
        }

        private String getType() {
            return mType;
        }
    }

    /**
     * Content types parsed with valueOf, which matches the constant name; each stored string
     * equals its name.
     */
    public enum GuanZhuContentType {
        answer("answer"), viewPoint("viewPoint"), liveView("liveView");

        private String type;

        GuanZhuContentType(String type) {
            this.type = type;
        }

        private String getType() {
            return type;
        }
    }

    /**
     * Adapter for the recommended advisers in the empty panels. mlist is the same list object as
     * recommendsDatalist, so changing that list and calling notifyDataSetChanged updates the rows.
     */
    class RecommendListAdapter<T> extends BaseListAdapter<T> {

        List<T> mlist;

        public RecommendListAdapter(Context mcontext, List<T> list) {
            super(mcontext, list);
            mlist = list;
        }

        /**
         * Binds name, verification badge (verify 1), role, intro, avatar and follow icon, with
         * isFan 4 showing the followed icon. Tapping the card opens the adviser's home. Tapping
         * the follow icon sends a logged-out user to login, with the attention button's ordinal as
         * request code, and follows otherwise.
         */
        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context, convertview, parent, R.layout.find_recommend_adviser_item);

            if (convertview == null) {
                holder.getView().setTag(holder);
            }
            View rootview = holder.getView();
            View adviserItem = rootview;
            final RecommendsData data = (RecommendsData) mlist.get(position);
            if (data != null) {

                View find_adviser_item_ly = adviserItem.findViewById(R.id.find_adviser_item_ly);
                find_adviser_item_ly.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_bg_listitem_with_stroke));
                TextView tv_userName = (TextView) adviserItem.findViewById(R.id.user_name);
                final ImageView ivAttention = (ImageView) adviserItem.findViewById(R.id.attention_button);
                ivAttention.setVisibility(View.VISIBLE);
                final View progressBar = adviserItem.findViewById(R.id.add_progress);
                tv_userName.setText(data.getUserName());

                ImageView vipView = (ImageView) adviserItem.findViewById(R.id.isv);
                if (data.getVerify() == 1) {
                    vipView.setVisibility(View.VISIBLE);
                } else {
                    vipView.setVisibility(View.GONE);
                }
                TextView userRole = (TextView) adviserItem
                        .findViewById(R.id.user_role);
                userRole.setText(data.getType());
                TextView userIntro = (TextView) adviserItem
                        .findViewById(R.id.user_intro);
                userIntro.setText(data.getDesc());
                ImageView userHead = (ImageView) adviserItem
                        .findViewById(R.id.user_head);
                String imgurl = data.getHeadImage();
                if (!StringUtils.isEmpty(imgurl)) {
                    imageLoader.downLoadImage(imgurl, userHead,
                            R.drawable.icon_head_default,
                            R.drawable.icon_head_default);
                } else {
                    userHead.setImageResource(R.drawable.icon_head_default);
                }

                find_adviser_item_ly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdviserNavigator.ToAdviserHome(GZListFragment.this.getContext(), null, data.getUserId());

                    }
                });
                if (data.getIsFan() == 4) {
                    ivAttention.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu_attentioned));
                } else {
                    ivAttention.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu));
                }
                ivAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewLoginActivity.class);

                            startActivityForResult(intent, SelfView.ButtonType.btAttention.ordinal());

                        } else {
                            doAttention(position, data.getUserId(), view, progressBar);
                        }
                    }
                });

                rootview.setTag(holder);
            }
            return adviserItem;
        }

        /**
         * Sends the follow request. While it runs, the follow icon is hidden and the progress view
         * shown. A retCode of 2 counts as success: the row is marked followed (isFan 4),
         * hasAdviserAttention lets select_adviser_button reload the feed, and the counter and
         * button colour update. An exception while handling the result is logged, not thrown.
         */
        private void doAttention(final int position, String id,
                                 final View v, final View progressBar) {

            String url = null;
            // URL arguments: the adviser id, the current user id, and 1.
            url = String.format(ApiUrls3.ATTENTION, id, UserManager.getInstance().getUserId(), 1);
            JsonRequest<BaseSignResult> request = new JsonRequest<BaseSignResult>(0, url,
                    new RequestHandlerListener<BaseSignResult>(GZListFragment.this.getContext()) {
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
                        public void onFailure(String url, int errorNo,
                                              String strMsg, Object addition) {
                            super.onFailure(url, errorNo, strMsg, addition);
                            // Every failure shows the same fixed message, whatever errorNo is.
                            Toast.makeText(mActivity, "操作超时，请稍后再试！",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String url, BaseSignResult result) {
                            try {
                                if (result.getRetCode() == 2) {
                                    MyApplication.get().setNewConcent(true);
                                    ToastUtils.showToask(getActivity(), "关注成功");
                                    RecommendsData advisor = (RecommendsData) RecommendListAdapter.this.getItem(position);
                                    advisor.setIsFan(4);
                                    recommendAdapter.notifyDataSetChanged();
                                    MyApplication.get().setNewConcent(true);
                                    UserManager.getInstance().setFirstPage(1);
                                    setHasAdviserAttention(true);

                                    attentionAdviserNum++;
                                    if (attentionAdviserNum > 0) {
                                        select_adviser_button.setBackgroundColor(getResources().getColor(R.color.red));
                                    } else {
                                        select_adviser_button.setBackgroundColor(getResources().getColor(R.color.background_e0333333));
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.info("doAttention", e.toString());
                            }
                        }
                    }, BaseSignResult.class);
            send(request);
        }
    }
}
