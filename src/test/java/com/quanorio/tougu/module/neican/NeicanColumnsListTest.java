/*
 * Exercises the paid-research columns on an adviser's page and on a column's content page, with
 * ServedRows answering the adviser, column list, column detail and discount paths with fixed JSON.
 * Each test builds its screen from an intent, waits for served text to show, captures the drawn
 * screen and checks texts, counts and the screen a tap starts. A user id is set before each test
 * and cleared after, and any activity left in opened is torn down before the served answers stop.
 * ServedRowsText finds a text held inside a longer shown text, which the exact-text find cannot.
 */
package com.quanorio.tougu.module.neican;

import static com.quanorio.tougu.module.ServedRows.assertOnPicture;
import static com.quanorio.tougu.module.ServedRows.find;
import static com.quanorio.tougu.module.ServedRows.shot;
import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.NeicanInterface;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.neican.activity.XiangNeicanAcitvity;
import com.quanorio.tougu.views.PopupLayoutViewSelectDate;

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

/** An adviser's paid-research tab and a column's service periods, with served rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeicanColumnsListTest {
    private ServedRows served;
    /**
     * Holds the one activity a test last built; a test that moves on to another screen tears the
     * old one down and reassigns this, so teardown closes only the latest.
     */
    private ActivityController<?> opened;

    @Before
    public void serve() throws Exception {
        served = new ServedRows();
        // The screens are opened with user u1 set; the adviser shown, u2, is another user.
        UserManager.getInstance().setUserId("u1");
    }

    @After
    public void stop() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        // Cleared so the set user does not carry into other tests through the shared singleton.
        UserManager.getInstance().setUserId(null);
        served.stop();
    }

    /**
     * Builds one column row in which only id, title, type and bought vary; every row has "88"
     * buyers and price 29, and the two times are epoch milliseconds.
     */
    private static String column(long id, String title, int type, boolean bought) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"type\":" + type + ",\"status\":50,\"isBuy\":" + bought
                + ",\"yuanPrice\":29,\"purchaseamountStr\":\"88\",\"dateBegintime\":1765000000000,\"dateEndtime\":1895000000000}";
    }

    @Test
    public void adviserTabShowsThreeColumnsAndABoughtOneOpens() throws Exception {
        served.answers.put("/wireless/adviser/home/u2", "{\"retCode\":0,\"data\":{\"adviser\":{\"userId\":\"u2\","
                + "\"userName\":\"李华\",\"company\":\"证券\",\"type\":2,\"intro\":\"李华的简介\"}}}");
        served.answers.put("/wireless/tips/tgtips/u2", "{\"retCode\":0,\"data\":{\"list\":[" + column(5, "银行研究", 1, true)
                + "," + column(6, "券商周报", 2, false) + "," + column(7, "保险月谈", 1, false) + "]}}");
        opened = Robolectric.buildActivity(ViewInvesterInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ViewInvesterInfoActivity.class).putExtra("userid", "u2").putExtra("username", "李华").putExtra("TABINDEX", 2)).setup();
        Activity a = (Activity) opened.get();
        View root = a.getWindow().getDecorView();
        // The buyer count is shown with a space, "88 人购买", unlike the "88人订阅" of the subscribe
        // page.
        until(() -> find(root, "88 人购买") != null);
        shot(root, "neican-adviser-tab");
        // Only column 5 is bought, so it alone shows "查看", while the other two show subscribe
        // texts.
        assertOnPicture(root, "查看", "88 人购买", "更新中");
        ListView list = (ListView) a.findViewById(R.id.neicanlist);
        // The list wraps its adapter in a HeaderViewListAdapter, so the row count is read from the
        // wrapped one: three columns, as served.
        assertEquals(3, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // The rows below the window's edge are laid out in the page that scrolls.
        for (String text : new String[] {"订阅", "起", "服务期：用户自由选择"}) {
            // Each of these texts must be shown and laid out with a nonzero height, not merely
            // present in the tree.
            assertTrue(text, find(list, text) != null && find(list, text).getHeight() > 0);
        }
        // Both unbought titles must be shown and laid out, checked through the substring search
        // below.
        assertTrue(ServedRowsText.contains(list, "券商周报") && ServedRowsText.contains(list, "保险月谈"));
        // The first "查看" found belongs to column 5, the only bought one, so its id travels in the
        // started intent.
        find(root, "查看").performClick();
        Intent content = shadowOf(a).getNextStartedActivity();
        assertEquals(XiangNeicanAcitvity.class.getName(), content.getComponent().getClassName());
        // The id reaches the intent as the string "5", not the number 5 of the JSON.
        assertEquals("5", content.getStringExtra("neicanid"));
    }

    @Test
    public void columnPeriodPickerListsThreePeriodsAndAPickedOneReloads() throws Exception {
        // Three service periods are served newest first, with hid 41, 42 and 43; the header shows
        // the first.
        served.answers.put("/wireless/tips/5", "{\"retCode\":0,\"data\":{\"tips\":{\"id\":5,\"title\":\"银行研究\",\"type\":2,"
                + "\"status\":50,\"isBuy\":true,\"yuanPrice\":29},\"user\":{\"userId\":\"t1\",\"userName\":\"李投顾\",\"type\":2},"
                + "\"hisDate\":[{\"hid\":41,\"begintimeStr\":\"2026-10-01\",\"endtimeStr\":\"2026-12-31\"},"
                + "{\"hid\":42,\"begintimeStr\":\"2026-07-01\",\"endtimeStr\":\"2026-09-30\"},"
                + "{\"hid\":43,\"begintimeStr\":\"2026-04-01\",\"endtimeStr\":\"2026-06-30\"}],"
                + "\"list\":[{\"id\":31,\"strCtime\":\"12-14 09:30\",\"content\":\"<p>银行板块估值修复</p>\"}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // NeicanInterface fetches the column and starts the content screen from the host; the test
        // then builds that screen itself from the recorded intent.
        new NeicanInterface("5", host).gotoNeiCan();
        // peek leaves the intent in place so the next line can take it.
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(XiangNeicanAcitvity.class, shadowOf(host).getNextStartedActivity()).setup();
        Activity a = (Activity) opened.get();
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "服务有效期：2026-10-01 至 2026-12-31") != null);
        shot(root, "neican-periods");
        assertOnPicture(root, "服务有效期：2026-10-01 至 2026-12-31", "银行板块估值修复");
        PopupLayoutViewSelectDate picker = (PopupLayoutViewSelectDate) a.findViewById(R.id.plv_select_date);
        picker.performClick();
        // The popup's list is reached through the picker's own child view, not through the
        // activity's window.
        ListView dates = (ListView) picker.getPopChildView().findViewById(R.id.lv_date);
        // The popup list lays out its rows after it opens, so the test waits for all three.
        until(() -> dates.getChildCount() == 3);
        shot(picker.getPopChildView().getRootView(), "neican-periods-popup");
        assertEquals(3, dates.getChildCount());
        assertOnPicture(dates, "2026-07-01 至 2026-09-30", "2026-04-01 至 2026-06-30");
        // Cleared so the first request recorded after the pick is the reload.
        served.asked.clear();
        // Position 1 is the second period, hid 42, 2026-07-01 to 2026-09-30.
        dates.performItemClick(dates.getChildAt(1), 1, 1);
        until(() -> !served.asked.isEmpty());
        // On failure the message lists every request asked, to show what the reload carried
        // instead of hid=42.
        assertTrue(served.asked.toString(), served.asked.get(0).contains("hid=42"));
        // The header now shows the picked period in place of the newest.
        assertTrue(find(root, "服务有效期：2026-07-01 至 2026-09-30") != null);
        // Finishes the bare host, which teardown does not reach.
        host.finish();
    }

    @Test
    public void subscribingAChooseYourTermColumnOffersItsThreeTermsAndAPickedTermsPrice() throws Exception {
        served.answers.put("/wireless/adviser/home/u2", "{\"retCode\":0,\"data\":{\"adviser\":{\"userId\":\"u2\","
                + "\"userName\":\"李华\",\"company\":\"证券\",\"type\":2}}}");
        served.answers.put("/wireless/tips/tgtips/u2", "{\"retCode\":0,\"data\":{\"list\":[" + column(6, "券商周报", 2, false) + "]}}");
        // Prices are in hundredths of the shown unit: 2900, 8700 and 34800 show as 29, 87 and 348;
        // discount 0.8 shows as "(8折)" and 0.5 as "(5折)".
        served.answers.put("/wireless/tips/discount/6", "{\"retCode\":0,\"data\":["
                + "{\"beginTime\":\"2026-12-15\",\"endTime\":\"2027-01-14\",\"month\":1,\"discount\":1.0,\"originalPrice\":2900,\"discountPrice\":2900},"
                + "{\"beginTime\":\"2026-12-15\",\"endTime\":\"2027-03-14\",\"month\":3,\"discount\":0.8,\"originalPrice\":8700,\"discountPrice\":6900},"
                + "{\"beginTime\":\"2026-12-15\",\"endTime\":\"2027-12-14\",\"month\":12,\"discount\":0.5,\"originalPrice\":34800,\"discountPrice\":17400}]}");
        opened = Robolectric.buildActivity(ViewInvesterInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ViewInvesterInfoActivity.class).putExtra("userid", "u2").putExtra("username", "李华").putExtra("TABINDEX", 2)).setup();
        View root = ((Activity) opened.get()).getWindow().getDecorView();
        // Column 6 is unbought, so its row offers "订阅", which opens the term dialog.
        until(() -> find(root, "订阅") != null);
        find(root, "订阅").performClick();
        // The dialog is found through Robolectric's record of the latest shown dialog, polling
        // until it is the term picker.
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.quanorio.tougu.module.neican.dialog.NeicanSelectDialog);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        until(() -> find(sheet, "1年") != null);
        shot(sheet, "neican-terms");
        // The one-year term is the one shown at first: 17400 shows as "174", its original 34800 as
        // "¥ 348", and its dates as the validity.
        assertOnPicture(sheet, "券商周报", "1个月", "3个月", "(8折)", "1年", "(5折)", "174", "¥ 348", "服务有效期：2026-12-15至2027-12-14", "取消");
        android.support.v7.widget.RecyclerView terms = (android.support.v7.widget.RecyclerView) dialog.findViewById(R.id.rv_select_month);
        // Child 1 is the three-month term, discountPrice 6900 and originalPrice 8700.
        terms.getChildAt(1).performClick();
        // Runs the update posted by the click before the sheet is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 6900 shows as "69", 8700 as "¥ 87", and the validity now ends 2027-03-14.
        assertOnPicture(sheet, "69", "¥ 87", "服务有效期：2026-12-15至2027-03-14");
        dialog.dismiss();
    }

    @Test
    public void renewingFromAColumnOpensItsSubscribePageWithTheButtonAlongTheBottom() throws Exception {
        served.answers.put("/wireless/tips/5", "{\"retCode\":0,\"data\":{\"tips\":{\"id\":5,\"title\":\"银行研究\",\"tdesc\":\"每周三篇\","
                + "\"type\":1,\"status\":50,\"isBuy\":true,\"yuanPrice\":29,\"purchaseamountStr\":\"88\",\"dateBegintime\":1765000000000,"
                + "\"dateEndtime\":1795000000000},\"user\":{\"userId\":\"t1\",\"userName\":\"李投顾\",\"type\":2},\"hisDate\":[],"
                + "\"list\":[{\"id\":31,\"strCtime\":\"12-14 09:30\",\"content\":\"<p>银行板块估值修复</p>\"}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NeicanInterface("5", host).gotoNeiCan();
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        opened = Robolectric.buildActivity(XiangNeicanAcitvity.class, shadowOf(host).getNextStartedActivity()).setup();
        Activity content = (Activity) opened.get();
        until(() -> find(content.getWindow().getDecorView(), "银行板块估值修复") != null);
        // The content screen's right title button starts the subscribe page used for renewing.
        content.findViewById(R.id.title_right2).performClick();
        Intent pay = shadowOf(content).getNextStartedActivity();
        // The content screen is closed before opened is pointed at the subscribe page, so teardown
        // closes only that one.
        opened.pause().stop().destroy();
        opened = Robolectric.buildActivity(com.quanorio.tougu.module.neican.activity.NeicanPayActivity.class, pay).setup();
        Activity a = (Activity) opened.get();
        View root = a.getWindow().getDecorView();
        // This page writes the count with no space, "88人订阅".
        until(() -> find(root, "88人订阅") != null);
        shot(root, "neican-renew");
        assertOnPicture(root, "银行研究", "88人订阅", "李投顾", "每周三篇", "查看");
        View button = find(root, "查看");
        View page = a.findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] pageAt = new int[2];
        button.getLocationInWindow(at);
        page.getLocationInWindow(pageAt);
        // The button spans the full width of the content area.
        assertEquals(page.getWidth(), button.getWidth());
        // Its bottom edge, window y plus height, meets the bottom of the content area, so it sits
        // along the bottom of the page.
        assertEquals(pageAt[1] + page.getHeight(), at[1] + button.getHeight());
        host.finish();
    }

    /** Titles carry leading spaces for their state badge, so they are found by what they hold. */
    static class ServedRowsText {
        /**
         * Walks the tree depth first and returns at the first visible, laid-out TextView whose
         * text contains the given text; a hidden or zero-height match does not count.
         */
        static boolean contains(View v, String text) {
            if (v instanceof android.widget.TextView && v.isShown() && v.getHeight() > 0
                    && ((android.widget.TextView) v).getText().toString().contains(text)) {
                return true;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    if (contains(((android.view.ViewGroup) v).getChildAt(i), text)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
