/*
 * Sends two kinds of user interest data, a tag and a tagged news item, each as a string-parameter
 * request through the inherited send. Success is reported through an empty hook that subclasses
 * override. Neither call shows a dialog, and failures reach only the listener's base handling. The
 * class keeps no state.
 */
package com.quanorio.tougu.module.zhinengxuangu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 提交用户兴趣
 */
public abstract class IMyInterest extends RequestPresenter {

    public IMyInterest(RequestSender requestSender){
        super(requestSender);
    }

    /**
     * type becomes its decimal string, so 5 becomes "5"; the other three arguments go into the map
     * unchanged.
     */
    public void usertag(String userid,String username,String tag, int type){
        Map<String,String> parameters=new HashMap<>();
        parameters.put("userid",userid);
        parameters.put("username",username);
        parameters.put("tag",tag);
        parameters.put("type",String.valueOf(type));
        send(new JsonRequest<>(1, "https://app.portal.example/json/smart/usertag", parameters,new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResultWeb data) {
                // The response body is not read, and any success simply fires onPoseUsertag.
                IMyInterest.this.onPoseUsertag();
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onFailure(String errTag, int errCode, String errMeg, Object response) {
                super.onFailure(errTag, errCode, errMeg, response);
            }
        },BaseResultWeb.class));
    }

    /**
     * The map is keyed userid, username, title, iiid and type. The success hook gets nothing back
     * from the response.
     */
    public void usertagnews(String userid,String username,String title,String content,String iiid,int type){
        Map<String,String> parameters=new HashMap<>();
        parameters.put("userid",userid);
        parameters.put("username",username);
        parameters.put("title",title);
        parameters.put("iiid",iiid);
        parameters.put("type",String.valueOf(type));
        send(new JsonRequest<>(1, "https://app.portal.example/json/smart/usertagnews", parameters,new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResultWeb data) {
                IMyInterest.this.onPostUsertagnews();
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onFailure(String url, int errCode, String errMeg, Object response) {
                super.onFailure(url, errCode, errMeg, response);
            }
        },BaseResultWeb.class));
    }

    /**
     * Empty by default; override it to react once the tag request succeeds.
     */
    public void onPoseUsertag(){

    }

    /**
     * Empty by default; called after each successful usertagnews request.
     */
    public void onPostUsertagnews(){

    }
}
