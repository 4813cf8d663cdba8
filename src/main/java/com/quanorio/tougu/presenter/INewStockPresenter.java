/*
 * Fetches the list of new share offerings and the offering details for given stock codes, with a
 * dialog shown while each request runs. Each parsed result goes to an empty hook that a subclass
 * overrides.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.ipostock.IPOStockInfoResult;
import com.quanorio.tougu.net.result.ipostock.IPOStockListResult;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * Declared abstract though it has no abstract methods, so it is used only through a subclass,
 * which receives results by overriding onNewStocks and onIpoStockInfo.
 */
public abstract class INewStockPresenter extends RequestPresenter{

    public INewStockPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * 获取新股列表
     */
    public void getMIpoStockList() {
        // Fixed URL with no parameters; every success result goes unchanged to onNewStocks.
        String url = "https://sslapi.example/flashdata2/home/concept/mIpoStockList.js";
        JsonRequest<IPOStockListResult> request = new JsonRequest<IPOStockListResult>(0, url, new RequestHandlerListener<IPOStockListResult>(getContext()) {
            @Override
            public void onSuccess(String url, IPOStockListResult result) {
                onNewStocks(result);
            }

            @Override
            public void onStart(Request mRequest) {
                super.onStart(mRequest);
                showDialog(mRequest);
            }

            @Override
            public void onEnd(Request mRequest) {
                super.onEnd(mRequest);
                hideDialog(mRequest);
            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object result) {
                super.onFailure(url, statusCode, msg, result);
            }
        }, IPOStockListResult.class);
        send(request);
    }

    /**
     * 新股列表回调
     */
    public void onNewStocks(IPOStockListResult ipoStockListResult) {
    }

    /**
     * 获取新股其它信息
     */

    public void getMIpoStockInfo(String stockCodes, final long startCode, final long count, final int capacity) {
        // stockCodes goes into the query exactly as given. startCode, count and capacity are never
        // sent; they only travel back to onIpoStockInfo beside the result, so the hook knows which
        // request it answers.
        String url = String.format("https://sslapi.example/stock/action/Stocktrade/mIpoStockInfo.jspa?stockCode=%s", stockCodes);
        JsonRequest<IPOStockInfoResult> request = new JsonRequest<IPOStockInfoResult>(0, url, new RequestHandlerListener<IPOStockInfoResult>(getContext()) {
            @Override
            public void onSuccess(String url, IPOStockInfoResult result) {
                onIpoStockInfo(startCode, count, result, capacity);
            }

            @Override
            public void onStart(Request mRequest) {
                super.onStart(mRequest);
                // Same dialog handling as the list request: shown in onStart and hidden in onEnd.
                showDialog(mRequest);
            }

            @Override
            public void onEnd(Request mRequest) {
                super.onEnd(mRequest);
                hideDialog(mRequest);
            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object result) {
                super.onFailure(url, statusCode, msg, result);
            }
        }, IPOStockInfoResult.class);
        send(request);
    }

    /**
     * ipoStockInfo结果回调
     */
    public void onIpoStockInfo(final long startCode, final long count, IPOStockInfoResult ipoStockInfoResult, final int capacity) {

    }

}
