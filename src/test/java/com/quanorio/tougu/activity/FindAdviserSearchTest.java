/*
 * Checks that both the title's second right button and the search layout on the adviser lists
 * start the search screen. It then checks that the search screen built from that intent stays
 * open. Requests go to a loopback server answering 404, so both screens start without data.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The adviser lists' title search button and search box open the search screen with its own search bar. */
@RunWith(RobolectricTestRunner.class)
public class FindAdviserSearchTest {

    @Test
    public void searchBoxOpensTheSearchScreen() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ActivityController<FindAdviserActivity> lists = Robolectric.buildActivity(FindAdviserActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = null;
            // Each click must start the search screen; started keeps the last intent, the one from
            // layout_search, for building it.
            for (int button : new int[] {R.id.title_right2, R.id.layout_search}) {
                lists.get().findViewById(button).performClick();
                // Read right after each click, so each button's intent is checked before the next
                // button is tapped.
                started = shadowOf(lists.get()).getNextStartedActivity();
                assertEquals(SearchCongenialAndContentActivity.class.getName(), started.getComponent().getClassName());
            }
            ActivityController<SearchCongenialAndContentActivity> search =
                    Robolectric.buildActivity(SearchCongenialAndContentActivity.class, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(search.get().isFinishing());
            // Both controllers go through pause, stop and destroy, so the screens' teardown runs
            // before the server is stopped in finally.
            search.pause().stop().destroy();
            lists.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }
}
