/*
 * Drives the quote screens around the stock detail under Robolectric, against a local HttpServer
 * that plays the app's backend. Each test opens a screen through the app's own entry points or
 * taps, lets the main looper and background threads run with settle, then asserts on shown views
 * and saves a picture. serve clears the dictionary singleton and points Request.HOST_PROPERTY at
 * the server before every test. answer picks each reply by path prefix and reuses the quote
 * package from StockTabTest.quotes. Screens opened through open are kept in built so that stop can
 * tear them down before the server goes away.
 */
package com.quanorio.tougu.stocktab;

import static com.quanorio.tougu.stocktab.StockTabTest.find;
import static com.quanorio.tougu.stocktab.StockTabTest.picture;
import static com.quanorio.tougu.stocktab.StockTabTest.settle;
import static com.quanorio.tougu.stocktab.StockTabTest.shown;
import static com.quanorio.tougu.stocktab.StockTabTest.tap;
import static com.quanorio.tougu.stocktab.StockTabTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.HqInterface;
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
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** Quote screens beside the stock detail: the index detail, the watch list's news for a guest, the new shares' market show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteScreensTest {
    /**
     * Market, code and name of the three indexes. answer lists them both in the served dictionary
     * and in the /hq/ summary list, so screens can resolve them by code and show them by name.
     */
    static final String[][] INDEXES = {{"sh", "000001", "上证指数"}, {"sz", "399001", "深证成指"}, {"sz", "399006", "创业板指"}};
    /**
     * Created anew by serve for each test on a free loopback port, and stopped by stop after the
     * screens.
     */
    HttpServer server;
    /**
     * Activities the tests obtained for themselves, such as the main screen, which stop only
     * finishes.
     */
    final List<Activity> opened = new ArrayList<>();
    /**
     * Controllers made by open; stop drives each one through pause, stop and destroy so its
     * lifecycle callbacks run before the server closes.
     */
    final List<org.robolectric.android.controller.ActivityController<?>> built = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        // Nulls the static instance field of unnamed.StockDictManager by reflection, so each test
        // starts without the object an earlier test in the same JVM left there.
        java.lang.reflect.Field f = unnamed.StockDictManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Port 0 lets the system pick a free port, which is read back for the host property below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on / sends every path to answer. A null body becomes a 404 with no body
        // (length -1), and anything else becomes a 200 with the exact byte count.
        server.createContext("/", ex -> {
            byte[] body = answer(ex.getRequestURI().toString());
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            // Closing the exchange finishes the response, also on the 404 path where nothing was
            // written.
            ex.close();
        });
        // A cached pool lets requests from several screens be served side by side rather than one
        // after another on the server's own thread.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // Requests built from this host property now reach answer on the chosen port.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        // Order matters: activities are finished and destroyed first, then the looper is idled so
        // their posted work runs, and only then is the server stopped.
        for (Activity a : opened) {
            a.finish();
        }
        // screens opened here leave the quote push and their timers
        for (org.robolectric.android.controller.ActivityController<?> c : built) {
            c.pause().stop().destroy();
        }
        // Runs whatever finishing and destroying posted, so no message from this test is left
        // queued on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A delay of zero stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Matches the full request URI, query included, against prefixes from top to bottom and
     * returns null for anything else, which the handler turns into a 404. /hq/timeline/ must stay
     * above the broader /hq/ branch, or that branch would catch it. Any failure while building a
     * reply is rethrown unchecked.
     */
    byte[] answer(String path) {
        try {
            if (path.startsWith("/public/stockinfo.json.gz")) {
                // Dictionary JSON holds StockTabTest's three stocks, the three indexes and one
                // fund row, each group with its own stocktype value. A comma follows every item
                // and the last one is removed before the closing ]}.
                StringBuilder json = new StringBuilder("{\"CodeData\":[");
                for (String[] s : StockTabTest.STOCKS) {
                    json.append(item(s, 2 << 28)).append(',');
                }
                for (String[] s : INDEXES) {
                    json.append(item(s, 1 << 28)).append(',');
                }
                json.append(item(new String[]{"sh", "510050", "上证50ETF"}, 3 << 28)).append(',');
                // The reply is gzip-compressed to match the .gz path. try-with-resources closes
                // the gzip stream, which writes its trailer before toByteArray reads the bytes.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    // There is always a trailing comma to drop here, because seven items are
                    // appended unconditionally.
                    gz.write(json.deleteCharAt(json.length() - 1).append("]}").toString().getBytes("UTF-8"));
                }
                return out.toByteArray();
            }
            // Three new shares with upDates 3, 0 and 1. The market-show test reads the first name
            // and the issPrice of 5.2 from here.
            if (path.startsWith("/wireless/newstock/getPerformance.jspa")) {
                return ("{\"retCode\":0,\"data\":[" + share("新股一", "603001", 3) + "," + share("新股二", "603002", 0) + ","
                        + share("新股三", "300003", 1) + "]}").getBytes("UTF-8");
            }
            // Dynamics for the detail's first tab: three entries with different contentType values
            // and ids 11, 12 and 13. The stock-detail test taps the first one and expects param_id
            // 11.
            if (path.startsWith("/wireless/concerns/stockList.jspa")) {
                return ("{\"retCode\":0,\"data\":{\"list\":[" + dynamic("11", "viewPoint", "张三", "$浦发银行$今日放量") + ","
                        + dynamic("12", "answer", "李四", "浦发银行能买吗") + "," + dynamic("13", "liveview", "王五", "盘中解读") + "]}}").getBytes("UTF-8");
            }
            // Fund ranking, answered as a protobuf HqPackage whose RankList carries three funds as
            // its fund close rank.
            if (path.startsWith("/rank/summary/1?type=fund")) {
                HqInterface.IncRank.Builder funds = HqInterface.IncRank.newBuilder();
                for (String name : new String[]{"基金甲", "基金乙", "基金丙"}) {
                    // getItemCount is read before each add, so the codes come out as 50000, 50001
                    // and 50002.
                    funds.addItem(HqInterface.InduSecuritySummary.newBuilder().setSecurityName(name).setSecurityCode("5000" + funds.getItemCount())
                            .setMarketType(HqInterface.MarketType.SH).setLastPx(1.234f).setPxIncRadio(1.5f));
                }
                return HqInterface.HqPackage.newBuilder().setRetCode(HqInterface.RetCode.NoError)
                        .setRankList(HqInterface.RankList.newBuilder().setFundCloseRank(funds)).build().toByteArray();
            }
            // The day's minute line for the landscape test; this branch has to be checked before
            // the /hq/ branch below.
            if (path.startsWith("/hq/timeline/")) {
                // the day's minute line, three minutes from 09:30 (StockTabTest pushes its own over the quote socket)
                HqInterface.DayTimeLine.Builder line = HqInterface.DayTimeLine.newBuilder().setPreClosePx(10f).setDate("20261214");
                // For i = 0..2 the minutes get ids 0..2, prices 10.1, 10.2 and 10.3, and times
                // 0930, 0931 and 0932. That is why a touch at the chart's left edge should read
                // 09:30 with a price starting with 10.
                for (int i = 0; i < 3; i++) {
                    line.addTimeLine(HqInterface.TimeLine.newBuilder().setId(i).setLastPx(10.1f + i * 0.1f).setAvgPx(10.2f)
                            .setTradeVolume(1000).setTradeValue(10000).setTime(String.format("09%02d", 30 + i)));
                }
                // Builds on the shared quote package so the other fields a detail screen reads
                // stay filled, and adds the day's line.
                return StockTabTest.quotes().toBuilder().setDayTimeLine(line).build().toByteArray();
            }
            // Every other /hq/ request gets the shared package with its summary list replaced by
            // the three indexes, each at 3200.5.
            if (path.startsWith("/hq/")) {
                HqInterface.SecuritySummaryList.Builder list = HqInterface.SecuritySummaryList.newBuilder();
                for (String[] s : INDEXES) {
                    // Only sh maps to SH; every other market in INDEXES becomes SZ.
                    list.addSummary(HqInterface.SecuritySummary.newBuilder().setSecurityCode(s[1]).setSecurityName(s[2])
                            .setMarketType(s[0].equals("sh") ? HqInterface.MarketType.SH : HqInterface.MarketType.SZ)
                            .setLastPx(3200.5f).setNPxChg(10.5f).setPxChgRadio(0.33f));
                }
                return StockTabTest.quotes().toBuilder().setSecuritySummaryList(list).build().toByteArray();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Reached by any path no branch matches; the handler answers it with 404.
        return null;
    }

    /**
     * One dictionary entry as JSON text; the pinyin is P followed by the code, so every entry gets
     * a distinct pinyin. Values are pasted in unescaped, so they must contain no quotes or
     * backslashes.
     */
    static String item(String[] s, int type) {
        return "{\"market\":\"" + s[0] + "\",\"stockcode\":\"" + s[1] + "\",\"stockname\":\"" + s[2] + "\",\"pinyin\":\"P" + s[1]
                + "\",\"stocktype\":" + type + ",\"status\":\"0\"}";
    }

    /**
     * One new share with fixed prices; only name, code and upDates vary. marketType is cn.sh for
     * every row, including code 300003.
     */
    static String share(String name, String code, int upDates) {
        return "{\"stockName\":\"" + name + "\",\"stockCode\":\"" + code + "\",\"marketType\":\"cn.sh\",\"stockType\":\"s\",\"price\":12.5,"
                + "\"preClosePrice\":11.4,\"issPrice\":5.2,\"todayChg\":9.65,\"totalChg\":140.38,\"upDates\":" + upDates
                + ",\"listDate\":\"2026-12-01\"}";
    }

    /**
     * One dynamics entry. The id also builds subId (2 in front, so 11 gives 211) and userId (u11),
     * and the question becomes subContent. The user name is written both at the top level and
     * inside the nested user object.
     */
    static String dynamic(String id, String type, String user, String question) {
        return "{\"id\":\"" + id + "\",\"subId\":\"2" + id + "\",\"contentType\":\"" + type + "\",\"riseDrop\":1,\"mainContent\":\"看好后市\","
                + "\"subContent\":\"" + question + "\",\"userId\":\"u" + id + "\",\"userName\":\"" + user + "\",\"ctime\":1765700000000,"
                + "\"user\":{\"userName\":\"" + user + "\",\"headImage\":\"\"}}";
    }

    /** Taps the list row that shows the text, after the screens started before. */
    static void tapRow(View list, String text) {
        // Empties the started-activity queue first, so the next getNextStartedActivity after the
        // click returns what this tap started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before the tap
        }
        // ServedRows.find may return a view nested deep inside a row's layout. The loop climbs
        // until the parent is the ListView, so the click goes to the row item itself.
        View row = ServedRows.find(list, text);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    <T extends Activity> T open(Activity from, Class<T> c) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        built.add(controller);
        return controller.get();
    }

    static String text(View root, int id) {
        // The view must be shown and must be a TextView; find returns the first shown match in
        // depth-first order.
        return ((TextView) find(root, id)).getText().toString();
    }

    /**
     * Collects every view with the id that passes isShown, in depth-first order. Unlike find it
     * keeps searching after a match, so callers can choose among copies of one layout in several
     * pages; a hit can still have zero height.
     */
    static void all(View v, int id, List<View> into) {
        if (v.getId() == id && v.isShown()) {
            into.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), id, into);
        }
    }

    @Test
    public void indexDetailShowsItsHead() throws Exception {
        MainActivity main = StockTabTest.start();
        opened.add(main);
        // tap clicks only shown views with the id, so the copy held by a page's hidden base title
        // is left alone.
        tap(main.findViewById(R.id.main_content), R.id.rl_hqhangqing);
        settle(2);
        // dapan1 on the market page starts QuotationActivity, and open checks that the started
        // intent names that class.
        tap(main.findViewById(R.id.main_content), R.id.dapan1);
        Activity detail = open(main, com.quanorio.tougu.module.quotation.activity.QuotationActivity.class);
        settle(1);
        // the index's snapshot as the quote socket hands it on (SH000001)
        unnamed.QuoteSnapshot snapshot = new unnamed.QuoteSnapshot();
        snapshot.setnSecurityID(1000001);
        // Prices are scaled integers: with the asserts below, nOpenPx 32010000 reads 3201.00 and
        // nHighPx 32100000 reads 3210.00, a factor of 10000.
        snapshot.nPreClosePx = 32000000;
        snapshot.nOpenPx = 32010000;
        snapshot.nHighPx = 32100000;
        snapshot.nLowPx = 31900000;
        snapshot.nLastPx = 32050000;
        snapshot.nTime = 93015000;
        // Hands the snapshot straight to the push client's callback, as if it had come over the
        // socket; this class serves no quote socket.
        com.quanorio.tougu.net.socket.JrjSocketPushEasyNet.getIns().callBackMsgRequest(snapshot);
        settle(1);
        View root = detail.getWindow().getDecorView();
        picture(detail, "index");
        TextView open = (TextView) find(root, R.id.quotation_tv_open);
        assertEquals("3201.00", open.getText().toString());
        // shown needs a positive height as well as isShown, so a collapsed view fails here.
        assertTrue(shown(open) && shown(find(root, R.id.quotation_tv_equalcount)));
        assertEquals("3210.00", text(root, R.id.quotation_tv_high));
    }

    @Test
    public void guestWatchListNewsAsksToLogIn() throws Exception {
        // Seeds the local guest watch list before the main screen starts. With stocks present, 资讯
        // shows the log-in prompt; the last test shows the add-stock prompt when the list is
        // empty.
        for (String[] st : StockTabTest.STOCKS) {
            com.quanorio.tougu.stock.dao.MyStockListItem item = new com.quanorio.tougu.stock.dao.MyStockListItem("", 0, st[0] + st[1]);
            item.setStockCode(st[1]);
            item.setStockName(st[2]);
            item.setMrkt("cn." + st[0]);
            item.setStockType("s");
            com.quanorio.tougu.stock.local.LocalStockManagePresent.getDefault().addStockToLocal(item);
        }
        MainActivity main = StockTabTest.start();
        opened.add(main);
        settle(1);
        tapText(main.findViewById(R.id.main_content), "资讯");
        settle(1);
        picture(main, "watchnews");
        List<View> views = new ArrayList<>();
        // Several pages hold layout_unlogin. The loop keeps the last one with a positive height,
        // which is the copy actually laid out.
        all(main.findViewById(R.id.main_content), R.id.layout_unlogin, views);
        View unlogin = null;
        for (View v : views) {
            unlogin = v.getHeight() > 0 ? v : unlogin;
        }
        assertTrue(shown(unlogin));
        unlogin.performClick();
        // The prompt's click must start NewLoginActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.quanorio.tougu.module.userinfo.activity.NewLoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void newSharesMarketShowListsTheServedShares() throws Exception {
        // A bare Activity serves only as the context that starts the screen under test.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.quanorio.tougu.module.ipo.activity.IPOPurchaseActivity.gotoNewStockPurchaseActivity(from);
        Activity ipo = open(from, com.quanorio.tougu.module.ipo.activity.IPOPurchaseActivity.class);
        // The tab label comes from the app's string resources, so the tap matches whatever locale
        // they resolve to.
        tapText(ipo.getWindow().getDecorView(), ipo.getString(R.string.title_newstock_marketshow));
        settle(2);
        picture(ipo, "ipo-marketshow");
        View root = ipo.getWindow().getDecorView();
        List<View> names = new ArrayList<>();
        all(root, R.id.tv_sotckname, names);
        // One name view per served share; the first row is 新股一 because it is served first.
        assertEquals(3, names.size());
        assertEquals("新股一", ((TextView) names.get(0)).getText().toString());
        assertTrue(shown(names.get(2)));
        // Climbs two parents from the name to its row. The sibling just before the row in its
        // parent is taken as the column header.
        ViewGroup row = (ViewGroup) names.get(0).getParent().getParent();
        // the header over the rows names their columns, side by side
        ViewGroup list = (ViewGroup) row.getParent();
        ViewGroup head = (ViewGroup) list.getChildAt(list.indexOfChild(row) - 1);
        assertEquals("发行价", ((TextView) head.getChildAt(2)).getText().toString());
        assertTrue(shown(head) && head.getChildAt(2).getLeft() > head.getChildAt(1).getLeft());
        // The served issPrice of 5.2 is shown with two decimals.
        assertEquals("5.20", text(row, R.id.tv_pubprice));
    }

    @Test
    public void landscapeMinutesShowTheTouchedMinute() throws Exception {
        StockTabTest.fillDictionary();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's own start of the main screen
        }
        // Launches the detail for 600000 in cn.sh with type s; open picks up the resulting intent.
        com.quanorio.tougu.module.quotation.activity.QuotationActivity.launch(from, "浦发银行", "600000", "cn.sh", "s");
        Activity detail = open(from, com.quanorio.tougu.module.quotation.activity.QuotationActivity.class);
        ((com.viewpagerindicator.TabPageIndicatorNoPager) detail.findViewById(R.id.lineindicator)).a(0).performClick();
        settle(1);
        // a tap on the minute chart turns the chart to landscape
        detail.findViewById(R.id.stockMinCharView).performClick();
        // Switching qualifiers before the landscape activity is built gives it a 470 by 320 dp
        // landscape configuration.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land"); // the screen the manifest asks for
        Activity land = open(detail, com.quanorio.tougu.module.quotation.activity.QuotationLandActivity.class);
        settle(2);
        View chart = land.findViewById(R.id.landStockMinCharView);
        // Down time and event time both use uptimeMillis, so the event is current for the view.
        long t = android.os.SystemClock.uptimeMillis();
        // A down event at x = 1 and mid-height touches the first minute of the served timeline,
        // which starts at 0930 at 10.1.
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1f, chart.getHeight() / 2f, 0));
        settle(1);
        picture(land, "land-minutes");
        View root = land.getWindow().getDecorView();
        TextView price = (TextView) find(root, R.id.tv_m_price);
        assertTrue(shown(price));
        // The message argument reports the actual price if the check fails.
        assertTrue(text(root, R.id.tv_m_price), text(root, R.id.tv_m_price).startsWith("10."));
        assertEquals("09:30", text(root, R.id.tv_m_date));
    }

    @Test
    public void accountAnalysisPageHasItsShareButtonInTheTitleBar() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The page address points at this server's /account/analysis.html; answer has no branch
        // for it, so it gets a 404 and only the native title bar is checked.
        com.quanorio.stock.trade.AccountAnalizeWebActivity.gotoAccountAnalizeWebActivity(from, "账户分析",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/account/analysis.html");
        Activity page = open(from, com.quanorio.stock.trade.AccountAnalizeWebActivity.class);
        settle(1);
        picture(page, "account-analysis");
        View root = page.getWindow().getDecorView();
        ViewGroup panel = (ViewGroup) page.findViewById(R.id.right_panel);
        int[] at = new int[2];
        // getLocationInWindow fills x then y in window coordinates.
        panel.getChildAt(0).getLocationInWindow(at);
        // the share button sits at the right end of the page's title bar
        assertTrue(shown(panel.getChildAt(0)) && at[0] > root.getWidth() / 2);
        View bar = page.findViewById(R.id.rl_title);
        // The title bar must be laid out, span the window's width and start no lower than the
        // button's top.
        assertTrue(bar.getHeight() > 0 && at[1] >= bar.getTop() && bar.getWidth() == root.getWidth());
        assertEquals("账户分析", text(root, R.id.nav_title));
    }

    @Test
    public void fundDetailShowsItsHead() throws Exception {
        StockTabTest.fillDictionary();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's own start of the main screen
        }
        // Opens the detail as type f for 510050, which the served dictionary lists with its own
        // stocktype.
        com.quanorio.tougu.module.quotation.activity.QuotationActivity.launch(from, "上证50ETF", "510050", "cn.sh", "f");
        Activity detail = open(from, com.quanorio.tougu.module.quotation.activity.QuotationActivity.class);
        settle(1);
        unnamed.QuoteSnapshot snapshot = new unnamed.QuoteSnapshot();
        // Fund prices use the same factor: nOpenPx 25100 divided by 10000 is asserted as 2.510,
        // with three decimals.
        snapshot.setnSecurityID(1510050);
        snapshot.nPreClosePx = 25000;
        snapshot.nOpenPx = 25100;
        snapshot.nHighPx = 25600;
        snapshot.nLowPx = 24900;
        snapshot.nLastPx = 25500;
        snapshot.nTime = 93015000;
        com.quanorio.tougu.net.socket.JrjSocketPushEasyNet.getIns().callBackMsgRequest(snapshot);
        settle(1);
        picture(detail, "fund");
        View root = detail.getWindow().getDecorView();
        View open = find(root, R.id.quotation_tv_open);
        assertEquals("2.510", text(root, R.id.quotation_tv_open));
        // the head's values stand side by side in rows
        int[] a = new int[2];
        int[] b = new int[2];
        open.getLocationInWindow(a);
        find(root, R.id.quotation_tv_high).getLocationInWindow(b);
        // Same row means an equal y, with high to the right of open.
        assertTrue(shown(open) && b[0] > a[0] && b[1] == a[1]);
        assertTrue(shown(find(root, R.id.quotation_tv_zhenfu)));
        // the 净值 tab puts the net value chart in place
        ((com.viewpagerindicator.TabPageIndicatorNoPager) detail.findViewById(R.id.lineindicator)).a(1).performClick();
        settle(1);
        picture(detail, "fund-netvalue");
        assertTrue(shown(find(root, R.id.HStockChartLayout)));
        // its 日K keeps the indicator bar hidden
        ((com.viewpagerindicator.TabPageIndicatorNoPager) detail.findViewById(R.id.lineindicator)).a(2).performClick();
        settle(1);
        // find returns only shown views, so null means the indicator layout is hidden or absent.
        assertTrue(find(root, R.id.VStockGuideLayout) == null);
    }

    @Test
    public void stockDetailFirstTabListsTheServedAdviserActivity() throws Exception {
        StockTabTest.fillDictionary();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's own start of the main screen
        }
        com.quanorio.tougu.module.quotation.activity.QuotationActivity.launch(from, "浦发银行", "600000", "cn.sh", "s");
        Activity detail = open(from, com.quanorio.tougu.module.quotation.activity.QuotationActivity.class);
        settle(2);
        // the user scrolls the page down to the tabs under the chart
        android.widget.ScrollView page = (android.widget.ScrollView) find(detail.getWindow().getDecorView(), R.id.ScrollViewId);
        View tab = page.findViewById(R.id.viewpager);
        // Scrolls so the tab pager's top sits at the top of the page, bringing its rows onto the
        // screen for the picture checks.
        page.scrollTo(0, tab.getTop());
        settle(1);
        picture(detail, "tgdt");
        // The texts are the served dynamics as each row renders its contentType.
        ServedRows.assertOnPicture(tab, "浦发银行今日放量", "李四回答了这个问题", "【直播】盘中解读");
        // tapRow drains earlier starts, so the intent read next comes from this row.
        tapRow(tab, "张三");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.quanorio.tougu.activity.AttentionDetailActivity1.class.getName(), intent.getComponent().getClassName());
        // The served id is the string 11, but it is read back as an int extra; 0 is the default if
        // the extra is missing.
        assertEquals(11, intent.getIntExtra("param_id", 0));
        // F10, the last tab: an item opens the F10 page at the tab number it carries
        tapText(detail.getWindow().getDecorView(), "F10");
        settle(1);
        // The 公司资料 item must open the F10 page with tab=2 and the sh600000 code.
        ServedRows.find(tab, "公司资料").performClick();
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://img.example/f10/index.html?tab=2&code=sh600000", intent.getStringExtra("url"));
    }

    @Test
    public void fundMarketShowsNoIdNameBeforeOrAfterItsData() throws Exception {
        MainActivity main = StockTabTest.start();
        opened.add(main);
        tap(main.findViewById(R.id.main_content), R.id.rl_hqhangqing);
        settle(1);
        tapText(main.findViewById(R.id.main_content), "基金");
        settle(1);
        View list = find(main.findViewById(R.id.main_content), R.id.xl_fund_data_list);
        // No row may show an id in place of a name, either before the data arrives or after.
        ServedRows.noIdName(list);
        // the system's connectivity broadcast starts the timed load (5 s)
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Six seconds covers the five-second timed load that the broadcast starts.
        settle(6);
        picture(main, "fund-market");
        ServedRows.noIdName(list);
        // Index names come from the /hq/ summary list, and fund names from the fund rank answer.
        ServedRows.assertOnPicture(list, "深证成指", "上证指数", "基金甲", "基金乙");
        tapRow(list, "基金乙");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.quanorio.tougu.module.quotation.activity.QuotationActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void watchListNewsWithoutStocksOffersToAddOne() throws Exception {
        // No stocks are seeded here, so 资讯 offers to add one instead of asking the user to log in.
        MainActivity main = StockTabTest.start();
        opened.add(main);
        settle(1);
        tapText(main.findViewById(R.id.main_content), "资讯");
        settle(1);
        picture(main, "watchnews-nostock");
        List<View> views = new ArrayList<>();
        // As with the log-in prompt, several pages hold this id; the last copy with a height is
        // the visible one.
        all(main.findViewById(R.id.main_content), R.id.bottom, views);
        View add = null;
        for (View v : views) {
            add = v.getHeight() > 0 ? v : add;
        }
        assertEquals("添加自选股", ((TextView) add).getText().toString());
        add.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The add button's click must start the stock search.
        assertEquals(com.quanorio.tougu.activity.StockSearchActivity.class.getName(), intent.getComponent().getClassName());
    }
}
