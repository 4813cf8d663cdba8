/*
 * Runs the log-in screen under Robolectric against a local HTTP server that answers every request
 * with the same failed log-in, and checks the Chinese toast the screen shows. Before each test a
 * server starts on a free port and Request.HOST_PROPERTY is pointed at it. accountPage then opens
 * NewLoginActivity, fills the account page and presses submit. The wrong-password test pumps the
 * main looper until the expected toast appears or 10 s pass. Request paths are collected in a list
 * shared with the server thread, and teardown shuts the activity down before stopping the server.
 */
package com.quanorio.tougu.module.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.fragment.AccountLoginFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The log-in screen's messages read in Chinese: a wrong password, an empty password field. */
@RunWith(RobolectricTestRunner.class)
public class LoginMessagesTest {
    private HttpServer server;
    /**
     * A CopyOnWriteArrayList, because the server's handler thread appends to it while the test
     * thread calls contains.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private ActivityController<NewLoginActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is read back from getAddress
        // when the host property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            // The same body goes out whatever the path, with resultCode 1, so every log-in attempt
            // the screen makes fails.
            byte[] b = "{\"resultCode\":1,\"resultMsg\":\"bad\",\"showVerifyCode\":\"0\"}"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // This is set in @Before, so it is in place before the screen sends its first request.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // controller stays null if a test failed before accountPage built the activity, so it is
        // only torn down when it exists.
        if (controller != null) controller.pause().stop().destroy();
        server.stop(0);
    }

    /** Opens the log-in screen as the quotes page does and fills its account page. */
    private View accountPage(String name, String pwd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class);
        controller = Robolectric.buildActivity(NewLoginActivity.class, intent).setup();
        // Running the pending main-looper work lets the fragments attach before the loop below
        // searches for the account page.
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // The last AccountLoginFragment in the list wins. If there is none, page stays null and
        // the findViewById calls below throw a NullPointerException.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountLoginFragment) page = f.getView();
        }
        ((EditText) page.findViewById(R.id.login_name)).setText(name);
        ((EditText) page.findViewById(R.id.passwd)).setText(pwd);
        page.findViewById(R.id.btn_submit).performClick();
        return page;
    }

    @Test
    public void wrongPasswordSaysSoInChinese() throws Exception {
        accountPage("zhang", "wrong12");
        // The main looper is idled so callbacks posted by the network answer run, with a short
        // sleep so the request thread can progress. The loop ends on the expected toast or after
        // 10 s, and the assertions below report a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!"用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This shows the toast followed a real request to the passport path, not a message the
        // screen made up on its own.
        assertTrue(paths.contains("/sso/passport/appLoginReturnAccessTokenV2.jsp"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordAsksForItInChinese() {
        accountPage("zhang", "");
        // There is a single idle pass and no wait loop, so the test expects the prompt without any
        // server answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }
}
