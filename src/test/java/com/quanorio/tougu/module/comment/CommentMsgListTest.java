/*
 * Checks the comment-message list as reached from a push. Three reply rows are served for the
 * news-list path, and MainActivity is built with push extras. The test then walks the recorded
 * starts until it finds the comment list's intent. Once built, the list must show all three rows,
 * which is checked on a saved picture. Tapping a sender name must start the investor page with
 * that row's user id.
 */
package com.quanorio.tougu.module.comment;

import static com.quanorio.tougu.module.ServedRows.assertOnPicture;
import static com.quanorio.tougu.module.ServedRows.find;
import static com.quanorio.tougu.module.ServedRows.shot;
import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.comment.activity.CommentMsgListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The comment messages, opened by a tapped comment push, with three served messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentMsgListTest {
    /**
     * Row i is sent by NAMES[i] with user id "u" + (i + 1), so the second name belongs to u2.
     */
    private static final String[] NAMES = {"王明", "李华", "张强"};
    /**
     * A field initializer, so each test gets its own server, because JUnit makes a new instance
     * for every test method.
     */
    private final ServedRows served = new ServedRows();

    /**
     * Exists only so that the exception the field initializer may throw can leave the constructor.
     */
    public CommentMsgListTest() throws Exception {
    }

    @After
    public void stop() {
        served.stop();
    }

    @Test
    public void commentPushListsTheMessagesAndANameOpensItsSender() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Row n has dataid and appitemid n, original comment, reply and title each ending in
            // n, and one shared reply time; a comma goes before every row but the first.
            rows.append(i == 0 ? "" : ",").append("{\"dataid\":").append(i + 1).append(",\"biztype\":1,\"appitemid\":\"")
                    .append(i + 1).append("\",\"sendertype\":1,\"sendername\":\"").append(NAMES[i])
                    .append("\",\"senderinfo\":{\"userId\":\"u").append(i + 1).append("\"},\"receivername\":\"我\",")
                    .append("\"content\":\"原评论").append(i + 1).append("\",\"replycontent\":\"回复").append(i + 1)
                    .append("\",\"replyctime\":1700000000000,\"itemtitle\":\"标题").append(i + 1).append("\"}");
        }
        served.answers.put("/wireless/news/list", "{\"retCode\":0,\"data\":{\"list\":[" + rows + "]}}");
        // The pushflag and customcontent extras are what the test relies on to make MainActivity
        // start the comment list.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pushflag", 1)
                .putExtra("customcontent", "{\"pushExtendContentJson\":{\"msgType\":22}}");
        Robolectric.buildActivity(MainActivity.class, push).setup();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips every other start MainActivity made. If the list is never started, the queue runs
        // out and the next call returns null, which ends the test with an exception.
        while (!CommentMsgListActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        CommentMsgListActivity list = Robolectric.buildActivity(CommentMsgListActivity.class, open).setup().get();
        View root = list.getWindow().getDecorView();
        // The third sender's name shows once the whole served list is drawn.
        until(() -> find(root, "张强") != null);
        shot(root, "comment-messages");
        // The last two texts join the receiver name with the original comment, and a label with
        // the item title, each behind a full-width colon.
        assertOnPicture(root, "王明", "李华", "张强", "回复2", "我：原评论2", "观点：标题3");
        find(root, "李华").performClick();
        // The start is read from the list activity's own shadow, the one whose row was tapped.
        Intent user = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewInvesterInfoActivity.class.getName(), user.getComponent().getClassName());
        // The second row's sender is u2, per the id rule in NAMES.
        assertEquals("u2", user.getStringExtra("userid"));
    }
}
