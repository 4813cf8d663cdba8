/*
 * A holder that cannot be instantiated; it re-exports the tougu_star_style attribute array from
 * the level2 R class for the adviser views.
 */
package unnamed;

import com.quanorio.stock.level2.R;

/** Attribute arrays read by the adviser views. */
public final class StyleResources {

    private StyleResources() {
    }

    public static final class Styleable {
        /**
         * The star view's attributes: width, height, count, value, selected and normal drawable,
         * padding between stars (indexes 0 to 6).
         */
        public static final int[] tougu_star_style = R.styleable.tougu_star_style;

        /**
         * Private constructors on both classes keep them as pure constant holders.
         */
        private Styleable() {
        }
    }
}
