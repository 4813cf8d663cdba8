/*
 * Hosts the follow-buy hall: a pager whose page list starts with a GupiaoFragment and can gain a
 * LicaiFragment second page, plus an account-opening button. Every view is built in onCreate and
 * handed back from onCreateView, so onCreate has to run first. A guide screen can be launched for
 * a result, and its outcome is kept in default shared preferences under "guidebuywhat". The pager
 * is held in a static field so that showFinancial can switch pages without an instance.
 */
package com.quanorio.tougu.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.GuideActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.presenter.ITradePresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.BuyWhatPagerAdapter;
import unnamed.FeatureSwitch;
import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * 跟买大厅主界面
 */
public class BuyWhatFragment extends BaseFragment implements View.OnClickListener {
    private View mRoot;
    private TextView mKaihuText;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Static so that showFinancial can reach it. It points at the pager of whichever instance ran
     * onCreate most recently.
     */
    private static ViewPager mPager;
    private BuyWhatPagerAdapter pagerAdapter;
    private static boolean showFinancial = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent in onCreate, before any container exists, so root layout params
        // from the XML are not applied against a container.
        mRoot = getActivity().getLayoutInflater().inflate(R.layout.activity_buywhat, null);
        mFragments.add(new GupiaoFragment());

        mKaihuText = (TextView)mRoot.findViewById(R.id.kaihu);
        mKaihuText.setOnClickListener(this);
        // The guide starts only when the stored flag reads false. A missing key reads true, so a
        // fresh install shows no guide.
        if(!getGuideHome()){
            Intent intent = new Intent();
            intent.putExtra("background", R.drawable.followbuyguide);
            intent.setClass(getActivity(), GuideActivity.class);
            // Request code 1. The result is matched by its result code in onActivityResult, not by
            // this request code.
            startActivityForResult(intent, 1);
        }

        mPager = (ViewPager)mRoot.findViewById(com.hyphenate.easeui.R.id.vPager);
        // The adapter is given the same mFragments list, so updateFragmentUi changes the pages by
        // mutating that list and then notifying the adapter.
        pagerAdapter = new BuyWhatPagerAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(pagerAdapter);
        mKaihuText.setVisibility(View.VISIBLE);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class view is still created, but it is hidden. The root inflated in onCreate is
        // what gets displayed.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setVisibility(View.GONE);

        return mRoot;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from the launched screen records the guide flag. Any other code
        // leaves the preference untouched.
        if(resultCode == 1){
            SaveGuideHome();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void showFinancial(){
        // getChildCount counts the pager's current child views, not the adapter's pages. The call
        // therefore does nothing until a second page view exists.
        if(mPager != null && mPager.getChildCount() > 1){
            mPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaihu:
                //登录了＝1&&是否需要补充资料=1
                if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {//没完善资料，先去完善资料。
                    BindMobileActivity.gotoBindMobileActivity(BuyWhatFragment.this);
                } else {
                    //统计
                    PointLogManager.getInstance().addPointLog("click_msm_kaihu", "0");
                    // Reached when the user is not logged in, or is logged in with a completion
                    // flag other than "1".
                    ITradePresenter iTradePresenter = new ITradePresenter(BuyWhatFragment.this);
                    iTradePresenter.gotoTrade();
                }
                break;
        }
    }

    /**
     * Keeps the page list at one or two entries. For example, with the switch on and size 1, a
     * LicaiFragment is added, giving size 2. With the switch off and size 2 or more, index 1 is
     * removed.
     */
    private void updateFragmentUi(){
        if(FeatureSwitch.getInstance().isLicaiEnable()){
            if(mFragments != null && mFragments.size() == 1){
                mFragments.add(new LicaiFragment());
                if(pagerAdapter != null){
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }else{
            if(mFragments != null && mFragments.size() >= 2){
                mFragments.remove(1);
                if(pagerAdapter != null){
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    class RefreshReceiver extends BroadcastReceiver {
        private RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private boolean getGuideHome() {

        // Defaults to true when the key has never been written.
        boolean query = PreferenceManager.getDefaultSharedPreferences(
                getActivity())
                .getBoolean("guidebuywhat", true);
        return query;
    }

    private void SaveGuideHome() {
        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean("guidebuywhat", true);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }
}
