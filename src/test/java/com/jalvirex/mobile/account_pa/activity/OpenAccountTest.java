/*
 * Starts the plugin's entry activity and checks that it hands off to CommonWebActivity with the
 * environment's start URL. It then opens that page, finds the WebView's registered script bridge
 * and checks two things: that values passed to the entry activity reach the bridge, and that
 * bridge callbacks come back as javascript: URLs. A second test checks that the page's
 * WebViewClient takes over a closing link.
 */
package com.jalvirex.mobile.account_pa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalvirex.mobile.account_pa.js.KHJsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppResources;

/** The broker plugin: its entry opens the environment's first page, whose calls reach KHJsApi. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {
    @Test
    public void entryOpensTheStartPageAndPageCallsReachTheBridge() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("env", "uat_out").putExtra("ownerId", "jrjkh");
        // The entry activity starts the web page itself; getNextStartedActivity only reads that
        // intent, and the activity is built by hand below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The "uat_out" environment picks this start address.
        assertEquals("https://stockfat.stg.example/omm/mobile/openacc/index.html", page.getStringExtra("url"));

        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get();
        // The WebView is expected as the first child of the page's main FrameLayout.
        WebView view = (WebView) ((FrameLayout) web.findViewById(AppResources.Id.mainLayout)).getChildAt(0);
        // The bridge is registered under the script name "jsObj"; the cast fails if something else
        // is registered there.
        KHJsApi api = (KHJsApi) shadowOf(view).getJavascriptInterface("jsObj");
        // The ownerId extra given to the entry activity travels through the page intent into the
        // bridge's store.
        assertEquals("jrjkh", api.getSpString("ownerId"));
        api.execCallback("done", "o'k");
        // execCallback posts its work to the main looper, so nothing is loaded into the WebView
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The argument is wrapped in double quotes, and its single quote is passed through
        // unchanged.
        assertEquals("javascript:done(\"o'k\")", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aLinkWithCloseLoopFirstInItsQueryIsTakenOver() {
        // No ownerId here; this test only needs the page and its WebViewClient.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("env", "uat_out");
        Intent page = shadowOf(Robolectric.buildActivity(MainActivity.class, start).setup().get())
                .getNextStartedActivity();
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get();
        WebView view = (WebView) ((FrameLayout) web.findViewById(AppResources.Id.mainLayout)).getChildAt(0);
        // True means the client handles the URL itself instead of letting the WebView load it;
        // this link has closeLoop as the first query parameter.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://stock.example/omm/mobile/openacc/result.html?closeLoop=anelicaiapp"));
    }
}
