/*
 * Holds fixed integer resource ids for one drawable and for one styleable attribute set.
 */
package unnamed;

public final class ResourceIds3 {
    public static final class DrawableIds {
        public static final int buttonshape_ff9c00_circle = 2130837739;
    }

    public static final class IndicatorStyleable {
        public static final int[] IndicatorView = new int[]{2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106};
        /**
         * Each IndicatorView_ constant is a position, from 0 through 8, in the IndicatorView
         * array. It selects that attribute in a TypedArray obtained with the array.
         */
        public static final int IndicatorView_LineLeftMargin = 4;
        public static final int IndicatorView_indicarotLineHeight = 3;
        public static final int IndicatorView_indicarotLineWidth = 2;
        public static final int IndicatorView_indicatorDrawable = 8;
        public static final int IndicatorView_indicatorMsg = 5;
        public static final int IndicatorView_indicatorMsgHeight = 6;
        public static final int IndicatorView_indicatorViewStyle = 7;
        public static final int IndicatorView_pointCircleLeftMargin = 1;
        public static final int IndicatorView_pointCircleWidth = 0;
    }
}
