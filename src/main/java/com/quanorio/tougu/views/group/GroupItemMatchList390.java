/*
 * Uses one list layout for every type and state, and recolors the progress bar after the parent
 * setup, which needs that layout to contain the bar.
 */
package com.quanorio.tougu.views.group;

import android.content.Context;

import com.quanorio.stock.level2.R;

public class GroupItemMatchList390 extends GroupItemMatch390 {

	public GroupItemMatchList390(Context con, int type, int state) {
		super(con, type, state);
	}

	@Override
	protected int getViewResId(int type) {
		return R.layout.item_group_list;
	}

	@Override
	protected void initView() {
		super.initView();
		percentBar.setPercentColor(0xFFD99B5A);

		percentBar.setBackColor(0xFF363A4B);
	}

}
