/*
 * A menu of four query entries; each tap logs an event key with addPoint and opens
 * TradeQueryActivity with the tab index and the tapped label's text.
 */
package com.quanorio.stock.trade.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.trade.TradeQueryActivity;

import unnamed.R;

public class TradeQueryNavFragement extends BaseFragment implements View.OnClickListener{

	@Override
    public View onCreateView(LayoutInflater inflater,
    			ViewGroup container,
    			Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.trade_fragment_tradenavquery, container, false);
	    
		view.findViewById(R.id.today_agency).setOnClickListener(this);
		view.findViewById(R.id.today_done).setOnClickListener(this);
		view.findViewById(R.id.done_history).setOnClickListener(this);
		view.findViewById(R.id.close_order).setOnClickListener(this);
		
		return view;
    }

	@Override
	public void onClick(View v) {
		// Tab indexes 0 to 3 match TradeQueryFragment's tabs. Today's agency keeps the default 0.
		// Every clicked view is cast to TextView so its text can be passed on as the title.
		int index = 0;
		
		int id = v.getId();
		if (id == R.id.today_agency) {
			addPoint("click_cx_jrwt");
			
		} else if (id == R.id.today_done) {
			addPoint("click_cx_jrcj");
			index = 1;
			
		} else if (id == R.id.done_history) {
			addPoint("click_cx_lscj");
			index = 2;
			
		} else if (id == R.id.close_order) {
			addPoint("click_cx_dzd");
			index = 3;
		}
		
		TradeQueryActivity.gotoDetail(getActivity(), index, ((TextView) v).getText() + "");
	}

}
