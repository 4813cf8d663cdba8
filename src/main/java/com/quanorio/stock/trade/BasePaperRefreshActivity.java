/*
 * Runs the same tabbed, reflection-built pager inside a pull-to-refresh layout with head,
 * inner-head and tail sections. onCreate sets the layout and runs initView, which hooks the swipe
 * listener and calls init(). init() calls the subclass hooks initFragments() and initInnerHead()
 * before building the pager. Fragments implementing PullRefreshInterface are registered as the
 * adapter hands them out. A swipe reaches only the registered fragment of the selected tab,
 * tracked in currentTab. After the first layout pass, the pager height is set to the root height
 * minus the indicator height.
 */
package com.quanorio.stock.trade;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.quanorio.myviews.MyScrollView;
import com.quanorio.myviews.MyViewPager;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.widgets.MyViewPageIndicator;
import com.quanorio.stock.trade.widgets.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Resources2.DrawableRes;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

/**
 * 可以滑动到头部
 */
public class BasePaperRefreshActivity extends BaseActivity {
	private static final String TAG = "BasePaperRefresh";
	protected PagerAdapter mPagerAdapter;
	public ViewPager mViewPager;
	public MyViewPageIndicator indicator;
	private View tabBottomLine;
	public LinearLayout layout_head;
	public LinearLayout layout_inner_head;
	protected LinearLayout layout_tail;
	private SwipeRefreshLayout refreshLayout;
	public String[] tableBtnStrs;
	private View mRootView;
	private View pager_indicator_layout;
	private int innderHeadViewHeight;
	private MyScrollView myScrollView;
	private Map<Integer, Bundle> paramMap;
	private List<String> tagNameList;

	private List<String> fragmentList;

	/**
	 * Updated by the indicator's page listener; it starts at 0 to match setCurrentItem(0) in init.
	 */
	private int currentTab = 0;

	/**
	 * Fragments that receive pull refreshes; getItem adds to it, and the contains check keeps out
	 * duplicates.
	 */
	private List<PullRefreshInterface> pullrefreshList = new ArrayList<BasePaperRefreshActivity.PullRefreshInterface>();

	public interface PullRefreshInterface {
		public void onPullRefresh();
		public void onStopPullRefresh();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paramMap = new HashMap<Integer, Bundle>();
		fragmentList = new ArrayList<String>();
		tagNameList = new ArrayList<String>();
		setContentView(LayoutRes.base_trade_pager_refresh_layout);
		initView();
	}

	private void initView() {
		// mRootView and refreshLayout are the same view, so the root height used for the pager is
		// the whole refresh area.
		mRootView = findViewById(IdRes.refresh);
		refreshLayout = (SwipeRefreshLayout) findViewById(IdRes.refresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				onPullRefresh();
			}
		});
		// Because init runs inside onCreate, a subclass must supply titles, fragment names and
		// bundles from initFragments. Values set after super.onCreate returns come too late for
		// the adapter and indicator.
		init();
	}
	
	public void onPullRefresh() {
		onPullRefreshReceiver();
	}
	
	/**
	 * Ends the swipe layout's refresh indicator.
	 */
	public void onStopPullRefresh() {
		refreshLayout.stopRefresh();
	}

	protected void setTabFocusLineDrawable(int drawableResId) {
		indicator.setTabFocusLineDrawable(drawableResId);
	}

	protected void setTabButtonDrawableResId(int drawableResId) {
		indicator.setTabButtonDrawableResId(drawableResId);
	}

	protected void setTabMainBackColor(int resId) {
		indicator.setBackColor(resId);
	}

	protected void init() {
		// Called first so fragmentList, paramMap and tableBtnStrs are filled before the adapter
		// and indicator read them.
		initFragments();
		tabBottomLine = findViewById(IdRes.tab_bottom_line);
		layout_head = (LinearLayout) findViewById(IdRes.layout_paper_head);
		layout_tail = (LinearLayout) findViewById(IdRes.layout_paper_bottom);
		layout_tail.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
		layout_inner_head = (LinearLayout) findViewById(IdRes.layout_paper_inner_head);
		initInnerHead();
		// A spec of 0 is UNSPECIFIED, so the measured height is the natural height of whatever
		// initInnerHead added.
		layout_inner_head.measure(0, 0);
		innderHeadViewHeight = layout_inner_head.getMeasuredHeight();
		pager_indicator_layout = findViewById(IdRes.pager_indicator_layout);
		myScrollView = (MyScrollView) findViewById(IdRes.ScrollViewId);
		myScrollView.measure(0, 0);

		mViewPager = (MyViewPager) findViewById(IdRes.viewpager);
		mViewPager.setOffscreenPageLimit(1);
		mPagerAdapter = new InnerFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);

		indicator = (MyViewPageIndicator) findViewById(IdRes.indicator);
		setTabFocusLineDrawable(DrawableRes.icon_tab_focus);
		setTabButtonDrawableResId(DrawableRes.tab_button);
		indicator.setViewPager(mViewPager, tableBtnStrs);
		indicator.setCurrentItem(0);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentTab = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Before the first layout, getHeight() returns 0. The listener removes itself on its first
		// call, so the pager height is computed once, from real sizes.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mRootView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						updateViewPagerlayout();
					}
				});

	}

	protected void initInnerHead() {

	}

	protected void initFragments() {

	}

	private void scrollToHead() {
		if (myScrollView != null) {
			myScrollView.scrollTo(0, 0);
		}
	}

	/**
	 * For example, a root height of 1200 px and an indicator height of 96 px give a pager height
	 * of 1104 px. The cast requires the pager's parent to be a LinearLayout. The tail height is
	 * only logged.
	 */
	public void updateViewPagerlayout() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager
				.getLayoutParams();
		Log.e(TAG, "rootViewH->" + mRootView.getHeight()
				+ " pager_indicator_layoutH->" + indicator.getHeight()
				+ " layout_tailH->" + getLayout_tail().getHeight());
		layoutParams.height = mRootView.getHeight() - indicator.getHeight();

		mViewPager.setLayoutParams(layoutParams);
	}

	/**
	 * Like the adapter's getItem, this may create the fragment and, if it implements the
	 * interface, register it.
	 */
	protected Fragment getFragmentAt(int position) {
		return mPagerAdapter.getCount() == 0 ? null
				: ((InnerFragmentAdapter) mPagerAdapter).getItem(position);
	}

	protected void setTabBottomLineColor(int colors) {
		tabBottomLine.setBackgroundColor(colors);
	}

	protected void addHeadView(View v) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout_head.addView(v, layoutParams);
	}

	public void addChildFragment(String fragmentName) {
		fragmentList.add(fragmentName);
	}

	protected void addChildFragment(String fragmentName, String tagName) {
		fragmentList.add(fragmentName);
		tagNameList.add(tagName);
	}

	protected void addParams(Integer integer, Bundle bundle) {
		paramMap.put(integer, bundle);
	}

	class InnerFragmentAdapter extends FragmentStatePagerAdapter {
		private SparseArray<BaseFragment> mapFragment;

		public InnerFragmentAdapter(FragmentManager fm) {
			super(fm);
			mapFragment = new SparseArray<BaseFragment>();
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

		}

		@Override
		public Fragment getItem(int position) {
			// Uses the same position cache and reflection path as the plain pager adapter: first
			// use builds and stores, and later calls return the stored fragment.
			BaseFragment fragment = mapFragment.get(position);
			if (null == fragment) {
				try {
					fragment = (BaseFragment) Class.forName(
							fragmentList.get(position)).newInstance();
					if (paramMap.get(position) != null) {
						fragment.setArguments(paramMap.get(position));
					}
					mapFragment.put(position, fragment);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			// This runs for cached and new fragments alike. Registration ignores repeats, and
			// fragments without the interface fail the cast, are logged and stay unregistered.
			if (fragment != null) {
				try {
					PullRefreshInterface pri = (PullRefreshInterface) fragment;
					registerPullRefreshInterface(pri);
				} catch (ClassCastException e) {
					Log.e(TAG, "e->" + e.getMessage());
				}
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return tableBtnStrs[position % tableBtnStrs.length];
		}

		@Override
		public int getCount() {
			return (tableBtnStrs == null) ? 0 : tableBtnStrs.length;
		}
	}

	public void registerPullRefreshInterface(PullRefreshInterface pri) {
		// contains uses equals, so the same fragment instance is never added twice.
		if (pullrefreshList != null && !pullrefreshList.contains(pri)) {
			pullrefreshList.add(pri);
		}
	}

	public void unRegisterPullRefreshInterface(PullRefreshInterface pri) {
		if (pullrefreshList != null) {
			pullrefreshList.remove(pri);
		}
	}

	public void onPullRefreshReceiver() {
		PullRefreshInterface pri = null;
		// getFragmentAt returns the cached instance, so both calls yield the same fragment.
		if (getFragmentAt(currentTab) != null) {
			try {
				pri = (PullRefreshInterface) getFragmentAt(currentTab);
			} catch (ClassCastException e) {
				Log.e(TAG, "e->" + e.getMessage());
			}
		}
		// The current fragment is refreshed only if it is registered. Since the list holds no
		// duplicates, onPullRefresh runs at most once per swipe.
		for (PullRefreshInterface pri1 : pullrefreshList) {
			if (pri != null && pri1.equals(pri)) {
				pri.onPullRefresh();
			}
		}
	}

	public LinearLayout getLayout_head() {
		return layout_head;
	}

	public LinearLayout getLayout_tail() {
		return layout_tail;
	}

	public ViewPager getmViewPager() {
		return mViewPager;
	}

}
