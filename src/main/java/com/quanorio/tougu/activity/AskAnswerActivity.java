/*
 * Shows two answer lists as swipeable tabs under a page indicator, and writes a point log each
 * time the first or second tab is selected. MyFragmentAdapter creates each tab's AskAnswerFragment
 * on first request, passing the position as its argument. It keeps each fragment in a SparseArray
 * so later requests return the same instance.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.AskAnswerFragment;
import com.quanorio.tougu.views.MyViewPageIndicator;

import unnamed.PointLogManager;

public class AskAnswerActivity extends BaseActivity{

	private static String[] TABLE_BTN_STR = new String[]{
		"精彩回答", "最新回答",
	};
	
	private MyViewPageIndicator indicator;
	private ViewPager viewpager;
	private MyFragmentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_answers);
		indicator = (MyViewPageIndicator)findViewById(R.id.indicator);
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		init();
	}
	
	private void init(){
		setTitle("回答");
		mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		viewpager.setAdapter(mAdapter);
		indicator.setViewPager(viewpager, TABLE_BTN_STR);
		// The limit equals the tab count, so with two tabs both pages stay created while either
		// one is shown.
		viewpager.setOffscreenPageLimit(TABLE_BTN_STR.length);
		indicator.setCurrentItem(0);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions other than 0 and 1 log nothing.
				switch (position) {
				case 0:
					PointLogManager.getInstance().addPointLog("click_gdhd_jchd", "0");
					break;
				case 1:
					PointLogManager.getInstance().addPointLog("click_gdhd_zxjd", "0");
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	public class MyFragmentAdapter extends FragmentStatePagerAdapter {
		private SparseArray<Fragment> mapFragment = new SparseArray<Fragment>();

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public SparseArray<Fragment> getFragmentArray() {
			return mapFragment;
		}

		public Fragment getFragementByPosition(int position) {
			return mapFragment.get(position);
		}

		/**
		 * State saving is switched off: saveState returns null and restoreState ignores what it is
		 * given, so this adapter does not restore fragment state.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		public SparseArray<Fragment> getMapFragment() {
			return mapFragment;
		}

		public void setMapFragment(SparseArray<Fragment> mapFragment) {
			this.mapFragment = mapFragment;
		}

		@Override
		public Fragment getItem(int position) {
			// A cached fragment is returned as is; only positions 0 and 1 create one, and getCount
			// keeps positions within those two.
			Fragment fragment = mapFragment.get(position);
			if (fragment == null) {
				switch (position) {
				case 0:
					fragment = AskAnswerFragment.createFragment(0);
					break;
				case 1:
					fragment = AskAnswerFragment.createFragment(1);
					break;
				}
				mapFragment.put(position, fragment);
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return TABLE_BTN_STR.length;
		}
	}
}
