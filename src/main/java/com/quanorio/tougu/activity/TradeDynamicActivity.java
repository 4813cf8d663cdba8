/*
 * Hosts the trade dynamics fragment in the shared single-container layout under the title 交易动态.
 * gotoTradeDynamicActivity opens it and passes no extras.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.TradeDynamicFragment;

/** The advisers' trade dynamics (TradeDynamicFragment), opened from the first page's trade head. */
public class TradeDynamicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_inner_activity);
        setTitle("交易动态");
        // The tag lets the fragment be found again later through the fragment manager.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new TradeDynamicFragment(), "TradeDynamicFragment").commit();
    }

    public static void gotoTradeDynamicActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TradeDynamicActivity.class);
        context.startActivity(intent);
    }
}
