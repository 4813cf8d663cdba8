/*
 * Hosts a BankFundTransHistoryFragment in the shared trade layout with the title bar hidden, and
 * passes refresh requests from BaseActivity on to that fragment's update.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanorio.stock.trade.module.bank_fund_trans.BankFundTransHistoryFragment;

import unnamed.R;

/**
 * 银证转账记录
 */
public class BankFundTransHistoryActivity extends BaseActivity {
    BankFundTransHistoryFragment mBankFundTransHistoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_main);
        findViewById(R.id.rl_title).setVisibility(View.GONE);
        mBankFundTransHistoryFragment = new BankFundTransHistoryFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mBankFundTransHistoryFragment, "bankFundTransHistoryFragment").commit();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The receiver that can call onRefresh is registered in super.onCreate, before this field
        // is set, so the null check covers a refresh in that window.
        if (mBankFundTransHistoryFragment != null) {
            mBankFundTransHistoryFragment.update();
        }
    }

    /**
     * 银证转账记录
     *
     * @param context
     */
    public static void gotoBankFundTransHistory(Context context) {
        // Plain launch with no extras; context must be non-null.
        Intent intent = new Intent(context, BankFundTransHistoryActivity.class);
        context.startActivity(intent);
    }
}
