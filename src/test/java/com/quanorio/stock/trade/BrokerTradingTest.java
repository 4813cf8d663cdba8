/*
 * Drives the broker trade activities under Robolectric against a loopback HttpServer started
 * before each test. The server records each request body by path in asked and replies with the
 * answers entry whose key ends the path, or a default body with retcode 0 and empty data. Its URL
 * goes into the Request.HOST_PROPERTY system property and the logged-in user's request domain.
 * Each test fills answers before opening a screen through open, which keeps the controller for
 * teardown. Because replies arrive on server threads, tests poll with waitFor, then check visible
 * text with shown or assertShown and save pictures through ServedRows.shot.
 */
package com.quanorio.stock.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.quanorio.stock.trade.adapter.BaseButtonGridAdapter;
import com.quanorio.stock.trade.adapter.ButtonClickListenerWrraper;
import com.quanorio.stock.trade.adapter.ButtonGridAdapter;
import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.tougu.activity.JRJMinChartActivity;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.fragments.trade.TradeMainFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import unnamed.R;

/** The broker's trade screens, opened as the app opens them, with a loopback server answering as the broker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrokerTradingTest {

    /**
     * Maps a path suffix to a JSON reply. It is concurrent because the handler reads it on server
     * pool threads while tests write it. When several keys end the same path, the winner depends
     * on map iteration order, so keys should be chosen so that at most one matches.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Maps a request path to the last body posted there; a later request to the same path
     * overwrites it. Tests wait on containsKey to learn that a call was made.
     */
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    /**
     * Holds every controller created by open, which stop tears down in opening order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the body to end of stream before replying, so asked holds the full request.
            for (int c; (c = in.read()) != -1; ) out.write(c);
            // getPath drops any query string, so requests that differ only in their query share
            // one key in asked.
            String path = ex.getRequestURI().getPath();
            asked.put(path, out.toString("UTF-8"));

            String body = "{\"retcode\":0,\"data\":{}}";
            // There is no break, so the last matching entry wins. For example,
            // "/sapi/v2/stock/code/enter" ends with "/stock/code/enter" and gets that reply.
            for (Map.Entry<String, String> a : answers.entrySet()) {
                if (path.endsWith(a.getKey())) body = a.getValue();
            }
            // The length is taken in UTF-8 bytes, not chars, because the Chinese text in replies
            // takes several bytes per character.
            byte[] b = body.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // The quote push socket connects here too and never sends a request line: serve on a pool.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // getAddress gives the port actually bound, which is only known after create.
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(Request.HOST_PROPERTY, host);
        // Fills in the logged-in user so the screens run as a signed-in account and point the
        // user's request domain at the same loopback server.
        LoginedUser user = JRJAppApplication.getInstance().getLoginUser();
        user.setUserId("u1");
        user.setSessionId("s1");
        user.setAccountId("88");
        user.setBrokerName("平安证券");
        user.setRequestDomain(host);
        // All op types start null. The bank transfer test sets its own values before opening its
        // screen.
        user.setOpType(null, null, null, null, null, null);
    }

    @After
    public void stop() {
        // Runs pause, stop and destroy in lifecycle order for each opened screen.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Runs callbacks posted during teardown before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void tradePagesShowTheStockAndTheOrdersToCancel() throws Exception {
        // The quote for 600000 gives the buy page its stock name and price limits.
        answers.put("/stock/code/enter", "{\"retcode\":0,\"data\":{\"exchangeType\":\"1\",\"stockCode\":\"600000\","
                + "\"stockName\":\"浦发银行\",\"lastPrice\":10.5,\"upPrice\":11.55,\"downPrice\":9.45,\"handFloag\":\"1\"}}");
        // An enableBalance of 52000.5 is 5.20005 ten-thousands and shows as "5.20万". The 600036
        // holding's marketValue of 10560 shows as "1.06万".
        answers.put("/deposit/client/fundPosition", "{\"retcode\":0,\"data\":{\"fund\":{\"enableBalance\":52000.5},\"stockInfoList\":["
                + "{\"stockCode\":\"600000\",\"stockName\":\"浦发银行\",\"exchangeType\":\"1\",\"currentAmount\":500,\"enableAmount\":500,\"costPrice\":10.1,\"lastPrice\":10.5,\"marketValue\":5250,\"incomeBalance\":200,\"percent\":\"3.96\"},"
                + "{\"stockCode\":\"600036\",\"stockName\":\"招商银行\",\"exchangeType\":\"1\",\"currentAmount\":300,\"enableAmount\":200,\"costPrice\":36.0,\"lastPrice\":35.2,\"marketValue\":10560,\"incomeBalance\":-240,\"percent\":\"-2.22\"},"
                + "{\"stockCode\":\"000001\",\"stockName\":\"平安银行\",\"exchangeType\":\"2\",\"currentAmount\":1000,\"enableAmount\":1000,\"costPrice\":11.5,\"lastPrice\":12.01,\"marketValue\":12010,\"incomeBalance\":510,\"percent\":\"4.43\"}]}}");
        // Three cancelable orders, which the cancel page's list must show as three rows.
        answers.put("/trade/list/cancentrust", "{\"retcode\":0,\"data\":{\"cancelableList\":["
                + "{\"stockCode\":\"600000\",\"stockName\":\"浦发银行\",\"entrustNo\":\"E1\",\"entrustBsNo\":\"1\",\"entrustPrice\":\"10.50\",\"entrustAmount\":300,\"canWithdraw\":1},"
                + "{\"stockCode\":\"600036\",\"stockName\":\"招商银行\",\"entrustNo\":\"E2\",\"entrustBsNo\":\"2\",\"entrustPrice\":\"35.20\",\"entrustAmount\":100,\"canWithdraw\":1},"
                + "{\"stockCode\":\"000001\",\"stockName\":\"平安银行\",\"entrustNo\":\"E3\",\"entrustBsNo\":\"1\",\"entrustPrice\":\"12.01\",\"entrustAmount\":200,\"canWithdraw\":1}]}}");
        Intent intent = new Intent().putExtra("stockcode", "600000").putExtra("markettype", "1").putExtra("index", 0);
        Activity a = open(PersonalTradeActivity.class, intent);
        // The balance appearing is the sign that the fund reply has reached the screen.
        waitFor(() -> shown(a, "5.20万") != null);
        TextView price = (TextView) a.findViewById(R.id.trade_price);
        price.setText("10.5");
        picture(a, "trade-buy");
        assertShown(a, "浦发银行");
        assertShown(a, "5.20万");
        assertEquals("10.5", price.getText().toString());
        // setSelection at the header count scrolls past the header views to the first holding row,
        // so later rows such as 600036 come into view.
        ListView holdings = (ListView) ((BasePaperActivity) a).getFragmentAt(0).getView().findViewById(R.id.list_view);
        holdings.setSelection(holdings.getHeaderViewsCount());
        waitFor(() -> shown(a, "1.06万") != null);
        picture(a, "trade-buy-holdings");
        assertShown(a, "1.06万");
        assertShown(a, "平安银行");

        // Tab 2 is the cancel page, whose fragment 2 holds the order list counted below.
        tab(a, 2);
        waitFor(() -> shown(a, "招商银行") != null);
        picture(a, "trade-cancel");
        assertShown(a, "招商银行");
        assertShown(a, "平安银行");
        assertEquals(3, ((ListView) ((BasePaperActivity) a).getFragmentAt(2).getView().findViewById(R.id.list_view)).getAdapter().getCount());

        tab(a, 3);
        picture(a, "trade-query");
        // Clicking only records the intent. Robolectric does not launch the query screen, so the
        // intent is read back from the shadow.
        shown(a, "当日成交").performClick();
        Intent query = shadowOf(a).getNextStartedActivity();
        assertEquals(TradeQueryActivity.class.getName(), query.getComponent().getClassName());
        assertEquals("当日成交", query.getStringExtra(TradeQueryActivity.BUNDLE_SELECT_TITLE));
    }

    @Test
    public void aPriceBeginningWithItsPointKeepsTheBuyPage() throws Exception {
        answers.put("/stock/code/enter", "{\"retcode\":0,\"data\":{\"exchangeType\":\"1\",\"stockCode\":\"600000\","
                + "\"stockName\":\"浦发银行\",\"lastPrice\":10.5,\"upPrice\":11.55,\"downPrice\":9.45,\"handFloag\":\"1\"}}");
        answers.put("/deposit/client/fundPosition", "{\"retcode\":0,\"data\":{\"fund\":{\"enableBalance\":52000.5},\"stockInfoList\":[]}}");
        Intent intent = new Intent().putExtra("stockcode", "600000").putExtra("markettype", "1").putExtra("index", 0);
        Activity a = open(PersonalTradeActivity.class, intent);
        // Waiting for the balance makes sure the page has loaded before the price is edited.
        waitFor(() -> shown(a, "5.20万") != null);
        ((EditText) a.findViewById(R.id.buy_amount)).setText("100");
        TextView price = (TextView) a.findViewById(R.id.trade_price);
        // The user clears the price and starts typing ".5".
        price.setText(".");
        // Lets main-thread work posted with up to a second's delay run, so any delayed reaction to
        // the lone "." happens before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The price keeps its "." and the stock name is still on screen.
        assertEquals(".", price.getText().toString());
        assertShown(a, "浦发银行");
    }

    @Test
    public void repoListShowsTheProducts() throws Exception {
        answers.put("/reverseRepo/getReverseProductions", "{\"retcode\":0,\"data\":{\"list\":["
                + "{\"productionCode\":\"204001\",\"productionAlias\":\"GC001\",\"rate\":\"2.35\",\"sampleProfit\":\"6.44\"},"
                + "{\"productionCode\":\"204002\",\"productionAlias\":\"GC002\",\"rate\":\"2.20\",\"sampleProfit\":\"12.05\"},"
                + "{\"productionCode\":\"204003\",\"productionAlias\":\"GC003\",\"rate\":\"2.18\",\"sampleProfit\":\"17.92\"}]}}");
        Activity a = open(HuiGouListActivity.class, new Intent());
        waitFor(() -> shown(a, "GC003") != null);
        picture(a, "trade-repo");
        // The list page's title text.
        assertShown(a, "逆回购");
        assertShown(a, "GC001");
        // The served rate "2.20" is shown with a percent sign.
        assertShown(a, "2.20%");
    }

    @Test
    public void aTradingStampButtonOpensTheTradingStampPage() throws Exception {
        // Selects the broker whose brokerId matches the config item below.
        JRJAppApplication.getInstance().updateBroker("PAZQ");
        OrderTypeConfig.getInstance().updateOrder(JSONUtils.parseObject("{\"data\":{\"items\":[{\"brokerId\":\"PAZQ\","
                + "\"accountUrl\":\"http://127.0.0.1:9/analysis\",\"accountShareUrl\":\"http://127.0.0.1:9/stamp\","
                + "\"showButtons\":[{\"type\":\"1\",\"funcNo\":\"140\",\"title\":\"交易券\",\"checkLogin\":\"1\"}]}]}}",
                OrderTypeConfigResponse.class));
        // A plain Activity hosts the grid; no trade screen is needed to build its buttons.
        Activity a = open(Activity.class, new Intent());
        ButtonGridAdapter grid = new ButtonGridAdapter(a);
        grid.setButtonClickListener(new ButtonClickListenerWrraper(a, () -> false));
        grid.update();
        // Finds the button by its title and clicks it directly with a null view.
        for (int i = 0; i < grid.getCount(); i++) {
            BaseButtonGridAdapter.ButtonItemBean b = (BaseButtonGridAdapter.ButtonItemBean) grid.getItem(i);
            if ("交易券".equals(b.getButtonName())) b.getOnClickListener().onClick(null);
        }
        // The started page gets accountShareUrl, not accountUrl.
        assertEquals("http://127.0.0.1:9/stamp", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void bankTransferShowsTheBankAccountAndTakesTheAmount() throws Exception {
        // Sets all six op types to "4" before the transfer screen reads them.
        JRJAppApplication.getInstance().getLoginUser().setOpType("4", "4", "4", "4", "4", "4");
        answers.put("/banktrans/getBankAccountDetail", "{\"retcode\":0,\"data\":{\"items\":[{\"bankNo\":\"1\","
                + "\"bankAccount\":\"6222021234567890\",\"bankName\":\"平安银行\",\"moneyType\":\"RMB\",\"transNotice\":\"转账时间9:00-16:00\","
                + "\"bankPwdCfgList\":[{\"bizType\":1,\"needFundPwd\":0,\"needBankPwd\":1,\"needTradePwd\":0}]}]}}");
        Activity a = open(BankFundTransActivity.class, new Intent());
        // The 16-digit account keeps its first 3 and last 4 digits, with 16 - 3 - 4 = 9 stars
        // between them.
        waitFor(() -> shown(a, "622*********7890 平安银行") != null);
        picture(a, "trade-bank-transfer");
        assertShown(a, "622*********7890 平安银行");
        assertShown(a, "转账时间9:00-16:00");
        ((EditText) a.findViewById(R.id.amount_et)).setText("100");
        ((EditText) a.findViewById(R.id.bank_passwd_et)).setText("123456");
        a.findViewById(R.id.trade_submit).performClick();
        // Submitting posts asynchronously, so the check waits until the transfer request has
        // reached the server.
        waitFor(() -> asked.containsKey("/sapi/v2/banktrans/doTrans"));
        String posted = asked.get("/sapi/v2/banktrans/doTrans");
        // The body is passed as the failure message so a mismatch shows what was posted.
        assertTrue(posted, posted.contains("\"occurBalance\":100"));
    }

    @Test
    public void wrongPasswordShowsTheBrokersMessage() throws Exception {
        // The broker attributes point the broker's httpDomain back at the loopback server.
        answers.put("/config/getBrokerAttrList", "{\"retcode\":0,\"data\":{\"items\":[{\"brokerId\":\"PAZQ\",\"httpDomain\":\""
                + JRJAppApplication.getInstance().getLoginUser().getRequestDomain() + "\"}]}}");
        // Login fails with retcode 701031 and the broker's message, which the dialog must show as
        // is.
        answers.put("/account/login", "{\"retcode\":701031,\"msg\":\"交易密码错误，还可输入2次\"}");
        Activity a = open(TradePasswordConfirmActivity.class, new Intent());
        // Waits for the broker config request before the password is typed.
        waitFor(() -> asked.containsKey("/sapi/v2/config/getBrokerAttrList"));
        ((GridPasswordView) a.findViewById(R.id.password_six_num)).setPassword("123456");
        // The dialog appears only after the login reply arrives, so this polls until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // Takes the picture from the dialog's own window, which is separate from the activity's
        // window.
        picture(root, "trade-password-retry");
        TextView msg = (TextView) d.findViewById(R.id.dialog_password_msg);
        assertEquals("交易密码错误，还可输入2次", msg.getText().toString());
        // Also requires a real height, so a message that is present but collapsed fails.
        assertTrue(msg.isShown() && msg.getHeight() > 0);
        assertEquals("重试", ((TextView) d.findViewById(R.id.dialog_password_comfirm)).getText().toString());
    }

    @Test
    public void tradeHomeOpensTheTradeScreen() throws Exception {
        // Saves a login state before the main screen opens.
        TradeConfig.saveSooLoginState("u1", "n", "n", "t", "t", "");
        // One broker can trade, which leads the enter screen straight on to the logged-in screen.
        answers.put("/account/brokerlist/canOpenBindOrTrade", "{\"retcode\":0,\"data\":{\"items\":["
                + "{\"brokerId\":\"B01\",\"brokerName\":\"证券\",\"accountId\":\"88\"}]}}");
        Activity main = open(MainActivity.class, new Intent());
        TradeMainFragment.gotoTradeHome(main);
        Intent enter = shadowOf(main).getNextStartedActivity();
        // Robolectric does not start recorded intents, so each screen in the chain is opened by
        // hand.
        Activity e = open(TradeEnterActivity.class, enter);
        Intent logined = shadowOf(e).getNextStartedActivity();
        assertEquals(LoginedActivity.class.getName(), logined.getComponent().getClassName());
        open(LoginedActivity.class, logined);
        // The one-element array lets the lambda keep the intent it polled.
        Intent[] trade = new Intent[1];
        // The trade intent is recorded on the main screen's shadow, not on LoginedActivity's
        // shadow.
        waitFor(() -> (trade[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PersonalTradeActivity.class.getName(), trade[0].getComponent().getClassName());
        // The default of -1 separates a missing extra from index 0.
        assertEquals(0, trade[0].getIntExtra("index", -1));
    }

    @Test
    public void tappedHoldingOpensItsQuote() throws Exception {
        Activity main = open(MainActivity.class, new Intent());
        main.sendBroadcast(new Intent("JRJ_LAUNCH_QUOTATION").putExtra("stockName", "浦发银行")
                .putExtra("stockCode", "600000").putExtra("stockMarket", "cn.sh").putExtra("stockType", "s"));
        // Idling delivers the broadcast to receivers on the main looper before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent quote = shadowOf(main).getNextStartedActivity();
        assertEquals(JRJMinChartActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("600000", quote.getStringExtra("stockCode"));
        assertEquals("cn.sh", quote.getStringExtra("stockMarket"));
    }

    /**
     * setup takes the screen through create, start and resume. Idling then runs work posted during
     * those steps, and the controller is kept for teardown.
     */
    private Activity open(Class<? extends Activity> cls, Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Taps a tab of the trade screen and lets its page slide in. */
    private static void tab(Activity a, int index) throws InterruptedException {
        // The indicator's first child holds one view per tab, in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager);
        // The page has fully slid in when the pager has scrolled index widths. For example, index
        // 2 on a 1080-wide pager means scrollX 2160.
        waitFor(() -> pager.getScrollX() == index * pager.getWidth());
    }

    /**
     * Requires a nonzero size, so the view must also be laid out, not just attached.
     */
    private static void assertShown(Activity a, String text) {
        TextView v = shown(a, text);
        assertNotNull(text + " not on the screen", v);
        assertTrue(text + " has no height", v.getHeight() > 0 && v.getWidth() > 0);
    }

    /**
     * Searches the whole window, including views outside the content area.
     */
    private static TextView shown(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth first in child order and returns the first view whose text contains the
     * string. isShown is false when the view or any ancestor is hidden, so hidden subtrees are
     * skipped whole.
     */
    private static TextView find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void picture(Activity a, String name) throws Exception {
        picture(a.getWindow().getDecorView(), name);
    }

    /**
     * Idles first so pending layout and posted updates are in the picture.
     */
    private static void picture(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ServedRows.shot(root, name);
    }

    /**
     * Polls up to 100 rounds. Each round sleeps 50 ms so server threads get real time, then
     * advances the paused main looper by 50 ms, about 5 s in all. On timeout it returns quietly
     * and the caller's assertions fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
