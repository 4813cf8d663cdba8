/*
 * Drives the news web view screen under Robolectric, building it each time from an Intent with
 * title and url extras. One test checks that the title bar's second right button shows and then
 * hides the font-size panel. The other signs a user in through the UserManager singleton, feeds a
 * link on another host to the web view's client, and checks that the link loads without an
 * accessToken header and that the page's JavaScript bridge hands out neither the token nor the
 * signed-in id. signOut clears that user after every test, so later tests start signed out.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quanorio.stock.level2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserManager;

/**
 * The news page with the font button: the button opens and closes the font-size panel. A page on
 * another site gets neither the user's token nor the user.
 */
@RunWith(RobolectricTestRunner.class)
public class JRJNewsWebViewActivityTest {

    @After
    public void signOut() {
        UserManager.getInstance().setUserId(null);
        UserManager.getInstance().setAccessToken(null);
    }

    @Test
    public void fontButtonTogglesTheFontPanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JRJNewsWebViewActivity.class)
                .putExtra("title", "资讯")
                .putExtra("url", "http://127.0.0.1:1/page.html")
                .putExtra("showright", true);
        JRJNewsWebViewActivity activity = Robolectric.buildActivity(JRJNewsWebViewActivity.class, intent).setup().get();
        View panel = activity.findViewById(R.id.layout_fontsize);
        // The panel is forced hidden first, so the two clicks test show-then-hide whatever
        // visibility the layout starts with.
        panel.setVisibility(View.GONE);
        activity.findViewById(R.id.title_right2).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.title_right2).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void pageOnAnotherSiteGetsNeitherTheUsersTokenNorTheUser() {
        UserManager.getInstance().setUserId("u1");
        UserManager.getInstance().setAccessToken("t1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JRJNewsWebViewActivity.class)
                .putExtra("title", "资讯")
                .putExtra("url", "http://127.0.0.1:1/page.html");
        JRJNewsWebViewActivity activity = Robolectric.buildActivity(JRJNewsWebViewActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the webview_parent container rather than by
        // an id of its own.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_parent)).getChildAt(0);
        String link = "http://other.test/page.html";
        // Calling the client directly stands in for the page following a link; the shadow records
        // the URL and extra headers of the load that results.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("accessToken"));
        // The bridge is checked after onPageStarted has run for the foreign URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        JRJNewsWebViewActivity.JsBridge bridge = (JRJNewsWebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("jrjapp");
        assertNull(bridge.getRequestHeaderValue("accessToken"));
        // For this page the bridge answers "1000" rather than the signed-in "u1".
        assertEquals("1000", bridge.getUserId());
    }
}
