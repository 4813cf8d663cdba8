/*
 * Shows one user's portfolio list by adding a single PortfolioListFragment to the content area.
 * The user comes from the "portfolio_userid" extra and falls back to the logged-in user. For one's
 * own portfolios, the title's create button stays hidden until the list has finished loading, and
 * it is shown only when the feature switch allows creating. Once ten or more portfolios are
 * loaded, a toast about the limit replaces the button's create action.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.PortfolioListFragment;

import unnamed.PointLogManager;
import unnamed.FeatureSwitch;
import unnamed.UserManager;

/**
 * 投资组合
 */
public class PortfolioMyActivity extends BaseActivity {

    /**
     * Stays null when no id was passed and nobody is logged in.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    protected void initView() {

        userId = getIntent().getStringExtra("portfolio_userid");
        if (userId == null) {
            if (UserManager.getInstance().isLogin()) {
                userId = UserManager.getInstance().getUserId();
            }
        }

        if (UserManager.getInstance().isMySelf(userId)) {
            setTitle("我的组合");
        } else {
            setTitle("投资组合");
        }

        // The text is set here, but the button is shown only in loadFinish after the list reports
        // its count.
        if (FeatureSwitch.getInstance().isPortfolioCreateEnable()) {
            if (UserManager.getInstance().isMySelf(userId)) {
                titleRight2.setText("创建");
            }
        }

        // The button stays hidden until the list reports its count.
        titleRight2.setVisibility(View.GONE);

        // 添加列表
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PortfolioListFragment plf = new PortfolioListFragment();
        plf.setOnLoadFinishListener(new PortfolioListFragment.OnLoadFinishListener() {
            @Override
            public void loadFinish(int count) {
                if (FeatureSwitch.getInstance().isPortfolioCreateEnable()
                        && UserManager.getInstance().isMySelf(userId)) {
                    titleRight2.setVisibility(View.VISIBLE);
                }
                // Setting a listener here replaces the activity's own handling, so the create
                // screen in onClick is no longer reached; e.g. at count 10 a tap shows only the
                // toast.
                if (count >= 10) {
                    titleRight2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(PortfolioMyActivity.this, "组合超过限制", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        ft.add(R.id.content, plf);
        // Allowing state loss lets the commit go through even if the activity state has already
        // been saved.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Logs a click point with the current time and opens the first step of portfolio creation.
        if (v.getId() == R.id.title_right2) {
            PointLogManager.getInstance().addPointLog("click_tzzh_new", System.currentTimeMillis() + "");
            startActivity(new Intent(PortfolioMyActivity.this, PortfolioCreat1Activity.class));
        }
    }

    /**
     * Caches one list fragment per page position in a SparseArray and hands back the same instance
     * on later calls.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        private SparseArray<Fragment> mapFragment = new SparseArray<Fragment>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * With restoreState empty and saveState returning null, no pager state is kept across
         * recreation.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {

            PortfolioListFragment f = (PortfolioListFragment) mapFragment.get(position);
            if (f == null) {
                f = new PortfolioListFragment();
                // Position 1 gets list type 1, and every other position gets type 0.
                f.setType(position == 1 ? 1 : 0);
                mapFragment.put(position, f);
            }
            return f;
        }

        @Override
        public int getCount() {
            // With a count of 1, only position 0 is ever asked for, so only a type-0 list is
            // built.
            return 1;
        }

    }

}
