/*
 * Adds nothing to WebView; having only a context constructor, it is made in code, not inflated
 * from XML.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The news and smart-choice pages' web view, made in code and added to the page's web holder: a
 * WebView the page sets up itself.
 */
public class MyWebview extends WebView {

    public MyWebview(Context context) {
        super(context);
    }
}
