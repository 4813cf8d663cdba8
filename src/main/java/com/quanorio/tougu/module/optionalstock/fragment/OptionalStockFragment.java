/*
 * Hosts the four-tab watchlist page. onCreate registers the tab titles and the child fragments in
 * matching order. onCreateView hides the title, routes the indicator's page changes into
 * pageSelected, and may then show a one-time guide anchored on the indicator. pageSelected logs
 * point events for some tabs and passes the position to an optional TabChangedListener. Whether
 * the guide was seen is a boolean in the "guide" preferences, keyed by class name and written when
 * the guide is dismissed.
 */
package com.quanorio.tougu.module.optionalstock.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BasePaperFragment;
import com.quanorio.tougu.views.BeginnerGuidView;

import unnamed.PointLogManager;

/**
 * 描述: 自选股 在投顾中的表现
 */
public class OptionalStockFragment extends BasePaperFragment{
    private boolean firstLoad = true;
    private BeginnerGuidView guidView;
    public static final String CHANGETAB = "change_tab";

    /**
     * Optional; pageSelected skips the callback while this is null.
     */
    public void setTabChangedListener(TabChangedListener tabChangedListener) {
        this.tabChangedListener = tabChangedListener;
    }

    TabChangedListener tabChangedListener;

    /**
     * Receives the selected tab index, 0 to 3, in the order the tabs are added in onCreate.
     */
    public interface TabChangedListener{
        public void tabChanged(int index);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first hide while a guide exists dismisses it, and first then stays false. Any
        // later call with true still logs a page view.
        if(!isVisibleToUser && guidView != null && first){
            first = false;
            guidView.dismiss(true);
        }else{
            if(isVisibleToUser){
                PointLogManager.getInstance().addPointLog("page_zxg_up");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles and child fragments must stay in the same order, because pageSelected's logging
        // assumes index 1 is BalanceFragment and index 3 is the news list.
        tableBtnStrs = new String[]{"自选行情", "盈亏", "智能情报", "资讯"};

        addChildFragment(OptionalStockQuotationFragment.class.getName());
        addChildFragment(BalanceFragment.class.getName());
        addChildFragment(CustomInfomationFragment.class.getName());
        addChildFragment(OptionalStockNewsFragment.class.getName());
    }

    private void initGuidView(){
        // Returns early when the guide was already seen or one already exists, so a repeated
        // onCreateView does not stack guides.
        if(!getTutorials()){
            if(guidView == null){
            }else{
                return;
            }
        }else{
            return;
        }
        // Measuring with UNSPECIFIED specs gives the indicator a measured width before layout has
        // run, and the right offset below needs that width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        indicator.measure(widthSpec, heightSpec);
        guidView = new BeginnerGuidView(getContext(), 6, 1);
        guidView.setGuidView(indicator);
        guidView.setTopOffset((int) getResources().getDimension(R.dimen.space_10));
        // A sixth of the indicator width; for example, a measured width of 720 px gives 120 px.
        guidView.setRightOffset(indicator.getMeasuredWidth() / 6);
        guidView.setText("添加自选股，即可获得智能情报");
        guidView.show();
        guidView.startFlash();
        guidView.setOnDismiss(new BeginnerGuidView.OnDismiss() {
            @Override
            public void onDismiss() {
                // Storing the flag here keeps getTutorials true on later creations.
                setTutorials();
            }
        });
    }
    private boolean getTutorials(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("guide", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(this.getClass().getName(), false);
    }
    private void setTutorials(){
        SharedPreferences.Editor editor = getContext().getSharedPreferences("guide", Context.MODE_PRIVATE).edit();
        editor.putBoolean(this.getClass().getName(), true);
        editor.commit();
    }
    private int balance = 0;
    private boolean first = true;
    @Override
    public void pageSelected(int position) {
        super.pageSelected(position);
        // Tab 2 logs nothing here, but every position still reaches the listener.
        if(position == 1 ){
            PointLogManager.getInstance().addPointLog("click_zxg_yktj");
        }else if(position == 0){
            PointLogManager.getInstance().addPointLog("click_zxg_zxhq");
        }else if(position ==3){
            PointLogManager.getInstance().addPointLog("click_zxg_zx_tb");
        }
        if(tabChangedListener != null){
            tabChangedListener.tabChanged(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        firstLoad = false;
        // Runs after super.onCreateView because it measures indicator and anchors the guide on it.
        initGuidView();
        return view;
    }
}
