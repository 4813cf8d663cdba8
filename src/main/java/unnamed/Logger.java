/*
 * Forwards each short-named call unchanged to the matching Logger2 method.
 */
package unnamed;

/**
 * Logger2 with the short names (d, e, trace) some callers use; the same on/off flag governs all.
 */
public class Logger extends Logger2 {

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    /**
     * trace logs at the verbose level, not at a level of its own.
     */
    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }
}
