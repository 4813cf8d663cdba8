/*
 * Opens the simulated-trading web page: static helpers put title, url and GET_PAGE_TITLE extras
 * into an Intent and start this WebViewActivity subclass.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ApiUrls;

/**
 * 模拟实盘
 */
public class SimulateTradeWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void gotoWebViewActivity(Context context) {
        // The default entry opens ApiUrls.MATCH_URL with an empty title and takes the title from
        // the loaded page.
        gotoWebViewActivity(context, true, "", ApiUrls.MATCH_URL);
    }

    public static void gotoWebViewActivity(Context context, String title, String url) {
        gotoWebViewActivity(context, true, title, url);
    }

    public static void gotoWebViewActivity(Context context, boolean getPageTitle, String title, String url) {
        Intent intent = new Intent(context, SimulateTradeWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("GET_PAGE_TITLE", getPageTitle);
        context.startActivity(intent);
    }

}
