/*
 * Base for tabbed screens whose pages are fragments created by class name. A subclass fills
 * tableBtnStrs with the tab titles, registers one class name per tab with addChildFragment and
 * optional argument Bundles with addParams, then calls init, which wires the pager, its adapter
 * and the tab indicator. The page count comes from tableBtnStrs alone, so fragmentList needs at
 * least that many entries. The cache flag decides whether the adapter returns the same fragment
 * for a position or builds a new one on each request.
 */
package com.quanorio.tougu.activity.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.views.MyViewPageIndicator;
import com.quanorio.tougu.views.live.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页卡控制界面
 */
public class BasePaperActivity extends BaseActivity {

    protected PagerAdapter mPagerAdapter;

    private List<String> fragmentList;
    private Map<Integer, Bundle> paramMap;
    public NoScrollViewPager mViewPager;

    public MyViewPageIndicator indicator;

    private LinearLayout layout_head;

    /**
     * When true, getItem and getFragmentAt return the instance created earlier for a position;
     * when false, every call creates a new fragment.
     */
    public boolean cache = true;

    private View tabBottomLine;

    /**
     * Tab titles; its length is the page count, and it must be set before init because the
     * indicator reads it there.
     */
    public String[] tableBtnStrs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramMap = new HashMap<Integer, Bundle>();
        fragmentList = new ArrayList<String>();
        setContentView(R.layout.base_pager_layout);
    }

    public NoScrollViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * These setters use indicator, so they only work after init has assigned it.
     */
    public void setTabFocusLineDrawable(int resId) {
        indicator.setTabFocusLineDrawable(resId);
    }

    public void setTabButtonDrawableResId(int id) {
        indicator.setTabButtonDrawableResId(id);
    }

    public void setTabMainBackColor(int id) {
        indicator.setBackColor(id);
    }

    public void init() {
        tabBottomLine = findViewById(R.id.tab_bottom_line);
        layout_head = (LinearLayout) findViewById(R.id.layout_paper_head);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mPagerAdapter = new InnerFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
        setTabFocusLineDrawable(R.drawable.icon_tab_focus);
        setTabButtonDrawableResId(R.drawable.tab_button);
        indicator.setViewPager(mViewPager, tableBtnStrs);
    }

    public Fragment getFragmentAt(int position) {
        // With cache off this builds a fresh fragment that the pager does not show; with no tabs
        // it returns null.
        return mPagerAdapter.getCount() == 0 ? null : ((InnerFragmentAdapter) mPagerAdapter).getItem(position);
    }

    public void setTabBottomLineColor(int color) {
        tabBottomLine.setBackgroundColor(color);
    }

    /** The line under the pages' head. */
    public View getHeadBottomLine() {
        return findViewById(R.id.head_bottom_line);
    }

    protected void addHeadView(View view) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_head.addView(view, layoutParams);
    }

    /**
     * 以反射的形式创建Fragment
     */
    class InnerFragmentAdapter extends FragmentStatePagerAdapter {
        private SparseArray<BaseFragment> mapFragment = new SparseArray<BaseFragment>();

        public InnerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning null and restoring nothing means no page state is carried across recreation of
         * the activity.
         */
        public Parcelable saveState() {
            return null;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }


        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (cache) {
                fragment = mapFragment.get(position);
            }
            if (fragment == null) {
                try {
                    // The named class must extend BaseFragment and have a public no-argument
                    // constructor; on a reflection exception the trace is printed and null is
                    // returned.
                    fragment = (BaseFragment) Class.forName(fragmentList.get(position)).newInstance();
                    // Arguments are attached only when the fragment is created, so addParams must
                    // come before the page is first requested.
                    if (paramMap.get(position) != null) {
                        fragment.setArguments(paramMap.get(position));
                    }
                    if (cache) {
                        mapFragment.put(position, fragment);
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the titles array; for example, position 4 with 3
            // titles gives title 1.
            return tableBtnStrs[position % tableBtnStrs.length];

        }

        @Override
        public int getCount() {
            return tableBtnStrs == null ? 0 : tableBtnStrs.length;
        }


    }

    public void addChildFragment(String fName) {
        // The call order sets the position: the first name added becomes page 0.
        fragmentList.add(fName);
    }

    public void addParams(Integer position, Bundle params) {
        // A second Bundle for the same position replaces the earlier one.
        paramMap.put(position, params);
    }
}
