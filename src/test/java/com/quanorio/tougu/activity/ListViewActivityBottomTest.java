/*
 * Opens the person-selection screen and taps its confirm button with a real down and up touch at
 * the button's centre. The touch goes through the window's decor view rather than performClick, so
 * it reaches the button only if nothing laid over that spot takes it first. With nobody selected,
 * the screen must answer with its toast.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A page added to a list screen's content leaves the screen's bottom bar to be tapped. */
@RunWith(RobolectricTestRunner.class)
public class ListViewActivityBottomTest {

    @Test
    public void selectPersonConfirmTakesATapBelowThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPersonActivity.class);
        intent.putExtra(SelectPersonActivity.GROUPTYPE, 1);
        SelectPersonActivity a = Robolectric.buildActivity(SelectPersonActivity.class, intent).setup().get();
        // Runs the posted main-looper work so layout is done and the button has a position and a
        // size before it is located.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        View ok = found.get(0);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        // Centre in window coordinates: a button at (40, 900) sized 200 by 80 gives x 140 and y
        // 940.
        float x = at[0] + ok.getWidth() / 2f, y = at[1] + ok.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = a.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the down time as its gesture start and comes 50 ms later, which
        // completes a click.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // nobody is selected yet: the confirm button asks for one
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
    }
}
