/*
 * Checks that the progress ring asks for a redraw when its progress changes again after it has
 * drawn a full circle: progress 100 is drawn once into a 10 by 10 bitmap, the invalidation flag is
 * cleared, and progress 50 must invalidate the view again.
 */
package com.quanorio.android.library.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recording button's progress ring. */
@RunWith(RobolectricTestRunner.class)
public class CusImageTest {

    @Test
    public void newProgressAfterAFullCircleIsRedrawn() {
        CusImage ring = new CusImage(RuntimeEnvironment.getApplication());
        ring.setupprogress(100);
        // The full circle is the last frame of the redraw loop.
        ring.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // Clearing here means the assertion sees only an invalidation caused by the second
        // setupprogress call, not one left over from the first call or the draw.
        shadowOf(ring).clearWasInvalidated();
        ring.setupprogress(50);
        assertTrue(shadowOf(ring).wasInvalidated());
    }
}
