/*
 * Acts as the JavaScript bridge behind a KHWebView, implementing BaseWebViewJsI with mostly empty
 * handlers that subclasses can override. The one working call, request, turns the page's string
 * arguments into an HttpActionRequest, converts an optional JSON object of headers into a map, and
 * hands the request to HttpConnector with this object as its listener. The response comes back
 * through onHttpFinish, which ignores it here.
 */
package com.jalvirex.mobile.account_pa.js;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.happy.http.HttpConnector;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.action.HttpActionRequest;
import com.pingan.core.happy.http.listener.HttpSimpleListener;
import com.jalvirex.mobile.account_pa.activity.BaseWebActivity;
import com.jalvirex.mobile.account_pa.views.KHWebView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @description 此类为webivew的jsImpl接口的实现
 * 
 */

public class BaseWebViewJsApi implements HttpSimpleListener, BaseWebViewJsI {

    protected KHWebView mKhWebView;
    protected BaseWebActivity mBaseWebActivity;

    public BaseWebViewJsApi(BaseWebActivity activity, KHWebView webview) {
        mBaseWebActivity = activity;
        mKhWebView = webview;
    }

    @Override
    public void onHttpFinish(HttpResponse response) {

    }

    @Override
    public void back(String param1, String param2, String param3) {
    }

    @Override
    public void forward(String param1, String param2, String param3) {
        Log.i("ydh", "fffffff");
        Log.i("ydh", "fffffff");
    }

    @Override
    public void request(String url, String method, String headerJson,
                        String paramData, String dataName, String dataValue) {
        HttpActionRequest request = new HttpActionRequest(url, method);
        request.setParamData(paramData);
        try {
            // Headers are optional; a null or empty headerJson leaves the request without a header
            // map.
            if (!TextUtils.isEmpty(headerJson)) {
                HashMap<String, Object> headerMap = new HashMap<String, Object>();
                JSONObject object = new JSONObject(headerJson);
                int len = object.length();
                Iterator<String> itea = object.keys();
                // Iteration is capped both by the key count and by hasNext, so it stops at
                // whichever ends first.
                for (int i = 0; i < len; i++) {
                    if (!itea.hasNext())
                        break;
                    String key = itea.next();
                    // Each value is stored in its string form, e.g. {"X-Id":"7"} becomes X-Id
                    // mapped to "7".
                    headerMap.put(key, object.getString(key));
                }
                request.setHeaderMap(headerMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setData(dataName, dataValue);
        // Results are delivered to onHttpFinish on this object, which does nothing in this class.
        request.setHttpListener(this);
        request.setResultType(100);
        request.setReadTimeOut(30000);
        request.setConnectTimeOut(30000);
        HttpConnector.sendHttpRequest(request);
    }

    @Override
    public void hideSysKeyboard(String param1) {

    }

    @Override
    public void tip(String str, String times, String callback) {

    }

    @Override
    public void alert(String msg, String btn, String title, String callback) {

    }

    @Override
    public void confirm(String msg, String btnOk, String btnCancel, String title, String callbackOK, String callbackCancel) {

    }

    @Override
    public void TDOnEvent(String eventId, String eventLabel, String extendLabelField, String extendLabelValue) {

    }
}
