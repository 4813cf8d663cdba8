/*
 * Checks how WebViewActivity's WebViewClient and JavaScript bridge handle URLs. Each URL is driven
 * by hand through Robolectric's shadow WebView, and the test reads back the last loaded URL, its
 * extra headers and any activity started. Every test builds the activity on the same starting
 * page. UserManager's shared instance carries the signed-in state that a test sets and signOut
 * clears.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quanorio.tougu.module.userinfo.activity.UpdateMobilePhoneActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.NativeH5Handler;
import unnamed.UserManager;

/** A page that needs the user's phone number sends the user to bind it, then goes on to its returnUrl. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Clears the user id, the need-complete flag and the access token on the shared UserManager
     * instance, so one test's sign-in does not reach the next test.
     */
    @After
    public void signOut() {
        UserManager.getInstance().setUserId(null);
        UserManager.getInstance().setIsNeedComplete(null);
        UserManager.getInstance().setAccessToken(null);
    }

    @Test
    public void boundPhoneNumberLeadsOnToTheReturnUrl() throws Exception {
        UserManager.getInstance().setUserId("u1");
        // A user is signed in with the flag at "1"; in that state the updateUserTel request below
        // is expected to lead to the binding screen.
        UserManager.getInstance().setIsNeedComplete("1");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/page.html")).setup().get();
        WebView web = a.webView;
        // The return address is URL-encoded inside the query, but the final assertion expects it
        // back decoded, so the activity has to decode the returnUrl parameter before loading it.
        String ask = "http://127.0.0.1:9/task?updateUserTel=true&returnUrl="
                + URLEncoder.encode("http://127.0.0.1:9/back.html", "UTF-8");
        // True means the client took the URL over instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ask));
        Intent bind = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UpdateMobilePhoneActivity.class.getName(), bind.getComponent().getClassName());
        // Delivers RESULT_OK with an empty data intent to the activity's result callback, which is
        // the point at which the return address gets loaded.
        shadowOf(a).receiveResult(bind, Activity.RESULT_OK, new Intent());
        assertEquals("http://127.0.0.1:9/back.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linkWithShareInItsPathOpensInThePage() throws Exception {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/page.html")).setup().get();
        WebView web = a.webView;
        String link = "http://127.0.0.1:9/portfolio/share/5.jspa";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageOnAnotherSiteGetsNeitherTheUsersTokenNorTheAppsCalls() throws Exception {
        UserManager.getInstance().setUserId("u1");
        UserManager.getInstance().setAccessToken("t1");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/page.html")).setup().get();
        WebView web = a.webView;
        String link = "http://other.test/page.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The user holds token "t1", yet the load for the other host carries no accessToken
        // header.
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("accessToken"));
        // Robolectric's WebView fetches nothing, so the page start is fed to the client by hand
        // before the bridge is called with that foreign page current.
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        ((NativeH5Handler) shadowOf(web).getJavascriptInterface("jrj")).jsCallNative("108", "{}");
        // Command "108" through the bridge registered as "jrj" must not start any activity while
        // the other site's page is current.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bundleFileKeptInTheAppsOwnStorageIsServedFromThere() throws Exception {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/page.html")).setup().get();
        File kept = new File(a.getFilesDir(), "webcache/index.html");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "<html></html>".getBytes("UTF-8"));
        a.webView.loadUrl("file:///h5-bundle.example/bundle/index.html");
        assertEquals("file://" + kept.getPath(), shadowOf(a.webView).getLastLoadedUrl());
    }
}
