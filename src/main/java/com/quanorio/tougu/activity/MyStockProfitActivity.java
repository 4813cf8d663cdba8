/*
 * Hosts a profit statistics fragment for one stock group. start passes the group id as the
 * PARAM_GROUPID extra, and onCreate finishes at once when that extra is missing or empty. The
 * fragment is added to R.id.content only when none is there yet, so recreation after a
 * configuration change does not stack a second copy.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.ProfitStatisticsFragment;

import unnamed.StringUtils;

/**
 * 盈亏统计页面
 */
public class MyStockProfitActivity extends BaseActivity {
    private static final String TAG = MyStockProfitActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("盈亏统计");
        String groupId = getIntent().getStringExtra("PARAM_GROUPID");
        if(StringUtils.isEmpty(groupId)) {
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        if(fm.findFragmentById(R.id.content) == null) {
            ProfitStatisticsFragment fragment = ProfitStatisticsFragment.newInstance(groupId);
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved.
            fm.beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 启动
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, MyStockProfitActivity.class);
        intent.putExtra("PARAM_GROUPID", groupId);
        context.startActivity(intent);
    }

}
