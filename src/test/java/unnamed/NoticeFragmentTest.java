/*
 * Attaches a NoticeFragment for one stock to a Robolectric activity while a local server answers
 * every request with one notice. It then checks the URI the fragment asked for and the title shown
 * in the first row. The handler stores the last request URI in a volatile field because it runs on
 * the server thread and is read on the test thread.
 */
package unnamed;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notices tab of a stock lists the first page of its notices from the server. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {
    private HttpServer server;
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            query = ex.getRequestURI().toString();
            // The same one-notice body is returned for any path, so only the assertion on query
            // checks the path.
            byte[] b = "{\"data\":[{\"title\":\"2019年年度报告\",\"date\":\"2020-03-17\",\"url\":\"http://127.0.0.1/n1\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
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

    @Test
    public void firstPageOfNoticesIsListed() throws Exception {
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        args.putString("stockCode", "600000");
        args.putString("stockName", "浦发银行");
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The fragment's root view is cast to a ListView, so its layout must have the list at its
        // root.
        ListView list = (ListView) fragment.getView();
        until(() -> list.getAdapter().getCount() > 1);
        // The stock code from the arguments is the last path segment, and the query asks for the
        // first page of 20.
        assertEquals("/itougu/sjhq/info/noticelist/600000?count=20&page=1", query);
        // Row views are built straight from the adapter, so the title can be read without the list
        // being laid out.
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("2019年年度报告", title.getText().toString());
    }
}
