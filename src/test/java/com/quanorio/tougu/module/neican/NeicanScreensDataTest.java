/*
 * Drives the paid-research column screens under Robolectric by calling gotoNeiCan on a
 * NeicanInterface that is held by a bare host Activity, the way the app's entries open a column.
 * The tests expect a bought column to start the content screen, an unbought one to start the
 * subscribe page, and an error answer to show its message as a toast and start nothing. Each test
 * registers answers by path in served.answers before opening the column and builds the started
 * screen by hand into opened. The last test pages MyNeicanFragment directly and reads the
 * requested page number from served.asked.
 */
package com.quanorio.tougu.module.neican;

import static com.quanorio.tougu.module.ServedRows.assertOnPicture;
import static com.quanorio.tougu.module.ServedRows.find;
import static com.quanorio.tougu.module.ServedRows.shot;
import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ImageViewerActivity;
import com.quanorio.tougu.fragments.NeicanInterface;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.neican.activity.NeicanAcitvity;
import com.quanorio.tougu.module.neican.activity.NeicanPayActivity;
import com.quanorio.tougu.module.neican.activity.XiangNeicanAcitvity;
import com.quanorio.tougu.module.neican.fragment.MyNeicanFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserManager;

/** Paid research opened through NeicanInterface (as lists, banners and links open it) with served answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeicanScreensDataTest {
    private ServedRows served;
    /**
     * A plain Activity that gives NeicanInterface a context whose started Intents the tests can
     * read.
     */
    private ActivityController<Activity> host;
    private ActivityController<?> opened;

    @Before
    public void serve() throws Exception {
        served = new ServedRows();
        // The shared user id is set for every test and cleared in stop, so the singleton does not
        // carry it into other tests.
        UserManager.getInstance().setUserId("u1");
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void stop() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        host.destroy();
        UserManager.getInstance().setUserId(null);
        served.stop();
    }

    /**
     * Builds a tips answer: bought becomes isBuy, and type is set as given. projects is spliced
     * raw into the tips object, so it must be empty or begin with a comma, and rows become the
     * list.
     */
    private static String column(boolean bought, int type, String projects, String rows) {
        return "{\"retCode\":0,\"data\":{\"tips\":{\"id\":5,\"title\":\"银行研究\",\"tdesc\":\"每周三篇\",\"type\":" + type
                + ",\"status\":50,\"isBuy\":" + bought + ",\"yuanPrice\":29,\"purchaseamountStr\":\"88\","
                + "\"dateBegintime\":1765000000000,\"dateEndtime\":1795000000000" + projects + "},"
                + "\"user\":{\"userId\":\"t1\",\"userName\":\"李投顾\",\"type\":2},\"hisDate\":[],\"list\":[" + rows + "]}}";
    }

    /** Opens the column as the app's entries do, and returns the screen it started. */
    private Intent openColumn() throws Exception {
        new NeicanInterface("5", host.get()).gotoNeiCan();
        // Stops waiting at whichever comes first, a started screen or a toast; on the toast path
        // getNextStartedActivity returns null, which the error test expects.
        until(() -> shadowOf(host.get()).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(host.get()).getNextStartedActivity();
    }

    @Test
    public void boughtColumnShowsItsRowsAndARowPictureOpens() throws Exception {
        // Only the first row holds an img tag, so its picture grid should have exactly one cell.
        served.answers.put("/wireless/tips/5", column(true, 1, "",
                "{\"id\":31,\"strCtime\":\"12-14 09:30\",\"content\":\"<p>银行板块估值修复</p><img src=\\\"http://x/a.png\\\">\"},"
                        + "{\"id\":32,\"strCtime\":\"12-13 10:00\",\"content\":\"<p>券商开户数回升</p>\"},"
                        + "{\"id\":33,\"strCtime\":\"12-12 14:45\",\"content\":\"<p>保险负债端改善</p>\"}"));
        Intent content = openColumn();
        assertEquals(XiangNeicanAcitvity.class.getName(), content.getComponent().getClassName());
        opened = Robolectric.buildActivity(XiangNeicanAcitvity.class, content).setup();
        Activity a = (Activity) opened.get();
        View root = a.getWindow().getDecorView();
        android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.neicanlist);
        until(() -> find(root, "银行板块估值修复") != null);
        shot(root, "neican-content");
        assertOnPicture(root, "银行研究", "12-14 09:30", "银行板块估值修复", "12-13 10:00", "券商开户数回升");
        // The list wraps its adapter in a HeaderViewListAdapter, so the three rows are counted on
        // the wrapped one.
        assertEquals(3, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // The grid is looked up within the row that holds the first time text, so a grid from
        // another row cannot be found by mistake.
        GridView grid = (GridView) ((View) find(root, "12-14 09:30").getParent()).findViewById(R.id.xiangneicangrid);
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        assertEquals(ImageViewerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowKeepsTheLineBreaksOfItsText() throws Exception {
        // The br tag inside the paragraph is expected to become a newline in the row text.
        served.answers.put("/wireless/tips/5", column(true, 1, "",
                "{\"id\":31,\"strCtime\":\"12-14 09:30\",\"content\":\"<p>银行板块<br>估值修复</p>\"}"));
        opened = Robolectric.buildActivity(XiangNeicanAcitvity.class, openColumn()).setup();
        View root = ((Activity) opened.get()).getWindow().getDecorView();
        until(() -> find(root, "12-14 09:30") != null);
        TextView text = (TextView) ((View) find(root, "12-14 09:30").getParent()).findViewById(R.id.xiangneicancontent);
        // Only the start is compared, so whatever the row appends after the paragraph does not
        // matter.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("银行板块\n估值修复"));
    }

    @Test
    public void errorAnswerShowsItsMessageAndOpensNoSubscribePage() throws Exception {
        served.answers.put("/wireless/tips/5", "{\"retCode\":1,\"msg\":\"内参不存在\"}");
        assertNull(openColumn());
        assertEquals("内参不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribePageShowsTheServedTermsAndAPickedTermsPrice() throws Exception {
        // Three terms of 1, 3 and 6 months; the discounted prices 1900, 4900 and 8900 are expected
        // to be shown as 19, 49 and 89, each divided by 100.
        String projects = ",\"projects\":[{\"beginTime\":\"2026-12-15\",\"endTime\":\"2027-01-14\",\"month\":1,"
                + "\"originalPrice\":2900,\"discountPrice\":1900},{\"beginTime\":\"2026-12-15\",\"endTime\":\"2027-03-14\","
                + "\"month\":3,\"originalPrice\":8700,\"discountPrice\":4900},{\"beginTime\":\"2026-12-15\","
                + "\"endTime\":\"2027-06-14\",\"month\":6,\"originalPrice\":17400,\"discountPrice\":8900}]";
        served.answers.put("/wireless/tips/5", column(false, 2, projects, ""));
        Intent pay = openColumn();
        assertEquals(NeicanPayActivity.class.getName(), pay.getComponent().getClassName());
        opened = Robolectric.buildActivity(NeicanPayActivity.class, pay).setup();
        Activity a = (Activity) opened.get();
        View root = a.getWindow().getDecorView();
        // Waiting on "19" shows that the first term is selected on load, and its dates appear in
        // the assertion below.
        until(() -> find(root, "19") != null);
        shot(root, "neican-subscribe");
        assertOnPicture(root, "19", "¥ 29", "服务有效期：2026-12-15至2027-01-14");
        View terms = a.findViewById(R.id.rv_select_month);
        assertEquals(3, ((android.view.ViewGroup) terms).getChildCount());
        ((android.view.ViewGroup) terms).getChildAt(2).performClick();
        assertEquals("89", ((TextView) a.findViewById(R.id.tv_pay_price)).getText().toString());
        assertTrue(find(root, "服务有效期：2026-12-15至2027-06-14") != null);
    }

    @Test
    public void subscribePageOfAOnePriceColumnShowsItAndNoIdNames() throws Exception {
        // A column of type 1 with no projects; yuanPrice 29 and purchaseamountStr 88 are expected
        // to be drawn as "¥29 订阅" and "88人订阅".
        served.answers.put("/wireless/tips/5", column(false, 1, "", ""));
        Intent pay = openColumn();
        assertEquals(NeicanPayActivity.class.getName(), pay.getComponent().getClassName());
        opened = Robolectric.buildActivity(NeicanPayActivity.class, pay).setup();
        View root = ((Activity) opened.get()).getWindow().getDecorView();
        until(() -> find(root, "¥29 订阅") != null);
        assertOnPicture(root, "银行研究", "¥29 订阅", "88人订阅");
        // find matches text, so any field that still shows the name of a view id fails this check.
        for (String idName : new String[] {"tv_date", "tv_origin_price", "tv_pay_price"}) {
            assertNull(idName, find(root, idName));
        }
    }

    @Test
    public void myColumnsLoadMoreAfterAFailedRefreshAsksTheNextPage() throws Exception {
        // Every answer holds ten rows, and the test expects each successful page to add ten rows
        // to the list.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"内参").append(i).append("\",\"status\":50}");
        }
        String page = "{\"retCode\":0,\"data\":{\"list\":[" + rows + "]}}";
        served.answers.put("/wireless/tips/usrmytips", page);
        opened = Robolectric.buildActivity(NeicanAcitvity.class).setup();
        // The first fragment the activity holds is taken to be the user's column list.
        MyNeicanFragment mine = (MyNeicanFragment) ((NeicanAcitvity) opened.get()).getSupportFragmentManager().getFragments().get(0);
        android.widget.ListView list = (android.widget.ListView) mine.getView().findViewById(R.id.neicanlist);
        android.widget.Adapter rowsShown = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        until(() -> rowsShown.getCount() == 10);
        View root = ((Activity) opened.get()).getWindow().getDecorView();
        until(() -> find(root, "内参1") != null);
        assertOnPicture(root, "内参1", "更新中");
        // Load more is served the same answer, so the count goes from 10 to 20.
        mine.onLoadMore();
        until(() -> rowsShown.getCount() == 20);
        // With no answer registered, the refresh below becomes the failed one.
        served.answers.clear();
        mine.onRefresh();
        // Three requests are made in order: the first load, the load more and the refresh.
        until(() -> served.asked.size() == 3);
        // The failed answer comes back before the next pull, as a user's next pull would.
        Thread.sleep(300);
        until(() -> true);
        // The answer is restored so that the next load more succeeds.
        served.answers.put("/wireless/tips/usrmytips", page);
        mine.onLoadMore();
        until(() -> served.asked.size() == 4);
        // Pages 1 and 2 were loaded, so the fourth request is expected to ask for page 3, which
        // means the failed refresh must leave the page counter unchanged.
        assertTrue(served.asked.toString(), served.asked.get(3).contains("&pn=3"));
    }
}
