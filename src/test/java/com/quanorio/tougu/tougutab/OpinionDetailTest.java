/*
 * Follows a tap on the third 精选 hot opinion in MainActivity into AttentionDetailActivity1, with a
 * local JDK HTTP server serving the hot list, opinion 103, its three comments and the reply to a
 * new comment. Once the detail's web view reports its page finished, the test checks the comments
 * and the 3条评论 count, then opens the reply popup and sends once empty, expecting the warning
 * toast, and once with text. The server stores the content parameter of the add-comment request in
 * sent, which the test compares with the typed text once the count reaches 4条评论.
 */
package com.quanorio.tougu.tougutab;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.fragments.TouguManagerFragment;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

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

/** The opinion detail page opened by a tap on a 精选 hot opinion, with its comments served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpinionDetailTest {
    private static final String[] NAMES = {"王明", "李华", "张强"};
    private HttpServer server;
    /**
     * Written on a server pool thread and read by the test thread; volatile makes the latest write
     * visible. Stays null until an add-comment request with a content parameter arrives.
     */
    private volatile String sent;

    /**
     * Replies by path prefix, or null for a 404. Hot opinion i = 1..3 has id 10i, so list position
     * 2 is 103 by 张强, the id the limit and comment paths below answer for. The comment list has
     * totalCount 3, shown as 3条评论.
     */
    private static String answer(String path) {
        StringBuilder b = new StringBuilder();
        if (path.startsWith("/wireless/jingxuan/all")) {
            for (int i = 1; i <= 3; i++) {
                b.append(i == 1 ? "" : ",").append("{\"id\":\"10" + i + "\",\"url\":\"http://127.0.0.1/v/10" + i + "\",\"userid\":\"u" + i
                        + "\",\"touguname\":\"" + NAMES[i - 1] + "\",\"title\":\"" + NAMES[i - 1] + "的观点\",\"readcount\":" + i + "}");
            }
            return "{\"retCode\":0,\"hotpoints\":{\"data\":[" + b + "]}}";
        } else if (path.startsWith("/wireless/view/limit/103")) {
            return "{\"retCode\":0,\"data\":{\"detailUrl\":\"http://127.0.0.1/v/103\",\"adUserid\":\"u3\",\"title\":\"张强的观点\"}}";
        } else if (path.startsWith("/wireless/comment/queryComment/201410221/1/103")) {
            for (int i = 1; i <= 3; i++) {
                b.append(i == 1 ? "" : ",").append("{\"id\":\"c" + i + "\",\"content\":\"评论" + i + "\",\"ctime\":1765700000000,\"senderId\":\"s"
                        + i + "\",\"senderName\":\"读者" + i + "\",\"supportNum\":" + i + ",\"replyCount\":0}");
            }
            return "{\"retCode\":0,\"data\":{\"currentPage\":1,\"totalPage\":1,\"totalCount\":3,\"data\":[" + b + "]}}";
        } else if (path.startsWith("/wireless/comment/addComment/201410221/1/103")) {
            return "{\"retCode\":0,\"data\":{\"data\":{\"id\":\"c9\",\"content\":\"看好后市\",\"ctime\":1765700000000,\"senderName\":\"我\"}}}";
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handles each exchange on a pool thread instead of the thread the server's start call
        // creates.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            if (path.startsWith("/wireless/comment/addComment")) {
                // Joins the URL with the request body so content is found whether it comes as a
                // query parameter or a form body; splitting on ? and & also yields the bare path,
                // which never starts with content=.
                String query = path + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : query.split("[?&]")) {
                    if (pair.startsWith("content=")) {
                        // 8 is the length of content=; the value is URL-decoded, so + becomes a
                        // space and percent escapes become UTF-8 text.
                        sent = URLDecoder.decode(pair.substring(8), "UTF-8");
                    }
                }
            }
            String body = answer(path);
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        UserManager.getInstance().setUserId(null);
    }

    /**
     * Depth-first with the root tested first: returns the first view of the given type, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Stops at the first matching TextView, which counts only if it is on screen with non-zero
     * height; a view that is not VISIBLE hides its subtree, and a failed match does not stop its
     * siblings being searched.
     */
    private static boolean shown(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root.isShown() && root.getHeight() > 0;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shown(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void picture(View root, String name) throws Exception {
        ServedRows.shot(root, "opinion-" + name);
    }

    @Test
    public void tappedOpinionShowsItsCommentsAndSendsATypedComment() throws Exception {
        // Signed in before MainActivity is built; stopServer clears it.
        UserManager.getInstance().setUserId("u9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        ListView hot = (ListView) ((TouguManagerFragment.MyFragmentAdapter) pager.getAdapter())
                .getFragementByPosition(0).getView().findViewById(R.id.found_listview);
        // Three list children means all three hot opinions are bound, so child 2 is the 张强 row
        // with id 103.
        waitFor(() -> hot.getChildCount() == 3);
        hot.performItemClick(hot.getChildAt(2), 2, hot.getAdapter().getItemId(2));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AttentionDetailActivity1> c = Robolectric.buildActivity(AttentionDetailActivity1.class, open).setup();
        AttentionDetailActivity1 detail = c.get();
        View root = detail.getWindow().getDecorView();
        // Drains the main looper so work the detail screen queued during setup has run before its
        // web view is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = find(root, WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/view/v3mobile/103.jspa"));
        // The page loaded: the web view tells its client, which then loads the comments.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        waitFor(() -> shown(root, "评论3"));
        picture(root, "detail");
        for (int i = 1; i <= 3; i++) {
            assertTrue("读者" + i, shown(root, "读者" + i));
            assertTrue("评论" + i, shown(root, "评论" + i));
        }
        assertTrue(shown(root, "3条评论"));

        TextView input = (TextView) detail.findViewById(R.id.tv_reply);
        assertTrue(input.isShown() && input.getHeight() > 0);
        // The reply field opens a popup that holds the real input and the send button.
        input.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View send = popup.getContentView().findViewById(R.id.send);
        // With the input still empty, sending must only warn by toast.
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.getContentView().findViewById(R.id.biginput)).setText("看好后市");
        send.performClick();
        // The count rising from 3 to 4 shows the add-comment reply was applied on screen.
        waitFor(() -> shown(root, "4条评论"));
        picture(root, "sent");
        assertEquals("看好后市", sent);
        assertTrue(shown(root, "4条评论"));
        c.pause().stop().destroy();
    }
}
