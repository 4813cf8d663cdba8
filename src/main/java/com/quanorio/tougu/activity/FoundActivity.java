/*
 * Hosts FindFragment in R.id.content under the title 发现. goToFoundActivity launches it with that
 * same title placed in the intent extras under FindFragment.FIND_TITLE. The fragment itself is
 * created without arguments.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.find.FindFragment;

/**
 * Function:发现
 */
public class FoundActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		this.setTitle("发现");
		FragmentTransaction fragmentTransaction = fm.beginTransaction().replace(R.id.content, new FindFragment());
		// replace runs on every onCreate, including after recreation, so a new FindFragment takes
		// the place of any restored one. commitAllowingStateLoss lets the commit go through even
		// after state has been saved.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public static void goToFoundActivity(Context context){
		Intent intent = new Intent(context,FoundActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(FindFragment.FIND_TITLE, "发现");
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
}
