/*
 * Callback receiving a Long cmtId and an int type.
 */
package unnamed;

public interface LongIntCallback {
    void call(Long cmtId, int type);
}
