/*
 * Shows the current holdings of one strategy. The launcher puts strategyId on the intent, and
 * onCreate hands it on to a StrategyPositionFragment in the shared container layout.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.zhinengxuangu.fragment.StrategyPositionFragment;

/**
 * @title:当前持仓
 */
public class StrategyPositionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_inner_activity);
        setTitle("当前持仓");
        StrategyPositionFragment fragment = new StrategyPositionFragment();
        // The fragment gets the id through these arguments; a missing extra becomes 0.
        Bundle args = new Bundle();
        args.putInt("strategyId", getIntent().getIntExtra("strategyId", 0));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "StrategyPositionFragment").commit();

    }

    /**
     * Putting the extra before setClass makes no difference; the key must match the one onCreate
     * reads.
     */
    public static void gotoStrategyPositionActivity(Context context, int strategyId) {
        Intent intent = new Intent();
        intent.putExtra("strategyId", strategyId);
        intent.setClass(context, StrategyPositionActivity.class);
        context.startActivity(intent);
    }
}
