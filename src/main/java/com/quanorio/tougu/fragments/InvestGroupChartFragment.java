/*
 * Builds a vertical layout that holds a single ProfitLineView chart on a white background, as wide
 * as its parent and as tall as ToastUtils.getFitPx gives for 200.
 */
package com.quanorio.tougu.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.views.ProfitLineView;

import unnamed.ToastUtils;

public class InvestGroupChartFragment extends BaseFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		return createView();
	}

	private View createView() {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		// The chart height comes from ToastUtils.getFitPx applied to 200, not from a fixed pixel
		// count.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils.getFitPx(getContext(), 200));

		ProfitLineView chart = new ProfitLineView(getContext());
		chart.setBackgroundColor(Color.WHITE);
		root.addView(chart, params);
		return root;
	}
}
