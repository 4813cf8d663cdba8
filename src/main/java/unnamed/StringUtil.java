/*
 * Holds a single static helper that cuts a dotted stock type down to its leading part.
 */
package unnamed;

/** Text helpers of the stock screens. */
public class StringUtil {

    /** The main kind of a stock type, its part before the first '.', e.g. "s.sa" gives "s". */
    public static String normalizeType(String type) {
        if (type == null) {
            return null;
        }
        int dot = type.indexOf('.');
        // A type with no dot, such as "i", comes back unchanged.
        return dot < 0 ? type : type.substring(0, dot);
    }
}
