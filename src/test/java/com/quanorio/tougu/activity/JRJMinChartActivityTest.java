package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import unnamed.QuoteSnapshot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stock detail opened the way other screens open it: name and code in the title, then the pushed quote. */
@RunWith(RobolectricTestRunner.class)
public class JRJMinChartActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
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
    public void opensForAStockCode() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MinChartActivity.start(from, "浦发银行", "600000", "cn.sh", "s");
        Intent intent = shadowOf(from).getNextStartedActivity();
        JRJMinChartActivity a = Robolectric.buildActivity(JRJMinChartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浦发银行(600000)", ((TextView) a.findViewById(R.id.title_center)).getText().toString());

        // A snapshot pushed by the quote connection reaches the screen as a local broadcast.
        QuoteSnapshot snapshot = new QuoteSnapshot();
        snapshot.nPreClosePx = 100000;
        snapshot.nLastPx = 105000;
        snapshot.nTime = 93015000;
        LocalBroadcastManager.getInstance(a).sendBroadcast(
                new Intent(snapshot.getAction()).putExtra("data", snapshot));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.50", ((TextView) a.findViewById(R.id.VStocksPriceTv)).getText().toString());
    }
}
