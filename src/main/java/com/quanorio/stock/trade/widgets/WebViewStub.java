/*
 * Caches one WebView in a field and adds it, filling the frame, on the first getWebView call;
 * until then the frame is empty. Later calls return the same instance without adding it again.
 */
package com.quanorio.stock.trade.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quanorio.trade.base.JRJAppApplication;

/**
 * Place in a trade layout for the broker's web page. getWebView() makes the WebView the first
 * time it is asked for (the host app's one from TGFunctionBridge.getWebView, else a plain
 * WebView) and fills the stub with it.
 */
public class WebViewStub extends FrameLayout {
    private WebView webView;

    public WebViewStub(Context context) {
        super(context);
    }

    public WebViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView getWebView() {
        if (webView == null) {
            // The application instance may be null, in which case the bridge is skipped. A null
            // from the bridge also falls back to a WebView built on this view's context.
            JRJAppApplication app = JRJAppApplication.getInstance();
            if (app != null) {
                webView = app.getTGFunctionBridge().getWebView(getContext());
            }
            if (webView == null) {
                webView = new WebView(getContext());
            }
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return webView;
    }
}
