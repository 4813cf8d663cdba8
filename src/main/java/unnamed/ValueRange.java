/*
 * Serializable holder of a count, a min and a max; it has only getters, and nothing in the class
 * assigns the fields.
 */
package unnamed;

import java.io.Serializable;

public class ValueRange implements Serializable {

    private int count;
    private float min;
    private float max;

    public int getCount() {
        return count;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
