package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quanorio.stock.level2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RefreshConfig;
import unnamed.SetupData;
import unnamed.ToastUtils;

/** The settings screens: refresh interval (which the quote screens then use) and font size. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static int shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void theChosenIntervalIsMarkedSavedAndUsed() {
        AutoRefreshIntervalActivity a = Robolectric.buildActivity(AutoRefreshIntervalActivity.class).setup().get();
        a.findViewById(R.id.vg_second_15).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.iv_second_15));
        assertEquals(View.GONE, shown(a, R.id.iv_second_5));
        assertEquals(15, ((SetupData) ToastUtils.deserialize(SetupData.SetupFilePath)).getFreshFrequency());
        assertEquals(15000, RefreshConfig.getInstance().getRefreshTime());

        // refresh by hand: the manual mark, and no timed refresh
        a.findViewById(R.id.vg_manual_refresh).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.iv_manual_refresh));
        assertEquals(View.GONE, shown(a, R.id.iv_second_15));
        assertEquals(0, RefreshConfig.getInstance().getRefreshTime());
    }

    @Test
    public void theChosenFontSizeIsMarkedAndKept() {
        FontSetActivity a = Robolectric.buildActivity(FontSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, shown(a, R.id.iv_middle));
        a.findViewById(R.id.item_large).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.iv_large));
        assertEquals(View.GONE, shown(a, R.id.iv_middle));
        FontSetActivity again = Robolectric.buildActivity(FontSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, shown(again, R.id.iv_large));
    }
}
