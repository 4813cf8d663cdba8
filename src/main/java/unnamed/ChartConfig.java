/*
 * Lets a chart read every colour and its label size from one object, so swapping the
 * implementation changes how every chart using it is drawn.
 */
package unnamed;

/**
 * The colours and label size a chart draws with (ChartBase.style, BaseRenderer.theme).
 */
public interface ChartConfig {

    int getBackgroundColor();

    int getBorderColor();

    int getGridColor();

    int getAxisLineColor();

    int getLabelColor();

    /**
     * The only value that is not a colour: a float size, where the colours are ints.
     */
    float getLabelTextSize();

    int getTextColor();

    int getTitleColor();

    int getLegendTextColor();

    int getTagColor();

    int getLineColor();

    int getAreaColor();

    int getCenterColor();

    int getLowerBoundColor();

    int getHighlightColor();

    int getCrossLineColor();

    int getCrosshairColor();

    int getCrosshairLabelColor();

    int getCrosshairTextColor();

    /** Rising bars and prices (red). */
    int getRiseColor();

    int getUpColor();

    /** Falling bars and prices (green). */
    int getFallColor();

    int getDownColor();

    int getFlatColor();

    /** The four lines of a sub-chart indicator (e.g. DIF, DEA, MACD; K, D, J). */
    int[] getIndicatorColors();

    /** MA5, MA10, MA20, MA60. */
    int[] getMaColors();
}
