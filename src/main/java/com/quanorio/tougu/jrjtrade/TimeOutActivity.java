/*
 * Adds nothing to the inherited trade API timeout screen; onCreate only calls the superclass.
 */
package com.quanorio.tougu.jrjtrade;

import android.os.Bundle;

public class TimeOutActivity  extends  com.quanorio.stock.trade.api.TimeOutActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
}
