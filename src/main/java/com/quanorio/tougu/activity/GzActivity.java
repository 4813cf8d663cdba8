/*
 * Hosts GZListFragment in R.id.content with the window title feature turned off, and sets the
 * activity title to 我的关注. Each onCreate puts a fresh fragment in place using
 * commitAllowingStateLoss, so the commit is not rejected after state is saved. goToGzActivity
 * starts it from any Context without extras.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.GZListFragment;

/**
 * Function:我的关注
 */
public class GzActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		this.setTitle("我的关注");
		FragmentTransaction fragmentTransaction = fm.beginTransaction().replace(R.id.content, new GZListFragment());
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public static void goToGzActivity(Context context){
		context.startActivity(new Intent(context,GzActivity.class));
	}
	
}
