/*
 * Fetches a quantitative strategy list and a single strategy's detail, each with a JSON request
 * that has no parameter map and an optional loading indicator. Results go to overridable hooks:
 * the list's inner data to onStrategyList and the whole detail result to onStrategyDetail. A
 * failure of either request goes to the shared failure hook. The showLoading flag is captured per
 * call, so overlapping calls can differ.
 */
package com.quanorio.tougu.module.zhinengxuangu.presenter;

import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyDetailResult;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 获取量化策略列表与详情
 */
public class StrategyPresenter extends RequestPresenter {

    public StrategyPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * showLoading is read inside the anonymous listener, so it must stay effectively final. It
     * gates both showLoading and hideLoading, which keeps the two calls paired.
     */
    public void getStrategy(boolean showLoading) {
        JsonRequest<StrategyResult> firstPageRequest = new JsonRequest<>(
                0,
                "http://mapi.advisor.example/wireless/smartStock/quantizationStrategy/index",
                null,
                new RequestHandlerListener<StrategyResult>(getContext()) {
                    @Override
                    public void onSuccess(String tag, StrategyResult data) {
                        // Unwraps the result to its inner StrategyData before calling the hook.
                        StrategyPresenter.this.onStrategyList(data.getData());
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if(showLoading) StrategyPresenter.this.showLoading(request);
                    }

                    @Override
                    public void onFailure(String errTag, int errCode, String errMeg, Object response) {
                        super.onFailure(errTag, errCode, errMeg, response);
                        // Base failure handling runs first, then failure(), which takes no
                        // details, so the subclass cannot tell list errors from detail errors.
                        StrategyPresenter.this.failure();
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if(showLoading) StrategyPresenter.this.hideLoading(request);
                    }
                },StrategyResult.class, true);
        send(firstPageRequest);
    }

    /**
     * strategyId is formatted with %d, so 42 gives a query of strategyId=42. This String.format
     * call uses the default locale.
     */
    public void getStrategyDetail(int strategyId, boolean showLoading){
        JsonRequest<StrategyDetailResult> detailRequest = new JsonRequest<>(
                0,
                String.format("http://mapi.advisor.example/wireless/smartStock/quantizationStrategy/detail?strategyId=%d", strategyId),
                null,
                new RequestHandlerListener<StrategyDetailResult>(getContext()) {
                    @Override
                    public void onSuccess(String tag, StrategyDetailResult data) {
                        // Unlike the list request, the whole result object is passed on, not just
                        // its data.
                        StrategyPresenter.this.onStrategyDetail(data);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if(showLoading) StrategyPresenter.this.showLoading(request);
                    }

                    @Override
                    public void onFailure(String errTag, int errCode, String errMeg, Object response) {
                        super.onFailure(errTag, errCode, errMeg, response);
                        StrategyPresenter.this.failure();
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if(showLoading) StrategyPresenter.this.hideLoading(request);
                    }
                },StrategyDetailResult.class, true);
        send(detailRequest);
    }

    /**
     * Empty by default; receives the unwrapped list data.
     */
    public void onStrategyList(StrategyResult.StrategyData data) {

    }

    public void onStrategyDetail(StrategyDetailResult data) {

    }

    /**
     * Empty by default; shared by both requests and given no error details.
     */
    public void failure(){

    }
}
