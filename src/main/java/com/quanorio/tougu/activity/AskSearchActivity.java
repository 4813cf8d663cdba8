/*
 * Hosts an AskStockFragment in R.id.content with the title bar hidden; commitAllowingStateLoss
 * lets the replace commit even if the activity state has already been saved.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.AskStockFragment;

/**
 * 搜索问答页<br>
 */
public class AskSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content,  new AskStockFragment());
		transaction.commitAllowingStateLoss();
	}

}
