/*
 * Exposes the inherited getUpDownColor under a public static name, so callers need not go through
 * MyStockHolder.
 */
package unnamed;

/** The rise/fall colour of a price change: red up, green down, gray unchanged. */
public class PriceColors extends MyStockHolder {

    public static int colorOf(double change) {
        return getUpDownColor(change);
    }
}
