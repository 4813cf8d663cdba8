/*
 * Shows one leaderboard, chosen by an integer rank type. onCreate reads the rank type and module
 * id extras and picks a title for types 1 to 4. It then passes both values as arguments to a
 * GroupRankFragment placed in R.id.content. Tapping the second title-bar button opens an
 * explanation page for types 1, 3 and 4. gotoGroupRankActivity writes the same two extras that
 * this screen reads.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.group.fragment.GroupRankFragment;

public class GroupRankActivity extends BaseActivity {

	public static final String RANK_TYPE = "RANK_TYPE";
	public static final String MODULEID = "MODULEID";

	private int rankType = 1;
	private int moduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra yields 1, the profit ranking; any value outside 1 to 4 leaves the title
		// unset.
		rankType = getIntent().getIntExtra(RANK_TYPE, 1);
		if (rankType == 1)
			this.setTitle(R.string.title_rank_profit);
		else if (rankType == 2)
			this.setTitle(R.string.title_rank_stable_profit);
		else if (rankType == 3)
			this.setTitle(R.string.title_rank_group_success_rate);
		else if (rankType == 4)
			this.setTitle(R.string.title_rank_select_success_rate);

		titleRight2.setBackgroundResource(R.drawable.icon_wenhao);

		// Defaults to 0 when the caller supplied no module id.
		moduleId = getIntent().getIntExtra(MODULEID, 0);

		// 初始化Fragment
		FragmentManager fm = getSupportFragmentManager();

		Bundle bundle = new Bundle();
		bundle.putInt(GroupRankActivity.RANK_TYPE, rankType);
		bundle.putInt(GroupRankActivity.MODULEID, moduleId);

		GroupRankFragment fragment = new GroupRankFragment();
		fragment.setArguments(bundle);
		// replace discards whatever fragment already sits in R.id.content before adding this one.
		fm.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Type 2 has no explanation page, so a tap does nothing for it.
		if (v.getId() == R.id.title_right2) {
			if (rankType == 1)
				WebViewActivity.gotoWebViewActivity(this, "", "http://portal.example/portfolio2/bestprofit.html");
			else if (rankType == 3)
				WebViewActivity.gotoWebViewActivity(this, "", "http://portal.example/portfolio2/successrate.html");
			else if (rankType == 4)
				WebViewActivity.gotoWebViewActivity(this, "", "http://portal.example/portfolio2/selectsuccrate.html");
		}
	}

	public static void gotoGroupRankActivity(Context context, int rankType_, int moduleId_) {
		Intent intent = new Intent();
		intent.putExtra(RANK_TYPE, rankType_);
		intent.putExtra(MODULEID, moduleId_);
		intent.setClass(context, GroupRankActivity.class);
		context.startActivity(intent);
	}

}
