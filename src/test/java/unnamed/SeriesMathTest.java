package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Window extremes behind the KDJ, WR, SAR and XYZB indicator series. */
public class SeriesMathTest {

    @Test
    public void windowAtTheEndOfNegativeValuesReadsEveryElement() {
        float[] x = { -3, -2, -1, -4 };
        assertEquals(-1f, SeriesMath.windowMax(7, 1, x), 0f);
        assertEquals(-4f, SeriesMath.windowMin(7, 1, x), 0f);
    }
}
