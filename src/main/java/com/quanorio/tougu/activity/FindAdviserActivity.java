/*
 * Hosts four adviser list fragments in a tabbed pager. It opens at the tab given by the index
 * extra and logs a tracking point whenever a tab is selected. The tab labels and the fragments are
 * both set before init(), in matching order. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, shows or hides the search icon in the title bar. Tapping that icon
 * opens the search screen for advisers.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.fragments.findadviser.AdviserAnswerMostFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserBestLogFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserHotLiveFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserNewFragment;

import unnamed.PointLogManager;

public class FindAdviserActivity extends BasePaperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels are listed in the same order the fragments are added below, so label i names
        // fragment i.
        tableBtnStrs = new String[] { getString(R.string.title_adviser_hot_live), getString(R.string.title_adviser_best_log),
                getString(R.string.title_adviser_answer_most), getString(R.string.title_adviser_new) };
        addChildFragment(AdviserHotLiveFragment.class.getName());
        addChildFragment(AdviserBestLogFragment.class.getName());
        addChildFragment(AdviserAnswerMostFragment.class.getName());
        addChildFragment(AdviserNewFragment.class.getName());
        init();
        setTitle(R.string.title_find_adviser);
        // The index extra defaults to 0, the first tab.
        int position = getIntent().getIntExtra("index", 0);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Each tab logs its own tracking id with the value "0". Any page index above 2
                // logs the fourth tab's id.
                if (page == 0) {//直播中
                    PointLogManager.getInstance().addPointLog("click_zhtglb_zbzh", "0");
                } else if (page == 1) {//高胜率
                    PointLogManager.getInstance().addPointLog("click_zhtglb_gdzr", "0");
                } else if (page == 2) {//最多答疑
                    PointLogManager.getInstance().addPointLog("click_zhtglb_wdzd", "0");
                } else {//新人
                    PointLogManager.getInstance().addPointLog("click_zhtglb_xrtg", "0");
                }
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(position);

        titleRight2.setBackgroundResource(R.drawable.icon_title_search);
        // The icon starts invisible but still takes its layout space until a show broadcast
        // arrives.
        titleRight2.setVisibility(View.INVISIBLE);

        // The receiver listens for exactly the show and hide actions and stays registered until
        // onDestroy.
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter("JRJ_ACTION_HIDE_SEARCH_ICON");
        filter.addAction("JRJ_ACTION_SHOW_SEARCH_ICON");
        registerReceiver(innerReceiver, filter);
    }

    class InnerReceiver extends BroadcastReceiver {

        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two filtered actions reach this method; each one sets the icon's visibility
            // directly.
            if (intent.getAction().equals("JRJ_ACTION_SHOW_SEARCH_ICON")) {
                titleRight2.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("JRJ_ACTION_HIDE_SEARCH_ICON")) {
                titleRight2.setVisibility(View.INVISIBLE);
            }
        }

    }

    private InnerReceiver innerReceiver;

    @Override
    protected void onDestroy() {
        // Unregisters only when a receiver was created, which pairs the call with the registration
        // in onCreate.
        if (innerReceiver != null) {
            unregisterReceiver(innerReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Opens search for advisers with an empty keyword and the search bar shown.
        case R.id.title_right2:
            Intent intent = new Intent(FindAdviserActivity.this, SearchCongenialAndContentActivity.class);
            intent.putExtra("BINDLE_PARAM_TYPE", "adviser");
            intent.putExtra("BINDLE_PARAM_KEYWORD", "");
            intent.putExtra("BINDLE_PARAM_SHOWSEARCHBAR", true);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * pos becomes the index extra, that is, the tab the screen opens on.
     */
    public static void gotoFindAdviserActivity(Context context, int pos) {
        Intent intent = new Intent();
        intent.setClass(context, FindAdviserActivity.class);
        intent.putExtra("index", pos);
        context.startActivity(intent);
    }
}
