/*
 * Hands the push receivers for XG, Xiaomi and Huawei messages and tokens directly, and checks
 * their effects through Robolectric shadows: broadcasts sent, notifications posted, activities
 * started and a registration POST. Notifications are looked up by tag and id, and the tests expect
 * the message's msgType as the tag and its dataId as the id. The chat test changes the ChatManager
 * singleton and resets it in finally so later tests start with no open chat. The Huawei test runs
 * its own server and points the host property at it.
 */
package com.quanorio.tougu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.push.huawei.HuaweiMessageReceiver;
import com.quanorio.tougu.push.mi.MiMessageReceiver;
import com.quanorio.tougu.push.xg.XGMessageReceiver;
import com.quanorio.tougu.xg.MessageReceiver;
import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChatManager;
import unnamed.ChatUser;
import unnamed.PushMessage;

/** The push receivers turning what the push services hand them into notifications, screens and registrations. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    /**
     * One application serves both as the receivers' context and as the target of the shadow
     * lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean broadcast(String action) {
        // This scans every broadcast the application has sent so far, in any order.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void xgTextMessagesBecomeNotificationsThatOpenTheApp() {
        // For XGMessageReceiver, msgType and dataId sit inside a pushExtendContentJson object in
        // the custom content.
        new XGMessageReceiver().onTextMessage(app, new XGPushTextMessage("t", "新回答",
                "{\"pushExtendContentJson\":{\"msgType\":3,\"dataId\":42}}"));
        assertTrue(broadcast("JRJ_new_message_notify"));
        // The lookup uses tag "3", taken from msgType, and id 42, taken from dataId.
        assertNotNull(shadowOf(notifications()).getNotification("3", 42));
        // The notification's contentIntent is unwrapped to the intent it would start when tapped.
        Intent open = shadowOf(shadowOf(notifications()).getNotification("3", 42).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Intents built by XGMessageReceiver carry pushflag 1.
        assertEquals(1, open.getIntExtra("pushflag", 0));

        // MessageReceiver takes msgType and dataId at the top level, with no wrapper, and marks
        // its intent with xgflag 1 instead of pushflag.
        new MessageReceiver().onTextMessage(app, new XGPushTextMessage("", "早报", "{\"msgType\":3,\"dataId\":5}"));
        assertEquals(1, shadowOf(shadowOf(notifications()).getNotification("3", 5).contentIntent).getSavedIntent()
                .getIntExtra("xgflag", 0));
    }

    /** Custom content without the extend object is still notified, under type 0. */
    @Test
    public void pushWithoutExtendContentIsNotified() {
        // The content has no pushExtendContentJson, yet one notification is posted. The broadcast
        // sent is JRJ_new_message_sx, not JRJ_new_message_notify.
        new XGMessageReceiver().onTextMessage(app, new XGPushTextMessage("t", "公告", "{\"a\":1}"));
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(broadcast("JRJ_new_message_sx"));
    }

    /** A chat message from the partner whose chat is open in front is not notified; another's is. */
    @Test
    public void chatMessageFromTheOpenChatIsNotNotified() {
        // The app's process is listed as the foreground process so the receiver sees the app in
        // front.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        ChatUser partner = new ChatUser();
        partner.setUserId("u2");
        // The singleton is set to an open chat with u2; the finally block undoes this.
        ChatManager.getInstance().setChating(true);
        ChatManager.getInstance().setCurreMessageUser(partner);
        try {
            XGMessageReceiver receiver = new XGMessageReceiver();
            // dataId "u2" matches the open chat's partner, so nothing is posted.
            receiver.onTextMessage(app, new XGPushTextMessage("t", "hi", "{\"pushExtendContentJson\":{\"msgType\":9,\"dataId\":\"u2\"}}"));
            assertEquals(0, shadowOf(notifications()).size());
            // dataId "u3" is a different user, so one notification appears.
            receiver.onTextMessage(app, new XGPushTextMessage("t", "hi", "{\"pushExtendContentJson\":{\"msgType\":9,\"dataId\":\"u3\"}}"));
            assertEquals(1, shadowOf(notifications()).size());
        } finally {
            ChatManager.getInstance().setChating(false);
            ChatManager.getInstance().setCurreMessageUser(null);
        }
    }

    @Test
    public void clickedXiaomiNotificationOpensMainWithItsContent() {
        // The map's customContent value should reappear as the customcontent extra of the started
        // activity.
        new MiMessageReceiver().onNotificationMessageClicked(app, new PushMessage("t", "d",
                Collections.singletonMap("customContent", "{\"a\":1}"), 0, 3));
        // getNextStartedActivity takes the intent the receiver started when the click was handled.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("{\"a\":1}", open.getStringExtra("customcontent"));
    }

    @Test
    public void huaweiTokenIsRegisteredWithThePushServer() throws Exception {
        // A one-element array lets the handler lambda hand the form back to the test thread.
        String[] form = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xinge/openApp.jspa", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
            // The body is URL-decoded so the check below sees deviceToken=tok-1 in plain text.
            form[0] = URLDecoder.decode(got.toString("UTF-8"), "UTF-8");
            byte[] b = "{\"ret\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            new HuaweiMessageReceiver().onToken(app, "tok-1", null);
            // The loop polls for up to 5 s until the registration form reaches the server.
            for (long end = System.currentTimeMillis() + 5000; form[0] == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(String.valueOf(form[0]), form[0] != null && form[0].contains("deviceToken=tok-1"));
        } finally {
            // The server is stopped even when the assertion fails.
            server.stop(0);
        }
    }
}
