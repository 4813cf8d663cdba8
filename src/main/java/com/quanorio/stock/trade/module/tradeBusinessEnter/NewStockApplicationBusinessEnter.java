/*
 * Gates the new-stock subscription flow behind the PAZQ account checks. Once the checks pass, it
 * opens the IPO handler through NativeH5Operator, clears the stored trade request type and closes
 * the activity.
 */
package com.quanorio.stock.trade.module.tradeBusinessEnter;

import android.app.Activity;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.native_h5.NativeH5Operator;
import com.quanorio.trade.base.JRJAppApplication;

public class NewStockApplicationBusinessEnter extends AbstractBusinessEnter {

   public NewStockApplicationBusinessEnter(Activity activity, IDefaultBrokerAccount defaultBrokerAccount) {
        super(activity, defaultBrokerAccount);
    }

    @Override
    public String getBindPAZQTipDialogMsg() {
        return JRJAppApplication.getAppName()+"检测到您尚未绑定平安证券";
    }

    @Override
    public String getDefaultNoPAZQTipDialogMsg() {
        return JRJAppApplication.getAppName()+"检测到您当前的账户不是平安账户，要切换到平安证券么？";
    }

    @Override
    public String getDefaultNoPAZQTipDialogConfirmTxt() {
        return "去切换";
    }

    @Override
    public String getDefaultNoPAZQTipDialogCancelTxt() {
        return "算了";
    }

    @Override
    public void afterCheckSuccess() {
        intoNewStockApply();
    }

    private void intoNewStockApply(){
        // A null second argument is passed to the IPO handler, unlike other handlers that read
        // parameters from getTradeTypeParam.
        NativeH5Operator.IPOHandle.funcOprator(getContext(), null);
        //销毁交易请求的参数信息
        TradeEnterActivity.destroyTradeRequestType();
        finish();
    }



}
