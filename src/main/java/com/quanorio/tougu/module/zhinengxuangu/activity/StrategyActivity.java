/*
 * Hosts a StrategyFragment in the shared single-container layout with the strategy title. The
 * static launcher starts it with no extras, so the fragment gets no arguments.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.zhinengxuangu.fragment.StrategyFragment;

public class StrategyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_inner_activity);
        setTitle(R.string.z_strategy);
        StrategyFragment fragment = new StrategyFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "StrategyFragment").commit();

    }

    /**
     * Builds an explicit intent for this activity and starts it from the given context, passing
     * nothing along.
     */
    public static void gotoStrategyActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, StrategyActivity.class);
        context.startActivity(intent);
    }
}
