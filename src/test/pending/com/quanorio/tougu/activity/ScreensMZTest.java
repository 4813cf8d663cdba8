package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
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

import unnamed.UserManager;

/** Screens M to Z that load their data, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ScreensMZTest {
    private HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            queries.add(path + "?" + ex.getRequestURI().getQuery());
            byte[] b = answers.getOrDefault(path, "{}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        UserManager.getInstance().setUserId(null);
        System.clearProperty(Request.HOST_PROPERTY);
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void investGroupPickedFromTheListGoesBackToTheCaller() throws Exception {
        answers.put("/wireless/view/myGroup", "{\"retCode\":0,\"data\":{\"list\":["
                + "{\"id\":7,\"pname\":\"<b>稳健组合</b>\",\"ctime\":1500000000000,\"limits\":1}]}}");
        UserManager.getInstance().setUserId("u1");
        MyInvestListActivity activity = Robolectric.buildActivity(MyInvestListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(queries.get(0).contains("id=0&ps=20&d=f"));

        int row = list.getHeaderViewsCount();
        TextView title = (TextView) adapter.getView(row, null, list).findViewById(R.id.op_title);
        assertEquals("稳健组合", title.getText().toString());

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
        Intent intent = new Intent().putExtra("newsId", "42").putExtra("resource", "zw")
                .putExtra("pageTitle", "观点");
        ZwInfoContentActivity activity = Robolectric.buildActivity(ZwInfoContentActivity.class, intent)
                .setup().get();
        WebView web = (WebView) activity.findViewById(R.id.infoWebkit);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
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
        waitFor(() -> title.getText().length() > 0);
        assertEquals("年报", title.getText().toString());
        assertEquals("交易所  2017-03-01", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        assertEquals("平安银行-公告", ((TextView) activity.findViewById(R.id.top).findViewById(R.id.title_center)).getText().toString());

        activity.findViewById(R.id.look).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noticecontent).getVisibility());
    }

    @Test
    public void pdfIssuesAreListedByNumber() throws Exception {
        answers.put("/pdf/filelist.json", "{\"retCode\":0,\"data\":{\"preurl\":\"http://pdf.example/\","
                + "\"list\":[{\"id\":\"12\",\"name\":\"a12.pdf\"}]}}");
        PdfsListActivity activity = Robolectric.buildActivity(PdfsListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        TextView name = (TextView) adapter.getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.pdf_name);
        assertEquals("数字早餐第12期", name.getText().toString());
    }
}
