/*
 * Runs an account login on the login screen against a local HTTP server that records every
 * requested path. The server answers the login call with a passport and tokens, and any other call
 * with user info. The test fills in a name and a password, submits, and waits until the screen
 * finishes. It then checks that both calls were made, that the passport id is kept by the user
 * manager, and that the screen closed.
 */
package com.quanorio.tougu.activity;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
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

import unnamed.UserManager;

/** The older login screen: an account login runs through its own request and user-info fetch. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {
    private HttpServer server;
    /**
     * Written on the server's thread and read on the test thread, hence a copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            // The passport id p9 in the login answer is what the user-info path asserted below
            // ends in, which ties the two requests together.
            String body = path.endsWith("appLoginReturnAccessTokenV2.jsp")
                    ? "{\"resultCode\":0,\"passportId\":\"p9\",\"userName\":\"zhang\",\"mobile\":\"13800000000\","
                    + "\"accessToken\":\"at\",\"loginToken\":\"lt\",\"isNeedComplete\":\"0\"}"
                    : "{\"retCode\":0,\"data\":{\"isAdviser\":0,\"new_user\":1,\"user\":{\"userName\":\"Zhang\"}}}";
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
        // Logging out in teardown clears the saved passport from the shared user manager, so it
        // cannot carry into later tests.
        UserManager.getInstance().logout(org.robolectric.RuntimeEnvironment.getApplication());
        server.stop(0);
    }

    @Test
    public void accountLoginSavesThePassportAndCloses() throws Exception {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Drains startup work before the fields are filled in.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.login_name)).setText("zhang");
        ((EditText) activity.findViewById(R.id.passwd)).setText("secret1");
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishing is the condition waited on before the recorded requests are
        // checked.
        until(() -> activity.isFinishing());
        assertTrue(paths.contains("/sso/passport/appLoginReturnAccessTokenV2.jsp"));
        assertTrue(paths.contains("/wireless/account/userIdentifyInfo/p9"));
        assertEquals("p9", UserManager.getInstance().getPassportId());
        assertTrue(activity.isFinishing());
    }
}
