/*
 * Builds web trade screens with a title and a loopback page URL, then reads the right panel of
 * their title bar. The open-account page shows one ImageView there and the account-analysis page
 * one FrameLayout. After recreation, the open-account panel still holds exactly one child.
 */
package com.quanorio.stock.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.trade.module.openAccount.activity.OpenAccountWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.R;

/** The trade web pages put their share button in the page's title bar once the page is up. */
@RunWith(RobolectricTestRunner.class)
public class TradeWebViewActivityTest {

    private static LinearLayout rightPanel(Class<? extends WebViewActivity> cls) {
        // No server is started here. The checks need only the views built during setup, not the
        // page content.
        Intent intent = new Intent().putExtra("title", "t").putExtra("url", "http://127.0.0.1:9/page.html");
        return (LinearLayout) Robolectric.buildActivity(cls, intent).setup().get().findViewById(R.id.right_panel);
    }

    @Test
    public void shareButtonsShow() {
        LinearLayout open = rightPanel(OpenAccountWebActivity.class);
        assertEquals(1, open.getChildCount());
        assertTrue(open.getChildAt(0) instanceof ImageView);
        LinearLayout analyze = rightPanel(AccountAnalizeWebActivity.class);
        assertEquals(1, analyze.getChildCount());
        assertTrue(analyze.getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void pageComesBackWhenRecreated() {
        Intent intent = new Intent().putExtra("title", "t").putExtra("url", "http://127.0.0.1:9/page.html");
        ActivityController<OpenAccountWebActivity> c = Robolectric.buildActivity(OpenAccountWebActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one. A count of one shows the share
        // button is put back without being added twice.
        LinearLayout open = (LinearLayout) c.recreate().get().findViewById(R.id.right_panel);
        assertEquals(1, open.getChildCount());
    }
}
