/*
 * Tests the stock price alarm screen against a loopback HttpServer set up for each test. The
 * lookup of the stored alarm is answered with one ceil value of 11.5 for 600000, the body of the
 * save request is recorded, and every other path gets retCode 0. The test waits for the stored
 * value to fill the ceil box, types a floor and saves. It then checks the screen's result code and
 * the posted form.
 */
package com.quanorio.tougu.activity;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The price alarm of a stock: its stored alarm is shown, and saving sends the three limits. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSetUpAcivityTest {
    private HttpServer server;
    /**
     * Written on the server thread and read on the test thread, hence volatile; it stays empty
     * until the save request arrives.
     */
    private volatile String savedForm = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String answer = "{\"retCode\":0}";
            // The stored alarm's sType is gp while the intent passes s, so finding sType=gp in the
            // posted form shows the save uses the served value.
            if (path.endsWith("getUserRemindByCode.jspa")) {
                answer = "{\"stockList\":[{\"stockCode\":\"600000\",\"sType\":\"gp\",\"remindTypes\":"
                        + "[{\"remindkey\":\"ceil\",\"remindvalue\":11.5}]}]}";
            } else if (path.endsWith("insertStock.jspa")) {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Copies the body in 1024-byte chunks until read returns no more bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                savedForm = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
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
    public void storedAlarmIsShownAndSavingSetsIt() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("stockName", "浦发银行");
        intent.putExtra("stockCode", "600000");
        intent.putExtra("sType", "s");
        AlarmSetUpAcivity activity = Robolectric.buildActivity(AlarmSetUpAcivity.class, intent).setup().get();
        EditText ceil = (EditText) activity.findViewById(R.id.alarm_edit_ceil);
        // The box is filled only after the server's answer, so the check waits until it has text.
        until(() -> ceil.getText().length() > 0);
        assertEquals("11.5", ceil.getText().toString());

        ((EditText) activity.findViewById(R.id.alarm_edit_floor)).setText("9");
        // ceil stays as loaded and floor is now 9, so the form must carry both.
        activity.findViewById(R.id.alarm_btn_save).performClick();
        until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The caller learns through RESULT_ALARM_SET that an alarm was saved.
        assertEquals(AlarmSetUpAcivity.RESULT_ALARM_SET, shadowOf(activity).getResultCode());
        assertTrue(savedForm.contains("ceil=11.5") && savedForm.contains("floor=9") && savedForm.contains("sType=gp"));
    }
}
