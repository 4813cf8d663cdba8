/*
 * Opens OneStockConsultActivity for stock 600000 against a loopback server that answers every
 * request with one question-and-answer row. It checks the first request's path and how the row's
 * answer time is shown. A test may change the served ctime before opening the screen, and
 * openedList runs the main looper until the list holds the row.
 */
package com.quanorio.tougu.stockconsult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stock's questions and answers, from a service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class OneStockConsultActivityTest {
    private HttpServer server;
    /**
     * Request URIs with their queries, in arrival order; written on the server thread.
     */
    private final List<String> uris = new CopyOnWriteArrayList<>();
    /**
     * The served row's ctime in milliseconds; volatile because the server thread reads what the
     * test thread writes.
     */
    private volatile long ctime = 1500000000000L;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            uris.add(ex.getRequestURI().toString());
            // Every path gets the same body, so whatever list request the screen makes receives
            // one row with askId 7.
            byte[] b = ("{\"retCode\":0,\"size\":1,\"data\":[{\"askId\":7,\"askContent\":\"q\",\"answerContent\":\"a\","
                    + "\"ctime\":" + ctime + ",\"user\":{\"userName\":\"t\"}}]}").getBytes(StandardCharsets.UTF_8);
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

    /** The screen for 600000, its list once the served row is in. */
    private static android.widget.ListView openedList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneStockConsultActivity.class)
                .putExtra("STOCK_CODE", "600000").putExtra("STOCK_NAME", "浦发银行");
        OneStockConsultActivity activity = Robolectric.buildActivity(OneStockConsultActivity.class, intent).setup().get();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(com.quanorio.stock.level2.R.id.list);
        long end = System.currentTimeMillis() + 10000;
        // Runs the main looper until the adapter counts 3 or 10 s pass; on timeout it returns as
        // is, and the count assertion fails.
        while (list.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    @Test
    public void opensWithTheStocksQuestions() throws Exception {
        android.widget.ListView list = openedList();
        // The first request asks for code 600000 starting at position 0.
        assertTrue(uris.get(0).startsWith("/wireless/ques/answerlist.jspa?code=600000&from=0"));
        // XListView adds a header and a footer around the one row.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void anAfternoonAnswerShowsItsHourOfTheDay() throws Exception {
        Calendar at = Calendar.getInstance();
        // Set in the default time zone at hour 15, the afternoon case under test.
        at.set(2017, Calendar.JULY, 14, 15, 30, 0);
        ctime = at.getTimeInMillis();
        android.widget.ListView list = openedList();
        // Position 1 is the served row, after the header at 0.
        android.view.View row = list.getAdapter().getView(1, null, list);
        // Expected as month-day and 24-hour time, so 15:30 keeps its 15.
        assertEquals("07-14 15:30", ((android.widget.TextView) row.findViewById(com.quanorio.stock.level2.R.id.answertime))
                .getText().toString());
    }
}
