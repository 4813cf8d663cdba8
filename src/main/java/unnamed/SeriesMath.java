/*
 * Static helpers over float series: window extremes, recursive and moving averages, an RSI-style
 * ratio, rolling RMSE, and counters driven by a predicate or a sign. The recursive smoothers run
 * from the last element toward index 0, so the last element seeds them. None of these helpers
 * write to their input arrays.
 */
package unnamed;

import java.util.Arrays;

public class SeriesMath {

    /**
     * Max of up to n elements starting at start. An empty array gives 0, and start equal to the
     * length gives x[0].
     */
    public static float windowMax(int n, int start, float[] x) {
        // -Float.MAX_VALUE is the seed, so any element of the window, negative or not, replaces it.
        float m = -Float.MAX_VALUE;
        if (x.length == 0)
            m = 0;
        else {
            float[] copy = Arrays.copyOf(x, x.length);
            if (start == copy.length) {
                m = copy[0];
            } else {
                // Near the tail the loop runs to the last element. For length 5, start 3, n 4
                // x[3] and x[4] are read.
                if (copy.length - start <= n) {
                    for (int i = start; i < copy.length; i++)
                        m = Math.max(m, copy[i]);
                } else
                    for (int i = start; i <= start + n - 1; i++)
                        m = Math.max(m, copy[i]);
            }
        }

        return m;
    }

    /**
     * Follows the window rules of windowMax. For x 3,1,4 with n 2 and start 1, it reads x[1] and
     * x[2] and returns 1.
     */
    public static float windowMin(int n, int start, float[] x) {
        float m = Float.MAX_VALUE;
        if (x.length == 0)
            m = 0;
        else {
            float[] copy = Arrays.copyOf(x, x.length);
            if (start == copy.length) {
                m = copy[0];
            } else {
                if (copy.length - start <= n) {
                    for (int i = start; i < copy.length; i++)
                        m = Math.min(m, copy[i]);
                } else
                    for (int i = start; i <= start + n - 1; i++)
                        m = Math.min(m, copy[i]);
            }
        }

        return m;
    }

    /**
     * Each step gives the current element weight alpha/n and the later result the rest. For n 3,
     * alpha 1 and x 0,3: e[1] is 3, and e[0] is 6/3 = 2.
     */
    public static float[] exponentialSmooth(int n, int alpha, float[] x) {
        float[] e = new float[x.length];
        // When n <= alpha only e[0] is written; an empty x gives an empty result.
        if ((n - alpha) > 0 && x.length != 0) {
            e[x.length - 1] = x[x.length - 1];
            for (int i = x.length - 2; i >= 0; i--)
                e[i] = (alpha * x[i] + (n - alpha) * e[i + 1]) / n;
        } else if (x.length != 0) {
            e[0] = 0;
        }
        return e;
    }

    /**
     * Puts weight 2/(n+1) on the current element, and n 0 or an empty array gives the one-element
     * array {0}. For n 3 and x 1,5: e[0] is 12/4 = 3.
     */
    public static float[] ema(int n, float[] x) {
        float[] e;
        if (n == 0 || x.length == 0) {
            e = new float[1];
            e[0] = 0;
        } else {
            e = new float[x.length];
            e[x.length - 1] = x[x.length - 1];
            for (int i = x.length - 2; i >= 0; i--)
                e[i] = (2 * x[i] + (n - 1) * e[i + 1]) / (n + 1);
        }
        return e;
    }

    /**
     * Needs a non-empty x. Gain is x[i]-x[i+1] when positive, and loss is the absolute change
     * either way. Both are smoothed with alpha 1 and their ratio is scaled by 100, with 0 wherever
     * the smoothed loss is 0.
     */
    public static float[] relativeStrengthIndex(int n, float[] x) {
        float[] gain = new float[x.length];
        float[] loss = new float[x.length];

        gain[x.length - 1] = 0;
        loss[x.length - 1] = 0;

        for (int i = x.length - 2; i >= 0; i--) {
            gain[i] = Math.max((x[i] - x[i + 1]), 0);
            loss[i] = Math.abs(x[i] - x[i + 1]);
        }

        float[] avgGain = exponentialSmooth(n, 1, gain);
        float[] avgLoss = exponentialSmooth(n, 1, loss);

        float[] rsi = new float[x.length];

        for (int i = 0; i < x.length; i++)
            if (avgLoss[i] == 0)
                rsi[i] = 0;
            else
                rsi[i] = avgGain[i] / avgLoss[i] * 100;

        return rsi;
    }

    /**
     * sma[i] is the mean of x[i] through x[i+range-1], and the last range-1 slots stay 0. Range 2
     * over 1,3,5 gives 2,4,0, and a range longer than x gives all zeros.
     */
    public static final float[] movingAverage(int range, float[] x) {
        float[] sma;
        if (range <= 0 || x.length == 0) {
            sma = new float[1];
            sma[0] = 0;
        } else {
            if (range > x.length) {
                sma = new float[x.length];
            } else {
                sma = new float[x.length];
                for (int i = 0; i <= x.length - range; i++) {
                    sma[i] = 0;
                    for (int j = 0; j < range; j++) {
                        sma[i] += x[i + j];
                    }
                    sma[i] /= range;
                }
            }
        }
        return sma;
    }

    /**
     * Uses the windowing of movingAverage over the squared gaps between x and y, then takes a
     * square root; x must be at least as long as y. Range 2 with x 1,2 and y 0,0 gives about 1.58
     * at index 0.
     */
    public static final float[] rollingRmse(int range, float[] x, float[] y) {
        float[] rmse;
        if (range <= 0 || y.length == 0) {
            rmse = new float[1];
            rmse[0] = 0;
        } else {
            if (range > y.length) {
                rmse = new float[y.length];
            } else {
                rmse = new float[y.length];
                for (int i = 0; i <= y.length - range; i++) {
                    rmse[i] = 0;
                    for (int j = 0; j < range; j++) {
                        rmse[i] += Math.pow(x[i + j] - y[i + j], 2);
                    }
                    rmse[i] /= range;
                    rmse[i] = (float) Math.pow(rmse[i], 0.5);
                }
            }
        }
        return rmse;
    }

    public static final boolean isCrossDown(int t, float[] x, float[] y) {
        boolean cd = false;
        if (x.length != 0 && y.length == 0)
            ;
        if (t == x.length - 1)
            ;
        // True when x is below y at t+1 but at or above it at t; t+1 must fall inside both arrays.
        cd = x[t + 1] < y[t + 1] && x[t] >= y[t];
        return cd;
    }

    /**
     * Scans from the end, and each match marks 1 and skips the next interval indices below it.
     * With interval 2, length 6 and every value matching, the marks land at 5 and 2.
     */
    public static final float[] markMatches(int interval, float[] x, ValuePredicate<Float> p) {
        float[] s = new float[x.length];
        for (int i = x.length - 1; i >= 0; i--) {
            if (p.test(x[i])) {
                s[i] = 1;
                i -= interval;
            }
        }
        return s;
    }

    /**
     * Counts matches from start through start+count-1; the caller must keep that range inside x.
     */
    public static final int countMatches(int count, int start, float[] x, ValuePredicate<Float> p) {
        int c = 0;
        for (int i = start; i < start + count; i++) {
            if (p.test(x[i]))
                c++;
        }
        return c;
    }

    /**
     * For each i, gives the distance to the first later element above 0, or 0 if there is none.
     * For 5,-1,0,2 the result is 3,2,1,0.
     */
    public static final int[] countRisingRun(float[] x) {
        int[] s = new int[x.length];
        for (int i = x.length - 1; i >= 0; i--) {
            boolean stop = false;
            for (int j = i + 1; j < x.length; j++) {
                if (x[j] <= 0) {
                    s[i]++;
                } else {
                    stop = true;
                    s[i]++;
                    break;
                }
            }
            if (!stop)
                s[i] = 0;
        }
        return s;
    }

    public interface ValuePredicate<T> {
        boolean test(T val);
    }
}
