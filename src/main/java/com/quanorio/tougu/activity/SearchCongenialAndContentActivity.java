package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.search.fragment.GeneralSearchFragment;

import unnamed.PointLogManager;

public class SearchCongenialAndContentActivity extends BaseActivity {
	
	FragmentManager mFragmentManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_search_congenial);
		mFragmentManager = this.getSupportFragmentManager();
		// Hosts the general search fragment in content1; the title bar is hidden, so search UI
		// comes from the fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.content1, new GeneralSearchFragment()).commit();
		hideTitle();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			// This button logs a click point first, then opens the custom condition adviser
			// finder (FindAdviserActivity); other ids are handled only by the base class.
			case R.id.title_right2: {
				PointLogManager.getInstance().addPointLog("click_tg_ztg", "0");
				Intent intent = new Intent(SearchCongenialAndContentActivity.this, FindAdviserActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
}
