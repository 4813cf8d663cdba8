/*
 * Shows a single FundAndHoldingFragment in the container of the main trade layout, added under the
 * tag "fundAndHoldingFragment".
 */
package com.quanorio.stock.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quanorio.stock.trade.fragments.FundAndHoldingFragment;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

public class FundAndHoldActivity extends BaseActivity {

    private static final String TAG = FundAndHoldActivity.class.getName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.trade_activity_main);
		Fragment f = new FundAndHoldingFragment();
		// commitAllowingStateLoss lets the add run even after the activity state has been saved.
		getSupportFragmentManager()
        .beginTransaction()
        .add(IdRes.container, f,"fundAndHoldingFragment")
        .commitAllowingStateLoss();
	}

	
}
