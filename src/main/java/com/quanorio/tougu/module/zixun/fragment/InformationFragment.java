/*
 * Hosts a home news screen: a tab indicator over a ViewPager of fifteen child fragments titled by
 * tableBtnStrs, under a header with the user's avatar, a search entry and a message button. The
 * page index ties the parts together: MyFragmentAdapter builds and caches the child for an index,
 * getCardType maps the same index to a CardType, and updateTitle logs a point event for that card
 * and shows or hides a one-time guide on the DKLUNSHI page. A BroadcastReceiver registered in
 * onCreate and unregistered in onDestroy refreshes the avatar on login, logout, tab and head
 * actions, and the message icon on the information action.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanorio.myviews.RoundedImageView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MyMessageActivity;
import com.quanorio.tougu.activity.SearchCongenialAndContentActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.userinfo.activity.SelfActivity;
import com.quanorio.tougu.views.BeginnerGuidView;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.MyViewPageIndicator;

import unnamed.ImageDownloader2;
import unnamed.FadeGuideView;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.ChatManager;
import unnamed.Logger2;

/**
 * The tab titles, the CardType constants, getCardType and MyFragmentAdapter.getItem all use the
 * same order, so index 0 is always the TouTiao page and index 14 the MeiGuTuiJian page.
 */
public class InformationFragment extends BaseFragment {
    private static final String TAG = InformationFragment.class.getName();
    private MyFragmentAdapter mAdapter;
    /**
     * Static so the static gotoFragment can reach it without an instance; it holds the pager of
     * whichever instance last ran initView, and stays null until one has.
     */
    private static ViewPager mViewPager;
    private MyViewPageIndicator indicator;
    /**
     * The card of the selected page, set by onPageSelected through getCardType and read by
     * updateTitle to pick the point log and the guide.
     */
    private CardType currentCard = CardType.TouTiao;
    /**
     * Replaced by a fresh receiver in onCreate; that instance is the one registered and later
     * unregistered.
     */
    InnerReceiver innerReceiver = new InnerReceiver();
    private View mRLMsg;
    private ImageView mMsgTip;
    private RoundedImageView mHeadImage;
    private View mine_indicator;
    private ImageDownloader2 mImageLoader;
    /**
     * 首页卡片
     */
    private static String[] tableBtnStrs = new String[]{
            "智头条", "自选情报", "大咖论市", "机会早知道", "市场分析", "涨停预测",
            "上市公司", "涨跌停揭秘", "A股新闻", "鲲鹏论市", "韭菜晚报", "中概股",
            "美股要闻", "美股分析", "美股个股推荐",
    };

    protected MultiMediaInputLayout myInput;

    /**
     * Declaration order matches tableBtnStrs, so a constant's position is the pager index of its
     * page.
     */
    public enum CardType {
        TouTiao,//头条
        ZXQINGBAO,//自选情报
        DKLUNSHI,//大咖论市
        JHZaoZhiDao,//机会早知道
        ShiChangFenxi,//市场分析
        ZhangTingYuCe,//涨停预测
        ShangShiGongSi,//上市公司
        ZDTJieMi,//涨跌停揭秘
        AGuTouTiao,//A股新闻
        KunPengLunShi,//鲲鹏论市
        JiuCaiWanBao,//韭菜晚报
        ZhongGaiGu,//中概股
        MeiGuYaoWen,//美股要闻
        MeiGuFenXi,//美股分析
        MeiGuTuiJian,//美股个股推荐


    }


    /**
     * Logged-in users get their head image from the path held by UserManager, with the default
     * round head as both placeholder and fallback; logged-out users get the default directly.
     */
    private void setTitleImage(ImageView view) {
        if (UserManager.getInstance().isLogin()) {
            String headimage = UserManager.getInstance().getHeadPath();
            mImageLoader.downLoadImage(headimage, view, R.drawable.icon_circle_head_default, R.drawable.icon_circle_head_default);
        } else {
            view.setImageResource(R.drawable.icon_circle_head_default);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filter takes five actions; InnerReceiver.onReceive splits them into a
        // title-and-avatar refresh and a message-icon refresh.
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");
        filter.addAction("JRJ_FRESH_INFORMATION_ACTION");
        filter.addAction("JRJ_FRESH_TAB_SELECTED_CHANGED_ACTION");
        filter.addAction("JRJ_FRESH_HEAD_ACTION");
        getActivity().registerReceiver(innerReceiver, filter);
        // Created here, before any view exists, because setTitleImage needs it in initTitle and
        // again on every receiver broadcast.
        mImageLoader = new ImageDownloader2(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment supplies the outer view and its content container; this screen's own
        // layout is inflated without a parent and added into content, and the outer view is what
        // gets returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View fragement = inflater.inflate(R.layout.fragement_zixun, null, false);
        content.addView(fragement);
        // initTitle runs before initView and sets mHeadImage, which the receiver later passes to
        // setTitleImage.
        initTitle(fragement);
        initView(fragement);
        return view;
    }

    private void initTitle(View view) {
        // The base title bar is hidden; the header inside fragement_zixun replaces it.
        hideTitle();
        mine_indicator = view.findViewById(R.id.mine_indicator);
        mHeadImage = (RoundedImageView) view.findViewById(R.id.headimage);

        mHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointLogManager.getInstance().addPointLog("click_sy_yhtx","0");
                SelfActivity.goToSelfActivity(getActivity());
            }
        });
        // Sets the avatar once at creation; later changes arrive through InnerReceiver.
        setTitleImage(mHeadImage);
        mine_indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void initView(View view) {
        // The fragment itself is the click listener for the search box and the message area;
        // onClick tells them apart by view id.
        view.findViewById(R.id.pagesearch).setOnClickListener(this);

        mRLMsg = view.findViewById(R.id.rl_msg);
        mMsgTip = (ImageView) view.findViewById(R.id.iv_msg);
        mRLMsg.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (MyViewPageIndicator) view.findViewById(R.id.indicator);
        // Child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        mAdapter = new MyFragmentAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mAdapter);
        // The indicator gets the same tableBtnStrs array the adapter counts, so tab count and page
        // count agree.
        indicator.setViewPager(mViewPager, tableBtnStrs);
        // The limit equals the page count, 15, so every page stays alive once created and swiping
        // never destroys one.
        mViewPager.setOffscreenPageLimit(tableBtnStrs.length);

        // Resets the card to TouTiao to match page 0, which a freshly set adapter shows first.
        initCardType();
        // The page-change listener is attached to the indicator, not to the pager itself.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // For example, selecting index 2 yields DKLUNSHI, and updateTitle then shows the
                // Big Shot guide on first visit.
                currentCard = getCardType(i);
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.error("InformationFragment", "==onResume==");
        // mMsgTip is null until initView has run; the check keeps a resume without a view from
        // failing.
        if (mMsgTip != null) {
            // Same check as the receiver's message branch, so the icon is right when the user
            // returns even if no broadcast arrived meanwhile.
            if (ChatManager.getInstance().checkHasNew()) {
                mMsgTip.setImageResource(R.drawable.icon_with_message);
            } else {
                mMsgTip.setImageResource(R.drawable.icon_without_message);
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SparseArray<Fragment> fragmentSparseArray = mAdapter.getFragmentArray();
        for (int i = 0; i < fragmentSparseArray.size(); i++) {
            Fragment fragment = fragmentSparseArray.get(i);
            fragmentSparseArray.delete(i);
        }

        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mAdapter = null;
        }

        // Pairs with the registration in onCreate on the same activity.
        if (innerReceiver != null) {
            getActivity().unregisterReceiver(innerReceiver);
        }

    }

    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Login, logout, tab change and head refresh all rerun updateTitle and reload the
                // avatar, because the head path depends on login state.
                if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS") || intent.getAction().equals("JRJ_LOGOUT_ACTION") || intent.getAction().equals("JRJ_FRESH_TAB_SELECTED_CHANGED_ACTION") || intent.getAction().equals("JRJ_FRESH_HEAD_ACTION")) {
                    updateTitle();
                    setTitleImage(mHeadImage);
                } else if ("JRJ_FRESH_INFORMATION_ACTION".equals(intent.getAction())) {
                    if (ChatManager.getInstance().checkHasNew()) {
                        mMsgTip.setImageResource(R.drawable.icon_with_message);
                    } else {
                        mMsgTip.setImageResource(R.drawable.icon_without_message);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pagesearch:
                PointLogManager.getInstance().addPointLog("click_sy_ssk","0");
                Intent startSearch = new Intent(getContext(), SearchCongenialAndContentActivity.class);
                startActivity(startSearch);
                break;
            case R.id.rl_msg:
                PointLogManager.getInstance().addPointLog("click_sy_xxan","0");
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            default:
                // Any other id, such as a base-class title view, is left to BaseFragment.
                super.onClick(v);
                break;

        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
    }

    /**
     * No effect until some instance has built its pager; the index is passed to ViewPager as is.
     */
    public static void gotoFragment(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }


    /**
     * Runs on every page selection and on four of the broadcasts, so the point event here fires
     * for those too, not only for taps.
     */
    public void updateTitle() {
        // The guide belongs to the DKLUNSHI tab only; leaving that tab dismisses it if it was ever
        // shown.
        if (currentCard == CardType.DKLUNSHI) {
            initGuidView();
        } else {
            if (guidView != null) {
                guidView.dismiss(true);
            }
        }
        // Each card logs its own event with value "0"; every CardType constant has a case.
        switch (currentCard) {
            case TouTiao:
                PointLogManager.getInstance().addPointLog("click_sy_tt","0");
                break;
            case ShangShiGongSi:
                PointLogManager.getInstance().addPointLog("click_sy_ssgs","0");
                break;
            case ZDTJieMi:
                PointLogManager.getInstance().addPointLog("click_sy_zdtjm","0");
                break;
            case JHZaoZhiDao:
                PointLogManager.getInstance().addPointLog("click_sy_jhzzd","0");
                break;
            case KunPengLunShi:
                PointLogManager.getInstance().addPointLog("click_sy_kpls","0");
                break;
            case JiuCaiWanBao:
                PointLogManager.getInstance().addPointLog("click_sy_jcwb","0");
                break;
            case AGuTouTiao:
                PointLogManager.getInstance().addPointLog("click_sy_agtt","0");
                break;
            case ZXQINGBAO:
                PointLogManager.getInstance().addPointLog("click_sy_zxqb","0");
                break;
            case DKLUNSHI:
                PointLogManager.getInstance().addPointLog("click_sy_dkls","0");
                break;
            case ShiChangFenxi:
                PointLogManager.getInstance().addPointLog("click_sy_scfx","0");
                break;
            case ZhangTingYuCe:
                PointLogManager.getInstance().addPointLog("click_sy_ztyc","0");
                break;
            case ZhongGaiGu:
                PointLogManager.getInstance().addPointLog("click_sy_zgg","0");
                break;
            case MeiGuYaoWen:
                PointLogManager.getInstance().addPointLog("click_sy_mgyw","0");
                break;
            case MeiGuFenXi:
                PointLogManager.getInstance().addPointLog("click_sy_mgfx","0");
                break;
            case MeiGuTuiJian:
                PointLogManager.getInstance().addPointLog("click_sy_mgggtj","0");
                break;
        }
    }


    /**
     * Only called from initView; it keeps currentCard in step with the pager's first page.
     */
    private void initCardType() {

        currentCard = CardType.TouTiao;

    }

    /**
     * Any index outside 0 to 14 falls back to TouTiao, for example -1 or 15.
     */
    public CardType getCardType(int index) {
        switch (index) {
            case 0:
                return CardType.TouTiao;
            case 1:
                return CardType.ZXQINGBAO;
            case 2:
                return CardType.DKLUNSHI;
            case 3:
                return CardType.JHZaoZhiDao;
            case 4:
                return CardType.ShiChangFenxi;
            case 5:
                return CardType.ZhangTingYuCe;
            case 6:
                return CardType.ShangShiGongSi;
            case 7:
                return CardType.ZDTJieMi;
            case 8:
                return CardType.AGuTouTiao;
            case 9:
                return CardType.KunPengLunShi;
            case 10:
                return CardType.JiuCaiWanBao;
            case 11:
                return CardType.ZhongGaiGu;
            case 12:
                return CardType.MeiGuYaoWen;
            case 13:
                return CardType.MeiGuFenXi;
            case 14:
                return CardType.MeiGuTuiJian;
            default:
                return CardType.TouTiao;
        }
    }


    /**
     * Caches each page fragment in mapFragment by position so getItem hands back the same instance
     * on repeat calls, and toTopOfCurrent can reach page 0 through getFragementByPosition.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys are pager positions 0 to 14; getFragmentArray and getMapFragment return this same
         * array.
         */
        private SparseArray<Fragment> mapFragment = new SparseArray<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        public SparseArray<Fragment> getFragmentArray() {
            return mapFragment;
        }

        public Fragment getFragementByPosition(int val) {
            return mapFragment.get(val);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returning null here and ignoring restoreState means the pager keeps no page state across
         * recreation; pages come from mapFragment or are built anew by getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        public SparseArray<Fragment> getMapFragment() {
            return mapFragment;
        }

        /**
         * Replaces the cache outright, so positions missing from the new array are rebuilt on
         * their next getItem.
         */
        public void setMapFragment(SparseArray<Fragment> mapFragment) {
            this.mapFragment = mapFragment;

        }

        @Override
        public Fragment getItem(int position) {
            // Cache hit returns the stored fragment and skips construction.
            Fragment fragement = mapFragment.get(position);
            if (fragement == null) {
                switch (position) {
                    case 0:
                        fragement = new TopNewsFragment();
                        break;
                    case 1:
                        fragement = new MyStockNewsFragment();
                        break;
                    case 2:
                        fragement = new DaKaMarketFragment();
                        break;
                    case 3:
                        fragement = new OpportunityKnowsFragment();
                        break;
                    case 4:
                        fragement = new ShiChangFenXiFragment();
                        break;
                    case 5:
                        fragement = new ZhangTingYuCeFragment();
                        break;
                    case 6:
                        fragement = new MarketCompanyFragment();
                        break;
                    case 7:
                        fragement = new UpsDownsSecretFragment();
                        break;
                    case 8:
                        fragement = new AStockTopNewsFragment();
                        break;
                    case 9:
                        fragement = new KunPengMarketFragment();
                        break;
                    case 10:
                        fragement = new JiuCaiWanBaoFragment();
                        break;
                    case 11:
                        fragement = new ZhongGaiGuFragment();
                        break;
                    case 12:
                        fragement = new MeiguYaowenFragment();
                        break;
                    case 13:
                        fragement = new MeiguFenxiFragment();
                        break;
                    case 14:
                        fragement = new MeiguTuijianFragment();
                        break;
                }
                // The new fragment is stored under its position; a position without a case stores
                // null.
                mapFragment.put(position, fragement);
            }
            if (fragement != null) {
                // Retain-instance is set only when this screen is itself nested in a parent
                // fragment.
                if (getParentFragment() != null) {
                    fragement.setRetainInstance(true);
                }
            }
            return fragement;
        }

        @Override
        public int getCount() {
            // The page count follows the title array, 15 entries, which bounds the positions
            // getItem receives.
            return tableBtnStrs.length;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle trace at error level so it shows in filtered logs.
        Logger2.error("InformationFragment", "==onPause==");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.error("InformationFragment", "==onStop==");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.error(TAG, "isVisibleToUser==" + isVisibleToUser);

    }

    /**
     * A second tap on page 0 asks TopNewsFragment to scroll and refresh; on any other page it only
     * jumps back to page 0.
     */
    public void toTopOfCurrent() {
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() == 0) {
                // The cast holds because getItem builds TopNewsFragment for position 0, and the
                // cache returns what getItem stored there.
                TopNewsFragment fragment = (TopNewsFragment) mAdapter.getFragementByPosition(0);
                fragment.autoScrollRefresh();
            } else {
                gotoFragment(0);
            }
        }
    }

    /**
     * 大咖论市新手引导
     */
    private BeginnerGuidView guidView;
    FadeGuideView functionIndicatorView;

    /**
     * Shows the DKLUNSHI guide at most once per install: getTutorials reads the stored flag, and
     * the guidView null check stops a second build within one fragment instance.
     */
    private void initGuidView() {
        // The flag defaults to false, so a first visit shows the guide.
        if (!getTutorials()) {
            if (guidView == null) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // Measuring with UNSPECIFIED specs gives the indicator a measured size before the
                // guide anchors to it.
                indicator.measure(w, h);
                guidView = new BeginnerGuidView(getContext(), 8, 1);
                guidView.setGuidView(indicator);
                guidView.setTopOffset((int) getResources().getDimension(R.dimen.space_10));
                guidView.setText("关注大咖后，这里展示您的专属观点");

                guidView.show();
                guidView.startFlash();
                // The flag is written only when the guide is dismissed, so a guide closed by
                // leaving the app before dismissal shows again next time.
                guidView.setOnDismiss(new BeginnerGuidView.OnDismiss() {
                    @Override
                    public void onDismiss() {
                        setTutorials();
                    }
                });
            }
        }
    }


    /**
     * Key is the runtime class name inside the "guide_daka" preferences file.
     */
    private boolean getTutorials() {
        SharedPreferences sp = getContext().getSharedPreferences("guide_daka", Context.MODE_PRIVATE);
        return sp.getBoolean(getClass().getName(), false);
    }

    private void setTutorials() {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("guide_daka", Context.MODE_PRIVATE).edit();
        editor.putBoolean(getClass().getName(), true);
        // commit writes synchronously, so the flag is on disk before the dismiss callback returns.
        editor.commit();
    }


}
