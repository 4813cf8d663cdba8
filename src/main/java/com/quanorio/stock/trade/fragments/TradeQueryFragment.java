/*
 * Hosts four query tabs as child fragments in one container and switches between them by hiding
 * and showing them. A label indicator slides under the selected tab. The starting tab comes from
 * index, which setSelect sets before onActivityCreated calls doQuery. On its first use, each tab
 * method adds its fragment under a fixed tag and records it in currentFragments. On later uses the
 * method finds the fragment by tag and shows it after hideAll. onClick both switches the tab and
 * records it through setSelect.
 */
package com.quanorio.stock.trade.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.R;

public class TradeQueryFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = TradeQueryFragment.class.getName();

    private TextView navTitle;
    private TextView navLeft;
    private TextView navRight;
    private ListView orderList;

    private TextView todayAgency;
    private TextView todayDone;
    private TextView doneHistory;
    private TextView closeOrder;
    private TextView optFocusTV;

    private TradeQueryTodayAgencyFragment tradeQueryTodayAgencyFragment;
    private TradeQueryTodayDoneFragment tradeQueryTodayDoneFragment;
    private TradeQueryDoneHistoryFragment tradeQueryDoneHistoryFragment;
    private TradeQueryCloseOrderFragment tradeQueryCloseOrderFragment;

    private int startLeft = 0;
    private int startLeftOffset = 0;
    private float arrowWid = 0;
    protected int activityWid = 0, activityHei = 0;
    /**
     * Selected tab, 0 to 3. It defaults to 0, and any value other than 0, 1 or 2 opens the fourth
     * tab.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_fragment_tradequery, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        navTitle = (TextView) view.findViewById(R.id.nav_title);
        navTitle.setText(app.getString(R.string.nav_title_trade_query));
        navLeft = (TextView) view.findViewById(R.id.nav_left);
        navLeft.setText(null);
        navRight = (TextView) view.findViewById(R.id.nav_right);
        navRight.setVisibility(View.GONE);

        navLeft.setOnClickListener(this);

        todayAgency = (TextView) view.findViewById(R.id.today_agency);
        todayAgency.setOnClickListener(this);
        todayDone = (TextView) view.findViewById(R.id.today_done);
        todayDone.setOnClickListener(this);
        doneHistory = (TextView) view.findViewById(R.id.done_history);
        doneHistory.setOnClickListener(this);
        closeOrder = (TextView) view.findViewById(R.id.close_order);
        closeOrder.setOnClickListener(this);
        optFocusTV  = (TextView) view.findViewById(R.id.optFocusTV);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        activityWid = metrics.widthPixels;
        activityHei = metrics.heightPixels;

        arrowWid = this.getResources().getDimension(R.dimen.space_80);
        // The indicator sits centred within a quarter of the screen width. For a 1080-pixel screen
        // and an 80dp dimension of 160 pixels, (1080/4 - 160)/2 gives 55. startLeft tracks the
        // current position, and startLeftOffset stays the offset of the first tab.
        startLeft = (int) ((activityWid/4 - arrowWid)/2f);
        startLeftOffset = (int) ((activityWid/4 - arrowWid)/2f);

        // New instances are created on every onActivityCreated. If the child manager already holds
        // a fragment under a tag, the tab methods show that one, and the new instance is never
        // added.
        tradeQueryTodayAgencyFragment = new TradeQueryTodayAgencyFragment();
        tradeQueryTodayDoneFragment = new TradeQueryTodayDoneFragment();
        tradeQueryDoneHistoryFragment = new TradeQueryDoneHistoryFragment();
        tradeQueryCloseOrderFragment = new TradeQueryCloseOrderFragment();

        doQuery();
    }

    private  void doQuery() {
        if(index == 0) {
            todayAgency();
        } else if(index == 1) {
            todayDone();
        } else if(index == 2) {
            doneHistory();
        } else {
            closeOrder();
        }
    }

    /**
     * Must be called before onActivityCreated to pick the first tab. Calling it later only records
     * the value, because doQuery runs only from onActivityCreated.
     */
    public void setSelect(int select) {
        index = select;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_left) {
            back();
        } else if (id == R.id.today_agency) {
            hideSoftInput();
            todayAgency();
            setSelect(0);
        } else if (id == R.id.today_done) {
            hideSoftInput();
            todayDone();
            setSelect(1);
        } else if (id == R.id.done_history) {
            hideSoftInput();
            doneHistory();
            setSelect(2);
        } else if (id == R.id.close_order) {
            hideSoftInput();
            closeOrder();
            setSelect(3);
        }
    }

    /**
     * Hides every child added so far, including children restored under their tags; a tab is
     * added to currentFragments only when it is first created.
     */
    private void hideAll() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each commit here and in the tab methods uses commitAllowingStateLoss, so switching tabs
        // after the state has been saved loses those changes instead of throwing.
        for(Fragment fragment:currentFragments) {
            ft.hide(fragment);
        }
        for(String tag : new String[]{"tradeQueryTodayAgencyFragment", "tradeQueryTodayDoneFragment",
                "tradeQueryDoneHistoryFragment", "tradeQueryCloseOrderFragment"}) {
            Fragment restored = fm.findFragmentByTag(tag);
            if(restored != null) {
                ft.hide(restored);
            }
        }
        ft.commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

private List<Fragment> currentFragments = new ArrayList<>();

    private void todayAgency(){
        this.setLableFocus(0);
        Logger.debug(TAG, "当日委托");
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("tradeQueryTodayAgencyFragment");
        // On first use the others are hidden and the fragment is added; on later uses everything
        // is hidden and then only this tab is shown.
        if(fragment == null){
            hideAll();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.trade_query_container, tradeQueryTodayAgencyFragment, "tradeQueryTodayAgencyFragment");
            ft.commitAllowingStateLoss();
            // Recorded so that hideAll can hide this instance on later switches.
            currentFragments.add(tradeQueryTodayAgencyFragment);
            Logger.debug(TAG, "已添加");
        }
        else{
            hideAll();
            showFragment(fragment);
            Logger.debug(TAG, "显示");
        }

    }
    private void todayDone(){
        this.setLableFocus(1);
        Logger.debug(TAG, "当日成交");
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("tradeQueryTodayDoneFragment");
        if(fragment == null){
            hideAll();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.trade_query_container, tradeQueryTodayDoneFragment, "tradeQueryTodayDoneFragment");
            ft.commitAllowingStateLoss();
            currentFragments.add(tradeQueryTodayDoneFragment);
        }
        else{
            hideAll();
            showFragment(fragment);
        }

    }
    private void doneHistory(){

        this.setLableFocus(2);
        Logger.debug(TAG, "历史成交");
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("tradeQueryDoneHistoryFragment");
        if(fragment == null) {
            hideAll();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.trade_query_container, tradeQueryDoneHistoryFragment, "tradeQueryDoneHistoryFragment");
            ft.commitAllowingStateLoss();
            currentFragments.add(tradeQueryDoneHistoryFragment);
        }
        else{
            hideAll();
            showFragment(fragment);
        }
    }
    private void closeOrder(){

        this.setLableFocus(3);
        Logger.debug(TAG, "交割单");
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("tradeQueryCloseOrderFragment");
        if(fragment == null) {
            hideAll();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.trade_query_container, tradeQueryCloseOrderFragment, "tradeQueryCloseOrderFragment");
            ft.commit();
            currentFragments.add(tradeQueryCloseOrderFragment);
        }
        else{
            hideAll();
            showFragment(fragment);
        }
    }

    @SuppressLint("NewApi")
    private void setLableFocus(int index) {

        try {
            // The animation runs from the previous position to the new tab's position. Using the
            // earlier example, moving to index 2 gives 55 + 1080*2/4 = 595. startLeft is then
            // updated so the next move starts where this one ended. Any exception is caught and
            // dropped, so the tab switch still goes ahead.
            moveFrontBg(optFocusTV, startLeft, startLeftOffset + activityWid * index / 4, 0, 0);
            startLeft = startLeftOffset + activityWid * index / 4 ;
        } catch (Exception e) {

        }
    }

    private void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(200);
        // setFillAfter keeps the view drawn at the end of the translation instead of snapping
        // back.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null on detach. If the field is missing or cannot be written, detaching throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }
}
