/*
 * Shows an adviser's profile page: a header with profile, follow, share and ask controls sits
 * above a five-tab pager, all inside a pull-to-refresh container. onCreate reads the adviser id
 * from the arguments. onCreateView builds the header and pager and paints any cached JSON, and
 * onLoad fetches fresh JSON. fillAdviserData parses that JSON into adviserInfo, repaints the
 * header, stores the cache, rebuilds the share dialog and tags, and then posts a delayed handler
 * message that hands the data to the home and column tab fragments. Tab fragments register refresh
 * listeners keyed by TabType, and they stop the spinner through refreshEnd. The follow button
 * sends a toggle request, adjusts the shown fan count and broadcasts the new state.
 */
package com.quanorio.tougu.fragments.findadviser;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.ImageViewerActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.dialog.AdverseDialog;
import com.quanorio.tougu.fragments.HotOpinionListFragment;
import com.quanorio.tougu.fragments.MyConsultAnswered;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.group.fragment.PeronalGroupListFragment;
import com.quanorio.tougu.module.neican.fragment.TouguNeicanFragment;
import com.quanorio.tougu.module.tougu.activity.TouguPraiseActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseSignResult;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.views.tags.OnTagClickListener;
import com.quanorio.tougu.views.tags.Tag;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdviserHomeCache;
import unnamed.AdviserHomeView;
import unnamed.AdviserNavigator;
import unnamed.AdvestHomeResult;
import unnamed.ApiUrls3;
import unnamed.ApiUrls4;
import unnamed.ChatUser;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.OnRefreshEndListener;
import unnamed.PointLogManager;
import unnamed.ShareManager2;
import unnamed.TextRequest;
import unnamed.ToastUtils;
import unnamed.UserManager;

/**
 * 投顾主页 主fragment
 */
public class AdviserHomeMainFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, OnRefreshEndListener {

    /**
     * Pager positions of the five tabs; they follow the order of tableBtnStrs and of the TabType
     * constants, which onPageSelected relies on.
     */
    public static final int TABINDEX_ZHIBO = 0;
    public static final int TABINDEX_RIZHI = 1;
    public static final int TABINDEX_NEICAN = 2;
    public static final int TABINDEX_ZUHE = 3;
    public static final int TABINDEX_WENGU = 4;
    /**
     * Longest company name shown in full; longer names are cut to this many characters plus an
     * ellipsis.
     */
    private static final int PREFIX_LENGTH = 6;
    public static final String CACHE_NAME = "adviser_basicinfo_data";
    LayoutInflater inflater;
    /**
     * One instance is shared by the pager's first page and the handler's delayed fill, whichever
     * creates it first.
     */
    AdviserHomeFragmentOptimized mAdviserHomeFragment;
    TouguNeicanFragment mTouguNeicanFragment;
    private ShareManager2 mJRJShareManager;
    private AdverseDialog mAdverseDialog;
    private BroadcastReceiver mBroadcastReceiver;
    private int type;
    private ImageView mHeadView;
    private View mRootView;
    private TextView addGuanZhu;
    /**
     * Page shown first, taken from the "TABINDEX" argument and defaulting to the home tab.
     */
    private int tabIndex = TABINDEX_ZHIBO;
    int firstRecordId = Integer.MIN_VALUE;
    private TabType currentTab = TabType.zuhe;
    private static String[] tableBtnStrs = new String[]{"主页", "观点", "内参", "组合", "问股"};
    SwipeRefreshLayout swipeContainer;
    AdvestHomeResult adviserInfo;
    String userId;
    String userName;
    /**
     * Index echoed back in the follow and unfollow broadcasts; it is read from the host activity's
     * intent in onCreate and stays -1 when that extra is absent.
     */
    int itemkey = -1;
    /**
     * Holds at most one listener per tab, because a later registration for the same TabType
     * replaces the earlier one.
     */
    private Map<TabType, AdviserHomeRefreshListener> listeners = new HashMap<>();//下拉刷新接口集合

    private AdviserHomeView adviserHomeMainHeadView;

    /**
     * Tracks the selected page so that onRefresh and the tag click know which tab is showing;
     * onPageSelected updates it.
     */
    private TabType currentTabType = TabType.zhibo;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Message
     * 10001 is posted one second after each successful fill of adviserInfo.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    // The pager may not have built the home page yet, so the instance is created
                    // here, and getItem later reuses this same object.
                    if (mAdviserHomeFragment == null) {
                        mAdviserHomeFragment = new AdviserHomeFragmentOptimized();
                    }
                    mAdviserHomeFragment.fillData(adviserInfo);

                    // The column fragment is told the adviser type only when the adviser record
                    // exists; without it, only the home fragment gets data.
                    if (adviserInfo.data != null && adviserInfo.data.adviser != null) {
                        if (mTouguNeicanFragment == null) {
                            mTouguNeicanFragment = new TouguNeicanFragment(userId);
                        }
                        mTouguNeicanFragment.setType(adviserInfo.data.adviser.type);
                    }
                    break;
            }
        }
    };

    /**
     * Constant order must equal pager position order, because onPageSelected picks the constant
     * with values()[position].
     */
    public enum TabType {
        zhibo,rizhi,neican,zuhe,wenda
    }

    public void setItemkey(int itemkey) {
        this.itemkey = itemkey;
    }

    @Override
    public void onLoadLazy() {
        super.onLoadLazy();
    }

    @Override
    public void onRefresh() {
        // On the home tab a refresh refetches the whole profile, and that fetch reaches the home
        // fragment through the handler. Other tabs fetch the profile only if none has loaded yet,
        // then ask the selected tab's own listener to reload.
        if(TabType.zhibo == currentTabType){
            requestTouguInfo();
        }else{
            if (adviserInfo == null) {
                requestTouguInfo();
            }
            updateTabData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs the page-entry event with the adviser id read in onCreate, which runs before
        // onCreateView.
        PointLogManager.getInstance().addPointLog("page_grzy_in", "0", userId);

        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        mRootView = inflater.inflate(R.layout.fragment_mine_adviser_home_main,
                null);
        init(mRootView);
        // The cache key is the same URL that the network request uses, so an adviser viewed by a
        // given user reads back its own last response. Passing false avoids writing the cached
        // text straight back to the cache.
        String json = AdviserHomeCache.getInstance().getAdviserHome(getUrl());
        if(!StringUtils.isEmpty(json)) {
            fillAdviserData(json, false);
        }
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取用户Id
        Bundle bundle = getArguments();
        // Without arguments, type falls back to 1 and userId stays null, so the host activity is
        // finished just below.
        if (bundle != null) {
            type = bundle.getInt("type");
            userId = bundle.getString("userid");
            userName = bundle.getString("username");
            tabIndex = bundle.getInt("TABINDEX",TABINDEX_ZHIBO);
            // Copies the viewed user's id, name and view type into the host activity's intent
            // extras.
            getActivity().getIntent().putExtra("viewid", userId);
            getActivity().getIntent().putExtra("name", userName);
            getActivity().getIntent().putExtra("usertype", SelfView.UserType.utUserViewAdviser);
            getActivity().getIntent().putExtra("id", userId);
        } else {
            type = 1;
        }
        // A missing adviser id finishes the host activity, but the rest of onCreate still runs.
        if (userId == null) {
            finish();
        }
        // The receiver registered here is unregistered in onDestroy.
        registerBroadcastReceiver();
        itemkey = getActivity().getIntent().getIntExtra(
                ViewInvesterInfoActivity.ITEM_KEY, -1);
        mJRJShareManager = new ShareManager2(getActivity());
    }

    /**
     * 初始化头部视图、点击事件和选项卡
     *
     * @param rootView
     */
    private void init(View rootView) {

        // The swipe container wraps the whole header view and gets this fragment as its refresh
        // listener.
        swipeContainer = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeContainer);

        // The header view is built only once, so later calls reuse the same views and listeners.
        if (adviserHomeMainHeadView == null) {
            adviserHomeMainHeadView = new AdviserHomeView(mActivity);
        }
        addGuanZhu = adviserHomeMainHeadView.getAttentionTV();
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.addView(adviserHomeMainHeadView.getAdviserHomeHeadView());
        adviserHomeMainHeadView
                .getMine_tile_img_refresh().setOnClickListener(new RefreshListener());// 刷新
        adviserHomeMainHeadView
                .getUserRefresh().setOnClickListener(new RefreshListener());// 刷新
        adviserHomeMainHeadView.getMine_title_img_back()
                .setOnClickListener(new BackListener());// 返回
        adviserHomeMainHeadView.getUserBack().setOnClickListener(new BackListener());// 返回
        // Share, follow and praise clicks all go to this fragment's onClick, which switches on the
        // view id.
        adviserHomeMainHeadView.getShareIV().setOnClickListener(this);
        adviserHomeMainHeadView.getShareLL().setOnClickListener(this);
        adviserHomeMainHeadView.getAttentionTV().setOnClickListener(this);
        adviserHomeMainHeadView.getBtnPraise().setOnClickListener(this);
        // The adapter uses the child fragment manager, so the tab fragments belong to this
        // fragment and not to the activity.
        adviserHomeMainHeadView.getViewPager().setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
        adviserHomeMainHeadView.getIndicator().setViewPager(adviserHomeMainHeadView.getViewPager(), tableBtnStrs);

        adviserHomeMainHeadView.getIv_wengu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_grzy_zx", "0");
                doZixun();
            }
        });

        adviserHomeMainHeadView.getIndicator().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page logs its own click event. The floating ask icon is hidden on the first
                // four pages and shown on the last page only when the loaded profile allows asking
                // (canAsk == 1); otherwise it keeps its previous visibility.
                switch (position) {
                    case 0:
                        PointLogManager.getInstance().addPointLog("click_grzy_zy", "0");
                        adviserHomeMainHeadView.getIv_wengu().setVisibility(View.GONE);
                        break;
                    case 1:
                        PointLogManager.getInstance().addPointLog("click_grzy_rz", "0");
                        adviserHomeMainHeadView.getIv_wengu().setVisibility(View.GONE);
                        break;
                    case 2:
                        PointLogManager.getInstance().addPointLog("click_grzy_nc", "0");
                        adviserHomeMainHeadView.getIv_wengu().setVisibility(View.GONE);
                        break;
                    case 3:
                        PointLogManager.getInstance().addPointLog("click_grzy_jg", "0");
                        adviserHomeMainHeadView.getIv_wengu().setVisibility(View.GONE);
                        break;
                    case 4:
                        if (adviserInfo != null && adviserInfo.data!=null &&1 == adviserInfo.data.canAsk) {
                            PointLogManager.getInstance().addPointLog("click_grzy_wd", "0");
                            adviserHomeMainHeadView.getIv_wengu().setVisibility(View.VISIBLE);
                        }
                        break;
                }

                // Works because TabType's constant order matches the pager positions 0 to 4.
                currentTabType = TabType.values()[position];
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /** 显示初始选项卡*/
        adviserHomeMainHeadView.getIndicator().setCurrentItem(tabIndex);
        // setCurrentItem alone does not show the ask icon, so opening straight on the ask tab
        // shows it here without checking canAsk.
        if (TABINDEX_WENGU == tabIndex) {
            PointLogManager.getInstance().addPointLog("click_grzy_wd", "0");
            adviserHomeMainHeadView.getIv_wengu().setVisibility(View.VISIBLE);
        }
        // A limit equal to the tab count keeps every tab's view alive once created, so switching
        // tabs does not rebuild them.
        adviserHomeMainHeadView.getViewPager().setOffscreenPageLimit(tableBtnStrs.length);
    }

    /**
     * -- 真正的加载函数
     */
    @Override
    protected void onLoad() {
        super.onLoad();

        // Runs the network fetch when the base class triggers loading, after any cached data has
        // already been painted.
        requestTouguInfo();
    }

    private String getUrl(){
        // Fills the URL template with the adviser id and then the logged-in user's id; the result
        // is both the request URL and the cache key.
        String url = String.format(ApiUrls3.INVESTERHOMENEW, userId, UserManager.getInstance().getUserId());

        return url;
    }

    /**
     * 请求数据
     */
    private void requestTouguInfo() {
        // Method 0 is passed to TextRequest, and the raw response string arrives in onSuccess.
        send(new TextRequest(0, getUrl(), new RequestHandlerListener(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // During a pull refresh the container shows its own spinner, so the dialog is
                // shown only for loads that are not pull refreshes.
                if(!swipeContainer.isRefreshing())
                    showDialog(request);
            }

            @Override
            public void onSuccess(String url, Object result) {
                // Any exception while parsing or painting is logged and swallowed, so a bad
                // response leaves the old data on screen.
                try {
                    Logger2.error("json", "data--"+result);
                    //解析并且赋值
                    fillAdviserData((String) result, true);
                } catch (Exception e) {
                    Logger2.info("requestAdviserData", e.toString());
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // Stops the pull spinner and hides the dialog whether the request succeeded or
                // failed.
                if(swipeContainer != null){
                    swipeContainer.stopRefresh();
                }
                hideDialog(request);
            }

            @Override
            public void onFailure(String url, int errno, String strMsg, Object errObject) {
                super.onFailure(url, errno, strMsg, errObject);
                // The server's message is shown only when it is non-empty; otherwise a failure
                // shows nothing.
                if(!StringUtils.isEmpty(strMsg)) {
                    Toast.makeText(mActivity, strMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    private void setDataToCache(String json){
        AdviserHomeCache.getInstance().setAdviserHome(json, getUrl());
    }

    /**
     * Empty input does nothing. A parse failure leaves data null, and that null, a null body or a
     * non-zero retCode all return before any field changes. A bad response therefore neither
     * replaces adviserInfo nor overwrites the cache.
     */
    private void fillAdviserData(String json, boolean setCache){
        if(!StringUtils.isEmpty(json)){
            Gson gson2 = new Gson();
            AdvestHomeResult data = null;
            try {
                data = gson2.fromJson(json, AdvestHomeResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (data == null || data.data == null || data.retCode != 0)
                return;

            // adviserInfo is replaced before caching, and the click handlers and the delayed
            // handler message read this field later.
            this.adviserInfo = data;
            if (setCache) {
                setDataToCache(json);
            }
            adviserHomeMainHeadView.setAdviserInfo(adviserInfo);
            AdvestHomeResult.AdvestHomeData.Adviser item = adviserInfo.data.adviser;
            // The third tab reads "内参" only for adviser type 2; any other type, or a missing
            // adviser, gets "专栏".
            if (item != null && item.type == 2) {
                adviserHomeMainHeadView.getIndicator().setTabText(TABINDEX_NEICAN, "内参");
            } else {
                adviserHomeMainHeadView.getIndicator().setTabText(TABINDEX_NEICAN, "专栏");
            }
            // Without an adviser record the header stays partly filled, and the dialog, the tags
            // and the delayed tab fill are all skipped.
            if (item == null) {
                Toast.makeText(mActivity, "没有获取到投顾数据", Toast.LENGTH_SHORT).show();
                return;
            }

            GlideUtils.setImageBmpDefault(item.headImage, adviserHomeMainHeadView.getUserHeadIcon());

            // The avatar opens the full-size image viewer only when an image URL exists; the
            // listener captures this response's adviser record.
            if (adviserHomeMainHeadView.getUserHeadIcon() != null && item.headImage != null) {
                adviserHomeMainHeadView.getUserHeadIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PointLogManager.getInstance().addPointLog("click_grzy_tgtx", "0");

                        Intent imageViewerActivity = new Intent(mActivity, ImageViewerActivity.class);
                        imageViewerActivity.putExtra("BUNDLE_PARAM_FILEPATH", item.headImage);
                        startActivity(imageViewerActivity);
                    }
                });
            }

            // The praise button carries the adviser record as its tag, and gotoTouguPraiseActivity
            // reads it back from there.
            adviserHomeMainHeadView.getBtnPraise().setTag(item);

            adviserHomeMainHeadView.getUsername().setText(item.userName);

            GlideUtils.setImageBmpDefault(item.headImage, adviserHomeMainHeadView.getMine_title_user_icon_ly());

            adviserHomeMainHeadView.getMine_title_username().setText(item.userName);
            if (!StringUtils.isEmpty(item.company)) {
                adviserHomeMainHeadView.getAdviser_company_left().setVisibility(View.VISIBLE);
                adviserHomeMainHeadView.getAdviser_company().setVisibility(View.VISIBLE);

                // Example: a 10-character name shows its first 6 characters plus "..."; a name of
                // exactly 6 characters is shown as it is.
                if (item.company.length() > PREFIX_LENGTH) {
                    String company = item.company.substring(0, PREFIX_LENGTH)
                            + "...";
                    adviserHomeMainHeadView.getAdviser_company().setText(company);
                } else {
                    adviserHomeMainHeadView.getAdviser_company().setText(item.company);
                }
            } else {
                adviserHomeMainHeadView.getAdviser_company_left().setVisibility(View.GONE);
                adviserHomeMainHeadView.getAdviser_company().setVisibility(View.GONE);
            }

            if (item.typeDesc != null) {
                adviserHomeMainHeadView.getAdviser_role().setText(item.typeDesc);
            } else {
                adviserHomeMainHeadView.getAdviser_role().setText("");
            }

            if (item.verify == 1) {
                adviserHomeMainHeadView.getIsV().setVisibility(View.VISIBLE);
            } else {
                adviserHomeMainHeadView.getIsV().setVisibility(View.GONE);
            }

            // The fan count is kept as a string tag beside the label, so doAttention can add or
            // subtract one without refetching.
            if (adviserHomeMainHeadView.getFensiNum() != null) {
                adviserHomeMainHeadView.getFensiNum().setText(item.fansNum + " 粉丝");
                adviserHomeMainHeadView.getFensiNum().setTag("" + item.fansNum);
            }
            // isFocus 0 means not followed and shows the follow button; any other value shows the
            // followed state.
            if (adviserInfo.data.isFocus == 0) {
                addGuanZhu.setText("+关注");
                addGuanZhu.setBackgroundResource(R.drawable.ad_textview_main);
            } else {
                addGuanZhu.setText("已关注");
                addGuanZhu.setBackgroundResource(R.drawable.ad_textview_999999_bg);
            }

            // The share dialog is rebuilt and the tags are redrawn on every successful fill, so
            // they follow the latest permissions and labels.
            initDialog(adviserInfo);
            initTagViews(adviserInfo);

            // Passes the data to the tab fragments one second later, through the handler, instead
            // of directly.
            mHandler.sendEmptyMessageDelayed(10001, 1000);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        // The receiver object is built once; its onReceive does nothing, and it is registered on
        // the activity for a single action.
        if (null == mBroadcastReceiver) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("JRJ_GROUP_CHANGE_ACTION");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 反注册广播接收器
     */
    private void unRegisterBroadCastReceiver() {
        // Only skips the call when the receiver was never created; it does not track whether
        // registration happened.
        if (null != mBroadcastReceiver) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops a pending 10001 message so that the tab fragments are not filled after this
            // fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        unRegisterBroadCastReceiver();
    }

    class RefreshListener implements View.OnClickListener {
        private RefreshListener() {
        }

        @Override
        public void onClick(View v) {
            // Starts the container's refresh from code, so the refresh icons act like a pull
            // gesture.
            if(swipeContainer != null){
                swipeContainer.startRefreshAuto();
            }
        }
    }

    class BackListener implements View.OnClickListener {
        private BackListener() {
        }

        @Override
        public void onClick(View v) {
            // Guards against a detached fragment, where getActivity returns null.
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The three share channels pass 0, 1 and 2 to shareOthers, with the adviser's name,
            // intro, share link and avatar. These cases dereference adviserInfo.data.adviser
            // without a check; initDialog, which builds the dialog with this fragment passed in,
            // runs only after those are set.
            case R.id.tv_weixin: // 微信
                PointLogManager.getInstance().addPointLog("click_grzy_fxdwx", "0");
                mJRJShareManager.shareOthers(0,
                        "分享 " + adviserInfo.data.adviser.userName + " 的个人主页", adviserInfo.data.adviser.introShare,
                        adviserInfo.data.shareURL, adviserInfo.data.adviser.headImage);
                mAdverseDialog.dismiss();
                break;
            case R.id.tv_weixin_friend: // 微信好友
                PointLogManager.getInstance().addPointLog("click_grzy_fxdpyq", "0");
                mJRJShareManager.shareOthers(1,
                        "分享 " + adviserInfo.data.adviser.userName + " 的个人主页", adviserInfo.data.adviser.introShare,
                        adviserInfo.data.shareURL, adviserInfo.data.adviser.headImage);
                mAdverseDialog.dismiss();
                break;
            case R.id.tv_weibo: // 微博
                PointLogManager.getInstance().addPointLog("click_grzy_fxdwb", "0");
                // The Weibo text adds the adviser name and the app name in front of the intro,
                // unlike the two WeChat cases.
                mJRJShareManager.shareOthers(2,
                        "分享 " + adviserInfo.data.adviser.userName + " 的个人主页",
                        adviserInfo.data.adviser.userName + "的"
                                + MyApplication.getAppName()
                                + "主页："
                                + adviserInfo.data.adviser.introShare,
                        adviserInfo.data.shareURL, adviserInfo.data.adviser.headImage);
                mAdverseDialog.dismiss();
                break;
            case R.id.tv_sixin: // 私信
                PointLogManager.getInstance().addPointLog("click_grzy_sx","0");
                doSiXin();
                mAdverseDialog.dismiss();
                break;
            case R.id.tv_question: // 提问
                PointLogManager.getInstance().addPointLog("click_grzy_zx", "0");
                doZixun();
                mAdverseDialog.dismiss();
                break;
            case R.id.tv_live:   //直播室
                PointLogManager.getInstance().addPointLog("click_grzy_tdzbj","0");
                // Opens the live room only when liveRoomExist is 1; room id and name are added
                // only if the live block is present, while the adviser fields are always sent.
                if (1 == adviserInfo.data.liveRoomExist) {
                    Intent intent = new Intent();
                    if (adviserInfo.data.live != null) {
                        intent.putExtra("room_id", String.valueOf(adviserInfo.data.live.roomId));
                        intent.putExtra("room_name", adviserInfo.data.live.roomName);
                    }
                    intent.putExtra("user_id", adviserInfo.data.adviser.userId);
                    intent.putExtra("user_name", adviserInfo.data.adviser.userName);
                    intent.putExtra("user_headimg", adviserInfo.data.adviser.headImage);
                    intent.setClass(getContext(), NewLiveRoomActivity.class);
                    getContext().startActivity(intent);
                    mAdverseDialog.dismiss();
                }else{
                    Toast.makeText(getActivity(),"直播间未开启",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.iv_share: // 右上角的分享
                PointLogManager.getInstance().addPointLog("click_grzy_gdgn","0");
                // mAdverseDialog is null until a profile has loaded, so before that, or while the
                // dialog is already showing, this button only shows the no-network toast.
                if (mAdverseDialog != null && !mAdverseDialog.isShowing()) {
                    mAdverseDialog.show();
                } else {
                    Toast.makeText(mActivity, "没有网络连接，不能转发", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_attention: // 关注
                PointLogManager.getInstance().addPointLog("click_grzy_gz","0");
                doAttention();
                break;

            case R.id.tv_praise:
                PointLogManager.getInstance().addPointLog("click_grzy_pj");
                gotoTouguPraiseActivity(v);
                break;
            case R.id.ll_share: // 右上角的分享
                // Same as the top-right share button but shows no toast when the dialog is missing
                // or already open.
                if (mAdverseDialog != null && !mAdverseDialog.isShowing()) {
                    mAdverseDialog.show();
                }
                break;
        }

    }

    /**
     * 跳转至而投顾评价页面
     * @param v
     */
    private void gotoTouguPraiseActivity(View v) {
        // A guest is sent to login without a result code, so the praise screen does not open by
        // itself after login.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewLoginActivity.class);
            startActivity(intent);
            return;
        } else {
            Object tag = v.getTag();
            // The tag is set only once a profile with an adviser record has loaded; before that,
            // the toast is shown instead.
            if (tag != null && tag instanceof AdvestHomeResult.AdvestHomeData.Adviser) {
                AdvestHomeResult.AdvestHomeData.Adviser adviser = (AdvestHomeResult.AdvestHomeData.Adviser)tag;
                TouguPraiseActivity.startActivity(getContext(), adviser.userId,
                        UserManager.getInstance().getUserId(),
                        adviser.headImage,
                        adviser.userName);
            }else{
                showToast("获取投顾信息失败！");
            }
        }
    }

    /**
     * -- 向投顾提问，未登录时先登录
     */
    private void doZixun() {
        // Login starts for a result with GO_TO_ASK_STOCK, and onActivityResult resumes the ask
        // flow after a successful login.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewLoginActivity.class);
            startActivityForResult(intent, GO_TO_ASK_STOCK);
        } else {
            // Quietly returns when no profile has loaded yet or the fragment has no activity; the
            // call passes tab position 2, the adviser name and the adviser id.
            if (adviserInfo == null || adviserInfo.data.adviser == null
                    || mActivity == null)
                return;
            goToAskStockActivity(mActivity, 2, adviserInfo.data.adviser.userName, userId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the login state itself instead of resultCode, so the ask screen opens whenever
        // the user is logged in on return.
        if (GO_TO_ASK_STOCK == requestCode) {
            if (UserManager.getInstance().isLogin()) {
                if (adviserInfo == null || adviserInfo.data.adviser == null
                        || mActivity == null)
                    return;
                goToAskStockActivity(mActivity, 2, adviserInfo.data.adviser.userName,userId);
            }
        }
    }
    /**
     * 私信
     */

    private void doSiXin(){
        // Needs a loaded adviser record and an attached context; otherwise the private-message
        // screen is not opened.
        if (adviserInfo == null || adviserInfo.data.adviser == null
                || getContext() == null)
            return;

        // The chat target uses the adviser id from the arguments and the name from the loaded
        // profile.
        ChatUser chatUser = new ChatUser();
        chatUser.setUserId(userId);
        chatUser.setUserName(adviserInfo.data.adviser.userName);

        AdviserNavigator.ToMessageInteractive(getContext(), adviserInfo.data.adviser.userName, 1, -1L, 1, chatUser);

    }

    /**
     * 关注 +--- 已关注
     */
    private void doAttention() {
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewLoginActivity.class);
            startActivity(intent);
            return;
        }
        // Without loaded data the current follow state is unknown, so no request is sent.
        if (adviserInfo == null || adviserInfo.data == null)
            return;
        String url = "";
        // The last URL argument is the desired new state: 1 to follow when isFocus is 0, and 0 to
        // unfollow otherwise.
        if (adviserInfo.data.isFocus == 0) {
            url = String.format(ApiUrls3.ATTENTION, userId,UserManager.getInstance().getUserId(), 1);
        } else {
            url = String.format(ApiUrls3.ATTENTION, userId,UserManager.getInstance().getUserId(), 0);
        }

        send(new JsonRequest<>(0, url, new RequestHandlerListener<BaseSignResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request, "加载中...");
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onFailure(String url, int errno, String strMsg, Object errObject) {
                super.onFailure(url, errno, strMsg, errObject);
                Toast.makeText(mActivity, "操作超时，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @SuppressLint("ShowToast")
            @Override
            public void onSuccess(String url, BaseSignResult result) {
                // The reply code, not the requested state, decides the outcome. Any exception,
                // such as a fan tag that is not a number, is logged and the UI is left as it was.
                try {
                        //4-取消关注成功,2-关注成功
                        if (result.getRetCode() == 4) {
                            addGuanZhu.setText("+关注");
                            addGuanZhu.setBackgroundResource(R.drawable.ad_textview_main);
                            adviserInfo.data.isFocus = 0;
                            if (adviserHomeMainHeadView != null) {
                                // Example: a tag of "120" becomes 119 after unfollowing and 121
                                // after following; a missing tag counts as 0.
                                String tagNum = adviserHomeMainHeadView.getFensiNum().getTag() == null ? "0" : (String) adviserHomeMainHeadView
                                        .getFensiNum().getTag();
                                int fansNum = Integer.parseInt(tagNum);
                                adviserHomeMainHeadView.getFensiNum().setText(
                                        (fansNum - 1) + " 粉丝");
                                adviserHomeMainHeadView.getFensiNum().setTag(
                                        (fansNum - 1) + "");
                            }
                            ToastUtils.showToask(getActivity(), "取消关注成功");
                            Intent intent = new Intent("JRJ_ACTION_UNATTENT_SUCCESS");
                            intent.putExtra(ViewInvesterInfoActivity.ITEM_KEY,
                                    itemkey);
                            intent.putExtra("userid", userId);
                            intent.putExtra(ViewInvesterInfoActivity.OPTION_STATE,
                                    ViewInvesterInfoActivity.UNATENTION);

                            // The same intent goes out both as a local broadcast and as a global
                            // broadcast, carrying itemkey, the adviser id and the new state.
                            if (getActivity() != null) {
                                LocalBroadcastManager
                                        .getInstance(getActivity()).sendBroadcast(
                                        intent);
                                getActivity().sendBroadcast(intent);
                            }
                        } else if (result.getRetCode() == 2) {
                            adviserInfo.data.isFocus = 1;
                            // 更新view 颜色和文字
                            addGuanZhu.setText("已关注");
                            addGuanZhu
                                    .setBackgroundResource(R.drawable.ad_textview_999999_bg);
                            // Following also sets the application's new-follow flag and sets the
                            // user's first page to 1.
                            MyApplication.get().setNewConcent(true);
                            if (adviserHomeMainHeadView != null) {
                                String tagNum = adviserHomeMainHeadView
                                        .getFensiNum().getTag() == null ? "0"
                                        : (String) adviserHomeMainHeadView
                                        .getFensiNum().getTag();
                                int fansNum = Integer.parseInt(tagNum);
                                adviserHomeMainHeadView.getFensiNum().setText(
                                        (fansNum + 1) + " 粉丝");
                                adviserHomeMainHeadView.getFensiNum().setTag(
                                        (fansNum + 1) + "");
                            }
                            ToastUtils.showToask(getActivity(), "关注成功");
                            Intent intent = new Intent("JRJ_ACTION_ATTENT_SUCCESS");
                            intent.putExtra(ViewInvesterInfoActivity.ITEM_KEY,
                                    itemkey);
                            intent.putExtra("userid", userId);
                            intent.putExtra(ViewInvesterInfoActivity.OPTION_STATE,
                                    ViewInvesterInfoActivity.ATENTION);

                            if (getActivity() != null) {
                                LocalBroadcastManager
                                        .getInstance(getActivity()).sendBroadcast(
                                        intent);
                                getActivity().sendBroadcast(intent);
                            }
                            UserManager.getInstance().setFirstPage(1);
                        }else {
                            ToastUtils.showToask(getActivity(),
                                    result.getMsg());
                        }

                } catch (Exception e) {
                    Logger2.info("doAttention", e.toString());
                }
            }
        }, BaseSignResult.class));
    }

    /**
     * 注册下拉刷新接口
     * @param listener
     */
    public void registerAdviserHommeRefreshListener(TabType type, AdviserHomeRefreshListener listener){
        // Null arguments are ignored, so a tab without a listener simply skips refreshes.
        if(type == null || listener == null){
            return;
        }
        listeners.put(type, listener);
    }

    /**
     * 主动更新当前设置的tab
     */
    private void updateTabData(){
        if(listeners != null ) {
            // Only the listener of the selected tab is called; if that tab has not registered yet,
            // nothing happens.
            AdviserHomeRefreshListener listener = listeners.get(currentTabType);
            if(listener != null){
                listener.onAdviserHomeHeadRefresh();
            }
        }
    }

    private void initDialog(AdvestHomeResult adviserinfo) {
        // Dialog mode 0 allows both asking and messaging, 1 asking only, 2 messaging only and 3
        // neither; the mode comes from canAsk and canSendIM both equalling 1.
        if (1 == adviserinfo.data.canAsk && 1 == adviserinfo.data.canSendIM) {
            mAdverseDialog = new AdverseDialog(getActivity(), this, 0);
        }else if (1 == adviserinfo.data.canAsk) {
            mAdverseDialog = new AdverseDialog(getActivity(), this, 1);
        }else if(1 == adviserinfo.data.canSendIM) {
            mAdverseDialog = new AdverseDialog(getActivity(), this, 2);
        }else{
            mAdverseDialog = new AdverseDialog(getActivity(), this,3);
        }
    }

    /**
     * Keeps each tab's fragment in mapFragment so that getItem returns the same instance for a
     * position. It overrides state save and restore to do nothing, so no fragment state is stored
     * by the adapter.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {

        private SparseArray<Fragment> mapFragment = new SparseArray<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public SparseArray<Fragment> getFragmentArray() {
            return mapFragment;
        }

        public Fragment getFragementByPosition(int position) {
            return mapFragment.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {

            // A fragment is built and registered for its TabType only the first time its position
            // is requested; later calls return the cached one.
            Fragment fragment = mapFragment.get(position);
            if (fragment == null) {
                switch (position) {
                    case TABINDEX_ZHIBO:  //主页
                        Bundle zhibo = new Bundle();
                        // Reuses the home fragment that the handler may already have filled, so
                        // the data passed there is not lost.
                        if (mAdviserHomeFragment == null) {
                            mAdviserHomeFragment = new AdviserHomeFragmentOptimized();
                        }

                        registerAdviserHommeRefreshListener(AdviserHomeMainFragment.TabType.zhibo, mAdviserHomeFragment);

                        zhibo.putBoolean("need_cache", true);
                        zhibo.putBoolean("can_pull_refresh", true);

                        mAdviserHomeFragment.setArguments(zhibo);
                        fragment = mAdviserHomeFragment;
                        break;
                    case TABINDEX_RIZHI: //观点
                        Bundle b1 = new Bundle();
                        HotOpinionListFragment otherHomeFragment = new HotOpinionListFragment();
                        // Each non-home tab gets this fragment as its refresh-end listener and
                        // registers as the refresh listener for its tab type.
                        otherHomeFragment.setAdviserRefreshLisener(AdviserHomeMainFragment.this);
                        registerAdviserHommeRefreshListener(TabType.rizhi, otherHomeFragment);
                        b1.putString("param_from", "观点");
                        b1.putString("page_down", "b");
                        b1.putString("page_up", "f");
                        // The adviser id replaces the "_userid" placeholder in the opinion list
                        // URL.
                        b1.putString("param_url",
                                ApiUrls4.OPINION_ADVISER.replace("_userid", userId));
                        b1.putString("userId", userId);
                        b1.putBoolean("need_cache", false);
                        b1.putString("cache_type","cache_type_user");
                        b1.putBoolean("can_pull_refresh",true);
                        otherHomeFragment.setArguments(b1);
                        fragment = otherHomeFragment;
                        break;
                    case TABINDEX_NEICAN: //内参
                        Bundle b5 = new Bundle();
                        // Shares the column fragment with the handler, which sets its adviser type
                        // after each profile load.
                        if (mTouguNeicanFragment == null) {
                            mTouguNeicanFragment = new TouguNeicanFragment(userId);
                        }
                        mTouguNeicanFragment.setAdviserRefreshLisener(AdviserHomeMainFragment.this);
                        registerAdviserHommeRefreshListener(TabType.neican, mTouguNeicanFragment);
                        b5.putBoolean("need_cache", false);
                        b5.putBoolean("can_pull_refresh",true);
                        mTouguNeicanFragment.setArguments(b5);
                        fragment = mTouguNeicanFragment;
                        break;
                    case TABINDEX_ZUHE: //组合
                        PeronalGroupListFragment fragment3 = new PeronalGroupListFragment();
                        fragment = fragment3;
                        fragment3.setAdviserRefreshLisener(AdviserHomeMainFragment.this);
                        registerAdviserHommeRefreshListener(TabType.zuhe, fragment3);
                        Bundle bd = new Bundle();
                        bd.putInt("GROUP_TYPE", 0);
                        bd.putString("userid", userId);
                        fragment3.setArguments(bd);
                        break;

                    case TABINDEX_WENGU: //问股
                        Bundle b9 = new Bundle();
                        MyConsultAnswered fragment9 = new MyConsultAnswered();
                        fragment = fragment9;
                        fragment9.setAdviserRefreshLisener(AdviserHomeMainFragment.this);
                        registerAdviserHommeRefreshListener(AdviserHomeMainFragment.TabType.wenda, fragment9);
                        b9.putString("viewid", userId);
                        b9.putString("viewname", userName);
                        b9.putInt("usertype",
                                SelfView.UserType.utUserViewAdviser.ordinal());
                        // The ask tab receives the current header height, read at the moment this
                        // page is first built.
                        b9.putInt("height", adviserHomeMainHeadView.getHeaderHeight());
                        b9.putBoolean("need_cache", false);
                        b9.putBoolean("can_pull_refresh",true);
                        fragment9.setArguments(b9);
                        break;
                }

                mapFragment.put(position, fragment);
            }

            if (fragment != null) {
                // Set on every returned fragment, including cached ones, each time getItem runs.
                fragment.setRetainInstance(true);
            }


            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the tab title array, so adding a tab needs a title, a TabType
            // constant and a case here.
            return tableBtnStrs.length;
        }

    }

    private void initTagViews(AdvestHomeResult adviserinfo){
        // Returns when there are no labels or the fragment is not added, because the loop below
        // reads colours through getResources.
        if(adviserinfo == null || adviserinfo.data == null
                || adviserinfo.data.adviser == null
                || StringUtils.isEmpty(adviserinfo.data.adviser.label)
                || !isAdded()){
            return;
        }

        // Clears the tags from an earlier fill so that a refresh does not duplicate them.
        if(adviserHomeMainHeadView.getTagViews().getTags().size() != 0){
            adviserHomeMainHeadView.getTagViews().removeAllTags();
        }

        String labels[] = adviserinfo.data.adviser.label.split(",");

        for(String name : labels){
            // The check runs before each add and stops once more than two tags exist, so at most
            // three are shown: "a,b,c,d" gives a, b and c.
            if(adviserHomeMainHeadView.getTagViews().getTags().size() > 2){
                break;
            }

            Tag tag1 = new Tag(name);
            tag1.isDeletable = false;
            tag1.layoutColor = getResources().getColor(R.color.background_efeff4);
            tag1.layoutColorPress = getResources().getColor(R.color.background_efeff4);
            tag1.tagTextColor = getResources().getColor(R.color.font_333333);
            tag1.tagTextSize = 12;
            tag1.radius = 8;
            adviserHomeMainHeadView.getTagViews().addTag(tag1);
        }

        //添加标签点击事件
        adviserHomeMainHeadView.getTagViews().setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                // A tag click acts only on the home tab, scrolling both the header and the home
                // fragment back to the header.
                if(currentTabType == AdviserHomeMainFragment.TabType.zhibo){
                    PointLogManager.getInstance().addPointLog("click_grzy_tgbq","0");
                    adviserHomeMainHeadView.toScrollHeader();
                    mAdviserHomeFragment.toScrollHeader();
                }
            }
        });
    }

    @Override
    public void refreshEnd() {
        // Called back by the tab fragments when their own reload ends, so the shared spinner
        // stops.
        if(swipeContainer != null) {
            swipeContainer.stopRefresh();
        }
    }

    public interface AdviserHomeRefreshListener{
        /**
         * Implemented by each tab fragment; updateTabData calls it when that tab is selected and
         * the user pulls to refresh.
         */
        void onAdviserHomeHeadRefresh();
    }

    /** The request code of the login that comes before asking this adviser. */
    private static final int GO_TO_ASK_STOCK = 0x1111;

    /** Opens the ask screen, as the activities' goToAskStockActivity does. */
    private void goToAskStockActivity(Context context, int tabPosition, String title, String content) {
        // Builds a new presenter on each call, with this fragment passed in.
        new IAskListPresenter(this).goToAskStockActivity(context, tabPosition, title, content);
    }

    /** Closes the screen that holds this page. */
    private void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
