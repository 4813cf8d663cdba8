/*
 * Checks the signed-in 我的 tab, the feedback form and the settings update check, against a local
 * server. The server answers only the adviser home page for user u1 and any path ending in
 * update.json, and gives 404 with no body for everything else. Every requested path is recorded,
 * which serves as both a failure message and a proof that nothing was sent. The user id is cleared
 * after each test, so the other tests start signed out.
 */
package com.quanorio.tougu.module.userinfo;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.FeedBackNewActivity;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.layout.self.SetupView;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.module.userinfo.fragment.SelfFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.views.tags.TagView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserManager;

/** 我的 signed in, feedback and the settings' update check, against 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineSettingsScreensTest {
    /**
     * The label holds three comma-separated tags, which the screen must show as 3 tags, and
     * fansNum 12 must read "12 粉丝".
     */
    private static final String HOME = "{\"retCode\":0,\"data\":{\"isFocus\":0,\"adviser\":{\"userId\":\"u1\","
            + "\"userName\":\"张三\",\"typeDesc\":\"投资顾问\",\"company\":\"证券\",\"fansNum\":12,"
            + "\"label\":\"价值,成长,短线\"}}}";
    /**
     * The dialog title is built from versionName, giving "发现新版本 9.0".
     */
    private static final String VERSION = "{\"versionCode\":900,\"versionName\":\"9.0\","
            + "\"url\":\"http://127.0.0.1/app.apk\",\"content\":\"新功能\"}";
    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Paths are recorded before answering, so requests that got 404 are listed too.
            paths.add(path);
            String body = path.equals("/wireless/adviser/home/u1") ? HOME
                    : path.endsWith("update.json") ? VERSION : null;
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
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
        // This runs before the server stops, which also undoes the setUserId("u1") that the first
        // test makes.
        UserManager.getInstance().setUserId(null);
        server.stop(0);
    }

    private static void picture(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        ServedRows.shot(root, "mine-" + name);
    }

    private static void shown(View v) {
        assertTrue(v.isShown());
        assertTrue(v.getHeight() > 0);
    }

    @Test
    public void signedInMineShowsTheUsersNameTagsAndShare() throws Exception {
        // The user id must be set before MainActivity is built, so the 我的 page loads u1's home
        // page.
        UserManager.getInstance().setUserId("u1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = c.get();
            main.findViewById(R.id.main_tab_my).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View me = null;
            // The last SelfFragment found gives the page. If the tab never attached one, me stays
            // null and the next line fails.
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SelfFragment) me = f.getView();
            }
            TextView name = (TextView) me.findViewById(R.id.tv_username);
            // The name arrives with the home page answer on another thread, so the test waits for
            // it before taking the picture.
            until(() -> "张三".equals(name.getText().toString()));
            picture(main, "home");
            assertEquals(paths.toString(), "张三", name.getText().toString());
            shown(name);
            assertEquals("张三", ((TextView) me.findViewById(R.id.mine_title_username)).getText().toString());
            TagView tags = (TagView) me.findViewById(R.id.tagview_tags);
            assertEquals(3, tags.getTags().size());
            shown(tags);
            assertEquals("12 粉丝", ((TextView) me.findViewById(R.id.fensi_num_tv)).getText().toString());
            shown(me.findViewById(R.id.iv_share));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void anUntouchedFeedbackIsNotSent() throws Exception {
        FeedBackNewActivity a = Robolectric.buildActivity(FeedBackNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackNewActivity.class)).setup().get();
        picture(a, "feedback");
        EditText words = (EditText) a.findViewById(R.id.et_suggestion);
        EditText contact = (EditText) a.findViewById(R.id.et_contact);
        assertEquals("", words.getText().toString());
        assertEquals("", contact.getText().toString());
        shown(words);
        shown(contact);
        TextView submit = (TextView) a.findViewById(R.id.btn_submit);
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());
        // The list must be empty: no request of any kind may have been made, not just no feedback
        // request.
        assertTrue(paths.isEmpty());
    }

    /**
     * A depth-first search that returns the first SetupView in child order, or null if there is
     * none.
     */
    private static SetupView setupView(View v) {
        if (v instanceof SetupView) return (SetupView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SetupView found = setupView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void checkingForANewVersionOffersItOnTheSettingsScreen() throws Exception {
        ActivityController<SetupActivity> c = Robolectric.buildActivity(SetupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class)).setup();
        try {
            SetupActivity a = c.get();
            // Clicking the version item starts the request that fetches update.json.
            setupView(a.getWindow().getDecorView()).getItem(SetupView.ItemType.btVersion).performClick();
            // The offer dialog only appears after the update answer is handled, so the test waits
            // for it to become the latest dialog.
            until(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(offer);
            assertTrue(offer.isShowing());
            assertEquals("发现新版本 9.0", shadowOf(offer).getTitle().toString());
        } finally {
            c.pause().stop().destroy();
        }
    }
}
