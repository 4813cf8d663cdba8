/*
 * Opens the new-share purchase calendar against ServedRows, which answers the calendar and
 * day-detail paths with fixed JSON, then checks the rendered dates, counts and share rows and that
 * tapping a share starts its detail screen. Native graphics mode lets the screen be drawn, so it
 * can be captured with shot and checked as a picture.
 */
package com.quanorio.tougu.module.ipo;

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
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.ipo.activity.IPODetailActivity;
import com.quanorio.tougu.module.ipo.activity.IPOPurchaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The new-share calendar with served dates and shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IPOCalenderDataTest {
    private ServedRows served;
    private ActivityController<IPOPurchaseActivity> opened;

    @Before
    public void serve() throws Exception {
        served = new ServedRows();
    }

    /**
     * Runs the activity through its closing lifecycle before the served answers stop, and only
     * when a test built one.
     */
    @After
    public void stop() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        served.stop();
    }

    /**
     * Every share has the same price, rate and dates; only name and code vary, so rows are told
     * apart by "name(code)".
     */
    private static String share(String name, String code) {
        return "{\"stockName\":\"" + name + "\",\"stockCode\":\"" + code + "\",\"marketType\":\"cn.sz\",\"stockType\":\"s\","
                + "\"issPrice\":12.5,\"lotRate\":\"0.03%\",\"listDate\":\"12-22\",\"lotPublicationDate\":\"12-16\","
                + "\"isApply\":1,\"isList\":0}";
    }

    @Test
    public void calendarShowsItsDatesAndSharesAndAShareOpensItsDetail() throws Exception {
        served.answers.put("/wireless/newstock/getCalendarDetail.jspa", "{\"retCode\":0,\"date\":\"2026-12-14\",\"applyDetail\":["
                + share("科创甲", "688901") + "," + share("创业乙", "301902") + "," + share("主板丙", "001903")
                + "],\"lotDetail\":[],\"listDetail\":[]}");
        served.answers.put("/wireless/newstock/getCalendar.jspa", "{\"retCode\":0,\"sysDate\":\"2026-12-14\",\"data\":["
                + "{\"date\":\"2026-12-13\",\"dateDesc\":\"周日\",\"applyNum\":0,\"listNum\":0},"
                + "{\"date\":\"2026-12-14\",\"dateDesc\":\"今天\",\"applyNum\":3,\"listNum\":1},"
                + "{\"date\":\"2026-12-15\",\"dateDesc\":\"周二\",\"applyNum\":2,\"listNum\":0}]}");
        opened = Robolectric.buildActivity(IPOPurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IPOPurchaseActivity.class)).setup();
        Activity a = opened.get();
        View root = a.getWindow().getDecorView();
        // The third share is the last applied row, so once it shows, all three have been bound.
        until(() -> find(root, "主板丙(001903)") != null);
        shot(root, "ipo-calendar");
        // "3申购1上市" comes from the today entry, applyNum 3 and listNum 1; "12.50" is issPrice 12.5
        // shown with two decimals.
        assertOnPicture(root, "今天", "3申购1上市", "周二", "科创甲(688901)", "创业乙(301902)", "主板丙(001903)", "12.50");
        ViewGroup shares = (ViewGroup) a.findViewById(R.id.layout_apply_items);
        // One child per applyDetail entry, three here.
        assertEquals(3, shares.getChildCount());
        View row = shares.getChildAt(1);
        // A nonzero height shows the row was laid out before it is clicked.
        assertTrue(row.getHeight() > 0);
        row.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(IPODetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
