/*
 * Serves one fixed notice as JSON from an in-process HTTP server and points the app's request host
 * at it through a system property. It then opens the notice screen and checks the title, the
 * source-and-date line and the bar title. The server lives for one test: it is started before and
 * stopped after.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notice of a stock opened from its chart screen: title, source and date come from the server. */
@RunWith(RobolectricTestRunner.class)
public class MinChartStockNoticeActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the host
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path gets this same body, and the length sent is the UTF-8 byte count, not the
            // character count, since the text is not ASCII.
            byte[] b = ("{\"title\":\"年度报告\",\"src\":\"上交所\",\"date\":\"2016-03-01\","
                    + "\"text\":\"全文见 http://example.com/a.pdf\"}").getBytes(StandardCharsets.UTF_8);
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
    public void showsTheNoticeOfTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MinChartStockNoticeActivity.class)
                .putExtra("url", "http://notice.example/notice/1").putExtra("name", "浦发银行").putExtra("type", 2);
        MinChartStockNoticeActivity a = Robolectric.buildActivity(MinChartStockNoticeActivity.class, intent)
                .setup().get();
        TextView title = (TextView) a.findViewById(R.id.title);
        // The reply arrives off the main thread, so the loop sleeps and drains the main looper
        // until the title matches. It gives up after 100 rounds of 50 ms, about five seconds, and
        // the assertion below then reports the miss.
        for (int i = 0; i < 100 && !"年度报告".contentEquals(title.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("年度报告", title.getText().toString());
        // Source and date are joined with two spaces.
        assertEquals("上交所  2016-03-01", ((TextView) a.findViewById(R.id.date)).getText().toString());
        // The bar title is the name extra followed by a fixed suffix.
        assertEquals("浦发银行-公告", ((TextView) a.findViewById(R.id.top).findViewById(R.id.title_center))
                .getText().toString());
    }
}
