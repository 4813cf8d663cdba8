/*
 * Drives the adviser home screen and the live room activity under Robolectric against a local
 * HttpServer that returns canned JSON chosen by request path. startServer binds a free port and
 * publishes it through Request.HOST_PROPERTY before any activity is built, so the app's requests
 * reach it, and stopServer frees it after each test. The channelStatus field is set at the start
 * of each test and read by the handler on the server's own thread to shape the video reply. Each
 * test waits until some text is visible, takes a picture, asserts on the visible text and then
 * tears the activity down.
 */
package com.quanorio.tougu.tougutab;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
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
import org.robolectric.shadows.ShadowDialog;

/** An adviser's home page, its share panel and its live room, served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdviserLiveRoomTest {
    /**
     * Home reply for adviser u2, whose live room id 77 is what the share panel's live option must
     * pass on as room_id.
     */
    private static final String HOME = "{\"retCode\":0,\"data\":{\"adviser\":{\"userId\":\"u2\",\"userName\":\"李华\","
            + "\"company\":\"证券\",\"typeDesc\":\"投资顾问\",\"fansNum\":12,\"intro\":\"李华的简介\"},\"canAsk\":1,"
            + "\"canSendIM\":1,\"liveRoomExist\":1,\"live\":{\"roomId\":77,\"roomName\":\"李华直播间\"},\"shareURL\":\"http://127.0.0.1/s\"}}";
    private static final String ROOM = "{\"room_id\":\"77\",\"room_name\":\"李华直播间\",\"userid\":\"u2\",\"username\":\"李华\",\"status\":\"0\"}";
    /**
     * Messages are listed newest first (timeId 3, 2, 1), but the tests only check that all three
     * are shown, not their order.
     */
    private static final String MESSAGES = "{\"retCode\":0,\"data\":{\"rTime\":1,\"list\":["
            + "{\"timeId\":3,\"userId\":\"u2\",\"userName\":\"李华\",\"userType\":2,\"conType\":1,\"content\":\"第三条直播\"},"
            + "{\"timeId\":2,\"userId\":\"u2\",\"userName\":\"李华\",\"userType\":2,\"conType\":1,\"content\":\"第二条直播\"},"
            + "{\"timeId\":1,\"userId\":\"u2\",\"userName\":\"李华\",\"userType\":2,\"conType\":1,\"content\":\"第一条直播\"}]}}";
    private HttpServer server;
    /**
     * Volatile because the test thread writes it while the server handler thread reads it.
     */
    private volatile int channelStatus;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the OS pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The full request URI, query included, is matched by prefix, so the "77?" and
            // "?rid=77" branches only match when the query begins exactly that way.
            String path = ex.getRequestURI().toString();
            String body = null;
            if (path.startsWith("/wireless/adviser/home/u2")) {
                body = HOME;
            } else if (path.startsWith("/wireless/xlive/getStudioInfo")) {
                body = ROOM;
            } else if (path.startsWith("/xlive_poll/queryViewAndTalkForNew/77?")) {
                body = MESSAGES;
            } else if (path.startsWith("/wireless/xlive/queryVideoPullUrl?rid=77")) {
                // channelStatus is spliced straight into the reply: it is 0 in the share tests and
                // 1 in the video error test.
                body = "{\"retCode\":0,\"data\":{\"channelStatus\":" + channelStatus
                        + ",\"channelType\":1,\"hlsPullUrl\":\"http://127.0.0.1/live/77.m3u8\"}}";
            }
            if (body == null) {
                // Any path not matched above gets 404, and -1 means no response body is sent.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // The length is the UTF-8 byte count, not the character count, because the Chinese
                // text takes several bytes per character.
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            // Closing ends the exchange, so the client gets a complete response.
            ex.close();
        });
        server.start();
        // Set after start so the real bound port is known, and before any activity is built so
        // requests use it.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void picture(View root, String name) throws Exception {
        ServedRows.shot(root, "adviser-" + name);
    }

    private static TextView shownText(View root, String text) {
        // A non-visible view prunes its whole subtree, so text under a hidden parent never
        // matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches by substring, and only when the view is shown and laid out with a nonzero size,
        // so text that exists but is not on screen doesn't count.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)
                && root.isShown() && root.getWidth() > 0 && root.getHeight() > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, returning the first match found.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = shownText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static ActivityController<NewLiveRoomActivity> openRoom(Intent intent) {
        // setup runs the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(NewLiveRoomActivity.class, intent).setup();
    }

    @Test
    public void sharePanelOfTheAdviserHomeOpensItsLiveRoomWithItsMessages() throws Exception {
        channelStatus = 0;
        Intent home = new Intent(RuntimeEnvironment.getApplication(), ViewInvesterInfoActivity.class)
                .putExtra("userid", "u2").putExtra("username", "李华");
        Activity adviser = Robolectric.buildActivity(ViewInvesterInfoActivity.class, home).setup().get();
        // The intro text only appears after the home reply arrives over HTTP, so the test waits
        // for it before taking the picture.
        waitFor(() -> shownText(adviser.getWindow().getDecorView(), "李华的简介") != null);
        picture(adviser.getWindow().getDecorView(), "home");
        assertTrue(shownText(adviser.getWindow().getDecorView(), "李华的简介") != null);

        adviser.findViewById(R.id.iv_share).performClick();
        // Running the main looper's pending work lets the share dialog appear before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        View sheet = panel.getWindow().getDecorView();
        picture(sheet, "share-panel");
        for (String option : new String[] {"微信", "朋友圈", "微博", "私信", "提问", "直播室"}) {
            assertTrue(option, shownText(sheet, option) != null);
        }
        panel.findViewById(R.id.tv_live).performClick();
        // Under Robolectric the click only records the intent, so it is fetched here and the room
        // is built from it by hand below.
        Intent roomIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLiveRoomActivity.class.getName(), roomIntent.getComponent().getClassName());
        assertEquals("77", roomIntent.getStringExtra("room_id"));

        ActivityController<NewLiveRoomActivity> room = openRoom(roomIntent);
        View screen = room.get().getWindow().getDecorView();
        waitFor(() -> shownText(screen, "第一条直播") != null);
        picture(screen, "live-room");
        for (String message : new String[] {"第一条直播", "第二条直播", "第三条直播"}) {
            assertTrue(message, shownText(screen, message) != null);
        }
        // The activity is driven through pause, stop and destroy so it shuts down in lifecycle
        // order.
        room.pause().stop().destroy();
    }

    @Test
    public void liveRoomWithAVideoShowsTheVideosErrorState() throws Exception {
        // With status 1 the room is expected to show its video area, and the test looks there for
        // a load-failure text and a retry button.
        channelStatus = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLiveRoomActivity.class)
                .putExtra("room_id", "77").putExtra("user_id", "u2").putExtra("user_name", "李华");
        ActivityController<NewLiveRoomActivity> room = openRoom(intent);
        // The search is limited to layout_video, so the failure text must come from the video area
        // itself.
        View video = room.get().findViewById(R.id.layout_video);
        waitFor(() -> shownText(video, "视频加载失败") != null);
        picture(room.get().getWindow().getDecorView(), "video-error");
        assertTrue(shownText(video, "视频加载失败") != null);
        assertTrue(shownText(video, "重试") != null);
        room.pause().stop().destroy();
    }

    @Test
    public void liveRoomsMoreButtonOpensItsSharePanel() throws Exception {
        channelStatus = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLiveRoomActivity.class)
                .putExtra("room_id", "77").putExtra("user_id", "u2").putExtra("user_name", "李华");
        ActivityController<NewLiveRoomActivity> room = openRoom(intent);
        View screen = room.get().getWindow().getDecorView();
        // Waiting for the first message makes sure the room has loaded before the more button is
        // clicked.
        waitFor(() -> shownText(screen, "第一条直播") != null);
        room.get().findViewById(R.id.tv_more).performClick();
        // The panel's options are searched in the activity's own decor view, not in a dialog, so
        // they must appear within the activity window.
        shadowOf(Looper.getMainLooper()).idle();
        picture(screen, "live-share");
        for (String option : new String[] {"微信", "朋友圈", "微博", "QQ空间", "取消"}) {
            assertTrue(option, shownText(screen, option) != null);
        }
        room.pause().stop().destroy();
    }
}
