/*
 * Opens a screen that hosts a single adviser search fragment. The static launcher puts the keyword
 * into the intent under "KEYWORD", and onCreate copies it into the fragment's arguments under the
 * same key before adding the fragment to R.id.content.
 */
package com.quanorio.tougu.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.search.fragment.AdviserSearchFragment;

public class SearchAdviserActivity extends BaseActivity {

	/**
	 * 跳转方法
	 */
	public static void gotoSearchAdivserActivity(Context context, String keyword) {
		Intent intent = new Intent();
		intent.setClass(context, SearchAdviserActivity.class);
		intent.putExtra("KEYWORD", keyword);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("搜索投顾");
		AdviserSearchFragment adviser = new AdviserSearchFragment();
		Bundle bundle = new Bundle();
		// A launch without the extra passes null through as the fragment's keyword argument.
		bundle.putString("KEYWORD", getIntent().getStringExtra("KEYWORD"));
		adviser.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.content, adviser, getClass().getName()).commit();
	}
}
