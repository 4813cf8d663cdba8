/*
 * Checks when fragments built on XListFragment ask the server for data. The local server counts
 * hits and answers every request with an empty list. open hosts a fragment with one argument and
 * waits for the first request. waitFor polls until the expected number of hits, then idles a
 * little longer so a stray extra request would be counted too.
 */
package com.quanorio.tougu.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How XListFragment pages load: the first load, and the pull ending when a request ends. */
@RunWith(RobolectricTestRunner.class)
public class XListFragmentLoadTest {
    /**
     * Atomic because the server thread increments it while the test thread reads it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            byte[] body = "{\"retCode\":0,\"data\":{\"list\":[]}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Integer values are stored with putInt; anything else is cast to Boolean, so other types
     * throw ClassCastException.
     */
    private FragmentActivity open(Fragment f, String key, Object value) throws Exception {
        Bundle b = new Bundle();
        if (value instanceof Integer) b.putInt(key, (Integer) value);
        else b.putBoolean(key, (Boolean) value);
        f.setArguments(b);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor(1);
        return host;
    }

    /**
     * Polls up to 100 rounds of 20 ms, about two seconds, until n hits have arrived. It then runs
     * five more idle-and-sleep rounds, about 100 ms, so responses are handled and any extra
     * request shows up in the count.
     */
    private void waitFor(int n) throws InterruptedException {
        for (int i = 0; i < 100 && hits.get() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void couponsReloadOnChangeAfterFirstLoad() throws Exception {
        // The coupons page is opened with type 2 and must make exactly one request on its first
        // load.
        FragmentActivity host = open(new MyCouponsFragment(), "type", 2);
        assertEquals(1, hits.get());
        // the page's own onReceive never stops the pull; a still-running pull would swallow this
        host.sendBroadcast(new Intent("JRJ_GROUP_CHANGE_ACTION"));
        // The broadcast must cause exactly one more request, for 2 in all.
        waitFor(2);
        assertEquals(2, hits.get());
    }

    @Test
    public void portfolioListWithoutPullRefreshStillLoads() throws Exception {
        // With pull-to-refresh turned off, the list must still make its first request.
        open(new PortfolioListFragment(), PortfolioListFragment.BUNDLE_PARAM_CAN_PULL, false);
        assertEquals(1, hits.get());
    }
}
