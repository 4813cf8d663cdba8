/*
 * Forwards every TGSocketPushQuotation call to the instance the application singleton returns when
 * this proxy is built. If that instance is null, each call does nothing and no callback is
 * registered. This lets callers use the proxy without checking whether push quotes are available.
 */
package com.quanorio.stock.trade.tradeInterfaceImp;

import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockInfoCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockQuotaionInfoCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockSnapshortCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.TGSocketPushQuotation;
import com.quanorio.trade.base.JRJAppApplication;

public class TGSocketPushQuotationPoxy implements TGSocketPushQuotation {


    /**
     * Delegate for every call; the constructor is the only place in this class that sets it, so a
     * later change to the application's instance is not picked up.
     */
    TGSocketPushQuotation tgSocketPushQuotation;

    public TGSocketPushQuotationPoxy() {

        // Reads the instance once at construction; if getInstance() itself returned null, this
        // line would throw NullPointerException.
        tgSocketPushQuotation = JRJAppApplication.getInstance().getTGSocketPushQuotation();

    }

    @Override
    public void addSocketStockInfoCallBack(ISocketStockInfoCallBack iSocketStockInfoCallBack) {
        // The same null guard appears in every method, so a missing delegate turns each call into
        // a silent no-op rather than an exception.
        if (tgSocketPushQuotation != null) {
            tgSocketPushQuotation.addSocketStockInfoCallBack(iSocketStockInfoCallBack);
        }
    }

    @Override
    public void addSocketStockSnapshortCallBack(ISocketStockSnapshortCallBack iSocketStockSnapshortCallBack) {
        if (tgSocketPushQuotation != null) {
            tgSocketPushQuotation.addSocketStockSnapshortCallBack(iSocketStockSnapshortCallBack);
        }
    }

    @Override
    public void addSocketQutationInfoCallBack(ISocketStockQuotaionInfoCallBack iSocketStockQuotaionInfoCallBack) {
        if (tgSocketPushQuotation != null) {
            tgSocketPushQuotation.addSocketQutationInfoCallBack(iSocketStockQuotaionInfoCallBack);
        }

    }

    @Override
    public void startSocketPushStock(String stockCode, String marketType, String strType) {
        if (tgSocketPushQuotation != null) {

            tgSocketPushQuotation.startSocketPushStock(stockCode, marketType, strType);
        }
    }

    @Override
    public void closeSocketPush(String stockCode, String marketType) {
        if (tgSocketPushQuotation != null) {
            tgSocketPushQuotation.closeSocketPush(stockCode, marketType);
        }
    }
}
