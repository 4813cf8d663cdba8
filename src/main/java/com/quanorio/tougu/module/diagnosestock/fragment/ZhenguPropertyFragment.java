/*
 * Hosts five child fragments declared in its layout: cycle, turnover, deviation, fluctuation, and
 * ups-and-downs. onCreateView inflates that layout into the base fragment's content area, then
 * init hides the title and fetches each child from the child fragment manager by its id.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;

/**
 * 资产性质Fragment
 */
public class ZhenguPropertyFragment extends BaseFragment {

    private ZhenguPropertyCycleFragment fragmentCycle;
    private ZhenguPropertyTurnOverFragment fragmentTurnOver;
    private ZhenguPropertyDeviationFragment fragmentDeviation;
    private ZhenguPropertyFluctuationFragment fragmentFluctuation;
    private ZhenguPropertyUpsAndDownsFragment fragmentUpsAndDowns;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView=(ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without a parent and handed to setContent, which places it inside
		// the base fragment's view.
		View childView = inflater.inflate(R.layout.jrj_fragment_zhengu_property, null);
		setContent(childView);
		init(childView);
		return rootView;
	}
	
	public void init(View un){
		hideTitle();
		findEmptyVies(un);
	}

	private void findEmptyVies(View view) {
		// findFragmentById returns null when the layout declares no fragment under that id, and a
		// fragment of a different class at that id makes the cast throw.
		fragmentCycle = (ZhenguPropertyCycleFragment) getChildFragmentManager().findFragmentById(R.id.fragment_stock_cycle);
		fragmentTurnOver = (ZhenguPropertyTurnOverFragment) getChildFragmentManager().findFragmentById(R.id.fragment_stock_turnover);
		fragmentDeviation = (ZhenguPropertyDeviationFragment) getChildFragmentManager().findFragmentById(R.id.fragment_stock_deviation);
		fragmentFluctuation = (ZhenguPropertyFluctuationFragment) getChildFragmentManager().findFragmentById(R.id.fragment_stock_fluctuation);
		fragmentUpsAndDowns = (ZhenguPropertyUpsAndDownsFragment) getChildFragmentManager().findFragmentById(R.id.fragment_stock_upsanddowns);
	}
	

}
