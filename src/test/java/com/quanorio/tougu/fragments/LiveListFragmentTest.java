/*
 * Exercises the live ranking boards against a local server. The server answers the seven-day sales
 * rank with a two-room page and every other request with a one-room popularity page. One test
 * hosts a sales LiveListDetailFragment alone and checks its rows and refresh. The other hosts
 * LiveListFragment and switches tabs, reaching each page's fragment through the pager adapter.
 * Every request path is recorded, so the tests can check which board was asked for and how often.
 */
package com.quanorio.tougu.fragments;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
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

/** The live ranking boards, served by a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest {
    /**
     * Two rooms: the first has a shortValue and channelStatus 1, the second no shortValue and
     * channelStatus 2. nextStart is -1.
     */
    private static final String SALE = "{\"status\":0,\"data\":{\"nextStart\":-1,\"rankList\":["
            + "{\"roomId\":12,\"userId\":\"u1\",\"userName\":\"Wang\",\"introduce\":\"\","
            + "\"channelStatus\":1,\"value\":12345,\"shortValue\":\"1.2万\"},"
            + "{\"roomId\":13,\"userId\":\"u2\",\"userName\":\"Li\",\"introduce\":\"macro\","
            + "\"channelStatus\":2,\"value\":99}]}}";
    /**
     * A single room with nextStart 20, served for every request that is not the sales rank.
     */
    private static final String UV = "{\"status\":0,\"data\":{\"nextStart\":20,\"rankList\":["
            + "{\"roomId\":7,\"userId\":\"u7\",\"userName\":\"Zhao\",\"value\":5}]}}";

    private HttpServer server;
    /**
     * A CopyOnWriteArrayList because the server thread appends while the test thread reads.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            paths.add(path);
            // The sales body is chosen by substring, so the popularity request and any other path
            // all get the one-room body.
            byte[] b = (path.contains("query7DaySaleRank") ? SALE : UV).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Pages are read from the adapter's fragment array; index 0 is the popularity board and index
     * 1 the sales board in these tests.
     */
    private static LiveListDetailFragment page(ViewPager pager, int i) {
        return (LiveListDetailFragment) ((LiveListFragment.MyFragmentAdapter) pager.getAdapter())
                .getFragmentArray().get(i);
    }

    /**
     * Gives -1 while the page's fragment or its list does not exist yet, so polling with until
     * keeps waiting instead of throwing.
     */
    private static int rooms(ViewPager pager, int i) {
        LiveListDetailFragment f = page(pager, i);
        return f == null || f.liveRoomItems == null ? -1 : f.liveRoomItems.size();
    }

    @Test
    public void salesBoardShowsTheParsedRooms() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveListDetailFragment fragment = new LiveListDetailFragment();
        Bundle args = new Bundle();
        // Type 2 selects the sales board, as the first recorded request path confirms.
        args.putInt("type", 2);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // the first load refreshes the list
        until(() -> fragment.liveRoomItems.size() == 2);

        // The first load asks from start 0.
        assertEquals("/wireless/xlive/rank/query7DaySaleRank?start=0", paths.get(0));
        ListAdapter adapter = fragment.adapter;
        assertEquals(2, adapter.getCount());
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        View first = adapter.getView(0, null, parent);
        assertEquals("Wang", text(first, R.id.live_list_detail_tv_name));
        // the server's short form of the value wins over the raw value
        assertEquals("1.2万", text(first, R.id.live_list_detail_tv_number));
        // The sales board labels its numbers 热度; the popularity board uses 人气, as the second test
        // checks.
        assertEquals("热度", text(first, R.id.live_list_detail_tv_unit));
        View second = adapter.getView(1, null, parent);
        // With no shortValue, the raw value 99 is shown as is.
        assertEquals("99", text(second, R.id.live_list_detail_tv_number));
        // The second row, whose channelStatus is 2, has its icon hidden.
        assertEquals(View.GONE, second.findViewById(R.id.live_list_detail_iv_icon).getVisibility());

        // a pull-to-refresh shows the first page afresh, not appended to the rows shown
        fragment.onRefresh();
        // Waits until the refresh's request has reached the server.
        until(() -> paths.size() == 2);
        // Then waits one more second so the response can be applied. Still 2 rows afterwards means
        // the page was replaced; appending would have given 4.
        long later = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > later);
        assertEquals(2, fragment.liveRoomItems.size());
    }

    @Test
    public void tabsSwitchBetweenThePopularityAndSalesBoards() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveListFragment fragment = new LiveListFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.live_list_viewpager);
        // The indicator's first child holds one view per tab, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.live_list_indicator)).getChildAt(0);
        assertEquals(0, pager.getCurrentItem());

        // Tapping the second tab moves the pager to page 1, and the test then waits for the sales
        // rooms to load there.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        until(() -> rooms(pager, 1) == 2);
        LiveListDetailFragment sales = page(pager, 1);
        assertEquals("Wang", text(sales.adapter.getView(0, null, pager), R.id.live_list_detail_tv_name));

        tabs.getChildAt(0).performClick();
        until(() -> rooms(pager, 0) == 1);
        assertEquals("人气", text(page(pager, 0).adapter.getView(0, null, pager),
                R.id.live_list_detail_tv_unit));
        // The popularity board must also have been requested from start 0.
        assertTrue(paths.contains("/wireless/xlive/rank/queryUVRank?start=0"));
    }
}
