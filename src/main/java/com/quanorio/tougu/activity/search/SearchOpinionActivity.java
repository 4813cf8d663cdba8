/*
 * Opens a screen that hosts a single opinion search fragment. The launcher stores the keyword as
 * the "KEYWORD" intent extra, and onCreate forwards it unchanged to the fragment's arguments
 * before adding the fragment to R.id.content.
 */
package com.quanorio.tougu.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.search.fragment.OpinionSearchFragment;

public class SearchOpinionActivity extends BaseActivity {

	/**
	 * 跳转方法
	 */
	public static void gotoSearchOpinionActivity(Context context, String keyword) {
		Intent intent = new Intent();
		intent.setClass(context, SearchOpinionActivity.class);
		intent.putExtra("KEYWORD", keyword);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("搜索观点");
		OpinionSearchFragment opinion = new OpinionSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEYWORD", getIntent().getStringExtra("KEYWORD"));
		opinion.setArguments(bundle);
		// The fragment is tagged with this activity's class name, so it can be found again through
		// the fragment manager by that tag.
		getSupportFragmentManager().beginTransaction().add(R.id.content, opinion, getClass().getName()).commit();
	}
}
