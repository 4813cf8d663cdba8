/*
 * One callback method. The type of data depends on type, so a listener casts by type, and it may
 * get null.
 */
package unnamed;

/**
 * Told by a chart when what it shows under the finger changes: a type code and its data
 * (for example 102 with a Boolean for the cross line, 100 with the row of texts or null).
 */
public interface DataListener {
    void onDataChanged(int type, Object data);
}
