/*
 * Drives OptionalStockNewsPresenter.getNews against a local HTTP server that records each request
 * and answers with one fixed news item. The test polls the main looper for up to ten seconds for
 * onGetNews, then checks the path, the user, page and page size sent, and the fields parsed from
 * the answer.
 */
package com.quanorio.tougu.module.optionalstock.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.tougu.module.optionalstock.jsonbean.OptionalStockNewsResult;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdLoadTask;

/** News of the watch-list stocks, asked for by user and page from a service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class OptionalStockNewsPresenterTest {
    private HttpServer server;
    /**
     * Written on the server's thread and read by the test after the answer arrives.
     */
    private volatile String asked;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            // Reads the request body to its end, one byte at a time, so parameters sent in a form
            // body are kept as well.
            for (int c; (c = in.read()) != -1; ) sent.write(c);
            // Joins path, query and body into one string; a request with no query shows "null"
            // after the "?". The assertions below search the whole string, so they pass whether a
            // parameter went in the query or in the body.
            asked = ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery() + " " + sent.toString("UTF-8");
            byte[] b = ("{\"retCode\":0,\"data\":[{\"title\":\"T\",\"code\":\"sh600000\",\"name\":\"PF\","
                    + "\"newstype\":\"s\",\"url\":\"http://n/2\"}]}").getBytes(StandardCharsets.UTF_8);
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
    public void newsOfTheWatchListAreAskedForByUserAndPage() throws Exception {
        final AtomicReference<OptionalStockNewsResult> got = new AtomicReference<>();
        new OptionalStockNewsPresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            public void onGetNews(OptionalStockNewsResult mData) {
                got.set(mData);
            }
        }.getNews("u7", "2", "20", false);
        // Idles the main looper every 20 ms until the callback has set got or 10 000 ms have
        // passed.
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no news", got.get());
        assertTrue(asked, asked.startsWith("/news/content/getNewsByUserid"));
        assertTrue(asked, asked.contains("userid=u7") && asked.contains("currentPage=2") && asked.contains("pageSize=20"));
        // The first item's code and url come back as served.
        assertEquals("sh600000", got.get().getData().get(0).getCode());
        assertEquals("http://n/2", got.get().getData().get(0).getUrl());
    }
}
