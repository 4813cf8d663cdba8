/*
 * Shows one of four trade-query lists chosen by the index extra, with the title extra on the
 * navigation bar. gotoDetail packs both extras, and onCreate reads them. initView then puts the
 * matching fragment into the container and keeps it in currentFrag so that onRefresh can call its
 * update.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.fragments.SimpleWebViewFragment;
import com.quanorio.stock.trade.fragments.TradeQueryCloseOrderFragment;
import com.quanorio.stock.trade.fragments.TradeQueryDoneHistoryFragment;
import com.quanorio.stock.trade.fragments.TradeQueryTodayAgencyFragment;
import com.quanorio.stock.trade.fragments.TradeQueryTodayDoneFragment;

import unnamed.Resources2;

/**
 * 查询页面
 */
public class TradeQueryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = TradeQueryActivity.class.getName();

    public static final String BUNDLE_SELECT_INDEX = "index";
    public static final String BUNDLE_SELECT_TITLE = "title";

    private BaseFragment currentFrag;
    private int index;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.LayoutRes.trade_activity_main);
        // A missing index defaults to 0, the first fragment.
        index = getIntent().getIntExtra(BUNDLE_SELECT_INDEX, 0);
        title = getIntent().getStringExtra(BUNDLE_SELECT_TITLE);
        initView();
    }
    
    private void initView() {
        // 标题栏
        ((TextView) findViewById(Resources2.IdRes.nav_title)).setText(title);
        findViewById(Resources2.IdRes.left_panel).setOnClickListener(this);
        // 内容
        currentFrag = getFragment(index);
        // commitAllowingStateLoss lets the replace run even after state has been saved; the
        // transaction may then be lost on restore instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(Resources2.IdRes.container, currentFrag).commitAllowingStateLoss();
    }
    
    /**
     * Indexes 0 to 3 map, in order, to the TodayAgency, TodayDone, DoneHistory and CloseOrder
     * query fragments, each a SimpleWebViewFragment subclass; any other index returns null.
     */
    private BaseFragment getFragment(int index){
    	SimpleWebViewFragment fg = null;
    	
    	if (index == 0) {
			
    		fg = new TradeQueryTodayAgencyFragment();
		} else if (index == 1) {
			
			fg = new TradeQueryTodayDoneFragment();
		} else if (index == 2) {

			fg = new TradeQueryDoneHistoryFragment();
		} else if (index == 3) {
			
			fg = new TradeQueryCloseOrderFragment();
		} 
    	
		return fg;
    	
    }
    

    @Override
    public void onRefresh() {
        super.onRefresh();
        // currentFrag is null when getFragment matched no index.
        if (currentFrag != null) {
            currentFrag.update();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (Resources2.IdRes.left_panel == id) {
            onBackPressed();
        }
    }
    
    /**
     * index selects the fragment in getFragment (0 to 3), and title becomes the navigation-bar
     * text.
     */
    public static void gotoDetail(Context context,int index , String title) {
    	Intent intent = new Intent(context, TradeQueryActivity.class);
        intent.putExtra(BUNDLE_SELECT_INDEX, index);
        intent.putExtra(BUNDLE_SELECT_TITLE, title);
        context.startActivity(intent);
	}
    
    
}
