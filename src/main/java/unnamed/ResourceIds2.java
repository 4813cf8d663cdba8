/*
 * Fixed integer identifiers grouped into nested classes by kind. Most are compile-time constants,
 * which the compiler copies into any class that reads them. A set of DimenIds fields is instead
 * assigned in a static initializer, so their values are read from this class at run time once it
 * has been initialized.
 */
package unnamed;

public final class ResourceIds2 {

    public static final class ColorIds {
        public static final int background_f4f4f4 = 2131689519;
        public static final int background_f5f5f5 = 2131689520;

        public static final int app_lable_text_color = 2131689493;
    }

    public static final class DimenIds {
        public static final int dim_8 = 2131296388;
        public static final int dim_4 = 2131296387;
        public static final int dim_1 = 2131296383;
        public static final int dim_10 = 2131296384;
        public static final int chart_guide_height = 2131296357;
        public static final int chart_guid_title_height = 2131296355;
        public static final int chart_footer_height = 2131296354;
        public static final int guide_area_height = 2131296399;
        public static final int chart_no_data_fontsize = 2131296362;
        public static final int chart_cross_font_size = 2131296351;
        public static final int chart_footer_font_size = 2131296353;
        public static final int chart_guide_font_size = 2131296356;
        public static final int guide_normal_fontsize = 2131296400;
        /**
         * Blank finals: each must be assigned exactly once in the static block below, or the class
         * does not compile.
         */
        public static final int ma_fontsize;
        public static final int five_order_font_size;
        public static final int chart_bs_font_size;
        public static final int chart_font_size;
        public static final int float_window_font_size = 2131296396;
        public static final int float_window_padding = 2131296397;

        public static final int chart_padding_top;
        public static final int chart_padding_right;
        public static final int chart_padding_bottom;
        public static final int chart_padding_left;
        public static final int chart_margin_top;
        public static final int chart_margin_right;
        public static final int chart_margin_bottom;
        public static final int chart_margin_left;
        public static final int chart_corss_line_width;
        public static final int float_window_width;

        static {
            ma_fontsize = 2131296430;
            five_order_font_size = 2131296395;
            chart_bs_font_size = 2131296349;
            chart_font_size = 2131296352;
            float_window_width = 2131296398;
            chart_padding_top = 2131296366;
            chart_padding_right = 2131296365;
            chart_padding_bottom = 2131296363;
            chart_padding_left = 2131296364;
            chart_margin_top = 2131296361;
            chart_margin_right = 2131296360;
            chart_margin_bottom = 2131296358;
            chart_margin_left = 2131296359;
            chart_corss_line_width = 2131296350;
        }
    }

    public static final class ViewIds {
        public static final int tv_name = 2131755311;
    }

    public static final class LayoutIds {
        public static final int guide_item = 2130968938;
    }
}
