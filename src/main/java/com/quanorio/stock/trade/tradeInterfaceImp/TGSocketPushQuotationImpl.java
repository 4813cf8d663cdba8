/*
 * TGSocketPushQuotation whose methods all have empty bodies. Registered callbacks are not kept, so
 * none is ever called, and starting or closing a push has no effect. Any stock code or market type
 * passed in is ignored.
 */
package com.quanorio.stock.trade.tradeInterfaceImp;

import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockInfoCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockQuotaionInfoCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockSnapshortCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.TGSocketPushQuotation;

public class TGSocketPushQuotationImpl implements TGSocketPushQuotation {
    @Override
    public void addSocketStockInfoCallBack(ISocketStockInfoCallBack iSocketStockInfoCallBack) {

    }

    @Override
    public void addSocketStockSnapshortCallBack(ISocketStockSnapshortCallBack iSocketStockSnapshortCallBack) {

    }

    @Override
    public void addSocketQutationInfoCallBack(ISocketStockQuotaionInfoCallBack iSocketStockQuotaionInfoCallBack) {

    }

    /**
     * Nothing subscribes here, so no callback registered above receives data for this stock.
     */
    @Override
    public void startSocketPushStock(String stockCode, String marketType, String strType) {

    }

    @Override
    public void closeSocketPush(String stockCode, String marketType) {

    }
}
