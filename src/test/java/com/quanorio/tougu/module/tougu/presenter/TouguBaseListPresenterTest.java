/*
 * Tests a TouguBaseListPresenter subclass, for a room's past videos, against a local server that
 * answers every request with whatever JSON is in body. The subclass records each flag passed to
 * updateView, the last error message, and how many times onEnd ran. The server handler records
 * each request URI. waitEnds lets the test wait for a given number of completed requests, so one
 * test can chain a refresh into a load-more and compare the second request's query. The other test
 * checks that a non-zero retCode shows the server's message instead of updating the view.
 */
package com.quanorio.tougu.module.tougu.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.tougu.module.tougu.jsonbean.TouguVideoHistoryResult;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdLoadTask;

/** A paged adviser list (a room's past videos) from a service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TouguBaseListPresenterTest {
    private HttpServer server;
    /**
     * body is set on the test thread and read on the server's handler thread, hence volatile. It
     * must be set before any request is made, or the handler fails on null.
     */
    private volatile String body;
    /**
     * The server thread appends to this list, and the test only reads it after waitEnds has seen
     * the matching onEnd.
     */
    private final List<String> uris = new ArrayList<>();
    private final List<Integer> flags = new ArrayList<>();
    private volatile String error;
    /**
     * ends only ever goes up, once for each finished request, whether it succeeded or failed.
     */
    private volatile int ends;
    private TouguBaseListPresenter<TouguVideoHistoryResult> presenter;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            uris.add(ex.getRequestURI().toString());
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        presenter = new TouguBaseListPresenter<TouguVideoHistoryResult>(
                new AdLoadTask(RuntimeEnvironment.getApplication()), TouguVideoHistoryResult.class) {
            @Override
            public void onEnd() {
                ends++;
            }

            @Override
            public String getRefreshUrl() {
                // The assertion on uris compares the path and query that reach the local server,
                // not this host.
                return "http://mapi.example/wireless/xlive/queryVideoList/7";
            }

            @Override
            public String getLoadMoreUrl(TouguVideoHistoryResult last) {
                // The next page is named by the last item of the previous result. With data
                // [{"videoId":42}], this gives ".../queryVideoList/7?videoId=42".
                return getRefreshUrl() + "?videoId=" + last.getData().get(last.getData().size() - 1).videoId;
            }

            @Override
            public void updateView(TouguVideoHistoryResult result, int flag) {
                flags.add(flag);
            }

            @Override
            public void showErrorView(String msg) {
                error = msg;
            }
        };
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 s, draining the main looper every 20 ms so callbacks posted to the main
     * thread can run. It then asserts the exact count, so an extra onEnd fails the test as surely
     * as a missing one.
     */
    private void waitEnds(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ends < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(n, ends);
    }

    @Test
    public void loadMoreGoesOnFromTheLastPage() throws Exception {
        body = "{\"retCode\":0,\"data\":[{\"videoId\":42,\"videoTitle\":\"a\"}]}";
        presenter.doRequestForRefreash();
        waitEnds(1);
        presenter.doRequestForLoadMore();
        waitEnds(2);
        // Index 1 is the second request, the load-more, which must carry the videoId taken from
        // the refresh's data.
        assertEquals("/wireless/xlive/queryVideoList/7?videoId=42", uris.get(1));
        assertEquals(TouguBaseListPresenter.FLAG_REFREASH, (int) flags.get(0));
        assertEquals(TouguBaseListPresenter.FLAG_LOADMORE, (int) flags.get(1));
        assertNull(error);
    }

    @Test
    public void refusedFirstPageShowsTheServersMessage() throws Exception {
        // A non-zero retCode must go to showErrorView with the msg text. updateView must never be
        // called, so no flag is recorded.
        body = "{\"retCode\":3,\"msg\":\"no room\"}";
        presenter.doRequestForRefreash();
        waitEnds(1);
        assertEquals("no room", error);
        assertTrue(flags.isEmpty());
    }
}
