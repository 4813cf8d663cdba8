/*
 * Wraps three favorites calls (add, delete and an existence check) as requests sent through the
 * inherited send method. Each call builds a string parameter map and a response listener typed to
 * BaseResultWeb. Listeners turn results into calls on empty on...Success hooks, which subclasses
 * override to react, and the class keeps no state of its own. Add and delete show a dialog from
 * onStart to onEnd, while the existence check runs without one. Failures reach only the listener's
 * base handling, and none of the hooks is called for them.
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
 * 收藏的添加、删除与是否已收藏查询
 */
public abstract class IMyCollection extends RequestPresenter{
    /**
     * Hands the sender to RequestPresenter; every method here dispatches through the inherited
     * send.
     */
    public IMyCollection(RequestSender requestSender){
        super(requestSender);
    }

    /**
     * All six arguments go into the map, with type converted by String.valueOf, so 3 becomes "3".
     * The success hook gets nothing from the response body.
     */
    public void addFavorites(final String userid, final String username, final String title, final String url, final String fid, int type){
        Map<String,String> parameters=new HashMap<>();
        parameters.put("userid",userid);
        parameters.put("username",username);
        parameters.put("title",title);
        parameters.put("url",url);
        parameters.put("fid",fid);
        parameters.put("type",String.valueOf(type));
        send(new JsonRequest<>(1, "https://app.portal.example/json/favorites/insert",parameters, new RequestHandlerListener<BaseResultWeb>(getContext()) {

            @Override
            public void onSuccess(String tag, BaseResultWeb data) {
                IMyCollection.this.onAddFavoritesSuccess();
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // The same request object is passed to showDialog here and to hideDialog in onEnd,
                // which keeps the two calls paired for this request.
                IMyCollection.this.showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                IMyCollection.this.hideDialog(request);
            }

            @Override
            public void onFailure(String tag, int errCode, String errMeg, Object response) {
                // Only base failure handling runs, so a failed insert triggers no hook in the
                // subclass.
                super.onFailure(tag, errCode, errMeg, response);
            }
        },BaseResultWeb.class));
    }

    /**
     * fid is final because the success listener hands it back to onDelFavoritesSuccess, which
     * tells the subclass which item was removed.
     */
    public void delFavorites(String userid,final String fid,int type){
        Map<String,String> parameters=new HashMap<>();
        parameters.put("userid",userid);
        parameters.put("fid",fid);
        parameters.put("type",String.valueOf(type));
        send(new JsonRequest<>(1, "https://app.portal.example/json/favorites/del", parameters, new RequestHandlerListener<BaseResultWeb>(getContext()) {

            @Override
            public void onSuccess(String tag, BaseResultWeb data) {
                IMyCollection.this.onDelFavoritesSuccess(fid);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                IMyCollection.this.showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                IMyCollection.this.hideDialog(request);
            }

            @Override
            public void onFailure(String tag, int errCode, String errMeg, Object response) {
                super.onFailure(tag, errCode, errMeg, response);
            }
        }, BaseResultWeb.class));
    }

    /**
     * No dialog is shown for this check; the answer arrives only through onIsFavoritesSuccess.
     */
    public void isFavorites(String userid, final String fid, int type){
        Map<String,String> parameters=new HashMap<>();
        parameters.put("userid",userid);
        parameters.put("fid",fid);
        parameters.put("type",String.valueOf(type));
        send(new JsonRequest<>(1, "https://app.portal.example/json/favorites/exist", parameters,new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onSuccess(String tag, BaseResultWeb data) {
                // The answer is read from the message field. Only the exact string "1" counts as
                // favorited, and "0", any other text or a null message all give false, since
                // "1".equals never throws on null.
                if ("1".equals(data.getMsg())){
                    IMyCollection.this.onIsFavoritesSuccess(true);
                }else {
                    IMyCollection.this.onIsFavoritesSuccess(false);
                }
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
            public void onFailure(String tag, int errCode, String errMeg, Object response) {
                super.onFailure(tag, errCode, errMeg, response);
            }
        }, BaseResultWeb.class));
    }

    /**
     * Empty by default, so a subclass that doesn't override it ignores a successful insert.
     */
    public void onAddFavoritesSuccess(){

    }

    /**
     * Receives the fid that was passed to delFavorites, not a value from the response.
     */
    public void onDelFavoritesSuccess(String fid){

    }

    /**
     * True only when the response message was exactly "1".
     */
    public void onIsFavoritesSuccess(boolean isFavorite){

    }
}
