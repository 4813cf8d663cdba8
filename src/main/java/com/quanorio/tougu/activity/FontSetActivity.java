/*
 * Lets the user pick one of four font sizes kept in AppSettings and marks the current choice with
 * an icon. onCreate looks up the four rows and their icons, makes the activity their click
 * listener, then draws the current selection. Each row click writes its size code, 1 to 4, to
 * AppSettings and redraws, so the visible icon follows the stored value.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanorio.stock.level2.R;

import unnamed.AppSettings;

// 字体设置
public class FontSetActivity extends BaseActivity {

	/**
	 * Clickable rows, one per size; onClick tells them apart by view id.
	 */
	private ViewGroup littleItem, middleItem, largeItem, xLargeItem;
	/**
	 * Indicator icons, one per row; updateFontSelection keeps exactly one of them visible.
	 */
	private ImageView smallIcon, middleIcon, largeIcon, xLargeIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrj_activity_setup_font);
		setPageTitle("字号设置");

		// Must run first, because binding and updating both dereference the fields it fills.
		findViews();
		bindClickListeners();
		updateFontSelection();
	}

	private void bindClickListeners() {

		largeItem.setOnClickListener(this);
		middleItem.setOnClickListener(this);
		littleItem.setOnClickListener(this);
		xLargeItem.setOnClickListener(this);
	}

	private void findViews() {

		littleItem = (ViewGroup) findViewById(R.id.item_little);
		middleItem = (ViewGroup) findViewById(R.id.item_middle);
		largeItem = (ViewGroup) findViewById(R.id.item_large);
		xLargeItem = (ViewGroup) findViewById(R.id.item_x_large);

		smallIcon = (ImageView) findViewById(R.id.iv_small);
		middleIcon = (ImageView) findViewById(R.id.iv_middle);
		largeIcon = (ImageView) findViewById(R.id.iv_large);
		xLargeIcon = (ImageView) findViewById(R.id.iv_x_large);

	}

	private void updateFontSelection() {

		int type = AppSettings.getInstance().getFontSize();

		// Hiding all four first means a change of size never leaves the previous icon showing
		// beside the new one.
		smallIcon.setVisibility(View.GONE);
		middleIcon.setVisibility(View.GONE);
		largeIcon.setVisibility(View.GONE);
		xLargeIcon.setVisibility(View.GONE);

		// 1 = small, 2 = middle, 3 = large, 4 = extra large; anything else shows middle
		switch (type) {
		case 1:
			smallIcon.setVisibility(View.VISIBLE);
			break;
		case 3:
			largeIcon.setVisibility(View.VISIBLE);
			break;
		case 4:
			xLargeIcon.setVisibility(View.VISIBLE);
			break;
		default:
			middleIcon.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// A click from any other view falls through with the stored size unchanged.
		switch (v.getId()) {
		case R.id.item_little:
			AppSettings.getInstance().setFontSize(1);
			updateFontSelection();
			break;
		case R.id.item_middle:
			AppSettings.getInstance().setFontSize(2);
			updateFontSelection();
			break;
		case R.id.item_large:
			AppSettings.getInstance().setFontSize(3);
			updateFontSelection();
			break;
		case R.id.item_x_large:
			AppSettings.getInstance().setFontSize(4);
			updateFontSelection();
			break;
		}
	}

}
