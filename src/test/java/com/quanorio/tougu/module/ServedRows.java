/*
 * Shared fixture and view helpers for the screen tests. Constructing it starts a loopback HTTP
 * server on a free port. The server logs each request in asked and answers it from answers, a map
 * from path prefix to body that the test fills before the screen asks. Call stop after each test.
 * The static helpers run Robolectric's main looper until a condition holds: until keeps the clock
 * still and gives up after 10 s, while waitFor moves the clock and gives up after 15 s. Other
 * helpers find shown text views, assert they are visible and save a PNG, but first fail if any
 * shown text is just a resource id's name.
 */
package com.quanorio.tougu.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A loopback server for the screens' tests: each answer is served for the paths that start with
 * its key (others get 404); the host setting points the app at it.
 */
public class ServedRows {
    private final HttpServer server;
    /**
     * Searched in insertion order, and the first key that is a prefix of the path wins, so a short
     * key put earlier hides a longer one. A byte[] value is sent as it is; any other value is sent
     * as its toString in UTF-8. Tests may replace an entry mid-test, and the next request sees it.
     */
    public final Map<String, Object> answers = new LinkedHashMap<>();
    /** Each request: its address and, after a space, its decoded body. */
    public final List<String> asked = new ArrayList<>();

    public ServedRows() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Matching uses only the path, without the query, while the log entry below keeps the
            // whole URI.
            String path = ex.getRequestURI().getPath();
            // Handlers run on several pool threads, so adding to the list is guarded by the list's
            // own lock.
            synchronized (asked) {
                // The address, then the decoded form the request posts, if any.
                asked.add(ex.getRequestURI() + " " + java.net.URLDecoder.decode(
                        new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            }
            Object body = null;
            for (Map.Entry<String, Object> e : answers.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    body = e.getValue();
                    break;
                }
            }
            if (body == null) {
                // No prefix matched: 404 with no body.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        // The quote push connects to the same port and holds its thread: others answer the rest.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // Set after start so the real port is known. Each new instance replaces the property, so
        // the latest server is the one in use.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        // Stops at once with no grace period. The host property is left as it is.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (answers come on other threads). */
    public static void until(BooleanSupplier done) throws Exception {
        // The limit is 10 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs only tasks that are due now and does not move the clock. The sleep gives
            // the server threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever the final answer posted. On timeout the method returns
        // without failing, so the caller's next assertion is what reports it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going on, until the condition holds or 15 s have passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 100 ms, so delayed posts and animations come due.
            // Unlike until, there is no final idle once the condition holds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Saves the picture of the view as target/name.png, after checking that no shown text is an id's name. */
    public static Bitmap shot(View root, String name) throws Exception {
        // The check comes first, so a screen that fails it leaves no picture.
        noIdName(root);
        // Sizes are held to at least 1 because Bitmap.createBitmap rejects zero. A view that is
        // not laid out gives a 1×1 image.
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Relative to the working directory; a later shot with the same name overwrites the file.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return b;
    }

    /** Fails on a shown text under v that is the name of an id. */
    public static void noIdName(View v) {
        if (v instanceof TextView && v.isShown()) {
            String t = ((TextView) v).getText().toString();
            // Compares the text with every field name of R.id by reflection. A match means an id's
            // name, such as tv_reply, reached the screen instead of a value.
            assertTrue(t + " is an id name", Arrays.stream(R.id.class.getFields()).noneMatch(f -> f.getName().equals(t)));
        }
        // The instanceof test in the loop condition makes views that are not groups skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            noIdName(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The shown TextView under root whose text is the given one, or null. */
    public static TextView find(View root, String text) {
        // The text is trimmed before comparing, and the size is not checked here. text must not be
        // null, since equals is called on it. Buttons and edit texts match too, being TextViews.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Asserts that each text is shown on the window's picture: laid out, with a visible part. */
    public static void assertOnPicture(View root, String... texts) {
        for (String text : texts) {
            TextView t = find(root, text);
            // getGlobalVisibleRect is false when the view is wholly clipped or scrolled off. Each
            // text is checked on its own, and the first missing one fails with its text in the
            // message.
            assertTrue(text + " is not shown", t != null && t.getHeight() > 0 && t.getWidth() > 0
                    && t.getGlobalVisibleRect(new Rect()));
        }
    }
}
