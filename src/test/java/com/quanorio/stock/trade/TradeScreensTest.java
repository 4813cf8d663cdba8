/*
 * Opens each listed trade screen under Robolectric and checks that it reaches the resumed state,
 * then checks four single screen behaviours. Tests that talk to a server point the app at a
 * loopback one. That is either a JDK HttpServer started inside the test, whose address goes into
 * Request.HOST_PROPERTY and the logged-in user's request domain, or a ServedRows instance whose
 * answers map holds bodies by path and whose asked list the tests count. Screens are driven
 * through ActivityController, and the main looper is idled after background work so that posted
 * callbacks run before the assertions.
 */
package com.quanorio.stock.trade;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongPledgeOpResultActivity;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongSupplyPledgeActivity;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongSupplyPledgeHistoryActivity;
import com.quanorio.stock.trade.module.quanerong.response.PledgeOpResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse;
import com.quanorio.stock.trade.widgets.SwipeRefreshLayout;
import com.quanorio.tougu.jrjtrade.TradeMsgListActivity;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.trade.base.JRJAppApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Every trade screen of the manifest opens, logged in to a broker account on a loopback trade server. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {

    @Test
    public void everyTradeScreenOpens() throws Exception {
        // Port 0 asks the system for a free port; the real port is read back from getAddress()
        // when the host string is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path gets this same body, so any screen's request is answered as a success
            // with zeroed amounts.
            byte[] b = "{\"retcode\":0,\"data\":{\"fairAmount\":0,\"profitAmount\":0,\"deficitAmount\":0}}".getBytes("UTF-8");
            // The length passed is the UTF-8 byte count that is actually written, which the
            // exchange needs to frame the reply.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before any screen opens, so requests that take their host from this property reach
        // the loopback server.
        System.setProperty(Request.HOST_PROPERTY, host);
        List<String> failed = new ArrayList<>();
        try {
            // The shared logged-in user is filled in so that screens needing a session see a
            // signed-in account pointed at the loopback server.
            LoginedUser user = JRJAppApplication.getInstance().getLoginUser();
            user.setSessionId("s1");
            user.setAccountId("88");
            user.setRequestDomain(host);
            // Names that start with "com." are fully qualified; the rest are relative to this
            // package and are completed below.
            for (String name : new String[] {"SimpleDialogActivity", "AccountAnalizeWebActivity", "BankFundTransActivity",
                    "BankFundTransHistoryActivity", "FundAndHoldActivity", "HengtaiWebActivity", "HuiGouListActivity",
                    "LoginedActivity", "PersonalFundActivity", "PersonalTradeActivity", "StockSearchActivity",
                    "TradeEnterActivity", "TradeHuiGouActivity", "TradePasswordConfirmActivity", "TradeQueryActivity",
                    "WebViewActivity", "XjbOpenOrCloseActivity", "XjbRetainBalanceActivity", "ZqtBrowserActivity",
                    "module.bindAccount.activity.BindAccountActivity", "module.openAccount.activity.OpenAccountHomeActivity",
                    "module.openAccount.activity.OpenAccountWebActivity", "module.quanerong.activity.QuaneRongActivity",
                    "module.quanerong.activity.QuaneRongPledgeConfirmActivity",
                    "module.quanerong.activity.QuaneRongPledgeOpResultActivity",
                    "module.quanerong.activity.QuaneRongRepurchasePledgeConfirmActivity",
                    "module.quanerong.activity.QuaneRongSupplyPledgeActivity",
                    "module.quanerong.activity.QuaneRongSupplyPledgeConfirmActivity",
                    "module.quanerong.activity.QuaneRongSupplyPledgeHistoryActivity",
                    "com.quanorio.tougu.jrjtrade.TimeOutActivity", "com.quanorio.tougu.jrjtrade.LoginActivity",
                    "com.quanorio.tougu.jrjtrade.TradeMsgListActivity"}) {
                // For example "module.quanerong.activity.QuaneRongActivity" becomes
                // "com.quanorio.stock.trade.module.quanerong.activity.QuaneRongActivity".
                String cls = name.startsWith("com.") ? name : "com.quanorio.stock.trade." + name;
                // A failure is caught per screen, so the loop goes on and the final assertion
                // lists every failing screen at once.
                try {
                    ActivityController<? extends Activity> c =
                            Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class)).setup();
                    // Real time for work the screen started off the main thread, such as requests
                    // to the loopback server, to post its results.
                    Thread.sleep(100);
                    // Runs what those threads posted to the main looper, so a crash while handling
                    // a reply is caught inside this try.
                    shadowOf(Looper.getMainLooper()).idle();
                    // The cast expects every listed screen to be a LifecycleOwner; one that is not
                    // ends in the catch and is reported like any other failure.
                    Lifecycle.State state = ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
                    // A screen that finished or stopped during setup is reported with the state it
                    // reached.
                    if (state != Lifecycle.State.RESUMED) failed.add(name + ": " + state);
                    // Destroying each screen before the next one opens keeps only one of them
                    // alive at a time.
                    c.pause().stop().destroy();
                } catch (Throwable t) {
                    // The header holds the outermost throwable's own text.
                    StringBuilder s = new StringBuilder(name + ": " + t);
                    // Walks the cause chain and keeps only the first frame from app code
                    // (com.quanorio or unnamed) at each level, which is enough to find the failing
                    // line without full traces.
                    for (Throwable c = t; c != null; c = c.getCause()) {
                        for (StackTraceElement e : c.getStackTrace()) {
                            if (e.getClassName().startsWith("com.quanorio") || e.getClassName().startsWith("unnamed")) {
                                s.append("\n    at ").append(e);
                                break;
                            }
                        }
                        // The cause is printed here and searched for its own first app frame on
                        // the next pass.
                        if (c.getCause() != null) s.append("\n  caused by ").append(c.getCause());
                    }
                    failed.add(s.toString());
                }
            }
        } finally {
            // Drains callbacks still queued from the last screen before the server goes away.
            shadowOf(Looper.getMainLooper()).idle();
            server.stop(0);
        }
        // The message joins the failures one per line and is empty when the test passes.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }

    @Test
    public void predictionMessageOpensTheQuoteOfItsStock() throws Exception {
        // A Z-point message names its stock as [name code] in its summary.
        ServedRows rows = new ServedRows();
        // One message whose summary ends in a bracketed name and code; the test expects these two
        // to become the quote screen's extras.
        rows.answers.put("/wireless/news/list", "{\"retCode\":0,\"data\":{\"list\":[{\"dataid\":1,\"innerCode\":5,"
                + "\"title\":\"持仓趋势\",\"summary\":\"趋势转强[浦发银行 600000]\"}]}}");
        try {
            ActivityController<TradeMsgListActivity> c = Robolectric.buildActivity(TradeMsgListActivity.class).setup();
            ListView list = (ListView) c.get().findViewById(R.id.listView);
            // Waits until at least one real row is in the adapter, beyond its header and footer
            // views.
            until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
            // Passing no view is enough, because the list only hands position 1 and id 1 to its
            // item listener.
            list.performItemClick(null, 1, 1);
            // The click is expected to start the quote screen, and this captures the intent it
            // started.
            Intent quote = shadowOf(c.get()).getNextStartedActivity();
            assertEquals("浦发银行", quote.getStringExtra(QuotationActivity.STOCK_NAME));
            assertEquals("600000", quote.getStringExtra(QuotationActivity.STOCK_CODE));
            c.pause().stop().destroy();
        } finally {
            // Stopped in finally so that a failed assertion does not leave the served port open.
            rows.stop();
        }
    }

    @Test
    public void pledgeResultWithoutDataOpens() throws Exception {
        // The confirm screens open the result page with a reply that carries no data object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuaneRongPledgeOpResultActivity.class)
                .putExtra(PledgeOpResponse.BUNDLE_PLEDGE_OP_RESULT_BEAN, new PledgeOpResponse())
                .putExtra(QuaneRongPledgeOpResultActivity.BUNDLE_TITLE, "延期确认");
        // The intent is built directly with a new, empty PledgeOpResponse, the shape a confirm
        // screen forwards when the reply has no data.
        ActivityController<QuaneRongPledgeOpResultActivity> c =
                Robolectric.buildActivity(QuaneRongPledgeOpResultActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching RESUMED shows that create and resume coped with the missing data object.
        assertEquals(Lifecycle.State.RESUMED, ((LifecycleOwner) c.get()).getLifecycle().getCurrentState());
        c.pause().stop().destroy();
    }

    @Test
    public void passwordPageTakesTheTypeOfItsNewIntent() {
        // The password page, brought back for a sell after a buy, shows and handles the sell.
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), HengtaiWebActivity.class)
                .putExtra(HengtaiWebActivity.BUNDLE_TYPE, HengtaiWebActivity.TYPE_BUY)
                .putExtra(HengtaiWebActivity.BUNDLE_URL, "http://127.0.0.1:9/pwd");
        // Opened first for a buy.
        ActivityController<HengtaiWebActivity> c = Robolectric.buildActivity(HengtaiWebActivity.class, buy).setup();
        // newIntent hands the changed intent to the running instance instead of creating a new
        // screen; only the type extra differs.
        c.newIntent(new Intent(buy).putExtra(HengtaiWebActivity.BUNDLE_TYPE, HengtaiWebActivity.TYPE_SELL));
        // The title must follow the new type, the sell, and not the buy the screen was created
        // with.
        assertEquals("卖出", ((TextView) c.get().findViewById(R.id.nav_title)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void failedPullToRefreshOfThePledgeHistoryStopsItsSpinner() throws Exception {
        // The trade server has no history for the contract: each request gets a 404.
        ServedRows rows = new ServedRows();
        try {
            // The history screen reads its contract from this stock in the extras; "c1" is
            // arbitrary.
            PledgeStockListResponse.PledgeStock stock = new PledgeStockListResponse.PledgeStock();
            stock.setContractNo("c1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuaneRongSupplyPledgeHistoryActivity.class)
                    .putExtra(QuaneRongSupplyPledgeActivity.BUNDLE_SUPPLE_STOCK, stock);
            ActivityController<QuaneRongSupplyPledgeHistoryActivity> c =
                    Robolectric.buildActivity(QuaneRongSupplyPledgeHistoryActivity.class, intent).setup();
            // The first request comes from opening the screen.
            until(() -> rows.asked.size() == 1);
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) c.get().findViewById(R.id.refresh);
            // Starts a refresh as a pull would, which sends the second request.
            refresh.startRefreshAuto();
            until(() -> rows.asked.size() == 2);
            // The spinner must stop even though the reply was an error.
            until(() -> !refresh.isRefreshing());
            assertFalse(refresh.isRefreshing());
            c.pause().stop().destroy();
        } finally {
            rows.stop();
        }
    }
}
