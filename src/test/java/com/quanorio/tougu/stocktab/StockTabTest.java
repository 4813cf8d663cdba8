/*
 * Runs the 股票 tab end to end under Robolectric against a loopback backend. A front socket takes
 * every connection from the app and routes it by its first byte: 0xFF goes to an in-process quote
 * server that speaks the push frames, and anything else goes on to an HttpServer that replies
 * through answer. serve clears the dictionary singleton, starts both servers and points
 * Request.HOST_PROPERTY at the front port. stop closes the push client, the sockets and the pool
 * in that order. The static helpers for driving screens, waiting and checking views and pictures
 * are shared with QuoteScreensTest.
 */
package com.quanorio.tougu.stocktab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.WaitingActivity;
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
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.zip.GZIPOutputStream;

/**
 * The 股票 tab as a user meets it: the start screen fills the stock dictionary from the served
 * stockinfo.json.gz; quotes come as served HqPackage answers (three stocks), and the quote push
 * socket, which connects to the same host and port, is answered in its own frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockTabTest {
    /**
     * Market, code, name and pinyin of the three stocks. The dictionary, the quote summaries and
     * the watch-list tests all follow this order, so index 0 gets last price 10.5 in quotes.
     */
    static final String[][] STOCKS = {{"sh", "600000", "浦发银行", "PFYH"}, {"sh", "600004", "白云机场", "BYJC"}, {"sh", "600006", "东风汽车", "DFQC"}};
    /**
     * The HTTP handler; the app reaches it only through front.
     */
    HttpServer server;
    /**
     * The port the app is given. It accepts every connection and hands each one to route.
     */
    java.net.ServerSocket front;
    /**
     * Runs the accept loop, one route task per connection and one pipe task per HTTP connection;
     * stop ends it with shutdownNow.
     */
    final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();

    @Before
    public void serve() throws Exception {
        // Nulls the dictionary singleton by reflection, so each test starts without the object an
        // earlier test left.
        java.lang.reflect.Field f = unnamed.StockDictManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            byte[] body = answer(path);
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        // No executor is set, so the server's own thread handles the exchanges one at a time.
        server.start();
        // The host setting's port: a connection that starts with a frame flag (FF FF FF FF) is the quote socket,
        // any other is HTTP and goes on to the HttpServer.
        front = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            // The loop ends when stop closes front: accept then throws, the catch swallows the
            // exception and isClosed ends the loop.
            while (!front.isClosed()) {
                try {
                    java.net.Socket s = front.accept();
                    // Each connection gets its own task, so a long-lived quote socket does not
                    // hold up the HTTP connections.
                    pool.execute(() -> route(s));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        // The app is given the front port rather than the HttpServer's, so both its HTTP requests
        // and its quote socket land here.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + front.getLocalPort());
    }

    @After
    public void stop() throws Exception {
        // The app's push client is stopped while its server side still exists; the sockets close
        // after it.
        com.quanorio.tougu.net.socket.JrjSocketPushEasyNet.getIns().stop();
        front.close();
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * Peeks at one byte through a PushbackInputStream and pushes it back, so both branches read
     * the stream from its first byte. 0xFF leads to the quote server. Otherwise the bytes are
     * copied both ways to the HttpServer: a pool task pipes the request, and this thread copies
     * the reply back.
     */
    void route(java.net.Socket s) {
        // try-with-resources closes the app's socket whichever branch ends.
        try (java.net.Socket app = s) {
            PushbackInputStream data = new PushbackInputStream(s.getInputStream());
            int first = data.read();
            data.unread(first);
            if (first == 0xFF) {
                quoteServer(new DataInputStream(data), s.getOutputStream());
                return;
            }
            // Connects to the HttpServer on front's own address.
            try (java.net.Socket http = new java.net.Socket(front.getInetAddress(), server.getAddress().getPort())) {
                pool.execute(() -> pipe(data, http));
                // transferTo blocks until the HttpServer closes its side, so the whole reply is
                // sent before the sockets close.
                http.getInputStream().transferTo(s.getOutputStream());
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    /**
     * Copies the app's request to the HttpServer, then shuts down only the output, so the server
     * sees the end of the request while its reply can still come back.
     */
    static void pipe(InputStream in, java.net.Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    /**
     * The quote server as JrjSocketPushEasyNet reads it: each frame is FF FF FF FF, type, length, then nsn, tag, time,
     * cmd, the content and length ^ 0xAAAAAAAA (little-endian ints). It answers the log-in with 200, and the
     * subscription of SH600000 (security id 1600000) with its snapshot (100), five levels (110) and minute line (600).
     */
    static void quoteServer(DataInputStream in, OutputStream out) throws IOException {
        // Loops until the app closes: readFully then throws EOFException, which route catches as
        // an IOException.
        while (true) {
            // A 12-byte head holds the flag, then the type at offset 4 and the body length at
            // offset 8, both read with unnamed.ByteUtils.readSmallInt.
            byte[] head = new byte[12];
            in.readFully(head);
            byte[] body = new byte[unnamed.ByteUtils.readSmallInt(head, 8)];
            in.readFully(body);
            int type = unnamed.ByteUtils.readSmallInt(head, 4);
            // The log-in reply has the same type, and its content is the single int 200.
            if (type == unnamed.OasisProtocol.OASIS_LOGON) {
                out.write(frame(type, 0, le(4).putInt(200).array()));
            } else if (type == unnamed.OasisProtocol.OASIS_SUBSCRIBE && new String(body, 16, body.length - 20).startsWith("1600000=+100")) {
                // The snapshot holds seven ints (id, time and five prices) and three longs: 7 × 4
                // + 3 × 8 = 52 bytes.
                out.write(frame(10020, 100, le(52).putInt(1600000).putInt(93015000).putInt(100000).putInt(101000)
                        .putInt(106000).putInt(100000).putInt(105000).putLong(10).putLong(100000).putLong(1050000).array()));
                // 140 bytes: id and time (8), five buy entries of an int price and a long volume
                // (60), one more entry (12) and five sell entries (60). Buy prices step down by
                // 100 from 104900, and sell prices step up from 105100.
                ByteBuffer levels = le(140).putInt(1600000).putInt(93015000);
                for (int i = 0; i < 5; i++) {
                    levels.putInt(104900 - i * 100).putLong(1000 + i);
                }
                levels.putInt(104700).putLong(5010);
                for (int i = 0; i < 5; i++) {
                    levels.putInt(105100 + i * 100).putLong(2000 + i);
                }
                // 60 records of 32 bytes, each four ints and two longs. The third int rises by 80
                // per record, from 100000 to 104720.
                ByteBuffer minutes = le(60 * 32);
                for (int i = 0; i < 60; i++) {
                    minutes.putInt(1600000).putInt(i).putInt(100000 + i * 80).putInt(102000).putLong(100000).putLong(1020000);
                }
                // Snapshot, levels and minutes go out in that order, followed by one flush for
                // each frame read.
                out.write(frame(10020, 110, levels.array()));
                out.write(frame(10020, 600, minutes.array()));
            }
            out.flush();
        }
    }

    /**
     * Every frame field is little-endian, while ByteBuffer defaults to big-endian, so each buffer
     * is switched.
     */
    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A quote frame; the receiver reads a 10020 frame's tag as the kind of its content. */
    static byte[] frame(int type, int tag, byte[] content) {
        // length counts everything after the 12-byte head: 16 bytes for nsn, tag, time and cmd,
        // the content, and the 4-byte check. For the 52-byte snapshot that makes 72, so the buffer
        // is 84 bytes.
        int length = 16 + content.length + 4;
        // putInt(-1) writes the FF FF FF FF flag. nsn, time and cmd stay 0, and the tag sits in
        // the second slot of the body.
        return le(12 + length).putInt(-1).putInt(type).putInt(length).putInt(0).putInt(tag).putInt(0).putInt(0)
                .put(content).putInt(length ^ 0xAAAAAAAA).array();
    }

    /** Served answers: the dictionary, and one quote package with what each quote request reads. */
    protected byte[] answer(String path) {
        try {
            if (path.startsWith("/public/stockinfo.json.gz")) {
                StringBuilder json = new StringBuilder("{\"CodeData\":[");
                for (String[] s : STOCKS) {
                    // The opening {"CodeData":[ is 13 characters long, so length() > 13 only after
                    // the first item; that puts a comma before every item but the first.
                    json.append(json.length() > 13 ? "," : "").append("{\"market\":\"").append(s[0]).append("\",\"stockcode\":\"")
                            .append(s[1]).append("\",\"stockname\":\"").append(s[2]).append("\",\"pinyin\":\"").append(s[3])
                            .append("\",\"stocktype\":").append(2 << 28).append(",\"status\":\"0\"}");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    gz.write(json.append("]}").toString().getBytes("UTF-8"));
                }
                return out.toByteArray();
            }
            if (path.startsWith("/wireless/smartStock/choiceStock/zpointOperationList")) {
                // Three smart-pick tiles with num 11, 12 and 13; the tiles test finds two in the
                // left column and reads 12只股票 at the top right.
                return ("{\"retCode\":0,\"data\":{\"updateTime\":\"12-14 15:00\",\"list\":[{\"id\":1,\"name\":\"趋势\",\"num\":11},"
                        + "{\"id\":2,\"name\":\"反转\",\"num\":12},{\"id\":3,\"name\":\"波段\",\"num\":13}]}}").getBytes("UTF-8");
            }
            if (path.startsWith("/stock/action/rating/getStockDetail.jspa")) {
                // Concepts for the diagnosis page come as a bare JSON array with no retCode
                // wrapper; the second one is 上海本地.
                return ("[{\"related\":0.8,\"stockindex\":3,\"stockcount\":20,\"stock_monthpl\":1.5,\"plate_monthpl\":2.5,\"code\":\"c1\",\"name\":\"银行\"},"
                        + "{\"related\":0.6,\"stockindex\":5,\"stockcount\":30,\"stock_monthpl\":1.5,\"plate_monthpl\":-1.5,\"code\":\"c2\",\"name\":\"上海本地\"},"
                        + "{\"related\":0.3,\"stockindex\":8,\"stockcount\":40,\"stock_monthpl\":1.5,\"plate_monthpl\":0.5,\"code\":\"c3\",\"name\":\"金融改革\"}]").getBytes("UTF-8");
            }
            if (path.startsWith("/flashdata2/home/concept/mIpoStockList.js")) {
                // Two new shares with trade_mkt_ref 2 and one with 1; the lottery check opens with
                // 780001 新股一 in its field.
                return ("{\"retCode\":0,\"data\":[{\"buy_code1\":\"780001\",\"stocksName\":\"新股一\",\"chi_spel\":\"XGY\",\"trade_mkt_ref\":\"2\"},"
                        + "{\"buy_code1\":\"780002\",\"stocksName\":\"新股二\",\"chi_spel\":\"XGE\",\"trade_mkt_ref\":\"2\"},"
                        + "{\"buy_code1\":\"300003\",\"stocksName\":\"新股三\",\"chi_spel\":\"XGS\",\"trade_mkt_ref\":\"1\"}]}").getBytes("UTF-8");
            }
            if (path.startsWith("/comments/news/index.php/commentslist")) {
                // Each listData entry is itself a one-item array holding a single comment.
                return ("{\"totalCount\":2,\"listData\":[[{\"id\":\"c1\",\"senderName\":\"王明\",\"content\":\"中了一签\",\"supportNum\":\"1\"}],"
                        + "[{\"id\":\"c2\",\"senderName\":\"李华\",\"content\":\"没中\",\"supportNum\":\"2\"}]]}").getBytes("UTF-8");
            }
            if (path.startsWith("/hq/")) {
                // Every /hq/ path gets the same package, whichever security it asks for.
                return quotes().toByteArray();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Unmatched paths end here, and the handler answers them with 404.
        return null;
    }

    /**
     * Builds the package that every /hq/ answer starts from: summaries for the three stocks at
     * last prices 10.5, 11.5 and 12.5, a 600000 snapshot from a previous close of 10 to 10.5, and
     * five buy and sell levels.
     */
    static HqInterface.HqPackage quotes() {
        HqInterface.SecuritySummaryList.Builder list = HqInterface.SecuritySummaryList.newBuilder();
        for (int i = 0; i < STOCKS.length; i++) {
            list.addSummary(HqInterface.SecuritySummary.newBuilder().setSecurityCode(STOCKS[i][1]).setSecurityName(STOCKS[i][2])
                    .setMarketType(HqInterface.MarketType.SH).setLastPx(10.5f + i).setNPxChg(0.5f).setPxChgRadio(0.05f));
        }
        HqInterface.TradeDetailList.Builder buy = HqInterface.TradeDetailList.newBuilder();
        HqInterface.TradeDetailList.Builder sell = HqInterface.TradeDetailList.newBuilder();
        for (int i = 0; i < 5; i++) {
            // Buy prices step down from 10.49 and sell prices up from 10.51, one cent per level.
            buy.addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradePx(10.49f - i * 0.01f).setTradeNum(100 + i));
            sell.addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradePx(10.51f + i * 0.01f).setTradeNum(200 + i));
        }
        // pxChg 0.5 and pxChgRatio 0.05 are what the detail shows as +0.50 and +5.00%.
        return HqInterface.HqPackage.newBuilder().setRetCode(HqInterface.RetCode.NoError).setSecuritySummaryList(list)
                .setSnapshot(HqInterface.Snapshot.newBuilder().setSecurityCode("600000").setSecurityName("浦发银行")
                        .setMarketType(HqInterface.MarketType.SH).setPreClosePx(10f).setOpenPx(10.1f).setHighPx(10.6f)
                        .setLowPx(10f).setLastPx(10.5f).setPxChg(0.5f).setPxChgRatio(0.05f).setTradeVolume(100000))
                .setBuyingAndSelling(HqInterface.BuyingAndSelling.newBuilder().setBuy(buy).setSell(sell)).build();
    }

    /** The start path (splash) fills the dictionary. */
    static void fillDictionary() throws Exception {
        Activity splash = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        File db = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "jrjstockdic.db");
        // Polls up to 100 times, each round idling 100 ms of looper time and sleeping 50 ms of
        // real time, until the database file exists and a lookup for 600 returns all three stocks.
        // That is about five seconds of real time at most.
        for (int i = 0; i < 100 && (!db.exists() || unnamed.LocalStockManager.getInstance().getLocalStocks("600", splash).size() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // If the file is still missing after the wait, the test fails here.
        assertTrue(db.exists());
        splash.finish();
    }

    /** The start path, then the main screen on its 股票 tab. */
    static MainActivity start() throws Exception {
        fillDictionary();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains starts left over, so the next getNextStartedActivity sees only what the test
        // itself starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's own start of the main screen
        }
        // The click and the idle build the stock tab's page before the caller looks at it.
        main.findViewById(R.id.main_tab_stock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Works like QuoteScreensTest.open, except that the controller is not kept and so the screen
     * is never driven through destroy.
     */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void settle(int seconds) throws Exception {
        // Each second is five rounds of 200 ms looper time plus a 30 ms real sleep. settle(2)
        // therefore moves the looper clock 2 s while giving background threads about 300 ms.
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    static Bitmap picture(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // Saves the decor view's picture under a stocktab- name and returns the bitmap for pixel
        // checks.
        return ServedRows.shot(root, "stocktab-" + name);
    }

    /** Pixels of the minute line's colour (TgMinChart LINE_COLOR_Price) inside the chart on the picture. */
    static int linePixels(Bitmap b, View chart) {
        // Counts exact matches of 0xFF6EC3FD over the chart's rectangle in window coordinates, so
        // the bitmap has to cover the whole window.
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        int n = 0;
        for (int x = at[0]; x < at[0] + chart.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + chart.getHeight(); y++) {
                n += b.getPixel(x, y) == 0xFF6EC3FD ? 1 : 0;
            }
        }
        return n;
    }

    /** Taps the shown view of that id (a page's hidden base title holds the same ids). */
    static void tap(View v, int id) {
        // Does not stop at the first match: every shown view with the id is clicked, but a match's
        // own children are not searched.
        if (v.getId() == id && v.isShown()) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tap(((ViewGroup) v).getChildAt(i), id);
            }
        }
    }

    /** The shown view of that id. */
    static View find(View v, int id) {
        // Depth-first; returns the first shown match, or null when no shown view has the id.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static void tapText(View v, String text) {
        // Clicks every TextView in the tree whose whole text equals the string, shown or not.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tapText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /** The contrast ratio of two colours (WCAG). */
    static double contrast(int a, int b) {
        // Each colour's relative luminance is a weighted sum of its linearised red, green and
        // blue. Equal colours give 1, and black on white gives 1.05 / 0.05 = 21; alpha is ignored.
        double[] l = new double[2];
        for (int i = 0; i < 2; i++) {
            int c = i == 0 ? a : b;
            for (int k = 0; k < 3; k++) {
                // For k = 0, 1 and 2 the shifts are 16, 8 and 0, picking red, green and blue.
                double v = ((c >> (16 - 8 * k)) & 0xFF) / 255.0;
                l[i] += new double[]{0.2126, 0.7152, 0.0722}[k] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
            }
        }
        return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
    }

    static boolean shown(View v) {
        // A view counts as shown only if isShown holds and it has a positive height.
        return v.isShown() && v.getHeight() > 0;
    }

    @Test
    public void typedCodeListsItsStocksAndATapOpensTheDetail() throws Exception {
        MainActivity main = start();
        // title_right1 on the stock tab starts the search screen that next checks for.
        tap(main.findViewById(R.id.main_content), R.id.title_right1);
        com.quanorio.tougu.activity.StockSearchActivity search = next(main, com.quanorio.tougu.activity.StockSearchActivity.class);
        ((TextView) search.findViewById(R.id.StockInput)).setText("600");
        // Typing 600 should match all three served codes once the input has been handled.
        settle(1);
        ListView list = (ListView) search.findViewById(R.id.inqu_ListView_Stock_LookUp);
        picture(search, "search");
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shown(list.getChildAt(2)));
        assertEquals("浦发银行", ((TextView) list.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail's class is taken from the intent that the row click started.
        Activity detail = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(1);
        // The 分时 tab of the chart draws the minute line the quote socket pushes.
        ((com.viewpagerindicator.TabPageIndicatorNoPager) detail.findViewById(R.id.lineindicator)).a(0).performClick();
        View chart = detail.findViewById(R.id.stockMinCharView);
        Bitmap shot = picture(detail, "detail");
        TextView price = (TextView) detail.findViewById(R.id.quotation_tv_price);
        // Retakes the picture up to 50 times, until the pushed minute line is drawn and the price,
        // chart and five levels are all shown.
        for (int i = 0; i < 50 && (linePixels(shot, chart) == 0 || !shown(price) || !shown(chart)
                || !shown(detail.findViewById(R.id.stockPrice5View))); i++) {
            settle(1);
            Thread.sleep(100);
            shot = picture(detail, "detail");
        }
        assertTrue("minute line pixels " + linePixels(shot, chart), linePixels(shot, chart) > 50);
        assertEquals("10.50", price.getText().toString());
        assertTrue(shown(price) && shown(detail.findViewById(R.id.stockMinCharView)) && shown(detail.findViewById(R.id.stockPrice5View)));
        // on the first screen: the five levels start above the window's foot
        int[] at = new int[2];
        detail.findViewById(R.id.stockPrice5View).getLocationInWindow(at);
        // The five levels must start more than 60 px above the decor view's bottom.
        assertTrue(at[1] < detail.getWindow().getDecorView().getHeight() - 60);
        // 日K lays the screen out and then rests
        ((com.viewpagerindicator.TabPageIndicatorNoPager) detail.findViewById(R.id.lineindicator)).a(2).performClick();
        settle(1);
        final int[] passes = new int[1];
        // Counts global layouts during one settle second after 日K; fewer than 10 means the layout
        // comes to rest.
        detail.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> passes[0]++);
        settle(1);
        assertTrue("layout passes " + passes[0], passes[0] < 10);
        // the price change reads on its red box
        TextView diff = (TextView) detail.findViewById(R.id.quotation_tv_diff);
        assertEquals("+0.50  +5.00%", diff.getText().toString());
        int[] d = new int[2];
        diff.getLocationInWindow(d);
        // The pixel just inside the diff view's top-left corner is taken as its box colour and
        // must contrast above 3 with the text.
        int box = picture(detail, "detail-kline").getPixel(d[0] + 1, d[1] + 1);
        assertTrue(Integer.toHexString(box), contrast(box, diff.getCurrentTextColor()) > 3);
        // 日K shows its indicator bar below the chart; 指标 opens the picker, whose MACD switches the bar's sub chart
        detail.findViewById(R.id.ScrollViewId).scrollBy(0, 100);
        settle(1);
        picture(detail, "detail-guide");
        com.quanorio.tougu.module.ServedRows.assertOnPicture(detail.getWindow().getDecorView(), "指标", "MA均线");
        // The second child of the guide bar is the MACD label, whose colour is checked after the
        // picker is confirmed.
        TextView macd = (TextView) ((ViewGroup) detail.findViewById(R.id.layoutGuide)).getChildAt(1);
        assertEquals("MACD", macd.getText().toString());
        detail.findViewById(R.id.tv_guide).performClick();
        settle(1);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.quanorio.tougu.module.ServedRows.assertOnPicture(picker.getWindow().getDecorView(), "MACD", "确定");
        tapText(picker.getWindow().getDecorView(), "MACD");
        tapText(picker.getWindow().getDecorView(), "确定");
        assertTrue(!picker.isShowing());
        assertEquals(0xff188cff, macd.getCurrentTextColor());
        detail.finish();
    }

    @Test
    public void marketPageShowsTheServedIndexes() throws Exception {
        MainActivity main = start();
        tap(main.findViewById(R.id.main_content), R.id.rl_hqhangqing);
        settle(2);
        picture(main, "market");
        TextView name = (TextView) main.findViewById(R.id.stockshname);
        // stockshname shows the first summary's name.
        assertEquals("浦发银行", name.getText().toString());
        assertTrue(shown(name) && shown(main.findViewById(R.id.stockcyzhishu)));
        // 12.50 is the third stock's last price, 10.5 + 2.
        assertEquals("12.50", ((TextView) main.findViewById(R.id.stockcyzhishu)).getText().toString());
    }

    @Test
    public void guestWatchListShowsItsStocksAndEditsStay() throws Exception {
        // Seeds the guest watch list before the main screen starts.
        for (String[] st : STOCKS) {
            com.quanorio.tougu.stock.dao.MyStockListItem item = new com.quanorio.tougu.stock.dao.MyStockListItem("", 0, st[0] + st[1]);
            item.setStockCode(st[1]);
            item.setStockName(st[2]);
            item.setMrkt("cn." + st[0]);
            item.setStockType("s");
            com.quanorio.tougu.stock.local.LocalStockManagePresent.getDefault().addStockToLocal(item);
        }
        MainActivity main = start();
        settle(2);
        picture(main, "watchlist");
        ListView list = (ListView) find(main.findViewById(R.id.fragment_container), R.id.xlistview);
        assertTrue(shown(list));
        assertEquals("东风汽车", ((TextView) list.getChildAt(1).findViewById(R.id.tv_stockname)).getText().toString());
        assertTrue(shown(list.getChildAt(3)));
        tap(main.findViewById(R.id.main_content), R.id.title_left1);
        Activity edit = next(main, com.quanorio.tougu.module.optionalstock.activity.OptionalStocksActivity.class);
        settle(1);
        ListView rows = (ListView) edit.findViewById(R.id.stocklist);
        // Moves the third row up and leaves through the title's back. A fresh
        // OptionalStocksActivity is then built to check that the edit stayed.
        rows.getChildAt(2).findViewById(R.id.move_upIV).performClick();
        tap(edit.getWindow().getDecorView(), R.id.title_left1);
        settle(1);
        assertTrue(edit.isFinishing());
        edit = Robolectric.buildActivity(com.quanorio.tougu.module.optionalstock.activity.OptionalStocksActivity.class).setup().get();
        settle(1);
        rows = (ListView) edit.findViewById(R.id.stocklist);
        rows.getChildAt(0).findViewById(R.id.deleteStockTv).performClick();
        settle(1);
        // After one delete, the local list for group "" and "0" must hold two of the three stocks.
        assertEquals(2, com.quanorio.tougu.stock.local.LocalStockManagePresent.getDefault().getLocalGroupStockList("", "0").size());
    }

    @Test
    public void smartPicksShowTheServedTiles() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.quanorio.tougu.module.zhinengxuangu.activity.ZPanMainActivity.gotoZPanMainActivity(from);
        Activity picks = next(from, com.quanorio.tougu.module.zhinengxuangu.activity.ZPanMainActivity.class);
        settle(2);
        picture(picks, "smartpicks");
        ViewGroup left = (ViewGroup) picks.findViewById(R.id.layout_left);
        ViewGroup right = (ViewGroup) picks.findViewById(R.id.layout_right);
        assertEquals(2, left.getChildCount());
        TextView num = (TextView) right.getChildAt(0).findViewById(R.id.tv_num);
        assertEquals("12只股票", num.getText().toString());
        assertTrue(shown(num) && shown(left.getChildAt(1).findViewById(R.id.tv_num)));
        // The right column must start at or past the left column's right edge.
        assertTrue(right.getLeft() >= left.getRight());
    }

    @Test
    public void newShareRowOpensTheLotteryCheckAndAPickedStockFillsItsField() throws Exception {
        MainActivity main = start();
        // rl_shuju opens the page with the new-share cards.
        tap(main.findViewById(R.id.main_content), R.id.rl_shuju);
        settle(2);
        View card = com.quanorio.tougu.module.ServedRows.find(main.getWindow().getDecorView(), "780001 新股一");
        // Climbs from the card's text until an ancestor holds layout_root, which takes the click.
        while (card.findViewById(R.id.layout_root) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.layout_root).performClick();
        Activity check = next(main, com.quanorio.tougu.activity.ZhongQianCheckActivity.class);
        settle(2);
        View root = check.getWindow().getDecorView();
        picture(check, "zhongqian");
        com.quanorio.tougu.module.ServedRows.assertOnPicture(root, "清除", "查询", "王明");
        TextView field = (TextView) check.findViewById(R.id.et_stock_name);
        assertEquals("780001 新股一", field.getText().toString());
        // 清除 empties the field; a tap on the empty field lists the new shares to pick from.
        check.findViewById(R.id.tv_clear).performClick();
        field.performClick();
        settle(1);
        ListView picker = (ListView) check.findViewById(R.id.listview);
        picture(check, "zhongqian-picker");
        com.quanorio.tougu.module.ServedRows.assertOnPicture(root, "780002", "新股二", "新股三");
        // Picking the second row puts 780002 新股二 in the field and hides the list.
        picker.performItemClick(picker.getChildAt(1), 1, 1);
        assertEquals("780002 新股二", field.getText().toString());
        assertTrue(!picker.isShown());
        // The comment count scrolls the page to the comments.
        check.findViewById(R.id.vgmsg).performClick();
        settle(1);
        picture(check, "zhongqian-comments");
        com.quanorio.tougu.module.ServedRows.assertOnPicture(root, "中了一签", "李华", "没中", "已显示全部评论");
    }

    @Test
    public void diagnosisOpensWithItsTabs() throws Exception {
        fillDictionary();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's own start of the main screen
        }
        // as the detail's 诊股 opens it
        com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity.GO(main, "600000", "浦发银行");
        Activity diagnosis = next(main, com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity.class);
        settle(2);
        TextView diff = (TextView) diagnosis.findViewById(R.id.zhengu_stocks_diff);
        int[] d = new int[2];
        diff.getLocationInWindow(d);
        // its price change reads on its box
        assertTrue(contrast(picture(diagnosis, "diagnosis").getPixel(d[0] + 1, d[1] + 1), diff.getCurrentTextColor()) > 3);
        assertTrue(!diagnosis.isFinishing());
        // The diagnosis pager must hold six pages.
        assertEquals(6, ((android.support.v4.view.ViewPager) diagnosis.findViewById(R.id.zhengu_viewpager)).getAdapter().getCount());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) diagnosis.findViewById(R.id.zhengu_viewpager);
        assertTrue(shown(pager));
        // The 概念 tab lists the served concepts.
        tapText(diagnosis.findViewById(R.id.zhengu_indicator), "概念");
        settle(3);
        picture(diagnosis, "diagnosis-concept");
        ListView concepts = (ListView) find(pager, R.id.zhengu_concept_listview);
        // One row per served concept.
        assertEquals(3, concepts.getChildCount());
        assertEquals("上海本地", ((TextView) concepts.getChildAt(1).findViewById(R.id.concept_name)).getText().toString());
        assertTrue(shown(concepts.getChildAt(2)));
    }
}
