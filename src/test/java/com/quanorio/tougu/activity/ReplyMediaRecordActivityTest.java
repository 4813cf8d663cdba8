/*
 * Rates an answer on the reply screen against a local server that accepts every request. It checks
 * that a listening ask-list presenter is told to refresh exactly once, and that the last broadcast
 * sent carries the answer id, the rating and the status.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rating an answer: once the server takes it, the answered lists hear the new rating and the question reloads. */
@RunWith(RobolectricTestRunner.class)
public class ReplyMediaRecordActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = "{\"retCode\":0}".getBytes(StandardCharsets.UTF_8);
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
    public void ratingIsToldToTheAnsweredLists() throws Exception {
        // The plain host exists so goToEvaluate has something to start the screen from. Its
        // started intent, carrying answer id 42, then builds the real screen.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ReplyMediaRecordActivity.goToEvaluate(host, 42);
        Intent started = shadowOf(host).getNextStartedActivity();
        ReplyMediaRecordActivity activity = Robolectric.buildActivity(ReplyMediaRecordActivity.class, started).setup().get();
        final int[] reloads = {0};
        // An anonymous presenter registered for the refresh broadcast counts its onRefresh calls
        // in a one-slot array. The inner class can change the slot because only the array
        // reference is final.
        new IAskListPresenter(activity) {
            @Override
            public void onRefresh(int position, int total) {
                reloads[0]++;
            }
        }.registReceiverRefresh();
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        activity.findViewById(R.id.btn_submit).performClick();
        // Polls for up to ten seconds while the submit reply comes back and the screen closes.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more drain after the loop, in case delivery was still queued when the screen
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reloads[0]);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is taken as the refresh, so earlier broadcasts do not affect the
        // checks.
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("JRJ_ask_refresh", refresh.getAction());
        // 5 is the status the refresh must carry; 0 is only the default used when the extra is
        // absent.
        assertEquals(5, refresh.getIntExtra("answer_status", 0));
        assertEquals(42, refresh.getIntExtra("answer_id", 0));
        assertTrue(refresh.getIntExtra("evaluate_rating", 0) == 4);
    }
}
