/*
 * Tests screens whose class names run from M to Z against a local HttpServer whose answers each
 * test sets up path by path. startServer records the path and query of every request in queries,
 * and replies with the body put in answers for that path, or with a 404 "not found".
 * Request.HOST_PROPERTY points the app at that server. Tests wait for background loads with until
 * and waitFor, then check views, the recorded queries, the activity result or a private field.
 * stopServer drains late answers, signs the user out and stops the server. The last test opens
 * each remaining screen by name and reports all failures at once.
 */
package com.quanorio.tougu.activity;

import static com.quanorio.tougu.module.ServedRows.until;
import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.google.gson.Gson;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.mastergame.MastersAgencyRanklistResult;
import com.quanorio.tougu.net.result.newstock.MarketStockListResult;
import com.quanorio.tougu.service.NetRequestService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import unnamed.PresentInfo;
import unnamed.SetupManager;
import unnamed.ShareContent;
import unnamed.UserManager;

/** Screens M to Z open and load their data, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ScreensMZTest {
    /**
     * A new server is created for each test in startServer and stopped in stopServer.
     */
    private HttpServer server;
    /**
     * Handler threads append while the test thread reads, so a copy-on-write list is used; entries
     * keep arrival order, which makes queries.get(0) the first request.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Keys are bare paths without the query, so one answer serves any query string sent to that
     * path.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // A request with no query is recorded as path?null; the checks below test only
            // prefixes or substrings.
            queries.add(path + "?" + ex.getRequestURI().getQuery());
            String answer = answers.get(path);
            // The sent length is the byte count of the UTF-8 body, not its character count, which
            // differs for the Chinese text in the answers.
            byte[] b = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(answer == null ? 404 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // The quote push connects to the same port and holds its thread: others answer the rest.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // The port is whatever the system picked for port 0.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Answers still on their way arrive in this test, not in the next one.
        Thread.sleep(300);
        // idle runs the main-looper tasks that those late answers queued.
        shadowOf(Looper.getMainLooper()).idle();
        UserManager.getInstance().setUserId(null);
        server.stop(0);
    }

    @Test
    public void investGroupPickedFromTheListGoesBackToTheCaller() throws Exception {
        // Serves one group with id 7 whose pname holds HTML bold tags.
        answers.put("/wireless/view/myGroup", "{\"retCode\":0,\"data\":{\"list\":["
                + "{\"id\":7,\"pname\":\"<b>稳健组合</b>\",\"ctime\":1500000000000,\"limits\":1}]}}");
        UserManager.getInstance().setUserId("u1");
        MyInvestListActivity activity = Robolectric.buildActivity(MyInvestListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        // The adapter's count includes header and footer views, so data rows have arrived only
        // once the count exceeds both together.
        until(() -> adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first request carries the paging parameters id=0, ps=20 and d=f.
        assertTrue(queries.get(0).contains("id=0&ps=20&d=f"));

        // Adapter positions begin with the headers, so the first data row sits at the header
        // count.
        int row = list.getHeaderViewsCount();
        TextView title = (TextView) adapter.getView(row, null, list).findViewById(R.id.op_title);
        // The row shows the name with its tags stripped.
        assertEquals("稳健组合", title.getText().toString());

        // A click finishes the screen with SUCCESS_CODE and returns the raw pname with its tags
        // kept, together with id 7.
        list.performItemClick(null, row, adapter.getItemId(row));
        assertTrue(activity.isFinishing());
        assertEquals(MyInvestListActivity.SUCCESS_CODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("<b>稳健组合</b>", result.getStringExtra("igTitle"));
        assertEquals(7, result.getIntExtra("igId", -1));
    }

    @Test
    public void articleBodyIsShownInTheWebView() throws Exception {
        answers.put("/articleLevel2/full", "{\"title\":\"T\",\"content\":\"<p>body</p>\"}");
        // newsId and resource come back in the query as article=42 and source=zw.
        Intent intent = new Intent().putExtra("newsId", "42").putExtra("resource", "zw")
                .putExtra("pageTitle", "观点");
        ZwInfoContentActivity activity = Robolectric.buildActivity(ZwInfoContentActivity.class, intent)
                .setup().get();
        WebView web = (WebView) activity.findViewById(R.id.infoWebkit);
        // The body reaches the page through loadDataWithBaseURL, so the test waits until the
        // shadow has recorded such a call.
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>body</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(queries.get(0).startsWith("/articleLevel2/full?article=42&source=zw"));
    }

    @Test
    public void noticeWithAPdfOffersTheDownload() throws Exception {
        answers.put("/notice/9.json", "{\"title\":\"年报\",\"src\":\"交易所\",\"date\":\"2017-03-01\","
                + "\"text\":\"正文\",\"attach\":\"http://pdf.example/9.pdf\"}");
        Intent intent = new Intent().putExtra("url", "http://notice.example/notice/9.json")
                .putExtra("name", "平安银行").putExtra("type", 2);
        StockNoticeActivity activity = Robolectric.buildActivity(StockNoticeActivity.class, intent)
                .setup().get();
        TextView title = (TextView) activity.findViewById(R.id.title);
        until(() -> title.getText().length() > 0);
        assertEquals("年报", title.getText().toString());
        // The date line joins src and date with two spaces.
        assertEquals("交易所  2017-03-01", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        assertEquals("平安银行-公告", ((TextView) activity.findViewById(R.id.top).findViewById(R.id.title_center)).getText().toString());

        // Clicking look on a notice that has an attach link shows the download layout and hides
        // the notice text.
        activity.findViewById(R.id.look).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noticecontent).getVisibility());
    }

    @Test
    public void pdfIssuesAreListedByNumber() throws Exception {
        // The list item gives the id 12 and the file name a12.pdf, with preurl as the base.
        answers.put("/pdf/filelist.json", "{\"retCode\":0,\"data\":{\"preurl\":\"http://pdf.example/\","
                + "\"list\":[{\"id\":\"12\",\"name\":\"a12.pdf\"}]}}");
        PdfsListActivity activity = Robolectric.buildActivity(PdfsListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        until(() -> adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        TextView name = (TextView) adapter.getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.pdf_name);
        // The row shows the issue number inside a fixed title, not the file name.
        assertEquals("数字早餐第12期", name.getText().toString());
    }

    @Test
    public void confirmWhileThePortfolioIsNotLoadedKeepsTheEditScreenOpen() throws Exception {
        // No answers are set, so every load gets a 404.
        PortfolioEditActivity activity = Robolectric.buildActivity(PortfolioEditActivity.class,
                new Intent().putExtra("portfolio_id", 1L)).setup().get();
        // Waiting for the first request makes the confirm click come after the load has been
        // tried.
        until(() -> !queries.isEmpty());
        activity.findViewById(R.id.title_right2).performClick();
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aShakeShowsTheServedStock() throws Exception {
        answers.put("/json/shake", "{\"data\":{\"stockcode\":\"600000\",\"stockname\":\"浦发银行\","
                + "\"datatype\":1,\"np\":10.5,\"pl\":1.5}}");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no accelerometer until one is added, and it must be
        // added before setup, when the screen registers its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeStockActivity activity = Robolectric.buildActivity(ShakeStockActivity.class, new Intent()).setup().get();
        // Three times gravity along x: the screen's detector hears a shake.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {3 * SensorManager.GRAVITY_EARTH, 0, 0}).build());
        View result = activity.findViewById(R.id.shake_prompt_result);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertTrue(queries.toString(), queries.get(0).startsWith("/json/shake"));
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("浦发银行", ((TextView) activity.findViewById(R.id.shake_stock_name_code)).getText().toString());
        // np 10.5 is shown with two decimals, and pl 1.5 as a signed percentage with two decimals.
        assertEquals("10.50", ((TextView) activity.findViewById(R.id.shake_stock_name_price)).getText().toString());
        assertEquals("+1.50%", ((TextView) activity.findViewById(R.id.shake_stock_name_pl)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureOver32KbIsSharedAsItsShrunkCopy() throws Exception {
        // A 300 x 300 photo-like picture of fine detail: far over 32 KB as JPEG.
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same picture on every run.
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Alpha is forced to opaque and the colour is a random 24-bit RGB value.
                picture.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Lossless PNG keeps every random pixel, so the served file stays large.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // This context is more specific than "/", so HttpServer routes /share.png here instead of
        // to the answers handler.
        server.createContext("/share.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        ShareContent content = new ShareContent();
        content.summary = "看看";
        content.imageUrl = System.getProperty(Request.HOST_PROPERTY) + "/share.png";
        ShareToSinaActivity activity = Robolectric.buildActivity(ShareToSinaActivity.class,
                new Intent().putExtra("BUNDLE_PARAM_SHARE_CONTENT", content)).setup().get();
        // The picture the share will carry, once the download is in.
        until(() -> ReflectionHelpers.getField(activity, "shareBmp") != null);
        Bitmap shared = ReflectionHelpers.getField(activity, "shareBmp");
        Bitmap served = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // The kept bitmap keeps the 300-pixel width yet differs from the decoded download, so the
        // screen holds a re-encoded copy rather than the served picture.
        assertEquals(300, shared.getWidth());
        assertFalse(served.sameAs(shared));
    }

    @Test
    public void everyOtherScreenOpensAgainstAServerThatAnswers404() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setup data is read before any screen is built.
        SetupManager.getInstance().readSetupData(app);
        String page = System.getProperty(Request.HOST_PROPERTY) + "/page.html";
        // Names that are missing from this map get null from extras.get when their screen is
        // built.
        Map<String, Intent> extras = new HashMap<>();
        for (String name : new String[] {"PortfolioCancelOrderActivity", "PortfolioOrderQueryActivity", "PortfolioEditActivity"}) {
            extras.put(name, new Intent().putExtra("portfolio_id", 1L));
        }
        for (String name : new String[] {"PopWebViewActivity", "SimpleWebViewActivity", "SimulateTradeWebViewActivity", "WebViewActivity"}) {
            extras.put(name, new Intent().putExtra("url", page));
        }
        extras.put("MinChartActivity", new Intent().putExtra("stockName", "浦发银行").putExtra("stockCode", "600000")
                .putExtra("stockMarket", "cn.sh").putExtra("stockType", "s"));
        extras.put("ShakeResultActivity", new Intent().putExtra("stockcode", "600000").putExtra("stockname", "浦发银行"));
        extras.put("StockListActivity", new Intent().putExtra("BUNDLE_PARAM_URL", page));
        extras.put("ZiXunDetailActivity", new Intent().putExtra("BUNDLE_ZIXUN_ID", "42"));
        extras.put("ViewInvesterInfoActivity", new Intent().putExtra("userid", "u2").putExtra("username", "t"));
        extras.put("ReplyDetailActivity", new Intent().putExtra("answerId", "7"));
        extras.put("MyStockProfitActivity", new Intent().putExtra("PARAM_GROUPID", "1"));
        extras.put("OpenLiveActivity", new Intent().putExtra("BUNDLE_PARAM_LIVE_TYPES", new String[] {"1"})
                .putExtra("BUNDLE_PARAM_LIVE_TYPE_NAME", new String[] {"图文"}));
        extras.put("OrganizationGameHomeActivity", new Intent().putExtra("master_agency",
                new Gson().fromJson("{\"code\":\"c1\"}", MastersAgencyRanklistResult.MastersAgency.class)));
        extras.put("ShareToSinaActivity", new Intent().putExtra("BUNDLE_PARAM_SHARE_CONTENT", new ShareContent()));
        MarketStockListResult.StockItem stock = new MarketStockListResult.StockItem();
        stock.setStockCode("600000");
        extras.put("StockCompareActivity", new Intent().putParcelableArrayListExtra("PARAM_COMPARE_ARRAY",
                new ArrayList<>(Collections.singletonList(stock))));
        Bundle present = new Bundle();
        present.putSerializable("presentInfo", new PresentInfo("花", 0, 1, 1, 1, "u2"));
        extras.put("live.LivePresentActivity", new Intent().putExtra("bundle", present));
        extras.put("MessageInteractiveActivity", new Intent().putExtra("type", 1).putExtra("conversationId", -1L)
                .putExtra("chatuserid", "u2").putExtra("chatusername", "t"));
        // The chat screen binds its send service, which Robolectric hands over only when told to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetRequestService.class),
                Robolectric.setupService(NetRequestService.class).onBind(null));
        // Failures are collected rather than thrown, so one run lists every broken screen.
        List<String> failed = new ArrayList<>();
        for (String name : new String[] {"MessageInteractiveActivity", "MessageListActivity", "MinChartActivity",
                "MyAttentionsActivity", "MyCollectionActivity", "MyFansActivity", "MyInviteActivity", "MyMessageActivity",
                "MyStockAlertActivity", "MyStockNewsActivity", "MyStockProfitActivity",
                "MySubscribeActivity", "MySubscribeHistoryActivity", "NewCongenialMainActivity",
                "OldUserTutorialsActivity", "OpenLiveActivity", "OptinionMainActivity", "OrganizationGameHomeActivity",
                "PersonalInfoActivity", "PopWebViewActivity", "PortfolioCancelOrderActivity", "PortfolioCreat1Activity",
                "PortfolioCreat2Activity", "PortfolioEditActivity", "PortfolioMyActivity", "PortfolioOrderQueryActivity",
                "ProtocolActivity", "PullMessageSetupActivity", "QuestionnaireActivity", "QuotesRefreshingActivity",
                "RankActivity", "RefreshFrequncyActivity", "ReplyDetailActivity", "SearchCongenialAndContentActivity",
                "SelectPersonActivity", "ShakeResultActivity", "ShakeStockActivity",
                "ShareToSinaActivity", "SimpleWebViewActivity", "SimulateTradeWebViewActivity", "StartMessageActivity",
                "StartQuestionnaireActivity", "StockCompareActivity", "StockCompareSearchActivity", "StockListActivity",
                "StockSearchActivity", "TradeDynamicActivity", "ViewImageActivity", "ViewInvesterInfoActivity",
                "WarehouseRecordActivity", "WebViewActivity", "ZhongQianCheckActivity", "ZiXunDetailActivity",
                "ZixunActivity", "live.LiveLandScapeActivity", "live.LivePresentActivity"}) {
            try {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(
                        "com.quanorio.tougu.activity." + name).asSubclass(Activity.class), extras.get(name)).setup();
                Activity a = c.get();
                // The wait here is shorter than in the A-to-L test, and idle runs only the tasks
                // that are already due, without moving the looper clock forward.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a);
                if (stage != Stage.RESUMED || a.isFinishing()) {
                    failed.add(name + ": " + stage + (a.isFinishing() ? ", finishing" : ""));
                }
                // Pausing stops the screen's pollers, which would go on asking later tests' servers.
                c.pause();
            } catch (Throwable t) {
                StringBuilder s = new StringBuilder(name + ": " + t);
                // Walks the chain of causes; for each one it appends the first frame from the
                // app's own packages, then names the next cause.
                for (Throwable c = t; c != null; c = c.getCause()) {
                    for (StackTraceElement e : c.getStackTrace()) {
                        if (e.getClassName().startsWith("com.quanorio") || e.getClassName().startsWith("unnamed")) {
                            s.append("\n    at ").append(e);
                            break;
                        }
                    }
                    if (c.getCause() != null) s.append("\n  caused by ").append(c.getCause());
                }
                failed.add(s.toString());
            }
        }
        // Each failure appears on its own line in the message, so one failed assertion lists them
        // all.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
