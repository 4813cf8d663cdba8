/*
 * Shared color values as packed ARGB ints, all fully opaque.
 */
package unnamed;

import android.graphics.Color;

public class ColorPalette {
    /**
     * Fields are public static but not final, so assigning one changes the color for every reader
     * at run time; colorRedAlt and colorDarkGrayAlt hold the same values as colorRed and
     * colorDarkGray.
     */
    public static int colorRed =Color.rgb(255, 50, 50);
    public static int colorBlack  =Color.BLACK;
    public static int colorDarkGray  =Color.rgb(68, 65, 65);
    public static int colorDarkGrayAlt  =Color.rgb(68, 65, 65);
    public static int colorSilver  =Color.rgb(192, 192, 192);
    public static int colorGreen  =Color.rgb(0, 230, 0);
    public static int colorLightGray  =Color.rgb(240, 240, 240);
    public static int colorWhite  =Color.rgb(255, 255, 255);
    public static int colorCyan  =Color.rgb(0, 255, 255);
    public static int colorTeal  =Color.rgb(7, 163, 169);
    public static int colorRedAlt  =Color.rgb(255, 50, 50);
}
