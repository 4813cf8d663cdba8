/*
 * Checks the 我的咨询 screen against a local JDK HTTP server that serves user u9 three answered
 * questions, then taps the second row and checks which question it opens. startServer binds the
 * server, points Request.HOST_PROPERTY at it and signs in u9 before each test, and stopServer
 * undoes both afterwards. answer builds the JSON reply from the request path, and every assertion
 * goes through the recursive view search in shownText.
 */
package com.quanorio.tougu.tougutab;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.tougu.activity.AskDetailActivity;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.JrjMyConsultActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.UserManager;

/** 我的咨询: a signed-in user's answered questions, served three rows, each opening its question. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultScreensTest {
    /**
     * Adviser names by row index; answer and the assertions both index this array, so row i's
     * adviser name and answer text always match.
     */
    private static final String[] NAMES = {"王明", "李华", "张强"};
    private HttpServer server;

    /**
     * Only paths under the u9 prefix get a reply, matching the user id that startServer signs in;
     * any other path yields null and so a 404. Row i gets askId 700+i and answerId 800+i, so the
     * second row (i = 1) carries askId 701.
     */
    private static String answer(String path) {
        if (path.startsWith("/wireless/ques/advice/u9/")) {
            StringBuilder b = new StringBuilder("{\"retCode\":0,\"data\":{\"list\":[");
            for (int i = 0; i < 3; i++) {
                b.append(i == 0 ? "" : ",").append("{\"askId\":").append(700 + i).append(",\"content\":\"我的问题")
                        .append(i + 1).append("\",\"answerTimes\":1,\"lastedAnswer\":{\"answerId\":").append(800 + i)
                        .append(",\"content\":\"").append(NAMES[i]).append("的解答\",\"adviserUser\":{\"userId\":\"u")
                        .append(i + 1).append("\",\"userName\":\"").append(NAMES[i]).append("\"}}}");
            }
            return b.append("]}}").toString();
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the host property is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = answer(ex.getRequestURI().toString());
            if (body == null) {
                // A response length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                // Headers must be set before sendResponseHeaders, which writes them out.
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        UserManager.getInstance().setUserId("u9");
    }

    @After
    public void stopServer() {
        // The user id lives on the UserManager singleton, so it is cleared here to keep this
        // sign-in from leaking into later tests.
        server.stop(0);
        UserManager.getInstance().setUserId(null);
    }

    /**
     * Depth-first search for the first TextView whose trimmed text equals text and that is on
     * screen with non-zero width and height; a view that is not VISIBLE cuts off its whole
     * subtree. Returns null when nothing matches.
     */
    private static TextView shownText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)
                && root.isShown() && root.getWidth() > 0 && root.getHeight() > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = shownText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void answeredQuestionsShowThreeRowsAndOpenTheTappedQuestion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JrjMyConsultActivity.class);
        ActivityController<JrjMyConsultActivity> screen = Robolectric.buildActivity(JrjMyConsultActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        // Waits for the last row's answer, so all three served rows are bound before the
        // screenshot and the assertions.
        waitFor(() -> shownText(root, "张强的解答") != null);
        ServedRows.shot(root, "consult-answered");
        for (int i = 0; i < 3; i++) {
            assertTrue("我的问题" + (i + 1), shownText(root, "我的问题" + (i + 1)) != null);
            assertTrue(NAMES[i], shownText(root, NAMES[i]) != null);
            assertTrue(NAMES[i] + "的解答", shownText(root, NAMES[i] + "的解答") != null);
        }
        View row = shownText(root, "我的问题2");
        // Climbs from the matched text view to the list's direct child, the row view that carries
        // the click.
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AskDetailActivity_.class.getName(), open.getComponent().getClassName());
        // Row two's askId is 701; the default 0 would mean the extra was missing.
        assertEquals(701, open.getIntExtra(AskDetailActivity.BUNDLE_Id, 0));
        screen.pause().stop().destroy();
    }
}
