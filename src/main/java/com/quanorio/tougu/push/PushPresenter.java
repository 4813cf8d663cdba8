/*
 * Reads and changes push notification switches on the server. Both requests send the same identity
 * parameters: an encoded device id, a fixed device type, the push app name, the user id, a
 * userType worked out from the login state, and a fixed product id. setMessageType adds the
 * message type and the new switch state, and it calls onSwitchChanged only when the reply's ret is
 * "1". loadMessageSetting shows a dialog while it runs and passes the reply to onGetDataEnd. Both
 * methods log their results through PointLogManager under the event code "20004", and both hooks
 * are empty here.
 */
package com.quanorio.tougu.push;

import android.widget.Toast;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiResponse;
import unnamed.ApiUrls2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.PushSwitchResponse;
import unnamed.PushUtils2;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

/**
 * 推送相关接口
 */
public class PushPresenter extends RequestPresenter {
    private final static String TAG = "PushPresenter";

    public PushPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * 设置推送状态
     */
    public void setMessageType(final int msgType, final int openSwtich) {
        // Every parameter is sent as a string. The user id key here is user_id, while
        // loadMessageSetting uses userId, so keep each spelling when editing either method.
        Map<String, String> params = new HashMap<String, String>();
        params.put("msgType", String.valueOf(msgType));
        params.put("deviceToken", PushUtils2.encode(UserManager.getInstance().getDeivceId()));
        params.put("deviceType", "3");
        // 修改状态
        params.put("switchType", String.valueOf(openSwtich));
        // 应用名称
        params.put("appName", PushUtils2.getPushAppName());
        // 用户id
        params.put("user_id", UserManager.getInstance().getUserId());
        // 用户类别（游客，投顾用户，注册用户）
        if (!UserManager.getInstance().isLogin()) { // 游客
            // 23-游客
            params.put("userType", "23");
        } else {
            // A logged-in user is either a tougu user or a registered one. For example, a tougu
            // user whose bean type is 2 gets "22", any other tougu type gets "24", and a non-tougu
            // user gets "20"; a guest has already been given "23" above.
            if (UserManager.getInstance().isTougu()) {
                if (2 != UserManager.getInstance().getTouguUserBean().getType()) {
                    params.put("userType", "24");
                } else {
                    params.put("userType", "22");
                }

            } else {
                // 注册用户
                params.put("userType", "20");
            }
        }
        // productId is fixed at "1" in both requests.
        params.put("productId", "1");

        // Request type 1 carries the parameter map, unlike the URL-only requests in the other
        // presenters, and the reply is parsed as a plain ApiResponse.
        JsonRequest<ApiResponse> request = new JsonRequest<ApiResponse>(
                1,
                ApiUrls2.JRJ_MODIFY_SWITCHLIST, params,
                new RequestHandlerListener<ApiResponse>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(String requestUrl,
                                          ApiResponse response) {
                        // 埋点
                        PointLogManager.getInstance().addLog("20004", ApiUrls2.SETMESSAGETYPE, response.getRet(), "setMessageType (" + msgType + ") success");
                        // Only a ret of "1" counts as a change the server accepted. Any other ret
                        // shows a network-error toast and onSwitchChanged is not called, so the
                        // caller hears nothing about the change.
                        if (response != null && "1".equals(response.getRet())) {
                            onSwitchChanged(openSwtich, msgType, response);
                        } else {
                            Toast.makeText(PushPresenter.this.getContext(), "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onFailure(String url, int errorId,
                                          String errorMessage, Object rawResult) {
                        // A raw result of type PushSwitchResponse is only recorded as a point log
                        // with its ret and message; every other failure gets the base failure
                        // handling.
                        if (rawResult != null
                                && rawResult instanceof PushSwitchResponse) {
                            ApiResponse info = (ApiResponse) rawResult;
                            PointLogManager.getInstance().addLog(
                                    "20004", ApiUrls2.SETMESSAGETYPE,
                                    info.getRet(), info.getMsg());
                        } else {
                            super.onFailure(url, errorId, errorMessage, rawResult);
                        }
                    }
                }, ApiResponse.class);
        send(request);
    }

    /**
     * 获取推送状态
     */

    public void loadMessageSetting() {
        // 设备唯一标识
        Map<String, String> params = new HashMap<String, String>();
        // Sends the same identity parameters as setMessageType but without msgType and switchType,
        // since this request only reads the settings.
        params.put("deviceToken", PushUtils2.encode(UserManager.getInstance().getDeivceId()));
        params.put("deviceType", "3");
        // 应用名称
        params.put("appName", PushUtils2.getPushAppName());
        // 用户id
        params.put("userId", UserManager.getInstance().getUserId());
        // 用户类别（游客，投顾用户，注册用户）
        if (!UserManager.getInstance().isLogin()) { // 游客
            // 23-游客
            params.put("userType", "23");
        } else {
            if (UserManager.getInstance().isTougu()) {
                if (2 != UserManager.getInstance().getTouguUserBean().getType()) {
                    params.put("userType", "24");
                } else {
                    params.put("userType", "22");
                }

            } else {
                // 注册用户
                params.put("userType", "20");
            }
        }
        params.put("productId", "1");

        // The reply is parsed as a PushSwitchResponse, the type that onGetDataEnd receives.
        JsonRequest<PushSwitchResponse> request = new JsonRequest<PushSwitchResponse>(
                1,
                ApiUrls2.JRJ_GET_SWITCHLIST, params,
                new RequestHandlerListener<PushSwitchResponse>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // The dialog is shown for every load, with no flag to skip it, and onEnd
                        // hides it again.
                        showDialog(request);
                    }

                    @Override
                    public void onSuccess(String requestUrl,
                                          PushSwitchResponse reponseInfo) {
                        // 埋点
                        PointLogManager.getInstance().addLog("20004", ApiUrls2.JRJ_GET_SWITCHLIST, reponseInfo.getRet(), "success");
                        // The reply goes to the hook without any ret check, unlike in
                        // setMessageType, so reading ret is left to the override.
                        onGetDataEnd(reponseInfo);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideDialog(request);
                    }

                    @Override
                    public void onFailure(String url, int errorId,
                                          String errorMessage, Object rawResult) {
                        // Uses the same split as setMessageType: a PushSwitchResponse raw result
                        // is logged with its ret and message, and anything else gets the base
                        // failure handling.
                        if (rawResult != null
                                && rawResult instanceof PushSwitchResponse) {
                            PushSwitchResponse info = (PushSwitchResponse) rawResult;
                            PointLogManager.getInstance().addLog(
                                    "20004", ApiUrls2.JRJ_GET_SWITCHLIST,
                                    info.getRet(), info.getMsg());
                        } else {
                            super.onFailure(url, errorId, errorMessage, rawResult);
                        }
                    }
                }, PushSwitchResponse.class);
        send(request);
    }
    /************************ 以下是回调接口 *************************/

    /**
     * @param data 获取推送状态后回调
     */

    public void onGetDataEnd(PushSwitchResponse data) {

    }

    /**
     * @param openSwtich the switch state that setMessageType sent for msgType, once the server
     *                   has taken it
     */
    public void onSwitchChanged(int openSwtich, int msgType, ApiResponse response) {

    }
}
