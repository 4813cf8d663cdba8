package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** A day's minute line as the quote server sends it. */
public class RtBodyTest {

    @Test
    public void priceRangeTakesInALastPriceBelowANewHighAverage() {
        ByteBuffer b = ByteBuffer.allocate(85 + 16).order(ByteOrder.LITTLE_ENDIAN);
        b.put("600000\0\1".getBytes()).put(new byte[17]);      // stock code, market, name
        b.putInt(20240102).putInt(1000);                        // date, previous close
        b.putInt(0).putInt(0).putInt(0).putInt(0);              // open, high, low, close
        b.putLong(0).putLong(0).putInt(0).putInt(0).putInt(0).putInt(0);
        b.putShort((short) 10).putShort((short) 1);             // first slot, one point
        b.putInt(990).putInt(1000).putLong(100);                // price 9.90, average 10.00
        RtBody body = new RtBody();
        assertTrue(body.parseRetBody(b.array(), 0));
        // Symmetric around the previous close and wide enough for the 9.90 point.
        assertEquals(990, body.retMinPrice);
        assertEquals(1010, body.retMaxPrice);
    }

    @Test
    public void aSecondParseAddsMinutesWithoutReconvertingTheEarlierOnes() {
        RtBody body = new RtBody();
        assertTrue(body.parseRetBody(minutes(10, 100, 250), 0));
        assertTrue(body.parseRetBody(minutes(12, 300), 0));
        // Running totals 100, 250, 300 are 100, 150 and 50 a minute.
        assertEquals(100, body.retRtLineDataArray[10].volume);
        assertEquals(150, body.retRtLineDataArray[11].volume);
        assertEquals(50, body.retRtLineDataArray[12].volume);
        assertEquals(150, body.maxVol);
    }

    /** A reply with points from the given slot on, each at price 10.00 with a running volume. */
    private static byte[] minutes(int first, long... totals) {
        ByteBuffer b = ByteBuffer.allocate(85 + 16 * totals.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("600000\0\1".getBytes()).put(new byte[17]);
        b.putInt(20240102).putInt(1000);
        b.putInt(0).putInt(0).putInt(0).putInt(0);
        b.putLong(0).putLong(0).putInt(0).putInt(0).putInt(0).putInt(0);
        b.putShort((short) first).putShort((short) totals.length);
        for (long total : totals) {
            b.putInt(1000).putInt(1000).putLong(total);
        }
        return b.array();
    }
}
