/*
 * Fetches one page of a message list by filling placeholders in a URL template, then sends it with
 * a dialog shown from start to end. Success passes the parsed ZPointMessageList to the abstract
 * goSuccess. Failure shows the error message as a toast and then calls goFailure. Each step is
 * also logged under the "test" tag.
 */
package com.quanorio.tougu.module.zhinengxuangu.presenter;

import android.util.Log;

import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPointMessageList;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.ApiUrls4;
import unnamed.ChatManager;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 选股之z点消息列表
 */
public abstract class ZPointOperateMessagePresenter extends RequestPresenter {

    public ZPointOperateMessagePresenter(RequestSender requestSender) {
        super(requestSender);
    }


    /**
     * Placeholders are replaced one after another, and String.replace swaps every occurrence of
     * each one, so later steps act on text that earlier steps already inserted.
     */
    public void getMessageList(String userid, int mtype, int lastid, int pageSize) {
        String url = ApiUrls4.MESSAGE_LIST;
        // A null userid becomes an empty string rather than the text "null".
        url=url.replace("_userid", ""+(userid ==null ? "" : userid));
        // An mtype of -1 empties the type slot. Any other value is mapped through ChatManager, and
        // only the first entry of the returned list goes into the URL.
        if(mtype ==-1){
            url=url.replace("_mtype", "");
        }else{
            url=url.replace("_mtype", ""+(String.valueOf(ChatManager.getInstance().getSystemTypeByType(mtype).get(0))));
        }
        // lastid and pageSize are inserted as decimal text, so 0 and 20 give "0" and "20".
        url=url.replace("_id", ""+lastid);
        url=url.replace("_ps", ""+pageSize);
        // The _b slot always gets the fixed value "f", whatever the arguments.
        url=url.replace("_b", "f");
        JsonRequest<ZPointMessageList> request = new JsonRequest<>(
                0,
                url,
                null, new RequestHandlerListener<ZPointMessageList>(getContext()) {
            @Override
            public void onSuccess(String tag, ZPointMessageList data) {
                Log.i("test","onSuccess data = "+data);
                ZPointOperateMessagePresenter.this.goSuccess(tag,data);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                Log.i("test","request = "+request.getUrl());
                ZPointOperateMessagePresenter.this.showDialog(request);
            }

            @Override
            public void onFailure(String tag, int errCode, String errMeg, Object response) {
                super.onFailure(tag, errCode, errMeg, response);
                Log.i("test", "onFailure code = " + errCode + ", str = " + errMeg + ", obj = " + response);
                // The toast shows errMeg before goFailure runs, so subclasses need not show the
                // message again.
                ZPointOperateMessagePresenter.this.showToast(errMeg);
                ZPointOperateMessagePresenter.this.goFailure(tag, errCode, errMeg, response);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                Log.i("test","request = "+request.isSuccess());
                ZPointOperateMessagePresenter.this.hideDialog(request);
            }
        },ZPointMessageList.class);
        send(request);

    }

    /**
     * Receives the parsed list as it is; no null check is made first.
     */
    public abstract void goSuccess(String tag,ZPointMessageList data);
    public abstract void goFailure( String tag,int errCode, String errMeg, Object response);
}
