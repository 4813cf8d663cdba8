/*
 * Shows the page from the url extra in the inherited webView, titled with the title extra;
 * gotoActivity fills both extras.
 */
package com.quanorio.tougu.module.optionalstock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.tougu.base.activity.BaseInfoDisplayActivity;

public class OptionalStockNewsDetailActivity extends BaseInfoDisplayActivity {
	private String newsUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing url extra yields null, which is passed straight to loadUrl.
		newsUrl = getIntent().getStringExtra("url");
		webView.loadUrl(newsUrl);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		String title = getIntent().getStringExtra("title");
		setTitle(title);
	}
	
	public static void gotoActivity(Context context, String title, String url){
		Intent intent=new Intent();
		intent.setClass(context, OptionalStockNewsDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

}
