/*
 * Page-load callbacks for BaseWebView. They can forward every loaded resource URL to ModulesScaner
 * for checking, replace the page body when loading fails, turn image loading back on when a page
 * finishes, and send tel: links to the dialer.
 */
package com.pingan.core.happy.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.core.happy.ModulesScaner;
import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.log.PALog;

public class BaseWebViewClient extends WebViewClient {
    private static final String TAG = BaseWebViewClient.class.getSimpleName();
    /**
     * 上下文
     */
    protected Context context;
    /**
     * baseWebView
     */
    protected BaseWebView baseWebView;

    public BaseWebViewClient(Context context,
                             BaseWebView baseWebView) {
        this.context = context;
        this.baseWebView = baseWebView;
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
        //检查MD5值
        if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
            // Runs only when the config value isCheckFileMD5 equals "true", ignoring case.
            ModulesScaner.getInstance().onLoadResource(s);
        }
        PALog.i(TAG, "onLoadResource:" + s);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Java picks the single-argument callJSDirectly here, so the text is run as script that
        // replaces the body with a fixed message, instead of being wrapped in an EventListener
        // call.
        baseWebView
                .callJSDirectly("javascript:document.body.innerHTML=\"" + "\u4f60\u597d\uff0c\u6ca1\u627e\u5230\u9875\u9762\uff0cffffff\uff01" + "\"");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Pairs with BaseWebView.initWebView, which disables automatic image loading below KitKat;
        // once it is set to true, later pages skip this step.
        if (!baseWebView.getSettings().getLoadsImagesAutomatically()) {
            baseWebView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    /**
     * 调起拨打电话
     *
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
            // Returning true stops the WebView from loading the tel: URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
