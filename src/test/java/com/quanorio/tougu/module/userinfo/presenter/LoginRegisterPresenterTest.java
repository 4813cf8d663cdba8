/*
 * Drives LoginRegisterPresenter's account log-in against a local server and records what the
 * presenter sent and which callback it delivered. Each test sets body first, because the handler
 * reads it when the request arrives. The handler stores the request path and the full form body.
 * logIn subclasses the presenter so that either the LoginResult or the failure object lands in the
 * shared outcome. It then pumps the main looper until outcome is set or 10 s elapse, and the tests
 * read the recorded request and the stored result afterwards.
 */
package com.quanorio.tougu.module.userinfo.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginResult;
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

/** Account log-in against a passport service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterPresenterTest {
    private HttpServer server;
    /**
     * body, form and path are volatile because the server thread writes them and the test thread
     * reads them.
     */
    private volatile String body;
    private volatile String form;
    private volatile String path;
    /**
     * outcome is null until a callback has run. Afterwards it holds either a LoginResult or the
     * failure object, and the tests cast it to the type they expect.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            path = ex.getRequestURI().getPath();
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The request body is read in 1 KB chunks until read stops returning bytes, so the
            // whole form is captured however long it is.
            for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
            form = got.toString("UTF-8");
            // If body were still null, this would throw on the server thread and no answer would
            // reach the presenter.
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

    private void logIn(String user, String pwd) throws InterruptedException {
        // Both callbacks are overridden so that success and failure alike end the wait loop in
        // logIn.
        new LoginRegisterPresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            public void onLoginSuccess(LoginResult response) {
                outcome.set(response);
            }

            @Override
            public void onLoginFail(int code, String message, Object object) {
                // Only the third argument is kept, not code or message. The failure test casts it
                // to LoginBaseResult.
                outcome.set(object);
            }
        }.doAcountLogin(false, user, pwd, null);
        long end = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The test fails with "no answer" when neither callback ran within the 10 s.
        assertNotNull("no answer", outcome.get());
    }

    @Test
    public void logInHandsOverTheAccountAndTokens() throws Exception {
        body = "{\"resultCode\":0,\"passportId\":\"p42\",\"userName\":\"zhang\",\"accessToken\":\"at\",\"loginToken\":\"lt\",\"timeout\":3600}";
        logIn("zhang", "secret1");
        assertEquals("/sso/passport/appLoginReturnAccessTokenV2.jsp", path);
        // form is passed as the assertion message, so a failure prints the whole body that was
        // sent.
        assertTrue(form, form.contains("loginID=zhang"));
        // This cast holds only if onLoginSuccess ran. A failure answer would make it throw
        // ClassCastException.
        LoginResult r = (LoginResult) outcome.get();
        assertEquals("p42", r.getPassportId());
        assertEquals("at", r.getAccessToken());
        assertEquals(3600, r.getTimeout());
    }

    @Test
    public void wrongPasswordFailsWithTheServiceAnswer() throws Exception {
        body = "{\"resultCode\":1,\"resultMsg\":\"bad\",\"showVerifyCode\":\"1\"}";
        logIn("zhang", "wrong12");
        // The failure object carries resultCode 1 and showVerifyCode "1" exactly as parsed from
        // body.
        LoginBaseResult r = (LoginBaseResult) outcome.get();
        assertEquals(1, r.getResultCode());
        assertEquals("1", r.getShowVerifyCode());
    }
}
