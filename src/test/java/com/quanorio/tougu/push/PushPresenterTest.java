/*
 * Sends push switch changes through PushPresenter to a local server that serves only
 * /xinge/switchModify.jspa. The handler records the form the presenter posted and replies with the
 * answer the test set. turn clears form, sends the change, and pumps the main looper until
 * onSwitchChanged fires, 25 polls pass after the form arrived, or 5 s elapse. It returns
 * "type:state" from the callback, or null when the callback never ran.
 */
package com.quanorio.tougu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import unnamed.ApiResponse;

/** Turning a push switch against a push server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PushPresenterTest {
    private HttpServer server;
    private volatile String answer;
    private volatile String form;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context is registered for this path only, so a request to any other path gets no
        // answer from this handler.
        server.createContext("/xinge/switchModify.jspa", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
            form = got.toString("UTF-8");
            byte[] b = answer.getBytes(StandardCharsets.UTF_8);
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

    private String turn(int msgType, int state) throws InterruptedException {
        final AtomicReference<String> changed = new AtomicReference<>();
        // form is cleared so that afterAnswer starts counting only when this call's request has
        // reached the server.
        form = null;
        new PushPresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            public void onSwitchChanged(int openSwtich, int type, ApiResponse response) {
                changed.set(type + ":" + openSwtich);
            }
        }.setMessageType(msgType, state);
        long end = System.currentTimeMillis() + 5000;
        int afterAnswer = 0;
        // Once the server has the request, the loop allows 25 more polls of about 20 ms each,
        // roughly 0.5 s. That lets a refused switch show that no callback came without waiting the
        // full 5 s.
        while (changed.get() == null && afterAnswer < 25 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // The counter advances only after form is non-null, that is, after the server has
            // taken the request.
            afterAnswer += form == null ? 0 : 1;
        }
        return changed.get();
    }

    @Test
    public void switchSentIsReportedWhenTheServerTakesIt() throws Exception {
        answer = "{\"ret\":\"1\",\"msg\":\"ok\"}";
        // "21:1" is the callback's type followed by its openSwtich value.
        assertEquals("21:1", turn(21, 1));
        assertTrue(form.contains("msgType=21") && form.contains("switchType=1"));
    }

    @Test
    public void switchRefusedByTheServerIsNotReported() throws Exception {
        answer = "{\"ret\":\"0\",\"msg\":\"busy\"}";
        // With ret "0" no callback runs, so turn returns null once its post-answer polls are used
        // up.
        assertNull(turn(21, 0));
        assertTrue(form.contains("switchType=0"));
    }
}
