/*
 * Checks TimerAutoLoad's timing on Robolectric's main looper clock. Starting twice must still fire
 * once per delay, and stop must end the firing for good. Each fire counts one load in an
 * AtomicInteger.
 */
package com.quanorio.tougu.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timer that reloads the ask and found pages. */
@RunWith(RobolectricTestRunner.class)
public class TimerAutoLoadTest {

    @Test
    public void firesOncePerDelayUntilStoppedAndRestartsWithoutDoubling() {
        AtomicInteger loads = new AtomicInteger();
        TimerAutoLoad timer = new TimerAutoLoad();
        timer.setDelayTime(1000);
        timer.start(loads::incrementAndGet);
        // a second start replaces the first timer, it does not add one
        timer.start(loads::incrementAndGet);

        // 999 ms is one short of the first delay, so nothing has fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, loads.get());
        // Reaching 3000 ms in all gives fires at 1000, 2000 and 3000, so 3; if the second start
        // had added a timer the count would be 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        assertEquals(3, loads.get());

        timer.stop();
        // Five more seconds after stop leave the count at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, loads.get());
    }
}
