/*
 * Hosts the supplementary-pledge screen: it reads the chosen PledgeStock from the launching intent
 * and passes it to QuaneRongSupplyPledgeFragment as an argument under the same key. The title
 * bar's back panel returns to the previous screen. The right-hand button opens the supplement
 * history for that same stock.
 */
package com.quanorio.stock.trade.module.quanerong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.module.quanerong.fragment.QuaneRongSupplyPledgeFragment;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse;

import unnamed.R;

/**
 * 股票质押补充页面
 */
public class QuaneRongSupplyPledgeActivity extends BaseActivity implements View.OnClickListener {

    private QuaneRongSupplyPledgeFragment mQuaneRongSupplyPledgeFragment;
    /*
     * 标题控件
	 */
    private TextView titleTv;
    QuanERongPresent mQuanERongPresent;
    /*
         * 右上角按钮
         */
    private TextView nav_right;
    /**
     * Used both as the intent extra key and as the fragment argument key, so the fragment reads
     * the stock under the same name.
     */
    public static String BUNDLE_SUPPLE_STOCK = "BUNDLE_SUPPLE_STOCK";
    /**
     * May be null if the activity was started without the extra; it is still put into the fragment
     * arguments and passed to the history screen.
     */
    private PledgeStockListResponse.PledgeStock pledgeStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run first, because initTitle looks up the title bar views and the
        // fragment transaction adds into R.id.container, and both come from trade_activity_main.
        this.setContentView(R.layout.trade_activity_main);
        Intent myIntent = getIntent();
        Bundle bundle = new Bundle();
        if (myIntent != null) {
            pledgeStock = (PledgeStockListResponse.PledgeStock) myIntent.getSerializableExtra(BUNDLE_SUPPLE_STOCK);
        }
        bundle.putSerializable(BUNDLE_SUPPLE_STOCK, pledgeStock);
        initTitle();
        mQuaneRongSupplyPledgeFragment = new QuaneRongSupplyPledgeFragment();
        mQuaneRongSupplyPledgeFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, mQuaneRongSupplyPledgeFragment)
                .commit();
    }

    private void initTitle() {
        titleTv = (TextView) this.findViewById(R.id.nav_title);
        titleTv.setText("补充质押");

        this.findViewById(R.id.left_panel).setOnClickListener(this);
        nav_right = (TextView) this.findViewById(R.id.nav_right);
        nav_right.setText("补充历史");
        nav_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_panel) {
            this.onBackPressed();
        } else if (v.getId() == R.id.nav_right) {
            QuaneRongSupplyPledgeHistoryActivity.gotoQuaneRongSupplyPledgeHistoryActivity(getContext(), pledgeStock);
        }
    }

    /**
     * A null context launches nothing. The stock is sent as a Serializable extra that onCreate
     * reads back.
     */
    public static void gotoQuaneRongSupplyPledgeActivity(Context context, PledgeStockListResponse.PledgeStock tmpPledgeStock) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, QuaneRongSupplyPledgeActivity.class);
            intent.putExtra(BUNDLE_SUPPLE_STOCK, tmpPledgeStock);
            context.startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
