/*
 * Opens one kind's detail page the way the Z盘 list opens it, against a loopback server that
 * answers only the detail request, with three stocks. It checks that each stock's name, operation,
 * change and label appear on screen and that tapping a row starts QuotationActivity. answer()
 * builds the served JSON, shownText searches the window for a visible, laid-out TextView by exact
 * text, and picture saves a screenshot through ServedRows.
 */
package com.quanorio.tougu.smartpick;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.ZPanDetailActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A Z点操盘 kind's page (opened from the Z盘 list) with three picked stocks served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZPanDetailTest {
    private HttpServer server;

    /**
     * Matched by prefix on the URI with its query, so parameters after the path still match; every
     * other request gets null and then a 404.
     */
    private static String answer(String path) {
        if (path.startsWith("/wireless/smartStock/choiceStock/zpointOperationDetail")) {
            StringBuilder b = new StringBuilder("{\"retCode\":0,\"data\":{\"base\":{\"name\":\"突破买点\",\"profile\":\"放量突破的股票\"},"
                    + "\"updateTimeDisp\":\"12-01 15:00\",\"stockNum\":3,\"nextStart\":-1,\"list\":[");
            // Stock i gets code 60000i, name 股票i, price "1i.00", changeRatio 0.0i, operation 操作i,
            // iconType i and one label 标签i; for i = 2 that is 600002, 12.00 and 0.02.
            for (int i = 1; i <= 3; i++) {
                b.append(i == 1 ? "" : ",").append("{\"stkid\":\"60000").append(i).append("\",\"stkcode\":\"60000").append(i)
                        .append("\",\"stkname\":\"股票").append(i).append("\",\"market\":\"sh\",\"stktype\":\"s\",\"price\":\"1")
                        .append(i).append(".00\",\"changeRatio\":0.0").append(i).append(",\"operationDesc\":\"操作").append(i)
                        .append("\",\"iconType\":").append(i).append(",\"labels\":[{\"type\":1,\"name\":\"标签").append(i).append("\"}]}");
            }
            return b.append("]}}").toString();
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = answer(ex.getRequestURI().toString());
            if (body == null) {
                // Length -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void picture(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        ServedRows.shot(root, "zpan-" + name);
    }

    private static TextView shownText(View root, String text) {
        // A subtree under a view that isn't VISIBLE is skipped whole.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly, and the view must be shown with a non-zero size, so text in
        // views never laid out or sized to nothing doesn't count.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
                && root.isShown() && root.getWidth() > 0 && root.getHeight() > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = shownText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void detailShowsThreePickedStocksAndOpensTheTappedQuote() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Id 11 and the kind's name go into the intent the list would start; the test takes that
        // intent and builds the detail screen from it.
        ZPanDetailActivity.gotoZPanDetailActivity(list, 11, "突破买点");
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<ZPanDetailActivity> detail = Robolectric.buildActivity(ZPanDetailActivity.class, open).setup();
        View screen = detail.get().getWindow().getDecorView();
        // The last served stock, 股票3, being on screen means the list has been filled.
        waitFor(() -> shownText(screen, "股票3") != null);
        picture(detail.get(), "detail");
        assertTrue(shownText(screen, "放量突破的股票") != null);
        assertTrue(shownText(screen, "入选股票(3只)") != null);
        for (int i = 1; i <= 3; i++) {
            assertTrue("股票" + i, shownText(screen, "股票" + i) != null);
            assertTrue("操作" + i, shownText(screen, "操作" + i) != null);
            // The served changeRatio 0.0i is expected to read "+i.00%", for example 0.02 as
            // "+2.00%".
            assertTrue("+" + i + ".00%", shownText(screen, "+" + i + ".00%") != null);
            assertTrue("标签" + i, shownText(screen, "标签" + i) != null);
        }
        View row = shownText(screen, "股票2");
        // Climbs from the name's TextView to the row that is the ListView's direct child, since
        // the click needs that row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView rows = (ListView) row.getParent();
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getAdapter().getItemId(position));
        // The quote screen is started through the application, so the next started activity is
        // read from the application's shadow.
        Intent quote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuotationActivity.class.getName(), quote.getComponent().getClassName());
        // Takes the screen through the rest of its lifecycle so nothing it runs outlives the test.
        detail.pause().stop().destroy();
    }
}
