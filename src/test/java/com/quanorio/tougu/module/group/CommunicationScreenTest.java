/*
 * Walks from a portfolio's detail into its communication area and through one post. The fixture
 * serves the detail, a one-page comment list of three and the add-comment answer. The test taps
 * the area's entry, builds the recorded activity, and checks the picture, the row count, the empty
 * input and the order of name, message and reply. It then opens the input dialog, sends text, and
 * checks both the screen and the posted request. Every built controller goes into opened, so stop
 * can tear them down before the server stops and the user is cleared.
 */
package com.quanorio.tougu.module.group;

import static com.quanorio.tougu.module.ServedRows.assertOnPicture;
import static com.quanorio.tougu.module.ServedRows.find;
import static com.quanorio.tougu.module.ServedRows.shot;
import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.group.activity.CommunicationActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;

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

import java.util.ArrayList;
import java.util.List;

import unnamed.UserManager;

/** The 交流区 of a portfolio, opened from its detail, with three served messages and a sent one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunicationScreenTest {
    private ServedRows served;
    /**
     * Both the detail and the communication controllers, torn down in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        served = new ServedRows();
    }

    @After
    public void stop() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        UserManager.getInstance().setUserId(null);
        served.stop();
    }

    /**
     * Builds one comment. A null reply gives replyCount 0 and an empty reply array; otherwise
     * there is one reply from t1, the served adviser, rooted at and aimed at this comment.
     * message(2, ..., null) thus has "replyCount":0 and "reply":[].
     */
    private static String message(int id, String name, String content, String reply) {
        return "{\"id\":\"c" + id + "\",\"senderId\":\"s" + id + "\",\"senderName\":\"" + name + "\",\"senderHeadImage\":\"\","
                + "\"userType\":0,\"content\":\"" + content + "\",\"ctime\":\"2026-12-14 10:00:00\",\"canDelete\":false,"
                + "\"showReplyButton\":true,\"replyCount\":" + (reply == null ? 0 : 1) + ",\"reply\":["
                + (reply == null ? "" : "{\"id\":\"r" + id + "\",\"replyRootId\":\"c" + id + "\",\"replyToId\":\"c" + id
                + "\",\"senderId\":\"t1\",\"senderName\":\"张投顾\",\"receiverName\":\"" + name + "\",\"commentType\":1,"
                + "\"content\":\"" + reply + "\",\"canDelete\":false,\"showReplyButton\":true}") + "]}";
    }

    @Test
    public void communicationFromTheDetailShowsThreeMessagesAndSendsWhatIsTyped() throws Exception {
        // Signed in as a user other than the portfolio's adviser, who is t1.
        UserManager.getInstance().setUserId("u1");
        served.answers.put("/wireless/portfolio/v3/pdetails/7", "{\"retCode\":0,\"data\":{\"book\":true,\"canBook\":0,"
                + "\"canStore\":1,\"free\":true,\"canLook\":true,\"pdetails\":{\"pid\":7,\"pname\":\"稳健一号\","
                + "\"flowStatus\":3,\"yield\":20,\"curProfit\":6.5,\"userid\":\"t1\",\"username\":\"张投顾\","
                + "\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-31\",\"showDate\":10,\"termType\":2,\"plist\":[]},"
                + "\"plist\":[],\"positionList\":[],\"tradeList\":[],\"rateList\":[]}}");
        // currentPage 1 of totalPage 1, so the list holds only these three rows.
        served.answers.put("/wireless/portfolio/v3/queryComment/7", "{\"retCode\":0,\"data\":{\"currentPage\":1,\"totalPage\":1,"
                + "\"data\":[" + message(1, "王一", "银行股还能拿吗", "可以继续持有") + "," + message(2, "王二", "何时调仓", null) + ","
                + message(3, "王三", "仓位太重了", null) + "]}}");
        // The answer echoes the same text the test types, so the new row can come from it.
        served.answers.put("/wireless/portfolio/v3/addComment/7", "{\"retCode\":0,\"data\":{\"data\":"
                + message(4, "我", "请问止损位", null) + "}}");
        ActivityController<GroupDetailActivity> d = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupid", 7)).setup();
        opened.add(d);
        // The portfolio name shows once the detail answer has been applied.
        until(() -> find(d.get().getWindow().getDecorView(), "稳健一号") != null);
        d.get().findViewById(R.id.layout_jiaoliu).performClick();
        Intent intent = shadowOf(d.get()).getNextStartedActivity();
        assertEquals(CommunicationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CommunicationActivity> c = Robolectric.buildActivity(CommunicationActivity.class, intent).setup();
        opened.add(c);
        Activity a = c.get();
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "仓位太重了") != null);
        shot(root, "group-communication");
        assertOnPicture(root, "王一", "银行股还能拿吗", "张投顾：可以继续持有", "王二", "何时调仓", "王三");
        android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.xlistview);
        // The list is wrapped in a HeaderViewListAdapter because of its headers or footers. The
        // wrapped adapter counts only data rows, so the count is 3.
        assertEquals(3, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Found by its hint text. It must be shown, laid out and still empty.
        View input = findHint(root, "订阅用户的发言仅对订阅用户和投顾可见~");
        assertTrue(input != null && input.isShown() && input.getHeight() > 0 && ((TextView) input).getText().length() == 0);
        // Compares screen y positions: name above message, message above the adviser's reply. No
        // shown text may be the bare id name tv_reply.
        assertTrue("a name heads its message", top(find(root, "王一")) < top(find(root, "银行股还能拿吗"))
                && top(find(root, "银行股还能拿吗")) < top(find(root, "张投顾：可以继续持有")) && find(root, "tv_reply") == null);
        input.performClick();
        // The dialog opened by tapping the input is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) findHint(dialog.getWindow().getDecorView(), "有什么问题，在这里和投顾交流吧");
        edit.setText("请问止损位");
        // Looked up in the dialog's own window, since the dialog is not under the activity's decor
        // view.
        find(dialog.getWindow().getDecorView(), "发送").performClick();
        until(() -> find(root, "请问止损位") != null);
        assertOnPicture(root, "请问止损位", "银行股还能拿吗");
        // Each log entry is the URI, a space, then the decoded body, so the posted text reads as
        // plain content=... The whole log is the failure message.
        assertTrue(served.asked.toString(), served.asked.stream().anyMatch(q -> q.startsWith("/wireless/portfolio/v3/addComment/7")
                && q.contains("content=请问止损位")));
        shot(root, "group-communication-sent");
    }

    /**
     * Returns the y coordinate on screen, which getLocationOnScreen puts at index 1.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    /**
     * Depth-first search for the first TextView whose hint equals the given text exactly. Views
     * without a hint are skipped, and EditTexts match because they are TextViews.
     */
    private static TextView findHint(View v, String hint) {
        if (v instanceof TextView && ((TextView) v).getHint() != null && hint.equals(((TextView) v).getHint().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView e = findHint(((ViewGroup) v).getChildAt(i), hint);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
