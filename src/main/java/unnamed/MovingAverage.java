/*
 * Turns a KlineBody's integer close, high or low prices into indicator values by bar index; the
 * class holds no state.
 */
package unnamed;

import com.quanorio.modular.dataRequest.KlineBody;

public class MovingAverage {
    /**
     * alpha acts as the period, so the result is 2/(alpha+1) of cur plus (alpha-1)/(alpha+1) of
     * pre. With alpha 12, pre 10 and cur 23 this gives (46 + 110) / 13 = 12.
     */
    public float ema(float preValue, float curValue, float alpha) {
        return ((2.0f * curValue) + ((alpha - 1.0f) * preValue)) / (alpha + 1.0f);
    }

    /**
     * Seeds the series with the first close and chains ema over the first size bars. A size below
     * 1 writes nothing, and the method always returns true.
     */
    public boolean fillEma(KlineBody k, float[] desArr, float size, float alpha) {
        if (size < 1.0f) {
            return true;
        }
        desArr[0] = (float) k.kLineDataArray[0].close;
        for (int i = 1; ((float) i) < size; i++) {
            desArr[i] = ema(desArr[i - 1], (float) k.kLineDataArray[i].close, alpha);
        }
        return true;
    }

    public boolean chainEma(float[] srcArr, float[] desArr, float size, float alpha) {
        if (size < 1.0f) {
            return true;
        }
        desArr[0] = srcArr[0];
        for (int i = 1; ((float) i) < size; i++) {
            desArr[i] = ema(desArr[i - 1], srcArr[i], alpha);
        }
        return true;
    }

    /**
     * Scans from pos - calcPeriod + 1, clamped to 0, up to pos; lowest mirrors this for lows.
     */
    public int highest(KlineBody k, int pos, int calcPeriod) {
        int HiValue = k.kLineDataArray[pos].high;
        int ScanPos = (pos - calcPeriod) + 1;
        if (ScanPos < 0) {
            ScanPos = 0;
        }
        while (ScanPos < pos) {
            if (HiValue <= k.kLineDataArray[ScanPos].high) {
                HiValue = k.kLineDataArray[ScanPos].high;
            }
            ScanPos++;
        }
        return HiValue;
    }

    public int lowest(KlineBody k, int pos, int calcPeriod) {
        int LoValue = k.kLineDataArray[pos].low;
        int ScanPos = (pos - calcPeriod) + 1;
        if (ScanPos < 0) {
            ScanPos = 0;
        }
        while (ScanPos < pos) {
            if (LoValue >= k.kLineDataArray[ScanPos].low) {
                LoValue = k.kLineDataArray[ScanPos].low;
            }
            ScanPos++;
        }
        return LoValue;
    }

    public float average(KlineBody k, int pos, int calcPeriod) {
        int ScanPos = (pos - calcPeriod) + 1;
        // Returns 0 when fewer than calcPeriod bars end at pos, for example pos 1 with period 3.
        if (ScanPos < 0) {
            return 0.0f;
        }
        long sum = 0;
        while (ScanPos <= pos) {
            sum += (long) k.kLineDataArray[ScanPos].close;
            ScanPos++;
        }
        // Division is done in floating point. Closes 10, 11 and 11 over 3 bars give 10.67,
        // not 10.
        return (float) (((double) sum) / ((double) calcPeriod));
    }

    /**
     * Takes m/n of data and the rest from pre: n 3, m 1, pre 9 and data 12 give 4 + 6 = 10.
     */
    float blend(float pre, float data, int n, float m) {
        return (m / ((float) n)) * data + (((((float) n) - m) * pre) / ((float) n));
    }
}
