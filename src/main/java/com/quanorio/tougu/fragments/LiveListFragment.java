/*
 * Hosts two ranking pages in a ViewPager under a tab indicator labelled from tableBtnStrs:
 * popularity with type 1 and sales with type 2. The root view is built in onCreate and returned
 * from onCreateView. The pager adapter keeps each page fragment in a SparseArray by position and
 * skips saving and restoring pager state. When this fragment becomes visible, a point event is
 * logged for the tab currently shown.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.views.MyViewPageIndicator;

import unnamed.PointLogManager;

/**
 * Description: 直播列表
 */
public class LiveListFragment extends BaseFragment implements View.OnClickListener{

    View mRoot;
    ViewPager mRankPager;

    private MyViewPageIndicator indicator;
    private static String[] tableBtnStrs = {"人气榜", "热销榜"};
    private MyFragmentAdapter mAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRootView();
    }

    private void initRootView() {
        // Inflated with no parent in onCreate, so the pager and indicator exist before
        // onCreateView runs.
        mRoot = getActivity().getLayoutInflater().inflate(R.layout.fragment_live_list, null);
        mRankPager = (ViewPager) mRoot.findViewById(R.id.live_list_viewpager);
        indicator = (MyViewPageIndicator) mRoot.findViewById(R.id.live_list_indicator);
        mAdapter = new MyFragmentAdapter(getChildFragmentManager());
        mRankPager.setAdapter(mAdapter);
        indicator.setViewPager(mRankPager, tableBtnStrs);
        // The offscreen limit equals the tab count, so both ranking pages stay loaded while the
        // user switches tabs.
        mRankPager.setOffscreenPageLimit(tableBtnStrs.length);
        indicator.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater,container,savedInstanceState);
        // The view from the base class is hidden and not returned; mRoot is used instead, and it
        // is rebuilt only if it is missing.
        view.setVisibility(View.GONE);
        if (mRoot == null)
            initRootView();
        return mRoot;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls that arrive before onCreate has built the pager.
        if (isVisibleToUser && mRankPager != null) {
            addPointLog(mRankPager.getCurrentItem());
        }
    }

    /**
     * 打点
     * @param index
     */
    private void addPointLog(int index) {
        // Index 0 is the popularity tab and 1 the sales tab, matching the order in tableBtnStrs.
        if (index == 0) {
            PointLogManager.getInstance().addPointLog("click_zb_bdrqt");
        }else if (index == 1) {
            PointLogManager.getInstance().addPointLog("click_zb_bdrxt");
        }
    }

    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Cache that lets getItem build each position's fragment only once.
         */
        private SparseArray<Fragment> mapFragment = new SparseArray<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public SparseArray<Fragment> getFragmentArray(){
            return mapFragment;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mapFragment.get(position);

            Bundle bundle = new Bundle();
            // Only positions 0 and 1 create a fragment; any other position caches and returns
            // null.
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new LiveListDetailFragment();
                        bundle.putInt("type", 1);
                        fragment.setArguments(bundle);
                        break;
                    case 1:
                        fragment = new LiveListDetailFragment();
                        bundle.putInt("type", 2);
                        fragment.setArguments(bundle);
                        break;
                }
                mapFragment.put(position, fragment);
            }
            // Each page fragment is marked to retain its instance.
            if (fragment != null)
                fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the number of tab labels, so a new tab needs both a label and
            // a case in getItem.
            return tableBtnStrs.length;
        }
    }
}
