/*
 * Drives the settings screens and checks what each one marks on screen and what it stores. The
 * refresh interval screen marks the chosen row, saves the choice to the setup file and sets the
 * refresh time in RefreshConfig. The font screen keeps its choice for the next instance. The push
 * screen is served a switch state by a local server, and the test reads the form the screen sends
 * back when the switch is tapped.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RefreshConfig;
import unnamed.SetupData;
import unnamed.ToastUtils;

/** The settings screens: refresh interval (which the quote screens then use), font size, push switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Returns the visibility of the view with the given id. The marks beside the choices are
     * checked this way.
     */
    private static int shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void theChosenIntervalIsMarkedSavedAndUsed() {
        AutoRefreshIntervalActivity a = Robolectric.buildActivity(AutoRefreshIntervalActivity.class).setup().get();
        // Choosing 15 seconds shows that row's mark and hides the others.
        a.findViewById(R.id.vg_second_15).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.iv_second_15));
        assertEquals(View.GONE, shown(a, R.id.iv_second_5));
        // The choice is written to the setup file, and reading that file back gives 15.
        assertEquals(15, ((SetupData) ToastUtils.deserialize(SetupData.SetupFilePath)).getFreshFrequency());
        // RefreshConfig holds the interval in milliseconds: 15 seconds gives 15000.
        assertEquals(15000, RefreshConfig.getInstance().getRefreshTime());

        // refresh by hand: the manual mark, and no timed refresh
        a.findViewById(R.id.vg_manual_refresh).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.iv_manual_refresh));
        assertEquals(View.GONE, shown(a, R.id.iv_second_15));
        // Manual refresh sets the refresh time to 0, which is how no timed refresh is expressed.
        assertEquals(0, RefreshConfig.getInstance().getRefreshTime());
    }

    @Test
    public void theChosenFontSizeIsMarkedAndKept() {
        FontSetActivity a = Robolectric.buildActivity(FontSetActivity.class).setup().get();
        // Middle is the mark shown before any choice is made.
        assertEquals(View.VISIBLE, shown(a, R.id.iv_middle));
        a.findViewById(R.id.item_large).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.iv_large));
        assertEquals(View.GONE, shown(a, R.id.iv_middle));
        // A new instance shows large, so the choice is kept beyond the screen that made it.
        FontSetActivity again = Robolectric.buildActivity(FontSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, shown(again, R.id.iv_large));
    }

    @Test
    public void pushPageShowsSwitchStateOneAsOffAndATapTurnsItOn() throws Exception {
        // The request handler runs on a server thread and writes the sent form into this
        // one-element array. The test thread polls it.
        final String[] form = {null};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            // Reads the whole request body byte by byte until end of stream.
            for (int c; (c = ex.getRequestBody().read()) != -1; ) sent.write(c);
            // Only the form sent to switchModify.jspa is kept. Other requests get the same reply,
            // but their bodies are dropped.
            if (ex.getRequestURI().getPath().endsWith("switchModify.jspa")) form[0] = sent.toString("UTF-8");
            // Every path gets the same reply, with msgType 21 at switchType 1. That is the state
            // the page should show as off.
            byte[] b = "{\"ret\":\"1\",\"data\":[{\"msgType\":21,\"switchType\":1}]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            PullMessageSetupActivity page = Robolectric.buildActivity(PullMessageSetupActivity.class).setup().get();
            // One 5-second deadline covers both waits below.
            long end = System.currentTimeMillis() + 5000;
            // mMainItem is filled in only after the reply is handled on the main thread, so the
            // loop keeps idling the main looper until it appears or the deadline passes.
            while (page.mMainItem == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // switchType 1 shows as closed.
            assertTrue(page.mMainItem.getClose());
            page.mMainItem.performClick();
            // Waits for the server thread to record the form sent by the tap.
            while (form[0] == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // Tapping an item that is off sends msgType=21 with switchType=0. The failure message
            // shows the form as it was sent.
            assertTrue(form[0], form[0].contains("msgType=21") && form[0].contains("switchType=0"));
        } finally {
            server.stop(0);
        }
    }
}
