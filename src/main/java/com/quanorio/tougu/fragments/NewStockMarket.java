/*
 * A two-page market pager built on BasePaperFragment, with its pages registered in onCreate. It
 * logs a point event whenever it becomes visible and for each known page selection.
 * NewStockFragment links itself through setNewStock and checks isCreated before forwarding
 * visibility hints. isNeedShowSearch always returns true, and on the first call that finds a
 * search image it caches that image's layout height.
 */
package com.quanorio.tougu.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.tougu.fragments.base.BasePaperFragment;
import com.quanorio.tougu.views.BeginnerGuidView;

import unnamed.PointLogManager;

public class NewStockMarket extends BasePaperFragment {
	
	NewStockFragment mNewStock;
	
	public void setNewStock(NewStockFragment nf)
	{
		mNewStock = nf;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Label order matches the addChildFragment order below, so position 0 is the first child
		// and position 1 the second, the same positions pageSelected logs.
		super.tableBtnStrs = new String[] { "沪深A股","基金"};
		// 初始化子fragment
		addChildFragment(NewCSIMarketFragment.class.getName());
		addChildFragment(FundMarket.class.getName());
		
	}
	
	private BeginnerGuidView guidView;
	private boolean autoRefresh = true;
	boolean mIsFirst = false;

	View mSearchImage;

	int mSearchHight;
	
	/**
	 * 是否第一次加载
	 */
	private boolean firstLoad = true;
	
	public void setAutoRefresh(boolean isA)
	{
		autoRefresh = isA;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		hideTitle();
		// Routes page selections through pageSelected, which calls the base implementation before
		// logging.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				pageSelected(position);				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Cleared last, so isCreated turns true only after the view and the listener are in place.
		firstLoad = false;
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (!isVisibleToUser) {
			// The guide view is dismissed at most once: on the first hide while one exists, after
			// which first stays false.
			if (guidView!=null&&first){
				first = false;
				guidView.dismiss(true);
			}
		}else
		{
			PointLogManager.getInstance().addPointLog("page_hq");

		}
	}
	
	public void tabRefresh(boolean force) {

	}

	/**
	 * 查询是否对该tab访问过
	 * @return 访问过返回true
	 */
	private boolean getTutorials() {
		// Uses the "guide" preferences file with this class's name as the key, so each class keeps
		// its own seen flag, which defaults to false.
		SharedPreferences spf = getActivity().getSharedPreferences("guide", Context.MODE_PRIVATE);
		return spf.getBoolean(getClass().getName(), false);
	}
	
	private void setTutorials() {
		SharedPreferences.Editor edit = getActivity().getSharedPreferences("guide", Context.MODE_PRIVATE).edit();
		edit.putBoolean(getClass().getName(), true);
		// commit writes synchronously and returns only after the flag is saved.
		edit.commit();
	}
	
	private boolean first = true;

	private int balance = 0;

	public boolean isNeedShowSearch() {
		if (!mIsFirst && mSearchImage != null) {
			mSearchHight = mSearchImage.getLayoutParams().height;
			mIsFirst = true;
		}
		return true;
	}
	/**
	 * True once the view has been created (firstLoad is cleared at the end of onCreateView).
	 */
	public boolean isCreated() {
		return !firstLoad;
	}

	@Override
	public void pageSelected(int position) {
		super.pageSelected(position);
		
		if (position == 0) {
			PointLogManager.getInstance().addPointLog("click_hq_ag");
		}else if (position == 1){
			PointLogManager.getInstance().addPointLog("click_hq_jj");
		}
	}

}
