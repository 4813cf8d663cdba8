/*
 * Shows a list for one stock by forwarding its code, market and type from the launching intent
 * into a single StockDealersFragment placed in the content container.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.group.fragment.StockDealersFragment;

public class StockDealersActivity extends BaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    FragmentManager fragmentManager = getSupportFragmentManager();

	    

	    StockDealersFragment fragment = new StockDealersFragment();
	    Bundle bundle = new Bundle();
	    // Extras are copied as-is; any that the launcher omitted arrive in the fragment as null.
	    bundle.putString("stockCode", getIntent().getStringExtra("stockCode"));
	    bundle.putString("stockMarket", getIntent().getStringExtra("stockMarket"));
	    bundle.putString("stockType", getIntent().getStringExtra("stockType"));
	    fragment.setArguments(bundle);
	    // Replaces the content container; commitAllowingStateLoss allows the commit even after
	    // state has been saved.
	    fragmentManager.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
	  
	    setTitle("同股牛人");
	    
	}
	
	/**
	 * Parameter order differs from the extra order; callers must pass type before market.
	 */
	public static void gotoStockDealersActivity(Context context, String stockCode, String stockType, String stockMarket) {
        Intent intent = new Intent();
        intent.putExtra("stockCode",stockCode);
        intent.putExtra("stockType",stockType);
        intent.putExtra("stockMarket",stockMarket);
        intent.setClass(context, StockDealersActivity.class);
        context.startActivity(intent);
    }
}
