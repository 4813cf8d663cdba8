// Stand-in for the MuPDF viewer's com.artifex.mupdfdemo.TextWord (not served by any registry): a
// word of a PDF page, as the rectangle that it covers.
package com.artifex.mupdfdemo;

import android.graphics.RectF;

public class TextWord extends RectF {
}
