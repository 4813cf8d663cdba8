/*
 * Shows a "my collections" screen as a ViewPager with one MyCollectionFragment created with type
 * 1. The tab indicator is hidden because there is only one title. A "pageindex" extra selects the
 * starting page only when it is within the title array.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.MyCollectionFragment;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.views.MyViewPageIndicator;

public class MyCollectionActivity extends BaseActivity {

    private static final String TAG = MyCollectionActivity.class.getName();
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private String tableBtnStrs[] = new String[]{"投资组合"};
    private int firstIndex = 0;
    public static String PARAMS_PAGEINDEX = "pageindex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "usertype" extra is used as an ordinal into SelfView.UserType and defaults to 0; an
        // out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        SelfView.UserType type = SelfView.UserType.values()[getIntent().getIntExtra("usertype", 0)];
        int pageindex = getIntent().getIntExtra(PARAMS_PAGEINDEX, 0);
        setTitle("我的收藏");

        setContentView(R.layout.simple_viewpager_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        MyViewPageIndicator indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager, tableBtnStrs);

        // With a single tab the indicator adds nothing, so it is removed from the layout.
        if (tableBtnStrs.length <= 1) {
            indicator.setVisibility(View.GONE);
        }
        // Only indexes from 1 to length − 1 move the pager. With one title, any pageindex (such as
        // 1) fails the check and the first page stays.
        if (pageindex != 0 && pageindex <= tableBtnStrs.length - 1) {
            indicator.setCurrentItem(pageindex);
        }
    }

    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Per-adapter cache, so repeated getItem calls for a position return the same fragment.
         */
        private SparseArray<BaseFragment> mapFragment = new SparseArray<BaseFragment>();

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
                getPageTitle(position);
                Bundle args = new Bundle();
                // Only firstIndex (0) builds a fragment; getCount is 1, so that is the only
                // position the pager asks for.
                if (position == firstIndex) {
                    f = new MyCollectionFragment();
                    args.putInt("type", 1);
                    f.setArguments(args);
                }
                mapFragment.put(position, f);
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title array for any non-negative position.
            return tableBtnStrs[position % tableBtnStrs.length];
        }

        @Override
        public int getCount() {
            return tableBtnStrs.length;
        }
    }
}
