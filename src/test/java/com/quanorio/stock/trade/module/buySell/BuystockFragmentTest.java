/*
 * Drives the buy fragment against a loopback server that records every request path and body. The
 * server answers the stock lookup and buy-limit paths with fixed data. Given a code and market in
 * its arguments, the fragment shows the looked-up name. Once a price is typed, it asks for the
 * limit and shows it in the amount hint, and tapping the name starts the stock search. A second
 * test fills both password fields of the buy confirm dialog and checks that the listener receives
 * both.
 */
package com.quanorio.stock.trade.module.buySell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.trade.base.JRJAppApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The buy screen for a stock: the stock is checked, at the price entered the amount it may buy is asked of a loopback trade server, and tapping the stock opens the stock search. */
@RunWith(RobolectricTestRunner.class)
public class BuystockFragmentTest {

    @Test
    public void buyScreenShowsTheMostSharesTheAccountMayBuyAtThePrice() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole body to end of stream so it can be checked later for the order
            // fields.
            for (int c; (c = in.read()) != -1; ) out.write(c);
            String path = ex.getRequestURI().getPath();
            // The handler runs on pool threads while the test thread reads the list, which is why
            // a copy-on-write list is used.
            asked.add(path + " " + out.toString("UTF-8"));
            String body = "{\"retcode\":0,\"data\":{}}";
            // Paths are matched by suffix, so any prefix still hits. Every other path gets an
            // empty data object.
            if (path.endsWith("/stock/code/enter")) {
                body = "{\"retcode\":0,\"data\":{\"exchangeType\":\"1\",\"stockCode\":\"600000\",\"stockName\":\"浦发银行\","
                        + "\"lastPrice\":10.5,\"upPrice\":11.55,\"downPrice\":9.45,\"handFloag\":\"1\"}}";
            } else if (path.endsWith("/stock/buy/amtlimit")) {
                body = "{\"retcode\":0,\"data\":{\"enableBuyAmount\":900}}";
            }
            byte[] b = body.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // The quote push socket connects to the same host setting and sends a frame with no line
        // end; on the server's single default thread that read would hold every later request.
        java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        try {
            LoginedUser user = JRJAppApplication.getInstance().getLoginUser();
            user.setSessionId("s1");
            user.setAccountId("88");
            user.setRequestDomain("http://127.0.0.1:" + server.getAddress().getPort());
            // The user's request domain and the host property both name the loopback server, so
            // requests built from either one reach it.
            System.setProperty(com.quanorio.tougu.net.Request.HOST_PROPERTY, user.getRequestDomain());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            BuystockFragment fragment = new BuystockFragment();
            Bundle args = new Bundle();
            args.putString("stockcode", "600000");
            args.putString("markettype", "1");
            fragment.setArguments(args);
            // commitNow attaches the fragment and builds its views at once, so the fields read
            // next are already set.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            final TextView name = (TextView) field(fragment, "stockName");
            final EditText amount = (EditText) field(fragment, "tradeAmount");
            waitFor(() -> "浦发银行".equals(name.getText().toString()));
            // the price comes from the quote push or the user; here the user enters it
            ((EditText) field(fragment, "tradePrice")).setText("10.5");
            // Waiting for the hint also means the limit request has been recorded before it is
            // looked up below.
            waitFor(() -> amount.getHint() != null && amount.getHint().toString().startsWith("最大可买"));
            assertEquals("浦发银行", name.getText().toString());
            assertEquals("最大可买900", amount.getHint().toString());
            // findFirst().get() throws if no limit request was made. The body must carry the code
            // as a string and the price as the number 10.5.
            String limit = asked.stream().filter(s -> s.contains("amtlimit")).findFirst().get();
            assertTrue(limit, limit.contains("\"stockcode\":\"600000\"") && limit.contains("\"entrustPrice\":10.5"));
            name.performClick();
            android.content.Intent search = shadowOf(activity).getNextStartedActivity();
            // The started intent is resolved through the package manager, so the check holds
            // whether or not the intent names the class directly.
            assertEquals(com.quanorio.tougu.activity.StockSearchActivity.class.getName(),
                    activity.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        } finally {
            server.stop(0);
            pool.shutdownNow();
        }
    }

    @Test
    public void buyConfirmPassesBothPasswordsWhenTheBrokerAsksForACommunicationPassword() {
        com.quanorio.stock.trade.service.account.response.ConfigPassWordResult config =
                new com.quanorio.stock.trade.service.account.response.ConfigPassWordResult();
        config.setTradePassword(true);
        config.setTradeJyPassword(true);
        config.setTradeTxPassword(true);
        // The password flags live on the shared logged-in user and are set before the dialog is
        // built.
        JRJAppApplication.getInstance().getLoginUser().setConfigPassWordResult(config);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.quanorio.stock.trade.dialogs.StockTradeConfirmDialog dialog = new com.quanorio.stock.trade.dialogs.StockTradeConfirmDialog(
                activity, R.layout.trade_dialog_buy_confirm, R.style.Trade_Dialog, new com.quanorio.stock.trade.model.StockOrderItem());
        final List<String> confirmed = new CopyOnWriteArrayList<>();
        // Each confirm adds one entry of the form "trade tongxun", so the expected list holds
        // exactly one pair.
        dialog.setTradeConfirmDialogListener((item, tradePass, tongxunPass) -> confirmed.add(tradePass + " " + tongxunPass));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.trade_pass)).setText("111111");
        ((EditText) dialog.findViewById(R.id.tongxun_pass)).setText("222222");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("[111111 222222]", confirmed.toString());
    }

    /**
     * getDeclaredField finds only fields declared on BuystockBaseFragment itself. A name not
     * declared there throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = BuystockBaseFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Polls up to 100 times, each round a 50 ms real sleep plus 50 ms of looper time, about five
     * seconds in all. On timeout it returns quietly, and the caller's next assertion reports the
     * failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
