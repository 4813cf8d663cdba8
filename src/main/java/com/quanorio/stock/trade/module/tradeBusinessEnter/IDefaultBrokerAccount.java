/*
 * Callback used by business entries to request the default trading account.
 */
package com.quanorio.stock.trade.module.tradeBusinessEnter;

public interface IDefaultBrokerAccount {

    /**
     * 请求默认交易账户信息
     */
    void requestDefaultAccount();
}
