/*
 * Checks that the investment calendar asks for today's news and lays it out by section. The local
 * server records the request URI and answers with two sections: the first has one news item and
 * the second has none. The test waits until the info container has a panel, then checks the
 * request date, the panel's children in order and the date tip.
 */
package com.quanorio.tougu.investcalendar;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The investment calendar opens on today and shows today's news sections under it. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentCalendarActivityTest {
    private HttpServer server;
    /**
     * Volatile because the server thread writes it and the test thread reads it.
     */
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            query = ex.getRequestURI().toString();
            // The second section has no list at all, which drives the empty-section check below.
            byte[] b = "{\"data\":[{\"title\":\"A股盘前\",\"list\":[{\"title\":\"央行开展逆回购\",\"url\":\"http://127.0.0.1/a\"}]},{\"title\":\"A股盘中\"}]}"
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

    @Test
    public void todaysNewsIsShownBySection() throws Exception {
        InvestmentCalendarActivity activity = Robolectric.buildActivity(InvestmentCalendarActivity.class).setup().get();
        ViewGroup info = (ViewGroup) activity.findViewById(R.id.info_container);
        // Waits until at least one section panel has been added.
        until(() -> info.getChildCount() > 0);

        // Today in yyyyMMdd form; Locale.US keeps the digits ASCII so the string matches the
        // query.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertEquals("/json/news/getInvestNews?date=" + today, query);
        ViewGroup panel = (ViewGroup) info.getChildAt(0);
        // The panel's children are expected in order: the section title, its items, then the next
        // title and what follows it.
        assertEquals("A股盘前", ((TextView) panel.getChildAt(0)).getText().toString());
        assertEquals("央行开展逆回购", ((TextView) panel.getChildAt(1)).getText().toString());
        // a section with no news yet says so
        assertEquals("A股盘中", ((TextView) panel.getChildAt(2)).getText().toString());
        assertTrue(((TextView) panel.getChildAt(3)).getText().length() > 0);
        // substring(6) of the yyyyMMdd string is the two-digit day of the month, which the time
        // tip must end with.
        assertTrue(((TextView) activity.findViewById(R.id.rect_time_tip)).getText().toString()
                .endsWith(today.substring(6)));
    }
}
