/*
 * Hosts PersonalTradeAccountFragment in a container and shows or hides a second title line in
 * response to two broadcast actions. The receiver is registered in onCreate and unregistered in
 * onDestroy, and the screen's entry is logged with path_moni_zhanghu_in. The left title button
 * leaves this screen for the investor-info screen.
 */
package com.quanorio.tougu.module.simulatetrade.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.simulatetrade.Trackings;
import com.quanorio.tougu.module.simulatetrade.fragment.PersonalTradeAccountFragment;

import unnamed.PointLogManager;

public class PersonalTradeAccountActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = PersonalTradeAccountActivity.class.getName();

	private InnerReceiver innerReceiver;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment_inner_activity);
		setTitle("模拟炒股账户");
		PersonalTradeAccountFragment accountFragment = new PersonalTradeAccountFragment();
		// The container id comes from a different package's R class; the fragment is added under
		// the tag "AccountFragment".
		getSupportFragmentManager().beginTransaction().add(com.torvora.app.sjkh.R.id.container, accountFragment, "AccountFragment").commit();

		innerReceiver = new InnerReceiver();
		// The filter holds exactly the two actions that InnerReceiver branches on.
		IntentFilter myFilter = new IntentFilter("JRJ_showtitle2");
		myFilter.addAction("JRJ_hidetitle2");
		registerReceiver(innerReceiver, myFilter);
		PointLogManager.getInstance().addPointLog(Trackings.path_moni_zhanghu_in, "0");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(innerReceiver);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left1) {
			Intent intentViewInvester = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing investor-info
			// instance in the task; this screen then finishes itself.
			intentViewInvester.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentViewInvester.setClass(getContext(), ViewInvesterInfoActivity.class);
			startActivity(intentViewInvester);
			hideSoftInput();
			finish();
		} else
			super.onClick(v);
	}

	class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "title" extra must be present, because startsWith is called on it; text starting
			// with "-" gets the down colour and anything else the up colour, e.g. "-1.20%" is
			// shown as down and "3.40%" as up.
			if (intent.getAction().equals("JRJ_showtitle2")) {
				String showtitle = intent.getStringExtra("title");
				titleCenter2.setText(showtitle);
				if(!showtitle.startsWith("-"))
					titleCenter2.setTextColor(getResources().getColor(R.color.up));
				else
					titleCenter2.setTextColor(getResources().getColor(R.color.down));
				titleCenter2.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("JRJ_hidetitle2")) {
				titleCenter2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the account screen with no extras.
	 */
	public static void gotoPersonalAccountActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PersonalTradeAccountActivity.class);
		context.startActivity(intent);
	}
}
