/*
 * Shows a three-tab ranking screen in which a ViewPager pages through one RankAllFragment per tab
 * and a custom indicator draws the tab labels. The optional "type" intent extra chooses the
 * starting tab. The inner adapter builds each page's fragment on first request and caches it by
 * position, so later requests reuse the same instance.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.RankAllFragment;
import com.quanorio.tougu.views.MyViewPageIndicator;

public class RankActivity extends BaseActivity {
    private MyViewPageIndicator indicator;
    private RankPagerAdapter mPagerAdapter;
    /**
     * Tab labels for weekly, monthly and total returns; getCount reads this array's length, so the
     * labels and the number of pages stay in step.
     */
    private static  String[] tableBtnStrs={"周收益","月收益","总收益"};
    ViewPager mRankPager;
    int mType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTitle("排行榜");
        setContentView(R.layout.activity_rank);
        // The default of 1 selects the first tab when the extra is absent.
        mType = getIntent().getIntExtra("type", 1);
        mRankPager = (ViewPager)findViewById(R.id.rankpager);
        indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
        mPagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        mRankPager.setAdapter(mPagerAdapter);
        indicator.setViewPager(mRankPager,tableBtnStrs);
        // "type" is 1-based; select the matching tab when it is in range
        if(mType > 0 && mType <= tableBtnStrs.length){
            indicator.setCurrentItem(mType-1);
        }
        // All three callbacks are empty, so page changes trigger no extra work here.
        indicator.setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
               
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
               
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
    }
    
    public class RankPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Cache of created page fragments keyed by pager position.
         */
        private SparseArray<Fragment> mapFragment = new SparseArray<Fragment>();

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);

        }
        public SparseArray<Fragment> getFragmentArray(){
           return  mapFragment;
        }
        
        public Fragment getFragementByPosition(int position){
           return mapFragment.get(position);
        }
        
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state, and restoreState ignores whatever it is
            // given.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Tab order is the reverse of the constructor argument: position 0 builds
            // RankAllFragment(3), 1 builds 2 and 2 builds 1; any other position leaves df null.
            Fragment df = mapFragment.get(position);
            Bundle data= new Bundle ();
            if (df == null) {
                if(position == 0){      
                    df = new RankAllFragment(3);
                }
                else if(position == 1){
                    df = new RankAllFragment(2);
                }
                else if(position == 2){
                    df = new RankAllFragment(1);
                }
                
                mapFragment.put(position, df);
            }
            if (df != null) {
                // Retaining the instance keeps the fragment object across configuration changes.
                df.setRetainInstance(true);

            }
            return df;
        }
        
      
      

        @Override
        public int getCount() {

            return tableBtnStrs.length;
        }

    }
}
