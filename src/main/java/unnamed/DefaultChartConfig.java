/*
 * One fixed ChartConfig. Every colour is a 32-bit ARGB int. The rise and up colours share one
 * constant, and so do the fall and down colours, so changing a constant changes both names.
 */
package unnamed;

/**
 * The quotation screens' chart colours: white background, grey grid and labels, red for rising
 * and green for falling, the indicator and MA lines in yellow, purple, blue and pink.
 */
public class DefaultChartConfig implements ChartConfig {

    /**
     * Also the general text colour, so chart text shows in the rise colour.
     */
    private static final int RED = 0xFFE84342;
    private static final int GREEN = 0xFF1AA657;
    private static final int GREY = 0xFF999999;
    /**
     * The four series colours, shared by the indicator lines and the MA lines.
     */
    private static final int[] LINES = { 0xFFEEC600, 0xFFA470D8, 0xFF19CED4, 0xFFF06EAA };

    @Override public int getBackgroundColor() { return 0xFFFFFFFF; }
    @Override public int getBorderColor() { return 0xFFDDDDDD; }
    @Override public int getGridColor() { return 0xFFEEEEEE; }
    @Override public int getAxisLineColor() { return 0xFFDDDDDD; }
    @Override public int getLabelColor() { return GREY; }
    @Override public float getLabelTextSize() { return 20f; }
    @Override public int getTextColor() { return RED; }
    @Override public int getTitleColor() { return 0xFF333333; }
    @Override public int getLegendTextColor() { return 0xFF666666; }
    @Override public int getTagColor() { return 0xFF4A90E2; }
    @Override public int getLineColor() { return 0xFF4A90E2; }
    /**
     * Same hue as the line colour, with alpha 0x33 (51 of 255, about 20% opaque), so the filled
     * area shows the grid through it.
     */
    @Override public int getAreaColor() { return 0x334A90E2; }
    @Override public int getCenterColor() { return GREY; }
    @Override public int getLowerBoundColor() { return GREEN; }
    @Override public int getHighlightColor() { return 0xFFFF9900; }
    @Override public int getCrossLineColor() { return 0xFF666666; }
    @Override public int getCrosshairColor() { return 0xFF666666; }
    @Override public int getCrosshairLabelColor() { return 0xFF666666; }
    @Override public int getCrosshairTextColor() { return 0xFFFFFFFF; }
    @Override public int getRiseColor() { return RED; }
    @Override public int getUpColor() { return RED; }
    @Override public int getFallColor() { return GREEN; }
    @Override public int getDownColor() { return GREEN; }
    @Override public int getFlatColor() { return GREY; }
    /**
     * A fresh copy for each call. A caller that changes its array cannot recolour later charts
     * through the shared constant.
     */
    @Override public int[] getIndicatorColors() { return LINES.clone(); }
    @Override public int[] getMaColors() { return LINES.clone(); }
}
