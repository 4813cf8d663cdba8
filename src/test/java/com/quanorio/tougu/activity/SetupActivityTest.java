/*
 * Checks the older settings screen's push switch against a local server that answers every path
 * with the same reply and logs each path. The push flag in AppSettings is turned on first. The
 * test then taps the switch and polls until the flag turns off or ten seconds pass, and finally
 * checks that switchModify.jspa was called.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSettings;

/** The older settings screen: the push switch goes to the push server and is kept once taken. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    /**
     * A new server is made for each test and stopped after it.
     */
    private HttpServer server;
    /**
     * Holds the path of each request, without its query, and is safe to add to from the server's
     * threads.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            // The same body goes back for every path. Turning push off only sticks if the screen
            // accepts this reply.
            byte[] b = "{\"ret\":\"1\",\"msg\":\"ok\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void turningPushOffIsKeptWhenTheServerTakesIt() throws Exception {
        // AppSettings is shared state, so push is set on explicitly and the tap turns it off.
        AppSettings.getInstance().setPushOpen(true);
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        activity.findViewById(R.id.item_setpush).performClick();
        // The loop stops as soon as the flag turns off, or after 10 seconds. The assertions below
        // then tell which of the two happened.
        long end = System.currentTimeMillis() + 10000;
        while (AppSettings.getInstance().isPushOpen() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The switch request must have gone to the push path on this server.
        assertTrue(paths.contains("/xinge/switchModify.jspa"));
        assertFalse(AppSettings.getInstance().isPushOpen());
    }
}
