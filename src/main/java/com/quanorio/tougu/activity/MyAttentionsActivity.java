/*
 * Hosts a swipeable list of followed content, which can be filtered, and an adviser page. Users
 * for whom UserManager.isTougu() is true get only the adviser page, with no tabs and no filter
 * button. The title-bar button opens a popup with three filter options. Picking one closes the
 * popup, saves the choice to SharedPreferences and calls setSelectorType, which marks the chosen
 * option and notifies iGuanZhuSelectorChangerListener. The adapter sets that listener to the
 * GZListFragment it builds for page 0. A Handler shows a hint bubble on the filter button shortly
 * after creation.
 */
package com.quanorio.tougu.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.AttentionFragment;
import com.quanorio.tougu.fragments.GZListFragment;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.views.MyViewPageIndicator;

import unnamed.PointLogManager;
import unnamed.TipsPopup;
import unnamed.ToastUtils;
import unnamed.UserManager;

/**
 * 我关注的Activity类
 */
public class MyAttentionsActivity extends BaseActivity {

    /**
     * Key for the filter type, stored in the preferences file named by TOUGU_CACHE_DATA.
     */
    public static final String GUANZHU_SELECTOR_TYPE = "guanzhu_selector_type";
    public static final String TOUGU_CACHE_DATA = "aitougu_cache_data";

    /**
     * The three filter values are saved, restored and passed to the listener, and to the list
     * fragment as its request type.
     */
    private static final int SELECTOR_TYPE_ALL = 1;
    private static final int SELECTOR_TYPE_ADVISER = 2;
    private static final int SELECTOR_TYPE_STOCk = 3;


    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private MyViewPageIndicator indicator;
    /**
     * Tab titles; isTougu users see only the second one, as the single page title.
     */
    private String tableBtnStrs[] = new String[]{"我的关注", "我的投顾"};

    TipsPopup mTips;
    private boolean mTipShowing = false;
    private int currentItem = 0;

    /**
     * Receives the message 1 that onCreate posts 200 ms after setup, so titleRight1 has been laid
     * out before showTip reads its width and window location.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showTip();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Keeps fragments by page position, so the adapter's getItem returns the same instance every
     * time it is asked.
     */
    private SparseArray<BaseFragment> mapFragment = new SparseArray<BaseFragment>();

    /**
     * Unlike guanZhuPopupWindow, this view is not cleared on hide, so updateGuanZhuSelectorType
     * still marks the last inflated view while the popup is closed.
     */
    private View guanZhuPopView;
    private PopupWindow guanZhuPopupWindow;
    /**
     * Starts at 0, which matches no filter value, so the first setSelectorType call in onCreate
     * always stores the saved value.
     */
    private int selectorType;
    private IGuanZhuSelectorChangerListener iGuanZhuSelectorChangerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_viewpager_layout);
        setTitle("我的关注");
        titleRight1.setBackgroundResource(R.drawable.icon_guanzhu_shaixuan);
        titleRight1.setVisibility(View.VISIBLE);
        // Restores the saved filter. For example, with 2 saved the field goes from 0 to 2;
        // guanZhuPopView is still null, so no marks change and the listener is not called.
        setSelectorType(getGuanZhuSelectorType());

        titleRight1.setClickable(true);
        titleRight1.setOnClickListener(this);

        //减少右侧按钮View的右间距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleRight1.getLayoutParams();
        // Pulls the button 20 raw pixels closer to the right edge and fixes its width at 32 dp.
        params.rightMargin = params.rightMargin - 20;
        params.width = CommonUtils.dipToPixels(this, 32);
        titleRight1.setLayoutParams(params);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
        // Kept hidden until initView attaches the pager and shows it.
        indicator.setVisibility(View.GONE);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the filterable list, so the filter button and the hint come back. The
                // popup is rebuilt only if a hide has cleared it.
                if (position == 0) {
                    if (guanZhuPopupWindow == null) {
                        initGuanZhuSelector();
                    }
                    currentItem = position;
                    titleRight1.setVisibility(View.VISIBLE);
                    showTip();
                } else {
                    PointLogManager.getInstance().addPointLog("click_wd_gzh_wdtg", "0");
                    // On the adviser page the filter does not apply, so the popup is closed and
                    // the button hidden. INVISIBLE keeps its space in the title bar.
                    hideGuanZhuSelector();
                    titleRight1.setVisibility(View.INVISIBLE);
                    mTips.dismiss();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initView();

        // The hint is created after initView, anchored on the filter button.
        mTips = new TipsPopup(this, titleRight1);
        mHandler.sendEmptyMessageDelayed(1, 200);
    }

    private void showTip() {
        // Only users who have the filter button get the hint.
        if (!UserManager.getInstance().isTougu() && mTips != null) {
            int[] l = new int[2];
            titleRight1.getLocationInWindow(l);
            mTips.setText("这里可以筛选查看内容！");
            mTips.setPrefKey("guanzhuTip");
            mTips.setPointingUp(true);
            // The arrow margin is the full button width, while the bubble is offset by half of it.
            // For a 96 px button, that is a margin of 96 and an x offset of 48.
            int arrowLeft = titleRight1.getWidth();
            titleWhole.getHeight();
            mTips.setArrowMargin(arrowLeft);
            mTips.showAt(titleRight1, arrowLeft / 2, 0);
            mTipShowing = true;
        }
    }

    /**
     * Builds the popup only when none exists, and routes clicks on its three options to this
     * activity's onClick. It then marks the current filter without notifying the listener.
     */
    private void initGuanZhuSelector() {
        if (guanZhuPopupWindow == null) {
            guanZhuPopView = LayoutInflater.from(getContext()).inflate(R.layout.guanzhu_selector, null);
            guanZhuPopView.findViewById(R.id.guanzhu_tv_all).setOnClickListener(this);
            guanZhuPopView.findViewById(R.id.guanzhu_tv_adviser).setOnClickListener(this);
            guanZhuPopView.findViewById(R.id.guanzhu_tv_selfstock).setOnClickListener(this);
            guanZhuPopupWindow = new PopupWindow(guanZhuPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // A non-null background lets the outside-touch setting below dismiss the popup on
            // older platform versions.
            guanZhuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            getWindow().setAttributes(lp);
            //点击外部区域时关闭弹窗
            guanZhuPopupWindow.setOutsideTouchable(true);
            guanZhuPopupWindow.setFocusable(true);
            // Any dismissal, such as an outside touch, goes through hideGuanZhuSelector so the
            // field is cleared and the window alpha restored.
            guanZhuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    hideGuanZhuSelector();
                }
            });
        }
        updateGuanZhuSelectorType(false, getSelectorType());
    }

    public int getSelectorType() {
        return selectorType;
    }

    /**
     * Changes only on a new value, so choosing the filter that is already active does not notify
     * the listener. For example, tapping "all" while the type is 1 stores nothing new and sends no
     * callback.
     */
    public void setSelectorType(int selectorType) {
        if (this.selectorType != selectorType) {
            this.selectorType = selectorType;
            updateGuanZhuSelectorType(true, selectorType);
        }
    }

    /**
     * Clearing the field makes the next open call initGuanZhuSelector, which inflates a new view
     * and sets the option marks again.
     */
    private void hideGuanZhuSelector() {
        if (guanZhuPopupWindow != null) {
            guanZhuPopupWindow.dismiss();
            guanZhuPopupWindow = null;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    private void updateGuanZhuSelectorType(boolean todo, int selectorType) {
        if (guanZhuPopView != null) {
            switch (selectorType) {
                case SELECTOR_TYPE_ALL:
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_all).setSelected(true);
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_adviser).setSelected(false);
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_selfstock).setSelected(false);
                    if (iGuanZhuSelectorChangerListener != null && todo) {
                        iGuanZhuSelectorChangerListener.onItemSelector(selectorType);
                    }
                    break;
                case SELECTOR_TYPE_ADVISER:
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_all).setSelected(false);
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_adviser).setSelected(true);
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_selfstock).setSelected(false);
                    if (iGuanZhuSelectorChangerListener != null && todo) {
                        iGuanZhuSelectorChangerListener.onItemSelector(selectorType);
                    }
                    break;
                case SELECTOR_TYPE_STOCk:
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_all).setSelected(false);
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_adviser).setSelected(false);
                    guanZhuPopView.findViewById(R.id.guanzhu_tv_selfstock).setSelected(true);
                    if (iGuanZhuSelectorChangerListener != null && todo) {
                        iGuanZhuSelectorChangerListener.onItemSelector(selectorType);
                    }
                    break;
            }
        }
    }

    private void saveGuanZhuSelectorType(int selectorType) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously before setSelectorType runs.
        SharedPreferences preferences = getContext().getSharedPreferences(TOUGU_CACHE_DATA, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(GUANZHU_SELECTOR_TYPE, selectorType);
        editor.commit();
    }

    private int getGuanZhuSelectorType() {
        SharedPreferences preferences = getContext().getSharedPreferences(TOUGU_CACHE_DATA, 0);
        // Falls back to the "all" filter when nothing has been saved yet.
        return preferences.getInt(GUANZHU_SELECTOR_TYPE, SELECTOR_TYPE_ALL);
    }


    public IGuanZhuSelectorChangerListener getiGuanZhuSelectorChangerListener() {
        return iGuanZhuSelectorChangerListener;
    }

    public void setiGuanZhuSelectorChangerListener(IGuanZhuSelectorChangerListener iGuanZhuSelectorChangerListener) {
        this.iGuanZhuSelectorChangerListener = iGuanZhuSelectorChangerListener;
    }

    /**
     * Builds the popup if the last hide cleared it, then drops it 10 dp below the tapped button.
     */
    private void doRight_1_Button(View v) {
        if (guanZhuPopupWindow == null) {
            initGuanZhuSelector();
        }

        guanZhuPopupWindow.showAsDropDown(v, 0, ToastUtils.dip2px(getContext(), 10.0F));
        guanZhuPopupWindow.update();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right1:
                // Tapping the filter button records the hint as dismissed under its preference key
                // and hides it.
                if (mTips != null) {
                    mTips.saveDismissed(true);
                    mTips.hide();
                }
                doRight_1_Button(v);
                break;
            case R.id.guanzhu_tv_all:
                // Hide, then save, then set. The listener is called last, so the new filter is
                // stored before the fragment reacts.
                hideGuanZhuSelector();
                saveGuanZhuSelectorType(SELECTOR_TYPE_ALL);
                setSelectorType(SELECTOR_TYPE_ALL);
                break;
            case R.id.guanzhu_tv_adviser:
                hideGuanZhuSelector();
                saveGuanZhuSelectorType(SELECTOR_TYPE_ADVISER);
                setSelectorType(SELECTOR_TYPE_ADVISER);
                break;
            case R.id.guanzhu_tv_selfstock:
                hideGuanZhuSelector();
                saveGuanZhuSelectorType(SELECTOR_TYPE_STOCk);
                setSelectorType(SELECTOR_TYPE_STOCk);
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    /**
     * Creates a fresh adapter over the support FragmentManager and binds the pager and tabs.
     * isTougu users then lose both the tabs and the filter button.
     */
    public void initView() {
        if (mPagerAdapter != null)
            mPagerAdapter = null;
        mPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mPagerAdapter);
        indicator.setViewPager(mViewPager, tableBtnStrs);
        indicator.setVisibility(View.VISIBLE);
        indicator.setCurrentItem(0);
        if (UserManager.getInstance().isTougu()) {
            titleRight1.setVisibility(View.INVISIBLE);
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Saves and restores no pager state, so fragments come from mapFragment rather than saved
     * adapter state.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment f = mapFragment.get(position);
            if (f == null) {
                switch (position) {
                    case 0:
                        if (UserManager.getInstance().isTougu()) {
                            f = new AttentionFragment();
                        } else {
                            f = new GZListFragment();
                            Bundle args = new Bundle();
                            args.putInt("BUNDLE_PARAM_REQUEST_TYPE", getSelectorType());
                            // The listener exists only once this page has been built; filter
                            // changes made before then reach no fragment.
                            iGuanZhuSelectorChangerListener = (GZListFragment) f;
                            f.setArguments(args);
                        }
                        break;
                    case 1:
                        f = new AttentionFragment();
                        break;
                }

                mapFragment.put(position, f);
                if (f != null) {
                    // Retains each cached fragment instance across configuration changes.
                    f.setRetainInstance(true);
                }
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (UserManager.getInstance().isTougu()) {
                return tableBtnStrs[1];
            } else {
                return tableBtnStrs[position % tableBtnStrs.length];
            }

        }

        @Override
        public int getCount() {
            // One page for isTougu users, otherwise one per tab title, which is two.
            if (UserManager.getInstance().isTougu()) {
                return 1;
            }
            return tableBtnStrs.length;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTips != null) {
            mTips.hide();
        }
    }

    /**
     * Receives the new filter value, 1 to 3, after the user picks a different option.
     */
    public interface IGuanZhuSelectorChangerListener {
        public void onItemSelector(int requestType);
    }
}
