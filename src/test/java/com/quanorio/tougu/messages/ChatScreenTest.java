/*
 * Drives the adviser chat end to end under Robolectric. A loopback HTTP server is started before
 * each test and stopped after it. It answers the message-list path with three fixed messages and
 * every other address with 404. The host property points requests at it. The test opens the chat
 * through the navigator, takes the intent that was recorded, and registers the network service's
 * binder so the activity's bind gets it. It then waits for the messages, checks them, sends a new
 * one and saves a picture. The signed-in user id is set before the test and cleared after it, so
 * no user carries over.
 */
package com.quanorio.tougu.messages;

import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.tougu.activity.MessageInteractiveActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.service.NetRequestService;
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

import unnamed.AdviserNavigator;
import unnamed.ChatUser;
import unnamed.UserManager;

/** The chat with an adviser (私信), served three messages on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreenTest {
    /**
     * Created fresh for each test in startServer and stopped in stopServer.
     */
    private HttpServer server;

    /**
     * Returns null for any address not starting with the list path, and the handler turns null
     * into a 404. Otherwise it builds a list of three messages with ids 1 to 3, in conversation
     * 77, each content being the prefix plus its id.
     */
    private static String answer(String path) {
        if (path.startsWith("/wireless/message/list")) {
            StringBuilder b = new StringBuilder("{\"retCode\":0,\"data\":{\"recordnum\":3,\"conversation\":{\"id\":77,"
                    + "\"userList\":[{\"userId\":\"u1\",\"userName\":\"王明\"},{\"userId\":\"u9\",\"userName\":\"我\"}]},\"messageList\":[");
            // Senders alternate between the other user and the signed-in id, so rows from both
            // sides appear; "u9" is the id set in startServer.
            String[] senders = {"u1", "u9", "u1"};
            for (int i = 0; i < 3; i++) {
                // A comma goes before every element but the first, so the array stays valid. Times
                // grow by 600000 ms a message, which puts message 3 twenty minutes after message
                // 1.
                b.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"conversationId\":77,\"senderId\":\"")
                        .append(senders[i]).append("\",\"content\":\"消息").append(i + 1).append("\",\"contentType\":1,\"ctime\":")
                        .append(1765000000000L + i * 600000L).append("}");
            }
            // Closes the message array, the data object and the root object.
            return b.append("]}}").toString();
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs never clash; the port is read back when
        // the host property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Matches the full request URI, query included, by prefix, so any query after the list
            // path still gets the list.
            String body = answer(ex.getRequestURI().toString());
            if (body == null) {
                // A length of -1 sends headers only, with no body.
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // The length is the UTF-8 byte count, not the character count, because each
                // Chinese character takes several bytes.
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            // Closing the exchange ends the response; without it the client would keep waiting for
            // the body to finish.
            ex.close();
        });
        server.start();
        // Set after start, because the real port is known only once the server is bound.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Matches the second user in the served list, so that user's message counts as the
        // signed-in side.
        UserManager.getInstance().setUserId("u9");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clears the shared user so later tests do not start signed in.
        UserManager.getInstance().setUserId(null);
    }

    /**
     * Saves the window as target/chat-<name>.png through ServedRows.shot, which first fails if a
     * shown text is an id's name.
     */
    private static void picture(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        ServedRows.shot(root, "chat-" + name);
    }

    /**
     * Depth-first search for the first view of the type with exactly this text (untrimmed), shown
     * and laid out. A null text matches any view of the type. A view that is not VISIBLE cuts off
     * its whole subtree.
     */
    private static <T extends View> T shown(View root, Class<T> type, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // isShown also needs every ancestor visible. The size check rejects views that have not
        // been laid out yet.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))
                && root.isShown() && root.getWidth() > 0 && root.getHeight() > 0) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = shown(((ViewGroup) root).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void chatShowsThreeMessagesAndTakesANewOne() throws Exception {
        ChatUser adviser = new ChatUser();
        adviser.setUserId("u1");
        adviser.setUserName("王明");
        // The navigator only records the start under Robolectric, so the intent is read from the
        // application's shadow on the next line.
        AdviserNavigator.ToMessageInteractive(RuntimeEnvironment.getApplication(), "王明", 1, -1L, 1, adviser);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric creates the service, and its binder is registered for that component, so the
        // chat's bindService receives it rather than nothing.
        NetRequestService service = Robolectric.buildService(NetRequestService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NetRequestService.class), service.onBind(null));
        // setup runs create, start, resume and makes the window visible, so the views get laid
        // out.
        ActivityController<MessageInteractiveActivity> chat = Robolectric.buildActivity(MessageInteractiveActivity.class, open).setup();
        View screen = chat.get().getWindow().getDecorView();
        // waitFor moves the looper clock while the server answers on its own thread; the third
        // message is taken as the sign that the list has arrived.
        waitFor(() -> shown(screen, TextView.class, "消息3") != null);
        for (int i = 1; i <= 3; i++) {
            assertTrue("消息" + i, shown(screen, TextView.class, "消息" + i) != null);
        }
        // The first shown EditText in tree order, taken as the message input.
        EditText input = shown(screen, EditText.class, null);
        input.setText("你好");
        shown(screen, TextView.class, "发送").performClick();
        // The search is kept to the list view because the typed text may still be in the input,
        // which is itself a TextView and would match.
        waitFor(() -> shown(screen.findViewById(com.quanorio.stock.level2.R.id.listView1), TextView.class, "你好") != null);
        picture(chat.get(), "messages");
        // Asserted again because waitFor returns without failing when its 15 s run out.
        assertTrue("sent message shown", shown(screen.findViewById(com.quanorio.stock.level2.R.id.listView1), TextView.class, "你好") != null);
        // Runs the rest of the lifecycle so the activity unbinds and nothing stays running into
        // the next test.
        chat.pause().stop().destroy();
    }
}
