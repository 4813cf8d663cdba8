/*
 * Hosts three adviser ranking tabs in a ViewPager with a tab indicator, opening on the tab passed
 * in the intent. Each tab is a TouguListFragment whose "type" argument is its index, so the order
 * of strTabs must match the type each fragment receives.
 */
package com.quanorio.tougu.module.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.tougu.fragment.TouguListFragment;
import com.quanorio.tougu.views.MyViewPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TouguListTabActivity extends BaseActivity {

    /**
     * Tab titles, indexed by the same position as fragment types 0, 1 and 2.
     */
    private static String[] strTabs = new String[]{"服务最优榜",
            "直播人气榜",
            "问答好评榜"};

    private static final String FLAG_TAB = "flag_tab";

    /**
     * Starting tab index, read from the FLAG_TAB extra; 0 when the extra is missing.
     */
    private int flagTab = 0;

    private MyViewPageIndicator indicator;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    public static void startActivity(Context context, int flagTab) {
        Intent intent = new Intent(context, TouguListTabActivity.class);
        intent.putExtra(FLAG_TAB, flagTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        flagTab = getIntent().getIntExtra(FLAG_TAB, 0);

        setContentView(R.layout.fragment_live_list);

        initView();
    }

    private void initView() {
        setTitle("排行榜");
        indicator = (MyViewPageIndicator) findViewById(R.id.live_list_indicator);
        viewPager = (ViewPager) findViewById(R.id.live_list_viewpager);
        // Fragments and the pager adapter are set up before the indicator is attached with the
        // starting tab.
        initFragment();
        indicator.setViewPager(viewPager, flagTab, strTabs);
    }


    private void initFragment() {
        fragments = new ArrayList<>();
        // Three fragments, one per title in strTabs; fragment i gets type i.
        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            Fragment fragment = new TouguListFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // With three pages, a limit of 2 keeps the pages on both sides of any tab retained, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

}
