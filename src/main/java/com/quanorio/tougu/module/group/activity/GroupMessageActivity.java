/*
 * Two-tab message screen for the current user: tab 0 holds a CommonMessageListFragment and tab 1 a
 * CommunicationiMessageFragment, each given the user id and its own message type. Labels,
 * fragments and arguments line up by index, and init() runs only after all three are set; the
 * starting tab comes from the "tableindex" extra and defaults to 0.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.fragments.CommonMessageListFragment;
import com.quanorio.tougu.module.group.fragment.CommunicationiMessageFragment;

import unnamed.UserManager;

public class GroupMessageActivity extends BasePaperActivity {

	private String userId = "";
	
	private int tabIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tableBtnStrs = new String[] { getString(R.string.title_transfer_positon),
				getString(R.string.title_communication)};
		userId = getIntent().getStringExtra("userid");
		addChildFragment(CommonMessageListFragment.class.getName());
		addChildFragment(CommunicationiMessageFragment.class.getName());
		
		Bundle bundle1 = new Bundle();
		bundle1.putString("userid", userId);
		bundle1.putInt("BUNDLE_PARAM_MTYPE", 8);
		// Only the first tab is flagged to load on creation, and the second tab's bundle has no
		// BUNDLE_INIT_LOAD.
		bundle1.putBoolean("BUNDLE_INIT_LOAD", true);
		addParams(0, bundle1);
		
		Bundle bundle3_2 = new Bundle();
		bundle3_2.putString("userid", userId);
		bundle3_2.putInt("BUNDLE_PARAM_MTYPE", 17);
		addParams(1, bundle3_2);
		
		init();
		tabIndex = getIntent().getIntExtra("tableindex", 0);
		indicator.setCurrentItem(tabIndex);
		setTitle(getString(R.string.title_group_follow));
	}
	
	public static void gotoGroupMessageActivity(Context context,int index) {
		Intent intent = new Intent();
		intent.setClass(context, GroupMessageActivity.class);
		// The user id is read from UserManager at launch time, so callers pass only the tab index.
		intent.putExtra("userid", UserManager.getInstance().getUserId());
		intent.putExtra("tableindex", index);
		context.startActivity(intent);
	}
	
}
