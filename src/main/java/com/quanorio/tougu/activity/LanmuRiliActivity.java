/*
 * Shows two swipeable tabs, a news list and a data list, in a ViewPager whose pages are kept in
 * step with a two-button radio group. Button clicks move the pager in onClick, and page changes
 * check the matching button through the page listener, so either kind of input leaves both views
 * agreeing. The caller can choose the opening tab with the PARAMS_POSITION extra.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanorio.stock.level2.R;

import unnamed.DataListFragment;
import unnamed.NewsListFragment;

public class LanmuRiliActivity extends BaseActivity{

	private static final String TAG = LanmuRiliActivity.class.getName();
	
	private ViewPager viewPager;
	
	private RadioGroup indicatorGroup;
	private RadioButton yaowenButton,jingxuanButton;
	private ImageView moreButton,backButton;

	private TabPagerAdapter pagerAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrj_fragment_home);
		
		// The inherited title bar is hidden; this layout's own back button, made visible below,
		// takes over its role.
		titleLayout.setVisibility(View.GONE);
		
		indicatorGroup = (RadioGroup) findViewById(R.id.pager_indicator);
		moreButton = (ImageView) findViewById(R.id.item_more);
		
		backButton = (ImageView) findViewById(R.id.item_back);
		backButton.setVisibility(View.VISIBLE);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		yaowenButton = (RadioButton) findViewById(R.id.item_yaowen);
		jingxuanButton = (RadioButton) findViewById(R.id.item_jingxuan);
        yaowenButton.setText("资讯栏目");
        jingxuanButton.setText("数据栏目");
		
		yaowenButton.setOnClickListener(this);
		jingxuanButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		moreButton.setVisibility(View.GONE);
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		
		viewPager.setAdapter(pagerAdapter);
		// Swipes arrive here, and checking the matching button in code keeps the indicator in sync
		// without any click.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				if (page == 0) {
					indicatorGroup.check(R.id.item_yaowen);
				}else if (page == 1) {
					indicatorGroup.check(R.id.item_jingxuan);
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		 // Defaults to the first tab; ViewPager clamps a value outside 0..1 to the nearest valid
		 // page.
		 int position = this.getIntent().getIntExtra("PARAMS_POSITION", 0);
		 viewPager.setCurrentItem(position);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_yaowen:
			viewPager.setCurrentItem(0);
			break;
		case R.id.item_jingxuan:
			viewPager.setCurrentItem(1);
			break;
		case R.id.item_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Every index other than 0 yields the data list. The adapter calls this only when the
			// fragment manager does not already hold a fragment for that index.
			if(i==0)
				return NewsListFragment.newInstance();
			else
				return DataListFragment.newInstance();
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
