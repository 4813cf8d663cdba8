/*
 * Checks that the group home fragment, hosted in a bare activity, shows its right title button and
 * that a click on it starts the web page screen. A local HTTP server is set as the host named by
 * Request.HOST_PROPERTY and answers every request with 404, so the button is checked while
 * whatever the fragment asks the network for fails.
 */
package com.quanorio.tougu.module.group.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The group home's title button (refund guarantee) is shown and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTitleTest {

    @Test
    public void refundButtonOpensItsPage() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A response length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            GroupFragment f = new GroupFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            // Runs the work the fragment posted to the main looper after commitNow, so its view
            // state is settled before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            View button = f.getView().findViewById(R.id.title_right2);
            assertEquals(View.VISIBLE, button.getVisibility());
            // performClick returns true only when a click listener is attached, so this also
            // proves the button is wired.
            assertTrue(button.performClick());
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
