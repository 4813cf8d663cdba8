/*
 * Hosts StockSearchFragment in the content container and logs a page-view point when it opens.
 * Callers choose the mode through the "type" extra: 0 adds stocks, and 1 selects a stock and
 * returns the choice under request code 10003.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.search.fragment.StockSearchFragment;

import unnamed.PointLogManager;

public class StockSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
        PointLogManager.getInstance().addPointLog("page_zxg_ss");

        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new StockSearchFragment()).commitAllowingStateLoss();
    }

    public static void goToStockAddActivity(Context context) {
        Intent mIntent = new Intent(context, StockSearchActivity.class);
        mIntent.putExtra("type", 0);
        context.startActivity(mIntent);
    }

    public static void goToStockSelectActivity(Context context) {
        Intent intent = new Intent(context, StockSearchActivity.class);
        intent.putExtra("type", 1);
        // Only a BaseActivity can receive the result; any other context starts nothing.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, 10003);
        }
    }

    public static void goToStockSelectActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), StockSearchActivity.class);
        intent.putExtra("type", 1);
        // Started from the fragment, so the result reaches that fragment's onActivityResult.
        fragment.startActivityForResult(intent, 10003);
    }

}
