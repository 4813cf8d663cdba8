/*
 * Checks that WaveHelper limits the water level. For each move, a fresh WaveView is started and
 * must show its wave, and after cancel it must hold the expected ratio.
 */
package com.quanorio.tougu.module.diagnosestock.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cycle wave's water level follows the average move, held to 20%..80% of the vessel. */
@RunWith(RobolectricTestRunner.class)
public class WaveHelperTest {

    @Test
    public void theWaterLevelIsHeldBetweenTwentyAndEightyPercent() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Pairs of input and expected ratio, one below, one inside and one above the 0.2 to 0.8
        // range.
        float[][] cases = {{0.05f, 0.2f}, {0.5f, 0.5f}, {3f, 0.8f}};
        for (float[] c : cases) {
            WaveView wave = new WaveView(a);
            WaveHelper helper = new WaveHelper(wave, c[0]);
            helper.start();
            assertTrue(wave.isShowWave());
            helper.cancel();
            assertEquals(c[1], wave.getWaterLevelRatio(), 1e-6);
        }
    }
}
