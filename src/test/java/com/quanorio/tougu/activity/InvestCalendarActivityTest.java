/*
 * Checks the investment calendar's month picker against a loopback server that records each
 * request URI. The server answers getTzrlMonthList with the months 201601 and 201612 and every
 * other request with an empty data list. The test opens the picker, accepts the month it is set
 * to, and checks that both the label and the following data request use 201612.
 */
package com.quanorio.tougu.activity;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;

/** The month picker of the investment calendar keeps to the months the server has. */
@RunWith(RobolectricTestRunner.class)
public class InvestCalendarActivityTest {
    private HttpServer server;
    /**
     * Full URIs including the query, appended on the server thread and read on the test thread.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String q = ex.getRequestURI().toString();
            queries.add(q);
            String answer = q.contains("getTzrlMonthList") ? "{\"data\":[\"201601\",\"201612\"]}" : "{\"data\":[]}";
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

    @Test
    public void pickedMonthIsLimitedToTheServersMonths() throws Exception {
        InvestCalendarActivity activity = Robolectric.buildActivity(InvestCalendarActivity.class).setup().get();
        TextView date = (TextView) activity.findViewById(R.id.calendar_date);
        // The click is repeated until a dialog appears, since an early click may show none.
        until(() -> {
            date.performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // today lies after the last month served, so the picker stands on that month
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 201612 is shown as 2016-12.
        assertEquals("2016-12", date.getText().toString());
        // Waits for any request ending in month=201612, then checks that one of them went to
        // getTzrlData.jspa.
        until(() -> queries.stream().anyMatch(q -> q.endsWith("month=201612")));
        assertTrue(queries.stream().anyMatch(q -> q.endsWith("getTzrlData.jspa?month=201612")));
    }
}
