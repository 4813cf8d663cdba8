/*
 * Drives the answer detail screen end to end against a local HttpServer that returns canned JSON
 * chosen by request path. The first test opens question 501 and taps the second answer row. It
 * then launches the captured intent as ReplyDetailActivity and checks the adviser, answer text,
 * vote counts and three promotion lines. The second test opens answer 601 directly and checks that
 * a quick tap on its text copies nothing and shows no toast. @Before starts a fresh server and
 * signs a user in for each test, and @After undoes both.
 */
package com.quanorio.tougu.askreply;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.ReplyDetailActivity;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserManager;

/** An answer's detail page, opened from a question's answer row, with the adviser's three promotions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplyDetailTest {
    /**
     * Names are indexed by answer position, so index 1 is the adviser of answer 601, whose detail
     * and promotions are served below.
     */
    private static final String[] NAMES = {"王明", "李华", "张强"};
    private HttpServer server;

    /**
     * Returns the JSON body for a request URI, or null for any path it does not know, which the
     * handler turns into a 404.
     */
    private static String answer(String path) {
        StringBuilder b = new StringBuilder();
        // The question path spells answerdetail in lower case and the answer path spells
        // answerDetail with a capital D; startsWith is case-sensitive, so each must match exactly.
        if (path.startsWith("/wireless/ques/answerdetail/501")) {
            b.append("{\"retCode\":0,\"data\":{\"id\":\"501\",\"askUserId\":\"u9\",\"content\":\"问题2\",\"answers\":[");
            for (int i = 0; i < 3; i++) {
                // Loop step i builds an answer with id 600+i and adviser u(i+1), so i=1 gives id
                // 601, adviser u2 and content ending in 答问题2.
                b.append(i == 0 ? "" : ",").append("{\"id\":\"").append(600 + i).append("\",\"askId\":\"501\",\"content\":\"")
                        .append(NAMES[i]).append("答问题2\",\"adviserUser\":{\"userId\":\"u").append(i + 1)
                        .append("\",\"userName\":\"").append(NAMES[i]).append("\"}}");
            }
            return b.append("]}}").toString();
        } else if (path.startsWith("/wireless/ques/answerDetail/601")) {
            return "{\"retCode\":0,\"askUid\":\"u8\",\"relationCode\":0,\"answer\":{\"id\":\"601\",\"askId\":\"501\","
                    + "\"content\":\"李华答问题2\",\"ctime\":1765000000000,\"riseDrop\":1,\"evaluateUp\":7,\"evaluateDown\":2},"
                    + "\"adviserInfo\":{\"userId\":\"u2\",\"userName\":\"李华\",\"company\":\"证券\",\"typeDesc\":\"投资顾问\"}}";
        } else if (path.startsWith("/wireless/ques/adver/u2")) {
            // adType 1, 2 and 3 carry the titles expected below as the 内参, 组合 and 直播 lines.
            return "{\"retCode\":0,\"data\":{\"list\":[{\"adType\":1,\"adTitle\":\"早盘内参\",\"adId\":\"1\",\"userId\":\"u2\"},"
                    + "{\"adType\":2,\"adTitle\":\"稳健组合\",\"adId\":\"2\",\"userId\":\"u2\"},"
                    + "{\"adType\":3,\"adTitle\":\"午后直播\",\"adId\":\"3\",\"userId\":\"u2\"}]}}";
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back from getAddress when the host
        // property is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The whole request URI is matched, query string included, but startsWith means any
            // query after the known prefix is ignored.
            String body = answer(ex.getRequestURI().toString());
            if (body == null) {
                // A length of -1 sends the headers with no body.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            // Closing the exchange ends the response; the client is left waiting without it.
            ex.close();
        });
        server.start();
        // Request.HOST_PROPERTY is set to this server, so the app's requests in this test reach
        // it.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // u9 is the signed-in user for both tests and matches question 501's askUserId.
        UserManager.getInstance().setUserId("u9");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the user id keeps the sign-in from leaking into tests that run later in the
        // same JVM.
        UserManager.getInstance().setUserId(null);
    }

    private static void picture(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        ServedRows.shot(root, "reply-" + name);
    }

    /**
     * Depth-first search for the first TextView whose trimmed text equals the given text and that
     * is shown with a non-zero size. It returns null if there is none. Subtrees that are not
     * VISIBLE are skipped whole. Trimming removes only outer whitespace, so inner spaces in the
     * expected text must match exactly.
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
    public void tappedAnswerShowsItsAdviserAnswerCountsAndPromotions() throws Exception {
        // The question id goes in as an int extra, unlike the String answer id used in the second
        // test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskDetailActivity_.class).putExtra("id", 501);
        ActivityController<AskDetailActivity_> ask = Robolectric.buildActivity(AskDetailActivity_.class, intent).setup();
        ListView answers = (ListView) ask.get().findViewById(R.id.ask_detail_list);
        // Polls until the tapped answer's text has been laid out, which means the question request
        // has been answered and bound.
        waitFor(() -> shownText(answers, "李华答问题2") != null);
        View row = shownText(answers, "李华答问题2");
        // Climbs from the matching TextView to the ListView's direct child, because that row view
        // is what performItemClick and getPositionForView are given.
        while (row.getParent() != answers) {
            row = (View) row.getParent();
        }
        int position = answers.getPositionForView(row);
        // Fires the list's item-click listener as a real tap would, with the row's position and
        // adapter id.
        answers.performItemClick(row, position, answers.getAdapter().getItemId(position));
        // Robolectric records started activities instead of launching them, so this is the intent
        // the tap built; it is reused below so the reply screen gets the same extras.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReplyDetailActivity.class.getName(), open.getComponent().getClassName());
        // The question screen is taken through its full lifecycle before the reply screen is
        // built.
        ask.pause().stop().destroy();

        ActivityController<ReplyDetailActivity> reply = Robolectric.buildActivity(ReplyDetailActivity.class, open).setup();
        View screen = reply.get().getWindow().getDecorView();
        // The live promotion line is what the test waits on; the checks after it assume the detail
        // and the promotions have both been bound by then.
        waitFor(() -> shownText(screen, "TA的直播：午后直播") != null);
        picture(reply.get(), "detail");
        assertTrue(shownText(screen, "李华") != null);
        // The adviser's typeDesc and company are expected joined by a single space, in that order.
        assertTrue(shownText(screen, "投资顾问 证券") != null);
        // The answer content is expected with a 涨跌 prefix and two spaces before it.
        assertTrue(shownText(screen, "涨跌  李华答问题2") != null);
        // The evaluateUp and evaluateDown values 7 and 2 must each appear as a TextView's whole
        // text.
        assertTrue(shownText(screen, "7") != null && shownText(screen, "2") != null);
        assertTrue(shownText(screen, "TA的内参：早盘内参") != null);
        assertTrue(shownText(screen, "TA的组合：稳健组合") != null);
        assertTrue(shownText(screen, "关注TA") != null);
        // If 问TA is not shown, shownText returns null and this click throws, failing the test.
        shownText(screen, "问TA").performClick();
        assertTrue("问TA opens the question form", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        reply.pause().stop().destroy();
    }

    @Test
    public void aShortTapOnTheAnswerTextCopiesNothing() throws Exception {
        // Opens the reply screen straight from an intent carrying the answer id, with no question
        // list in between.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReplyDetailActivity.class)
                .putExtra(ReplyDetailActivity.BUNDLE_ANSWERID, "601");
        ActivityController<ReplyDetailActivity> reply = Robolectric.buildActivity(ReplyDetailActivity.class, open).setup();
        View screen = reply.get().getWindow().getDecorView();
        waitFor(() -> shownText(screen, "涨跌  李华答问题2") != null);
        TextView answer = shownText(screen, "涨跌  李华答问题2");
        // The tap lands at the centre of the answer TextView, e.g. a view at window x 40 with
        // width 200 is tapped at x 140.
        int[] at = new int[2];
        answer.getLocationInWindow(at);
        float x = at[0] + answer.getWidth() / 2f;
        float y = at[1] + answer.getHeight() / 2f;
        // MotionEvent times use the uptime clock, and the 50 ms between down and up is far below
        // the platform's long-press timeout, so this counts as a short tap.
        long down = android.os.SystemClock.uptimeMillis();
        reply.get().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        reply.get().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Running the main looper a full second lets any delayed callbacks posted by the touch run
        // before the clipboard and toast are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ClipboardManager clipboard = (ClipboardManager) reply.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse("a tap copied the answer", clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());
        reply.pause().stop().destroy();
    }
}
