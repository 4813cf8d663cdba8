/*
 * Hosts the compare-search fragment and starts a market stock sync for the current user name each
 * time the activity is created. The back key first asks the fragment to clear its search input.
 * When clearSearchInput returns true the key is consumed; otherwise normal back handling closes
 * the screen.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.JrjFragmentCompareSearch;
import com.quanorio.tougu.service.JrjNetDataService;

import unnamed.UserManager;

/**
 * 股票对比搜索Activity
 */
public class StockCompareSearchActivity extends BaseActivity {

    private static final String TAG = StockCompareSearchActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        setTitleText("股票对比");

        String userName = UserManager.getInstance().getUserName();
        // Runs on every onCreate, including recreation after a configuration change.
        JrjNetDataService.SyncMarketStock(StockCompareSearchActivity.this, userName);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment found or created is kept in currentFragment so onKeyDown can reach it.
        // After recreation this is the restored instance rather than a new one.
        currentFragment = fm.findFragmentById(R.id.content);
        if (currentFragment == null) {
            currentFragment = new JrjFragmentCompareSearch();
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
    public static void start(Context context) {
        Intent intent = new Intent(context, StockCompareSearchActivity.class);
        context.startActivity(intent);
    }
	
	Fragment currentFragment = null;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
        	if (currentFragment != null && currentFragment instanceof JrjFragmentCompareSearch) {
        		// A true result means the input was cleared, and the key is consumed so the
        		// activity stays open.
        		if (((JrjFragmentCompareSearch)currentFragment).clearSearchInput())
        			return true;
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
}
