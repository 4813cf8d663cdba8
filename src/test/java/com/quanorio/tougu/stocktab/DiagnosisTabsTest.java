/*
 * Exercises the stock diagnosis screen's tabs against a local HTTP server. Each path is answered
 * from the per-case instead map if present, otherwise from answer(), and the app's request host
 * points at the server. open() runs the splash so the gzipped stock list builds the local
 * dictionary, then launches the diagnosis through its GO intent. tab() taps a named tab, waits,
 * saves screenshots and returns the pager's shown page. find, text and labelled walk the shown
 * views to read values and check that their labels sit beside them. Most cases check served
 * numbers in their shown format; others serve odd answers and check that the tab stays open.
 */
package com.quanorio.tougu.stocktab;

import static com.quanorio.tougu.stocktab.StockTabTest.settle;
import static com.quanorio.tougu.stocktab.StockTabTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.views.chartview.GraphView;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * The diagnosis (the stock detail's 诊股) as a user meets it: each of its tabs, tapped, shows the
 * served answers (three rows or values each).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagnosisTabsTest {
    /**
     * The three stocks the gzipped dictionary lists, each as market, code, name and pinyin in that
     * order; open() waits until a search for "600" finds all three.
     */
    static final String[][] STOCKS = {{"sh", "600000", "浦发银行", "PFYH"}, {"sh", "600004", "白云机场", "BYJC"}, {"sh", "600006", "东风汽车", "DFQC"}};
    HttpServer server;
    Activity diagnosis;
    /**
     * Kept so stop() can take the diagnosis through pause, stop and destroy; it stays null in a
     * case that never calls open().
     */
    org.robolectric.android.controller.ActivityController<DiagnoseStockActivity> controller;
    /** Answers a case serves in place of the usual ones, by path. */
    final java.util.Map<String, String> instead = new java.util.concurrent.ConcurrentHashMap<>();

    @Before
    public void serve() throws Exception {
        // Sets StockDictManager's static field named instance to null by reflection before each
        // case, so nothing it held from an earlier case's server carries over.
        java.lang.reflect.Field f = unnamed.StockDictManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Port 0 takes any free port, read back below for the host property; backlog 0 leaves the
        // queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A per-case answer for the path wins over answer(), so a case can serve an empty or
            // broken body for one endpoint while the rest stay usual.
            String other = instead.get(ex.getRequestURI().getPath());
            byte[] body = other != null ? other.getBytes(java.nio.charset.StandardCharsets.UTF_8) : answer(ex.getRequestURI().getPath());
            // A path neither source knows gets 404 with length -1, which sends no body; otherwise
            // it gets 200 with the exact byte count.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        // The quote socket connects to this same port: its connection must not hold up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Points Request.HOST_PROPERTY at this server's base so requests built from it land on the
        // handler above.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        if (controller != null) {
            // the pages' minute refreshes stop on pause
            controller.pause().stop().destroy();
        }
        // Delay 0 closes the server at once; the next case creates a new one on a fresh port.
        server.stop(0);
    }

    /** The served answers, in the shapes the tabs' beans and parsers read. */
    static byte[] answer(String path) {
        try {
            String s = null;
            // The stock list is the one binary answer: the JSON is built, gzipped and returned
            // directly, skipping the UTF-8 conversion at the end.
            if (path.equals("/public/stockinfo.json.gz")) {
                StringBuilder json = new StringBuilder("{\"CodeData\":[");
                for (String[] st : STOCKS) {
                    // The opening text {"CodeData":[ is 13 characters, so the length passes 13
                    // only after the first entry, and a comma goes before every entry but the
                    // first.
                    json.append(json.length() > 13 ? "," : "").append("{\"market\":\"").append(st[0]).append("\",\"stockcode\":\"")
                            .append(st[1]).append("\",\"stockname\":\"").append(st[2]).append("\",\"pinyin\":\"").append(st[3])
                            .append("\",\"stocktype\":").append(2 << 28).append(",\"status\":\"0\"}");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Closing the gzip stream in try-with-resources writes its trailer before
                // toByteArray reads the buffer; read before the close, the archive would be cut
                // short.
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    gz.write(json.append("]}").toString().getBytes("UTF-8"));
                }
                return out.toByteArray();
            } else if (path.equals("/macd/share/600000.js")) {
                // Some .js answers wrap the object in a var assignment and some are bare JSON,
                // each kept in the shape its tab reads.
                s = "var macd={\"upOrDownStatus\":1,\"avgUpOrDownCycle\":12.5,\"avgUpOrDownLimit\":0.0523,\"bFiveAvgPrice\":10.35,\"bTenAvgPrice\":10.21};";
            } else if (path.equals("/app/600000/zhengu/turnover.js")) {
                s = "{\"todayAvg\":0.5,\"dayAvg\":1.23,\"weekAvg\":2.34,\"monthAvg\":3.45}";
            } else if (path.equals("/app/600000/zhengu/deviation.js")) {
                s = "{\"dev10\":1.11,\"dev30\":-2.22,\"dev365\":3.33}";
            } else if (path.equals("/app/600000/zhengu/gains.js")) {
                s = "{\"indexcode\":\"000001\",\"indexname\":\"上证指数\",\"data\":[{\"enddate\":\"2026-12-10\",\"gains\":1.0,\"indexGains\":0.5},"
                        + "{\"enddate\":\"2026-12-11\",\"gains\":2.0,\"indexGains\":0.8},{\"enddate\":\"2026-12-14\",\"gains\":3.0,\"indexGains\":1.1}]}";
            } else if (path.equals("/app/600000/zhengu/fluctuation.js")) {
                s = "var f={\"week\":{\"FAC_THIGH\":11.0,\"FAC_TLOW\":10.0},\"month\":{\"FAC_THIGH\":12.0,\"FAC_TLOW\":10.0},\"year\":{\"FAC_THIGH\":15.0,\"FAC_TLOW\":10.0}}";
            } else if (path.equals("/app/600000/zhengu/calculatePl.js")) {
                s = "{\"upNum\":123,\"downNum\":98,\"gainUp2\":1.5,\"gainUp5\":2.5,\"gainUp10\":-0.5,\"gainDown2\":-1.2,\"gainDown5\":0.8,\"gainDown10\":1.9}";
            } else if (path.equals("/ranking/share/600000_k_p.js")) {
                s = "var p={\"price\":10.5,\"gap\":1,\"pos\":3,\"total\":20,\"boardName\":\"银行\",\"groupsList\":[{\"maxprice\":8,\"price\":6,\"number\":5},"
                        + "{\"maxprice\":11,\"price\":9,\"number\":9},{\"maxprice\":14,\"price\":12,\"number\":6}]}";
            } else if (path.equals("/ranking/share/600000_k_c.js")) {
                s = "var c={\"price\":2950000,\"gap\":1,\"pos\":4,\"total\":20,\"boardName\":\"银行\",\"groupsList\":[{\"maxprice\":1000000,\"price\":500000,\"number\":7},"
                        + "{\"maxprice\":3000000,\"price\":2000000,\"number\":8},{\"maxprice\":5000000,\"price\":4000000,\"number\":5}]}";
            } else if (path.equals("/flashdata2/zj/today/mins_flow_js/share/600000.js")) {
                StringBuilder b = new StringBuilder("{\"Data\":[");
                for (int i = 0; i < 3; i++) {
                    // Three minute rows, times 0930 to 0932. For i = 2 the main inflow is 90000,
                    // the middle inflow 60000 and the small outflow 60000, each against a fixed
                    // 10000.
                    b.append(i > 0 ? "," : "").append("{\"time\":\"093").append(i).append("\",\"mainMoneyIn\":").append(30000 * (i + 1))
                            .append(",\"mainMoneyOut\":10000,\"midMoneyIn\":").append(20000 * (i + 1)).append(",\"midMoneyOut\":10000,\"smallMoneyIn\":10000,\"smallMoneyOut\":")
                            .append(20000 * (i + 1)).append("}");
                }
                s = b.append("],\"Summary\":{\"A1\":\"1\",\"A2\":\"2\",\"A3\":\"3\",\"A4\":\"241\"}}").toString();
            } else if (path.equals("/flashdata2/zj/flowhistory/share/600000.js")) {
                s = "var h=[{\"date\":20261214,\"zin\":50000,\"min\":20000,\"sin\":-30000},{\"date\":20261211,\"zin\":40000,\"min\":10000,\"sin\":-20000},"
                        + "{\"date\":20261210,\"zin\":30000,\"min\":5000,\"sin\":-10000}];";
            } else if (path.equals("/stock/action/rating/getHolder.jspa")) {
                s = "[{\"enddate\":\"2026-03-31\",\"tot_holder\":30000,\"avg_num\":5000,\"tclose\":9.8},{\"enddate\":\"2026-06-30\",\"tot_holder\":32000,\"avg_num\":4800,\"tclose\":10.2},"
                        + "{\"enddate\":\"2026-09-30\",\"tot_holder\":31000,\"avg_num\":4900,\"tclose\":10.5}]";
            } else if (path.equals("/stock/action/rating/getRatingAll.jspa")) {
                s = "{\"rpt_num\":\"12\",\"mid_num\":\"2\",\"buy_num\":\"7\",\"sell_num\":\"0\",\"add_num\":\"3\",\"minus_num\":\"0\"}";
            } else if (path.equals("/stock/action/rating/getRating.jspa")) {
                s = "[{\"csname\":\"甲证券\",\"invest_rating\":\"买入\",\"writedate\":\"2026-12-01\"},{\"csname\":\"乙证券\",\"invest_rating\":\"增持\",\"writedate\":\"2026-11-20\"},"
                        + "{\"csname\":\"丙证券\",\"invest_rating\":\"中性\",\"writedate\":\"2026-11-02\"}]";
            }
            // Unlisted paths give null, which the handler turns into a 404.
            return s == null ? null : s.getBytes("UTF-8");
        } catch (Exception e) {
            // Encoding by charset name and the gzip stream throw checked exceptions, wrapped here
            // so answer() can be called from the handler lambda without a throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The start path fills the dictionary; then the diagnosis opens as the detail's 诊股 opens it. */
    Activity open() throws Exception {
        // Runs the splash screen so the app's start path fetches the gzipped list and builds the
        // local dictionary the diagnosis searches.
        Activity splash = Robolectric.buildActivity(com.quanorio.tougu.activity.WaitingActivity.class).setup().get();
        File db = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "jrjstockdic.db");
        // Polls at most 100 times, each pass idling the main looper 100 ms and sleeping 50 ms of
        // real time. It stops once the database file exists and a search for "600" returns the
        // three served stocks; after 100 passes it goes on regardless and leaves later assertions
        // to fail.
        for (int i = 0; i < 100 && (!db.exists() || unnamed.LocalStockManager.getInstance().getLocalStocks("600", splash).size() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        splash.finish();
        // A plain activity to launch from, since GO takes a starting activity and the splash is
        // finished.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Pops every intent already recorded, so the one read after GO is the diagnosis's own.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's own start of the main screen
        }
        DiagnoseStockActivity.GO(from, "600000", "浦发银行");
        // GO only records the start; its intent is then driven through a controller so the test
        // holds the live activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(DiagnoseStockActivity.class, intent).setup();
        diagnosis = controller.get();
        settle(1);
        return diagnosis;
    }

    /** Taps the tab of that name, lets the answers come, and saves the picture. */
    View tab(String name, String file) throws Exception {
        tapText(diagnosis.findViewById(R.id.zhengu_indicator), name);
        settle(3);
        View root = diagnosis.getWindow().getDecorView();
        ServedRows.shot(root, "diagnosis-" + file);
        // the pager's page now on the screen
        ViewGroup pager = (ViewGroup) diagnosis.findViewById(R.id.zhengu_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager's shown page is the child whose left edge equals the pager's scroll
            // offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                // With NO_ID any id matches, so this takes the first shown ScrollView inside the
                // page, depth first.
                View scroll = find(pager.getChildAt(i), View.NO_ID, android.widget.ScrollView.class);
                if (scroll != null) {
                    // the whole scrolling page
                    View all = ((ViewGroup) scroll).getChildAt(0);
                    // Sized to the scroll's content rather than the viewport, so the whole page is
                    // captured; content with zero width or height makes createBitmap throw.
                    Bitmap whole = Bitmap.createBitmap(all.getWidth(), all.getHeight(), Bitmap.Config.ARGB_8888);
                    all.draw(new Canvas(whole));
                    try (FileOutputStream out = new FileOutputStream("target/diagnosis-" + file + "-all.png")) {
                        whole.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
                // Returned whether or not a ScrollView was found; the -all picture is written only
                // for scrolling pages.
                return pager.getChildAt(i);
            }
        }
        // Reached when no child lines up with the scroll offset.
        throw new AssertionError("no page on the screen");
    }

    /** The shown view of that id. */
    static View find(View v, int id) {
        // Any shown view of that id, whatever its class.
        return find(v, id, View.class);
    }

    static View find(View v, int id, Class<?> c) {
        // Pre-order and depth first: a view is tested before its children and the first shown
        // match wins, while NO_ID stands for any id. Returns null when nothing matches.
        if ((id == View.NO_ID || v.getId() == id) && c.isInstance(v) && v.isShown()) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a leaf skips the loop and returns
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id, c);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The text of the shown view of that id, which must stand on the page with a height. */
    static String text(View page, int id) {
        View v = find(page, id);
        // Fails unless the view exists with a positive height and width, naming the id by its
        // resource entry. A view of that id that is not a TextView then throws ClassCastException
        // below.
        assertTrue("not shown: " + page.getResources().getResourceEntryName(id), v != null && v.getHeight() > 0 && v.getWidth() > 0);
        return ((TextView) v).getText().toString();
    }

    /** The text of the shown value of that id, with its label beside it (in the same row or column). */
    static String labelled(View page, int id, String label) {
        String value = text(page, id);
        // The value's direct parent counts as its row or column. The label must be one of that
        // parent's direct children, so a label nested one level deeper is not found.
        ViewGroup row = (ViewGroup) find(page, id).getParent();
        boolean found = false;
        for (int i = 0; i < row.getChildCount(); i++) {
            // Ors across all children with no early exit; the value's own view counts too, so a
            // value whose text equals its label would pass.
            found |= row.getChildAt(i) instanceof TextView && label.equals(((TextView) row.getChildAt(i)).getText().toString());
        }
        assertTrue("no label " + label + " beside " + value, found);
        return value;
    }

    @Test
    public void propertyTabShowsTheServedCycleTurnoverReturnsAndSwings() throws Exception {
        open();
        View page = tab("股性", "property");
        // The served avgUpOrDownCycle 12.5 shows with two decimals and a 天 suffix.
        assertEquals("12.50天", labelled(page, R.id.zhengu_stock_period, "上涨周期"));
        assertEquals("10.35", labelled(page, R.id.zhengu_stock_price5, "5日均价"));
        assertEquals("2.34%", labelled(page, R.id.item_weekavg, "周均"));
        assertEquals("-2.22%", labelled(page, R.id.zhengu_stock_property_month_value, "30日"));
        assertEquals("11.00", labelled(page, R.id.item_week_top, "周"));
        // The served year range, high 15.0 and low 10.0, spans half the low and shows as 50.00%;
        // the week's top 11.0 above shows as 11.00.
        assertEquals("50.00%", labelled(page, R.id.item_year, "年"));
        assertEquals("123", labelled(page, R.id.zhengu_year_rise_num, "近一年上涨次数"));
        // 1.90% is the served gainDown10 of 1.9.
        assertEquals("1.90%", labelled(page, R.id.zhengu_fall_ten_day_income, "10日后"));
    }

    @Test
    public void propertyTabShowsARisingCycleServedAfterAnEmptyOne() throws Exception {
        // The first cycle answer carries only upOrDownStatus 0, with no cycle or prices.
        instead.put("/macd/share/600000.js", "var macd={\"upOrDownStatus\":0};");
        open();
        View page = tab("股性", "property-empty-cycle");
        // After the first paint, later requests get the usual answers again, which the minute
        // refresh below fetches.
        instead.clear();
        // the cycle's minute refresh
        settle(61);
        assertEquals("12.50天", labelled(page, R.id.zhengu_stock_period, "上涨周期"));
        // The status line follows upOrDownStatus 1 in the usual answer.
        assertEquals("现在位于上涨周期", text(page, R.id.zhengu_stock_rise_fall));
    }

    @Test
    public void conceptTabStaysOpenOnAnAnswerWithoutAList() throws Exception {
        // This path has no usual answer and would be a 404; here it gets plain text that is not
        // JSON.
        instead.put("/stock/action/rating/getStockDetail.jspa", "系统繁忙");
        open();
        View page = tab("概念", "concept-no-list");
        // The list must still be there with an empty adapter; a missing list would make find
        // return null and this line throw.
        assertEquals(0, ((ListView) find(page, View.NO_ID, ListView.class)).getAdapter().getCount());
    }

    @Test
    public void rankingTabShowsTheServedPriceAndValueRanks() throws Exception {
        open();
        View page = tab("排名", "ranking");
        // Price rank 3 of 20 here and value rank 4 of 20 below come from pos and total in the two
        // ranking answers.
        assertEquals("3/20", labelled(page, R.id.zhengu_ranking_pos, "排名"));
        assertEquals("10.5元", labelled(page, R.id.zhengu_ranking_price, "股价"));
        assertEquals("4/20", labelled(page, R.id.zhengu_industry_pos, "排名"));
        // The served value price 2950000 shows as 295.00亿, that is, divided by 10000 with two
        // decimals.
        assertEquals("295.00亿", labelled(page, R.id.zhengu_industry_price, "流通市值"));
        // The value rank title starts with the served boardName.
        assertTrue(text(page, R.id.zhengu_value_rank_title).startsWith("银行"));
    }

    @Test
    public void capitalTabDrawsTheServedFlowsAndSwitchesToTheMonth() throws Exception {
        open();
        View page = tab("资金", "capital");
        GraphView graph = (GraphView) find(page, R.id.graph);
        assertTrue(graph.getHeight() > 0);
        // Three series are drawn from the served flows before the switch, and the month view keeps
        // three.
        assertEquals(3, graph.getSeries().size());
        find(page, R.id.item_month_capital).performClick();
        settle(1);
        // After the month item is clicked, the third series carries the cumulative main inflow
        // title.
        assertEquals("主力累计净流入", graph.getSeries().get(2).getTitle());
        assertEquals(3, graph.getSeries().size());
    }

    @Test
    public void holderTabDrawsTheServedHoldersAndSwitchesToTheAverage() throws Exception {
        open();
        View page = tab("股东", "holder");
        GraphView graph = (GraphView) find(page, R.id.graph);
        assertTrue(graph.getHeight() > 0);
        // Before the switch the first series is the holder count on the left axis.
        assertEquals("左轴：股东人数(户)", graph.getSeries().get(0).getTitle());
        find(page, R.id.item_renjun).performClick();
        settle(1);
        // The average switch leaves a single series, the holding per holder.
        assertEquals(1, graph.getSeries().size());
        assertEquals("左轴：人均持股(股)", graph.getSeries().get(0).getTitle());
    }

    @Test
    public void rateTabListsTheServedRatings() throws Exception {
        open();
        View page = tab("评级", "rate");
        // The count in the summary is the served buy_num 7, not rpt_num 12.
        assertEquals("最近6个月，7家机构以买入为主", text(page, R.id.rate_content));
        ListView list = (ListView) find(page, R.id.listview_rate);
        // getChildCount counts the rows the list has laid out, so all three served ratings must be
        // attached, and the third must also have a height.
        assertEquals(3, list.getChildCount());
        assertTrue(list.getChildAt(2).getHeight() > 0);
        assertEquals("乙证券", text(list.getChildAt(1), R.id.mechanism_name));
        assertEquals("增持", text(list.getChildAt(1), R.id.mechanism_state));
        // a row's name, rating and date side by side
        View name = list.getChildAt(1).findViewById(R.id.mechanism_name);
        View date = list.getChildAt(1).findViewById(R.id.rate_date);
        // The two vertical spans overlap, so the name and the date sit on one line, and the name
        // ends at or before the date begins.
        assertTrue(date.getTop() < name.getBottom() && name.getTop() < date.getBottom());
        assertTrue(name.getRight() <= date.getLeft());
    }

    @Test
    public void rateTabStaysOpenForAStockWithoutRatingCounts() throws Exception {
        // rpt_num is 0 and buy_num is empty, and the other counts are missing altogether.
        instead.put("/stock/action/rating/getRatingAll.jspa", "{\"rpt_num\":\"0\",\"buy_num\":\"\"}");
        open();
        View page = tab("评级", "rate-no-counts");
        assertTrue(text(page, R.id.rate_content).startsWith("最近6个月，0家机构"));
        // The three served ratings still list under the zero-count summary.
        assertEquals(3, ((ListView) find(page, R.id.listview_rate)).getChildCount());
    }
}
