/*
 * Hosts a six-page ViewPager whose tabs come from tableBtnStrs, switches the title bar's
 * right-hand buttons to suit the selected page, and keeps two filter choices that persist in
 * SharedPreferences. A page change flows from the indicator's listener into currentCard and
 * updateTitle, and is then broadcast as ACTION_TABLE_SELECT_CHANGED, which the fragment's own
 * InnerReceiver also hears and answers with another updateTitle. The right-hand title button opens
 * one of two lazily built PopupWindow selectors, chosen by currentCard. A pick is saved, stored in
 * a field and, when it differs from the old value, pushed to the matching listener; for the
 * GuanZhu filter that listener is set by the adapter to the page-1 fragment. onCreate registers
 * the receiver and creates the tips popup before any view exists, and onDestroy unregisters the
 * receiver.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.SearchCongenialAndContentActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.tougu.fragment.TouguFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HotLabelResult;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.MyViewPageIndicator;
import com.quanorio.tougu.presenter.IAskListPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.ApiUrls4;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.TipsPopup;
import unnamed.ToastUtils;
import unnamed.UserManager;

public class TouguManagerFragment extends BaseFragment {

    protected MultiMediaInputLayout myInput;
    /**
     * One constant per page kind; getCardType turns a pager position into one, and both
     * updateTitle and doRight_1_Button switch on it.
     */
    public enum CardType {
        JingXuan, GuanZhu, WenDa, ZhiBo, GuanDian, ZhaoTouGu
    }
    /**
     * Reset by initCardType and set again on every page selection; it decides which title buttons
     * show and what the right-hand buttons do.
     */
    private CardType currentCard = CardType.JingXuan;
    private ImageView maskImageView;
    private ImageView headImageView;
    private RelativeLayout headLayout;

    /**
     * Sent on every page selection and also registered by InnerReceiver, so the fragment receives
     * its own broadcasts.
     */
    public static final String ACTION_TABLE_SELECT_CHANGED = "JRJ_action_table_select_changed";

    /**
     * Extra key whose value is one of the SELECT_*_TABLE constants, chosen by the selected
     * position.
     */
    public static final String ACTION_TABLE_SELECT_CHANGED_TABLE_NAME = "action_table_select_changed_table_name";

    public static final String PORTFOLIO_DETAIL = "portfolio_detail";

    /**
     * Name of the SharedPreferences file that holds both filter choices, under
     * GUANZHU_SELECTOR_TYPE and ADVISER_SELECTOR_TYPE.
     */
    public static final String TOUGU_CACHE_DATA = "aitougu_cache_data";

    public static final String GUANZHU_SELECTOR_TYPE = "guanzhu_selector_type";

    public static final String ADVISER_SELECTOR_TYPE = "adviser_selector_type";


    /**
     * GuanZhu filter values, saved under GUANZHU_SELECTOR_TYPE and matched in
     * updateGuanZhuSelectorType; 1 is the default when nothing has been saved.
     */
    private static final int SELECTOR_TYPE_ALL = 1;

    private static final int SELECTOR_TYPE_ADVISER = 2;

    private static final int SELECTOR_TYPE_STOCk = 3;

    /**
     * Find-adviser filter values reuse the numbers 1 and 2, but they live under a different key
     * and field, so the two filters never share a value.
     */
    private static final int SELECTOR_TYPE_ADVISER_MOST_INFLUENTIAL = 1;
    private static final int SELECTOR_TYPE_ADVISER_CONSULT = 2;

    private MyViewPageIndicator indicator;
    /**
     * The six labels fix the page count, the offscreen page limit and the range check on
     * targetIndex.
     */
    private static String[] tableBtnStrs = new String[]{"精选", "关注", "问股", "直播", "观点", "找投顾"};
    /**
     * Static so that gotoFragment can reach the pager without an instance; it holds the pager from
     * the most recent onCreateView.
     */
    private static ViewPager mViewPager;
    private MyFragmentAdapter mAdapter;

    /**
     * Both windows are built on first use and set back to null whenever they are hidden, so each
     * opening builds a new one.
     */
    private PopupWindow guanZhuPopupWindow;
    private PopupWindow adviserPopupWindow;

    // 关注页面筛选条件
    private int selectorType;

    // 找投顾页面筛选条件
    private int findAdviserSelectorType;


    private View guanZhuPopView;
    private View adviserPopView;
    /**
     * 精选
     */
    public static final String SELECT_JingXuan_TABLE = "select_JingXuan_table";
    /**
     * 找投顾
     */
    public static final String SELECT_ZhaoTG_TABLE = "select_ZhaoTG_table";
    /**
     * 直播
     */
    public static final String SELECT_LIVE_TABLE = "select_live_table";
    /**
     * 关注
     */
    public static final String SELECT_GuanZhu_TABLE = "select_GuanZhu_table";
    /**
     * 问股
     */
    public static final String SELECT_WenDa_TABLE = "select_WenDa_table";
    /**
     * 观点
     */
    public static final String SELECT_GuanDian_TABLE = "select_GuanDian_table";

    private String userId;
    private String name = "";
    boolean inputShow = false;
    /**
     * A new instance replaces this one in onCreate before registration; onDestroy unregisters
     * whichever instance the field holds then.
     */
    InnerReceiver innerReceiver = new InnerReceiver();// 广播接收器
    /**
     * Loaded by initDrawable in onCreateView. initCardType runs before that, which works only
     * because it selects JingXuan, whose branch never reads this drawable.
     */
    Drawable icon_guanzhu_shaixuan;//关注筛选的图标

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the saved filters first. No popup views exist yet, so the setters only store
        // the values and notify no listener.
        initSelector();
        innerReceiver = new InnerReceiver();
        // The receiver listens for login, logout, a tab-refresh action and this fragment's own tab
        // action; every one of them just triggers updateTitle.
        IntentFilter localIntentFilter_un = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        localIntentFilter_un.addAction("JRJ_LOGOUT_ACTION");
        localIntentFilter_un.addAction("JRJ_FRESH_TAB_SELECTED_CHANGED_ACTION");
        localIntentFilter_un.addAction(ACTION_TABLE_SELECT_CHANGED);
        getActivity().registerReceiver(innerReceiver, localIntentFilter_un);
        // 初始化弹出提示
        mTips = new TipsPopup(getActivity(), titleRight1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_main, null, false);
        // initTitle has to run before initView, because initView calls updateTitle, which reads
        // titleRight1, titleRight2 and titleLeft2.
        initTitle(view);
        initView(view);
        initDrawable();
        titleWhole.setVisibility(View.VISIBLE);
        return view;
    }

    // 初始化title控件
    private void initTitle(View view) {
        // 初始化title的控件
        titleLeft1 = (TextView) view.findViewById(R.id.title_left1);
        titleLeft2 = (TextView) view.findViewById(R.id.title_left2);
        titleCenter = (TextView) view.findViewById(R.id.title_center);
        titleRight1 = (TextView) view.findViewById(R.id.title_right1);
        titleRight2 = (TextView) view.findViewById(R.id.title_right2);

        titleWhole = (ViewGroup) view.findViewById(R.id.title_whole);
        titleLeft1Ly = view.findViewById(R.id.title_left1_ly);
        loadVg = (ViewGroup) view.findViewById(R.id.load);
        loadIv = (ImageView) view.findViewById(R.id.load_img);
        loadTv = (TextView) view.findViewById(R.id.load_text);

        maskImageView = (ImageView) view.findViewById(R.id.image_mask);
        headImageView = (ImageView) view.findViewById(R.id.image_head);
        headLayout = (RelativeLayout) view.findViewById(R.id.headLayout);

        // The fragment handles all five clicks itself; title_right1 and title_right2 go to the
        // doRight methods, and the rest fall through to BaseFragment.onClick.
        titleLeft1.setOnClickListener(this);
        titleLeft2.setOnClickListener(this);
        titleRight1.setOnClickListener(this);
        titleRight2.setOnClickListener(this);
        headImageView.setOnClickListener(this);

        setTitle(MyApplication.getAppName());
        hideBack();

    }

    /**
     * Checked against the tab range before it is applied in initView, so a value outside 0 to 5
     * leaves the pager on its first page.
     */
    private int targetIndex;
    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (MyViewPageIndicator) view.findViewById(R.id.indicator);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        mAdapter = new MyFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        indicator.setViewPager(mViewPager, tableBtnStrs);
        // A limit equal to the tab count (6) keeps every other page within range of the current
        // one, so none is torn down while swiping.
        mViewPager.setOffscreenPageLimit(tableBtnStrs.length);
        // Runs before the page listener is attached, so this first title setup sends no broadcast.
        initCardType();
        if(targetIndex >= 0 && targetIndex < tableBtnStrs.length ) {
            indicator.setCurrentItem(targetIndex);
        }
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentCard comes from getCardType's table. For example, position 1 gives
                // GuanZhu, whose branch in updateTitle can reveal the filter button.
                currentCard = getCardType(position);
                updateTitle();
                // A fresh intent is built for each selection. Positions 0 to 5 each add the
                // table-name extra, and every case except 0 also logs a point event.
                Intent intent = new Intent();
                intent.setAction(ACTION_TABLE_SELECT_CHANGED);
                switch (position) {
                    case 0: // 表示精选页面
                        intent.putExtra(ACTION_TABLE_SELECT_CHANGED_TABLE_NAME,
                                SELECT_JingXuan_TABLE);
                        break;
                    case 1: // 表示关注页面
                        intent.putExtra(ACTION_TABLE_SELECT_CHANGED_TABLE_NAME,
                                SELECT_GuanZhu_TABLE);
                        PointLogManager.getInstance().addPointLog("click_aitougu_gz", "0");
                        break;
                    case 2: // 表示问股页面
                        intent.putExtra(ACTION_TABLE_SELECT_CHANGED_TABLE_NAME,
                                SELECT_WenDa_TABLE);
                        PointLogManager.getInstance().addPointLog("click_aitougu_wd", "0");
                        break;
                    case 3: // 表示直播页面
                        PointLogManager.getInstance().addPointLog("click_aitougu_zhb", "0");
                        intent.putExtra(ACTION_TABLE_SELECT_CHANGED_TABLE_NAME,
                                SELECT_LIVE_TABLE);
                        break;
                    case 4: // 表示观点页面
                        intent.putExtra(ACTION_TABLE_SELECT_CHANGED_TABLE_NAME,
                                SELECT_GuanDian_TABLE);
                        PointLogManager.getInstance().addPointLog("click_aitougu_gd", "0");
                        break;
                    case 5:
                        intent.putExtra(ACTION_TABLE_SELECT_CHANGED_TABLE_NAME,
                                SELECT_ZhaoTG_TABLE);
                        PointLogManager.getInstance().addPointLog("click_zhtg", "0");
                        break;
                    default:
                        break;
                }
                // InnerReceiver listens for this same action, so each page change ends in a second
                // updateTitle call once the broadcast is delivered.
                getContext().sendBroadcast(intent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initDrawable() {
        icon_guanzhu_shaixuan=getResources().getDrawable(R.drawable.icon_guanzhu_shaixuan);
    }

    /**
     * Clears the adapter's fragment cache, drops the pager's views and the adapter reference,
     * unregisters the receiver and hides the tip.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SparseArray<Fragment> map = mAdapter.getFragmentArray();
        for (int index = 0; index < map.size(); index++) {
            Fragment fragment = map.get(index);
            map.delete(index);
        }
        // The static mViewPager outlives this instance; its child views are removed here, but the
        // reference itself is kept.
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mAdapter = null;
        }
        // Pairs with the registerReceiver call in onCreate on the same activity.
        if (innerReceiver != null) {
            getActivity().unregisterReceiver(innerReceiver);
        }
        // Hidden here so no tip popup is left showing after the fragment is gone.
        if(mTips != null) {
            mTips.hide();
        }
    }

    /***
     * 右侧第一个按钮是否可用
     * @param enable
     */
    public void right_1Enable(boolean enable) {
        // Called with true at the end of every updateTitle and with !hasNewData by
        // gZDataRefreshListener, so new data disables the button until the next title update.
        titleRight1.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // Each filter item first hides its popup, then saves the choice, then stores it. Hiding
        // nulls only the window; the popup view survives, so the setter can still mark the items
        // and notify. For example, tapping guanzhu_tv_adviser while selectorType is 1 saves 2,
        // sets the field to 2, selects the adviser item and sends 2 to the listener. Tapping the
        // item that is already chosen saves again but notifies nothing.
        switch (v.getId()) {
            case R.id.guanzhu_tv_all:
                hideGuanZhuSelector();
                saveGuanZhuSelectorType(SELECTOR_TYPE_ALL);
                setSelectorType(SELECTOR_TYPE_ALL);
                break;
            case R.id.guanzhu_tv_selfstock:
                hideGuanZhuSelector();
                saveGuanZhuSelectorType(SELECTOR_TYPE_STOCk);
                setSelectorType(SELECTOR_TYPE_STOCk);
                break;
            case R.id.guanzhu_tv_adviser:
                hideGuanZhuSelector();
                saveGuanZhuSelectorType(SELECTOR_TYPE_ADVISER);
                setSelectorType(SELECTOR_TYPE_ADVISER);
                break;
            case R.id.adviser_most_inflential:
                hideAdviserSelector();
                saveAdviserSelectorType(SELECTOR_TYPE_ADVISER_MOST_INFLUENTIAL);
                setFindAdviserSelectorType(SELECTOR_TYPE_ADVISER_MOST_INFLUENTIAL);
                break;
            case R.id.adviser_consult:
                hideAdviserSelector();
                saveAdviserSelectorType(SELECTOR_TYPE_ADVISER_CONSULT);
                setFindAdviserSelectorType(SELECTOR_TYPE_ADVISER_CONSULT);
                break;
            case R.id.title_right1:
                doRight_1_Button(v);
                break;
            case R.id.title_right2:
                doRight_2_Button(v);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onLoad() {
        super.onLoad();
    }

    /**
     * 从外部跳入指定frgment
     * @param index
     */
    public static void gotoFragment(int index) {
        // Acts on whichever pager the latest onCreateView stored; before any view exists, it does
        // nothing.
        if(mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    public void updateTitle() {
        // Any tip is hidden first. If one had been shown and the user is logged in,
        // saveDismissed(true) records it as dismissed.
        if(mTips != null) {
            mTips.hide();
            if(tipShowing && UserManager.getInstance().isLogin()) {
                mTips.saveDismissed(true);
            }
        }
        // Every card gives right button 2 the search icon. Only GuanZhu with a logged-in user
        // makes right button 1 visible; WenDa sets its icon but still hides it.
        switch (currentCard) {
            case JingXuan:
                titleRight1.setVisibility(View.GONE);
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                break;
            case ZhiBo:
                titleRight1.setVisibility(View.GONE);
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                break;
            case WenDa:
                titleRight1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_wenda));
                titleRight1.setVisibility(View.GONE);
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                break;
            case GuanZhu:
                // Logged-out users get no filter button on GuanZhu.
                if(!UserManager.getInstance().isLogin()) {
                    titleRight1.setVisibility(View.GONE);
                } else {
                    titleRight1.setBackgroundDrawable(icon_guanzhu_shaixuan);
                    titleRight1.setVisibility(View.VISIBLE);
                    // The tip appears only while MainActivity reports its first tab as selected.
                    // The arrow margin is three times titleRight2's width, and the x offset is
                    // half of it: for a 40px button, that gives a margin of 120 and an offset of
                    // 20.
                    if (mTips != null && MainActivity.isFirstTabSelected()) {
                        int[] location = new int[2];
                        titleRight1.getLocationInWindow(location);
                        mTips.setText("这里可以筛选查看内容！");
                        mTips.setPrefKey("guanzhuTip");
                        mTips.setPointingUp(true);
                        int arrowMargin = titleRight2.getWidth();
                        int top = titleWhole.getHeight();
                        mTips.setArrowMargin(arrowMargin * 3);
                        mTips.showAt(titleRight1, arrowMargin / 2, 0);
                        // Remembered so that the next updateTitle, when the user is logged in,
                        // records the tip as dismissed.
                        tipShowing = true;
                    }
                }
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                break;
            case ZhaoTouGu:
                titleRight1.setVisibility(View.GONE);
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                break;
            case GuanDian:
                titleRight1.setVisibility(View.GONE);
                titleRight2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_title_search));
                break;
            default:
                break;
        }
        // Applied on every call whatever the card, so this also re-enables a button that the GZ
        // refresh listener had disabled.
        titleLeft2.setVisibility(View.VISIBLE);
        right_1Enable(true);
    }

    private void initCardType() {
        // Starts from JingXuan and refreshes the title buttons to match.
        currentCard = CardType.JingXuan;
        updateTitle();
    }

    class InnerReceiver extends BroadcastReceiver {

        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // All four actions lead to the same updateTitle. Login and logout matter because the
            // GuanZhu branch depends on login state.
            if (intent != null
                    && (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")
                    || intent.getAction().equals("JRJ_LOGOUT_ACTION")
                    || intent.getAction().equals("JRJ_FRESH_TAB_SELECTED_CHANGED_ACTION")
                    // 关注，问股，直播，精选，观点间切换
                    || intent.getAction().equals(ACTION_TABLE_SELECT_CHANGED))) {
                updateTitle();
            }
        }

    }

    private void doRight_1_Button(View view) {
        // Only WenDa, GuanZhu and ZhaoTouGu act here; JingXuan and ZhiBo break at once, and
        // GuanDian has no case.
        switch (currentCard) {
            case JingXuan:
                break;
            case WenDa:
                goToAskStockActivity(getContext());
                break;
            case ZhiBo:
                break;
            case GuanZhu:
                // Opening the filter counts as seeing the tip, so the tip is marked dismissed and
                // hidden before the popup appears.
                PointLogManager.getInstance().addPointLog("click_gz_sx", "0");
                if(mTips != null) {
                    mTips.saveDismissed(true);
                    mTips.hide();
                }
                // The window is null after every hide, so each opening inflates a new view, which
                // initGuanZhuSelector then marks with the current selectorType; the popup drops
                // 10dp below the button.
                if (guanZhuPopupWindow == null) {
                    initGuanZhuSelector();
                }
                guanZhuPopupWindow.showAsDropDown(view, 0, ToastUtils.dip2px(getContext(), 10.0f));
                guanZhuPopupWindow.update();
                break;
            case ZhaoTouGu:
                if(adviserPopupWindow == null) {
                    initAdviserSelector();
                }
                // Built the same way as the GuanZhu popup, marked with findAdviserSelectorType and
                // shown 10dp below the anchor.
                adviserPopupWindow.showAsDropDown(view, 0, ToastUtils.dip2px(getContext(), 10.0f));
                adviserPopupWindow.update();
                break;
        }
    }

    private void doRight_2_Button(View view) {
        // Both branches open the same search activity; only the default branch logs a click point,
        // so ZhaoTouGu opens search without logging.
        switch (currentCard) {
            case ZhaoTouGu:
                Intent intent = new Intent(getContext(), SearchCongenialAndContentActivity.class);
                startActivity(intent);
                break;
            default:
                PointLogManager.getInstance().addPointLog("click_aitougu_ss", "0");
                startActivity(new Intent(mActivity, SearchCongenialAndContentActivity.class));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving while on GuanZhu and logged in marks the tip dismissed, matching the only
        // condition under which it can be shown.
        if(UserManager.getInstance().isLogin() && CardType.GuanZhu.equals(currentCard)) {
            if(mTips != null) {
                mTips.saveDismissed(true);
                mTips.hide();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 保存筛选的选择
     * @param type
     */
    private void saveAdviserSelectorType(int type) {
        // Shares the TOUGU_CACHE_DATA file with the GuanZhu filter. commit writes synchronously on
        // the calling thread, and its boolean result is not read.
        SharedPreferences sp = getContext().getSharedPreferences(TOUGU_CACHE_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ADVISER_SELECTOR_TYPE, type);
        editor.commit();
    }

    /**
     * 获取缓存的选择
     */
    private int getAdviserSelectorType() {
        SharedPreferences sp = getContext().getSharedPreferences(TOUGU_CACHE_DATA, Context.MODE_PRIVATE);
        // With nothing saved, the find-adviser filter starts at
        // SELECTOR_TYPE_ADVISER_MOST_INFLUENTIAL.
        return sp.getInt(ADVISER_SELECTOR_TYPE, SELECTOR_TYPE_ADVISER_MOST_INFLUENTIAL); // 默认选第一个
    }

    /**
     * 保存筛选的选择
     * @param type
     */
    private void saveGuanZhuSelectorType(int type) {
        // Same file as the adviser choice, under GUANZHU_SELECTOR_TYPE.
        SharedPreferences sp = getContext().getSharedPreferences(TOUGU_CACHE_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(GUANZHU_SELECTOR_TYPE, type);
        editor.commit();
    }

    /**
     * 获取缓存的选择
     */
    private int getGuanZhuSelectorType() {
        SharedPreferences sp = getContext().getSharedPreferences(TOUGU_CACHE_DATA, Context.MODE_PRIVATE);
        // With nothing saved, the GuanZhu filter starts at SELECTOR_TYPE_ALL.
        return sp.getInt(GUANZHU_SELECTOR_TYPE, SELECTOR_TYPE_ALL); // 默认选第一个
    }

    private void initSelector() {
        // Both fields start at 0 and the defaults are 1, so each setter sees a change and stores
        // the value; with no popup views yet, no listener is called.
        setSelectorType(getGuanZhuSelectorType());
        setFindAdviserSelectorType(getAdviserSelectorType());
    }

    // 关注页面筛选相关
    public int getSelectorType() {
        return selectorType;
    }

    public void setSelectorType(int selectorType) {
        // An unchanged value does nothing, so re-picking the current filter triggers no listener
        // call; a change refreshes the popup with notify set to true.
        if(this.selectorType != selectorType) {
            this.selectorType = selectorType;
            updateGuanZhuSelectorType(true, selectorType);
        }
    }

    private void updateGuanZhuSelectorType(boolean notify, int type) {
        // Without an inflated popup view it returns early, skipping both the selection marks and
        // the listener. Each known type selects exactly one of the three items, and an unknown
        // type changes nothing. notify is false when the popup is only being prepared for display,
        // so opening it never reaches the listener.
        if(guanZhuPopView == null)return;
        switch (type) {
            case SELECTOR_TYPE_ALL:
                guanZhuPopView.findViewById(R.id.guanzhu_tv_all).setSelected(true);
                guanZhuPopView.findViewById(R.id.guanzhu_tv_adviser).setSelected(false);
                guanZhuPopView.findViewById(R.id.guanzhu_tv_selfstock).setSelected(false);
                if(iGuanZhuSelectorChangerListener != null && notify) {
                    iGuanZhuSelectorChangerListener.onItemSelector(type);
                }
                break;
            case SELECTOR_TYPE_ADVISER:
                guanZhuPopView.findViewById(R.id.guanzhu_tv_all).setSelected(false);
                guanZhuPopView.findViewById(R.id.guanzhu_tv_adviser).setSelected(true);
                guanZhuPopView.findViewById(R.id.guanzhu_tv_selfstock).setSelected(false);
                if(iGuanZhuSelectorChangerListener != null && notify) {
                    iGuanZhuSelectorChangerListener.onItemSelector(type);
                }
                break;
            case SELECTOR_TYPE_STOCk:
                guanZhuPopView.findViewById(R.id.guanzhu_tv_all).setSelected(false);
                guanZhuPopView.findViewById(R.id.guanzhu_tv_adviser).setSelected(false);
                guanZhuPopView.findViewById(R.id.guanzhu_tv_selfstock).setSelected(true);
                if(iGuanZhuSelectorChangerListener != null && notify) {
                    iGuanZhuSelectorChangerListener.onItemSelector(type);
                }
                break;
            default:
                break;
        }
    }

    private void initGuanZhuSelector() {
        // Builds the window only when none exists; either way, the item states are then synced to
        // selectorType with notify set to false.
        if(guanZhuPopupWindow == null) {
            guanZhuPopView = LayoutInflater.from(getContext()).inflate(R.layout.guanzhu_selector, null);
            guanZhuPopView.findViewById(R.id.guanzhu_tv_all).setOnClickListener(this);
            guanZhuPopView.findViewById(R.id.guanzhu_tv_adviser).setOnClickListener(this);
            guanZhuPopView.findViewById(R.id.guanzhu_tv_selfstock).setOnClickListener(this);
            guanZhuPopupWindow = new PopupWindow(guanZhuPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // The transparent background, together with outside-touchable and focusable, lets a
            // touch outside the window or the back key dismiss it, which routes to
            // hideGuanZhuSelector.
            guanZhuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // 这段代码的含义表明了PopUpWindow出现的时候，背景变暗
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // Dims the whole activity window to alpha 0.4. Because the window is rebuilt on each
            // opening, each opening dims again; hideGuanZhuSelector restores 1.0.
            params.alpha = 0.4f;
            getActivity().getWindow().setAttributes(params);
            guanZhuPopupWindow.setOutsideTouchable(true);
            guanZhuPopupWindow.setFocusable(true);
            // However the popup closes, this route nulls the field and restores full brightness.
            guanZhuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideGuanZhuSelector();
                }
            });
        }
        updateGuanZhuSelectorType(false, getSelectorType());
    }

    private void hideGuanZhuSelector() {
        // The null check turns repeat calls into no-ops, which matters because dismiss also
        // invokes the dismiss listener that calls back into this method.
        if (guanZhuPopupWindow != null) {
            guanZhuPopupWindow.dismiss();
            guanZhuPopupWindow = null;
            // 这段代码的含义表明了popupWindow消失后，背景从原先的变暗变成高亮
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 1.0f;
            getActivity().getWindow().setAttributes(params);
        }
    }

    // 找投顾页面筛选相关
    public int getFindAdviserSelectorType() {
        return findAdviserSelectorType;
    }

    public void setFindAdviserSelectorType(int findAdviserSelectorType) {
        // Same rule as setSelectorType: only a different value is stored, refreshes the popup and
        // notifies iFindAdViserSelectorGhangerdListener.
        if(this.findAdviserSelectorType != findAdviserSelectorType) {
            this.findAdviserSelectorType = findAdviserSelectorType;
            updateAdviserSelectorType(true, findAdviserSelectorType);
        }
    }

    private void updateAdviserSelectorType(boolean notify, int type) {
        // Returns early without a popup view. Type 1 or 2 selects one of the two items; any other
        // value changes nothing.
        if(adviserPopView == null)return;
        switch (type) {
            case SELECTOR_TYPE_ADVISER_MOST_INFLUENTIAL:
                adviserPopView.findViewById(R.id.adviser_most_inflential).setSelected(true);
                adviserPopView.findViewById(R.id.adviser_consult).setSelected(false);
                if(iFindAdViserSelectorGhangerdListener != null && notify) {
                    iFindAdViserSelectorGhangerdListener.onItemSelector(type);
                }
                break;
            case SELECTOR_TYPE_ADVISER_CONSULT:
                adviserPopView.findViewById(R.id.adviser_most_inflential).setSelected(false);
                adviserPopView.findViewById(R.id.adviser_consult).setSelected(true);
                if(iFindAdViserSelectorGhangerdListener != null && notify) {
                    iFindAdViserSelectorGhangerdListener.onItemSelector(type);
                }
                break;
            default:
                break;
        }
    }

    private void initAdviserSelector() {
        // Mirrors initGuanZhuSelector for the find_adviser_selector layout, with the same dimming
        // and dismiss handling.
        if (adviserPopupWindow == null) {
            adviserPopView = LayoutInflater.from(getContext()).inflate(
                    R.layout.find_adviser_selector, null);
            adviserPopView.findViewById(R.id.adviser_most_inflential).setOnClickListener(this);
            adviserPopView.findViewById(R.id.adviser_consult).setOnClickListener(this);
            adviserPopupWindow = new PopupWindow(adviserPopView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false);
            adviserPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // 这段代码的含义表明了PopUpWindow出现的时候，背景变暗
            WindowManager.LayoutParams params = getActivity()
                    .getWindow().getAttributes();
            params.alpha = 0.4f;
            getActivity().getWindow()
                    .setAttributes(params);
            adviserPopupWindow.setOutsideTouchable(true);
            adviserPopupWindow.setFocusable(true);
            adviserPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideAdviserSelector();
                }
            });
        }
        updateAdviserSelectorType(false, getFindAdviserSelectorType());
    }

    private void hideAdviserSelector() {
        // Same null-guarded teardown as hideGuanZhuSelector, so a dismiss that calls back in does
        // nothing the second time.
        if (adviserPopupWindow != null) {
            adviserPopupWindow.dismiss();
            adviserPopupWindow = null;
            // 这段代码的含义表明了popupWindow消失后，背景从原先的变暗变成高亮
            WindowManager.LayoutParams params = getActivity()
                    .getWindow().getAttributes();
            params.alpha = 1.0f;
            getActivity().getWindow().setAttributes(params);
        }
    }

    public CardType getCardType(int position) {
        // Starts from JingXuan, so any position outside 0 to 5 yields JingXuan. For example,
        // position 4 yields WenDa, and on that page doRight_1_Button goes to goToAskStockActivity.
        CardType cardType = CardType.JingXuan;
        switch (position) {
            case 0:
                cardType = CardType.JingXuan;
                break;
            case 1:
                cardType = CardType.GuanZhu;
                break;
            case 2:
                cardType = CardType.ZhiBo;
                break;
            case 3:
                cardType = CardType.GuanDian;
                break;
            case 4:
                cardType = CardType.WenDa;
                break;
            case 5:
                cardType = CardType.ZhaoTouGu;
                break;
        }
        return cardType;
    }

    public IGuanZhuSelectorChangerListener getiGuanZhuSelectorChangerListener() {
        return iGuanZhuSelectorChangerListener;
    }

    /**
     * The adapter also assigns this field when it creates page 1, so a value set earlier is
     * replaced at that point.
     */
    public void setiGuanZhuSelectorChangerListener(
            IGuanZhuSelectorChangerListener iGuanZhuSelectorChangerListener) {
        this.iGuanZhuSelectorChangerListener = iGuanZhuSelectorChangerListener;
    }

    public IFindAdViserSelectorGhangerdListener getiFindAdViserSelectorGhangerdListener() {
        return iFindAdViserSelectorGhangerdListener;
    }

    public void setiFindAdViserSelectorGhangerdListener(IFindAdViserSelectorGhangerdListener iFindAdViserSelectorGhangerdListener) {
        this.iFindAdViserSelectorGhangerdListener = iFindAdViserSelectorGhangerdListener;
    }

    /**
     * Handed to the page-1 fragment; whenever it reports new data, right button 1 is disabled.
     */
    private GZListFragment.GZDataRefreshListener gZDataRefreshListener = new GZListFragment.GZDataRefreshListener() {
        @Override
        public void onDataRefresh(boolean hasNewData) {
            right_1Enable(!hasNewData);
        }
    };

    private IGuanZhuSelectorChangerListener iGuanZhuSelectorChangerListener;

    private IFindAdViserSelectorGhangerdListener iFindAdViserSelectorGhangerdListener;

    /**
     * Receives the newly picked find-adviser filter value, 1 or 2.
     */
    public interface IFindAdViserSelectorGhangerdListener {
        void onItemSelector(int position);
    }

    /**
     * Receives the newly picked GuanZhu filter value, 1, 2 or 3.
     */
    public interface IGuanZhuSelectorChangerListener {
        void onItemSelector(int position);
    }

    /**
     * Created in onCreate; hidden on page changes, on pause on GuanZhu and in onDestroy.
     */
    private TipsPopup mTips;// 下拉框提示

    // 是否已出现弹框
    private boolean tipShowing = false;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the fragment. Message 1 carries the label array from getHotLabels; other codes are
     * ignored.
     */
    private Handler opinionLabelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String[] strings = (String[]) msg.obj;
                    initUI(strings);
                    break;
                default:
                    break;
            }
        }
    };

    private void getHotLabels(int id) {
        // The id is formatted into ApiUrls4.OPINION_HOT_LABELS, and the loading indicator spans
        // the request's onStart to onEnd.
        String url = String.format(ApiUrls4.OPINION_HOT_LABELS, id);
        JsonRequest<HotLabelResult> request = new JsonRequest<HotLabelResult>(
                0,
                url,
                new RequestHandlerListener<HotLabelResult>(getContext()) {

                    @Override
                    public void onStart(Request r) {
                        super.onStart(r);
                        showLoading(r);
                    }

                    @Override
                    public void onEnd(Request r) {
                        super.onEnd(r);
                        hideLoading(r);
                    }

                    @Override
                    public void onSuccess(String requestUrl, HotLabelResult r) {
                        // A null result shows a toast and stops. retCode 0 with a non-empty list
                        // hands the array on; an empty list does nothing; any other code shows the
                        // server's message.
                        if (null == r) {
                            Toast.makeText(getContext(), "未知异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (r.getRetCode() == 0) {
                            if (r.getData().getList().length > 0) {
                                // Posting through the handler moves the initUI call onto the
                                // handler's thread.
                                Message message = opinionLabelHandler.obtainMessage(1, r.getData().getList());
                                opinionLabelHandler.sendMessage(message);
                            }
                        } else {
                            Toast.makeText(getContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                HotLabelResult.class);
        send(request);
    }

    /**
     * Starts with one entry, and getHotLabels forwards only non-empty arrays, so index 0 stays
     * valid for getItem(4).
     */
    private String[] tableOpinionStrs=new String[]{"全部"};

    private void initUI(String[] optionStrs) {
        tableOpinionStrs=optionStrs;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the hint to the current page's fragment, which getItem returns from its cache or
        // builds on demand. mAdapter and mViewPager must already exist, so the view must be
        // created before this is called.
        mAdapter.getItem(mViewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Caches each page's fragment by position in a SparseArray, so getItem hands out one instance
     * per position. saveState returns null and restoreState is empty, so no fragment state is
     * written or read back through the adapter.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        private SparseArray<Fragment> mapFragment = new SparseArray<Fragment>();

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

        public SparseArray<Fragment> getMapFragment() {
            return mapFragment;
        }

        public void setMapFragment(SparseArray<Fragment> mapFragment) {
            this.mapFragment = mapFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Only a position with no cached fragment reaches the switch; any later call returns
            // the same instance.
            Fragment f = mapFragment.get(position);
            if (f == null) {
                switch (position) {
                    case 0:
                        f = new FoundFragments();
                        break;
                    case 1:
                        f = new GZListFragment();
                        ((GZListFragment) f).setDataRefreshListener(gZDataRefreshListener);
                        Bundle bundle = new Bundle();
                        bundle.putInt("BUNDLE_PARAM_REQUEST_TYPE", getSelectorType());
                        iGuanZhuSelectorChangerListener = (IGuanZhuSelectorChangerListener) f;
                        f.setArguments(bundle);
                        break;
                    case 2:
                        f = new AskMainFragment();
                        break;
                    case 3:
                        f = new TouguFragment();
                        break;
                    case 4:
                        String url = tableOpinionStrs[0];
                        try {
                            URLEncoder.encode(url, "utf8");
                        } catch (UnsupportedEncodingException e1) {
                        }
                        f = new OpinionMainFragment();
                        break;
                    case 5:
                        f = new NewCongenialListFragment();
                        break;
                }
                // Caching here means the page-1 setup, including the listener assignment, runs
                // once per adapter.
                mapFragment.put(position, f);
            }
            return f;
        }

        @Override
        public int getCount() {
            // Six pages, one per label in tableBtnStrs.
            return tableBtnStrs.length;
        }
    }

    /** Opens the ask screen, as the activities' goToAskStockActivity does. */
    private void goToAskStockActivity(Context context) {
        // Builds a new IAskListPresenter around this fragment on each call and delegates to it.
        new IAskListPresenter(this).goToAskStockActivity(context);
    }
}
