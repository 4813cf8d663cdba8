/*
 * Starts a local HTTP server that answers two fund-flow paths for one stock, points the app's
 * request host at it through a system property, and attaches a FundFlowFragment to a Robolectric
 * activity. The fragment's own requests then fill its pie and histogram lists, which the test
 * reads once both views are visible. The server is created before each test and stopped after it,
 * so every test gets a fresh port.
 */
package unnamed;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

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

/** A stock's fund flow: today's split into four slices and the daily net main-force bars. */
@RunWith(RobolectricTestRunner.class)
public class FundFlowFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to set the host
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Any path other than the two expected ones gets an empty JSON array, so a request to
            // the wrong path shows up as an empty list rather than an error.
            String answer = path.equals("/appf10/stk0077/sh600000.json")
                    ? "[{\"hug_buy_val\":3,\"big_buy_val\":2,\"mid_buy_val\":1,\"sml_buy_val\":1,"
                    + "\"hug_sell_val\":1,\"big_sell_val\":1,\"mid_sell_val\":2,\"sml_sell_val\":2}]"
                    : path.equals("/appf10/stk0078/sh600000.json")
                    ? "[{\"tradedate\":\"2020-03-16\",\"zl_buy_val_net\":-4},{\"tradedate\":\"2020-03-17\",\"zl_buy_val_net\":6}]"
                    : "[]";
            byte[] b = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // This runs in @Before, so the property is set before the test makes any request.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void todayAndDailyFlowsAreDrawn() throws Exception {
        FundFlowFragment fragment = new FundFlowFragment();
        Bundle args = new Bundle();
        args.putString("stockCode", "600000");
        args.putString("stockMarket", "cn.sh");
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Waiting on both visibilities covers both requests, which can complete in either order.
        until(() -> fragment.histogram.getVisibility() == View.VISIBLE && fragment.pieGraph.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.pieGraph.getVisibility());
        assertEquals(4, fragment.listPie.size());
        assertEquals(2, fragment.listHis.size());
        // The second daily entry takes the month-day part of its trade date as its name and its
        // net main-force value 6 as the bar value.
        assertEquals("03-17", fragment.listHis.get(1).name);
        assertEquals(6f, fragment.listHis.get(1).value, 0f);
    }
}
