/*
 * Hosts a GroupListFragment under a title bar that has a refund-guarantee link. Group state, type
 * and price type arrive as intent extras (defaulting to 1, 1 and 0) and are copied into the
 * fragment's arguments under the same key strings, so gotoGroupListActivity, this activity and the
 * fragment must all agree on those keys.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.group.fragment.GroupListFragment;

import unnamed.PointLogManager;

public class GroupListActivity extends BaseActivity {

	/**
	 * Key name used both for the launch intent extra and for the fragment argument.
	 */
	public static String PRICE_TYPE = "PRICE_TYPE";

	private int groupState = 1;

	private int groupType = 1;

	private int priceType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupState = getIntent().getIntExtra("GROUP_STATE", 1);
		groupType = getIntent().getIntExtra("GROUP_TYPE", 1);
		priceType = getIntent().getIntExtra(PRICE_TYPE, 0);
		setTitle(getString(R.string.title_group_follow));
		titleRight2.setText("全额退款保障");
		titleRight2.setTextColor(0xFF3A7DED);
		titleRight2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
		titleRight2.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.space_3));
		// The refund text is drawn with an icon on its left and a small padding between them, in a
		// fixed blue.
		titleRight2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_tuiqian), null, null, null);

		FragmentManager fm = getSupportFragmentManager();
		GroupListFragment fragment = new GroupListFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("GROUP_STATE", groupState);
		arguments.putInt("GROUP_TYPE", groupType);
		arguments.putInt(PRICE_TYPE, priceType);
		fragment.setArguments(arguments);
		// replace() puts the fragment into R.id.content. commitAllowingStateLoss lets the commit
		// go through even after state has been saved, at the cost that this change may be lost if
		// the activity is later restored.
		fm.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
	}

	public static void gotoGroupListActivity(Context context, int groupState, int groupType, int priceType, String title) {
		Intent intent = new Intent();
		intent.putExtra("GROUP_STATE", groupState);
		intent.putExtra("GROUP_TYPE", groupType);
		intent.putExtra(PRICE_TYPE, priceType);
		intent.putExtra("title", title);

		intent.setClass(context, GroupListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The right title button logs the tap first and then opens a fixed web page under the same
		// title as this screen.
		case R.id.title_right2:
			PointLogManager.getInstance().addPointLog("click_zhsy_tkbz", "0");
			WebViewActivity.gotoWebViewActivity(getContext(), getString(R.string.title_group_follow), "http://portal.example/portfolio2/group_cattle.html");
			break;
		}
	}

}
