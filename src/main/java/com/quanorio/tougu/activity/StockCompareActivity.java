/*
 * Shows a side-by-side comparison of the stock items passed in through start. onCreate finishes at
 * once when the list is missing or empty; otherwise it puts the comparison fragment into
 * R.id.content.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.JrjFragmentStockCompare;
import com.quanorio.tougu.net.result.newstock.MarketStockListResult;

import java.util.ArrayList;

/**
 * 股票对比Activity
 * 
 */
public class StockCompareActivity extends BaseActivity {

    private static final String TAG = StockCompareActivity.class.getName();

    /**
     * 股票数组的参数名称
     */
    private static final String PARAM_COMPARE_ARRAY = "PARAM_COMPARE_ARRAY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        setTitleText("股票对比");
        
        Intent intent = getIntent();
        ArrayList<MarketStockListResult.StockItem> items = intent.getParcelableArrayListExtra(PARAM_COMPARE_ARRAY);
        // With no items there is nothing to compare. The return keeps the fragment setup from
        // running after finish.
        if (items == null || items.size() == 0) {
        	finish();
        	return;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.content);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found, which avoids a duplicate.
        if (currentFragment == null) {
            currentFragment = JrjFragmentStockCompare.newInstance(items);
            fm.beginTransaction().add(R.id.content, currentFragment).commit();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * 启动activity的静态方法
     *
     * @param context
     */
    public static void start(Context context, ArrayList<MarketStockListResult.StockItem> stocksArray) {
        Intent intent = new Intent(context, StockCompareActivity.class);
        // Uses the same key that onCreate reads the list from.
        intent.putParcelableArrayListExtra(PARAM_COMPARE_ARRAY, stocksArray);
        context.startActivity(intent);
    }
}
