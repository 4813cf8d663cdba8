/*
 * Loads the Z-point home list and a paged detail list, each with an optional loading indicator and
 * a hook for its result. Both requests call onDataEnd from onEnd, before hiding the indicator, so
 * a subclass can finish refresh or paging state whether the request succeeded or failed. Failures
 * call no hook of their own, so onDataEnd is the only hook here that a failed request reaches.
 */
package com.quanorio.tougu.module.zhinengxuangu.presenter;

import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPanHomeDataResult;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPanListDataResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 大盘z点操盘手
 */
public class ZPanPresenter extends RequestPresenter {

    public ZPanPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * No parameters are sent, and the whole result object goes to onHomeData.
     */
    public void getHomeData(boolean showLoading) {
        JsonRequest<ZPanHomeDataResult> request = new JsonRequest<>(
                0,
                "http://mapi.advisor.example/wireless/smartStock/choiceStock/zpointOperationList",
                null,
                new RequestHandlerListener<ZPanHomeDataResult>(getContext()) {
                    @Override
                    public void onSuccess(String tag, ZPanHomeDataResult data) {
                        ZPanPresenter.this.onHomeData(data);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if( showLoading) ZPanPresenter.this.showLoading(request);
                    }

                    @Override
                    public void onFailure(String errTag, int errCode, String errMeg, Object response) {
                        super.onFailure(errTag, errCode, errMeg, response);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        // Runs on every finish, failures included, and before hideLoading, so
                        // overrides must not assume that data arrived.
                        ZPanPresenter.this.onDataEnd();
                        if( showLoading) ZPanPresenter.this.hideLoading(request);
                    }
                },ZPanHomeDataResult.class, true);
        send(request);
    }

    /**
     * All three ints are sent as decimal strings: type 2, pageStart 0 and pageSize 20 become "2",
     * "0" and "20". No range checks are made here, so the caller and the server own the paging
     * rules.
     */
    public void getListData(int type, int pageStart, int pageSize, boolean showLoading){
        Map<String,String> param = new HashMap<>();
        param.put("type",type+"");
        param.put("pageStart",pageStart+"");
        param.put("pageSize",pageSize+"");
        JsonRequest<ZPanListDataResult> request = new JsonRequest<>(
                0,
                "http://mapi.advisor.example/wireless/smartStock/choiceStock/zpointOperationDetail",
                param,
                new RequestHandlerListener<ZPanListDataResult>(getContext()) {
                    @Override
                    public void onSuccess(String tag, ZPanListDataResult data) {
                        // The whole list result is passed on without being unwrapped.
                        ZPanPresenter.this.onListData(data);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if( showLoading) ZPanPresenter.this.showLoading(request);
                    }

                    @Override
                    public void onFailure(String errTag, int errCode, String errMeg, Object response) {
                        super.onFailure(errTag, errCode, errMeg, response);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        ZPanPresenter.this.onDataEnd();
                        if( showLoading) ZPanPresenter.this.hideLoading(request);
                    }
                },ZPanListDataResult.class, true);
        send(request);
    }

    /**
     * Empty by default; receives the full home result.
     */
    public void onHomeData(ZPanHomeDataResult data) {

    }

    public void onListData(ZPanListDataResult data){

    }

    /**
     * Empty by default; called after either request ends, on success or failure.
     */
    public void onDataEnd(){

    }
}
