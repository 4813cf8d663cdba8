/*
 * Shows web content in a screen built on BaseInfomationWebViewActivity and adds a native handler
 * that the page's JavaScript can call. The static helpers build the launch Intent with title and
 * url extras plus optional flags, then start it from the given context.
 */
package com.quanorio.tougu.module.zixun.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import unnamed.NativeH5Handler;

public class NewsWebViewActivity extends BaseInfomationWebViewActivity {

    /**
     * 注册JSBridge
     *
     * @param webView
     */
    @Override
    public void regiseterJSBridge(WebView webView, String url) {
        super.regiseterJSBridge(webView, url);
        // Exposed to page script as the global object jrj; by WebView's rules it is reachable from
        // pages loaded after this call.
        webView.addJavascriptInterface(new NativeH5Handler(getContext()), "jrj");
    }

    /**
     * 去正常的NewsWebViewActivity
     *
     * @param context
     * @param url
     */
    public static void gotoWebViewActivityNotitle(Context context, String url) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        // This helper sends an empty title and is the only one that sets show_title.
        intent.putExtra("show_title", false);
        context.startActivity(intent);
    }

    /**
     * 去正常的NewsWebViewActivity
     *
     * @param context
     * @param url
     */
    public static void gotoWebViewActivity(Context context, String title,
                                           String url) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param title
     * @param url
     * @param showRight 是否显示右侧按钮
     */
    public static void gotoWebViewActivity(Context context, String title, String url, boolean showRight) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Stored under showright, a key the other helpers leave unset.
        intent.putExtra("showright", showRight);
        context.startActivity(intent);
    }
}
