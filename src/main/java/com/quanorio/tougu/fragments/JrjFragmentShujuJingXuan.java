/*
 * Builds a data page that stacks five child fragments inside a pull-to-refresh scroll view and
 * runs one refresh across all of them. A pull calls onRefresh, which resets a shared atomic
 * counter to five and asks every child to load. Each child reports back through the OnRefreshOver
 * callback registered in findViews, and the callback that brings the counter to zero stops the
 * spinner and saves the refresh time. onStartRefresh and onStopRefresh forward to the three
 * children that take those calls, and toTop scrolls the page back up.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.views.JRJSwipeRefreshLayout;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.PointLogManager;

public class JrjFragmentShujuJingXuan extends BaseFragment implements JRJSwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = JrjFragmentShujuJingXuan.class.getName();

    /**
     * Must equal the number of OnRefreshOver listeners registered in findViews, five here; if
     * children are added or removed without changing it, the counter never reaches zero or reaches
     * it before every child has finished.
     */
    private static final int FRAGMENT_COUNT = 5;          //一共有几个子fragment，有的成功之后需要回调

    private JRJSwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;

    /**
     * Counts the children still loading in the current refresh; decrementAndGet hands each
     * callback its own value, so only one callback sees zero.
     */
    private AtomicInteger refreshCount = new AtomicInteger(0);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds the outer view with its content container and title bar, and
        // the page layout is placed inside content rather than returned directly.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View contentView = inflater.inflate(R.layout.jrj_fragment_shujujingxuan, container, false);
        content.addView(contentView);

        initChildTitle();

        findViews(view);

        return view;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {
        swipeRefreshLayout = (JRJSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The same string is the key passed to saveRefreshTime when a refresh completes.
        swipeRefreshLayout.setTag("refresh_zixun_shujujingxuan");

        scrollView = (ScrollView) view.findViewById(R.id.scrollview);


        // Each child must already be attached to the child fragment manager under this id when
        // findViews runs; findFragmentById otherwise returns null and the following
        // setOnRefreshOver call throws NullPointerException.
        fragmentXinguChaxun = (JrjFragmentXinguChaxun) getChildFragmentManager().findFragmentById(R.id.fragment_stock_zhongqian);
        fragmentXinguChaxun.setOnRefreshOver(new OnRefreshOver() {
            @Override
            public void onRefreshOver() {
                // Example: after onRefresh sets five, the first four callbacks return 4, 3, 2, 1
                // and only the fifth returns 0. A callback that arrives with no pull in progress
                // drives the count below zero, so it does not stop the spinner.
                int count = refreshCount.decrementAndGet();
                if (count == 0) {
                    swipeRefreshLayout.stopRefresh();
                    saveRefreshTime("refresh_zixun_shujujingxuan");
                }
            }
        });

        fragmentJingxuanWendu = (JrjFragmentJingxuanWendu) getChildFragmentManager().findFragmentById(R.id.fragment_stock_wendu);
        fragmentJingxuanWendu.setOnRefreshOver(new OnRefreshOver() {
            @Override
            public void onRefreshOver() {
                int count = refreshCount.decrementAndGet();
                if (count == 0) {
                    swipeRefreshLayout.stopRefresh();
                    saveRefreshTime("refresh_zixun_shujujingxuan");
                }
            }
        });

        fragmentJingxuanZuozhangting = (JrjFragmentZhangtingToday) getChildFragmentManager().findFragmentById(R.id.fragment_stock_zuozhangting);
        fragmentJingxuanZuozhangting.setOnRefreshOver(new OnRefreshOver() {
            @Override
            public void onRefreshOver() {
                int count = refreshCount.decrementAndGet();
                if (count == 0) {
                    swipeRefreshLayout.stopRefresh();
                    saveRefreshTime("refresh_zixun_shujujingxuan");
                }
            }
        });

        fragmentJingxuanLiuxiang = (JrjFragmentJingxuanLiuxiang) getChildFragmentManager().findFragmentById(R.id.fragment_stock_liuxiang);
        fragmentJingxuanLiuxiang.setOnRefreshOver(new OnRefreshOver() {
            @Override
            public void onRefreshOver() {
                int count = refreshCount.decrementAndGet();
                if (count == 0) {
                    swipeRefreshLayout.stopRefresh();
                    saveRefreshTime("refresh_zixun_shujujingxuan");
                }
            }
        });

        fragmentJingxuanLonghubang = (JrjFragmentJingxuanLonghubang) getChildFragmentManager().findFragmentById(R.id.fragment_stock_longhubang);
        fragmentJingxuanLonghubang.setOnRefreshOver(new OnRefreshOver() {
            @Override
            public void onRefreshOver() {
                int count = refreshCount.decrementAndGet();
                if (count == 0) {
                    swipeRefreshLayout.stopRefresh();
                    saveRefreshTime("refresh_zixun_shujujingxuan");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public static JrjFragmentShujuJingXuan newInst() {
        return new JrjFragmentShujuJingXuan();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The page point is logged on every call, whether the fragment is becoming visible or
        // hidden.
        PointLogManager.getInstance().addPointLog("page_sj", "");
    }


    /**
     * -----------------------------------------------------------------------------------------------------------------
     * -------------------------------------请求数据
     * -----------------------------------------------------------------------------------------------------------------
     */

    private JrjFragmentXinguChaxun fragmentXinguChaxun;
    private JrjFragmentJingxuanWendu fragmentJingxuanWendu;
    private JrjFragmentZhangtingToday fragmentJingxuanZuozhangting;
    private JrjFragmentJingxuanLiuxiang fragmentJingxuanLiuxiang;
    private JrjFragmentJingxuanLonghubang fragmentJingxuanLonghubang;

    @Override
    public void onRefresh() {
        // Uses set rather than add, so a count left negative or unfinished by an earlier round is
        // discarded before the five loads start.
        refreshCount.set(FRAGMENT_COUNT);

        fragmentXinguChaxun.onLoad();
        fragmentJingxuanWendu.onLoad();
        fragmentJingxuanZuozhangting.onLoad();
        fragmentJingxuanLiuxiang.onLoad();
        fragmentJingxuanLonghubang.onLoad();
    }

    /**
     * Only the Wendu, Liuxiang and Zhangting children receive start and stop refreshing calls; the
     * query and Longhubang children are left out.
     */
    public void onStartRefresh() {
        fragmentJingxuanWendu.startRefreshing();
        fragmentJingxuanLiuxiang.startRefreshing();
        fragmentJingxuanZuozhangting.startRefreshing();
    }

    public void onStopRefresh() {
        fragmentJingxuanWendu.stopRefreshing();
        fragmentJingxuanLiuxiang.stopRefreshing();
        fragmentJingxuanZuozhangting.stopRefreshing();
    }


    public void toTop() {
        // scrollView is assigned only in findViews, so a call before onCreateView does nothing.
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }


    /**
     * Implemented by this page and handed to each child through setOnRefreshOver; a child calls it
     * once per finished request.
     */
    public interface OnRefreshOver {
        void onRefreshOver();
    }


}
