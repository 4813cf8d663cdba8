/*
 * Static entry points that open the trade screens from any context; the class adds no members to
 * Fragment and holds no state, so callers need no instance.
 */
package com.quanorio.tougu.fragments.trade;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.module.openAccount.activity.OpenAccountHomeActivity;
import com.quanorio.tougu.module.simulatetrade.activity.PersonalTradeAccountActivity;

/**
 * The trade tab; the trade messages, the web pages (NativeH5Handler) and the trade presenter go
 * through it to the real trade home, the account-opening list and the simulated account.
 */
public class TradeMainFragment extends Fragment {

    /** 实盘交易: 交易入口 (已绑定券商时进当前账户) */
    public static void gotoTradeHome(Context context) {
        // Each method only passes the context on to the target activity's own launcher and returns
        // at once.
        TradeEnterActivity.start(context);
    }

    /** 开户券商列表 */
    public static void gotoOpenAccountList(Context context) {
        OpenAccountHomeActivity.gotoOpenAccountHomeActivity(context);
    }

    /** 模拟炒股账户 */
    public static void gotoSimulate(Context context) {
        PersonalTradeAccountActivity.gotoPersonalAccountActivity(context);
    }
}
