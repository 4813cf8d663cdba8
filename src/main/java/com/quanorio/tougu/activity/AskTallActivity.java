/*
 * Shows two answer lists as swipeable tabs, and the tab index is passed on as the
 * AskAnswerFragment type.
 */
package com.quanorio.tougu.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quanorio.tougu.fragments.AskAnswerFragment;
import com.quanorio.tougu.views.MyViewPageIndicator;

/**
 * 问股 answers as tabs: the best answers and the newest ones (AskAnswerFragment types 0 and 1).
 * The views are bound by AskTallActivity_, which then calls init.
 */
public class AskTallActivity extends BaseActivity {

    private static final String[] TITLES = { "精彩回答", "最新回答" };

    ViewPager mViewPager;
    MyViewPageIndicator indicator;

    void init() {
        setTitle("回答");
        // A limit of two keeps both pages in memory while the screen lives, instead of letting the
        // pager destroy the hidden one.
        mViewPager.setOffscreenPageLimit(TITLES.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return AskAnswerFragment.createFragment(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        // The titles and the pager count both come from TITLES, so adding a tab means adding a
        // title and a matching createFragment type.
        indicator.setViewPager(mViewPager, TITLES);
    }
}
