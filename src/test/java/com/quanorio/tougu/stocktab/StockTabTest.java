package com.quanorio.tougu.stocktab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.zip.GZIPOutputStream;

/**
 * The 股票 tab as a user meets it: the start screen fills the stock dictionary from the served
 * stockinfo.json.gz; quotes come as served HqPackage answers (three stocks).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockTabTest {
    static final String[][] STOCKS = {{"sh", "600000", "浦发银行", "PFYH"}, {"sh", "600004", "白云机场", "BYJC"}, {"sh", "600006", "东风汽车", "DFQC"}};
    HttpServer server;

    @Before
    public void serve() throws Exception {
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
        // The quote socket connects to this same port (the host setting): its connection must not hold up the others.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Served answers: the dictionary, and one quote package with what each quote request reads. */
    protected byte[] answer(String path) {
        try {
            if (path.startsWith("/public/stockinfo.json.gz")) {
                StringBuilder json = new StringBuilder("{\"CodeData\":[");
                for (String[] s : STOCKS) {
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
                return ("{\"retCode\":0,\"data\":{\"updateTime\":\"12-14 15:00\",\"list\":[{\"id\":1,\"name\":\"趋势\",\"num\":11},"
                        + "{\"id\":2,\"name\":\"反转\",\"num\":12},{\"id\":3,\"name\":\"波段\",\"num\":13}]}}").getBytes("UTF-8");
            }
            if (path.startsWith("/stock/action/rating/getStockDetail.jspa")) {
                return ("[{\"related\":0.8,\"stockindex\":3,\"stockcount\":20,\"stock_monthpl\":1.5,\"plate_monthpl\":2.5,\"code\":\"c1\",\"name\":\"银行\"},"
                        + "{\"related\":0.6,\"stockindex\":5,\"stockcount\":30,\"stock_monthpl\":1.5,\"plate_monthpl\":-1.5,\"code\":\"c2\",\"name\":\"上海本地\"},"
                        + "{\"related\":0.3,\"stockindex\":8,\"stockcount\":40,\"stock_monthpl\":1.5,\"plate_monthpl\":0.5,\"code\":\"c3\",\"name\":\"金融改革\"}]").getBytes("UTF-8");
            }
            if (path.startsWith("/hq/")) {
                return quotes().toByteArray();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    static HqInterface.HqPackage quotes() {
        HqInterface.SecuritySummaryList.Builder list = HqInterface.SecuritySummaryList.newBuilder();
        for (int i = 0; i < STOCKS.length; i++) {
            list.addSummary(HqInterface.SecuritySummary.newBuilder().setSecurityCode(STOCKS[i][1]).setSecurityName(STOCKS[i][2])
                    .setMarketType(HqInterface.MarketType.SH).setLastPx(10.5f + i).setNPxChg(0.5f).setPxChgRadio(0.05f));
        }
        HqInterface.TradeDetailList.Builder buy = HqInterface.TradeDetailList.newBuilder();
        HqInterface.TradeDetailList.Builder sell = HqInterface.TradeDetailList.newBuilder();
        HqInterface.DayTimeLine.Builder line = HqInterface.DayTimeLine.newBuilder().setPreClosePx(10f).setDate("20261214");
        for (int i = 0; i < 5; i++) {
            buy.addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradePx(10.49f - i * 0.01f).setTradeNum(100 + i));
            sell.addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradePx(10.51f + i * 0.01f).setTradeNum(200 + i));
            line.addTimeLine(HqInterface.TimeLine.newBuilder().setId(i).setLastPx(10.1f + i * 0.1f).setAvgPx(10.2f)
                    .setTradeVolume(1000).setTradeValue(10000).setTime(String.format("09%02d", 30 + i)));
        }
        return HqInterface.HqPackage.newBuilder().setRetCode(HqInterface.RetCode.NoError).setSecuritySummaryList(list)
                .setSnapshot(HqInterface.Snapshot.newBuilder().setSecurityCode("600000").setSecurityName("浦发银行")
                        .setMarketType(HqInterface.MarketType.SH).setPreClosePx(10f).setOpenPx(10.1f).setHighPx(10.6f)
                        .setLowPx(10f).setLastPx(10.5f).setPxChg(0.5f).setPxChgRatio(0.05f).setTradeVolume(100000))
                .setBuyingAndSelling(HqInterface.BuyingAndSelling.newBuilder().setBuy(buy).setSell(sell))
                .setDayTimeLine(line).build();
    }

    /** The start path (splash) fills the dictionary. */
    static void fillDictionary() throws Exception {
        Activity splash = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        File db = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "jrjstockdic.db");
        for (int i = 0; i < 100 && (!db.exists() || unnamed.LocalStockManager.getInstance().getLocalStocks("600", splash).size() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(db.exists());
        splash.finish();
    }

    /** The start path, then the main screen on its 股票 tab. */
    static MainActivity start() throws Exception {
        fillDictionary();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's own start of the main screen
        }
        main.findViewById(R.id.main_tab_stock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static <T extends Activity> T next(Activity from, Class<T> c) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void settle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    static void picture(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/stocktab-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the shown view of that id (a page's hidden base title holds the same ids). */
    static void tap(View v, int id) {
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
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tapText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    static boolean shown(View v) {
        return v.isShown() && v.getHeight() > 0;
    }

    @Test
    public void typedCodeListsItsStocksAndATapOpensTheDetail() throws Exception {
        MainActivity main = start();
        tap(main.findViewById(R.id.main_content), R.id.title_right1);
        com.quanorio.tougu.activity.StockSearchActivity search = next(main, com.quanorio.tougu.activity.StockSearchActivity.class);
        ((TextView) search.findViewById(R.id.StockInput)).setText("600");
        settle(1);
        ListView list = (ListView) search.findViewById(R.id.inqu_ListView_Stock_LookUp);
        picture(search, "search");
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shown(list.getChildAt(2)));
        assertEquals("浦发银行", ((TextView) list.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(1);
        // What the quote socket's receiver hands on for SH600000 (security id 1600000): a snapshot and the order levels.
        unnamed.QuoteSnapshot snapshot = new unnamed.QuoteSnapshot();
        snapshot.setnSecurityID(1600000);
        snapshot.nPreClosePx = 100000;
        snapshot.nOpenPx = 101000;
        snapshot.nHighPx = 106000;
        snapshot.nLowPx = 100000;
        snapshot.nLastPx = 105000;
        snapshot.nTime = 93015000;
        unnamed.QuoteInfoBean levels = new unnamed.QuoteInfoBean();
        levels.setnSecurityID(1600000);
        unnamed.QuoteInfoBean.QuoteLevel[] buy = new unnamed.QuoteInfoBean.QuoteLevel[5];
        unnamed.QuoteInfoBean.QuoteLevel[] sell = new unnamed.QuoteInfoBean.QuoteLevel[5];
        for (int i = 0; i < 5; i++) {
            buy[i] = new unnamed.QuoteInfoBean.QuoteLevel();
            buy[i].setnPx(104900 - i * 100);
            buy[i].setLlVolume(1000 + i);
            sell[i] = new unnamed.QuoteInfoBean.QuoteLevel();
            sell[i].setnPx(105100 + i * 100);
            sell[i].setLlVolume(2000 + i);
        }
        levels.setBuyQuotes(buy);
        levels.setSellQuotes(sell);
        com.quanorio.tougu.net.socket.JrjSocketPushEasyNet.getIns().callBackMsgRequest(snapshot);
        com.quanorio.tougu.net.socket.JrjSocketPushEasyNet.getIns().callBackMsgRequest(levels);
        // The 分时 tab of the chart asks for the served minute line.
        ((com.viewpagerindicator.TabPageIndicatorNoPager) detail.findViewById(R.id.lineindicator)).a(0).performClick();
        settle(2);
        picture(detail, "detail");
        TextView price = (TextView) detail.findViewById(R.id.quotation_tv_price);
        assertEquals("10.50", price.getText().toString());
        assertTrue(shown(price) && shown(detail.findViewById(R.id.stockMinCharView)) && shown(detail.findViewById(R.id.stockPrice5View)));
        // on the first screen: the five levels start above the window's foot
        int[] at = new int[2];
        detail.findViewById(R.id.stockPrice5View).getLocationInWindow(at);
        assertTrue(at[1] < detail.getWindow().getDecorView().getHeight() - 60);
        // 日K lays the screen out and then rests
        ((com.viewpagerindicator.TabPageIndicatorNoPager) detail.findViewById(R.id.lineindicator)).a(2).performClick();
        settle(1);
        final int[] passes = new int[1];
        detail.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> passes[0]++);
        settle(1);
        assertTrue("layout passes " + passes[0], passes[0] < 10);
        detail.finish();
    }

    @Test
    public void marketPageShowsTheServedIndexes() throws Exception {
        MainActivity main = start();
        tap(main.findViewById(R.id.main_content), R.id.rl_hqhangqing);
        settle(2);
        picture(main, "market");
        TextView name = (TextView) main.findViewById(R.id.stockshname);
        assertEquals("浦发银行", name.getText().toString());
        assertTrue(shown(name) && shown(main.findViewById(R.id.stockcyzhishu)));
        assertEquals("12.50", ((TextView) main.findViewById(R.id.stockcyzhishu)).getText().toString());
    }

    @Test
    public void guestWatchListShowsItsStocksAndEditsStay() throws Exception {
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
        rows.getChildAt(2).findViewById(R.id.move_upIV).performClick();
        tap(edit.getWindow().getDecorView(), R.id.title_left1);
        settle(1);
        assertTrue(edit.isFinishing());
        edit = Robolectric.buildActivity(com.quanorio.tougu.module.optionalstock.activity.OptionalStocksActivity.class).setup().get();
        settle(1);
        rows = (ListView) edit.findViewById(R.id.stocklist);
        rows.getChildAt(0).findViewById(R.id.deleteStockTv).performClick();
        settle(1);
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
        assertTrue(right.getLeft() >= left.getRight());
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
        picture(diagnosis, "diagnosis");
        assertTrue(!diagnosis.isFinishing());
        assertEquals(6, ((android.support.v4.view.ViewPager) diagnosis.findViewById(R.id.zhengu_viewpager)).getAdapter().getCount());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) diagnosis.findViewById(R.id.zhengu_viewpager);
        assertTrue(shown(pager));
        // The 概念 tab lists the served concepts.
        tapText(diagnosis.findViewById(R.id.zhengu_indicator), "概念");
        settle(3);
        picture(diagnosis, "diagnosis-concept");
        ListView concepts = (ListView) find(pager, R.id.zhengu_concept_listview);
        assertEquals(3, concepts.getChildCount());
        assertEquals("上海本地", ((TextView) concepts.getChildAt(1).findViewById(R.id.concept_name)).getText().toString());
        assertTrue(shown(concepts.getChildAt(2)));
    }
}
