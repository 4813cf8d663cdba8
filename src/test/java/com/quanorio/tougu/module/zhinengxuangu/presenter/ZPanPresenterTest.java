/*
 * Exercises ZPanPresenter's home request and its request for one type's list against a local
 * server. The server answers with whatever body the test set and records the full request URI,
 * query included. In @Before the presenter is built as an anonymous subclass that stores whichever
 * parsed result arrives in data and sets ended in onDataEnd. waitEnd pumps the main looper on that
 * flag. Each test therefore sets body, calls the presenter, waits, and then checks both the
 * outgoing URI and the parsed fields.
 */
package com.quanorio.tougu.module.zhinengxuangu.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPanHomeDataResult;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPanListDataResult;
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

/** The Z-point operator's home and one type's stocks, from a service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ZPanPresenterTest {
    private HttpServer server;
    /**
     * body and uri are volatile because the test thread writes body and reads uri while the server
     * thread does the opposite.
     */
    private volatile String body;
    private volatile String uri;
    private final AtomicReference<Object> data = new AtomicReference<>();
    /**
     * The wait is keyed on onDataEnd rather than on data, so a request that ends without
     * delivering data leaves data null and makes the later cast or read fail.
     */
    private final AtomicBoolean ended = new AtomicBoolean();
    private ZPanPresenter presenter;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // toString keeps the query string, which listAsksForOnePageOfAType inspects.
            uri = ex.getRequestURI().toString();
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // The presenter is created after the host property is set, so its requests go to this
        // server.
        presenter = new ZPanPresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            public void onHomeData(ZPanHomeDataResult d) {
                data.set(d);
            }

            @Override
            public void onListData(ZPanListDataResult d) {
                data.set(d);
            }

            @Override
            public void onDataEnd() {
                ended.set(true);
            }
        };
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void waitEnd() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!ended.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The test fails with this message if onDataEnd never ran within 10 s.
        assertTrue("request never ended", ended.get());
    }

    @Test
    public void homeListsTheZPointTypes() throws Exception {
        body = "{\"retCode\":0,\"data\":{\"updateTime\":\"2016-08-01 15:00\",\"list\":["
                + "{\"id\":31,\"name\":\"底部启动\",\"bgImgUrl\":\"b.png\",\"num\":12}]}}";
        presenter.getHomeData(false);
        waitEnd();
        // This is a prefix check, because parameters may follow the path.
        assertTrue(uri.startsWith("/wireless/smartStock/choiceStock/zpointOperationList"));
        ZPanHomeDataResult r = (ZPanHomeDataResult) data.get();
        assertEquals("2016-08-01 15:00", r.getData().getUpdateTime());
        assertEquals(31, r.getData().getList().get(0).getId());
        assertEquals(12, r.getData().getList().get(0).getNum());
    }

    @Test
    public void listAsksForOnePageOfAType() throws Exception {
        body = "{\"retCode\":0,\"data\":{\"nextStart\":-1,\"stockNum\":1,\"base\":{\"name\":\"底部启动\"},"
                + "\"list\":[{\"stkcode\":\"600000\",\"changeRatio\":0.0123,\"iconType\":1,"
                + "\"labels\":[{\"type\":1,\"name\":\"放量\"}]}]}}";
        // Per the assertion below, 31, 20 and 10 must appear as type, pageStart and pageSize in
        // the query.
        presenter.getListData(31, 20, 10, false);
        waitEnd();
        // Separate contains checks accept the parameters in any order. The uri is the assertion
        // message.
        assertTrue(uri, uri.contains("type=31") && uri.contains("pageStart=20") && uri.contains("pageSize=10"));
        ZPanListDataResult r = (ZPanListDataResult) data.get();
        // The nextStart of -1 in the body comes through unchanged.
        assertEquals(-1, r.getData().getNextStart());
        assertEquals("底部启动", r.getData().getBase().getName());
        assertEquals("放量", r.getData().getList().get(0).getLabels().get(0).getName());
    }
}
