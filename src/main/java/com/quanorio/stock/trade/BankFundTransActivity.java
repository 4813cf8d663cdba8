/*
 * Hosts the bank-securities transfer screen, choosing one of three fragment types from the login
 * user's buysell trade model and refreshing it on demand. A getTradeModel(0) result of 2 selects
 * BankFundTransZsFragment. A result of 4 selects PingAnTransMainFragment, with index and flag
 * copied from the launching intent. Any other value uses BankFundTransFragment. onRefresh is
 * called by BaseActivity after a password-confirmation broadcast and forwards to the fragment's
 * update.
 */
package com.quanorio.stock.trade;

import android.os.Bundle;
import android.view.View;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.module.bank_fund_trans.BankFundTransFragment;
import com.quanorio.stock.trade.module.bank_fund_trans.BankFundTransZsFragment;
import com.quanorio.stock.trade.module.bank_fund_trans.PingAnTransMainFragment;

import unnamed.R;

/**
 * 银证转账页面
 */
public class BankFundTransActivity extends BaseActivity {

    private static final String TAG = BankFundTransActivity.class.getName();

    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_main);
        // The shared layout's title bar is hidden for this screen.
        findViewById(R.id.rl_title).setVisibility(View.GONE);

        // getTradeModel maps anything other than "1" to "4" to 1, so unknown statuses fall through
        // to the default BankFundTransFragment.
        if (getTradeModel(0) == 2) {
            currentFragment = new BankFundTransZsFragment();
        } else {
            if (getTradeModel(0) == 4) {
                currentFragment = new PingAnTransMainFragment();
                Bundle bundle = new Bundle();
                // Both extras default to 0 when the launcher did not set them.
                bundle.putInt("index", getIntent().getIntExtra("index", 0));
                bundle.putInt("flag", getIntent().getIntExtra("flag", 0));
                currentFragment.setArguments(bundle);
            } else {
                currentFragment = new BankFundTransFragment();
            }
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, currentFragment, "BankFundTransFragment")
                .commit();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // isAdded skips refreshes that arrive before the commit is applied or after the fragment
        // is detached.
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.update();
        }
    }
}
