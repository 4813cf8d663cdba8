/*
 * Checks the crosshair of MLineView: one single tap turns it on, a second tap turns it off, and
 * clearSelection turns a shown one off.
 */
package mh.quotationchart.stock.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DefaultChartConfig;
import unnamed.KLineChartView;

/** The line chart view that its subclasses build on. */
@RunWith(RobolectricTestRunner.class)
public class MLineViewTest {

    @Test
    public void aTapTurnsTheCrosshairOnAndTheNextOneOff() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty anonymous subclass builds the view directly. The chart assigned to lineDiagram
        // next gives the view a diagram before any tap.
        MLineView view = new MLineView(context, new DefaultChartConfig()) {
        };
        view.lineDiagram = new KLineChartView(context, new DefaultChartConfig());
        // An ACTION_UP at (10, 10) with down and event times 0 and no meta state, reused for both
        // taps.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);

        view.onSingleTapUp(tap);
        assertTrue(view.isCrossing());
        view.onSingleTapUp(tap);
        assertFalse(view.isCrossing());
    }

    @Test
    public void clearingTheSelectionDropsAShownCrosshair() {
        Context context = RuntimeEnvironment.getApplication();
        MLineView view = new MLineView(context, new DefaultChartConfig()) {
        };
        view.lineDiagram = new KLineChartView(context, new DefaultChartConfig());
        view.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(view.isCrossing());

        // The crosshair was on after the one tap above, so this checks that clearing alone turns
        // it off.
        view.clearSelection();
        assertFalse(view.isCrossing());
    }
}
