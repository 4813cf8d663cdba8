/*
 * Drives ImageLock with synthetic touches on its laid-out points. It checks that a new touch while
 * the error pattern is shown neither clears the recorded pattern nor reports another lift.
 */
package com.quanorio.stock.trade.widgets;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gesture lock keeps the pattern the finger drew and reports each lift once. */
@RunWith(RobolectricTestRunner.class)
public class ImageLockTest {

    @Test
    public void aTouchDuringTheErrorDisplayKeepsTheDrawnPattern() {
        ImageLock lock = new ImageLock(RuntimeEnvironment.getApplication());
        // A one-element array so that the listener can count calls to up().
        int[] ups = new int[1];
        lock.setImageLockListener(new ImageLockListener() {
            public void move(int[] ids) {
            }

            public void up() {
                ups[0]++;
                // Shows the error from inside the lift callback, as a caller does after a wrong
                // pattern.
                lock.showError();
            }
        });
        // A fixed 600 by 600 size, with layout, gives each point a position to touch.
        int size = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        lock.measure(size, size);
        lock.layout(0, 0, 600, 600);
        // A stroke from point 0 to point 1 and a lift record the pattern "01".
        touch(lock, MotionEvent.ACTION_DOWN, lock.points[0]);
        touch(lock, MotionEvent.ACTION_MOVE, lock.points[1]);
        touch(lock, MotionEvent.ACTION_UP, lock.points[1]);
        // The red pattern is still shown when the finger comes down again.
        touch(lock, MotionEvent.ACTION_DOWN, lock.points[4]);
        // The pattern from the first stroke survives the new down on point 4.
        assertEquals("01", lock.getImgLockPasswd());
        // The lift was reported once, and the later down added no report.
        assertEquals(1, ups[0]);
    }

    private static void touch(ImageLock lock, int action, ImageLock.PointInfo p) {
        // Down time, event time and meta state are 0; the touch lands on the centre of the point.
        lock.onTouchEvent(MotionEvent.obtain(0, 0, action, p.getCenterX(), p.getCenterY(), 0));
    }
}
