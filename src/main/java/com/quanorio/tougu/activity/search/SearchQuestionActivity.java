/*
 * Opens a screen that hosts a single question-and-answer search fragment. The keyword goes from
 * the launcher's "KEYWORD" intent extra into the fragment's arguments under the same key, and the
 * fragment is then added to R.id.content.
 */
package com.quanorio.tougu.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.search.fragment.QuestionSearchFragment;

public class SearchQuestionActivity extends BaseActivity {

	/**
	 * 跳转方法
	 */
	public static void gotoSearchQuestionActivity(Context context, String keyword) {
		Intent intent = new Intent();
		intent.setClass(context, SearchQuestionActivity.class);
		intent.putExtra("KEYWORD", keyword);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("搜索问答");
		QuestionSearchFragment questionSearchFragment = new QuestionSearchFragment();
		Bundle bundle = new Bundle();
		// The intent extra and the argument share the key "KEYWORD", so the fragment reads the
		// value the launcher put in.
		bundle.putString("KEYWORD", getIntent().getStringExtra("KEYWORD"));
		questionSearchFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.content, questionSearchFragment, getClass().getName())
				.commit();
	}
}
