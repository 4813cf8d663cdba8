/*
 * Builds a three-tab pager of transfer records for one strategy, reusing
 * StrategyTransferPositionFragment for every tab and telling the tabs apart only by the tradeType
 * argument. The launcher passes strategyId and the tab to open. onCreate sets the labels,
 * fragments and per-tab arguments, then selects that tab.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.module.zhinengxuangu.fragment.StrategyTransferPositionFragment;

/**
 * @title:调仓记录
 * @desc: 全部、买入、卖出
 */
public class StrategyTransferPositionActivity extends BasePaperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The labels, the addChildFragment calls and the addParams indices 0 to 2 line up by
        // position, so a new tab needs an entry in all three.
        tableBtnStrs = new String[]{"全部", "买入", "卖出"};
        addChildFragment(StrategyTransferPositionFragment.class.getName());
        addChildFragment(StrategyTransferPositionFragment.class.getName());
        addChildFragment(StrategyTransferPositionFragment.class.getName());
        init();
        Bundle params;
        //全部
        params = new Bundle();
        params.putInt("strategyId", getIntent().getIntExtra("strategyId", 0));
        // Each tab gets a fresh Bundle carrying the same strategyId; only tradeType differs, with
        // -1 used for the unfiltered tab.
        params.putInt("tradeType", -1);
        addParams(0, params);

        //买入
        params = new Bundle();
        params.putInt("strategyId", getIntent().getIntExtra("strategyId", 0));
        params.putInt("tradeType", 1);
        addParams(1, params);

        //卖出
        params = new Bundle();
        params.putInt("strategyId", getIntent().getIntExtra("strategyId", 0));
        params.putInt("tradeType", 0);
        addParams(2, params);

        // index selects the tab to open; without the extra the first tab shows.
        int index = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(index);
        setTitle(R.string.title_transfer_positon);
    }

    public static void gotoStrategyTransferPositionActivity(Context context, int strategyId, int index) {
        Intent intent = new Intent();
        intent.putExtra("strategyId", strategyId);
        intent.putExtra("index", index);
        intent.setClass(context, StrategyTransferPositionActivity.class);
        context.startActivity(intent);
    }
}
