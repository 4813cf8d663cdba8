/*
 * Hosts GroupFragment in R.id.content with the window title bar removed and the base title hidden.
 * goToGroupAcitvity starts it with a bare intent that carries no extras.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.group.fragment.GroupFragment;

public class GroupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which is why this call
		// comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		hideTitle();
		FragmentTransaction fragmentTransaction = fm.beginTransaction().replace(R.id.content, new GroupFragment());
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public static void goToGroupAcitvity(Context context){
		context.startActivity(new Intent(context,GroupActivity.class));
	}
}
