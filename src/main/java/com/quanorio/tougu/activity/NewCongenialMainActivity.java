/*
 * Hosts a NewCongenialListFragment in a window without a title bar, and offers a static helper
 * that starts this activity from any Context.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.NewCongenialListFragment;

public class NewCongenialMainActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content view exists, so this call comes
		// ahead of everything else.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		setTitle("找投顾");
        // commitAllowingStateLoss lets the transaction proceed even after state has been saved, at
        // the cost of it being lost on restore.
        fm.beginTransaction().replace(R.id.content, new NewCongenialListFragment()).commitAllowingStateLoss();
	}

	/**
	 * A non-Activity Context may need FLAG_ACTIVITY_NEW_TASK, which is not added here.
	 */
	public static void goToNewCongenialMainActivity(Context con){
		con.startActivity(new Intent(con,NewCongenialMainActivity.class));
	}
}
