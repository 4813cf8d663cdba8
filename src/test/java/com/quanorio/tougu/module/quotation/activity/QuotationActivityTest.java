/*
 * Drives the stock quote screens under Robolectric. Each test opens the portrait or landscape
 * activity with a stock's name, code, market and type in its intent. It then idles the main looper
 * so posted work runs, and checks views, window flags, a storage file or the requests ServedRows
 * saw. Before each test a local HTTP server starts and answers every path with 404, and its
 * address goes into the Request.HOST_PROPERTY system property. After each test the server stops.
 * The last test also makes its own ServedRows and stops it in a finally block.
 */
package com.quanorio.tougu.module.quotation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.views.ControlScrollViewParent;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChartEnums;
import unnamed.DepthHelper;
import unnamed.GuideItemView;
import unnamed.ToastUtils;

/** A stock's quote screen opens with its minute chart and its indicator tabs. */
@RunWith(RobolectricTestRunner.class)
public class QuotationActivityTest {
    /**
     * Made fresh in startServer and stopped in stopServer, so each test gets its own server and
     * port.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system choose a free port. The backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A length of -1 sends no body, so every request gets an empty 404 whatever its path.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for exchanges still open.
        server.stop(0);
    }

    /**
     * Runs create, start and resume through setup, with the four stock extras under
     * QuotationActivity's key constants. It then idles the main looper so work posted during
     * start-up finishes before callers read views.
     */
    private static QuotationActivity openStockScreen() {
        Intent intent = new Intent();
        intent.putExtra(QuotationActivity.STOCK_NAME, "浦发银行");
        intent.putExtra(QuotationActivity.STOCK_CODE, "600000");
        intent.putExtra(QuotationActivity.STOCK_MARKET, "cn.sh");
        intent.putExtra(QuotationActivity.STOCK_TYPE, "s");
        QuotationActivity activity = Robolectric.buildActivity(QuotationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void stockScreenShowsMinuteChartAndIndicatorTabs() {
        QuotationActivity activity = openStockScreen();

        assertTrue(activity.findViewById(R.id.stockMinCharView) instanceof TgMinChart);
        ViewGroup mainGuides = (ViewGroup) activity.findViewById(R.id.layoutMainGuide);
        // the stock page's three signal indicators come before MA
        assertEquals(4, mainGuides.getChildCount());
        // Index 3 is the last of the four children. The GuideItemView is reached through that
        // child's tag, not the child itself.
        GuideItemView ma = (GuideItemView) mainGuides.getChildAt(3).getTag();
        assertEquals(1, ma.getType());
        View subGuides = activity.findViewById(R.id.layoutGuide);
        // The sub-indicator bar is expected to hold nine children.
        assertEquals(9, ((ViewGroup) subGuides).getChildCount());
    }

    @Test
    public void landscapeScreenShowsMinuteChartFullScreen() {
        // The landscape activity gets the same stock under literal key strings rather than
        // QuotationActivity's constants.
        Intent intent = new Intent();
        intent.putExtra("stockName", "浦发银行");
        intent.putExtra("stockCode", "600000");
        intent.putExtra("stockMarket", "cn.sh");
        intent.putExtra("stockType", "s");
        QuotationLandActivity activity = Robolectric.buildActivity(QuotationLandActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TgMinChart chart = (TgMinChart) activity.findViewById(R.id.landStockMinCharView);
        // The landscape chart must be in the mtDay type.
        assertEquals(TgMinChart.MinChartType.mtDay, chart.getMinChartType());
        // The full-screen bit is masked out of the window's flags, so other flags set on the
        // window don't affect the check.
        assertTrue((activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void offlineDayKLineLeavesTheSharedStorageFileOfTheStockScreen() {
        // what the stock screen (MinChartActivity) writes for the same stock and period
        File shared = new File(Environment.getExternalStorageDirectory(), "trader/klinedata/tougu/KLine_Day/cn.sh600000.zj");
        // The parent folders are made first so the serialize call can write the file; its true
        // result is part of the setup.
        shared.getParentFile().mkdirs();
        assertTrue(ToastUtils.serialize(new DepthHelper(), shared.getPath()));
        QuotationActivity activity = openStockScreen();
        // The active network is cleared only after the screen has opened. Start-up therefore runs
        // with a network, and only the tab click below runs with none.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The tab strip is the first child of the lineindicator view. Its third child is clicked,
        // and the looper is idled so the click's work finishes before the file is checked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.lineindicator)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shared.exists());
    }

    @Test
    public void pressAtTheScreenCornerIsOutsideTheTradeDetailList() {
        QuotationActivity activity = openStockScreen();

        ControlScrollViewParent listRoot = (ControlScrollViewParent) activity.findViewById(R.id.rl_trade_detail_list_root);
        long now = SystemClock.uptimeMillis();
        // MotionEvent times come from uptimeMillis, the clock MotionEvent uses. The press lands at
        // (1,1) with no meta state.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // The test expects a press one pixel from the top-left corner, with both extra arguments
        // 0, to count as outside the list.
        assertTrue(listRoot.isOutsideList(down, 0, 0));
    }

    @Test
    public void kLinesAskForCjdxWhenTheLandscapeChartReturnsWithIt() throws Exception {
        // Made before the screen opens and stopped in finally, so it stops even when an assertion
        // fails.
        ServedRows served = new ServedRows();
        try {
            QuotationActivity activity = openStockScreen();
            // Clicking the minute chart starts the landscape screen for a result; that intent is
            // taken back from the shadow.
            activity.findViewById(R.id.stockMinCharView).performClick();
            Intent land = shadowOf(activity).getNextStartedActivityForResult().intent;
            // Hands that screen's answer back: the result code is KLine_Day's ordinal, and the
            // data carries CJDX's ordinal under INTENT_KEY_MAIN_GUID.
            shadowOf(activity).receiveResult(land, ChartEnums.PeriodType.KLine_Day.ordinal(),
                    new Intent().putExtra("INTENT_KEY_MAIN_GUID", ChartEnums.MainIndicator.CJDX.ordinal()));
            // Waits until at least two /hq/kline/ requests have been asked, then needs one of them
            // to carry option=cjdx. The asked list is the failure message.
            ServedRows.until(() -> served.asked.stream().filter(a -> a.contains("/hq/kline/")).count() >= 2);
            assertTrue(served.asked.toString(), served.asked.stream().anyMatch(a -> a.contains("/hq/kline/") && a.contains("option=cjdx")));
        } finally {
            served.stop();
        }
    }
}
