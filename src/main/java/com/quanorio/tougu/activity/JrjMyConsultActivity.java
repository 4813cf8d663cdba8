/*
 * Shows the user's consultations in two swipeable tabs, answered and unanswered, each backed by
 * its own fragment from ConsultPagerAdapter. The "pageindex" extra selects the initial tab and is
 * applied only when it names a valid tab other than the first.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quanorio.tougu.views.MyViewPageIndicator;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.layout.self.SelfView;

import unnamed.AnsweredConsultFragment;
import unnamed.UnansweredConsultFragment;

/**
 * 我的提问
 */
public class JrjMyConsultActivity extends BaseActivity {
    private static final String TAG = JrjMyConsultActivity.class.getName();


    private ViewPager viewPager;
    private ConsultPagerAdapter pagerAdapter;

    private String[] tabTitles = {"已回答","未回答"};

    private int currentPage = 0;

    public static String pageIndexKey = "pageindex";

    private UserType userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "usertype" extra is used as an index into AccountType.values(); a value outside that
        // range throws.
        SelfView.AccountType type = SelfView.AccountType.values()[getIntent().getIntExtra("usertype",0)];

        int pageIndex = getIntent().getIntExtra(pageIndexKey,0);

        setTitleText("我的咨询");

        userType = UserType.NOTOUGU;
        setContentView(R.layout.simple_viewpager_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ConsultPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        MyViewPageIndicator indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager, tabTitles);

        if (tabTitles.length <= 1) {
            indicator.setVisibility(View.GONE);
        }

        // Index 0 is already current, so only indexes 1 up to the last tab are applied; anything
        // else keeps the first tab.
        if (pageIndex != 0 && pageIndex <= tabTitles.length - 1) {
            indicator.setCurrentItem(pageIndex);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (viewPager != null) {
            viewPager.removeAllViews();
            pagerAdapter = null;
        }
    }

    enum UserType{
        ViewAdviser,
        TOUGU,
        NOTOUGU
    }


    public class ConsultPagerAdapter extends FragmentPagerAdapter {

        public ConsultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the answered list and any other position the unanswered list, matching
            // the order of tabTitles.
            if (position == 0){
                return AnsweredConsultFragment.newInstance();
            }else{
                return UnansweredConsultFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position within tabTitles; with two tabs, position 3 maps to
            // index 1.
            return tabTitles[position % tabTitles.length];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
