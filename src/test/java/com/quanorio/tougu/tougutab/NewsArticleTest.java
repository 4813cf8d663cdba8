/*
 * Tests JRJNewsWebViewActivity opened on a fixed article URL, against a local JDK HTTP server that
 * records every request path. The first test fires the web view's page-finished callback by hand,
 * waits for three served comments, taps the praise control of one and checks both the request sent
 * and the new count shown. The second runs the article tools script in a Rhino context whose
 * jrjapp object forwards each call through WebBridge to the screen's real JavaScript interface,
 * then checks the web view's resulting height.
 */
package com.quanorio.tougu.tougutab;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.JRJNewsWebViewActivity;
import com.quanorio.tougu.module.zixun.utils.PhoneUtils;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A news article: its served comments with their praise, and the article tools script it injects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsArticleTest {
    private static final String ARTICLE = "https://news.finance.example/2026/12/123.shtml";
    private static final String[] NAMES = {"王明", "李华", "张强"};
    private HttpServer server;
    /**
     * Every request path in arrival order; it is written on the server's thread and read from the
     * test thread, hence a copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    /**
     * Replies by path prefix, or null for a 404. The article lookup gives plid 55, which the
     * praise request later carries as appItemid. Each listData entry is an array holding one
     * comment; comment i has id c(i+1) and supportNum i+1, so 李华's comment is c2 with 2 praises.
     */
    private static String answer(String path) {
        if (path.startsWith("/json/news/getNewsByUrl")) {
            return "{\"data\":{\"iiid\":\"9\",\"title\":\"一篇文章\",\"plid\":\"55\",\"infourl\":\"" + ARTICLE + "\"}}";
        } else if (path.startsWith("/comments/news/index.php/commentslist")) {
            StringBuilder b = new StringBuilder("{\"totalCount\":3,\"listData\":[");
            for (int i = 0; i < 3; i++) {
                b.append(i == 0 ? "" : ",").append("[{\"id\":\"c").append(i + 1).append("\",\"senderName\":\"")
                        .append(NAMES[i]).append("\",\"content\":\"").append(NAMES[i]).append("的评论\",\"supportNum\":\"")
                        .append(i + 1).append("\",\"ctime\":\"2026-12-01 10:00:00\",\"replyRootid\":\"0\"}]");
            }
            return b.append("]}").toString();
        } else if (path.startsWith("/comments/news/index.php/support")) {
            // The praise reply carries supportNum 8, the count the first test waits for after the
            // tap.
            return "{\"appId\":103001092,\"appItemid\":55,\"commentId\":2,\"supportNum\":\"8\"}";
        }
        return null;
    }

    /** Calls the screen's JavaScript interface by name, as the web view does for a page. */
    public static class WebBridge {
        private final Object target;

        WebBridge(Object target) {
            this.target = target;
        }

        public Object call(String name, Object[] args) throws Exception {
            for (Method m : target.getClass().getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length
                        && m.isAnnotationPresent(JavascriptInterface.class)) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = m.getParameterTypes()[i];
                        // Script numbers arrive as Number, so int and long parameters are
                        // narrowed, e.g. 3.0 passed to an int parameter becomes 3; a String
                        // parameter takes String.valueOf of the value, and any other type receives
                        // it unchanged.
                        values[i] = type == int.class ? (Object) ((Number) args[i]).intValue()
                                : type == long.class ? (Object) ((Number) args[i]).longValue()
                                : type == String.class ? String.valueOf(args[i]) : args[i];
                    }
                    // Lets reflection call the method even when its declaring class is not public.
                    m.setAccessible(true);
                    return m.invoke(target, values);
                }
            }
            throw new NoSuchMethodException(name);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            // Recorded before the reply is built, so unanswered paths are logged too.
            paths.add(path);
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
    }

    private static TextView shownText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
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

    /**
     * Opens the article screen with the title and ARTICLE url extras and runs it through setup.
     */
    private static ActivityController<JRJNewsWebViewActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JRJNewsWebViewActivity.class)
                .putExtra("title", "资讯").putExtra("url", ARTICLE);
        return Robolectric.buildActivity(JRJNewsWebViewActivity.class, intent).setup();
    }

    @Test
    public void articleShowsItsThreeCommentsAndAPraiseCountsUp() throws Exception {
        ActivityController<JRJNewsWebViewActivity> screen = open();
        View root = screen.get().getWindow().getDecorView();
        WebView web = (WebView) screen.get().findViewById(R.id.webview);
        // Robolectric's web view loads no page, so the page-finished callback is invoked by hand;
        // the comments are awaited only after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, ARTICLE);
        waitFor(() -> shownText(root, "张强的评论") != null);
        ServedRows.shot(root, "news-comments");
        for (String name : NAMES) {
            assertTrue(name, shownText(root, name) != null);
            assertTrue(name + "的评论", shownText(root, name + "的评论") != null);
        }
        View row = shownText(root, "李华的评论");
        // Climbs from the comment text to its row root so that this row's own praise control is
        // clicked.
        while (row.getId() != R.id.layout_comment_root) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.layout_zan).performClick();
        waitFor(() -> shownText(root, "8") != null);
        // 李华 is comment c2 and the article's plid is 55, so the praise request must name both.
        assertTrue(paths.stream().anyMatch(p -> p.startsWith("/comments/news/index.php/support?appId=103001092&appItemid=55&commentId=c2")));
        assertTrue(shownText(root, "8") != null);
        screen.pause().stop().destroy();
    }

    @Test
    public void articleToolsScriptSizesTheArticleThroughTheScreensBridge() throws Exception {
        ActivityController<JRJNewsWebViewActivity> screen = open();
        WebView web = (WebView) screen.get().findViewById(R.id.webview);
        Object bridge = shadowOf(web).getJavascriptInterface("jrjapp");
        // Binds a Rhino context to this thread; Context.exit in the finally unbinds it even when a
        // script throws.
        Context cx = Context.enter();
        try {
            // Level -1 runs scripts in interpreted mode instead of compiling them to classes.
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            scope.put("bridge", scope, Context.javaToJS(new WebBridge(bridge), scope));
            cx.evaluateString(scope, "var jrjapp = {};", "bridge", 1, null);
            // Builds one jrjapp function per @JavascriptInterface method; each copies its
            // arguments into a real array and hands them to WebBridge.call, giving the script the
            // same jrjapp names a page would see.
            for (Method m : bridge.getClass().getDeclaredMethods()) {
                if (m.isAnnotationPresent(JavascriptInterface.class)) {
                    cx.evaluateString(scope, "jrjapp." + m.getName() + " = function () { return bridge.call('" + m.getName()
                            + "', Array.prototype.slice.call(arguments)); };", "bridge", 1, null);
                }
            }
            // Gives the script a document body 320 wide and 900 tall, the height it is expected to
            // report through the bridge.
            cx.evaluateString(scope, "var document = {body: {scrollWidth: 320, scrollHeight: 900}};", "page", 1, null);
            cx.evaluateString(scope, PhoneUtils.loadJSFile("jrjapp_article_tools.js"), "jrjapp_article_tools.js", 1, null);
            cx.evaluateString(scope, "jrjapp_article_tools.getHtmlHeight('call')", "call", 1, null);
        } finally {
            Context.exit();
        }
        // Runs whatever the bridge call posted to the main looper before the layout height is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        float density = screen.get().getResources().getDisplayMetrics().density;
        // The 900-pixel page height scaled by screen density and truncated; at density 2.0 that is
        // 1800.
        assertEquals((int) (900 * density), web.getLayoutParams().height);
        screen.pause().stop().destroy();
    }
}
