/*
 * Opens the share demo screen, presses its first button, and checks that the cancel-share message
 * is shown as a toast and the screen finishes.
 */
package com.quanorio.sharesdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanorio.stock.level2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void shareAnswerIsShownAndClosesTheScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share answer arrives as cancelled in this run, so the click alone should show the
        // message and close the screen.
        activity.findViewById(R.id.btn1).performClick();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
