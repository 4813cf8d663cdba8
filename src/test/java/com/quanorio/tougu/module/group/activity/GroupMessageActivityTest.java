/*
 * Checks that GroupMessageActivity, started for user u9, sends its first request with userId=u9
 * and id=0 in the query. A local HTTP server on a free port answers every path with an empty list
 * and keeps only the first query it sees. The test points Request at it through a system property,
 * then drives the main looper until that query arrives or ten seconds pass.
 */
package com.quanorio.tougu.module.group.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The portfolio messages screen asks for the user's position-change messages first. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageActivityTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile; it stays
     * null until the first request arrives.
     */
    private volatile String query;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            if (query == null) {
                query = ex.getRequestURI().getQuery();
            }
            byte[] b = "{\"retCode\":0,\"data\":{\"list\":[]}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void firstTabLoadsTheUsersMessages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMessageActivity.class)
                .putExtra("userid", "u9");
        Robolectric.buildActivity(GroupMessageActivity.class, intent).setup();
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper lets the activity's posted work run, and the 20 ms sleep gives
        // the server thread time to record the query.
        while (query == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(query, query != null && query.contains("userId=u9") && query.contains("id=0"));
    }
}
