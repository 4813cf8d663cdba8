/*
 * Opens the live room against a local server that logs every request URI and answers "{}". With a
 * room id in the intent, the test polls for up to five seconds until a logged URI contains that
 * id. Then it opens the room with no intent extras and expects the screen to be finishing right
 * after setup.
 */
package com.quanorio.tougu.activity.live;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live room: opened with a room id it asks the server for that room; with no id it closes. */
@RunWith(RobolectricTestRunner.class)
public class NewLiveRoomActivityTest {

    @Test
    public void aRoomIsAskedForByItsIdAndNoIdClosesTheScreen() throws Exception {
        // Written by the server's threads and read by the test thread, so a copy-on-write list is
        // used.
        final List<String> asked = new CopyOnWriteArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The full URI, query included, is logged, so the room id is found whether it is
                // in the path or in the query.
                asked.add(ex.getRequestURI().toString());
                // Every request gets an empty JSON object, which is enough to tell whether the id
                // was sent.
                byte[] body = "{}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLiveRoomActivity.class)
                    .putExtra(NewLiveRoomActivity.BUNDLE_PARAM_ROOMID, "8848");
            Robolectric.buildActivity(NewLiveRoomActivity.class, intent).setup();
            // Up to 50 rounds of 100 ms, which is 5 seconds, each idling the main looper so the
            // screen's posted work runs.
            for (int i = 0; i < 50 && !asked.toString().contains("8848"); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // The log is the failure message, so a failed run shows what was asked instead.
            assertTrue(asked.toString(), asked.toString().contains("8848"));

            // A room opened with no room id finishes during setup.
            assertTrue(Robolectric.buildActivity(NewLiveRoomActivity.class).setup().get().isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
