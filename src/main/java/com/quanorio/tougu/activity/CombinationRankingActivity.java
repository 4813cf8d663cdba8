/*
 * Shows a three-page swipeable ranking screen. onCreate reads an optional "INDEX" extra, builds
 * the pager and its adapter, gives the titles array to the indicator and, when the index names a
 * later page, moves the indicator there. The adapter creates one fragment per position on first
 * request, caches it and never destroys it. The titles array sets both the page count and the tab
 * labels.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.tougu.views.MyViewPageIndicator;
import com.quanorio.stock.level2.R;

import unnamed.BaseFragment;
import unnamed.DayProfitFragment;
import unnamed.MonthProfitFragment;
import unnamed.TotalProfitFragment;

public class CombinationRankingActivity extends BaseActivity {
    private static final String TAG = CombinationRankingActivity.class.getName();
    private ViewPager viewPager;
    private RankingPagerAdapter pagerAdapter;
    /**
     * Its length is the adapter's page count, and positions 0..2 line up with the switch in
     * getItem, so a new title needs a matching case there.
     */
    private String[] titles = new String[]{"日收益", "月收益", "总收益"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent.
        int index = getIntent().getIntExtra("INDEX", 0);
        setTitleText("组合排行榜");
        setContentView(R.layout.simple_viewpager_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new RankingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        MyViewPageIndicator indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager,titles);
        if(titles.length <= 1){
            indicator.setVisibility(View.GONE);
        }
        // Page 0 is already where the pager starts, so only 1..length-1 move it; INDEX 2 selects
        // the third page, while -1 or 5 is ignored.
        if(index != 0 &&index <= titles.length - 1){
            indicator.setCurrentItem(index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(viewPager != null){
            viewPager.removeAllViews();
            pagerAdapter = null;
        }
    }

    /**
     * Sets no INDEX extra, so this path always opens on the first page.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, CombinationRankingActivity.class);
        context.startActivity(intent);
    }

    public class RankingPagerAdapter extends FragmentPagerAdapter{
        /**
         * One fragment per position, filled on the first getItem call for it and kept for the
         * adapter's lifetime.
         */
        private SparseArray<BaseFragment> fragmentCache = new SparseArray<>();

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = fragmentCache.get(position);
            if(fragment == null){
                switch (position){
                    case 0:
                        fragment = new DayProfitFragment();
                        break;
                    case 1:
                        fragment = new MonthProfitFragment();
                        break;
                    case 2:
                        fragment = new TotalProfitFragment();
                        break;

                }
                fragmentCache.append(position,fragment);
            }
            return fragment;
        }

        /**
         * Because super is not called, fragments once attached stay in the fragment manager, which
         * together with the cache keeps all three pages alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive; nothing is destroyed here.
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For positions 0..2 the modulo returns the position unchanged.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

}
