/*
 * Hosts the account-opening fragment under a simple title bar. onCreate inflates the layout, makes
 * the left panel act as back, sets the title text and adds one fragment into the container. The
 * static launcher starts the screen from any non-null context.
 */
package com.quanorio.stock.trade.module.openAccount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.module.openAccount.fragment.OpenAccountFragment;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

public class OpenAccountHomeActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = OpenAccountHomeActivity.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.trade_activity_main);
	   View view =  findViewById(IdRes.left_panel);
	   view.setOnClickListener(this);
	   TextView titileTv = (TextView) findViewById(IdRes.nav_title);
	   titileTv.setText("开户");
	   OpenAccountFragment fg =  new OpenAccountFragment();
	   // The tag lets the fragment manager find this fragment again by name; it is added on every
	   // onCreate call.
	   getSupportFragmentManager().beginTransaction().add(IdRes.container, fg, "OpenAccountFragment").commit();
	}

	public static void gotoOpenAccountHomeActivity(Context context){
		// A null context is ignored silently rather than throwing.
		if(context != null){
			Intent itent = new Intent();
			itent.setClass(context, OpenAccountHomeActivity.class);
			context.startActivity(itent);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.left_panel) {
			onBackPressed();
		}		
	}
}
