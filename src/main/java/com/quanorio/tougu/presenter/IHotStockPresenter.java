/*
 * Fetches two hot-stock lists, one of most-searched stocks and one of top adjusted stocks, and
 * hands each typed result to an overridable hook. Each method builds a JsonRequest whose anonymous
 * listener holds the caller's LoadMode, then passes it to send(). On success the listener forwards
 * the result to onHotSearchSuccess or onHotAdjustSuccess. LoadMode sets the feedback: FIRST_LOAD
 * shows a loading indicator at start and hides it at end, PULL_TO_REFRESH gets only an end hook,
 * and other modes get neither.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.stock.HotAdjustStockResult;
import com.quanorio.tougu.net.result.stock.HotSearchStockResult;

import java.util.Locale;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public abstract class IHotStockPresenter extends RequestPresenter {

    public IHotStockPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    // 热搜
    public void hotSearchStock(final LoadMode requestType) {
        // The listener is an anonymous inner class, so it captures requestType and can call
        // presenter methods such as showLoading and getContext.
        JsonRequest<HotSearchStockResult> hotSearchStockJsonRequest = new JsonRequest<>(0, "https://sslapi.stockdata.example/share/data/stocks/pubdata/codehot-min-10-json.js"
                , new RequestHandlerListener<HotSearchStockResult>(getContext()) {
            @Override
            public void onSuccess(String requestUrl, HotSearchStockResult hotSearchStocksResult) {
                onHotSearchSuccess(hotSearchStocksResult);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // Only a first load shows the indicator; PULL_TO_REFRESH and any other mode start
                // without it.
                if (LoadMode.FIRST_LOAD == requestType) {
                    showLoading(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // This mirrors onStart: FIRST_LOAD hides the indicator it showed, while
                // PULL_TO_REFRESH calls onHotSearchEnd instead, so a subclass can end its own
                // refresh state.
                if (LoadMode.FIRST_LOAD == requestType) {
                    hideLoading(request);
                } else if (LoadMode.PULL_TO_REFRESH == requestType) {
                    // The qualified this makes it explicit that the presenter's hook is called,
                    // not a method of the listener.
                    IHotStockPresenter.this.onHotSearchEnd();
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorType, String errorMsg, Object object) {
                super.onFailure(requestUrl, errorType, errorMsg, object);
            }
        }, HotSearchStockResult.class);
        send(hotSearchStockJsonRequest);
    }

    public void hotAdjustStock(final LoadMode requestType, int operType) {
        // Locale.US keeps %d as plain ASCII digits whatever the device locale is; for example,
        // operType 2 gives the query oper_type=2.
        JsonRequest<HotAdjustStockResult> hotAdjustStockResultJsonRequest = new JsonRequest<>(0, String.format(Locale.US, "https://mystock.stockdata.example/json/mystock/getTop10?oper_type=%d", operType)
                , new RequestHandlerListener<HotAdjustStockResult>(getContext()) {
            @Override
            public void onSuccess(String requestUrl, HotAdjustStockResult hotAdjustStockResult) {
                onHotAdjustSuccess(hotAdjustStockResult);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (LoadMode.FIRST_LOAD == requestType) {
                    showLoading(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // This is the same mode handling as the hot-search request, ending with
                // onHotAdjustEnd for pull-to-refresh.
                if (LoadMode.FIRST_LOAD == requestType) {
                    hideLoading(request);
                } else if (LoadMode.PULL_TO_REFRESH == requestType) {
                    IHotStockPresenter.this.onHotAdjustEnd();
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorType, String errorMsg, Object object) {
                super.onFailure(requestUrl, errorType, errorMsg, object);
            }
        }, HotAdjustStockResult.class);
        send(hotAdjustStockResultJsonRequest);
    }

    /**
     * The four hooks below are empty in this class, so results and end events are dropped unless a
     * subclass overrides them.
     */
    public void onHotSearchSuccess(HotSearchStockResult hotSearchStockResult) {

    }

    public void onHotSearchEnd() {

    }

    public void onHotAdjustSuccess(HotAdjustStockResult hotAdjustStockResult) {

    }

    public void onHotAdjustEnd() {

    }
}
