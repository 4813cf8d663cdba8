/*
 * Drives the app's 投顾 tab pages and the stock news page under Robolectric, against a local HTTP
 * server that answers each known request path with three generated rows. answer builds every JSON
 * body from one row template through rows, and assertRowsShown expands the same templates, so the
 * expected screen texts always match what was served. Each test opens a page, waits with waitFor
 * until the rows are laid out, saves a picture, checks the texts, then taps a row and reads the
 * started screen's intent. startServer runs before any screen is built because it sets
 * Request.HOST_PROPERTY to the server's address, and stopServer clears the signed-in user that
 * stockNews sets.
 */
package com.quanorio.tougu.tougutab;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.TouguManagerFragment;
import com.quanorio.tougu.module.optionalstock.fragment.OptionalStockNewsFragment;
import com.quanorio.tougu.module.tougu.fragment.TouguFragment;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import unnamed.UserManager;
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
import org.robolectric.annotation.GraphicsMode;

/** The 投顾 tab's pages and the stock news page, each list served three rows on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouguTabListsTest {
    /**
     * Row i takes NAMES[i] for #N and i + 1 for #I, so the second row always carries the second
     * name and the number 2.
     */
    private static final String[] NAMES = {"王明", "李华", "张强"};
    private HttpServer server;

    /**
     * Joins three filled copies of the template with commas only between them, so the caller's
     * brackets make a JSON array; for "10#I" the ids come out as 101, 102 and 103.
     */
    private static String rows(String format) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            b.append(i == 0 ? "" : ",").append(format.replace("#N", NAMES[i]).replace("#I", String.valueOf(i + 1)));
        }
        return b.toString();
    }

    /**
     * Chooses the body by a prefix of the request URI, which includes any query string, so the
     * query parameters the app sends never change the answer.
     */
    private static String answer(String path) {
        if (path.startsWith("/wireless/jingxuan/all")) {
            return "{\"retCode\":0,\"hotpoints\":{\"data\":[" + rows("{\"id\":\"10#I\",\"url\":\"http://127.0.0.1/v/10#I\","
                    + "\"userid\":\"u#I\",\"touguname\":\"#N\",\"title\":\"#N的观点\",\"readcount\":#I,\"timedesc\":\"#I小时前\"}") + "]}}";
        } else if (path.startsWith("/wireless/ques/mainAdviser")) {
            // The stat field comes out as 11, 12 and 13, the per-adviser numbers that
            // askPageShowsEachAdvisersAnswerCount looks for.
            return "{\"retCode\":0,\"adviserData\":[" + rows("{\"id\":\"u#I\",\"name\":\"#N\",\"title\":\"分析师\","
                    + "\"corp\":\"证券\",\"stat\":1#I}") + "]}";
        } else if (path.startsWith("/wireless/ques/best")) {
            return "{\"retCode\":0,\"pageNum\":1,\"totalPage\":1,\"data\":{\"list\":[" + rows("{\"answerId\":#I,\"askId\":#I,"
                    + "\"askContent\":\"问题#I\",\"answerContent\":\"回答#I\",\"userInfo\":{\"userId\":\"u#I\",\"userName\":\"#N\"}}") + "]}}";
        } else if (path.startsWith("/wireless/adviser/hotRecommend")) {
            return "{\"retCode\":0,\"data\":{\"list\":[{\"title\":\"人气投顾\",\"users\":[" + rows("{\"userId\":\"u#I\","
                    + "\"userName\":\"#N\",\"typeDesc\":\"投资顾问\",\"intro\":\"#N的简介\",\"isFan\":0}") + "]}]}}";
        } else if (path.startsWith("/wireless/view/serviceMixedV61")) {
            // An empty data object lets this request succeed without adding any rows.
            return "{\"retCode\":0,\"data\":{}}";
        } else if (path.startsWith("/wireless/view/getviewsbywhitelist")) {
            return "{\"retCode\":0,\"data\":{\"viewCount\":3,\"list\":[" + rows("{\"id\":20#I,\"title\":\"#N的直播观点\","
                    + "\"summary\":\"摘要#I\",\"reads\":#I,\"user\":{\"userId\":\"u#I\",\"userName\":\"#N\"}}") + "]}}";
        } else if (path.startsWith("/news/content/getNewsByUserid")) {
            return "{\"retCode\":0,\"data\":[" + rows("{\"title\":\"#N的新闻\",\"url\":\"https://news.finance.example/2026/12/10#I.shtml\","
                    + "\"code\":\"sh60000#I\",\"name\":\"股票#I\",\"newstype\":\"s\",\"contentdate\":\"2026-12-01 10:00:00\"}") + "]}";
        } else if (path.startsWith("/json/news/getNewsByUrl")) {
            return "{\"data\":{\"iiid\":\"9\",\"title\":\"一篇文章\",\"plid\":\"55\"}}";
        } else if (path.startsWith("/comments/news/index.php/commentslist")) {
            // Each comment row is wrapped in its own one-element array, so listData is an array of
            // arrays.
            return "{\"totalCount\":3,\"listData\":[" + rows("[{\"id\":\"c#I\",\"senderName\":\"#N\",\"senderId\":\"u#I\","
                    + "\"content\":\"#N的评论\",\"supportNum\":\"#I\",\"ctime\":\"2026-12-01 10:00:00\"}]") + "]}";
        }
        // Paths not listed get null, which the handler turns into a 404 with no body.
        return null;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = answer(ex.getRequestURI().toString());
            if (body == null) {
                // A length of -1 tells the exchange that no body follows.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        // A cached pool lets several requests from one screen be answered at once, instead of one
        // after another on the server's own dispatch thread.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // The tests expect the app's requests to reach this server through this property, so it is
        // set before any activity is built.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clears the user id that stockNews signs in with, so a later test does not start as a
        // signed-in user.
        UserManager.getInstance().setUserId(null);
    }

    /** The 投顾 tab's page at the index, opened from the main screen. */
    private static Fragment page(MainActivity main, int index) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        // Setting the item without smooth scrolling and then idling the main looper lets the pager
        // create the page's fragment and run its posted work before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TouguManagerFragment.MyFragmentAdapter) pager.getAdapter()).getFragementByPosition(index);
    }

    /** Draws the screen (saved as target/tougu-<name>.png). */
    private static void picture(FragmentActivity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        ServedRows.shot(root, "tougu-" + name);
    }

    /** The shown TextView under the root that holds the text. */
    private static TextView shownText(View root, String text) {
        // A hidden or gone view is skipped together with all its children.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A match needs the exact text on a shown view with a height, so a text that exists but is
        // not laid out yet does not count; the search is depth first and returns the first match
        // in child order, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown() && root.getHeight() > 0) {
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

    private static void assertRowsShown(View root, String format) {
        for (int i = 0; i < 3; i++) {
            // Expands the format exactly as rows does, so "#N的观点" checks each of the three names
            // followed by that suffix.
            String text = format.replace("#N", NAMES[i]).replace("#I", String.valueOf(i + 1));
            assertTrue(text + " on the screen", shownText(root, text) != null);
        }
    }

    private static Intent tapRow(ListView list, int position, FragmentActivity a) {
        // The clicked view is the list child at that index, passed with the adapter's id for the
        // same position; idling the main looper runs the click handler before the started activity
        // is read.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void hotOpinionsShowAllThreeRowsAndOpenTheTappedOpinion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment found = page(main, 0);
        ListView list = (ListView) found.getView().findViewById(R.id.found_listview);
        // Both counts are needed, because the adapter may hold three rows before the list has laid
        // out three child views.
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        picture(main, "hot-opinions");
        assertEquals(3, list.getChildCount());
        assertRowsShown(list, "#N的观点");
        Intent open = tapRow(list, 2, main);
        assertEquals(AttentionDetailActivity1.class.getName(), open.getComponent().getClassName());
        // The third row was served with id "103", so the opened screen receives it as the int 103.
        assertEquals(103, open.getIntExtra("param_id", 0));
    }

    @Test
    public void askPageShowsEachAdvisersAnswerCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment ask = page(main, 2);
        waitFor(() -> shownText(ask.getView(), "张强") != null);
        picture(main, "ask-advisers");
        assertRowsShown(ask.getView(), "#N");
        // The stat values 11, 12 and 13 must also be on the screen.
        assertRowsShown(ask.getView(), "1#I");
        View cell = shownText(ask.getView(), "李华");
        // Climbs from the name's text view to the ancestor with id root, the cell whose click
        // opens the adviser's page; the second name was served with user id u2.
        while (cell.getId() != R.id.root) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewInvesterInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("u2", open.getStringExtra("userid"));
    }

    @Test
    public void findAdviserShowsThreeAdvisersAndOpensTheTappedHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment find = page(main, 5);
        // The list view may not exist until the page has its data, so it is looked up again on
        // every poll.
        waitFor(() -> find.getView().findViewById(R.id.adviser_listview) != null
                && ((ListView) find.getView().findViewById(R.id.adviser_listview)).getChildCount() == 3);
        picture(main, "find-adviser");
        ListView list = (ListView) find.getView().findViewById(R.id.adviser_listview);
        assertRowsShown(list, "#N");
        assertRowsShown(list, "#N的简介");
        // Position 1 is the second row, served with user id u2.
        Intent open = tapRow(list, 1, main);
        assertEquals(ViewInvesterInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("u2", open.getStringExtra("userid"));
    }

    @Test
    public void recommendedViewsShowThreeRowsAndOpenTheTappedView() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouguFragment tougu = (TouguFragment) page(main, 3);
        ListView list = (ListView) tougu.getView().findViewById(R.id.tougu_list);
        waitFor(() -> shownText(list, "张强的直播观点") != null);
        picture(main, "recommended-views");
        assertRowsShown(list, "#N的直播观点");
        assertRowsShown(list, "#N");
        // Scans the children from the first visible one for the row holding the first served
        // title, so rows placed before it do not shift the tap; that row was served with id 201.
        int row = list.getFirstVisiblePosition();
        while (shownText(list.getChildAt(row - list.getFirstVisiblePosition()), "王明的直播观点") == null) {
            row++;
        }
        Intent open = tapRow(list, row, main);
        assertEquals(AttentionDetailActivity1.class.getName(), open.getComponent().getClassName());
        assertEquals(201, open.getIntExtra("param_id", 0));
    }

    /** The 自选 资讯 page of a signed-in user with one stock, its three served rows shown. */
    private static OptionalStockNewsFragment stockNews() throws Exception {
        // Signing in as u9 and storing one local stock gives the page a stock to ask news for;
        // stopServer clears this user afterwards.
        UserManager.getInstance().setUserId("u9");
        MyStockListItem stock = new MyStockListItem("u9", 0L, "sh600001");
        stock.setRefreshData("600001", "股票1", "sh", "s");
        LocalStockManagePresent.getDefault().addStockToLocal(stock);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OptionalStockNewsFragment news = new OptionalStockNewsFragment();
        // commitNow attaches the fragment at once, so its view exists when waitFor starts polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        waitFor(() -> shownText(news.getView(), "张强的新闻") != null);
        return news;
    }

    @Test
    public void stockNewsShowsThreeRowsWithTheirStocks() throws Exception {
        OptionalStockNewsFragment news = stockNews();
        picture(news.getActivity(), "stock-news");
        assertRowsShown(news.getView(), "#N的新闻");
        assertRowsShown(news.getView(), "股票#I");
    }

    @Test
    public void stockNewsRowOpensItsArticleWithItsComments() throws Exception {
        OptionalStockNewsFragment news = stockNews();
        View row = shownText(news.getView(), "李华的新闻");
        // Climbs to the list's direct child, whose index among the children is the position tapped
        // below.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        Intent open = tapRow((ListView) row.getParent(), ((ListView) row.getParent()).indexOfChild(row), news.getActivity());
        assertEquals(NewsWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The article screen is built from the recorded intent, so it gets the url the tapped row
        // put there.
        NewsWebViewActivity article = Robolectric.buildActivity(NewsWebViewActivity.class, open).setup().get();
        WebView web = (WebView) article.findViewById(R.id.webview);
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand
        // with the row's url before the comments are awaited.
        shadowOf(web).getWebViewClient().onPageFinished(web, open.getStringExtra("url"));
        View root = article.getWindow().getDecorView();
        // Waiting for the end-of-list text makes sure every served comment has been added.
        waitFor(() -> shownText(root, "已显示全部评论") != null);
        picture(article, "article");
        assertRowsShown(root, "#N的评论");
        assertRowsShown(root, "#N");
        View name = shownText(root, "李华");
        // Climbs to the comment row's root; the head image inside it opens the sender's page, here
        // for user u2.
        while (name.getId() != R.id.layout_comment_root) {
            name = (View) name.getParent();
        }
        name.findViewById(R.id.iv_head_image).performClick();
        Intent user = shadowOf(article).getNextStartedActivity();
        assertEquals(ViewInvesterInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u2", user.getStringExtra("userid"));
    }
}
