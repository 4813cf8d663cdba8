/*
 * Dispatches a trade push message after the account checks pass. The dataid in the trade
 * parameters is compared against TradePushMessageType ids to choose an IPO web page, today's-deals
 * query, bank transfer history, or one of the NativeH5Operator account pages. The message title is
 * passed to the web and query screens, and the activity closes afterwards.
 */
package com.quanorio.stock.trade.module.tradeBusinessEnter;

import android.app.Activity;

import com.quanorio.stock.trade.BankFundTransHistoryActivity;
import com.quanorio.stock.trade.TradeQueryActivity;
import com.quanorio.stock.trade.module.message.TradePushMessageType;
import com.quanorio.stock.trade.native_h5.NativeH5Operator;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.trade.base.JRJAppApplication;

public class TradeMsgBusinessEnter extends AbstractBusinessEnter {

    public TradeMsgBusinessEnter(Activity activity, IDefaultBrokerAccount defaultBrokerAccount) {
        super(activity, defaultBrokerAccount);
    }

    @Override
    public void afterCheckSuccess() {
        handlerTradeMsg();
    }

    private void handlerTradeMsg(){
        if(getTradeTypeParam() != null) {
            // A missing dataid reads as 0; an id that matches no type opens nothing but still
            // reaches finish.
            int dataId = getTradeTypeParam().getInt("dataid", 0);
            String title = getTradeTypeParam().getString("title");
            // The checks run in order and only the first matching id acts.
            if (TradePushMessageType.IPO_INDEX.getTypeid() == dataId) {
                // If no broker order type is configured, no page opens for the IPO ids, yet the
                // activity still closes.
                if(OrderTypeConfig.getInstance().getBrokerOrderType() != null){
                    JRJAppApplication.getInstance().getTGFunctionBridge()
                            .gotoWebViewActivity(getContext(),title,OrderTypeConfig.getInstance().getBrokerOrderType().getIpoIndexUrl());
                }
            } else if (TradePushMessageType.IPO_BUY.getTypeid() == dataId) {
                if(OrderTypeConfig.getInstance().getBrokerOrderType() != null){
                    JRJAppApplication.getInstance().getTGFunctionBridge()
                            .gotoWebViewActivity(getContext(),title,OrderTypeConfig.getInstance().getBrokerOrderType().getIpoBuyUrl());
                }
            } else if (TradePushMessageType.QUERY_TODAY_AGENCY.getTypeid() == dataId) {
                // The query screen receives the fixed value 1 and a fixed caption instead of the
                // pushed title.
                TradeQueryActivity.gotoDetail(getContext(),1,"今日成交");
            } else if (TradePushMessageType.BUNK_FUND_TRANS.getTypeid() == dataId) {
                BankFundTransHistoryActivity.gotoBankFundTransHistory(getContext());
            }else if(TradePushMessageType.TRADE_ACCOUNT_ANALIZE.getTypeid() == dataId){
                //账户分析
                NativeH5Operator.AccountAnalize.funcOprator(getContext(),null);
            }else if(TradePushMessageType.TRADE_TRADING_STAMP.getTypeid() == dataId){
                NativeH5Operator.TradingStamp.funcOprator(getContext(),null);
            }else if(TradePushMessageType.TRADE_ACCOUNT_ANALIZE_SHARE.getTypeid() == dataId){
                NativeH5Operator.AccountAnalizeShare.funcOprator(getContext(),null);
            }
            // finish runs only inside the null check, so with no trade parameters the activity
            // stays open.
            finish();
        }
    }

}
