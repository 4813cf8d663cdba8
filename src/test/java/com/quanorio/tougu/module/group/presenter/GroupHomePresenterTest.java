/*
 * Drives GroupHomePresenter against a local HTTP server that serves one JSON body per test and
 * records the path asked for. load() subclasses the presenter to capture the parsed home data and
 * the end callback, starts getData2(false), then idles the main looper until the end callback
 * fires or ten seconds pass. One test checks the path and the parsed sections, free portfolios and
 * an empty index list; the other checks that a refused answer delivers no data.
 */
package com.quanorio.tougu.module.group.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.tougu.module.group.jsonbean.GroupHomeResult2;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdLoadTask;

/** The portfolio home page loaded from a service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GroupHomePresenterTest {
    private HttpServer server;
    /**
     * Set by each test before load() and read on the server's thread, hence volatile; path is
     * written there and read by the test thread.
     */
    private volatile String body;
    private volatile String path;
    /**
     * Written from the presenter callbacks and read by the test thread.
     */
    private final AtomicReference<GroupHomeResult2.GroupHomeData> data = new AtomicReference<>();
    private final AtomicBoolean ended = new AtomicBoolean();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            path = ex.getRequestURI().getPath();
            // body must be set before the request arrives, or this line throws on null.
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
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

    private void load() throws InterruptedException {
        new GroupHomePresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            public void onGetData(GroupHomeResult2.GroupHomeData d) {
                data.set(d);
            }

            @Override
            public void onGetDataEnd() {
                ended.set(true);
            }
        }.getData2(false);
        // Waits up to 10 000 ms, idling the main looper every 20 ms so callbacks posted there can
        // run; the loop stops early once onGetDataEnd has set ended.
        long end = System.currentTimeMillis() + 10000;
        while (!ended.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The end callback must arrive even when no data does; the refused-answer test relies on
        // this to know the request finished.
        assertTrue("request never ended", ended.get());
    }

    @Test
    public void homeShowsItsSectionsAndFreePortfolios() throws Exception {
        body = "{\"retCode\":0,\"data\":{\"dataList\":[{\"moduleId\":1,\"moduleTitile\":\"大赛\",\"flowStatus\":3,"
                + "\"moduleList\":[{\"pid\":11,\"pname\":\"稳健\",\"showYield\":\"12.5\"}]}],"
                + "\"freeList\":[{\"pid\":5,\"pname\":\"免费\",\"flowStatus\":1,\"yield\":\"8\"}]}}";
        load();
        assertEquals("/wireless/portfolio/v3/indexv383", path);
        GroupHomeResult2.GroupHomeData d = data.get();
        // moduleTitile is the bean's own spelling of the key, matching the served JSON.
        assertEquals("大赛", d.getDataList().get(0).getModuleTitile());
        assertEquals(11, d.getDataList().get(0).getModuleList().get(0).getPid());
        assertEquals(5, d.getFreeList().get(0).getPid());
        // The served data carries no index list, yet the bean yields an empty list rather than
        // null.
        assertTrue(d.getIndexDataList().isEmpty());
    }

    @Test
    public void refusedAnswerShowsNothing() throws Exception {
        body = "{\"retCode\":-1,\"msg\":\"busy\"}";
        load();
        // With retCode -1 onGetData is never called, so data keeps its initial null.
        assertNull(data.get());
    }
}
