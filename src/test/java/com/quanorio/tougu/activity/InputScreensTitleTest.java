/*
 * Checks the title bars of two screens that have a message input bar. On the group detail screen,
 * the adviser's name sits in a center layout inside title_whole, and tapping it opens the
 * adviser's home. The live room hides the shared title_whole. A loopback server started before
 * each test and stopped after it answers every request with 404.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/** The title bars of the screens with a message input bar. */
@RunWith(RobolectricTestRunner.class)
public class InputScreensTitleTest {

    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** A group's page shows its adviser in the title bar; tapping there opens the adviser's home. */
    @Test
    public void groupAdviserInTitleBarOpensAdviserHome() {
        // The group id 7, the adviser name and the adviser id t1 arrive as extras under the
        // screen's own keys.
        Intent intent = new Intent().putExtra(IvGroupDetailActivity.BUNDLE_PARAM_GROUPID, 7L)
                .putExtra(IvGroupDetailActivity.BUNDLE_PARAM_USERNAME, "王")
                .putExtra(IvGroupDetailActivity.BUNDLE_PARAM_TOUGUID, "t1");
        IvGroupDetailActivity a = Robolectric.buildActivity(IvGroupDetailActivity.class, intent).setup().get();
        ViewGroup center = (ViewGroup) a.findViewById(R.id.title_center_layout);
        // The center layout must sit directly in title_whole.
        assertSame(a.findViewById(R.id.title_whole), center.getParent());
        // The name is the center layout's second child.
        assertEquals("王", ((TextView) center.getChildAt(1)).getText().toString());
        center.performClick();
        // The started intent must carry the adviser id t1 under userid.
        assertEquals("t1", shadowOf(a).getNextStartedActivity().getStringExtra("userid"));
    }

    /** The live room has its own title bar (hidden with the rest in full-screen video), not the base's. */
    @Test
    public void liveRoomShowsOnlyItsOwnTitleBar() {
        NewLiveRoomActivity a = Robolectric.buildActivity(NewLiveRoomActivity.class,
                new Intent().putExtra(NewLiveRoomActivity.BUNDLE_PARAM_ROOMID, "8848")).setup().get();
        // GONE rather than INVISIBLE, so the shared title bar takes no space.
        assertEquals(View.GONE, a.findViewById(R.id.title_whole).getVisibility());
    }
}
