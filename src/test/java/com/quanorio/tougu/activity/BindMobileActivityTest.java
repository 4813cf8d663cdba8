/*
 * Tests binding a mobile number against a loopback HttpServer that records each request path in
 * order. Every request is answered with resultCode 0, except the mobile-exists check, which gets
 * whatever existAnswer holds. The first test types a number, asks for a code, then types a
 * password and the code and confirms. The second test makes the number count as registered and
 * checks that no code is requested.
 */
package com.quanorio.tougu.activity;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.views.IntervalView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a mobile number: check code, then bind, against a passport server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {
    private HttpServer server;
    /**
     * Copy-on-write because the server thread appends while the test thread reads; index i is the
     * i-th request the screen made.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Volatile because a test sets it before the server thread reads it; the second test changes
     * it to resultCode 1.
     */
    private volatile String existAnswer = "{\"resultCode\":0}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            byte[] b = (path.endsWith("mobileExist.jsp") ? existAnswer : "{\"resultCode\":0}")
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

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void codeThenBindReturnsTheNumber() throws Exception {
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        type(activity, R.id.tv_mobile, "13800138000");
        activity.findViewById(R.id.btn_checkcode).performClick();
        IntervalView codeButton = (IntervalView) activity.findViewById(R.id.btn_checkcode);
        until(codeButton::isRunning);
        assertTrue(codeButton.isRunning());
        // Index 1 because the exists check at index 0 comes first, and the code is requested only
        // after it passes.
        assertEquals("/sso/passport/sendVerifyCode.jsp", paths.get(1));

        type(activity, R.id.tv_psw, "abc12345");
        type(activity, R.id.tv_checkcode, "123456");
        activity.findViewById(R.id.btn_ok).performClick();
        until(activity::isFinishing);
        // Index 2 is the bind itself, made after the code request.
        assertEquals("/sso/passport/completePassportInfoApp.jsp", paths.get(2));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The bound number goes back to the caller under MOBILE_NUM.
        assertEquals("13800138000", shadowOf(activity).getResultIntent().getStringExtra("MOBILE_NUM"));
    }

    @Test
    public void aRegisteredNumberGetsNoCode() throws Exception {
        existAnswer = "{\"resultCode\":1,\"resultMsg\":\"exists\"}";
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        type(activity, R.id.tv_mobile, "13800138000");
        activity.findViewById(R.id.btn_checkcode).performClick();
        String registered = "该手机号已被注册";
        until(() -> registered.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(registered, ShadowToast.getTextOfLatestToast());
        // A size of 1 means only the exists check was made and no code request followed, and the
        // countdown button never started.
        assertEquals(1, paths.size());
        assertTrue(!((IntervalView) activity.findViewById(R.id.btn_checkcode)).isRunning());
    }
}
