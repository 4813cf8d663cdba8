/*
 * Inspects HTTP responses for trade-level return codes and reacts to them. Only status 200 bodies
 * are checked: each is parsed as BaseResponse, and its retcode or message selects at most one
 * handler. A handler either refreshes the request's access token, broadcasts a server-stop or
 * counter-timeout notice, or records a timeout and closes the trade screens. filterResponse
 * returns true when a handler ran, telling the caller the response was intercepted.
 */
package com.quanorio.trade.base;

import android.content.Intent;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.reponse.HttpResponse;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;

import java.io.UnsupportedEncodingException;

/**
 * 响应内容过滤器
 *
 */
public class TradeResponseFilter {

    /**
     * 未携带TOKEN的超时重试最大次数
     */
    public static final int CODE_SSO_TOKEN_TIMEOUT_RETRY_MAX_TIMES = 5;
    public static int sso_token_timeout_times = 0;

    /**
     * 过滤器实现：返回状态码-101,-102都是柜台超时
     */
    public static boolean filterResponse(HttpRequest request,
                                         HttpResponse response) {
        boolean isInterupt = false;
        if (response != null && response.getStatusCode() == 200) {
            // Every 200 body is parsed as BaseResponse; a body that does not parse is passed
            // through unfiltered.
            BaseResponse baseResponse = JSONUtils.parseObject(
                    response.getResponseContent(), BaseResponse.class);
            if (baseResponse == null) {
                return isInterupt;
            }
            int retcode = baseResponse.getRetcode();
            String msg = baseResponse.getMsg();
            if(retcode == TradeRetCode.CODE_SSO_TOKEN_TIMEOUT){
                //token超时处理
                request.updateAccessToken();
                isInterupt =true;
            }else if (!StringUtils.isEmpty(msg) && msg.startsWith("http://")) {
                //服务器停服处理
                handlerServerStop(msg);
                //清空msg
                baseResponse.setMsg("");
                // The body is rewritten with msg emptied, so later readers of the response no
                // longer see the URL; if the charset is unsupported the body stays unchanged, but
                // the response still counts as intercepted.
                try {
                    response.setResponseBody(JSONUtils.toJsonString(baseResponse).getBytes(response.getResponseCharset()));
                } catch (UnsupportedEncodingException e) {}
                isInterupt = true;
            }else if(retcode==TradeRetCode.CODE_SERVER_STOP){
                handlerServerStop(msg);
                isInterupt = true;
            }else if (retcode == TradeRetCode.CODE_COUNTER_SESSION_TIMEOUT || retcode == TradeRetCode.CODE_TOKEN_NOTFOUND_ERROR) {
                Logger.info("","TOKEN_TIMEOUT_ERROR");
                handlerCounterTimeOut();
                isInterupt = true;
            } else if (retcode == TradeRetCode.CODE_ZQT_SESSION_TIMEOUT) {
                handlerZQTTimeOut();
                isInterupt = true;
            }
        }
        return isInterupt;
    }


    /**
     * 服务器停服处理
     */
    private static void handlerServerStop(String url) {
        // Interrupt kind 2 plus the URL; on the -201 path the URL is whatever msg held, which may
        // be empty.
        Intent intent = new Intent("JRJ_action_hengtai_token_timeout");
        intent.putExtra("request_interrupt_br", 2);
        intent.putExtra("request_interrupt_br_url", url);
        JRJAppApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 柜台超时处理
     */
    private static void handlerCounterTimeOut() {
        // In native password mode the priority access flag is cleared before the broadcast, so it
        // is already off when receivers run.
        if(JRJAppApplication.getInstance().isNativePasswordType()){
            JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(false);
        }
        Intent intent = new Intent(
                "JRJ_action_hengtai_token_timeout");
        // Same action as the server-stop notice but with kind 1 and no URL, so receivers tell the
        // two cases apart by this extra.
        intent.putExtra("request_interrupt_br", 1);
        JRJAppApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * 证券通超时处理
     */
    private static void handlerZQTTimeOut() {
        // The timeout flag is stored and the session id dropped before any screen changes, so the
        // state already reads as timed out when the timeout screen starts.
        TradeConfig.setTimeOut(true);
        JRJAppApplication.getInstance().getLoginUser().clearSessionid();
        //跳转超时页面
        Intent intent = new Intent();
        intent.setClassName(JRJAppApplication.getInstance(),JRJAppApplication.getInstance().getPackageName()+".jrjtrade.TimeOutActivity");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting only when the activity resolves avoids an ActivityNotFoundException in packages
        // that do not declare it.
        if (JRJAppApplication.getInstance().getPackageManager().resolveActivity(intent, 0) != null) {
            JRJAppApplication.getInstance().startActivity(intent);
        }
        // Closes the trade screens whether or not the timeout screen was found.
        JRJAppApplication.getInstance().finishAllTradeActivity();
    }

}
