/*
 * Drives FavoritePresenter.addFavorite end to end. The presenter builds a request and sends it
 * through an AdLoadTask, a local server returns the JSON body the test has set, and the
 * presenter's overridden callbacks record the parsed result and the end of the request. The server
 * records the request URI so the test can check the path built from the favorite's id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.tougu.module.group.presenter.FavoritePresenter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.BaseResult;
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

/** Requests from a presenter through its RequestSender to a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {
    private HttpServer server;
    /**
     * Written on the server thread and read on the test thread, hence volatile.
     */
    private volatile String path;
    /**
     * Each test sets this before sending its request; the server handler reads it for every
     * answer.
     */
    private volatile String body;
    /**
     * JUnit creates a new test instance for each test, so both references start empty every time.
     */
    private final AtomicReference<BaseResult> added = new AtomicReference<>();
    private final AtomicReference<Boolean> ended = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            path = ex.getRequestURI().toString();
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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

    private void addFavorite(int id) throws InterruptedException {
        new FavoritePresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            public void onDataAdd(BaseResult result) {
                added.set(result);
            }

            @Override
            public void onGetDataEnd() {
                ended.set(true);
            }
        }.addFavorite(false, id);
        // Idles the main looper every 20 ms for up to ten seconds so that callbacks posted to it
        // can run, and stops as soon as onGetDataEnd has been seen.
        long end = System.currentTimeMillis() + 10000;
        while (ended.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("request never ended", ended.get());
    }

    @Test
    public void answerIsParsedAndHandedToThePresenter() throws Exception {
        body = "{\"resultCode\":0,\"resultMsg\":\"ok\"}";
        addFavorite(7);
        // The id 7 passed to addFavorite ends up as the last path segment.
        assertEquals("/wireless/portfolio/v3/ustore/add/7", path);
        assertEquals("ok", added.get().getResultMsg());
    }

    @Test
    public void nonZeroResultCodeIsAFailure() throws Exception {
        body = "{\"resultCode\":1,\"resultMsg\":\"already\"}";
        addFavorite(8);
        // A resultCode of 1 must not reach onDataAdd; the request still ends, which addFavorite
        // has already asserted.
        assertNull(added.get());
    }
}
