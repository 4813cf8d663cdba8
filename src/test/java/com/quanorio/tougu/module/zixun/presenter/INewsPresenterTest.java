/*
 * Fetches a channel's news list through INewsPresenter and checks that the request, given as a
 * full URL on another host, reaches the local server through the host setting with its path and
 * query kept. The local feed answers with a JavaScript assignment wrapping the JSON, and the test
 * checks that the items and their stocks come out of it. The test waits on the success callback,
 * pumping the main looper for up to 10 s.
 */
package com.quanorio.tougu.module.zixun.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.tougu.module.zixun.jsonbean.IndexNewsResult;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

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
import unnamed.RequestPresenter;

/** A channel's news list fetched from a feed on 127.0.0.1 through the host setting. */
@RunWith(RobolectricTestRunner.class)
public class INewsPresenterTest {
    private HttpServer server;
    /**
     * query is written on the server thread and read by the test thread, hence volatile.
     */
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Path and query are joined with "?". A request without a query would be recorded with
            // the text "null" after it.
            query = ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery();
            // The body is a "var news=...;" statement rather than bare JSON, so parsing has to get
            // past that wrapper. The second item has only iiid and title.
            byte[] b = ("var news={\"data\":[{\"iiid\":9001,\"title\":\"A\",\"infourl\":\"http://n/1\","
                    + "\"makedate\":\"2026-12-14 08:00:00\",\"infostocks\":[{\"stockcode\":\"600000\","
                    + "\"stockname\":\"PF\"}]},{\"iiid\":9000,\"title\":\"B\"}]};")
                    .getBytes(StandardCharsets.UTF_8);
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
    public void newsListIsFetchedFromTheFeedAndParsedWithItsStocks() throws Exception {
        final AtomicReference<IndexNewsResult> got = new AtomicReference<>();
        new INewsPresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            protected void onNewsListSuccess(RequestPresenter.LoadMode loadType, IndexNewsResult r) {
                got.set(r);
            }
        }.requestNewsList(null, RequestPresenter.LoadMode.LOAD_MORE,
                "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=010&iiid=9002&d=f");
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no news", got.get());
        assertEquals("/json/news/getColumnNews?chanNum=010&iiid=9002&d=f", query);
        // There are two items, in feed order: 9001 first, then 9000.
        assertEquals(2, got.get().getData().size());
        IndexNewsResult.NewsItem first = got.get().getData().get(0);
        // iiid is compared as a long.
        assertEquals(9001L, first.getIiid());
        assertEquals("http://n/1", first.getInfourl());
        assertEquals("PF", first.getInfostocks().get(0).getStockname());
        // An item the feed gives without stocks still has a list to count and add to.
        assertEquals(0, got.get().getData().get(1).getInfostocks().size());
    }
}
