/*
 * Runs the app's background services against an HttpServer on a free loopback port, then checks
 * the requests they send and what they store or report. start() points Request's host property at
 * that server and logs in user 1001. Each request is logged in asked and answered from answers by
 * its path, with a bare retCode 0 reply by default. The stock-list reply is the exception: it is
 * built from the groupid in the query. Started services don't run by themselves here, so the tests
 * pass each started intent to the matching service instance and poll with waitFor until the
 * background work finishes.
 */
package com.quanorio.tougu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.ADService;
import com.quanorio.tougu.stock.ISyncStocksInterface;
import com.quanorio.tougu.stock.SyncService;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.db.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FeatureSwitch;
import unnamed.SendMessageResult;
import unnamed.UserManager;

/** The app's background services doing their jobs against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * Two groups, 7 and 8, for user 1001; the stock-list replies are keyed by these ids, so the
     * expected stock codes follow from them.
     */
    private static final String GROUPS = "{\"retCode\":0,\"data\":[{\"userid\":\"1001\",\"groupid\":7,\"group_name\":\"A\"},"
            + "{\"userid\":\"1001\",\"groupid\":8,\"group_name\":\"B\"}]}";
    private HttpServer server;
    /**
     * Reply bodies by request path, filled by each test before the service runs; read on the
     * server's thread, hence a concurrent map.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order, written by the server thread and read by the test thread, as
     * the URI plus a space and the URL-decoded form body when one was sent.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, read back below for the host property; backlog
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
            String path = ex.getRequestURI().getPath();
            asked.add(ex.getRequestURI() + (got.size() > 0 ? " " + URLDecoder.decode(got.toString("UTF-8"), "UTF-8") : ""));
            String a = answers.getOrDefault(path, "{\"retCode\":0}");
            if (path.equals("/json/mystock/list")) {
                // Keeps only the digits after groupid=; the query userid=1001&groupid=7&type=1
                // gives g = "7", so the reply lists stockid s7 with code 600007.
                String g = ex.getRequestURI().getQuery().replaceAll(".*groupid=(\\d+).*", "$1");
                a = "{\"retCode\":0,\"data\":{\"userid\":\"1001\",\"groupid\":" + g + ",\"myStocks\":[{\"userid\":\"1001\","
                        + "\"groupid\":" + g + ",\"stockid\":\"s" + g + "\",\"stock_code\":\"60000" + g + "\",\"mrkt\":\"cn.sh\"}]}}";
            }
            byte[] b = a.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string length, so the client reads
            // exactly this body.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // 1001 matches the userid in the served groups and stocks.
        UserManager.getInstance().setUserId("1001");
    }

    @After
    public void stop() {
        // Clears the user set in start() so no login carries into the next test.
        UserManager.getInstance().clear();
        server.stop(0);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 5000);
    }

    /**
     * Runs the main looper's pending tasks each turn, so results posted back to the main thread
     * are delivered. On timeout it returns quietly and leaves the failure to the assertions that
     * follow.
     */
    private void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next start of the given service (the app's own start-up also binds SyncService). */
    private Intent nextStarted(Class<?> service) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll takes one started intent off the queue, so starts of other services are used
        // up and skipped until one for the wanted class appears.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null
                && next[0].getComponent().getClassName().equals(service.getName()));
        assertNotNull("no service started", next[0]);
        return next[0];
    }

    /**
     * Opens a fresh helper on the app's database for one query and closes it even when the query
     * throws.
     */
    private List<MyStockListItem> storedStocks(long group) throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        try {
            return db.getMyStockListDao().queryForEq("groupid", group);
        } finally {
            db.close();
        }
    }

    /** Log-in's SyncGroupList: activation, then every group and its stocks into the local store. */
    @Test
    public void syncGroupListActivatesThenStoresGroupsAndTheirStocks() throws Exception {
        answers.put("/json/group/list", GROUPS);
        // Only create() is run on these; they are fed the started intents below by hand.
        JrjNetDataService net = Robolectric.buildService(JrjNetDataService.class).create().get();
        JrjDataService data = Robolectric.buildService(JrjDataService.class).create().get();
        JrjNetDataService.SyncGroupList(app, "1001", JrjNetDataService.PARAM_SERVICE_GROUP_SYNC_TYPE_ALL);
        // each started intent is run by the service it names, as the system would
        Intent[] next = new Intent[1];
        for (int started = 0; ; started++) {
            // Waits at most 1.5 s for another start; when none comes, next[0] is null and the loop
            // ends, which marks the chain of starts as finished.
            waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null, 1500);
            Intent i = next[0];
            if (i == null) break;
            if (i.getComponent().getClassName().equals(JrjDataService.class.getName())) {
                data.onHandleIntent(i);
            } else if (i.getComponent().getClassName().equals(JrjNetDataService.class.getName())) {
                // started goes in as the start id, counting intents in the order they were
                // handled.
                net.onStartCommand(i, 0, started);
            }
        }
        // The activation request must be the very first one sent.
        assertTrue(asked.get(0).startsWith("/json/user/ac?userid=1001"));
        assertTrue(asked.contains("/json/group/list?userid=1001"));
        DatabaseHelper db = new DatabaseHelper(app);
        List<MyStockCombination> groups = db.getMyStockCombinationDao().queryForEq("userid", "1001");
        db.close();
        assertEquals(2, groups.size());
        // Group 7's stored stock has the code the server built from its groupid: "60000" + "7".
        assertEquals("600007", storedStocks(7).get(0).getStockCode());
        assertEquals("600008", storedStocks(8).get(0).getStockCode());
    }

    /** The bound SyncService pulls the groups and then each group's stocks. */
    @Test
    public void boundSyncServiceFetchesGroupsThenTheirStocks() throws Exception {
        answers.put("/json/group/list", GROUPS);
        SyncService service = Robolectric.setupService(SyncService.class);
        // The binder from onBind becomes the AIDL interface, as a bound client would receive it.
        ISyncStocksInterface sync = ISyncStocksInterface.Stub.asInterface(service.onBind(new Intent()));
        sync.syncGroups("1001", true);
        // Three requests: the group list and one stock list for each of the two groups.
        waitFor(() -> asked.size() >= 3);
        assertTrue(asked.toString(), asked.contains("/json/mystock/list?userid=1001&groupid=7&type=1"));
        assertTrue(asked.toString(), asked.contains("/json/mystock/list?userid=1001&groupid=8&type=1"));
    }

    /** The chat screen's send: the message is posted and the bound listener hears its uuid. */
    @Test
    public void chatMessageIsPostedAndItsUuidReported() throws Exception {
        // The served uuid and id are what the listener should report, joined as "u-1:9".
        answers.put("/wireless/message/send", "{\"resultCode\":0,\"data\":{\"imMessage\":{\"id\":9,\"uuid\":\"u-1\"}}}");
        UserManager.getInstance().setPassportId("p1");
        NetRequestService service = Robolectric.setupService(NetRequestService.class);
        String[] heard = new String[1];
        ((NetRequestService.LocalBinder) service.onBind(new Intent())).getService()
                .setmOnMessageActionListener(new NetRequestService.MessageActionListener() {
                    public void onSendSuccess(String uuid, SendMessageResult resp) {
                        heard[0] = uuid + ":" + resp.getData().getImMessage().getId();
                    }

                    public void onSendFailure(String uuid) {
                        heard[0] = "failed " + uuid;
                    }
                });
        NetRequestService.sendMessage(app, "u-1", "{\"content\":\"hi\"}");
        // nextStarted skips other services' starts and hands the send intent to this bound
        // instance.
        service.onStartCommand(nextStarted(NetRequestService.class), 0, 1);
        waitFor(() -> heard[0] != null);
        assertEquals("u-1:9", heard[0]);
        // The form body, decoded by the handler, carries the message JSON under data.
        assertTrue(asked.get(0), asked.get(0).contains("data={\"content\":\"hi\"}"));
    }

    /** The splash starts ADService: 10 s later it fetches the start-up config and applies its switches. */
    @Test
    public void adServiceAppliesTheConfigSwitches() throws Exception {
        answers.put("/checkConfig.jspa", "{\"retCode\":0,\"data\":{\"licai\":\"on\",\"yhq\":\"off\"}}");
        // Both switches start opposite to the served config, so the test passes only if both
        // change.
        FeatureSwitch.getInstance().setLicaiEnable(false);
        FeatureSwitch.getInstance().setYhqEnable(true);
        Robolectric.buildService(ADService.class).create().startCommand(0, 1);
        // Advances the main looper's clock by 10 s so the delayed fetch becomes due; waitFor then
        // lets its reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> FeatureSwitch.getInstance().isLicaiEnable());
        assertTrue(asked.toString(), asked.get(0).startsWith("/checkConfig.jspa?"));
        assertTrue(FeatureSwitch.getInstance().isLicaiEnable());
        assertFalse(FeatureSwitch.getInstance().isYhqEnable());
    }
}
