/*
 * Opens ZPanMainActivity under Robolectric against a local server that always returns three types,
 * then checks how they are split between the left and right column layouts and how the update time
 * is shown. The test polls the main looper until the left column receives children or 10 s pass.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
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

/** The Z-point home lays its types out in two columns, the odd one padded. */
@RunWith(RobolectricTestRunner.class)
public class ZPanMainActivityTest {
    private HttpServer server;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // There are three types, a, b and c, with num 3, 4 and 5, and an update time of 15:00.
            byte[] b = ("{\"retCode\":0,\"data\":{\"updateTime\":\"15:00\",\"list\":[{\"id\":1,\"name\":\"a\",\"num\":3},"
                    + "{\"id\":2,\"name\":\"b\",\"num\":4},{\"id\":3,\"name\":\"c\",\"num\":5}]}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void typesFillTwoColumns() throws Exception {
        ZPanMainActivity activity = Robolectric.buildActivity(ZPanMainActivity.class).setup().get();
        LinearLayout left = (LinearLayout) activity.findViewById(R.id.layout_left);
        LinearLayout right = (LinearLayout) activity.findViewById(R.id.layout_right);
        long end = System.currentTimeMillis() + 10000;
        // Only the left column is waited on, so the right column is expected to be filled in the
        // same pass.
        while (left.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Three types give four children, two per column, so one child is not a type.
        assertEquals(2, left.getChildCount());
        assertEquals(2, right.getChildCount());
        // The second left child shows num 5, which is type c. Types therefore alternate columns: a
        // left, b right, c left, and the odd fourth slot goes on the right.
        assertEquals("5只股票", ((TextView) left.getChildAt(1).findViewById(R.id.tv_num)).getText().toString());
        // The label puts the update time after a full-width colon.
        assertEquals("更新时间：15:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
    }
}
