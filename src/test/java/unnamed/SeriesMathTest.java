package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Window extremes and smoothing behind the KDJ, WR, SAR and XYZB indicator series. */
public class SeriesMathTest {

    @Test
    public void windowAtTheEndOfNegativeValuesReadsEveryElement() {
        float[] x = { -3, -2, -1, -4 };
        assertEquals(-1f, SeriesMath.windowMax(7, 1, x), 0f);
        assertEquals(-4f, SeriesMath.windowMin(7, 1, x), 0f);
    }

    @Test
    public void smoothingNoValuesGivesNoValues() {
        assertEquals(0, SeriesMath.exponentialSmooth(3, 1, new float[0]).length);
    }
}
