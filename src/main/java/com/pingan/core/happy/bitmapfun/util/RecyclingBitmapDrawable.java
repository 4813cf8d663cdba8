/*
 * Wraps a bitmap in a BitmapDrawable with no added behaviour; the resources passed on let the
 * superclass size the bitmap for the display density.
 */
package com.pingan.core.happy.bitmapfun.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable of a memory-cached image on systems before Honeycomb, where bitmaps are freed by
 * hand (PAImageFetcher wraps cached bitmaps in it there).
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
