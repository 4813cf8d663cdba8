/*
 * Smoke tests of the ranking, search, chat and my-stock screens against a local HTTP server. The
 * server logs every path and query, answers only the group-ranking path with whatever rankAnswer
 * holds, and gives every other path a 404. Two helpers support the tests: findList digs the first
 * ListView out of a view tree, and resumed builds a screen, lets its posted work run and checks
 * that it reached the resumed stage.
 */
package com.quanorio.tougu.activity;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.service.NetRequestService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SearchHistory;

/** The combination ranking, column and news/stock search screens, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RankingSearchScreensTest {
    private HttpServer server;
    /**
     * Path plus raw query of each request, still percent-encoded, so the assertions compare exact
     * encoded strings.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Set by a test before its screen starts, and volatile because the server thread reads it.
     * When it is null, the rank path also answers 404.
     */
    private volatile String rankAnswer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            queries.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
            String answer = ex.getRequestURI().getPath().equals("/json/group/rank") ? rankAnswer : null;
            byte[] b = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(answer == null ? 404 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Searches depth-first with children in index order, so the first ListView reached wins.
     * Returns null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Activity> T resumed(Class<T> type) throws InterruptedException {
        T activity = Robolectric.buildActivity(type).setup().get();
        // The short sleep gives background threads a moment to post back before the looper is
        // drained.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the test at once if the screen finished or stalled during setup.
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        return activity;
    }

    @Test
    public void dayRankingListsTheGroupsOfTheServer() throws Exception {
        rankAnswer = "{\"retCode\":0,\"data\":[{\"username\":\"老王\",\"group_name\":\"稳\",\"yield\":3.5}]}";
        CombinationRankingActivity activity = resumed(CombinationRankingActivity.class);
        View pager = activity.findViewById(R.id.viewpager);
        // The pager's page and its rows appear only after the ranking reply, so the condition
        // needs both a list and rows in it.
        until(() -> findList(pager) != null && findList(pager).getCount() > 0);
        ListView list = findList(pager);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Row text joins the rank and the user name with two spaces, the first row being rank 1.
        // The yield 3.5 is shown with two decimals and a percent sign, as 3.50%.
        assertEquals("1  老王", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("3.50%", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // sort=1 with start 0 and limit 50 is the first-page request the day ranking must send.
        assertTrue(queries.contains("/json/group/rank?sort=1&start=0&limit=50"));
    }

    @Test
    public void newsSearchIsSentAndItsKeywordKept() throws Exception {
        // The column screen is opened first and left open, and the search screen is built after
        // it.
        resumed(LanmuRiliActivity.class);
        NewSearcherActivity activity = resumed(NewSearcherActivity.class);
        EditText input = (EditText) activity.findViewById(R.id.StockInput);
        input.setText("平安");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> queries.stream().anyMatch(q -> q.startsWith("/json/search?")));
        // The keyword goes out UTF-8 percent-encoded, six bytes for two characters, asking for the
        // first 20 results.
        assertTrue(queries.contains("/json/search?keyword=%E5%B9%B3%E5%AE%89&from=0&size=20"));
        // The searched keyword becomes the newest search-history entry, at index 0.
        assertEquals("平安", SearchHistory.getInstance().getHis().get(0));
    }

    @Test
    public void chatScreenOpens() throws Exception {
        android.content.Intent intent = new android.content.Intent()
                .putExtra(MessageInteractiveActivity.CHATUSERID, "u2").putExtra(MessageInteractiveActivity.CHATUSERNAME, "乙");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        NetRequestService service = Robolectric.setupService(NetRequestService.class);
        // Registers the locally set-up service's binder for that component, so a bind to the
        // request service returns it under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, NetRequestService.class), service.onBind(intent));
        org.robolectric.android.controller.ActivityController<MessageInteractiveActivity> controller =
                Robolectric.buildActivity(MessageInteractiveActivity.class, intent).setup();
        MessageInteractiveActivity activity = controller.get();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // Its message poller would go on asking later tests' servers.
        controller.pause();
    }

    @Test
    public void myStockPageOpensInItsHost() throws Exception {
        android.support.v4.app.FragmentActivity host = resumed(android.support.v4.app.FragmentActivity.class);
        com.quanorio.tougu.fragments.JrjMyStockFragment page = com.quanorio.tougu.fragments.JrjMyStockFragment.newInstance();
        // commitNow adds the page at once into the host's content area, so it is attached before
        // the looper drain and the resume check.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isResumed());
        assertTrue(findList(page.getView()) != null);
    }
}
