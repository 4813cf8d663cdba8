/*
 * Shows one strategy's details by forwarding the strategyId extra into a StrategyDetailFragment
 * placed in the shared container layout. gotoStrategyDetailActivity is the matching entry point
 * that writes that extra.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.zhinengxuangu.fragment.StrategyDetailFragment;

/**
 * @desc: 我的策略 详情
 */
public class StrategyDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_inner_activity);
        setTitle(R.string.title_strategy);

        // Copies the id from the intent into fragment arguments under the same key. A launch
        // without the extra passes 0.
        final Bundle args = new Bundle();
        args.putInt("strategyId", getIntent().getIntExtra("strategyId", 0));
        StrategyDetailFragment fragment = new StrategyDetailFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "StrategyDetailFragment").commit();
    }

    /**
     * Stores strategyId on an explicit intent under the key that onCreate reads back.
     */
    public static void gotoStrategyDetailActivity(Context context, int strategyId) {
        Intent intent = new Intent();
        intent.setClass(context, StrategyDetailActivity.class);
        intent.putExtra("strategyId", strategyId);
        context.startActivity(intent);
    }

}
