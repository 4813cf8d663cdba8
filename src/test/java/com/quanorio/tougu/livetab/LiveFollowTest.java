/*
 * Opens the fourth pager page of MainActivity and the screens reached from it. Every request is
 * answered by a local HttpServer from answer(), which expands one-row JSON templates over three
 * advisers. Tests wait until the expected text is visible and take a picture of the window. They
 * then check visible text with shownText, follow taps through the recorded started intents, and
 * open those intents as activities of their own. assertRecycledRowDropsTheAvatar checks list rows
 * bound onto a reused view. The server and the signed-in user id are reset after each test.
 */
package com.quanorio.tougu.livetab;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.TouguManagerFragment;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.tougu.activity.TouguListTabActivity;
import com.quanorio.tougu.module.tougu.activity.TouguMyListActivity;
import com.quanorio.tougu.module.tougu.fragment.TouguAttentionFragment;
import com.quanorio.tougu.module.tougu.fragment.TouguFragment;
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

import unnamed.UserManager;

/** The 投顾 tab's 直播 page: its 关注 sub-tab, the followed advisers' page and the ranking lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveFollowTest {
    /**
     * Row i uses NAMES[i] as its name and "u" + (i + 1) as its user id, so the second name always
     * goes with u2.
     */
    private static final String[] NAMES = {"王明", "李华", "张强"};
    private HttpServer server;

    private static String rows(String format) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            b.append(i == 0 ? "" : ",").append(format.replace("#N", NAMES[i]).replace("#I", String.valueOf(i + 1)));
        }
        return b.toString();
    }

    /**
     * Picks a JSON body by prefix of the request URI and returns null for anything else, which the
     * handler turns into a 404.
     */
    private static String answer(String path) {
        if (path.startsWith("/wireless/view/focus")) {
            return "{\"retCode\":0,\"data\":{\"focusCount\":3,\"list\":[" + rows("{\"userId\":\"u#I\",\"userName\":\"#N\","
                    + "\"intro\":\"#N的简介\",\"onVideo\":true}") + "]}}";
        } else if (path.startsWith("/wireless/view/getviewsbyfocus")) {
            // reads "1#I" yields 11, 12 and 13, which the follow test looks for as "1" + (i + 1).
            return "{\"retCode\":0,\"data\":{\"viewCount\":3,\"list\":[" + rows("{\"id\":30#I,\"title\":\"#N的关注观点\","
                    + "\"summary\":\"摘要#I\",\"ctime\":1765000000000,\"reads\":1#I,\"praise\":#I,"
                    + "\"user\":{\"userId\":\"u#I\",\"userName\":\"#N\"}}") + "]}}";
        } else if (path.startsWith("/wireless/account/adviserjrjranking.jspa")) {
            return "{\"retCode\":0,\"data\":{\"rankingcount\":3,\"list\":[" + rows("{\"userId\":\"u#I\",\"userName\":\"#N\","
                    + "\"intro\":\"#N的榜单简介\",\"fansNum\":#I00}") + "]}}";
        } else if (path.startsWith("/wireless/view/getupdatebyfocus.jspa")) {
            return "{\"retCode\":0,\"data\":{\"hasUpdate\":false}}";
        } else if (path.startsWith("/wireless/view/serviceMixedV61")) {
            // The loop image's id 501 with opentype ask leads to the answerdetail/501 answer. The
            // two replaces leave the live items with channelStatus 1, 11 and 0, so the three cards
            // carry different statuses.
            return "{\"retCode\":0,\"data\":{\"loopimgs\":[{\"id\":\"501\",\"src\":\"http://img.example/b.jpg\",\"opentype\":\"ask\"}],"
                    + "\"menus\":[{\"title\":\"人气投顾\",\"advisers\":[" + rows("{\"userId\":\"u#I\","
                    + "\"userName\":\"#N\"}") + "]}],\"live\":{\"items\":[" + rows("{\"userid\":\"u#I\",\"userName\":\"#N\","
                    + "\"room_id\":\"r#I\",\"reason\":\"#N的直播理由\",\"startTime\":\"10:0#I\",\"channelStatus\":#I}")
                    .replace("\"channelStatus\":2", "\"channelStatus\":11").replace("\"channelStatus\":3", "\"channelStatus\":0") + "]}}}";
        } else if (path.startsWith("/wireless/ques/answerdetail/501")) {
            return "{\"retCode\":0,\"data\":{\"id\":\"501\",\"content\":\"横幅里的问题\",\"answers\":[" + rows("{\"id\":\"60#I\","
                    + "\"askId\":\"501\",\"content\":\"#N的解答\",\"adviserUser\":{\"userId\":\"u#I\",\"userName\":\"#N\"}}") + "]}}";
        } else if (path.startsWith("/wireless/view/getviewsbywhitelist")) {
            return "{\"retCode\":0,\"data\":{\"viewCount\":3,\"list\":[" + rows("{\"id\":40#I,\"title\":\"#N的推荐观点\","
                    + "\"ctime\":1765000000000,\"reads\":2#I,\"user\":{\"userId\":\"u#I\",\"userName\":\"#N\"}}") + "]}}";
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // toString() keeps any query string, and prefix matching in answer() still finds the
            // route.
            String body = answer(ex.getRequestURI().toString());
            if (body == null) {
                // A length of -1 sends the status with no body.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                // The charset lets the client decode the Chinese text as UTF-8.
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
        // Also signs out, because one test sets a user id on the shared UserManager.
        UserManager.getInstance().setUserId(null);
    }

    /**
     * Hands the activity's decor view to ServedRows.shot under a name prefixed with "live-".
     */
    private static void picture(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        ServedRows.shot(root, "live-" + name);
    }

    /** The shown TextView under the root that holds the text. */
    private static TextView shownText(View root, String text) {
        // A null or non-VISIBLE view prunes its whole subtree, since nothing under a hidden parent
        // is on screen.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches only an exact text on a view that isShown() (every ancestor visible and
        // attached) and has nonzero size, so a view not yet laid out does not count. Children are
        // searched depth first and the first match wins.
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

    private static void assertRowsShown(View root, String format) {
        for (int i = 0; i < 3; i++) {
            String text = format.replace("#N", NAMES[i]).replace("#I", String.valueOf(i + 1));
            assertTrue(text + " on the screen", shownText(root, text) != null);
        }
    }

    /**
     * Binds row `first` of the list, puts another picture in its avatar (as a loaded head would),
     * then binds the same view to row `second`, whose user has no head: the picture is gone.
     */
    private static void assertRecycledRowDropsTheAvatar(ListView list, int first, int second, int avatar) {
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter. The
        // wrapped adapter's positions are data rows only, so first and second count from the first
        // data row.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = rows.getView(first, null, list);
        // Any drawable instance the adapter did not set will do, because only identity is
        // compared.
        ColorDrawable picture = new ColorDrawable(Color.RED);
        ((ImageView) row.findViewById(avatar)).setImageDrawable(picture);
        // Passing the row back as the convert view makes the adapter rebind the same views, as a
        // scrolling list would.
        row = rows.getView(second, row, list);
        assertNotSame(picture, ((ImageView) row.findViewById(avatar)).getDrawable());
    }

    private static TouguFragment livePage(MainActivity main) {
        // Page index 3 is the live page. Switching without smooth scroll and then idling lets the
        // pager create its fragment before the adapter is asked for it.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (TouguFragment) ((TouguManagerFragment.MyFragmentAdapter) pager.getAdapter()).getFragementByPosition(3);
    }

    @Test
    public void followTabShowsFollowedAdvisersAndTheirViewsAndMoreListsThem() throws Exception {
        // The follow sub-tab is used with a signed-in user, here u9.
        UserManager.getInstance().setUserId("u9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouguFragment live = livePage(main);
        live.getView().findViewById(R.id.tougu_tv_tab_attention).performClick();
        View page = live.getView().findViewById(R.id.tougu_viewPager);
        // The third view title appearing marks the follow list as loaded.
        waitFor(() -> shownText(page, "张强的关注观点") != null);
        picture(main, "follow");
        assertTrue("loading panel gone", shownText(page, "加载中...") == null);
        View title = shownText(page, "王明的关注观点");
        // Climbs from a row's text view to the ListView that holds the rows.
        while (!(title instanceof ListView)) {
            title = (View) title.getParent();
        }
        ListView rows = (ListView) title;
        assertRecycledRowDropsTheAvatar(rows, 1, 2, R.id.tougu_main_image_list_touxiang);
        for (int i = 0; i < 3; i++) {
            // Positions are offset by the header count plus one. Selecting each row scrolls it
            // into the window, and the 100 ms idle lets layout settle before the row's title,
            // author, summary and reads ("11", "12", "13") are looked for.
            rows.setSelection(rows.getHeaderViewsCount() + 1 + i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = rows;
            assertTrue(NAMES[i], shownText(row, NAMES[i] + "的关注观点") != null && shownText(row, NAMES[i]) != null);
            assertTrue("摘要" + (i + 1), shownText(row, "摘要" + (i + 1)) != null && shownText(row, "1" + (i + 1)) != null);
        }
        // Back at the top, the followed-adviser strip in tougu_att_ll_content holds one child per
        // adviser from the focus answer, three in all.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.tougu_att_ll_content)).getChildCount());
        assertTrue(shownText(page.findViewById(R.id.tougu_att_ll_content), "李华") != null);

        // The tap only records the intent. The list screen is then built from it and torn down at
        // the end, so it does not outlive the test.
        shownText(page, "更多").performClick();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TouguMyListActivity.class.getName(), more.getComponent().getClassName());
        ActivityController<TouguMyListActivity> list = Robolectric.buildActivity(TouguMyListActivity.class, more).setup();
        View screen = list.get().getWindow().getDecorView();
        waitFor(() -> shownText(screen, "张强的简介") != null);
        picture(list.get(), "followed-advisers");
        assertRowsShown(screen, "#N");
        assertRowsShown(screen, "#N的简介");
        // The followed-adviser list gets the same avatar check, on rows 0 and 1.
        assertRecycledRowDropsTheAvatar((ListView) list.get().findViewById(R.id.tougu_list), 0, 1, R.id.tougu_list_touxiang);
        list.pause().stop().destroy();
    }

    @Test
    public void rankingEntryOpensThreeRankedAdvisersAndTheTappedHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouguFragment live = livePage(main);
        View entry = live.getView().findViewById(R.id.tougu_main_view_service);
        waitFor(() -> entry.isShown());
        entry.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TouguListTabActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<TouguListTabActivity> tabs = Robolectric.buildActivity(TouguListTabActivity.class, open).setup();
        View screen = tabs.get().getWindow().getDecorView();
        waitFor(() -> shownText(screen, "张强的榜单简介") != null);
        picture(tabs.get(), "ranking");
        assertRowsShown(screen, "#N");
        assertRowsShown(screen, "#N的榜单简介");
        // fansNum 100, 200 and 300 are expected with the 粉丝 suffix.
        assertRowsShown(screen, "#I00粉丝");
        ListView list = (ListView) tabs.get().findViewById(R.id.tougu_list);
        assertRecycledRowDropsTheAvatar(list, 0, 1, R.id.tougu_list_touxiang);
        // Scans the visible children until one shows the second name. A child's index is its
        // position minus getFirstVisiblePosition(), and the tap passes that position together with
        // the adapter's item id.
        int row = list.getFirstVisiblePosition();
        while (shownText(list.getChildAt(row - list.getFirstVisiblePosition()), "李华") == null) {
            row++;
        }
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getAdapter().getItemId(row));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewInvesterInfoActivity.class.getName(), home.getComponent().getClassName());
        // The second name's row carries user id u2.
        assertEquals("u2", home.getStringExtra("userid"));
        tabs.pause().stop().destroy();
    }

    @Test
    public void recommendedPageShowsLiveCardsAndAColumnOfAdvisers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouguFragment live = livePage(main);
        View page = live.getView();
        waitFor(() -> shownText(page, "张强的直播理由") != null);
        picture(main, "recommended-top");
        assertRowsShown(page, "#N的直播理由");
        assertTrue(shownText(page, "视频直播中") != null);
        // The second live item's startTime 10:02 is shown with 开播 after it.
        assertTrue(shownText(page, "10:02 开播") != null);
        assertTrue(shownText(page, "文字直播中") != null);
        assertTrue(shownText(page, "人气投顾") != null);
        ViewGroup column = (ViewGroup) page.findViewById(R.id.tougu_main_column_ll_content);
        assertEquals(3, column.getChildCount());
        assertTrue(shownText(column, "李华") != null);
        View card = shownText(page, "王明的直播理由");
        // Climbs from the reason text to the card whose tag is its LiveList bean, and that card
        // view is the one tapped.
        while (!(card.getTag() instanceof com.quanorio.tougu.module.tougu.jsonbean.TouguMainTopResult.LiveList)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first live item's room id, r1, goes into the started intent.
        assertEquals("r1", room.getStringExtra("room_id"));
        // The column's second child is the second adviser, user id u2.
        column.getChildAt(1).performClick();
        assertEquals("u2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("userid"));
        // The adviser column sits inside the page's feed ListView; the climb finds that list for
        // the avatar check.
        View feed = column;
        while (!(feed instanceof ListView)) {
            feed = (View) feed.getParent();
        }
        assertRecycledRowDropsTheAvatar((ListView) feed, 1, 2, R.id.tougu_main_image_list_touxiang);
    }

    @Test
    public void followPageShownBeforeItIsAddedOrRemovedRightAfterLoadsNothing() throws Exception {
        // Sets the visibility hint on a fragment that was never added, as a ViewPager can before
        // adding it. The test has no assertions, so it passes only if these steps, and the delayed
        // work they post, run without throwing.
        new TouguAttentionFragment().setUserVisibleHint(true); // as the pager does before adding it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TouguAttentionFragment follow = new TouguAttentionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, follow).commitNow();
        follow.setUserVisibleHint(true);
        // Removed straight after becoming visible, so work posted by the hint comes due after the
        // fragment is gone.
        host.getSupportFragmentManager().beginTransaction().remove(follow).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the delayed reload is due
    }

    @Test
    public void askBannerOpensTheAnsweredQuestion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouguFragment live = livePage(main);
        ViewPager banner = (ViewPager) live.getView().findViewById(R.id.tougu_main_top_image_viewPages);
        waitFor(() -> banner.isShown() && banner.getChildCount() > 0);
        // The first banner page is the loop image with opentype ask and id 501. Tapping it opens
        // AskDetailActivity_, and that screen then asks for answerdetail/501.
        banner.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AskDetailActivity_.class.getName(), open.getComponent().getClassName());
        ActivityController<AskDetailActivity_> detail = Robolectric.buildActivity(AskDetailActivity_.class, open).setup();
        View screen = detail.get().getWindow().getDecorView();
        waitFor(() -> shownText(screen, "张强的解答") != null);
        picture(detail.get(), "ask-banner");
        // The question text from the answerdetail answer is expected on the picture.
        ServedRows.assertOnPicture(screen, "横幅里的问题");
        assertRowsShown(screen, "#N的解答");
        detail.pause().stop().destroy();
    }
}
