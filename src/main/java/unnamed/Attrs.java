/*
 * Holds a single constant array; private constructors keep both classes from being instantiated.
 */
package unnamed;

import com.quanorio.stock.level2.R;

/** Attribute arrays read by the app's own views. */
public final class Attrs {

    private Attrs() {
    }

    public static final class Styleable {
        /** enableEmotion, enableMedia, enableRecorder (indexes 0, 1, 2). */
        public static final int[] MultiMediaInputLayout = R.styleable.MultiMediaInputLayout;

        private Styleable() {
        }
    }
}
