/*
 * Issues two GET requests for a single stock, each built from the same pair of path arguments, and
 * passes each parsed result to an empty callback hook, onGetQSYP or onGetJYCZ, that a subclass
 * overrides to use the data. A per-call flag decides whether the RequestPresenter dialog is shown
 * when the request starts and hidden when it ends. Failures are passed only to the base listener,
 * and this class adds no message of its own. The presenter sends a request only after its listener
 * is fully built.
 */
package com.quanorio.tougu.module.quotation.presenter;

import com.quanorio.tougu.module.quotation.jsonbean.GuideJYCZResult;
import com.quanorio.tougu.module.quotation.jsonbean.GuideQSYPResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class GuidePresenter extends RequestPresenter {

    public GuidePresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * Does nothing here; it runs from the trend request's onSuccess, so a subclass must override
     * it to consume the result.
     */
    public void onGetQSYP(GuideQSYPResult data) {
    }

    /**
     * Empty hook that runs from onSuccess of the getJYCZ request.
     */
    public void onGetJYCZ(GuideJYCZResult data) {

    }

    /**
     * stk and stkCode go, in that order, into the last two path segments with no escaping; for
     * example "x" and "123" end the path in trendAnalysis/x/123.
     */
    public void getQSYO(String stk, String stkCode,final boolean isShowLoading) {
        // method 0: GET
        JsonRequest<GuideQSYPResult> request = new JsonRequest<>(
                0,
                String.format("http://mapi.stockapp.example/wireless/smartStock/singleStock/trendAnalysis/%s/%s",
                        stk,stkCode),
                new RequestHandlerListener<GuideQSYPResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, GuideQSYPResult result) {
                        GuidePresenter.this.onGetQSYP(result);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // The show and hide calls test the same captured flag, so a dialog shown
                        // in onStart always gets its matching hide in onEnd.
                        if (isShowLoading) {
                            GuidePresenter.this.showDialog(request);
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, String msg, Object extra) {
                        // Only the base behaviour runs on failure; onGetQSYP is not called, so the
                        // hook never receives a failed or null result from this path.
                        super.onFailure(url, code, msg, extra);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            GuidePresenter.this.hideDialog(request);
                        }
                    }
                }
                , GuideQSYPResult.class);
        send(request);
    }

    /**
     * Follows the same pattern as getQSYO, but with the leanOperation path, GuideJYCZResult as the
     * target class and onGetJYCZ as the success hook.
     */
    public void getJYCZ(String stk, String stkCode,final boolean isShowLoading) {
        // method 0: GET
        JsonRequest<GuideJYCZResult> request = new JsonRequest<>(
                0,
                String.format("http://mapi.stockapp.example/wireless/smartStock/singleStock/leanOperation/%s/%s",
                        stk,stkCode),
                new RequestHandlerListener<GuideJYCZResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, GuideJYCZResult result) {
                        GuidePresenter.this.onGetJYCZ(result);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            GuidePresenter.this.showDialog(request);
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, String msg, Object extra) {
                        // Failure gets no extra handling beyond the base listener.
                        super.onFailure(url, code, msg, extra);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            GuidePresenter.this.hideDialog(request);
                        }
                    }
                }
                , GuideJYCZResult.class);
        send(request);
    }
}
