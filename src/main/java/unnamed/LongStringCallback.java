/*
 * Callback receiving a Long cmtId and a String message.
 */
package unnamed;

public interface LongStringCallback {
    void call(Long cmtId, String msg);
}
