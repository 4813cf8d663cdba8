/*
 * Builds a tabbed pager screen. Subclasses set the tab titles, register fragment class names and
 * per-position argument bundles, then call init(), which wires a ViewPager to an adapter and a tab
 * indicator. The adapter creates each page by reflection from its registered class name on first
 * request, attaches that position's bundle and caches the instance by position. The page count
 * follows tableBtnStrs, so titles must be set before init(), and the fragment list needs at least
 * as many entries.
 */
package com.quanorio.stock.trade;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.widgets.MyViewPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Resources2.DrawableRes;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

public class BasePaperActivity extends BaseActivity {

	protected PagerAdapter mPagerAdapter;
	protected ViewPager mViewPager;
	protected MyViewPageIndicator indicator;
	private View tabBottomLine;
	protected LinearLayout layout_head;
	protected String[] tableBtnStrs;

	/**
	 * Keyed by page position; a bundle is applied only when that position's fragment is first
	 * created, so bundles added after creation have no effect.
	 */
	private Map<Integer, Bundle> paramMap;
	private List<String> tagNameList;

	/**
	 * Fully qualified fragment class names in page order; the list index is the page position
	 * passed to getItem.
	 */
	private List<String> fragmentList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The collections are created before the layout so a subclass can register fragments right
		// after super.onCreate returns.
		paramMap = new HashMap<Integer, Bundle>();
		fragmentList = new ArrayList<String>();
		tagNameList = new ArrayList<String>();
		setContentView(LayoutRes.base_trade_pager_layout);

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

	/**
	 * The indicator lookup must come before the setTab calls, which dereference it. tableBtnStrs
	 * must already be set, because the adapter reads it for the count and the indicator takes it
	 * for the titles.
	 */
	protected void init() {
		tabBottomLine = findViewById(IdRes.tab_bottom_line);
		layout_head = (LinearLayout) findViewById(IdRes.layout_paper_head);
		mViewPager = (ViewPager) findViewById(IdRes.viewpager);
		// Keeps one page on each side of the current page attached.
		mViewPager.setOffscreenPageLimit(1);
		mPagerAdapter = new InnerFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		indicator = (MyViewPageIndicator) findViewById(IdRes.indicator);
		setTabFocusLineDrawable(DrawableRes.icon_tab_focus);
		setTabButtonDrawableResId(DrawableRes.tab_button);
		indicator.setViewPager(mViewPager, tableBtnStrs);
	}

	/**
	 * Goes through the adapter's getItem, so this builds and caches the fragment if it was not
	 * created yet. It returns null when there are no titles.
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

	protected void addChildFragment(String fragmentName) {
		fragmentList.add(fragmentName);
	}
	
	protected void addChildFragment(String fragmentName,String tagName){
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

		/**
		 * Returning null here, and ignoring restoreState, means the adapter keeps no saved
		 * fragment state of its own. The position cache below is the only record of created pages.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

		}

		@Override
		public Fragment getItem(int position) {
			// For example, the first call for position 1 instantiates fragmentList.get(1),
			// attaches paramMap.get(1) if present and caches the fragment, and later calls return
			// that same object. If reflection fails, the stack trace is printed, null is returned
			// and the next call tries again.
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
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The modulo keeps any index inside the title array, so position 3 with two titles
			// gives title 1.
			return tableBtnStrs[position % tableBtnStrs.length];
		}

		@Override
		public int getCount() {
			return (tableBtnStrs == null) ? 0 : tableBtnStrs.length;
		}

	}

}
