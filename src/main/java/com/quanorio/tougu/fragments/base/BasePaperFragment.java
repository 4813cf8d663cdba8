/*
 * Shows a tabbed pager inside the base fragment's content area. Subclasses fill tableBtnStrs and
 * register child fragment class names and optional argument bundles by page index, then
 * onCreateView inflates the pager layout, builds the adapter and binds the indicator to the
 * labels. The adapter builds each page by reflection from its registered class name and caches it
 * by position. fragmentList and paramMap exist only after onCreate, so registration must follow
 * super.onCreate and precede view creation.
 */
package com.quanorio.tougu.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.MyViewPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 放置 包含分页的内容的 基类fragment
 *
 */
public class BasePaperFragment extends BaseFragment {
	
	/**
	 * Tab labels; their count sets the page count, so every index below it needs a registered
	 * class name or getItem fails on the list lookup.
	 */
	public String[] tableBtnStrs;
	
	public MyViewPageIndicator indicator;
    public static int TABLE_INDEX = 0;
    private List<String> fragmentList;
    private Map<Integer, Bundle> paramMap;
    protected ViewPager mViewPager;
    private LinearLayout layout_head;
    protected PagerAdapter mPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paramMap = new HashMap<Integer, Bundle>();
		fragmentList = new ArrayList<String>();

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 绘制页面
		View views = super.onCreateView(inflater, container, savedInstanceState);
		// The pager layout goes to setContent, while the method returns the view built by the base
		// class.
		View child = inflater.inflate(R.layout.base_pager_layout, container, false);
		setContent(child);

		init(child);
		// Runs after init, so subclass hooks can already use mViewPager, indicator and
		// addHeadView.
		onViewCreated();
		return views;
	}

	protected  void onViewCreated(){

	}

	/**
	 * 方便子类往头部布局里添加view
	 */
	protected void addHeadView(View view){
		layout_head.addView(view);
	}
	
	
	protected void init(View child){
		layout_head = (LinearLayout) child.findViewById(R.id.layout_paper_head);
		mViewPager = (ViewPager) child.findViewById(R.id.viewpager);
		// Keeps five pages on each side of the current one alive, so with six or fewer tabs no
		// page is torn down while swiping.
		mViewPager.setOffscreenPageLimit(5);

		mPagerAdapter = new InnerFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		indicator = (MyViewPageIndicator) child.findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager, tableBtnStrs);
		mPagerAdapter.notifyDataSetChanged();
	}
	
	// 页面切换事件
	public void pageSelected(int position){
		
	}
	
	public void addChildFragment(String str) {
        fragmentList.add(str);
    }
	
	protected void addParams(Integer index, Bundle params) {
        paramMap.put(index, params);
    }
	
	
	class InnerFragmentAdapter extends FragmentStatePagerAdapter {
        private SparseArray<BaseFragment> mapFragment = new SparseArray<>();

        public InnerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Each page is built once through a public no-argument constructor and reused
            // afterwards; if reflection throws, the error is printed and null is returned.
            if (null == mapFragment.get(position)) {
                try {
                    fragment = (BaseFragment) Class.forName(
                            (fragmentList.get(position)))
                            .newInstance();
                    // Arguments are attached only when addParams stored a bundle under the same
                    // index.
                    if (null != paramMap.get(position)) {
                        fragment.setArguments(paramMap.get(position));
                    }
                    mapFragment.put(position, (BaseFragment) fragment);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                fragment = mapFragment.get(position);
            }
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // With three labels, position 4 wraps to label 1.
            return tableBtnStrs[position % tableBtnStrs.length];
        }

        @Override
        public int getCount() {
           
			return tableBtnStrs.length;
        }
    }
	
	
	
}
