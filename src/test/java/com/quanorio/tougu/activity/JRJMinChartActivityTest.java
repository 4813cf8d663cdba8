/*
 * Opens JRJMinChartActivity with the intent MinChartActivity.start builds, feeds it pushed quotes
 * as local broadcasts, and checks its title, price, landscape panel and add-to-combination flow.
 * Other tests draw TgMinChart and TgKLine directly. Before each test a JDK HttpServer answers
 * every path with an empty JSON object and is set as Request.HOST_PROPERTY; tests that need
 * particular replies add a ServedRows instance. Chart checks read what a view draws: text through
 * a recording Canvas, or the pixels of the price line's colour in a bitmap under native graphics.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quanorio.myviews.TgKLine;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.service.JrjDataService;
import com.quanorio.tougu.service.JrjNetDataService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CombinationDao;
import unnamed.QuoteSnapshot;
import unnamed.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The stock detail opened the way other screens open it: name and code in the title, then the pushed quote. */
@RunWith(RobolectricTestRunner.class)
public class JRJMinChartActivityTest {
    /**
     * One server per test, started in startServer and stopped in stopServer.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Any path gets "{}", and the declared length 2 matches those two bytes.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        server.start();
        // Screens opened in the tests send their requests here unless a test serves its own
        // answers.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void opensForAStockCode() throws Exception {
        // A plain activity to start from, so the screen is built from exactly the intent that
        // MinChartActivity.start produces.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MinChartActivity.start(from, "浦发银行", "600000", "cn.sh", "s");
        Intent intent = shadowOf(from).getNextStartedActivity();
        JRJMinChartActivity a = Robolectric.buildActivity(JRJMinChartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title joins name and code as name(code).
        assertEquals("浦发银行(600000)", ((TextView) a.findViewById(R.id.title_center)).getText().toString());

        // A snapshot pushed by the quote connection reaches the screen as a local broadcast.
        QuoteSnapshot snapshot = new QuoteSnapshot();
        // With nLastPx 105000 the screen is expected to show "10.50", so the price is read as the
        // value divided by 10000 with two decimals.
        snapshot.nPreClosePx = 100000;
        snapshot.nLastPx = 105000;
        snapshot.nTime = 93015000;
        // Sent through LocalBroadcastManager under the snapshot's own action, with the snapshot as
        // the "data" extra.
        LocalBroadcastManager.getInstance(a).sendBroadcast(
                new Intent(snapshot.getAction()).putExtra("data", snapshot));
        // Local broadcasts are delivered on the main looper, so it is idled before the price is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.50", ((TextView) a.findViewById(R.id.VStocksPriceTv)).getText().toString());
    }

    /** Turned on its side after a quote has come, the screen shows the stock's name on the landscape panel. */
    @Test
    public void turnsToLandscapeAfterAQuote() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MinChartActivity.start(from, "浦发银行", "600000", "cn.sh", "s");
        ActivityController<JRJMinChartActivity> c = Robolectric.buildActivity(JRJMinChartActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        QuoteSnapshot snapshot = new QuoteSnapshot();
        snapshot.nPreClosePx = 100000;
        snapshot.nLastPx = 105000;
        snapshot.nTime = 93015000;
        LocalBroadcastManager.getInstance(c.get()).sendBroadcast(new Intent(snapshot.getAction()).putExtra("data", snapshot));
        // The quote is in place before the rotation, which is the case under test.
        shadowOf(Looper.getMainLooper()).idle();

        // Adds the landscape qualifier; configurationChange then applies it to the running screen.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        View panel = c.get().findViewById(R.id.HorizontalWholeLayout);
        // The landscape panel is shown and carries the name from the quote received before the
        // rotation.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("浦发银行", ((TextView) panel.findViewById(R.id.stock_name)).getText().toString());
    }

    /** A minute chart that showed a day, then cleared (or told its stock is suspended), shows only its empty frame. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aClearedMinuteChartNoLongerShowsTheOldLine() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with no attributes and set as the content, so idling gives it a measured size to
        // draw into.
        TgMinChart chart = new TgMinChart(a, null);
        a.setContentView(chart);
        shadowOf(Looper.getMainLooper()).idle();
        HqInterface.DayTimeLine.Builder day = HqInterface.DayTimeLine.newBuilder().setDate("20240105").setPreClosePx(10f);
        for (int i = 0; i < 120; i++) {
            // 120 minutes; i % 7 is an int divided by 10f, so prices cycle 10.0 to 10.6, for
            // example i = 9 gives 2 / 10 = 10.2.
            day.addTimeLine(HqInterface.TimeLine.newBuilder().setId(i).setLastPx(10f + i % 7 / 10f).setAvgPx(10.3f).setTradeVolume(100));
        }
        chart.setTimeLines(Collections.singletonList(day.build()));
        // repaint is called on each try before the pixels are counted.
        ServedRows.until(() -> {
            chart.repaint();
            return priceLinePixels(chart) > 0;
        });
        assertTrue(priceLinePixels(chart) > 0);

        // Suspended: the line drawn for the day must disappear, leaving the empty frame.
        chart.setStockStop(true);
        // Waits for a drawing with no pixel of the line's colour.
        ServedRows.until(() -> priceLinePixels(chart) == 0);
        assertEquals(0, priceLinePixels(chart));
    }

    /** Dragged ten bars back, the K-line keeps them on the next paint: its price axis shows their range. */
    @Test
    public void aDraggedKLineDrawsTheOlderBarsItWasMovedTo() {
        // Never attached or measured; layout alone gives it its 600 by 400 size.
        TgKLine chart = new TgKLine(RuntimeEnvironment.getApplication(), null);
        HqInterface.KlineList.Builder list = HqInterface.KlineList.newBuilder();
        for (int i = 1; i <= 200; i++) {
            // bar i trades at i yuan (prices come in thousandths)
            list.addKline(HqInterface.Kline.newBuilder().setId("" + (20240000 + i))
                    .setOpenPx(i * 1000).setHighPx(i * 1000).setLowPx(i * 1000).setLastPx(i * 1000));
        }
        // Bar i has open, high, low and last all equal to i * 1000, so bar 190 is labelled 190.00.
        chart.setKLineList(list.build());
        chart.layout(0, 0, 600, 400);
        // Before the drag, the newest bar's price 200.00 is on the axis.
        assertTrue(axisLabels(chart).toString(), axisLabels(chart).contains("200.00"));
        // a drag of 80 px to the left: ten bars of 7 px, each with its 1 px gap
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 200, 0);
        // A scroll distance of 80 px is ten bars of 8 px each, so the newest bar shown moves from
        // 200 to 190.
        chart.onScroll(move, move, 80, 0);
        List<String> labels = axisLabels(chart);
        // The axis must now end at 190.00 and no longer show 200.00.
        assertTrue(labels.toString(), labels.contains("190.00") && !labels.contains("200.00"));
    }

    /** The texts a chart draws, the K-line's price axis labels among them. */
    private static List<String> axisLabels(View chart) {
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded; texts drawn through
        // other overloads are missed.
        chart.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** How many pixels of the minute chart's price line colour the view draws. */
    private static int priceLinePixels(View chart) {
        // createBitmap throws on a zero width or height, so the chart must already be laid out.
        Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // An exact ARGB match, so antialiased edge pixels in blended shades are not
                // counted.
                n += b.getPixel(x, y) == 0xFF6EC3FD ? 1 : 0;
            }
        }
        return n;
    }

    /** Signed in, 加自选 opens 选择组合 with the user's served combinations; 添加 adds the stock to the tapped one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addToCombinationListsTheCombinationsAndAddsToTheTappedOne() throws Exception {
        ServedRows rows = new ServedRows();
        // Three combinations of user u31 with ids 7, 8 and 9.
        rows.answers.put("/json/group/list", "{\"retCode\":0,\"data\":[{\"userid\":\"u31\",\"groupid\":7,\"group_name\":\"稳健组合\",\"sn\":3},"
                + "{\"userid\":\"u31\",\"groupid\":8,\"group_name\":\"成长组合\",\"sn\":2},{\"userid\":\"u31\",\"groupid\":9,\"group_name\":\"价值组合\",\"sn\":1}]}");
        rows.answers.put("/json/user/ac", "{\"retCode\":0}");
        // Adding replies with the stock id sh600000.
        rows.answers.put("/json/mystock/add", "{\"retCode\":0,\"data\":[{\"mystockid\":91,\"stockid\":\"sh600000\"}]}");
        try {
            // signing in syncs the user's combinations: each started service runs as the system would run it
            UserManager.getInstance().setUserId("u31");
            // One created instance is kept so that every sync intent runs against the same
            // service.
            JrjNetDataService net = Robolectric.buildService(JrjNetDataService.class).create().get();
            // Starts the sync the way the app does; runServices then picks up the started intent.
            JrjNetDataService.SyncGroupList(RuntimeEnvironment.getApplication(), "u31", 1);
            // Done once the DAO holds all three combinations.
            runServices(net, () -> CombinationDao.getInstance().getCombinations("u31").size() == 3);

            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            MinChartActivity.start(from, "浦发银行", "600000", "cn.sh", "s");
            JRJMinChartActivity quote = Robolectric.buildActivity(JRJMinChartActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            // The more button must open MyCombinationActivity.
            quote.findViewById(R.id.minchart_tv_more).performClick();
            Intent choose = shadowOf(quote).getNextStartedActivity();
            assertEquals(MyCombinationActivity.class.getName(), choose.getComponent().getClassName());
            // the screen's own sync stores the server's list, and the list redraws with it
            rows.answers.put("/json/group/list", ((String) rows.answers.get("/json/group/list")).replace("]}",
                    ",{\"userid\":\"u31\",\"groupid\":10,\"group_name\":\"价值组合\",\"sn\":0}]}").replace("\"groupid\":9,\"group_name\":\"价值组合\"", "\"groupid\":9,\"group_name\":\"红利组合\""));
            MyCombinationActivity combinations = Robolectric.buildActivity(MyCombinationActivity.class, choose).setup().get();
            View screen = combinations.getWindow().getDecorView();
            // Waits until the renamed group shows up in the screen's views.
            runServices(net, () -> ServedRows.find(screen, "红利组合") != null);
            ServedRows.shot(screen, "choose-combination");
            // The old name is still expected, now carried by group 10.
            ServedRows.assertOnPicture(screen, "选择组合", "稳健组合", "成长组合", "红利组合", "价值组合", "添加", "新建组合");

            ((View) ServedRows.find(screen, "成长组合").getParent()).findViewById(R.id.tv_totop).performClick();
            // The group id is passed to the DAO as the string "8".
            ServedRows.until(() -> CombinationDao.getInstance().containsStock("u31", "8", "sh600000"));
            assertEquals("已添加", ((TextView) ((View) ServedRows.find(screen, "成长组合").getParent()).findViewById(R.id.tv_totop)).getText().toString());
            // The add request must carry group 8 and the stock id; the asked paths are the failure
            // message.
            assertTrue(rows.asked.toString(), rows.asked.stream().anyMatch(a -> a.startsWith("/json/mystock/add")
                    && a.contains("groupid=8") && a.contains("stockid=sh600000")));
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Clears the user so that later tests start signed out.
            UserManager.getInstance().setUserId(null);
            rows.stop();
        }
    }

    /** Runs each service the app starts, as the system would, until done. */
    private static void runServices(JrjNetDataService net, java.util.function.BooleanSupplier done) throws Exception {
        ServedRows.until(() -> {
            // Each round takes at most one started-service intent.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && i.getComponent().getClassName().equals(JrjNetDataService.class.getName())) {
                // JrjNetDataService intents go to the single instance passed in, each with start
                // id 1.
                net.onStartCommand(i, 0, 1);
            } else if (i != null && i.getComponent().getClassName().equals(JrjDataService.class.getName())) {
                // Each JrjDataService intent gets a fresh instance, created and then started.
                Robolectric.buildService(JrjDataService.class, i).create().startCommand(0, 1);
            }
            // Other intents are dropped; the condition is checked after every round, even one with
            // no intent.
            return done.getAsBoolean();
        });
    }
}
