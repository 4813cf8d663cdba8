/*
 * Hosts three fixed pages, one hot-search list and two adjustment lists built with types 1 and 2,
 * in a ViewPager kept in step with a radio group. Swiping a page checks the matching button, and
 * clicking a button moves the pager. The starting page comes either from the "index" query
 * parameter of a view-intent URI or from the PARAM_INDEX extra. It is clamped to 0..2 and applied
 * through a posted runnable, both in onCreate and again in onNewIntent.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.fragments.JrjHotAdjustmentFragment;
import com.quanorio.tougu.fragments.JrjHotSearchFragment;
import com.quanorio.tougu.fragments.QuotesRefreshingFragment;
import com.quanorio.tougu.utils.StringUtils;

public class HotStockSelectionActivity extends BaseActivity {

    private static final String TAG = HotStockSelectionActivity.class.getName();

    @Bind(R.id.item_hot_search)
    RadioButton itemHotSearch;
    @Bind(R.id.item_added)
    RadioButton itemAdded;
    @Bind(R.id.item_delete)
    RadioButton itemDelete;
    @Bind(R.id.pager_indicator)
    RadioGroup pagerIndicator;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    public static final String PARAM_INDEX="PARAM_INDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrj_activity_hotstockselection);
        ButterKnife.bind(this);
        setTitle("热度选股");
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        // A limit of 3 keeps all three pages alive, so switching tabs does not recreate them.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(myFragmentAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button keeps the radio group in step with swipes; positions outside
                // 0..2 leave it as it is.
                switch (position){
                    case 0:
                        pagerIndicator.check(R.id.item_hot_search);
                        break;
                    case 1:
                        pagerIndicator.check(R.id.item_added);
                        break;
                    case 2:
                        pagerIndicator.check(R.id.item_delete);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        parserArgs();
    }


    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replacing the stored intent lets parserArgs read the new arguments rather than the ones
        // from the first launch.
        setIntent(intent);
        parserArgs();
    }

    @Override
    @OnClick({R.id.item_hot_search, R.id.item_added, R.id.item_delete})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.item_hot_search:
                viewpager.setCurrentItem(0);
                break;
            case R.id.item_added:
                viewpager.setCurrentItem(1);
                break;
            case R.id.item_delete:
                viewpager.setCurrentItem(2);
                break;
        }
    }

    public void parserArgs() {
        int index = 0;
        // View-intent launches carry their arguments in the URI; other launches use the integer
        // extra.
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
            Uri data = getIntent().getData();
            if(data!=null){
                String keyIndex = data.getQueryParameter("index");
                try {
                    // A missing or non-numeric index makes parseInt throw, and the exception is
                    // caught, leaving index at 0.
                    index = Integer.parseInt(keyIndex);
                } catch (Exception e) {
                }

                String from = data.getQueryParameter("from");
                if(!StringUtils.isEmpty(from)){
                }
            }
        }else{
            index = getIntent().getIntExtra(PARAM_INDEX, 0);
        }
        // Clamps into the three page positions: -3 becomes 0, 5 becomes 2, and 1 stays 1.
        final int _index = (index < 0) ? 0 : (index > 2 ? 2 : index);

        // The page switch is posted to the application's uiHandler, so it runs after this call
        // returns rather than inside onCreate or onNewIntent.
        MyApplication.get().uiHandler.post(new Runnable() {
            @Override
            public void run() {
                viewpager.setCurrentItem(_index);
            }
        });
    }

    @Override
    public void onLoad() {

    }


    class MyFragmentAdapter extends FragmentPagerAdapter{


        /**
         * Each page fragment is created lazily on first request and then reused by getItem.
         */
        private JrjHotAdjustmentFragment addin;

        private JrjHotSearchFragment hotstock;

        private JrjHotAdjustmentFragment delete;

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }



        @Override
        public Fragment getItem(int position) {
            QuotesRefreshingFragment fragment;
            switch (position){
                case 0:

                    if(hotstock==null){
                        // Page 0 is the hot-search list, built from a fixed data URL.
                        hotstock=JrjHotSearchFragment.newInst("https://data.example/share/data/stocks/pubdata/codehot-min-10-json.js");
                    }
                    fragment=hotstock;

                    break;
                case 1:

                    if(addin==null){
                        // Pages 1 and 2 use the same fragment class, told apart by the type passed
                        // to newInst.
                        addin=JrjHotAdjustmentFragment.newInst(1);
                    }
                    fragment=addin;


                    break;
                case 2:
                    if(delete==null){
                        delete = JrjHotAdjustmentFragment.newInst(2);
                    }
                    fragment=delete;
                    break;
                // Any other position gets the same hot-search instance as page 0.
                default:
                    if(hotstock==null){
                        hotstock=JrjHotSearchFragment.newInst("https://data.example/share/data/stocks/pubdata/codehot-min-10-json.js");
                    }
                    fragment=hotstock;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 3, matching the switch above, the radio buttons and the clamp in
            // parserArgs.
            return 3;
        }
    }

    private MyFragmentAdapter myFragmentAdapter;


    /**
     * Launches with the given page index, which parserArgs clamps to 0..2.
     */
    public static void start(Context context, int keyIndex) {
        Intent starter = new Intent(context, HotStockSelectionActivity.class);
        starter.putExtra(PARAM_INDEX,keyIndex);
        context.startActivity(starter);
    }


}
