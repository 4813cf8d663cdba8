/*
 * Drives the 关注 tab of MainActivity and the AskDetailActivity_ screen against a local JDK HTTP
 * server that replies by path: a follow list of three answered questions, the answers to question
 * 501, an unanswered question 502 and three recommended advisers. The first test reads the follow
 * list, taps its second row and then builds the detail screen from the very intent that tap
 * started, so the tapped row decides which answer-detail path is fetched. The second test opens
 * question 502 directly and expects advisers in place of answers. Server start, sign-in as u9 and
 * teardown run around each test.
 */
package com.quanorio.tougu.tougutab;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.fragments.TouguManagerFragment;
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

/** The 关注 page of a signed-in user, served three answered questions, and a question's answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowAndAskTest {
    private static final String[] NAMES = {"王明", "李华", "张强"};
    private HttpServer server;

    /**
     * Returns the reply for a request path, or null for a 404. Follow row i = 0..2 carries subId
     * 500+i and the text 问题(i+1), so the row 问题2 carries subId 501, which the answerdetail/501
     * branch serves with three answers; 502 comes back with an empty answer list.
     */
    private static String answer(String path) {
        StringBuilder b = new StringBuilder();
        if (path.startsWith("/wireless/view/follow/")) {
            b.append("{\"retCode\":0,\"data\":{\"concernsCode\":0,\"list\":[");
            for (int i = 0; i < 3; i++) {
                b.append(i == 0 ? "" : ",").append("{\"id\":\"").append(400 + i).append("\",\"subId\":\"").append(500 + i)
                        .append("\",\"contentType\":\"answer\",\"subContent\":\"问题").append(i + 1)
                        .append("\",\"mainContent\":\"").append(NAMES[i]).append("的回答\",\"pubTime\":\"2026-12-01 10:00:00\",")
                        .append("\"user\":{\"userId\":\"u").append(i + 1).append("\",\"userName\":\"").append(NAMES[i])
                        .append("\"},\"cInfo\":{\"pv\":").append(i + 1).append("}}");
            }
            return b.append("]}}").toString();
        } else if (path.startsWith("/wireless/ques/answerdetail/501")) {
            b.append("{\"retCode\":0,\"data\":{\"id\":\"501\",\"askUserId\":\"u9\",\"content\":\"问题2\",\"answers\":[");
            for (int i = 0; i < 3; i++) {
                b.append(i == 0 ? "" : ",").append("{\"id\":\"").append(600 + i).append("\",\"askId\":\"501\",\"content\":\"")
                        .append(NAMES[i]).append("答问题2\",\"adviserUser\":{\"userId\":\"u").append(i + 1)
                        .append("\",\"userName\":\"").append(NAMES[i]).append("\"}}");
            }
            return b.append("]}}").toString();
        } else if (path.startsWith("/wireless/ques/answerdetail/502")) {
            return "{\"retCode\":0,\"data\":{\"id\":\"502\",\"askUserId\":\"u9\",\"content\":\"没人答的问题\",\"answers\":[]}}";
        } else if (path.startsWith("/wireless/ques/mainAdviser")) {
            b.append("{\"retCode\":0,\"adviserData\":[");
            for (int i = 0; i < 3; i++) {
                b.append(i == 0 ? "" : ",").append("{\"id\":\"u").append(i + 1).append("\",\"name\":\"").append(NAMES[i])
                        .append("\",\"corp\":\"证券\",\"stat\":").append(10 + i).append("}");
            }
            return b.append("]}").toString();
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 picks any free port; the one chosen is published through Request.HOST_PROPERTY
        // once the server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = answer(ex.getRequestURI().toString());
            if (body == null) {
                // A response length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                // Must precede sendResponseHeaders, which writes the headers out.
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
        server.stop(0);
        // Clears the sign-in on the UserManager singleton so it does not carry into other tests.
        UserManager.getInstance().setUserId(null);
    }

    /**
     * Screenshots the activity's whole window under a follow- prefixed name.
     */
    private static void picture(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        ServedRows.shot(root, "follow-" + name);
    }

    /**
     * Depth-first search for the first on-screen TextView with non-zero size whose trimmed text
     * equals text; a view that is not VISIBLE prunes its subtree. Returns null when nothing
     * matches.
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
    public void followPageShowsThreeAnswersAndTheTappedQuestionShowsItsAnswers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Selects page 1 without smooth scrolling, so the follow page is current at once.
        pager.setCurrentItem(1, false);
        // Position 1 of the pager's adapter is the follow fragment whose list is searched below.
        Fragment follow = ((TouguManagerFragment.MyFragmentAdapter) pager.getAdapter()).getFragementByPosition(1);
        ListView list = (ListView) follow.getView().findViewById(R.id.list);
        // Searches only the list, so text elsewhere in MainActivity cannot satisfy the wait.
        waitFor(() -> shownText(list, "张强的回答") != null);
        picture(main, "page");
        for (int i = 0; i < 3; i++) {
            assertTrue("问题" + (i + 1), shownText(list, "问题" + (i + 1)) != null);
            assertTrue(NAMES[i] + "的回答", shownText(list, NAMES[i] + "的回答") != null);
        }
        View row = shownText(list, "问题2");
        // Climbs to the list's direct child, because getPositionForView and performItemClick work
        // on row views, not on their inner text views.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        // Goes through the list's item-click path with the row's adapter position and id, as a
        // user tap would.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AskDetailActivity_.class.getName(), open.getComponent().getClassName());

        // Built from the started intent, so the screen asks for the answers of the tapped row's
        // question.
        ActivityController<AskDetailActivity_> detail = Robolectric.buildActivity(AskDetailActivity_.class, open).setup();
        View screen = detail.get().getWindow().getDecorView();
        waitFor(() -> shownText(screen, "张强答问题2") != null);
        picture(detail.get(), "ask-detail");
        assertTrue(shownText(screen, "问题2") != null);
        for (String name : NAMES) {
            assertTrue(name + "答问题2", shownText(screen, name + "答问题2") != null);
        }
        detail.pause().stop().destroy();
    }

    @Test
    public void questionWithoutAnswersRecommendsThreeAdvisersToAsk() throws Exception {
        // The id extra is set directly, skipping the follow list; 502 is the question served with
        // no answers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskDetailActivity_.class).putExtra("id", 502);
        ActivityController<AskDetailActivity_> detail = Robolectric.buildActivity(AskDetailActivity_.class, intent).setup();
        View screen = detail.get().getWindow().getDecorView();
        // Waiting for the last adviser's name means the recommendation list has been bound.
        waitFor(() -> shownText(screen, "张强") != null);
        picture(detail.get(), "ask-recommend");
        assertTrue(shownText(screen, "没人答的问题") != null);
        for (int i = 0; i < 3; i++) {
            assertTrue(NAMES[i], shownText(screen, NAMES[i]) != null);
            assertTrue("7日解答" + (10 + i) + "条问股", shownText(screen, "7日解答" + (10 + i) + "条问股") != null);
        }
        detail.pause().stop().destroy();
    }
}
