/*
 * Gates the HuiGou trade screen behind the PAZQ account checks, with lending-specific dialog
 * texts, and opens that screen with the stockCode from the trade parameters once the checks pass.
 */
package com.quanorio.stock.trade.module.tradeBusinessEnter;

import android.app.Activity;

import com.quanorio.stock.trade.TradeHuiGouActivity;
import com.quanorio.trade.base.JRJAppApplication;

public class HuiGouBusinessEnter extends AbstractBusinessEnter {

    public HuiGouBusinessEnter(Activity activity, IDefaultBrokerAccount defaultBrokerAccount) {
        super(activity, defaultBrokerAccount);
    }

    @Override
    public String getBindPAZQTipDialogMsg() {
        return "目前放贷操作只支持平安证券，" + JRJAppApplication.getAppName() + "检测到您尚未绑定平安证券，是否去绑定？";
    }

    @Override
    public String getDefaultNoPAZQTipDialogMsg() {
        return "放贷操作需要将账号切换到平安证券，继续操作么？";
    }

    @Override
    public String getDefaultNoPAZQTipDialogCancelTxt() {
        return "算了";
    }

    @Override
    public String getDefaultNoPAZQTipDialogConfirmTxt() {
        return "继续放贷";
    }

    /**
     * Left empty, so the defaultBrokerAccount passed in is never asked for the default account by
     * this handler.
     */
    @Override
    public void requestDefaultAccount() {

    }

    @Override
    public void afterCheckSuccess() {
        intoTradeHuiGou();
    }

    private void intoTradeHuiGou() {
        // Without trade parameters no screen is opened, but the activity still closes.
        if(getTradeTypeParam() != null){
            TradeHuiGouActivity.gotoTradeHuiGouActivity(getContext(),getTradeTypeParam().getString("stockCode"));
        }
        finish();
    }
}
