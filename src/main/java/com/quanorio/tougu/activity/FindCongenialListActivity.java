/*
 * Puts four adviser list fragments in a swipeable pager with an indicator. initView must run after
 * the pager and the indicator are bound.
 */
package com.quanorio.tougu.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.findadviser.AdviserAnswerMostFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserBestLogFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserHotLiveFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserNewFragment;
import com.quanorio.tougu.views.MyViewPageIndicator;

/**
 * 找投顾: the adviser lists (live now, best record, most answers, new) as tabs. The views are
 * bound by FindCongenialListActivity_, which then calls initView.
 */
public class FindCongenialListActivity extends BaseActivity {

    ViewPager mViewPager;
    MyViewPageIndicator indicator;

    void initView() {
        setTitle(R.string.title_find_adviser);
        String[] titles = new String[] { getString(R.string.title_adviser_hot_live), getString(R.string.title_adviser_best_log),
                getString(R.string.title_adviser_answer_most), getString(R.string.title_adviser_new) };
        // Keeps all four pages alive once they are created, so swiping back to a list does not
        // rebuild it.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions follow the order of titles; position 3, and any other index, falls to
                // the default AdviserNewFragment.
                switch (position) {
                    case 0:
                        return new AdviserHotLiveFragment();
                    case 1:
                        return new AdviserBestLogFragment();
                    case 2:
                        return new AdviserAnswerMostFragment();
                    default:
                        return new AdviserNewFragment();
                }
            }

            @Override
            public int getCount() {
                // Fixed at four to match the titles array, so changing one means changing the
                // other and the switch as well.
                return 4;
            }
        });
        indicator.setViewPager(mViewPager, titles);
    }
}
