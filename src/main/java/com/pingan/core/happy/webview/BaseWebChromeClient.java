package com.pingan.core.happy.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.pingan.core.happy.log.PALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseWebChromeClient extends WebChromeClient {
    //tag
    private final String TAG = BaseWebChromeClient.class.getName();
    /**
     * 上下文
     */
    protected Context context;
    /**
     * webview实例
     */
    protected BaseWebView baseWebView;

    /**
     * 用于H5调用native方法的bean
     */
    private Object android_js;
    /**
     * 方法签名到native方法的映射
     */
    protected HashMap<String, Method> mMethodsMap;

    public BaseWebChromeClient(Context context, BaseWebView baseWebView) {
        this.context = context;
        this.baseWebView = baseWebView;
    }

    /**
     * 安全的添加fs
     *
     * @param android_js
     */
    public void addJavascriptInterfaceSafe(Object android_js) {
        this.android_js = android_js;
        loadMethodsMap();
    }

    /**
     * 得到添加进去的fs
     *
     * @return
     */
    private Object getAndroid_js() {
        return android_js;
    }


    /**
     * 按方法名和参数类型查找native方法
     *
     * @param methodName
     * @return
     */
    private Method getMethod(String methodName, String[] types) {
        Method method = null;
        if (TextUtils.isEmpty(methodName)) {
            return method;
        }
        int s = 0;
        // Each type appends the same suffix genJavaMethodSign uses, so name "show" with types
        // ["string","number"] becomes key "show_S_N"; null or empty types leave the bare name,
        // which matches a no-argument method.
        if (types != null && types.length > 0) {
            for (int i = 0, l = types.length; i < l; i++) {
                if ("string".equals(types[i])) {
                    methodName += "_S";
                } else if ("number".equals(types[i])) {
                    methodName += "_N";
                    s = (s * 10) + i + 1;
                } else if ("boolean".equals(types[i])) {
                    methodName += "_B";
                } else if ("object".equals(types[i])) {
                    methodName += "_O";
                } else if ("function".equals(types[i])) {
                    methodName += "_F";
                } else {
                    methodName += "_P";
                }
            }
        }
        method = mMethodsMap.get(methodName);
        return method;
    }

    /**
     * 加载方法列表
     */
    private void loadMethodsMap() {
        if (android_js == null) {
            return;
        }
        mMethodsMap = new HashMap<String, Method>();

        // getDeclaredMethods lists every method declared on the object's own class, whatever its
        // visibility, but not inherited ones.
        Method[] methods = android_js.getClass().getDeclaredMethods();

        for (Method method : methods) {
            String sign = genJavaMethodSign(method);
            if (sign != null) {
                // Methods that produce the same key, such as foo(int) and foo(long), which both
                // become foo_N, overwrite each other, so only one of them stays reachable.
                mMethodsMap.put(sign, method);
            }
        }
    }

    /**
     * 获取方法的标志
     *
     * @param method
     * @return
     */
    private String genJavaMethodSign(Method method) {
        String methodName = method.getName();
        Class[] argsTypes = method.getParameterTypes();
        int len = argsTypes.length;

        StringBuilder sb = new StringBuilder(methodName);
        for (int k = 0; k < len; k++) {
            Class argCls = argsTypes[k];
            // Parameter classes collapse into five suffixes: String is _S, the four primitive
            // number types _N, primitive boolean _B, JSONObject _O, and anything else, including
            // boxed types, _P.
            if (argCls == java.lang.String.class) {
                sb.append("_S");
            } else if (argCls == int.class || argCls == long.class
                    || argCls == float.class || argCls == double.class) {
                sb.append("_N");
            } else if (argCls == boolean.class) {
                sb.append("_B");
            } else if (argCls == JSONObject.class) {
                sb.append("_O");
            } else {
                sb.append("_P");
            }
        }
        return sb.toString();
    }


    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {

        // Grants double the requested space each time the application cache reaches its quota,
        // e.g. spaceNeeded 1000 asks for a quota of 2000.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {

        PALog.i(TAG, "h5\u8c03\u7528native\u7684onJsPrompt\u65b9\u6cd5\uff0c \u4f20\u5165\u7684url\u662f:" + url + " \u4f20\u5165\u7684message\u662f:" + message);
        // Once an object is registered, every prompt is consumed here and confirmed with
        // callNative's result, which is always the empty string, so the page gets "" back from
        // prompt() and no dialog is shown.
        if (getAndroid_js() != null) {
            String callResult = callNative(view, message);
            result.confirm(callResult);
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * 调用Native方法
     *
     * @param view
     *
     * @param url
     * @return
     */
    public String callNative(WebView view, String url) {
        PALog.i(TAG, "callNative url: " + url);
        // The bridge only acts above API 10; on older devices nothing is invoked and "" is still
        // returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (url.startsWith("call://") && getAndroid_js() != null) {
                PALog.i(TAG, "call method :" + url);
                String params = null, method = null;
                String[] param = null;
                String types[] = null;
                Object values[] = null;
                try {
                    method = url.substring(
                            url.indexOf("call://") + "call://".length(),
                            url.indexOf("("));

                    // Arguments are everything between the first "(" and the last ")", so ")"
                    // characters inside arguments are kept.
                    params = url
                            .substring(url.indexOf("(") + 1, url.lastIndexOf(")"));
                    if (params != null && params.length() > 0) {
                        param = params.split("\"\\|\"");
                        if (param.length == 1) {
                            param[0] = param[0].substring(
                                    param[0].indexOf("\"") + 1,
                                    param[0].lastIndexOf("\""));
                        } else {
                            String pre = param[0];
                            String last = param[param.length - 1];
                            param[0] = pre.substring(pre.indexOf("\"") + 1);
                            param[param.length - 1] = last.substring(0,
                                    last.lastIndexOf("\""));
                        }
                    }

                    // Empty parentheses leave param null, so types and values stay null, the
                    // lookup uses the bare name, and invoke receives null, which reflection
                    // accepts for a method with no parameters.
                    if (param != null) {
                        types = new String[param.length];
                        values = new Object[param.length];
                        for (int i = 0; i < values.length; i++) {
                            // Every argument is passed as a String, so only methods whose keys
                            // consist of _S suffixes can be reached from here.
                            types[i] = "string";
                            try {
                                String pp = param[i];
                                // Reduces each doubled bar to one, e.g. a||b becomes a|b.
                                pp = pp.replaceAll("\\|\\|", "\\|");
                                values[i] = pp;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Method m = getMethod(method, types);
                PALog.i(TAG, "call method :" + method + ":" + m);
                // 调用方法
                if (m == null) {
                    PALog.i(TAG, "not method :" + method);
                } else {
                    try {
                        // Exceptions thrown by the invoked method arrive wrapped in
                        // InvocationTargetException and are only printed; the method's return
                        // value is ignored.
                        m.invoke(getAndroid_js(), values);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                PALog.i(TAG, "no call :" + url);
            }
        }
        return "";
    }
}
