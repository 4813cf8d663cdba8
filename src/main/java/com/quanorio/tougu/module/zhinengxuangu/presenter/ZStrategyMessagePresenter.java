/*
 * Fetches one page of a strategy message list, filling userid, type, last id and page size into a
 * URL template, and parses the response as ZStrategyListBean. A dialog covers the request from
 * start to end. Success goes to the abstract goSuccess. Failure first shows errMeg as a toast and
 * then calls goFailure. Every callback also logs under the "test" tag.
 */
package com.quanorio.tougu.module.zhinengxuangu.presenter;

import android.util.Log;

import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZStrategyListBean;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.ApiUrls4;
import unnamed.ChatManager;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 选股之策略消息列表
 */
public abstract class ZStrategyMessagePresenter extends RequestPresenter {

    public ZStrategyMessagePresenter(RequestSender requestSender) {
        super(requestSender);
    }


    /**
     * Each placeholder is replaced everywhere it appears, in the order written, so text inserted
     * earlier is still subject to the later replacements.
     */
    public void getMessageList(String userid, int mtype, int lastid, int pageSize) {
        String url = ApiUrls4.MESSAGE_LIST;
        // A null userid leaves its slot empty instead of writing "null".
        url=url.replace("_userid", ""+(userid ==null ? "" : userid));
        // -1 means no type filter, so the slot becomes empty. Otherwise the first entry of
        // ChatManager's list for mtype is written; for example, if that list starts with 7, the
        // slot gets "7".
        if(mtype ==-1){
            url=url.replace("_mtype", "");
        }else{
            url=url.replace("_mtype", ""+(String.valueOf(ChatManager.getInstance().getSystemTypeByType(mtype).get(0))));
        }
        // lastid marks where the page starts and pageSize its length, both written as decimal
        // text.
        url=url.replace("_id", ""+lastid);
        url=url.replace("_ps", ""+pageSize);
        // The _b slot is always filled with the constant "f".
        url=url.replace("_b", "f");
        JsonRequest<ZStrategyListBean> request = new JsonRequest<>(
                0,
                url,
                null, new RequestHandlerListener<ZStrategyListBean>(getContext()) {
            @Override
            public void onSuccess(String tag, ZStrategyListBean data) {
                Log.i("test","onSuccess data = "+data);
                ZStrategyMessagePresenter.this.goSuccess(tag,data);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                Log.i("test","request = "+request.getUrl());
                ZStrategyMessagePresenter.this.showDialog(request);
            }

            @Override
            public void onFailure(String tag, int errCode, String errMeg, Object response) {
                super.onFailure(tag, errCode, errMeg, response);
                Log.i("test", "onFailure code = " + errCode + ", str = " + errMeg + ", obj = " + response);
                // The toast comes before goFailure, so the user sees errMeg even if a subclass
                // ignores the failure.
                ZStrategyMessagePresenter.this.showToast(errMeg);
                ZStrategyMessagePresenter.this.goFailure(tag, errCode, errMeg, response);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                Log.i("test","request = "+request.isSuccess());
                ZStrategyMessagePresenter.this.hideDialog(request);
            }
        },ZStrategyListBean.class);
        send(request);

    }

    /**
     * Receives the ZStrategyListBean directly from the listener, without unwrapping.
     */
    public abstract void goSuccess(String tag,ZStrategyListBean data);
    public abstract void goFailure( String tag,int errCode, String errMeg, Object response);
}
