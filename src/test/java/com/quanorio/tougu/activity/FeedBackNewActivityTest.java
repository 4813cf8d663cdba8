/*
 * Posts feedback through the screen to a loopback server started inside the test. The server keeps
 * the request path and the URL-decoded body in got. The test checks that the screen closes with
 * the thank-you toast. The server is stopped in finally whatever the outcome.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback goes to the suggestion server (here on 127.0.0.1); a retCode of 0 thanks and closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackNewActivityTest {

    @Test
    public void feedbackIsPostedThenTheScreenCloses() throws Exception {
        // got[0] holds the path and got[1] the decoded form body; both are written on the server
        // thread before the answer is sent.
        final String[] got = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            got[0] = ex.getRequestURI().getPath();
            // Decoding turns the form encoding back into plain text, so words=more charts can be
            // matched with its space.
            got[1] = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            byte[] answer = "{\"retCode\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            FeedBackNewActivity a = Robolectric.buildActivity(FeedBackNewActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.et_contact)).setText("13800138000");
            ((EditText) a.findViewById(R.id.et_suggestion)).setText("more charts");
            a.findViewById(R.id.btn_submit).performClick();
            // Idles the main looper every 20 ms so the answer can be handled, and gives up after
            // ten seconds; the assertion below then turns a timeout into a failure.
            long end = System.currentTimeMillis() + 10000;
            while (!a.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(a.isFinishing());
            assertEquals("/json/suggest/insert", got[0]);
            // got[1] is passed as the failure message, so a failing check prints the whole body.
            assertTrue(got[1], got[1].contains("words=more charts"));
            assertTrue(got[1], got[1].contains("contact=13800138000"));
            assertEquals("感谢您的反馈！我们将尽快处理并回复！", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
