/*
 * A WebView set up for H5 pages, with a prompt-based bridge for page-to-native calls and a queue
 * for native-to-page callbacks. Both constructors run initWebView, which applies the settings,
 * installs BaseWebChromeClient and BaseWebViewClient, and creates a Handler. The callJS and
 * callJSDirectly methods build a javascript: URL and post it to that Handler, which loads it
 * through the private callJS unless destroy has run. Public loadUrl calls also record the module
 * returned by PAHappy before loading.
 */
package com.pingan.core.happy.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.log.PALog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebView extends WebView {
    /**
     * tag
     */
    private static final String TAG = BaseWebView.class.getName();
    /**
     * fs名称
     */
    private static final String JAVASCRIPT_INTERFACE_NAME = "android_js";
    /**
     * 4.2版本 ua
     */
    private static final String USER_AGENT_DOWN_4_2 = "ff_native_down_4.2";
    /**
     * 应用版本 ua
     */
    private static final String USER_AGENT_1 = "ffapp";
    /**
     * 缓存路径
     */
    private static final String APP_CACAHE_DIRNAME = "/ff_webcache";
    /**
     * 上下文
     */
    private Context context;
    /**
     * 调用H5的消息类型
     */
    private static final int HANDLER_WHAT_CALL_JS = 0x0;
    /**
     * H5和native的连接WebChromeClient
     */
    private BaseWebChromeClient mBaseWebChromeClient;

    /**
     * 映射的module
     */
    protected ModuleInfo module;

    /**
     * WebSettings
     */
    private WebSettings webSettings;

    /**
     * 是否加载成功或者失败
     */
    private boolean isLoad = false;

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public BaseWebView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initWebView();
    }


    /**
     * webview公共设置
     */
    @SuppressLint("NewApi")
    public void initWebView() {
        webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true); // 是否能执行js脚本
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setDomStorageEnabled(true); // domStorage
        // Remote debugging is turned on only on API 19 and above, and only when the application is
        // built debuggable.
        if (Build.VERSION.SDK_INT >= 19
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            this.setWebContentsDebuggingEnabled(true);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 使用缓存
        webSettings.setSaveFormData(true); // 保存表单数据
        // The limit is in bytes, so 5 * 1024 allows 5120 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024); // 设置缓冲大小
        // The path is the app-private "cache" directory returned by getDir with "/ff_webcache"
        // appended; the same path is reused below for the database.
        String appCachePath = context.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath()
                + APP_CACAHE_DIRNAME;
        webSettings.setAppCachePath(appCachePath); // 设置缓冲的路径
        webSettings.setAllowFileAccess(true); // 开启file协议
        webSettings.setAppCacheEnabled(true); // 是否开启缓存

        // html5 db,localstorage
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(appCachePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // h5调用native需要的WebChromeClient
        mBaseWebChromeClient = new BaseWebChromeClient(context, this);
        // The chrome client is kept in mBaseWebChromeClient so addJavascriptInterfaceSafe can
        // later register the bridge object on it.
        this.setWebChromeClient(mBaseWebChromeClient);
        this.setWebViewClient(new BaseWebViewClient(context, this));

        // 设置user-agent
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + PAConfig.getConfig("webview_user_agent"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        // Below KitKat, images start disabled, and BaseWebViewClient.onPageFinished turns them on
        // once the page has finished, so images are fetched only after that point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);

        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        // h5触发handler
        mHandler = new Handler() {
            // The Handler is built with no Looper argument, so it runs on the thread that
            // constructed the view; every callJS variant posts here, so script loads happen on
            // that thread whichever thread called them.
            @Override
            public void handleMessage(Message msg) {// 通知回调
                switch (msg.what) {
                    case HANDLER_WHAT_CALL_JS:// 调用js方法
                        callJS("" + msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * 是否webview已经被销毁
     */
    private boolean isDestory = false;

    /**
     * 销毁webview
     */
    @Override
    public void destroy() {
        super.destroy();
        // The flag is set after the parent destroy; loadUrl and the private callJS check it and
        // refuse to load on a destroyed view.
        isDestory = true;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isDestory) {
            PALog.w(TAG, "webview\u5df2\u7ecf\u9500\u6bc1\uff0c\u65e0\u6cd5\u6267\u884c\u8be5\u64cd\u4f5c");
            return;
        }
        // Captures the latest module at each load, so module follows the most recent public
        // loadUrl call.
        this.module = PAHappy.getInstance().getLastModuleInfo();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        if (isDestory) {
            PALog.w(TAG, "webview\u5df2\u7ecf\u9500\u6bc1\uff0c\u65e0\u6cd5\u6267\u884c\u8be5\u64cd\u4f5c");
            return;
        }
        this.module = PAHappy.getInstance().getLastModuleInfo();
        super.loadUrl(url);
    }

    /**
     * 如果H5调用native方法，这个方法是必须的
     *
     * @param android_js
     */
    public void addJavascriptInterfaceSafe(Object android_js) {
        mBaseWebChromeClient.addJavascriptInterfaceSafe(android_js);
    }

    /**
     * 是否webview已经被销毁
     *
     * @return
     */
    public boolean isDestory() {
        return isDestory;
    }

    /**
     * 返回时通知H5
     *
     * @param cb    回调方法名
     */
    public void onBack(String v, String tname, String cb) {
        // The notify methods put the callback name first and pass the remaining strings as
        // arguments, e.g. onBack("1","home","back") loads $$.EventListener.back('1','home').
        callJSDirectly(cb, v, tname);
    }

    /**
     * 页面变化时通知H5
     *
     * @param cb    回调方法名
     */
    public void onChange(String tname, String cb) {
        callJSDirectly(cb, tname);
    }

    /**
     * 进入前台时通知H5
     *
     * @param cb    回调方法名
     */
    public void onForward(String v, String n, String tname, String cb) {
        callJSDirectly(cb, v, n, tname);
    }

    private Handler mHandler;

    /**
     * callJS
     *
     * @param cb
     * @param s  需要发送过去的字符串
     */
    public void callJS(String cb, String s) {
        callJS(cb, s, null);
    }

    /**
     * callJS
     *
     * @param cb
     * @param s  需要发送过去的字符串
     */
    public void callJS(String cb, String s, String responseCode) {
        // An empty callback name is logged and the call is dropped; nothing is posted.
        if (TextUtils.isEmpty(cb)) {
            PALog.w(TAG, "callJS callback is isEmpty\uff01" + cb);
            return;
        }

        PALog.d(TAG, "callJS: " + s);
        JSONObject jsonObject = null;
        String ret = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                // A value that parses as a JSON object is inserted unquoted as an object literal;
                // a parse failure is ignored and the text is sent as a quoted string instead.
                jsonObject = new JSONObject(s);
            } catch (Exception e) {
            }
            if (jsonObject != null) {
                // With cb "done", s {"a":1} and no response code, the result is
                // javascript:$$.platformAdapter.callback('done',null,{"a":1}); the second argument
                // is null whenever responseCode is empty.
                ret = "javascript:$$.platformAdapter.callback('" + cb + "',"
                        + getErrorObject(responseCode) + "," + jsonObject + ")";
            } else {
                // Escapes the text for a single-quoted script literal: backslashes are doubled
                // first, so the backslashes added next are not doubled again; quotes of both kinds
                // get a backslash, newlines become \n and carriage returns are removed, e.g. it's
                // becomes it\'s.
                String s_ = s.replaceAll("\\\\", "\\\\\\\\")
                        .replaceAll("\\\"", "\\\\\\\"")
                        .replaceAll("\\n", "\\\\n").replaceAll("\\r", "")
                        .replaceAll("\\'", "\\\\\\'");
                ret = "javascript:$$.platformAdapter.callback('" + cb + "',"
                        + getErrorObject(responseCode) + ",'" + s_ + "')";
            }
        } else {
            ret = "javascript:$$.platformAdapter.callback('" + cb + "',"
                    + getErrorObject(responseCode) + ",'" + s + "')";
        }
        PALog.i(TAG, "callJS:" + ret);
        // Message.obtain takes a pooled message aimed at mHandler and sendToTarget queues it, so
        // the script runs later on the Handler's thread rather than inside this call.
        Message msg = Message.obtain(mHandler);
        msg.what = HANDLER_WHAT_CALL_JS;
        msg.obj = ret;
        msg.sendToTarget();
    }

    /**
     * 在webview未销毁时执行js
     */
    private void callJS(String str) {
        if (isDestory) {
            PALog.e(TAG, "webview\u5df2\u7ecf\u9500\u6bc1\uff0ccallJS \u65e0\u6cd5\u6267\u884c\u8be5\u64cd\u4f5c " + str);
            return;
        }
        // Calls super.loadUrl directly, so script URLs bypass the overridden loadUrl and leave
        // module unchanged.
        super.loadUrl(str);
    }

    /**
     * Runs cb itself as script, e.g. "alert(1)" loads javascript:alert(1); empty input posts
     * nothing.
     */
    public void callJSDirectly(String cb) {
        if (TextUtils.isEmpty(cb)) {
            return;
        }
        String ret = "javascript:" + cb;
        PALog.i(TAG, "callJS:" + ret);
        Message msg = Message.obtain(mHandler);
        msg.what = HANDLER_WHAT_CALL_JS;
        msg.obj = ret;
        msg.sendToTarget();
    }

    /**
     * callJSDirectly
     *
     * @param cb
     * @param args 需要发送过去的字符串
     */
    public void callJSDirectly(String cb, String... args) {
        if (TextUtils.isEmpty(cb)) {
            return;
        }
        JSONObject jsonObject = null;
        String ret = null;

        StringBuilder sb = new StringBuilder();
        // Each argument becomes '' when empty, an object literal when it parses as a JSON object,
        // or an escaped single-quoted string otherwise, joined by commas; e.g. cb "go" with args
        // "1", "" and {"k":2} gives javascript:$$.EventListener.go('1','',{"k":2}).
        if (args != null && args.length >= 0) {
            for (int i = 0; i < args.length; i++) {
                String s = args[i];
                if (TextUtils.isEmpty(s)) {
                    sb.append("''");
                } else {
                    jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                    } catch (Exception e) {
                    }
                    if (jsonObject != null) {
                        sb = sb.append(jsonObject.toString());
                    } else {
                        String s_ = s.replaceAll("\\\\", "\\\\\\\\").
                                replaceAll("\\\"", "\\\\\\\"").
                                replaceAll("\\n", "\\\\n").replaceAll("\\r", "").
                                replaceAll("\\'", "\\\\\\'");
                        sb.append("'" + s_ + "'");
                    }
                }
                if (i <= args.length - 1 - 1) {
                    sb.append(",");
                }
            }
            ret = "javascript:$$.EventListener." + cb + "(" + sb.toString() + ")";
        } else {
            // A null args array yields a call with no arguments; passing no varargs gives an empty
            // array, which reaches the same result through the loop above.
            ret = "javascript:$$.EventListener." + cb + "()";
        }
        PALog.i(TAG, "callJS:" + ret);
        Message msg = Message.obtain(mHandler);
        msg.what = HANDLER_WHAT_CALL_JS;
        msg.obj = ret;
        msg.sendToTarget();
    }

    /**
     * 获取错误对象
     *
     * @param responseCode
     * @return
     */
    private JSONObject getErrorObject(String responseCode) {
        JSONObject jsonObject = null;
        // An empty code gives null, which appears in the script as the literal null; otherwise
        // code and msg both carry the code, e.g. "500" gives {"code":"500","msg":"500"}.
        if (TextUtils.isEmpty(responseCode)) {
            return jsonObject;
        }
        jsonObject = new JSONObject();
        try {
            jsonObject.put("code", responseCode);
            jsonObject.put("msg", responseCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
