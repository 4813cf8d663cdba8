/*
 * Opens the account-opening plugin the way the trading code does and follows the screen it starts.
 * HengTaiOpenAccount reads ownerId from its JSON argument into the channel parameter of the page
 * that this package's MainActivity loads into its WebView. startSingleVideo then parses its own
 * JSON into the static uploadUrl and readingTexts of SingleVideo2Activity and starts that screen.
 */
package com.torvora.app.sjkh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quanorio.stock.trade.module.openAccount.brokecontrol.HengTaiOpenAccount;
import com.torvora.app.sjkh.ui.SingleVideo2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The CRH plugin as the trading part opens it, and its page starting the video recording. */
@RunWith(RobolectricTestRunner.class)
public class CrhPluginTest {
    @Test
    public void openedWithTheChannelItLoadsThePageThatStartsTheVideo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HengTaiOpenAccount().openAccount(host, "{\"ownerId\":\"CH1\"}");
        Intent start = shadowOf(host).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The page's WebView is the first child of the content view.
        WebView view = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://kh.example/m/open/index.html?type=0&channel=CH1", shadowOf(view).getLastLoadedUrl());

        main.startSingleVideo("{\"uploadUrl\":\"http://127.0.0.1:1/up\",\"texts\":[\"a\",\"b\"]}");
        assertEquals(SingleVideo2Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The values land in static fields, so they are read from the class rather than from the
        // intent.
        assertEquals("http://127.0.0.1:1/up", SingleVideo2Activity.uploadUrl);
        assertArrayEquals(new String[] { "a", "b" }, SingleVideo2Activity.readingTexts);
    }
}
