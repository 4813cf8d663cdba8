/*
 * Favorites screen with two top tabs: collected news (index 0) and favorite groups (index 1). Both
 * fragments are created once in onCreate and kept in fragmentGroup, but only the news fragment is
 * added at first. changeFragment later hides the shown fragment and adds or shows the other,
 * finding each in the FragmentManager by its class name as tag. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, sets a flag whenever a collection-changed broadcast
 * arrives; other code reads and clears that flag through the getter and setter.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.group.fragment.FavoriteGroupListFragment;
import com.quanorio.tougu.module.zixun.fragment.MyNewsCollectFragment;

public class MyFavoriteActivity extends BaseActivity {
	/**
	 * Intent extra keys, also reused as fragment argument keys.
	 */
	public static final String GROUP_STATE = "GROUP_STATE";
	public static final String GROUP_TYPE = "GROUP_TYPE";

	public static final String COLLECTION_CHANGED = "action_collection_changed";

	private int groupState = 1;
	private int groupType = 1;

	private LinearLayout mLlReturn;

	private TextView mNewsText;
	private TextView mGroupText;
	private RelativeLayout mNewsRl;
	private RelativeLayout mGroupRl;

	Fragment[] fragmentGroup = new Fragment[2];
	MyNewsCollectFragment mNewsF;
	FavoriteGroupListFragment mGroupF;
	/**
	 * Index into fragmentGroup of the tab on screen; changeFragment uses it to pick the fragment
	 * to hide.
	 */
	private int nowShowTopTab = 0;
	private boolean isCollectionChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both default to 1 if absent; gotoMyFavoriteActivity always sends 0 for each.
		groupState = getIntent().getIntExtra(GROUP_STATE, 1);
		groupType = getIntent().getIntExtra(GROUP_TYPE, 1);
		setContentView(R.layout.activity_collect_title);
		hideTitle();
		fragmentGroup[0] = mNewsF = new MyNewsCollectFragment();
		fragmentGroup[1] = mGroupF = new FavoriteGroupListFragment();
		FragmentManager fm = getSupportFragmentManager();

		Bundle bundle = new Bundle();
		bundle.putInt(GROUP_STATE, groupState);
		bundle.putInt(GROUP_TYPE, groupType);
		mNewsF.setArguments(bundle);
		// Tagged with its class name so turnToFragment can find it again with findFragmentByTag.
		fm.beginTransaction().add(R.id.fragment_container, mNewsF, mNewsF.getClass().getName()).commitAllowingStateLoss();

		mNewsText = (TextView) findViewById(R.id.tv_news);
		mGroupText = (TextView) findViewById(R.id.tv_group);
		mNewsRl = (RelativeLayout) findViewById(R.id.rl_news);
		mGroupRl = (RelativeLayout) findViewById(R.id.rl_group);
		mNewsText.setSelected(true);
		mGroupText.setSelected(false);
		mNewsRl.setOnClickListener(this);
		mGroupRl.setOnClickListener(this);
		mNewsText.setOnClickListener(this);
		mGroupText.setOnClickListener(this);
		mLlReturn = (LinearLayout) findViewById(R.id.title_left_return);
		mLlReturn.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(COLLECTION_CHANGED);
		registerReceiver(collectionChangedReceiver, filter);
	}

	public static void gotoMyFavoriteActivity(Context context) {
		Intent intent = new Intent();
		intent.putExtra(GROUP_STATE, 0);
		intent.putExtra(GROUP_TYPE, 0);
		intent.setClass(context, MyFavoriteActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The text and its surrounding row both switch tabs, so a tap on either reaches the same
		// tab.
		switch (v.getId()) {
		case R.id.rl_news:
			changeFragment(0);
			break;
		case R.id.tv_news:
			changeFragment(0);
			break;
		case R.id.rl_group:
			changeFragment(1);
			break;
		case R.id.tv_group:
			changeFragment(1);
			break;

		case R.id.title_left_return:
			finish();
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/**
	 * Only the group tab receives the state and type bundle; switching to news passes null, so the
	 * news arguments stay as set in onCreate. nowShowTopTab is updated last, after the old
	 * fragment has been hidden.
	 */
	public void changeFragment(int toTopTab) {
		if (toTopTab == 1) {
			Bundle bundle = new Bundle();
			bundle.putInt(GROUP_STATE, groupState);
			bundle.putInt(GROUP_TYPE, groupType);

			turnToFragment(fragmentGroup[nowShowTopTab], fragmentGroup[toTopTab], bundle);
		} else {
			turnToFragment(fragmentGroup[nowShowTopTab], fragmentGroup[toTopTab], null);
		}
		changeTab(toTopTab);
		nowShowTopTab = toTopTab;
	}

	/**
	 * Prefers the instance the FragmentManager already holds under the target's class-name tag
	 * over the object passed in. A fragment not yet in the manager gets the bundle as its
	 * arguments, and a non-empty bundle is then merged into the target's arguments. Example: the
	 * first switch to groups finds no tagged group fragment, so it hides news and adds the group
	 * fragment; a later switch finds it and only shows it.
	 */
	public void turnToFragment(Fragment from, Fragment to, Bundle bundle) {
		try {

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			String tagName_from = from.getClass().getName();
			String tagName_to = to.getClass().getName();

			Fragment currentF = fm.findFragmentByTag(tagName_from);
			Fragment nextF = fm.findFragmentByTag(tagName_to);
			if (nextF == null) {
				try {
					to.setArguments(bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				to = nextF;
			}

			if (bundle != null && !bundle.isEmpty()) {
				to.getArguments().putAll(bundle);
			}
			if (!to.isAdded()) {
				ft.hide(currentF).add(R.id.fragment_container, to, tagName_to);
			} else {
				ft.hide(currentF).show(to);
			}

			// Exceptions are printed, not rethrown, so changeFragment still updates the tab
			// highlight and nowShowTopTab afterwards.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeTab(int toTopTab) {
		// Any index other than 0 or 1 leaves both highlights unchanged.
		if (toTopTab == 0) {
			mNewsText.setSelected(true);
			mGroupText.setSelected(false);
		} else if (toTopTab == 1) {
			mNewsText.setSelected(false);
			mGroupText.setSelected(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is nulled after unregistering so a repeated pass cannot unregister it
		// twice.
		if (collectionChangedReceiver != null) {
			unregisterReceiver(collectionChangedReceiver);
			collectionChangedReceiver = null;
		}
	}

	/**
	 * Created in the field initializer, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver collectionChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (COLLECTION_CHANGED.equals(action)) {
				isCollectionChanged = true;
			}
		}
	};

	public boolean isCollectionChanged() {
		return isCollectionChanged;
	}

	public void setCollectionChanged(boolean isCollectionChanged) {
		this.isCollectionChanged = isCollectionChanged;
	}
}
